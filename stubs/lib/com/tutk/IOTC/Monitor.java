/*
 * Stand-in for the P2P camera SDK's video view (com.tutk.IOTC.Monitor): a plain View that shows
 * the attached camera's frame. The SDK itself is not rebuilt.
 */
package com.tutk.IOTC;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class Monitor extends View {
	Camera camera;
	boolean ptz, fixXY;

	public Monitor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPTZ(boolean ptz) {
		this.ptz = ptz;
	}

	public void setFixXY(boolean fixXY) {
		this.fixXY = fixXY;
	}

	public void attachCamera(Camera camera, int channel) {
		this.camera = camera;
		invalidate();
	}

	public void deattachCamera() {
		camera = null;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap frame = camera == null ? null : camera.Snapshot(0);
		if (frame != null) canvas.drawBitmap(frame, null, new Rect(0, 0, getWidth(), getHeight()), null);
	}
}
