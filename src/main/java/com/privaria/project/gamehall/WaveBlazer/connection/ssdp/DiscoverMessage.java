/*
 * Decodes a discovery datagram. The payload must start with the ASCII prefix HEAD, and everything
 * after the prefix, up to the packet length, is taken as the sender's IP address text.
 * parseDiscoverInfo returns null for a null packet, a packet that is too short, or a wrong prefix.
 * Otherwise it returns a DiscoverInfo holding the address and the prefix.
 */
package com.privaria.project.gamehall.WaveBlazer.connection.ssdp;

import com.andlisoft.station.protocol.DataConverter;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;

import java.net.DatagramPacket;

public class DiscoverMessage {
	private static String TAG = "ZQ_17StationGame_DiscoverMessage";

	private static final boolean DBG = true;

	public static final String HEAD = "17WE"; // 前缀

	/**
	 * Minimum number of bytes required after the prefix.
	 */
	private static final int INT = 4;

	public static class DiscoverInfo {
		private String mobileIP;
		private String MSG_Head;
		
		public String getMSG_Head() {
			return MSG_Head;
		}

		public void setMSG_Head(String mSG_Head) {
			MSG_Head = mSG_Head;
		}

		public String getMobileIP() {
			return mobileIP;
		}

		public void setMobileIP(String mobileIP) {
			this.mobileIP = mobileIP;
		}

	}

	public static DiscoverInfo parseDiscoverInfo(DatagramPacket packet) {

		DiscoverInfo info = null;

		if (packet == null) {
			LOG.d(DBG, TAG, "DatagramPacket is null");
		} else {
			byte[] result = packet.getData();
			if (result != null) {
				LOG.d(DBG, TAG, "DatagramPacket info :"
						+ DataConverter.toHexString(result, packet.getLength()));
			}
			if (result == null
					|| packet.getLength() < (HEAD.getBytes().length + INT)) {
				LOG.d(DBG, TAG, "DatagramPacket.getData() is null");
			} else {

				String msg_head = new String(result, 0, HEAD.getBytes().length);
				if (msg_head != null && msg_head.equals(HEAD)) {
					// Reads from offset 4 up to getLength() and not to the end of the buffer,
					// because the receive buffer is larger than the datagram. The reads count from
					// the start of getData(), which matches how SSDPServer builds its packets at
					// offset 0.
					String ipAdress = new String(result, HEAD.getBytes().length,
							packet.getLength() - HEAD.getBytes().length);
					info = new DiscoverInfo();
					info.setMobileIP(ipAdress);
					info.setMSG_Head(HEAD);
				} else {
					LOG.d(DBG, TAG, "MSG HEAD IS NOT Fit");
				}

			}
		}
		return info;
	}
}
