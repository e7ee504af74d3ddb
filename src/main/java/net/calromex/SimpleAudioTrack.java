package net.calromex;

import android.media.AudioManager;
import android.media.AudioTrack;

/** Plays PCM as it comes: an AudioTrack in stream mode, started by init(). */
public class SimpleAudioTrack {
	int rate, channels, encoding;
	AudioTrack track;

	public SimpleAudioTrack(int rate, int channels, int encoding) {
		this.rate = rate;
		this.channels = channels;
		this.encoding = encoding;
	}

	public void init() {
		track = new AudioTrack(AudioManager.STREAM_MUSIC, rate, channels, encoding,
				AudioTrack.getMinBufferSize(rate, channels, encoding), AudioTrack.MODE_STREAM);
		track.play();
	}

	public void playAudioTrack(byte[] data, int offset, int length) {
		track.write(data, offset, length);
	}
}
