/*
 * Records connection diagnostics for the SDK. Static entry points forward to one instance created
 * when the class loads: P2P connect results and HTTP request details go to Mixpanel as events, and
 * text lines are appended to files in an external cache folder. init(Context) must run before any
 * tracking, because it creates the Mixpanel client, the log folder and the app id; until then
 * mixpanel is null and trackLog would throw NullPointerException. The ping_time field comes from
 * PingTool's static average.
 */
package com.zenvivio.Log;

import android.content.Context;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.zenvivio.liborbwebiot.ZenvivioP2PManager;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LogObject {

	/**
	 * Both version strings are joined with a space into the m2m_ver event field; init overwrites
	 * ZenvivioVersion with the P2P manager's version.
	 */
	public static String ZenvivioVersion = "";
	public static String M2MVersion = "";
	private static LogObject instance = new LogObject();
	private MixpanelAPI mixpanel = null;
	private String logDir = null;
	private String appId = null;
	
	private LogObject(){
		super();
	}
	
	public static void P2PConnectInfo(String uid,long Time, int errorCode, int p2pType, int p2pMode){
		if (instance != null) {
			instance.trackP2PConnect(uid, Time, errorCode, p2pType, p2pMode);
		}
	}
	
	public static void HttpConnectInfo(String api, String user_token, String user_id, String ctk, String msg){
		if (instance != null) {
			instance.trackHttpConnectInfo(api, user_token, user_id, ctk, msg);
		}
	}
	
	/**
	 * Goes through PutLog with type "log", so the line lands in the daily log file, not in a crash
	 * file.
	 */
	public static void L(String msg, Object... argument){
		if (instance != null) {
			instance.PutLog("log", msg, argument);
		}
	}
	
	/**
	 * Each byte is printed as two lowercase hex digits; Formatter adds 256 to a negative byte, so
	 * -85 becomes "ab". The result is 32 characters, or "" if MD5 is unavailable. getBytes uses
	 * the platform default charset.
	 */
	private String md5(String s) {
	    try {
	        // Create MD5 Hash
	        MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
	        digest.update(s.getBytes());
	        byte messageDigest[] = digest.digest();
	 
	        // Create Hex String
	        StringBuffer hexString = new StringBuffer();
	        for (int i=0; i<messageDigest.length; i++)
	            hexString.append(String.format("%02x", messageDigest[i]));
	        return hexString.toString();
	    }
	    catch (NoSuchAlgorithmException e) {
	        e.printStackTrace();
	    }
	    return "";
	}
	
	public static LogObject getInstance(){
		return instance;
	}
	
	
	public void init(Context context){
		mixpanel = MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN");
		createLogDir(context);
		appId = context.getApplicationContext().getPackageName();
		ZenvivioVersion = ZenvivioP2PManager.getVersion();
	}
	
	private void createLogDir(Context context){
		// If getExternalCacheDir() returns null, string concatenation yields "null/ZenvivioSDK/Log".
		logDir = context.getExternalCacheDir() + "/ZenvivioSDK/Log";
		File file = new File(logDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		
	}
	
	
	private void trackP2PConnect(String uid, long time, int errorCode, int p2pType, int p2pMode){ 
		JSONObject props = null;
		try {
			props = new JSONObject();
			props.put("app_id", appId);
			// Hashing uid together with appId gives the same device a different cid in each app;
			// before init, appId is null and "null" is appended.
			props.put("cid", md5(uid + appId));
			props.put("error_code", errorCode);
			props.put("p2pType", p2pType);
			props.put("p2pMode", p2pMode);
			props.put("connect_time", time);
			// Stays -1 until a PingTool run has timed at least one ping.
			props.put("ping_time", PingTool.mAvg);
			props.put("m2m_ver", ZenvivioVersion + " " + M2MVersion);
		} catch (JSONException e) {
		}

		// props is built before any put, so it is never null here; if a put throws, the event is
		// still sent with only the fields added before it.
		if (null != props) {
			trackLog("m2m_connect", props);
		}
	}
	
    public void trackLog(String event, JSONObject props) {
        // Flushing after each track sends the event at once instead of leaving it in Mixpanel's
        // queue.
        mixpanel.track(event, props);
        mixpanel.flush();
    }
    
    public void trackHttpConnectInfo(String api, String user_token, String user_id, String ctk, String msg) {
    	JSONObject props = null;
		try {
			props = new JSONObject();
			props.put("api", api);
			props.put("app_id", appId);
			// user_token and ctk are credentials, so they stay out of the analytics event.
			props.put("user_id", user_id);
			props.put("msg", msg);
		} catch (JSONException e) {
		}
		if(null != props){
			trackLog("sid_request", props);
		}
    }
    
    /**
     * A crash gets its own file, named to the second, while every other type appends to one file
     * per day; each line starts with "[HH:mm:ss] " and ends with CRLF.
     */
    public void PutLog(String type, String msg, Object... argument){
		String fileName = null;
		if(type.equalsIgnoreCase("crash")){
			fileName = logDir + "/crash_" + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(new Date()) + ".txt";
		}else{
			fileName = logDir + "/log_" + new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()) + ".txt";
		}
		
		FileOutputStream outStream = null;
		try {
			// msg is a format string, so a literal '%' in it with no matching argument makes
			// String.format throw; the catch below drops that line instead of the caller crashing.
			String temp = new SimpleDateFormat("[HH:mm:ss] ", Locale.getDefault()).format(new Date()) + String.format(msg, argument);
			outStream = new FileOutputStream(fileName, true);
			outStream.write(temp.getBytes());
			outStream.write("\r\n".getBytes());
			outStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
