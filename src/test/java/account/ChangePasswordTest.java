package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.jalbebex.HubbleApplication;
import com.jalbebex.framework.service.account.AccountManagement;
import com.jalbebex.framework.service.account.AccountMgrListener;
import com.jalbebex.framework.service.account.UserPasswordInfo;
import com.jalbebex.framework.service.cloudclient.user.pojo.response.CheckOffersForUserResponse;
import com.jalbebex.sync.ClearCacheIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import stubs.cloud.AccountRoutes;

/**
 * Change password (no screen in the tree starts it): AccountManagement.resetUserPassword with the
 * session token, then ClearCacheIntentService's onChangePassword action.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest extends AccountTestBase {
    private static final String NEW_PASSWORD = "Changed456";

    private AccountMgrListener.accountMgmtEvent changePassword(String current) {
        AtomicReference<AccountMgrListener.accountMgmtEvent> result = new AtomicReference<>();
        AccountManagement accountManagement = new AccountManagement();
        accountManagement.registerCallback(new AccountMgrListener() {
            @Override
            public void onUserLoginStatus(accountMgmtEvent event, String message) {
                result.set(event);
            }

            @Override
            public void onAccountExistStatus(accountMgmtEvent event, String message) {
            }

            @Override
            public void onCheckUserOfferStatus(accountMgmtEvent event, CheckOffersForUserResponse data) {
            }

            @Override
            public void onErrorResponse(accountMgmtEvent event, VolleyError error) {
            }
        });
        UserPasswordInfo info = new UserPasswordInfo();
        info.setAccesstoken(HubbleApplication.AppConfig.getString("string_PortalToken", null));
        info.setCurrentPassword(current);
        info.setNewPassword(NEW_PASSWORD);
        info.setConfirmpassword(NEW_PASSWORD);
        accountManagement.resetUserPassword(info);
        waitFor("the answer", () -> result.get() != null);
        return result.get();
    }

    private void loggedIn() {
        registeredUser();
        logIn(PASSWORD);
        waitFor("the token", () -> HubbleApplication.AppConfig.getString("string_PortalToken", null) != null);
    }

    @Test
    public void newPasswordIsKeptAndLocalDataCleared() {
        loggedIn();
        assertEquals(AccountMgrListener.accountMgmtEvent.USER_CHANGEPASSWORD_SUCCESS, changePassword(PASSWORD));
        assertEquals(NEW_PASSWORD, AccountRoutes.findUser(stub, USER).get("password"));

        HubbleApplication.AppConfig.putString("firebase_authorized_entity_token", "fcm-entity");
        Intent intent = new Intent(ClearCacheIntentService.INTENT_CLEAR_CACHE_CHANGE_PASSWORD_ACTION);
        Robolectric.buildIntentService(ClearCacheIntentService.class, intent).create().handleIntent();
        assertNull(HubbleApplication.AppConfig.getString("firebase_authorized_entity_token", null));
        assertNotNull(HubbleApplication.AppConfig.getString("string_PortalToken", null));
    }

    @Test
    public void wrongCurrentPasswordIsRefused() {
        loggedIn();
        assertEquals(AccountMgrListener.accountMgmtEvent.USER_CHANGEPASSSWORD_FAILURE, changePassword("Wrong999"));
        assertEquals(PASSWORD, AccountRoutes.findUser(stub, USER).get("password"));
    }
}
