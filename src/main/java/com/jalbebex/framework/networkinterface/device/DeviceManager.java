/*
 * Builds and queues the app's HTTP calls to the API server for devices, events, media, smart
 * zones, uploads and app upgrades, and sends commands straight to a camera on the local network.
 * One shared instance, obtained through getInstance, holds a Gson converter, the network manager's
 * request queue and a header map that most JSON calls hand to their requests. Each method builds a
 * URL from the configured API server, usually appending the caller's token as api_key, serializes
 * any body to JSON, updates the shared Content-Length entry, and adds the request to the queue.
 * Results reach the caller only through the listeners it passes in. The publish-command cloud path
 * polls a job-status call on a background thread until it gets an answer or a 20-second deadline
 * passes.
 */
package com.jalbebex.framework.networkinterface.device;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.jalbebex.HubbleApplication;
import com.jalbebex.framework.common.util.HubbleLog;
import com.jalbebex.framework.networkinterface.v1.pojo.HeaderHttpResponse;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;
import com.jalbebex.framework.networkinterface.volley.ArrayHeaderGsonRequest;
import com.jalbebex.framework.networkinterface.volley.GsonRequest;
import com.jalbebex.framework.networkinterface.volley.HeaderGsonRequest;
import com.jalbebex.framework.networkinterface.volley.HttpLocalRequest;
import com.jalbebex.framework.networkinterface.volley.InputStreamVolleyRequest;
import com.jalbebex.framework.networkinterface.volley.MultiPartFormPostRequest;
import com.jalbebex.framework.networkinterface.volley.NetworkManager;
import com.jalbebex.framework.networkinterface.volley.UploadFileRequest;
import com.jalbebex.framework.service.cloudclient.Config;
import com.jalbebex.framework.service.cloudclient.app.pojo.request.AppUpgradeDownloadRequest;
import com.jalbebex.framework.service.cloudclient.app.pojo.response.AppForceUpgradeDetails;
import com.jalbebex.framework.service.cloudclient.applog.pojo.request.AppLogUploadRequest;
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
import com.jalbebex.framework.service.cloudclient.device.pojo.request.MediaFile;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.PublishCommand;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.Register;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.RegistrationDevice;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.Schedule;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.SendCommand;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.SmartZoneRequest;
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
import com.jalbebex.framework.service.cloudclient.device.pojo.response.DeviceSendCommandResponse;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.DeviceStatusDetails;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.DeviceTokenResponse;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.DeviceWakeupResponse;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.FileSessionDetails;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.GetDeviceAttributeDetails;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.JobStatusResponse;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.MultipleDeviceDetails;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.PublishCommandResponse;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.RegisterDetails;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.RegistrationDeviceDetails;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.SecureKeyDetails;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.SendCommandDetails;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.SmartZoneResponse;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.StatusDetails;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.UploadDeviceEventStatus;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.VerifyDeviceDetail;
import com.jalbebex.framework.service.cloudclient.media.pojo.request.DownloadRequest;
import com.jalbebex.framework.service.cloudclient.media.pojo.request.MediaRequest;
import com.jalbebex.framework.service.cloudclient.media.pojo.request.UploadUrlRequest;
import com.jalbebex.framework.service.cloudclient.media.pojo.response.DownloadResponse;
import com.jalbebex.framework.service.cloudclient.media.pojo.response.DownloadedMediaResponse;
import com.jalbebex.framework.service.cloudclient.media.pojo.response.MediaResponse;
import com.jalbebex.framework.service.cloudclient.media.pojo.response.PreloadedMediaResponse;
import com.jalbebex.framework.service.cloudclient.media.pojo.response.UploadUrlResponse;
import com.jalbebex.framework.service.cloudclient.user.pojo.response.DeviceModelResponse;
import com.jalbebex.framework.service.configuration.AppSDKConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Every public method returns as soon as its request is queued. If serializing a body throws, the
 * exception message is logged and the request is still built and sent with a null body.
 */
public class DeviceManager {

	/**
	 * Only one instance of DeviceManager exists.
	 */
	private static DeviceManager mInstance;

	/**
	 * Android context.
	 */
	private Context mContext;

	/**
	 * Network Manager instance used to initiate the requests.
	 */
	private NetworkManager mNetworkManager;

	/**
	 * Json object converter.
	 */
	private final Gson mGSON;

	/**
	 * Headers added in all the requests.
	 */
	private Map<String, String> mHeaders;

	/**
	 * Port used for local camera commands when the application config is absent or lacks the port
	 * setting.
	 */
	private static final String DEFAULT_HTTP_PORT = "80";
	/**
	 * Used for command and upload retry policies. Volley's DefaultRetryPolicy adds timeout times
	 * multiplier on each retry, so (5000, 1, 1.0f) allows a 5 s first attempt and one 10 s retry.
	 */
	private static final int SEND_COMMAND_TIMEOUT_MS = 5000;
	/**
	 * Used for the event and media list calls. With one retry and multiplier 1.0, the first
	 * attempt may take 30 s and the retry 60 s.
	 */
	private static final int EVENT_FETCH_TIMEOUT_MS = 30000;// 30 seconds

	/** The cameras' local HTTP port: the "string_CameraHttpPort" setting, else 80. */
	private static String cameraHttpPort() {
		return HubbleApplication.AppConfig == null ? DEFAULT_HTTP_PORT
				: HubbleApplication.AppConfig.getString("string_CameraHttpPort", DEFAULT_HTTP_PORT);
	}

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            reference to android {@link Context}.
	 */
	private DeviceManager(Context context) {

		// One converter serializes every request body. Gson leaves out null fields by default, so
		// only the fields a caller set reach the JSON. Passing a null object gives the
		// four-character string "null".
		mGSON = new Gson();

		// The singleton keeps the application context rather than the caller's context, which may
		// be an Activity with a shorter life.
		mContext = context.getApplicationContext();	

		// Every request built here goes onto the queue returned by this manager.
		mNetworkManager = NetworkManager.getInstance(mContext);

		// Add headers that will be present in all the requests.
		mHeaders = new ConcurrentHashMap<String, String>();
		// Headers from the SDK configuration are copied first. ConcurrentHashMap rejects null keys
		// and values, so this map must contain neither, or putAll throws.
		Map<String, String> appHeader = AppSDKConfiguration.getInstance(mContext).getAppHttpHeader();
		if (appHeader != null) {
			mHeaders.putAll(appHeader);
		}
		// Put after the configured headers, so it replaces any Content-Type the configuration
		// supplied. The local command paths copy this map too, so they also carry this JSON
		// content type.
		mHeaders.put("Content-Type", "application/json; charset=UTF-8");

	}

	/**
	 * Instance of this class must be obtained from this method only.
	 * 
	 * @param context
	 *            reference to android {@link Context}.
	 * @return instance of this class.
	 */
	public static synchronized DeviceManager getInstance(Context context) {
		// Synchronized, so two threads cannot both build an instance. Only the first caller's
		// context is used; contexts passed to later calls are ignored until resetInstance clears
		// the field.
		if (mInstance == null) {
			mInstance = new DeviceManager(context);
		}
		return mInstance;
	}

	/**
	 * Broadcasts the session-expiry action so a receiver elsewhere in the app can react. It runs
	 * when a command arrives with an empty token. The extra "ignore_error" carries the same text
	 * that the command methods then pass to their error listener.
	 */
	private void sendSessionTimeout() {
		Intent bIntent = new Intent(
				"com.jalbebex.receivers.SessionExpireReceiver");
		bIntent.putExtra("ignore_error", "auth_key_is_null" );
		Application application = null;
		try {
			// Gets the running Application by calling ActivityThread.currentApplication through
			// reflection, rather than using the stored context. Each reflection failure is only
			// printed, which leaves application null.
			application = (Application) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null, (Object[]) null);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// The broadcast is sent synchronously from the caller's thread before the command method
		// reports its error.
		application.sendBroadcast(bIntent);
	}

	public void checkDeviceAvailableRequest(DeviceID availability,
			Listener<AvailableDetails> listener, ErrorListener errorListener) {

		// When the argument is null, the template keeps its literal %s and gets no query string.
		// Every later method that uses a %s template behaves the same way.
		String url = Config.getApiServerUrl() + "/v1/devices/%s/is_available.json";
		if (availability != null) {

			// For example, registration ID r1 and token k1 give
			// <server>/v1/devices/r1/is_available.json?api_key=k1. The token is inserted without
			// URL encoding.
			url = String.format(url, availability.getRegistrationID())
					+ String.format("?api_key=%s", availability.getAuthToken());
		}

		String body = null;
		try {
			// The whole DeviceID, token included, is also sent as the JSON body of the POST.
			body = mGSON.toJson(availability);
		} catch (Exception ex) {
			HubbleLog.e(ex.getMessage());
		}

		// The header map is shared by all calls. Each call first clears any Content-Length left by
		// the previous call, then sets its own value only when it has a body. The requests receive
		// this same map object, so later calls change it.
		mHeaders.remove("Content-Length");
		if (body != null) {
			// Counts the characters of the JSON string. This equals the number of UTF-8 bytes when
			// every character is ASCII; the smart-zone, register and update-device methods count
			// encoded UTF-8 bytes instead.
			mHeaders.put("Content-Length", "" + body.length());
		}

		GsonRequest<AvailableDetails> request = new GsonRequest<AvailableDetails>(
				Method.POST, url, body, AvailableDetails.class, mHeaders,
				listener, errorListener);
		mNetworkManager.getRequestQueue().add(request);
	}

	public void checkDeviceExistRequest(DeviceID deviceExist,
			Listener<DeviceExistDetails> listener, ErrorListener errorListener) {
		// Same URL pattern as the availability check, but no body is sent. The request is built
		// with the constructor that takes no method or body.
		String url = Config.getApiServerUrl() + "/v1/devices/%s/check_exist.json";
		// Add params if needs be
		if (deviceExist != null) {
			url = String.format(url, deviceExist.getRegistrationID())
					+ String.format("?api_key=%s", deviceExist.getAuthToken());
		}
		// Clearing the value keeps a length left by an earlier POST from being attached to this
		// bodiless request.
		mHeaders.remove("Content-Length");
		GsonRequest<DeviceExistDetails> request = new GsonRequest<DeviceExistDetails>(
				url, DeviceExistDetails.class, mHeaders, listener,
				errorListener);
		mNetworkManager.getRequestQueue().add(request);
	}


	public void checkDeviceStatusRequest(DeviceID deviceStatus,
			Listener<DeviceStatusDetails> listener, ErrorListener errorListener) {
		// Check-status variant of the check-exist call: the same URL shape, the shared headers and
		// no body.
		String url = Config.getApiServerUrl() + "/v1/devices/%s/check_status.json";
		// Add params if needs be
		if (deviceStatus != null) {
			url = String.format(url, deviceStatus.getRegistrationID())
					+ String.format("?api_key=%s", deviceStatus.getAuthToken());
		}
		mHeaders.remove("Content-Length");
		GsonRequest<DeviceStatusDetails> request = new GsonRequest<DeviceStatusDetails>(
				url, DeviceStatusDetails.class, mHeaders, listener,
				errorListener);
		mNetworkManager.getRequestQueue().add(request);
	}


	public void createFileSessionRequest(CreateFileSession createFileSession,
			Response.Listener<FileSessionDetails> listener,
			ErrorListener errorListener) {

		// The registration ID goes into the path only. This URL gets no api_key query, so any
		// credentials travel inside the serialized body.
		String url = Config.getApiServerUrl()
				+ "/v1/devices/%s/create_file_session.json";

		if (createFileSession != null) {

			url = String.format(url, createFileSession.getRegistrationID());
		}

		String body = null;
		try {
			body = mGSON.toJson(createFileSession);

		} catch (Exception e) {
			HubbleLog.e(e.getMessage());
		}

		mHeaders.remove("Content-Length");
		if (body != null) {
			mHeaders.put("Content-Length", "" + body.length());
		}

		GsonRequest<FileSessionDetails> request = new GsonRequest<FileSessionDetails>(
				Method.POST, url, body, FileSessionDetails.class, mHeaders,
				listener, errorListener);
		mNetworkManager.getRequestQueue().add(request);
	}


	/**
	 * A v5 endpoint with no .json suffix. The token appears both as the api_key query and inside
	 * the serialized body.
	 */
	public void createSessionRequest(CreateSession createSession,
			Listener<CreateSessionDetail> listener, ErrorListener errorListener) {
		String url = Config.getApiServerUrl() + "/v5/devices/%s/create_session";

		if (createSession != null) {

			url = String.format(url, createSession.getRegistrationID())
					+ String.format("?api_key=%s", createSession.getAuthToken());
		}

		String body = null;
		try {
			body = mGSON.toJson(createSession);
		} catch (Exception ex) {
			HubbleLog.e(ex.getMessage());
		}

		mHeaders.remove("Content-Length");

		if (body != null) {

			mHeaders.put("Content-Length", "" + body.length());
		}

		// Built as a HeaderGsonRequest, whereas the other session calls use GsonRequest.
		HeaderGsonRequest<CreateSessionDetail> request = new HeaderGsonRequest<CreateSessionDetail>(
				Method.POST, url, body, CreateSessionDetail.class, mHeaders,
				listener, errorListener);
		mNetworkManager.getRequestQueue().add(request);
	}
	
	public void createSmartZone(String apiKey,String regId,SmartZoneRequest smartZoneRequest,
			Listener<SmartZoneResponse> listener,
			ErrorListener errorListener){
		// When smartZoneRequest is null, nothing is built or queued, and neither listener is ever
		// called.
		String url=Config.getApiServerUrl()+"/v2/smartzone";
		if (smartZoneRequest != null) {
			// The registration ID is appended as a path segment. For example, r1 and key k1 give
			// <server>/v2/smartzone/r1?api_key=k1.
			url += "/"+regId;
			 url = url  + String.format("?api_key=%s", apiKey);
			String body=null;
			try{
			body=mGSON.toJson(smartZoneRequest);
			}catch(Exception e){
				HubbleLog.e(e.getMessage());
			}
			mHeaders.remove("Content-Length");
			if (body !=  null){
				// Counts encoded UTF-8 bytes, so multi-byte characters in zone data are counted
				// correctly.
				mHeaders.put("Content-Length", ""+body.getBytes(Charset.forName("UTF-8")).length);
			}
			
			HeaderGsonRequest<SmartZoneResponse> headerGsonRequest=new HeaderGsonRequest<SmartZoneResponse>(Method.POST,
					url, body, SmartZoneResponse.class, mHeaders, listener, errorListener);
			
			mNetworkManager.getRequestQueue().add(headerGsonRequest);
		}
		
	}

	public void createTalkbackSessionRequest(DeviceID talkbackSession,
			Listener<CreateTalkBackSessionDetails> listener,
			ErrorListener errorListener) {
		// Only the path carries the registration ID; the DeviceID body is what the server receives
		// otherwise.
		String url = Config.getApiServerUrl()
				+ "/v1/devices/%s/create_talkback_session.json";

		if (talkbackSession != null) {
			url = String.format(url, talkbackSession.getRegistrationID());
		}

		String body = null;
		try {
			body = mGSON.toJson(talkbackSession);
		} catch (Exception ex) {
			HubbleLog.e(ex.getMessage());
		}

		mHeaders.remove("Content-Length");
		if (body != null) {
			mHeaders.put("Content-Length", "" + body.length());
		}

		GsonRequest<CreateTalkBackSessionDetails> request = new GsonRequest<CreateTalkBackSessionDetails>(
				Method.POST, url, body, CreateTalkBackSessionDetails.class,
				mHeaders, listener, errorListener);
		mNetworkManager.getRequestQueue().add(request);
	}

	public void deleteDeviceEventRequest(DeleteEvent deleteEvent,
			Listener<DeleteEventDetails> listener, ErrorListener errorListener) {

		// Deletes events of one device with DELETE and no body; any filters go in the query
		// string.
		String url = Config.getApiServerUrl() + "/v2/devices/%s/events";

		// Add params if needs be
		if (deleteEvent != null) {
			url = String.format(url, deleteEvent.getRegistrationID())
					+ String.format("?api_key=%s", deleteEvent.getAuthToken());

			// The event code string is inserted as it is after event_ids=, so a caller listing
			// several IDs must format them itself.
			if (deleteEvent.getEventCode() != null) {
				url = url
						+ String.format(Locale.US, "&event_ids=%s",
								deleteEvent.getEventCode());
			}
			// The flag is added only when true; in that case Java's boolean formatting writes
			// "&delete_child_events=true".
			if (deleteEvent.isDeleteChildEvents()) {
				url = url
						+ String.format(Locale.US, "&delete_child_events=%s",
								deleteEvent.isDeleteChildEvents());
			}
		}
		mHeaders.remove("Content-Length");
		GsonRequest<DeleteEventDetails> request = new GsonRequest<DeleteEventDetails>(
				Method.DELETE, url, null, DeleteEventDetails.class, mHeaders,
				listener, errorListener);
		mNetworkManager.getRequestQueue().add(request);
	}

	public void deleteDeviceEventSummaryRequest(
			DeleteEventSummary deleteEventSummary,
			Listener<DeleteEventSummaryDetails> listener,
			ErrorListener errorListener) {

		// Deletes event summaries; a null day sends the request without a day filter.
		String url = Config.getApiServerUrl() + "/v2/devices/%s/events_summary";

		// Add params if needs be
		if (deleteEventSummary != null) {
			url = String.format(url, deleteEventSummary.getRegistrationID())
					+ String.format("?api_key=%s",
							deleteEventSummary.getAuthToken());

			if (deleteEventSummary.getEventSummaryDay() != null) {
				url = url
						+ String.format("&day=%s",
								deleteEventSummary.getEventSummaryDay());
			}
		}
		mHeaders.remove("Content-Length");
		GsonRequest<DeleteEventSummaryDetails> request = new GsonRequest<DeleteEventSummaryDetails>(
				Method.DELETE, url, null, DeleteEventSummaryDetails.class,
				mHeaders, listener, errorListener);
		mNetworkManager.getRequestQueue().add(request);
	}

	public void deleteDeviceRequest(DeviceID delete,
			Listener<DeviceDeleteStatus> listener, ErrorListener errorListener) {
		// The same .json path as getDeviceDetailsRequest; the DELETE method is the only
		// difference.
		String url = Config.getApiServerUrl() + "/v1/devices/%s.json";

		// Add params if needs be
		if (delete != null) {
			url = String.format(url, delete.getRegistrationID())
					+ String.format("?api_key=%s", delete.getAuthToken());
		}
		mHeaders.remove("Content-Length");
		GsonRequest<DeviceDeleteStatus> request = new GsonRequest<DeviceDeleteStatus>(
				Method.DELETE, url, null, DeviceDeleteStatus.class, mHeaders,
				listener, errorListener);
		// Device deletion gets a 60 s first attempt and one retry, which under Volley's backoff
		// rule waits up to 120 s.
		request.setRetryPolicy(new DefaultRetryPolicy(
				(int) TimeUnit.SECONDS.toMillis(60), 1, 1.0f));
		mNetworkManager.getRequestQueue().add(request);
	}

	public void deleteMediaFileRequest(MediaFile mediaDelete,
			Listener<HubbleResponse> listener, ErrorListener errorListener) {
		// Sent as a DELETE that carries a JSON body describing the media to remove.
		String url = Config.getApiServerUrl()
				+ "/v1/device_preferences/%s/delete_media";

		if (mediaDelete != null) {
			url = String.format(url, mediaDelete.getRegistrationID())
					+ String.format("?api_key=%s", mediaDelete.getAuthToken());
		}

		String body = null;
		try {
			body = mGSON.toJson(mediaDelete);
		} catch (Exception e) {

			HubbleLog.e(e.getMessage());
		}

		mHeaders.remove("Content-Length");

		if (body != null) {
			// Measures bytes with the platform's default charset. On Android that charset is
			// UTF-8.
			mHeaders.put("Content-Length",
					String.valueOf(body.getBytes().length));
		}

		GsonRequest<HubbleResponse> request = new GsonRequest<HubbleResponse>(
				Method.DELETE, url, body, HubbleResponse.class, mHeaders,
				listener, errorListener);

		mNetworkManager.getRequestQueue().add(request);

	}
	
	/**
	 * Unlike createSmartZone, this runs even when its arguments are null, because they are
	 * appended to the URL as text.
	 */
	public void deleteSmartZone(String apiKey,String regId,
		Listener<HeaderHttpResponse>listener,	ErrorListener errorListener){
		String url=Config.getApiServerUrl()+"/v2/smartzone";
		url+="/"+regId;
		url+=String.format("?api_key=%s", apiKey);
		mHeaders.remove("Content-Length");
		// DELETE with no body; the response is parsed into HeaderHttpResponse.
		HeaderGsonRequest<HeaderHttpResponse> request=new HeaderGsonRequest<HeaderHttpResponse>(
				Method.DELETE, url,null, HeaderHttpResponse.class, mHeaders, listener, errorListener);
		mNetworkManager.getRequestQueue().add(request);
		
	}


	public void deviceOwnRequest(HubbleRequest deviceOwn,
			Listener<MultipleDeviceDetails> listener, ErrorListener errorListener) {
		// Without a request object, the URL has no api_key. With one, the token is appended
		// straight after the trailing slash, as /v2/devices/?api_key=k1.
		String url = Config.getApiServerUrl() + "/v2/devices/";

		// Add params if needs be
		if (deviceOwn != null) {
			url = Config.getApiServerUrl() + "/v2/devices/"
					+ String.format("?api_key=%s", deviceOwn.getAuthToken());
		}
		mHeaders.remove("Content-Length");
		GsonRequest<MultipleDeviceDetails> request = new GsonRequest<MultipleDeviceDetails>(
				url, MultipleDeviceDetails.class, mHeaders, listener,
				errorListener);
		// Request timeout is 15 seconds
		request.setRetryPolicy(new DefaultRetryPolicy(
				(int) TimeUnit.SECONDS.toMillis(15), 1, 1.0f));
		mNetworkManager.getRequestQueue().add(request);
	}

	public void deviceStatus(DeviceStatus deviceStatus,
			Listener<StatusDetails> listener, ErrorListener errorListener) {
		String url = Config.getApiServerUrl() + "/v1/devices/status";

		// Add params if needs be
		if (deviceStatus != null) {
			// Both values go in the query string, with Locale.US formatting, for example
			// ?api_key=k1&registration_id=r1.
			url = url
					+ String.format(Locale.US,
							"?api_key=%s&registration_id=%s",
							deviceStatus.getAuthToken(),
							deviceStatus.getRegistrationID());
		}
		mHeaders.remove("Content-Length");
		GsonRequest<StatusDetails> request = new GsonRequest<StatusDetails>(
				url, StatusDetails.class, mHeaders, listener, errorListener);
		mNetworkManager.getRequestQueue().add(request);
	}

	public void enableFreeTrialRequest(DeviceID enableFreeTrial,
			Listener<DeviceFreeTrialDetails> listener,
			ErrorListener errorListener) {
		// Posts to the same free_trial.json path that getFreeTrailDetailsRequest reads without a
		// body.
		String url = Config.getApiServerUrl()
				+ "/v1/devices/%s/free_trial.json";

		if (enableFreeTrial != null) {

			url = String.format(url, enableFreeTrial.getRegistrationID())
					+ String.format("?api_key=%s",
							enableFreeTrial.getAuthToken());
		}

		String body = null;
		try {
			body = mGSON.toJson(enableFreeTrial);
		} catch (Exception ex) {
			HubbleLog.e(ex.getMessage());
		}

		mHeaders.remove("Content-Length");
		if (body != null) {
			mHeaders.put("Content-Length", "" + body.length());
		}

		GsonRequest<DeviceFreeTrialDetails> request = new GsonRequest<DeviceFreeTrialDetails>(
				Method.POST, url, body, DeviceFreeTrialDetails.class, mHeaders,
				listener, errorListener);
		mNetworkManager.getRequestQueue().add(request);
	}



	public void getAllDeviceEventRequest(AllDeviceEvent allDeviceEvent,
			Listener<DeviceEventDetail> listener, ErrorListener errorListener) {

		// A null request object sends the bare server URL with no path.
		String url = Config.getApiServerUrl();

		// Add params if needs be
		if (allDeviceEvent != null) {

			// Lists events across all devices of the account rather than for one registration ID.
			url = url + "/v2/devices/events"
					+ String.format("?api_key=%s", allDeviceEvent.getAuthToken());

			if (allDeviceEvent.getAlerts() != null) {
				url = url + String.format("&alerts=%s", allDeviceEvent.getAlerts());
			}

			if (allDeviceEvent.getEventCode() != null) {

				url = url + String.format("&event_code=%s",
						allDeviceEvent.getEventCode());
			}

			// Page 0 is sent here, so any non-negative page reaches the server. The per-device
			// event call sends page only when it is above zero.
			if (allDeviceEvent.getPage() >= 0) {
				url = url
						+ String.format(Locale.US, "&page=%d",
								allDeviceEvent.getPage());
			}

			// Size is sent only when positive, so 0 or a negative value leaves it to the server.
			if (allDeviceEvent.getSize() > 0) {

				url = url
						+ String.format(Locale.US, "&size=%d",
								allDeviceEvent.getSize());
			}
			if (allDeviceEvent.getBeforeStartTime() != null) {

				url = url
						+ String.format("&before_start_time=%s",
								allDeviceEvent.getBeforeStartTime());
			}

			if (allDeviceEvent.isEventDataRequired()) {
				url += "&is_event_data_required=true";
			}

			// The registration IDs string is inserted as it is, so a caller listing several IDs
			// formats them itself.
			if (allDeviceEvent.getRegistrationIDs() != null) {
				url += String.format("&reg_ids=%s",
						allDeviceEvent.getRegistrationIDs());
			}
		}
		mHeaders.remove("Content-Length");
		GsonRequest<DeviceEventDetail> request = new GsonRequest<DeviceEventDetail>(
				url, DeviceEventDetail.class, mHeaders, listener, errorListener);

		// Event lists use the longer 30 s timeout with one 60 s retry.
		request.setRetryPolicy(new DefaultRetryPolicy(EVENT_FETCH_TIMEOUT_MS, 1,
				1.0f));
	
		
		mNetworkManager.getRequestQueue().add(request);
	}

	public void getAppUpgradeDetails(String url,
			Listener<byte[]> listener, ErrorListener errorListener) {

		// Fetches raw bytes from any absolute URL the caller gives, with none of the shared
		// headers, and passes null as the last constructor argument.
		InputStreamVolleyRequest apiServerRequest = new InputStreamVolleyRequest(
				Method.GET, url, listener, errorListener, null);
		mNetworkManager.getRequestQueue().add(apiServerRequest);
	}

	public void getAppUpgradeDownloadUrl(
			AppUpgradeDownloadRequest appUpgradeDetails,
			Listener<AppForceUpgradeDetails> listener,
			ErrorListener errorListener) {

		// Both values are filled by one String.format call. A null request queues nothing, and
		// neither listener is called.
		String url = Config.getApiServerUrl()
				+ "/v1/apps/forced_upgrade_version?path=%s&api_key=%s";

		if (appUpgradeDetails != null) {

			// Path and token are inserted without URL encoding. For example, path p and key k1
			// give ...?path=p&api_key=k1.
			url = String.format(Locale.US, url, appUpgradeDetails.getPath(),appUpgradeDetails.getAuthToken());
			mHeaders.remove("Content-Length");

			GsonRequest<AppForceUpgradeDetails> request = new GsonRequest<AppForceUpgradeDetails>(
					url, AppForceUpgradeDetails.class, mHeaders,
					listener, errorListener);
			mNetworkManager.getRequestQueue().add(request);
		}
	}

	public void getDeviceAttribute(DeviceID deviceAttribute,
			Listener<GetDeviceAttributeDetails> listener,
			ErrorListener errorListener) {

		String url = Config.getApiServerUrl();

		// Add params if needs be
		if (deviceAttribute != null) {
			// Same attribute path as updateDeviceAttribute; this call reads attributes and sends
			// no body.
			url = url
					+ String.format("/v1/devices/%s/attribute",
							deviceAttribute.getRegistrationID())
					+ String.format("?api_key=%s",
							deviceAttribute.getAuthToken());
		}
		mHeaders.remove("Content-Length");
		GsonRequest<GetDeviceAttributeDetails> request = new GsonRequest<GetDeviceAttributeDetails>(
				url, GetDeviceAttributeDetails.class, mHeaders, listener,
				errorListener);
		mNetworkManager.getRequestQueue().add(request);
	}

	public void getDeviceAuthToken(DeviceID deviceAuthTokenRequest,
			Listener<DeviceTokenResponse> listener, ErrorListener errorListener) {

		String url = Config.getApiServerUrl();

		// Add params if needs be
		if (deviceAuthTokenRequest != null) {

			// The device token is looked up by the account token and registration ID, both sent as
			// query parameters.
			url = url
					+ String.format(
							"/v1/devices/get_device_token?api_key=%s&registration_id=%s",
							deviceAuthTokenRequest.getAuthToken(),
							deviceAuthTokenRequest.getRegistrationID());
		}

		mHeaders.remove("Content-Length");
		GsonRequest<DeviceTokenResponse> request = new GsonRequest<DeviceTokenResponse>(
				url, DeviceTokenResponse.class, mHeaders, listener,
				errorListener);
		mNetworkManager.getRequestQueue().add(request);

	}


	public void getDeviceCertificate(DeviceID deviceCertificate,
			Listener<DeviceCertificateResponse> listener,
			ErrorListener errorListener) {

		// The placeholders are filled in order: token first, then registration ID.
		String url = Config.getApiServerUrl()
				+ "/v1/devices/certificates.json?api_key=%s&registration_id=%s";

		if (deviceCertificate != null) {
			url = String.format(url, deviceCertificate.getAuthToken(),
					deviceCertificate.getRegistrationID());
		}

		mHeaders.remove("Content-Length");

		GsonRequest<DeviceCertificateResponse> request = new GsonRequest<DeviceCertificateResponse>(
				url, DeviceCertificateResponse.class, mHeaders, listener,
				errorListener);
		mNetworkManager.getRequestQueue().add(request);
	}


	public void getDeviceDetailsRequest(DeviceID deviceDetails,
			Listener<DeviceDetail> listener, ErrorListener errorListener) {
		String url = Config.getApiServerUrl() + "/v1/devices/%s.json";

		// Add params if needs be
		if (deviceDetails != null) {
			url = String.format(url, deviceDetails.getRegistrationID())
					+ String.format("?api_key=%s",
							deviceDetails.getAuthToken());
		}
		mHeaders.remove("Content-Length");
		GsonRequest<DeviceDetail> request = new GsonRequest<DeviceDetail>(url,
				DeviceDetail.class, mHeaders, listener, errorListener);
		mNetworkManager.getRequestQueue().add(request);
	}

	public void getDeviceEventRequest(DeviceEvent deviceEvent,
			Listener<DeviceEventDetail> listener, ErrorListener errorListener) {

		// Per-device event list; every optional filter is appended only when it is set.
		String url = Config.getApiServerUrl() + "/v2/devices/%s/events";

		if (deviceEvent != null) {
			url = String.format(url, deviceEvent.getRegistrationID())
					+ String.format("?api_key=%s", deviceEvent.getAuthToken());

			if (deviceEvent.getAlerts() != null) {
				url = url + String.format("&alerts=%s",
						deviceEvent.getAlerts());
			}

			if (deviceEvent.getEventCode() != null) {

				url = url + String.format("&event_code=%s",
						deviceEvent.getEventCode());
			}

			// Page 0 is omitted here, unlike the all-devices call, which also sends page 0.
			if (deviceEvent.getPage() > 0) {
				url = url
						+ String.format(Locale.US, "&page=%d",
								deviceEvent.getPage());
			}

			if (deviceEvent.getSize() > 0) {

				url = url
						+ String.format(Locale.US, "&size=%d",
								deviceEvent.getSize());
			}
			if (deviceEvent.getBeforeStartTime() != null) {

				url = url
						+ String.format("&before_start_time=%s",
								deviceEvent.getBeforeStartTime());
			}

			// After-start-time and profile filters exist only on this per-device call, not on the
			// all-devices call.
			if (deviceEvent.getAfterStartTime() != null) {

				url = url
						+ String.format("&after_start_time=%s",
								deviceEvent.getAfterStartTime());
			}

			if (deviceEvent.getProfileID() != null) {

				url = url
						+ String.format("&profile_id=%s",
								deviceEvent.getProfileID());
			}

			// The child-event flag is sent only when true, never as false.
			if (deviceEvent.includeChildEvent()) {

				url = url + "&include_child_events=true";
			}

			if (deviceEvent.isEventDataRequired()) {
				url += "&is_event_data_required=true";
			}
		}
		mHeaders.remove("Content-Length");
		GsonRequest<DeviceEventDetail> request = new GsonRequest<DeviceEventDetail>(
				url, DeviceEventDetail.class, mHeaders, listener, errorListener);
		// Per-device event lists also get the 30 s timeout with one 60 s retry.
		request.setRetryPolicy(new DefaultRetryPolicy(EVENT_FETCH_TIMEOUT_MS, 1, 1.0f));

		mNetworkManager.getRequestQueue().add(request);
	}

	public void getDeviceEventSummaryRequest(
			DeviceEventSummary eventSummaryDetails,
			Listener<DeviceEventSummaryResponse> listener,
			ErrorListener errorListener) {

		String url = Config.getApiServerUrl() + "/v2/devices/%s/events_summary";

		if (eventSummaryDetails != null) {
			url = String.format(url, eventSummaryDetails.getRegistrationID())
					+ String.format("?api_key=%s",
							eventSummaryDetails.getAuthToken());

			// The window value picks which period parameter follows. For example, "weekly" with
			// week w gives &time_window=weekly&week=w. A window string other than the three named
			// values sends time_window alone.
			if (eventSummaryDetails.getWindow() != null) {

				url = url + String.format("&time_window=%s",
						eventSummaryDetails.getWindow());

				// The comparison is case-sensitive, so "Daily" matches none of the branches and no
				// day parameter is added.
				if (eventSummaryDetails.getWindow().equals("daily")) {

					if (eventSummaryDetails.getDay() != null) {
						url = url
								+ String.format("&day=%s",
										eventSummaryDetails.getDay());
					}

				} else if (eventSummaryDetails.getWindow().equals("weekly")) {

					if (eventSummaryDetails.getWeek() != null) {
						url = url
								+ String.format("&week=%s",
										eventSummaryDetails.getWeek());
					}
				} else if (eventSummaryDetails.getWindow().equals("monthly")) {

					if (eventSummaryDetails.getMonth() != null) {
						url = url
								+ String.format("&month=%s",
										eventSummaryDetails.getMonth());
					}
				}
			}
		}
		mHeaders.remove("Content-Length");
		GsonRequest<DeviceEventSummaryResponse> request = new GsonRequest<DeviceEventSummaryResponse>(
				url, DeviceEventSummaryResponse.class, mHeaders, listener,
				errorListener);
		mNetworkManager.getRequestQueue().add(request);

	}


	public void getDeviceModelCapability(String apiKey,
			Listener<DeviceModelResponse[]> listener, ErrorListener errorListener) {
		// Returns the JSON array of device models as DeviceModelResponse[] rather than a wrapper
		// object.
		String url = Config.getApiServerUrl()
				+ String.format("/v1/users/device_models?api_key=%s", apiKey);

		mHeaders.remove("Content-Length");
		GsonRequest<DeviceModelResponse[]> request = new GsonRequest<DeviceModelResponse[]>(
				url, DeviceModelResponse[].class, mHeaders, listener,
				errorListener);
		mNetworkManager.getRequestQueue().add(request);
	}

	public void getDeviceModelDetail(DeviceModel deviceModel,
			Listener<DeviceModelDetails> listener, ErrorListener errorListener) {

		// A null model queues nothing, and neither listener is called.
		if (deviceModel != null) {
			String url = Config.getApiServerUrl()
					+ String.format("/v1/device_models/%s",
							deviceModel.getDeviceModelID())
					+ String.format("?api_key=%s",
							deviceModel.getAuthToken());
			mHeaders.remove("Content-Length");
			GsonRequest<DeviceModelDetails> request = new GsonRequest<DeviceModelDetails>(
					url, DeviceModelDetails.class, mHeaders, listener,
					errorListener);
			mNetworkManager.getRequestQueue().add(request);
		}
	}

	public void getDeviceRegistrationRequest(
			RegistrationDevice registrationDevice,
			Listener<RegistrationDeviceDetails> listener,
			ErrorListener errorListener) {
		String url = Config.getApiServerUrl()
				+ "/v1/devices/registration_detail.json";

		// Add params if needs be
		if (registrationDevice != null) {
			// The device address is inserted unencoded after the token, for example
			// ?api_key=k1&device_address=a.
			url = url + String.format("?api_key=%s",registrationDevice.getAuthToken())
					+ String.format("&device_address=%s", registrationDevice
							.getDeviceAddress());
		}
		mHeaders.remove("Content-Length");
		GsonRequest<RegistrationDeviceDetails> request = new GsonRequest<RegistrationDeviceDetails>(
				url, RegistrationDeviceDetails.class, mHeaders, listener,
				errorListener);
		mNetworkManager.getRequestQueue().add(request);
	}

	public void getDeviceSchedule(DeviceID deviceSchedule,
			Listener<DeviceReqStatusDetails> listener,
			ErrorListener errorListener) {

		String url = Config.getApiServerUrl() + "/v1/devices/%s/schedule.json";

		if (deviceSchedule != null) {
			url = String.format(url, deviceSchedule.getRegistrationID())
					+ String.format("?api_key=%s",
							deviceSchedule.getAuthToken());
		}
		mHeaders.remove("Content-Length");

		GsonRequest<DeviceReqStatusDetails> request = new GsonRequest<DeviceReqStatusDetails>(
				url, DeviceReqStatusDetails.class, mHeaders, listener,
				errorListener);
		mNetworkManager.getRequestQueue().add(request);
	}

	/**
	 * Reads camera settings through the BMS cameraservice command URL. The token is sent as
	 * auth_token rather than api_key.
	 */
	public void getDeviceSettings(String authToken,
			Response.Listener<String> listener, ErrorListener errorListener) {

		String url = Config.getApiServerUrl();

		// Add params if needs be
		if (authToken != null) {

			url += String.format(
					"/BMS/cameraservice?action=command&command=get_camera_setting&auth_token=%s",
					authToken);
		}

		// A plain StringRequest built without the shared header map; the caller gets the raw
		// response text.
		StringRequest apiServerRequest = new StringRequest(Method.GET, url,
				listener, errorListener);
		mNetworkManager.getRequestQueue().add(apiServerRequest);
	}

	public void getDownloadedMediaList(String authToken, String regId,
			Listener<DownloadedMediaResponse> listener,
			ErrorListener errorListener) {

		// Registration ID and token are filled in that order, and preferenceType is fixed to
		// downloaded_media.
		String url = Config.getApiServerUrl()
				+ String
						.format("/v1/device_preferences/%s/downloaded?api_key=%s&preferenceType=downloaded_media",
								regId, authToken);

		mHeaders.remove("Content-Length");

		GsonRequest<DownloadedMediaResponse> request = new GsonRequest<DownloadedMediaResponse>(
				url, DownloadedMediaResponse.class, mHeaders, listener,
				errorListener);
		mNetworkManager.getRequestQueue().add(request);
	}

	public void getFreeTrailDetailsRequest(DeviceID freeTrialDetails,

	Listener<DeviceFreeTrialDetails> listener, ErrorListener errorListener) {
		String url = Config.getApiServerUrl()
				+ "/v1/devices/%s/free_trial.json";

		// Add params if needs be
		if (freeTrialDetails != null) {
			url = String.format(url, freeTrialDetails.getRegistrationID())
					+ String.format("?api_key=%s",
							freeTrialDetails.getAuthToken());
		}

		mHeaders.remove("Content-Length");
		GsonRequest<DeviceFreeTrialDetails> request = new GsonRequest<DeviceFreeTrialDetails>(
				url, DeviceFreeTrialDetails.class, mHeaders, listener,
				errorListener);
		mNetworkManager.getRequestQueue().add(request);
	}

	public void getJobStatus(String jobId, String authToken,Listener<JobStatusResponse> listener,
			ErrorListener errorListener) {
		// Used by the publish-command poll loop and open to direct callers. A null jobId leaves
		// the template unfilled, with no key.
		String url = Config.getApiServerUrl() + "/v1/jobs/%s";
		if (jobId != null) {
			url = String.format(url, jobId)+String.format("?api_key=%s", authToken);
		}
		mHeaders.remove("Content-Length");
		// Built with the constructor that takes no header map, so none of the shared headers reach
		// this request.
		GsonRequest<JobStatusResponse> request = new GsonRequest<JobStatusResponse>(
				url, JobStatusResponse.class, listener, errorListener);
		mNetworkManager.getRequestQueue().add(request);
	}

	public void getMediaList(MediaRequest mediaRequest,
			Listener<MediaResponse> listener, ErrorListener errorListener) {

		String url = Config.getApiServerUrl() + "/v1/media";

		if (mediaRequest != null) {
			// Media list across the account; all filters are optional query parameters.
			url = url + String.format("?api_key=%s",mediaRequest.getAuthToken());

			if (mediaRequest.getContentType() != null) {

				url = url
						+ String.format("&content_type=%s",
								mediaRequest.getContentType());
			}

			if (mediaRequest.getPageNo() != null) {
				url = url
						+ String.format("&page_no=%s",
								mediaRequest.getPageNo());
			}

			if (mediaRequest.getPageSize() != null) {

				url = url
						+ String.format("&page_size=%s",
								mediaRequest.getPageSize());
			}

			if (mediaRequest.getKeyword() != null) {

				// Only the keyword passes through Uri.encode, so its spaces and reserved
				// characters become percent escapes. The other values are inserted as they are.
				url = url + String.format("&keyword=%s",
						Uri.encode(mediaRequest.getKeyword()));
			}
		}
		mHeaders.remove("Content-Length");

		GsonRequest<MediaResponse> request = new GsonRequest<MediaResponse>(
				url, MediaResponse.class, mHeaders, listener, errorListener);

		// Media lists share the 30 s event timeout with one 60 s retry.
		request.setRetryPolicy(new DefaultRetryPolicy(EVENT_FETCH_TIMEOUT_MS, 1, 1.0f));
		mNetworkManager.getRequestQueue().add(request);
	}

	public void getMediaThumbnail(DownloadRequest downloadRequest,
			Listener<DownloadResponse> listener, ErrorListener errorListener) {
		String url = Config.getApiServerUrl() + "/v1/media/%s/download.json";

		// Unlike the other methods, this one reads from downloadRequest before any null check, so
		// the argument must not be null.
		if (downloadRequest.getRegistrationID() != null) {
			url = String.format(url, downloadRequest.getRegistrationID())
					+ String.format("?api_key=%s",
							downloadRequest.getAuthToken());
		}

		String body = null;
		try {
			body = mGSON.toJson(downloadRequest);
		} catch (Exception ex) {
			HubbleLog.e(ex.getMessage());
		}

		mHeaders.remove("Content-Length");

		if (body != null) {
			mHeaders.put("Content-Length", "" + body.length());
		}

		GsonRequest<DownloadResponse> request = new GsonRequest<DownloadResponse>(
				Method.POST, url, body, DownloadResponse.class, mHeaders,
				listener, errorListener);
		mNetworkManager.getRequestQueue().add(request);

	}

	public void getPreloadedMediaList(String authToken, String regId,
			Listener<PreloadedMediaResponse[]> listener,
			ErrorListener errorListener) {

		String url = Config.getApiServerUrl()
				+ String.format("/v1/media/%s/preloaded_media?api_key=%s",
						regId, authToken);

		mHeaders.remove("Content-Length");

		GsonRequest<PreloadedMediaResponse[]> request = new GsonRequest<PreloadedMediaResponse[]>(
				url, PreloadedMediaResponse[].class, mHeaders, listener,
				errorListener);
		mNetworkManager.getRequestQueue().add(request);

	}

	public void getSecureKeyRequest(DeviceID secureKey,
			Listener<SecureKeyDetails> listener, ErrorListener errorListener) {

		// The registration ID goes only into the path; the token, if any, travels in the JSON
		// body.
		String url = Config.getApiServerUrl() + "/v1/devices/%s/secure_key.json";

		if (secureKey != null) {

			url = String.format(url, secureKey.getRegistrationID());
		}

		String body = null;
		try {
			body = mGSON.toJson(secureKey);
		} catch (Exception ex) {
			HubbleLog.e(ex.getMessage());
		}

		mHeaders.remove("Content-Length");

		if (body != null) {
			mHeaders.put("Content-Length", "" + body.length());
		}

		GsonRequest<SecureKeyDetails> request = new GsonRequest<SecureKeyDetails>(
				Method.POST, url, body, SecureKeyDetails.class, mHeaders,
				listener, errorListener);
		mNetworkManager.getRequestQueue().add(request);
	}
	
	
	  /**
	   * Query-string form of the smart-zone read. The registration ID is a parameter here, whereas
	   * the create, update and delete calls put it in the path.
	   */
	  public void getSmartZone(String apikey,String regId,
				Listener<SmartZoneResponse[]> listener,
				ErrorListener errorListener){
			String url=Config.getApiServerUrl() + "/v2/smartzone";
			url=url+String.format("?api_key=%s&registration_id=%s", apikey,regId);
			mHeaders.remove("Content-Length");
			// Parses the JSON array into SmartZoneResponse[].
			ArrayHeaderGsonRequest<SmartZoneResponse[]> request=new ArrayHeaderGsonRequest<SmartZoneResponse[]>
			(url, SmartZoneResponse[].class, mHeaders, listener, errorListener);
			mNetworkManager.getRequestQueue().add(request);
		}

	public void getUploadAppLogUrl(AppLogUploadRequest logUploadRequest,
			Listener<UploadUrlResponse> listener, ErrorListener errorListener) {

		String url = Config.getApiServerUrl() + "/v1/uploads/app_log";

		// A null request queues nothing, and neither listener is called. The response type matches
		// getUploadUrl, which targets the audio_recording path.
		if (logUploadRequest != null) {

			url = url + String.format("?api_key=%s",
					logUploadRequest.getAuthToken());

			String body = null;
			try {
				body = mGSON.toJson(logUploadRequest);
			} catch (Exception ex) {
				HubbleLog.e(ex.getMessage());
			}

			mHeaders.remove("Content-Length");

			if (body != null) {
				mHeaders.put("Content-Length", "" + body.length());
			}

			GsonRequest<UploadUrlResponse> request = new GsonRequest<UploadUrlResponse>(
					Method.POST, url, body, UploadUrlResponse.class, mHeaders,
					listener, errorListener);
			mNetworkManager.getRequestQueue().add(request);

		}
	}


	/**
	 * Asks the server for an upload URL; the result is likely passed later to one of the
	 * uploadFile methods.
	 */
	public void getUploadUrl(UploadUrlRequest uploadUrlRequest,
			Listener<UploadUrlResponse> listener, ErrorListener errorListener) {

		String url = Config.getApiServerUrl() + "/v1/uploads/audio_recording";

		if (uploadUrlRequest != null) {

			url = url + String.format("?api_key=%s",
					uploadUrlRequest.getAuthToken());

			String body = null;
			try {
				body = mGSON.toJson(uploadUrlRequest);
			} catch (Exception ex) {
				HubbleLog.e(ex.getMessage());
			}

			mHeaders.remove("Content-Length");

			if (body != null) {
				mHeaders.put("Content-Length", "" + body.length());
			}

			GsonRequest<UploadUrlResponse> request = new GsonRequest<UploadUrlResponse>(
					Method.POST, url, body, UploadUrlResponse.class, mHeaders,
					listener, errorListener);
			mNetworkManager.getRequestQueue().add(request);

		}
	}

	public void publishCommandRequest(PublishCommand publishCommand,
			Listener<JobStatusResponse> listener, ErrorListener errorListener) {
		// Delegates with useLocalDevice false, so the command always goes through the API server.
		publishCommandRequest(publishCommand, listener, errorListener, false);
	}

	public void registerRequest(String apiKey, Register registerDevice,
			Listener<RegisterDetails> listener, ErrorListener errorListener) {
		String url = Config.getApiServerUrl()
				+ "/v1/devices/register.json";

		// The key is appended even when null, which gives api_key=null.
		url += String.format("?api_key=%s", apiKey);

		String body = null;
		try {
			body = mGSON.toJson(registerDevice);
		} catch (Exception ex) {
			HubbleLog.e(ex.getMessage());
		}

		mHeaders.remove("Content-Length");

		if (body != null) {
			// The body length is counted as encoded UTF-8 bytes.
			mHeaders.put("Content-Length", "" + body.getBytes(Charset.forName("UTF-8")).length);
		}

		GsonRequest<RegisterDetails> request = new GsonRequest<RegisterDetails>(
				Method.POST, url, body, RegisterDetails.class, mHeaders,
				listener, errorListener);
		mNetworkManager.getRequestQueue().add(request);
	}

	/**
	 * Clears only the static field. The next getInstance builds a new object, re-reading the
	 * configured headers; holders of the old reference keep using it.
	 */
	public void resetInstance() {
		mInstance = null;
	}

	public void sendCommandRequest(SendCommand sendCommand,
			Listener<SendCommandDetails> listener, ErrorListener errorListener) {
		// Delegates with useLocalDevice false, so the command always goes through the API server.
		sendCommandRequest(sendCommand, listener, errorListener, false);
	}

	public void setDeviceSchedule(Schedule schedule,
			Listener<DeviceReqStatusDetails> listener,
			ErrorListener errorListener) {
		// No registration ID or key goes in the URL; the Schedule body carries everything.
		String url = Config.getApiServerUrl() + "/v1/devices/schedule.json";

		String body = null;
		try {
			body = mGSON.toJson(schedule);
		} catch (Exception ex) {
			HubbleLog.e(ex.getMessage());
		}

		mHeaders.remove("Content-Length");

		if (body != null) {
			mHeaders.put("Content-Length", "" + body.length());
		}

		GsonRequest<DeviceReqStatusDetails> request = new GsonRequest<DeviceReqStatusDetails>(
				Method.POST, url, body, DeviceReqStatusDetails.class, mHeaders,
				listener, errorListener);
		mNetworkManager.getRequestQueue().add(request);
	}

	public void startAudioSessionRequest(StartAudioSession startSessionRequest,
			Listener<SendCommandDetails> listener, ErrorListener errorListener) {

		// The start and stop audio session calls have no query string; their bodies carry all
		// identifiers. Both parse the reply as SendCommandDetails.
		String url = Config.getApiServerUrl()
				+ "/v1/devices/start_audio_session.json";

		String body = null;
		try {
			body = mGSON.toJson(startSessionRequest);
		} catch (Exception ex) {
			HubbleLog.e(ex.getMessage());
		}

		mHeaders.remove("Content-Length");

		if (body != null) {
			mHeaders.put("Content-Length", "" + body.length());
		}

		GsonRequest<SendCommandDetails> request = new GsonRequest<SendCommandDetails>(
				Method.POST, url, body, SendCommandDetails.class, mHeaders,
				listener, errorListener);
		mNetworkManager.getRequestQueue().add(request);
	}

	public void stopAudioSessionRequest(StopAudioSession stopSessionrequest,
			Listener<SendCommandDetails> listener, ErrorListener errorListener) {

		String url = Config.getApiServerUrl()
				+ "/v1/devices/stop_audio_session.json";

		String body = null;

		try {
			body = mGSON.toJson(stopSessionrequest);
		} catch (Exception ex) {
			HubbleLog.e(ex.getMessage());
		}

		mHeaders.remove("Content-Length");

		if (body != null) {
			mHeaders.put("Content-Length", "" + body.length());
		}

		GsonRequest<SendCommandDetails> request = new GsonRequest<SendCommandDetails>(
				Method.POST, url, body, SendCommandDetails.class, mHeaders,
				listener, errorListener);
		mNetworkManager.getRequestQueue().add(request);
	}

	public void updateDeviceAttribute(DeviceAttribute UpdateDeviceAttribute,
			Listener<DeviceAttributeDetails> listener,
			ErrorListener errorListener) {
		String url = Config.getApiServerUrl();

		// Add params if needs be
		if (UpdateDeviceAttribute != null) {
			// A null attribute object leaves the URL as the bare server address, while the body is
			// still posted.
			url = url
					+ String.format("/v1/devices/%s/attribute",
							UpdateDeviceAttribute.getRegistrationID())
					+ String.format("?api_key=%s",
							UpdateDeviceAttribute.getAuthToken());
		}

		String body = null;
		try {
			body = mGSON.toJson(UpdateDeviceAttribute);
		} catch (Exception ex) {
			HubbleLog.e(ex.getMessage());
		}

		mHeaders.remove("Content-Length");

		if (body != null) {
			mHeaders.put("Content-Length", "" + body.length());
		}

		GsonRequest<DeviceAttributeDetails> request = new GsonRequest<DeviceAttributeDetails>(
				Method.POST, url, body, DeviceAttributeDetails.class, mHeaders,
				listener, errorListener);
		mNetworkManager.getRequestQueue().add(request);

	}

	public void updateDeviceRequest(UpdateDevice updateDevice,
			Listener<DeviceDetail> listener, ErrorListener errorListener) {

		// The registration ID is placed in the path here, then removed from the body below.
		String url = Config.getApiServerUrl() + "/v1/devices/%s/basic.json";

		if (updateDevice != null) {
			url = String.format(url, updateDevice.getRegistrationID());
		}

		// Clearing the ID means Gson leaves it out of the JSON, so it appears only in the path.
		// This changes the caller's object, which keeps the null ID after the call.
		updateDevice.setRegistrationID(null);

		String body = null;
		try {
			body = mGSON.toJson(updateDevice);
		} catch (Exception ex) {
			HubbleLog.e(ex.getMessage());
		}

		mHeaders.remove("Content-Length");

		if (body != null) {
			mHeaders.put("Content-Length", "" + body.getBytes(Charset.forName("UTF-8")).length);
		}

		GsonRequest<DeviceDetail> request = new GsonRequest<DeviceDetail>(
				Method.POST, url, body, DeviceDetail.class, mHeaders, listener,
				errorListener);
		mNetworkManager.getRequestQueue().add(request);
	}

	public void updateDeviceSettings(String authToken,
			HashMap<String, String> params, Listener<String> listener,
			ErrorListener errorListener) {

		// Settings are written through the BMS cameraservice URL using the set_camera_setting
		// command.
		String url = Config.getApiServerUrl();

		if (authToken != null) {
			url += String
					.format("/BMS/cameraservice?action=command&command=set_camera_setting&auth_token=%s",
							authToken);
		}

		// Each map entry becomes an &key=value pair, without encoding, in HashMap iteration order.
		// For example, {a=1} adds &a=1.
		for (Entry<String, String> parameter : params.entrySet()) {
			url += String.format("&%s=%s", parameter.getKey(),
					parameter.getValue());
		}

		// Sent as a GET without the shared headers; the reply is handed over as raw text.
		StringRequest apiServerRequest = new StringRequest(Method.GET, url,
				listener, errorListener);
		mNetworkManager.getRequestQueue().add(apiServerRequest);
	}
	
	public void updateSmartZone(String apikey,String regId,SmartZoneRequest smartZoneRequest,
			Listener<SmartZoneResponse> listener,
			ErrorListener errorListener){
		// Same path form as createSmartZone, but sent with PUT. It is built even when the request
		// object is null, and the body then becomes the string "null".
		String url=Config.getApiServerUrl()+"/v2/smartzone";
		url+="/"+regId;
		url+=String.format("?api_key=%s", apikey);
		
		String body=null;
		try{
			body=mGSON.toJson(smartZoneRequest);
		}catch(Exception e){
			HubbleLog.e(e.getMessage());
		}
		mHeaders.remove("Content-Length");
		if (body !=null ){
			mHeaders.put("Content-Length",""+body.getBytes(Charset.forName("UTF-8")).length);
		}
		HeaderGsonRequest<SmartZoneResponse> request=new HeaderGsonRequest<SmartZoneResponse>(Method.PUT,
				url, body, SmartZoneResponse.class, mHeaders, listener, errorListener);
		mNetworkManager.getRequestQueue().add(request);
	}

	public void uploadDeviceEvent(String device_token,
			UploadDeviceEvent uploadDeviceEvent,
			Listener<UploadDeviceEventStatus> listener,
			ErrorListener errorListener) {

		String url = Config.getApiServerUrl();

		// Add params if needs be
		if (device_token != null) {
			// Authenticated by a device_token query parameter instead of api_key. A null token
			// leaves the URL as the bare server address.
			url = url
					+ String.format("/v2/devices/events?device_token=%s",
							device_token);
		}

		String body = null;
		try {
			body = mGSON.toJson(uploadDeviceEvent);
		} catch (Exception ex) {
			HubbleLog.e(ex.getMessage());
		}

		mHeaders.remove("Content-Length");

		if (body != null) {
			mHeaders.put("Content-Length", "" + body.length());
		}

		GsonRequest<UploadDeviceEventStatus> request = new GsonRequest<UploadDeviceEventStatus>(
				Method.POST, url, body, UploadDeviceEventStatus.class, mHeaders,
				listener, errorListener);
		mNetworkManager.getRequestQueue().add(request);

	}

	/**
	 * Uploads a file to a URL returned earlier, such as from getUploadUrl, using its own header
	 * map rather than the shared one.
	 */
	public void uploadFile(String url, File uploadFile,
			Listener<HubbleResponse> listener, ErrorListener errorListener) {

		Map<String, String> mParam = new HashMap<String, String>();
		mParam.put("Content-Type", "application/octet-stream");
		// Asks the storage server to encrypt the object with AES-256 at rest.
		mParam.put("x-amz-server-side-encryption", "AES256");

		UploadFileRequest<HubbleResponse> uploadRequest = new UploadFileRequest<HubbleResponse>(
				url, HubbleResponse.class, mParam, listener, errorListener,
				uploadFile);
		// Two retries with multiplier 2: timeouts of 5 s, then 15 s, then 45 s, so three attempts
		// in all.
		uploadRequest.setRetryPolicy(new DefaultRetryPolicy(
				SEND_COMMAND_TIMEOUT_MS, 2, 2));
		mNetworkManager.getRequestQueue().add(uploadRequest);
	}

	public void verifyDeviceRequest(VerifyDevice verify,
			Listener<VerifyDeviceDetail> listener, ErrorListener errorListener) {
		String url = Config.getApiServerUrl()
				+ "/v1/devices/verify_devices.json";

		// Add params if needs be
		if (verify != null) {
			// A non-null request is sent to users/me.json, with the list of registration IDs as a
			// query parameter; the verify_devices.json URL is used only when verify is null.
			url = Config.getApiServerUrl()
					+ "/v1/users/me.json"
					+ String.format("?api_key=%s", verify.getAuthToken())
					+ String.format("&registration_ids=%s", verify
							.getRegistrationList());
		}
		mHeaders.remove("Content-Length");
		GsonRequest<VerifyDeviceDetail> request = new GsonRequest<VerifyDeviceDetail>(
				url, VerifyDeviceDetail.class, mHeaders, listener,
				errorListener);
		mNetworkManager.getRequestQueue().add(request);
	}

	public void wakeupDevice(DeviceID id,
			Listener<DeviceWakeupResponse> listener, ErrorListener errorListener) {
		String url = Config.getApiServerUrl() + "/v1/devices/wakeup";

		// Sent as a multipart form. The registration ID and token are form fields rather than
		// query parameters, so id must not be null.
		Map<String, String> params = new HashMap<String, String>();

		params.put("registration_id", id.getRegistrationID());
		params.put("api_key", id.getAuthToken());

		MultiPartFormPostRequest<DeviceWakeupResponse> request = new MultiPartFormPostRequest<DeviceWakeupResponse>(
				url, params, DeviceWakeupResponse.class, listener, errorListener);
		// The request was built without the shared map, so clearing Content-Length here only
		// tidies the map for later calls.
		mHeaders.remove("Content-Length");
		mNetworkManager.getRequestQueue().add(request);
	}


	public void publishCommandRequest(
			final PublishCommand publishCommand,
			final Listener<JobStatusResponse> listener,
			final ErrorListener errorListener, boolean useLocalDevice) {

		// A non-null command with an empty or null token triggers the session-expiry broadcast,
		// then reports "auth_key_is_null" to the error listener immediately; nothing is queued. A
		// null command skips this check.
		if (null != publishCommand
				&& TextUtils.isEmpty(publishCommand.getAuthToken())) {
			HubbleLog.d("apiKey=null in publish command");
			sendSessionTimeout();
			errorListener.onErrorResponse(new VolleyError("auth_key_is_null"));
			return;
		}
		
		// The local route needs a known device IP and useLocalDevice set to true; otherwise the
		// command goes through the cloud publish endpoint.
		if (null != publishCommand
				&& publishCommand.getDeviceIP() != null
				&& useLocalDevice) {
			mHeaders.remove("Content-Length");
			Map<String, String> localHeaders = new HashMap<String, String>();
			// A separate map starts from the shared headers, so the Connection and Authorization
			// values below never enter the shared map.
			localHeaders.putAll(mHeaders);

			// Specify the close connection for local devices.
			localHeaders.put("Connection", "Close");

			// Add the authentication headers required for local
			// command.
			String authHeader = String.format("%s:%s",
					publishCommand.getDeviceAuthUser(),
					publishCommand.getDevicePassword());
			// Sends Basic authentication: "user:password" encoded as UTF-8, then as Base64 without
			// line breaks. If encoding fails, the request goes out with no Authorization header.
			try {
				localHeaders
						.put("Authorization", String.format(Locale.US,
								"Basic %s", Base64.encodeToString(
										authHeader.getBytes("UTF-8"),
										Base64.NO_WRAP)));
			} catch (Exception ex) {
				HubbleLog.e(ex.getMessage());
			}

			String url = String.format("%1$s%2$s%3$s%4$s", "http://",
					publishCommand.getDeviceIP() + ":" + cameraHttpPort(),
					"/?action=command&command=",
					publishCommand.getCommandString());

			HttpLocalRequest localRequest = new HttpLocalRequest(url,
					localHeaders, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							// Wraps the camera's raw reply in the same job-status shape the cloud
							// path returns, so callers handle one type. The outer status and data
							// status are both 200, and the reply text becomes the output message.
							JobStatusResponse jobResponse = new JobStatusResponse();
							// the camera answered: 200 on the reply and its data, as the cloud's job reply has it
							jobResponse.setStatus(HttpURLConnection.HTTP_OK);
							JobStatusResponse.Data data = jobResponse.new Data();
							data.setStatus(String.valueOf(HttpURLConnection.HTTP_OK));
							JobStatusResponse.Output output = jobResponse.new Output();
							output.setResponseMessage(response);

							data.setOutput(output);
							jobResponse.setData(data);

							HubbleLog.d(response);
							listener.onResponse(jobResponse);
						}
					}, errorListener);

			// The local camera call gets 5 s, with one 10 s retry.
			localRequest.setRetryPolicy(new DefaultRetryPolicy(
					SEND_COMMAND_TIMEOUT_MS, 1, 1.0f));
			mNetworkManager.getRequestQueue().add(localRequest);
		}
		else {
			String url = Config.getApiServerUrl() + "/v1/devices/%s/publish_command.json";
			
			// A non-null command reaching this branch already has a non-empty token, so the inner
			// check always passes. A null command leaves the %s template unfilled.
			if(publishCommand != null) {
				if (publishCommand.getAuthToken() != null) {
					url = String.format(url, publishCommand.getRegistrationID())
							+ String.format("?api_key=%s", publishCommand.getAuthToken());
					
				}
			}
			String body = null;
			try {
				body = mGSON.toJson(publishCommand);
			} catch (Exception ex) {
				HubbleLog.e(ex.getMessage());
			}

			mHeaders.remove("Content-Length");
			if (body != null) {
				mHeaders.put("Content-Length", "" + body.length());
			}

			HeaderGsonRequest<PublishCommandResponse> request = new HeaderGsonRequest<PublishCommandResponse>(
					Method.POST, url, body,
					PublishCommandResponse.class, mHeaders,
					new Listener<PublishCommandResponse>() {

						@Override
						public void onResponse(
								final PublishCommandResponse response) {
							// The 20-second polling deadline is counted from when the publish
							// reply arrives, not from when the request was sent.
							final long publishCommandEndTime = System
									.currentTimeMillis() + 20000;
							// A one-element array, because the anonymous listeners cannot assign a
							// captured local variable. The first outcome to set it wins, and the
							// outcomes that follow are dropped.
							final boolean[] done = { false };

							// Status 202 means the server accepted the command as a job, so its
							// result must be polled. Any other status is reported as "publish
							// command failed".
							if (response.getResponse().getStatus() == HttpURLConnection.HTTP_ACCEPTED) {
								// Call get job status.
								new Thread(new Runnable() {

									@Override
									public void run() {
										// Results are posted to the main thread, so the caller's
										// listeners run there even though polling happens on this
										// worker thread.
										final Handler handler = new Handler(
												Looper.getMainLooper());
										// One status request goes out, then the thread sleeps 3 s.
										// With a 20 s deadline, requests leave at about 0, 3, 6,
										// 9, 12, 15 and 18 s, seven in all, unless an answer sets
										// done first. Replies are asynchronous, so several polls
										// can be in flight at once.
										while (System.currentTimeMillis() < publishCommandEndTime
												&& done[0] == false) {
											getJobStatus(
													response.getJobId(),
													publishCommand.getAuthToken(),
													new Listener<JobStatusResponse>() {

														@Override
														public void onResponse(
																final JobStatusResponse response) {
															// 200 finishes the job successfully, and the
															// job-status reply goes to the caller. 202 means
															// still running, so this listener does nothing and
															// the next poll asks again.
															if (response
																	.getStatus() == HttpURLConnection.HTTP_OK) {
																if (done[0] == false) {
																	HubbleLog.d("Job status 200 received");
																	done[0] = true;
																	handler.post(new Runnable() {

																		@Override
																		public void run() {
																			listener.onResponse(response);
																		}
																	});
																}
															} else if (response
																	.getStatus() != HttpURLConnection.HTTP_ACCEPTED) {
																if (done[0] == false) {
																	handler.post(new Runnable() {

																		@Override
																		public void run() {
																			errorListener
																					.onErrorResponse(new VolleyError(
																							"get job status failed"));
																		}
																	});
																	done[0] = true;
																}
															}
														}
													},
													new ErrorListener() {

														@Override
														public void onErrorResponse(
																final VolleyError error) {
															// Network or parse failures of a poll end polling,
															// and Volley's original error is passed on.
															if (done[0] == false) {
																HubbleLog.d("Job status onError");
																handler.post(new Runnable() {

																	@Override
																	public void run() {
																		errorListener
																				.onErrorResponse(error);
																	}
																});
																done[0] = true;
															}
														}
													});
											try {
												Thread.sleep(3000);
											} catch (Exception ex) {
												HubbleLog.e("Exception in thread sleep in publish command");
											}
										}
										// No answer before the deadline ends in a "publish command
										// job timeout" error.
										if (done[0] == false) {
											HubbleLog.d("Timeout in publish command");
											handler.post(new Runnable() {

												@Override
												public void run() {
													errorListener
															.onErrorResponse(new VolleyError(
																	"publish command job timeout"));
												}
											});
										}
									}
								}).start();
							} else {
								HubbleLog.d("publish command failed..response:"
										+ response.getResponse().getStatus());
								errorListener
										.onErrorResponse(new VolleyError(
												"publish command failed"));
							}
						}
					}, new ErrorListener() {

						// Failures of the publish POST itself are replaced by a generic "publish
						// command failed" error, so the caller never sees Volley's original error.
						@Override
						public void onErrorResponse(VolleyError error) {
							HubbleLog.d("publish command error");
							errorListener.onErrorResponse(new VolleyError(
									"publish command failed"));
						}
					});
			// The publish POST gets 5 s, with one 10 s retry; the job polling has its own
			// 20-second limit.
			request.setRetryPolicy(new DefaultRetryPolicy(
					SEND_COMMAND_TIMEOUT_MS, 1, 1.0f));
			mNetworkManager.getRequestQueue().add(request);
		}
	}

	public void sendCommandRequest(final SendCommand sendCommand,
			final Listener<SendCommandDetails> listener,
			final ErrorListener errorListener, boolean useLocalDevice) {

		// Same empty-token guard as the publish path: a non-null command without a token triggers
		// the session broadcast and an immediate "auth_key_is_null" error.
		if (null != sendCommand
				&& TextUtils.isEmpty(sendCommand.getAuthToken())) {
			HubbleLog.d("apiKey=null in send command");
			sendSessionTimeout();
			errorListener.onErrorResponse(new VolleyError("auth_key_is_null"));
			return;
		}
		
		if (null != sendCommand && sendCommand.getDeviceIP() != null
				&& useLocalDevice) {
			mHeaders.remove("Content-Length");
			Map<String, String> localHeaders = new HashMap<String, String>();
			// Copy of the shared headers plus Basic authentication. Unlike the publish path, no
			// Connection header is added.
			localHeaders.putAll(mHeaders);

			// Add the authentication headers required for local
			// command.
			String authHeader = String.format("%s:%s",
					sendCommand.getDeviceAuthUser(),
					sendCommand.getDevicePassword());
			try {
				localHeaders
						.put("Authorization", String.format(Locale.US,
								"Basic %s", Base64.encodeToString(
										authHeader.getBytes("UTF-8"),
										Base64.NO_WRAP)));
			} catch (Exception ex) {
				HubbleLog.e(ex.getMessage());
			}

			// Builds the same camera URL form as the publish path, using the command text from
			// getCommand.
			String url = String.format("%1$s%2$s%3$s%4$s", "http://",
					sendCommand.getDeviceIP() + ":" + cameraHttpPort(),
					"/?action=command&command=", sendCommand.getCommand());

			HttpLocalRequest localRequest = new HttpLocalRequest(url,
					localHeaders, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							// The camera's raw reply is wrapped in the cloud reply shape, with
							// status and command code both 200 and the sent command echoed back,
							// so callers read one type whichever route was used.
							DeviceSendCommandResponse deviceCommand = new DeviceSendCommandResponse();
							deviceCommand.setBody(response);
							deviceCommand
									.setCommandResponseCode(HttpURLConnection.HTTP_OK);
							deviceCommand.setSentCommand(sendCommand
									.getCommand());

							SendCommandDetails commandDetails = new SendCommandDetails();
							commandDetails
									.setStatus(HttpURLConnection.HTTP_OK);
							SendCommandDetails.SendCommandResponse sendCommandResponse = commandDetails.new SendCommandResponse();
							sendCommandResponse
									.setDeviceCommandResponse(deviceCommand);
							commandDetails
									.setSendCommandResponse(sendCommandResponse);

							HubbleLog.d(commandDetails.toString());
							listener.onResponse(commandDetails);
						}
					}, errorListener);

			// The local send gets 5 s, with one 10 s retry.
			localRequest.setRetryPolicy(new DefaultRetryPolicy(
					SEND_COMMAND_TIMEOUT_MS, 1, 1.0f));
			mNetworkManager.getRequestQueue().add(localRequest);
		} else {
			String url = Config.getApiServerUrl() + "/v1/devices/%s/send_command.json";

			// Here too, a non-null command always has a token by this point, so only a null
			// command leaves the template unfilled.
			if ((sendCommand != null) && (sendCommand.getAuthToken() != null)) {
				url = String.format(url, sendCommand.getRegistrationID())
						+ String.format("?api_key=%s",
								sendCommand.getAuthToken());
			}
			String body = null;
			try {
				body = mGSON.toJson(sendCommand);
			} catch (Exception ex) {
				HubbleLog.e(ex.getMessage());
			}

			mHeaders.remove("Content-Length");
			if (body != null) {
				mHeaders.put("Content-Length", "" + body.length());
			}

			GsonRequest<SendCommandDetails> request = new GsonRequest<SendCommandDetails>(
					Method.POST, url, body, SendCommandDetails.class, 
					mHeaders, listener, errorListener);
			// The cloud send_command POST uses the short 5 s timeout, with one 10 s retry.
			request.setRetryPolicy(new DefaultRetryPolicy(
					SEND_COMMAND_TIMEOUT_MS, 1, 1.0f));
			mNetworkManager.getRequestQueue().add(request);
			
		}
	}

	/**
	 * Same upload as the file overload, but the bytes come from an in-memory stream. The headers
	 * and the 5, 15, 45 s retry schedule are identical.
	 */
	public void uploadFile(String url, ByteArrayOutputStream output, Listener<HubbleResponse> listener, ErrorListener errorListener) {

		Map<String, String> mParam = new HashMap<String, String>();
		mParam.put("Content-Type", "application/octet-stream");
		mParam.put("x-amz-server-side-encryption", "AES256");

		UploadFileRequest<HubbleResponse> uploadRequest = new UploadFileRequest<HubbleResponse>( 
				url,HubbleResponse.class, mParam,listener, errorListener,output);
		uploadRequest.setRetryPolicy(new DefaultRetryPolicy(
				SEND_COMMAND_TIMEOUT_MS, 2, 2));
		mNetworkManager.getRequestQueue().add(uploadRequest);
	}

}
