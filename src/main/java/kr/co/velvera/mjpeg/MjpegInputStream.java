package kr.co.velvera.mjpeg;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MjpegInputStream extends DataInputStream {

	public MjpegInputStream(InputStream in) {
		super(in);
	}

	public static MjpegInputStream read(String url, Context context) {
		return null;
	}

	public Bitmap readMjpegFrame() throws IOException {
		return null;
	}
}
