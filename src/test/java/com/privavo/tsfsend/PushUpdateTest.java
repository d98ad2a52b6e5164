/*
 * Checks push-message handling and the in-app update flow on Main, after a test login with storage
 * and phone-state permissions granted. Payloads go in through the push SDK's PushManager, which
 * starts DemoIntentService; runIntentService finds that start among the queued service intents and
 * calls onHandleIntent directly. Sounds are watched through ShadowMediaPlayer, with media info
 * registered for both raw sounds before Main opens. The update test follows the dialog shown at
 * Main start through download, progress and the install intent. It then forces two download
 * failures against local sockets.
 */
package com.privavo.tsfsend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.privavo.tsfsend.common.base.App;
import com.privavo.tsfsend.common.data.mode.UserPrivacyHougeModule;
import com.privavo.tsfsend.common.data.mode.userModule.UserModule;
import com.privavo.tsfsend.common.utils.FileUtils;
import com.privavo.tsfsend.common.widgets.dialog.ToastDialog;
import com.privavo.tsfsend.module.main.Main;
import com.privavo.tsfsend.module.main.UpdateAppDialog;
import com.privavo.tsfsend.module.push.DemoIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

/** Push messages, update check. */
public class PushUpdateTest extends BackendTest {
    /**
     * The Robolectric application whose shadow records started services and activities and holds
     * granted permissions for every helper here.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private Main openMain() {
        login("13800000001", "123456");
        // Permissions are granted before Main is built, so its setup runs with them already held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        settle();
        return main;
    }

    /** Runs DemoIntentService on the next intent started for it, then waits for what follows. */
    private void runIntentService() {
        // Other services may have been started first, so queued intents are skipped until one
        // names DemoIntentService; if none does, getNextStartedService returns null and the loop
        // fails with a NullPointerException.
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (!intent.getComponent().getClassName().equals(DemoIntentService.class.getName()));
        // The service is created but not started; calling onHandleIntent directly runs its
        // handling on the test thread.
        Robolectric.buildService(DemoIntentService.class, intent).create().get().onHandleIntent(intent);
        settle();
    }

    /**
     * An android.resource URI for a raw resource of this package, used both to register media info
     * and to compare with a player's data source.
     */
    private static DataSource sound(int raw) {
        return DataSource.toDataSource("android.resource://com.privavo.tsfsend/" + raw);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void clientIdAndPushedMessages() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every player created from here on is recorded, so the last entry is the sound started
        // most recently.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Each sound gets a 500 ms duration, so the one-second idles below let it end before the
        // next payload.
        ShadowMediaPlayer.addMediaInfo(sound(R.raw.order_music), new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.addMediaInfo(sound(R.raw.umeng_push_notification_default_sound),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        Main main = openMain();

        // The first service run after login delivers the client id, which must then match App, the
        // saved user data and the backend courier record.
        runIntentService();
        String clientId = PushManager.getInstance().getClientid(app);
        assertNotNull(clientId);
        assertEquals(clientId, App.getInstance().getPushToken());
        assertEquals(clientId, new UserPrivacyHougeModule(new Handler()).Load().getPushToken());
        assertEquals(clientId, backend.courier("张明").get("pushToken").getAsString());
        // the push API answers "ok" only to a post naming action, appkey, clientid and sign
        waitFor("push API", () -> ShadowLog.getLogsForTag("GetuiSdkHttpPost").stream()
                .anyMatch(log -> log.msg.equals("httpPost 200 {\"result\":\"ok\"}")));

        // another number: a sound and the badge from takeNum (李强's hand-over waits)
        assertTrue(PushManager.getInstance().deliverPayload(app, "10001".getBytes()));
        // Delivering a payload queues another DemoIntentService start, which runIntentService then
        // runs; 10001 must play order_music and show the red badge on Main.
        runIntentService();
        assertEquals(sound(R.raw.order_music), players.get(players.size() - 1).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_red).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the sound ends

        // rule: a payload that is no number is another message too
        int sounds = players.size();
        assertTrue(PushManager.getInstance().deliverPayload(app, "新消息".getBytes()));
        runIntentService();
        // Exactly one new player shows that a payload which is not a number still plays a sound.
        assertEquals(sounds + 1, players.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // 10000: a new order (the hand-over accepted elsewhere), a sound and the list reloaded
        UserModule.getInstance().orderGoGet(new Handler(Looper.getMainLooper()), "S1");
        settle();
        assertTrue(PushManager.getInstance().deliverPayload(app, "10000".getBytes()));
        runIntentService();
        ShadowMediaPlayer last = players.get(players.size() - 1);
        assertEquals(sound(R.raw.umeng_push_notification_default_sound), last.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, last.getState());
        // The reload is checked by the text in the first row's iv_phone view.
        TextView first = row(main.findViewById(R.id.swipe_target), 0).findViewById(R.id.iv_phone);
        assertEquals("宋佳", first.getText().toString());
    }

    @Test
    public void updateDownloadsAndInstalls() throws Exception {
        // The update dialog is already the latest dialog once Main opens, so the version check
        // runs during Main setup.
        Main main = openMain();
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update instanceof UpdateAppDialog);
        assertEquals("最新版本：1.3", text(update, R.id.version_message1));
        update.findViewById(R.id.positive_ok).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // A one-element array lets the lambda keep the first started activity across polls, since
        // each poll otherwise takes the next one off the queue.
        Intent[] install = new Intent[1];
        waitFor("install", () -> install[0] != null || (install[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // storage is not mounted here, so the app keeps the update file among its own files
        File file = new File(main.getFilesDir(), "temp.apk");
        assertEquals(FileUtils.getUriForFile(main, file), install[0].getData());
        // The progress dialog taken before the download must read 100% once it ends.
        assertEquals("100%", text(progress, R.id.down_size));
        // The downloaded file must open as a zip whose version asset reads 1.3, not just hold some
        // bytes.
        try (ZipFile apk = new ZipFile(file)) {
            assertEquals("1.3", new String(apk.getInputStream(apk.getEntry("assets/version.txt")).readAllBytes(), "UTF-8"));
        }

        // rule: a download that fails (nothing listens on the port) shows 下载失败
        int closedPort;
        // Port 0 lets the system pick a free loopback port, and the try block closes the socket
        // again before the download starts.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        // A dialog built by hand points its download at that closed port.
        new UpdateAppDialog(main, "", "http://127.0.0.1:" + closedPort + "/apk/latest.apk", "1.3", 720).show();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_ok).performClick();
        // Failure is shown as a ToastDialog, which becomes the latest dialog.
        waitFor("failure", () -> ShadowDialog.getLatestDialog() instanceof ToastDialog);
        assertEquals("下载失败", text(ShadowDialog.getLatestDialog(), R.id.dialog_toast_text));

        // rule: a download cut off midway (the connection is reset) shows 下载失败 and installs nothing
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The server sends headers promising 100000 bytes but sends only two, waits, then
            // closes with linger 0, which makes the close send a reset so the client loses the
            // connection mid-body.
            new Thread(() -> {
                try (Socket s = server.accept()) {
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\nPK".getBytes());
                    Thread.sleep(500);
                    s.setSoLinger(true, 0);
                } catch (Exception e) {
                    // An exception here ends only the server thread and does not fail the test by
                    // itself.
                    throw new RuntimeException(e);
                }
            }).start();
            new UpdateAppDialog(main, "", "http://127.0.0.1:" + server.getLocalPort() + "/apk/latest.apk", "1.3", 720).show();
            ShadowDialog.getLatestDialog().findViewById(R.id.positive_ok).performClick();
            waitFor("failure", () -> ShadowDialog.getLatestDialog() instanceof ToastDialog);
        }
        // The install intent from the successful download was already taken, so any started
        // activity here would be an install after a failed download.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
