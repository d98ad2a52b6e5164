/*
 * Checks two app-wide behaviours against the test backend. First, a back key on the main screen
 * finishes every open screen, including one it did not start. Second, the crash handler writes an
 * uncaught exception's trace to a file in the app's crash directory, then passes the exception on
 * to the handler that was installed before it.
 */
package com.privavo.tsfsend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.privavo.tsfsend.common.base.App;
import com.privavo.tsfsend.module.main.Main;
import com.privavo.tsfsend.module.main.Manage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Back key on Main, crash log. */
public class AppTest extends BackendTest {

    @Test
    public void backOnMainClosesEveryScreen() {
        // Main is opened while logged in, so its first requests carry a token, and settle waits
        // for their answers before the second screen is built.
        login("13800000001", "123456");
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        settle();
        // Manage is built after Main and never receives the key, so its finishing shows that the
        // back key on Main reaches screens other than the one that handled it.
        Manage manage = Robolectric.buildActivity(Manage.class, new Intent().putExtra("type", "0")).setup().get();
        // True means Main consumed the key rather than passing it on.
        assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(main.isFinishing());
        assertTrue(manage.isFinishing());
    }

    @Test
    public void uncaughtExceptionIsLoggedThenHandedOn() throws Exception {
        List<Throwable> handedOn = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The recording handler must be in place before App.onCreate runs, so the crash handler
        // finds it as the existing default and hands exceptions on to it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        try {
            // App installs the crash handler over the one in place
            App.getInstance().onCreate();
            Thread thread = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            thread.start();
            // The join means the exception has passed through both handlers before any file or
            // list is checked.
            thread.join();
        } finally {
            // Restoring in finally keeps the recording handler out of later tests even when
            // onCreate or the thread fails.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        File[] logs = new File(App.getInstance().getFilesDir(), "crash").listFiles();
        // One crash must give exactly one log file.
        assertEquals(1, logs.length);
        String trace = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(trace, trace.contains("IllegalStateException: boom"));
        // The crash handler passes the exception on exactly once, and it is the same one that was
        // thrown.
        assertEquals(1, handedOn.size());
        assertEquals("boom", handedOn.get(0).getMessage());
    }
}
