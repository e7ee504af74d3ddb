/*
 * Static helpers for a camera app that call a remote XML-RPC service and read values out of each
 * response map by key. They cover server lists and server details, camera lists, push and notice
 * messages, login and password calls, and arm/disarm commands, and each remote call builds a fresh
 * XMLRPCClient on Constants.URL_XMLRPC_FULL(). Server info, camera addresses and login digests are
 * written to the private "pref" SharedPreferences. When a live call throws XMLRPCException while
 * NetStat reports a network, the server list, server info, camera list and login fall back to what
 * is stored there. Static state ties the methods together: the isCall* flags and ctx mark which
 * blocking call is pending, id/pw/deviceId/c2dm hold the push-registration identity, and arItem
 * holds the last camera list. The rest are local helpers for key=value text, remapping control
 * commands by mounting and reading the current weekday and time of day.
 */
package kr.co.velvera.helper;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import java.net.InetAddress;
import java.net.URI;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import kr.co.vallenix.Constants;
import kr.co.vallenix.R;
import kr.co.velvera.component.NetStat;
import kr.co.velvera.custom.ItemCamera;
import kr.co.velvera.custom.ItemMessage;
import kr.co.velvera.custom.ItemServerInfo;

import org.xmlrpc.android.Base64Coder;
import org.xmlrpc.android.XMLRPCClient;
import org.xmlrpc.android.XMLRPCException;

public class VelveraHelper {
      
    /**
     * Used as a regex in getListFromReturns, so every platform line break is removed before the
     * text is split on ';'.
     */
    public final static String L_SEP = System.getProperty("line.separator");
    
    /**
     * This and the next two flags are set just before their blocking remote call and cleared once
     * it returns or throws XMLRPCException, so each reads true only while that call is pending.
     */
    public static boolean isCallCamlist = false;
    public static boolean isCallServerlist = false;
    public static boolean isCallServerInfo = false;
    /**
     * Holds the caller's Context only while one of the flagged calls is pending; it goes back to
     * null on both outcomes.
     */
    public static Context ctx = null;
    /**
     * setC2DMToMLRPC and addC2DM set logon to true, reload id and pw from the stored preferences
     * and fill deviceId; setC2DMToMLRPC contacts the server only once c2dm is non-empty.
     */
    public static boolean logon = false;
    public static String id = "";
    public static String pw = "";
    public static String c2dm = "";
    public static String deviceId = "";
    /**
     * Last camera list passed to setCameraList; it is null until the first one is stored.
     */
    private static ArrayList<ItemCamera> arItem = null;
     
	/**
	 * Parses text such as var a="1";var b="x" into {a=1, b=x}. Line separators are removed, the
	 * text is split on ';' and each entry is split on '='. Only the first two '=' parts are used,
	 * so a=b=c maps a to b. A repeated key keeps its last value, and a trailing ';' adds no entry.
	 * Quotes are stripped from values only. An entry without '=', including an empty input string,
	 * makes val[1] throw ArrayIndexOutOfBoundsException.
	 */
	public static HashMap<String,String> getListFromReturns(String rets) throws NullPointerException {
    	
    	if(rets == null)
    		throw new NullPointerException();
    	
    	HashMap<String,String> retMap = new HashMap<String,String>();
    	
    	String[] arrRet = rets.replaceAll( L_SEP, "" ).split(";");
    	for(String ret : arrRet) {	    	
	    	// replaceAll deletes every occurrence of "var " in the entry, not only the leading
	    	// one, so "var x=var y" becomes "x=y".
	    	if(ret.startsWith("var "))
        		ret = ret.replaceAll("var ", "");
	    	
    		String[] val = ret.split("=");
    		retMap.put(val[0], val[1].replaceAll("\"",""));
    	}
    	
        return retMap;
    }
	
	/**
	 * Requests the server list for the device locale's country, or KR when the locale has none.
	 * Each element of the response's list array becomes one ItemServerInfo, and keys other than
	 * the four known ones are ignored. With no response from either the call or the stored copy,
	 * an empty list is returned.
	 */
	public static ArrayList<ItemServerInfo> getServerListFromXMLRPC(Context ctx) {
        SharedPreferences myPrefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
		Locale locale = Locale.getDefault();
		String country = locale.getCountry();
		if(country == null || country.length() <= 0) country = "KR";
		ArrayList<ItemServerInfo> serverList = new ArrayList<ItemServerInfo>();
        XMLRPCClient client = new XMLRPCClient(URI.create(Constants.URL_XMLRPC_FULL()));
        Map<String, Object> response = null;
        try {
        	isCallServerlist = true;
        	VelveraHelper.ctx = ctx;
            response = (Map<String, Object>) client.call("velvera.getServerList", country);
            isCallServerlist = false;
            VelveraHelper.ctx = null;
        } catch (XMLRPCException e) {
            e.printStackTrace();
            isCallServerlist = false;
            VelveraHelper.ctx = null;
            // The stored copy under serverlist is consulted only when NetStat.isNetAvailable
            // reports true. That text is passed to callFromString, and its result is used as if
            // the server had answered.
            if(NetStat.isNetAvailable(ctx)) {
				String serverlist = myPrefs.getString("serverlist", "");
				if(serverlist.length() > 0) {
		            try {
						response = (Map<String, Object>) client.callFromString(serverlist);
					} catch (Exception e1) {
						e1.printStackTrace();
					}				
				}
            }
        }
        if(response != null) {
			// The response must hold an Object[] under list, and each element must be a Map of
			// field names to values.
			Object[] servers = (Object[]) response.get("list");
			for (int i = 0; i < servers.length; i++) {
				ItemServerInfo item = new ItemServerInfo();
				Map<String, Object> tmpRes = (Map<String, Object>) servers[i];
				for (Iterator<String> it = tmpRes.keySet().iterator(); it.hasNext();) {
					String key = it.next();
					String value = tmpRes.get(key).toString();
					if("servercode".equals(key)) {
						item.setServerCode(value);
					} else if("servername".equals(key)) {
						item.setServerName(value);
					} else if("serverurl".equals(key)) {
						item.setServerURL(value);
					} else if("serverimageurl".equals(key)) {
						item.setServerImageurl(value);					
					} 
				}
				serverList.add(item);
			}        
        }
        return serverList;        
	}
	
	/**
	 * Fetches one server's details, keyed by country, then returns them and persists them as
	 * selected* preferences. The stored fallback is looked up under country + "_serverinfo", e.g.
	 * KR_serverinfo. FAQ URLs also go straight into the static Constants.URL_FAQ_01..04 fields.
	 */
	public static ItemServerInfo getServerInfoFromXMLRPC(Context ctx, String country) {
        SharedPreferences myPrefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
		if(country == null || country.length() <= 0) country = "KR";
		ItemServerInfo serverInfo = new ItemServerInfo();
        XMLRPCClient client = new XMLRPCClient(URI.create(Constants.URL_XMLRPC_FULL()));
        Map<String, Object> response = null;
        try {
            isCallServerInfo = true;
            VelveraHelper.ctx = ctx;
            response = (Map<String, Object>) client.call("velvera.getServerInfo", country);
            isCallServerInfo = false;
            VelveraHelper.ctx = null;
        } catch (XMLRPCException e) {
            e.printStackTrace();
            isCallServerInfo = false;
            VelveraHelper.ctx = null;
            if(NetStat.isNetAvailable(ctx)) {
				String serverlist = myPrefs.getString(country + "_serverinfo", "");
				if(serverlist.length() > 0) {
		            try {
						response = (Map<String, Object>) client.callFromString(serverlist);
					} catch (Exception e1) {
						e1.printStackTrace();
					}				
				}
            }
        }
        if(response != null) {
			String value = "";
			SharedPreferences.Editor editor = null;
			for(Iterator<String> it = response.keySet().iterator(); it.hasNext();) {
				String key = it.next();
				value = response.get(key).toString();
				// The editor is created on the first key of any name, so the commit below runs
				// whenever the response map is non-empty, even if no key is recognised.
				if(editor == null) editor = myPrefs.edit();
				
				if("servercode".equals(key)) {
					serverInfo.setServerCode(value);
					editor.putString("selectedServercode", value);
				} else if("servername".equals(key)) {
					serverInfo.setServerName(value);
					editor.putString("selectedServername", value);
				} else if("serverurl".equals(key)) {
					serverInfo.setServerURL(value);
					editor.putString("selectedServerurl", value);
				} else if("serverimageurl".equals(key)) {
					serverInfo.setServerImageurl(value);
					editor.putString("selectedServerimageurl", value);					
	            } else if("faqurl1".equals(key)) {
	                // The static field holds the new URL for the running process, while the
	                // preference keeps it across restarts.
	                Constants.URL_FAQ_01 = value;
					editor.putString("selectedFaq1", value);		
	            } else if("faqurl2".equals(key)) {
	                Constants.URL_FAQ_02 = value;
					editor.putString("selectedFaq2", value);		
	            } else if("faqurl3".equals(key)) {
	                Constants.URL_FAQ_03 = value;
					editor.putString("selectedFaq3", value);		
	            } else if("faqurl4".equals(key)) {
	                Constants.URL_FAQ_04 = value;
					editor.putString("selectedFaq4", value);		
				} 
			}
			if(editor != null) editor.commit();
        }        
        return serverInfo;        
	}
	
	/**
	 * Loads the cameras and stores the list through setCameraList. In live mode each camera's host
	 * is resolved and the address saved for later. In cached mode the list comes from userId +
	 * "_camlist", and each camera's ip and realIp are replaced by the saved address, or left
	 * unchanged when none was saved.
	 */
	public static ArrayList<ItemCamera> getCamListfromXMLRPC(Context ctx, String strId, String strPwd) {
		ArrayList<ItemCamera> cameraList = new ArrayList<ItemCamera>();
        XMLRPCClient client = new XMLRPCClient(URI.create(Constants.URL_XMLRPC_FULL()));
		// Set as soon as a stored camera list exists, before it is parsed; it switches the
		// per-camera step below from resolving to looking up.
		boolean isImsiMode = false;
        Map<String, Object> response = null;
        try {
            isCallCamlist = true;
            VelveraHelper.ctx = ctx;
            response = (Map<String, Object>) client.call("velvera.getCamList","admin",strId,strPwd);
            isCallCamlist = false;
            VelveraHelper.ctx = null;
        } catch (XMLRPCException e) {
            e.printStackTrace();
            isCallCamlist = false;
            VelveraHelper.ctx = null;
            if(NetStat.isNetAvailable(ctx)) {
				SharedPreferences myPrefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
				String userId = myPrefs.getString("id", "");
				String camlist = myPrefs.getString(userId + "_camlist", "");
				if(camlist.length() > 0) {
					isImsiMode = true;
		            try {
						response = (Map<String, Object>) client.callFromString(camlist);
					} catch (Exception e1) {
						e1.printStackTrace();
					}				
				}
            }
        }
        if(response != null) {
			SharedPreferences myPrefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
			// The key prefix comes from the stored id preference, not from strId, so cached lists
			// and saved addresses belong to whichever id was last saved.
			String userId = myPrefs.getString("id", "");
			Object[] cams = (Object[]) response.get("list");
			SharedPreferences.Editor editor = null;
			for (int i = 0; i < cams.length; i++) {
				ItemCamera item = new ItemCamera();
				Map<String, Object> tmpRes = (Map<String, Object>) cams[i];
				for (Iterator<String> it = tmpRes.keySet().iterator(); it.hasNext();) {
					String key = it.next();
					String value = tmpRes.get(key).toString();
					if("camid".equals(key)) {
						item.setCamid(value);
					} else if("name".equals(key)) {
						item.setName(value);
					} else if("ip".equals(key)) {
						// ip and realIp start equal; realIp is the text used in the preference key
						// below.
						item.setIp(value);
						item.setRealIp(value);
					} else if("port".equals(key)) {
						item.setPort(value);
						item.setRealPort(value);					
					} else if("secumod".equals(key)) {
						item.setSecumod(value);
					} else if("admin_id".equals(key)) {
						item.setRemoteID(value);
					} else if("admin_pass".equals(key)) {
						item.setRemotePW(value);
					} else if("cam_serial".equals(key)) {
						item.setCamSerial(value);
					} else if("model_name".equals(key)) {
						item.setModelName(value);
					}
				}
				if(isImsiMode) {
					String realIp = myPrefs.getString(userId + item.getRealIp(), item.getRealIp());
					item.setIp(realIp);
					item.setRealIp(realIp);
				} else {
					if(editor == null) editor = myPrefs.edit();
					InetAddress address = null;
					try {
						// A resolution failure is swallowed and leaves address null, so no entry
						// is written. For a literal IPv4 address, getHostAddress returns the same
						// text, and the stored value equals the key's suffix.
						address = InetAddress.getByName(item.getRealIp());
					} catch (Exception e) {
					}
					if(address != null) {
						String realIp = address.getHostAddress();
						// In live mode the item keeps the text from the server; the resolved
						// address is only saved for the cached path.
						editor.putString(userId + item.getRealIp(), realIp);
					}
				}
				cameraList.add(item);
			}
			if(editor != null) editor.commit();
			// Only a non-null response replaces the shared list, so a failed call with no stored
			// copy leaves the previous list in place for getCameraList.
			setCameraList(cameraList);
        }        
        return cameraList;
	}
	
	/**
	 * Returns the latest push messages as ItemMessage entries, with camid stored as the message
	 * id. There is no stored fallback, so on XMLRPCException the list comes back empty. Values are
	 * cast to String, so a non-string value throws ClassCastException, which this method does not
	 * catch.
	 */
	public static ArrayList<ItemMessage> getMessageListfromXMLRPC(String strId, String strPwd) {
		ArrayList<ItemMessage> pushMessageList = new ArrayList<ItemMessage>();
        XMLRPCClient client = new XMLRPCClient(URI.create(Constants.URL_XMLRPC_FULL()));
        try {
        	Log.v("22222222222222","11111111111111");
            Map<String, Object> response = (Map<String, Object>) client.call("velvera.getLastPushMessage","admin",strId,strPwd);
        	Log.v("2222222222222","2222222222222");
            Object[] cams = (Object[]) response.get("list");
			for (int i = 0; i < cams.length; i++) {
				ItemMessage item = new ItemMessage();
				Map<String, Object> tmpRes = (Map<String, Object>) cams[i];
				for (Iterator<String> it = tmpRes.keySet().iterator(); it.hasNext();) {
					String key = it.next();
					String value = (String) tmpRes.get(key);
					if("camid".equals(key)) {
						item.setId(value);
					} else if("message".equals(key)) {
						item.setMessage(value);
					} else if("datetime".equals(key)) {
						item.setDatetime(value);					
					}
				}
				pushMessageList.add(item);
			}
	    } catch (XMLRPCException e) {
	        e.printStackTrace();
	    } 
	    return pushMessageList; 
	}
	  
	  /**
	   * 현재 로그온 사용자정보와, C2DM 번호를 서버에 업데이트 한다
	   */
	  public static String setC2DMToMLRPC(Context ctx) {
	        // Reloads id and password into the static fields and sets logon, so the server call
	        // below depends only on the SDK level and a non-empty c2dm. The returned status text
	        // holds the id, password and device id, then the server's result on success. Otherwise
	        // it holds any exception message followed by the failure suffix.
	        SharedPreferences myPrefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);

			logon = true;
			VelveraHelper.id = myPrefs.getString("id", "");
			VelveraHelper.pw = myPrefs.getString("password", "");

			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);      	
			// deviceId falls back first to Settings.Secure.ANDROID_ID and then to the fixed text
			// testdevice, so it is never null after this block.
			deviceId = tm.getDeviceId();
			
			if (deviceId == null){
				deviceId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID); 
				if(deviceId == null){
					deviceId = "testdevice";
				}
			}
			String str = "id " + id + "    pw: " + pw + "    deviceid:   " + deviceId;
	        if(Build.VERSION.SDK_INT >= 8) {		  
	            if(logon && c2dm.length() > 0) {
	                XMLRPCClient client = new XMLRPCClient(URI.create(Constants.URL_XMLRPC_FULL()));
	                try {
	                	// The push token is sent Base64-encoded, along with the platform name and
	                	// the SDK level as text, e.g. "8".
	                	Object result = client.call("velvera.updatePushTocken","admin",id,pw,Base64Coder.encodeString(c2dm),deviceId,"android", "" + Build.VERSION.SDK_INT);
	            		Log.d("velvera", result.toString());
	                	return str + result.toString();
	                } catch (XMLRPCException e) {
	                    e.printStackTrace();
	                	str += e.getMessage();
	                } 
	            }
	        }
        	str += "regist d2dm failed";
        	return str;
	  }
	  
	  /**
	   * C2DM등록 요청 
	   */
	  public static void registerC2DM(Context ctx) {
	        // C2DM registration intents exist from API level 8 on, so below that level nothing is
	        // sent. The broadcast PendingIntent in the app extra identifies this app to the
	        // registration service, and sender carries Constants.C2dmID.
	        if(Build.VERSION.SDK_INT >= 8){		  
				Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
				registrationIntent.putExtra("app", PendingIntent.getBroadcast(ctx, 0, new Intent(), 0));
				registrationIntent.putExtra("sender", Constants.C2dmID);
				ctx.startService(registrationIntent);
	        }  
	  }
	  
	  /**
	   * C2DM 등록
	   */
	  public static void addC2DM(Context ctx) {

	        // Loads the same identity as setC2DMToMLRPC and then requests C2DM registration; the
	        // token reaches the server only through setC2DMToMLRPC.
	        if(Build.VERSION.SDK_INT >= 8) {		  
	            SharedPreferences myPrefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);

				logon = true;
				id = myPrefs.getString("id", "");
				pw = myPrefs.getString("password", "");
				
				TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);      	
				deviceId = tm.getDeviceId();
				
				if (deviceId == null){
					deviceId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID); 
					if(deviceId == null){
						deviceId = "testdevice";
					}
				}
	            Boolean reg = myPrefs.getBoolean("registered", false);
	            if(!reg){
	            	registerC2DM(ctx);    
	            }else{
	            	registerC2DM(ctx);    
	            }
	        
	        
	        }          
	  }
	  
	  public static void updatePush(Context ctx) {
	  }



	/**
	 * 비번 변경
	 */
	public static boolean setMemberPass(Context ctx, String id, String pwd, String newpwd) {
		// Returns the server's success value parsed with Boolean.valueOf, so only a
		// case-insensitive "true" gives true; "1" or "ok" give false. msg is only logged. An
		// XMLRPCException, or any other exception such as a null value in the map, ends in false.
		boolean returnVal = false;
		try {
            XMLRPCClient client = new XMLRPCClient(Constants.URL_XMLRPC_FULL());
            Map<String, Object> response;
			try {
				Log.v("@@@@@@@@@@", "1111111111111111111111");
				response = (Map<String, Object>) client.call("velvera.setMemberPass", "admin",id,pwd,newpwd);
				Log.v("@@@@@@@@@@", "222222222222222222222222");
				for(String key : response.keySet()) {
					Log.v("@@@@@@@", "" + key + " :  " + response.get(key).toString());
				    if("success".equals(key)) {
				        returnVal = Boolean.valueOf(response.get(key).toString());
				    }
				    if("msg".equals(key)) {
				        Log.v("@@@@@@@", "" + response.get(key).toString());
				    }
				}
				Log.v("@@@@@@@@@@", "3333333333333333");
					
				return returnVal;
			} catch (XMLRPCException e) {
				e.printStackTrace();
			}
			
				
			
        } catch (Exception e) {
			e.printStackTrace();
        }
		return returnVal;
	}

	/**
	 * 비번 찾기 
	 */
	public static boolean findPassword(Context ctx, String id, String phone) {
		// Same success handling as setMemberPass, but the call sends only id and phone, without
		// the leading admin argument of the other member calls.
		boolean returnVal = false;
		try {
            XMLRPCClient client = new XMLRPCClient(Constants.URL_XMLRPC_FULL());
            Map<String, Object> response;
			try {
				Log.v("@@@@@@@@@@", "1111111111111111111111");
				response = (Map<String, Object>) client.call("velvera.findMemberPass", id,phone);
				Log.v("@@@@@@@@@@", "222222222222222222222222");
				for(String key : response.keySet()) {
					Log.v("@@@@@@@", "" + key + " :  " + response.get(key).toString());
				    if("success".equals(key)) {
				        returnVal = Boolean.valueOf(response.get(key).toString());
				    }
				    if("msg".equals(key)) {
				        Log.v("@@@@@@@", "" + response.get(key).toString());
				    }
				}
					Log.v("@@@@@@@@@@", "3333333333333333");
				
				return returnVal;
			} catch (XMLRPCException e) {
				e.printStackTrace();
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
		return returnVal;
	}
	
	/**
	 * Online, the result comes from the success key. On refusal the server's msg is toasted, and
	 * on acceptance a digest of the pair is stored under strId + "_login". If the call throws
	 * XMLRPCException while NetStat reports a network, a matching stored digest accepts the login
	 * offline with a notice toast. Any accepted login, online or offline, then refreshes the
	 * selected server info.
	 */
	public static boolean loginByXMLRPC(Context ctx, String strId, String strPwd) {
        boolean returnVal = false;
        try {
            XMLRPCClient client = new XMLRPCClient(Constants.URL_XMLRPC_FULL());
            Map<String, Object> response;
			try {
				response = (Map<String, Object>) client.call("velvera.login","admin",strId,strPwd);
				for(String key : response.keySet()) {
				    if("success".equals(key)) {
				        returnVal = Boolean.valueOf(response.get(key).toString());
				    }
				}
				if(!returnVal) {
					String errorMessage = null;
					for(String key : response.keySet()) {
					    if("msg".equals(key)) {
					        errorMessage = response.get(key).toString();
					    }
					}
					if(errorMessage != null && errorMessage.length() > 0) {
						toast(ctx, errorMessage);
					}
				} else {
					// Written only after the server accepts the pair, so the offline check can
					// match only credentials that once worked online.
					ctx.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString(strId + "_login", loginDigest(strId, strPwd)).commit();
				}
			} catch (XMLRPCException e) {
				e.printStackTrace();
				// An exception thrown by loginDigest here is caught by the outer catch and leaves
				// returnVal false.
				if(NetStat.isNetAvailable(ctx) && loginDigest(strId, strPwd).equals(ctx.getSharedPreferences("pref", Context.MODE_PRIVATE).getString(strId + "_login", ""))) {
		            returnVal = true; 
					toast(ctx, ctx.getText(R.string.txt_msg_imsi_connect));
				}				
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(returnVal) {
            SharedPreferences myPrefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
            // The stored server code is passed as the country argument; before one is saved, the
            // device locale's country is used.
            String servercode = myPrefs.getString("selectedServercode", Locale.getDefault().getCountry());
            VelveraHelper.getServerInfoFromXMLRPC(ctx, servercode);
        }
        return returnVal;
	}
	
	/**
	 * What an offline login is checked against: a digest of the id and password that the server last accepted.
	 */
	static String loginDigest(String strId, String strPwd) throws Exception {
		// SHA-256 over the id, a newline and the password in UTF-8, Base64-encoded without line
		// breaks, so 32 bytes become a 44-character string. The newline keeps id ab with password
		// c distinct from id a with password bc.
		return android.util.Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest((strId + "\n" + strPwd).getBytes("UTF-8")), android.util.Base64.NO_WRAP);
	}

	/**
	 * Shows a toast on the main thread, as the login runs on a worker thread.
	 */
	static void toast(final Context ctx, final CharSequence text) {
		// post returns at once, so the caller does not wait for the toast to appear.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(ctx, text, Toast.LENGTH_LONG).show();
			}
		});
	}

	  /**
	   * 긴급공지 데이타 가져오기	
	   */
	public static ItemMessage getNoticeByXMLRPC(String strId, String strPwd) {
	    // Returns only the first notice in list when success is true and msgcnt is above zero, and
	    // null otherwise. A missing success or msgcnt value, or a non-numeric msgcnt, throws
	    // inside the call block; the outer catch handles it and the method returns null.
	    try {
	        				XMLRPCClient client = new XMLRPCClient(Constants.URL_XMLRPC_FULL());
	                          Map<String, Object> response;
								try {
									response = (Map<String, Object>) client.call("velvera.getNoticeMessage","admin",strId, strPwd);
									Boolean success = Boolean.valueOf(response.get("success").toString());
									if(success && Integer.parseInt(response.get("msgcnt").toString()) > 0) {
										Object[] notice = (Object[]) response.get("list");
										ItemMessage item = new ItemMessage();
										Map<String, Object> tmpRes = (Map<String, Object>) notice[0];
										for (Iterator<String> it = tmpRes.keySet().iterator(); it.hasNext();) {
											String key = it.next();
											String value = (String) tmpRes.get(key);
											if("message".equals(key)) {
												item.setMessage(value);
											} else if("datetime".equals(key)) {
												item.setDatetime(value);					
											} else if("like".equals(key)) {
												item.setLike(value);					
											}
										}
										return item;
									}
									
								} catch (XMLRPCException e) {
									e.printStackTrace();
								}
			            
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return null;
	}
	
	/**
	 * 수동 경비 설정 
	 */
	public static boolean runGuardByXMLRPC(String strId, String strPwd, String strCamId) {
        // The four security calls share this shape and differ only in the remote method name. Each
        // returns the parsed success flag, or false when the key is absent or the call throws
        // XMLRPCException; other exceptions are not caught here.
        XMLRPCClient client = new XMLRPCClient(URI.create(Constants.URL_XMLRPC_FULL()));
        boolean returnVal = false;
		try {
			Map<String, Object> response = (Map<String, Object>) client.call("velvera.setRunSecurity","admin",strId,strPwd,strCamId);
			for(String key : response.keySet()) {
			    if("success".equals(key)) {
			        returnVal = Boolean.valueOf(response.get(key).toString());
			    }
			}
			return returnVal ;
		} catch (XMLRPCException e) {
			e.printStackTrace();
		}
		return returnVal ;
	}
	
	/**
	 * 스케쥴러 설정 
	 */
	
	public static boolean runSGuardByXMLRPC(String strId, String strPwd, String strCamId) {
        XMLRPCClient client = new XMLRPCClient(URI.create(Constants.URL_XMLRPC_FULL()));
        boolean returnVal = false;
		try {
			// Calls setRunSecuritySch for the camera and follows the result rules of
			// runGuardByXMLRPC.
			Map<String, Object> response = (Map<String, Object>) client.call("velvera.setRunSecuritySch","admin",strId,strPwd,strCamId);
			for(String key : response.keySet()) {
			    if("success".equals(key)) {
			        returnVal = Boolean.valueOf(response.get(key).toString());
			    }
			}
			return returnVal;
		} catch (XMLRPCException e) {
			e.printStackTrace();
		}
		return returnVal;
	}
	
	/**
	 * 지연 경비 설정 
	 */
	public static boolean runRGuardByXMLRPC(String strId, String strPwd, String strCamId) {
		XMLRPCClient client = new XMLRPCClient(URI.create(Constants.URL_XMLRPC_FULL()));
        boolean returnVal = false;
		try {
			// Calls setRunSecurityDelay for the camera and follows the result rules of
			// runGuardByXMLRPC.
			Map<String, Object> response = (Map<String, Object>) client.call("velvera.setRunSecurityDelay","admin",strId,strPwd,strCamId);
			for(String key : response.keySet()) {
			    if("success".equals(key)) {
			        returnVal = Boolean.valueOf(response.get(key).toString());
			    }
			}
			return returnVal;
		} catch (XMLRPCException e) {
			e.printStackTrace();
		}
		return returnVal;
		
	}
	
	/**
	 * 경비 해제 설정 
	 */
	public static boolean stopGuardByXMLRPC(String strId, String strPwd, String strCamId) {
		XMLRPCClient client = new XMLRPCClient(URI.create(Constants.URL_XMLRPC_FULL()));
        boolean returnVal = false;
		try {
			// Calls setStopSecurity for the camera and follows the result rules of
			// runGuardByXMLRPC.
			Map<String, Object> response = (Map<String, Object>) client.call("velvera.setStopSecurity","admin",strId,strPwd,strCamId);
			for(String key : response.keySet()) {
			    if("success".equals(key)) {
			        returnVal = Boolean.valueOf(response.get(key).toString());
			    }
			}
			return returnVal;
		} catch (XMLRPCException e) {
			e.printStackTrace();
		} 
		return returnVal;

	}
	
	  
	/**
	 * path is joined to each file name by plain concatenation, so it needs its trailing separator:
	 * /data/msgs/ plus a.txt gives /data/msgs/a.txt. One message is produced per listed file, in
	 * the order getFileList returns them.
	 */
	public static ArrayList<ItemMessage> getMessageList(String path) {
		
		ArrayList<ItemMessage> msgList = new ArrayList<ItemMessage>();
		for(String filename : FileHelper.getFileList(path)) {
			msgList.add(FileHelper.parseMessageFile(path + filename));
		}				
		
		return msgList;
	}
	
	/**
	 * 카메라 설치 방향에 따른 컨트롤 계산 
	 */
	public static int getControlCommand(int command,int cam_param){
		  // Each mounting value swaps pairs of command codes, and every pair maps both ways, so
		  // applying the same mapping twice restores the command. Commands not listed for a
		  // mounting, and any cam_param other than 1, 2 or 3, come back unchanged. Example:
		  // cam_param 3 turns 90 into 93 and 93 into 90.
		  int returnVal = command;

		  if(cam_param == 1){        //天井設置
			// Swaps 0 and 2, 90 and 92, and 91 and 93; 4 and 6 pass through.
			switch(command)
		  	  {
				case 0:
					returnVal = 2;
					break;
				case 2:
					returnVal = 0;
					break;
				case 90:
					returnVal = 92;
					break;
				case 92:
					returnVal = 90;
					break;
				case 91:
					returnVal = 93;
					break;
				case 93:
					returnVal = 91;
					break;
			    }
		  }else if(cam_param == 3){  //壁掛置
			   // Swaps 0 and 2, 4 and 6, 90 and 93, and 91 and 92.
			   switch(command)
			  	  {
					case 0:
						returnVal = 2;
						break;
					case 2:
						returnVal = 0;
						break;
					case 4:
						returnVal = 6;
						break;
					case 6:
						returnVal = 4;
						break;
					case 90:
						returnVal = 93;
						break;
					case 92:
						returnVal = 91;
						break;
					case 91:
						returnVal = 92;
						break;
					case 93:
						returnVal = 90;
						break;
				    }
		  	}else if(cam_param == 2){  //床置
			      // Swaps 90 and 91, 92 and 93, and 4 and 6; 0 and 2 pass through.
			      switch(command){
			      case 90:
						returnVal = 91;
						break;
			      case 91:
						returnVal = 90;
						break;
			      case 92:
						returnVal = 93;
						break;
			      case 93:
						returnVal = 92;
						break;
				  case 4:
						returnVal = 6;
						break;
			      case 6:
						returnVal = 4;
						break;
			      }
		  	  }else{
			      returnVal = command;
		  	  }
		  
		  return returnVal;
	  }
	
	/**
	 * 현재 요일을 구한다 
	 */
	public static int getWeekDayIndex(){
		Calendar oCalendar = Calendar.getInstance();
		int dayInt = oCalendar.get(Calendar.DAY_OF_WEEK);
		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the result is 0 for
		// Sunday through 6 for Saturday.
		return dayInt - 1;
	}
	/**
	 * 현재시간을 구한다
	 */
	public static int get15minTime(){
		Calendar oCalendar = Calendar.getInstance();
		// Both formats read the same Calendar moment, so hour and minute cannot straddle a minute
		// change. The result is minutes since local midnight, 0 to 1439, with no rounding: 13:45
		// gives 13*60+45 = 825.
		int h = Integer.valueOf(new SimpleDateFormat("HH").format(oCalendar.getTime())); 		
		int m = Integer.valueOf(new SimpleDateFormat("mm").format(oCalendar.getTime())); 
		int time = ((h*60) + m) ;
		return time;
	}

	/**
	 * 카메라 리스트 구하기
	 */
    public static ArrayList<ItemCamera> getCameraList(){
    	// Returns the shared list object itself, so a change made by one caller is seen by all. It
    	// is null until getCamListfromXMLRPC or setCameraList stores a list.
    	return arItem;
    }
    
    public static void setCameraList(ArrayList<ItemCamera> cameraList) {
    	// Keeps the caller's reference rather than a copy, so later changes to that list show
    	// through getCameraList.
    	arItem = cameraList;
    }
    
}
