package net.calromex;

public class SimpleAudioTrack {
	int rate, channels, encoding;

	public SimpleAudioTrack(int rate, int channels, int encoding) {
		this.rate = rate;
		this.channels = channels;
		this.encoding = encoding;
	}

	public void init() {
	}

	public void playAudioTrack(byte[] data, int offset, int length) {
	}
}
