/*
 * Working replacement for the vendor's XML-RPC server (iphone.php), which can't be had here. Apache
 * XML-RPC does the protocol; the velvera.* methods below answer from the users, cameras, messages,
 * notice and regional servers of vendor.txt beside this file, and from what calls changed since
 * (passwords, guard modes, push tokens). Runs on 127.0.0.1 on a free port; the app is pointed at it
 * through Constants.URL_XMLRPC.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.xmlrpc.server.PropertyHandlerMapping;
import org.apache.xmlrpc.webserver.WebServer;

public class VendorServer {
	public static final File DATA = new File("stubs/server/standin/vendor.txt");

	public static class User {
		public String id, password, phone, token, deviceId;
	}

	public static class Cam {
		public String owner, camid, name, model, serial, secumod, adminId, adminPass, camUser, camPwd;
		public String ip = "127.0.0.1", port = "0";
	}

	public final Map<String, User> users = new LinkedHashMap<String, User>();
	public final List<Cam> cameras = new ArrayList<Cam>();
	final List<String[]> messages = new ArrayList<String[]>(), servers = new ArrayList<String[]>();
	String[] notice;
	private WebServer web;

	public VendorServer(File data) throws IOException {
		for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
			if (line.startsWith("#") || line.trim().isEmpty()) continue;
			String[] f = line.split("\\|", -1);
			if ("user".equals(f[0])) {
				User u = new User();
				u.id = f[1]; u.password = f[2]; u.phone = f[3];
				users.put(u.id, u);
			} else if ("camera".equals(f[0])) {
				Cam c = new Cam();
				c.owner = f[1]; c.camid = f[2]; c.name = f[3]; c.model = f[4]; c.serial = f[5]; c.secumod = f[6];
				c.adminId = f[7]; c.adminPass = f[8]; c.camUser = f[9]; c.camPwd = f[10];
				cameras.add(c);
			} else if ("message".equals(f[0])) {
				messages.add(f);
			} else if ("notice".equals(f[0])) {
				notice = f;
			} else if ("server".equals(f[0])) {
				servers.add(f);
			}
		}
	}

	/** Starts answering on a free port of 127.0.0.1 and returns it. */
	public int start() throws Exception {
		web = new WebServer(0, InetAddress.getByName("127.0.0.1"));
		PropertyHandlerMapping mapping = new PropertyHandlerMapping();
		final Velvera handler = new Velvera();
		mapping.setRequestProcessorFactoryFactory(type -> request -> handler);
		mapping.addHandler("velvera", Velvera.class);
		web.getXmlRpcServer().setHandlerMapping(mapping);
		web.start();
		return web.getPort();
	}

	public void stop() {
		web.shutdown();
	}

	public Cam camera(String camid) {
		for (Cam c : cameras) if (c.camid.equals(camid)) return c;
		return null;
	}

	/** The velvera.* methods; "kind" is the account kind the app sends ("admin"). */
	public class Velvera {
		User user(String id, String pwd) {
			User u = users.get(id);
			return u != null && u.password.equals(pwd) ? u : null;
		}

		Map<String, Object> result(boolean success, String msg) {
			Map<String, Object> r = new HashMap<String, Object>();
			r.put("success", success);
			r.put("msg", msg);
			return r;
		}

		Map<String, Object> list(List<Map<String, Object>> items) {
			Map<String, Object> r = new HashMap<String, Object>();
			r.put("list", items.toArray());
			return r;
		}

		Map<String, Object> server(String[] f) {
			Map<String, Object> s = new HashMap<String, Object>();
			s.put("servercode", f[1]);
			s.put("servername", f[2]);
			s.put("serverurl", f[3]);
			s.put("serverimageurl", f[4]);
			return s;
		}

		public Map<String, Object> login(String kind, String id, String pwd) {
			if (!users.containsKey(id)) return result(false, "No such member: " + id);
			if (user(id, pwd) == null) return result(false, "The password is wrong.");
			return result(true, "");
		}

		public Map<String, Object> findMemberPass(String id, String phone) {
			User u = users.get(id);
			boolean found = u != null && u.phone.equals(phone);
			return result(found, found ? "The password was sent to " + phone : "No member with this id and phone.");
		}

		public Map<String, Object> setMemberPass(String kind, String id, String pwd, String newpwd) {
			User u = user(id, pwd);
			if (u == null) return result(false, "The password is wrong.");
			u.password = newpwd;
			return result(true, "");
		}

		public Map<String, Object> getCamList(String kind, String id, String pwd) {
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			if (user(id, pwd) != null) {
				for (Cam c : cameras) {
					if (!c.owner.equals(id)) continue;
					Map<String, Object> m = new HashMap<String, Object>();
					m.put("camid", c.camid);
					m.put("name", c.name);
					m.put("ip", c.ip);
					m.put("port", c.port);
					m.put("secumod", c.secumod);
					m.put("admin_id", c.adminId);
					m.put("admin_pass", c.adminPass);
					m.put("cam_serial", c.serial);
					m.put("model_name", c.model);
					items.add(m);
				}
			}
			return list(items);
		}

		public Map<String, Object> getLastPushMessage(String kind, String id, String pwd) {
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			if (user(id, pwd) != null) {
				for (String[] f : messages) {
					if (!f[1].equals(id)) continue;
					Map<String, Object> m = new HashMap<String, Object>();
					m.put("camid", f[2]);
					m.put("message", f[3]);
					m.put("datetime", f[4]);
					items.add(m);
				}
			}
			return list(items);
		}

		public Map<String, Object> getNoticeMessage(String kind, String id, String pwd) {
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			boolean member = user(id, pwd) != null;
			if (member && notice != null) {
				Map<String, Object> m = new HashMap<String, Object>();
				m.put("message", notice[1]);
				m.put("datetime", notice[2]);
				m.put("like", notice[3]);
				items.add(m);
			}
			Map<String, Object> r = list(items);
			r.put("success", member);
			r.put("msgcnt", String.valueOf(items.size()));
			return r;
		}

		Map<String, Object> guard(String id, String pwd, String camid, String secumod) {
			Cam c = camera(camid);
			if (user(id, pwd) == null || c == null || !c.owner.equals(id)) return result(false, "Not allowed.");
			c.secumod = secumod;
			return result(true, "");
		}

		public Map<String, Object> setRunSecuritySch(String kind, String id, String pwd, String camid) {
			return guard(id, pwd, camid, "02");
		}

		public Map<String, Object> setRunSecurity(String kind, String id, String pwd, String camid) {
			return guard(id, pwd, camid, "03");
		}

		public Map<String, Object> setRunSecurityDelay(String kind, String id, String pwd, String camid) {
			return guard(id, pwd, camid, "03");
		}

		public Map<String, Object> setStopSecurity(String kind, String id, String pwd, String camid) {
			return guard(id, pwd, camid, "01");
		}

		public Map<String, Object> updatePushTocken(String kind, String id, String pw, String token, String deviceId, String os, String sdk) {
			User u = user(id, pw);
			if (u == null) return result(false, "The password is wrong.");
			u.token = token;
			u.deviceId = deviceId;
			return result(true, "");
		}

		public Map<String, Object> getServerList(String country) {
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (String[] f : servers) items.add(server(f));
			return list(items);
		}

		public Map<String, Object> getServerInfo(String country) {
			String[] found = servers.get(0);
			for (String[] f : servers) if (f[1].equals(country)) found = f;
			Map<String, Object> s = server(found);
			for (int i = 1; i <= 4; i++) s.put("faqurl" + i, found[4 + i]);
			return s;
		}
	}
}
