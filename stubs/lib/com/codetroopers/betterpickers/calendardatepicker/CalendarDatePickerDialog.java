// Replacement for BetterPickers' CalendarDatePickerDialog (com.codetroopers.betterpickers.calendardatepicker):
// a support DialogFragment with the framework's DatePicker that calls back with the picked date.
package com.codetroopers.betterpickers.calendardatepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

public class CalendarDatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(CalendarDatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener mListener;

    /** A dialog opening on the given date (month zero-based, as Calendar.MONTH). */
    public static CalendarDatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        CalendarDatePickerDialog dialog = new CalendarDatePickerDialog();
        // BetterPickers calls back only this listener. This stub also falls back to a parent
        // fragment that implements the interface, which it does once recreation has cleared this
        // field.
        dialog.mListener = listener;
        Bundle args = new Bundle();
        args.putIntArray("date", new int[]{year, monthOfYear, dayOfMonth});
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int[] date = getArguments().getIntArray("date");
        final DatePicker picker = new DatePicker(getActivity());
        picker.init(date[0], date[1], date[2], null);
        return new AlertDialog.Builder(getActivity()).setView(picker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // After a recreation the listener is the fragment that showed the dialog.
                        OnDateSetListener l = mListener != null ? mListener
                                : getParentFragment() instanceof OnDateSetListener ? (OnDateSetListener) getParentFragment() : null;
                        picker.clearFocus();
                        if (l != null) l.onDateSet(CalendarDatePickerDialog.this, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).create();
    }
}
