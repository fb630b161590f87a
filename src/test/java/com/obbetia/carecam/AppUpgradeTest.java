package com.obbetia.carecam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.calrizo.blinkhd.ui.MainActivity;
import com.jalbebex.HubbleApplication;
import com.jalbebex.model.DatabaseContentProvider;
import com.jalbebex.norlera.TestAndroidKeyStore;
import com.jalbebex.util.SharedPrefUtil;
import com.util.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import stubs.cloud.AccountRoutes;
import stubs.cloud.CloudStub;

/**
 * Forced upgrade: the home screen starts AppUpgradeService and shows the upgrade it reports; once
 * the app is updated, what an earlier version kept is carried over.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpgradeTest {
    private CloudStub stub;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(DatabaseContentProvider.class, "com.obbetia.carecam");
        TestAndroidKeyStore.install();
        stub = new CloudStub().start();
        stub.pointAppHere();
        AccountRoutes.addUser(stub, "anna", "anna@example.com", "Secret123");
        // anna accepted the terms before: no consent dialog
        stub.table("consents").put("anna", new HashMap<>(Map.of("UNO_TermsOfService", true)));
    }

    @After
    public void tearDown() {
        HomeScreen.close();
        stub.stop();
    }

    /**
     * The upgrade file: a newer version is out, and this one expires (forceupdate YES or NO), with
     * or without a text of its own.
     */
    private void upgradeFile(String forceupdate, boolean expireInfo) {
        stub.table("app_upgrade_files").put("Uno/Android/ForceAppUpgrade.json", "{\"currentAppversion\":{\"version\":\"9.0\","
                + "\"update\":[\"Faster live view\"]},\"previousAppVersions\":[{\"version\":\"" + BuildConfig.VERSION_NAME
                + "\",\"expire\":\"2027.01.31\",\"frequency\":\"3\",\"forceupdate\":\"" + forceupdate + "\""
                + (expireInfo ? ",\"expireInfo\":[\"This version stops working on\",\"Please upgrade.\"]" : "") + "}]}");
    }

    /** Log-in opens the home screen; the upgrade service it started runs as Android runs it. */
    private AlertDialog upgradeDialog(MainActivity main) throws InterruptedException {
        Intent service;
        do {
            service = shadowOf(main).getNextStartedService();
        } while (!AppUpgradeService.class.getName().equals(service.getComponent().getClassName()));
        Robolectric.buildIntentService(AppUpgradeService.class, service).create().handleIntent();
        for (int i = 0; i < 400 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void aForcedUpgradeOffersOnlyTheStore() throws Exception {
        upgradeFile("YES", true);
        MainActivity main = HomeScreen.logIn("anna", "Secret123");
        AlertDialog dialog = upgradeDialog(main);
        assertEquals("This version stops working on 2027-01-31\nPlease upgrade.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        shadowOf(main).clearNextStartedActivities();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
    }

    @Test
    public void anUpgradeThatMayWaitOffersLaterWithTheDefaultText() throws Exception {
        // an entry that may wait and brings no text: the app's own
        upgradeFile("NO", false);
        AlertDialog dialog = upgradeDialog(HomeScreen.logIn("anna", "Secret123"));
        assertEquals("Update required\n\nA new version of the app is needed to keep using your cameras.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void aRatingGivenBeforeTheUpdateIsKept() {
        // an earlier version kept the finished rating among the settings
        String old = "app_streaming_window_app_rating_positive_done";
        CommonUtils.setSettingInfo(HubbleApplication.AppContext, old, true);
        // Android tells the app it was updated
        HubbleApplication.AppContext.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        shadowOf(Looper.getMainLooper()).idle();
        try {
            assertTrue(SharedPrefUtil.getInstance().getBoolean("app_rating_play_store_done", false));
            assertFalse(CommonUtils.checkSettings(HubbleApplication.AppContext, old));
        } finally {
            // the flag's instance lives on for the later tests in this JVM, whose users have not rated
            SharedPrefUtil.getInstance().putBoolean("app_rating_play_store_done", false);
        }
    }
}
