/*
 * Tests Main's list of waiting orders: paging, keyword search, pull-to-refresh, the empty view and
 * the refresh button. It also tests marking an order undeliverable, which changes its status by
 * pay type and removes its row. Finally it tests the call button, which asks for the phone
 * permission before calling. startMain logs in and keeps Main and its RecyclerView in fields,
 * which the row-reading helpers rely on. pass and pull play out a finished scroll and a finished
 * pull, then wait for the requests these cause.
 */
package com.privavo.tsfsend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.privavo.tsfsend.module.main.Main;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Main's waiting orders: list, search, refresh, more, empty view; can't deliver; call. */
public class MainOrdersTest extends BackendTest {

    /**
     * Set by startMain, which every test calls first. The helpers fail on null otherwise.
     */
    private Main main;
    private RecyclerView list;

    private void startMain() {
        login("13800000001", "123456");
        main = Robolectric.buildActivity(Main.class).setup().get();
        settle();
        list = main.findViewById(R.id.swipe_target);
    }

    /** Lets a smooth scroll run out, then waits for the requests it made. */
    private void pass() {
        // Three seconds of looper time lets the smooth scroll's animation end and queue its
        // load-more before settle waits for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        settle();
    }

    private String text(int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /**
     * A pull: the refresh listener that SwipeToLoadLayout gave the served SwipeRefreshLayout, which
     * calls it at the end of its pull animation (that animation does not run under Robolectric).
     */
    private void pull() throws Exception {
        // The field is looked up on SwipeRefreshLayout itself, because it is declared there and
        // not on the SwipeToLoadLayout subclass.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.swipeToLoadLayout))).onRefresh();
        settle();
    }

    /** The numbers of the calls started since the last look. */
    private List<String> startedCalls() {
        List<String> calls = new ArrayList<>();
        // Each getNextStartedActivity call removes the intent it returns, so the loop drains the
        // queue. Later calls see only new starts, and intents other than calls are dropped.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_CALL.equals(i.getAction())) {
                calls.add(i.getDataString());
            }
        }
        return calls;
    }

    private static void ok() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_ok).performClick();
    }

    @Test
    public void waitingOrdersListMoreRefreshSearchAndEmptyView() throws Exception {
        startMain();
        // newest first: O1012 马超 heads page 1
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("马超", text(0, R.id.iv_phone));
        assertEquals("下单时间 2024-05-12 09:21:00", text(0, R.id.tv_from_readnum));

        // scrolled to the bottom: page 2 is appended
        list.smoothScrollBy(0, 100000);
        pass();
        // Page 2 adds the remaining two of the twelve waiting orders.
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("陈静", text(11, R.id.iv_phone));

        // search by keyword
        EditText keyword = main.findViewById(R.id.edit_address);
        keyword.setText("幸福小区");
        main.findViewById(R.id.tv_select).performClick();
        settle();
        // Three orders match. Each one's description starts with the keyword, showing that the
        // server-side filter was applied.
        assertEquals(3, list.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            assertTrue(text(i, R.id.tv_description).startsWith("幸福小区"));
        }

        // keyword cleared, a pull: page 1 again
        keyword.setText("");
        pull();
        // The pull reloads page 1 only, so the count drops from the twelve shown before the search
        // back to ten.
        assertEquals(10, list.getAdapter().getItemCount());

        // nothing matches: the empty view
        keyword.setText("火星路");
        main.findViewById(R.id.tv_select).performClick();
        settle();
        // An empty result swaps the list for the empty view rather than showing an empty list.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_order_null).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.swipeToLoadLayout).getVisibility());

        // keyword cleared, the refresh button brings the list back
        keyword.setText("");
        // The refresh button reloads with the cleared keyword and restores the list over the empty
        // view.
        main.findViewById(R.id.tv_fresh_order).performClick();
        settle();
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.ll_order_null).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.swipeToLoadLayout).getVisibility());
    }

    @Test
    public void cantDeliverCancelsOrRefundsByPayTypeAndRemovesTheRow() {
        startMain();
        // rows 0..2: O1012 water card (3), O1011 WeChat (2), O1010 cash (1); each leaves in turn
        String[][] cases = {{"O1012", "4"}, {"O1011", "4"}, {"O1010", "3"}};
        for (int i = 0; i < cases.length; i++) {
            row(list, 0).findViewById(R.id.tv_no_send).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("确定无法送达吗?",
                    ((TextView) dialog.findViewById(R.id.dialog_common_message)).getText().toString());
            ok();
            settle();
            assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
            assertEquals(cases[i][1], backend.order(cases[i][0]).get("status").getAsString());
            // Ten rows before the first case, so the count goes 9, 8, 7, for example i = 0 gives
            // 9.
            assertEquals(9 - i, list.getAdapter().getItemCount());
        }
        // After three removals, the fourth-newest waiting order heads the list.
        assertEquals("何平", text(0, R.id.iv_phone));
    }

    @Test
    public void callAsksForThePermissionThenCalls() {
        startMain();
        row(list, 0).findViewById(R.id.ll_phone).performClick();
        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals("拨打电话", ((TextView) first.findViewById(R.id.dialog_common_title)).getText().toString());
        // The dialog's message is the customer number of the first row.
        assertEquals("13900000022", ((TextView) first.findViewById(R.id.dialog_common_message)).getText().toString());
        ok();
        // Confirming without the permission only requests CALL_PHONE, and no call is started.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(Collections.emptyList(), startedCalls());

        // granted: the dialog shows again, and confirming calls
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The shadow grants the permission first, so any check the screen makes after the callback
        // passes. The callback is then called directly with code 100 and a granted result.
        main.onRequestPermissionsResult(100, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Dialog again = ShadowDialog.getLatestDialog();
        // The screen shows a new dialog instance rather than reopening the first one.
        assertNotSame(first, again);
        assertTrue(again.isShowing());
        ok();
        // Exactly one call is started, to a tel: URI with the row's number.
        assertEquals(Collections.singletonList("tel:13900000022"), startedCalls());
    }
}
