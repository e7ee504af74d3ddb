/*
 * Stand-in for the P2P camera SDK (com.tutk.IOTC), which no registry serves. A device SDK is not
 * rebuilt: this plain stand-in keeps what the app asks of it, so that the app's code runs.
 */
package com.tutk.IOTC;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class Camera {
	public boolean mEnableDither = false;
	public String uid;
	public String user, pwd;
	public boolean connected, started, showing, listening, speaking;
	public final List<int[]> ioCtrlTypes = new ArrayList<int[]>();
	public final List<byte[]> ioCtrlData = new ArrayList<byte[]>();

	public static void init() {
	}

	public void connect(String uid) {
		this.uid = uid;
		connected = true;
	}

	public void disconnect() {
		connected = false;
	}

	public void start(int channel, String user, String pwd) {
		this.user = user;
		this.pwd = pwd;
		started = true;
	}

	public void stop(int channel) {
		started = false;
	}

	public void startShow(int channel, boolean dither) {
		showing = true;
	}

	public void stopShow(int channel) {
		showing = false;
	}

	public void startListening(int channel) {
		listening = true;
	}

	public void stopListening(int channel) {
		listening = false;
	}

	public void startSpeaking(int channel) {
		speaking = true;
	}

	public void stopSpeaking(int channel) {
		speaking = false;
	}

	public void sendIOCtrl(int channel, int type, byte[] data) {
		ioCtrlTypes.add(new int[] { channel, type });
		ioCtrlData.add(data);
	}

	public Bitmap Snapshot(int channel) {
		if (!showing) return null;
		Bitmap bmp = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.DKGRAY);
		return bmp;
	}
}
