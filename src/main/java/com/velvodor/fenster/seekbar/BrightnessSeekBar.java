package com.velvodor.fenster.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.velvodor.fenster.helper.BrightnessHelper;

/**
 * A bar from 0 to 100 whose changes set the window brightness, as a percentage, through
 * BrightnessHelper. The context must be an Activity.
 */
public class BrightnessSeekBar extends SeekBar {

    public interface Listener {
        void onBrigthnessStartedDragging();

        void onBrightnessFinishedDragging();
    }

    public BrightnessSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The system value is on the 0–255 scale. It is set before the listener, so it is only
        // shown, not applied.
        setProgress(BrightnessHelper.getBrightness(context) * 100 / 255);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                BrightnessHelper.setBrightness(getContext(), progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
}
