package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.jalbebex.HubbleApplication;
import com.obbefen.registration.LaunchScreenActivity;
import com.obbefen.registration.fragments.RegisterFragment;
import com.obbetia.carecam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubs.cloud.AccountRoutes;

/** Sign up from the launcher: the new user is kept by the cloud and the app holds its token. */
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
    public void signUpKeepsTheUserAndOpensTheHomeScreenWithItsToken() {
        LaunchScreenActivity activity = openSignUp();
        fillIn(activity, USER, EMAIL, PASSWORD, PASSWORD);
        click(activity, R.id.termscheckbox);
        click(activity, R.id.btn_createaccount);

        waitFor("the token", () -> HubbleApplication.AppConfig.getString("string_PortalToken", null) != null);
        Map<String, Object> user = AccountRoutes.findUser(stub, USER);
        assertNotNull(user);
        assertEquals(EMAIL, user.get("email"));
        assertEquals(PASSWORD, user.get("password"));
        String token = HubbleApplication.AppConfig.getString("string_PortalToken", null);
        assertEquals(user, AccountRoutes.userOfToken(stub, token));
        openStartedMainActivity(activity);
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

        assertFalse(received("POST /v1/users/register.json"));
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
}
