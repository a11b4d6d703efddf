// Stand-in: this project's own replacement for the phone-link protocol library. The real wire format is
// not available anywhere, so this file defines one: the messages the TV app sends to a phone, the replies
// and input a phone sends back, and the phone-side builders/reader a test needs to play the phone.
package com.andlisoft.station.protocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.SequenceInputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.logging.Logger;

/**
 * One frame of the phone link. Every frame is self-delimiting, so a frame followed by other bytes (the
 * rest of a reused 1024-byte UDP buffer, trailing zeros) parses as that frame alone.
 *
 * <pre>
 * offset size
 *   0     2   magic 'P' 'L'
 *   2     2   type, unsigned, big-endian
 *   4     4   body length N, big-endian (13 or more)
 *   8     N   body: int32 a1, int32 a2, int32 ex,
 *                   u8 string count, then per string u16 byte length + UTF-8 bytes,
 *                   then raw content up to the end of the body
 * </pre>
 *
 * Types: below 100 phone input; 100..107 phone to TV (a reply's type is its request's type - 100);
 * 200..207 TV to phone.
 */
public class Message {

	public static final int HEADER_SIZE = 8;
	private static final int MAGIC = 0x504C; // "PL"
	private static final int MIN_BODY = 13;
	private static final int MAX_BODY = 64 * 1024 * 1024;
	private static final int READ_BUFFER = 64 * 1024;
	/** How long parseMessage(IDataReader) waits for a reply. */
	public static final long DEFAULT_TIMEOUT = 10000L;

	// Phone to TV: input (Arguments1, Arguments2, ExArguments1 as MessageProcess reads them).
	/** Button pressed: a1 = button id (1 or 2 = click kind instead). */
	public static final int INPUT_DOWN = 0;
	/** Button released: a1 = button id (1 or 2 = click kind instead). */
	public static final int INPUT_UP = 1;
	/** Mouse move by (a1, a2). */
	public static final int MOVE_RELATIVE = 2;
	/** Mouse move to (a1, a2). */
	public static final int MOVE_ABSOLUTE = 3;
	/** Touches: a1 = pointer count, a2 = x, ex = y. */
	public static final int TOUCH_DOWN = 4;
	public static final int TOUCH_UP = 5;
	public static final int TOUCH_MOVE = 6;

	// Phone to TV: replies and notices.
	/** Reply to GET_MOBILE_INFO, parsed as CommandMobileInfo. */
	public static final int MOBILE_INFO_REPLY = 100;
	/** The phone leaves (sent unasked). */
	public static final int PHONE_LEFT = 106;
	/** Reply to HEART_BEAT. */
	public static final int HEART_BEAT_REPLY = 107;

	// TV to phone.
	public static final int GET_MOBILE_INFO = 200;
	/** a1 = the TV's UDP port for input. */
	public static final int SET_UDP_PORT = 201;
	/** a1 = game type id, Text = stamp; reply a1 = 1 asks for the UI file. Parsed as CommandData. */
	public static final int START_CONFIG_UI = 202;
	/** Text = remote file name, Content = the file. Parsed as CommandData. */
	public static final int SEND_UI_FILE = 203;
	public static final int STOP_CONFIG_UI = 204;
	public static final int EXIT_GAME = 205;
	/** The TV ends the session; no reply is awaited. */
	public static final int EXIT_APP = 206;
	public static final int HEART_BEAT = 207;

	public static class Command {
		public int Type;
	}

	public static class CommandCommon extends Command {
		public int Arguments1;
		public int Arguments2;
		public int ExArguments1;
	}

	public static class CommandMobileInfo extends CommandCommon {
		public String Imei;
		public String Phone;
	}

	/** A frame that carries a string and/or raw content (START_CONFIG_UI, SEND_UI_FILE). */
	public static class CommandData extends CommandCommon {
		public String Text;
		public byte[] Content;
	}

	private final byte[] frame;

	private Message(byte[] frame) {
		this.frame = frame;
	}

	/** The whole frame, position 0 to limit. */
	public ByteBuffer getData() {
		return ByteBuffer.wrap(frame).asReadOnlyBuffer();
	}

	// ---- TV to phone --------------------------------------------------------------------------

	public static Message buildGetMobileInfoMsg() {
		return build(GET_MOBILE_INFO, 0, 0, 0);
	}

	public static Message buildSetUdpPortMsg(int port) {
		return build(SET_UDP_PORT, port, 0, 0);
	}

	/** Null when stamp is null. */
	public static Message buildStartConfigUiMsg(int typeId, String stamp) {
		if (stamp == null) {
			return null;
		}
		return build(START_CONFIG_UI, typeId, 0, 0, stamp);
	}

	public static Message buildStopConfigUiMsg() {
		return build(STOP_CONFIG_UI, 0, 0, 0);
	}

	public static Message buildExitAppMsg() {
		return build(EXIT_APP, 0, 0, 0);
	}

	public static Message buildExitGameMsg() {
		return build(EXIT_GAME, 0, 0, 0);
	}

	public static Message buildHeartBeatMsg() {
		return build(HEART_BEAT, 0, 0, 0);
	}

	/**
	 * The SEND_UI_FILE frame as a stream: header and name, then the file's bytes. The file is closed
	 * when the stream has been read to its end.
	 */
	public static InputStream buildSendUiFileMsg(String localPath, String remoteName) throws IOException {
		if (localPath == null) {
			throw new FileNotFoundException("null path");
		}
		File file = new File(localPath);
		if (!file.isFile()) {
			throw new FileNotFoundException(localPath);
		}
		byte[] prefix = body(0, 0, 0, remoteName == null ? "" : remoteName);
		long bodyLength = prefix.length + file.length();
		if (bodyLength > MAX_BODY) {
			throw new IOException("file too large for one frame: " + localPath);
		}
		ByteArrayOutputStream head = new ByteArrayOutputStream(HEADER_SIZE + prefix.length);
		writeHeader(head, SEND_UI_FILE, (int) bodyLength);
		head.write(prefix);
		return new SequenceInputStream(new ByteArrayInputStream(head.toByteArray()), new FileInputStream(file));
	}

	// ---- phone to TV (what a phone, e.g. a test playing one, sends) ---------------------------

	public static Message buildMobileInfoReply(String imei, String phone) {
		return build(MOBILE_INFO_REPLY, 0, 0, 0, imei == null ? "" : imei, phone == null ? "" : phone);
	}

	/** The reply to a TV request (200..299): type requestType - 100, Arguments1 = result. */
	public static Message buildReply(int requestType, int result) {
		if (requestType < 200 || requestType > 299) {
			throw new IllegalArgumentException("not a request type: " + requestType);
		}
		return build(requestType - 100, result, 0, 0);
	}

	/** Input, types 0..99 (see the constants). */
	public static Message buildInputMsg(int type, int a1, int a2, int ex) {
		if (type < 0 || type >= 100) {
			throw new IllegalArgumentException("not an input type: " + type);
		}
		return build(type, a1, a2, ex);
	}

	public static Message buildPhoneLeftMsg() {
		return build(PHONE_LEFT, 0, 0, 0);
	}

	/**
	 * Reads exactly one frame from a stream (frames of any length). Null at end of stream before a
	 * frame starts.
	 */
	public static Command readMessage(InputStream in) throws IOException {
		int first = in.read();
		if (first < 0) {
			return null;
		}
		DataInputStream din = new DataInputStream(in);
		byte[] header = new byte[HEADER_SIZE];
		header[0] = (byte) first;
		din.readFully(header, 1, HEADER_SIZE - 1);
		int length = checkHeader(header);
		if (length < 0) {
			throw new IOException("not a frame: " + DataConverter.toHexString(header, HEADER_SIZE));
		}
		byte[] bodyBytes = new byte[length];
		din.readFully(bodyBytes);
		return decode(type(header), bodyBytes, 0, length);
	}

	// ---- parsing --------------------------------------------------------------------------------

	public static Command parseMessage(byte[] data) throws IOException {
		return parseMessage(data, false);
	}

	/**
	 * Parses the frame at the start of data; bytes after it are ignored. Null when data does not
	 * start with a frame (empty, zeros, other magic); IOException when the frame is damaged or cut.
	 */
	public static Command parseMessage(byte[] data, boolean writelog) throws IOException {
		if (data == null || data.length < HEADER_SIZE) {
			return null;
		}
		int length = checkHeader(data);
		if (length < 0) {
			return null;
		}
		if (writelog) {
			Logger.getLogger(Message.class.getName()).fine(
					"frame: " + DataConverter.toHexString(data, HEADER_SIZE + Math.min(length, 64)));
		}
		if (length > data.length - HEADER_SIZE) {
			throw new EOFException("frame cut: body " + length + ", have " + (data.length - HEADER_SIZE));
		}
		return decode(type(data), data, HEADER_SIZE, length);
	}

	public static Command parseMessage(IDataReader reader) throws IOException {
		return parseMessage(reader, DEFAULT_TIMEOUT);
	}

	/** Waits up to timeoutMs for one frame from the reader; null when none came. */
	public static Command parseMessage(IDataReader reader, long timeoutMs) throws IOException {
		if (reader == null) {
			throw new IOException("no reader (channel not open)");
		}
		byte[] buffer = new byte[READ_BUFFER];
		int count;
		try {
			count = reader.read(buffer, 0, buffer.length, timeoutMs);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new InterruptedIOException("interrupted while waiting for a reply");
		}
		if (count <= 0) {
			return null;
		}
		return parseMessage(Arrays.copyOf(buffer, count));
	}

	// ---- internals ------------------------------------------------------------------------------

	private static int type(byte[] header) {
		return ((header[2] & 0xFF) << 8) | (header[3] & 0xFF);
	}

	/** The body length, or -1 when this is not a frame header. */
	private static int checkHeader(byte[] h) {
		if ((((h[0] & 0xFF) << 8) | (h[1] & 0xFF)) != MAGIC) {
			return -1;
		}
		int length = ((h[4] & 0xFF) << 24) | ((h[5] & 0xFF) << 16) | ((h[6] & 0xFF) << 8) | (h[7] & 0xFF);
		return (length < MIN_BODY || length > MAX_BODY) ? -1 : length;
	}

	private static Command decode(int type, byte[] data, int offset, int length) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, offset, length));
		int a1 = in.readInt();
		int a2 = in.readInt();
		int ex = in.readInt();
		int count = in.readUnsignedByte();
		String[] strings = new String[count];
		int used = MIN_BODY;
		for (int i = 0; i < count; i++) {
			int n = in.readUnsignedShort();
			byte[] b = new byte[n];
			in.readFully(b);
			strings[i] = new String(b, StandardCharsets.UTF_8);
			used += 2 + n;
		}
		byte[] content = new byte[length - used];
		in.readFully(content);

		CommandCommon cmd;
		if (type == MOBILE_INFO_REPLY) {
			CommandMobileInfo info = new CommandMobileInfo();
			info.Imei = count > 0 ? strings[0] : "";
			info.Phone = count > 1 ? strings[1] : "";
			cmd = info;
		} else if (type == START_CONFIG_UI || type == SEND_UI_FILE) {
			CommandData d = new CommandData();
			d.Text = count > 0 ? strings[0] : "";
			d.Content = content;
			cmd = d;
		} else {
			cmd = new CommandCommon();
		}
		cmd.Type = type;
		cmd.Arguments1 = a1;
		cmd.Arguments2 = a2;
		cmd.ExArguments1 = ex;
		return cmd;
	}

	private static byte[] body(int a1, int a2, int ex, String... strings) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(a1);
			out.writeInt(a2);
			out.writeInt(ex);
			if (strings.length > 255) {
				throw new IllegalArgumentException("too many strings");
			}
			out.writeByte(strings.length);
			for (String s : strings) {
				byte[] b = s.getBytes(StandardCharsets.UTF_8);
				if (b.length > 0xFFFF) {
					throw new IllegalArgumentException("string too long");
				}
				out.writeShort(b.length);
				out.write(b);
			}
			out.flush();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e); // cannot happen with a byte array
		}
	}

	private static void writeHeader(ByteArrayOutputStream out, int type, int bodyLength) {
		out.write(MAGIC >>> 8);
		out.write(MAGIC & 0xFF);
		out.write(type >>> 8);
		out.write(type & 0xFF);
		out.write(bodyLength >>> 24);
		out.write(bodyLength >>> 16);
		out.write(bodyLength >>> 8);
		out.write(bodyLength);
	}

	private static Message build(int type, int a1, int a2, int ex, String... strings) {
		byte[] b = body(a1, a2, ex, strings);
		ByteArrayOutputStream out = new ByteArrayOutputStream(HEADER_SIZE + b.length);
		writeHeader(out, type, b.length);
		out.write(b, 0, b.length);
		return new Message(out.toByteArray());
	}
}
