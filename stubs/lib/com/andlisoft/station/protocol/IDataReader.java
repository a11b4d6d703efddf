// Stand-in: part of this project's own replacement for the phone-link protocol library (the real wire
// format is not available, so Message defines one). Source of queued reply frames for Message.parseMessage.
package com.andlisoft.station.protocol;

public interface IDataReader {

	/**
	 * Copies one received frame into b and returns its length, or -1 when nothing arrived within
	 * timeout milliseconds.
	 */
	int read(byte[] b, int off, int len, long timeout) throws InterruptedException;
}
