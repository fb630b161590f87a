/*
 * Wraps the tunnel library's LAN calls: it starts and stops a host listener under a SID and
 * queries the IPs of client SIDs. startHostErr doubles as state: 0 means listening and any other
 * value means not listening, so StartHostListen returns -1 without calling the library while a
 * listener runs.
 */
package com.zenvivio.liborbwebiot;

import com.zenvivio.m2m.TunnelAPIs;

import java.util.HashMap;

public class ZenvivioLANManager
{	
	    private static ZenvivioLANManager instance;
	    private final String TAG;
	    private final TunnelAPIs invoker;
	    private String mListeningSID;
	    private int startHostErr;

	    public ZenvivioLANManager() {
	        this.TAG = "ZenvivioLANManager";
	        this.invoker = new TunnelAPIs();
	        this.startHostErr = -1;
	    }

	    public HashMap<String, String> QueryClientIP(String... clientSids) {
	        final HashMap<String, String> results = new HashMap<String, String>();
	        // The result is read as ';'-separated "sid:ip" pairs, so "a:1;b:2" gives {a=1, b=2}.
	        // Entries that do not split into exactly two parts are skipped, and a null result
	        // gives an empty map.
	        final String resultstr = this.invoker.startClientLan(clientSids);
	        if (resultstr != null) {
	            try {
	                final String[] splitstr;
	                String[] split;
	                for (int length = (splitstr = resultstr.split(";")).length, i = 0; i < length; ++i) {
	                    final String result = splitstr[i];
	                    if (result != null && result.length() > 1 && (split = result.split(":")) != null && split.length == 2) {
	                        results.put(split[0], split[1]);
	                    }
	                }
	            }
	            catch (Exception e) {
	                new StringBuilder().append("QueryClientIP ").append(e.toString());
	            }
	        }
	        return results;
	    }
	    
	    public int StartHostListen(final String hostSID) {
	        if (this.isListening()) {
	            return -1;
	        }
	        this.mListeningSID = hostSID;
	        this.startHostErr = this.invoker.startHostLan(hostSID);
	        return this.startHostErr;
	    }
	    
	    public int StopHostListen() {
	        // When not listening, this returns the last start error, or -1, without calling
	        // stopLan.
	        if (this.startHostErr != 0) {
	            return this.startHostErr;
	        }
	        this.mListeningSID = null;
	        this.startHostErr = -1;
	        return this.invoker.stopLan();
	    }
	    
	    public boolean isListening() {
	        return this.startHostErr == 0;
	    }

}
