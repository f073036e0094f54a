/*
 * Shows the formula input dialog: a prompt, an EditorInputManager for editing the formula, and
 * Paste and Close buttons. newInstance packs the prompt, the allowed variables, the starting
 * formula and the name-to-code map into the arguments Bundle, while the paste callback lives only
 * in a field. onCreateDialog rebuilds the editor from those arguments. Paste hands the
 * plain-string formula to the callback only after the manager's validation passes.
 */
package com.meldazo.mfvypocty.free.editor;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.meldazo.mfvypocty.free.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EditorInputDialogFragment extends DialogFragment {

    /**
     * Argument keys shared by newInstance and onCreateDialog; both sides must use the same
     * constants.
     */
    private static final String KEY_VARS = "vars";
    private static final String KEY_PROMPT = "prompt";
    private static final String KEY_DEF_VALUE = "defval";
    private static final String KEY_MAP = "map";

    private EditorInputManager inputManager;
    /**
     * Held only in memory on this instance, never in the arguments Bundle.
     */
    private InputDialogController inputDialogController;
    private TextView tvPropmpt;

    public interface InputDialogController {
        void onPaste(String formula);
    }

    static EditorInputDialogFragment newInstance(
            String prompt, List<String> allVars, InputDialogController inputDialogController,
            String defValue, HashMap<String, String> varsToCodes) {
        EditorInputDialogFragment dialogFragment
                = new EditorInputDialogFragment();
        dialogFragment.inputDialogController = inputDialogController;
        Bundle bundle = new Bundle();
        // putStringArrayList requires an ArrayList
        bundle.putStringArrayList(KEY_VARS, new ArrayList<>(allVars));
        bundle.putString(KEY_PROMPT, prompt);
        bundle.putString(KEY_DEF_VALUE, defValue);
        // The map is stored as a Serializable and read back with an unchecked cast in
        // onCreateDialog, so both sides must keep it a HashMap<String, String>.
        bundle.putSerializable(KEY_MAP, varsToCodes);
        dialogFragment.setArguments(bundle);

        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.equation_input_dialog, null);
        builder.setView(view);
        ArrayList<String> possibleVars = arguments.getStringArrayList(KEY_VARS);

        // save equation data in the manager
        inputManager = new EditorInputManager(view, getContext());
        inputManager.setPossibleVariables(possibleVars);

        tvPropmpt = view.findViewById(R.id.tv_prompt);
        tvPropmpt.setText(arguments.getString(KEY_PROMPT));

        HashMap<String, String> varsToCodes = (HashMap<String, String>) arguments.getSerializable(KEY_MAP);
        inputManager.setVariableToCode(varsToCodes);


        String defValue = arguments.getString(KEY_DEF_VALUE);
        // A null or empty starting formula leaves the input blank; otherwise the formula is
        // converted to display form before it is loaded.
        if(defValue != null && !defValue.isEmpty()) {
            // For the user, '*' is displayed as '\u00d7'
            defValue = defValue.replace("*", "\u00d7");
            inputManager.setValuePlainString(defValue);
        }

        // Both listeners are null here. The positive button gets its own click listener in onShow,
        // and Close keeps the default dismiss.
        builder.setPositiveButton(R.string.Paste, null);
        builder.setNegativeButton(R.string.Close, null);

        final AlertDialog dialog = builder.create();
        // This code prevents from dismissing the dialog after clicking on the positive button
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // check validity
                        if(!inputManager.validationCheck()){
                            // Invalid input leaves the dialog open with its content, so the user
                            // can correct it.
                            return;
                        }
                        // The plain-string formula goes back to the caller, which stores it in the
                        // slot it chose. A copy recreated without its controller just closes.
                        String formula = inputManager.getDataToPlainString();
                        if (inputDialogController != null)
                            inputDialogController.onPaste(formula);
                        // dismiss
                        dismiss();
                    }
                });
            }
        });
        return dialog;
    }
}
