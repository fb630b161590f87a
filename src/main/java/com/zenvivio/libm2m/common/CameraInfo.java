/*
 * Holds one camera's connection details: identifiers, credentials, a port list, the RTSP endpoint
 * and push-audio parameters. Its setters chain by returning this. p2pType is -1 when offline, 0
 * for connect, or one of the bit values 1, 2, 4 and 8 for LAN, TCP, UDP and relay. isOnline and
 * isP2P read it, and clone makes a shallow copy.
 */
package com.zenvivio.libm2m.common;

import java.io.Serializable;

public class CameraInfo implements Serializable, Cloneable {

	private final String TAG = getClass().getSimpleName();
	
	/**
	 * isP2P compares with ==, so a combined value such as TCP|UDP (6) counts as online but not as
	 * P2P.
	 */
	public static final int P2P_TYPE_OFFLINE = -1;
	public static final int P2P_TYPE_CONNECT = 0;
	public static final int P2P_TYPE_LAN = 0x1;
	public static final int P2P_TYPE_TCP = 0x2;
	public static final int P2P_TYPE_UDP = 0x4;
	public static final int P2P_TYPE_RELAY = 0x8;

	public String name = null;
	public String sid = null;
	public String deviceID = null;
	public int p2pType = P2P_TYPE_OFFLINE;
	public int[] Ports = null;
	public String account = null;
	public String password = null;
	public int errorCode = 0;

	public String rtsp_user = null;
	public String rtsp_password = null;
	/**
	 * CMD_PORT stays -1 until setCMDPort is called.
	 */
	public int RTSP_PORT = 554;
	public int CMD_PORT = -1;
	public int audioCodec = 0;
	public int audioSampleRate = 8000;
	public int audioFormat = 0;
	public int audioChannel = 0;
	public String RTSP_POINT = null;
	
	public String userID = null;
	public String userToken = null;
	public String record_type = "mp4";

	public CameraInfo setName(String name) {
		this.name = name;
		return this;
	}
	
	public CameraInfo setSID(String sid_) {
		this.sid = sid_;
		
		return this;
	}
	
	public CameraInfo setDeviceID(String id) {
		deviceID = id;
		return this;
	}
	
	public CameraInfo setCMDPort(int port) {
		CMD_PORT = port;
		return this;
	}

	public CameraInfo setPort(int[] ports) {
		Ports = ports;
		return this;
	}

	/**
	 * Argument order is codec, format, sample rate, channels; the sample rate is 8000 unless it is
	 * set here.
	 */
	public CameraInfo setPushAudio(int audioCodec, int audioFortmat, int audioSamplingRate, int audioChannels)
	{
		this.audioCodec = audioCodec;
		audioFormat = audioFortmat;
		audioSampleRate = audioSamplingRate;
		audioChannel = audioChannels;
		
		return this;
	}
	
	public CameraInfo setIDPassword(String id, String password) {
		this.account = id;
		this.password = password;
		
		return this;
	}
	
	public CameraInfo setRecordType(String r_type) {
		record_type = r_type;
		return this;
	}
	
	public CameraInfo setRTSPUser(String user, String password) {
		rtsp_user = user;
		rtsp_password = password;

		return this;
	}
	
	public CameraInfo setRTSPPoint(String point) {
		RTSP_POINT = point;
		
		return this;
	}
	
	public CameraInfo setRTSPPort(int port) {
		RTSP_PORT = port;
		
		return this;
	}
	
	public boolean isP2P() {
		return p2pType == P2P_TYPE_TCP || p2pType == P2P_TYPE_UDP;
	}
	
	public boolean isOnline() {
		// Both -1 (offline) and 0 (connect) count as not online; any positive type counts.
		return p2pType > P2P_TYPE_CONNECT;
	}
	
	@Override
	public CameraInfo clone() throws CloneNotSupportedException {
		return (CameraInfo) super.clone();
	}

}
