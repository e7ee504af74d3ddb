package net.calromex;

import com.misc.objc.NSData;
import com.misc.objc.NSNotificationCenter;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A camera's audio over its media connection: one TCP connection to the camera's HTTP port, packets of
 * "MO_O", a 2-byte opcode, a 4-byte length (little-endian) and the content. start() connects and logs in
 * in its own thread, which then reads the camera's packets and posts the notifications (object: this
 * camera); packets to the camera go out through a second thread, so no caller writes to the network.
 */
public class IpCamera {
	public enum PLAYING_STATUS { STOPPED, PLAYING }
	public enum CAMERA_STATUS { DISCONNECTED, CONNECTING, CONNECTED }

	String host, port, user, pwd;
	int timeout;
	public volatile boolean started = false;
	public volatile CAMERA_STATUS camera_status = CAMERA_STATUS.DISCONNECTED;
	public volatile PLAYING_STATUS audio_status = PLAYING_STATUS.STOPPED;
	public volatile PLAYING_STATUS talk_status = PLAYING_STATUS.STOPPED;
	LinkedBlockingQueue<byte[]> outbox;
	/** times() less the camera's tick, taken from the first audio packet after play_audio(). */
	int offset;
	boolean synced;

	public IpCamera(String id, String name, String host, String port, String user, String pwd, int timeout) {
		this.host = host;
		this.port = port;
		this.user = user;
		this.pwd = pwd;
		this.timeout = timeout;
	}

	/** The clock in 10 ms ticks that the ticks of the audio notifications are given in. */
	public static long times(IpCamera camera) {
		return System.currentTimeMillis() / 10;
	}

	public String getHost() {
		return host;
	}

	public void start() {
		started = true;
		camera_status = CAMERA_STATUS.CONNECTING;
		outbox = new LinkedBlockingQueue<byte[]>();
		Thread reader = new Thread() {
			public void run() {
				receive(outbox);
			}
		};
		reader.setDaemon(true);
		reader.start();
	}

	void receive(final LinkedBlockingQueue<byte[]> box) {
		final Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(host, Integer.parseInt(port)), timeout * 10); // timeout in 10 ms ticks
			final OutputStream out = socket.getOutputStream();
			Thread writer = new Thread() {
				public void run() {
					try {
						for (byte[] p = box.take(); p.length > 0; p = box.take()) out.write(p);
					} catch (Exception e) {
						try { socket.close(); } catch (IOException e2) {}
					}
				}
			};
			writer.setDaemon(true);
			writer.start();
			byte[] login = (user + "\0" + pwd).getBytes();
			send(2, login, login.length);
			DataInputStream in = new DataInputStream(socket.getInputStream());
			byte[] head = new byte[10];
			while (true) {
				in.readFully(head);
				ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
				if (!"MO_O".equals(new String(head, 0, 4))) break;
				byte[] data = new byte[h.getInt(6)];
				in.readFully(data);
				int op = h.getShort(4);
				if (op == 3 && data[0] != 0) break;
				if (op == 3) {
					camera_status = CAMERA_STATUS.CONNECTED;
					post("CameraStatusChanged", camera_status);
				} else if (op == 9 && data[0] == 0) {
					synced = false;
					audio_status = PLAYING_STATUS.PLAYING;
					post("AudioStatusChanged", audio_status);
				} else if (op == 12 && data[0] == 0) {
					talk_status = PLAYING_STATUS.PLAYING;
					post("TalkStatusChanged", talk_status);
				} else if (op == 26 && audio_status == PLAYING_STATUS.PLAYING) {
					int tick = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt();
					if (!synced) offset = (int) times(this) - tick;
					synced = true;
					HashMap<String, Object> info = new HashMap<String, Object>();
					info.put("tick", Integer.valueOf(tick + offset));
					info.put("data", new NSData(Arrays.copyOfRange(data, 4, data.length)));
					NSNotificationCenter.defaultCenter().postNotification("IPCamera_Audio_Notification", this, info);
				}
			}
		} catch (Exception e) {
			// closed, unreachable or a wrong address
		}
		try { socket.close(); } catch (IOException e) {}
		box.offer(new byte[0]);
		camera_status = CAMERA_STATUS.DISCONNECTED;
		stop_audio();
		stop_talk();
		started = false;
		post("CameraStatusChanged", camera_status);
	}

	/** Queues a packet for the camera; those queued while connecting follow the login. */
	void send(int op, byte[] data, int length) {
		ByteBuffer p = ByteBuffer.allocate(10 + length).order(ByteOrder.LITTLE_ENDIAN);
		p.put("MO_O".getBytes()).putShort((short) op).putInt(length).put(data, 0, length);
		outbox.offer(p.array());
	}

	void post(String what, Object status) {
		HashMap<String, Object> info = new HashMap<String, Object>();
		info.put("status", status);
		NSNotificationCenter.defaultCenter().postNotification("IPCamera_" + what + "_Notification", this, info);
	}

	public void play_audio() {
		send(8, new byte[0], 0);
	}

	public void stop_audio() {
		if (audio_status == PLAYING_STATUS.STOPPED) return;
		send(10, new byte[0], 0);
		audio_status = PLAYING_STATUS.STOPPED;
		post("AudioStatusChanged", audio_status);
	}

	public void start_talk() {
		send(11, new byte[0], 0);
	}

	public void stop_talk() {
		if (talk_status == PLAYING_STATUS.STOPPED) return;
		send(13, new byte[0], 0);
		talk_status = PLAYING_STATUS.STOPPED;
		post("TalkStatusChanged", talk_status);
	}

	public void talk(byte[] data, int length) {
		if (talk_status == PLAYING_STATUS.PLAYING && length > 0) send(3, data, length);
	}

	/** The app starts no video or recording through this class: nothing to stop. */
	public void stop_video() {
	}

	public void stop_record() {
	}
}
