/*
 * Reads the stored unlock flag once, when constructed, and shows a short toast only while it is
 * false. A missing preference counts as locked, so the toast shows by default.
 */
package com.dalladex.cutoutpro.AdUtilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

/**
 * Reminds, while the watermark is still locked ("CheckLock" false in "WaterMark"), that it can be
 * removed from the main screen; once the rewarded video has unlocked it, it does nothing.
 */
public class WaterReminderClass {

    public WaterReminderClass(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("WaterMark", Context.MODE_PRIVATE);
        if (!preferences.getBoolean("CheckLock", false)) {
            Toast.makeText(context, "The watermark can be removed from the main screen", Toast.LENGTH_SHORT).show();
        }
    }
}
