/*
 * Holds the status fields reported by a remote HTTP endpoint and fills them on request. The
 * constructor stores a base URL, and loadStatus appends Constants.CGI_GET_STATUS to it and reads
 * the response line by line. Each line is turned into a key/value map by
 * VelveraHelper.getListFromReturns, and recognised keys are copied into the fields through their
 * setters. Fields keep their Java defaults (null or 0) until loadStatus sees the matching key.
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

public class Status {
	String url;
	String id;
	String sysVer;
	String appVer;
	String alias;
	int now;	
	int tz;
	int alarmStatus;
	int ddnsStatus;
	String ddnsHost;
	int orayType;
	int upnpStatus;
	int p2pStatus;
	int p2pLocalPort;
		
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSysVer() {
		return sysVer;
	}
	public void setSysVer(String sysVer) {
		this.sysVer = sysVer;
	}
	public String getAppVer() {
		return appVer;
	}
	public void setAppVer(String appVer) {
		this.appVer = appVer;
	}
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public int getNow() {
		return now;
	}
	public void setNow(int now) {
		this.now = now;
	}
	public int getTz() {
		return tz;
	}
	public void setTz(int tz) {
		this.tz = tz;
	}
	public int getAlarmStatus() {
		return alarmStatus;
	}
	public void setAlarmStatus(int alarmStatus) {
		this.alarmStatus = alarmStatus;
	}
	public int getDdnsStatus() {
		return ddnsStatus;
	}
	public void setDdnsStatus(int ddnsStatus) {
		this.ddnsStatus = ddnsStatus;
	}
	public String getDdnsHost() {
		return ddnsHost;
	}
	public void setDdnsHost(String ddnsHost) {
		this.ddnsHost = ddnsHost;
	}
	public int getOrayType() {
		return orayType;
	}
	public void setOrayType(int orayType) {
		this.orayType = orayType;
	}
	public int getUpnpStatus() {
		return upnpStatus;
	}
	public void setUpnpStatus(int upnpStatus) {
		this.upnpStatus = upnpStatus;
	}
	public int getP2pStatus() {
		return p2pStatus;
	}
	public void setP2pStatus(int p2pStatus) {
		this.p2pStatus = p2pStatus;
	}
	public int getP2pLocalPort() {
		return p2pLocalPort;
	}
	public void setP2pLocalPort(int p2pLocalPort) {
		this.p2pLocalPort = p2pLocalPort;
	}	
	/**
	 * The base URL is joined to Constants.CGI_GET_STATUS with no separator added, so any needed
	 * "/" must already be part of one of them.
	 */
	public Status(String url) {
		setUrl(url);
	}
	
	/**
	 * Any IOException from opening or reading the connection propagates to the caller; fields set
	 * from earlier lines keep their new values.
	 */
	public void loadStatus() throws IOException {
		URL url=new URL(getUrl()+Constants.CGI_GET_STATUS);
		URLConnection conn=url.openConnection();
		BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
		try {
			// Reads until readLine returns null at end of stream; each line is parsed on its own,
			// so a key repeated on a later line overwrites the earlier value.
			while (true) {
				String strLine = br.readLine(); 
				if (strLine == null) break;
				else {
					HashMap<String, String> retMap = VelveraHelper.getListFromReturns(strLine);
					// Keys not matched below are ignored. Numeric keys go through Integer.valueOf,
					// so a value such as "abc" throws NumberFormatException out of loadStatus
					// after finally closes the reader.
					for (String ret : retMap.keySet()) {
						if ("id".equals(ret)) setId(retMap.get(ret));					
						if ("sys_ver".equals(ret)) setSysVer(retMap.get(ret));
						if ("app_ver".equals(ret)) setAppVer(retMap.get(ret));
						if ("alias".equals(ret)) setAlias(retMap.get(ret));
						if ("now".equals(ret)) setNow(Integer.valueOf(retMap.get(ret)));
						if ("tz".equals(ret)) setTz(Integer.valueOf(retMap.get(ret)));
						if ("alarm_status".equals(ret)) setAlarmStatus(Integer.valueOf(retMap.get(ret)));
						if ("ddns_status".equals(ret)) setDdnsStatus(Integer.valueOf(retMap.get(ret)));
						if ("ddns_host".equals(ret)) setDdnsHost(retMap.get(ret));
						if ("upnp_status".equals(ret)) setUpnpStatus(Integer.valueOf(retMap.get(ret)));					
					}				
				}
			}
		} finally {
			// Closing in finally releases the stream even when parsing throws; if getInputStream
			// itself fails, br is never created and nothing is closed here.
			br.close();
		}
	}
}
