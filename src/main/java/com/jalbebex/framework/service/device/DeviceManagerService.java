/*
 * Acts as one shared front for device operations. Nearly every public method checks that its
 * request argument is non-null, throwing IllegalArgumentException at once if it is. It then hands
 * the request and both Volley callbacks to DeviceManager.getInstance(mContext), so results arrive
 * later through listener or errListener rather than as return values. configureDevice is the local
 * path: it parses an XML asset and writes the device, its attributes and its commands through
 * DeviceDatabaseHelper. getDeviceEvent adds one extra check before its request goes out:
 * validateTime makes sure the event's start-time window is ordered.
 */
package com.jalbebex.framework.service.device;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.text.TextUtils;

import com.android.volley.Response;
import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.framework.device.registration.LocalDevice;
import com.jalbebex.framework.device.registration.RegistrationCallBack;
import com.jalbebex.framework.networkinterface.device.DeviceManager;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.AllDeviceEvent;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.CreateFileSession;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.CreateSession;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.DeleteEvent;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.DeleteEventSummary;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.DeviceAttribute;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.DeviceEvent;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.DeviceEventSummary;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.DeviceID;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.DeviceModel;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.DeviceStatus;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.Register;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.RegistrationDevice;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.Schedule;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.SendCommand;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.StartAudioSession;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.StopAudioSession;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.UpdateDevice;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.UploadDeviceEvent;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.VerifyDevice;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.AvailableDetails;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.CreateSessionDetail;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.CreateTalkBackSessionDetails;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.DeleteEventDetails;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.DeleteEventSummaryDetails;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.DeviceAttributeDetails;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.DeviceCertificateResponse;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.DeviceDeleteStatus;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.DeviceDetail;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.DeviceEventDetail;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.DeviceEventSummaryResponse;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.DeviceExistDetails;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.DeviceFreeTrialDetails;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.DeviceModelDetails;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.DeviceReqStatusDetails;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.DeviceStatusDetails;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.DeviceTokenResponse;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.DeviceWakeupResponse;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.FileSessionDetails;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.GetDeviceAttributeDetails;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.MultipleDeviceDetails;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.RegisterDetails;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.RegistrationDeviceDetails;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.SecureKeyDetails;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.SendCommandDetails;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.StatusDetails;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.UploadDeviceEventStatus;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.VerifyDeviceDetail;
import com.jalbebex.framework.service.cloudclient.media.pojo.request.DownloadRequest;
import com.jalbebex.framework.service.cloudclient.media.pojo.request.MediaRequest;
import com.jalbebex.framework.service.cloudclient.media.pojo.response.DownloadResponse;
import com.jalbebex.framework.service.cloudclient.media.pojo.response.MediaResponse;
import com.jalbebex.framework.service.database.DeviceDatabaseHelper;
import com.jalbebex.framework.service.device.model.Attribute;
import com.jalbebex.framework.service.device.model.Command;
import com.jalbebex.framework.service.device.model.Device;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

public class DeviceManagerService {
	
	/**
	 * Holds the single process-wide instance. It is created lazily by getInstance and never
	 * cleared, so the Context captured at that moment stays for the life of the process.
	 */
	private static DeviceManagerService mDeviceManager = null;
	/**
	 * Built once in the constructor and shared by every configureDevice call; the network methods
	 * never touch it.
	 */
	private DeviceDatabaseHelper mDeviceDatabaseHelper = null;  
	/**
	 * Passed to DeviceManager.getInstance on every forwarded request. It comes from whichever
	 * caller reached getInstance first.
	 */
	private Context mContext = null;
	private RegistrationCallBack mRegistrationCallBack = null;
	
	/**
	 * Private, so the only way to get an instance is getInstance. The database helper is created
	 * here, eagerly, before any method can use it.
	 */
	private DeviceManagerService(Context context){
		mContext = context;
		mDeviceDatabaseHelper = new DeviceDatabaseHelper();
	}

	/**
	 * The method is static and synchronized, so two threads racing on the first call cannot build
	 * two instances. The context argument only matters on that first call; later calls return the
	 * existing instance and ignore the Context they pass.
	 */
	public synchronized static DeviceManagerService getInstance(Context context){
		if(mDeviceManager == null){
			mDeviceManager = new DeviceManagerService(context);
		}
		return mDeviceManager;
	}

	/**
	 * Returns false only when both bounds are present, both parse, and afterStartTime is strictly
	 * later than beforeStartTime. Every other case returns true: one or both bounds empty, equal
	 * times, or a string that fails to parse. For example, an afterStartTime one hour later than
	 * beforeStartTime gives false, and getDeviceEvent then rejects the request.
	 */
	private boolean validateTime(DeviceEvent deviceEvent){
		boolean valid = true;

		try{
			String afterStartTime =  deviceEvent.getAfterStartTime();
						
			String beforeStartTime =  deviceEvent.getBeforeStartTime();

			
			// If either bound is missing, the window is open-ended and there is nothing to order,
			// so the check is skipped and valid stays true. TextUtils.isEmpty treats null and ""
			// the same way.
			if( !TextUtils.isEmpty(afterStartTime) && !TextUtils.isEmpty(beforeStartTime)){
				
				// The quoted 'Z' is matched as a literal character, not read as a zone offset.
				// Both strings must therefore end in a literal Z and are read in the formatter's
				// default time zone. Both bounds go through the same formatter, so their relative
				// order is kept.
				final String DATE_FORMAT_ISO8601 = "yyyy-MM-dd'T'HH:mm:ss'Z'";

				// A fresh formatter is made on each call because SimpleDateFormat keeps mutable
				// state and cannot be shared safely across threads. It is lenient by default, so
				// out-of-range fields roll over instead of failing. parse(String) also reads from
				// the start of the string and may ignore trailing text.
				DateFormat format = new SimpleDateFormat(DATE_FORMAT_ISO8601);
				Date mAfterStartTime = format.parse(afterStartTime);
				Date mBeforeStartTime = format.parse(beforeStartTime);

				// Date.after is strict, so equal start bounds count as valid. Only a reversed
				// window is rejected.
				if(mAfterStartTime.after(mBeforeStartTime)){
					
					valid = false;
				}
			}
		}catch(ParseException e){
			
			// A bound that cannot be parsed is only logged. valid is still true at this point, so
			// a malformed time does not block the request; the string is forwarded as it stands.
			e.printStackTrace();
		}
		
		return valid;
	}
	
    /**
     * The null check runs before any network work, so a bad argument fails on the calling thread
     * instead of through errListener. The listeners themselves are not checked here and go to
     * DeviceManager as given.
     */
    public void checkDeviceStatus(DeviceID deviceID, Response.Listener<DeviceStatusDetails> listener, Response.ErrorListener errListener) {
		if (deviceID == null) {
			throw new IllegalArgumentException("Invalid deviceID parameter");
		}
		DeviceManager.getInstance(mContext).checkDeviceStatusRequest(deviceID, listener, errListener);
	}
	
	/**
	 * deviceConfigData is an asset file name, not XML content. It is opened through BaseContext
	 * rather than mContext. XmlPullParserException and IOException from opening or parsing reach
	 * the caller; nothing is written to the database if parsing fails, because every insert comes
	 * after parse returns.
	 */
	public void configureDevice(String deviceConfigData) throws XmlPullParserException, IOException{
		
		InputStream inputStream = null;
		try{
		  // The stream is assigned inside the try so the finally block can close it whether
		  // parsing succeeds or throws. If open itself fails, inputStream stays null and the close
		  // is skipped.
		  inputStream = BaseContext.getBaseContext().getAssets().open(deviceConfigData);
		  DeviceConfigurationXmlParser parser = new DeviceConfigurationXmlParser();
		  DeviceConfigurationXmlParser.DeviceConfiguration deviceConfiguration = parser.parse(inputStream);
		  // The connectivity value goes to the constructor while the other fields are set
		  // afterwards. The resulting Device row is inserted before any attribute or command row
		  // that refers to it.
		  Device device = new Device(deviceConfiguration.connectivity);
		  device.setName(deviceConfiguration.name);
		  device.setDeviceID(deviceConfiguration.deviceID);
		  device.setManufacturer(deviceConfiguration.manufacturer);
		  device.setDeviceModel(deviceConfiguration.model);
		  mDeviceDatabaseHelper.insertDeviceValues(device);
		  
		  // Each attribute is stamped with the configuration's deviceID before insert, so its row
		  // links to the device inserted above. An empty list writes nothing more.
		  for(Attribute attribute : deviceConfiguration.attributeList){
			  attribute.setDeviceId(deviceConfiguration.deviceID);
			  mDeviceDatabaseHelper.insertAttributeValues(attribute);
		  }
		  
		  // Commands are linked to the device the same way as attributes, by the configuration's
		  // deviceID. They are inserted after all the attributes.
		  for(Command command : deviceConfiguration.commandList){
			  command.setDeviceID(deviceConfiguration.deviceID);
			  mDeviceDatabaseHelper.insertCommandValues(command);
		  }
		}
		finally{
		  // Closing here runs even when an insert throws. An IOException from close would replace
		  // any exception already propagating from the try block.
		  if(inputStream != null){
			inputStream.close();
		  }
		}
  }
	
	public void createFileSession(CreateFileSession createFileSession, Response.Listener<FileSessionDetails> listener, Response.ErrorListener errListener) {
		if (createFileSession == null) {
			throw new IllegalArgumentException("Invalid createFileSession parameter");
		}
		DeviceManager.getInstance(mContext).createFileSessionRequest(createFileSession, listener, errListener);
	}
	
	/**
	 * createSession carries the whole media-session request. Only its reference is checked here;
	 * its fields go unchecked to createSessionRequest.
	 */
	public void createMediaSession(CreateSession createSession,	Response.Listener<CreateSessionDetail> listener, Response.ErrorListener errListener) {
		if (createSession == null) {
			throw new IllegalArgumentException("Invalid createSession parameter");
		}
		DeviceManager.getInstance(mContext).createSessionRequest(createSession, listener, errListener);
	}
	
	/**
	 * Takes only a DeviceID, unlike createMediaSession, and forwards it to
	 * createTalkbackSessionRequest.
	 */
	public void createTalkBackSession(DeviceID deviceID, Response.Listener<CreateTalkBackSessionDetails> listener,
			Response.ErrorListener errListener) {
		if (deviceID == null) {
			throw new IllegalArgumentException("Invalid deviceID parameter");
		}
		DeviceManager.getInstance(mContext).createTalkbackSessionRequest(deviceID, listener, errListener);
	}
	
	public void deleteDevice(DeviceID deviceID, Response.Listener<DeviceDeleteStatus> listener, Response.ErrorListener errListener) {
		if (deviceID == null) {
			throw new IllegalArgumentException("Invalid deviceID parameter");
		}
		DeviceManager.getInstance(mContext).deleteDeviceRequest(deviceID, listener, errListener);
	}
	
	public void deleteDeviceEvent(DeleteEvent deleteEvent, Response.Listener<DeleteEventDetails> listener, Response.ErrorListener errListener) {
		if (deleteEvent == null) {
			throw new IllegalArgumentException("Invalid deleteEvent parameter");
		}
		DeviceManager.getInstance(mContext).deleteDeviceEventRequest(deleteEvent, listener, errListener);
	}
	
	/**
	 * Follows the same null-check-then-forward rule as deleteDeviceEvent, but sends the summary
	 * request to its own DeviceManager call with its own response type.
	 */
	public void deleteDeviceEventSummary(DeleteEventSummary deleteEventSummary, Response.Listener<DeleteEventSummaryDetails> listener, Response.ErrorListener errListener) {
		if (deleteEventSummary == null) {
			throw new IllegalArgumentException("Invalid deleteEvent summary parameter");
		}
		DeviceManager.getInstance(mContext).deleteDeviceEventSummaryRequest(deleteEventSummary, listener, errListener);
	}

	/**
	 * Forwards to enableFreeTrialRequest. getDeviceFreeTrailDetail below reports through the same
	 * DeviceFreeTrialDetails type but sends to a different request method.
	 */
	public void enableFreeTrailOnDevice(DeviceID deviceID, Response.Listener<DeviceFreeTrialDetails> listener,
			Response.ErrorListener errListener) {
		if (deviceID == null) {
			throw new IllegalArgumentException("Invalid deviceID parameter");
		}
		DeviceManager.getInstance(mContext).enableFreeTrialRequest(deviceID, listener, errListener);
	}

	/**
	 * Unlike getDeviceEvent, this path applies no time-window check to allDeviceEvent; only null
	 * is rejected.
	 */
	public void getAllDeviceEvent(AllDeviceEvent allDeviceEvent, Response.Listener<DeviceEventDetail> listener,
			Response.ErrorListener errListener) {
		if (allDeviceEvent == null) {
			throw new IllegalArgumentException("Invalid allDeviceEvent parameter");
		}
		DeviceManager.getInstance(mContext).getAllDeviceEventRequest(allDeviceEvent, listener, errListener);
	}

	public boolean startDiscoveryProcess() {
		boolean discoveryStarted = false;
		return discoveryStarted;
	}

    public void initializeDeviceRegistration(long timeOut, RegistrationCallBack registrationCallBack) {
	}

	public boolean startRegistrationProcess(LocalDevice localDevice) {
		boolean registrationProcessStarted = false;
		return registrationProcessStarted;
	}

	public boolean startRegistrationProcess(LocalDevice localDevice, WifiConfiguration wifiConfiguration) {
		boolean registrationProcessStarted = false;
		return registrationProcessStarted;
	}

    /**
     * This and the other deviceId methods take the same DeviceID type as the rest of the class.
     * Only the exception message differs from the "Invalid deviceID parameter" wording used
     * elsewhere.
     */
    public void getDeviceAttribute(DeviceID deviceId, Response.Listener<GetDeviceAttributeDetails> listener,
                                   Response.ErrorListener errListener) {
        if (deviceId == null) {
            throw new IllegalArgumentException("deviceId should not be null");
        }
        DeviceManager.getInstance(mContext).getDeviceAttribute(deviceId, listener, errListener);
    }

    public void getDeviceAuthToken(DeviceID deviceID, Response.Listener<DeviceTokenResponse> listener,
			Response.ErrorListener errListener) {
		if (deviceID == null) {
			throw new IllegalArgumentException("Invalid deviceID parameter");
		}
		DeviceManager.getInstance(mContext).getDeviceAuthToken(deviceID, listener, errListener);
	}

    public void getDeviceCertificate(DeviceID deviceID, Response.Listener<DeviceCertificateResponse> listener,
                                     Response.ErrorListener errListener) {
		if (deviceID == null) {
			throw new IllegalArgumentException("Invalid deviceID parameter");
		}
		DeviceManager.getInstance(mContext).getDeviceCertificate(deviceID, listener, errListener);
	}
	
	public void getDeviceDetails(DeviceID deviceID, Response.Listener<DeviceDetail> listener,
			Response.ErrorListener errListener) {
		if (deviceID == null) {
			throw new IllegalArgumentException("Invalid deviceID parameter");
		}
		DeviceManager.getInstance(mContext).getDeviceDetailsRequest(deviceID, listener, errListener);
	}

	public void getDeviceEvent(DeviceEvent deviceEvent,
			Response.Listener<DeviceEventDetail> listener,
			Response.ErrorListener errListener) {
		// The || short-circuits, so validateTime is never called with a null event. Both failures
		// surface as the same IllegalArgumentException, and no request is sent.
		if(deviceEvent == null || !validateTime(deviceEvent)){
			throw new IllegalArgumentException("Invalid deviceevent parameter");
		}
		DeviceManager.getInstance(mContext).getDeviceEventRequest(deviceEvent, listener, errListener);
	}

	public void getDeviceEventSummary(DeviceEventSummary deviceEventSummary, Response.Listener<DeviceEventSummaryResponse> listener,
			Response.ErrorListener errListener) {
		if (deviceEventSummary == null) {
			throw new IllegalArgumentException("Invalid device event summary parameter");
		}
		DeviceManager.getInstance(mContext).getDeviceEventSummaryRequest(deviceEventSummary, listener, errListener);
	}
	
	public void getDeviceFreeTrailDetail(DeviceID deviceID, Response.Listener<DeviceFreeTrialDetails> listener,
			Response.ErrorListener errListener) {
		if (deviceID == null) {
			throw new IllegalArgumentException("Invalid deviceID parameter");
		}
		DeviceManager.getInstance(mContext).getFreeTrailDetailsRequest(deviceID, listener, errListener);
	}
	
	/**
	 * The list request takes a HubbleRequest rather than a DeviceID. It goes to deviceOwnRequest,
	 * and the whole result comes back as one MultipleDeviceDetails.
	 */
	public void getDeviceList(HubbleRequest hubbleRequest, Response.Listener<MultipleDeviceDetails> listener,
			Response.ErrorListener errListener) {
		if (hubbleRequest == null) {
			throw new IllegalArgumentException("Invalid hubbleRequest parameter");
		}
		DeviceManager.getInstance(mContext).deviceOwnRequest(hubbleRequest, listener, errListener);
	}
	
	public void getDeviceModelDetail(DeviceModel deviceModel, Response.Listener<DeviceModelDetails> listener,
			Response.ErrorListener errListener) {
		if (deviceModel == null) {
			throw new IllegalArgumentException("deviceModel should not be null");
		}
		DeviceManager.getInstance(mContext).getDeviceModelDetail(deviceModel, listener, errListener);
	}
	
	public void getDeviceRegistrationDetail(
			RegistrationDevice registrationDevice,
			Response.Listener<RegistrationDeviceDetails> listener,
			Response.ErrorListener errListener) {
		if (registrationDevice == null) {
			throw new IllegalArgumentException("Invalid registrationDevice parameter");
		}
		DeviceManager.getInstance(mContext).getDeviceRegistrationRequest(registrationDevice, listener, errListener);
	}

    public void getDeviceSchedule(DeviceID deviceId, Response.Listener<DeviceReqStatusDetails> listener,
                                  Response.ErrorListener errListener) {
        if (deviceId == null) {
            throw new IllegalArgumentException("Invalid deviceID parameter");
        }
        DeviceManager.getInstance(mContext).getDeviceSchedule(deviceId, listener, errListener);
    }

	public void getDeviceSecureKey(DeviceID deviceID, Response.Listener<SecureKeyDetails> listener,
			Response.ErrorListener errListener) {
		if (deviceID == null) {
			throw new IllegalArgumentException("Invalid deviceID parameter");
		}
		DeviceManager.getInstance(mContext).getSecureKeyRequest(deviceID, listener, errListener);
	}
	
	/**
	 * deviceToken is only checked for null; an empty string passes. The response reaches the
	 * listener as a raw String with no typed object around it.
	 */
	public void getDeviceSetting(String deviceToken, Response.Listener<String> listener, Response.ErrorListener errListener) {
		if (deviceToken == null) {
			throw new IllegalArgumentException("Invalid deviceToken parameter");
		}
		DeviceManager.getInstance(mContext).getDeviceSettings(deviceToken, listener, errListener);
	}
	
	/**
	 * A null deviceStatus throws, but a non-null one with a null auth token returns quietly. In
	 * that case no request is made and neither listener is ever called, so callers waiting on a
	 * callback get nothing.
	 */
	public void getDeviceStatus(DeviceStatus deviceStatus, Response.Listener<StatusDetails> listener,
			Response.ErrorListener errListener) {
		if (deviceStatus == null) {
			throw new IllegalArgumentException("Invalid deviceStatus parameter");
		}
		if (deviceStatus.getAuthToken() != null) {
			DeviceManager.getInstance(mContext).deviceStatus(deviceStatus, listener,errListener);
		}
	}

	public void getMediaList(MediaRequest mediaRequest, Response.Listener<MediaResponse> listener, Response.ErrorListener errListener) {
		if (mediaRequest == null) {
			throw new IllegalArgumentException("Invalid media request parameter");
		}
		DeviceManager.getInstance(mContext).getMediaList(mediaRequest, listener, errListener);
	}
	
	public void getMediaThumbnail(DownloadRequest downloadRequest, Response.Listener<DownloadResponse> listener,
			Response.ErrorListener errListener) {
		if (downloadRequest == null) {
			throw new IllegalArgumentException("Invalid media request parameter");
		}
		DeviceManager.getInstance(mContext).getMediaThumbnail(downloadRequest, listener, errListener);
	}

	/**
	 * Sends to checkDeviceExistRequest. isDeviceOnline below takes the same DeviceID but sends to
	 * checkDeviceAvailableRequest with a different response type.
	 */
	public void isDeviceExist(DeviceID deviceID,
			Response.Listener<DeviceExistDetails> listener,
			Response.ErrorListener errListener) {
		if(deviceID == null){
			throw new IllegalArgumentException("Invalid deviceID parameter");
		}
		DeviceManager.getInstance(mContext).checkDeviceExistRequest(deviceID, listener, errListener);
	}

	public void isDeviceOnline(DeviceID deviceID,
			Response.Listener<AvailableDetails> listener,
			Response.ErrorListener errListener) {
		if(deviceID == null){
			throw new IllegalArgumentException("Invalid deviceID parameter");
		}
		DeviceManager.getInstance(mContext).checkDeviceAvailableRequest(deviceID, listener, errListener);
	}
	
	/**
	 * The auth token is read from register and passed to registerRequest as its own argument next
	 * to the full object. Its value is not checked here.
	 */
	public void registerDevice(Register register, Response.Listener<RegisterDetails> listener,	Response.ErrorListener errListener) {
		if (register == null) {
			throw new IllegalArgumentException("Invalid register parameter");
		}
		DeviceManager.getInstance(mContext).registerRequest(register.getAuthToken(), register, listener, errListener);
	}
	
	/**
	 * sendCommandToDevice, startAudioSession and stopAudioSession all report through
	 * SendCommandDetails, so one listener type can serve all three.
	 */
	public void sendCommandToDevice(SendCommand sendCommand, Response.Listener<SendCommandDetails> listener, Response.ErrorListener errListener) {
		if (sendCommand == null) {
			throw new IllegalArgumentException("Invalid sendCommand parameter");
		}
		DeviceManager.getInstance(mContext).sendCommandRequest(sendCommand, listener, errListener);
	}

    /**
     * Sends the Schedule to DeviceManager for the same device whose schedule getDeviceSchedule
     * reads. Both report through DeviceReqStatusDetails.
     */
    public void setDeviceSchedule(Schedule schedule, Response.Listener<DeviceReqStatusDetails> listener,
                                  Response.ErrorListener errListener) {
        if (schedule == null) {
            throw new IllegalArgumentException("Invalid schedule parameter");
        }
        DeviceManager.getInstance(mContext).setDeviceSchedule(schedule, listener, errListener);
    }
	
	public void startAudioSession(StartAudioSession startAudioSession, Response.Listener<SendCommandDetails> listener, Response.ErrorListener errListener) {
		if (startAudioSession == null) {
			throw new IllegalArgumentException("Invalid startAudioSession parameter");
		}
		DeviceManager.getInstance(mContext).startAudioSessionRequest(startAudioSession, listener, errListener);
	}
	
	public void stopAudioSession(StopAudioSession stopAudioSession, Response.Listener<SendCommandDetails> listener, Response.ErrorListener errListener) {
		if (stopAudioSession == null) {
			throw new IllegalArgumentException("Invalid stopAudioSession parameter");
		}
		DeviceManager.getInstance(mContext).stopAudioSessionRequest(stopAudioSession, listener, errListener);
	}
	
	public void updateDeviceAttribute(DeviceAttribute deviceAttribute, Response.Listener<DeviceAttributeDetails> listener,
									  Response.ErrorListener errListener) {
		if (deviceAttribute == null) {
			throw new IllegalArgumentException("deviceAttribute should not be null");
		}
		DeviceManager.getInstance(mContext).updateDeviceAttribute(deviceAttribute, listener, errListener);
	}
	
	public void updateDeviceDetail(UpdateDevice updateDevice, Response.Listener<DeviceDetail> listener, Response.ErrorListener errListener) {
		if (updateDevice == null) {
			throw new IllegalArgumentException("Invalid updateDevice parameter");
		}
		DeviceManager.getInstance(mContext).updateDeviceRequest(updateDevice, listener, errListener);
	}
	
	/**
	 * Only deviceToken is checked. deviceSettings, null or empty, goes to updateDeviceSettings as
	 * it is, and the reply reaches the listener as a raw String.
	 */
	public void updateDeviceSetting(String deviceToken, HashMap<String, String> deviceSettings, Response.Listener<String> listener, Response.ErrorListener errListener) {
		if (deviceToken == null) {
			throw new IllegalArgumentException("Invalid deviceToken parameter");
		}
		DeviceManager.getInstance(mContext).updateDeviceSettings(deviceToken, deviceSettings, listener, errListener);
	}
	
	/**
	 * The token is checked before the event, so when both are null the message names deviceToken.
	 */
	public void uploadDeviceEvent(String deviceToken, UploadDeviceEvent uploadDeviceEvent, Response.Listener<UploadDeviceEventStatus> listener, Response.ErrorListener errListener) {
		if (deviceToken == null) {
			throw new IllegalArgumentException("Invalid deviceToken parameter");
		}
		if (uploadDeviceEvent == null) {
			throw new IllegalArgumentException("Invalid uploadDeviceEvent parameter");
		}
		DeviceManager.getInstance(mContext).uploadDeviceEvent(deviceToken, uploadDeviceEvent, listener, errListener);
	}
	
	public void verifyDevice(VerifyDevice verifyDevice, Response.Listener<VerifyDeviceDetail> listener, Response.ErrorListener errListener) {
		if (verifyDevice == null) {
			throw new IllegalArgumentException("Invalid verifyDevice parameter");
		}
		DeviceManager.getInstance(mContext).verifyDeviceRequest(verifyDevice, listener, errListener);
	}

    /**
     * Sends the DeviceID to wakeupDevice, and the result comes back through DeviceWakeupResponse.
     */
    public void wakeUpDevice(DeviceID deviceId, Response.Listener<DeviceWakeupResponse> listener,
                             Response.ErrorListener errListener) {
        if (deviceId == null) {
            throw new IllegalArgumentException("Invalid deviceID parameter");
        }
        DeviceManager.getInstance(mContext).wakeupDevice(deviceId, listener, errListener);
    }
}
