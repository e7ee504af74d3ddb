/*
 * Drives one camera's CGI HTTP API by concatenating the stored base URL, a CGI path from Constants
 * and a query that carries the camera credentials plus each method's arguments, with every string
 * value passed through encode. Each method then opens a URLConnection and reads the reply. The
 * boolean commands count a first reply line of exactly "ok." as success and anything else as
 * false. getParams merges key/value lines into a map, the test methods parse a number, and
 * takePicture streams an image into a file. Network failures surface as IOException.
 */
package kr.co.velvera.component;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import kr.co.vallenix.Constants;
import kr.co.velvera.helper.VelveraHelper;

public class Device {
	/**
	 * url is joined to each path with no separator added, so the H.264 snapshot path in
	 * takePicture only resolves if url ends with a slash; user and pwd go into every query.
	 */
	String url, user, pwd;
	/**
	 * Fixed at construction with no setter; it selects takePicture's image path and its
	 * authentication style.
	 */
	boolean isH264IPC = false;

	/**
	 * Maps a schedule row index to the day name used in schedule parameter keys, so row 0 is
	 * Sunday and row 6 is Saturday.
	 */
	final String[] DAYS = { "sun", "mon", "tue", "wed", "thu", "fri", "sat" };

	public Device( String url, String user, String pwd, boolean is264 ) {
		this.setUrl(url);
		this.setUser(user);
		this.setPwd(pwd);
		isH264IPC = is264;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	/** A value as it goes into a command's query string. */
	static String encode(String value) throws UnsupportedEncodingException {
		// UTF-8 form encoding turns spaces into + and reserved characters such as & and = into %XX
		// escapes, so a password like "a&b" cannot split the query into extra parameters. UTF-8 is
		// a charset every Java platform must support, so the declared exception is not expected in
		// practice.
		return URLEncoder.encode(value, "UTF-8");
	}

	/**
	 * Returns strNextUrl unchanged. The whole response body is copied into fos, and both streams
	 * are closed in finally even on failure, so the caller cannot reuse fos. In the H.264 branch
	 * strNextUrl and resolution are not sent.
	 */
	public String takePicture(String strNextUrl, FileOutputStream fos, String resolution) throws IOException {

		// http://ip:port/snapshot.cgi?user=USER&pwd=PWD&next_url=NEXT_URL&
		// resolution=RESOLUTION

		URL url = null;
		if(!isH264IPC) {
			url = new URL( this.getUrl() + Constants.CGI_SNAPSHOT + "?" + "user="
					+ encode(this.getUser()) + "&pwd=" + encode(this.getPwd()) + "&" + "next_url"
					+ "=" + encode(strNextUrl) + "&resolution=" + encode(resolution));
		} else {
			// A fixed image path with an empty query; this branch sends the credentials in a
			// header instead of the query.
			url = new URL( this.getUrl() + "tmpfs/auto.jpg" + "?" );
		}

		// Get the URL
		URLConnection uCon = url.openConnection();

		if(isH264IPC) {
			// H.264 cameras use HTTP Basic authentication
			String temp = user + ":" + pwd;
			// getBytes uses the platform default charset for the user:pwd pair before it is
			// Base64-encoded.
			final byte[] encodedLogin = temp.getBytes();

			uCon.setRequestProperty(
					"User-Agent",
					"Mozilla/5.0 (Windows NT 5.1; rv:9.0.1) Gecko/20100101 Firefox/9.0.1");
			uCon.setRequestProperty("Accept",
					"text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
			uCon.setRequestProperty("Connection", "keep-alive");

			// NO_WRAP keeps the Base64 text on one line, because a line break inside a header
			// value would corrupt the request.
			uCon.setRequestProperty("Authorization", "Basic "
					+ Base64.encodeToString(encodedLogin, Base64.NO_WRAP));

		}
		
		// This must come before getInputStream, which opens the connection; it bounds only the
		// connect phase, not the reads that follow.
		uCon.setConnectTimeout(2000);		// 2초 연결 타임아웃
		byte[] data = new byte[4096];
		InputStream is = uCon.getInputStream();
		try {
			int nRead = 0;
			// read returns -1 at end of stream, which ends the loop; each pass copies up to 4096
			// bytes.
			while ((nRead = is.read(data)) > 0) {
				fos.write(data, 0, nRead);
			}		
		} finally {
			is.close();
			fos.close();
		}
		
		return strNextUrl;
	}

	/**
	 * Sends only the credentials. Success needs the first line to equal "ok." exactly, so extra
	 * spaces, different case or an empty body (readLine gives null) all yield false.
	 */
	public boolean reboot() throws IOException {
		// http://ip:port/reboot.cgi?user=USER&pwd=PWD
		URL url = new URL(this.getUrl() + Constants.CGI_REBOOT + "?" + "user="
				+ encode(this.getUser()) + "&pwd=" + encode(this.getPwd()));

		// Get the URL
		URLConnection conn = url.openConnection();
		BufferedReader in = new BufferedReader(new InputStreamReader(
				conn.getInputStream()));

		// if !ok, return error
		String inputLine = in.readLine();
		if ("ok.".equals(inputLine)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Uses the same request shape and the same "ok." check as reboot, against the factory-restore
	 * path.
	 */
	public boolean restoreFactory() throws IOException {
		// http://ip:port/restore_factory.cgi?user=USER&pwd=PWD
		URL url = new URL(this.getUrl() + Constants.CGI_RESTORE_FACTORY + "?" + "user="
				+ encode(this.getUser()) + "&pwd=" + encode(this.getPwd()));

		// Get the URL
		URLConnection conn = url.openConnection();
		BufferedReader in = new BufferedReader(new InputStreamReader(
				conn.getInputStream()));

		// if !ok, return error
		String inputLine = in.readLine();
		if ("ok.".equals(inputLine)) {
			return true;
		} else {
			return false;
		}
	}

	public void upgradeFirmware() {

	}

	public void upgradeHtmls() {

	}

	/**
	 * A null alias or one longer than 20 characters throws NullPointerException before any request
	 * is made; 20 characters pass and 21 fail. The length is counted before encoding, so the
	 * encoded query value can be longer.
	 */
	public boolean setAlias(String alias) throws IOException, NullPointerException {
		//http://ip:port/set_alias.cgi?user=USER&pwd=PWD&alias=ALIAS
		if ( ( alias == null ) || ( alias.length()>20 ) ) {
			throw new NullPointerException();
		}

		URL url = new URL(this.getUrl() + Constants.CGI_SET_ALIAS + "?" + "user="
				+ encode(this.getUser()) + "&pwd=" + encode(this.getPwd()) + "&alias=" + encode(alias));

		// Get the URL
		URLConnection conn = url.openConnection();
		BufferedReader in = new BufferedReader(new InputStreamReader(
				conn.getInputStream()));

		// if !ok, return error
		String inputLine = in.readLine();
		if ("ok.".equals(inputLine)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * ntpSvr is limited to 64 characters in the same way as setAlias. tz, ntpEnable and now are
	 * sent as plain decimal ints without encoding, so tz of -5 becomes &tz=-5.
	 */
	public boolean setDatetime(int now, int tz, int ntpEnable, String ntpSvr) throws IOException, NullPointerException {
		// http://ip:port/set_datetime.cgi?user=USER&pwd=PWD&tz=TZ&ntp_enable=NTP_ENABLE&now=NOW&ntp_svr=NTP_SVR
		if ( ( ntpSvr == null ) || ( ntpSvr.length()>64 ) ) {
			throw new NullPointerException();
		}

		URL url = new URL(this.getUrl() + Constants.CGI_SET_DATETIME + "?" + "user="
				+ encode(this.getUser()) + "&pwd=" + encode(this.getPwd()) + "&tz=" + tz
				+ "&ntp_enable=" + ntpEnable + "&now=" + now + "&ntp_svr="
				+ encode(ntpSvr));

		// Get the URL
		URLConnection conn = url.openConnection();
		BufferedReader in = new BufferedReader(new InputStreamReader(
				conn.getInputStream()));

		// if !ok, return error
		String inputLine = in.readLine();
		if ("ok.".equals(inputLine)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Reads the whole body line by line. An empty body returns an empty map.
	 */
	public HashMap<String, String> getParams() throws IOException {
		HashMap<String, String> paramMap = new HashMap<String, String>();

		URL url = new URL(this.getUrl() + Constants.CGI_GET_PARAMS + "?" + "user="
				+ encode(this.getUser()) + "&pwd=" + encode(this.getPwd()));
		// Get the URL
		URLConnection conn = url.openConnection();
		BufferedReader in = new BufferedReader(new InputStreamReader(
				conn.getInputStream()));

		String strLine = null;
		while ((strLine = in.readLine()) != null) {
			HashMap<String, String> retMap = VelveraHelper.getListFromReturns( strLine );
			// Copying key by key means a key that repeats on a later line overwrites the earlier
			// value.
			for ( String key : retMap.keySet() ) {
				paramMap.put(key, retMap.get(key));
			}
		}

		return paramMap;
	}

	/**
	 * A null list or one with more than 8 entries throws a plain Exception before any request. An
	 * empty list sends only the caller's credentials. Slots are numbered from 1 in list order, so
	 * two users give user1, pwd1 and pri1 followed by user2, pwd2 and pri2.
	 */
	public boolean setUsers(List<User> userList ) throws IOException, Exception {
		//http://ip:port/set_users.cgi?user=USER&pwd=PWD&user1=USER1&pwd1=PWD1&pri1=PRI1...
		if ( ( userList == null ) || ( userList.size()>8 ) ) {
			throw new Exception();
		}
		
		String strUrl = this.getUrl() + Constants.CGI_SET_USERS + "?" + "user=" + encode(this.getUser()) + "&pwd=" + encode(this.getPwd());
		int nUser = 1;
		for ( User user : userList ) {
			strUrl += "&user" + nUser + "=" + encode(user.getUser()) + "&pwd" + nUser + "=" + encode(user.getPwd()) + "&pri" + nUser + "=" + encode(user.getPri());
			nUser++;
		}	
		
		URL url = new URL( strUrl );

		// Get the URL
		URLConnection conn = url.openConnection();
		BufferedReader in = new BufferedReader(new InputStreamReader(
				conn.getInputStream()));

		// if !ok, return error
		String inputLine = in.readLine();
		if ("ok.".equals(inputLine)) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * No local validation is done. Strings are encoded and port is sent as a decimal int.
	 */
	public boolean setNetwork(String ip, String mask, String gateway, String dns, int port) throws IOException, NullPointerException {
		//http://ip:port/set_network.cgi?user=USER&pwd=PWD&ip=IP&mask=MASK&gateway=GATEWAY&dns=DNS&port=PORT
		URL url = new URL(this.getUrl() + Constants.CGI_SET_NETWORK + "?" + "user="
				+ encode(this.getUser()) + "&pwd=" + encode(this.getPwd()) + "&ip=" + encode(ip)
				+ "&mask=" + encode(mask) + "&gateway=" + encode(gateway) + "&dns=" + encode(dns) + "&port=" + port);

		// Get the URL
		URLConnection conn = url.openConnection();
		BufferedReader in = new BufferedReader(new InputStreamReader(
				conn.getInputStream()));

		// if !ok, return error
		String inputLine = in.readLine();
		if ("ok.".equals(inputLine)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Parameters go out in the signature's order. Only the string values pass through encode; the
	 * ints are sent as they are, unchecked.
	 */
	public boolean setWifi(int enable, String ssid, int channel, int mode, int encrypt, int authtype,
			int keyformat, int defkey, String key1, String key2, String key3, String key4,
			int key1_bits, int key2_bits, int key3_bits, int key4_bits, String wpa_psk) throws IOException, NullPointerException {
		//http://ip:port/set_wifi.cgi?user=USER&pwd=PWD&enable=ENABLE&ssid=SSID&channel=CHANNEL&mode=MODE&encrypt=ENCRYPT
		// &authtype=AUTHTYPE&keyformat=KEYFORMAT&defkey=DEFKEY&key1=KEY1&key2=KEY2
		// &key3=KEY3&key4=KEY4&key1_bits=KEY1_BITS&key2_bits=KEY2_BITS&key3_bits=KEY3_BITS
		// &key4_bits=KEY4_BITS&wpa_psk=WPA_PSK
		URL url = new URL(this.getUrl() + Constants.CGI_SET_WIFI + "?" + "user="
				+ encode(this.getUser()) + "&pwd=" + encode(this.getPwd()) + "&enable=" + enable + "&ssid=" + encode(ssid) + "&channel=" + channel
				+ "&mode=" + mode + "&encrypt=" + encrypt + "&authtype=" + authtype + "&keyformat=" + keyformat
				+ "&defkey=" + defkey + "&key1=" + encode(key1) + "&key2=" + encode(key2) + "&key3=" + encode(key3)
				+ "&key4=" + encode(key4) + "&key1_bits=" + key1_bits + "&key2_bits=" + key2_bits + "&key3_bits=" + key3_bits
				+ "&key4_bits=" + key4_bits + "&wpa_psk=" + encode(wpa_psk));

		// Get the URL
		URLConnection conn = url.openConnection();
		BufferedReader in = new BufferedReader(new InputStreamReader(
				conn.getInputStream()));

		// if !ok, return error
		String inputLine = in.readLine();
		if ("ok.".equals(inputLine)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The camera's own credentials travel as cam_user and cam_pwd because user and pwd here carry
	 * the PPPoE account. The parameters shadow the fields, so getUser() and getPwd() are what
	 * reach the camera's credentials.
	 */
	public boolean setPppoe(int enable, String user, String pwd, String mail_ip) throws IOException, NullPointerException {
		//http://ip:port/set_pppoe.cgi?cam_user=USER&cam_pwd=PWD&enable=ENABLE&user=USER&pwd=PWD&mail_ip=MAIL_IP
		URL url = new URL(this.getUrl() + Constants.CGI_SET_PPPOE + "?" + "cam_user="
				+ encode(this.getUser()) + "&cam_pwd=" + encode(this.getPwd()) + "&enable=" + enable + "&user=" + encode(user)
				+ "&pwd=" + encode(pwd) + "&mail_ip=" + encode(mail_ip));

		// Get the URL
		URLConnection conn = url.openConnection();
		BufferedReader in = new BufferedReader(new InputStreamReader(
				conn.getInputStream()));

		// if !ok, return error
		String inputLine = in.readLine();
		if ("ok.".equals(inputLine)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * enable comes first in this query. Reading this.user and this.pwd directly gives the same
	 * values as the getters.
	 */
	public boolean setUpnp(int enable) throws IOException, NullPointerException {
		//http://ip:port/set_upnp.cgi?enable=ENABLE&user=USER&pwd=PWD
		URL url = new URL(this.getUrl() + Constants.CGI_SET_UPNP + "?" + "enable="
				+ enable + "&user=" + encode(this.user) + "&pwd=" + encode(this.pwd));

		// Get the URL
		URLConnection conn = url.openConnection();
		BufferedReader in = new BufferedReader(new InputStreamReader(
				conn.getInputStream()));

		// if !ok, return error
		String inputLine = in.readLine();
		if ("ok.".equals(inputLine)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The cam_user/cam_pwd naming and the field shadowing work as in setPppoe. proxy_port and
	 * restart_dyndns are sent as decimal ints.
	 */
	public boolean setDdns(int service, String user, String pwd, String host, String proxy_svr, int proxy_port, int restart_dyndns) throws IOException, NullPointerException {
		//http://ip:port/set_ddns.cgi?cam_user=USER&cam_pwd=PWD&service=SERVICE&user=USER&pwd=PWD&host=HOST&proxy_svr=PROXY_SVR&proxy_port=PROXY_PORT&restart_dyndns=RESTART_DYNDNS
		URL url = new URL(this.getUrl() + Constants.CGI_SET_DDNS + "?" + "cam_user="
				+ encode(this.getUser()) + "&cam_pwd=" + encode(this.getPwd()) + "&service=" + service + "&user=" + encode(user) + "&pwd="
				+ encode(pwd) + "&host=" + encode(host) + "&proxy_svr=" + encode(proxy_svr) + "&proxy_port=" + proxy_port
				+ "&restart_dyndns=" + restart_dyndns);

		// Get the URL
		URLConnection conn = url.openConnection();
		BufferedReader in = new BufferedReader(new InputStreamReader(
				conn.getInputStream()));

		// if !ok, return error
		String inputLine = in.readLine();
		if ("ok.".equals(inputLine)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The camera credentials go under cam_user and cam_pwd as in setPppoe, while user and pwd
	 * carry the FTP account's credentials.
	 */
	public boolean setFtp(String svr, int port, String user, String pwd, String dir, int mode, int upload_interval) throws IOException, NullPointerException {
		//http://ip:port/set_ftp.cgi?cam_user=USER&cam_pwd=PWD&svr=SVR&user=USER&pwd=PWD&port=PORT&dir=DIR&mode=MODE&upload_interval=UPLOAD_INTERVAL
		URL url = new URL(this.getUrl() + Constants.CGI_SET_FTP + "?" + "cam_user="
				+ encode(this.getUser()) + "&cam_pwd=" + encode(this.getPwd()) + "&svr=" + encode(svr) + "&user=" + encode(user) + "&pwd="
				+ encode(pwd) + "&port=" + port + "&dir=" + encode(dir) + "&mode=" + mode + "&upload_interval=" + upload_interval);

		// Get the URL
		URLConnection conn = url.openConnection();
		BufferedReader in = new BufferedReader(new InputStreamReader(
				conn.getInputStream()));

		// if !ok, return error
		String inputLine = in.readLine();
		if ("ok.".equals(inputLine)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * All four receiver parameters are always sent, each encoded, alongside the mail account's
	 * credentials.
	 */
	public boolean setMail(String svr, String user, String pwd, String sender, String receiver1, String receiver2,
			String receiver3, String receiver4) throws IOException, NullPointerException {
		//http://ip:port/set_mail.cgi?cam_user=USER&cam_pwd=PWD&svr=SVR&user=USER&pwd=PWD&sender=SENDER&receiver1=RECEIVER1&receiver2=RECEIVER2&receiver3=RECEIVER3&receiver4=RECEIVER4
		URL url = new URL(this.getUrl() + Constants.CGI_SET_MAIL + "?" + "cam_user="
				+ encode(this.getUser()) + "&cam_pwd=" + encode(this.getPwd()) + "&svr=" + encode(svr) + "&user=" + encode(user) + "&pwd="
				+ encode(pwd) + "&sender=" + encode(sender) + "&receiver1=" + encode(receiver1) + "&receiver2=" + encode(receiver2)+ "&receiver3=" + encode(receiver3) + "&receiver4=" + encode(receiver4));

		// Get the URL
		URLConnection conn = url.openConnection();
		BufferedReader in = new BufferedReader(new InputStreamReader(
				conn.getInputStream()));

		// if !ok, return error
		String inputLine = in.readLine();
		if ("ok.".equals(inputLine)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Builds the fixed alarm fields, then appends one parameter per schedule cell before sending.
	 */
	public boolean setAlarm(int motion_armed, int motion_sensitivity, int input_armed, int ioin_level,
			int iolinkage, int ioout_level, int mail, int upload_interval, int schedule_enable,
			int[][] schedule) throws IOException, NullPointerException {
		// http(s)://ip:port/set_alarm.cgi?
		// cam_user=USER&cam_pwd=PWD
		// &motion_armed=MOTION_ARMED
		// &motion_sensitivity=MOTION_SENSITIVITY
		// &input_armed=INPUT_ARMED
		// &ioin_level=IOIN_LEVEL
		// &iolinkage=IOLINKAGE
		// &ioout_level=IOOUT_LEVEL
		// &mail=MAIL&upload_interval=UPLOAD_INTERVAL&schedule_enable=SCHEDULE_ENABLE
		// &schedule_sun_0=SCHEDULE_SUN_0
		// ……
		// &schedule_sat_N=SCHEDULE_SAT_N
		String strUrl = this.getUrl() + Constants.CGI_SET_ALARM + "?" + "cam_user="
				+ encode(this.getUser()) + "&cam_pwd=" + encode(this.getPwd()) + "&motion_armed=" + motion_armed
				+ "&motion_sensitivity=" + motion_sensitivity + "&input_armed=" + input_armed
				+ "&ioin_level=" + ioin_level + "&iolinkage=" + iolinkage + "&ioout_level=" + ioout_level
				+ "&mail=" + mail + "&upload_interval=" + upload_interval + "&schedule_enable=" + schedule_enable;
		
		// Row i takes its day name from DAYS, so schedule may hold at most 7 rows; an eighth row
		// throws ArrayIndexOutOfBoundsException, and a null schedule fails at schedule.length.
		// Rows may differ in length. For example, schedule[1][2] = 5 appends &schedule_mon_2=5.
		for ( int i=0; i<schedule.length; i++ ) {
			for ( int j=0; j<schedule[i].length; j++ ) {
				strUrl += "&schedule_" + DAYS[i] + "_" + j + "=" + schedule[i][j]; 
			}
		}
		
		URL url = new URL( strUrl );

		// Get the URL
		URLConnection conn = url.openConnection();
		BufferedReader in = new BufferedReader(new InputStreamReader(
				conn.getInputStream()));

		// if !ok, return error
		String inputLine = in.readLine();
		if ("ok.".equals(inputLine)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Schedule cells are encoded exactly as in setAlarm, but the credentials go under user and pwd
	 * rather than cam_user and cam_pwd.
	 */
	public boolean setForbidden(int schedule_enable, int[][] schedule) throws IOException, NullPointerException {
/*		set_forbidden.cgi?
		user=USER&pwd=PWD
		&schedule_enable=SCHEDULE_ENABLE
		&schedule_sun_0=SCHEDULE_SUN_0
		……
		&schedule_sat_N=SCHEDULE_SAT_N*/		

		String strUrl = this.getUrl() + Constants.CGI_SET_FORBIDDEN + "?" + "user="
										+ encode(this.getUser()) + "&pwd=" + encode(this.getPwd())
										+ "&schedule_enable=" + schedule_enable;
	
		
		// The same 7-row limit from DAYS applies here.
		for ( int i=0; i<schedule.length; i++ ) {
			for ( int j=0; j<schedule[i].length; j++ ) {
				strUrl += "&schedule_" + DAYS[i] + "_" + j + "=" + schedule[i][j]; 
			}
		}
		
		URL url = new URL( strUrl );

		// Get the URL
		URLConnection conn = url.openConnection();
		BufferedReader in = new BufferedReader(new InputStreamReader(
				conn.getInputStream()));

		// if !ok, return error
		String inputLine = in.readLine();
		if ("ok.".equals(inputLine)) {
			return true;
		} else {
			return false;
		}
		
	}

	public void getForbidden() {

	}

	/**
	 * Every value is an int, sent unencoded and in a fixed order after the credentials.
	 */
	public boolean setMisc(int led_mode, int ptz_center_onstart, int ptz_auto_patrol_interval,
			int ptz_auto_patrol_type, int ptz_patrol_h_rounds, int ptz_patrol_v_rounds, int ptz_patrol_rate,
			int ptz_patrol_up_rate, int ptz_patrol_down_rate, int ptz_patrol_left_rate, int ptz_patrol_right_rate) throws IOException, NullPointerException {
		// http(s)://ip:port/set_misc.cgi?
		// user=USER&pwd=PWD
		// &led_mode=LED_MODE
		// &ptz_center_onstart=PTZ_CENTER_ONSTART
		// &ptz_auto_patrol_interval= PTZ_AUTO_PATROL_INTERVAL
		// &ptz_auto_patrol_type=PTZ_AUTO_PATROL_TYPE
		// &ptz_patrol_h_rounds=PTZ_PATROL_H_ROUNDS
		// &ptz_patrol_v_rounds=PTZ_PATROL_V_ROUNDS
		// &ptz_patrol_rate=PTZ_PATROL_RATE
		// &ptz_patrol_up_rate=PTZ_PATROL_UP_RATE
		// &ptz_patrol_down_rate=PTZ_PATROL_DOWN_RATE
		// &ptz_patrol_left_rate=PTZ_PATROL_LEFT_RATE
		// &ptz_patrol_right_rate=PTZ_PATROL_RIGHT_RATE
		String strUrl = this.getUrl() + Constants.CGI_SET_MISC + "?" + "user="
				+ encode(this.getUser()) + "&pwd=" + encode(this.getPwd()) + "&led_mode=" + led_mode
				+ "&ptz_center_onstart=" + ptz_center_onstart + "&ptz_auto_patrol_interval=" + ptz_auto_patrol_interval
				+ "&ptz_auto_patrol_type=" + ptz_auto_patrol_type + "&ptz_patrol_h_rounds=" + ptz_patrol_h_rounds
				+ "&ptz_patrol_v_rounds=" + ptz_patrol_v_rounds + "&ptz_patrol_rate=" + ptz_patrol_rate
				+ "&ptz_patrol_up_rate=" + ptz_patrol_up_rate + "&ptz_patrol_down_rate=" + ptz_patrol_down_rate
				+ "&ptz_patrol_left_rate=" + ptz_patrol_left_rate + "&ptz_patrol_right_rate=" + ptz_patrol_right_rate;

		URL url = new URL( strUrl );

		// Get the URL
		URLConnection conn = url.openConnection();
		BufferedReader in = new BufferedReader(new InputStreamReader(
				conn.getInputStream()));

		// if !ok, return error
		String inputLine = in.readLine();
		if ("ok.".equals(inputLine)) {
			return true;
		} else {
			return false;
		}		
	}

	public void getMisc() {

	}

	/**
	 * Only asks the camera to start a scan and reports the "ok." reply; no scan results are read
	 * here.
	 */
	public boolean wifiScan() throws IOException, NullPointerException {
		// http(s)://ip:port/wifi_scan.cgi?user=USER&pwd=PWD

		String strUrl = this.getUrl() + Constants.CGI_WIFI_SCAN + "?" + "user="
				+ encode(this.getUser()) + "&pwd=" + encode(this.getPwd());

		URL url = new URL( strUrl );

		// Get the URL
		URLConnection conn = url.openConnection();
		BufferedReader in = new BufferedReader(new InputStreamReader(
				conn.getInputStream()));

		// if !ok, return error
		String inputLine = in.readLine();
		if ("ok.".equals(inputLine)) {
			return true;
		} else {
			return false;
		}		
	}

	public void getWifiScanResult() {

	}

	public void getLog() {

	}

	/**
	 * Integer.valueOf throws NumberFormatException when the first line is not a plain integer.
	 * That includes surrounding spaces, an empty line or a missing line (null).
	 */
	public int testMail() throws IOException, NullPointerException {
		// http://ip:port/test_mail.cgi?user=USER&pwd=PWD

		String strUrl = this.getUrl() + Constants.CGI_TEST_MAIL + "?" + "user="
				+ encode(this.getUser()) + "&pwd=" + encode(this.getPwd());

		URL url = new URL( strUrl );

		// Get the URL
		URLConnection conn = url.openConnection();
		BufferedReader in = new BufferedReader(new InputStreamReader(
				conn.getInputStream()));

		// the first line holds the numeric result
		return Integer.valueOf( in.readLine() );
	}

	/**
	 * The result is parsed exactly as in testMail, so the same NumberFormatException cases apply.
	 */
	public int testFtp() throws IOException, NullPointerException {
		// http://ip:port/test_ftp.cgi?user=USER&pwd=PWD

		String strUrl = this.getUrl() + Constants.CGI_TEST_FTP + "?" + "user="
				+ encode(this.getUser()) + "&pwd=" + encode(this.getPwd());

		URL url = new URL( strUrl );

		// Get the URL
		URLConnection conn = url.openConnection();
		BufferedReader in = new BufferedReader(new InputStreamReader(
				conn.getInputStream()));

		// the first line holds the numeric result
		return Integer.valueOf( in.readLine() );
	}

	public void backupParams() {

	}

	public void restoreParams() {

	}

	/**
	 * mac is encoded, so colons become %3A; for example, 00:11:22:33:44:55 is sent as
	 * 00%3A11%3A22%3A33%3A44%3A55.
	 */
	public boolean setMac(String mac) throws IOException, NullPointerException {
		// http://ip:port/set_mac.cgi?user=USER&pwd=PWD&mac=MAC_ADDR

		String strUrl = this.getUrl() + Constants.CGI_SET_MAC + "?" + "user="
				+ encode(this.getUser()) + "&pwd=" + encode(this.getPwd()) + "&mac=" + encode(mac);

		URL url = new URL( strUrl );

		// Get the URL
		URLConnection conn = url.openConnection();
		BufferedReader in = new BufferedReader(new InputStreamReader(
				conn.getInputStream()));

		// if !ok, return error
		String inputLine = in.readLine();
		if ("ok.".equals(inputLine)) {
			return true;
		} else {
			return false;
		}		
	}
}
