/*
 * Walks orders through the detail screen, shipping and logistics changes, checking both the
 * screens and the order records kept by the test backend. Shipping goes from OrderDetail to
 * SelectScan, which gets a type and an order id. SelectScan opens SelectExpressCompany to pick a
 * company and takes a tracking number. On submit it updates the backend and finishes itself and
 * the detail screen. Type 1 ships a waiting order and type 2 edits a delivered one. The scan test
 * covers the camera permission request and a Code 128 bitmap returned by the camera and read into
 * the number field.
 */
package com.privavo.tsfsend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.privavo.tsfsend.module.main.Finish;
import com.privavo.tsfsend.module.main.Logistics;
import com.privavo.tsfsend.module.main.Main;
import com.privavo.tsfsend.module.main.OrderDetail;
import com.privavo.tsfsend.module.main.Scan;
import com.privavo.tsfsend.module.main.SelectExpressCompany;
import com.privavo.tsfsend.module.main.SelectScan;
import com.privavo.tsfsend.module.main.bean.OrderListBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Order detail, shipping and changing logistics, scanning a tracking number. */
public class ShipTest extends BackendTest {

    @Test
    public void waitingOrderDetailShipsWithCompanyAndNumber() {
        login("13800000001", "123456");
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        settle();
        ((EditText) main.findViewById(R.id.edit_address)).setText("刘洋");
        main.findViewById(R.id.tv_select).performClick();
        settle();
        // Clicking a row starts OrderDetail, and the started intent is reused to build it with the
        // same extras.
        row(main.findViewById(R.id.swipe_target), 0).performClick();
        OrderDetail detail = Robolectric.buildActivity(OrderDetail.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // the goods rows hold a tv_price too: read the one beside the pay type
        View payLine = (View) detail.findViewById(R.id.tv_support_type).getParent();
        assertEquals("¥ 36.00", text(payLine, R.id.tv_price));
        assertEquals("微信支付", text(detail, R.id.tv_support_type));
        View goods = row(detail.findViewById(R.id.swipe_target), 0);
        assertEquals("矿泉水 550ml*24", text(goods, R.id.tv_description));
        assertEquals("备注:放门口即可", text(goods, R.id.tv_note));
        // A waiting order's goods row keeps its express block hidden; the delivered test below
        // shows it filled in.
        assertEquals(View.GONE, goods.findViewById(R.id.ll_express).getVisibility());

        // On a waiting order tv_go leads to shipping: SelectScan with type 1 and the order id.
        detail.findViewById(R.id.tv_go).performClick();
        Intent ship = shadowOf(detail).getNextStartedActivity();
        assertEquals(SelectScan.class.getName(), ship.getComponent().getClassName());
        assertEquals(1, ship.getIntExtra("type", -1));
        assertEquals("O1002", ship.getStringExtra("id"));
        ActivityController<SelectScan> scan = Robolectric.buildActivity(SelectScan.class, ship).setup();
        // Picking row 1 fills SelectScan's company field, read here through its public field.
        pickCompany(scan, 1).performClick();
        assertEquals("圆通速递", scan.get().express_company.getText().toString());
        scan.get().et_number.setText("YT0000000001");
        // Submitting sends the company and number; the order's status then moves from 1 to 2 and
        // stores both values.
        scan.get().findViewById(R.id.tv_go).performClick();
        settle();

        JsonObject order = backend.order("O1002");
        assertEquals("2", order.get("status").getAsString());
        assertEquals("YT0000000001", order.get("willNo").getAsString());
        assertEquals("圆通速递", order.get("expressName").getAsString());
        // Both screens finish after a successful submit, leaving Main in front.
        assertTrue(detail.isFinishing());
        assertTrue(scan.get().isFinishing());
        // Main reloaded its list: the shipped order is no longer waiting
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_order_null).getVisibility());

        // rule: the next order ships with a company picked for it, not the last one's
        SelectScan next = Robolectric.buildActivity(SelectScan.class,
                new Intent().putExtra("type", 1).putExtra("id", "O1011")).setup().get();
        // No company is picked on this new SelectScan, so submitting must be refused with a toast
        // and O1011 must stay at status 1; a company chosen for the previous order must not carry
        // over.
        next.et_number.setText("YT0000000002");
        next.findViewById(R.id.tv_go).performClick();
        settle();
        assertEquals("请选择快递公司", ShadowToast.getTextOfLatestToast());
        assertEquals("1", backend.order("O1011").get("status").getAsString());
    }

    @Test
    public void selfDeliveryShipsWithoutNumber() {
        login("13800000001", "123456");
        ActivityController<SelectScan> scan = Robolectric.buildActivity(SelectScan.class,
                new Intent().putExtra("type", 1).putExtra("id", "O1011")).setup();
        // Row 0 of the company list is used for self delivery, chosen through its ll_mine view.
        View first = pickCompany(scan, 0);
        // The static instance field reaches the list screen that pickCompany built, so its search
        // button can be clicked.
        SelectExpressCompany company = SelectExpressCompany.instance;
        // rule: an empty search asks for a search text
        company.findViewById(R.id.tv_select).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        first.findViewById(R.id.ll_mine).performClick();
        assertTrue(company.isFinishing());
        // SelectScan is paused and resumed as if returning from the list, after which the number
        // row is expected to be invisible.
        scan.pause().resume();
        assertEquals(View.INVISIBLE, scan.get().findViewById(R.id.ll_hide).getVisibility());
        // Text typed into the hidden field must not reach the order: expressId 0 and an empty
        // willNo are expected.
        scan.get().et_number.setText("IGNORED");
        scan.get().findViewById(R.id.tv_go).performClick();
        settle();

        JsonObject order = backend.order("O1011");
        assertEquals("2", order.get("status").getAsString());
        assertEquals("0", order.get("expressId").getAsString());
        assertEquals("", order.get("willNo").getAsString());
        assertTrue(scan.get().isFinishing());
    }

    @Test
    public void deliveredOrderDetailShowsExpressAndChangesLogistics() {
        login("13800000001", "123456");
        // Finish lists delivered orders; its row 2 opens the detail of O1013 with type 2.
        Finish finish = Robolectric.buildActivity(Finish.class).setup().get();
        settle();
        RecyclerView list = finish.findViewById(R.id.swipe_target);
        row(list, 2).performClick();
        Intent open = shadowOf(finish).getNextStartedActivity();
        assertEquals(2, open.getIntExtra("type", -1));
        OrderDetail detail = Robolectric.buildActivity(OrderDetail.class, open).setup().get();
        // On a delivered order the action button reads 查看物流 and opens Logistics with the order id
        // instead of shipping.
        assertEquals("查看物流", text(detail, R.id.tv_go));
        RecyclerView goods = detail.findViewById(R.id.swipe_target);
        // Of the two goods rows only the last carries the express company and number.
        assertEquals(2, goods.getAdapter().getItemCount());
        assertEquals(View.GONE, row(goods, 0).findViewById(R.id.ll_express).getVisibility());
        View last = row(goods, 1);
        assertEquals(View.VISIBLE, last.findViewById(R.id.ll_express).getVisibility());
        assertEquals("顺丰速运", text(last, R.id.tv_company));
        assertEquals("SF1234567890", text(last, R.id.tv_no));

        detail.findViewById(R.id.tv_go).performClick();
        Intent track = shadowOf(detail).getNextStartedActivity();
        assertEquals(Logistics.class.getName(), track.getComponent().getClassName());
        assertEquals("O1013", track.getStringExtra("orderId"));

        // tv_edit on the last goods row opens SelectScan in type 2 with eid 1, already filled with
        // the current company and number.
        last.findViewById(R.id.tv_edit).performClick();
        Intent edit = shadowOf(detail).getNextStartedActivity();
        assertEquals(2, edit.getIntExtra("type", -1));
        assertEquals("1", edit.getStringExtra("eid"));
        ActivityController<SelectScan> scan = Robolectric.buildActivity(SelectScan.class, edit).setup();
        assertEquals("SF1234567890", scan.get().et_number.getText().toString());
        assertEquals("顺丰速运", scan.get().express_company.getText().toString());
        // Row 2 of the list and a new number replace the old pair, and the backend must hold both
        // after submit.
        pickCompany(scan, 2).performClick();
        scan.get().et_number.setText("ZT5550001");
        scan.get().findViewById(R.id.tv_go).performClick();
        settle();

        JsonObject order = backend.order("O1013");
        assertEquals("ZT5550001", order.get("willNo").getAsString());
        assertEquals("中通快递", order.get("expressName").getAsString());
        assertTrue(detail.isFinishing());
        // Finish reloaded: its row now carries the new number
        row(list, 2).performClick();
        OrderListBean bean = (OrderListBean) shadowOf(finish).getNextStartedActivity()
                .getSerializableExtra("bean");
        assertEquals("ZT5550001", bean.getWillNo());
    }

    @Test
    public void scanAsksForCameraThenReadsBarcodeIntoNumber() throws Exception {
        SelectScan select = Robolectric.buildActivity(SelectScan.class,
                new Intent().putExtra("type", 1).putExtra("id", "O1010")).setup().get();
        // Without camera permission the scan button asks for it, and Robolectric records the
        // request as a started ACTION_REQUEST_PERMISSIONS activity.
        select.findViewById(R.id.iv_scan).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(select).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(select).getNextStartedActivity().getAction());
        // Both results are denied, which must end in the toast naming camera and storage
        // permissions.
        select.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("该功能需要相机和读写文件权限", ShadowToast.getTextOfLatestToast());

        // With both permissions granted, the same click skips the request and starts Scan
        // directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        select.findViewById(R.id.iv_scan).performClick();
        Intent start = shadowOf(select).getNextStartedActivity();
        assertEquals(Scan.class.getName(), start.getComponent().getClassName());
        assertEquals(256, start.getIntExtra("ScanMode", 0));

        Scan scan = Robolectric.buildActivity(Scan.class, start).setup().get();
        // Scan opens the camera during setup; the bitmap returned under data must be decoded into
        // select's number field, and Scan must finish.
        Intent camera = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(scan).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", barcode("SF1234567890")));
        assertEquals("SF1234567890", select.et_number.getText().toString());
        assertTrue(scan.isFinishing());
    }

    /** Opens the company list from SelectScan, waits for it, and returns the row at position. */
    private View pickCompany(ActivityController<SelectScan> scan, int position) {
        scan.get().findViewById(R.id.ll_select).performClick();
        Intent pick = shadowOf(scan.get()).getNextStartedActivity();
        assertEquals(SelectExpressCompany.class.getName(), pick.getComponent().getClassName());
        SelectExpressCompany company = Robolectric.buildActivity(SelectExpressCompany.class, pick).setup().get();
        // settle runs before a row is read, so the company list has been filled.
        settle();
        return row(company.findViewById(R.id.swipe_target), position);
    }

    /** A camera picture of a Code 128 barcode. */
    private static Bitmap barcode(String text) throws Exception {
        // The matrix may come back wider than the 600 asked for when the code needs more modules,
        // so all sizes below are read from the matrix.
        BitMatrix m = new Code128Writer().encode(text, BarcodeFormat.CODE_128, 600, 150);
        int[] pixels = new int[m.getWidth() * m.getHeight()];
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                // Row-major index y*width+x; set modules become opaque black, the rest opaque
                // white, as ARGB ints.
                pixels[y * m.getWidth() + x] = m.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        // ARGB_8888 matches the packed ARGB ints, so the pixels are kept as given.
        return Bitmap.createBitmap(pixels, m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
    }

    /**
     * Two overloads are needed because Activity and View each declare their own findViewById.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
