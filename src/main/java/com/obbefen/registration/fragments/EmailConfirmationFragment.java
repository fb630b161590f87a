/*
 * Continues a sign-up whose email is not yet confirmed. Continue shows the host's progress dialog
 * and checks the stored registration id. An active account triggers a log-in through
 * AccountManagement, whose result comes back asynchronously in onUserLoginStatus because this
 * fragment registers itself as the listener on attach. All state is shared with the sign-up and
 * log-in screens through AppConfig keys: the email, the registration id, and the temporary user
 * name and password. Every outcome other than a successful log-in ends in showStatus, which hides
 * the dialog and shows a message. mContext is cleared on detach so late network answers are
 * ignored.
 */
package com.obbefen.registration.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obbetia.carecam.R;
import com.jalbebex.HubbleApplication;
import com.jalbebex.SecureConfig;
import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.framework.networkinterface.user.AccountManager;
import com.jalbebex.framework.service.account.AccountManagement;
import com.jalbebex.framework.service.account.AccountMgrListener;
import com.jalbebex.framework.service.account.UserLoginInfo;
import com.jalbebex.framework.service.cloudclient.user.pojo.request.ResendVerificationEmail;
import com.jalbebex.framework.service.cloudclient.user.pojo.response.CheckOffersForUserResponse;
import com.jalbebex.framework.service.cloudclient.user.pojo.response.ResendEmailDetails;
import com.obbefen.registration.LaunchScreenActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shown after a sign-up that needs the email confirmed (the v4 registration answers with a
 * unique_registration_id instead of a token). Continue asks the server whether the account is
 * active yet; once it is, the new user is logged in with the details kept at sign-up and
 * VerifiedEmailFragment follows, carrying the consent flags.
 */
public class EmailConfirmationFragment extends Fragment implements View.OnClickListener, AccountMgrListener {
    private static final String TAG = EmailConfirmationFragment.class.getSimpleName();
    private static final String IS_OFFER_CHECKED = "is_offer_checked";
    /**
     * Read fresh on each use, so values written by sign-up, log-in or a resend are always current.
     */
    private SecureConfig mSettings = HubbleApplication.AppConfig;
    /**
     * Set on attach and nulled on detach; null marks a detached fragment for the callbacks.
     */
    private Context mContext;
    private TextView mStatusTv;
    private boolean isOfferChecked;
    /**
     * The null checks in both onAttach overloads matter because the Context overload's super call
     * reaches the Activity overload in one attach. They keep a single instance and a single
     * listener registration.
     */
    private AccountManagement mAccountManagement;

    /**
     * @param isOfferChecked whether the user opted in to marketing email at sign-up
     */
    public static Fragment newInstance(boolean isOfferChecked) {
        EmailConfirmationFragment fragment = new EmailConfirmationFragment();
        Bundle args = new Bundle();
        args.putBoolean(IS_OFFER_CHECKED, isOfferChecked);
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
        if (mAccountManagement == null) {
            mAccountManagement = new AccountManagement();
            mAccountManagement.registerCallback(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.email_confirmation, container, false);
        // Read from the arguments each time the view is built, so the flag survives recreation.
        if (getArguments() != null) {
            isOfferChecked = getArguments().getBoolean(IS_OFFER_CHECKED);
        }
        ((TextView) view.findViewById(R.id.tv_verify_email_message)).setText(
                getString(R.string.verify_email_message, mSettings.getString("string_PortalUsr", "")));
        mStatusTv = view.findViewById(R.id.tv_verify_email_status);
        view.findViewById(R.id.btn_verify_email_continue).setOnClickListener(this);
        view.findViewById(R.id.tv_resend_email).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_verify_email_continue:
                checkAccountActivated();
                break;
            case R.id.tv_resend_email:
                resendVerificationEmail();
                break;
        }
    }

    private void checkAccountActivated() {
        ((LaunchScreenActivity) mContext).displayProgressDialog();
        AccountManager.getInstance(BaseContext.getBaseContext()).isAccountActive(
                mSettings.getString("unique_registration_id", null),
                new Response.Listener<Integer>() {
                    @Override
                    public void onResponse(Integer status) {
                        // Only 200 counts as confirmed; any other status, or a null one, shows the
                        // not-verified message.
                        if (status != null && status == 200) {
                            // Confirmed: log in with what the user typed at sign-up.
                            UserLoginInfo loginInfo = new UserLoginInfo();
                            loginInfo.setUserName(mSettings.getString("string_TempUsr", null));
                            loginInfo.setPassword(mSettings.getString("string_TempPass", null));
                            // The result does not come back here; it arrives in onUserLoginStatus,
                            // with the dialog still showing.
                            mAccountManagement.userlogin(BaseContext.getBaseContext(), loginInfo);
                        } else {
                            showStatus(R.string.email_not_verified_yet);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showStatus(R.string.email_not_verified_yet);
                    }
                });
    }

    private void resendVerificationEmail() {
        // Uses the same AppConfig email, registration id and password that sign-up or log-in
        // stored.
        ResendVerificationEmail request = new ResendVerificationEmail(mSettings.getString("string_PortalUsr", null),
                mSettings.getString("unique_registration_id", null), mSettings.getString("string_TempPass", null));
        AccountManager.getInstance(BaseContext.getBaseContext()).resendVerificationEmail(request,
                new Response.Listener<ResendEmailDetails>() {
                    @Override
                    public void onResponse(ResendEmailDetails response) {
                        // A new id from the server replaces the stored one so the next Continue
                        // checks it; otherwise the old id is kept.
                        if (response != null && response.getUniqueRegistrationNumber() != null) {
                            mSettings.putString("unique_registration_id", response.getUniqueRegistrationNumber());
                        }
                        // Shown even when no new id came back. No progress dialog is shown for a
                        // resend, so the dismiss inside showStatus does nothing then.
                        showStatus(R.string.verification_email_sent);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showStatus(R.string.failed);
                    }
                });
    }

    private void showStatus(int messageId) {
        // Volley answers can arrive after onDetach. Without this check, the cast-and-dismiss on a
        // null context would throw.
        if (mContext == null) {
            return;
        }
        ((LaunchScreenActivity) mContext).dismissDialog();
        mStatusTv.setText(messageId);
        mStatusTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUserLoginStatus(accountMgmtEvent event, String response) {
        if (mContext == null) {
            return;
        }
        ((LaunchScreenActivity) mContext).dismissDialog();
        if (event == accountMgmtEvent.USER_LOGIN_SUCESS) {
            try {
                JSONObject data = new JSONObject(response);
                // Once stored, LaunchScreenActivity treats the user as logged in on its next
                // start.
                mSettings.putString("string_PortalToken", data.getString("authentication_token"));
                // getString throws if authentication_token is missing, which happens before the
                // put, so nothing is stored and the failure message shows.
                LoginFragment.startAwsIdentity(data.getString("authentication_token"), data.optString("email", null));
            } catch (JSONException e) {
                showStatus(R.string.failed);
                return;
            }
            // The terms were accepted at sign-up; the offer box gives the opt-in.
            ((LaunchScreenActivity) mContext).switchFragment(VerifiedEmailFragment.newInstance(true, isOfferChecked), false);
        } else if (event == accountMgmtEvent.LOGIN_EMAIL_VERIFICATION_NOT_DONE) {
            showStatus(R.string.email_not_verified_yet);
        } else {
            showStatus(R.string.failed);
        }
    }

    @Override
    public void onAccountExistStatus(accountMgmtEvent event, String message) {
    }

    @Override
    public void onCheckUserOfferStatus(accountMgmtEvent event, CheckOffersForUserResponse data) {
    }

    @Override
    public void onErrorResponse(accountMgmtEvent event, VolleyError error) {
        // Any error reported by AccountManagement ends as the generic failure message, which also
        // hides the dialog.
        showStatus(R.string.failed);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mAccountManagement != null) {
            // After detach, log-in results no longer reach this fragment.
            mAccountManagement.unRegisterCallback();
        }
        mContext = null;
    }
}
