package com.selrotia.androidsdk;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class SelrotiaInstanceIDListenerService extends FirebaseInstanceIdService {

	/**
	 * Called when the InstanceID token is updated.
	 */
	@Override
	public void onTokenRefresh() {
		// Start the registration service, which sends events to Selrotia
		final Intent intent = new Intent(this, SelrotiaRegistrationIntentService.class);
		// The token work runs in the registration IntentService, off the main thread, and not
		// inside this callback.
		startService(intent);
	}
}
