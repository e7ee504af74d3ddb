/*
 * Stand-in for the P2P camera SDK's IO control definitions (com.tutk.IOTC.AVIOCTRLDEFs): each
 * parseContent gives the bytes of its request. The SDK itself is not rebuilt.
 */
package com.tutk.IOTC;

public class AVIOCTRLDEFs {

	public static class SMsgAVIoctrlGetAudioOutFormatReq {
		public static byte[] parseContent() {
			return new byte[8];
		}
	}

	public static class SMsgAVIoctrlPtzCmd {
		public static byte[] parseContent(byte control, byte speed, byte point, byte limit, byte aux, byte channel) {
			return new byte[] { control, speed, point, limit, aux, channel };
		}
	}
}
