/*
 * Parcelable holder for a device found by discovery: its name, address, transport type code,
 * security type and MAC address. writeToParcel and the Parcel constructor move the same five
 * fields in the same order. Equality depends on the name alone.
 */
package com.jalbebex.framework.service.connectivity;

import android.os.Parcel;
import android.os.Parcelable;

public class RemoteDevice implements Parcelable {

	// bluetooth device
	public static final int DEVICE_BT = 0;
	/**
	 * Codes stored in type; setType and the constructor accept any int without checking it against
	 * these.
	 */
	public static final int DEVICE_BLE = 1;
	public static final int DEVICE_Wi_FI = 2;
	public static final int DEVICE_LAN = 3;

	private String name;
	private String address;
	private int type;
	private String securityType;

	/**
	 * Only setMacAddress and the Parcel constructor fill this; the three-argument constructor
	 * leaves it null.
	 */
	private String mMAC;

	public String getMacAddress() {
		return mMAC;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel data has no field names, so this order must match the reads in
		// RemoteDevice(Parcel) exactly; adding a field means changing both places.
		dest.writeString(name);
		dest.writeString(address);
		dest.writeInt(type);
		dest.writeString(securityType);
		dest.writeString(mMAC);
	}

	/**
	 * Android uses this static CREATOR to rebuild instances and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<RemoteDevice> CREATOR = new Parcelable.Creator<RemoteDevice>() {
		public RemoteDevice createFromParcel(Parcel in) {
			return new RemoteDevice(in);
		}

		public RemoteDevice[] newArray(int size) {
			return new RemoteDevice[size];
		}
	};

	public RemoteDevice(String name, String address, int type) {
		super();
		this.name = name;
		this.address = address;
		this.type = type;
	}

	/**
	 * Leaves every string null and type at 0, which equals DEVICE_BT.
	 */
	public RemoteDevice() {
		super();
	}

	public RemoteDevice(Parcel in) {
		name = in.readString();
		address = in.readString();
		type = in.readInt();
		securityType = in.readString();
		mMAC = in.readString();
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param address
	 *            the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Only names are compared, ignoring case: "Lamp" and "LAMP" are equal even with different
	 * addresses. A null name on either side gives false, so a device with no name is not equal
	 * even to itself.
	 */
	@Override
	public boolean equals(Object o) {

		if (!(o instanceof RemoteDevice))
			return false;

		RemoteDevice rdObj = (RemoteDevice) o;
		if (this.name != null && rdObj.name != null
				&& this.name.compareToIgnoreCase(rdObj.name) == 0)
			return true;

		return false;
	}

	@Override
	public String toString() {
		// Returns the bare name, which may be null.
		return name;
	}

	/**
	 * @return the securityType
	 */
	public String getSecurityType() {
		return securityType;
	}

	/**
	 * @param securityType
	 *            the securityType to set
	 */
	public void setSecurityType(String securityType) {
		this.securityType = securityType;
	}


	public void setMacAddress(String mMAC) {
	   this.mMAC = mMAC;
	}
}
