/*
 * Edits the do-not-disturb preferences through CommonUtils: onCreate shows the saved switch and
 * duration, then every change to either control calls save, which writes all three values again.
 * DURATION_MINUTES and DURATION_IDS are parallel arrays, index i of one pairing with index i of
 * the other.
 */
package com.calrizo.blinkhd.ui;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.SwitchCompat;

import com.jalbebex.BaseActivity;
import com.obbetia.carecam.R;
import com.util.CommonUtils;
import com.util.SettingsPrefUtils;

/**
 * Do not disturb: turns camera notifications off for a chosen time (or until turned back on).
 * The choice is kept in the settings as on/off, the duration in minutes (0 for no end) and the
 * time it ends.
 */
public class DoNotDisturbActivity extends BaseActivity {

    /**
     * Same order as DURATION_IDS; 0 means no end time, and the first entry, 60, is the fallback
     * both when nothing is stored and in save when no button is checked.
     */
    private static final int[] DURATION_MINUTES = {60, 120, 240, 480, 0};
    private static final int[] DURATION_IDS = {R.id.dnd_one_hour, R.id.dnd_two_hours, R.id.dnd_four_hours,
            R.id.dnd_eight_hours, R.id.dnd_always};

    private SwitchCompat mEnableSwitch;
    private RadioGroup mDurationGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_do_not_disturb);
        mEnableSwitch = findViewById(R.id.dnd_switch);
        mDurationGroup = findViewById(R.id.dnd_duration_group);

        boolean enabled = CommonUtils.getSettingInfo(this, SettingsPrefUtils.PREFS_IS_DO_NOT_DISTURB_ENABLE, false);
        int duration = CommonUtils.getSettingValue(this, SettingsPrefUtils.PREFS_DO_NOT_DISTURB_DURATION, DURATION_MINUTES[0]);
        mEnableSwitch.setChecked(enabled);
        // A stored duration that is not in the table leaves no button checked.
        for (int i = 0; i < DURATION_MINUTES.length; i++) {
            if (DURATION_MINUTES[i] == duration) {
                mDurationGroup.check(DURATION_IDS[i]);
            }
        }
        mDurationGroup.setEnabled(enabled);

        // Listeners are attached only after the saved state is shown, so check and setChecked
        // above do not trigger a save.
        mEnableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                save();
            }
        });
        mDurationGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                save();
            }
        });
    }

    private void save() {
        boolean enabled = mEnableSwitch.isChecked();
        int minutes = DURATION_MINUTES[0];
        for (int i = 0; i < DURATION_IDS.length; i++) {
            if (DURATION_IDS[i] == mDurationGroup.getCheckedRadioButtonId()) {
                minutes = DURATION_MINUTES[i];
            }
        }
        CommonUtils.setSettingInfo(this, SettingsPrefUtils.PREFS_IS_DO_NOT_DISTURB_ENABLE, enabled);
        CommonUtils.setSettingValue(this, SettingsPrefUtils.PREFS_DO_NOT_DISTURB_DURATION, minutes);
        // minutes times 60000L is long arithmetic; for 120 minutes the end is now plus 7,200,000
        // ms. Switched off, or the no-end choice, stores "0" instead.
        String endsAt = enabled && minutes > 0 ? String.valueOf(System.currentTimeMillis() + minutes * 60000L) : "0";
        CommonUtils.setSettingValue(this, SettingsPrefUtils.PREFS_DO_NOT_DISTURB_REMAINING_TIME, endsAt);
    }
}
