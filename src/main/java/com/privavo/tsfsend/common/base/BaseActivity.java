/*
 * Base class for screens. It puts each screen on App's activity stack when the screen is created,
 * and takes it off only when the screen is finishing. NetRequest results come in as Messages to a
 * ResultHandler on the main looper. The handler passes what 1 to successHandle and what 2 to
 * failedHandle, along with the handler's request type. Subclasses override successHandle to use
 * the data. failedHandle turns errors into a toast, and VolleyModule's error helpers build their
 * messages for that toast.
 */
package com.privavo.tsfsend.common.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.privavo.tsfsend.R;

/**
 * 界面基类：登记到App的Activity栈，并把NetRequest的结果分发给successHandle/failedHandle
 */
public class BaseActivity extends Activity {
    private static final String TAG = "BaseActivity";
    /**
     * Shown for connection failures, timeouts and any error that has no readable message.
     */
    private static final String NET_ERROR = "网络连接失败，请检查网络";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the push happens in super.onCreate, a subclass is on the stack before its own
        // setup runs, so exit() can still close a screen that fails later in onCreate.
        App.getInstance().pushOneActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a finishing screen leaves the stack; popOneActivity also calls finish().
        if (isFinishing()) {
            App.getInstance().popOneActivity(this);
        }
    }

    /**
     * NetRequest的结果：what 1 成功，what 2 失败，msg.obj 为返回内容
     */
    protected class ResultHandler extends Handler {
        /**
         * Given back unchanged to both handle methods, so one screen can tell apart several
         * requests that are in flight together.
         */
        private final int requestType;

        public ResultHandler(int requestType) {
            // Bound to the main looper, so the handle methods can touch views even when the
            // handler is built on another thread.
            super(Looper.getMainLooper());
            this.requestType = requestType;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // An exception from successHandle, such as a parse failure, is logged with its
                    // request type and dropped, so a bad response does not crash the screen;
                    // failedHandle gets no such guard.
                    try {
                        successHandle(msg.obj, requestType);
                    } catch (Exception e) {
                        Log.e(TAG, "successHandle " + requestType, e);
                    }
                    break;
                case 2:
                    failedHandle(msg.obj, requestType);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Does nothing by default. It may throw, because ResultHandler catches and logs the exception.
     */
    protected void successHandle(Object response, int requestType) throws Exception {
    }

    protected void failedHandle(Object error, int requestType) {
        // Examples: VolleyError("数据格式错误") from VolleyModule shows that text; a NetworkError shows
        // NET_ERROR even if it carries a message; an object that is not a VolleyError gives null
        // here and so also shows NET_ERROR.
        String message = error instanceof VolleyError ? ((VolleyError) error).getMessage() : null;
        if (message == null || error instanceof NetworkError || error instanceof TimeoutError) {
            message = NET_ERROR;
        }
        showText(message);
    }

    public void showText(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 标题栏：左右图片(0为无)和标题文字
     */
    public void setTitleImg(int leftImg, String title, int rightImg) {
        // Needs a content view that contains tv_title already set; if there is none, findViewById
        // returns null.
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(title);
        // leftImg and rightImg are drawable resource ids. A 0 leaves that side without an image.
        tv_title.setCompoundDrawablesWithIntrinsicBounds(leftImg, 0, rightImg, 0);
    }

    /**
     * Unlike failedHandle, this shows a toast only for network and timeout errors; every other
     * error passes silently.
     */
    public void checkError(VolleyError error) {
        if (error instanceof NetworkError || error instanceof TimeoutError) {
            showText(NET_ERROR);
        }
    }

    /**
     * 退出：关闭所有界面
     */
    public void exit() {
        App.getInstance().finishAllActivity();
    }
}
