/*
 * Talks to one camera over its CGI commands, with url as the prefix for the CGI names in Constants
 * and the user and password sent as query parameters. getParams reads brightness, contrast and
 * flip into fields that the getters return. control sends a single parameter change and ignores
 * the reply.
 */
package kr.co.velvera.component;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

import kr.co.vallenix.Constants;
import kr.co.velvera.helper.VelveraHelper;

public class Camera {
	String url, user, pwd;
	int brightness, contrast, flip;

	public Camera(String url, String user, String pwd) {
		this.url = url;
		this.user = user;
		this.pwd = pwd;
	}

	/**
	 * 0 until getParams has read a value for it.
	 */
	public int getBrightness() {
		return brightness;
	}

	public int getContrast() {
		return contrast;
	}

	public int getFlip() {
		return flip;
	}

	public void getParams() throws IOException {
		// http://ip:port/get_camera_params.cgi?user=USER&pwd=PWD
		URLConnection conn = new URL(url + Constants.CGI_GET_CAMERA_PARAMS + "?user=" + user + "&pwd=" + pwd).openConnection();
		BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		String strLine;
		while ((strLine = br.readLine()) != null) {
			// Blank lines are skipped. Each other line is split into key/value pairs by
			// VelveraHelper, and keys other than the three known ones are ignored.
			if (strLine.trim().length() == 0) continue;
			HashMap<String, String> retMap = VelveraHelper.getListFromReturns(strLine);
			for (String ret : retMap.keySet()) {
				// Values are trimmed before parsing. A non-number throws NumberFormatException out
				// of getParams, and fields set from earlier lines keep their new values.
				if ("brightness".equals(ret)) brightness = Integer.parseInt(retMap.get(ret).trim());
				if ("contrast".equals(ret)) contrast = Integer.parseInt(retMap.get(ret).trim());
				if ("flip".equals(ret)) flip = Integer.parseInt(retMap.get(ret).trim());
			}
		}
		br.close();
	}

	public void control(int param, int value) throws IOException {
		// http://ip:port/camera_control.cgi?user=USER&pwd=PWD&param=PARAM&value=VALUE
		URLConnection conn = new URL(url + Constants.CGI_CAMERA_CONTROL + "?user=" + user + "&pwd=" + pwd
				+ "&param=" + param + "&value=" + value).openConnection();
		// Opening the input stream is what sends the request; closing it at once discards the
		// reply.
		conn.getInputStream().close();
	}
}
