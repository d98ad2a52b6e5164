/*
 * Shows a message in a long-duration toast on the given context.
 */
package com.privavo.tsfsend.common.utils;

import android.content.Context;
import android.widget.Toast;

public class T {
    public static void showLong(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
