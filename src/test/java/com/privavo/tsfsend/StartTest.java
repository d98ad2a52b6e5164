/*
 * Checks where the Welcome launcher goes: to HouGeLogin when no user is logged in, and to Main
 * once a login is saved and the app state is rebuilt. The second test also builds Main from
 * Welcome's intent, because Welcome is only expected to finish once Main starts.
 */
package com.privavo.tsfsend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.privavo.tsfsend.common.base.App;
import com.privavo.tsfsend.module.login.HouGeLogin;
import com.privavo.tsfsend.module.main.Main;
import com.privavo.tsfsend.module.splash.Welcome;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The launcher leads to the login screen, or with a saved token to Main. */
public class StartTest extends BackendTest {

    @Test
    public void withoutTokenWelcomeOpensLogin() {
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(HouGeLogin.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void savedTokenOpensMainWhichClosesWelcome() {
        login("13800000001", "123456");
        // Clearing the in-memory token and running App.onCreate again shows Main is reached from
        // the stored user, not from the token login left in memory.
        App.getInstance().setToken("");
        // the saved user is read again as at a new start
        App.getInstance().onCreate();
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(Main.class, next).setup();
        assertTrue(welcome.isFinishing());
    }
}
