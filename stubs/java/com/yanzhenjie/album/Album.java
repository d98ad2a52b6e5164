// Stand-in for the yanzhenjie Album picker, which is not served: startAlbum opens the system's
// image picker (several images when the limit is above 1), parseResult reads what was picked as
// file paths (file: uris) or uri strings, at most the limit given to startAlbum. The toolbar and
// status bar colours belong to the system picker here and are not used.
package com.yanzhenjie.album;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class Album {

    private static int limit = 1;

    public static void startAlbum(Activity activity, int requestCode, int limitCount, int toolbarColor, int statusBarColor) {
        limit = Math.max(limitCount, 1);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (limit > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public static List<String> parseResult(Intent data) {
        ArrayList<String> list = new ArrayList<>();
        if (data == null) {
            return list;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                add(list, clip.getItemAt(i).getUri());
            }
        }
        add(list, data.getData());
        return list;
    }

    private static void add(ArrayList<String> list, Uri uri) {
        if (uri == null || list.size() >= limit) {
            return;
        }
        String s = ContentResolver.SCHEME_FILE.equals(uri.getScheme()) ? uri.getPath() : uri.toString();
        if (!list.contains(s)) {
            list.add(s);
        }
    }
}
