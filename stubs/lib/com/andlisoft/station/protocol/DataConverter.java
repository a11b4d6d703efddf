// Stand-in: part of this project's own replacement for the phone-link protocol library (byte helpers used
// with Message frames).
package com.andlisoft.station.protocol;

import java.nio.ByteBuffer;

public final class DataConverter {

	private DataConverter() {
	}

	/** The bytes from the buffer's position to its limit; the buffer itself is left unchanged. */
	public static byte[] toBytes(ByteBuffer buffer) {
		if (buffer == null) {
			return null;
		}
		ByteBuffer view = buffer.duplicate();
		byte[] out = new byte[view.remaining()];
		view.get(out);
		return out;
	}

	/** The first len bytes (at most the whole array) as upper-case hex pairs separated by spaces. */
	public static String toHexString(byte[] data, int len) {
		if (data == null || len <= 0) {
			return "";
		}
		int n = Math.min(len, data.length);
		StringBuilder sb = new StringBuilder(n * 3);
		for (int i = 0; i < n; i++) {
			if (i > 0) {
				sb.append(' ');
			}
			sb.append(String.format("%02X", data[i] & 0xFF));
		}
		return sb.toString();
	}
}
