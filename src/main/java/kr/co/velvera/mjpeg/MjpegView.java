package kr.co.velvera.mjpeg;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

public class MjpegView extends View {
	boolean mpegMode = true;
	int displayMode;
	boolean showFps;
	Bitmap currentImage;

	public MjpegView(Context context) {
		super(context);
	}

	public MjpegView(Context context, boolean demo) {
		super(context);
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
	}

	public void setSource(String snapshotUrl) {
		setSource(snapshotUrl, null);
	}

	public void setSource(String snapshotUrl, ProgressBar progressBar) {
	}

	public void startPlayback() {
	}

	public void startPlayback2() {
	}

	public void stopPlayback() {
	}

	public Bitmap getCurrentImage() {
		return currentImage;
	}
}
