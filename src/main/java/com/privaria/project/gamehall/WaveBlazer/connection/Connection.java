/*
 * Abstract base for a channel to a controller: subclasses open and close the channel, and this
 * class writes raw bytes or a packaged file to output and gets replies from an OperationReceiver
 * thread reading input. The request-reply calls send first and then parse the reply from that
 * receiver, so openDataReceiver has to run before them.
 */
package com.privaria.project.gamehall.WaveBlazer.connection;

import com.andlisoft.station.protocol.Message;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;

import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class Connection {
	protected static final boolean DBG = true;
	protected String TAG = "ZQ_17StationGame_" + Connection.class.getName();
	protected OutputStream output = null;
	protected InputStream input = null;
	protected boolean connected = false;
	/**
	 * Passed to the receiver when openDataReceiver builds it, so register it first; a later
	 * registListener call does not reach a receiver that is already running.
	 */
	protected IDataHandler handler = null;


	protected OperationReceiver oprtReceiver = null;


	public abstract boolean openChannel();

	public abstract void closeChannel();

	/**
	 * 发送消息并接收返回的消息
	 * @param msg
	 * @return Command{@link Message.Command}
	 */
	public synchronized Message.Command sendAndRecive(byte[] msg, long timeout) throws IOException {
		// Synchronized, so only one request waits for its reply at a time on this connection.
		send(msg);
		return Message.parseMessage(oprtReceiver, timeout);
	}

	public synchronized Message.Command sendAndRecive(byte[] msg) throws IOException {
		send(msg);
		return Message.parseMessage(oprtReceiver);
	}

	public synchronized Message.Command sendAndRecive(String filepath, String packagename) throws IOException, FileNotFoundException {
		send(filepath, packagename);
		return Message.parseMessage(oprtReceiver);
	}

	public synchronized boolean openDataReceiver(String desc) {
		if (input == null) {
			if (DBG)
				LOG.e(DBG, TAG, "Input is NULL, device : " + desc);
			return false;
		} else {
			this.oprtReceiver = new OperationReceiver(desc, input, handler);
			this.oprtReceiver.start();
			return true;
		}
	}

	public synchronized void closeDataReceiver() {
		if (this.oprtReceiver != null) {
			this.oprtReceiver.interrupt();
			this.oprtReceiver = null;
		}
	}

	public synchronized void registListener(IDataHandler lis) {
		this.handler = lis;
	}

	public synchronized boolean isConnected() {
		return this.connected;
	}

	public synchronized InputStream getInputStream() {
		if (!connected) {
			return null;
		}
		return this.input;
	}

	public void send(byte[] msg) throws IOException {
		// A null message or an unset output is skipped silently, with no exception.
		if (msg == null) {
			return;
		}
		if (this.output != null) {
			DataOutputStream dos = new DataOutputStream(this.output);
			dos.write(msg);
			dos.flush();
		}
	}


	private void send(String filepath, String packagename) throws IOException, FileNotFoundException {
		if (filepath == null || filepath.length() < 1) {
			throw new FileNotFoundException();
		} else if (this.output != null) {
			DataOutputStream dos = new DataOutputStream(this.output);
			InputStream fileMsg = Message.buildSendUiFileMsg(filepath, packagename);
			if (fileMsg == null) {
				return;
			}
			// The file message is copied in 20 KB chunks; the source stream is closed in finally
			// even if a write fails, and flush runs only after the whole file has been written.
			byte[] b = new byte[20 * 1024];
			int len = 0;
			try {
				while ((len = fileMsg.read(b, 0, b.length)) != -1) {
					if (DBG) {
						LOG.d(DBG, TAG, "Send file : " + len);
					}
					dos.write(b, 0, len);
				}
			} finally {
				fileMsg.close();
			}
			dos.flush();
			LOG.i(DBG, TAG, "send file finished:  " + packagename + ", " + filepath);
		}
	}

}
