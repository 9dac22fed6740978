package com.sysalix.utils;

import android.content.Context;
import android.widget.NumberPicker;

import com.sysalix.fmradio.PresetStation;
import com.sysalix.fmradio.UMLFmConfig;

/**
 * A wheel over every channel of a band, from its lower to its upper limit by its channel
 * spacing, each shown in MHz.
 */
public class FrequencyPicker extends NumberPicker {
    private int mLowerLimit = 0;
    private int mChSpacing = 1;

    public FrequencyPicker(Context context) {
        super(context);
        setWrapSelectorWheel(false);
    }

    /** Shows the band's channels and selects the one at frequency. */
    public void setFrequency(int frequency, UMLFmConfig fmConfig) {
        mLowerLimit = fmConfig.getLowerLimit();
        mChSpacing = fmConfig.getChSpacing();
        String[] channels = new String[(fmConfig.getUpperLimit() - mLowerLimit) / mChSpacing + 1];
        for (int i = 0; i < channels.length; i++) {
            channels[i] = PresetStation.getFrequencyString(mLowerLimit + i * mChSpacing);
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(channels.length - 1);
        setDisplayedValues(channels);
        setValue((frequency - mLowerLimit) / mChSpacing);
    }

    public int getFrequency() {
        return mLowerLimit + getValue() * mChSpacing;
    }
}
