/*
 * Lets the user add a pumping record or edit an existing one, with date, time, duration, left and
 * right volumes and notes. onCreate reads the user id, selected profile, optional record and unit
 * preference, and onCreateView fills the form from that record or from the current time. The two
 * ruler pickers write the chosen volumes into mLeftQuantity and mRightQuantity through listeners
 * that are detached while a save runs and reattached if it fails. saveData validates the form and
 * builds a PumpingData; savePumpingData updates, replaces or adds it through the activity-scoped
 * PumpingViewModel, and exitAddEdit closes the form on success.
 */
package com.jalbebex.norlera.pumping;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.obbetia.carecam.R;
import com.jalbebex.HubbleApplication;
import com.jalbebex.norlera.growth.ModifyActionbar;
import com.jalbebex.norlera.rulerpicker.RulerValuePicker;
import com.jalbebex.norlera.rulerpicker.RulerValuePickerListener;
import com.jalbebex.norlera.util.NorleRaUtil;
import com.jalbebex.norlera.util.SwitchFragmentListener;
import com.jalbebex.framework.norlera.PumpingTracker.PumpingData;
import com.jalbebex.framework.norlera.PumpingTracker.PumpingViewModel;
import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.framework.common.util.SDKSharedPreferenceHelper;
import com.jalbebex.util.InputFilterMinMax;
import com.jalbebex.util.SharedPrefUtil;
import com.util.CommonUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class PumpingAddEditFragment extends Fragment implements View.OnClickListener {

    private static final String PUMPING_TRACKER_KEY = "pumping_tracker";
    private SwitchFragmentListener mSwitchFragmentListener;
    private EditText mDurationMinView;
    private EditText mDurationSecView;
    private RulerValuePicker mLeftQuantityView;
    private CircleImageView mProfileImage;
    private String mSelectedProfile;
    private TextView mDateText;
    private TextView mTimeText;
    private ImageView mCalView;
    private ImageView mClockView;
    private TextView mPumpingTime;
    private TextView mPumpingDate;
    private RulerValuePicker mRightQuantityView;
    private RulerValuePickerListener mLeftListener, mRightListener;
    /**
     * Seconds since the epoch; saveData recomputes it from the date and time text before building
     * the record that savePumpingData compares with the edited one.
     */
    private int mEpochValue;
    private TextView mLeftQuantityText;
    private TextView mRightQuantityText;
    private Context mContext;
    /**
     * The record being edited, or null when adding; whether it is null decides the mode in both
     * initialize and savePumpingData.
     */
    private PumpingData mPumpingData;
    private PumpingViewModel mPumpingViewModel;
    private EditText mNotes;
    private TextView mBabyNameView;
    private String mBabyName;
    /**
     * Volumes in the displayed unit, set only by a ruler's settled value or from the edited
     * record; saveData refuses to save while both are zero.
     */
    private double mLeftQuantity;
    private double mRightQuantity;
    private ModifyActionbar mModifyActionbar;
    private InputFilter mTimerFilter;
    /**
     * Defaults until onCreate reads the preference; any value other than metric is treated as
     * ounces.
     */
    private String mUnitPref = "standard";
    private String mUnit = "oz";
    private String mUserId;

    public PumpingAddEditFragment() {
        // Required empty public constructor
    }

    /**
     * Ends a save: progress is dismissed first, then on success the form is left through the
     * activity's back handling and a success snackbar shows. Strings come from BaseContext rather
     * than the fragment's getString, which needs the fragment still attached. mContext must be the
     * host Activity, or the cast fails.
     */
    private void exitAddEdit(boolean status) {
        NorleRaUtil.dismissProgress();
        if (status) {
            ((Activity) mContext).onBackPressed();
            NorleRaUtil.showSnackBar(mContext, false, mSwitchFragmentListener.getRootLayout(), BaseContext.getBaseContext().getString(R.string.pumping_success_msg), null, null);
        } else {
            NorleRaUtil.showSnackBar(mContext, true, mSwitchFragmentListener.getRootLayout(), BaseContext.getBaseContext().getString(R.string.pumping_error_msg), null, null);
            // the form stays open: the rulers report to it again
            mLeftQuantityView.setValuePickerListener(mLeftListener);
            mRightQuantityView.setValuePickerListener(mRightListener);
        }
    }

    private void initialize(View v) {
        mProfileImage = v.findViewById(R.id.tracker_profile_image);
        mBabyNameView = v.findViewById(R.id.baby_name);
        mPumpingDate = v.findViewById(R.id.tracker_date);
        mDateText = v.findViewById(R.id.tracker_date_text);
        mCalView = v.findViewById(R.id.tracker_calender);
        mClockView = v.findViewById(R.id.tracker_clock);
        mPumpingTime = v.findViewById(R.id.tracker_time);
        mTimeText = v.findViewById(R.id.tracker_time_text);

        mDurationMinView = v.findViewById(R.id.pumping_duration_min_et);
        mDurationSecView = v.findViewById(R.id.pumping_duration_sec_et);
        // Minutes get the limits 0 and 99 and seconds 0 and 59 through InputFilterMinMax;
        // setFilters replaces any filters set in the layout.
        mDurationMinView.setFilters(new InputFilter[]{new InputFilterMinMax("0", "99")});
        mDurationSecView.setFilters(new InputFilter[]{new InputFilterMinMax("0", "59")});
        // Tints the field underlines; any exception, such as a null background, is caught so the
        // form still builds with its default look.
        try {
            mDurationMinView.getBackground().setColorFilter(getResources().getColor(R.color.graph_text_primary_dark), PorterDuff.Mode.SRC_ATOP);
            mDurationSecView.getBackground().setColorFilter(getResources().getColor(R.color.graph_text_primary_dark), PorterDuff.Mode.SRC_ATOP);
        } catch (Exception ex) {
            Log.getStackTraceString(ex);
        }
        mLeftQuantityText = v.findViewById(R.id.pumping_quantity_left_text);
        mRightQuantityText = v.findViewById(R.id.pumping_quantity_right_text);

        mLeftQuantityView = v.findViewById(R.id.pumping_ruler_picker_left);
        mRightQuantityView = v.findViewById(R.id.pumping_ruler_picker_right);

        mNotes = v.findViewById(R.id.tracker_notes);

        v.findViewById(R.id.tracker_notes_layout).setVisibility(View.VISIBLE);

        // loadImage and the name below rely on mSelectedProfile and mBabyName, which onCreate sets
        // before the view is created.
        loadImage();

        if (!TextUtils.isEmpty(mBabyName)) {
            mBabyNameView.setText(mBabyName);
        }

        mCalView.setOnClickListener(this);
        mPumpingDate.setOnClickListener(this);
        mDateText.setOnClickListener(this);
        mClockView.setOnClickListener(this);
        mPumpingTime.setOnClickListener(this);
        mTimeText.setOnClickListener(this);

        // Metric rulers span 0 to 320 ml; any other preference gives 0 to 11 oz.
        if (mUnitPref.equalsIgnoreCase("metric")) {
            mLeftQuantityView.setRulerType(RulerValuePicker.RulerType.ML);
            mLeftQuantityView.setMinMaxValue(0, 320);
            mRightQuantityView.setRulerType(RulerValuePicker.RulerType.ML);
            mRightQuantityView.setMinMaxValue(0, 320);
        } else {
            mLeftQuantityView.setRulerType(RulerValuePicker.RulerType.OZ);
            mLeftQuantityView.setMinMaxValue(0, 11);
            mRightQuantityView.setRulerType(RulerValuePicker.RulerType.OZ);
            mRightQuantityView.setMinMaxValue(0, 11);
        }

        // The listener is kept in mLeftListener so it can be reattached after saveData detaches
        // it. Intermediate values during a drag only update the label; only onValueChange stores
        // the quantity that saveData reads.
        mLeftQuantityView.setValuePickerListener(mLeftListener = new RulerValuePickerListener() {
            @Override
            public void onIntermediateValueChange(float value) {
                mLeftQuantityText.setText(NorleRaUtil.getFormattedStringVolume(value, mUnit));
            }

            @Override
            public void onValueChange(float value) {
                mLeftQuantityText.setText(NorleRaUtil.getFormattedStringVolume(value, mUnit));
                mLeftQuantity = value;
            }
        });

        // Same scheme as the left ruler, storing into mRightQuantity.
        mRightQuantityView.setValuePickerListener(mRightListener = new RulerValuePickerListener() {
            @Override
            public void onIntermediateValueChange(float value) {
                mRightQuantityText.setText(NorleRaUtil.getFormattedStringVolume(value, mUnit));
            }

            @Override
            public void onValueChange(float value) {
                mRightQuantityText.setText(NorleRaUtil.getFormattedStringVolume(value, mUnit));
                mRightQuantity = value;
            }
        });
        // Edit mode: the record's epoch is shown as a dd/MM/yyyy date and a 12-hour hh:mm aa time,
        // the text that saveData later parses back.
        if (mPumpingData != null) {
            mDateText.setText(NorleRaUtil.epochToDate(mPumpingData.getEpochValue(), new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)));
            mTimeText.setText(NorleRaUtil.epochToDate(mPumpingData.getEpochValue(), new SimpleDateFormat("hh:mm aa", Locale.ENGLISH)));
            mEpochValue = mPumpingData.getEpochValue();
            // A total time of zero or less leaves both duration fields empty.
            if (mPumpingData.getTotalTime() > 0) {
                String[] durationInMinSec = NorleRaUtil.getDurationInEditForm(mPumpingData.getTotalTime());
                mDurationMinView.setText(durationInMinSec[0]);
                mDurationSecView.setText(durationInMinSec[1]);
            }
            // The stored volumes go unrounded into the quantity fields; only the copy given to the
            // ruler is rounded, by roundToNearestQuarterDecimal for standard or
            // roundToNearestNumberMl for metric. A zero volume leaves that ruler where it was.
            mLeftQuantity = mPumpingData.getLeftQuanity();
            mRightQuantity = mPumpingData.getRightQuantity();
            float left = (float) mLeftQuantity;
            if (mLeftQuantity != 0) {
                if (mUnitPref.equalsIgnoreCase("standard")) {
                    left = NorleRaUtil.roundToNearestQuarterDecimal(left);
                } else if (mUnitPref.equalsIgnoreCase("metric")) {
                    left = NorleRaUtil.roundToNearestNumberMl(left);
                }
                mLeftQuantityView.selectValue(left);
            }
            float right = (float) mRightQuantity;
            if (right != 0) {
                if (mUnitPref.equalsIgnoreCase("standard")) {
                    right = NorleRaUtil.roundToNearestQuarterDecimal(right);
                } else if (mUnitPref.equalsIgnoreCase("metric")) {
                    right = NorleRaUtil.roundToNearestNumberMl(right);
                }
                mRightQuantityView.selectValue(right);
            }
            // Notes stored as the literal text null are treated as absent.
            if (!TextUtils.isEmpty(mPumpingData.getNotes()) && !mPumpingData.getNotes().equalsIgnoreCase("null")) {
                mNotes.setText(mPumpingData.getNotes());
            }
        } else {
            // Add mode: date and time start at the current moment and both labels show a zero
            // volume in the chosen unit.
            mDateText.setText(NorleRaUtil.epochToDate((int) (System.currentTimeMillis() / 1000), new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)));
            mTimeText.setText(NorleRaUtil.epochToDate((int) (System.currentTimeMillis() / 1000), new SimpleDateFormat("hh:mm aa", Locale.ENGLISH)));
            mLeftQuantityText.setText(NorleRaUtil.getFormattedStringVolume(0, mUnit));
            mRightQuantityText.setText(NorleRaUtil.getFormattedStringVolume(0, mUnit));
        }

    }

    /**
     * Shows the bitmap NorleRaUtil loads for the selected profile, or the ic_growth_small drawable
     * when none comes back. mSelectedProfile must be non-null, since toString is called on it.
     */
    private void loadImage() {
        Bitmap b = NorleRaUtil.loadImageFromStorage(mSelectedProfile.toString());
        if (b != null) {
            mProfileImage.setImageBitmap(b);
        } else {
            mProfileImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_growth_small));
        }
    }

    /**
     * Edit-mode factory: the record travels as a Serializable argument under PUMPING_TRACKER_KEY,
     * together with the baby name.
     */
    public static Fragment newInstance(PumpingData data, String babyName) {
        Fragment addEditFragment = new PumpingAddEditFragment();
        Bundle args = new Bundle();
        args.putSerializable(PUMPING_TRACKER_KEY, data);
        args.putString("baby_name", babyName);
        addEditFragment.setArguments(args);
        return addEditFragment;
    }

    /**
     * Add-mode factory: there is no record argument, so mPumpingData stays null and saving adds a
     * new entry.
     */
    public static Fragment newInstance(String babyName) {
        Fragment addEditFragment = new PumpingAddEditFragment();
        Bundle args = new Bundle();
        args.putString("baby_name", babyName);
        addEditFragment.setArguments(args);
        return addEditFragment;
    }

    /**
     * Opens a date picker at today, with later dates blocked by setMaxDate. The picker's month is
     * zero-based, so 5 March 2024 arrives as month 2 and is shown unpadded as 5/3/2024.
     * mEpochValue is set to midnight UTC of that day in seconds.
     */
    private void showCalender() {
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), R.style.datepicker, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                mDateText.setText(day + "/" + (month + 1) + "/" + year);
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                final Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                cal.set(year, month, day, 0, 0, 0);
                Date date = cal.getTime();
                mEpochValue = (int) (date.getTime() / 1000);
            }
        }, year, month, day);
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /**
     * Opens a 24-hour time picker at the current time. The hour and minute are joined unpadded and
     * shown in 12-hour form: 14 and 5 give 14:5, which parses as 14:05 and is shown as 02:05 PM.
     * Only the text changes here; saveData reads it later.
     */
    private void showTimePicker() {
        final Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int min) {
                String timeToBeConverted = hour + ":" + min;
                SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                Date date = null;
                try {
                    date = sdf1.parse(timeToBeConverted);
                    String timeInNewFormat = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH).format(date);
                    mTimeText.setText(timeInNewFormat);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        }, hour, minute, true);
        timePickerDialog.show();
    }

    /**
     * Hides the keyboard for whichever of the notes, minutes or seconds fields has focus; if none
     * has focus it does nothing.
     */
    public void hideSoftKeyBoard() {
        if (mNotes.hasFocus()) {
            NorleRaUtil.hideSoftKeyboard(mNotes);
        } else if (mDurationMinView.hasFocus()) {
            NorleRaUtil.hideSoftKeyboard(mDurationMinView);
        } else if (mDurationSecView.hasFocus()) {
            NorleRaUtil.hideSoftKeyboard(mDurationSecView);
        }
    }

    /**
     * The host must implement both SwitchFragmentListener and ModifyActionbar, or these casts
     * throw ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mSwitchFragmentListener = (SwitchFragmentListener) context;
        mModifyActionbar = (ModifyActionbar) context;
    }

    /**
     * Each picker opens from any of three views: the icon, the label and the value text.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tracker_calender:
            case R.id.tracker_date:
            case R.id.tracker_date_text:
                showCalender();
                break;
            case R.id.tracker_clock:
            case R.id.tracker_time:
            case R.id.tracker_time_text:
                showTimePicker();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserId = CommonUtils.getStringValue(BaseContext.getBaseContext(), "userid_tracker");
        // The ViewModel is scoped to the activity, so other fragments of that activity share it
        // and it outlives this fragment.
        mPumpingViewModel = ViewModelProviders.of(getActivity()).get(PumpingViewModel.class);
        mSelectedProfile = CommonUtils.getStringValue(BaseContext.getBaseContext(), "selected_profile");
        Bundle arg = getArguments();
        if (arg != null) {
            Serializable serializable = arg.getSerializable(PUMPING_TRACKER_KEY);
            mBabyName = arg.getString("baby_name");
            if (serializable != null) {
                mPumpingData = (PumpingData) serializable;
            }
        }

        // Anything other than a stored metric preference keeps ounces.
        mUnitPref = SDKSharedPreferenceHelper.getInstance().getString("unit_pref", "standard");
        if (mUnitPref.equalsIgnoreCase("metric")) {
            mUnit = "ml";
        } else {
            mUnit = "oz";
        }

        // Accepts an edit only if the resulting text fits an mm:ss shape: at most five characters,
        // a colon third, a digit 0 to 5 fourth and 0 to 9 fifth; the first two characters are not
        // checked. Returning null keeps the edit and an empty string drops it.
        mTimerFilter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.length() == 0) {
                    return null;// deleting, keep original editing
                }
                // Builds the text as it would read after the edit. For example, dest 12: with 7
                // typed at the end gives 12:7, whose fourth character fails the 0 to 5 test, so
                // the 7 is dropped; 12:45 passes.
                String result = "";
                result += dest.toString().substring(0, dstart);
                result += source.toString().substring(start, end);
                result += dest.toString().substring(dend, dest.length());

                if (result.length() > 5) {
                    return "";// do not allow this edit
                }
                boolean allowEdit = true;
                char c;
                if (result.length() > 2) {
                    c = result.charAt(2);
                    allowEdit &= (c == ':');
                }

                if (result.length() > 3) {
                    c = result.charAt(3);
                    allowEdit &= (c >= '0' && c <= '5');
                }
                if (result.length() > 4) {
                    c = result.charAt(4);
                    allowEdit &= (c >= '0' && c <= '9');
                }
                return allowEdit ? null : "";
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_add_edit_pumping, container, false);
        initialize(v);
        return v;
    }

    /**
     * Detaches the ruler listeners so the rulers hold no listeners that write into this fragment's
     * views after those views are destroyed.
     */
    @Override
    public void onDestroyView() {
        if (mLeftQuantityView != null) {
            mLeftQuantityView.setValuePickerListener(null);
        }

        if (mRightQuantityView != null) {
            mRightQuantityView.setValuePickerListener(null);
        }
        super.onDestroyView();
    }

    /**
     * Shows the action bar's save control while this form is visible and records the screen view
     * as Pumping Update.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mModifyActionbar != null) {
            mModifyActionbar.showHideSave(View.VISIBLE);
        }
        HubbleApplication.getAnalyticsManager().trackScreen(getActivity(), "Pumping Update");
    }

    /**
     * Rejects a record whose volumes are both zero, then detaches the rulers so their values
     * cannot change during the save. It rebuilds the epoch from the shown date and time and saves
     * only if NorleRaUtil.isValidDate accepts it.
     */
    public void saveData() {
        hideSoftKeyBoard();
        if (mLeftQuantity == 0 && mRightQuantity == 0) {
            NorleRaUtil.showSnackBar(getActivity(), mSwitchFragmentListener.getRootLayout(), getString(R.string.validation_quantity), null, null);
        } else {
            if (mLeftQuantityView != null) {
                mLeftQuantityView.setValuePickerListener(null);
            }

            if (mRightQuantityView != null) {
                mRightQuantityView.setValuePickerListener(null);
            }
            // Joins the labels, for example 05/03/2024 02:30 PM; the yy pattern reads a four-digit
            // year literally and the parse uses the device's default time zone.
            String dateTime = mDateText.getText() + " " + mTimeText.getText();
            Date dateFormat;
            try {
                dateFormat = new SimpleDateFormat("dd/MM/yy hh:mm aa", Locale.ENGLISH).parse(dateTime);
            } catch (ParseException e) {
                e.printStackTrace();
                return;
            }
            mEpochValue = NorleRaUtil.dateToEpoch(dateFormat);
            if (NorleRaUtil.isValidDate(mEpochValue)) {
                // Volumes pass through unitConversionVolume before storage, and notes are attached
                // only when the field is non-empty.
                int duration = NorleRaUtil.getDurationInSecond(mDurationMinView.getText().toString(), mDurationSecView.getText().toString());
                PumpingData data = new PumpingData(mEpochValue, mUserId.toString(), duration, NorleRaUtil.unitConversionVolume((float) mLeftQuantity), NorleRaUtil.unitConversionVolume((float) mRightQuantity));
                if (!TextUtils.isEmpty(mNotes.getText().toString())) {
                    data.setNotes(mNotes.getText().toString());
                }
                savePumpingData(data);
            } else {
                NorleRaUtil.showSnackBar(getContext(), mSwitchFragmentListener.getRootLayout(), getString(R.string.norlera_time_validation), null, null);
                // the form stays open: the rulers report to it again
                mLeftQuantityView.setValuePickerListener(mLeftListener);
                mRightQuantityView.setValuePickerListener(mRightListener);
            }
        }
    }

    /**
     * Picks one of three saves by comparing epochs; the delete call shows that a record is
     * addressed by user id and epoch. The same epoch updates in place, a changed epoch adds and
     * then deletes, and with no edited record a new entry is added. Each observer is bound to this
     * fragment's lifecycle and ends in exitAddEdit.
     */
    public void savePumpingData(PumpingData data) {
        NorleRaUtil.showProgress(getActivity(), getString(R.string.save_changes));
        if (mPumpingData != null && data.getEpochValue() == mPumpingData.getEpochValue()) {
            LiveData<Boolean> awakeUpdate = mPumpingViewModel.updatePumpingItem(data);
            awakeUpdate.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean status) {
                    exitAddEdit(status);
                }
            });
        } else if (mPumpingData != null && data.getEpochValue() != mPumpingData.getEpochValue()) {
            // The new entry is added first and the old one deleted only after the add succeeds,
            // whatever the delete's result; success shown is that of the add alone.
            LiveData<Boolean> pumpingAdded = mPumpingViewModel.addPumpingItem(data);
            pumpingAdded.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean status) {
                    if (!status) {
                        exitAddEdit(status);
                        return;
                    }
                    LiveData<Boolean> pumpingDeleted = mPumpingViewModel.deletePumpingItem(mUserId, mPumpingData.getEpochValue());
                    pumpingDeleted.observe(PumpingAddEditFragment.this, new Observer<Boolean>() {
                        @Override
                        public void onChanged(@Nullable Boolean deleted) {
                            exitAddEdit(status);
                        }
                    });
                }
            });
        } else {
            // The feedback flag is set before the add, so it is true whether or not the add
            // succeeds.
            SharedPrefUtil.getInstance().putBoolean("enable_pumping_feedback",true);
            LiveData<Boolean> feedInserted = mPumpingViewModel.addPumpingItem(data);
            feedInserted.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean status) {
                    exitAddEdit(status);
                }
            });
        }
    }
}
