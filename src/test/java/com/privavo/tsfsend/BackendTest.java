package com.privavo.tsfsend;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.RequestQueue;
import com.privavo.tsfsend.common.base.App;
import com.privavo.tsfsend.common.data.mode.NetworkConstants;
import com.privavo.tsfsend.common.data.mode.userModule.UserModule;
import com.privavo.tsfsend.module.main.Finish;
import com.privavo.tsfsend.module.main.Main;
import com.privavo.tsfsend.module.main.OrderDetail;
import com.privavo.tsfsend.module.main.SelectScan;
import com.privavo.tsfsend.module.push.GetuiSdkHttpPost;
import com.privavo.tsfsend.module.splash.Welcome;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Starts the backend stand-in for each test, points the app's URLs at it (the setting), and waits
 * for the app's Volley requests, whose answers come back through the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    protected BackendServer backend;
    private final AtomicInteger pending = new AtomicInteger();

    @Before
    public void startBackend() throws Exception {
        // the screens' static handles outlive a test's activities
        Main.instance = null;
        App.demoActivity = null;
        Main.soundCount = 0;
        Finish.instance = null;
        OrderDetail.instance = null;
        SelectScan.instance = null;
        Welcome.instance = null;
        backend = BackendServer.start(0, "stubs/data/backend.json");
        String url = backend.baseUrl();
        NetworkConstants.HOUGE_URL = url;
        NetworkConstants.REFUND_URL = url;
        NetworkConstants.VERSION_URL = url;
        NetworkConstants.IMG_SERVE = url + "images/";
        GetuiSdkHttpPost.SERVICE_URL = url + "push/serviceex";
        App.getInstance().getRequestQueue().addRequestEventListener(new RequestQueue.RequestEventListener() {
            @Override
            public void onRequestEvent(com.android.volley.Request<?> request, int event) {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    pending.incrementAndGet();
                } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    pending.decrementAndGet();
                }
            }
        });
    }

    @After
    public void stopBackend() {
        App.getInstance().getRequestQueue().stop();
        backend.stop();
    }

    /** Logs in through UserModule as HouGeLogin does, and waits until the token is saved. */
    protected void login(String mobile, String password) {
        UserModule.getInstance().loginSend(new Handler(Looper.getMainLooper()), mobile, password, "");
        settle();
    }

    /** Runs the main looper until every request the app made has been answered and handled. */
    protected void settle() {
        waitFor("requests", () -> pending.get() == 0);
    }

    protected void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean() && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The row at position, once the list has been laid out. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
