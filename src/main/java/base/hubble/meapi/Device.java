/*
 * Static wrapper over device-related server calls. Each method builds one request object from its
 * arguments and returns that request's response, and the class keeps no state between calls. Most
 * methods first require a non-null, non-empty access token and return null without building any
 * request when it is missing. Only startTalkback, stopTalkback and sendLocalCommand skip that
 * guard. No method catches the declared URL, timeout or I/O exceptions, so callers must handle
 * both a thrown exception and a null result.
 */
package base.hubble.meapi;

import base.hubble.meapi.device.AddNewDeviceRequest;
import base.hubble.meapi.device.AddNewDeviceResponse;
import base.hubble.meapi.device.CamListRequest;
import base.hubble.meapi.device.CamListResponse;
import base.hubble.meapi.device.ChangeCamNameRequest;
import base.hubble.meapi.device.ChangeVersionFWRequest;
import base.hubble.meapi.device.CheckExistRequest;
import base.hubble.meapi.device.CheckExistResponse;
import base.hubble.meapi.device.CheckSensorOnlineRequest;
import base.hubble.meapi.device.CheckStatusRequest;
import base.hubble.meapi.device.CheckStatusResponse;
import base.hubble.meapi.device.CloseSessionRequest;
import base.hubble.meapi.device.CloseSessionResponse;
import base.hubble.meapi.device.CreateSessionKeyRequest;
import base.hubble.meapi.device.CreateSessionKeyRequest2;
import base.hubble.meapi.device.CreateSessionKeyRequest3;
import base.hubble.meapi.device.CreateSessionKeyResponse;
import base.hubble.meapi.device.CreateSessionKeyResponse2;
import base.hubble.meapi.device.CreateSessionKeyResponse3;
import base.hubble.meapi.device.CreateTalkbackSessionRequest;
import base.hubble.meapi.device.CreateTalkbackSessionResponse;
import base.hubble.meapi.device.DeleteEventRequest;
import base.hubble.meapi.device.DeleteRequest;
import base.hubble.meapi.device.DeviceStatusRequest;
import base.hubble.meapi.device.DeviceStatusResponse;
import base.hubble.meapi.device.GetCameraInfoRequest;
import base.hubble.meapi.device.GetCameraInfoResponse;
import base.hubble.meapi.device.GetRecordedVideosRequest;
import base.hubble.meapi.device.GetRecordedVideosResponse;
import base.hubble.meapi.device.GetTimelineEventsRequest;
import base.hubble.meapi.device.GetTimelineEventsResponse;
import base.hubble.meapi.device.IsAvailableRequest;
import base.hubble.meapi.device.IsAvailableResponse;
import base.hubble.meapi.device.JobStatusRequest;
import base.hubble.meapi.device.JobStatusResponse;
import base.hubble.meapi.device.SendCommandRequest;
import base.hubble.meapi.device.SendCommandResponse;
import base.hubble.meapi.device.Setting;
import base.hubble.meapi.device.SettingRequest;
import base.hubble.meapi.device.SettingResponse;
import base.hubble.meapi.device.StartTalkbackRequest;
import base.hubble.meapi.device.StartTalkbackResponse;
import base.hubble.meapi.device.StopTalkbackRequest;
import base.hubble.meapi.device.StopTalkbackResponse;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

/**
 * Has no fields and only static methods, so calls share nothing and can be made in any order.
 */
public class Device
{
	/**
	 * Uses the eight-argument form of the same request type that changeCameraName uses, sending
	 * registration id, MAC address, mode, firmware version and plan alongside the name. A null
	 * return here means only that the token was missing, not that the server refused the change.
	 */
	public static JsonResponse changeBasicInfo(String accessToken, String uuid, String name, String registrationId, String macAddress, String mode, String firmwareVersion, String planId) throws MalformedURLException, SocketTimeoutException, IOException
	{
		// The token check tests length, not content. Null or "" returns null before any request
		// object exists, while a token of only spaces has length above zero and goes through.
		if(accessToken != null && accessToken.length() > 0)
		{
			ChangeCamNameRequest req = new ChangeCamNameRequest(accessToken, uuid, name, registrationId, macAddress, mode, firmwareVersion, planId);
			return req.getResponse();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Same request class as changeBasicInfo, but through its three-argument constructor, so only
	 * the uuid and new name are sent.
	 */
	public static JsonResponse changeCameraName(String accessToken, String uuid, String name) throws MalformedURLException, SocketTimeoutException, IOException
	{
		if(accessToken != null && accessToken.length() > 0)
		{
			ChangeCamNameRequest req = new ChangeCamNameRequest(accessToken, uuid, name);
			return req.getResponse();
		}
		else
		{
			return null;
		}
	}

	/**
	 * The firmware version string goes to its own request type, not to the firmware field that
	 * changeBasicInfo sends.
	 */
	public static JsonResponse changeVersionFW(String accessToken, String uuid, String fw) throws MalformedURLException, SocketTimeoutException, IOException
	{
		if(accessToken != null && accessToken.length() > 0)
		{
			ChangeVersionFWRequest req = new ChangeVersionFWRequest(accessToken, uuid, fw);
			return req.getResponse();
		}
		else
		{
			return null;
		}
	}
	
	

	/**
	 * Identifies the device by registration id, not uuid, unlike most methods here.
	 */
	public static CheckExistResponse checkCameraExitsInAccount(String accessToken, String registration_id) throws SocketTimeoutException, MalformedURLException, IOException
	{
		if(accessToken != null && accessToken.length() > 0)
		{
			CheckExistRequest req = new CheckExistRequest(accessToken, registration_id);
			return req.getResponse();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Returns the same response type as checkStatus but builds a different request type, so the
	 * two are not interchangeable even though the caller sees the same result class.
	 */
	public static CheckStatusResponse checkSensorOnline(String accessToken, String uuid) throws SocketTimeoutException, MalformedURLException, IOException
	{
		if(accessToken != null && accessToken.length() > 0)
		{
			CheckSensorOnlineRequest req = new CheckSensorOnlineRequest(accessToken, uuid);
			return req.getResponse();
		}
		else
		{
			return null;
		}
	}
	
	public static CheckStatusResponse checkStatus(String accessToken, String uuid) throws SocketTimeoutException, MalformedURLException, IOException
	{
		if(accessToken != null && accessToken.length() > 0)
		{
			CheckStatusRequest req = new CheckStatusRequest(accessToken, uuid);
			return req.getResponse();
		}
		else
		{
			return null;
		}
	}

	/**
	 * The session key passed here is sent as given; nothing in this class checks it or ties it to
	 * a key obtained from the getSessionKey methods.
	 */
	public static CloseSessionResponse closeSession(String accessToken, String uuid, String sessionKey) throws SocketTimeoutException, MalformedURLException, IOException
	{
		if(accessToken != null && accessToken.length() > 0)
		{
			CloseSessionRequest req = new CloseSessionRequest(accessToken, uuid, sessionKey);
			return req.getResponse();
		}
		else
		{
			return null;
		}
	}

	public static CreateTalkbackSessionResponse createTalkbackSession(String accessToken, String uuid) throws SocketTimeoutException, MalformedURLException, IOException
	{
		if(accessToken != null && accessToken.length() > 0)
		{
			CreateTalkbackSessionRequest req = new CreateTalkbackSessionRequest(accessToken, uuid);
			return req.getResponse();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Returns the generic SimpleJsonResponse rather than a device-specific response, as
	 * deleteEvents does.
	 */
	public static SimpleJsonResponse delete(String accessToken, String uuid) throws MalformedURLException, SocketTimeoutException, IOException
	{
		if(accessToken != null && accessToken.length() > 0)
		{
			DeleteRequest req = new DeleteRequest(accessToken, uuid);
			return req.getResponse();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Event ids travel as one string, eids, and are not split or checked here, so the caller sets
	 * their format.
	 */
	public static SimpleJsonResponse deleteEvents(String accessToken, String uuid, String eids) throws MalformedURLException, SocketTimeoutException, IOException
	{
		if(accessToken != null && accessToken.length() > 0)
		{
			DeleteEventRequest req = new DeleteEventRequest(accessToken, uuid, eids);
			return req.getResponse();
		}
		else
		{
			return null;
		}
	}

	public static GetCameraInfoResponse getCameraInfo(String accessToken, String uuid) throws SocketTimeoutException, MalformedURLException, IOException
	{
		if(accessToken != null && accessToken.length() > 0)
		{
			GetCameraInfoRequest req = new GetCameraInfoRequest(accessToken, uuid);
			return req.getResponse();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Identified by uuid like getCameraInfo, but uses the DeviceStatusRequest type and returns its
	 * response.
	 */
	public static DeviceStatusResponse getDeviceStatus(String accessToken, String uuid) throws SocketTimeoutException, MalformedURLException, IOException
	{
		if(accessToken != null && accessToken.length() > 0)
		{
			DeviceStatusRequest req = new DeviceStatusRequest(accessToken, uuid);
			return req.getResponse();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Takes a job id in place of a device uuid.
	 */
	public static JobStatusResponse getJobStatus(String accessToken, String jobId) throws MalformedURLException, SocketTimeoutException, IOException
	{
		if(accessToken != null && accessToken.length() > 0)
		{
			JobStatusRequest req = new JobStatusRequest(accessToken, jobId);
			return req.getResponse();
		}
		else
		{
			return null;
		}
	}

	/**
	 * The own, public and shared camera lists share one request class and one response type and
	 * differ only in the CamListType constant: OWN here, PUBLIC and SHARED below.
	 */
	public static CamListResponse getOwnCamList(String accessToken) throws MalformedURLException, SocketTimeoutException, IOException
	{
		if(accessToken != null && accessToken.length() > 0)
		{
			CamListRequest req = new CamListRequest(accessToken, CamListRequest.CamListType.OWN);
			return req.getResponse();
		}
		else
		{
			return null;
		}
	}

	public static CamListResponse getPublicCamList(String accessToken) throws MalformedURLException, SocketTimeoutException, IOException
	{
		if(accessToken != null && accessToken.length() > 0)
		{
			CamListRequest req = new CamListRequest(accessToken, CamListRequest.CamListType.PUBLIC);
			return req.getResponse();
		}
		else
		{
			return null;
		}
	}

	public static GetRecordedVideosResponse getRecordedVideos(String accessToken, String uuid, String eventId) throws SocketTimeoutException, MalformedURLException, IOException
	{
		if(accessToken != null && accessToken.length() > 0)
		{
			GetRecordedVideosRequest req = new GetRecordedVideosRequest(accessToken, uuid, eventId);
			return req.getResponse();
		}
		else
		{
			return null;
		}
	}

	/**
	 * One of three session-key variants, each with its own request and response types. This one
	 * and getSessionKey2 take uuid and userId, while getSessionKey3 takes an IoT URL and an
	 * external flag.
	 */
	public static CreateSessionKeyResponse getSessionKey(String accessToken, String uuid, String userId) throws MalformedURLException, SocketTimeoutException, IOException
	{
		if(accessToken != null && accessToken.length() > 0)
		{
			CreateSessionKeyRequest req = new CreateSessionKeyRequest(accessToken, uuid, userId);
			return req.getResponse();
		}
		else
		{
			return null;
		}
	}

	
	public static CreateSessionKeyResponse2 getSessionKey2(String accessToken, String uuid, String userId) throws MalformedURLException, SocketTimeoutException, IOException
	{
		if(accessToken != null && accessToken.length() > 0)
		{
			CreateSessionKeyRequest2 req = new CreateSessionKeyRequest2(accessToken, uuid, userId);
			return req.getResponse();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Unlike the uuid-based variants, the target is given as iotUrl, and isExternal is passed
	 * straight to the request constructor.
	 */
	public static CreateSessionKeyResponse3 getSessionKey3(String accessToken, String iotUrl, String userId, boolean isExternal) throws MalformedURLException, SocketTimeoutException, IOException
	{
		if(accessToken != null && accessToken.length() > 0)
		{
			CreateSessionKeyRequest3 req = new CreateSessionKeyRequest3(accessToken, iotUrl, userId, isExternal);
			return req.getResponse();
		}
		else
		{
			return null;
		}
	}

	public static CamListResponse getSharedCamList(String accessToken) throws MalformedURLException, SocketTimeoutException, IOException
	{
		if(accessToken != null && accessToken.length() > 0)
		{
			CamListRequest req = new CamListRequest(accessToken, CamListRequest.CamListType.SHARED);
			return req.getResponse();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Two-argument overload: only token and uuid reach the request, so no time range, filter or
	 * sensitivity values are sent.
	 */
	public static GetTimelineEventsResponse getTimelineEvents(String accessToken, String uuid) throws SocketTimeoutException, MalformedURLException, IOException
	{
		if(accessToken != null && accessToken.length() > 0)
		{
			GetTimelineEventsRequest req = new GetTimelineEventsRequest(accessToken, uuid);
			return req.getResponse();
		}
		else
		{
			return null;
		}
	}

	public static IsAvailableResponse isAvailable(String accessToken, String uuid) throws SocketTimeoutException, MalformedURLException, IOException
	{
		if(accessToken != null && accessToken.length() > 0)
		{
			IsAvailableRequest req = new IsAvailableRequest(accessToken, uuid);
			return req.getResponse();
		}
		else
		{
			return null;
		}
	}
	
    /**
     * Reads the device response from the command response, stopping at whichever of the two levels
     * is null. The value read is neither stored nor returned, so the response reaches the caller
     * unchanged and a null response is tolerated.
     */
    private static void logResponse(SendCommandResponse response) {
                if(response != null ) {
                        SendCommandResponse.SendCommandResponseData myResponseData = response.getSendCommandResponseData();
                        if (myResponseData != null) {
                                myResponseData.getDevice_response();
                        }
                }
    }

    /**
     * First of three registerDevice-style overloads built on AddNewDeviceRequest: six arguments
     * here, seven in registerSensorDevice (adding planId), and eight in the later registerDevice
     * (adding plan_id and device_status).
     */
    public static AddNewDeviceResponse registerDevice(String accesstoken, String name, String registration_id, String mac_address, String mode, String firmware_version) throws SocketTimeoutException, MalformedURLException, IOException
	{
		if(accesstoken != null && accesstoken.length() > 0)
		{
			AddNewDeviceRequest req = new AddNewDeviceRequest(accesstoken, name, registration_id, mac_address, mode, firmware_version);
			return req.getResponse();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Shares the request class with registerDevice, and the plan id is its only extra argument.
	 */
	public static AddNewDeviceResponse registerSensorDevice(String accesstoken, String name, String registration_id, String mac_address, String mode, String firmware_version, String planId) throws SocketTimeoutException, MalformedURLException, IOException
	{
		if(accesstoken != null && accesstoken.length() > 0)
		{
			AddNewDeviceRequest req = new AddNewDeviceRequest(accesstoken, name, registration_id, mac_address, mode, firmware_version, planId);
			return req.getResponse();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Passes the response through logResponse before returning it, which is safe even when
	 * getResponse yields null, because logResponse checks for null.
	 */
	public static SendCommandResponse sendCommand(String accessToken, String uuid, String action) throws MalformedURLException, SocketTimeoutException, IOException
	{
		if(accessToken != null && accessToken.length() > 0)
		{
			SendCommandRequest req = new SendCommandRequest(accessToken, uuid, action);
			SendCommandResponse response = req.getResponse();
                        
                        logResponse(response);
                        
			return response;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Works by IP address with no access token and no token guard. It takes the raw HttpResponse
	 * and wraps it together with the action in a new SendCommandResponse. Unlike sendCommand, it
	 * does not pass the result to logResponse.
	 */
	public static SendCommandResponse sendLocalCommand(String ip, String action) throws MalformedURLException, SocketTimeoutException, IOException
	{
		SendCommandRequest req = new SendCommandRequest(ip, action);
		HttpResponse httpResponse = req.getHttpResponse();
		return new SendCommandResponse(action, httpResponse);
	}

	/**
	 * No token guard, so a null or empty token reaches the StartTalkbackRequest constructor
	 * instead of producing a null return.
	 */
	public static StartTalkbackResponse startTalkback(String accessToken, String uuid) throws SocketTimeoutException, MalformedURLException, IOException
	{
		StartTalkbackRequest req = new StartTalkbackRequest(accessToken, uuid);
		return req.getResponse();
	}

	/**
	 * Also unguarded like startTalkback: the token is handed straight to StopTalkbackRequest.
	 */
	public static StopTalkbackResponse stopTalkback(String accessToken, String uuid) throws SocketTimeoutException, MalformedURLException, IOException
	{
		StopTalkbackRequest req = new StopTalkbackRequest(accessToken, uuid);
		return req.getResponse();
	}

	/**
	 * Sends a single Setting object per call, so several changes need several calls.
	 */
	public static SettingResponse updateSettings(String accessToken, String uuid, Setting setting) throws MalformedURLException, SocketTimeoutException, IOException
	{
		if(accessToken != null && accessToken.length() > 0)
		{
			SettingRequest req = new SettingRequest(accessToken, uuid, setting);
			return req.getResponse();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Overload of getSessionKey2 chosen by its five parameters. It sends iotUrl, userId, password
	 * and the integer optionTURN instead of a uuid, and it returns the same response type as the
	 * three-argument form.
	 */
	public static CreateSessionKeyResponse2 getSessionKey2(String accessToken, String iotUrl, String userId, String password, int optionTURN) throws MalformedURLException, SocketTimeoutException, IOException
	{
		if(accessToken != null && accessToken.length() > 0)
		{
			CreateSessionKeyRequest2 req = new CreateSessionKeyRequest2(accessToken, iotUrl, userId, password, optionTURN);
			CreateSessionKeyResponse2 ret = req.getResponse();
			return ret;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Full timeline overload: the start and end times and the filter are passed as strings, and
	 * the two sensitivity values as ints, to the request unchanged. For example, a call with a
	 * filter and sensitivities 3 and 5 forwards exactly those values.
	 */
	public static GetTimelineEventsResponse getTimelineEvents(String accessToken, String uuid, String startTime, String endTime, String filter, int vi_sensivity, int sound_sensivity) throws SocketTimeoutException, MalformedURLException, IOException
	{
		if(accessToken != null && accessToken.length() > 0)
		{
			GetTimelineEventsRequest req = new GetTimelineEventsRequest(accessToken, uuid, startTime, endTime, filter, vi_sensivity, sound_sensivity);
			return req.getResponse();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Eight-argument overload. Besides the plan id, it also forwards device_status to
	 * AddNewDeviceRequest. With six or seven arguments the compiler selects the shorter
	 * registerDevice or registerSensorDevice instead.
	 */
	public static AddNewDeviceResponse registerDevice(String accesstoken, String name, String registration_id, String mac_address, String mode, String firmware_version, String plan_id, String device_status) throws SocketTimeoutException, MalformedURLException, IOException
	{
		if(accesstoken != null && accesstoken.length() > 0)
		{
			AddNewDeviceRequest req = new AddNewDeviceRequest(accesstoken, name, registration_id, mac_address, mode, firmware_version, plan_id, device_status);
			return req.getResponse();
		}
		else
		{
			return null;
		}
	}

}
