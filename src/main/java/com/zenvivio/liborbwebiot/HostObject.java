/*
 * Keeps a device registered as a tunnel host and turns incoming client connections into local port
 * mappings that are announced by broadcast. A background loop asks the session server, through
 * SIDObject, for a node id, and registers the device first when the server reports it unknown; the
 * request listener stores the returned id in tunnelHost. Once tunnelHost is set, the loop keeps
 * starting a DNS-then-connect thread until hostReady becomes true. Tunnel callbacks then map the
 * remote video and audio ports for each connected server id, record those ids in serverIds, and
 * remove them again on disconnect. stopService ends the loop and deletes every mapping recorded so
 * far.
 */
package com.zenvivio.liborbwebiot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenvivio.Log.LogObject;
import com.zenvivio.liborbwebiot.request.SIDRequestListener;
import com.zenvivio.m2m.DNSLookupThread;
import com.zenvivio.m2m.TunnelAPIs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HostObject {
	private int videoLocalPort;
	private int audioLocalPort;
	private int videoRemotePort;
	private int audioRemotePort;
	private String tunnelHost = null;
	private String deviceId = null;
	public static boolean DEBUG = false;
	private TunnelAPIs tunnel;
	private boolean hostReady;
	/**
	 * Static, so it is shared by every instance, and successive nextPort calls from any instance
	 * start from different ports.
	 */
	private static int portCounter = 0;
	private int p2pType = -1;
	/**
	 * Holds the id part of each connected server's host string, which is the text before its last
	 * '_', so its port mappings can be deleted on disconnect or stop.
	 */
	private List<String> serverIds;
	private boolean stopped;
	/**
	 * Guards resolveDns so that only one lookup-and-connect thread runs at a time.
	 */
	private boolean dnsQuerying;
	/**
	 * True while a node-id or register request is in flight; the service loop sends no new request
	 * until the listener clears this flag on an error.
	 */
	private boolean registerPending;
	private SIDObject sidObject;
	/**
	 * Set by the listener on failure, so that the loop's next request attempt is delayed by 15 s.
	 */
	private boolean inErrorBackoff;
	private SIDRequestListener sidListener;
	private Thread serviceThread;
	private Runnable serviceTask;
	private final TunnelAPIs.ConnectCBListener connectListener;
	public Context context;
	private static String defaultRdzHost = "rdz.tunnel.example";
	/**
	 * Written by the DNS thread and by the static setters and read when connecting, so volatile
	 * makes each write visible across threads.
	 */
	private static volatile String rdzHost = "rdz.tunnel.example";

	public HostObject(Context context) {
		this.p2pType = -1;
		this.dnsQuerying = false;
		this.registerPending = false;
		this.sidObject = null;
		this.serverIds = new ArrayList<String>();
		this.videoLocalPort = 0;
		this.audioLocalPort = 0;
		this.tunnelHost = null;
		this.deviceId = null;
		this.hostReady = false;
		this.stopped = false;
		this.inErrorBackoff = false;
		// One listener serves both the register and the get-node-id requests and tells them apart
		// by the suffix of the request URL.
		this.sidListener = new SIDRequestListener() {
			@Override
			public void onRequestResponse(Object o, Object s, int code) {
				int status;
				String message;
				String url = (String)o;
				if (DEBUG) {
                    String.format("Response (%d) %s", code, s);
                }
				// A body that is not JSON falls back to status 0 with the raw body as the message,
				// which leads to the generic error path below when the HTTP code is 200.
				try {
					final JSONObject object = new JSONObject((String)s);
					status = object.getInt("status");
					message = object.getString("message");
					LogObject.L("Response : "+status);
				} catch (JSONException e) {
					e.printStackTrace();
					message = (String)s;
					status = 0;
				}
				// Any non-200 code is an error whatever the body says; clearing registerPending
				// lets the loop retry after its 15 s backoff.
				if (code != 200) {
					inErrorBackoff = true;
					final String errMsg = "status : " + status + ", msg : " + message;
					LogObject.L(errMsg);
					// Logs only the path after RDZ_POINT; for example,
					// ".../api/v1/sessions/node/getNodeSID" is logged as "/getNodeSID".
					LogObject.HttpConnectInfo(url.substring(url.indexOf(sidObject.RDZ_POINT)+sidObject.RDZ_POINT.length()), sidObject.node_token, sidObject.account, sidObject.hostToken, errMsg);
					broadcastErrorMsg("com.zenvivio.libm2m.common.BROADCAST_HOST_ERROR", code, errMsg);
					registerPending = false;
					return;
				}
				// The regex has to match the whole string, so the "(.*)" prefix turns this into an
				// ends-with test on the URL.
				if (url.matches("(.*)"+sidObject.REG_CMD)) {
					if (status == 1) {
						// A successful registration is followed by a fresh node-id request.
						sendGetNodeId();
						return;
					}
				} else if (url.matches("(.*)"+sidObject.GET_NODE_ID)) {
					if (status == 1) {
						// On success the message carries the node id, and setting tunnelHost is
						// what moves the service loop on to connecting.
						HostObject.this.tunnelHost = message;
						return;
					}
					// Only this exact server message leads to registration; any other failure
					// falls through to the generic error below.
					if (message.equals("Device ID does not exist")) {
						sendRegister();
						return;
					}
				}
				// Reached when either request returns a status other than 1.
				inErrorBackoff = true;
				registerPending = false;
				broadcastErrorMsg("com.zenvivio.libm2m.common.BROADCAST_HOST_ERROR", code, message);
			}
		};
		this.serviceThread = null;
		// Runs until stopped. Without a tunnelHost it keeps one node-id request outstanding and
		// waits up to 3 s (6 × 500 ms) per pass for the reply; with a tunnelHost it calls
		// resolveDns every 15 s until hostReady.
		this.serviceTask = new Runnable() {
			@Override
			public void run() {
				log("Start host service", new Object[0]);
				while (!stopped) {
					if (tunnelHost == null) {
						if (!registerPending) {
							registerPending = true;
							// The flag is cleared before sleeping, so the backoff delays only the
							// first attempt after an error.
							if (inErrorBackoff) {
								inErrorBackoff = false;
								try {
									Thread.sleep(15000L);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							sendGetNodeId();
						}
						for (int w = 0; w < 6; ++w) {
							try {
								Thread.sleep(500L);
							} catch (InterruptedException e2) {
								e2.printStackTrace();
							}
							if (tunnelHost != null) {
								break;
							}
						}
					}
					else {
						// resolveDns ignores calls while a lookup is running, so repeated ticks do
						// not stack up threads.
						if (!hostReady) {
							resolveDns();
						}
						try {
							Thread.sleep(15000L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				// Clearing the reference lets a later startService start a fresh thread.
				HostObject.this.serviceThread = null;
				log("Stop host service", new Object[0]);
			}
		};
		this.connectListener = new TunnelAPIs.ConnectCBListener() {
			@Override
			public void clientDisConnectionCB(String host, String callId, String errMsg, int errCode) {
				if (DEBUG) {
                    new StringBuilder().append("clientDisConnectionCB: ").append(callId);
                }
				setP2PType(-1);
			}
			
			@Override
			public void hostConnectionCB(final String server, final String host, final String errMsg, int type) {
				if (DEBUG) {
                    new StringBuilder().append("hostConnectionCB: nP2PType ").append(type);
                }
				// The P2P type is recorded before the ports are mapped for the new client.
				setP2PType(type);
				onClientIncoming(server, errMsg, type);
			}
			
			@Override
			public void notifyMsgCB(final String callId) {
				if (DEBUG) {
                    new StringBuilder().append("notifyMsgCB: ").append(callId);
                }
				// The argument carries a JSON payload with SID and Msg fields; a missing key or
				// any other exception is caught, and the notification is then ignored.
				try {
					final JSONObject jobject = new JSONObject(callId);
					jobject.getString("SID");
					final String message = jobject.getString("Msg");
					if (message.matches("(.*)disconnect to Host(.*)")) {
						// The third space-separated word is taken as the server id, the same form
						// that onClientIncoming adds to serverIds.
						final String idPart = message.split(" ")[2];
						HostObject.this.tunnel.delHostPortMapping(HostObject.this.tunnelHost, idPart, HostObject.this.videoRemotePort);
						HostObject.this.tunnel.delHostPortMapping(HostObject.this.tunnelHost, idPart, HostObject.this.audioRemotePort);
						for (int i = 0; i < HostObject.this.serverIds.size(); ++i) {
							if (HostObject.this.serverIds.get(i).equals(idPart)) {
								HostObject.this.serverIds.remove(i);
								break;
							}
						}
						Intent intent = new Intent("com.zenvivio.libm2m.common.BROADCAST_HOST_CONNECT_LOST");
                        Bundle extras = new Bundle();
                        // 35 is '#'. The call id is the text before the last '#', which matches
                        // the KEY_CALL_ID sent on connect; an id without '#' throws and is caught
                        // below.
                        extras.putString("KEY_CALL_ID", idPart.substring(0, idPart.lastIndexOf(35)));
                        intent.putExtras(extras);
                        HostObject.this.context.sendBroadcast(intent);
					}
					// Losing the tunnel server drops every mapping and marks the host not ready,
					// so the service loop reconnects on its next 15 s tick.
					if (message.matches("(.*)host disconnect to tat server(.*)")) {
						setP2PType(-1);
						for (final String callId2 : HostObject.this.serverIds) {
							HostObject.this.tunnel.delHostPortMapping(HostObject.this.tunnelHost, callId2, HostObject.this.videoRemotePort);
							HostObject.this.tunnel.delHostPortMapping(HostObject.this.tunnelHost, callId2, HostObject.this.audioRemotePort);
						}
						HostObject.this.serverIds.clear();
						HostObject.this.broadcastCode("com.zenvivio.libm2m.common.BROADCAST_HOST_DISCONNECT", -1);
						HostObject.this.hostReady = false;
					}
				}
				catch (Exception e) {
					if (DEBUG) {
                        new StringBuilder().append("notifyMsgCB Exception: ").append(e.toString());
                    }
				}
			}
		};
		this.context = context;
		this.tunnel = new TunnelAPIs();
		this.sidObject = new SIDObject(context);
	}

	private void setP2PType(int type) {
		this.p2pType = type;
	}
	
	/**
	 * The given ports are stored as the remote ports to map for each client, while local ports are
	 * picked per connection. If the loop is already running, no thread is started and the current
	 * ready or error state is broadcast again with code 0.
	 */
	public void startService(final String token, final String account, final int videoLocalPort, final int audioLocalPort) {
		this.sidObject.setUserInfo(token, account);
		this.videoRemotePort = videoLocalPort;
		this.audioRemotePort = audioLocalPort;
		if (this.serviceThread == null) {
			this.stopped = false;
			(this.serviceThread = new Thread(this.serviceTask)).start();
		}
		else {
			this.broadcastCode(this.hostReady ? "com.zenvivio.libm2m.common.BROADCAST_HOST_READY" : "com.zenvivio.libm2m.common.BROADCAST_HOST_ERROR", 0);
		}
	}
	
	/**
	 * Supplies the tunnel host id directly, so the loop skips the node-id request and goes
	 * straight to connecting.
	 */
	public void startService(final String tunnelHost) {
        this.tunnelHost = tunnelHost;
        if (this.serviceThread == null) {
            this.stopped = false;
            (this.serviceThread = new Thread(this.serviceTask)).start();
        }
        else {
            this.broadcastCode(this.hostReady ? "com.zenvivio.libm2m.common.BROADCAST_HOST_READY" : "com.zenvivio.libm2m.common.BROADCAST_HOST_ERROR", 0);
        }
    }
	
	public void stopService() {
		// This only flags the loop; the thread exits after its current sleep, which can last up to
		// 15 s.
		this.stopped = true;
		// Mappings are deleted before tunnelHost is nulled below, because each deletion needs it.
		for (final String callId : this.serverIds) {
			if (this.videoRemotePort > 0) {
				this.tunnel.delHostPortMapping(this.tunnelHost, callId, this.videoRemotePort);
			}
			if (this.audioRemotePort > 0) {
				this.tunnel.delHostPortMapping(this.tunnelHost, callId, this.audioRemotePort);
			}
		}
		this.serverIds.clear();
		if (this.tunnelHost != null && this.tunnel != null) {
			this.tunnel.stopConnHost(this.tunnelHost);
		}
		this.tunnelHost = null;
		this.hostReady = false;
		log("stopService", new Object[0]);
	}
	
	// Rotates through local ports starting at 10100
	private static int nextPort() {
        // Start ports run from 10100 to 40099 and then wrap; for example, counter 30001 gives
        // 10101. Math.abs keeps the result in that range if the counter overflows to a negative
        // value.
        int port = 10100 + Math.abs(HostObject.portCounter % 30000);
        ++HostObject.portCounter;
        return port;
    }
	
	private void onClientIncoming(final String host, final String s, final int nP2PType) {
        if (DEBUG) {
            new StringBuilder().append("host onClientInComing ").append(nP2PType).append(" : ").append(s).append(" : ").append(host);
        }
        // 95 is '_' and 35 is '#': a host string "A#B_C" gives idPart "A#B" and callId "A". If
        // either character is missing, substring throws.
        final String idPart = host.substring(0, host.lastIndexOf(95));
        final String callId = idPart.substring(0, idPart.lastIndexOf(35));
		if (DEBUG) {
			new StringBuilder().append("Call ID : ").append(callId);
		}
		if (DEBUG) {
			new StringBuilder().append("Server ID : ").append(idPart);
		}
        // A remote port of 0 or less skips the mapping and leaves the stored local port unchanged
        // for the broadcast; a failed mapping stores 0.
        if (this.videoRemotePort > 0) {
            this.videoLocalPort = this.mapPort(this.tunnelHost, idPart, this.videoRemotePort, nextPort());
        }
        if (this.audioRemotePort > 0) {
            this.audioLocalPort = this.mapPort(this.tunnelHost, idPart, this.audioRemotePort, nextPort());
        }
        final Bundle callInfo = new Bundle();
        callInfo.putInt("CALL_TYPE", 1);
        callInfo.putInt("VIDEO_PORT", this.videoLocalPort);
        callInfo.putInt("AUDIO_PORT", this.audioLocalPort);
        callInfo.putInt("KEY_CALL_TYPE", nP2PType);
        callInfo.putString("KEY_CALL_ID", callId);
        this.broadcastConnected(callInfo);
        // The id is recorded so that a later disconnect or stopService can delete its mappings.
        this.serverIds.add(idPart);
    }
	
	// Tries up to 100 consecutive local ports; returns the mapped one or 0
	private int mapPort(final String tunnelHost, final String callId, final int remotePort, final int startPort) {
        // Any non-zero return from addHostPortMapping counts as failure for that port; a start of
        // 10100 tries 10100 through 10199.
        for (int startPort2 = startPort; startPort2 < startPort + 100; ++startPort2) {
            final int error = this.tunnel.addHostPortMapping(tunnelHost, callId, startPort2, remotePort);
            if (error == 0) {
                if (DEBUG) {
                    new StringBuilder().append("Port mapping success ").append(startPort2).append(">").append(remotePort);
                }
                return startPort2;
            }
            if (DEBUG) {
                new StringBuilder().append("Port mapping error ").append(error).append("[").append(startPort2).append("]");
            }
        }
        return 0;
    }
	
	public String getDeviceID() {
		// Computed once and cached; SIDObject derives it from its persisted UUID.
		if (this.deviceId == null) {
			this.deviceId = this.sidObject.getDeviceID();
		}
		return this.deviceId;
	}
	
	private void log(final String format, final Object... args) {
		String.format(format, args);
		LogObject.L(format, args);
	}

	private void sendRegister() {
		LogObject.L("Request : register device.");
		this.sidObject.onRegister(this.sidListener);
	}
	
	private void sendGetNodeId() {
		LogObject.L("Request : get node id.");
		this.sidObject.getSessionID(this.sidListener);
	}
	
	private void resolveDns() {
		// The flag is reset only after connectHost returns, so a slow lookup blocks new attempts.
		if (this.dnsQuerying) {
			return;
		}
		this.dnsQuerying = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A lookup runs only while rdzHost still equals the default name. Once it is
				// replaced by the resolved IP, later calls connect directly, and a failed lookup
				// leaves the default name in place. The join waits at most 10 s.
				if (getDefaultRdzHost().equalsIgnoreCase(getRdzHost())) {
					log("qury dns...", new Object[0]);
					final DNSLookupThread dnsThread = new DNSLookupThread(getDefaultRdzHost());
					dnsThread.start();
					try {
						dnsThread.join(10000L);
					} catch (InterruptedException ex) {}
					final String rdzIP = dnsThread.getIP();
					if (rdzIP != null) {
						setRdzHost(rdzIP);
						log("qury dns done.", new Object[0]);
					} else {
						setRdzHost(getDefaultRdzHost());
						log("qury dns fail.", new Object[0]);
					}
				}
				connectHost();
				HostObject.this.dnsQuerying = false;
			}
		}).start();
	}
	
	private void connectHost() {
		if (this.hostReady) return;
		if (this.tunnelHost == null) return;
		if (DEBUG) {
			new StringBuilder().append("#####startConnHost ").append(this.tunnelHost).append("  ").append(10000).append(" ").append(rdzHost);
		}
		if (this.deviceId != null) {
			log("startConnHost %s", this.deviceId);
		}
		// Any earlier connection for this id is stopped before the callback listener is attached
		// and a new connection is started.
		this.tunnel.stopConnHost(this.tunnelHost);
		this.tunnel.mConnectCBListener2 = connectListener;
		// Zero means connected; any other value is broadcast as the error code, and hostReady
		// stays false so the loop tries again.
		int errCode = this.tunnel.startConnHost(10000, this.tunnelHost, rdzHost);
		if (errCode != 0) {
			this.hostReady = false;
			log("host error %s", errCode);
			this.broadcastCode("com.zenvivio.libm2m.common.BROADCAST_HOST_ERROR", errCode);
		}
		if (errCode == 0) {
			if (this.deviceId != null) {
				log("host success %s", this.deviceId);
			}
			this.hostReady = true;
			this.broadcastCode("com.zenvivio.libm2m.common.BROADCAST_HOST_READY", 0);
		}
	}
	
	public void broadcastCode(final String action, final int errCode) {
		Intent intent = new Intent(action);
		Bundle extras = new Bundle();
		extras.putInt("KEY_ERROR_CODE", errCode);
		intent.putExtras(extras);
		this.context.sendBroadcast(intent);
	}
	
	public void broadcastErrorMsg(final String action, final int errCode, final String errMsg) {
		Intent intent = new Intent(action);
		Bundle extras = new Bundle();
		extras.putString("KEY_ERROR_MSG", errMsg);
		extras.putInt("KEY_ERROR_CODE", errCode);
		intent.putExtras(extras);
		this.context.sendBroadcast(intent);
	}
	
	public void broadcastConnected(Bundle bundle) {
        Intent intent2 = new Intent("com.zenvivio.libm2m.common.BROADCAST_HOST_CONNECTED");
        intent2.putExtras(bundle);
        this.context.sendBroadcast(intent2);
    }

	public static String getRdzHost() {
		return rdzHost;
	}

	public static String getDefaultRdzHost() {
		return defaultRdzHost;
	}

	/**
	 * Changes both the default and the current host, so the next resolveDns looks up the new name;
	 * setRdzHost changes only the current value.
	 */
	public static void setRDZ(String rdzHost) {
		defaultRdzHost = rdzHost;
		HostObject.rdzHost = rdzHost;
	}

	public static void setRdzHost(String rdzHost) {
		HostObject.rdzHost = rdzHost;
	}
}
