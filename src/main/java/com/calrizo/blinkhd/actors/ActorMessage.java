/*
 * Declares one immutable message class per camera setting request, each nested static so it can be
 * built without an ActorMessage instance. A Get message holds only the row or rows its reply goes
 * into; a Set message adds the value or values to send. Apart from the rows map of
 * GetSetting2Settings, every field is public final, set once by the constructor and read directly
 * by the receiver. There are no getters and no checks, so null rows and any int value pass
 * through. GetSetting2Settings covers many settings in one message and reaches its rows by setting
 * code.
 */
package com.calrizo.blinkhd.actors;

import com.jalbebex.util.ListChild;

import java.util.Map;

/**
 * The messages CameraSettingsActor.receive() dispatches on. Each one carries the settings row
 * (ListChild) the reply is written into and the value to set, if any.
 */
public class ActorMessage {

  /**
   * Like every single-row Get message below, it carries nothing but the row that the value read is
   * written into.
   */
  public static class GetAdaptiveQuality {
    public final ListChild listChild;

    public GetAdaptiveQuality(ListChild listChild) {
      this.listChild = listChild;
    }
  }

  public static class GetBlinkLED {
    public final ListChild listChild;

    public GetBlinkLED(ListChild listChild) {
      this.listChild = listChild;
    }
  }

  public static class GetBrightness {
    public final ListChild listChild;

    public GetBrightness(ListChild listChild) {
      this.listChild = listChild;
    }
  }

  public static class GetCameraBattery {
    public final ListChild listChild;

    public GetCameraBattery(ListChild listChild) {
      this.listChild = listChild;
    }
  }

  public static class GetCeilingMount {
    public final ListChild listChild;

    public GetCeilingMount(ListChild listChild) {
      this.listChild = listChild;
    }
  }

  public static class GetContrast {
    public final ListChild listChild;

    public GetContrast(ListChild listChild) {
      this.listChild = listChild;
    }
  }

  public static class GetLEDFlicker {
    public final ListChild listChild;

    public GetLEDFlicker(ListChild listChild) {
      this.listChild = listChild;
    }
  }

  public static class GetLensCorrection {
    public final ListChild listChild;

    public GetLensCorrection(ListChild listChild) {
      this.listChild = listChild;
    }
  }

  public static class GetMCUVersion {
    public final ListChild listChild;

    public GetMCUVersion(ListChild listChild) {
      this.listChild = listChild;
    }
  }

  public static class GetNightLight {
    public final ListChild listChild;

    public GetNightLight(ListChild listChild) {
      this.listChild = listChild;
    }
  }

  /**
   * useCommandIR is passed on unchanged. SetNightVisionHubble carries a flag of the same name,
   * while SetNightVision carries a mode and an intensity instead.
   */
  public static class GetNightVision {
    public final ListChild listChild;
    public final boolean useCommandIR;

    public GetNightVision(ListChild listChild, boolean useCommandIR) {
      this.listChild = listChild;
      this.useCommandIR = useCommandIR;
    }
  }

  /**
   * Fills three rows from one request, one field per notification type, so the receiver must match
   * each field to its row. Nothing here checks that any of them is non-null.
   */
  public static class GetNotificationSettings {
    public final ListChild motionDetection;
    public final ListChild soundDetection;
    public final ListChild temperature;

    public GetNotificationSettings(ListChild motionDetection, ListChild soundDetection, ListChild temperature) {
      this.motionDetection = motionDetection;
      this.soundDetection = soundDetection;
      this.temperature = temperature;
    }
  }

  public static class GetOverlayDate {
    public final ListChild listChild;

    public GetOverlayDate(ListChild listChild) {
      this.listChild = listChild;
    }
  }

  /**
   * The only message with no row at all, so there is no row in this message for a read value to go
   * into.
   */
  public static class GetPark {
    public GetPark() {
    }
  }

  /**
   * Besides its row it carries a view mode number, passed on as given with no range check.
   */
  public static class GetQualityOfService {
    public final ListChild listChild;
    public final int viewMode;

    public GetQualityOfService(ListChild listChild, int viewMode) {
      this.listChild = listChild;
      this.viewMode = viewMode;
    }
  }

  public static class GetSOCVersion {
    public final ListChild listChild;

    public GetSOCVersion(ListChild listChild) {
      this.listChild = listChild;
    }
  }

  /**
   * The row field is named slaveFirmware rather than listChild, so code reading the row must use
   * that name. GetTimeZone does the same with timezone.
   */
  public static class GetSlaveFirmware {
    public final ListChild slaveFirmware;

    public GetSlaveFirmware(ListChild slaveFirmware) {
      this.slaveFirmware = slaveFirmware;
    }
  }

  public static class GetStatusLED {
    public final ListChild listChild;

    public GetStatusLED(ListChild listChild) {
      this.listChild = listChild;
    }
  }

  public static class GetTimeZone {
    public final ListChild timezone;

    public GetTimeZone(ListChild timezone) {
      this.timezone = timezone;
    }
  }

  public static class GetVideoRecordingDuration {
    public final ListChild listChild;

    public GetVideoRecordingDuration(ListChild listChild) {
      this.listChild = listChild;
    }
  }

  /**
   * Carries two rows and no value; the field names are used as they stand.
   */
  public static class GetViewMode {
    public final ListChild vm;
    public final ListChild qos;

    public GetViewMode(ListChild vm, ListChild qos) {
      this.vm = vm;
      this.qos = qos;
    }
  }

  public static class GetVolume {
    public final ListChild listChild;

    public GetVolume(ListChild listChild) {
      this.listChild = listChild;
    }
  }

  /**
   * Resolution and bitrate travel as strings, not numbers, next to the adaptive flag. Nothing here
   * checks that they are non-empty or that they parse.
   */
  public static class SetAdaptiveQuality {
    public final ListChild listChild;
    public final boolean isAdaptive;
    public final String resolutionValue;
    public final String bitrateValue;

    public SetAdaptiveQuality(ListChild listChild, boolean isAdaptive, String resolutionValue, String bitrateValue) {
      this.listChild = listChild;
      this.isAdaptive = isAdaptive;
      this.resolutionValue = resolutionValue;
      this.bitrateValue = bitrateValue;
    }
  }

  public static class SetBlinkLED {
    public final ListChild listChild;
    public final boolean enable;

    public SetBlinkLED(ListChild listChild, boolean enable) {
      this.listChild = listChild;
      this.enable = enable;
    }
  }

  /**
   * The level is any int; no range is enforced here, and the same goes for contrast, volume and
   * the other int levels below.
   */
  public static class SetBrightness {
    public final ListChild listChild;
    public final int brightnessLevel;

    public SetBrightness(ListChild listChild, int brightnessLevel) {
      this.listChild = listChild;
      this.brightnessLevel = brightnessLevel;
    }
  }

  public static class SetCeilingMount {
    public final ListChild listChild;
    public final boolean orientation;

    public SetCeilingMount(ListChild listChild, boolean orientation) {
      this.listChild = listChild;
      this.orientation = orientation;
    }
  }

  public static class SetContrast {
    public final ListChild listChild;
    public final int contrastLevel;

    public SetContrast(ListChild listChild, int contrastLevel) {
      this.listChild = listChild;
      this.contrastLevel = contrastLevel;
    }
  }

  /**
   * The high and low thresholds are separate messages, each with one int. Setting both takes two
   * messages, and nothing here checks that the low threshold is below the high one.
   */
  public static class SetHighTemperatureThreshold {
    public final ListChild listChild;
    public final int highThreshold;

    public SetHighTemperatureThreshold(ListChild listChild, int highThreshold) {
      this.listChild = listChild;
      this.highThreshold = highThreshold;
    }
  }

  public static class SetLEDFlicker {
    public final ListChild listChild;
    public final int ledHz;

    public SetLEDFlicker(ListChild listChild, int ledHz) {
      this.listChild = listChild;
      this.ledHz = ledHz;
    }
  }

  public static class SetLensCorrection {
    public final ListChild listChild;
    public final int value;

    public SetLensCorrection(ListChild listChild, int value) {
      this.listChild = listChild;
      this.value = value;
    }
  }

  public static class SetLowTemperatureThreshold {
    public final ListChild listChild;
    public final int lowThreshold;

    public SetLowTemperatureThreshold(ListChild listChild, int lowThreshold) {
      this.listChild = listChild;
      this.lowThreshold = lowThreshold;
    }
  }

  /**
   * Carries the enabled flag and the level together. SetMotionNotification carries only a flag,
   * SetMotionSentivity only a level, and SetMotionSource a source number.
   */
  public static class SetMotionDetection {
    public final ListChild listChild;
    public final boolean motionDetectionEnabled;
    public final int motionDetectionLevel;

    public SetMotionDetection(ListChild listChild, boolean motionDetectionEnabled, int motionDetectionLevel) {
      this.listChild = listChild;
      this.motionDetectionEnabled = motionDetectionEnabled;
      this.motionDetectionLevel = motionDetectionLevel;
    }
  }

  /**
   * Takes a new position, a level and a previous position, in that constructor order. All three
   * are int, so swapped arguments compile without complaint.
   */
  public static class SetMotionDetectionVda {
    public final ListChild listChild;
    public final int position;
    public final int motionDetectionLevel;
    public final int prevPosition;

    public SetMotionDetectionVda(ListChild listChild, int position, int motionDetectionLevel, int prevPosition) {
      this.listChild = listChild;
      this.position = position;
      this.motionDetectionLevel = motionDetectionLevel;
      this.prevPosition = prevPosition;
    }
  }

  public static class SetMotionNotification {
    public final ListChild listChild;
    public final boolean motionDetectionEnabled;

    public SetMotionNotification(ListChild listChild, boolean motionDetectionEnabled) {
      this.listChild = listChild;
      this.motionDetectionEnabled = motionDetectionEnabled;
    }
  }

  /**
   * The class name is spelled SetMotionSentivity; code that sends or matches it must use that
   * exact spelling.
   */
  public static class SetMotionSentivity {
    public final ListChild listChild;
    public final int motionDetectionLevel;

    public SetMotionSentivity(ListChild listChild, int motionDetectionLevel) {
      this.listChild = listChild;
      this.motionDetectionLevel = motionDetectionLevel;
    }
  }

  public static class SetMotionSource {
    public final ListChild listChild;
    public final int motionSource;

    public SetMotionSource(ListChild listChild, int motionSource) {
      this.listChild = listChild;
      this.motionSource = motionSource;
    }
  }

  public static class SetNightLight {
    public final ListChild listChild;
    public final int mode;

    public SetNightLight(ListChild listChild, int mode) {
      this.listChild = listChild;
      this.mode = mode;
    }
  }

  /**
   * Mode and intensity are both int and taken in that order, so argument order matters. Unlike
   * SetNightVisionHubble, there is no useCommandIR flag here.
   */
  public static class SetNightVision {
    public final ListChild listChild;
    public final int nightVisionMode;
    public final int nightVisionIntensity;

    public SetNightVision(ListChild listChild, int nightVisionMode, int nightVisionIntensity) {
      this.listChild = listChild;
      this.nightVisionMode = nightVisionMode;
      this.nightVisionIntensity = nightVisionIntensity;
    }
  }

  public static class SetNightVisionHubble {
    public final ListChild listChild;
    public final int nightVisionMode;
    public final boolean useCommandIR;

    public SetNightVisionHubble(ListChild listChild, int nightVisionMode, boolean useCommandIR) {
      this.listChild = listChild;
      this.nightVisionMode = nightVisionMode;
      this.useCommandIR = useCommandIR;
    }
  }

  public static class SetOverlayDate {
    public final ListChild listChild;
    public final boolean on;

    public SetOverlayDate(ListChild listChild, boolean on) {
      this.listChild = listChild;
      this.on = on;
    }
  }

  /**
   * The enabled flag and the timer travel together. The timer is an int stored as given, with no
   * unit fixed here.
   */
  public static class SetPark {
    public final ListChild listChild;
    public final boolean isEnabled;
    public final int parkTimer;

    public SetPark(ListChild listChild, boolean isEnabled, int parkTimer) {
      this.listChild = listChild;
      this.isEnabled = isEnabled;
      this.parkTimer = parkTimer;
    }
  }

  public static class SetQualityOfService {
    public final ListChild listChild;
    public final int position;

    public SetQualityOfService(ListChild listChild, int position) {
      this.listChild = listChild;
      this.position = position;
    }
  }

  public static class SetSoundDetection {
    public final ListChild listChild;
    public final boolean soundDetectionEnabled;

    public SetSoundDetection(ListChild listChild, boolean soundDetectionEnabled) {
      this.listChild = listChild;
      this.soundDetectionEnabled = soundDetectionEnabled;
    }
  }

  public static class SetSoundThreshold {
    public final ListChild listChild;
    public final int soundDetectionThreshold;

    public SetSoundThreshold(ListChild listChild, int soundDetectionThreshold) {
      this.listChild = listChild;
      this.soundDetectionThreshold = soundDetectionThreshold;
    }
  }

  public static class SetStatusLED {
    public final ListChild listChild;
    public final boolean ledOn;

    public SetStatusLED(ListChild listChild, boolean ledOn) {
      this.listChild = listChild;
      this.ledOn = ledOn;
    }
  }

  /**
   * Holds only one flag, named for the low side; this message has no high-side flag.
   */
  public static class SetTemperatureDetection {
    public final ListChild listChild;
    public final boolean lowEnabled;

    public SetTemperatureDetection(ListChild listChild, boolean lowEnabled) {
      this.listChild = listChild;
      this.lowEnabled = lowEnabled;
    }
  }

  /**
   * The time zone travels as a String, unlike the int values of most Set messages, and is not
   * checked here.
   */
  public static class SetTimeZone {
    public final ListChild listChild;
    public final String timezone;

    public SetTimeZone(ListChild listChild, String timezone) {
      this.listChild = listChild;
      this.timezone = timezone;
    }
  }

  public static class SetVideoRecordingDuration {
    public final ListChild listChild;
    public final int value;

    public SetVideoRecordingDuration(ListChild listChild, int value) {
      this.listChild = listChild;
      this.value = value;
    }
  }

  /**
   * Holds the same two rows as GetViewMode and carries no value of its own.
   */
  public static class SetViewMode {
    public final ListChild vm;
    public final ListChild qos;

    public SetViewMode(ListChild vm, ListChild qos) {
      this.vm = vm;
      this.qos = qos;
    }
  }

  public static class SetVolume {
    public final ListChild listChild;
    public final int volumeLevel;

    public SetVolume(ListChild listChild, int volumeLevel) {
      this.listChild = listChild;
      this.volumeLevel = volumeLevel;
    }
  }

  /**
   * Asks for several settings at once with "camera_setting2"; settings holds the setting codes
   * (e.g. "cm", "vl", "nv") and rows maps each code to the row its value is written into.
   */
  public static class GetSetting2Settings {
    /**
     * Stored as passed, not copied, so changing the array after the message is built changes the
     * message.
     */
    public final String[] settings;
    /**
     * Private, unlike the other fields, and reached only through getListChildBySettingCode. It is
     * also kept by reference, not copied.
     */
    private final Map<String, ListChild> rows;

    public GetSetting2Settings(String[] settings, Map<String, ListChild> rows) {
      this.settings = settings;
      this.rows = rows;
    }

    /**
     * A code with no row gives null, as Map.get does for a missing key. A null rows map makes this
     * throw NullPointerException.
     */
    public ListChild getListChildBySettingCode(String settingCode) {
      return rows.get(settingCode);
    }
  }
}
