/*
 * Holds one camera's entry as thirteen string fields, each with a getter and setter. Values are
 * stored as given and are null until set. Nothing is parsed or checked, so ports and ids stay text
 * and callers convert them.
 */
package kr.co.velvera.custom;

public class ItemCamera {
	String camid;
	String name;
	String ip;
	/**
	 * port and realPort are kept apart, as are ip and realIp; the class never derives one from the
	 * other.
	 */
	String port;
	String realIp;
	String realPort;
	String secumod;
	String remoteID;
	String remotePW;
	String camSerial;
	String modelName;
	/**
	 * userid and pwd are separate from remoteID and remotePW, so setting one pair leaves the other
	 * unchanged.
	 */
	String userid;
	String pwd;

	public String getCamid() {
		return camid;
	}
	public void setCamid(String camid) {
		this.camid = camid;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getPort() {
		return port;
	}
	public void setPort(String port) {
		this.port = port;
	}

	public String getRealIp() {
		return realIp;
	}
	public void setRealIp(String realIp) {
		this.realIp = realIp;
	}

	public String getRealPort() {
		return realPort;
	}
	public void setRealPort(String realPort) {
		this.realPort = realPort;
	}

	public String getSecumod() {
		return secumod;
	}
	public void setSecumod(String secumod) {
		this.secumod = secumod;
	}

	public String getRemoteID() {
		return remoteID;
	}
	public void setRemoteID(String remoteID) {
		this.remoteID = remoteID;
	}

	public String getRemotePW() {
		return remotePW;
	}
	public void setRemotePW(String remotePW) {
		this.remotePW = remotePW;
	}

	public String getCamSerial() {
		return camSerial;
	}
	public void setCamSerial(String camSerial) {
		this.camSerial = camSerial;
	}

	public String getModelName() {
		return modelName;
	}
	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getPwd() {
		return pwd;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
}
