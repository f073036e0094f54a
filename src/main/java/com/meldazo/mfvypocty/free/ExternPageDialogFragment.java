/*
 * A dialog that shows a secondary calculation page and passes one computed value back to its
 * caller. newInstance puts the raw resource name into the fragment arguments, onCreate loads that
 * XML into a PagePrototype, and onCreateDialog builds one Entry for each prototype entry. Preview
 * solves the page and fills in the fields. Paste does the same and then gives the last entry's
 * value to the callback set through setOnExternCalculatedCallback.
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
import com.meldazo.mfvypocty.free.xml_loader.PagePrototype;
import com.meldazo.mfvypocty.free.xml_loader.XmlLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExternPageDialogFragment extends DialogFragment {

    private PagePrototype pagePrototype;
    private String xmlDef;
    private List<Entry> entries;
    private OnExternCalculatedCallback onExternCalculatedCallback;

    /**
     * The name is stored in the arguments bundle so onCreate can read it back even when the
     * fragment is re-created.
     */
    static ExternPageDialogFragment newInstance(String xmlDef) {
        ExternPageDialogFragment f = new ExternPageDialogFragment();

        Bundle args = new Bundle();
        args.putSerializable("XmlDef", xmlDef);
        f.setArguments(args);

        return f;
    }

    public void setOnExternCalculatedCallback(OnExternCalculatedCallback onExternCalculatedCallback) {
        this.onExternCalculatedCallback = onExternCalculatedCallback;
    }

    public ExternPageDialogFragment() {
        entries = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        xmlDef = (String) getArguments().getSerializable("XmlDef");
        XmlLoader xmlLoader = new XmlLoader(Utils.getResourceId(xmlDef, "raw", getContext()), getContext());
        pagePrototype = new PagePrototype(xmlLoader.getDoc(), getContext());

    }

    /**
     * keys is built in entry order, so keys.get(i) is always entries.get(i)'s variable, and the
     * loop below can write results back by index. Only entries that are not NaN go into the
     * known-values map. The return value is the solved value of the last entry, or null when solve
     * gives none for it; for example, if the last variable is c and the result map has no c, null
     * is returned.
     */
    private Double countUp() {
        List<String> keys = new ArrayList<>();
        for (Entry entry : entries) {
            keys.add(entry.getStrVar());
        }


        HashMap<String, Double> map = new HashMap<>();
        for (Entry eachEntry : entries) {
            Double value = eachEntry.getValue();
            if (!Double.isNaN(value)) {
                map.put(eachEntry.getStrVar(), value);
            }
        }

        Map<String, Double> newMap = PageFragment.solve(map, keys, pagePrototype.getFormulaePrototypes());

        for (int i = 0; i < keys.size(); i++) {
            if (newMap.containsKey(keys.get(i))) {
                entries.get(i).setValue(newMap.get(keys.get(i)));
            }
        }

        return newMap.get(entries.get(entries.size() - 1).getStrVar());
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.formulae_dialog, null);
        builder.setView(view);

        LinearLayout llForms = (LinearLayout) view.findViewById(R.id.ll_forms);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setVisibility(View.GONE);


        for (int i = 0; i < pagePrototype.getNumberOfEntries(); i++) {
            EntryPrototype entryPrototype = pagePrototype.getEntry(i);
            Entry entry = new Entry(entryPrototype, inflater, getContext());
            llForms.addView(entry.getView());
            entries.add(entry);
        }

        // The buttons get null listeners here and real ones in onShow. Setting a click listener
        // directly on the button stops AlertDialog from dismissing itself, so Preview leaves the
        // dialog open.
        builder.setPositiveButton(R.string.Paste, null);
        builder.setNeutralButton(R.string.Preview, null);
        builder.setNegativeButton(R.string.Close, null);
        final AlertDialog dialog = builder.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button previewButton = dialog.getButton(
                        AlertDialog.BUTTON_NEUTRAL);
                previewButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        countUp();
                    }
                });

                Button positiveButton = dialog.getButton(
                        AlertDialog.BUTTON_POSITIVE);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Double valueToReturn = countUp();
                        // When there is no result, the dialog closes without calling the callback.
                        if (valueToReturn == null) {
                            ExternPageDialogFragment.this.dismiss();
                            return;
                        }
                        // A non-null result is passed to the callback, so the callback must be set
                        // by then.
                        onExternCalculatedCallback.calculated(valueToReturn);
                        dialog.dismiss();
                    }
                });
            }
        });
        dialog.show();

        return dialog;
    }

    public interface OnExternCalculatedCallback {
        void calculated(Double valueToReturn);
    }
}
