/*
 * A dialog that shows "advanced" entry rows and fills them by solving formulas. newInstance packs
 * the known values, the formula prototypes and the entry prototypes into the arguments, and
 * onCreate unpacks them. onCreateDialog builds one Entry per prototype and runs countUp once
 * before showing, then again on each Convert press. The values map is fragment state, so values
 * put in by one press are still there for the next.
 */
package com.meldazo.mfvypocty.free;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.meldazo.mfvypocty.free.xml_loader.EntryPrototype;
import com.meldazo.mfvypocty.free.xml_loader.FormulaPrototype;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdvancedDialogFragment extends DialogFragment {

    private FormulaePack formulaePack;
    private HashMap<String, Double> values;
    private List<EntryPrototype> entryPrototypes;
    private List<Entry> entries = new ArrayList<>();

    static AdvancedDialogFragment newInstance(Map<String, Double> values, List<FormulaPrototype> formulaPrototypes, List<EntryPrototype> entryPrototypes){
        AdvancedDialogFragment fragmentDialog = new AdvancedDialogFragment();
        Bundle args = new Bundle();
        // putSerializable needs Serializable objects, so the formula list is wrapped in
        // FormulaePack, and the map and list are copied into HashMap and ArrayList.
        args.putSerializable("Forms", new FormulaePack(formulaPrototypes));
        args.putSerializable("Values", new HashMap<>(values));
        args.putSerializable("Entries", new ArrayList<>(entryPrototypes));
        fragmentDialog.setArguments(args);
        return fragmentDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        formulaePack = (FormulaePack) getArguments().getSerializable("Forms");
        // These are unchecked casts, and the keys must match those written in newInstance.
        values = (HashMap<String, Double>) getArguments().getSerializable("Values");
        entryPrototypes = (ArrayList<EntryPrototype>) getArguments().getSerializable("Entries");

    }

    /**
     * Collects each entry's variable name and puts every row value that is not NaN into values,
     * then solves with PageFragment.solve. The results are written back to the rows by position.
     */
    private void countUp(){
        List<String> strVars = new ArrayList<>();
        // strVars and entries share the same order, so index i pairs an entry with its variable
        // name.
        for (Entry e : entries) {
            strVars.add(e.getStrVar());
            // An edited row takes part in the solve, as on the page.
            if (!Double.isNaN(e.getValue())) {
                values.put(e.getStrVar(), e.getValue());
            }
        }
        Map<String, Double> results = PageFragment.solve(values, strVars, formulaePack.getFormulaPrototypes());
        for (int i = 0; i < strVars.size(); i++) {
            // A variable missing from the results keeps the value its row already shows.
            if(results.containsKey(strVars.get(i))){
                entries.get(i).setValue(results.get(strVars.get(i)));
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View v = inflater.inflate(R.layout.formulae_dialog, null);
        builder.setView(v);


        LinearLayout llForms = (LinearLayout) v.findViewById(R.id.ll_forms);

        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.Advanced);

        for(EntryPrototype ep : this.entryPrototypes){
            Entry e = new Entry(ep, inflater, getContext(), Entry.TYPE_ADVANCED);
            llForms.addView(e.getView());
            entries.add(e);
        }


        // The listener is attached in onShow instead, because the button exists only after the
        // dialog is shown, and a listener passed here would dismiss the dialog on click.
        builder.setPositiveButton(R.string.Convert, null);

        builder.setNegativeButton(R.string.Close, null);

        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {

                // recompute without closing the dialog
                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        countUp();
                    }
                });
            }
        });
        // Must run after the loop above has filled entries, so that the rows show the solved
        // values when the dialog first appears.
        countUp();
        dialog.show();
        return dialog;
    }

    /**
     * A Serializable holder for the formula list. The Bundle write succeeds only if the
     * FormulaPrototype elements are serializable too.
     */
    public static class FormulaePack implements Serializable{
        private List<FormulaPrototype> formulaPrototypes;

        public FormulaePack(List<FormulaPrototype> formulaPrototypes) {
            this.formulaPrototypes = formulaPrototypes;
        }

        public List<FormulaPrototype> getFormulaPrototypes() {
            return formulaPrototypes;
        }
    }

}
