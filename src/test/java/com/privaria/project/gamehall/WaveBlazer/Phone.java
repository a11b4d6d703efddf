package com.privaria.project.gamehall.WaveBlazer;

import com.andlisoft.station.protocol.Message;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays a phone on this machine through the protocol stand-in: the hall's session reaches it over TCP on
 * 127.0.0.1:33233 (or any streams, as over Bluetooth); it announces itself and sends input over UDP.
 */
final class Phone implements Closeable {

	static final int PORT = 33233;

	/** Frames the hall sent, in order. */
	final List<Message.Command> received = new CopyOnWriteArrayList<>();
	volatile boolean answerHeartbeats = true;
	volatile boolean hangUp;
	private final String model;
	private ServerSocket server;
	private final DatagramSocket udp = new DatagramSocket();

	Phone(String model) throws IOException {
		this.model = model;
	}

	/** Listens on the phone's port and answers each session the hall opens. */
	Phone listen() throws IOException {
		server = new ServerSocket(PORT, 5, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(() -> {
			try {
				while (true) {
					Socket socket = server.accept();
					if (hangUp) {
						socket.close();
					} else {
						new Thread(() -> serve(socket)).start();
					}
				}
			} catch (IOException closed) {
			}
		});
		accept.setDaemon(true);
		accept.start();
		return this;
	}

	/** Answers the hall's frames on one link until it ends. */
	void serve(Socket socket) {
		try (Socket s = socket) {
			serve(s.getInputStream(), s.getOutputStream());
		} catch (IOException ended) {
		}
	}

	void serve(InputStream in, OutputStream out) throws IOException {
		Message.Command command;
		while ((command = Message.readMessage(in)) != null) {
			received.add(command);
			int type = command.Type;
			Message reply = type == Message.GET_MOBILE_INFO ? Message.buildMobileInfoReply("35000000000001", model)
					: type == Message.START_CONFIG_UI ? Message.buildReply(type, 1)
					: type == Message.EXIT_APP || type == Message.HEART_BEAT && !answerHeartbeats ? null
					: Message.buildReply(type, 0);
			if (reply != null) {
				out.write(bytes(reply)); // one frame per flush: the hall parses one frame per read
				out.flush();
			}
		}
	}

	List<Integer> types() {
		List<Integer> types = new CopyOnWriteArrayList<>();
		for (Message.Command command : received) {
			types.add(command.Type);
		}
		return types;
	}

	long count(int type) {
		return types().stream().filter(t -> t == type).count();
	}

	/** The discovery datagram, sent to the hall's listener as a phone on this machine. */
	void announce() throws IOException {
		byte[] data = ("17WE" + InetAddress.getLoopbackAddress().getHostAddress()).getBytes("US-ASCII");
		udp.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), 54321));
	}

	/** A frame to the hall's UDP input server. */
	void send(Message message) throws IOException {
		byte[] data = bytes(message);
		udp.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), PORT));
	}

	/** An empty datagram to the hall's UDP input server, as a keep-alive. */
	void sendEmpty() throws IOException {
		udp.send(new DatagramPacket(new byte[0], 0, InetAddress.getLoopbackAddress(), PORT));
	}

	static byte[] bytes(Message message) {
		ByteBuffer data = message.getData();
		byte[] out = new byte[data.remaining()];
		data.get(out);
		return out;
	}

	@Override
	public void close() throws IOException {
		udp.close();
		if (server != null) {
			server.close();
		}
	}
}
