/*
 * Checks a user name and password against a remote endpoint and keeps the account fields it
 * returns. checkUser builds a query with both values URL-encoded as UTF-8, reads the response line
 * by line, parses each line with VelveraHelper.getListFromReturns and stores the "user", "pwd" and
 * "pri" values.
 */
package kr.co.velvera.component;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;

import kr.co.vallenix.Constants;
import kr.co.velvera.helper.VelveraHelper;

public class User {
	String user;
	String pwd;
	String pri;
	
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
	public String getPri() {
		return pri;
	}
	public void setPri(String pri) {
		this.pri = pri;
	}
	
	/**
	 * Returns nothing itself; callers read the getters afterwards, and a field keeps its old value
	 * when the response lacks that key. IOExceptions propagate.
	 */
	public void checkUser(String strUrl, String strUser, String strPwd) throws IOException {
		// Encoding keeps special characters from breaking the query, e.g. "a b&c" is sent as
		// "a+b%26c".
		URL url=new URL(strUrl+Constants.CGI_CHECK_USER + "?user=" + URLEncoder.encode(strUser, "UTF-8") + "&pwd=" + URLEncoder.encode(strPwd, "UTF-8"));
		URLConnection conn=url.openConnection();
		BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
		try {
			while (true) {
				String strLine = br.readLine(); 
				if (strLine == null) break;
				else {
					HashMap<String, String> retMap = VelveraHelper.getListFromReturns(strLine);
					for (String ret : retMap.keySet()) {
						if ("user".equals(ret)) setUser(retMap.get(ret));
						if ("pwd".equals(ret)) setPwd(retMap.get(ret));
						if ("pri".equals(ret)) setPri(retMap.get(ret));				
					}				
				}
			}
		} finally {
			br.close();
		}
	}
}
