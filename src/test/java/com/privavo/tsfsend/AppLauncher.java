/*
 * Manual driver that runs the app under Robolectric against a live backend and prints the visible
 * texts of each screen it reaches. run points every network base URL and the push URL at the
 * backend, then follow opens Welcome and each activity it starts in turn. If the chain stops on
 * the login screen and a login property is given, it fills in the fields, clicks login and follows
 * again. The static run(millis) keeps draining the main looper so that replies from background
 * requests get delivered.
 */
package com.privavo.tsfsend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.privavo.tsfsend.common.data.mode.NetworkConstants;
import com.privavo.tsfsend.module.push.GetuiSdkHttpPost;
import com.privavo.tsfsend.module.splash.Welcome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host (Robolectric) against a running backend and prints each screen it
 * reaches: mvn test -Dtest=AppLauncher [-Dbackend=http://127.0.0.1:8089/] [-Dlogin=mobile:password]
 * (not part of the suite; start the backend first, see README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void run() throws Exception {
        String url = System.getProperty("backend", "http://127.0.0.1:8089/");
        // Every base URL is set before any screen is built; image URLs get an images/ path under
        // the same host.
        NetworkConstants.HOUGE_URL = url;
        NetworkConstants.REFUND_URL = url;
        NetworkConstants.VERSION_URL = url;
        NetworkConstants.IMG_SERVE = url + "images/";
        GetuiSdkHttpPost.SERVICE_URL = url + "push/serviceex";

        Activity screen = follow(Robolectric.buildActivity(Welcome.class).setup().get());
        String login = System.getProperty("login");
        // Logs in only when a login value is given and the chain stopped on a screen with
        // btn_login. The value is split at ':', so "138:pw" gives user 138 and password pw; a
        // password containing ':' is cut there, and a value without ':' throws.
        if (login != null && screen.findViewById(R.id.btn_login) != null) {
            ((EditText) screen.findViewById(R.id.et_username)).setText(login.split(":")[0]);
            ((EditText) screen.findViewById(R.id.et_password)).setText(login.split(":")[1]);
            screen.findViewById(R.id.btn_login).performClick();
            run(3000);
            // Follows again from the login screen, whose queue of started activities now holds
            // whatever the login reply opened.
            follow(screen);
        }
    }

    /** Opens the screens the given one starts, printing each, and returns the last. */
    private Activity follow(Activity screen) {
        run(3000);
        print(screen);
        Intent next;
        // Only the newest screen's starts are followed; anything an earlier screen starts
        // afterwards is not visited.
        while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
            try {
                screen = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
            } catch (ClassNotFoundException e) {
                // A component name that is not on the classpath stops the run.
                throw new IllegalStateException(e);
            }
            run(3000);
            print(screen);
        }
        return screen;
    }

    /** Lets the app's requests come back for a while. */
    private static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Runs every task posted to the main looper so far, such as callbacks of finished
            // requests; the 20 ms sleep between passes allows at most about 150 passes in 3000 ms.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early.
                return;
            }
        }
    }

    private static void print(Activity screen) {
        View root = screen.getWindow().getDecorView();
        // A fixed 720x2560 measure and layout pass runs before the texts are collected.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 2560);
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + screen.getClass().getSimpleName()
                + (screen.isFinishing() ? " (finished)" : "") + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // An invisible view hides its whole subtree, so nothing beneath it is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint, so unfilled inputs such as the login fields still
            // show their prompt.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                texts.append("\n  ").append(shown);
            }
        } else if (view instanceof ViewGroup) {
            // Only ViewGroups are recursed into; a TextView ends the walk at itself.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
