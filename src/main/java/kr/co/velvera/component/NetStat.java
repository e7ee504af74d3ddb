/*
 * Reports whether the device has a usable network through the Android ConnectivityManager. Each
 * static check fetches the NetworkInfo for one network type and requires it to be both available
 * and connected. A check returns false when the manager is missing or any call throws.
 */
package kr.co.velvera.component;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetStat {   

	/**
	 * Wi-Fi is tried first, and mobile is checked only when Wi-Fi fails. A null NetworkInfo on a
	 * device without that network type throws inside the try, and the empty catch turns that into
	 * false.
	 */
	public static boolean isNetAvailable( Context context ) {     
		boolean bConnect = false;      
		ConnectivityManager m_NetConnectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);      

		if (m_NetConnectMgr != null){         
			
			try{            
				NetworkInfo info = m_NetConnectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				
				bConnect = info.isAvailable() && info.isConnected();                        
				if(!bConnect)
				{
					info = m_NetConnectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					bConnect = info.isAvailable() && info.isConnected();
				}
			}catch(Exception e){}      
		}     

		return bConnect;
	}  
	
	/**
	 * Checks Wi-Fi alone.
	 */
	public static boolean isWifiAvailable(Context context) {
		boolean bConnect = false;      
		ConnectivityManager m_NetConnectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);      

		if (m_NetConnectMgr != null){         
			try{            
				NetworkInfo info = m_NetConnectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			
				bConnect = info.isAvailable() && info.isConnected();
			}catch(Exception e){}    	
		}
		
		return bConnect;
	}
	
	/**
	 * Checks only the mobile network type.
	 */
	public static boolean is3GAvailable(Context context) {
		boolean bConnect = false;      
		ConnectivityManager m_NetConnectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);      

		if (m_NetConnectMgr != null){         
			try{            
				NetworkInfo info = m_NetConnectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			
				bConnect = info.isAvailable() && info.isConnected();
			}catch(Exception e){}    		
		}
		
		return bConnect;
	}
}
