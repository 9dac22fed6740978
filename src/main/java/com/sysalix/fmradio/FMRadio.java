package com.sysalix.fmradio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * The player screen, and the launcher: starts FMRadioService, which turns the radio on, and shows
 * the tuned station, the tuning bar and the button to the all-channels list.
 */
public class FMRadio extends Activity implements FreqSelectionBar.OnFrequencyChange {
    /** Added to a favourites list's index, gives the index of its all-channels list. */
    public static final int LIST_NUM = 10;

    private TextView mStationName = null;
    private FreqSelectionBar mFreqSelectionBar = null;
    private FmPlayControl fmPlayControl;

    /** The stored station at the tuned frequency, or a nameless one there. */
    public static PresetStation getCurrentTunedStation() {
        int frequency = FmSharedPreferences.getTunedFrequency();
        PresetStation station = FmSharedPreferences.getStationFromFrequency(frequency,
                LIST_NUM + FmSharedPreferences.getCurrentListIndex());
        return station != null ? station : new PresetStation("", frequency);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        FmSharedPreferences.load(this);
        setContentView(R.layout.fmradio);
        mStationName = (TextView) findViewById(R.id.station_name);
        mFreqSelectionBar = (FreqSelectionBar) findViewById(R.id.freq_selection_bar);
        mFreqSelectionBar.setOnFrequencyChangeCallBack(this);
        findViewById(R.id.all_channels).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BrowserListActivity.startActivity(FMRadio.this, 0);
            }
        });
        fmPlayControl = FmPlayControl.getFmPlayControlInstance();
        fmPlayControl.mPlayer = this;
        startService(new Intent(this, FMRadioService.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        updateStationView();
    }

    /** Shows the tuned station and, once the radio is on, puts the bar's pointer on it. */
    void updateStationView() {
        PresetStation station = getCurrentTunedStation();
        mStationName.setText(station.getNameOrFrequency());
        if (fmPlayControl.mService != null) {
            UMLFmConfig fmConfig = FmSharedPreferences.getFMConfiguration();
            int range = fmConfig.getLowerLimit() < 87500 ? FreqSelectionBar.FM_FREQ_RANGE_76TO90
                    : FreqSelectionBar.FM_FREQ_RANGE_875TO108;
            mFreqSelectionBar.reInitFreqSelectionBar(getResources().getDisplayMetrics().widthPixels,
                    fmConfig.getUpperLimit(), fmConfig.getLowerLimit(), range, station.getFrequency());
            mFreqSelectionBar.setAllowTouchStatus(true);
        }
    }

    public void onFreqChange(int freq) {
        mStationName.setText(PresetStation.getFrequencyString(freq));
    }

    public void onFreqTun(int freq) {
        fmPlayControl.onTuneFrequency(freq);
        FmSharedPreferences.setTunedFrequency(freq);
        updateStationView();
    }
}
