/*
 * Receives datagrams on a socket owned elsewhere and passes each sender's host address and payload
 * to MessageProcess.process with the flag true. One 1024-byte buffer and packet are reused for
 * every datagram, so a longer datagram is truncated to 1024 bytes. The loop ends when the thread
 * is found interrupted between receives, or when the socket is null or closed.
 */
package com.privaria.project.gamehall.WaveBlazer.connection.udp;

import com.privaria.project.gamehall.WaveBlazer.dispatch.MessageProcess;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;
import com.privaria.project.gamehall.WaveBlazer.utils.ThreadControl;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

public class UDPReceiveThread extends Thread {
	
	private static final int MAXLENGTH = 1024;
	
	private static final String TAG = UDPReceiveThread.class.getName();
	private static final boolean DBG = true;
	
	private DatagramSocket udpServer = null;
	private DatagramPacket udpPackage = null;
	private InetAddress ClientIP = null;
	
	public UDPReceiveThread(DatagramSocket udp){
		udpServer = udp;
	}
	
	@Override
	public void run() {
		ThreadControl.setThreadPriority();
		
		byte[] receiveData = new byte[MAXLENGTH];
		udpPackage = new DatagramPacket(receiveData, receiveData.length);
		LOG.d(DBG, TAG, "new DatagramPacket");
		if(udpPackage == null) {
			LOG.e(DBG, TAG, "new DatagramPacket returns null!");
			return;
		}
		
		while(!isInterrupted()){
			if(udpServer == null) {
				LOG.e(DBG, TAG, "udpServer(DatagramSocket) is null!");
				return;
			}
			
			// Closing the socket makes a blocked receive throw. After the one-second pause below,
			// the loop comes back here and the thread returns.
			if(udpServer.isClosed()) {
				LOG.w(DBG, TAG, "udp is closed!");
				return;
			}
			
			try {
				udpServer.receive(udpPackage);
				LOG.d(DBG, TAG, "udpserver receive--->>" + udpPackage.getData().toString());
			} catch(IOException e){
				e.printStackTrace();
				try {
					// Pauses one second after a failed receive so repeated errors do not spin the
					// loop.
					sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				continue;
			}
			
			ClientIP = udpPackage.getAddress();
			if(ClientIP == null) {
				LOG.e(DBG, TAG, "获取发送端IP失败!");
				continue;
			}
			
			LOG.d(DBG, TAG, "client IP[" + ClientIP.getHostAddress() + "] PORT[" + udpPackage.getPort() + "]" );
			
			// Only the bytes this datagram brought are passed on, not the rest of the reused buffer.
			if(udpPackage.getLength() == 0){
				LOG.w(DBG, TAG, "receice data length is 0!");
				continue;
			}
			
			if(!MessageProcess.process(ClientIP.getHostAddress(), Arrays.copyOf(udpPackage.getData(), udpPackage.getLength()), true)){
				LOG.e(DBG, TAG, "dispatch error!");
			}
					
		}
		
	}

}
