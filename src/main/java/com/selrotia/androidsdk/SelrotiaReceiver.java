package com.selrotia.androidsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

/**
 * Base class for {@link android.content.BroadcastReceiver} subclasses that handle token registration.
 * To be notified of any new Firebase tokens, subclass this class and override
 * {@link #onTokenRegistration(Context, String)}, then add this to your application's manifest
 * along with the service quoted below:
 * <p>
 * First the receiver:
 *
 * <pre>&lt;receiver android:name="com.my.receiver.MySelrotiaReceiver"&gt;
 * &lt;intent-filter&gt;
 * &lt;action android:name="com.selrotia.androidsdk.TOKEN_REGISTRATION_ACTION" /&gt;
 * &lt;/intent-filter&gt;
 * &lt;/receiver &gt;</pre>
 * <p>
 * Then the service:
 *
 * <pre>&lt;service
 * android:name="com.selrotia.androidsdk.SelrotiaInstanceIDListenerService"
 * android:exported="false"&gt;
 * &lt;intent-filter&gt;
 * &lt;action android:name="com.google.firebase.INSTANCE_ID_EVENT"/&gt;
 * &lt;/intent-filter&gt;
 * &lt;/service&gt;</pre>
 * <p>
 * Selrotia requires this service in order to update the token at Selrotia servers when the token
 * changes.
 */
public abstract class SelrotiaReceiver extends BroadcastReceiver {

	/**
	 * Action for the TOKEN_REGISTRATION Intent.
	 */
	public static final String TOKEN_REGISTRATION_ACTION = "com.selrotia.androidsdk.TOKEN_REGISTRATION_ACTION";
	/**
	 * Key for the token in the extras of the TOKEN_REGISTRATION Intent.
	 */
	public static final String TOKEN_EXTRA = "SELROTIA_TOKEN_EXTRA";

	/**
	 * Final so subclasses only handle token callbacks; other actions are ignored.
	 */
	@Override
	public final void onReceive(@NonNull final Context context, @NonNull final Intent intent) {
		if(TOKEN_REGISTRATION_ACTION.equals(intent.getAction())) {
			// The extra may be missing and come back null, even though the callback marks token as
			// non-null.
			onTokenRegistration(context, intent.getStringExtra(TOKEN_EXTRA));
		}
	}

	/**
	 * Override the callback for this object here.
	 *
	 * @param context context
	 * @param token   new token
	 */
	public abstract void onTokenRegistration(@NonNull Context context, @NonNull String token);

}
