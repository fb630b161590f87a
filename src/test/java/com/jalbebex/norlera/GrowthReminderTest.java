/*
 * Drives the app on Robolectric from the home screen to a growth reminder. An account with one
 * camera opens the baby tracker, a profile born three months ago is created, and a growth entry
 * dated three weeks back is saved. The test then finds the monthly reminder job that the save left
 * with the JobScheduler and runs TrackerJobService on it directly. It checks the posted
 * notification's title, what its tap launches and what its first action launches. The parameters
 * helper builds, by reflection, the JobParameters the service is handed.
 */
package com.jalbebex.norlera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.PersistableBundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrizo.blinkhd.ui.MainActivity;
import com.garvinix.WebViewActivity;
import com.jalbebex.norlera.dashboard.NorleRaLaunchActivity;
import com.jalbebex.norlera.growth.GrowthAddEditFragment;
import com.jalbebex.norlera.growth.GrowthTrackerActivity;
import com.jalbebex.norlera.notification.TrackerJobService;
import com.jalbebex.norlera.rulerpicker.RulerValuePicker;
import com.jalbebex.norlera.util.NorleRaUtil;
import com.obbetia.carecam.HomeScreen;
import com.obbetia.carecam.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Constructor;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import stubs.cloud.CameraRoutes;
import stubs.cloud.CloudStub;

/**
 * The Robolectric runner supplies the Android framework on the JVM, so activities, dialogs, jobs
 * and notifications all run in-process.
 */
@RunWith(RobolectricTestRunner.class)
public class GrowthReminderTest {
    /**
     * Runs after each test, whether it passed or failed, and leaves the cleanup to
     * TrackerTestSupport.finish.
     */
    @After
    public void tearDown() {
        TrackerTestSupport.finish();
    }

    @Test
    public void growthSavedForABabyCamerasAccountBringsTheMonthlyReminder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudStub stub = TrackerTestSupport.stub();
        // the account has a nursery camera (a baby model), which the home screen lists
        CameraRoutes.addCamera(stub, "reminder.parent", "010877AABBCCDDEEFF" + "ABCDEFGH", "Nursery", "127.0.0.1");
        // The home screen is signed in as the same account the camera was added under. Its list
        // must show that single camera before the tracker is opened.
        MainActivity main = TrackerTestSupport.homeScreen(stub, "reminder.parent");
        ListView cameras = main.findViewById(R.id.camera_list);
        TrackerTestSupport.waitFor(() -> cameras.getAdapter() != null && cameras.getAdapter().getCount() == 1);
        NorleRaLaunchActivity tracker = TrackerTestSupport.openTracker(main);
        // The birth date is three months before today, formatted dd-MM-yyyy for the profile form.
        // For example, a run on 15-05 of a year gives 15-02 of that year.
        Calendar born = Calendar.getInstance();
        born.add(Calendar.MONTH, -3);
        TrackerTestSupport.createProfile(tracker, "Maya", new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(born.getTime()));

        // a growth entry measured three weeks ago
        GrowthTrackerActivity growth = TrackerTestSupport.openCard(tracker, R.id.growth_tracker, GrowthTrackerActivity.class);
        TextView baby = growth.findViewById(R.id.baby_name);
        // Waiting until the baby's name shows ties the add tap that follows to a loaded screen.
        TrackerTestSupport.waitFor(() -> "Maya".contentEquals(baby.getText()));
        growth.findViewById(R.id.tracking_add).performClick();
        TrackerTestSupport.waitFor(() -> growth.getSupportFragmentManager().findFragmentById(R.id.growth_content) instanceof GrowthAddEditFragment);
        growth.findViewById(R.id.growth_date_parent_view).performClick();
        Calendar measured = Calendar.getInstance();
        measured.add(Calendar.DAY_OF_MONTH, -21);
        DatePickerDialog picker = null;
        // The loop keeps the last DatePickerDialog among the dialogs shown. If none opened, picker
        // stays null when it is used on the next line.
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof DatePickerDialog) {
                picker = (DatePickerDialog) shown;
            }
        }
        // Calendar months are 0-based, which is what DatePickerDialog.updateDate takes, so
        // measured's fields pass straight through.
        picker.updateDate(measured.get(Calendar.YEAR), measured.get(Calendar.MONTH), measured.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An effectively final copy is needed because picker is reassigned in the loop and cannot
        // be captured by the lambda.
        DatePickerDialog chosen = picker;
        TrackerTestSupport.waitFor(() -> !chosen.isShowing());
        ((RulerValuePicker) growth.findViewById(R.id.height_ruler_picker)).selectValue(24.0);
        growth.findViewById(R.id.growth_save).performClick();
        // A single row on the dashboard timeline marks the save as finished before the pending
        // jobs are read.
        TrackerTestSupport.waitFor(() -> growth.findViewById(R.id.tracker_dashboard_recyclerview) != null
                && ((RecyclerView) growth.findViewById(R.id.tracker_dashboard_recyclerview)).getAdapter().getItemCount() == 1);

        // the save scheduled the monthly reminder; Android runs its job when it is due
        JobInfo job = null;
        // getInt gives 0 when the extra is absent, so only jobs carrying the monthly type match.
        // If several match, the last one is kept.
        for (JobInfo pending : app.getSystemService(JobScheduler.class).getAllPendingJobs()) {
            if (pending.getExtras().getInt("growth_notification_type") == NorleRaUtil.GROWTH_NOTIFICATION_MONTHLY) {
                job = pending;
            }
        }
        assertNotNull(job);
        assertEquals(TrackerJobService.class.getName(), job.getService().getClassName());
        // The due time is not waited for: the service is created and onStartJob is called at once
        // with the job's own id and extras.
        Robolectric.setupService(TrackerJobService.class).onStartJob(parameters(job));
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        TrackerTestSupport.waitFor(() -> notifications.getAllNotifications().size() == 1);
        Notification posted = notifications.getAllNotifications().get(0);
        // The title must name the baby, which ties the reminder to the profile created above.
        assertTrue(posted.extras.getString(Notification.EXTRA_TITLE).contains("Maya"));

        // its tap opens the baby tracker, which opens the growth tracker
        posted.contentIntent.send();
        // getNextStartedActivity consumes the recorded launch, so the later checks only see
        // launches made after this one.
        Intent opens = shadowOf(app).getNextStartedActivity();
        assertEquals(NorleRaLaunchActivity.class.getName(), opens.getComponent().getClassName());
        // The tracker built from the tap's intent must in turn start the growth tracker.
        NorleRaLaunchActivity fromTap = HomeScreen.build(NorleRaLaunchActivity.class, opens).get();
        TrackerTestSupport.waitFor(() -> shadowOf(fromTap).peekNextStartedActivity() != null);
        assertEquals(GrowthTrackerActivity.class.getName(), shadowOf(fromTap).getNextStartedActivity().getComponent().getClassName());

        // and its "know more" action opens the page in the app
        posted.actions[0].actionIntent.send();
        TrackerTestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertNotNull(page.getStringExtra("URL"));
    }

    /** The parameters Android hands a job when it runs it: its id and extras. */
    private static JobParameters parameters(JobInfo job) throws Exception {
        // The declared constructor with the most parameters is chosen. On a tie, the first one
        // found is kept.
        Constructor<?> widest = null;
        for (Constructor<?> c : JobParameters.class.getDeclaredConstructors()) {
            if (widest == null || c.getParameterCount() > widest.getParameterCount()) {
                widest = c;
            }
        }
        Object[] args = new Object[widest.getParameterCount()];
        Class<?>[] types = widest.getParameterTypes();
        boolean idSet = false;
        // Arguments are filled by type: the first int gets the job id, any later int gets 0,
        // booleans get false, a PersistableBundle gets the job's extras, and every other type
        // stays null. For example, (int, PersistableBundle, int, boolean) becomes (id, extras, 0,
        // false).
        for (int i = 0; i < types.length; i++) {
            if (types[i] == int.class) {
                args[i] = idSet ? 0 : job.getId();
                idSet = true;
            } else if (types[i] == boolean.class) {
                args[i] = false;
            } else if (types[i] == PersistableBundle.class) {
                args[i] = job.getExtras();
            }
        }
        // setAccessible lets newInstance call the constructor even when it is not public.
        widest.setAccessible(true);
        return (JobParameters) widest.newInstance(args);
    }
}
