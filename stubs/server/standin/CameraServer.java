/*
 * Stand-in for a network camera (a device, so not rebuilt): a small HTTP server on 127.0.0.1 with
 * one user and password. So far it only finds a free port and serves nothing; the camera issue makes
 * it serve.
 */
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

public class CameraServer {
	public final String user, pwd;
	public final boolean h264;

	public CameraServer(String user, String pwd, boolean h264) {
		this.user = user;
		this.pwd = pwd;
		this.h264 = h264;
	}

	/** Finds a free port of 127.0.0.1 and returns it. */
	public int start() throws IOException {
		try (ServerSocket socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
			return socket.getLocalPort();
		}
	}

	public void stop() {
	}
}
