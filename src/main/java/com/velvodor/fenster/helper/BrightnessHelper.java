/*
 * Sets the current window's brightness from a percent value and reads the system-wide brightness
 * setting. setBrightness changes only the activity window's attributes and never writes the system
 * setting.
 */
package com.velvodor.fenster.helper;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

public class BrightnessHelper {
    public static  void setBrightness(Context context, int brightness)
    {
        // The context must be an Activity, or this cast throws.
        WindowManager.LayoutParams lp = ((Activity)context).getWindow().getAttributes();
        // The percent becomes a 0–1 fraction, clamped to 0.1–1: 50 gives 0.5, 5 gives 0.1, and 150
        // gives 1.
        float aux = (float)brightness/100;
        if(aux < 0.1f){
            lp.screenBrightness = 0.1f;
        }else if(aux > 1f){
            lp.screenBrightness = 1f;
        }else{ lp.screenBrightness = aux; }

        ((Activity) context).getWindow().setAttributes(lp);
    }

    public static int getBrightness(Context context)
    {
        ContentResolver contentResolver = context.getContentResolver();
        // The value stays 0 when the setting is missing.
        int brightness = 0;

        try {
            brightness = android.provider.Settings.System.getInt(contentResolver,
                    android.provider.Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            // setting missing: keep 0
        }

        return brightness;

    }
}
