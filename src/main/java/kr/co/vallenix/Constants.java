/*
 * Holds app-wide constants: the RPC host with its default, help and demo page addresses, camera
 * CGI endpoint names, storage paths and preference defaults. URL_XMLRPC is a mutable static, so
 * URL_XMLRPC_FULL builds the endpoint each time it is called and falls back to the default host
 * when that field is null or empty.
 */
package kr.co.vallenix;

public class Constants 
{ 
	public static String URL_XMLRPC_DEFAULT = "rpc.vendor.example";
	/**
	 * Not final, so code elsewhere can reassign the host at runtime; URL_XMLRPC_FULL reads the
	 * current value on every call.
	 */
	public static String URL_XMLRPC = "rpc.vendor.example";
	public static String URL_FAQ_01 = "http://www.vendor.example/rg4_board/view.php?&bbs_code=faq&bd_num=168";
	public static String URL_FAQ_02 = "http://www.vendor.example/rg4_board/view.php?&bbs_code=faq&bd_num=167";
	public static String URL_FAQ_03 = "http://www.vendor.example/rg4_board/view.php?&bbs_code=faq&bd_num=166";
	public static String URL_FAQ_04 = "http://www.vendor.example/rg4_board/view.php?&bbs_code=faq&bd_num=169";
	public static String URL_DEMO_VIDEO = "http://www.vendor.example:7777/videostream.cgi?user=DEMO_USER&pwd=DEMO_PASSWORD&resolution=32";
	public static String URL_official = "http://blog.vendor.example/220110935327";
	public static String URL_settting = "http://blog.vendor.example/220105224570";

	public static String URL_XMLRPC_FULL(){
		if(URL_XMLRPC!= null && URL_XMLRPC.length()>0)return "http://"+URL_XMLRPC + "/iphone.php";
		else
		return "http://"+URL_XMLRPC_DEFAULT+"/iphone.php";
	}
	
	public static final String C2dmID = "push.sender@mail.example";;
	
	/**
	 * These CGI names hold only a file name with no host or leading slash, so a full request URL
	 * needs a scheme, host and path joined on before them.
	 */
	public static final String CGI_CHECK_USER="check_user.cgi";
	
	public static final String CGI_VIDEOSTREAM="videostream.cgi";
	public static final String CGI_SNAPSHOT="snapshot.cgi";
	public static final String ASF_VIDEOSTREAM="videostream.asf";
	
	public static final String CGI_DECODER_CONTROL="decoder_control.cgi";
	public static final String CGI_CAMERA_CONTROL="camera_control.cgi";
	public static final String CGI_GET_STATUS="get_status.cgi";
	public static final String CGI_REBOOT="reboot.cgi";
	public static final String CGI_GET_LOG="get_log.cgi";

	/**
	 * Absolute path ending in a slash, so the message folder below is built by plain concatenation
	 * with no separator added.
	 */
	public static final String DEFAULT_PATH_VELVERA = "/sdcard/velvera/";
	public static final String DEFAULT_PATH_VELVERA_MSG = DEFAULT_PATH_VELVERA + "msg/";
	
	
	// parameters access 
	public static final String CGI_GET_PARAMS="get_params.cgi";
	public static final String CGI_SET_ALIAS="set_alias.cgi";
	public static final String CGI_SET_DATETIME="set_datetime.cgi";
	public static final String CGI_GET_CAMERA_PARAMS="get_camera_params.cgi";
	public static final String CGI_GET_MISC="get_misc.cgi";
	public static final String CGI_SET_MISC="set_misc.cgi";
	public static final String CGI_SET_NETWORK="set_network.cgi";
	public static final String CGI_SET_WIFI="set_wifi.cgi";
	public static final String CGI_SET_PPPOE="set_pppoe.cgi";
	public static final String CGI_SET_UPNP="set_upnp.cgi";
	public static final String CGI_SET_MAIL="set_mail.cgi";
	public static final String CGI_TEST_MAIL="test_mail.cgi";
	public static final String CGI_SET_FTP="set_ftp.cgi";
	public static final String CGI_TEST_FTP="test_ftp.cgi";
	public static final String CGI_SET_USERS="set_users.cgi";
	public static final String CGI_SET_FORBIDDEN="set_forbidden.cgi";
	public static final String CGI_GET_FORBIDDEN="get_forbidden.cgi";
	public static final String CGI_SET_DDNS="set_ddns.cgi";
	public static final String CGI_SET_ALARM="set_alarm.cgi";
	public static final String CGI_BACKUP_PARAMS="backup_params.cgi";
	public static final String CGI_RESTORE_PARAMS="restore_params.cgi";
	public static final String CGI_UPGRADE_FIRMWARE="upgrade_firmware.cgi";
	public static final String CGI_UPGRADE_HTMLS="upgrade_htmls.cgi";
	public static final String CGI_RESTORE_FACTORY="restore_factory.cgi";
	public static final String CGI_SET_MAC="set_mac.cgi";
	public static final String CGI_WIFI_SCAN="wifi_scan.cgi";
	public static final String CGI_GET_WIFI_SCAN_RESULT="get_wifi_scan_result.cgi";

	/**
	 * Resolution defaults are kept as strings rather than ints, and all three sizes hold the same
	 * value.
	 */
	public static final String DEFAULT_PREF_SMALL_RESOLUTION = "32";
	public static final String DEFAULT_PREF_MIDDLE_RESOLUTION = "32";
	public static final String DEFAULT_PREF_BIG_RESOLUTION = "32";
	
	/**
	 * Unlike the resolution defaults, these two are ints while the 3G default is a format name
	 * string.
	 */
	public static final int DEFAULT_PREF_SNAPSHOT = 1;
	public static final String DEFAULT_PREF_3G = "mjpeg"; 
	public static final int DEFAULT_PREF_ALERTSOUND = 0;
}
