/*
 * Stand-in for a network camera (a device, so not rebuilt): a small HTTP server on 127.0.0.1 with
 * one user and password, serving the CGIs the app calls. It draws its own JPEG frames (a plain
 * picture whose colour changes from frame to frame) and keeps what it was told in public fields,
 * so that a test can read what arrived. MJPEG models take the credentials in the query (user/pwd,
 * or cam_user/cam_pwd); the H.264 model's hi3510 paths take HTTP Basic. Wrong credentials: 401.
 * On the same port a connection that starts with "MO_O" is the MJPEG model's audio: packets of "MO_O",
 * a 2-byte opcode, a 4-byte length (little-endian) and the content. 2 login (user, 0, password) -> 3
 * (0 ok, else refused and closed); 8 audio on -> 9, then a 440 Hz tone (8 kHz 16-bit mono, after a
 * 4-byte tick in 10 ms) as 26 every 40 ms until 10; 11 talk on -> 12; 3 talk PCM, counted in talkBytes.
 */
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;

public class CameraServer {
	public volatile String user, pwd;
	public final boolean h264;
	/** Picture settings (camera_control.cgi, or setimageattr on the H.264 model) and the mounting flip. */
	public volatile int brightness, contrast, flip;
	public volatile String alias = "";
	/** Every request that passed the credential check (path?query), the decoder_control commands, the ptzctrl and relayctrl acts. */
	public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	public final List<Integer> commands = Collections.synchronizedList(new ArrayList<Integer>());
	public final List<String> ptz = Collections.synchronizedList(new ArrayList<String>());
	public final List<String> relay = Collections.synchronizedList(new ArrayList<String>());
	/** Frames drawn so far (snapshots and stream frames). */
	public volatile int frame;
	/** Talk bytes (PCM) received on the audio connections. */
	public volatile int talkBytes;
	private ServerSocket server;
	private final Set<Socket> clients = Collections.synchronizedSet(new HashSet<Socket>());

	public CameraServer(String user, String pwd, boolean h264) {
		this.user = user;
		this.pwd = pwd;
		this.h264 = h264;
		brightness = h264 ? 50 : 128;
		contrast = h264 ? 50 : 3;
	}

	/** Starts serving on a free port of 127.0.0.1 and returns it. */
	public int start() throws IOException {
		server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread() {
			public void run() {
				try {
					while (true) {
						final Socket s = server.accept();
						clients.add(s);
						new Thread() {
							public void run() {
								try {
									serve(s);
								} catch (IOException e) {
									// the client went
								} finally {
									clients.remove(s);
									try { s.close(); } catch (IOException e) {}
								}
							}
						}.start();
					}
				} catch (IOException e) {
					// stopped
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
		return server.getLocalPort();
	}

	public void stop() {
		try { server.close(); } catch (IOException e) {}
		synchronized (clients) {
			for (Socket s : clients) try { s.close(); } catch (IOException e) {}
		}
	}

	static String line(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = in.read()) != '\n') {
			if (c < 0) return sb.length() == 0 ? null : sb.toString();
			if (c != '\r') sb.append((char) c);
		}
		return sb.toString();
	}

	void serve(Socket s) throws IOException {
		InputStream in = new BufferedInputStream(s.getInputStream());
		OutputStream out = s.getOutputStream();
		byte[] magic = new byte[4];
		in.mark(4);
		in.readNBytes(magic, 0, 4);
		in.reset();
		if ("MO_O".equals(new String(magic))) {
			media(new DataInputStream(in), out);
			return;
		}
		String request = line(in), auth = null, h;
		if (request == null) return;
		while ((h = line(in)) != null && h.length() > 0) {
			if (h.toLowerCase().startsWith("authorization: basic ")) auth = h.substring(21).trim();
		}
		String target = request.split(" ")[1], path = target, query = "";
		if (target.indexOf('?') >= 0) {
			path = target.substring(0, target.indexOf('?'));
			query = target.substring(target.indexOf('?') + 1);
		}
		Map<String, String> q = new HashMap<String, String>();
		for (String p : query.split("&")) {
			int eq = p.indexOf('=');
			if (eq > 0) q.put(p.substring(0, eq), URLDecoder.decode(p.substring(eq + 1), "UTF-8"));
		}
		boolean hi3510 = path.startsWith("/tmpfs/") || path.contains("/hi3510/");
		String u = q.containsKey("cam_user") ? q.get("cam_user") : q.get("user");
		String p = q.containsKey("cam_user") ? q.get("cam_pwd") : q.get("pwd");
		if (hi3510 && auth != null) {
			String[] up = new String(Base64.getDecoder().decode(auth), StandardCharsets.UTF_8).split(":", 2);
			u = up[0];
			p = up.length > 1 ? up[1] : null;
		}
		if (hi3510 && !h264) {
			reply(out, "404 Not Found", "text/plain", "no such page".getBytes());
			return;
		}
		if (!path.equals("/get_status.cgi") && !(user.equals(u) && pwd.equals(p))) {
			reply(out, "401 Unauthorized", "text/plain", "401 Unauthorized".getBytes());
			return;
		}
		calls.add(target);
		String text = "ok.\r\n";
		if (path.equals("/videostream.cgi")) {
			out.write("HTTP/1.1 200 OK\r\nContent-Type: multipart/x-mixed-replace;boundary=ipcamera\r\n\r\n".getBytes());
			while (true) {
				byte[] jpeg = jpeg(q.get("resolution"));
				out.write(("--ipcamera\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length + "\r\n\r\n").getBytes());
				out.write(jpeg);
				out.write("\r\n".getBytes());
				out.flush();
				try { Thread.sleep(100); } catch (InterruptedException e) { return; }
			}
		} else if (path.equals("/snapshot.cgi") || path.equals("/tmpfs/auto.jpg")) {
			reply(out, "200 OK", "image/jpeg", jpeg(q.get("resolution")));
			return;
		} else if (path.equals("/check_user.cgi")) {
			text = "var user=\"" + user + "\";\r\nvar pwd=\"" + pwd + "\";\r\nvar pri=2;\r\n";
		} else if (path.equals("/get_camera_params.cgi")) {
			text = "var resolution=32;\r\nvar brightness=" + brightness + ";\r\nvar contrast=" + contrast + ";\r\nvar mode=0;\r\nvar flip=" + flip + ";\r\n";
		} else if (path.equals("/camera_control.cgi")) {
			int value = Integer.parseInt(q.get("value"));
			if ("1".equals(q.get("param"))) brightness = value;
			if ("2".equals(q.get("param"))) contrast = value;
			if ("5".equals(q.get("param"))) flip = value;
		} else if (path.equals("/decoder_control.cgi")) {
			commands.add(Integer.valueOf(q.get("command")));
		} else if (path.equals("/get_params.cgi")) {
			text = "var alias=\"" + alias + "\";\r\nvar user1_name=\"" + user + "\";\r\nvar user1_pwd=\"" + pwd + "\";\r\nvar user1_pri=2;\r\n";
		} else if (path.equals("/get_status.cgi")) {
			text = "var id=\"CAM" + server.getLocalPort() + "\";\r\nvar sys_ver=\"1.0.0.1\";\r\nvar app_ver=\"2.0.0.1\";\r\nvar alias=\"" + alias
					+ "\";\r\nvar now=" + System.currentTimeMillis() / 1000 + ";\r\nvar tz=0;\r\nvar alarm_status=0;\r\nvar ddns_status=0;\r\nvar ddns_host=\"\";\r\nvar upnp_status=0;\r\n";
		} else if (path.equals("/set_alias.cgi")) {
			alias = q.get("alias");
		} else if (path.equals("/set_users.cgi")) {
			if (q.get("user1") != null && q.get("user1").length() > 0) {
				user = q.get("user1");
				pwd = q.get("pwd1");
			}
		} else if (path.equals("/test_mail.cgi") || path.equals("/test_ftp.cgi")) {
			text = "0\r\n";
		} else if (path.endsWith("/param.cgi") && "getimageattr".equals(q.get("cmd"))) {
			text = "var brightness=\"" + brightness + "\";\r\nvar contrast=\"" + contrast + "\";\r\n";
		} else if (path.endsWith("/param.cgi") && "setimageattr".equals(q.get("cmd"))) {
			brightness = Integer.parseInt(q.get("-brightness"));
			contrast = Integer.parseInt(q.get("-contrast"));
		} else if (path.endsWith("/param.cgi") && "relayctrl".equals(q.get("cmd"))) {
			relay.add(q.get("-act"));
		} else if (path.endsWith("/ptzctrl.cgi")) {
			ptz.add(q.get("-act"));
		} else if (!path.startsWith("/set_") && !path.equals("/reboot.cgi") && !path.equals("/restore_factory.cgi") && !path.equals("/wifi_scan.cgi")) {
			reply(out, "404 Not Found", "text/plain", "no such page".getBytes());
			return;
		}
		reply(out, "200 OK", "text/plain", text.getBytes());
	}

	void media(DataInputStream in, final OutputStream out) throws IOException {
		final AtomicBoolean audio = new AtomicBoolean();
		boolean logged = false;
		try {
			while (true) {
				byte[] head = new byte[10];
				in.readFully(head);
				ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
				byte[] data = new byte[h.getInt(6)];
				in.readFully(data);
				int op = h.getShort(4);
				if (op == 2) {
					String[] up = new String(data, StandardCharsets.UTF_8).split("\0", 2);
					logged = up.length == 2 && user.equals(up[0]) && pwd.equals(up[1]);
					packet(out, 3, new byte[] { (byte) (logged ? 0 : 1) });
				}
				if (!logged) return;
				if (op == 8) packet(out, 9, new byte[1]);
				if (op == 8 && !audio.getAndSet(true)) new Thread() {
					public void run() {
						try {
							for (int n = 0; audio.get(); n++) {
								ByteBuffer b = ByteBuffer.allocate(644).order(ByteOrder.LITTLE_ENDIAN).putInt((int) (System.currentTimeMillis() / 10));
								for (int i = 0; i < 320; i++) b.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * (n * 320 + i) / 8000)));
								packet(out, 26, b.array());
								Thread.sleep(40);
							}
						} catch (Exception e) {
							// the client went
						}
					}
				}.start();
				if (op == 10) audio.set(false);
				if (op == 11) packet(out, 12, new byte[1]);
				if (op == 3) talkBytes += data.length;
			}
		} finally {
			audio.set(false);
		}
	}

	static void packet(OutputStream out, int op, byte[] data) throws IOException {
		synchronized (out) {
			out.write(ByteBuffer.allocate(10 + data.length).order(ByteOrder.LITTLE_ENDIAN).put("MO_O".getBytes())
					.putShort((short) op).putInt(data.length).put(data).array());
			out.flush();
		}
	}

	static void reply(OutputStream out, String status, String type, byte[] body) throws IOException {
		out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
				+ (status.startsWith("401") ? "\r\nWWW-Authenticate: Basic realm=\"camera\"" : "") + "\r\nConnection: close\r\n\r\n").getBytes());
		out.write(body);
		out.flush();
	}

	/** A plain picture in the size of the resolution asked (4, 8, else 32), its colour moving on each frame. */
	byte[] jpeg(String resolution) throws IOException {
		int w = "4".equals(resolution) ? 160 : "8".equals(resolution) ? 320 : 640;
		BufferedImage image = new BufferedImage(w, w * 3 / 4, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		int n;
		synchronized (this) { n = frame++; }
		g.setColor(Color.getHSBColor((n % 12) / 12f, 0.7f, 0.9f));
		g.fillRect(0, 0, w, w * 3 / 4);
		g.setColor(Color.WHITE);
		g.fillRect(w / 8 + (n % 10) * w / 16, w / 8, w / 8, w / 8);
		g.dispose();
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", jpeg);
		return jpeg.toByteArray();
	}
}
