/*
 * Holds network addressing for a device: one local and one remote IP string plus four numbered
 * pairs of local and remote ports. Gson fills all of them from JSON, and they are exposed through
 * getters only.
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.response;

import com.google.gson.annotations.SerializedName;

public class DeviceLocationResponse {

	/**
	 * Ports are numbered 1 to 4, with matching local_port_N and remote_port_N keys. An absent key
	 * leaves that port at 0.
	 */
	@SerializedName("local_port_1")      
	private int mLocalPort1;
	@SerializedName("remote_port_1")    
	private int mRemotePort1;
	@SerializedName("local_port_2") 
	private int mLocalPort2;          
	@SerializedName("remote_port_2")
	private int mRemotePort2;          
	@SerializedName("local_port_3")   
	private int mLocalPort3;          
	@SerializedName("remote_port_3")  
	private int mRemotePort3;          
	@SerializedName("local_port_4")   
	private int mLocalPort4;          
	@SerializedName("remote_port_4")  
	private int mRemotePort4;          
	@SerializedName("local_ip")       
	private String mLocalIP;             
	@SerializedName("remote_ip")      
	private String mRemoteIP;          



	/**
	 * The explicit no-argument constructor lets Gson create instances through an ordinary
	 * constructor call.
	 */
	public DeviceLocationResponse() { }

	public String getLocalIP() {
		return mLocalIP;
	}

	public int getLocalPort1() {
		return mLocalPort1;
	}

	public int getLocalPort2() {
		return mLocalPort2;
	}

	public int getLocalPort3() {
		return mLocalPort3;
	}

	public int getLocalPort4() {
		return mLocalPort4;
	}

	public String getRemoteIP() {
		return mRemoteIP;
	}

	public int getRemotePort1() {
		return mRemotePort1;
	}

	public int getRemotePort2() {
		return mRemotePort2;
	}

	public int getRemotePort3() {
		return mRemotePort3;
	}

	public int getRemotePort4() {
		return mRemotePort4;
	}

}
