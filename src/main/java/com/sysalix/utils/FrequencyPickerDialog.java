/*
 * Wraps a FrequencyPicker in an alert dialog. The constructor fills the wheel with the band's
 * channels and selects the given frequency. The OK button hands the listener the picker and the
 * frequency of the selected channel. UpdateFrequency can refill the wheel later with another band
 * or frequency.
 */
package com.sysalix.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.sysalix.fmradio.R;
import com.sysalix.fmradio.UMLFmConfig;

/**
 * Picks a frequency of the band; OK hands it to the listener.
 */
public class FrequencyPickerDialog extends AlertDialog implements DialogInterface.OnClickListener {
    public interface OnFrequencySetListener {
        void onFrequencySet(FrequencyPicker view, int frequency);
    }

    private final FrequencyPicker mFrequencyPicker;
    private final OnFrequencySetListener mCallBack;

    public FrequencyPickerDialog(Context context, UMLFmConfig fmConfig, int frequency,
            OnFrequencySetListener callBack) {
        super(context);
        mCallBack = callBack;
        mFrequencyPicker = new FrequencyPicker(context);
        setView(mFrequencyPicker);
        setButton(BUTTON_POSITIVE, context.getText(R.string.alert_dialog_ok), this);
        // Cancel gets no listener, so it only closes the dialog and the callback is never called.
        setButton(BUTTON_NEGATIVE, context.getText(R.string.alert_dialog_cancel), (OnClickListener) null);
        UpdateFrequency(frequency, fmConfig);
    }

    public void UpdateFrequency(int frequency, UMLFmConfig fmConfig) {
        mFrequencyPicker.setFrequency(frequency, fmConfig);
    }

    /**
     * Only the OK button is registered with this listener, so which is always BUTTON_POSITIVE
     * here.
     */
    public void onClick(DialogInterface dialog, int which) {
        mCallBack.onFrequencySet(mFrequencyPicker, mFrequencyPicker.getFrequency());
    }
}
