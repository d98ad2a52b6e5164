/*
 * Tests handing orders between couriers. It covers accepting an order handed to the logged-in
 * courier and withdrawing one's own pending handover. It also covers handing an order from the
 * detail screen to another courier, and the rule that a failed load-more asks for the same page
 * again on both handover lists. Each test logs in through BackendTest.login, opens screens with
 * Robolectric, and confirms the app's common dialog through its OK button. It then checks both the
 * screen and the orders and handovers stored by the backend.
 */
package com.privavo.tsfsend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.privavo.tsfsend.common.base.App;
import com.privavo.tsfsend.common.data.mode.userModule.UserModule;
import com.privavo.tsfsend.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.privavo.tsfsend.module.main.Main;
import com.privavo.tsfsend.module.main.MineOrderGo;
import com.privavo.tsfsend.module.main.OrderDetail;
import com.privavo.tsfsend.module.main.OrderGo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Orders handed to me / by me, handing an order on. */
public class HandOverTest extends BackendTest {

    /**
     * Logging in first means Main's initial list request carries a token, and settle returns once
     * that list has loaded.
     */
    private Main openMain(String mobile) {
        login(mobile, "123456");
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        settle();
        return main;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Clicks OK on whichever dialog was shown last, so a caller must have just triggered the
     * dialog it means to confirm.
     */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_ok).performClick();
    }

    @Test
    public void acceptHandOverFromLiQiang() {
        Main main = openMain("13800000001");
        OrderGo go = Robolectric.buildActivity(OrderGo.class).setup().get();
        settle();
        RecyclerView list = go.findViewById(R.id.swipe_target);
        // The fixture holds one order handed to courier 1.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = row(list, 0);
        assertEquals("李强给你转了一个订单", text(row, R.id.tv_name));
        assertEquals("东湖路20号1单元201", text(row, R.id.tv_address));

        // rule: scrolling to the bottom of the last page (pages "1") sends nothing and stops the spinner
        SwipeToLoadLayout layout = go.findViewById(R.id.swipeToLoadLayout);
        // Setting loading-more is what a scroll to the bottom does. Checking it without a settle
        // shows that the screen reset it at once, with no request sent, because pages is "1".
        layout.setLoadingMore(true);
        assertFalse(layout.isLoadingMore());

        row.findViewById(R.id.tv_ok).performClick();
        // The tv_ok click only opens the dialog, and the accept request is sent after confirming,
        // so settle must come after confirm.
        confirm();
        settle();
        // The order's senderId becomes "1", the accepting courier's id.
        assertEquals("1", backend.order("O2001").get("senderId").getAsString());
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // On success the screen finishes and Main reloads, so Main's first row is now the newly
        // taken order.
        assertTrue(go.isFinishing());
        // Main reloaded: the taken order is the newest of 张明's
        assertEquals("宋佳", text(row(main.findViewById(R.id.swipe_target), 0), R.id.iv_phone));
    }

    @Test
    public void undoOwnHandOver() {
        // The courier with mobile ...02 has a pending handover to courier 1 in the fixture.
        openMain("13800000002");
        MineOrderGo mine = Robolectric.buildActivity(MineOrderGo.class).setup().get();
        settle();
        View row = row(mine.findViewById(R.id.swipe_target), 0);
        assertEquals("张明", text(row, R.id.tv_name));
        assertEquals("待接收", text(row, R.id.tv_status));
        row.findViewById(R.id.tv_cancel).performClick();
        confirm();
        settle();
        // An empty handover list shows that the withdrawn handover was deleted on the backend
        // rather than kept with another status.
        assertEquals(0, backend.handOvers().size());
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertTrue(mine.isFinishing());
    }

    @Test
    public void failedLoadMoreAsksForTheSamePageAgain() {
        // The eleven handovers all go from courier 1 to courier 2, so each side's list has ten
        // rows on page 1 and one on page 2.
        login("13800000001", "123456");
        // eleven of 张明's orders handed on to 李强: two pages on either side
        for (int i = 1; i <= 11; i++) {
            // %02d gives order ids O1001 through O1011, and "2" is the receiving courier's id.
            UserModule.getInstance().doTakeOther(new Handler(Looper.getMainLooper()), String.format("O10%02d", i), "2");
        }
        settle();
        // The sender's list is checked first. Logging in as the receiver then replaces the token
        // before the receiver's list is opened.
        loadMoreAfterAFailure(Robolectric.buildActivity(MineOrderGo.class).setup().get());
        login("13800000002", "123456");
        loadMoreAfterAFailure(Robolectric.buildActivity(OrderGo.class).setup().get());
    }

    /**
     * Page 1 shows ten rows, and a load-more with an expired token fails. The second load-more,
     * with the token restored, must fetch page 2 and reach eleven rows. If the failure had
     * advanced the page counter, the request would ask for page 3 and the count would stay at ten.
     */
    private void loadMoreAfterAFailure(Activity screen) {
        settle();
        RecyclerView list = screen.findViewById(R.id.swipe_target);
        SwipeToLoadLayout layout = screen.findViewById(R.id.swipeToLoadLayout);
        assertEquals(10, list.getAdapter().getItemCount());
        // The good token is kept so it can be restored once the failing request has been answered.
        String token = App.getInstance().getToken();
        App.getInstance().setToken("expired");
        layout.setLoadingMore(true);
        settle();
        App.getInstance().setToken(token);
        layout.setLoadingMore(true);
        settle();
        assertEquals(11, list.getAdapter().getItemCount());
    }

    @Test
    public void handOrderOnToLiQiang() {
        Main main = openMain("13800000001");
        // the detail gets the bean of the list's first row, as the app passes it
        row(main.findViewById(R.id.swipe_target), 0).performClick();
        // The Intent Main started is replayed into OrderDetail, so the detail gets exactly the
        // extras the row click built.
        Intent intent = shadowOf(main).getNextStartedActivity();
        OrderDetail detail = Robolectric.buildActivity(OrderDetail.class, intent).setup().get();
        View panel = detail.findViewById(R.id.rl_top_list);

        // Clicking the title loads the list of couriers to hand to into the rl_top_list panel and
        // shows it.
        detail.findViewById(R.id.tv_title_address).performClick();
        settle();
        assertEquals(View.VISIBLE, panel.getVisibility());
        RecyclerView couriers = detail.findViewById(R.id.swipe_target_ago);
        // The only other courier in the fixture is offered.
        assertEquals(1, couriers.getAdapter().getItemCount());
        View row = row(couriers, 0);
        assertEquals("李强", text(row, R.id.tv_text));
        row.performClick();
        confirm();
        settle();

        // Index 1 is used because the fixture already holds one handover at index 0, and the new
        // one is appended after it.
        JsonObject handOver = backend.handOvers().get(1).getAsJsonObject();
        assertEquals("O1012", handOver.get("orderId").getAsString());
        assertEquals("1", handOver.get("fromUid").getAsString());
        assertEquals("2", handOver.get("takeUid").getAsString());
        // Status "0" marks the new handover as still waiting to be accepted.
        assertEquals("0", handOver.get("status").getAsString());
        // After success the panel is hidden again and the detail screen finishes.
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals("转让订单成功", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
    }
}
