/*
 * Holds one server's code, name, address and image address as plain strings, null until set.
 * Values are stored as given, with nothing parsed or checked.
 */
package kr.co.velvera.custom;

public class ItemServerInfo {
	String serverCode;
	String serverName;
	String serverURL;
	String serverImageurl;

	public String getServerCode() {
		return serverCode;
	}
	public void setServerCode(String serverCode) {
		this.serverCode = serverCode;
	}

	public String getServerName() {
		return serverName;
	}
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getServerURL() {
		return serverURL;
	}
	public void setServerURL(String serverURL) {
		this.serverURL = serverURL;
	}

	public String getServerImageurl() {
		return serverImageurl;
	}
	public void setServerImageurl(String serverImageurl) {
		this.serverImageurl = serverImageurl;
	}
}
