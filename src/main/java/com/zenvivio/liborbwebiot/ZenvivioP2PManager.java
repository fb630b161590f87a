/*
 * Keeps one shared instance that owns peer-to-peer tunnel managers keyed by server ID, host
 * managers, and the listeners waiting on connection attempts that are still running. Tunnel
 * managers live in two tables, one for type 9 and one for every other type. CreateP2PManagerFromID
 * either reuses a mapped manager, starts one connection, or adds the caller to the listeners of an
 * attempt already running. When the attempt completes, and after an optional CGI authentication
 * over the tunnel's local port, every queued listener is notified, failed managers are dropped,
 * and a follow-up type 7 tunnel may be opened. The CGI methods run request tasks on the thread
 * pool and turn their JSON replies into info objects for callbacks, while lookup and release
 * methods choose from or clear the tables.
 */
package com.zenvivio.liborbwebiot;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.CountDownTimer;

import com.zenvivio.Log.LogObject;
import com.zenvivio.Log.PingTool;
import com.zenvivio.m2m.P2PHostManager;
import com.zenvivio.m2m.P2PManager;
import com.zenvivio.m2m.TunnelAPIs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZenvivioP2PManager {
	/**
	 * Static, so setDebug on any instance switches it for all; it only gates the olog calls inside
	 * the CGI callbacks.
	 */
	public static boolean DEBUG;
	private final String TAG = "OrbwebP2PManager";
	/**
	 * Managers created with type 9 go here and every other type goes to mTunnelListNormal, both
	 * keyed by server ID, so one ID can hold one entry in each table at once.
	 */
	private HashMap<String, P2PManager> mTunnelListHigh = new HashMap<String, P2PManager>();
	private HashMap<String, P2PManager> mTunnelListNormal = new HashMap<String, P2PManager>();
	/**
	 * Keys are the server ID joined with the manager's current type, so "abc" with type 9 gives
	 * "abc9". A key being present means a connection attempt is running, and its list holds every
	 * listener to notify when that attempt completes.
	 */
	private HashMap<String, List<P2P_OnConnectionReadyListener>> mOnGoingP2PMamagerList = new HashMap<String, List<P2P_OnConnectionReadyListener>>();
	/**
	 * Filled only from CreateP2PHostFromID, once the host connection reports callback index 0.
	 */
	private HashMap<String, P2PHostManager> mP2PHostManagers = new HashMap<String, P2PHostManager>();
	/**
	 * Created and given a context on the first call of the main CreateP2PManagerFromID overload,
	 * then kept for the life of the process.
	 */
	private static LogObject logObject;
	
	/**
	 * Hands out the live map rather than a copy, and without locking, so changes made by callers
	 * act directly on this instance's state.
	 */
	public static HashMap getOnGoingP2PManagerList(ZenvivioP2PManager instance){
		return instance.mOnGoingP2PMamagerList;
	}
	
	public static HashMap getP2PHostManagers(ZenvivioP2PManager instance){
		return instance.mP2PHostManagers;
	}
	
	//Singleton
	public static ZenvivioP2PManager getInstance(){
		// PingTool is started only when the single instance is first created, not on later calls.
		if(instance == null){
			instance = new ZenvivioP2PManager();
			PingTool.StartPing();
		}
		return instance;
	}
	private static ZenvivioP2PManager instance;
	
	
	/**
	 * Sends command 1000 to the given local port and reads the device fields and a Capability
	 * array. The array is read by position: indices 0 to 5 hold PTZ, VIDEO_QUALITY,
	 * PICTURE_ADJUSTMENT and the three support flags, each flag set by comparing its value with
	 * "yes". An array shorter than six makes JSONArray.get throw JSONException, which reports
	 * false with the exception text and a partly filled info. A failed request reports false with
	 * an empty info and the raw result.
	 */
	public void CGI_GetDeviceInfo(int localport, final CGI_GetDeviceInfoListener listener){
		CgiRequestParams params = new CgiRequestParams();
		params.cmdId = 1000;
		params.port = localport;
		params.listener = new CgiRequestTask.ResultListener(){
			public void onReqComplete(boolean success, String result) {
				if(DEBUG)olog(TAG, "onReqComplete "+result);

				CGIDeviceInfo info = new CGIDeviceInfo();
				if(success){
					try{
						JSONObject json = new JSONObject(result);
						info.DeviceType = APIResponse.jsongetString("DeviceType", json);
						info.DeviceName = APIResponse.jsongetString("DeviceName", json);
						info.SerialNum = APIResponse.jsongetString("SerialNum", json);
						info.HardwareVersion = APIResponse.jsongetString("HardwareVersion", json);
						info.SoftwareVersion = APIResponse.jsongetString("SoftwareVersion", json);
						
						JSONArray capOBJ = APIResponse.jsongetJSONArray("Capability",json);
						APIResponse.jsoninsertJSONArray("PTZ", (JSONObject)capOBJ.get(0), info.PTZ);
						APIResponse.jsoninsertJSONArray("VIDEO_QUALITY", (JSONObject)capOBJ.get(1), info.VIDEO_QUALITY);
						APIResponse.jsoninsertJSONArray("PICTURE_ADJUSTMENT", (JSONObject)capOBJ.get(2), info.PICTURE_ADJUSTMENT);
						info.SUPPORT_NOTIFY = APIResponse.jsongetBoolByString("SUPPORT_NOTIFY", (JSONObject)capOBJ.get(3), "yes");
						info.SUPPORT_PUSHTOTALK = APIResponse.jsongetBoolByString("SUPPORT_PUSHTOTALK", (JSONObject)capOBJ.get(4), "yes");
						info.SUPPORT_FISHEYE = APIResponse.jsongetBoolByString("SUPPORT_FISHEYE", (JSONObject)capOBJ.get(5), "yes");
					}catch (JSONException e) {
						if(listener!=null)
							listener.onDeviceInfoReady(false, info, e.toString());
						return;
					}
				}
				if(listener!=null)
					listener.onDeviceInfoReady(success, info, result);
			}};
		CgiRequestTask task = new CgiRequestTask(params);
		// Runs on the shared thread pool, so several CGI requests can be in flight at once; this
		// command sends no string parameters.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
	}

	public interface CGI_GetDeviceInfoListener {
		public void onDeviceInfoReady(boolean success, CGIDeviceInfo info, String jsonResult);
	}
	
	/**
	 * Sends command 1004 with the username and password as task parameters. Each AliveUrl entry is
	 * stored as CHANNEL_ID to URL, so a repeated channel keeps the last URL. A missing or empty
	 * array leaves AliveUrls empty while still reporting success.
	 */
	public void CGI_GetRTSPInfo(int localport, final String username, final String password, final CGI_GetRtspInfoListener listener){
		CgiRequestParams params = new CgiRequestParams();
		params.cmdId = 1004;
		params.port = localport;
		params.listener = new CgiRequestTask.ResultListener(){
				public void onReqComplete(boolean success, String result) {
					CGIRtspInfo info = new CGIRtspInfo();
					if(DEBUG)olog(TAG, "CGI_GetRTSPInfo "+success+" "+result);
					if(success)
					{
						try {
							JSONObject json = new JSONObject(result);
							info.MAX_Channels = APIResponse.jsongetInt("MAX_Channels", json);
							info.STATUS = APIResponse.jsongetInt("STATUS", json);
							JSONArray urilist = APIResponse.jsongetJSONArray("AliveUrl", json) ;
							if(urilist!=null){
								if(urilist.length()>0){
									for(int i=0;i<urilist.length();i++){
										JSONObject owToken = (JSONObject)urilist.get(i);
										int channel = APIResponse.jsongetInt("CHANNEL_ID", owToken);
										String uri = APIResponse.jsongetString("URL", owToken);
										info.AliveUrls.put(channel, uri);
									}
								}
							}
						} catch (JSONException e) {
							if(listener!=null)
								listener.onRtspInfoReady(false, info, e.toString());
							return;
						}
					}
					if(listener!=null)
						listener.onRtspInfoReady(success, info, result);
				}};
				CgiRequestTask task = new CgiRequestTask(params);
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{username,password});
	}

	public interface CGI_GetRtspInfoListener {
		public void onRtspInfoReady(boolean success, CGIRtspInfo info, String jsonResult);
	}
	
	/**
	 * Sends command 1005 with the server ID and credentials. found is true only when STATUS is 0.
	 * authit starts at -3, so a failed request gives (false, -3), and a missing STATUS also gives
	 * -3 through the catch. Any other status is passed on, so STATUS 2 gives onAuthDone(false, 2).
	 */
	public void CGI_Auth(int localport, String serverID, String username, String password, final CGI_AuthListener listener){
		if(DEBUG)olog(TAG, "CGI_Auth "+localport+" "+ serverID+" "+ username);
		CgiRequestParams params = new CgiRequestParams();
		params.cmdId = 1005;
		params.port = localport;
		params.listener = new CgiRequestTask.ResultListener(){
			public void onReqComplete(boolean success, String result) {
				CGIRtspInfo rtspinfo = new CGIRtspInfo();
				if(DEBUG)olog(TAG, "CGI_Auth "+success + " "+result);
				boolean found = false;
				int authit = -3;
				if(success)
				{
					try {
						JSONObject json = new JSONObject(result);
						authit = json.getInt("STATUS");
						if(authit == 0){
							found = true;
						}
					} catch (JSONException e) {
						if(listener!=null)
							listener.onAuthDone(false, -3);
						return;
					}
				}
				if(listener!=null)
					listener.onAuthDone(found, authit);
			}};
		CgiRequestTask task = new CgiRequestTask(params);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{serverID,username,password});
	}

	public interface CGI_AuthListener {
		public void onAuthDone(boolean found, int authit);
	}
	
	/**
	 * Reuses the host manager already stored for sid, or builds one from the application context.
	 * A new manager is stored only when the host connect reports index 0, so one that fails to
	 * connect is not kept. Events are forwarded to listener without a null check, so listener must
	 * not be null.
	 */
	public synchronized void CreateP2PHostFromID(final Context context, final String sid, final String token, final P2PHost_OnEventListener listener){
		P2PHostManager hosttmp = mP2PHostManagers.get(sid);
		final P2PHostManager hostmgr = (hosttmp==null)?new P2PHostManager(context.getApplicationContext(), sid, token):hosttmp;
		hostmgr.StartConnectHost(new P2PHost_OnEventListener(){
			public void onConnect(int callbackindex){
				if(callbackindex ==0)
					getP2PHostManagers(ZenvivioP2PManager.this).put(sid, hostmgr);
				listener.onConnect(callbackindex);
			}
			public void onClientInComing(int type, String SysID, String svrID){
				listener.onClientInComing(type, SysID, svrID);
			}
			public void onMsg(String msg){
				listener.onMsg(msg);
			}});
	}
		
	public interface P2PHost_OnEventListener{	
		public void onConnect(int callbackindex);		
		public void onClientInComing(int type, String SysID, String svrID);
		public void onMsg(String msg);	
	}
		
	// No-op logging hook
	public static void olog(String tag, String msg){
	}
	
	public interface P2P_CommonListener {
		public void onDone(boolean done);
	}
	
	/**
	 * Stops each manager's connection, then releases it, and finally empties the table. Listener
	 * lists in mOnGoingP2PMamagerList are left as they are.
	 */
	private void freeP2PManager(HashMap<String, P2PManager> list){
		Iterator<Entry<String, P2PManager>> it = list.entrySet().iterator();		
		while(it.hasNext()){
			Map.Entry<String,P2PManager> entry = it.next();
			String key = entry.getKey();
			P2PManager mgr = entry.getValue();
			mgr.StopConnectHost(true);
			olog(TAG, "releaseAllP2PManager "+key);
			mgr.release();
		}
		list.clear();
	}
	
	public static String getVersion(){
		// Combines the M2M library version with a fixed suffix for this layer.
		return "Zenvivio connect : "+TunnelAPIs.getM2MVersion() + " - 2.0.18";
	}
	
	public void setDebug(boolean debug){	
		DEBUG = debug;
	}
	
	/**
	 * Adds one more port mapping over a manager that is already connected. The constructor starts
	 * a CountDownTimer, so it has to run on a thread with a Looper.
	 */
	public class AsyncMapPort extends AsyncTask<String, Integer, Boolean> {
		private P2PManager mp2p;
		private P2P_CommonListener mlistener;
		private int mnewport;
		private int mspecificPort;
		public AsyncMapPort(P2PManager p2p, int newport, int specifcPort, P2P_CommonListener listener){
			mp2p = p2p;
			mnewport = newport;
			mspecificPort = specifcPort;
			mlistener = listener;
			// Gives up on the mapping after five seconds
			CountDownTimer timer = new CountDownTimer(5000, 5000) {
				public void onTick(long millisUntilFinished) {}    
				public void onFinish() {
					// The timer acts only while the task is still RUNNING. Once onPostExecute has
					// run, the status is FINISHED, and after cancel(true) onPostExecute is
					// skipped, so the listener hears exactly one result either way.
					if(AsyncMapPort.this.getStatus() == Status.RUNNING){
						AsyncMapPort.this.cancel(true);
						if(mlistener!=null)
							mlistener.onDone(false);
					}}
			};
			timer.start();
		}
		@Override
		public Boolean doInBackground(String... p) {	
			int mappedPort = 0;
			// A specific port above 0 requests that exact port. The value 0 passed by MapPort lets
			// the manager choose, using the local port count.
			if(mspecificPort>0){
				mappedPort = mp2p.StartSpecificPortMapping(mp2p.clientP2PServerID, mnewport, mspecificPort);
			}else{
				mappedPort = mp2p.StartPortMapping(mp2p.clientP2PServerID, mnewport, P2PManager.getLocalPortCount());
			}

			// Only a positive mapped port counts as success; it is recorded as newport to
			// mappedPort in the manager's own mPortMapList.
			if(mappedPort>0)
			{	
				mp2p.mPortMapList.put(mnewport, mappedPort);
				return true;
			}
			return false;
		}
		@Override
		public void onPostExecute(Boolean ret) {
			super.onPostExecute(ret);
			if(mlistener!=null)
				mlistener.onDone(ret);
		}
		@Override
		public void onCancelled() {
			// Does nothing extra, because the timer has already reported false to the listener.
			super.onCancelled();
		}
	}

	/**
	 * Type 9 selects the high table and any other type the normal one; a null value removes the
	 * entry for strSID instead of storing it.
	 */
	private void putP2PManager(String strSID, int p2ptype, P2PManager value){
		if(p2ptype == 9){
			if(value!=null){
				mTunnelListHigh.put(strSID, value);
				olog(TAG, "put "+strSID+" "+p2ptype);
			}else{
				mTunnelListHigh.remove(strSID);
				olog(TAG, "remove "+strSID+" "+p2ptype);
			}
		}else{
			if(value!=null){
				mTunnelListNormal.put(strSID, value);
				olog(TAG, "put "+strSID+" "+p2ptype);
			}else{
				mTunnelListNormal.remove(strSID);
				olog(TAG, "remove "+strSID+" "+p2ptype);
			}
		}
	}	
	
	public interface P2P_OnConnectionReadyListener {
		public void onConnect(int callbackIndex, P2PManager retObj );
	}
	
	/**
	 * True only when there is an active network and it reports itself connected.
	 */
	public static boolean checkNetwork(Context c){
		ConnectivityManager connectivityManager = (ConnectivityManager)c.getSystemService(c.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null) {
			if(activeNetInfo.isConnected()){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Passes null credentials, so the connection skips the CGI authentication step.
	 */
	public synchronized void CreateP2PManagerFromID(final Context context
			, final String strSID
			, final int p2ptype
			, final String pKey
			, final List<Integer> pRules
			, final P2P_OnConnectionReadyListener listener
			, final P2P_OnConnectionReadyListener listener2
			, final P2PManager.P2P_OnConnectionLostListener mP2P_OnConnectionLostListener){
		CreateP2PManagerFromID(context
				, strSID
				, p2ptype
				, pKey
				, pRules
				, listener
				, listener2
				, mP2P_OnConnectionLostListener
				, null, null);
	}
	
	public synchronized void CreateP2PManagerFromID(final Context context
			, final String strSID
			, final int p2ptype
			, final String pKey
			, final List<Integer> pRules
			, final P2P_OnConnectionReadyListener listener
			, final P2P_OnConnectionReadyListener listener2
			, final P2PManager.P2P_OnConnectionLostListener mP2P_OnConnectionLostListener
			, final String usr
			, final String pwd
			){
		// Initialized here once, with the first context seen.
		if(logObject == null){
			logObject = LogObject.getInstance();
			logObject.init(context);
		}
		olog(TAG, "CreateP2PManagerFromID "+p2ptype);
		// A missing network and invalid arguments are both reported as onConnect(-1, null) without
		// creating anything.
		if(!checkNetwork(context)){
			if(listener!=null)
				listener.onConnect(-1, null);
			return;
		}
		if(strSID ==null || p2ptype<0 || pKey==null || pRules==null || pRules.isEmpty()){
			if(listener!=null)
				listener.onConnect(-1, null);
			return;
		}else{
			// The normal table is checked first, because type 7 reads it. If its entry is mapped,
			// it is returned even when type 9 was requested. For example, a type 9 request with a
			// mapped normal entry gets onConnect(0, that manager) at once. Otherwise a type 9
			// request switches to the high table, while other types keep the unmapped normal
			// entry.
			P2PManager manager = getP2PManager(strSID, 7);
			if(manager != null && manager.isPortMapped()){
			}else if(p2ptype == 9){
				manager = getP2PManager(strSID, 9);
			}
			// A new manager is stored before it connects, so lookups and later calls for the same
			// ID find it.
			if(manager == null){
				olog(TAG, "NEW_P2PManager"+p2ptype+" "+strSID);
				manager = new P2PManager(context.getApplicationContext(),strSID, p2ptype, pKey, pRules, mP2P_OnConnectionLostListener);
				putP2PManager(strSID, p2ptype, manager);
			}
			if(manager.isPortMapped()){
				olog(TAG, "CreateP2PManagerFromSID connected:"+manager.peerRealType+" "+strSID);
				// The caller's connection-lost listener replaces the one the manager already held.
				manager.mP2P_OnConnectionLostListener = mP2P_OnConnectionLostListener;
				if(listener!=null)
					listener.onConnect(0, manager);
			}else{
				// The key uses the manager's current type, not the requested p2ptype, so callers
				// that resolve to the same manager share one attempt.
				final String onGoingKey = strSID +String.valueOf(manager.getCurrentP2PType());
				olog(TAG, "OnGoingP2PMamagerList.get:"+onGoingKey);
				List<P2P_OnConnectionReadyListener> list = mOnGoingP2PMamagerList.get(onGoingKey);
				// The first caller starts the connection. The list is created even when listener
				// is null, so that later callers can still join it.
				if(list==null){
					olog(TAG, ">>>CreateP2PManagerFromSID StartConnectHost: "+strSID+" "+manager.getCurrentP2PType());
					list = new ArrayList<P2P_OnConnectionReadyListener>();
					if(listener!=null)
						list.add(listener);
					mOnGoingP2PMamagerList.put(onGoingKey, list);
					final P2PManager retObj = manager;
					manager.StartConnectHost(new P2PManager.ConnectResultListener() {
						@Override
						public void onConnectComplete(boolean result, HashMap<Integer, Integer> portMapList, int errorCode) {
							olog(TAG, "<<<CreateP2PManagerFromSID onConnectComplete: "+result);
							// Without credentials, each waiter gets 0 on success or errorCode on
							// failure, and then the key is dropped so the next call can start a
							// new attempt. On failure the manager is also removed, so a later call
							// builds a new one.
							if(usr ==null || pwd==null){
								List<P2P_OnConnectionReadyListener> list = mOnGoingP2PMamagerList.get(onGoingKey);
								if(list!=null){
									for(P2P_OnConnectionReadyListener l:list){
										l.onConnect(result ? 0 : errorCode, retObj); 
									}
									olog(TAG, "OnGoingP2PMamagerList.remove:"+onGoingKey);
									mOnGoingP2PMamagerList.remove(onGoingKey);
								}
								if(!result){
									removeP2PManagerByID(retObj.strSID, retObj.getCurrentP2PType());
								}
								olog(TAG, "current type:"+retObj.peerRealType);

								// After a successful type 9 connection whose peer type is not 1, a
								// type 7 tunnel is opened for listener2 if none exists. It goes
								// through the seven-argument overload, so that tunnel has no
								// second listener and no credentials.
								if(result && p2ptype == 9 && retObj.peerRealType != 1){
									if(getP2PManager(strSID, 7) == null){
										CreateP2PManagerFromID(context
												, strSID
												, 7
												, pKey
												, pRules
												, listener2
												, mP2P_OnConnectionLostListener);
									}
								}
							}else if(result){															
								// With credentials and a successful connection, authentication
								// runs through the local port mapped for 9001. Waiters then
								// receive the auth code instead of errorCode: 0 when found,
								// otherwise the STATUS or -3. On failure the manager is removed
								// before anyone is notified.
								CGI_Auth(retObj.getLocalPort(9001), retObj.clientP2PServerID, usr, pwd, new CGI_AuthListener(){
									public void onAuthDone(boolean result, int code){	
										olog(TAG, "onAuthDone:"+result+" "+code);
										if(!result){
											removeP2PManagerByID(retObj.strSID, retObj.getCurrentP2PType());
										}
										List<P2P_OnConnectionReadyListener> list = mOnGoingP2PMamagerList.get(onGoingKey);
										if(list!=null){
											for(P2P_OnConnectionReadyListener l:list){
												l.onConnect(code, retObj); 
											}
											olog(TAG, "OnGoingP2PMamagerList.remove:"+onGoingKey);
											mOnGoingP2PMamagerList.remove(onGoingKey);
										}
										if(result){						
											olog(TAG, "current type:"+retObj.peerRealType);
											if(p2ptype == 9 && retObj.peerRealType != 1){
												if(getP2PManager(strSID, 7) == null){
													// This follow-up passes the credentials on, so the
													// type 7 tunnel is authenticated too.
													CreateP2PManagerFromID(context
															, strSID
															, 7
															, pKey
															, pRules
															, listener2
															, mP2P_OnConnectionLostListener
															, usr, pwd);
												}
											}
										}
									}});
							}else{
								// With credentials but a failed connection, the manager is removed
								// first and then every waiter gets errorCode.
								removeP2PManagerByID(retObj.strSID, retObj.getCurrentP2PType());
								List<P2P_OnConnectionReadyListener> list = mOnGoingP2PMamagerList.get(onGoingKey);
								if(list!=null){
									for(P2P_OnConnectionReadyListener l:list){
										l.onConnect(result ? 0 : errorCode, retObj); 
									}
									olog(TAG, "OnGoingP2PMamagerList.remove:"+onGoingKey);
									mOnGoingP2PMamagerList.remove(onGoingKey);
								}
							}
						}				
					});
				}else{
					// An attempt is already running, so no second StartConnectHost is made; this
					// listener is notified by that attempt's callback.
					olog(TAG, "CreateP2PManagerFromSID connecting:"+strSID);
					if(listener!=null)
						list.add(listener);
					mOnGoingP2PMamagerList.put(onGoingKey, list);
				}
			}
		}
	}

	/**
	 * Has no second listener and no credentials; this is the overload used for the chained type 7
	 * tunnel.
	 */
	public synchronized void CreateP2PManagerFromID(final Context context
			, final String strSID
			, final int p2ptype
			, final String pKey
			, final List<Integer> pRules
			, final P2P_OnConnectionReadyListener listener
			, final P2PManager.P2P_OnConnectionLostListener mP2P_OnConnectionLostListener){
		CreateP2PManagerFromID(context
				, strSID
				, p2ptype
				, pKey
				, pRules
				, listener
				, null
				, mP2P_OnConnectionLostListener
				, null, null);
	}

	/**
	 * Passes credentials but no listener2, so any follow-up type 7 tunnel reports to no one.
	 */
	public synchronized void CreateP2PManagerFromID(final Context context
			, final String strSID
			, final int p2ptype
			, final String pKey
			, final List<Integer> pRules
			, final P2P_OnConnectionReadyListener listener
			, final P2PManager.P2P_OnConnectionLostListener mP2P_OnConnectionLostListener
			, final String usr
			, final String pwd
			){
		CreateP2PManagerFromID(context
				, strSID
				, p2ptype
				, pKey
				, pRules
				, listener
				, null
				, mP2P_OnConnectionLostListener
				, usr, pwd);
	}

	/**
	 * Returns the peerRealType of the tunnel that getP2PManagerFromID prefers, or -1 when no
	 * tunnel is mapped.
	 */
	public synchronized int GetClientTunnelConnType(String strSID){
		P2PManager retval = getP2PManagerFromID(strSID);
		if(retval !=null && retval.isPortMapped()){
			return retval.peerRealType;
		}else{
			return -1;
		}
	}

	/**
	 * Returns the peer IP of the preferred mapped tunnel, or null when none is mapped.
	 */
	public synchronized String GetClientTunnelPeerAddress(String strSID){
		P2PManager state_tunnel = getP2PManagerFromID(strSID);
		if(state_tunnel != null && state_tunnel.isPortMapped()){
			return state_tunnel.PeerIP;
		}
		return null;
	}

	public synchronized void MapPort(P2PManager p2p, int newport, P2P_CommonListener listener){
		olog(TAG, "MapPort  "+ newport);
		// Only a mapped tunnel can take extra ports; otherwise the listener gets false at once.
		if(p2p.isPortMapped()){
			AsyncMapPort mAsync = new AsyncMapPort(p2p, newport, 0, listener);
			mAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
		}else
		{
			if(listener!=null)
				listener.onDone(false);
		}
	}
	
	public synchronized void MapSpecificPort(P2PManager p2p, int newport, int mspecificPort, P2P_CommonListener listener){
		olog(TAG, "MapSpecificPort  "+ newport);
		// A specific port of 0 or less takes the general mapping path in AsyncMapPort.
		if(p2p.isPortMapped()){
			AsyncMapPort mAsync = new AsyncMapPort(p2p, newport, mspecificPort, listener);
			mAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
		}else
		{
			if(listener!=null)
				listener.onDone(false);
		}
	}

	/**
	 * Stops every host connection and then empties the map, so getP2PHostManager returns null
	 * afterwards.
	 */
	public synchronized void ReleaseAllP2PHostManager(){
		Iterator<Entry<String, P2PHostManager>> it = mP2PHostManagers.entrySet().iterator();		
		while(it.hasNext()){
			Map.Entry<String,P2PHostManager> entry = it.next();
			String key = entry.getKey();
			P2PHostManager mgr = entry.getValue();
			mgr.StopConnectHost();
			olog(TAG, "ReleaseAllP2PHostManager "+key);
		}
		mP2PHostManagers.clear();		
	}
	
	public synchronized void ReleaseAllP2PManager(){
		olog(TAG, "ReleaseAllP2PManager ");
		// Frees the normal table first and then the high table.
		freeP2PManager(mTunnelListNormal);
		freeP2PManager(mTunnelListHigh);
	}	

	/**
	 * An unknown sid is ignored.
	 */
	public synchronized void ReleaseP2PHostFromID(String sid){
		P2PHostManager mgr = mP2PHostManagers.get(sid);
		if(mgr !=null){
			mgr.StopConnectHost();
			mP2PHostManagers.remove(sid);
		}
	}
	
	/**
	 * Removes the entry and stops its connection, but unlike removeP2PManagerByID it does not call
	 * resetPort or release.
	 */
	public void freeP2PManager(String strSID, int p2ptype){
		olog(TAG, "freeP2PManager "+p2ptype+" "+strSID);
		P2PManager mgr = null;
		if(p2ptype == 9){
			mgr = mTunnelListHigh.get(strSID);
			if(mgr != null)
				mTunnelListHigh.remove(strSID);
		}else{
			mgr = mTunnelListNormal.get(strSID);
			if(mgr != null)
				mTunnelListNormal.remove(strSID);
		}
		if(mgr!=null)
			mgr.StopConnectHost(true);
	}

	/**
	 * Prefers a mapped normal entry and falls back to a mapped high entry. This differs from
	 * getP2PManagerFromID, which ranks a high entry with peer type 1 first.
	 */
	public P2PManager getOnLineP2PManager(String strSID) {
		P2PManager state_tunnel = getP2PManager(strSID, 7);
		if(state_tunnel == null || !state_tunnel.isPortMapped()){
			state_tunnel = getP2PManager(strSID, 9);
			if(state_tunnel == null || !state_tunnel.isPortMapped()){
				state_tunnel = null;	
				olog(TAG, "getOnLineP2PManager: " + "null");
			}
		}
		if(state_tunnel!=null){
			olog(TAG, "getOnLineP2PManager:"+strSID +" "+ state_tunnel.getCurrentP2PType());
		}
		return state_tunnel;
	}

	public P2PHostManager getP2PHostManager(String sid){
		olog(TAG, "getP2PHostManager "+sid);
		return mP2PHostManagers.get(sid);
	}
	
	public P2PManager getP2PManager(String strSID, int type){
		// Any type other than 9 reads the normal table, so 7 is not special here.
		P2PManager t =  (type == 9) ? mTunnelListHigh.get(strSID) : mTunnelListNormal.get(strSID);
		olog(TAG, "getP2PManager "+ strSID + " "+ type + " "+(t!=null));
		return  t;
	}

	/**
	 * Priority order: a mapped high entry with peerRealType 1, then a mapped normal entry, then a
	 * mapped high entry of any peer type. For example, a high entry with peer type 2 loses to a
	 * mapped normal entry.
	 */
	public synchronized P2PManager getP2PManagerFromID(String strSID){
		P2PManager state_tunnelhigh = mTunnelListHigh.get(strSID);
		P2PManager state_tunnellow = mTunnelListNormal.get(strSID);
		if(state_tunnelhigh != null && state_tunnelhigh.isPortMapped() && state_tunnelhigh.peerRealType == 1){
			olog(TAG, "GO : Lan");
			return state_tunnelhigh;
		}else if(state_tunnellow != null && state_tunnellow.isPortMapped()){
			olog(TAG, "GO : TCP/UDP");
			return state_tunnellow;
		}else if(state_tunnelhigh != null && state_tunnelhigh.isPortMapped()){
			olog(TAG, "GO : RELAY");
			return state_tunnelhigh;			
		}
		return null;		
	}
	
	/**
	 * Resets ports and releases the manager before deleting its table entry. It returns true even
	 * when nothing was stored under that ID and type.
	 */
	public synchronized boolean removeP2PManagerByID(String strSID, int type){
		P2PManager mgr = getP2PManager(strSID, type);
		if(mgr !=null){
			olog(TAG, "removeP2PManager "+strSID+" "+type);			
			mgr.resetPort();
			mgr.release();
			putP2PManager(strSID, type, null);
		}
		return true;
	}

}
