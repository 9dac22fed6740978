package com.sysalix.fmradio;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import qcom.fmradio.FmTuner;

/**
 * Owns the FM tuner: turns it on at the stored tuned frequency, tunes it for FmPlayControl and
 * scans the band into the all-channels list, one channel per message on the main looper.
 */
public class FMRadioService extends Service {
    /** When set, a scan keeps the favourites of the all-channels list. */
    public static boolean bIsKeepFavorite = false;
    /** The all-channels screen's handler: 2 when a scan has ended, 3 when the list has changed. */
    private static Handler sAllListHandler = null;

    final FmTuner mTuner = new FmTuner();
    private int mScanFrequency;
    private int mFrequencyBeforeScan;
    private final Handler mScanHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            scanChannel();
        }
    };

    public static void zteFmSetAllListHandler(Handler handler) {
        sAllListHandler = handler;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FmSharedPreferences.load(this);
        mTuner.enable(FmSharedPreferences.getTunedFrequency());
        FmPlayControl fmPlayControl = FmPlayControl.getFmPlayControlInstance();
        fmPlayControl.mService = this;
        fmPlayControl.onUpdateUI(0);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    void tune(int frequency) {
        mTuner.setStation(frequency);
    }

    private int getAllListIndex() {
        return FMRadio.LIST_NUM + FmSharedPreferences.getCurrentListIndex();
    }

    /** Empties the all-channels list, but for its favourites when kept, and starts at the lower limit. */
    void startAllListSearch() {
        int list = getAllListIndex();
        for (int i = FmSharedPreferences.getListStationCount(list) - 1; i >= 0; i--) {
            PresetStation station = FmSharedPreferences.getStationInList(i, list);
            if (!(bIsKeepFavorite && station.getStationType())) {
                FmSharedPreferences.removeStation(list, station);
            }
        }
        mFrequencyBeforeScan = mTuner.getTunedFrequency();
        mScanFrequency = FmSharedPreferences.getLowerLimit();
        mScanHandler.sendEmptyMessage(0);
    }

    private void scanChannel() {
        UMLFmConfig config = FmSharedPreferences.getFMConfiguration();
        if (mScanFrequency > config.getUpperLimit()) {
            tune(mFrequencyBeforeScan);
            sendToAllList(2);
            return;
        }
        tune(mScanFrequency);
        sendBroadcast(new Intent("zte.com.cn.fm.UpdateStationInfo").putExtra("mTunedStation", mScanFrequency));
        PresetStation station = new PresetStation("", mScanFrequency);
        int list = getAllListIndex();
        if (mTuner.isStationOnAir() && !FmSharedPreferences.sameStationExists(list, station)) {
            FmSharedPreferences.addStation(list, station);
            sendToAllList(3);
        }
        mScanFrequency += config.getChSpacing();
        mScanHandler.sendEmptyMessage(0);
    }

    /** Ends a running scan and tunes back; the stations found stay. */
    void stopAllListSearch() {
        if (mScanHandler.hasMessages(0)) {
            mScanHandler.removeMessages(0);
            tune(mFrequencyBeforeScan);
        }
    }

    private void sendToAllList(int what) {
        if (sAllListHandler != null) {
            sAllListHandler.sendEmptyMessage(what);
        }
    }
}
