/*
 * Runs a thread that reads the connection's input in reads of up to 1 KB and treats each read as
 * one whole message. Replies (type 100 or above, except 107) are queued for read(), which the
 * protocol parser calls to wait for a response. Other messages, end of stream and I/O failures go
 * to the IDataHandler. This object's monitor guards the queue, and notifyAll wakes a waiting
 * read().
 */
package com.privaria.project.gamehall.WaveBlazer.connection;

import com.andlisoft.station.protocol.DataConverter;
import com.andlisoft.station.protocol.IDataReader;
import com.andlisoft.station.protocol.Message;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.util.LinkedList;

/**
 * 协议通道Receiver
 */
public class OperationReceiver extends Thread implements IDataReader {

	private static final boolean DBG = true;
	private static final String TAG = OperationReceiver.class.getSimpleName();

	private static final int MAXLENGTH = 1 * 1024;

	private String desc = null;
	private IDataHandler idata = null;
	/**
	 * Holds at most 100 replies; when it is full, the oldest is dropped before a new one is added.
	 */
	private LinkedList<byte[]> data = new LinkedList<byte[]>();

	private ReadableByteChannel rbc = null;

	public OperationReceiver(String desc, InputStream inputStream, IDataHandler idata) {
		this.desc = desc == null ? "UNKNOWN" : desc;
		this.idata = idata;
		if (inputStream != null) {
			this.rbc = Channels.newChannel(inputStream);
		}
		this.setName("Grab Key Touch Thread");
	}

	public OperationReceiver(String desc, InputStream inputStream) {
		this(desc, inputStream, null);
	}

	@Override
	public void run() {
		ByteBuffer buffer = ByteBuffer.allocate(MAXLENGTH);
		LOG.d(DBG, TAG, "Grab Key Touch Thread start for device : " + desc);
		if (rbc != null) {
			while (!this.isInterrupted()) {
				buffer.clear();
				int count = 0;
				try {
					count = rbc.read(buffer);
				} catch (IOException e) {
					e.printStackTrace();
					LOG.w(DBG, TAG, "Time out or closed by Server happend on : " + desc + ". EXIT READ");
					// The handler only hears about IOExceptions; any other exception ends the loop
					// without telling it.
					if (idata != null) {
						idata.onData(IDataHandler.DATATYPE.EXCEPTION, null);
					}
					break;
				} catch (Exception e) {
					e.printStackTrace();
					LOG.w(DBG, TAG, "Exception is happend on : " + desc + ".  EXIT READ.");
					break;
				}
				if (count != -1) {
					if (DBG) {
						LOG.v(DBG, TAG, "LOG is read from OperationReciver");
					}
					buffer.flip();
					byte[] tmpbytes = DataConverter.toBytes(buffer);
					Message.Command msg = null;
					try {
						msg = Message.parseMessage(tmpbytes);
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Bytes the parser cannot turn into a message are dropped, and the loop reads
					// again.
					if (msg == null) {
						if (DBG) {
							LOG.i(DBG, TAG, "Invalid message, ignore it : " + desc);
						}
						continue;
					}
					// responses are queued for read(), except type 107 which goes to the handler
					if (msg.Type >= 100 && msg.Type != 107) {
						synchronized (this) {
							if (data.size() >= 100) {
								data.removeFirst();
							}
							data.add(tmpbytes);
							notifyAll();
						}
					} else {
						if (this.idata != null) {
							this.idata.onData(IDataHandler.DATATYPE.DATA, tmpbytes);
						} else {
							if (DBG) {
								LOG.i(DBG, TAG, "The message is ignored from : " + desc);
							}
						}
					}
				} else {
					LOG.e(DBG, TAG, String.format("The stream(count =-1: %s) mybe closed by Server. EXIT READ.", desc));
					if (this.idata != null) {
						this.idata.onData(IDataHandler.DATATYPE.DISCONNECT, null);
					}
					// Wakes a read() blocked in wait, so it finds the queue empty and returns -1
					// without waiting out its timeout.
					synchronized (this) {
						notifyAll();
					}
					break;
				}

			}
			// Runs however the loop ended, so the channel built from the input stream is released
			// on interrupt, error or end of stream.
			if(this.rbc != null) {
				try {
					this.rbc.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				this.rbc = null;
			}
			LOG.i(DBG, TAG, "KEY Receive thread is stoped");
		} else {
			LOG.e(DBG, TAG, "Internal error : Input is null, does U really connect with the Peer?");
		}
	}

	@Override
	public synchronized int read(byte[] buffer, int offset, int totlen, long timeout) throws InterruptedException {
		if (data.isEmpty()) {
			// Waits at most timeout ms, and a timeout of 0 waits until notified, as Object.wait
			// does; the queue is checked again because wait can also return early.
			this.wait(timeout);
			if (data.isEmpty()) {
				if (DBG) {
					LOG.w(DBG, TAG, String.format("read data time(%d), device : %s", timeout, desc));
				}
				return -1;
			}
		}
		int count = 0;
		byte[] tmpbytes = data.poll();
		int length = tmpbytes.length;
		// Copies min(length, totlen) bytes to the start of buffer; for example, a 30-byte reply
		// with totlen 20 yields 20 bytes, and the other 10 are lost.
		if (length < totlen) {
			count = length;
			System.arraycopy(tmpbytes, 0, buffer, 0, length);
		} else {
			count = totlen;
			System.arraycopy(tmpbytes, 0, buffer, 0, totlen);
		}
		// Only the oldest queued reply is returned and any others are discarded, so each call
		// answers one request.
		while (!data.isEmpty()) {
			byte[] b = data.poll();
			LOG.w(DBG, TAG, "Usless data is read from server : " + b.length + " byte(s)");
		}

		return count;

	}
}
