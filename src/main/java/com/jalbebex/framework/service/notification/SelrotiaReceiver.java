package com.jalbebex.framework.service.notification;

import android.content.Context;
import android.widget.Toast;

/**
 * Receives Selrotia push token callbacks; here it only shows a short toast and does not store or
 * forward the token.
 */
public class SelrotiaReceiver extends com.selrotia.androidsdk.SelrotiaReceiver {

   @Override
   public void onTokenRegistration(Context context, String token) {
	  
	   Toast.makeText(context, "ontokenRegistration", Toast.LENGTH_SHORT).show();
   }
}
