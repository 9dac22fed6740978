/*
 * Stand-in for the FM chip's tuner in the vendor library, which no registry serves. There is no
 * radio behind it: the stations on air are the frequencies in kHz listed, comma-separated, in the
 * system property fm.stations (none when it is unset).
 */
package qcom.fmradio;

import java.util.Arrays;

public class FmTuner {
    public static final String STATIONS_PROPERTY = "fm.stations";

    private boolean mEnabled = false;
    private int mFrequency = 0;

    /** Turns the tuner on and tunes frequency, in kHz. */
    public boolean enable(int frequency) {
        mEnabled = true;
        return setStation(frequency);
    }

    public boolean setStation(int frequency) {
        if (mEnabled) {
            mFrequency = frequency;
        }
        return mEnabled;
    }

    public int getTunedFrequency() {
        return mFrequency;
    }

    /** Whether a station is on air at the tuned frequency. */
    public boolean isStationOnAir() {
        String stations = System.getProperty(STATIONS_PROPERTY, "");
        return mEnabled && Arrays.asList(stations.split("\\s*,\\s*")).contains(String.valueOf(mFrequency));
    }
}
