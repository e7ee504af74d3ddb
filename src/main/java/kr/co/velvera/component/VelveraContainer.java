/*
 * Stores a base URL and credentials for one remote endpoint and builds addresses for it. setUsers
 * sends a user-setting request authenticated with the stored credentials. The static helpers read
 * per-id overrides from SharedPreferences to choose the IP and port. checkSavePath makes sure the
 * local save directory exists.
 */
package kr.co.velvera.component;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import kr.co.vallenix.Constants;

public class VelveraContainer {
	String url;
	String user;
	String pwd;	
	String savePath;
	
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
	public String getSavePath() {
		return savePath;
	}
	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}
	public VelveraContainer(String url, String user, String pwd) {
		setUrl(url);
		setUser(user);
		setPwd(pwd);
	}
	public static void main(String args[]) {
		
	}	
	/**
	 * mkdir creates only the last path element, so the directory is not made when a parent is
	 * missing, and its result is ignored; a null savePath makes new File throw
	 * NullPointerException, so setSavePath must be called first.
	 */
	public void checkSavePath() {
		File dir = new File(getSavePath());
		if (!dir.exists()) dir.mkdir();
	}
	
	public void getVideostreamAsf() {
		
	}
	
	public void reboot() {
		
	}
	
	public void restoreFactory() {
		
	}
	
	public void getParams() {
		
	}
	
	public void upgradeFirmware() {
		
	}
	
	public void upgradeHtmls() {
		
	}
	
	public void setAlias() {
		
	}
	
	public void setDatetime() {
		
	}
	
	/**
	 * The stored user and pwd authenticate the request, while the arguments give the account
	 * written to slot 1 with pri fixed at "2"; slots 2 to 8 are sent as empty values.
	 */
	public void setUsers(String user, String pwd) {
		String pri = "2";
		try {
			URL url=new URL(getUrl()+Constants.CGI_SET_USERS+
				"?user=" + URLEncoder.encode(getUser(), "UTF-8") +
				"&pwd=" + URLEncoder.encode(getPwd(), "UTF-8") +
				"&user1=" + URLEncoder.encode(user, "UTF-8") +
				"&pwd1=" + URLEncoder.encode(pwd, "UTF-8") +
				"&pri1=" + URLEncoder.encode(pri, "UTF-8") +
				"&user2=&pwd2=&pri2=&user3=&pwd3=&pri3=&user4=&pwd4=&pri4=&user5=&pwd5=&pri5=&user6=&pwd6=&pri6=&user7=&pwd7=&pri7=&user8=&pwd8=&pri8=");
			// Opening and immediately closing the input stream is what sends the request; the
			// response body is never read.
			url.openConnection().getInputStream().close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void setNetwork() {
		
	}
	
	public void setWifi() {
		
	}
	
	public void setPppoe() {
		
	}
	
	public void setUpnp() {
		
	}
	
	public void setDdns() {
		
	}
	
	public void setFtp() {
		
	}
	
	public void setMail() {
		
	}
	
	public void setAlarm() {
		
	}
	
	public void setForbidden() {
		
	}
	
	public void getForbidden() {
		
	}
	
	public void setMisc() {
		
	}
	
	public void getMisc() {
		
	}
	
	public void wifiScan() {
		
	}
	
	public void getWifiScanResult() {
		
	}
	
	public void getLog() {
		
	}
	
	public void testMail() {
		
	}
	
	public void testFtp() {
		
	}
	
	public void backupParams() {
		
	}
	
	public void restoreParams() {
		
	}
	
	public void setMac() {
		
	}
	
	/**
	 * The stored override is returned only when "use_user_ip_<id>" is true; a stored value without
	 * the flag is ignored. Example: flag true and "user_ip_7" = "hostA" gives "hostA"; flag true
	 * with nothing stored falls back to ip, since it is the default.
	 */
	public static String getEnableIp(SharedPreferences myPrefs, String cam_id, String ip) {
		String user_ip = myPrefs.getString("user_ip_"+cam_id, ip);
		boolean use_user_ip = myPrefs.getBoolean("use_user_ip_"+cam_id, false);		
		return (use_user_ip) ? user_ip : ip;
	}
	
	/**
	 * Same rule as getEnableIp, using the "user_port_<id>" and "use_user_port_<id>" keys.
	 */
	public static String getEnablePort(SharedPreferences myPrefs, String cam_id, String port) {
		String user_port = myPrefs.getString("user_port_"+cam_id, port);
		boolean use_user_port = myPrefs.getBoolean("use_user_port_"+cam_id, false);
		return (use_user_port) ? user_port : port;
	}	

	public static String makeAddress(Context context, String cam_id, String ip, String port) {
		SharedPreferences myPrefs = context.getSharedPreferences("pref",Context.MODE_PRIVATE);		 
		String user_ip = myPrefs.getString("user_ip_"+cam_id, ip);
		String user_port = myPrefs.getString("user_port_"+cam_id, port);
		boolean use_user_ip = myPrefs.getBoolean("use_user_ip_"+cam_id, false);
		boolean use_user_port = myPrefs.getBoolean("use_user_port_"+cam_id, false);
		return new StringBuilder("http://").append(
					(use_user_ip) ? user_ip : ip).append(":").append(
						(use_user_port) ? user_port : port).append("/").toString();
	}
}
