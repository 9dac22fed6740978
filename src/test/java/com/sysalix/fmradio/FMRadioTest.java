/*
 * Checks the player screen. Launching it starts the radio at the stored frequency, and the
 * all-channels button opens the list. Dragging along the tuning bar only shows a frequency, while
 * releasing tunes it and stores it. A bar whose touch was never allowed reports nothing.
 */
package com.sysalix.fmradio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The fixed screen size gives the bar a known width, so the touch positions 236, 479 and -5 map to
 * the same frequencies on every run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class FMRadioTest {
    private FMRadio mPlayer;
    private FMRadioService mService;

    private void startRadio() {
        mPlayer = Robolectric.setupActivity(FMRadio.class);
        mService = Robolectric.buildService(FMRadioService.class,
                shadowOf(mPlayer).getNextStartedService()).create().get();
    }

    private String shown() {
        return ((TextView) mPlayer.findViewById(R.id.station_name)).getText().toString();
    }

    private static void touch(FreqSelectionBar bar, int action, float x) {
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
        // Idling after each event lets any posted work finish before the test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void drag(float x) {
        FreqSelectionBar bar = (FreqSelectionBar) mPlayer.findViewById(R.id.freq_selection_bar);
        touch(bar, MotionEvent.ACTION_DOWN, 100);
        touch(bar, MotionEvent.ACTION_UP, x);
    }

    @Test
    public void launcherStartsRadioShowsTunedFrequencyAndOpensAllChannels() {
        startRadio();
        // Nothing is stored yet, so the tuned frequency falls back to the default lower limit
        // 87500, shown as 87.5.
        assertEquals(87500, mService.mTuner.getTunedFrequency());
        assertEquals("87.5", shown());
        mPlayer.findViewById(R.id.all_channels).performClick();
        assertEquals(BrowserListActivity.class.getName(),
                shadowOf(mPlayer).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dragShowsFrequencyAndReleaseAt236Tunes97900() {
        startRadio();
        FreqSelectionBar bar = (FreqSelectionBar) mPlayer.findViewById(R.id.freq_selection_bar);
        touch(bar, MotionEvent.ACTION_DOWN, 100);
        touch(bar, MotionEvent.ACTION_MOVE, 236);
        // A move only changes the label. The tuner keeps 87500 until the finger is lifted.
        assertEquals("97.9", shown());
        assertEquals(87500, mService.mTuner.getTunedFrequency());
        touch(bar, MotionEvent.ACTION_UP, 236);
        assertEquals(97900, mService.mTuner.getTunedFrequency());
        assertEquals(97900, FmSharedPreferences.getTunedFrequency());
    }

    @Test
    public void releasePastEitherEndTunesThatEnd() {
        startRadio();
        // Releasing past the right end tunes the upper limit, and releasing past the left end
        // tunes the lower limit.
        drag(479);
        assertEquals(108000, mService.mTuner.getTunedFrequency());
        drag(-5);
        assertEquals(87500, FmSharedPreferences.getTunedFrequency());
        assertEquals(87500, mService.mTuner.getTunedFrequency());
    }

    @Test
    public void lockedBarTunesNothing() {
        final int[] tuned = {0};
        // This bar is set up but setAllowTouchStatus(true) is never called, unlike in
        // updateStationView. So neither callback fires, and tuned keeps its 0.
        FreqSelectionBar bar = new FreqSelectionBar(RuntimeEnvironment.getApplication(), null);
        bar.reInitFreqSelectionBar(480, 108000, 87500, FreqSelectionBar.FM_FREQ_RANGE_875TO108, 98000);
        bar.setOnFrequencyChangeCallBack(new FreqSelectionBar.OnFrequencyChange() {
            public void onFreqTun(int freq) {
                tuned[0] = freq;
            }

            public void onFreqChange(int freq) {
                tuned[0] = freq;
            }
        });
        touch(bar, MotionEvent.ACTION_DOWN, 100);
        touch(bar, MotionEvent.ACTION_UP, 236);
        assertEquals(0, tuned[0]);
    }
}
