/*
 * Lets a user request a password-reset email for an address typed into one field. A tap on the
 * send button hides the keyboard, checks connectivity and validates the address, then passes it to
 * AccountManagement and shows a blocking progress dialog. The result comes back through the
 * AccountMgrListener callbacks registered in onAttach: each of them closes the progress dialog,
 * and a success or failure event opens an alert whose OK button returns to the login screen after
 * success. The error label under the field is shown by validation and hidden again as the user
 * focuses or edits the field.
 */
package com.obbefen.registration.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.obbetia.carecam.R;
import com.jalbebex.HubbleApplication;
import com.jalbebex.SecureConfig;
import com.jalbebex.framework.service.account.AccountManagement;
import com.jalbebex.framework.service.account.AccountMgrListener;
import com.jalbebex.framework.service.account.UserPasswordInfo;
import com.jalbebex.framework.service.cloudclient.user.pojo.response.CheckOffersForUserResponse;
import com.jalbebex.registration.PublicDefine;
import com.obbefen.registration.LaunchScreenActivity;
import com.util.NetworkDetector;

import java.util.Arrays;

/**
 * Acts both as the send button's click listener and as the listener for account results, so one
 * instance drives the whole request cycle.
 */
public class ForgetPasswordFragment extends Fragment implements View.OnClickListener, AccountMgrListener {
    private static final String TAG = ForgetPasswordFragment.class.getSimpleName();
    /**
     * Shared application settings, used here only to clear the remember_pass flag after a
     * successful request.
     */
    private SecureConfig mSettings = HubbleApplication.AppConfig;
    private ConstraintLayout mRootLayout;
    private TextView mUserNameErrTv;
    private EditText mLoginNameET;
    private Context mContext;
    public NetworkDetector networkDetector;
    /**
     * Holds the dialog shown while a request is pending; it is replaced on each send and closed by
     * the result callbacks.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Created and registered on first attach, and it delivers results to this fragment until
     * onDetach unregisters it.
     */
    private AccountManagement mAccountManagement;

    /**
     * These static accessors let the anonymous listeners below reach private state of the
     * enclosing fragment.
     */
    public static TextView getUserNameErrTv(ForgetPasswordFragment fragment) {
        return fragment.mUserNameErrTv;
    }

    public static Context getAttachedContext(ForgetPasswordFragment fragment) {
        return fragment.mContext;
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * Does nothing when no dialog exists or it is already hidden, so every callback can call it
     * unconditionally.
     */
    private void dismissDialog() {

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

    }


    private void displayProgressDialog() {

        // A dialog still on screen is closed first, because the field is about to be overwritten
        // and the old dialog could not be dismissed afterwards.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        mProgressDialog = new ProgressDialog(mContext, R.style.CustomAlertDialogTheme);
        mProgressDialog.setMessage(getResources().getString(R.string.processing));
        // Not cancelable, so the user waits until a result callback dismisses it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Both overloads can run during one attach, so the null check creates and registers only
        // one AccountManagement.
        if (mAccountManagement == null) {
            mAccountManagement = new AccountManagement();
            mAccountManagement.registerCallback(this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        if (mAccountManagement == null) {
            mAccountManagement = new AccountManagement();
            mAccountManagement.registerCallback(this);
        }

    }



    private void initialize(View w) {
        // The root layout belongs to the host activity and is used only as the anchor for
        // snackbars.
        if (getActivity() != null) {
            mRootLayout = getActivity().findViewById(R.id.root_view);
        }
        mUserNameErrTv = w.findViewById(R.id.tv_email_error);

        mLoginNameET = w.findViewById(R.id.et_loginname);
        mLoginNameET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focus collapses the error label with GONE, while typing below only makes it
                    // INVISIBLE and keeps its space.
                    getUserNameErrTv(ForgetPasswordFragment.this).setVisibility(View.GONE);
                }
            }
        });
        mLoginNameET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (getUserNameErrTv(ForgetPasswordFragment.this).getVisibility() == View.VISIBLE) {
                    getUserNameErrTv(ForgetPasswordFragment.this).setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        w.findViewById(R.id.btn_send).setOnClickListener(this);
        // Created here, so it exists only once the view has been built; onClick relies on it.
        networkDetector = new NetworkDetector(mContext);

    }

    public static Fragment newInstance() {
        ForgetPasswordFragment fragment = new ForgetPasswordFragment();
        Bundle b = new Bundle();
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Serves both outcomes: with isSucess true the OK button navigates to the login screen, and
     * with false it only closes the alert so the user can retry.
     */
    private void showErrorDialog(String msg, final boolean isSucess) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(msg);
        builder.setTitle(getResources().getString(R.string.resetting_password));
        builder.setCancelable(false).setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(isSucess) {
                    // The cast assumes the host is LaunchScreenActivity; any exception from the
                    // cast or the switch is swallowed and the alert simply closes.
                    try {
                        ((LaunchScreenActivity) getAttachedContext(ForgetPasswordFragment.this)).switchFragment(LoginFragment.newInstance(256), false);
                    } catch (Exception er) {
                    }
                }
            }
        });

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    /**
     * Returns false for a blank field and shows the error label; otherwise the email check decides
     * and sets the label itself.
     */
    private boolean validate() {
        boolean isValid = true;

        // Trimming means input of only spaces counts as empty, e.g. "   " gives length 0.
        String email = mLoginNameET.getText().toString().trim();
        if (email.length() == 0) {
            isValid = false;
            mUserNameErrTv.setVisibility(View.VISIBLE);
        } else {
            isValid = validateEmail();
        }


        return isValid;
    }

    private boolean validateEmail() {
        if (!android.util.Patterns.EMAIL_ADDRESS.matcher(mLoginNameET.getText().toString()).matches()) {
            mUserNameErrTv.setVisibility(View.VISIBLE);
        } else {
            mUserNameErrTv.setVisibility(View.INVISIBLE);
        }
        return android.util.Patterns.EMAIL_ADDRESS.matcher(mLoginNameET.getText().toString()).matches();
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send) {

            // The keyboard is hidden before any outcome so it does not cover the snackbar or
            // dialog that follows.
            if (getActivity() != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(mLoginNameET.getWindowToken(), 0);
                }
            }


            Boolean internet = networkDetector.isConnectingToInternet();
            // An offline tap shows a snackbar and sends nothing; validation runs only when
            // connected.
            if (internet) {
                if (validate()) {
                    UserPasswordInfo userPasswordInfo  = new UserPasswordInfo();
                    // The untrimmed field text becomes the user name sent with the reset request.
                    userPasswordInfo.setUserName(mLoginNameET.getText().toString());
                    mAccountManagement.updateUserPassword(userPasswordInfo);
                    // The dialog stays up until onErrorResponse or onUserLoginStatus closes it.
                    displayProgressDialog();
                }
            } else {
                PublicDefine.showSnackBar(mContext, true, mRootLayout, getResources().getString(R.string.enable_internet_connection), null, null);

            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_forgetpassword, container, false);
        initialize(view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregisters the callback so results arriving after detach do not reach this fragment;
        // mContext is cleared as well.
        mAccountManagement.unRegisterCallback();
        mContext = null;
    }

    @Override
    public void onErrorResponse(AccountMgrListener.accountMgmtEvent accountMgmtEvent, VolleyError error) {

        // Transport errors close the progress dialog and show a generic failure snackbar; no alert
        // is opened.
        dismissDialog();
        PublicDefine.showSnackBar(mContext, true, mRootLayout, getResources().getString(R.string.failed), null, null);
        NetworkResponse response = null;
        if (error != null) {
            response = error.networkResponse;
            if (response != null) {
                response.toString();
                Arrays.toString(error.networkResponse.data);
            }
        }
    }


    @Override
    public void onUserLoginStatus(AccountMgrListener.accountMgmtEvent accountMgmtEvent, String response) {
        // Every status closes the progress dialog, and events other than the two forget-password
        // results leave the screen as it is.
        dismissDialog();
        if(accountMgmtEvent == AccountMgrListener.accountMgmtEvent.USER_FORGETPASSWORD_SUCCESS) {

            try {
                // After a reset request succeeds, the stored remember_pass flag is turned off; an
                // exception here or while building the alert is swallowed.
                mSettings.putBoolean("remember_pass", false);
                showErrorDialog(getResources().getString(R.string.we_just_emailed_you_the_link_to_reset_your_password), true);

            } catch (Exception er) {
            }
        }
        else if(accountMgmtEvent == AccountMgrListener.accountMgmtEvent.USER_FORGETPASSWORD_FAILURE) {

            // On failure the user stays on this screen and can correct the address.
            showErrorDialog(getResources().getString(R.string.please_enter_emailid_and_try_again), false);
        }
    }

    @Override
    public void onCheckUserOfferStatus(AccountMgrListener.accountMgmtEvent accountMgmtEvent, CheckOffersForUserResponse response) {

    }

    @Override
    public void onAccountExistStatus(AccountMgrListener.accountMgmtEvent accountMgmtEvent, String response) {

    }
}
