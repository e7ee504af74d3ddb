package net.calromex;

public class IpCamera {
	public enum PLAYING_STATUS { STOPPED, PLAYING }
	public enum CAMERA_STATUS { DISCONNECTED, CONNECTING, CONNECTED }

	String id, name, host, port, user, pwd;
	int timeout;
	public boolean started = false;
	public CAMERA_STATUS camera_status = CAMERA_STATUS.DISCONNECTED;
	public PLAYING_STATUS audio_status = PLAYING_STATUS.STOPPED;
	public PLAYING_STATUS talk_status = PLAYING_STATUS.STOPPED;

	public IpCamera(String id, String name, String host, String port, String user, String pwd, int timeout) {
		this.id = id;
		this.name = name;
		this.host = host;
		this.port = port;
		this.user = user;
		this.pwd = pwd;
		this.timeout = timeout;
	}

	public static long times(IpCamera camera) {
		return System.currentTimeMillis() / 10;
	}

	public String getHost() {
		return host;
	}

	public void start() {
	}

	public void play_audio() {
	}

	public void stop_audio() {
	}

	public void start_talk() {
	}

	public void stop_talk() {
	}

	public void talk(byte[] data, int length) {
	}

	public void stop_video() {
	}

	public void stop_record() {
	}
}
