package com.sysalix.fmradio;

/**
 * A stored station: its name, empty when it has none, and its frequency in kHz. The station type
 * is true for a favourite, a station that stands in the favourites list too.
 */
public class PresetStation {
    private String mName;
    private int mFrequency;
    private boolean mStationType = false;

    public PresetStation(String name, int frequency) {
        mName = name;
        mFrequency = frequency;
    }

    /** Gives a frequency in kHz in MHz, e.g. 98100 as "98.1". */
    public static String getFrequencyString(int frequency) {
        return "" + frequency / 1000.0;
    }

    /** The name, or the frequency when the station has none. */
    public String getNameOrFrequency() {
        return mName.length() == 0 ? getFrequencyString(mFrequency) : mName;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getFrequency() {
        return mFrequency;
    }

    public boolean getStationType() {
        return mStationType;
    }

    public void setStationType(boolean favorite) {
        mStationType = favorite;
    }
}
