/*
 * The host's part for tests (as a JUnit rule) and the launcher: starts the vendor server stand-in
 * and a camera stand-in for each camera it lists (plus the demo camera) on free ports of 127.0.0.1,
 * points the app at them through its own settings, and can remember a login as Login does.
 */
package kr.co.vallenix;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import kr.co.velvera.helper.VelveraHelper;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import standin.CameraServer;
import standin.VendorServer;

public class Stands extends ExternalResource {
	public VendorServer vendor;
	public final Map<String, CameraServer> cameras = new LinkedHashMap<String, CameraServer>();
	public final CameraServer demo = new CameraServer("demo", "demo", false);
	final String id, password;

	public Stands() {
		this(null, null);
	}

	/** With a remembered login (auto-login on) of that user. */
	public Stands(String id, String password) {
		this.id = id;
		this.password = password;
	}

	@Override
	public void before() throws Exception {
		vendor = new VendorServer(VendorServer.DATA);
		for (VendorServer.Cam c : vendor.cameras) {
			CameraServer camera = new CameraServer(c.camUser, c.camPwd, c.model.indexOf("CHV-101") != 0);
			c.port = String.valueOf(camera.start());
			cameras.put(c.camid, camera);
		}
		Constants.URL_DEMO_VIDEO = "http://127.0.0.1:" + demo.start() + "/videostream.cgi?user=demo&pwd=demo&resolution=32";
		Constants.URL_XMLRPC = "127.0.0.1:" + vendor.start();
		VelveraHelper.setCameraList(null);
		if (id != null) remember(RuntimeEnvironment.getApplication(), id, password, true);
	}

	/** Remembers a user as Login does, with or without auto-login. */
	public static void remember(Context context, String id, String password, boolean autoLogin) {
		context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit()
				.putString("id", id).putString("password", password).putBoolean("autoLogin", autoLogin).commit();
	}

	@Override
	public void after() {
		vendor.stop();
		for (CameraServer camera : cameras.values()) camera.stop();
		demo.stop();
	}
}
