/*
 * Runs a Bluetooth RFCOMM server on its own thread. It first loops, asking the default adapter to
 * turn on and retrying every ten seconds, until a server socket is listening under the given name
 * and UUID. It then accepts connections one after another and hands each accepted socket to a new
 * MouseParseThread. An accept failure, or an interrupt seen between accepts, ends the loop and
 * closes the server socket.
 */
package com.privaria.project.gamehall.WaveBlazer.connection.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import com.privaria.project.gamehall.WaveBlazer.utils.LOG;

import java.io.IOException;
import java.util.UUID;

public class BluetoothAcceptThread extends Thread {
    protected String TAG = "ZQ_17StationGame_" + BluetoothAcceptThread.class.getSimpleName();
    protected static final boolean DBG = true;
    
    private BluetoothAdapter adapter;
    private BluetoothServerSocket serverSocket = null;

    private UUID uuid ;
    private String name;
    private BluetoothSocket mSocket;
    
    public BluetoothAcceptThread(String _name, String _uuid) {
        name = _name;
        // A malformed UUID string makes UUID.fromString throw, so construction fails instead of
        // the thread starting.
        uuid = UUID.fromString(_uuid);
        adapter = BluetoothAdapter.getDefaultAdapter();
    }
    
	@Override  
	public void run() {  
		super.run();  
		try {  
			if(adapter == null) {
				LOG.e(DBG, TAG, "BluetoothAdapter can not getDefaultApdater");
				return;
			}
			if(uuid == null) {
				LOG.e(DBG, TAG, "Bluetooth UUID is null");
				return;
			}
			
			while(!isInterrupted()) {
				// enable() only requests the change, so the state check below may still see the
				// adapter off, and the loop then waits another ten seconds.
				if(!adapter.isEnabled()) {
					adapter.enable();
				}
				
				LOG.i(DBG, TAG, "The Bluetooth state is: " + adapter.getState());
				if(adapter.getState() == BluetoothAdapter.STATE_ON) {
					serverSocket = adapter.listenUsingRfcommWithServiceRecord(name, uuid);
					
					if(serverSocket != null) {
						LOG.d(DBG, TAG, "BluetoothServerSocket :" + serverSocket.toString());
						break;
					}
				}
				
				try {
					sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}  
			}
		} catch (IOException e) {
		    e.printStackTrace();
		}

		while(!isInterrupted()) {
			try {
				if(serverSocket == null) {
					return;
				}
				
				mSocket = serverSocket.accept();
				if(mSocket != null) {
					new MouseParseThread(mSocket).start();
				}
			} catch (Exception e) {
				e.printStackTrace();
				break;
				
			}
		}
		try {
			if(serverSocket != null) {
				serverSocket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
