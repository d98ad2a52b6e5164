/*
 * Catches crashes that no other code handles. The stack trace is saved to a file in the app's
 * private files directory, and the crash then goes on to the handler that was installed before.
 * init must run once, early, before any crash arrives, because saveCrashLog needs the stored
 * context. A second init call does nothing to the chain.
 */
package com.privavo.tsfsend.common.base;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * 未捕获异常：把堆栈写到 files/crash/crash-<时间>.log，再交给原来的默认处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static CrashHandler instance;

    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Synchronized lazy creation, so threads racing here get the same instance.
     */
    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        // The application context is kept, so no activity stays referenced for the life of the
        // process.
        this.context = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Installing twice must not make this handler its own successor.
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrashLog(ex);
        // Null when no default handler existed before init; then only the log file is written.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashLog(Throwable ex) {
        File dir = new File(context.getFilesDir(), "crash");
        // The mkdirs result is ignored. If the folder cannot be made, FileWriter fails and the
        // IOException below is logged.
        dir.mkdirs();
        // Named by the current millisecond, so each crash gets its own file unless two happen in
        // the same millisecond.
        File file = new File(dir, "crash-" + System.currentTimeMillis() + ".log");
        try (PrintWriter writer = new PrintWriter(new FileWriter(file))) {
            ex.printStackTrace(writer);
        } catch (IOException e) {
            Log.e(TAG, "write crash log", e);
        }
    }
}
