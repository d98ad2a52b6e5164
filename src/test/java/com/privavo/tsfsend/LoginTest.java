/*
 * Drives the login screen against the test backend and checks how replies reach screens. A
 * successful login stores the token and user fields and opens Main, and a wrong password shows the
 * server's message. An invalid token shows the session-expired toast, and a reply without a code
 * produces no reaction at all.
 */
package com.privavo.tsfsend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.widget.EditText;

import com.privavo.tsfsend.common.base.App;
import com.privavo.tsfsend.common.base.Constants;
import com.privavo.tsfsend.common.data.mode.NetworkConstants;
import com.privavo.tsfsend.common.data.mode.UserPrivacyHougeModule;
import com.privavo.tsfsend.common.data.mode.intercepter.UserHougePrivacy;
import com.privavo.tsfsend.module.login.HouGeLogin;
import com.privavo.tsfsend.module.main.Main;
import com.privavo.tsfsend.module.main.OrderGo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Logging in, and how server replies reach a screen (error code, no code). */
public class LoginTest extends BackendTest {

    /**
     * Fills both fields, clicks login and settles, then returns the activity so the caller can
     * check what it started or showed.
     */
    private HouGeLogin logIn(String name, String password) {
        HouGeLogin login = Robolectric.buildActivity(HouGeLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(name);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        settle();
        return login;
    }

    @Test
    public void loginSavesSessionAndOpensMain() {
        // Clearing MID first means a value of "2" afterwards can only come from this login.
        Constants.MID = "";
        HouGeLogin login = logIn("13800000001", "123456");
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        // The token the backend issued for this courier must be the one App now holds.
        String token = backend.courier("13800000001").get("token").getAsString();
        assertEquals(token, App.getInstance().getToken());
        // Load reads the saved user back from the app's storage, so these checks see what was
        // persisted, not what is in memory.
        UserHougePrivacy user = new UserPrivacyHougeModule(new Handler()).Load();
        assertEquals("张明", user.getName());
        assertEquals("1", user.getId());
        assertEquals("10", user.getHouseId());
        assertEquals(token, user.getToken());
        assertEquals("2", Constants.MID);
        // the reply carries the password, which is not kept on the device
        assertFalse(App.getInstance().getSharedPreferences(App.USER_CONTEXT, 0).contains(UserPrivacyHougeModule.PASSWORD));
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        HouGeLogin login = logIn("13800000001", "000000");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        // The token stays empty, showing that nothing from the failed login was saved.
        assertEquals("", App.getInstance().getToken());
    }

    @Test
    public void invalidTokenReachesFailedHandle() {
        // With an expired token set before OrderGo starts, its first list request gets the
        // invalid-token reply, which the failure handler turns into a toast.
        App.getInstance().setToken("expired");
        Robolectric.buildActivity(OrderGo.class).setup();
        settle();
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void replyWithoutCodeReachesNoHandler() {
        // the push API answers {"result":...}, with no code
        NetworkConstants.HOUGE_URL = backend.baseUrl() + "push/";
        // Pointing HOUGE_URL at the push prefix sends the login request to the push API, whose
        // reply has no code field.
        HouGeLogin login = logIn("13800000001", "123456");
        // No toast, no next screen and no token: a reply without a code reaches neither the
        // success path nor the failure path.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertEquals("", App.getInstance().getToken());
    }
}
