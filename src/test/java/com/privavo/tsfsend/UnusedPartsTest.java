/*
 * Calls adapters, helpers and network requests directly, with no screen involved. Each adapter is
 * bound by placing it in a new RecyclerView and reading its first row through firstRow. The second
 * test checks UserModule replies through a Handler that copies each Message. It then runs
 * NetRequest uploads against a local HttpServer that records whether each body was multipart.
 */
package com.privavo.tsfsend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.privavo.tsfsend.common.base.App;
import com.privavo.tsfsend.common.base.AppConfig;
import com.privavo.tsfsend.common.base.adapter.BaseAdapter;
import com.privavo.tsfsend.common.base.adapter.BaseHolder;
import com.privavo.tsfsend.common.base.adapter.BaseRecyclerAdapter;
import com.privavo.tsfsend.common.data.mode.NetRequest;
import com.privavo.tsfsend.common.data.mode.userModule.UserModule;
import com.privavo.tsfsend.common.utils.GSONUtils;
import com.privavo.tsfsend.module.main.adapter.GoodsMoneyAdapter;
import com.privavo.tsfsend.module.main.adapter.MyMoneyAdapter;
import com.privavo.tsfsend.module.main.adapter.PicAdapter;
import com.privavo.tsfsend.module.main.adapter.ShopPicAdapter;
import com.privavo.tsfsend.module.main.bean.GoodsMoneyBean;
import com.privavo.tsfsend.module.main.bean.MyMoneyBean;
import com.privavo.tsfsend.module.main.bean.UserInfoBean;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Parts no screen uses yet work when called. */
public class UnusedPartsTest extends BackendTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A new RecyclerView with a linear layout manager is enough for row 0 to be bound.
     */
    private View firstRow(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        return row(list, 0);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void adaptersBindTheirRows() {
        App.getInstance().setDisplayWidth(720); // as Main sets it; density 1 here
        // One goods item with one price: prices show a yen sign and two decimals, so 20 becomes
        // ¥20.00 and 12.5 becomes ¥12.50.
        List<GoodsMoneyBean> goodsList = GSONUtils.parseJson(new TypeToken<List<GoodsMoneyBean>>() {}.getType(),
                "[{\"name\":\"桶装水\",\"pic\":\"water.png\",\"pricelist\":[{\"spec\":\"18.9L\",\"price\":\"20\",\"buyPrice\":\"12.5\"}]}]");
        View goods = firstRow(new GoodsMoneyAdapter(goodsList, context));
        assertEquals("桶装水", text(goods, R.id.tv_name));
        // Each goods row holds its prices in a nested rv_grid list.
        View price = row(goods.findViewById(R.id.rv_grid), 0);
        assertEquals("18.9L", text(price, R.id.tv_spec));
        assertEquals("¥20.00", text(price, R.id.tv_price));
        assertEquals("¥12.50", text(price, R.id.tv_get));

        // The amount gets 元 appended as it stands, so 3.5 becomes 3.5元 and is not padded to two
        // decimals.
        View money = firstRow(new MyMoneyAdapter(Arrays.asList(GSONUtils.parseJson(MyMoneyBean.class,
                "{\"content\":\"配送收入\",\"createTime\":\"2024-05-01 10:00:00\",\"money\":\"3.5\"}")), context));
        assertEquals("配送收入", text(money, R.id.tv_type));
        assertEquals("2024-05-01 10:00:00", text(money, R.id.tv_end_time));
        assertEquals("3.5元", text(money, R.id.tv_content));

        // picture cells: a third of the width less the margins, square
        View shop = firstRow(new ShopPicAdapter(Arrays.asList("shop.png"), context)).findViewById(R.id.iv_img);
        // 225 × 3 = 675, so 45 of the 720 pixels go to margins at density 1.
        assertEquals(225, shop.getLayoutParams().width);
        assertEquals(225, shop.getLayoutParams().height);
        PicAdapter pics = new PicAdapter(context);
        pics.addPhoto("/sdcard/b.jpg"); // an empty list takes the photo first
        assertEquals(Arrays.asList("/sdcard/b.jpg"), pics.getList());
        pics = new PicAdapter(context);
        List<Integer> inserted = new ArrayList<>();
        pics.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onItemRangeInserted(int start, int count) {
                inserted.add(start);
            }
        });
        // addPhoto() with no path adds the empty-string slot; the path added next goes in at index
        // 0, before that slot, so both inserts report start 0.
        pics.addPhoto();
        pics.addPhoto("/sdcard/a.jpg");
        assertEquals(Arrays.asList("/sdcard/a.jpg", ""), pics.getList());
        assertEquals(Arrays.asList(0, 0), inserted);
        List<Integer> clicked = new ArrayList<>();
        pics.setOnRecyclerViewListener(new BaseRecyclerAdapter.OnRecyclerViewListener() {
            public void onItemClick(int position) {
                clicked.add(position);
            }

            public boolean onItemLongClick(int position) {
                return false;
            }
        });
        View cell = firstRow(pics);
        // 220 × 3 = 660, so this cell leaves 60 of the 720 pixels to margins.
        assertEquals(220, cell.findViewById(R.id.add_advert_phote_image).getLayoutParams().width);
        // Clicking the row view itself must report position 0 to the listener.
        cell.performClick();
        assertEquals(Arrays.asList(0), clicked);

        // An anonymous subclass supplies the holder, the layout and the binding; its holder
        // returns no listener.
        BaseAdapter<String> names = new BaseAdapter<String>() {
            public BaseHolder setItemHolder(View view) {
                return new BaseHolder(view) {
                    public OnRecyclerViewListener getOnRecyclerViewListener() {
                        return null;
                    }
                };
            }

            public int setItemLayout() {
                return R.layout.order_go_person_item;
            }

            public void onBindViewHolder(BaseHolder holder, int position) {
                ((TextView) holder.itemView.findViewById(R.id.tv_text)).setText(getDataList().get(position));
            }
        };
        // setDataList followed by addDataList must give two items, with row 0 still the first item
        // set.
        names.setDataList(new ArrayList<>(Arrays.asList("张明")));
        names.addDataList(Arrays.asList("李强"));
        assertEquals(2, names.getItemCount());
        assertEquals("张明", text(firstRow(names), R.id.tv_text));

        // AppConfig.getString resolves a string resource without being passed a Context.
        assertEquals("365订单管家", AppConfig.getString(R.string.app_name));
    }

    @Test
    public void userCallsAndUpload() throws Exception {
        login("13800000001", "123456");
        List<Message> got = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Each Message is copied because Android recycles the original after handleMessage
                // returns.
                got.add(Message.obtain(msg));
            }
        };
        UserModule.getInstance().getUserInfo(handler);
        settle();
        // getUserInfo answers with what 2 and a UserInfoBean, and checkVersionLogin with what 1
        // and the reply as a JSONObject.
        assertEquals(2, got.get(0).what);
        assertEquals("0", ((UserInfoBean) got.get(0).obj).getStatus());
        UserModule.getInstance().checkVersionLogin(handler, 3);
        settle();
        assertEquals(1, got.get(1).what);
        assertEquals("Yes", ((JSONObject) got.get(1).obj).getString("update"));

        // the backend takes no multipart posts: a small server checks the body
        List<String> bodies = new CopyOnWriteArrayList<>();
        // Port 0 on loopback lets the system choose a free port; backlog 0 takes the system
        // default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            boolean multipart = ex.getRequestHeaders().getFirst("Content-Type").startsWith("multipart/form-data");
            // Each entry starts with true or false from the multipart check, followed by the whole
            // body as UTF-8.
            bodies.add(multipart + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Both posts get code 10000 with an empty resultCode object.
            byte[] reply = "{\"code\":\"10000\",\"resultCode\":{}}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        server.start();
        File file = File.createTempFile("photo", ".jpg", context.getCacheDir());
        Files.write(file.toPath(), "picture bytes".getBytes(StandardCharsets.UTF_8));
        try {
            HashMap<String, String> files = new HashMap<>();
            files.put("file", file.getPath());
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/upload.do";
            // upLoad gets a mapper that takes resultCode out of the reply, and upLoadFile gets
            // null; both report to the same handler.
            new NetRequest(handler, url, new HashMap<>(), 1, 2).upLoad(files, json -> json.optJSONObject("resultCode"));
            new NetRequest(handler, url, new HashMap<>(), 1, 2).upLoadFile(files, null);
            settle();
        } finally {
            // The server stops in finally even if an upload throws, so its port is released.
            server.stop(0);
        }
        // The two upload replies arrive third and fourth, after the two UserModule messages, both
        // with what 1.
        assertEquals(1, got.get(2).what);
        assertEquals(1, got.get(3).what);
        assertEquals(2, bodies.size());
        // Each body must be multipart and hold a source field set to android and a file part with
        // the temp file's name, the image/jpeg type and the bytes written above.
        for (String body : bodies) {
            assertTrue(body, body.startsWith("true") && body.contains("name=\"source\"\r\n\r\nandroid\r\n")
                    && body.contains("name=\"file\"; filename=\"" + file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n"
                    + "picture bytes\r\n"));
        }
    }
}
