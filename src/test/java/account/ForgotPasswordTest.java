/*
 * Checks the forgot-password screen reached from the launcher's log-in: a known email records a
 * reset in the cloud stub and the answer dialog leads back to log-in, while a malformed or unknown
 * email is refused without leaving the screen.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.obbefen.registration.LaunchScreenActivity;
import com.obbefen.registration.fragments.ForgetPasswordFragment;
import com.obbefen.registration.fragments.LoginFragment;
import com.obbetia.carecam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Forgot password: launcher, log in, "Forgot password?", the email, "Send". */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest extends AccountTestBase {

    /**
     * Shared path for both tests; the assertion fails early if the tap did not swap in the
     * forgot-password fragment.
     */
    private LaunchScreenActivity openForgotPassword() {
        LaunchScreenActivity activity = launch();
        click(activity, R.id.btn_login);
        click(activity, R.id.tv_forgetpassword);
        assertTrue(shownFragment(activity) instanceof ForgetPasswordFragment);
        return activity;
    }

    @Test
    public void resetLinkIsAskedForAndTheLoginScreenFollows() {
        registeredUser();
        LaunchScreenActivity activity = openForgotPassword();
        type(activity, R.id.et_loginname, EMAIL);
        click(activity, R.id.btn_send);

        // Waits separately for the stub's record, keyed by email, and for the answer dialog, since
        // both arrive off the main thread.
        waitFor("the reset request", () -> stub.table("password_resets").containsKey(EMAIL));
        waitFor("the answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The positive button closes the answer and brings back the log-in fragment.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(shownFragment(activity) instanceof LoginFragment);
    }

    @Test
    public void anUnknownOrInvalidEmailIsRefused() {
        LaunchScreenActivity activity = openForgotPassword();
        // A malformed address is caught on the device: the error text shows and the log has no
        // forgot-password POST, checked right after the click with no wait.
        type(activity, R.id.et_loginname, "not-an-email");
        click(activity, R.id.btn_send);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_email_error).getVisibility());
        assertFalse(received("POST /v1/users/forgot_password.json"));

        // A well-formed address the stub does not know reaches the server; a failure dialog
        // appears, no reset is recorded and the screen stays.
        type(activity, R.id.et_loginname, "nobody@example.com");
        click(activity, R.id.btn_send);
        waitFor("the failure", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(stub.table("password_resets").isEmpty());
        assertTrue(shownFragment(activity) instanceof ForgetPasswordFragment);
    }
}
