/*
 * Tests the component classes Device, Status, User, VelveraContainer and Decoder against camera
 * 1001's server at the address taken from the vendor server. They cover administration calls and
 * their results, failures on a wrong login or an unreachable port, URL encoding of reserved
 * characters, the alarm call's parameters, and a snapshot reply without Content-Length. That last
 * case uses a one-shot socket server written inside the test.
 */
package kr.co.velvera.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;

import kr.co.vallenix.Stands;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.CameraServer;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
	@Rule
	public Stands stands = new Stands();
	/**
	 * Base URL of camera 1001, rebuilt before each test from the port the vendor server lists.
	 */
	String url;

	@Before
	public void cameraAddress() {
		url = "http://127.0.0.1:" + stands.vendor.camera("1001").port + "/";
	}

	@Test
	public void administrationReadsAndSetsTheCamera() throws Exception {
		Device device = new Device(url, "admin", "front123", false);
		assertTrue(device.setAlias("Porch"));
		assertTrue(device.setFtp("ftp.example", 21, "up", "load", "/", 0, 60));
		assertTrue(device.wifiScan());
		assertTrue(device.reboot());
		// 0 is the result expected from a mail test on a working camera.
		assertEquals(0, device.testMail());
		assertEquals("admin", device.getParams().get("user1_name"));
		Status status = new Status(url);
		status.loadStatus();
		assertEquals("Porch", status.getAlias());

		User user = new User();
		user.checkUser(url, "admin", "front123");
		// The admin login must report privilege 2.
		assertEquals("2", user.getPri());
		// setUsers replaces the login, so the second check only passes with the new user and
		// password.
		new VelveraContainer(url, "admin", "front123").setUsers("owner", "new123");
		user.checkUser(url, "owner", "new123");
		assertEquals("owner", user.getUser());
	}

	@Test
	public void wrongCredentialsFail() throws Exception {
		// Device and User report a refused login by throwing IOException; the test fails if no
		// exception comes.
		try {
			new Device(url, "admin", "wrong", false).reboot();
			fail();
		} catch (IOException e) {
		}
		try {
			new User().checkUser(url, "admin", "wrong");
			fail();
		} catch (IOException e) {
		}
	}

	@Test
	public void controlFailsWhenTheRequestFails() {
		// Decoder.control returns false instead of throwing, both for a refused login and for
		// nothing listening on port 1.
		assertFalse(new Decoder(url, "admin", "wrong").control(0));
		assertFalse(new Decoder("http://127.0.0.1:1/", "admin", "front123").control(0));
	}

	@Test
	public void reservedCharactersInValuesArriveWhole() throws Exception {
		CameraServer camera = stands.cameras.get("1001");
		// The password mixes &, a space and +, which would split or change a query value unless
		// encoded.
		camera.pwd = "front&1 2+3";
		Device device = new Device(url, "admin", camera.pwd, false);
		Context app = RuntimeEnvironment.getApplication();
		device.takePicture("1001.jpg", app.openFileOutput("1001.jpg", Context.MODE_PRIVATE), "32");
		assertTrue(app.getFileStreamPath("1001.jpg").length() > 0);
		assertTrue(device.setAlias("Porch & Gate"));
		assertEquals("Porch & Gate", camera.alias);
		assertTrue(device.setWifi(1, "My Net&5", 0, 0, 0, 0, 0, 0, "", "", "", "", 0, 0, 0, 0, "pass word+1"));
		String call = camera.calls.get(camera.calls.size() - 1);
		// Each value must appear URL-encoded in UTF-8, so the camera decodes it back whole.
		assertTrue(call, call.contains("&ssid=" + URLEncoder.encode("My Net&5", "UTF-8") + "&"));
		assertTrue(call, call.endsWith("&wpa_psk=" + URLEncoder.encode("pass word+1", "UTF-8")));
		Decoder decoder = new Decoder(url, "admin", camera.pwd);
		assertTrue(decoder.control(0));
		assertTrue(decoder.control(2, 1));
		// control(0) and control(2, 1) must reach the camera as commands 0 and 2.
		assertEquals("[0, 2]", camera.commands.toString());
	}

	@Test
	public void alarmSendsMailUploadIntervalAndSchedule() throws Exception {
		CameraServer camera = stands.cameras.get("1001");
		// new int[7][1] is a schedule of seven rows holding one zero each.
		assertTrue(new Device(url, "admin", "front123", false).setAlarm(1, 5, 0, 0, 0, 0, 1, 30, 1, new int[7][1]));
		String call = camera.calls.get(camera.calls.size() - 1);
		// The last call must carry the mail, upload interval and schedule values as mail=1,
		// upload_interval=30 and schedule_enable=1.
		assertTrue(call, call.contains("&mail=1&upload_interval=30&schedule_enable=1"));
	}

	@Test
	public void snapshotWithoutContentLengthIsSaved() throws Exception {
		// Port 0 picks any free port, with a backlog of one connection on loopback.
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		new Thread() {
			public void run() {
				try (Socket s = server.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
					while (in.readLine().length() > 0);
					// The reply has no Content-Length, so the closing socket marks the end of the
					// 4-byte body.
					s.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Type: image/jpeg\r\n\r\nJPEG".getBytes());
				} catch (IOException e) {
				}
			}
		}.start();
		Context app = RuntimeEnvironment.getApplication();
		new Device("http://127.0.0.1:" + server.getLocalPort() + "/", "admin", "front123", false)
				.takePicture("1001.jpg", app.openFileOutput("1001.jpg", Context.MODE_PRIVATE), "32");
		server.close();
		// The saved file must hold exactly the four body bytes.
		assertEquals(4, app.getFileStreamPath("1001.jpg").length());
	}
}
