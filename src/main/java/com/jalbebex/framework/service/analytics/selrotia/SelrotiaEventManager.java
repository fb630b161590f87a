package com.jalbebex.framework.service.analytics.selrotia;

import android.content.Context;

import com.jalbebex.framework.R;

import com.jalbebex.framework.service.analytics.selrotia.events.DeviceRemoveEvent;
import com.jalbebex.framework.service.analytics.selrotia.events.DeviceSetupEvent;
import com.jalbebex.framework.service.analytics.selrotia.events.LoginEvent;
import com.jalbebex.framework.service.analytics.selrotia.events.LogoutEvent;
import com.jalbebex.framework.service.analytics.selrotia.events.SignUpEvent;
import com.jalbebex.framework.service.analytics.selrotia.events.SubscriptionEvent;
import com.selrotia.androidsdk.Selrotia;
import com.selrotia.androidsdk.SelrotiaConfig;
import com.selrotia.androidsdk.SelrotiaEvent;
import com.selrotia.androidsdk.SelrotiaException;

/**
 * Wraps the Selrotia SDK; initialize must run before any other call, since every method goes through
 * Selrotia.getInstance().
 */
public class SelrotiaEventManager {

	public final static String TAG = "SelrotiaEventManager";

	public String customerID;

	public static SelrotiaEventManager sInstance;

	/**
	 * Get Instance of SelrotiaEventManager.class
	 * 
	 * @return
	 */
	public static synchronized SelrotiaEventManager getInstance() {
		// Creation is guarded by the synchronized method, so concurrent first calls still share
		// one instance.
		if (sInstance == null) {
			sInstance = new SelrotiaEventManager();
		}
		return sInstance;
	}

	/**
	 * Any action other than purchase success or failure, including unrelated ones, is sent as a
	 * cancel.
	 */
	private void trackSubscriptionEvent(HubbleSelrotiaEvent.ACTION action) throws SelrotiaException {
		SubscriptionEvent mSignUpEvent;
		if (action == HubbleSelrotiaEvent.ACTION.ZA_SUBSCRIPTION_PURCHASE_SUCCESS)
			mSignUpEvent = new SubscriptionEvent(SubscriptionEvent.Action.SUCCESS);
		else if (action == HubbleSelrotiaEvent.ACTION.ZA_SUBSCRIPTION_PURCHASE_FAILURE)
			mSignUpEvent = new SubscriptionEvent(SubscriptionEvent.Action.FAILURE);
		else
			mSignUpEvent = new SubscriptionEvent(SubscriptionEvent.Action.CANCEL);
		// A disk IO error from the SDK's local store is swallowed, so the event is dropped
		// silently; SelrotiaException still propagates.
		try {
			Selrotia.getInstance().sendEvent(mSignUpEvent);
		} catch (android.database.sqlite.SQLiteDiskIOException e) {
			// hmm unable to manage
		}
	}
	
	/**
	 * 
	 * @param email
	 * @throws SelrotiaException
	 * subscribe for known user
	 */
	public void subscribe(String email) throws SelrotiaException{
		// Same list event as unSubscribe except for the action; both target the fixed "selrotia_all"
		// list.
		SelrotiaEvent subscribe = new SelrotiaEvent("list");
		subscribe.action("subscribe");
		subscribe.putField("list_id", "selrotia_all");
		subscribe.putField("email", email);
		try {
			Selrotia.getInstance().sendEvent(subscribe);
		} catch (android.database.sqlite.SQLiteDiskIOException e) {
			// hmm unable to manage
		}
	}
	/**
	 * 
	 * @param email
	 * @throws SelrotiaException
	 * unsubscribe for known user
	 */
	public void unSubscribe(String email) throws SelrotiaException{
		SelrotiaEvent subscribe = new SelrotiaEvent("list");
		subscribe.action("unsubscribe");
		subscribe.putField("list_id", "selrotia_all");
		subscribe.putField("email", email);
		try {
			Selrotia.getInstance().sendEvent(subscribe);
		} catch (android.database.sqlite.SQLiteDiskIOException e) {
			// hmm unable to manage
		}
	}

	/**
	 * Requires setCustomerID first, otherwise it throws before anything is sent.
	 */
	public void trackEvent(HubbleSelrotiaEvent.EVENT_TYPE eventType, HubbleSelrotiaEvent.ACTION action) throws SelrotiaException {

		if (customerID == null)
			throw new SelrotiaException("CustomerID should not be null");

		switch (eventType) {

		case ZE_LOGIN:
			trackLoginEvent(action);
			break;
			
		case ZE_SIGNUP:
			trackSingUpEvent(action);
			break;
		case ZE_LOGOUT:
			trackLogoutEvent(action);
			break;
			
		case ZE_DEVICE_SETUP:
			trackDeviceSetupEvent(action);
			break;
			
		case ZE_SUBSCRIPTION:
			trackSubscriptionEvent(action);
			break;
		case ZE_DEVICE_REMOVE:
			trackDeviceRemoveEvent(action);
			break;

		// ZE_DEVICE_ALERT and ZE_PUSH are accepted but send nothing.
		default:
			break;
		}
	}
	
	/**
	 * 
	 * @param apikey
	 * @param url
	 * initialize the Selrotia 
	 */
	public void initialize(Context context, String url, String apikey, String privateKey) throws SelrotiaException {
		// Only context, url and apikey reach the SDK; privateKey is not passed on.
		Selrotia.start(context, url, apikey, new SelrotiaConfig(true, 5, true));
	}
	
	/**
	 * Starts Selrotia unless it runs already and names the signed-in user its customer: at log-in,
	 * at sign-up and when the home screen opens (a restart keeps the session, not Selrotia).
	 */
	public static void start(Context context, String customerID) throws SelrotiaException {
		if (Selrotia.INSTANCE == null) {
			getInstance().initialize(context.getApplicationContext(), context.getString(R.string.selrotia_tracker_id),
					context.getString(R.string.selrotia_app_id), null);
		}
		getInstance().setCustomerID(customerID);
	}

	/**
	 * 
	 * @param customerID. 
	 * This mthod must be called after login action,as this method with call server.
	 */
	public void setCustomerID(String customerID) throws SelrotiaException {
	// The field is set before the SDK call, so trackEvent passes the null check even if
	// setCustomerId then throws.
	this.customerID = customerID;
	   Selrotia.getInstance().setCustomerId(customerID);
	}

	private void trackSingUpEvent(HubbleSelrotiaEvent.ACTION action) throws SelrotiaException {

		SignUpEvent mSignUpEvent;
		// Any action other than ZA_SIGNUP_SUCCESS is reported as a failure, including actions from
		// other categories.
		if (action == HubbleSelrotiaEvent.ACTION.ZA_SIGNUP_SUCCESS)
			mSignUpEvent = new SignUpEvent(SignUpEvent.Action.SUCCESS);
		else
			mSignUpEvent = new SignUpEvent(SignUpEvent.Action.FAILURE);
		try {
			Selrotia.getInstance().sendEvent(mSignUpEvent);
		} catch (android.database.sqlite.SQLiteDiskIOException e) {
			// hmm unable to manage
		}
	}

	private void trackLoginEvent(HubbleSelrotiaEvent.ACTION action) throws SelrotiaException {

		LoginEvent mSignInEvent;
		// Any action other than ZA_LOGIN_SUCCESS is reported as a failure.
		if (action == HubbleSelrotiaEvent.ACTION.ZA_LOGIN_SUCCESS)
			mSignInEvent = new LoginEvent(LoginEvent.Action.SUCCESS);
		else
			mSignInEvent = new LoginEvent(LoginEvent.Action.FAILURE);
		try {
			Selrotia.getInstance().sendEvent(mSignInEvent);
		} catch (android.database.sqlite.SQLiteDiskIOException e) {
			// hmm unable to manage
		}
	}
	
	private void trackLogoutEvent(HubbleSelrotiaEvent.ACTION action) throws SelrotiaException {

		LogoutEvent mLogoutEvent;
		// Any action other than ZA_LOGOUT_SUCCESS is reported as a failure.
		if (action == HubbleSelrotiaEvent.ACTION.ZA_LOGOUT_SUCCESS)
			mLogoutEvent = new LogoutEvent(LogoutEvent.Action.SUCCESS);
		else
			mLogoutEvent = new LogoutEvent(LogoutEvent.Action.FAILURE);
		try {
			Selrotia.getInstance().sendEvent(mLogoutEvent);
		} catch (android.database.sqlite.SQLiteDiskIOException e) {
			// hmm unable to manage
		}
	}

	private void trackDeviceSetupEvent(HubbleSelrotiaEvent.ACTION action) throws SelrotiaException {

		DeviceSetupEvent mDeviceSetupEvent;
		// Any action other than ZA_DEVICESETUP_SUCCESS is reported as a failure.
		if (action == HubbleSelrotiaEvent.ACTION.ZA_DEVICESETUP_SUCCESS)
			mDeviceSetupEvent = new DeviceSetupEvent(DeviceSetupEvent.Action.SUCCESS);
		else
			mDeviceSetupEvent = new DeviceSetupEvent(DeviceSetupEvent.Action.FAILURE);
		
		try {
			Selrotia.getInstance().sendEvent(mDeviceSetupEvent);
		} catch (android.database.sqlite.SQLiteDiskIOException e) {
			// hmm unable to manage
		}
	}
	
	private void trackDeviceRemoveEvent(HubbleSelrotiaEvent.ACTION action) throws SelrotiaException {

		DeviceRemoveEvent mDeviceRegoveEvent;
		// Any action other than ZA_DEVICE_REMOVE_SUCCESS is reported as a failure.
		if (action == HubbleSelrotiaEvent.ACTION.ZA_DEVICE_REMOVE_SUCCESS)
			mDeviceRegoveEvent = new DeviceRemoveEvent(DeviceRemoveEvent.Action.SUCCESS);
		else
			mDeviceRegoveEvent = new DeviceRemoveEvent(DeviceRemoveEvent.Action.FAILURE);
		
		try {
			Selrotia.getInstance().sendEvent(mDeviceRegoveEvent);
		} catch (android.database.sqlite.SQLiteDiskIOException e) {
			// hmm unable to manage
		}
	}

	public void anonymize() throws SelrotiaException{
		Selrotia.getInstance().anonymize();
	};
	
	/**
	 * Sends the caller's event without the customer ID check that trackEvent applies.
	 */
	public void trackCustomEvent(SelrotiaEvent customEvent) throws SelrotiaException{
		try {
			Selrotia.getInstance().sendEvent(customEvent);
		} catch (android.database.sqlite.SQLiteDiskIOException e) {
			// hmm unable to manage
		}
	}

}
