package kr.co.velvera.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;

import kr.co.vallenix.Stands;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
	@Rule
	public Stands stands = new Stands();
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
		assertEquals(0, device.testMail());
		assertEquals("admin", device.getParams().get("user1_name"));
		Status status = new Status(url);
		status.loadStatus();
		assertEquals("Porch", status.getAlias());

		User user = new User();
		user.checkUser(url, "admin", "front123");
		assertEquals("2", user.getPri());
		new VelveraContainer(url, "admin", "front123").setUsers("owner", "new123");
		user.checkUser(url, "owner", "new123");
		assertEquals("owner", user.getUser());
	}

	@Test
	public void wrongCredentialsFail() throws Exception {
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
}
