package com.sysalix.fmradio;

/**
 * Passes the screens' requests to FMRadioService once the radio is on, and asks the player screen
 * to show the tuned station again.
 */
public class FmPlayControl {
    private static final FmPlayControl sInstance = new FmPlayControl();
    /** Set by FMRadioService when it has turned the radio on. */
    FMRadioService mService = null;
    /** Set by FMRadio, the player screen. */
    FMRadio mPlayer = null;

    public static FmPlayControl getFmPlayControlInstance() {
        return sInstance;
    }

    public void onTuneFrequency(int frequency) {
        if (mService != null) {
            mService.tune(frequency);
        }
    }

    public void onUpdateUI(int what) {
        if (mPlayer != null) {
            mPlayer.updateStationView();
        }
    }

    public void onAllListSearch() {
        if (mService != null) {
            mService.startAllListSearch();
        }
    }

    public void onAllListStopSearch() {
        if (mService != null) {
            mService.stopAllListSearch();
        }
    }
}
