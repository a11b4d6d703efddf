/*
 * Reads raw chunks from one accepted Bluetooth socket and forwards each chunk to
 * MessageProcess.process, tagged with the remote device's address. It runs until interrupted, or
 * until a read reaches end of stream or fails; that second case closes the socket.
 */
package com.privaria.project.gamehall.WaveBlazer.connection.bluetooth;

import android.bluetooth.BluetoothSocket;

import com.privaria.project.gamehall.WaveBlazer.dispatch.MessageProcess;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;

import java.io.IOException;
import java.io.InputStream;

public class MouseParseThread extends Thread {
	private String TAG = "ZQ_17StationGame_" + MouseParseThread.class.getSimpleName();
	private static final boolean DBG = true;
	private BluetoothSocket mSocket;
	private static final int SIZE = 1024;
	
    
	public MouseParseThread(BluetoothSocket _socket) {
		this.mSocket = _socket;  
	}
	
	@Override
	public void run() {
		super.run();
		try {
			if (mSocket == null) {
				LOG.d(DBG, TAG, "BluetoothSocket is null");
				return;
			}
			LOG.d(DBG, TAG, "BluetoothSocket is :" + mSocket.toString());
			InputStream inputStream = mSocket.getInputStream();
			
			while (!isInterrupted()) {
				// A fresh buffer on each pass keeps the logged text free of bytes from earlier
				// reads. No framing is applied, so one read may hold part of a message or several
				// messages.
				byte[] buffer = new byte[SIZE];
				int read_byte_count = inputStream.read(buffer, 0, SIZE);
				// read returns -1 at end of stream. With a non-zero length it cannot return 0, so
				// this sends a closed peer into the IOException path below.
				if (read_byte_count <= 0) {
					LOG.e(DBG, TAG, "Read data from server error: return = " + read_byte_count);
					throw new IOException();
				}
				
				LOG.d(DBG, TAG, ("lumo>>"+new String(buffer)).trim());
				
				// Copies only the bytes actually read, for example 12 of the 1024, so the
				// dispatcher sees the exact chunk.
				byte[] tmpbuf = new byte[read_byte_count];
				System.arraycopy(buffer, 0, tmpbuf, 0, read_byte_count);
				String from = mSocket.getRemoteDevice().getAddress().trim();
				if (!MessageProcess.process(from, tmpbuf, true)) {
					LOG.e(DBG, TAG, "Error: dispatch error, device = " + from);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			try {
				mSocket.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			mSocket = null;
		}
	}
}
