/*
 * Builds one input row of a calculation page from an EntryPrototype and moves its number in and
 * out of the prototype's basic unit. init inflates the basic or advanced layout and then sets up
 * the optional parts: a unit spinner, a lookup-table spinner that fills the text field, an extra
 * calculate button, or a choice spinner that takes the place of the text field. getValue reads the
 * text, or the choice position, and converts it to the basic unit. setValue converts a basic-unit
 * number to the selected unit and formats it. reset, clear and setTextLabel work on the label row
 * that init looks up.
 */
package com.meldazo.mfvypocty.free;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.meldazo.mfvypocty.free.xml_loader.EntryPrototype;
import com.meldazo.mfvypocty.free.xml_loader.TablePrototype;
import com.meldazo.mfvypocty.free.xml_loader.UnitPrototype;
import com.meldazo.mfvypocty.free.xml_loader.XmlLoader;

import java.text.DecimalFormat;

public class Entry {

    /**
     * These two values pick the layout in init; the advanced layout also gets a caption and a text
     * field that cannot be edited.
     */
    public static final int TYPE_BASIC = 0;
    public static final int TYPE_ADVANCED = 1;

    private LinearLayout linearLayoutTextLabel;
    private TextView textLabel;
    private LinearLayout linearLayoutTab;
    private View.OnClickListener clickListener;
    /**
     * Non-null only for a choice entry; getValue and reset then use the spinner position instead
     * of the text.
     */
    private String spinnerXml;

    private View view;
    private EditText editText;
    private Spinner spinner;
    private Button buttonExtern;
    /**
     * Set only when the prototype names a table XML, so reset and clear check it before touching
     * spinnerTab.
     */
    private TablePrototype tablePrototype;
    private Spinner spinnerTab;
    private String strVar;
    private UnitPrototype unitPrototype;
    /**
     * Null unless the prototype defines an extern button; getButtonExtern hands it back to
     * callers.
     */
    private String externButton;


    public Entry(EntryPrototype entryPrototype, LayoutInflater inflater, Context context) {
        init(entryPrototype, inflater, context, Entry.TYPE_BASIC);
    }

    /**
     * orientation must be TYPE_BASIC or TYPE_ADVANCED, because init inflates no layout for any
     * other value.
     */
    public Entry(EntryPrototype entryPrototype, LayoutInflater inflater, Context context, int orientation) {
        init(entryPrototype, inflater, context, orientation);
    }

    private void init(EntryPrototype entryPrototype, LayoutInflater inflater, Context context, int orientation) {
        switch (orientation) {
            case Entry.TYPE_BASIC:
                view = inflater.inflate(R.layout.basic_entry, null);
                break;

            case Entry.TYPE_ADVANCED:
                view = inflater.inflate(R.layout.advanced_entry, null);
                TextView tvCaption = (TextView) view.findViewById(R.id.tv_caption);
                tvCaption.setText(entryPrototype.getHintInLocal());
                break;
        }


        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        tvName.setText(entryPrototype.getVarDisplayed() + " =");

        // Longer names get smaller text: a three-character name gets size 10, a two-character name
        // gets 15, and a one-character name keeps the layout's size.
        if (entryPrototype.getVarDisplayed().length() > 2) {
            tvName.setTextSize(10);
        } else if (entryPrototype.getVarDisplayed().length() > 1) {
            tvName.setTextSize(15);
        }

        textLabel = (TextView) view.findViewById(R.id.tv_label);
        if (textLabel != null) {
            textLabel.setText("");
        }

        linearLayoutTextLabel = (LinearLayout) view.findViewById(R.id.ll_text);
        linearLayoutTab = (LinearLayout) view.findViewById(R.id.ll_table);
        spinnerTab = (Spinner) view.findViewById(R.id.spin_table);


        editText = (EditText) view.findViewById(R.id.editText);
        editText.setHint(entryPrototype.getHintInLocal());

        // SIGNED adds the sign flag to the layout's input type, while NATURE replaces the input
        // type with a plain number class that has no decimal or sign flag.
        if (entryPrototype.getNumberFormat() == EntryPrototype.EDITTEXT_TYPE_DECIMAL_SIGNED) {
            editText.setInputType(editText.getInputType() | InputType.TYPE_NUMBER_FLAG_SIGNED);
        } else if (entryPrototype.getNumberFormat() == EntryPrototype.EDITTEXT_TYPE_DECIMAL_NATURE) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        this.strVar = entryPrototype.getVar();

        unitPrototype = entryPrototype.getUnitPrototype();
        spinner = (Spinner) view.findViewById(R.id.spinner);
        if (unitPrototype != null) {
            // When the resource id is 0, no adapter is set, but the selection is still moved to
            // the showing unit.
            if (unitPrototype.getResources() != 0) {
                ArrayAdapter<CharSequence> adapter =
                        ArrayAdapter.createFromResource(context, unitPrototype.getResources(), android.R.layout.simple_spinner_item);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
            }
            spinner.setSelection(unitPrototype.getIndexOfShowing());
        } else {
            spinner.setVisibility(View.GONE);
        }

        ImageButton imvRemove = (ImageButton) view.findViewById(R.id.imv_remove);
        if (imvRemove != null) {
            imvRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clear();
                }
            });
        }

        // The table is read from the raw resource named by the prototype, and its string list
        // fills spinnerTab.
        if (entryPrototype.getTableXML() != null) {
            linearLayoutTab.setVisibility(View.VISIBLE);
            XmlLoader xmlLoader = new XmlLoader(Utils.getResourceId(entryPrototype.getTableXML(), "raw", context), context);

            tablePrototype = new TablePrototype(xmlLoader.getDoc(), context);

            ArrayAdapter<String> adapter =
                    new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, tablePrototype.getStringList());
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            spinnerTab.setAdapter(adapter);

            spinnerTab.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is skipped, so selecting the first row, which is what reset and
                    // clear select, leaves the text alone. Commas are turned into dots so that
                    // getValue can parse the text. The unit spinner then moves to the basic unit,
                    // so the table value is read in that unit.
                    if (position == 0) {
                        return;
                    }
                    editText.setText((tablePrototype.getValue(position) + "").replace(",", "."));
                    if (spinner != null && unitPrototype != null) {
                        spinner.setSelection(unitPrototype.getIndexOfBasicUnit());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        // setButtonClickListener uses buttonExtern, so it can only be called on entries where this
        // branch ran.
        if (entryPrototype.getExternButton() != null) {
            LinearLayout llButton = (LinearLayout) view.findViewById(R.id.ll_button);
            llButton.setVisibility(View.VISIBLE);
            buttonExtern = (Button) view.findViewById(R.id.but_extern);
            buttonExtern.setText(context.getString(R.string.Calculate) + " " + entryPrototype.getVarDisplayed());
            externButton = entryPrototype.getExternButton();
        }

        // A choice entry reuses the unit spinner with the named array resource and hides both the
        // name and the text field.
        if (entryPrototype.getSpinnerXml() != null) {
            spinnerXml = entryPrototype.getSpinnerXml();
            tvName.setText("");
            editText.setVisibility(View.GONE);
            ArrayAdapter<CharSequence> adapter =
                    ArrayAdapter.createFromResource(context, Utils.getResourceId(spinnerXml, "array", context), android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            spinner.setVisibility(View.VISIBLE);
            spinner.setSelection(0);
            imvRemove.setVisibility(View.INVISIBLE);
        }

        if (orientation == Entry.TYPE_ADVANCED) {
            editText.setEnabled(false);
        }

    }

    public View getView() {
        return view;
    }

    public void reset() {
        editText.setText("");
        if (spinner != null && unitPrototype != null) {
            spinner.setSelection(unitPrototype.getIndexOfShowing());
        }
        if (tablePrototype != null) {
            spinnerTab.setSelection(0);
        }
        if (spinnerXml != null) {
            spinner.setSelection(0);
        }
        textLabel.setText("");
    }

    /**
     * A choice entry returns its position times 10, so the third item (position 2) gives 20. Empty
     * or unparsable text gives NaN, which callers treat as "no value". Any other number is
     * converted from the selected unit to the basic unit.
     */
    public double getValue() {
        if (spinnerXml != null) {
            return spinner.getSelectedItemPosition() * 10;
        }
        String sValue = editText.getText().toString();

        if (sValue == null || sValue.equals("")) {
            return Double.NaN;
        }

        double value;

        try {
            value = Double.parseDouble(sValue);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return Double.NaN;
        }

        if (unitPrototype == null) {
            return value;
        }

        return unitPrototype.convertToBasic(value, spinner.getSelectedItemPosition());
    }

    /**
     * The value is formatted with at most nine fractional digits, and a comma separator is swapped
     * for a dot. Then trailing zeros are cut off, and so is the dot if nothing is left after it.
     * For example, 1234.5 becomes "1234.5", and text without a dot is returned as it is.
     */
    public static String formatNumber(double value) {
        String s = new DecimalFormat("#.#########").format(value).replace(",", ".");

        int numberOfTrailingZero = 0;
        if (!s.contains(".")) {
            return s;
        }
        while (s.charAt(s.length() - 1 - numberOfTrailingZero) == '0') {
            numberOfTrailingZero++;
        }

        if (s.charAt(s.length() - 1 - numberOfTrailingZero) == '.') {
            numberOfTrailingZero++;

            // Drops the trailing decimal point too
        }

        return s.substring(0, s.length() - numberOfTrailingZero);
    }

    /**
     * Works the same way as formatNumber but rounds to four fractional digits, so 3.14159 becomes
     * "3.1416".
     */
    public static String formatNumber4(double value) {
        String s = new DecimalFormat("#.####").format(value).replace(",", ".");

        if (!s.contains(".")) {
            return s;
        }
        int numberOfTrailingZero = 0;
        while (s.charAt(s.length() - 1 - numberOfTrailingZero) == '0') {
            numberOfTrailingZero++;
        }

        if (s.charAt(s.length() - 1 - numberOfTrailingZero) == '.') {
            numberOfTrailingZero++;

            // Drops the trailing decimal point too
        }

        return s.substring(0, s.length() - numberOfTrailingZero);
    }


    /**
     * Infinities and NaN are written as Java prints them ("Infinity", "NaN") with no unit
     * conversion. Any other value is converted from the basic unit to the selected unit and then
     * formatted.
     */
    public void setValue(double value) {
        if (value == Double.NEGATIVE_INFINITY || value == Double.POSITIVE_INFINITY || Double.isNaN(value)) {
            editText.setText(value + "");
            return;
        }
        double newValue = value;
        if (unitPrototype != null) {
            newValue = unitPrototype.convertTo(value, spinner.getSelectedItemPosition());
        }
        editText.setText(formatNumber(newValue));
    }

    public void setButtonClickListener(View.OnClickListener clickListener) {
        buttonExtern.setOnClickListener(clickListener);
    }

    /**
     * Unlike reset, clear keeps the selected unit and the choice position and only empties the
     * text, the table selection and the label.
     */
    public void clear() {
        editText.setText("");
        if (tablePrototype != null) {
            spinnerTab.setSelection(0);
        }
        textLabel.setText("");
    }

    public String getStrVar() {
        return strVar;
    }

    public String getButtonExtern() {
        return externButton;
    }

    public void setBasicUnit() {
        if (spinner != null && unitPrototype != null) {
            spinner.setSelection(unitPrototype.getIndexOfBasicUnit());
        }
    }

    /**
     * The label row stays visible after reset or clear; only its text is emptied.
     */
    public void setTextLabel(String textLabel) {
        linearLayoutTextLabel.setVisibility(View.VISIBLE);
        this.textLabel.setText(textLabel);

    }
}
