package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.calrizo.blinkhd.ui.MainActivity;
import com.jalbebex.HubbleApplication;
import com.jalbebex.framework.gdpr.view.GDPRDialogFragment;
import com.obbetia.carecam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** GDPR consent: a user without accepted terms is asked on the home screen after log-in. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest extends AccountTestBase {

    private MainActivity logInToHome() {
        registeredUser();
        android.app.Activity launcher = logIn(PASSWORD);
        waitFor("the token", () -> HubbleApplication.AppConfig.getString("string_PortalToken", null) != null);
        return openStartedMainActivity((com.obbefen.registration.LaunchScreenActivity) launcher);
    }

    private DialogFragment consentDialog(MainActivity main) {
        return (DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag(GDPRDialogFragment.class.getSimpleName());
    }

    @Test
    public void acceptedTermsAndOptInAreSentToTheCloud() {
        MainActivity main = logInToHome();
        waitFor("the consent dialog", () -> consentDialog(main) != null);
        View dialog = consentDialog(main).getView();
        dialog.findViewById(R.id.terms_agree).performClick();
        dialog.findViewById(R.id.agree_email).performClick();
        dialog.findViewById(R.id.continue_button).performClick();

        waitFor("the consents", () -> stub.table("consents").containsKey(USER));
        @SuppressWarnings("unchecked")
        Map<String, Object> consents = (Map<String, Object>) stub.table("consents").get(USER);
        assertEquals(Boolean.TRUE, consents.get("UNO_TermsOfService"));
        // no country is known for the phone, so the EU opt-in wording applies
        assertEquals(Boolean.TRUE, consents.get("UNO_Marketing"));
        waitFor("the dialog to close", () -> consentDialog(main) == null);
    }

    @Test
    public void nothingIsSentUntilTheTermsAreAccepted() {
        MainActivity main = logInToHome();
        waitFor("the consent dialog", () -> consentDialog(main) != null);
        View dialog = consentDialog(main).getView();
        dialog.findViewById(R.id.continue_button).performClick();
        idle();

        assertFalse(received("POST /v6/user_consents"));
        assertNull(stub.table("consents").get(USER));
        assertNotNull(consentDialog(main));
    }
}
