/*
 * Drives the sign-up screen of a camera app: it checks the user name, email, password and
 * confirmation as the user types, asks the server whether the name or email is already taken, and
 * submits the registration. Focus and text listeners set in onStart call the validate* methods,
 * which show or hide per-field error labels and tick icons. AccountManagement reports back through
 * the AccountMgrListener callbacks, and those callbacks update shared flags such as
 * isUserNameExist, isEmailExist and isRegisterInProgress. On success the result is stored in
 * settings, in the profile database and in a broadcast, and the user is sent to email confirmation
 * or the main screen. The host activity must be a LaunchScreenActivity, because context is cast to
 * it for progress dialogs and fragment switching.
 */
package com.obbefen.registration.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obbetia.carecam.R;
import com.selrotia.androidsdk.SelrotiaException;
import com.jalbebex.HubbleApplication;
import com.jalbebex.SecureConfig;
import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.framework.common.util.SDKSharedPreferenceHelper;
import com.jalbebex.framework.common.util.URLSpanNoUnderline;
import com.jalbebex.framework.networkinterface.app.AppManager;
import com.jalbebex.framework.service.account.AccountManagement;
import com.jalbebex.framework.service.account.AccountMgrListener;
import com.jalbebex.framework.service.account.UserRegInfo;
import com.jalbebex.framework.service.analytics.selrotia.HubbleSelrotiaEvent;
import com.jalbebex.framework.service.analytics.selrotia.SelrotiaEventManager;
import com.jalbebex.framework.service.cloudclient.currency.pojo.response.CountryDetails;
import com.jalbebex.framework.service.cloudclient.user.pojo.response.CheckOffersForUserResponse;
import com.jalbebex.framework.service.configuration.AppSDKConfiguration;
import com.jalbebex.framework.service.database.DeviceDatabaseHelper;
import com.jalbebex.framework.service.device.model.Profile;
import com.jalbebex.framework.service.security.SecurityService;
import com.jalbebex.registration.PublicDefine;
import com.jalbebex.ui.EventSharedpref;
import com.obbefen.registration.LaunchScreenActivity;
import com.calrizo.blinkhd.ui.MainActivity;
import com.calrizo.blinkhd.ui.RSAUtils;
import com.util.CommonUtils;
import com.util.NetworkDetector;

import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("squid:MaximumInheritanceDepth")
public class RegisterFragment extends Fragment implements View.OnClickListener, AccountMgrListener {
    /**
     * Created once in onAttach with this fragment as its callback target, so server replies arrive
     * in onUserLoginStatus, onErrorResponse and onAccountExistStatus.
     */
    public AccountManagement accountManagement;
    private CheckBox mTermAcceptedCheckBox, mOfferCheckBox;
    private TextView mOfferCheckBoxTv;
    private EditText mUserNameET, mPasswordET, mUserEmailET, mConfirmPasswordET;
    private TextView mRegNameErrTv;
    private TextView mRegEmailErrTv;
    private TextView mRegPasswordErrTv;
    private TextView mShowPasswordTv;
    private TextView mShowConfirmPasswordTv;
    private ConstraintLayout mRootLayout;
    private ImageView mValidUserNameIv, mValidEmailIv, mValidPasswordIv, mValidConfirmPasswordIv;
    private TextView mRegConfirmPasswordErrTv;
    private DeviceDatabaseHelper deviceDatabaseHelper;
    /**
     * True while the password field shows plain text; the show/hide label flips it and the field's
     * transformation method together.
     */
    private boolean isPasswordClicked;
    private boolean isConfirmPasswordClicked;
    private static final String TAG = RegisterFragment.class.getSimpleName();
    /**
     * App-wide settings store; a successful registration writes the returned ids, credentials and
     * offer choice here for later screens.
     */
    private SecureConfig settings = HubbleApplication.AppConfig;
    public Context context;
    private TextView mTermConditionTv;
    public NetworkDetector networkDetector;
    private View mProgressBarView;
    /**
     * Set at the end of initialize and also saved to preferences; onUserLoginStatus subtracts it
     * from the current time to get the sign-up duration it reports to analytics.
     */
    private long regStartTime;
    /**
     * Requires at least one uppercase letter, one digit and one lowercase letter, and allows only
     * letters, digits and $@!%*#?& across 8 to 30 characters in total. For example "Camera2024x"
     * matches, while "camera2024" fails because it has no uppercase letter.
     */
    private static final String PASSWORD_PATTERN = "^(?=.*[A-Z])(?=.*\\d)(?=.*[a-z])[A-Za-z\\d$@$!%*#?&]{8,30}$";
    /**
     * One of the three failure statuses (with "400" and "409") for which the server's own message
     * is shown to the user instead of the generic text.
     */
    private static final String REGISTRATION_FAIL = "422";
    private String mCountryCode;
    /**
     * Decides what the offer checkbox means. When true, a checked box is an opt-in. When false,
     * the box is an opt-out and its value is inverted on success. It defaults to true until the
     * country is known, and falls back to true when the country cannot be found.
     */
    private boolean isGDPRRegion = true;
    /**
     * Set by onAccountExistStatus when the server reports that the typed email is taken, and
     * cleared when the email field gains focus; while set, validate() shakes the field and refuses
     * to submit.
     */
    private boolean isEmailExist = false;
    private boolean isUserNameExist = false;
    /**
     * Allows only ASCII letters, digits, dot, hyphen and underscore. Because it is anchored at
     * both ends, a single disallowed character such as a space in "john doe" fails the whole name,
     * while "john.doe_1" passes.
     */
    private static final String USERNAME_PATTERN = "^[0-9a-zA-Z\\.\\-\\_]*$";
    /**
     * Blocks a second submit while a registration request is pending; it is set just before
     * registerUser and cleared by dismissDialog, onErrorResponse and onUserLoginStatus.
     */
    private boolean isRegisterInProgress = false;

    /**
     * Because the pattern is anchored with ^ and $, find() succeeds only when the whole text
     * matches. An empty name also passes here, so the length limits are enforced in validateName
     * instead.
     */
    private boolean checkUserNameFormat() {
        Pattern patternuserName = Pattern.compile(USERNAME_PATTERN);
        Matcher matcherUserName = patternuserName.matcher(mUserNameET.getText().toString());
        return matcherUserName.find();

    }

    /**
     * Arguments are an empty Bundle; the fragment reads nothing from them.
     */
    public static Fragment newInstance() {
        Fragment fragment = new RegisterFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // initialize relies on context, which onAttach has already set by the time the view is
        // created.
        View view = inflater.inflate(R.layout.activity_signup, container, false);
        initialize(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Gaining focus clears any earlier "already exists" result so the user can edit. Losing
        // focus validates the name and, if it is valid and the device is online, asks the server
        // whether it is taken. The reply arrives later in onAccountExistStatus.
        mUserNameET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    isUserNameExist = false;
                    // 0 is the value of View.VISIBLE; the label text is reset to the general
                    // warning so a stale server message is not shown next time.
                    if (mRegNameErrTv.getVisibility() == 0) {
                        mRegNameErrTv.setVisibility(View.GONE);
                        mRegNameErrTv.setText(getResources().getString(R.string.user_name_warning_message));
                    }
                } else {
                    boolean isUserNameValid = validateName();
                    if (isUserNameValid && checkUserNameFormat() && networkDetector.isConnectingToInternet()) {
                        // The user name is passed together with 1; the email check further down
                        // passes 2 with the email instead.
                        accountManagement.isAccountExist(1, mUserNameET.getText().toString().trim());
                    }
                }
            }
        });

        mUserNameET.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                validateName();
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            // This hides the error on every keystroke, but afterTextChanged runs right after and
            // calls validateName, which shows the label again if the new text is still invalid.
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (mRegNameErrTv.getVisibility() == View.VISIBLE) {
                    mRegNameErrTv.setVisibility(View.GONE);
                }
            }
        });

        // Follows the same steps as the user name field: gaining focus clears isEmailExist, and
        // losing focus triggers a server existence check only for a well-formed email when the
        // device is online.
        mUserEmailET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    isEmailExist = false;
                    if (mRegEmailErrTv.getVisibility() == View.VISIBLE) {
                        mRegEmailErrTv.setVisibility(View.GONE);
                        mRegEmailErrTv.setText(getResources().getString(R.string.email_warning_message));
                    }
                } else {
                    boolean isEmailValid = validateEmail();
                    if (isEmailValid) {
                        if (networkDetector.isConnectingToInternet()) {
                            accountManagement.isAccountExist(2, mUserEmailET.getText().toString().trim());
                        }
                    }
                }
            }
        });
        mUserEmailET.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                validateEmail();
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (mRegEmailErrTv.getVisibility() == View.VISIBLE) {
                    mRegEmailErrTv.setVisibility(View.GONE);
                }
            }
        });


        // On focus the old error is cleared, and a non-empty password is checked again at once, so
        // the rule hint is shown without waiting for the next keystroke.
        mPasswordET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (mRegPasswordErrTv.getVisibility() == View.VISIBLE) {
                        mRegPasswordErrTv.setVisibility(View.GONE);
                        mRegPasswordErrTv.setText(getResources().getString(R.string.password_warning_message));
                    }
                    if (mPasswordET.getText().toString().length() > 0) {
                        validatePassword();
                    }
                }
            }
        });

        mPasswordET.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                validatePassword();
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        // INVISIBLE is used instead of GONE, so the error label keeps its space and the layout
        // does not shift.
        mConfirmPasswordET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (mRegConfirmPasswordErrTv.getVisibility() == View.VISIBLE) {
                        mRegConfirmPasswordErrTv.setVisibility(View.INVISIBLE);
                        mRegConfirmPasswordErrTv.setText(getResources().getString(R.string.re_password_warning_message));
                    }

                }
            }
        });

        // Only the confirmation field's own edits trigger this check; editing the first password
        // does not re-run it.
        mConfirmPasswordET.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                validateConfirmPassword();
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (mRegConfirmPasswordErrTv.getVisibility() == View.VISIBLE) {
                    mRegConfirmPasswordErrTv.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Looks up the views, wires click listeners, restyles the terms links, resets the home
     * preferences and decides the offer text from the user's country. It reads context, so it must
     * run after onAttach.
     */
    private void initialize(View view) {


        if (getActivity() != null) {
            // The root layout comes from the activity, not this fragment's view, and serves as the
            // anchor for every snackbar shown here.
            mRootLayout = (ConstraintLayout) getActivity().findViewById(R.id.root_view);
        }
        Button createAccountBtn = (Button) view.findViewById(R.id.btn_createaccount);
        createAccountBtn.setOnClickListener(this);

        mUserEmailET = (EditText) view.findViewById(R.id.et_singup_email);
        mUserNameET = (EditText) view.findViewById(R.id.et_signup_name);
        mPasswordET = (EditText) view.findViewById(R.id.et_signup_password);
        mConfirmPasswordET = (EditText) view.findViewById(R.id.et_signup_confirmpassword);

        mRegConfirmPasswordErrTv = (TextView) view.findViewById(R.id.tv_signup_confirm_passworderror);

        mRegNameErrTv = (TextView) view.findViewById(R.id.tv_signup_name_error);
        mRegEmailErrTv = (TextView) view.findViewById(R.id.tv_signup_email_error);
        mRegPasswordErrTv = (TextView) view.findViewById(R.id.tv_signup_password_error);
        mShowPasswordTv = (TextView) view.findViewById(R.id.tv_signup_showpassword);
        mShowConfirmPasswordTv = (TextView) view.findViewById(R.id.tv_signup_showconfpassword);
        TextView existingLoginBtnTv = (TextView) view.findViewById(R.id.tv_reg_singin);
        existingLoginBtnTv.setOnClickListener(this);
        mTermConditionTv = (TextView) view.findViewById(R.id.termsandconditions);

        // The terms string holds HTML links; LinkMovementMethod makes the spans clickable inside
        // the TextView.
        mTermConditionTv.setText(Html.fromHtml(getString(R.string.terms_condition)));
        mTermConditionTv.setMovementMethod(LinkMovementMethod.getInstance());

        // Replace the link spans so they show without underline and report clicks
        Spannable spannable = (Spannable) mTermConditionTv.getText();
        URLSpan span[] = spannable.getSpans(0, spannable.length(), URLSpan.class);
        for (URLSpan urlSpan : span) {
            // Start and end are read before removeSpan, because a removed span no longer reports a
            // position, and the replacement must cover exactly the same text.
            int start = spannable.getSpanStart(urlSpan);
            int end = spannable.getSpanEnd(urlSpan);
            spannable.removeSpan(urlSpan);
            URLSpan urlSpanNoUnderline = new URLSpanNoUnderline(urlSpan.getURL()) {
                @Override
                public void onClick(View widget) {
                    super.onClick(widget);
                    HubbleApplication.getAnalyticsManager().trackActionEvent("signup_privacy_link_clicked");
                }
            };
            spannable.setSpan(urlSpanNoUnderline, start, end, 0);
        }
        // Setting the edited spannable again makes the TextView show the replacement spans.
        mTermConditionTv.setText(spannable);
        mShowConfirmPasswordTv.setOnClickListener(this);


        mTermAcceptedCheckBox = (CheckBox) view.findViewById(R.id.termscheckbox);
        mTermAcceptedCheckBox.setOnClickListener(this);

        mOfferCheckBox = (CheckBox) view.findViewById(R.id.offercheckbox);

        mShowPasswordTv.setOnClickListener(this);
        mValidUserNameIv = (ImageView) view.findViewById(R.id.validusername);
        mValidEmailIv = (ImageView) view.findViewById(R.id.validemail);
        mValidPasswordIv = (ImageView) view.findViewById(R.id.validpassword);
        mValidConfirmPasswordIv = (ImageView) view.findViewById(R.id.validconfirmpassword);
        // Every entry in this preferences file is wiped when the sign-up screen is built. The same
        // editor later writes registration_time, so that value is the only new entry after the
        // clear.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("hubble_home_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
        deviceDatabaseHelper = new DeviceDatabaseHelper();


        isPasswordClicked = false;
        isConfirmPasswordClicked = false;
        // NetworkDetector is given the attached context; every server call in this fragment first
        // checks it for a connection.
        networkDetector = new NetworkDetector(context);
        mOfferCheckBoxTv = (TextView) view.findViewById(R.id.offercheckboxtext);
        // A stored country code lets the offer text be chosen at once. Without one, the code
        // fetches the country from the server behind a progress dialog.
        mCountryCode = SDKSharedPreferenceHelper.getInstance().getString("Country", null);

        if (mCountryCode != null && mCountryCode.length() > 0) {
            // The code is upper-cased before the lookup, so a stored "de" is matched as "DE"
            // against the gdpr_country resource array.
            isGDPRRegion = Arrays.asList(context.getResources().getStringArray(R.array.gdpr_country)).contains(mCountryCode.toUpperCase(Locale.ENGLISH));
            if (isGDPRRegion) {
                mOfferCheckBoxTv.setText(getResources().getString(R.string.offer_hubble_condition));
            } else {
                mOfferCheckBoxTv.setText(getResources().getString(R.string.offer_hubble_opt_out));
            }
        } else {
            if (context != null) {
                ((LaunchScreenActivity) context).displayProgressDialog();
            }
            // The reply is asynchronous. Until it arrives, isGDPRRegion keeps its default of true.
            AppManager.getInstance(context.getApplicationContext()).getCountryDetails(new Response.Listener<CountryDetails>() {
                @Override
                public void onResponse(CountryDetails response) {
                    dismissDialog();
                    if (response != null) {
                        mCountryCode = response.getCountryCode();
                    }
                    if (context != null && mCountryCode != null) {
                        isGDPRRegion = Arrays.asList(context.getResources().getStringArray(R.array.gdpr_country)).contains(mCountryCode.toUpperCase(Locale.ENGLISH));
                        if (isGDPRRegion) {
                            mOfferCheckBoxTv.setText(getResources().getString(R.string.offer_hubble_condition));
                        } else {
                            mOfferCheckBoxTv.setText(getResources().getString(R.string.offer_hubble_opt_out));
                        }
                    } else {
                        // A missing country code in the reply is handled like a GDPR region, and
                        // the opt-in wording is shown.
                        isGDPRRegion = true;
                        mOfferCheckBoxTv.setText(R.string.offer_hubble_condition);
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissDialog();
                    // A network error falls back to the same opt-in behaviour, so the offer is
                    // never treated as pre-accepted when the country is unknown.
                    isGDPRRegion = true;
                    mOfferCheckBoxTv.setText(R.string.offer_hubble_condition);
                }
            });
        }
        // The time is taken after the setup above, so regDuration measures from the moment the
        // form is ready.
        regStartTime = System.currentTimeMillis();
        editor.putLong("registration_time", regStartTime);
        editor.commit();
    }

    /**
     * Both the country lookup and the registration flow use this method, so it always clears
     * isRegisterInProgress as well as closing the host's progress dialog.
     */
    private void dismissDialog() {
        if (isRegisterInProgress) {
            isRegisterInProgress = false;
        }
        if (null != context) {
            ((LaunchScreenActivity) context).dismissDialog();
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            // Switches to the login fragment with 256 as its argument and keeps this screen on the
            // back stack.
            case R.id.tv_reg_singin:
                ((LaunchScreenActivity) context).switchFragment(LoginFragment.newInstance(256), true);
                break;
            case R.id.tv_forgetpassword:
                ((LaunchScreenActivity) context).switchFragment(ForgetPasswordFragment.newInstance(), true);
                break;
            // Hides the keyboard first so the snackbar and error labels are not covered by it.
            case R.id.btn_createaccount:
                if (getActivity() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(mConfirmPasswordET.getWindowToken(), 0);
                    }
                }
                // validate() runs first and shows every message it produces. The in-progress flag
                // then stops a second registration while one is still waiting.
                if (validate() && !isRegisterInProgress) {
                    Boolean isInternetPresent = networkDetector.isConnectingToInternet();
                    if (context != null) {
                        // Old settings, event data, tracker data and the unit preference are
                        // cleared as soon as the form is valid, even if there turns out to be no
                        // connection.
                        CommonUtils.clearSettingSharedPref(context.getApplicationContext());
                        EventSharedpref.clearEventSharedPref(context.getApplicationContext());
                        LoginFragment.clearTrackerData((AppCompatActivity) context);
                        SDKSharedPreferenceHelper.getInstance().remove("unit_pref");
                    }
                    if (isInternetPresent) {
                        isRegisterInProgress = true;
                        UserRegInfo userProfile = new UserRegInfo();
                        userProfile.setUserName(mUserNameET.getText().toString().trim());
                        userProfile.setEmail(mUserEmailET.getText().toString().trim());
                        userProfile.setPassword(mPasswordET.getText().toString().trim());
                        userProfile.setConfirmpassword(mConfirmPasswordET.getText().toString().trim());
                        // The fields are trimmed before they are sent. The outcome arrives through
                        // onUserLoginStatus or onErrorResponse, and there the progress dialog
                        // shown below is dismissed.
                        accountManagement.registerUser(BaseContext.getBaseContext(), userProfile);
                        if (null != context) {
                            ((LaunchScreenActivity) context).displayProgressDialog();
                        }
                    } else {
                        PublicDefine.showSnackBar(context, true, mRootLayout,
                                getResources().getString(R.string.enable_internet_connection),
                                null, null);
                    }
                }
                break;

            case R.id.tv_signup_showconfpassword:

                // Shown and hidden states alternate, and the label switches between "hide" and
                // "show" to match; an empty field gets an error prompt instead.
                if (mConfirmPasswordET.getText().toString().length() > 0) {
                    if (!isConfirmPasswordClicked) {
                        mConfirmPasswordET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        isConfirmPasswordClicked = true;
                        mShowConfirmPasswordTv.setText(R.string.hide);
                    } else {
                        mConfirmPasswordET.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        isConfirmPasswordClicked = false;
                        mShowConfirmPasswordTv.setText(R.string.show);
                    }
                    // Changing the transformation method can move the cursor, so it is put back at
                    // the end of the text.
                    mConfirmPasswordET.setSelection(mConfirmPasswordET.getText().toString().length());
                } else {
                    mRegConfirmPasswordErrTv.setText(getResources().getString(R.string.please_enter_confirm_password));
                    mRegConfirmPasswordErrTv.setVisibility(View.VISIBLE);

                }
                break;
            // Checking the box clears the error that validate() put on the terms text; unchecking
            // it does nothing until the next submit.
            case R.id.termscheckbox:
                if (mTermAcceptedCheckBox.isChecked()) {
                    mTermConditionTv.setError(null);
                }
                break;
            // Same toggle as the confirmation field, driven by isPasswordClicked.
            case R.id.tv_signup_showpassword:

                if (mPasswordET.getText().toString().length() > 0) {

                    if (!isPasswordClicked) {
                        mPasswordET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        isPasswordClicked = true;
                        mShowPasswordTv.setText(R.string.hide);

                    } else {
                        mPasswordET.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        isPasswordClicked = false;
                        mShowPasswordTv.setText(R.string.show);
                    }
                    mPasswordET.setSelection(mPasswordET.getText().toString().length());
                } else {
                    mRegPasswordErrTv.setText(getResources().getString(R.string.please_enter_password));
                    mRegPasswordErrTv.setVisibility(View.VISIBLE);
                }
                break;

        }
    }

    /**
     * Checks run in a fixed order, and the first failure returns false with a message specific to
     * that field. For example, the name "ab" fails validateName, and its label is then given the
     * stronger name_error_message text.
     */
    private boolean validate() {

        // The empty-field snackbar does not return early. The checks below still run, so the
        // specific field error also appears.
        if (mUserEmailET.getText().toString().length() == 0 || mUserNameET.getText().toString().length() == 0 || mPasswordET.getText().toString().length() == 0 || mConfirmPasswordET.getText().toString().length() == 0) {

            PublicDefine.showSnackBar(context, true, mRootLayout,
                    getResources().getString(R.string.empty_error_message),
                    null, null);
        }
        // Server-reported duplicates come first, shown with a shake instead of text, because their
        // label already holds the "already exists" message.
        if (isUserNameExist) {
            Animation animation = AnimationUtils.loadAnimation(context,
                    R.anim.shake);
            mUserNameET.startAnimation(animation);
            return false;
        } else if (isEmailExist) {
            Animation animation = AnimationUtils.loadAnimation(context,
                    R.anim.shake);
            mUserEmailET.startAnimation(animation);
            return false;
        } else if (!validateName()) {
            if (mRegNameErrTv != null) {
                mRegNameErrTv.setText(getResources().getString(R.string.name_error_message));
                mRegNameErrTv.setVisibility(View.VISIBLE);
            }

            return false;
        } else if (!checkUserNameFormat()) {
            if (mRegNameErrTv != null) {
                mRegNameErrTv.setText(getResources().getString(R.string.user_name_format_error_message));
                mRegNameErrTv.setVisibility(View.VISIBLE);
            }

            return false;
        } else if (!validateEmail()) {
            if (mRegEmailErrTv != null) {
                mRegEmailErrTv.setText(getResources().getString(R.string.email_error_message));
                mRegEmailErrTv.setVisibility(View.VISIBLE);
            }
            return false;
        } else if (!validatePassword()) {
            if (mRegPasswordErrTv != null) {
                mRegPasswordErrTv.setText(getResources().getString(R.string.paswd_error_message));
                mRegPasswordErrTv.setVisibility(View.VISIBLE);
            }
            return false;
        } else if (!validateConfirmPassword()) {
            if (mRegConfirmPasswordErrTv != null) {
                mRegConfirmPasswordErrTv.setText(getResources().getString(R.string.paswd_match_error_message));
                mRegConfirmPasswordErrTv.setVisibility(View.VISIBLE);
            }
            return false;
        } else if (mUserNameET.getText().toString().equalsIgnoreCase(mPasswordET.getText().toString())) {
            if (mRegPasswordErrTv != null) {
                mRegPasswordErrTv.setText(getResources().getString(R.string.same_user_name_and_password));
                mRegPasswordErrTv.setVisibility(View.VISIBLE);
            }
            return false;
        } else if (!mTermAcceptedCheckBox.isChecked()) {
            mTermConditionTv.setError(getResources().getString(R.string.LoginOrRegistrationActivity_confirm_the_term));
            PublicDefine.showSnackBar(context, true, mRootLayout,
                    getResources().getString(R.string.agree_terms_err_msg),
                    null, null);
            return false;
        }
        return true;
    }

    /**
     * Uses the platform's Patterns.EMAIL_ADDRESS. Success only hides the error; the tick icon
     * appears only after the server confirms that the email is free.
     */
    private boolean validateEmail() {
        boolean emailValid = Patterns.EMAIL_ADDRESS.matcher(mUserEmailET.getText().toString()).matches();
        if (!emailValid) {
            mRegEmailErrTv.setVisibility(View.VISIBLE);
            mRegEmailErrTv.setText(getResources().getString(R.string.email_warning_message));
            mValidEmailIv.setVisibility(View.GONE);
        } else {
            mRegEmailErrTv.setVisibility(View.GONE);
        }
        return emailValid;
    }

    /**
     * The length must be 3 to 25 characters, so "abc" passes and a 26-character name fails. The
     * format check then applies USERNAME_PATTERN. As with email, the tick icon is set only by
     * onAccountExistStatus.
     */
    private boolean validateName() {
        if (mUserNameET.getText().toString().length() < 3 || mUserNameET.getText().toString().length() > 25) {
            mRegNameErrTv.setVisibility(View.VISIBLE);
            mRegNameErrTv.setText(getResources().getString(R.string.user_name_warning_message));
            mValidUserNameIv.setVisibility(View.GONE);
            return false;
        } else if (!checkUserNameFormat()) {
            mRegNameErrTv.setVisibility(View.VISIBLE);
            mRegNameErrTv.setText(getResources().getString(R.string.user_name_warning_message));
            mValidUserNameIv.setVisibility(View.GONE);
            return false;
        } else {
            mRegNameErrTv.setVisibility(View.GONE);
            return true;
        }
    }

    /**
     * Three checks run in turn: length 8 to 30, then not equal to the user name ignoring case,
     * then PASSWORD_PATTERN. A failure colours the label as an error, and success turns it back
     * into a hint.
     */
    private boolean validatePassword() {
        if (mPasswordET.getText().toString().length() < 8 || mPasswordET.getText().toString().length() > 30) {
            mRegPasswordErrTv.setVisibility(View.VISIBLE);
            mRegPasswordErrTv.setText(getResources().getString(R.string.password_warning_message));
            mRegPasswordErrTv.setTextColor(getResources().getColor(R.color.text_error));
            mValidPasswordIv.setVisibility(View.GONE);
            return false;
        }

        // compareToIgnoreCase returns 0 for "Secret123" against the name "SECRET123", so that pair
        // is rejected with its own message.
        if (mPasswordET.getText().toString().compareToIgnoreCase(mUserNameET.getText().toString()) == 0) {
            mRegPasswordErrTv.setVisibility(View.VISIBLE);
            mRegPasswordErrTv.setText(getResources().getString(R.string.password_not_same_username));
            mRegPasswordErrTv.setTextColor(getResources().getColor(R.color.text_error));
            mValidPasswordIv.setVisibility(View.GONE);
            return false;
        }
        // The length check above returns before this point, so the pattern only decides the
        // character-class rules for passwords of valid length.
        Pattern pattern = Pattern.compile(PASSWORD_PATTERN);
        Matcher matcher = pattern.matcher(mPasswordET.getText().toString());
        boolean isTrue = matcher.find();
        if (!isTrue) {
            mRegPasswordErrTv.setTextColor(getResources().getColor(R.color.text_error));
            mRegPasswordErrTv.setText(getResources().getString(R.string.password_warning_message));
            mRegPasswordErrTv.setVisibility(View.VISIBLE);
            mValidPasswordIv.setVisibility(View.GONE);
        } else {
            mValidPasswordIv.setVisibility(View.VISIBLE);
            mRegPasswordErrTv.setVisibility(View.GONE);
            mRegPasswordErrTv.setTextColor(getResources().getColor(R.color.hint_text));
            mRegPasswordErrTv.setText(getResources().getString(R.string.password_warning_message));
        }
        return isTrue;
    }

    /**
     * The comparison is exact and case-sensitive. Two empty fields count as matching, but
     * validate() has already rejected an empty password by then.
     */
    private boolean validateConfirmPassword() {
        if (!mConfirmPasswordET.getText().toString().equals(mPasswordET.getText().toString())) {
            mRegConfirmPasswordErrTv.setVisibility(View.VISIBLE);
            mRegConfirmPasswordErrTv.setText(getResources().getString(R.string.re_password_warning_message));
            mValidConfirmPasswordIv.setVisibility(View.GONE);
            return false;
        } else {
            mRegConfirmPasswordErrTv.setVisibility(View.INVISIBLE);
            mValidConfirmPasswordIv.setVisibility(View.VISIBLE);
            return true;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen view to analytics each time the fragment comes to the front.
        HubbleApplication.getAnalyticsManager().trackScreen(getActivity(), "Signup");
    }

    /**
     * The platform's onAttach(Context) calls onAttach(Activity) when the host is an activity, so
     * both overloads below run.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The null check keeps a single AccountManagement and a single callback registration even
        // though both attach overloads run.
        if (accountManagement == null) {
            accountManagement = new AccountManagement();
            accountManagement.registerCallback(this);
        }
    }

    /**
     * The callback is unregistered and context set to null so that late replies stop reaching this
     * fragment. Several callbacks check context for null before using it.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (accountManagement != null) {
            accountManagement.unRegisterCallback();
        }
        context = null;

    }

    /**
     * Any request error shows a generic failure snackbar and re-enables the create-account button
     * logic by clearing the in-progress flag.
     */
    @Override
    public void onErrorResponse(accountMgmtEvent accountEvent, VolleyError error) {
        PublicDefine.showSnackBar(context, true, mRootLayout, getResources().getString(R.string.failed), null, null);
        isRegisterInProgress = false;
        if (error != null && error.networkResponse != null) {
            String res = error.networkResponse.toString();
            String data = Arrays.toString(error.networkResponse.data);
        }
    }

    /**
     * Handles the registration result. Success stores the account and navigates on. Failure maps
     * server status codes to field errors or a dialog, and any other event shows the generic
     * failure dialog.
     */
    @Override
    public void onUserLoginStatus(AccountMgrListener.accountMgmtEvent accountMgmtEvent, String response) {

        isRegisterInProgress = false;

        String userid = null;
        String auth_token = null;
        String registration_id = null;

        // For example, a form ready at 10_000 ms and a reply at 13_500 ms report a duration of
        // 3_500 ms.
        long regDuration = System.currentTimeMillis() - regStartTime;
        if (accountMgmtEvent.equals(AccountMgrListener.accountMgmtEvent.USER_REGISTERATION_SUCESS)) {
            HubbleApplication.getAnalyticsManager().trackSignUpEvent(1201, regDuration,
                    1);
            String userName = mUserNameET.getText().toString().trim();
            String userEmail = mUserEmailET.getText().toString().trim();
            String password = mPasswordET.getText().toString().trim();
            SecurityService securityService = new SecurityService();
            // A rooted phone only triggers a warning snackbar; registration still continues.
            if (securityService.isPhoneRooted()) {
                PublicDefine.showSnackBar(context, false, mRootLayout,
                        getResources().getString(R.string.phone_is_rooted),
                        null, null);
            }

            try {
                JSONObject jObjects = new JSONObject(response);
                // A reply with registration_id stores only that id. Otherwise the user id and auth
                // token are read, and a missing key throws a JSONException that skips the rest of
                // this block.
                if (jObjects.has("registration_id")) {
                    registration_id = jObjects.getString("registration_id");
                    settings.putString("unique_registration_id", registration_id);
                } else {
                    userid = jObjects.getString("id");
                    auth_token = jObjects.getString("auth_token");
                    // A local profile is built from the form and the reply; fields the form does
                    // not collect are left empty, and the device count starts at 0.
                    Profile profile = new Profile();
                    profile.setFname(userName);
                    profile.setLname("");
                    if (userid != null)
                        profile.setProfileId(userid);
                    else
                        profile.setProfileId("");


                    profile.setApiKey(auth_token);
                    profile.setEmail(userEmail);
                    profile.setCity("");
                    profile.setCountry("");
                    profile.setDeviceCount(0);
                    profile.setDob("");
                    deviceDatabaseHelper.insertProfileData(profile);

                    Intent intent = new Intent();
                    // If RSA encryption throws, the extra is left out, but the broadcast is still
                    // sent.
                    try {
                        intent.putExtra("encrypt_api_key", (RSAUtils.encryptRSA(LaunchScreenActivity.encryptKey, auth_token.getBytes())));
                    } catch (Exception e) {


                    }
                    intent.setAction("com.blinkhd.AUTH_TOKEN");
                    if (context != null)
                        context.sendBroadcast(intent);

                }
            } catch (JSONException e) {
                // A malformed reply is only logged. The steps below still run with whatever values
                // were read before the failure.
                e.printStackTrace();
            }

            boolean mIsOfferChecked;
            // For example, outside a GDPR region an unchecked opt-out box gives mIsOfferChecked =
            // true, while inside one the checkbox value is used unchanged.
            if (isGDPRRegion) {
                mIsOfferChecked = mOfferCheckBox.isChecked();
            } else {
                mIsOfferChecked = !mOfferCheckBox.isChecked();
            }
            if (getActivity() != null)
                ((LaunchScreenActivity) getActivity()).newUserAttemptLoginIn();
            // On the registration_id branch auth_token is still null here, and it is stored as
            // such.
            settings.putString("string_PortalUsr", userEmail);
            settings.putString("string_PortalPass", password);
            settings.putString("string_PortalUsrId", userName);
            settings.putString("string_PortalToken", auth_token);
            settings.putString("string_TempUsr", userName);
            settings.putString("string_TempPass", password);
            settings.putBoolean("bool_TempOffer", mIsOfferChecked);
            settings.putString("string_TempOfferUsr", userName);
            // The dialog is dismissed only after the settings are written, so the next screen sees
            // them.
            dismissDialog();
            try {
                // SelrotiaException from the analytics start or the event call is logged and does
                // not stop navigation.
                SelrotiaEventManager.start(BaseContext.getBaseContext(), userName);
                SelrotiaEventManager.getInstance().trackEvent(HubbleSelrotiaEvent.EVENT_TYPE.ZE_SIGNUP, HubbleSelrotiaEvent.ACTION.ZA_SIGNUP_SUCCESS);
            } catch (SelrotiaException e) {
                e.printStackTrace();
            }

            if (context != null) {
                // When email verification is on, the email confirmation fragment replaces this one
                // without a back-stack entry. Otherwise MainActivity is started and this activity
                // finishes.
                if (AppSDKConfiguration.getInstance(context.getApplicationContext()).getEmailVerificationStatus()) {
                    ((LaunchScreenActivity) context).switchFragment(EmailConfirmationFragment.newInstance(mIsOfferChecked), false);
                } else {
                    Intent intent_swipe = Intent.makeMainActivity(new ComponentName(context, MainActivity.class));
                    // FLAG_ACTIVITY_CLEAR_TOP removes any MainActivity instance above in the task,
                    // and finish() then closes the launch screen.
                    intent_swipe.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent_swipe);
                    getActivity().finish();
                }
            }
        } else if (accountMgmtEvent == AccountMgrListener.accountMgmtEvent.USER_REGISTRATION_FAILURE) {
            // The dialog is dismissed before parsing, so the user can act on the field errors
            // below.
            dismissDialog();
            HubbleApplication.getAnalyticsManager().trackSignUpEvent(1201, regDuration,
                    0);
            // Tracks whether a field label already explains the failure; if none does, a dialog is
            // shown.
            boolean hasError = false;
            try {
                JSONObject jObjects = new JSONObject(response);
                String status = jObjects.getString("status");
                String errorMessage = jObjects.getString("message");

                // For example, status "409" with a message containing "email already exists" puts
                // the error on the email label and shows no dialog.
                if (status.equals("409")) {
                    if (errorMessage != null) {
                        if (errorMessage.contains("username already exists")) {
                            mRegNameErrTv.setText(getResources().getString(R.string.user_name_already_exist));
                            mRegNameErrTv.setVisibility(View.VISIBLE);
                            hasError = true;
                        } else if (errorMessage.contains("email already exists")) {
                            mRegEmailErrTv.setText(getResources().getString(R.string.email_already_exist));
                            mRegEmailErrTv.setVisibility(View.VISIBLE);
                            hasError = true;
                        }
                    }
                } else if (status.equals("400")) {
                    // The message substrings are checked in order (Email, then Name, then
                    // password), and only the first match is shown.
                    if (errorMessage != null) {
                        if (errorMessage.contains("Validation failed: Email")) {
                            mRegEmailErrTv.setText(getResources().getString(R.string.email_warning_message));
                            mRegEmailErrTv.setVisibility(View.VISIBLE);
                            hasError = true;
                        } else if (errorMessage.contains("Validation failed: Name")) {
                            mRegNameErrTv.setText(getResources().getString(R.string.user_name_warning_message));
                            mRegNameErrTv.setVisibility(View.VISIBLE);
                            hasError = true;
                        } else if (errorMessage.contains("password")) {
                            mRegPasswordErrTv.setText(getResources().getString(R.string.password_warning_message));
                            mRegPasswordErrTv.setVisibility(View.VISIBLE);
                            hasError = true;
                        }
                    }
                }
                // Statuses 422, 400 and 409 show the server's message, and any other status shows
                // the generic text. A reply without a "status" or "message" key is handled by the
                // catch block.
                if (hasError == false) {
                    if (errorMessage != null && (status.equals(REGISTRATION_FAIL) || status.equals("400") || status.equals("409"))) {
                        showErrorDialog(errorMessage);
                    } else {
                        showErrorDialog(getResources().getString(R.string.register_fail_message));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showErrorDialog(getResources().getString(R.string.register_fail_message));
            }

        } else {
            // Covers every event other than success and failure, which falls back to the generic
            // registration-failed dialog.
            showErrorDialog(getResources().getString(R.string.register_fail_message));
        }

    }

    @Override
    public void onCheckUserOfferStatus(accountMgmtEvent accountMgmtEvent, CheckOffersForUserResponse checkOffersForUserResponse) {

    }

    /**
     * Builds a non-cancelable dialog with a single OK button from the attached context, so it must
     * only be called while the fragment is attached.
     */
    private void showErrorDialog(String errorMessage) {
        AlertDialog.Builder alert_confirm = new AlertDialog.Builder(context);
        alert_confirm.setMessage(errorMessage);
        alert_confirm.setTitle(getResources()
                .getString(R.string.unosignup));
        alert_confirm.setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.dialog_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                dialog.dismiss();

                            }
                        });

        AlertDialog alert1 = alert_confirm.create();
        alert1.show();
    }

    /**
     * Runs for activity hosts, including through the Context overload above; both overloads set
     * the same fields.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        if (accountManagement == null) {
            accountManagement = new AccountManagement();
            accountManagement.registerCallback(this);
        }
    }

    /**
     * Applies the server's answer to an existence check. Each answer applies only if its value
     * still equals the current trimmed field text.
     */
    @Override
    public void onAccountExistStatus(accountMgmtEvent accountExistevent, String value) {

        // A stale answer is ignored. For example, if "bob" was checked and the user has since
        // typed "bobby", the reply for "bob" changes nothing.
        if (accountExistevent == AccountMgrListener.accountMgmtEvent.USER_NAME_EXIST && value != null && value.equals(mUserNameET.getText().toString().trim())) {
            isUserNameExist = true;
            mRegNameErrTv.setText(getResources().getString(R.string.user_name_already_exist));
            mRegNameErrTv.setVisibility(View.VISIBLE);
            mValidUserNameIv.setVisibility(View.GONE);
        } else if (accountExistevent == AccountMgrListener.accountMgmtEvent.USER_NAME_NOT_EXIST && value != null && value.equals(mUserNameET.getText().toString().trim())) {
            // The tick icon appears only here, once the server confirms that the name is free; the
            // email branch below works the same way.
            mValidUserNameIv.setVisibility(View.VISIBLE);
        } else if (accountExistevent == AccountMgrListener.accountMgmtEvent.USER_EMAIL_EXIST && value != null && value.equals(mUserEmailET.getText().toString().trim())) {
            isEmailExist = true;
            mRegEmailErrTv.setText(getResources().getString(R.string.email_already_exist));
            mRegEmailErrTv.setVisibility(View.VISIBLE);
            mValidEmailIv.setVisibility(View.GONE);
        } else if (accountExistevent == AccountMgrListener.accountMgmtEvent.USER_EMAIL_NOT_EXIST && value != null && value.equals(mUserEmailET.getText().toString().trim())) {
            mValidEmailIv.setVisibility(View.VISIBLE);
        }
    }
}
