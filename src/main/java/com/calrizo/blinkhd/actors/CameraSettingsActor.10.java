package com.calrizo.blinkhd.actors;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obbetia.carecam.R;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.jalbebex.HubbleApplication;
import com.jalbebex.SecureConfig;
import com.jalbebex.actors.Actor;
import com.jalbebex.devcomm.Device;
import com.jalbebex.devcomm.DeviceSingleton;
import com.jalbebex.devcomm.impl.hubble.CameraAvailabilityManager;
import com.jalbebex.framework.networkinterface.device.DeviceManager;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.PublishCommand;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.SendCommand;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.JobStatusResponse;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.SendCommandDetails;
import com.jalbebex.util.ListChild;
import com.util.CommonUtils;

import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class CameraSettingsActor extends Actor {

  private boolean isLocal = false;
  public Executor mListenningExecutor = Executors.newSingleThreadExecutor();
  private String regId;
  private Context mContext;
  private Interface mListener;
  private Device mDevice;
  private DeviceManager mDeviceManager;
  private SecureConfig settings;

  public void getRecordingParameter(final ListChild listChild) {
    String registrationId;
    if (mDevice != null && mDevice.getProfile() != null) {
      registrationId = mDevice.getProfile().registrationId;
    } else {
      registrationId = regId;
    }
    DeviceManager.getInstance(mContext).sendCommandRequest(new SendCommand(HubbleApplication.AppConfig.getString("string_PortalToken", null), registrationId, "get_recording_parameter"), new Response.Listener<SendCommandDetails>() {
      @Override
      public void onResponse(final SendCommandDetails jobStatusResponse) {
        // getBody() is read before the null check on getDeviceCommandResponse() below, so a null
        // command response throws here and the listener is never notified.
        final String responseMessage = jobStatusResponse.getDeviceCommandResponse().getBody().toString();
        StringBuilder builder = new StringBuilder();
        builder.append("SERVER RESP for get recording parameter : ");
        builder.append(responseMessage);

        if (jobStatusResponse.getDeviceCommandResponse() != null) {
          if (responseMessage.contains("get_recording_parameter")) {
            try {
              final Object second = CommonUtils.parseResponseBody(responseMessage).second;
              if (second instanceof Float) {
                // A parsed value of 11 marks MVR as on; any other float turns it off. The value
                // arrives as a Float, so it is truncated to int before comparing (11.0 matches,
                // 11.9 also matches).
                if (((Float) second).intValue() == 11) {
                  listChild.secondaryBooleanValue = true;
                  String storageMode = mDevice.getProfile().getDeviceAttributes().getStorageMode();
                  StringBuilder builder2 = new StringBuilder();
                  builder2.append("Inside getRecordingParameter record storage mode: ");
                  builder2.append(storageMode);
                  if (storageMode != null && storageMode.equalsIgnoreCase("0")) {
                    // Storage mode "0" (case-insensitive) is stored as 0; every other value,
                    // including null or empty, is stored as 1 under
                    // "<registrationId>-video_storage_mode".
                    CommonUtils.setSettingValue(mContext, mDevice.getProfile().getRegistrationId() + "-video_storage_mode", 0);
                  } else {
                    CommonUtils.setSettingValue(mContext, mDevice.getProfile().getRegistrationId() + "-video_storage_mode", 1);
                  }
                  // listChild is dereferenced on the line above, so this null check never protects
                  // anything; the refresh only runs when MVR is on, a storage mode is known and
                  // the device supports SD card access.
                  if (listChild != null && listChild.secondaryBooleanValue && !TextUtils.isEmpty(storageMode) && mDevice.getProfile().doesSupportSDCardAccess()) {
                    // Captured so the refreshed value can be compared against the mode seen before
                    // the device list update.
                    final String oldStorageMode = storageMode;
                    // Refresh the device list and store the storage mode again if it changed
                    Thread thread = new Thread(new Runnable() {
                      @Override
                      public void run() {
                        Futures.addCallback(DeviceSingleton.getInstance().update(false), new FutureCallback<Object>() {
                          @Override
                          public void onFailure(Throwable arg0) {
                          }

                          @Override
                          public void onSuccess(Object result) {
                            if (mContext != null && mContext != null) {
                              Device device = DeviceSingleton.getInstance().getDeviceByRegId(mDevice.getProfile().getRegistrationId());
                              if (device != null) {
                                String value = device.getProfile().getDeviceAttributes().getStorageMode();
                                StringBuilder builder = new StringBuilder();
                                builder.append("Update storage mode: New storage mode: ");
                                builder.append(value);
                                // The setting is rewritten only when the refreshed mode is
                                // non-empty and differs from the earlier one; an unchanged mode
                                // writes nothing.
                                if (!TextUtils.isEmpty(value) && !oldStorageMode.equals(value)) {
                                  if (value != null && value.equalsIgnoreCase("0")) {
                                    CommonUtils.setSettingValue(mContext, mDevice.getProfile().getRegistrationId() + "-video_storage_mode", 0);
                                  } else {
                                    CommonUtils.setSettingValue(mContext, mDevice.getProfile().getRegistrationId() + "-video_storage_mode", 1);
                                  }
                                }
                              }
                            }
                          }
                        }, mListenningExecutor);
                      }
                    });
                    thread.start();
                  }
                } else {
                  listChild.secondaryBooleanValue = false;
                }
                // Runs for every Float response, so "<registrationId>-mvr_mode" is saved both when
                // MVR is turned on and when it is turned off.
                CommonUtils.setSettingInfo(mContext, mDevice.getProfile().getRegistrationId() + "-mvr_mode", listChild.secondaryBooleanValue);
              } else {
                if (listChild != null) {
                  listChild.value = getSafeString(R.string.failed_to_retrieve_camera_data);
                }
              }
            } catch (Exception e1) {
            }
          } else {
            if (listChild != null) {
              listChild.value = getSafeString(R.string.failed_to_retrieve_camera_data);
            }
          }
        } else {
          if (listChild != null) {
            listChild.value = getSafeString(R.string.failed_to_retrieve_camera_data);
          }
        }
        // Called on every successful HTTP response, whatever the body held, so callers must read
        // listChild to tell success from failure.
        mListener.onNotificationSettingsReceived();
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(final VolleyError volleyError) {
        // The error path notifies the same callback as success without touching listChild.
        mListener.onNotificationSettingsReceived();
        if (volleyError != null && volleyError.networkResponse != null) {
          volleyError.networkResponse.toString();
          Arrays.toString(volleyError.networkResponse.data);
        }
      }
    });
  }

  public void getRecordingPlanValue(final RecodngPlanListener listener) {
    DeviceManager deviceManager = DeviceManager.getInstance(mContext.getApplicationContext());

    // mDevice is dereferenced here before the null checks on the next line, so this method
    // requires a device with a profile.
    PublishCommand publishCommand = new PublishCommand(HubbleApplication.AppConfig.getString("string_PortalToken", null), mDevice.getProfile().getRegistrationId(), "get_recording_plan", null);
    if (mDevice != null && mDevice.getProfile() != null && mDevice.getProfile().getDeviceLocation() != null) {
      // The local IP is only attached when a location is known; isLocal, passed with the request,
      // was set by the last receive() call.
      publishCommand.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());
    }


    deviceManager.publishCommandRequest(publishCommand, new Response.Listener<JobStatusResponse>() {
      @Override
      public void onResponse(final JobStatusResponse jobStatusResponse) {
        boolean bResult = false;
        int recordingPlanValue = -1;
        // A missing data or output object throws here rather than reaching the listener.
        final String responseMessage = jobStatusResponse.getData().getOutput().getResponseMessage();
        StringBuilder builder = new StringBuilder();
        builder.append("SERVER RESP : ");
        builder.append(responseMessage);
        if (responseMessage != null) {
          if (responseMessage.contains("get_recording_plan")) {
            // The response is split on ':' and the token after "get_recording_plan" is taken as
            // the value, with all non-digits removed. For "get_recording_plan: 1" this gives 1.
            StringTokenizer stringTokenizer = new StringTokenizer(responseMessage, ":");
            while (stringTokenizer.hasMoreTokens()) {
              String nextToken = stringTokenizer.nextToken();
              if (nextToken.equalsIgnoreCase("get_recording_plan")) {
                // Throws if the key is the last token or the following token has no digits; the
                // exception escapes the handler and the listener is not called.
                recordingPlanValue = Integer.valueOf(stringTokenizer.nextToken().replaceAll("\\D+", ""));
                builder = new StringBuilder();
                builder.append("SERVER RESP : Recording plan is ");
                builder.append(recordingPlanValue);
              }
            }
            // Success only means the key appeared; recordingPlanValue can still be -1 if the key
            // was not a standalone token, and then no setting is written.
            bResult = true;
          }
        }
        if (bResult) {
          // 0 - delete last ten on SD card full, 1 - switch to cloud on SD card full
          if (recordingPlanValue == 0) {
            CommonUtils.setSettingInfo(mContext, mDevice.getProfile().getRegistrationId() + "-onSDCardFull_deleteLastTen", true);
            CommonUtils.setSettingInfo(mContext, mDevice.getProfile().getRegistrationId() + "-onSdcardFull_switchToCloud", false);
          } else if (recordingPlanValue == 1) {
            CommonUtils.setSettingInfo(mContext, mDevice.getProfile().getRegistrationId() + "-onSdcardFull_switchToCloud", true);
            CommonUtils.setSettingInfo(mContext, mDevice.getProfile().getRegistrationId() + "-onSDCardFull_deleteLastTen", false);
          }

        }
        // Reports the parsed plan, or -1 when the response lacked the key.
        listener.onRecordingPlanResponse(bResult,recordingPlanValue);


      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(final VolleyError volleyError) {
        // Failures always report (false, -1), the same pair as an unparseable response.
        listener.onRecordingPlanResponse(false,-1);
        if (volleyError != null && volleyError.networkResponse != null) {
          volleyError.networkResponse.toString();
          Arrays.toString(volleyError.networkResponse.data);
        }
      }
    },isLocal);
  }

  @Override
  public Object receive(final Object o) {
    StringBuilder builder = new StringBuilder();
    builder.append("actor received message: ");
    // o must be non-null; a null message throws here before any dispatch.
    builder.append(o.getClass().getSimpleName());
    mDeviceManager = DeviceManager.getInstance(mContext);
    settings = HubbleApplication.AppConfig;
    if (mDevice != null && mDevice.getProfile() != null) {
      regId = mDevice.getProfile().getRegistrationId();
    }
    // A device whose profile reports it unavailable drops every message without calling any
    // listener. With no device or no profile, dispatch still goes ahead.
    if ((mDevice != null) && (mDevice.getProfile() != null) && (!mDevice.getProfile().isAvailable())) {
      return null;
    }
    // isLocal is recomputed per message and is shared state; a later message can change it before
    // an earlier request reads it.
    if (mDevice != null && CameraAvailabilityManager.getInstance().isCameraInSameNetwork(mContext, mDevice)) {
      this.isLocal = true;
    } else {
      this.isLocal = false;
    }
    if (o instanceof ActorMessage.GetAdaptiveQuality) {
      getAdaptiveQuality(ActorMessage.GetAdaptiveQuality.class.cast(o).listChild);
    } else if (o instanceof ActorMessage.GetBrightness) {
      getBrightness(ActorMessage.GetBrightness.class.cast(o).listChild);
    } else if (o instanceof ActorMessage.GetLensCorrection) {
      getLensCorrection(ActorMessage.GetLensCorrection.class.cast(o).listChild);
    } else if (o instanceof ActorMessage.SetLensCorrection) {
      setLensCorrection(ActorMessage.SetLensCorrection.class.cast(o).listChild, ActorMessage.SetLensCorrection.class.cast(o).value);
    } else if (o instanceof ActorMessage.GetVideoRecordingDuration) {
      getVideoRecordingDuration(ActorMessage.GetVideoRecordingDuration.class.cast(o).listChild);
    } else if (o instanceof ActorMessage.SetVideoRecordingDuration) {
      setVideoRecordingDuration(ActorMessage.SetVideoRecordingDuration.class.cast(o).listChild, ActorMessage.SetVideoRecordingDuration.class.cast(o).value);
    } else if (o instanceof ActorMessage.GetMCUVersion) {
      GetMCUVersion(ActorMessage.GetMCUVersion.class.cast(o).listChild);
    } else if (o instanceof ActorMessage.GetCeilingMount) {
      getCeilingMount(ActorMessage.GetCeilingMount.class.cast(o).listChild);
    } else if (o instanceof ActorMessage.GetBlinkLED) {
      getBlinkLED(ActorMessage.GetBlinkLED.class.cast(o).listChild);
    } else if (o instanceof ActorMessage.SetBlinkLED) {
      setBlinkLED(ActorMessage.SetBlinkLED.class.cast(o).listChild, ActorMessage.SetBlinkLED.class.cast(o).enable);
    } else if (o instanceof ActorMessage.GetContrast) {
      getContrast(ActorMessage.GetContrast.class.cast(o).listChild);
    } else if (o instanceof ActorMessage.GetLEDFlicker) {
      getLEDFlicker(ActorMessage.GetLEDFlicker.class.cast(o).listChild);
    } else if (o instanceof ActorMessage.GetNightVision) {
      // VTech cameras take the listChild-based night vision query; all other devices, and a
      // missing device or profile, get the full message.
      if (mDevice != null && mDevice.getProfile() != null && mDevice.getProfile().isVTechCamera()) {
        getNightVision(ActorMessage.GetNightVision.class.cast(o).listChild);

      } else {
        getNightVisionHubble(ActorMessage.GetNightVision.class.cast(o));
      }
    } else if (o instanceof ActorMessage.GetNotificationSettings) {
      getNotificationSettings(ActorMessage.GetNotificationSettings.class.cast(o).motionDetection, ActorMessage.GetNotificationSettings.class.cast(o).soundDetection, ActorMessage.GetNotificationSettings.class.cast(o).temperature);
    } else if (o instanceof ActorMessage.GetSetting2Settings) {
      getSetting2Settings(ActorMessage.GetSetting2Settings.class.cast(o));
    } else if (o instanceof ActorMessage.GetPark) {
      getPark();
    } else if (o instanceof ActorMessage.GetSlaveFirmware) {
      getSlaveFirmware(ActorMessage.GetSlaveFirmware.class.cast(o).slaveFirmware);
    } else if (o instanceof ActorMessage.GetStatusLED) {
      getStatusLED(ActorMessage.GetStatusLED.class.cast(o).listChild);
    } else if (o instanceof ActorMessage.GetTimeZone) {
      getTimeZone(ActorMessage.GetTimeZone.class.cast(o).timezone);
    } else if (o instanceof ActorMessage.GetVolume) {
      getVolume(ActorMessage.GetVolume.class.cast(o).listChild);
    } else if (o instanceof ActorMessage.GetSOCVersion) {
      getSOCVersion(ActorMessage.GetSOCVersion.class.cast(o).listChild);
    } else if (o instanceof ActorMessage.GetOverlayDate) {
      getOverlayDate(ActorMessage.GetOverlayDate.class.cast(o).listChild);

    } else if (o instanceof ActorMessage.GetCameraBattery) {
      getCameraBattery(ActorMessage.GetCameraBattery.class.cast(o).listChild);
    } else if (o instanceof ActorMessage.SetAdaptiveQuality) {
      setAdaptiveQuality(ActorMessage.SetAdaptiveQuality.class.cast(o).listChild, ActorMessage.SetAdaptiveQuality.class.cast(o).isAdaptive,

              ActorMessage.SetAdaptiveQuality.class.cast(o).resolutionValue,
              ActorMessage.SetAdaptiveQuality.class.cast(o).bitrateValue);
    } else if (o instanceof ActorMessage.SetBrightness) {
      setBrightness(ActorMessage.SetBrightness.class.cast(o).listChild, ActorMessage.SetBrightness.class.cast(o).brightnessLevel);
    } else if (o instanceof ActorMessage.SetCeilingMount) {
      setCeilingMount(ActorMessage.SetCeilingMount.class.cast(o).listChild, ActorMessage.SetCeilingMount.class.cast(o).orientation);
    } else if (o instanceof ActorMessage.SetContrast) {
      setContrast(ActorMessage.SetContrast.class.cast(o).listChild, ActorMessage.SetContrast.class.cast(o).contrastLevel);
    } else if (o instanceof ActorMessage.SetLEDFlicker) {
      setLEDFlicker(ActorMessage.SetLEDFlicker.class.cast(o).listChild, ActorMessage.SetLEDFlicker.class.cast(o).ledHz);
    } else if (o instanceof ActorMessage.SetMotionDetection) {
      setMotionDetection(ActorMessage.SetMotionDetection.class.cast(o).listChild, ActorMessage.SetMotionDetection.class.cast(o).motionDetectionEnabled, ActorMessage.SetMotionDetection.class.cast(o).motionDetectionLevel);
    } else if (o instanceof ActorMessage.SetMotionDetectionVda) {
      setMotionDetectionVda(ActorMessage.SetMotionDetectionVda.class.cast(o).listChild, ActorMessage.SetMotionDetectionVda.class.cast(o).position, ActorMessage.SetMotionDetectionVda.class.cast(o).motionDetectionLevel, ActorMessage.SetMotionDetectionVda.class.cast(o).prevPosition);
    } else if (o instanceof ActorMessage.SetMotionSource) {
      SetMotionSource(ActorMessage.SetMotionSource.class.cast(o).listChild, ActorMessage.SetMotionSource.class.cast(o).motionSource);
    } else if (o instanceof ActorMessage.SetPark) {
      setPark(ActorMessage.SetPark.class.cast(o).listChild, ActorMessage.SetPark.class.cast(o).isEnabled, ActorMessage.SetPark.class.cast(o).parkTimer);
    } else if (o instanceof ActorMessage.SetNightVision) {
      setNightVision(ActorMessage.SetNightVision.class.cast(o).listChild, ActorMessage.SetNightVision.class.cast(o).nightVisionMode, ActorMessage.SetNightVision.class.cast(o).nightVisionIntensity);
    } else if (o instanceof ActorMessage.SetSoundDetection) {
      setSoundDetection(ActorMessage.SetSoundDetection.class.cast(o).listChild, ActorMessage.SetSoundDetection.class.cast(o).soundDetectionEnabled);
    } else if (o instanceof ActorMessage.SetStatusLED) {
      setStatusLED(ActorMessage.SetStatusLED.class.cast(o).listChild, ActorMessage.SetStatusLED.class.cast(o).ledOn);
    } else if (o instanceof ActorMessage.SetTemperatureDetection) {
      setTemperatureDetection(ActorMessage.SetTemperatureDetection.class.cast(o).listChild, ActorMessage.SetTemperatureDetection.class.cast(o).lowEnabled);
    } else if (o instanceof ActorMessage.SetTimeZone) {
      setTimeZone(ActorMessage.SetTimeZone.class.cast(o).listChild, ActorMessage.SetTimeZone.class.cast(o).timezone);
    } else if (o instanceof ActorMessage.SetVolume) {
      setVolume(ActorMessage.SetVolume.class.cast(o).listChild, ActorMessage.SetVolume.class.cast(o).volumeLevel);
    } else if (o instanceof ActorMessage.SetNightVisionHubble) {
      setNightVisionHubble(ActorMessage.SetNightVisionHubble.class.cast(o).listChild,
              ActorMessage.SetNightVisionHubble.class.cast(o).nightVisionMode,
              ActorMessage.SetNightVisionHubble.class.cast(o).useCommandIR);
    } else if (o instanceof ActorMessage.SetOverlayDate) {
      setOverlayDate(ActorMessage.SetOverlayDate.class.cast(o).listChild, ActorMessage.SetOverlayDate.class.cast(o).on);
    } else if (o instanceof ActorMessage.SetViewMode) {
      setViewMode(ActorMessage.SetViewMode.class.cast(o).vm, ActorMessage.SetViewMode.class.cast(o).qos);
    } else if (o instanceof ActorMessage.GetViewMode) {
      getViewMode(ActorMessage.GetViewMode.class.cast(o).vm, ActorMessage.GetViewMode.class.cast(o).qos);
    } else if (o instanceof ActorMessage.SetMotionNotification) {
      setMotionNotification(ActorMessage.SetMotionNotification.class.cast(o).listChild, ActorMessage.SetMotionNotification.class.cast(o).motionDetectionEnabled);
    } else if (o instanceof ActorMessage.SetMotionSentivity) {
      setMotionSentivity(ActorMessage.SetMotionSentivity.class.cast(o).listChild, ActorMessage.SetMotionSentivity.class.cast(o).motionDetectionLevel);
    } else if (o instanceof ActorMessage.SetSoundThreshold) {
      setSoundThreshold(ActorMessage.SetSoundThreshold.class.cast(o).listChild, ActorMessage.SetSoundThreshold.class.cast(o).soundDetectionThreshold);
    } else if (o instanceof ActorMessage.SetLowTemperatureThreshold) {
      setLowTemperatureThreshold(ActorMessage.SetLowTemperatureThreshold.class.cast(o).listChild, ActorMessage.SetLowTemperatureThreshold.class.cast(o).lowThreshold);
    } else if (o instanceof ActorMessage.SetHighTemperatureThreshold) {
      setHighTemperatureThreshold(ActorMessage.SetHighTemperatureThreshold.class.cast(o).listChild, ActorMessage.SetHighTemperatureThreshold.class.cast(o).highThreshold);
    } else if (o instanceof ActorMessage.SetQualityOfService) {
      setQualityOfService(ActorMessage.SetQualityOfService.class.cast(o).listChild, ActorMessage.SetQualityOfService.class.cast(o).position);
    } else if (o instanceof ActorMessage.GetQualityOfService) {
      getQualityOfService(ActorMessage.GetQualityOfService.class.cast(o).listChild, ActorMessage.GetQualityOfService.class.cast(o).viewMode);
    } else if (o instanceof ActorMessage.SetNightLight) {
      setNightLight(ActorMessage.SetNightLight.class.cast(o).listChild, ActorMessage.SetNightLight.class.cast(o).mode);
    } else if (o instanceof ActorMessage.GetNightLight) {
      getNightLight(ActorMessage.GetNightLight.class.cast(o).listChild);
    }
    // Always returns null; results are delivered only through listeners and the mutated ListChild
    // objects.
    return null;
  }

  /**
   * resultCode is the recording plan (0 or 1) on success and -1 on failure.
   */
  public interface RecodngPlanListener {
      void onRecordingPlanResponse(boolean isSuccess, int resultCode);
  }


}
