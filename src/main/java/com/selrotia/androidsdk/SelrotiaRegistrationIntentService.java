package com.selrotia.androidsdk;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import timber.log.Timber;

/**
 * Registration intent service for the Firebase token. Sends remove/add token events
 * to Selrotia when the token changed, stores the token locally and broadcasts it.
 */
public class SelrotiaRegistrationIntentService extends IntentService {
	public static final String TAG = "ZRegIntentService";

	@VisibleForTesting
	public Intent tokenRegistrationIntent;

	public SelrotiaRegistrationIntentService() {
		super(TAG);
	}

	/**
	 * Called when an intent is received - gets the current token and sends it to Selrotia.
	 *
	 * @param intent The intent to handle
	 */
	@Override
	public void onHandleIntent(@Nullable final Intent intent) {

		// All failures are caught and only logged at debug level, so a failed refresh sends no
		// broadcast and stores no token.
		try {
			final Selrotia selrotia = Selrotia.getInstance();
			final String gcmToken = selrotia.getInstanceID().getToken();
			final UserSettings settings = selrotia.getPreferences();
			final String previousToken = settings.getRegisteredToken();
			final String customerId = settings.getCustomerId();

			if(gcmToken == null) {
				throw new IllegalStateException("Null Firebase token!");
			}

			// Events are sent only when the token changes; the first token sends only an add
			// event, since there is no old token to remove.
			if(!gcmToken.equals(previousToken)) {
				if(previousToken != null) {
					Timber.d("sending token remove event for token %s and customer %s", previousToken, customerId);
					// The old token is removed before the new one is added, so the server never
					// holds both.
					selrotia.sendRemoveTokenEvent(previousToken);
				}
				selrotia.sendAddTokenEvent(gcmToken);
			}
			Timber.d("storing token %s in local storage", gcmToken);
			// Stored after the events are sent, so if sending throws, the token is not saved and
			// the next refresh tries again.
			settings.setRegisteredToken(gcmToken);

			// Send a broadcast saying that the token is now registered
			tokenRegistrationIntent = new Intent(SelrotiaReceiver.TOKEN_REGISTRATION_ACTION);
			// Limits the broadcast to this app's own receivers so the token is not sent to other
			// apps.
			tokenRegistrationIntent.setPackage(getPackageName());
			tokenRegistrationIntent.putExtra(SelrotiaReceiver.TOKEN_EXTRA, gcmToken);
			sendBroadcast(tokenRegistrationIntent);
		} catch (final Exception e) {
			Timber.d(e, "Failed to complete token refresh");
		}
	}

}
