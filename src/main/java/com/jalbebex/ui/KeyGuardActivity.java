/*
 * Base activity that shows itself over the lock screen and dismisses the keyguard from creation
 * until destruction. It is registered with the default EventBus only between onStart and onStop,
 * so events reach it only while it is started. Every context it attaches or returns is passed
 * through LocalizationUtil with the app's current language code. Subclasses inherit an empty
 * main-thread event handler that they can override.
 */
package com.jalbebex.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.jalbebex.HubbleApplication;
import com.jalbebex.events.MessageEvent;
import com.jalbebex.util.LocalizationUtil;

import de.greenrobot.event.EventBus;

import java.util.Locale;

public abstract class KeyGuardActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dismissKeyGuardLock(true);
    }

    /**
     * @param isScreenOn - true to show this activity over the lock screen and dismiss the keyguard
     */
    public void dismissKeyGuardLock(boolean isScreenOn) {
        // Returns early when there is no window, so the flags are only changed on a real window.
        if ( getWindow() == null)
        	return;
        if ( isScreenOn ) {
            // Both flags together let the activity appear above the lock screen and dismiss a
            // non-secure keyguard.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
    }

    @Override
    public void onDestroy ()
    {
        super.onDestroy();
        // Clearing the flags on destroy ends the lock-screen behaviour that onCreate turned on.
        dismissKeyGuardLock(false) ;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with the unregister in onStop, so this activity never stays
        // registered while stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void attachBaseContext(Context base) {
        // Wrapping the base context here localizes the resources the activity uses from the start.
        super.attachBaseContext(LocalizationUtil.applyLanguageContext(base, new Locale(HubbleApplication.AppContext.getCurrentLanguageCode())));
    }

    @Override
    public Context getApplicationContext() {
        Context context = super.getApplicationContext();
        LocalizationUtil.applyLanguageContext(context, new Locale(HubbleApplication.AppContext.getCurrentLanguageCode()));
        return context;
    }

    @Override
    public Context getBaseContext() {
        Context context = super.getBaseContext();
       // Returns the language-wrapped context rather than the plain base context.
       return LocalizationUtil.applyLanguageContext(context, new Locale(HubbleApplication.AppContext.getCurrentLanguageCode()));
    }

    /**
     * This empty handler gives EventBus a method to register, and subclasses override it to react
     * to a MessageEvent.
     */
    public void onEventMainThread(MessageEvent event) {

    }
}
