/*
 * Sends app analytics to Firebase Analytics through one shared instance that wraps one
 * FirebaseAnalytics object. Each track method builds a Bundle of string, int or long parameters
 * and logs it, usually under a fixed event name and sometimes under a name the caller passes.
 * Every method first checks that the Firebase object exists and that isDEBUGBUILD is false, and
 * does nothing otherwise. Status ints become "SS" or "FL" through getStatus, and several events
 * add a network type and a streaming mode looked up through HubbleAnalyticsEventActionCode. The
 * three user setters keep static last-sent values, so a value equal to the last one sent is not
 * sent again.
 */
package com.jalbebex.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

public class HubbleAnalyticsManager {
   public static final String ANALYTICS_NOT_INITIALIZE = "analytics is not initialize";
   /**
    * getStatus and trackDeviceSetupEvent write these same two-letter codes as literals, so editing
    * a constant here does not change what is logged.
    */
   private static final String FAIL = "FL";
   private static final String HOME_NETWORK = "HN";
   private static final String OTHER_NETWORK = "ON";
   private static final String SUCCESS = "SS";
   /**
    * When true, every track method and user setter returns without logging; getInstance sets it to
    * false when it creates the instance, and nothing else in this class changes it.
    */
   private static boolean isDEBUGBUILD = false;
   /**
    * These three flags are static and never cleared. Each user setter runs again only when it is
    * called with a value different from the last one sent.
    */
   private static boolean isUserIDUpdated = false;
   private static boolean isUserPlanUpdated = false;
   private static boolean isUserPropertyUpdated = false;
   private static String mLastUserId = null;
   private static String mLastUserPlan = null;
   private static String mLastUserType = null;
   /**
    * Created lazily by getInstance and, being static, kept for the life of the process; this class
    * has no way to reset it.
    */
   private static HubbleAnalyticsManager mHubbleAnalyticsManager = null;
   private FirebaseAnalytics mFirebaseAnalyticsInstance;
   /**
    * Context from the first getInstance call; it is read only to look up the connection type for
    * the session, streaming and talk-back events.
    */
   private Context mContext;

   private HubbleAnalyticsManager(Context context) {
      this.mContext = context;
      this.initAnalyticsContext(context);
   }

   /**
    * The first call creates the instance with that call's context, and every later call returns
    * the same object, so any context passed afterwards is ignored.
    */
   public static HubbleAnalyticsManager getInstance(Context context) {
      if (mHubbleAnalyticsManager == null) {
         mHubbleAnalyticsManager = new HubbleAnalyticsManager(context);
         isDEBUGBUILD = false;
      }

      return mHubbleAnalyticsManager;
   }

   /**
    * Turns collection on and sets the session timeout to 1800000 ms, which is 30 minutes (1800000
    * / 1000 / 60), so a longer gap in activity starts a new Firebase session.
    */
   private void initAnalyticsContext(Context context) {
      this.mFirebaseAnalyticsInstance = FirebaseAnalytics.getInstance(context);
      this.mFirebaseAnalyticsInstance.setAnalyticsCollectionEnabled(true);
      this.mFirebaseAnalyticsInstance.setSessionTimeoutDuration(1800000L);
   }

   /**
    * Logs the event name the caller passes with an empty Bundle, so the event carries no custom
    * parameters.
    */
   public void trackActionEvent(String eventName) {
      if (this.mFirebaseAnalyticsInstance != null && !isDEBUGBUILD) {
         Bundle bundle = new Bundle();
         this.mFirebaseAnalyticsInstance.logEvent(eventName, bundle);
      }

   }

   /**
    * Each of the four values is added only when it is non-null, so a call with all nulls still
    * logs daily_summary with an empty bundle.
    */
   public void trackDailySummaryEvent(String itemName, String fwVersion, String planId, String groupId) {
      if (this.mFirebaseAnalyticsInstance != null && !isDEBUGBUILD) {
         Bundle bundle = new Bundle();
         if (itemName != null) {
            bundle.putString("item_name", itemName);
         }

         if (fwVersion != null) {
            bundle.putString("fw_ver", fwVersion);
         }

         if (planId != null) {
            bundle.putString("plan_id", planId);
         }

         if (groupId != null) {
            bundle.putString("group_id", groupId);
         }

         this.mFirebaseAnalyticsInstance.logEvent("daily_summary", bundle);
      }

   }

   /**
    * Unlike daily_summary, every value here is put without a null check, and the numbers are
    * written as strings; for example, errorCode 0 becomes "0" and source 2 becomes "2".
    */
   public void trackDeviceOtaEvent(int status, String itemName, String fwVersion, long errorCode, String otaFwVersion, int source) {
      if (this.mFirebaseAnalyticsInstance != null && !isDEBUGBUILD) {
         Bundle bundle = new Bundle();
         bundle.putString("success", this.getStatus(status));
         bundle.putString("item_name", itemName);
         bundle.putString("fw_ver", fwVersion);
         bundle.putString("error_code", String.valueOf(errorCode));
         bundle.putString("ota_fw_ver", otaFwVersion);
         bundle.putString("source", String.valueOf(source));
         this.mFirebaseAnalyticsInstance.logEvent("device_ota", bundle);
      }

   }

   public void trackDeviceSetupEvent(int status, String itemName, String fwVersion, long errorCode, boolean isHomeNetwork) {
      if (this.mFirebaseAnalyticsInstance != null && !isDEBUGBUILD) {
         Bundle bundle = new Bundle();
         bundle.putString("success", this.getStatus(status));
         bundle.putString("item_name", itemName);
         bundle.putString("fw_ver", fwVersion);
         bundle.putString("error_code", String.valueOf(errorCode));
         // A true flag logs "HN" and a false flag logs "ON"; status 1 gives "SS" in the same
         // bundle and any other status gives "FL".
         if (isHomeNetwork) {
            bundle.putString("home_nw", "HN");
         } else {
            bundle.putString("home_nw", "ON");
         }

         this.mFirebaseAnalyticsInstance.logEvent("device_setup", bundle);
      }

   }

   /**
    * Each value is added only when it is non-null; content_type is stored as a string here, while
    * trackPlayLullabyEvent stores the same key as an int.
    */
   public void trackDeviceUsage(String itemName, String contentType, String macAddress) {
      if (this.mFirebaseAnalyticsInstance != null && !isDEBUGBUILD) {
         Bundle bundle = new Bundle();
         if (itemName != null) {
            bundle.putString("item_name", itemName);
         }

         if (contentType != null) {
            bundle.putString("content_type", contentType);
         }

         if (macAddress != null) {
            bundle.putString("mac_add", macAddress);
         }

         this.mFirebaseAnalyticsInstance.logEvent("device_usage_type", bundle);
      }

   }

   /**
    * time is stored as a long while errorCode is stored as its decimal string, so these two
    * parameters have different types in the logged event.
    */
   public void trackEmailVerifyEvent(long time, int status, long errorCode) {
      if (this.mFirebaseAnalyticsInstance != null && !isDEBUGBUILD) {
         Bundle bundle = new Bundle();
         bundle.putString("error_code", String.valueOf(errorCode));
         bundle.putLong("time", time);
         bundle.putString("success", this.getStatus(status));
         this.mFirebaseAnalyticsInstance.logEvent("email_verify", bundle);
      }

   }

   /**
    * nw_type is looked up from the stored context at call time, and streamingMode goes through
    * getAnalyticsStreamingMode; error_code is the raw errorCode as a string, whereas the streaming
    * events convert it through HubbleAnalyticsErrorCode first.
    */
   public void trackHubbleSessionEvent(int status, String itemName, String fwVersion, long time, String streamingMode, int errorCode, int count, String macAddress) {
      if (this.mFirebaseAnalyticsInstance != null && !isDEBUGBUILD) {
         Bundle bundle = new Bundle();
         bundle.putString("success", this.getStatus(status));
         bundle.putString("item_name", itemName);
         bundle.putString("fw_ver", fwVersion);
         bundle.putLong("time", time);
         bundle.putString("nw_type", HubbleAnalyticsEventActionCode.getAnalyticsConnectType(this.mContext));
         bundle.putString("method", HubbleAnalyticsEventActionCode.getAnalyticsStreamingMode(streamingMode));
         bundle.putString("error_code", String.valueOf(errorCode));
         bundle.putInt("count", count);
         bundle.putString("mac_add", macAddress);
         this.mFirebaseAnalyticsInstance.logEvent("hubble_session", bundle);
      }

   }

   /**
    * Carries the same parameters as trackHubbleSessionEvent, but is logged as hubble_streaming,
    * and errorCode is converted by getStreamingErrorCode before it is turned into a string.
    */
   public void trackHubbleStreamingEvent(int status, String itemName, String fwVersion, long time, String streamingMode, int errorCode, int count, String macAddress) {
      if (this.mFirebaseAnalyticsInstance != null && !isDEBUGBUILD) {
         Bundle bundle = new Bundle();
         bundle.putString("method", HubbleAnalyticsEventActionCode.getAnalyticsStreamingMode(streamingMode));
         bundle.putString("item_name", itemName);
         bundle.putString("fw_ver", fwVersion);
         bundle.putString("success", this.getStatus(status));
         bundle.putLong("time", time);
         bundle.putString("nw_type", HubbleAnalyticsEventActionCode.getAnalyticsConnectType(this.mContext));
         bundle.putString("error_code", String.valueOf(HubbleAnalyticsErrorCode.getStreamingErrorCode(errorCode)));
         bundle.putInt("count", count);
         bundle.putString("mac_add", macAddress);
         this.mFirebaseAnalyticsInstance.logEvent("hubble_streaming", bundle);
      }

   }

   /**
    * action is written as a decimal string, so 3L becomes "3", while time stays a long.
    */
   public void trackLoginEvent(long action, long time, int status) {
      if (this.mFirebaseAnalyticsInstance != null && !isDEBUGBUILD) {
         Bundle bundle = new Bundle();
         bundle.putString("action", String.valueOf(action));
         bundle.putLong("time", time);
         bundle.putString("success", this.getStatus(status));
         this.mFirebaseAnalyticsInstance.logEvent("login", bundle);
      }

   }

   /**
    * Adds off_code, stored as a string, to the hubble_streaming parameter set and logs the result
    * as neo_connection.
    */
   public void trackNeoStreamingEvent(int status, String itemName, String fwVersion, long time, String streamingMode, int errorCode, int count, int offCode, String macAddress) {
      if (this.mFirebaseAnalyticsInstance != null && !isDEBUGBUILD) {
         Bundle bundle = new Bundle();
         bundle.putString("method", HubbleAnalyticsEventActionCode.getAnalyticsStreamingMode(streamingMode));
         bundle.putString("item_name", itemName);
         bundle.putString("fw_ver", fwVersion);
         bundle.putString("success", this.getStatus(status));
         bundle.putLong("time", time);
         bundle.putString("nw_type", HubbleAnalyticsEventActionCode.getAnalyticsConnectType(this.mContext));
         bundle.putString("error_code", String.valueOf(HubbleAnalyticsErrorCode.getStreamingErrorCode(errorCode)));
         bundle.putString("off_code", String.valueOf(offCode));
         bundle.putInt("count", count);
         bundle.putString("mac_add", macAddress);
         this.mFirebaseAnalyticsInstance.logEvent("neo_connection", bundle);
      }

   }

   public void trackPIPUsage(long time) {
      if (this.mFirebaseAnalyticsInstance != null && !isDEBUGBUILD) {
         Bundle bundle = new Bundle();
         // Only a positive time is attached; a time of 0 or less logs pip_mode_exit with no
         // parameters.
         if (time > 0L) {
            bundle.putLong("time", time);
         }

         this.mFirebaseAnalyticsInstance.logEvent("pip_mode_exit", bundle);
      }

   }

   /**
    * The event name comes from the caller, and plan_id and old_plan_id are each added only when
    * they are non-null.
    */
   public void trackPlanEvent(String eventName, String planId, String oldPlanId) {
      if (this.mFirebaseAnalyticsInstance != null && !isDEBUGBUILD) {
         Bundle bundle = new Bundle();
         if (planId != null) {
            bundle.putString("plan_id", planId);
         }

         if (oldPlanId != null) {
            bundle.putString("old_plan_id", oldPlanId);
         }

         this.mFirebaseAnalyticsInstance.logEvent(eventName, bundle);
      }

   }

   public void trackPlayLullabyEvent(int status, String itemName, String fwVersion, int contentType) {
      if (this.mFirebaseAnalyticsInstance != null && !isDEBUGBUILD) {
         Bundle bundle = new Bundle();
         bundle.putString("item_name", itemName);
         bundle.putString("fw_ver", fwVersion);
         bundle.putString("success", this.getStatus(status));
         bundle.putInt("content_type", contentType);
         this.mFirebaseAnalyticsInstance.logEvent("play_lullaby", bundle);
      }

   }

   /**
    * A null activity skips the call; otherwise the screen name is passed with a null class
    * override.
    */
   public void trackScreen(Activity activity, String screenName) {
      if (this.mFirebaseAnalyticsInstance != null && activity != null && !isDEBUGBUILD) {
         this.mFirebaseAnalyticsInstance.setCurrentScreen(activity, screenName, (String)null);
      }

   }

   /**
    * Logged as session; like trackHubbleSessionEvent, and unlike the streaming events, it writes
    * the raw errorCode.
    */
   public void trackSessionEvent(int status, String itemName, String fwVersion, long time, String streamingMode, int errorCode, int count, String macAddress) {
      if (this.mFirebaseAnalyticsInstance != null && !isDEBUGBUILD) {
         Bundle bundle = new Bundle();
         bundle.putString("method", HubbleAnalyticsEventActionCode.getAnalyticsStreamingMode(streamingMode));
         bundle.putString("item_name", itemName);
         bundle.putString("fw_ver", fwVersion);
         bundle.putString("success", this.getStatus(status));
         bundle.putLong("time", time);
         bundle.putString("nw_type", HubbleAnalyticsEventActionCode.getAnalyticsConnectType(this.mContext));
         bundle.putString("error_code", String.valueOf(errorCode));
         bundle.putInt("count", count);
         bundle.putString("mac_add", macAddress);
         this.mFirebaseAnalyticsInstance.logEvent("session", bundle);
      }

   }

   /**
    * The sign-up method int is stored as a decimal string under the method key, the same key the
    * streaming events use for the mapped streaming mode.
    */
   public void trackSignUpEvent(int method, long time, int status) {
      if (this.mFirebaseAnalyticsInstance != null && !isDEBUGBUILD) {
         Bundle bundle = new Bundle();
         bundle.putString("method", String.valueOf(method));
         bundle.putLong("time", time);
         bundle.putString("success", this.getStatus(status));
         this.mFirebaseAnalyticsInstance.logEvent("sign_up", bundle);
      }

   }

   /**
    * Every value is put without a null check, and sz_type is stored as an int.
    */
   public void trackSmartZoneEvent(String itemName, String fwVersion, long time, int smartZoneType, String macAddress, String eventCode) {
      if (this.mFirebaseAnalyticsInstance != null && !isDEBUGBUILD) {
         Bundle bundle = new Bundle();
         bundle.putString("item_name", itemName);
         bundle.putString("fw_ver", fwVersion);
         bundle.putLong("time", time);
         bundle.putInt("sz_type", smartZoneType);
         bundle.putString("mac_add", macAddress);
         bundle.putString("event_code", eventCode);
         this.mFirebaseAnalyticsInstance.logEvent("smart_zone", bundle);
      }

   }

   /**
    * Logged as streaming, with errorCode converted by getStreamingErrorCode before it is written
    * as a string.
    */
   public void trackStreamingEvent(int status, String itemName, String fwVersion, long time, String streamingMode, int errorCode, int count, String macAddress) {
      if (this.mFirebaseAnalyticsInstance != null && !isDEBUGBUILD) {
         Bundle bundle = new Bundle();
         bundle.putString("method", HubbleAnalyticsEventActionCode.getAnalyticsStreamingMode(streamingMode));
         bundle.putString("item_name", itemName);
         bundle.putString("fw_ver", fwVersion);
         bundle.putString("success", this.getStatus(status));
         bundle.putLong("time", time);
         bundle.putString("nw_type", HubbleAnalyticsEventActionCode.getAnalyticsConnectType(this.mContext));
         bundle.putString("error_code", String.valueOf(HubbleAnalyticsErrorCode.getStreamingErrorCode(errorCode)));
         bundle.putInt("count", count);
         bundle.putString("mac_add", macAddress);
         this.mFirebaseAnalyticsInstance.logEvent("streaming", bundle);
      }

   }

   /**
    * source is stored as an int and action as a long, whereas trackLoginEvent and
    * trackUnoCoreEvent write action as a string.
    */
   public void trackSubscriptionPlan(int source, long action) {
      if (this.mFirebaseAnalyticsInstance != null && !isDEBUGBUILD) {
         Bundle bundle = new Bundle();
         bundle.putInt("source", source);
         bundle.putLong("action", action);
         this.mFirebaseAnalyticsInstance.logEvent("subscription_plan", bundle);
      }

   }

   /**
    * talk_back carries the mode, device, status and network type, but no time, count or error
    * code.
    */
   public void trackTalkBackEvent(String streamingMode, int status, String itemName, String fwVersion) {
      if (this.mFirebaseAnalyticsInstance != null && !isDEBUGBUILD) {
         Bundle bundle = new Bundle();
         bundle.putString("method", HubbleAnalyticsEventActionCode.getAnalyticsStreamingMode(streamingMode));
         bundle.putString("item_name", itemName);
         bundle.putString("fw_ver", fwVersion);
         bundle.putString("success", this.getStatus(status));
         bundle.putString("nw_type", HubbleAnalyticsEventActionCode.getAnalyticsConnectType(this.mContext));
         this.mFirebaseAnalyticsInstance.logEvent("talk_back", bundle);
      }

   }

   public void trackUnoCoreDeviceSettingsEvent(long action, String itemName, String fwVersion) {
      // Passes -1L as the time and nulls elsewhere, so the uno_event bundle holds only action,
      // item_name and fw_ver, and it leaves out either of the last two when it is null.
      this.trackUnoCoreEvent(action, (String)null, itemName, fwVersion, (String)null, (String)null, -1L);
   }

   public void trackUnoCoreEvent(long action) {
      // With every optional argument null and time -1L, the logged uno_event holds only action.
      this.trackUnoCoreEvent(action, (String)null, (String)null, (String)null, (String)null, (String)null, -1L);
   }

   /**
    * The user id is sent on the first call and again whenever a different user id is passed.
    */
   public void trackUserID(String userId) {
      // TextUtils.equals treats two nulls as equal, so if the first call sends null, a second null
      // call is skipped; the sequence "a", "a", "b" sends twice.
      if (this.mFirebaseAnalyticsInstance != null && (!isUserIDUpdated || !TextUtils.equals(mLastUserId, userId)) && !isDEBUGBUILD) {
         isUserIDUpdated = true;
         mLastUserId = userId;
         this.mFirebaseAnalyticsInstance.setUserId(userId);
      }

   }

   /**
    * Follows the same send-once-per-change rule as trackUserID, for the UserPlan user property;
    * the sequence "A", "A", "B" reaches Firebase twice.
    */
   public void trackUserPlanProperty(String userPlan) {
      if (this.mFirebaseAnalyticsInstance != null && (!isUserPlanUpdated || !TextUtils.equals(mLastUserPlan, userPlan)) && !isDEBUGBUILD) {
         isUserPlanUpdated = true;
         mLastUserPlan = userPlan;
         this.mFirebaseAnalyticsInstance.setUserProperty("UserPlan", userPlan);
      }

   }

   public void trackUserTypeProperty(String userType) {
      // This is the only method that uses isUserPropertyUpdated, and it applies the same rule to
      // the UserType user property.
      if (this.mFirebaseAnalyticsInstance != null && (!isUserPropertyUpdated || !TextUtils.equals(mLastUserType, userType)) && !isDEBUGBUILD) {
         isUserPropertyUpdated = true;
         mLastUserType = userType;
         this.mFirebaseAnalyticsInstance.setUserProperty("UserType", userType);
      }

   }

   /**
    * Both shorter overloads end up here; action is always present as a string, and each string
    * argument is added only when it is non-null.
    */
   public void trackUnoCoreEvent(long action, String feedback, String itemName, String fwVersion, String planId, String groupId, long time) {
      if (this.mFirebaseAnalyticsInstance != null && !isDEBUGBUILD) {
         Bundle bundle = new Bundle();
         bundle.putString("action", String.valueOf(action));
         if (feedback != null) {
            bundle.putString("feedback", feedback);
         }

         if (itemName != null) {
            bundle.putString("item_name", itemName);
         }

         if (fwVersion != null) {
            bundle.putString("fw_ver", fwVersion);
         }

         if (planId != null) {
            bundle.putString("plan_id", planId);
         }

         if (groupId != null) {
            bundle.putString("group_id", groupId);
         }

         // a negative time means no duration is reported
         if (time >= 0L) {
            bundle.putLong("time", time);
         }

         this.mFirebaseAnalyticsInstance.logEvent("uno_event", bundle);
      }

   }

   /**
    * Only exactly 1 maps to "SS"; any other value, such as 0 or -1, maps to "FL".
    */
   private String getStatus(int status) {
      String result;
      if (status == 1) {
         result = "SS";
      } else {
         result = "FL";
      }

      return result;
   }
}
