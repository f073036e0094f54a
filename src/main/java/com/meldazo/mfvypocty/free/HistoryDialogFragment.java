/*
 * Shows a dialog listing the saved calculation history, each entry formatted for display. Picking
 * an entry loads it into the equation input manager given to the constructor, then closes the
 * dialog. The list is built in code as a vertical LinearLayout inside a ScrollView, with one
 * clickable row per string from SavingUtils, in the order returned.
 */
package com.meldazo.mfvypocty.free;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.meldazo.mfvypocty.free.equation_solver.EqInputManager;

import java.util.List;

public class HistoryDialogFragment extends DialogFragment {

    /**
     * Where a chosen entry is loaded. It is null when the framework recreates the dialog through
     * the no-argument constructor.
     */
    private EqInputManager inputManager;

    public HistoryDialogFragment(EqInputManager inputManager) {
        this.inputManager = inputManager;
    }

    /**
     * Used by the framework when it recreates the dialog; the equation input it loads into is gone
     * then, so the dialog closes.
     */
    public HistoryDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an input manager a click would have nothing to load into, so the dialog closes
        // itself.
        if (inputManager == null) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.History);
        builder.setNegativeButton(R.string.Close, null);

        ScrollView scrollView = new ScrollView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        scrollView.setLayoutParams(layoutParams);
        LinearLayout layout = new LinearLayout(getContext());
        // 4 dp converted to pixels for the current screen density.
        int padding = (int) Utils.convertDpToPixel(4, getContext());
        layout.setPadding(padding, padding, padding, padding);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(linearLayoutParams);
        layout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(layout);


        // An empty history leaves an empty scrolling area with only the Close button.
        List<String> previous = SavingUtils.getInstance(getActivity()).getAllCalcHistory();
        for (final String s : previous) {
            layout.addView(createLinearLayoutItem(s));
        }

        builder.setView(scrollView);
        return builder.create();
    }

    private LinearLayout createLinearLayoutItem(final String text) {

        // 8 dp, used both as the row's top margin and as its padding on all sides.
        int marginInPx = (int) Utils.convertDpToPixel(8, getContext());
        LinearLayout linearLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(layoutParams);
        layoutParams.setMargins(0, marginInPx , 0, 0);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        linearLayout.setPadding(marginInPx, marginInPx, marginInPx, marginInPx);
        TypedValue outValue = new TypedValue();
        // Resolves the theme's selectableItemBackground so rows give the standard touch feedback.
        // resourceId is used because the attribute resolves to a drawable resource.
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        linearLayout.setBackgroundResource(outValue.resourceId);

        linearLayout.setFocusable(true);
        linearLayout.setClickable(true);

        // The row shows the entry reformatted by calcToNiceString, while the click handler keeps
        // the raw saved string.
        TextView textView = Utils.createTextView(getContext(), Utils.calcToNiceString(text), LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 12, 1f, Gravity.CENTER);
        linearLayout.addView(textView);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads the raw saved text rather than the displayed form, then closes the dialog.
                inputManager.loadDataFromSaved(text);
                dismiss();
            }
        });

        return linearLayout;
    }

    public static void addToHistory(String input) {
    }
}
