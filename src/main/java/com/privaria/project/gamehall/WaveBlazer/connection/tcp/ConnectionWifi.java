/*
 * Opens a TCP socket to the host at ipAddress and hostPort, hands its input and output streams to
 * the inherited fields and starts the inherited data receiver, and closeChannel undoes this in
 * reverse. Both methods are synchronized on the instance and share the connected flag, so opening
 * an already connected channel changes nothing and returns true. Either method returns at once
 * when the address is empty or either port is below 1.
 */
package com.privaria.project.gamehall.WaveBlazer.connection.tcp;

import com.privaria.project.gamehall.WaveBlazer.connection.Connection;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

public class ConnectionWifi extends Connection{
	private static final String TAG = "ZQ_17StationGame_"+ConnectionWifi.class.getSimpleName();
	private static final boolean DBG = true;
	
	private String ipAddress;
	private int hostPort;
	private int udpPort;
	
	public static final int DEFAULT_PORT = 33233;  

	private Socket mSocket = null;
	/**
	 * Read timeout set on the socket: 5 * 60 * 1000 = 300000 ms, so a blocked read throws after
	 * five minutes without data. The connect call gets its own 30000 ms limit.
	 */
	private final int TIMEOUT = 5 * 60 * 1000;		// milliseconds

	/**
	 * 
	 * @param ipAddress IP address of the host(PC)
	 */
	public ConnectionWifi(String ipAddress, int hostPort, int udpPort){
		super.TAG = TAG;
		this.ipAddress = ipAddress;
		this.hostPort = hostPort;
		this.udpPort = udpPort;
	}

	@Override
	public  synchronized boolean openChannel() {
		if(ipAddress == null || ipAddress.length() < 1 ||  hostPort < 1 ||  udpPort < 1)
			return false;
		LOG.i(DBG, TAG, "Open Channel for Socket: IP = " + ipAddress + ", Port = " + hostPort);		

		if(!connected){
			try {
				InetAddress addr = InetAddress.getByName(ipAddress);
				mSocket = new Socket();
				mSocket.setSoTimeout(TIMEOUT);
				mSocket.connect(new InetSocketAddress(addr, hostPort), 30000);
				output = mSocket.getOutputStream();
				input = mSocket.getInputStream();  
				
				// connected is set only after the receiver starts, so any exception above leaves
				// it false and the method returns false.
				openDataReceiver(String.format("%s:%d",ipAddress,hostPort));
				
		    	connected = true; 
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (SocketException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}				
		}	
	
		LOG.i(DBG, TAG, "Get Socket = " + (mSocket == null ? "NULL" : mSocket.toString()));		
		return connected;	
	}

	@Override
	public synchronized void closeChannel() {
		if(ipAddress == null || ipAddress.length() < 1 ||  hostPort < 1 ||  udpPort < 1)
			return;
		LOG.i(DBG, TAG, "Close Channel for Socket: IP = " + ipAddress + 
				", Port = " + hostPort + ", Socket = " + (mSocket == null ? "NULL" : mSocket.toString()));		

		if(connected) {
			closeDataReceiver();
			
			if (input != null){
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}  
				input = null;
			}
			
			if (output != null){
			try {
				output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			output = null;
			}
			
			try {
				mSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}					
			mSocket = null;
		}	

		connected = false;
	}

}
