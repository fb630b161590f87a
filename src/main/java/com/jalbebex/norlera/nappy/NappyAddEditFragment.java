/*
 * Records a new nappy change or edits a stored one. The factory methods pack the profile and, for
 * edits, the stored entry into arguments; onCreate reads them into fields, and onCreateView fills
 * the form from those fields. Taps on the texture and colour buttons, the check boxes and the two
 * pickers keep the fields and widgets in step, and any picker use sets mDateChanged. The host
 * calls saveData, which validates the form, builds a NappyData and sends it through the
 * activity-scoped NappyViewModel as an add, an update, or an add followed by a delete of the old
 * epoch. The host activity must implement SwitchFragmentListener and ModifyActionbar, and
 * onCreateView must have bound the widgets before saveData runs.
 */
package com.jalbebex.norlera.nappy;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.obbetia.carecam.R;
import com.jalbebex.HubbleApplication;
import com.jalbebex.norlera.growth.ModifyActionbar;
import com.jalbebex.norlera.util.NorleRaUtil;
import com.jalbebex.norlera.util.SwitchFragmentListener;
import com.jalbebex.framework.norlera.nappytracker.NappyData;
import com.jalbebex.framework.norlera.nappytracker.NappyViewModel;
import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.util.SharedPrefUtil;
import com.util.CommonUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Fragment class to add/edit a nappy tracker event
 */
public class NappyAddEditFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TextView mBabyNameText;
    private TextView mNappyDate;
    private TextView mNappyTime;
    private TextView mDateText;
    private TextView mTimeText;
    private ImageView mCalView;
    private ImageView mClockView;
    private Button mLooseButton;
    private Button mSeedyButton;
    private Button mThickButton;
    private Button mStickyButton;
    private Button mChunkyButton;
    private Button mHardButton;
    private ImageButton mBlackButton;
    private ImageButton mGreenButton;
    private ImageButton mRedButton;
    private ImageButton mMustardButton;
    private ImageButton mYellowButton;
    private CheckBox mPooCheck;
    private CheckBox mPeeCheck;
    private NestedScrollView mRootView;
    private EditText mNappyNotesText;
    private LinearLayout mNappyOptions;
    private LinearLayout mNotesLayout;
    private String mBabyName;
    private String mBabyDOB;
    /**
     * Epoch of the entry being edited. 0, which Bundle.getInt returns when the key is absent,
     * means a new entry; saveData overwrites it with the epoch parsed from the form.
     */
    private int mEpochVal;
    private String mNappyType;
    /**
     * This and mNappyColor start from the arguments and change only on button taps, so in edit
     * mode they keep the stored values until replaced; saveData reads these fields, not the button
     * states.
     */
    private String mNappyTexture;
    private String mNappyColor;
    /**
     * Notes passed in for an edit; used only to decide whether an emptied notes field is saved as
     * the string "null".
     */
    private String mNappyNotes;
    private NappyViewModel mNappyViewModel;
    /**
     * Profile key read from stored preferences in onCreate; it goes into every saved record and is
     * passed to loadImageFromStorage.
     */
    private String mSelectedProfile;
    private CircleImageView mNappyImage;
    /**
     * Set in onCreateView when a nonzero epoch arrives; it makes saveData update, or add then
     * delete, instead of adding.
     */
    private boolean mIsEditMode = false;
    /**
     * Set by either picker's callback, even when the chosen value equals the old one; it makes
     * saveData rebuild the epoch from the text fields.
     */
    private boolean mDateChanged = false;
    /**
     * Supplies the root layout that every snackbar in this screen is attached to.
     */
    private SwitchFragmentListener mSwitchFragmentListener;
    /**
     * Shows and hides the activity's Save action as this screen resumes and pauses.
     */
    private ModifyActionbar mModifyActionbar;


    /**
     * Factory method to create new instance of NappyAddEditFragment
     * @param babyName    selected profile name
     * @param babyDOB    selected  profile date of birth
     */
    public static NappyAddEditFragment newInstance(String babyName, String babyDOB) {

        // Leaves out the epoch and nappy keys, so onCreate reads epoch 0 and null details, which
        // puts the screen in add mode.
        NappyAddEditFragment fragment = new NappyAddEditFragment();
        Bundle args = new Bundle();
        args.putString("selected_profile_name", babyName);
        args.putString("selected_profile_dob", babyDOB);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Factory method to create new instance of NappyAddEditFragment
     * @param babyName      Selected profile name
     * @param babyDOB       Selected profile date of birth
     * @param epochVal      Epoch value of the selected nappy
     * @param nappyType     Nappy type
     * @param nappyTexture  Nappy texture
     * @param nappyColor    Nappy color
     * @param nappyNotes    Nappy notes
     */
    public static NappyAddEditFragment newInstance(String babyName, String babyDOB, int epochVal, String nappyType, String nappyTexture,
                                       String nappyColor, String nappyNotes) {

        NappyAddEditFragment fragment = new NappyAddEditFragment();
        Bundle args = new Bundle();
        args.putString("selected_profile_name", babyName);
        args.putString("selected_profile_dob", babyDOB);
        // onCreate reads this same "selected_epoch_name" key; a nonzero value here switches the
        // screen to edit mode.
        args.putInt("selected_epoch_name", epochVal);
        args.putString("selected_nappy_type", nappyType);
        args.putString("selected_nappy_texture", nappyTexture);
        args.putString("selected_nappy_color", nappyColor);
        args.putString("selected_nappy_notes", nappyNotes);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts throw ClassCastException if the host activity does not implement the
        // interface; the callbacks later rely on these references for the root layout and the Save
        // action.
        mSwitchFragmentListener = ((SwitchFragmentListener) context);
        mModifyActionbar = (ModifyActionbar) context;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // isPressed is true only for a user touch, so the setChecked calls in setNappyType never
        // reach the switch; that method sets visibility itself.
        if (!compoundButton.isPressed()) return;
        switch (compoundButton.getId()) {
            // Only the poo box changes visibility; ticking or clearing pee alone leaves the
            // texture, colour and notes sections as they are.
            case R.id.poo_check:
                if (isChecked) {
                    mNappyOptions.setVisibility(View.VISIBLE);
                    mNotesLayout.setVisibility(View.VISIBLE);
                } else {
                    mNappyOptions.setVisibility(View.GONE);
                    mNotesLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tracker_calender:
            case R.id.tracker_date:
            case R.id.tracker_date_text:
                showCalender();
                break;
            case R.id.tracker_clock:
            case R.id.tracker_time_text:
            case R.id.tracker_time:
                showTimePicker();
                break;
            // Each texture case clears all six texture buttons first, so at most one stays
            // selected, and stores the string that setNappyTexture maps back to the same button.
            case R.id.poo_loose_btn:
                resetTextureSelection();
                mLooseButton.setSelected(true);
                mNappyTexture = "Loose";
                break;
            case R.id.poo_seedy_btn:
                resetTextureSelection();
                mSeedyButton.setSelected(true);
                mNappyTexture = "Seedy";
                break;
            case R.id.poo_thick_btn:
                resetTextureSelection();
                mThickButton.setSelected(true);
                mNappyTexture = "Thick";
                break;
            case R.id.poo_chunky_btn:
                resetTextureSelection();
                mChunkyButton.setSelected(true);
                mNappyTexture = "Chunky";
                break;
            case R.id.poo_sticky_btn:
                resetTextureSelection();
                mStickyButton.setSelected(true);
                mNappyTexture = "Sticky";
                break;
            case R.id.poo_hard_btn:
                resetTextureSelection();
                mHardButton.setSelected(true);
                mNappyTexture = "Hard";
                break;
            // Colour cases follow the same pattern with the five colour buttons; each stored code
            // must match a case in setNappyColor for the button to be selected again when editing.
            case R.id.black_btn:
                resetColorSelection();
                mBlackButton.setSelected(true);
                mNappyColor = "#000000";
                break;
            case R.id.green_btn:
                resetColorSelection();
                mGreenButton.setSelected(true);
                mNappyColor = "#6F7B1A";
                break;
            case R.id.red_btn:
                resetColorSelection();
                mRedButton.setSelected(true);
                mNappyColor = "#A03643";
                break;
            case R.id.mustard_btn:
                resetColorSelection();
                mMustardButton.setSelected(true);
                mNappyColor = "#BD8428";
                break;
            case R.id.yellow_btn:
                resetColorSelection();
                mYellowButton.setSelected(true);
                mNappyColor = "#EFC073";
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args != null) {
            mBabyName = args.getString("selected_profile_name");
            mBabyDOB = args.getString("selected_profile_dob");
            mEpochVal = args.getInt("selected_epoch_name");
            mNappyType = args.getString("selected_nappy_type");
            mNappyColor = args.getString("selected_nappy_color");
            mNappyTexture = args.getString("selected_nappy_texture");
            mNappyNotes = args.getString("selected_nappy_notes");
        }

        // Read from app-wide storage rather than from the arguments, so it names whichever profile
        // is currently selected.
        mSelectedProfile = CommonUtils.getStringValue(BaseContext.getBaseContext(), "selected_profile");

        // Scoped to the activity, so the same NappyViewModel instance is shared with other
        // fragments of that activity.
        mNappyViewModel = ViewModelProviders.of(getActivity()).get(NappyViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_add_edit_nappy, container, false);

        initialize(view);

        loadImage();

        if (mEpochVal != 0) {
            //Edit mode, parse and update incoming data
            mIsEditMode = true;
            // The epoch is formatted to text and parsed back with the same formatter to get a
            // Date, so seconds are dropped. Using one formatter for both steps keeps month names
            // and AM/PM markers consistent in any default locale. If parsing fails, the date and
            // time fields keep their layout text.
            SimpleDateFormat formatter1 = new SimpleDateFormat("dd-MMM-yy, hh:mm a");

            String data = NorleRaUtil.epochToDate(mEpochVal, formatter1);

            try {
                Date date = formatter1.parse(data);
                setDateTime(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else {
            //New data, set current date-time
            Date today = new Date();
            setDateTime(today);
        }

        // Each setter runs only when a value was passed, so add mode leaves these widgets at their
        // layout defaults.
        if (mNappyType != null) {
            setNappyType();
        }

        if (mNappyTexture != null) {
            setNappyTexture();
        }

        if (mNappyColor != null) {
            setNappyColor();
        }

        // The string "null" marks notes that an earlier save cleared, so it is not shown as text.
        if (mNappyNotes != null && !mNappyNotes.equalsIgnoreCase("null")) {
            mNappyNotesText.setText(mNappyNotes);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The activity's Save (nappy_save) shows while this screen is in front.
        mModifyActionbar.showHideSave(View.VISIBLE);
        // Reports this screen to analytics each time it resumes.
        HubbleApplication.getAnalyticsManager().trackScreen(getActivity(), "Nappy Update");
    }

    @Override
    public void onPause() {
        super.onPause();
        mModifyActionbar.showHideSave(View.GONE);
    }

    /**
     * Save new data or update changes for existing data.
     */
    public void saveData() {

        //Collapse soft keyboard if it is opened
        hideSoftKeyBoard();
        // Stays null, meaning no notes, unless the notes branch below fills it.
        String nappyNotes = null;
        //Keep the previous epoch so that the old entry can be removed when the date changes
        int epoch = mEpochVal;

        // A new entry, or any picker use, needs the epoch rebuilt from the two text fields; an
        // untouched edit keeps the stored epoch.
        if (!mIsEditMode || mDateChanged) {
            SimpleDateFormat diaperFormat = new SimpleDateFormat("dd/MM/yy hh:mm aa");

            // The joined text takes the shape of diaperFormat, e.g. "03/01/24" plus "02:05 PM". A
            // date picked in the calendar arrives unpadded with a four-digit year, e.g.
            // "5/3/2024".
            String date = mDateText.getText() + " " + mTimeText.getText();

            Date mSelectedDate;
            try {
                mSelectedDate = diaperFormat.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
                // If the text cannot be parsed, nothing is saved and no message is shown.
                return;
            }

            mEpochVal = NorleRaUtil.dateToEpoch(mSelectedDate);
        }

        //Validate if selected date is in future or not. Return error if it is in future date
        if (NorleRaUtil.isValidDate(mEpochVal)) {
            // The type comes only from the check boxes: both ticked gives Mixed, poo alone gives
            // Poopy, pee alone gives Pee, and neither stops with an error.
            if (mPooCheck.isChecked() && mPeeCheck.isChecked()) {
                mNappyType = "Mixed";
            } else if (mPooCheck.isChecked()) {
                mNappyType = "Poopy";
            } else if (mPeeCheck.isChecked()) {
                mNappyType = "Pee";
            } else {
                //Nappy type is not selected, display error and return
                NorleRaUtil.showSnackBar(getActivity(), mSwitchFragmentListener.getRootLayout(), getString(R.string.nappy_missing_details), null, null);
                return;
            }

            // Types with poo need both a texture and a colour. Pee skips this check, so a new Pee
            // entry passes whatever the texture and colour fields hold, which is null if no button
            // was tapped.
            if (mNappyType.equals("Mixed") || mNappyType.equals("Poopy")) {
                if (mNappyTexture == null || mNappyColor == null) {
                    //Show error message
                    NorleRaUtil.showSnackBar(getActivity(), mSwitchFragmentListener.getRootLayout(), getString(R.string.nappy_missing_details), null, null);
                    return;
                }
            }

            //Include notes only if it is available
            if (!TextUtils.isEmpty(mNappyNotesText.getText())) {
                nappyNotes = mNappyNotesText.getText().toString();
            } else if (mNappyNotes != null && !mDateChanged) {
                nappyNotes = "null";
            }

            NappyData nappyData;

            // An unchanged Pee edit writes "null" into texture and colour so that earlier poo
            // details are wiped from the stored record; its notes are kept ("null" when emptied).
            if (mNappyType.equals("Pee") && !mDateChanged && mIsEditMode) {
                nappyData = new NappyData(mSelectedProfile.toString(), mEpochVal, mNappyType, "null", "null", nappyNotes);
            } else {
                nappyData = new NappyData(mSelectedProfile.toString(), mEpochVal, mNappyType, mNappyTexture, mNappyColor, nappyNotes);
            }

            //If an edited entry's date is changed, remove the old value
            if (mDateChanged && mIsEditMode && epoch != mEpochVal) {
                //Delete old data
                deleteNappyData(mSelectedProfile.toString(), epoch, nappyData);
            } else {
                // Reached for a new entry, or for an edit whose rebuilt epoch equals the old one
                // (e.g. a picker was opened and the same time chosen); such an edit is saved as an
                // update.
                if (mIsEditMode) {
                    //Any changes other than date, just update them.
                    updateNappyData(nappyData);
                } else {
                    //New data, save the data
                    SharedPrefUtil.getInstance().putBoolean("enable_diaper_feedback", true);
                    addNappyData(nappyData);
                }
            }
        } else {
            //Show error for future date
            NorleRaUtil.showSnackBar(getContext(), mSwitchFragmentListener.getRootLayout(), getString(R.string.norlera_time_validation), null, null);
        }
    }

    /**
     * Delete the given nappy data
     * @param bd            Selected profile
     * @param epoch         Epoch value of the selected nappy data
     * @param nappyData    Nappy data object
     */
    private void deleteNappyData(final String bd, final int epoch, final NappyData nappyData) {
        // Called with the new record and the previous epoch. For example, an entry at epoch 1000
        // moved to 4600 adds 4600 and then deletes 1000 for profile bd. The progress dialog stays
        // up across both calls and is closed by whichever callback ends the chain.
        NorleRaUtil.showProgress(getActivity(), getString(R.string.save_changes));
        // The delete happens only after the add reports success; on failure the old record stays
        // and nothing new is written.
        mNappyViewModel.addNappyData(nappyData).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean status) {
                if (status) {
                    //Add done, now delete the old data
                    mNappyViewModel.deleteNappyData(bd, epoch).observe(NappyAddEditFragment.this, new Observer<Boolean>() {
                        @Override
                        public void onChanged(@Nullable Boolean deleted) {
                            NorleRaUtil.dismissProgress();
                            // If the delete fails, the new record has already been added and the
                            // old one remains; the error is shown and the screen stays open.
                            if (deleted) {
                                NorleRaUtil.showSnackBar(getContext(), false, mSwitchFragmentListener.getRootLayout(), BaseContext.getBaseContext().getString(R.string.nappy_save_success), null, null);
                                // Success closes this screen through the activity's back handling.
                                getActivity().onBackPressed();
                            } else {
                                NorleRaUtil.showSnackBar(getActivity(), true, mSwitchFragmentListener.getRootLayout(), getString(R.string.nappy_change_error), null, null);
                            }
                        }
                    });
                } else {
                    NorleRaUtil.dismissProgress();
                    NorleRaUtil.showSnackBar(getActivity(), true, mSwitchFragmentListener.getRootLayout(), getString(R.string.nappy_add_error), null, null);
                }
            }
        });
    }

    /**
     * Add new nappy data
     * @param nappyData    Nappy data object
     */
    private void addNappyData(NappyData nappyData) {
        // Progress is dismissed in the callback on both outcomes. On success the screen closes via
        // onBackPressed; on failure it stays open so the user can try again.
        NorleRaUtil.showProgress(getActivity(), getString(R.string.save_changes));

        // Observing with this fragment as owner ties the callback to the fragment's lifecycle, so
        // it is not delivered after the fragment is destroyed.
        mNappyViewModel.addNappyData(nappyData).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean status) {
                NorleRaUtil.dismissProgress();
                if (status) {
                    //Data saved successfully.
                    NorleRaUtil.showSnackBar(getContext(), false, mSwitchFragmentListener.getRootLayout(), BaseContext.getBaseContext().getString(R.string.nappy_save_success), null, null);
                    getActivity().onBackPressed();
                } else {
                    NorleRaUtil.showSnackBar(getActivity(), true, mSwitchFragmentListener.getRootLayout(), getString(R.string.nappy_add_error), null, null);
                }
            }
        });
    }

    /**
     * Update the given data object
     * @param nappyData     Nappy data object
     */
    private void updateNappyData(NappyData nappyData) {
        NorleRaUtil.showProgress(getActivity(), getString(R.string.save_changes));
        // Same flow as addNappyData, but a failure shows the change-error message.
        mNappyViewModel.updateNappyData(nappyData).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean status) {
                NorleRaUtil.dismissProgress();
                if (status) {
                    //Data saved successfully.
                    NorleRaUtil.showSnackBar(getContext(), false, mSwitchFragmentListener.getRootLayout(), BaseContext.getBaseContext().getString(R.string.nappy_save_success), null, null);
                    getActivity().onBackPressed();
                } else {
                    NorleRaUtil.showSnackBar(getActivity(), true, mSwitchFragmentListener.getRootLayout(), getString(R.string.nappy_change_error), null, null);
                }
            }
        });
    }

    public void hideSoftKeyBoard() {
        // Only the notes field can raise the keyboard here, so nothing is done when it lacks
        // focus.
        if (mNappyNotesText.hasFocus()) {
            NorleRaUtil.hideSoftKeyboard(mNappyNotesText);
        }
    }

    /**
     * Initialize member variables
     * @param view the view for the fragment
     */
    private void initialize(View view) {
        mNappyImage = view.findViewById(R.id.tracker_profile_image);
        mRootView = view.findViewById(R.id.scroll_root_view);
        mBabyNameText = view.findViewById(R.id.baby_name);
        mNappyDate = view.findViewById(R.id.tracker_date);
        mNappyTime = view.findViewById(R.id.tracker_time);
        mDateText = view.findViewById(R.id.tracker_date_text);
        mTimeText = view.findViewById(R.id.tracker_time_text);
        mCalView = view.findViewById(R.id.tracker_calender);
        mClockView = view.findViewById(R.id.tracker_clock);
        mPooCheck = view.findViewById(R.id.poo_check);
        mPeeCheck = view.findViewById(R.id.pee_check);
        mNappyOptions = view.findViewById(R.id.nappy_options);
        mNotesLayout = view.findViewById(R.id.tracker_notes_layout);
        mNappyNotesText = view.findViewById(R.id.tracker_notes);
        mLooseButton = view.findViewById(R.id.poo_loose_btn);
        mSeedyButton = view.findViewById(R.id.poo_seedy_btn);
        mThickButton = view.findViewById(R.id.poo_thick_btn);
        mChunkyButton = view.findViewById(R.id.poo_chunky_btn);
        mStickyButton = view.findViewById(R.id.poo_sticky_btn);
        mHardButton = view.findViewById(R.id.poo_hard_btn);
        mBlackButton = view.findViewById(R.id.black_btn);
        mGreenButton = view.findViewById(R.id.green_btn);
        mRedButton = view.findViewById(R.id.red_btn);
        mMustardButton = view.findViewById(R.id.mustard_btn);
        mYellowButton = view.findViewById(R.id.yellow_btn);

        // The name comes from the arguments read in onCreate.
        mBabyNameText.setText(mBabyName);

        // All date, time, texture and colour views share onClick, which tells them apart by id;
        // both check boxes share onCheckedChanged.
        mCalView.setOnClickListener(this);
        mClockView.setOnClickListener(this);
        mNappyDate.setOnClickListener(this);
        mNappyTime.setOnClickListener(this);
        mTimeText.setOnClickListener(this);
        mDateText.setOnClickListener(this);
        mLooseButton.setOnClickListener(this);
        mSeedyButton.setOnClickListener(this);
        mThickButton.setOnClickListener(this);
        mStickyButton.setOnClickListener(this);
        mChunkyButton.setOnClickListener(this);
        mHardButton.setOnClickListener(this);
        mBlackButton.setOnClickListener(this);
        mGreenButton.setOnClickListener(this);
        mRedButton.setOnClickListener(this);
        mMustardButton.setOnClickListener(this);
        mYellowButton.setOnClickListener(this);
        mPooCheck.setOnCheckedChangeListener(this);
        mPeeCheck.setOnCheckedChangeListener(this);

        mNappyNotesText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a finger is on the notes field, the scroll view is told not to intercept,
                // so dragging scrolls the notes text instead of the page; ACTION_UP hands
                // scrolling back to the page.
                mRootView.requestDisallowInterceptTouchEvent(true);
                // ACTION_MASK strips the pointer index bits, so actions from a second finger still
                // compare correctly.
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    mRootView.requestDisallowInterceptTouchEvent(false);
                }
                // Returning false lets the field still handle the touch for focus and cursor
                // placement.
                return false;
            }
        });
    }

    /**
     * Load selected profile image
     */
    private void loadImage() {
        // Looks up a stored bitmap by the profile key; when none is returned, the default drawable
        // is shown.
        Bitmap image = NorleRaUtil.loadImageFromStorage(mSelectedProfile.toString());

        if (image != null) {
            mNappyImage.setImageBitmap(image);

        } else {
            mNappyImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_growth_small));
        }
    }

    /**
     * Reset color selection
     */
    private void resetColorSelection() {
        // Clearing every colour button first keeps at most one selected; onClick and setNappyColor
        // both rely on this.
        mBlackButton.setSelected(false);
        mGreenButton.setSelected(false);
        mRedButton.setSelected(false);
        mMustardButton.setSelected(false);
        mYellowButton.setSelected(false);
    }

    /**
     * Reset texture selection
     */
    private void resetTextureSelection() {
        // Clearing every texture button first keeps at most one texture selected, as in
        // resetColorSelection.
        mLooseButton.setSelected(false);
        mSeedyButton.setSelected(false);
        mThickButton.setSelected(false);
        mStickyButton.setSelected(false);
        mChunkyButton.setSelected(false);
        mHardButton.setSelected(false);
    }

    /**
     * Set date-time according to the data of diaper charge
     * @param date      Date and time to be updated
     */
    private void setDateTime(Date date) {

        //Get date and set date and time
        SimpleDateFormat date1 = new SimpleDateFormat("dd/MM/yy");
        // Joined with a space, the two texts match saveData's "dd/MM/yy hh:mm aa"; e.g. 14:05 on 3
        // January 2024 gives "03/01/24" here.
        String today = date1.format(date);
        mDateText.setText(today);

        //Set time
        SimpleDateFormat format1 = new SimpleDateFormat("hh:mm aa");
        // The same instant gives "02:05 PM"; the AM/PM marker follows the default locale, as does
        // the parser in saveData.
        String timeNow = format1.format(date);
        mTimeText.setText(timeNow);
    }


    /**
     * Update the diaper nappy color details on the UI
     */
    private void setNappyColor() {
        // A code not listed in the switch leaves every colour button cleared.
        resetColorSelection();

        switch (mNappyColor) {
            case "#000000":
                mBlackButton.setSelected(true);
                break;
            case "#6F7B1A":
                mGreenButton.setSelected(true);
                break;
            case "#BD8428":
                mMustardButton.setSelected(true);
                break;
            case "#A03643":
                mRedButton.setSelected(true);
                break;
            case "#EFC073":
                mYellowButton.setSelected(true);
                break;
        }
    }

    /**
     * Update the diaper nappy texture on the UI
     */
    private void setNappyTexture() {
        // A texture not listed in the switch leaves every texture button cleared.
        resetTextureSelection();

        switch (mNappyTexture) {
            case "Chunky":
                mChunkyButton.setSelected(true);
                break;
            case "Hard":
                mHardButton.setSelected(true);
                break;
            case "Loose":
                mLooseButton.setSelected(true);
                break;
            case "Seedy":
                mSeedyButton.setSelected(true);
                break;
            case "Sticky":
                mStickyButton.setSelected(true);
                break;
            case "Thick":
                mThickButton.setSelected(true);
                break;
        }
    }


    /**
     * Update nappy type
     */
    private void setNappyType() {
        // Matches the strings saveData writes; any other type leaves the check boxes and sections
        // as inflated.
        if (mNappyType.equals("Poopy")) {
            mPooCheck.setChecked(true);
            mPeeCheck.setChecked(false);
            mNappyOptions.setVisibility(View.VISIBLE);
            mNotesLayout.setVisibility(View.VISIBLE);
        } else if (mNappyType.equals("Pee")) {
            mPooCheck.setChecked(false);
            mPeeCheck.setChecked(true);
            mNappyOptions.setVisibility(View.GONE);
            mNotesLayout.setVisibility(View.GONE);
        } else if (mNappyType.equals("Mixed")) {
            mPeeCheck.setChecked(true);
            mPooCheck.setChecked(true);
            mNappyOptions.setVisibility(View.VISIBLE);
            mNotesLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Show calendar to select a date. Disable future date
     */
    private void showCalender() {
        // The picker opens on today, not on the date already shown in mDateText.
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), R.style.datepicker, new DatePickerDialog.OnDateSetListener() {

            // monthOfYear counts from 0, hence the +1. The result is unpadded, e.g. 5 March 2024
            // becomes "5/3/2024", and saveData later parses it with diaperFormat.
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                //Update the selected date on the UI
                mDateText.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                mDateChanged = true;
            }
        }, year, month, day);


        Date date = null;

        try {
            // The date of birth is read as "dd-MM-yyyy"; if it cannot be parsed, no minimum is set
            // and earlier dates stay selectable.
            date = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).parse(mBabyDOB);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        if (date != null) {
            Calendar dobCal = Calendar.getInstance();
            dobCal.setTime(date);
            datePickerDialog.getDatePicker().setMinDate(dobCal.getTimeInMillis());
        }

        //Set future date to disabled
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /**
     * Show clock to select a time of the day
     */
    private void showTimePicker() {
        // The picker opens on the current time in 12-hour mode (last argument false), not on the
        // time already shown.
        final Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Picker values are unpadded, e.g. 14 and 5 give "14:5". Parsing with HH:mm and
                // formatting with hh:mm aa turns that into "02:05 PM", the same shape setDateTime
                // writes.
                String mTime = hourOfDay + ":" + minute;

                try {
                    Date mTimeVal = new SimpleDateFormat("HH:mm").parse(mTime);
                    //Update the selected date on the UI
                    String timeVal = new SimpleDateFormat("hh:mm aa").format(mTimeVal);
                    mTimeText.setText(timeVal);
                    mDateChanged = true;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, hour, minute, false);

        timePickerDialog.show();
    }
}
