/*
 * Reads an MJPEG stream one frame at a time. read opens the connection and wraps its body.
 * readMjpegFrame skips a part's header lines, then reads exactly the announced number of bytes and
 * decodes them. Frames must be read in sequence from one instance, since each call starts where
 * the last frame ended.
 */
package kr.co.velvera.mjpeg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import kr.co.vallenix.R;

/*
 * The camera's videostream.cgi (multipart/x-mixed-replace): each part is one JPEG frame with its
 * own Content-Length.
 */
public class MjpegInputStream extends DataInputStream {

	public MjpegInputStream(InputStream in) {
		super(in);
	}

	/**
	 * Returns null when the connection fails, so callers must check. The Toast needs a thread with
	 * a Looper.
	 */
	public static MjpegInputStream read(String url, Context context) {
		try {
			URLConnection conn = new URL(url).openConnection();
			// Only the connect has a timeout, so a stalled stream blocks readMjpegFrame.
			conn.setConnectTimeout(5000);
			return new MjpegInputStream(new BufferedInputStream(conn.getInputStream()));
		} catch (IOException e) {
			Toast.makeText(context, R.string.txt_msg_streamming_fail, Toast.LENGTH_SHORT).show();
			return null;
		}
	}

	@SuppressWarnings("deprecation")
	public Bitmap readMjpegFrame() throws IOException {
		// the part's headers, up to the empty line after its Content-Length
		int length = -1;
		String line;
		while ((line = readLine()) != null) {
			// An empty line ends the headers only after a Content-Length has been seen, so empty
			// lines before it, such as the one ahead of a boundary, are skipped.
			if (line.length() == 0 && length >= 0) break;
			// "content-length:" is 15 characters, so "Content-Length: 4096" gives 4096.
			if (line.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
		}
		// Reaching the end of the stream before a complete header raises EOFException rather than
		// returning null.
		if (line == null) throw new EOFException();
		byte[] frame = new byte[length];
		readFully(frame);
		// Returns null when the bytes are not a decodable image.
		return BitmapFactory.decodeByteArray(frame, 0, length);
	}
}
