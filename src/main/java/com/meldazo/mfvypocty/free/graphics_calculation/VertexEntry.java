/*
 * Wraps one inflated row of the vertex editor: a name label, X and Y text fields and a remove
 * button. The fields and button are exposed so callers can attach their own listeners, update
 * fills the fields from a point, and getX and getY read them back as numbers.
 */
package com.meldazo.mfvypocty.free.graphics_calculation;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.meldazo.mfvypocty.free.Entry;
import com.meldazo.mfvypocty.free.R;

public class VertexEntry {
    private final View body;
    private EditText etX;
    private EditText etY;
    private TextView tv;
    private ImageButton imageButton;

    public VertexEntry(LayoutInflater li) {
        this.body = li.inflate(R.layout.vertex_entry, null);
        this.etX = body.findViewById(R.id.et_x);
        this.etY = body.findViewById(R.id.et_y);
        this.tv = body.findViewById(R.id.tv_name);
        this.imageButton = body.findViewById(R.id.imv_remove);
    }

    public void setName(String name) {
        // The label reads as the start of an assignment, for example A =.
        tv.setText(name + " =");
    }

    /**
     * Null, empty or unparseable text all yield NaN instead of throwing, so callers must check for
     * NaN before using a coordinate.
     */
    private double getVal(String s) {
        if (s == null || s.equals("")) return Double.NaN;
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return Double.NaN;
    }

    public double getX() {
        return getVal(etX.getText().toString());
    }

    public double getY() {
        return getVal(etY.getText().toString());
    }

    public View getBody() {
        return body;
    }

    public void update(PlanePoint2D p) {
        etX.setText(Entry.formatNumber4(p.getX()));
        etY.setText(Entry.formatNumber4(p.getY()));
    }

    public void select() {
        tv.setTextColor(Color.rgb(23, 181, 180));
    }

    public void deselect() {
        tv.setTextColor(Color.rgb(40, 40, 40));
    }

    public EditText getEtX() {
        return etX;
    }

    public EditText getEtY() {
        return etY;
    }

    public ImageButton getImageButton() {
        return imageButton;
    }
}
