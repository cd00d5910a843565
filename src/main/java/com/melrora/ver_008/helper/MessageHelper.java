/*
 * Shows the given text as a short toast on the given context.
 */
package com.melrora.ver_008.helper;

import android.content.Context;
import android.widget.Toast;

public class MessageHelper {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
