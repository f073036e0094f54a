/*
 * Shows a titled dialog with a NumberPicker over an integer range and reports the chosen value to
 * a callback. getInstance puts the range, start value and title into the fragment arguments and
 * sets the listener directly on the instance. onCreateDialog reads those arguments back, builds
 * the picker, and ties the positive button to the listener.
 */
package com.meldazo.mfvypocty.free.editor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import com.meldazo.mfvypocty.free.R;

public class NumberPickerDialog extends DialogFragment {

    private static final String KEY_MIN = "key_min";
    private static final String KEY_MAX = "key_max";
    private static final String KEY_CUR = "key_cur";
    private static final String KEY_TITLE = "key_title";

    /**
     * Held only in this field and not in the arguments, so a fragment the framework recreates from
     * its arguments has no listener until setNumberPickedListener is called again.
     */
    private NumberPickedListener numberPickedListener;

    public static NumberPickerDialog getInstance(int min, int max, int cur, String title, NumberPickedListener listener) {
        NumberPickerDialog dialog = new NumberPickerDialog();
        Bundle args = new Bundle();
        args.putInt(KEY_MIN, min);
        args.putInt(KEY_MAX, max);
        args.putInt(KEY_CUR, cur);
        args.putString(KEY_TITLE, title);
        dialog.setArguments(args);
        dialog.setNumberPickedListener(listener);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Requires the arguments bundle to be set; the defaults cover only missing keys, giving a
        // range of 0 to 1 that starts at 1.
        int min = args.getInt(KEY_MIN, 0);
        int max = args.getInt(KEY_MAX, 1);
        int cur = args.getInt(KEY_CUR, 1);
        String title = args.getString(KEY_TITLE);

        final NumberPicker numberPicker = new NumberPicker(getActivity());
        numberPicker.setMinValue(min);
        numberPicker.setMaxValue(max);
        numberPicker.setValue(cur);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(numberPicker);
        builder.setTitle(title);

        builder.setPositiveButton(R.string.Paste, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The picker is read when the button is clicked, so the value reported is the one
                // the user scrolled to. With no listener, the dialog just closes.
                if (numberPickedListener != null)
                    numberPickedListener.numberSelected(numberPicker.getValue());
            }
        });
        // A null click listener means this button only dismisses the dialog.
        builder.setNegativeButton(R.string.Close, null);
        return builder.create();
    }

    public void setNumberPickedListener(NumberPickedListener numberPickedListener) {
        this.numberPickedListener = numberPickedListener;
    }

    public interface NumberPickedListener {
        void numberSelected(int number);
    }
}
