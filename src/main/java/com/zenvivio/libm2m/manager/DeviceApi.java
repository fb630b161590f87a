/*
 * Contract for one device connection: the RTSP point, read directly or through ResultCallback,
 * local ports looked up by id, and hooks to release, react to network changes and reconnect.
 */
package com.zenvivio.libm2m.manager;

public interface DeviceApi {
	
	public interface ResultCallback {
		void onResult(boolean result, String msg);
	}
	
	public String getRTSPPoint();
	public void getRTSPPoint(ResultCallback callback);
	public String getSID();
	public int getLocalPort(int portId);
	public int getLocalPort(int type, int portID);
	public Object getCameraInfo();
	
	public void release();
	public void onNetworkChange(int type);
	
	public void RestartConnect();
}
