/*
 * Callback contract for device registration: it reports a found LocalDevice, an integer process
 * status and a status signal.
 */
package com.jalbebex.framework.device.registration;

public interface RegistrationCallBack {

	public void foundLocalDevice(LocalDevice localDeviceDetails);

	public void getRegistrationProcessStatus(int registrationStatus);

	public void registrationStatus();

}
