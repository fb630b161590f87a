package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.calrizo.blinkhd.ui.MainActivity;
import com.google.android.gms.common.ConnectionResult;
import com.jalbebex.HubbleApplication;
import com.jalbebex.framework.awsauthentication.CognitoConstant;
import com.jalbebex.framework.common.util.SDKSharedPreferenceHelper;
import com.jalbebex.framework.gdpr.view.GDPRDialogFragment;
import com.obbefen.registration.LaunchScreenActivity;
import com.obbefen.registration.fragments.EmailConfirmationFragment;
import com.obbefen.registration.fragments.RegisterFragment;
import com.obbefen.registration.fragments.VerifiedEmailFragment;
import com.obbetia.carecam.HomeScreen;
import com.obbetia.carecam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import media.ShadowGoogleApiAvailability;
import stubs.cloud.AccountRoutes;

/**
 * Sign up from the launcher: the cloud keeps the new user, who confirms the email through the
 * link before the app logs in and opens the home screen with the sign-up's consent choices.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest extends AccountTestBase {

    private LaunchScreenActivity openSignUp() {
        LaunchScreenActivity activity = launch();
        click(activity, R.id.btn_signup);
        assertTrue(shownFragment(activity) instanceof RegisterFragment);
        return activity;
    }

    private void fillIn(LaunchScreenActivity activity, String name, String email, String password, String confirm) {
        type(activity, R.id.et_signup_name, name);
        type(activity, R.id.et_singup_email, email);
        type(activity, R.id.et_signup_password, password);
        type(activity, R.id.et_signup_confirmpassword, confirm);
    }

    @Test
    public void signUpConfirmsTheEmailAndTheHomeScreenSendsTheConsentChoices() throws Exception {
        ShadowGoogleApiAvailability.answer = ConnectionResult.SUCCESS;
        LaunchScreenActivity activity = openSignUp();
        fillIn(activity, USER, EMAIL, PASSWORD, PASSWORD);
        click(activity, R.id.termscheckbox);
        click(activity, R.id.offercheckbox);
        click(activity, R.id.btn_createaccount);

        waitFor("the email confirmation screen", () -> shownFragment(activity) instanceof EmailConfirmationFragment);
        // Selrotia, started for the new user, sends the sign-up to the server setting
        waitFor("the sign-up event", () -> String.valueOf(stub.table("selrotia_events").get("all")).contains("signup_success"));
        Map<String, Object> user = AccountRoutes.findUser(stub, USER);
        assertEquals(EMAIL, user.get("email"));
        assertEquals(PASSWORD, user.get("password"));
        // not confirmed yet: the account stays inactive and log-in is refused
        TextView status = activity.findViewById(R.id.tv_verify_email_status);
        click(activity, R.id.btn_verify_email_continue);
        waitFor("not confirmed yet", () -> activity.getString(R.string.email_not_verified_yet).contentEquals(status.getText()));
        assertFalse(received("POST /v4/users/authentication_token"));
        click(activity, R.id.tv_resend_email);
        waitFor("the email sent again", () -> activity.getString(R.string.verification_email_sent).contentEquals(status.getText()));

        // the user opens the link in the email
        HttpURLConnection link = (HttpURLConnection) new URL(AccountRoutes.verificationLink(stub, EMAIL)).openConnection();
        assertEquals(200, link.getResponseCode());
        click(activity, R.id.btn_verify_email_continue);
        waitFor("the confirmed screen", () -> shownFragment(activity) instanceof VerifiedEmailFragment);
        String token = HubbleApplication.AppConfig.getString("string_PortalToken", null);
        assertEquals(user, AccountRoutes.userOfToken(stub, token));
        // logged in, the new user gets its own AWS identity for the trackers, as at log-in
        waitFor("the new user's AWS identity", () -> ("us-east-1:" + user.get("uuid")).equals(
                SDKSharedPreferenceHelper.getInstance().getString(CognitoConstant.APPSYNC_COGNITO_IDENTITY_ID, null)));

        click(activity, R.id.take_in_button);
        MainActivity main = openStartedMainActivity(activity);
        // the terms and offer choices reach the cloud without the consent dialog
        waitFor("the consents", () -> stub.table("consents").containsKey(USER));
        assertEquals(Map.of("UNO_TermsOfService", true, "UNO_Marketing", true), stub.table("consents").get(USER));
        assertNull(main.getSupportFragmentManager().findFragmentByTag(GDPRDialogFragment.class.getSimpleName()));
    }

    @Test
    public void logInBeforeTheEmailIsConfirmedTakesTheOfferChoiceAndTheUserOfThisAccountOnly() throws Exception {
        ShadowGoogleApiAvailability.answer = ConnectionResult.SUCCESS;
        // milo signs up without the offer, then lena signs up with it on the same phone
        LaunchScreenActivity first = openSignUp();
        fillIn(first, "milo", "milo@example.org", PASSWORD, PASSWORD);
        click(first, R.id.termscheckbox);
        click(first, R.id.btn_createaccount);
        waitFor("milo's email confirmation screen", () -> shownFragment(first) instanceof EmailConfirmationFragment);
        LaunchScreenActivity second = openSignUp();
        fillIn(second, "lena", "lena@example.org", "Secret456", "Secret456");
        click(second, R.id.termscheckbox);
        click(second, R.id.offercheckbox);
        click(second, R.id.btn_createaccount);
        waitFor("lena's email confirmation screen", () -> shownFragment(second) instanceof EmailConfirmationFragment);

        // milo logs in from the launcher before opening his link: his own address is asked for
        LaunchScreenActivity again = logIn("milo", PASSWORD);
        waitFor("the email confirmation screen again", () -> shownFragment(again) instanceof EmailConfirmationFragment);
        assertNull(HubbleApplication.AppConfig.getString("string_PortalToken", null));
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals(again.getString(R.string.verify_email_message, "milo@example.org"),
                ((TextView) again.findViewById(R.id.tv_verify_email_message)).getText().toString());

        // he opens the app again and logs in with the form as the app fills it (his email)
        LaunchScreenActivity his = launch();
        click(his, R.id.btn_login);
        assertEquals("milo@example.org", ((TextView) his.findViewById(R.id.et_login_username)).getText().toString());
        type(his, R.id.et_login_password, PASSWORD);
        click(his, R.id.btn_login_submit);
        waitFor("milo's email confirmation screen once more", () -> shownFragment(his) instanceof EmailConfirmationFragment);
        // then opens the link: the home screen sends his own offer choice
        confirm(his, "milo@example.org");
        MainActivity milosHome = openStartedMainActivity(his);
        waitFor("the consents", () -> stub.table("consents").containsKey("milo"));
        assertEquals(Map.of("UNO_TermsOfService", true, "UNO_Marketing", false), stub.table("consents").get("milo"));
        // and his log-out event, sent by the Selrotia the home screen started, names him
        HomeScreen.logOut(milosHome);
        waitFor("milo's log-out event", () -> String.valueOf(stub.table("selrotia_events").get("all")).contains("logout_success"));
        String events = String.valueOf(stub.table("selrotia_events").get("all"));
        String milosLogOut = events.substring(events.lastIndexOf("logout_success"));
        assertTrue(events, milosLogOut.contains("\"customer_id\":\"milo\""));

        // lena, who signed up last, logs in with her email and opens her link: her offer choice is sent
        LaunchScreenActivity hers = logIn("lena@example.org", "Secret456");
        waitFor("lena's email confirmation screen again", () -> shownFragment(hers) instanceof EmailConfirmationFragment);
        confirm(hers, "lena@example.org");
        openStartedMainActivity(hers);
        waitFor("lena's consents", () -> stub.table("consents").containsKey("lena"));
        assertEquals(Map.of("UNO_TermsOfService", true, "UNO_Marketing", true), stub.table("consents").get("lena"));
    }

    /** The user opens the link in the email, then Continue, and the confirmed screen's button. */
    private void confirm(LaunchScreenActivity activity, String email) throws Exception {
        HttpURLConnection link = (HttpURLConnection) new URL(AccountRoutes.verificationLink(stub, email)).openConnection();
        assertEquals(200, link.getResponseCode());
        click(activity, R.id.btn_verify_email_continue);
        waitFor("the confirmed screen", () -> shownFragment(activity) instanceof VerifiedEmailFragment);
        click(activity, R.id.take_in_button);
    }

    @Test
    public void formMistakesAreRefusedBeforeAnythingIsSent() {
        LaunchScreenActivity activity = openSignUp();
        // nothing filled in
        click(activity, R.id.termscheckbox);
        click(activity, R.id.btn_createaccount);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_signup_name_error).getVisibility());

        // an address that is no email
        fillIn(activity, USER, "jane.example.com", PASSWORD, PASSWORD);
        click(activity, R.id.btn_createaccount);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_signup_email_error).getVisibility());

        // the confirmation differs
        fillIn(activity, USER, EMAIL, PASSWORD, PASSWORD + "x");
        click(activity, R.id.btn_createaccount);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_signup_confirm_passworderror).getVisibility());

        // a weak password
        fillIn(activity, USER, EMAIL, "password", "password");
        click(activity, R.id.btn_createaccount);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_signup_password_error).getVisibility());

        assertFalse(received("POST /v4/users/register"));
        assertNull(HubbleApplication.AppConfig.getString("string_PortalToken", null));
    }

    @Test
    public void aTakenUserNameIsRefusedByTheCloud() {
        registeredUser();
        LaunchScreenActivity activity = openSignUp();
        fillIn(activity, USER, "other@example.com", PASSWORD, PASSWORD);
        click(activity, R.id.termscheckbox);
        click(activity, R.id.btn_createaccount);

        TextView nameError = activity.findViewById(R.id.tv_signup_name_error);
        waitFor("the name error", () -> nameError.getVisibility() == View.VISIBLE
                && nameError.getText().toString().equals(activity.getString(R.string.user_name_already_exist)));
        assertNull(HubbleApplication.AppConfig.getString("string_PortalToken", null));
        assertNull(AccountRoutes.findUser(stub, "other@example.com"));
    }

    @Test
    public void aCountryAnswerThatComesAfterThePhoneIsTurnedLeavesTheSignUpScreenOpen() throws Exception {
        // the cloud answers the country lookup only once the phone has been turned
        CountDownLatch turned = new CountDownLatch(1);
        stub.tables.put("countries", new ConcurrentHashMap<String, Object>() {
            @Override
            public Object get(Object ip) {
                try {
                    turned.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return super.get(ip);
            }
        });
        ActivityController<LaunchScreenActivity> launcher = HomeScreen.build(LaunchScreenActivity.class, null);
        idle();
        click(launcher.get(), R.id.btn_signup);
        waitFor("the country lookup", () -> received("GET /currency/me"));
        LaunchScreenActivity activity = launcher.recreate().get();
        turned.countDown();

        // the answer reaches the sign-up screen the phone left behind, and the new one
        stub.settle();
        assertTrue(shownFragment(activity) instanceof RegisterFragment);
    }
}
