/*
 * Robolectric tests, run against the backend set up by BackendTest, for the account screen and
 * logout, the courier QR screen and the share screen. Helpers build screens, read the class of the
 * next started activity and decode the QR bitmap shown in iv_code, so each test asserts on what
 * the user would see. The logout test depends on order: the detail screen is opened before logout
 * so that its finishing can be checked, and the saved user is polled because it is cleared off the
 * test thread.
 */
package com.privavo.tsfsend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.privavo.tsfsend.common.base.App;
import com.privavo.tsfsend.common.base.Constants;
import com.privavo.tsfsend.common.data.mode.UserPrivacyHougeModule;
import com.privavo.tsfsend.common.data.mode.intercepter.UserHougePrivacy;
import com.privavo.tsfsend.module.login.HouGeLogin;
import com.privavo.tsfsend.module.main.Code;
import com.privavo.tsfsend.module.main.Manage;
import com.privavo.tsfsend.module.main.PicTextDetail;
import com.privavo.tsfsend.module.main.Shares;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account and logout, my QR code, share. */
public class AccountTest extends BackendTest {

    private static Manage manage(String type) {
        // setup runs create, start and resume, so the type extra has already been read when the
        // test looks at the views.
        return Robolectric.buildActivity(Manage.class, new Intent().putExtra("type", type)).setup().get();
    }

    private static String next(Activity activity) {
        // Robolectric removes the intent it returns, so each call checks the activity started
        // since the previous call; when nothing was started, this throws a NullPointerException.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** The text of the QR code the screen's iv_code shows. */
    private static String qr(Activity activity) throws Exception {
        ImageView view = (ImageView) activity.findViewById(R.id.iv_code);
        // The cast assumes iv_code holds a BitmapDrawable; when no QR code can be found, decode
        // throws and the test fails.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void manageShowsAccountAndLogsOut() {
        login("13800000001", "123456");
        // Type 1 hides the logout button; the rest of the test uses type 0, where the button is
        // visible.
        assertEquals(View.GONE, manage("1").findViewById(R.id.btn_logout).getVisibility());
        Manage manage = manage("0");
        assertEquals("张明", ((TextView) manage.findViewById(R.id.name)).getText().toString());
        // The logged-in mobile 13800000001 is expected to be shown masked as 138****001.
        assertEquals("138****001", ((TextView) manage.findViewById(R.id.username)).getText().toString());
        manage.findViewById(R.id.iv_code_to).performClick();
        assertEquals(Code.class.getName(), next(manage));
        manage.findViewById(R.id.rl_money).performClick();
        assertEquals(Shares.class.getName(), next(manage));
        manage.findViewById(R.id.rl_open_text).performClick();
        Intent text = shadowOf(manage).getNextStartedActivity();
        assertEquals(PicTextDetail.class.getName(), text.getComponent().getClassName());

        // The detail screen is built from the real intent so the test can check that logout
        // finishes it too.
        PicTextDetail detail = Robolectric.buildActivity(PicTextDetail.class, text).setup().get();
        View logout = manage.findViewById(R.id.btn_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        // Logout takes effect only after the OK button of the confirm dialog is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_ok).performClick();
        settle();
        // the user is cleared in the background; Load() itself posts to the main looper
        SharedPreferences saved = App.getInstance().getSharedPreferences(App.USER_CONTEXT, 0);
        waitFor("saved user cleared", () -> saved.getString("mobile", "").isEmpty());
        // A fresh module, with a Handler on the test thread, reads the cleared user back; its name
        // and token come back empty.
        UserHougePrivacy user = new UserPrivacyHougeModule(new Handler()).Load();
        assertEquals("", user.getName());
        assertEquals("", user.getToken());
        assertEquals("", App.getInstance().getToken());
        // The backend also drops the courier's token, so logout reaches the server and not just
        // local state.
        assertEquals("", backend.courier("13800000001").get("token").getAsString());
        assertTrue(manage.isFinishing());
        assertTrue(detail.isFinishing());
        // After logout, the account screen starts the login screen.
        assertEquals(HouGeLogin.class.getName(), next(manage));
    }

    @Test
    public void codeShowsCourierQr() throws Exception {
        login("13800000001", "123456");
        // Expected text for courier 13800000001, logged in above.
        assertEquals("sendid=1houseid=10", qr(Robolectric.buildActivity(Code.class).setup().get()));
    }

    @Test
    public void sharesShowsQrAndOpensShareSheet() throws Exception {
        Shares shares = Robolectric.buildActivity(Shares.class).setup().get();
        assertEquals(Constants.TWO_DIMENSION_CODE_ADDRESS, qr(shares));
        shares.findViewById(R.id.tv_share).performClick();
        assertShared(shares);
        // Clears the first toast so the second assertShared can't pass on it.
        ShadowToast.reset();
        RecyclerView grid = (RecyclerView) shares.findViewById(R.id.recycler_view_grid);
        // Row 1 of the grid must share the same text as the share button does.
        row(grid, 1).findViewById(R.id.root_layout).performClick();
        assertShared(shares);
    }

    private static void assertShared(Activity shares) {
        // Sharing goes through a chooser that wraps an ACTION_SEND whose text holds the QR
        // address.
        Intent chooser = shadowOf(shares).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(Constants.TWO_DIMENSION_CODE_ADDRESS));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
