/*
 * Shows a dialog listing each polygon side length, the perimeter and the area, all scaled from
 * plane units by a factor. newInstance copies a snapshot from a PointsManager into the argument
 * Bundle, and onCreate reads it back into fields. onCreateDialog then builds one Entry row per
 * value. The positive button rewrites the rows from that snapshot without closing the dialog, so
 * the rows must stay in the order sides, perimeter, area.
 */
package com.meldazo.mfvypocty.free.graphics_calculation;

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

import com.meldazo.mfvypocty.free.Entry;
import com.meldazo.mfvypocty.free.R;
import com.meldazo.mfvypocty.free.xml_loader.EntryPrototype;
import com.meldazo.mfvypocty.free.xml_loader.StandardUnitFactory;

import java.util.ArrayList;
import java.util.List;

public class PolygonInfoFragment extends DialogFragment {
    private double area;
    private double perimeter;
    private double scale;
    private double[] sideLengths;
    private String[] labels;
    private List<Entry> entries = new ArrayList<>();

    public static PolygonInfoFragment newInstance(PointsManager pm, double scale) {
        PolygonInfoFragment pif = new PolygonInfoFragment();
        Bundle bd = new Bundle();
        // calculateArea returns 0 below three points and NaN for a self-intersecting outline;
        // either value is stored and shown as is.
        bd.putSerializable("Area", pm.calculateArea());
        // calculatePerimeter must run before getSideLengths because it is what refills the side
        // length array; swapped, the next line would store a stale or null array.
        bd.putSerializable("Perimeter", pm.calculatePerimeter());
        bd.putSerializable("Sides", pm.getSideLengths());
        bd.putSerializable("Labels", pm.getVertexLabels());
        bd.putSerializable("Scale", scale);
        pif.setArguments(bd);
        return pif;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The values come back boxed, so a missing key would make these casts unbox null and
        // throw.
        area = (Double) getArguments().getSerializable("Area");
        perimeter = (Double) getArguments().getSerializable("Perimeter");
        scale = (Double) getArguments().getSerializable("Scale");
        sideLengths = (double[]) getArguments().getSerializable("Sides");
        labels = (String[]) getArguments().getSerializable("Labels");
    }

    @Override
    public Dialog onCreateDialog(Bundle state) {
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        LayoutInflater li = LayoutInflater.from(getContext());
        View v = li.inflate(R.layout.formulae_dialog, null);
        b.setView(v);
        LinearLayout forms = v.findViewById(R.id.ll_forms);
        TextView tv = v.findViewById(R.id.tv_title);
        tv.setText(R.string.PolygonInfo);

        // Side i joins vertex i to vertex i+1, wrapping at the end; with labels A, B, C the rows
        // read |AB|, |BC|, |CA|.
        for (int i=0;i<sideLengths.length;i++) {
            Entry s = new Entry(new EntryPrototype("side", "|" + labels[i]
                    + labels[(i+1)%labels.length] + "|", EntryPrototype.EDITTEXT_TYPE_DECIMAL_UNSIGNED, "", StandardUnitFactory.Units.LENGTH.getUnitPrototype()),
                    li, getContext(), Entry.TYPE_ADVANCED);
            forms.addView(s.getView());
            s.setValue(sideLengths[i] * scale);
            entries.add(s);
        }

        Entry p = new Entry(new EntryPrototype("P", getString(R.string.var_perimeter),
                EntryPrototype.EDITTEXT_TYPE_DECIMAL_UNSIGNED, "", StandardUnitFactory.Units.LENGTH.getUnitPrototype()),
                li, getContext(), Entry.TYPE_ADVANCED);
        forms.addView(p.getView());
        p.setValue(perimeter * scale);
        entries.add(p);

        Entry a = new Entry(new EntryPrototype("A", getString(R.string.var_area),
                EntryPrototype.EDITTEXT_TYPE_DECIMAL_UNSIGNED, "", StandardUnitFactory.Units.AREA.getUnitPrototype()),
                li, getContext(), Entry.TYPE_ADVANCED);
        forms.addView(a.getView());
        // Area is a squared length, so it gets the scale twice: area 3 with scale 2 shows 12.
        a.setValue(area * scale * scale);
        entries.add(a);

        // The Convert handler is attached in onShow, not here, because a listener set on the
        // button itself replaces the dialog's default one that closes it after a click; the button
        // can only be fetched once the dialog exists.
        b.setPositiveButton(R.string.Convert, null);
        b.setNegativeButton(R.string.Close, null);

        final AlertDialog dialog = b.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        countUp();
                    }
                });
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Relies on the insertion order from onCreateDialog: the first size-2 entries are sides
     * matched to sideLengths by index, then perimeter, then area last.
     */
    private void countUp() {
        for (int i=0;i<entries.size()-2;i++) {
            entries.get(i).setValue(sideLengths[i] * scale);
        }
        entries.get(entries.size()-2).setValue(perimeter * scale);
        entries.get(entries.size()-1).setValue(area * scale * scale);
    }
}
