/*
 * Drives the picture viewer and the photo chooser under Robolectric, with the fixtures inherited
 * from BackendTest. The viewer test opens ListPicView with a comma-separated pics extra and a
 * starting position. It pages through the pictures, then saves the one shown, once where the fetch
 * succeeds and once where it fails. The chooser test starts SelectPhoto three ways: by the album
 * button, in pick mode from extras, and by the camera button. Each started intent gets a fake
 * result, and the test checks what SelectPhoto hands back in its own result intent.
 */
package com.privavo.tsfsend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.privavo.tsfsend.common.data.mode.NetworkConstants;
import com.privavo.tsfsend.common.utils.FileUtils;
import com.privavo.tsfsend.common.widgets.album.LocalImageHelper;
import com.privavo.tsfsend.module.main.ListPicView;
import com.privavo.tsfsend.module.main.SelectPhoto;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/** Picture viewer, photo chooser. */
public class PicturesTest extends BackendTest {

    @Test
    public void viewerPagesAndSaves() {
        // With two pictures, position 2 is read as one-based: the viewer lands on page index 1 and
        // shows 2/2, as the asserts below expect.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListPicView.class)
                .putExtra("pics", "a.jpg,b.jpg").putExtra("position", 2);
        ListPicView viewer = Robolectric.buildActivity(ListPicView.class, intent).setup().get();
        ViewPager pager = viewer.findViewById(R.id.albumviewpager);
        TextView count = viewer.findViewById(R.id.header_bar_photo_count);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/2", count.getText().toString());
        // Moving the pager must update the counter too, so the label follows page changes and not
        // only the start position.
        pager.setCurrentItem(0);
        assertEquals("1/2", count.getText().toString());

        // Save acts on the page now shown, index 0, which is a.jpg; the expected file name below
        // depends on that.
        viewer.findViewById(R.id.header_save).performClick();
        // the picture of the page shown, under the folder plus its file name
        File saved = new File(Environment.getExternalStorageDirectory(), "hongbao/Community/save/a.jpg");
        // Saving finishes asynchronously, so the success toast is awaited before the media-scanner
        // broadcast and the file size are checked.
        waitFor("saved picture", () -> "保存成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())));
        // A positive length shows bytes were really written, not only an empty file created.
        assertTrue(saved.length() > 0);

        // rule: a picture that can't be fetched is not reported saved
        NetworkConstants.IMG_SERVE = "http://127.0.0.1:0/";
        viewer = Robolectric.buildActivity(ListPicView.class, intent).setup().get();
        viewer.findViewById(R.id.header_save).performClick();
        waitFor("failed save", () -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void albumAndCamera() throws Exception {
        SelectPhoto album = Robolectric.buildActivity(SelectPhoto.class).setup().get();
        // The album button must launch a content picker limited to images, read back here as an
        // intent started for a result.
        album.findViewById(R.id.select_from_pick).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Any content URI works as the picked item; SelectPhoto must return its string form as the
        // only entry of the list extra, answer RESULT_OK and finish.
        shadowOf(album).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        assertEquals(Collections.singletonList(picked.toString()),
                shadowOf(album).getResultIntent().getStringArrayListExtra("list"));
        assertTrue(album.isFinishing());
        // pick mode opens the album at once, for the count asked, and answers with the type asked
        SelectPhoto pick = Robolectric.buildActivity(SelectPhoto.class, new Intent()
                .putExtra("single", "pick").putExtra("num", 3).putExtra("type", "2")).setup().get();
        // In pick mode the picker is already started by setup, without a click, and num 3 makes it
        // ask for multiple selection.
        picker = shadowOf(pick).getNextStartedActivityForResult();
        assertTrue(picker.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        shadowOf(pick).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The type extra comes back unchanged in the result.
        assertEquals("2", shadowOf(pick).getResultIntent().getStringExtra("type"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the camera needs the card
        SelectPhoto camera = Robolectric.buildActivity(SelectPhoto.class).setup().get();
        camera.findViewById(R.id.select_from_take).performClick();
        ShadowActivity.IntentForResult take = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.intent.getAction());
        // The camera output path comes from the LocalImageHelper singleton, and the capture intent
        // must carry the FileUtils URI for that same file.
        File photo = new File(LocalImageHelper.getInstance().getCameraImgPath());
        assertEquals(FileUtils.getUriForFile(camera, photo), take.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // the camera writes the picture where it was told
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        // The camera result carries no data, so SelectPhoto must answer with the path it chose
        // itself.
        shadowOf(camera).receiveResult(take.intent, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList(photo.getPath()), shadowOf(camera).getResultIntent().getStringArrayListExtra("list"));
        // The main looper is moved on one second before finishing is checked, which this flow
        // needs before the activity finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(camera.isFinishing());
    }
}
