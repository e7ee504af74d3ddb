package kr.co.velvera.mjpeg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.ProgressBar;

import com.syrevio.util.BitmapQueue;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import kr.co.vallenix.Constants;
import kr.co.velvera.component.NetStat;

/*
 * Shows a camera's video: in stream mode the frames of its videostream.cgi, in snapshot mode (the
 * "3G" setting "snapshot" while on mobile data) its snapshot.cgi fetched again and again. Frames are
 * decoded on a thread and drawn by the view itself.
 */
public class MjpegView extends View {
	public final static int SIZE_FULLSCREEN = 8;
	final static long SNAPSHOT_DELAY = 500;

	boolean mpegMode = true;
	int displayMode;
	boolean showFps;
	volatile Bitmap currentImage;

	MjpegInputStream mIn;
	String snapshotUrl;
	ProgressBar progressBar;
	BitmapQueue queue = new BitmapQueue();
	Thread thread;
	volatile boolean mRun = false;
	int frames;
	long fpsStart;
	String fps = "";
	Paint paint = new Paint();

	public MjpegView(Context context) {
		super(context);
		String str3G = context.getSharedPreferences("pref", Context.MODE_PRIVATE).getString("3G", Constants.DEFAULT_PREF_3G);
		mpegMode = !("snapshot".equals(str3G) && NetStat.is3GAvailable(context) && !NetStat.isWifiAvailable(context));
		paint.setColor(Color.WHITE);
		paint.setTextSize(20);
	}

	/** The demo's view: stream mode whatever the settings. */
	public MjpegView(Context context, boolean demo) {
		this(context);
		mpegMode = mpegMode || demo;
	}

	public boolean isMpegMode() {
		return mpegMode;
	}

	public void setDisplayMode(int mode) {
		displayMode = mode;
	}

	public void showFps(boolean b) {
		showFps = b;
	}

	public void setSource(MjpegInputStream source) {
		setSource(source, null);
	}

	public void setSource(MjpegInputStream source, ProgressBar progressBar) {
		mIn = source;
		showProgress(progressBar);
		startPlayback();
	}

	public void setSource(String snapshotUrl) {
		setSource(snapshotUrl, null);
	}

	public void setSource(String snapshotUrl, ProgressBar progressBar) {
		this.snapshotUrl = snapshotUrl;
		showProgress(progressBar);
		startPlayback2();
	}

	void showProgress(ProgressBar progressBar) {
		this.progressBar = progressBar;
		if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
	}

	/** Stream playback: reads the frames of the stream until it ends or playback stops. */
	public synchronized void startPlayback() {
		if (mIn == null || mRun) return;
		final MjpegInputStream in = mIn;
		mRun = true;
		thread = new Thread() {
			public void run() {
				try {
					while (mRun) show(in.readMjpegFrame());
				} catch (IOException e) {
					// the stream ended or was closed
				}
			}
		};
		thread.start();
	}

	/** Snapshot playback: the download thread queues each snapshot and the view takes it from the queue. */
	public synchronized void startPlayback2() {
		if (snapshotUrl == null || mRun) return;
		final String url = snapshotUrl;
		mRun = true;
		thread = new Thread() {
			public void run() {
				while (mRun) {
					try {
						URLConnection conn = new URL(url).openConnection();
						conn.setConnectTimeout(5000);
						InputStream in = conn.getInputStream();
						Bitmap bmp = BitmapFactory.decodeStream(in);
						in.close();
						if (bmp != null) {
							queue.setOrgetBitmap(0, bmp);
							post(new Runnable() {
								public void run() {
									show(queue.setOrgetBitmap(1, null));
								}
							});
						}
					} catch (IOException e) {
						// tried again after the pause
					}
					try {
						Thread.sleep(SNAPSHOT_DELAY);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		thread.start();
	}

	public synchronized void stopPlayback() {
		mRun = false;
		if (thread != null) thread.interrupt();
		if (mIn != null) {
			try { mIn.close(); } catch (IOException e) {}
			mIn = null;
		}
	}

	public Bitmap getCurrentImage() {
		return currentImage;
	}

	void show(Bitmap bmp) {
		if (bmp == null) return;
		currentImage = bmp;
		frames++;
		long now = System.currentTimeMillis();
		if (now - fpsStart >= 1000) {
			fps = frames + " fps";
			frames = 0;
			fpsStart = now;
		}
		final ProgressBar pb = progressBar;
		if (pb != null) {
			progressBar = null;
			pb.post(new Runnable() {
				public void run() {
					pb.setVisibility(View.GONE);
				}
			});
		}
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bmp = currentImage;
		if (bmp == null) return;
		int left = getPaddingLeft(), top = getPaddingTop();
		int w = getWidth() - left - getPaddingRight(), h = getHeight() - top - getPaddingBottom();
		if (displayMode != SIZE_FULLSCREEN) {
			// best fit: the frame's aspect kept, centred
			float scale = Math.min((float) w / bmp.getWidth(), (float) h / bmp.getHeight());
			left += (w - (int) (bmp.getWidth() * scale)) / 2;
			top += (h - (int) (bmp.getHeight() * scale)) / 2;
			w = (int) (bmp.getWidth() * scale);
			h = (int) (bmp.getHeight() * scale);
		}
		canvas.drawBitmap(bmp, null, new Rect(left, top, left + w, top + h), null);
		if (showFps) canvas.drawText(fps, left + 10, top + 30, paint);
	}
}
