/*
 * Shows and edits one camera's settings, the camera being the one DeviceSingleton reports as
 * selected. onCreate binds the views, disables them behind a wait dialog and starts
 * CameraAvailabilityChecker on a new thread with this activity. getSetOnlineOrbitSettings then
 * enables the controls and asks CameraSettingsActor for the current values. The three ListChild
 * rows are the shared state: user input writes them after saving an old copy, the actor's
 * callbacks are moved onto the UI thread, and showValues redraws every control from the rows.
 */
package com.calrizo.blinkhd.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.calrizo.blinkhd.actors.ActorMessage;
import com.calrizo.blinkhd.actors.CameraSettingsActor;
import com.jalbebex.BaseActivity;
import com.jalbebex.devcomm.Device;
import com.jalbebex.devcomm.DeviceSingleton;
import com.jalbebex.util.ListChild;
import com.obbetia.carecam.R;
import com.obbetia.carecam.ShowerHeadControlFragment;

/**
 * Settings of the camera selected in the camera list: its camera settings (volume, brightness,
 * motion detection) read from and written to the camera through CameraSettingsActor, and its
 * general settings. The settings are enabled once CameraAvailabilityChecker finds the camera
 * online. A shower head camera's controls (ShowerHeadControlFragment) are shown with them.
 */
public class CameraSettingsActivity extends BaseActivity implements CameraSettingsActor.Interface {

    Context mContext;
    Device mDevice;
    CameraSettingsActor actor;

    LinearLayout llCameraSettings;
    LinearLayout llGeneralSettings;
    TextView txtCemeraSettings;
    TextView txtGeneralSettings;
    ImageView imgCameraSettings;
    ImageView imgGeneralSettings;

    /**
     * Model rows for the three settings: the listeners write them, the actor is handed them with
     * each message, and showValues reads value, intValue and booleanValue from them.
     */
    ListChild volume;
    ListChild brightness;
    ListChild motionDetection;
    Switch motionSwitch;

    private TextView mVolumeValue;
    private TextView mBrightnessValue;
    private SeekBar mVolumeSeekBar;
    private SeekBar mBrightnessSeekBar;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_settings);
        mContext = this;
        mDevice = DeviceSingleton.getInstance().getSelectedDevice();
        // Without a selected camera there is nothing to show, so the screen closes before any view
        // or actor is set up.
        if (mDevice == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.camera_settings_title)).setText(mDevice.getProfile().getName());

        llCameraSettings = findViewById(R.id.ll_camera_settings);
        llGeneralSettings = findViewById(R.id.ll_general_settings);
        txtCemeraSettings = findViewById(R.id.txt_camera_settings);
        txtGeneralSettings = findViewById(R.id.txt_general_settings);
        imgCameraSettings = findViewById(R.id.img_camera_settings);
        imgGeneralSettings = findViewById(R.id.img_general_settings);
        mVolumeValue = findViewById(R.id.volume_value);
        mBrightnessValue = findViewById(R.id.brightness_value);
        mVolumeSeekBar = findViewById(R.id.volume_seekbar);
        mBrightnessSeekBar = findViewById(R.id.brightness_seekbar);
        motionSwitch = findViewById(R.id.motion_detection_switch);
        // Added only on a first creation: after a recreation the fragment manager restores the
        // fragment already in the container, and adding it again would stack a second one.
        if (savedInstanceState == null && mDevice.getProfile().isShowerHeadSupported()) {
            getSupportFragmentManager().beginTransaction().add(R.id.shower_head_container,
                    ShowerHeadControlFragment.newInstance(mDevice.getProfile().getRegistrationId())).commit();
        }

        volume = new ListChild(getString(R.string.volume), "");
        brightness = new ListChild(getString(R.string.brightness), "");
        motionDetection = new ListChild(getString(R.string.motion_detection), "");

        // This activity is passed in twice; it implements CameraSettingsActor.Interface, whose
        // methods below take the actor's replies.
        actor = new CameraSettingsActor(this, mDevice, this);

        // Sends only when the user lets go of the thumb (see SettingSeekBarListener), so a drag
        // from 3 to 7 sends one SetVolume with 7 rather than a message per step.
        mVolumeSeekBar.setOnSeekBarChangeListener(new SettingSeekBarListener() {
            @Override
            void onValueChosen(int value) {
                // setOldCopy runs before the row changes, so onValueSet can put back the earlier
                // value if the set fails.
                volume.setOldCopy();
                volume.intValue = value;
                volume.value = String.valueOf(value);
                actor.send(new ActorMessage.SetVolume(volume, value));
            }
        });
        mBrightnessSeekBar.setOnSeekBarChangeListener(new SettingSeekBarListener() {
            @Override
            void onValueChosen(int value) {
                brightness.setOldCopy();
                brightness.intValue = value;
                brightness.value = String.valueOf(value);
                actor.send(new ActorMessage.SetBrightness(brightness, value));
            }
        });
        motionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed is true only for a user tap; setChecked in showValues also fires this
                // listener, and without the check every value read from the camera would be sent
                // straight back as a set.
                if (buttonView.isPressed()) {
                    handleMotionDetectionSwitch(isChecked, false);
                }
            }
        });

        // Controls stay disabled until getSetOnlineOrbitSettings runs; the dialog is cancelable,
        // so the user can dismiss it while the check goes on.
        setSettingsEnabled(false);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.please_wait));
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
        // The check runs off the UI thread, so onCreate returns at once.
        new Thread(new CameraAvailabilityChecker(this, mDevice)).start();
    }

    /** The camera is online: enable its settings and read their values from it. */
    void getSetOnlineOrbitSettings(Device device) {
        dismissDialog();
        setSettingsEnabled(true);
        // Three reads go out in turn, each carrying the row it fills.
        actor.send(new ActorMessage.GetVolume(volume));
        actor.send(new ActorMessage.GetBrightness(brightness));
        actor.send(new ActorMessage.GetNotificationSettings(motionDetection, null, null));
    }

    /** The camera is in standby: settings stay disabled until it wakes up. */
    void wakeUpRemoteDevice() {
        dismissDialog();
        Toast.makeText(this, R.string.viewfinder_progress_wakeup, Toast.LENGTH_LONG).show();
    }

    void dismissDialog() {
        // isShowing avoids dismissing a dialog the user already cancelled; the null test covers a
        // call before onCreate created it.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    void handleMotionDetectionSwitch(boolean enabled, boolean fromVda) {
        // The old state is saved for a revert through onMotionNotificationChange; the row's
        // current intValue goes along unchanged as the third value.
        motionDetection.setOldCopy();
        motionDetection.booleanValue = enabled;
        actor.send(new ActorMessage.SetMotionDetection(motionDetection, enabled, motionDetection.intValue));
    }

    void setMotionDetectionVda(int position, int level, int prevPosition) {
        // prevPosition goes with the message, so a refusal can be undone through
        // showWarningDialog, which writes it back into intValue.
        actor.send(new ActorMessage.SetMotionDetectionVda(motionDetection, position, level, prevPosition));
    }

    /** Formats the SD card: asks first, then sends the command through the actor's device. */
    void sdcardFormat() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.sdcard_format_confirm)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The command is sent with no callback, so the screen shows nothing after
                        // confirming the format.
                        mDevice.sendCommandAsyncNoCallback("sd_card_format", null, null);
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    /** Tells why the motion detection mode could not change and puts the switch back. */
    void showWarningDialog(final int prevPosition, final int messageId) {
        // Posted to the UI thread so it can be called from any thread; intValue is reset before
        // the dialog so the row already holds the earlier position.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                motionDetection.intValue = prevPosition;
                new AlertDialog.Builder(CameraSettingsActivity.this)
                        .setTitle(R.string.warning)
                        .setMessage(messageId)
                        .setPositiveButton(R.string.ok, null)
                        .show();
            }
        });
    }

    /** The camera needs the baby tracking add-on for this mode. */
    void showWarningDialogAboutBTA(int position, int prevPosition, Device device) {
        showWarningDialog(prevPosition, R.string.bta_required_for_mode);
    }

    private void setSettingsEnabled(boolean enabled) {
        // The seek bars and switch get their own calls because disabling a parent layout does not
        // disable its child views.
        llCameraSettings.setEnabled(enabled);
        llGeneralSettings.setEnabled(enabled);
        mVolumeSeekBar.setEnabled(enabled);
        mBrightnessSeekBar.setEnabled(enabled);
        motionSwitch.setEnabled(enabled);
    }

    private void showValues() {
        // Redraws every row whatever changed; setProgress and setChecked here send nothing back,
        // because the seek bar listener ignores progress changes and the switch listener ignores
        // unpressed changes.
        mVolumeValue.setText(volume.value);
        mVolumeSeekBar.setProgress(volume.intValue);
        mBrightnessValue.setText(brightness.value);
        mBrightnessSeekBar.setProgress(brightness.intValue);
        motionSwitch.setChecked(motionDetection.booleanValue);
    }

    @Override
    public void onDataSetChanged(ListChild listChild) {
        // Callbacks may arrive off the UI thread, so views are touched only inside runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showValues();
            }
        });
    }

    @Override
    public void onValueSet(final ListChild listChild, final boolean isError, final String message) {
        // CameraSettingsActor's flag means the set failed: the row goes back to its old value.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isError) {
                    listChild.revertToOldCopy();
                }
                showValues();
                if (message != null) {
                    Toast.makeText(CameraSettingsActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onNotificationSettingsReceived() {
        // The reply carries no row, so the motion row is redrawn with the rest.
        onDataSetChanged(motionDetection);
    }

    @Override
    public void onMotionNotificationChange(ListChild listChild, boolean isError, String message) {
        // Motion switch results take the same path as other sets: revert on error, redraw, then
        // toast any message.
        onValueSet(listChild, isError, message);
    }

    /**
     * Schedule and park replies have no controls on this screen and change nothing.
     */
    @Override
    public void onScheduleDataReceived() {
    }

    @Override
    public void onParkTimerReceived(Pair<String, Object> response) {
    }

    @Override
    public void onParkReceived(Pair<String, Object> response) {
    }

    /**
     * Turns the three seek bar events into one: only the progress at release is reported, through
     * onValueChosen.
     */
    private abstract static class SettingSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        abstract void onValueChosen(int value);

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            onValueChosen(seekBar.getProgress());
        }
    }
}
