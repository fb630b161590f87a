/*
 * Shows a form to add or edit one growth entry for the selected profile: height, head size,
 * weight, a date and notes. It saves the entry through the activity-scoped GrowthViewModel.
 * onCreate reads the arguments and the unit preference, and onCreateView then builds the form in
 * initialize, where three ruler pickers report picked values to listeners that keep them in fields
 * and redraw the labels. saveData checks those fields, turns metric values into inches and ounces,
 * writes the entry and may schedule a growth reminder. Dates are held as epoch seconds at UTC
 * midnight.
 */
package com.jalbebex.norlera.growth;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.obbetia.carecam.R;
import com.jalbebex.HubbleApplication;
import com.jalbebex.norlera.notification.GrowthReceiver;
import com.jalbebex.norlera.notification.TrackerJobService;
import com.jalbebex.norlera.rulerpicker.RulerValuePicker;
import com.jalbebex.norlera.rulerpicker.RulerValuePickerListener;
import com.jalbebex.norlera.util.NorleRaUtil;
import com.jalbebex.norlera.util.SwitchFragmentListener;
import com.jalbebex.framework.norlera.TrackerUtil;
import com.jalbebex.framework.norlera.growthtracker.GrowthData;
import com.jalbebex.framework.norlera.growthtracker.GrowthViewModel;
import com.jalbebex.framework.norlera.notification.NorleRaScheduler;
import com.jalbebex.framework.norlera.notification.SchedulerFactory;
import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.framework.common.util.SDKSharedPreferenceHelper;
import com.jalbebex.util.SharedPrefUtil;
import com.util.CommonUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The host activity must implement SwitchFragmentListener and ModifyActionbar, because onAttach
 * casts the context to both.
 */
public class GrowthAddEditFragment extends Fragment {
    private static final String BABY_DOB = "baby_dob";
    private static final String BABY_NAME = "baby_name";

    /**
     * Set from the arguments in onCreate; null means a blank add form. It is cleared in onDestroy.
     */
    private GrowthData mGrowthData = null;
    private static final String EDIT_MODE = "edit_mode";
    private boolean mIsEdit;
    private String mBabyName;
    private String mBabyDob;

    private static final String TAG = GrowthAddEditFragment.class.getSimpleName();
    private RulerValuePicker mRulerHeight;
    private RulerValuePicker mRulerHead;
    private RulerValuePicker mRulerWeight;
    private RulerValuePickerListener mHeightListener, mHeadListener, mWeightListener;
    private TextView mBabyNameView;
    private TextView mDateView;
    private TextView mHeightValue;
    private TextView mHeadValue;
    private TextView mWeightValue;
    private CircleImageView mGrowthImage;
    private String mSelectedProfile;
    private Context mContext;
    private EditText mNotes;
    /**
     * Epoch seconds at UTC midnight of the chosen day. It is set to today in initialize, changed
     * by the date picker, and compared with the stored epoch in saveData to choose between an
     * update and an add.
     */
    private int epochValue;
    private RelativeLayout mCalender;
    private SwitchFragmentListener mSwitchFragmentListener;

    /**
     * These hold values in the ruler's own units (cm or in, kg or the ounce count of the LB
     * ruler). They change only through the ruler listeners, and saveData converts them just before
     * writing.
     */
    private double mHeight;
    private double mHeadSize;
    private double mWeight;
    /**
     * Overwritten in initialize from mUnitPref. Both possible values are two letters, which the
     * label spans rely on.
     */
    private String lengthUnit = "in";
    private String weightUnit = "lb";
    private GrowthViewModel mGrowthViewModel;
    private ModifyActionbar mModifyActionbar;
    /**
     * Read from shared preferences in onCreate with the same default. Only "metric" (any case)
     * switches the rulers and conversions; every other value is treated as imperial.
     */
    private String mUnitPref = "standard";


    /**
     * Builds a label such as "3.5 kg" for 3.5f. The last two characters, the unit, are drawn at
     * half size in gray.
     */
    private SpannableString getFormattedStringForKg(float weight) {
        String weightString = weight + " " + "kg";
        SpannableString spannableString = new SpannableString(weightString);
        int weightUnitIndex = weightString.length() - 2;
        int index = weightString.length();
        spannableString.setSpan(new RelativeSizeSpan(.5f), weightUnitIndex, index, 0);
        spannableString.setSpan(new ForegroundColorSpan(BaseContext.getBaseContext().getResources().getColor(R.color.text_gray)), weightUnitIndex, index, 0);
        return spannableString;
    }
    // weight is given in ounces
    private SpannableString getFormattedStringForLb(double weight) {

        // Any fraction of an ounce is dropped by the int cast before the split into pounds and
        // ounces.
        int weightInOz = (int) weight;

        int lbInPounds = weightInOz / 16;
        int ozInPounds = weightInOz % 16;

        String weightOzconversion = String.valueOf(ozInPounds);
        // Ounces run from 0 to 15, so padding to two digits gives a fixed width. That is why the
        // two spans below can use fixed offsets from the end.
        if (weightOzconversion.length() == 1) {
            weightOzconversion = "0" + weightOzconversion;
        }

        String weightString = lbInPounds + " " + "lb" + " " + weightOzconversion + " " + "oz";
        SpannableString spannableString = new SpannableString(weightString);

        int weightUnitIndex = weightString.length() - 2;
        int index = weightString.length();
        spannableString.setSpan(new RelativeSizeSpan(.5f), weightUnitIndex, index, 0);
        spannableString.setSpan(new ForegroundColorSpan(BaseContext.getBaseContext().getResources().getColor(R.color.text_gray)), weightUnitIndex, index, 0);

        // For "7 lb 04 oz" (length 10), the first span covers 8..10 ("oz"). Shifting by six gives
        // 2..4, which is "lb", so both units are dimmed.
        weightUnitIndex = weightUnitIndex - 6;
        index = index - 6;
        spannableString.setSpan(new RelativeSizeSpan(.5f), weightUnitIndex, index, 0);
        spannableString.setSpan(new ForegroundColorSpan(BaseContext.getBaseContext().getResources().getColor(R.color.text_gray)), weightUnitIndex, index, 0);
        return spannableString;
    }

    /**
     * Appends lengthUnit and dims its last two characters. For 19.5f in imperial mode the label is
     * "19.5 in".
     */
    private SpannableString getFormattedStringLength(float value) {
        String examString = value + " " + lengthUnit;
        SpannableString spannableString = new SpannableString(examString);
        int sugarUnitIndex = examString.length() - 2;
        int index = examString.length();
        spannableString.setSpan(new RelativeSizeSpan(.5f), sugarUnitIndex, index, 0);
        spannableString.setSpan(new ForegroundColorSpan(BaseContext.getBaseContext().getResources().getColor(R.color.text_gray)), sugarUnitIndex, index, 0);
        return spannableString;
    }

    /**
     * Binds the views, sets ruler units and ranges from mUnitPref, and preloads values from
     * mGrowthData or zeros. It then attaches the listeners that fill mHeight, mHeadSize and
     * mWeight, sets the date and notes, and wires the reset buttons. Called once per view creation
     * from onCreateView.
     */
    private void initialize(View view) {

        mGrowthImage = view.findViewById(R.id.tracker_profile_image);
        mBabyNameView = view.findViewById(R.id.baby_name);
        mCalender = view.findViewById(R.id.growth_date_parent_view);
        mDateView = (TextView) view.findViewById(R.id.growth_date_view);

        mHeightValue = view.findViewById(R.id.growth_height_text);
        mRulerHeight = (RulerValuePicker) view.findViewById(R.id.height_ruler_picker);

        mWeightValue = view.findViewById(R.id.growth_weight_text);
        mRulerWeight = (RulerValuePicker) view.findViewById(R.id.weight_ruler_picker);

        mHeadValue = view.findViewById(R.id.growth_head_text);
        mRulerHead = (RulerValuePicker) view.findViewById(R.id.head_ruler_picker);

        mNotes = (EditText) view.findViewById(R.id.tracker_notes);
        view.findViewById(R.id.tracker_notes_layout).setVisibility(View.VISIBLE);

        loadImage();
        mCalender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCalender();
            }
        });

        if (!TextUtils.isEmpty(mBabyName)) {
            mBabyNameView.setText(mBabyName);
        }

        // Metric allows 0..110 cm height and 0..60 cm head. Otherwise the rulers use 0..42 in and
        // 0..24 in.
        if(mUnitPref.equalsIgnoreCase("metric")) {
            mRulerHeight.setRulerType(RulerValuePicker.RulerType.CM);
            mRulerHead.setRulerType(RulerValuePicker.RulerType.CM);
            mRulerHeight.setMinMaxValue(0,110);
            mRulerHead.setMinMaxValue(0,60);
            lengthUnit = "cm";
        }
        else {
            mRulerHeight.setRulerType(RulerValuePicker.RulerType.INCH);
            mRulerHead.setRulerType(RulerValuePicker.RulerType.INCH);
            mRulerHeight.setMinMaxValue(0,42);
            mRulerHead.setMinMaxValue(0,24);
            lengthUnit = "in";
        }
        // The LB ruler's range of 0..640 is shown through getFormattedStringForLb as ounces, so
        // its top reads "40 lb 00 oz". The metric ruler goes up to 20 kg.
        if(mUnitPref.equalsIgnoreCase("metric")) {
            mRulerWeight.setRulerType(RulerValuePicker.RulerType.KG);
            mRulerWeight.setMinMaxValue(0,20);
        }
        else {
            mRulerWeight.setRulerType(RulerValuePicker.RulerType.LB);
            mRulerWeight.setMinMaxValue(0,640);
        }

        if (mGrowthData != null) {

            double height = mGrowthData.getmHeight();
            double headsize = mGrowthData.getmHeadSize();

            // Quarter rounding applies only when the preference equals "standard", and the metric
            // rulers get the stored values unrounded.
            if (mUnitPref.equalsIgnoreCase("standard")) {
                height = NorleRaUtil.roundToNearestQuarterDecimal(height);
                headsize = NorleRaUtil.roundToNearestQuarterDecimal(headsize);
            }

            // These calls select the stored values directly, with no conversion back from inches
            // or ounces. The labels are set explicitly only for zero values; the ruler reports the
            // others to the listeners set below, which fill in the labels and the values kept.
            mRulerHeight.selectValue(height);
            mRulerHead.selectValue(headsize);
            mRulerWeight.selectValue(mGrowthData.getmWeight());
            if(height == 0.00){
                mHeightValue.setText( getFormattedStringLength(0f));
            }
            if(headsize == 0.00){
                mHeadValue.setText( getFormattedStringLength(0f));
            }
            if(mGrowthData.getmWeight() == 0.00){
                if(mUnitPref.equalsIgnoreCase("metric"))
                    mWeightValue.setText(getFormattedStringForKg(0f));
                else
                    mWeightValue.setText(getFormattedStringForLb(0));
            }

        } else {
            mRulerHeight.selectValue(0.0);
            mRulerHead.selectValue(0.0);
            mRulerWeight.selectValue(0.0);
            mHeightValue.setText(getFormattedStringLength(0f));
            mHeadValue.setText(getFormattedStringLength(0f));
            if(mUnitPref.equalsIgnoreCase("metric"))
                mWeightValue.setText(getFormattedStringForKg(0f));
            else
                mWeightValue.setText(getFormattedStringForLb(0));
        }

        // The listener is kept in a field so saveData can detach it and re-attach it after a
        // failed save.
        mRulerHeight.setValuePickerListener(mHeightListener = new RulerValuePickerListener() {
            @Override
            public void onValueChange(float selectedValue) {
                mHeight = selectedValue;
                mHeightValue.setText(getFormattedStringLength(selectedValue));
            }

            @Override
            public void onIntermediateValueChange(float selectedValue) {
                mHeight = selectedValue;
                mHeightValue.setText(getFormattedStringLength(selectedValue));
            }
        });

        mRulerHead.setValuePickerListener(mHeadListener = new RulerValuePickerListener() {
            @Override
            public void onValueChange(float selectedValue) {
                mHeadSize = selectedValue;
                mHeadValue.setText(getFormattedStringLength(selectedValue));
            }

            @Override
            public void onIntermediateValueChange(float selectedValue) {
                mHeadSize = selectedValue;
                mHeadValue.setText(getFormattedStringLength(selectedValue));
            }
        });

        // Both branches store the same raw value; only the label format depends on the unit. In
        // imperial mode the value is treated as ounces.
        mRulerWeight.setValuePickerListener(mWeightListener = new RulerValuePickerListener() {
            @Override
            public void onValueChange(float selectedValue) {
                mWeight = selectedValue;
                if(mUnitPref.equalsIgnoreCase("metric")) {
                    mWeight = selectedValue;
                    mWeightValue.setText(getFormattedStringForKg(selectedValue));
                }
                else {
                    mWeight = selectedValue;
                    mWeightValue.setText(getFormattedStringForLb(selectedValue));
                }
            }

            @Override
            public void onIntermediateValueChange(float selectedValue) {
                mWeight = selectedValue;
                if(mUnitPref.equalsIgnoreCase("metric")) {
                    mWeight = selectedValue;
                    mWeightValue.setText(getFormattedStringForKg(selectedValue));
                }
                else {
                    mWeight = selectedValue;
                    mWeightValue.setText(getFormattedStringForLb(selectedValue));
                }
            }
        });


        // Only an edit with data keeps the stored date and notes. Notes that are empty or hold the
        // literal text "null" are not shown. A prefilled entry opened without the edit flag is
        // dated today.
        if (mGrowthData != null && mIsEdit) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            final String datestring = NorleRaUtil.epochToDate(mGrowthData.getmEpochValue(), simpleDateFormat);
            mDateView.setText(datestring);
            epochValue = mGrowthData.getmEpochValue();

            if (!TextUtils.isEmpty(mGrowthData.getmNotes()) && !mGrowthData.getmNotes().equalsIgnoreCase("null"))
                mNotes.setText(mGrowthData.getmNotes());

        } else {
            // Hours, minutes and seconds are zeroed in UTC. The leftover milliseconds vanish in
            // the integer division by 1000, so epochValue is exactly that day's UTC midnight. The
            // label is formatted from the current time instead.
            Calendar utcStartCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            utcStartCalendar.set(Calendar.HOUR_OF_DAY, 0);
            utcStartCalendar.set(Calendar.MINUTE, 0);
            utcStartCalendar.set(Calendar.SECOND, 0);
            Date date = utcStartCalendar.getTime();
            long epoch = System.currentTimeMillis();
            int startEpoch = (int) (epoch / 1000);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            final String datestring = NorleRaUtil.epochToDate(startEpoch, simpleDateFormat);
            mDateView.setText(datestring);
            epochValue = (int) (date.getTime() / 1000);
        }

        // Resets only move the ruler. The label and mHeight are changed here only if the ruler
        // reports the zero to its listener.
        view.findViewById(R.id.growth_height_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRulerHeight.selectValue(0.0);
            }
        });

        view.findViewById(R.id.growth_weight_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRulerWeight.selectValue(0.0);
            }
        });

        view.findViewById(R.id.growth_head_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRulerHead.selectValue(0.0);
            }
        });


    }

    /**
     * mSelectedProfile is set in onCreate, and calling toString on a null value would throw here.
     * When no stored image is found, the default growth icon is shown.
     */
    private void loadImage() {
        Bitmap loadedImage = NorleRaUtil.loadImageFromStorage(mSelectedProfile.toString());
        if (loadedImage != null) {
            mGrowthImage.setImageBitmap(loadedImage);
        } else {
            mGrowthImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_growth_small));
        }
    }

    /**
     * The "growth_tracker" key must match the one read in onCreate. isEdit together with the data
     * decides whether the stored date is kept and whether saveData can update in place.
     */
    public static Fragment newInstance(GrowthData growthData, String babyName, String dob, boolean isEdit) {
        Fragment fragment = new GrowthAddEditFragment();
        Bundle args = new Bundle();
        args.putSerializable("growth_tracker", growthData);
        args.putString(BABY_NAME, babyName);
        args.putString(BABY_DOB, dob);
        args.putBoolean(EDIT_MODE, isEdit);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The dialog opens on today's local date. It limits choices to between the baby's date of
     * birth (when parsable) and now. A picked day is shown unpadded as day/month/year with the
     * zero-based month plus one, and is stored as that day's UTC midnight in seconds.
     */
    private void showCalender() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        final Date babyDate = NorleRaUtil.getBabyDate(mBabyDob);
        DatePickerDialog mDatePickerDialog = new DatePickerDialog(getContext(), R.style.datepicker, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                String text = dayOfMonth + "/" + (month + 1) + "/" + year;
                mDateView.setText(text);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                Calendar utcStartCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                utcStartCalendar.set(year, month, dayOfMonth, 0, 0, 0);
                Date date = utcStartCalendar.getTime();
                epochValue = (int) (date.getTime() / 1000);
            }
        }, year, month, day);

        if (babyDate != null) {
            Calendar mCalender = Calendar.getInstance();
            mCalender.setTime(babyDate);
            mDatePickerDialog.getDatePicker().setMinDate(mCalender.getTimeInMillis());
        }
        long epoch = System.currentTimeMillis();
        mDatePickerDialog.getDatePicker().setMaxDate(epoch);
        mDatePickerDialog.show();

    }

    // metric lengths are stored in inches
    private double unitConversionLength(double input) {
        // Example: 50 cm gives 50 / 2.54 ≈ 19.685, which is formatted to "19.69" and parsed back
        // to 19.69. The floor step trims any value that still has more than two decimals.
        double output = input;
        if (mUnitPref.equalsIgnoreCase("metric")) {
            DecimalFormat df=new DecimalFormat(".##", TrackerUtil.FORMAT_SYMBOLS);
            output       = Double.valueOf(df.format((input/2.54f)));
            if(BigDecimal.valueOf(output).scale() > 2) {
                output = (double)Math.floor(output * 100) / 100;
            }
            return output;
        } else
            return output;
    }

    // metric weights are stored in ounces
    private double unitConversionWeight(double input) {
        // Example: 3.5 kg times 35.274 is about 123.459, formatted to 123.46 ounces. In imperial
        // mode the LB ruler's value already counts ounces and is returned unchanged.
        double output = input;
        if (mUnitPref.equalsIgnoreCase("metric")) {
            DecimalFormat df=new DecimalFormat(".##", TrackerUtil.FORMAT_SYMBOLS);
            output       = Double.valueOf(df.format(input * 35.274f));
            if(BigDecimal.valueOf(output).scale() > 2) {
                output = (double)Math.floor(output * 100) / 100;
            }
            return output;
        } else
            return output;

    }

    private boolean validateData() {

        // A save is refused only when all three values are exactly zero. Any single measurement is
        // enough, and the snackbar appears in the host's root layout.
        if (mHeight == 0 && mWeight == 0 && mHeadSize == 0) {
            NorleRaUtil.showSnackBar(getContext(), mSwitchFragmentListener.getRootLayout(), getString(R.string.growth_validation_msg), null, null);
            return false;
        }
        return true;
    }


    /**
     * Public so callers outside the class can use it. It only hides the keyboard when the notes
     * field holds focus.
     */
    public void hideSoftKeyBoard() {
        if(mNotes.hasFocus()) {
            NorleRaUtil.hideSoftKeyboard(mNotes);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Both casts throw ClassCastException if the host does not implement the interfaces.
        mSwitchFragmentListener = (SwitchFragmentListener) context;
        mModifyActionbar = (ModifyActionbar)context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSelectedProfile = CommonUtils.getStringValue(BaseContext.getBaseContext(),"selected_profile");
        // Scoped to the activity, so the same GrowthViewModel instance is shared with other
        // fragments of that activity.
        this.mGrowthViewModel = ViewModelProviders.of(getActivity()).get(GrowthViewModel.class);
        Bundle bundle = getArguments();
        if (bundle != null) {
            Serializable serializable = bundle.getSerializable("growth_tracker");
            mBabyName = bundle.getString(BABY_NAME);
            mBabyDob = bundle.getString(BABY_DOB);
            mIsEdit = bundle.getBoolean(EDIT_MODE);
            if (serializable != null) {
                mGrowthData = (GrowthData) serializable;
            }
        }
        // Read here, before onCreateView runs initialize, so the rulers and unit strings follow
        // the current preference.
        mUnitPref = (String) SDKSharedPreferenceHelper.getInstance().getString("unit_pref", "standard");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.growth_add_edit_fragment, container, false);
        initialize(view);
        return view;
    }


    /**
     * Clearing mContext means the save observers, which use it for onBackPressed, must not fire
     * after this point. They are tied to this fragment's lifecycle.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext = null;
        mGrowthData = null;
    }

    /**
     * Listeners are removed so the rulers no longer write into the labels of a destroyed view.
     */
    @Override
    public void onDestroyView() {
        if (mRulerHeight != null) {
            mRulerHeight.setValuePickerListener(null);
        }
        if (mRulerWeight != null) {
            mRulerWeight.setValuePickerListener(null);
        }
        if (mRulerHead != null) {
            mRulerHead.setValuePickerListener(null);
        }
        super.onDestroyView();
    }

    /**
     * Asks the host to show its save action each time the form becomes visible, and records the
     * screen view for analytics.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(mModifyActionbar != null)
            mModifyActionbar.showHideSave(View.VISIBLE);

        HubbleApplication.getAnalyticsManager().trackScreen(getActivity(), "Growth Update");
    }

    /**
     * Converts the values to inches and ounces and detaches the ruler listeners so the values stay
     * fixed during the save. It then saves the entry (an edit that keeps its date updates it, any
     * other save adds it), and for a baby under two years it schedules a growth reminder.
     */
    public void saveData() {

        // Closes the keyboard before the progress dialog appears.
        hideSoftKeyBoard();

        if (validateData()) {
            // The feedback flag is set before the write starts, so it is set whether or not the
            // save later succeeds.
            SharedPrefUtil.getInstance().putBoolean("enable_growth_feedback", true);
            NorleRaUtil.showProgress(getActivity(), getString(R.string.save_changes));

            final double height = unitConversionLength(mHeight);
            final double headSize = unitConversionLength(mHeadSize);
            final double weight = unitConversionWeight(mWeight);

            if (mRulerHeight != null) {
                mRulerHeight.setValuePickerListener(null);
            }

            if (mRulerWeight != null) {
                mRulerWeight.setValuePickerListener(null);
            }

            if (mRulerHead != null) {
                mRulerHead.setValuePickerListener(null);
            }

            // An edit that keeps its date updates the entry in place. Otherwise the entry is added
            // under the new epoch first; if an edit moved the date, the old epoch's entry is
            // deleted only after that add succeeds, so a failed add leaves the original in place.
            final LiveData<Boolean> result = mIsEdit && mGrowthData != null && epochValue == mGrowthData.getmEpochValue()
                    ? mGrowthViewModel.updateGrowthItem(mSelectedProfile, epochValue, height, weight, headSize, mNotes.getText().toString())
                    : mGrowthViewModel.addGrowthItem(mSelectedProfile, epochValue, height, weight, headSize, mNotes.getText().toString());

            // The result is observed with this fragment as lifecycle owner, so no callback arrives
            // after the fragment is destroyed. On success the host's back navigation closes the
            // form.
            result.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean isSuccess) {
                    if (isSuccess) {
                        if (mIsEdit && mGrowthData != null && epochValue != mGrowthData.getmEpochValue()) {
                            // After an add under a moved date, the old entry is deleted. The form
                            // closes when the delete reports, whatever its result.
                            mGrowthViewModel.deleteGrowthItem(mSelectedProfile, mGrowthData.getmEpochValue()).observe(GrowthAddEditFragment.this, new Observer<Boolean>() {
                                @Override
                                public void onChanged(@Nullable Boolean aBoolean) {
                                    NorleRaUtil.dismissProgress();
                                    NorleRaUtil.showSnackBar(getContext(), false, mSwitchFragmentListener.getRootLayout(), BaseContext.getBaseContext().getString(R.string.growth_success_msg), null, null);
                                    ((Activity) (mContext)).onBackPressed();
                                }
                            });

                        } else {
                            NorleRaUtil.dismissProgress();
                            NorleRaUtil.showSnackBar(getContext(), false, mSwitchFragmentListener.getRootLayout(), BaseContext.getBaseContext().getString(R.string.growth_success_msg), null, null);
                            ((Activity) (mContext)).onBackPressed();
                        }
                    } else {
                        NorleRaUtil.dismissProgress();
                        NorleRaUtil.showSnackBar(mContext, true, mSwitchFragmentListener.getRootLayout(), BaseContext.getBaseContext().getString(R.string.growth_error_msg), null, null);
                        // the form stays open: the rulers report to it again
                        mRulerHeight.setValuePickerListener(mHeightListener);
                        mRulerWeight.setValuePickerListener(mWeightListener);
                        mRulerHead.setValuePickerListener(mHeadListener);
                    }
                }
            });
            // The reminder check runs right after the save starts and does not wait for its
            // result. Only a baby under two years of age gets a reminder.
            int bdate = NorleRaUtil.getBabyAgeNow(mBabyDob).getYears();
            if (bdate < 2) {
                // Devices on API 21 (LOLLIPOP) or later use the job scheduler with
                // TrackerJobService. Older ones use the alarm scheduler with GrowthReceiver.
                NorleRaScheduler norleRaScheduler = SchedulerFactory.getScheduler(TrackerUtil.SchedulerType.ALARM);
                Class BroadcastName = GrowthReceiver.class;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    norleRaScheduler = SchedulerFactory.getScheduler(TrackerUtil.SchedulerType.JOBSCH);
                    BroadcastName = TrackerJobService.class;
                }

                if (Build.VERSION.SDK_INT >= 21) {
                    norleRaScheduler = SchedulerFactory.getScheduler(TrackerUtil.SchedulerType.JOBSCH);
                }
                // The reminder time comes from the date of birth. The profile, name and date of
                // birth are passed along for the notification.
                long millis = TrackerUtil.getGrowthReminderTime(mBabyDob);
                norleRaScheduler.scheduleGrowthNotification(BroadcastName, mSelectedProfile, mBabyName, mBabyDob, 5030, millis, 1);
            }
        }
    }

    /**
     * Without growth data or an edit flag, onCreate leaves mGrowthData null and mIsEdit false. The
     * result is a blank add form dated today.
     */
    public static Fragment newInstance(String babyName, String dob) {
        Fragment fragment = new GrowthAddEditFragment();
        Bundle args = new Bundle();
        args.putString(BABY_NAME, babyName);
        args.putString(BABY_DOB, dob);
        fragment.setArguments(args);
        return fragment;
    }


}
