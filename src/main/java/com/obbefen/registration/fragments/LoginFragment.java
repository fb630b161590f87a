package com.obbefen.registration.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;

import com.android.volley.VolleyError;
import com.obbetia.carecam.R;
import com.jalbebex.HubbleApplication;
import com.jalbebex.SecureConfig;
import com.jalbebex.framework.awsauthentication.CognitoSyncClientManager;
import com.jalbebex.framework.awsauthentication.CognitoTokenRefreshScheduler;
import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.framework.common.util.SDKSharedPreferenceHelper;
import com.jalbebex.framework.norlera.babyprofile.viewmodel.BabyProfileViewModel;
import com.jalbebex.framework.service.account.AccountManagement;
import com.jalbebex.framework.service.account.AccountMgrListener;
import com.jalbebex.framework.service.account.UserLoginInfo;
import com.jalbebex.framework.service.analytics.selrotia.HubbleSelrotiaEvent;
import com.jalbebex.framework.service.analytics.selrotia.SelrotiaEventManager;
import com.jalbebex.framework.service.cloudclient.user.pojo.response.CheckOffersForUserResponse;
import com.jalbebex.registration.PublicDefine;
import com.obbefen.registration.LaunchScreenActivity;
import com.selrotia.androidsdk.SelrotiaException;
import com.util.NetworkDetector;

import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Log-in screen of the launch flow: user name (or email) and password go to
 * AccountManagement.userlogin; on success the token is kept in AppConfig, the AWS identity for the
 * trackers is set up, and the host opens MainActivity.
 */
public class LoginFragment extends Fragment implements View.OnClickListener, AccountMgrListener {
    /**
     * The framework's onAttach(Context) also calls onAttach(Activity), so both overloads can run
     * for one attach. The null checks keep a single manager and a single callback.
     */
    private static final String TAG = LoginFragment.class.getSimpleName();
    private static final String LAUNCH_SOURCE = "launch_source";
    /** The Cognito token refresh job runs this long after log-in (the cached token lives 12 hours). */
    private static final long TOKEN_REFRESH_DELAY = 11 * 60 * 60 * 1000L;
    private SecureConfig mSettings = HubbleApplication.AppConfig;
    private Context mContext;
    private ConstraintLayout mRootLayout;
    private EditText mUserNameET;
    private EditText mPasswordET;
    private TextView mLoginErrTv;
    private AccountManagement mAccountManagement;
    private NetworkDetector networkDetector;
    /**
     * True from the request until the log-in callback or error answer arrives. Taps in between
     * send nothing.
     */
    private boolean isLoginInProgress = false;

    /**
     * @param launchSource where the screen was opened from (256: the launch screen)
     */
    public static Fragment newInstance(int launchSource) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putInt(LAUNCH_SOURCE, launchSource);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if (mAccountManagement == null) {
            mAccountManagement = new AccountManagement();
            mAccountManagement.registerCallback(this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        // This overload is the only one called on platforms older than onAttach(Context).
        if (mAccountManagement == null) {
            mAccountManagement = new AccountManagement();
            mAccountManagement.registerCallback(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        initialize(view);
        return view;
    }

    private void initialize(View view) {
        if (getActivity() != null) {
            // The snackbar anchor is the host activity's root view, not this fragment's layout. It
            // stays null without an activity.
            mRootLayout = getActivity().findViewById(R.id.root_view);
        }
        mUserNameET = view.findViewById(R.id.et_login_username);
        mPasswordET = view.findViewById(R.id.et_login_password);
        mLoginErrTv = view.findViewById(R.id.tv_login_error);
        view.findViewById(R.id.btn_login_submit).setOnClickListener(this);
        view.findViewById(R.id.tv_forgetpassword).setOnClickListener(this);
        view.findViewById(R.id.tv_login_signup).setOnClickListener(this);
        // The last user is offered again.
        mUserNameET.setText(mSettings.getString("string_PortalUsr", ""));
        networkDetector = new NetworkDetector(mContext);
    }

    @Override
    public void onResume() {
        super.onResume();
        HubbleApplication.getAnalyticsManager().trackScreen(getActivity(), "Login");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login_submit:
                if (getActivity() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(mPasswordET.getWindowToken(), 0);
                    }
                }
                // Empty fields still show the error while a request runs. A second request is
                // never sent until the first one answers.
                if (validate() && !isLoginInProgress) {
                    if (networkDetector.isConnectingToInternet()) {
                        isLoginInProgress = true;
                        UserLoginInfo loginInfo = new UserLoginInfo();
                        // The name is trimmed, but the password goes as typed, spaces included.
                        loginInfo.setUserName(mUserNameET.getText().toString().trim());
                        loginInfo.setPassword(mPasswordET.getText().toString());
                        // This runs before the request, so the last user's tracker data is gone
                        // even if this log-in fails. mContext has to be the LaunchScreenActivity,
                        // which is also an AppCompatActivity.
                        clearTrackerData((AppCompatActivity) mContext);
                        mAccountManagement.userlogin(BaseContext.getBaseContext(), loginInfo);
                        ((LaunchScreenActivity) mContext).displayProgressDialog();
                    } else {
                        PublicDefine.showSnackBar(mContext, true, mRootLayout,
                                getResources().getString(R.string.enable_internet_connection), null, null);
                    }
                }
                break;
            case R.id.tv_forgetpassword:
                ((LaunchScreenActivity) mContext).switchFragment(ForgetPasswordFragment.newInstance(), true);
                break;
            case R.id.tv_login_signup:
                ((LaunchScreenActivity) mContext).switchFragment(RegisterFragment.newInstance(), true);
                break;
        }
    }

    /**
     * Both fields must be filled in; anything else is the server's to judge.
     */
    private boolean validate() {
        if (mUserNameET.getText().toString().trim().length() == 0 || mPasswordET.getText().toString().length() == 0) {
            showError(getResources().getString(R.string.login_empty_error_message));
            return false;
        }
        mLoginErrTv.setVisibility(View.GONE);
        return true;
    }

    private void showError(String message) {
        mLoginErrTv.setText(message);
        mLoginErrTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUserLoginStatus(accountMgmtEvent event, String response) {
        // Cleared before the mContext check, so an answer arriving after detach still ends the
        // in-progress state.
        isLoginInProgress = false;
        // mContext is null once detached, and nothing on screen is touched then.
        if (mContext == null) {
            return;
        }
        ((LaunchScreenActivity) mContext).dismissDialog();
        switch (event) {
            case USER_LOGIN_SUCESS:
                onLoggedIn(response);
                break;
            case LOGIN_EMAIL_VERIFICATION_NOT_DONE:
                // The account exists but its email is not confirmed yet: the same confirmation
                // screen as after sign-up, with the offer choice kept there, which logs in once
                // the email is confirmed. The kept offer choice is this user's only when this user
                // signed up last on the phone (sign-up keeps the user name as the choice's owner,
                // which no log-in rewrites and the answer names whether the name or the email was
                // typed); the screen names this account's email, and the home screen's Selrotia
                // this account's user.
                String userName = mUserNameET.getText().toString().trim();
                String accountName = userName;
                try {
                    // If the answer is not JSON, the typed name stands in for the account name and
                    // the stored ids keep their old values.
                    JSONObject data = new JSONObject(response);
                    accountName = data.optString("name", userName);
                    mSettings.putString("unique_registration_id", data.optString("unique_registration_id", null));
                    mSettings.putString("string_PortalUsr", data.optString("email", userName));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Both the owner and the flag must match. A choice left by another user's sign-up
                // counts as unchecked.
                boolean isOfferChecked = accountName.equals(mSettings.getString("string_TempOfferUsr", null))
                        && mSettings.getBoolean("bool_TempOffer", false);
                mSettings.putString("string_TempUsr", accountName);
                mSettings.putString("string_TempPass", mPasswordET.getText().toString());
                mSettings.putString("string_PortalUsrId", accountName);
                ((LaunchScreenActivity) mContext).switchFragment(EmailConfirmationFragment.newInstance(isOfferChecked), false);
                break;
            case USER_LOGIN_FORBIDDEN:
                showError(getResources().getString(R.string.login_forbidden_message));
                break;
            case ACCOUNT_IS_USED_OTHER_APP:
                showError(getResources().getString(R.string.account_used_other_app_message));
                break;
            default:
                showError(getResources().getString(R.string.login_failed_message));
                break;
        }
    }

    /**
     * Keeps the session (token, user, email) in AppConfig, starts the AWS identity the trackers use
     * and its refresh job, then opens the home screen.
     */
    private void onLoggedIn(String response) {
        String authToken = null;
        String email = null;
        String userName = null;
        try {
            JSONObject data = new JSONObject(response);
            authToken = data.optString("authentication_token", null);
            email = data.optString("email", null);
            userName = data.optString("name", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Without a token nothing is stored and the home screen does not open. An answer that is
        // not JSON ends here too.
        if (authToken == null) {
            showError(getResources().getString(R.string.login_failed_message));
            return;
        }
        mSettings.putString("string_PortalToken", authToken);
        // Fields missing from the answer fall back to the typed name.
        mSettings.putString("string_PortalUsr", email != null ? email : mUserNameET.getText().toString().trim());
        mSettings.putString("string_PortalUsrId", userName != null ? userName : mUserNameET.getText().toString().trim());

        startAwsIdentity(authToken, email);
        try {
            // This reads string_PortalUsrId, so it must follow the writes above. A
            // SelrotiaException loses only the log-in event; the home screen still opens.
            SelrotiaEventManager.start(mContext, mSettings.getString("string_PortalUsrId", ""));
            SelrotiaEventManager.getInstance().trackEvent(HubbleSelrotiaEvent.EVENT_TYPE.ZE_LOGIN, HubbleSelrotiaEvent.ACTION.ZA_LOGIN_SUCCESS);
        } catch (SelrotiaException e) {
            e.printStackTrace();
        }

        ((LaunchScreenActivity) mContext).startMainActivity(false, false);
    }

    /**
     * The AWS identity the trackers use for this session, and its refresh job; and push, for the
     * FCM token kept from before log-in (also after sign-up).
     */
    static void startAwsIdentity(String authToken, String email) {
        // a new user must not reuse the AWS identity an earlier user left cached
        CognitoSyncClientManager.getInstance().resetAwsClient();
        // Runs on the io scheduler and nothing waits for it. A failure is only printed, and the
        // log-in goes on.
        CognitoSyncClientManager.getInstance().init(BaseContext.getBaseContext(), authToken, email)
                .subscribeOn(Schedulers.io())
                .subscribe(isInitialized -> { }, Throwable::printStackTrace);
        // 11 * 60 * 60 * 1000 = 39,600,000 ms, one hour before the 12-hour token lapses.
        CognitoTokenRefreshScheduler.getInstance().scheduleTokenRefresh(TOKEN_REFRESH_DELAY, authToken);
        // FCM hands its token over on a first start, before there is a session to register it with
        if (HubbleApplication.AppConfig.getString("firebase_authorized_entity_token", null) != null) {
            PublicDefine.registerFCM(BaseContext.getBaseContext(), authToken);
        }
    }

    /**
     * Forgets the baby tracker data the last user left on the phone (its babies, its tracker user
     * id, the chosen baby, and its units: unit_pref and the Weight, Volume and Length that the
     * server's units are read into), at log-in and at sign-up.
     */
    static void clearTrackerData(AppCompatActivity activity) {
        // The view model is scoped to the host activity, so its other fragments see the same
        // emptied data.
        ViewModelProviders.of(activity).get(BabyProfileViewModel.class).deleteAll();
        SDKSharedPreferenceHelper.getInstance().remove("userid_tracker");
        SDKSharedPreferenceHelper.getInstance().remove("selected_profile");
        SDKSharedPreferenceHelper.getInstance().remove("unit_pref");
        SDKSharedPreferenceHelper.getInstance().remove("Weight");
        SDKSharedPreferenceHelper.getInstance().remove("Volume");
        SDKSharedPreferenceHelper.getInstance().remove("Length");
    }

    @Override
    public void onAccountExistStatus(accountMgmtEvent event, String message) {
    }

    @Override
    public void onCheckUserOfferStatus(accountMgmtEvent event, CheckOffersForUserResponse data) {
    }

    @Override
    public void onErrorResponse(accountMgmtEvent event, VolleyError error) {
        // Clears the flag as the log-in callback does, so the button works again after a network
        // error.
        isLoginInProgress = false;
        if (mContext != null) {
            ((LaunchScreenActivity) mContext).dismissDialog();
            PublicDefine.showSnackBar(mContext, true, mRootLayout, getResources().getString(R.string.failed), null, null);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mAccountManagement != null) {
            // Stops callbacks into this fragment once it leaves the screen.
            mAccountManagement.unRegisterCallback();
        }
        mContext = null;
    }
}
