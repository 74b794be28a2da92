// Replacement for BetterPickers' RadialTimePickerDialog (com.codetroopers.betterpickers.radialtimepicker):
// a support DialogFragment with the framework's TimePicker that calls back with the picked time.
package com.codetroopers.betterpickers.radialtimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.TimePicker;

public class RadialTimePickerDialog extends DialogFragment {

    public interface OnTimeSetListener {
        void onTimeSet(RadialTimePickerDialog dialog, int hourOfDay, int minute);
    }

    private OnTimeSetListener mListener;

    public static RadialTimePickerDialog newInstance(OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourMode) {
        RadialTimePickerDialog dialog = new RadialTimePickerDialog();
        // BetterPickers calls back only this listener. This stub also falls back to a parent
        // fragment that implements the interface, which it does once recreation has cleared this
        // field.
        dialog.mListener = listener;
        Bundle args = new Bundle();
        args.putIntArray("time", new int[]{hourOfDay, minute});
        args.putBoolean("is24", is24HourMode);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int[] time = getArguments().getIntArray("time");
        final TimePicker picker = new TimePicker(getActivity());
        picker.setIs24HourView(getArguments().getBoolean("is24"));
        picker.setCurrentHour(time[0]);
        picker.setCurrentMinute(time[1]);
        return new AlertDialog.Builder(getActivity()).setView(picker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // After a recreation the listener is the fragment that showed the dialog.
                        OnTimeSetListener l = mListener != null ? mListener
                                : getParentFragment() instanceof OnTimeSetListener ? (OnTimeSetListener) getParentFragment() : null;
                        picker.clearFocus();
                        if (l != null) l.onTimeSet(RadialTimePickerDialog.this, picker.getCurrentHour(), picker.getCurrentMinute());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).create();
    }
}
