/*
 * Exercises the parcel-tracking screen and the delivered-orders list against the test backend. The
 * tracking test reads a known order's carrier state and timeline. It then opens the screen without
 * an order id and counts queued Volley requests to show that none is sent. The list test logs in
 * and ships eight more orders, so the delivered set spans two pages of ten. It then drives search,
 * pull-to-refresh, a load-more that fails on a bad token, a scroll-driven load-more, and a row
 * click into the order detail, waiting on settle after each step so that counts reflect answered
 * requests.
 */
package com.privavo.tsfsend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.privavo.tsfsend.common.base.App;
import com.privavo.tsfsend.common.data.mode.userModule.UserModule;
import com.privavo.tsfsend.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.privavo.tsfsend.module.main.Finish;
import com.privavo.tsfsend.module.main.Logistics;
import com.privavo.tsfsend.module.main.Main;
import com.privavo.tsfsend.module.main.OrderDetail;
import com.privavo.tsfsend.module.main.SelectScan;
import com.privavo.tsfsend.module.main.bean.OrderListBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** Parcel tracking and the delivered orders. */
public class DeliveredTest extends BackendTest {

    @Test
    public void trackingShowsStateAndTimelineOrNone() {
        // The orderId extra decides which tracking record the screen asks the backend for, and the
        // fixture holds a three-step timeline for O1013.
        Logistics track = Robolectric.buildActivity(Logistics.class, new Intent()
                .putExtra("orderId", "O1013").putExtra("time", "2024-05-14 15:00:00")).setup().get();
        settle();
        assertEquals("已签收", text(track, R.id.tv_state));
        assertEquals("顺丰速运  运单号:SF1234567890", text(track, R.id.tv_company));
        RecyclerView timeline = track.findViewById(R.id.swipe_target);
        // Row 0 of the timeline is the first adapter position.
        assertEquals(3, timeline.getAdapter().getItemCount());
        assertEquals("已签收，签收人：本人", text(row(timeline, 0), R.id.tv_content));
        assertEquals(View.GONE, track.findViewById(R.id.tv_no).getVisibility());

        // no order id: the "none" view, and nothing is asked
        AtomicInteger asked = new AtomicInteger();
        // Added after the first screen has settled, so only requests made by the second screen are
        // counted. The listener stays on the queue until stopBackend stops it.
        App.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                asked.incrementAndGet();
            }
        });
        // Only a time extra is given, so the screen has no order id to ask about.
        Logistics none = Robolectric.buildActivity(Logistics.class,
                new Intent().putExtra("time", "2024-05-16 10:00:00")).setup().get();
        settle();
        assertEquals(View.VISIBLE, none.findViewById(R.id.tv_no).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.sv_wuliu).getVisibility());
        // Zero queued requests shows that the screen chose the none view from the missing id
        // alone.
        assertEquals(0, asked.get());
    }

    @Test
    public void finishListsSearchesRefreshesPagesAndOpensDetail() {
        login("13800000001", "123456");
        // eight more delivered orders make a second page (11 in all)
        for (int i = 5; i <= 12; i++) {
            // The %02d pattern pads each number, for example 5 becomes O1005, so the loop ships
            // O1005 through O1012.
            UserModule.getInstance().orderDoShip(new Handler(Looper.getMainLooper()),
                    String.format("O10%02d", i), "", "0");
        }
        // One settle after the loop is enough, because pending counts every queued request and
        // reaches zero only when all eight have been answered.
        settle();
        Finish finish = Robolectric.buildActivity(Finish.class).setup().get();
        settle();
        RecyclerView list = finish.findViewById(R.id.swipe_target);
        // The first page holds ten of the eleven delivered orders.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("罗兰", text(row(list, 0), R.id.iv_phone));

        EditText search = finish.findViewById(R.id.edit_address);
        search.setText("高峰");
        // Clicking tv_select sends the typed keyword as a filtered query, so only the one matching
        // order comes back.
        finish.findViewById(R.id.tv_select).performClick();
        settle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("高峰", text(row(list, 0), R.id.iv_phone));

        // pull to refresh with the search cleared
        search.setText("");
        // The refresh listener is read from SwipeRefreshLayout's private mListener field and
        // called directly, as the end of a pull would. The same view is later cast to
        // SwipeToLoadLayout for load-more.
        SwipeRefreshLayout pull = finish.findViewById(R.id.swipeToLoadLayout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        settle();
        assertEquals(10, list.getAdapter().getItemCount());

        // rule: a load-more that fails leaves page 2 for the next one
        String token = App.getInstance().getToken();
        // An invalid token makes the load-more request fail. The real token is restored right
        // after settling, so the next load-more is sent with a good token.
        App.getInstance().setToken("expired");
        ((SwipeToLoadLayout) pull).setLoadingMore(true);
        settle();
        App.getInstance().setToken(token);

        // scrolled to the bottom: page 2 is added
        row(list, 9);
        list.smoothScrollBy(0, 4000);
        // Advancing the main looper two seconds lets the smooth scroll finish at the bottom, which
        // triggers load-more, and settle then waits for that request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();
        // Eleven rows after the earlier failure shows that page 2 was still the page requested,
        // not skipped.
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals("周杰", text(row(list, 10), R.id.iv_phone));

        // Row 1 opens OrderDetail with type 2 and that row's bean as a Serializable extra. The
        // bean's order id shows which row's data was passed.
        row(list, 1).performClick();
        Intent open = shadowOf(finish).getNextStartedActivity();
        assertEquals(OrderDetail.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("type", -1));
        assertEquals("O1014", ((OrderListBean) open.getSerializableExtra("bean")).getOrderId());
    }

    /**
     * Reads the text of a TextView found in an activity by id. The cast fails if the id names
     * another kind of view.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Same as the activity overload, but searches within a row's view.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
