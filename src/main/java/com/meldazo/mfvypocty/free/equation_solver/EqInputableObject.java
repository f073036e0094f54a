/*
 * Shows one token of an equation as a view: an EqCharacterView placed in an inner horizontal
 * layout, plus an upper-index TextView that is created only when first needed. The
 * writingToUpperIndex flag decides whether appendChar and deleteChar change the character or its
 * index. When content.append returns 1, later input goes to the index. canWrite checks a key
 * against the same mode before it is written. getContentText and getDataToSave join the character
 * text and any non-empty index with "^".
 */
package com.meldazo.mfvypocty.free.equation_solver;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldazo.mfvypocty.free.R;
import com.meldazo.mfvypocty.free.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Single input element of an equation.
 * Handles writing into EqCharacterView and its upper index and restricts wrong expressions.
 */


public class EqInputableObject extends LinearLayout {

    /**
     * Type codes as getType() returns them (EqCharacterView's codes). TYPE_CURSOR is the element
     * the editor skips in its checks and its output: the cursor.
     */
    public static final int TYPE_NUMBER = EqCharacterView.NUMBER;
    public static final int TYPE_SYMBOL = EqCharacterView.SYMBOL;
    public static final int TYPE_OPEN_B = EqCharacterView.BRACKET_START;
    public static final int TYPE_CLOSE_B = EqCharacterView.BRACKET_END;
    public static final int TYPE_VAR = EqCharacterView.VARIABLE_X;
    public static final int TYPE_EQUAL = EqCharacterView.EQUAL;
    public static final int TYPE_FUNCTION = EqCharacterView.FUNC;
    public static final int TYPE_CURSOR = EqCharacterView.CURSOR;

    /**
     * Holds only "x" by default. The second constructor replaces it with the caller's own list
     * object, so later changes to that list affect this view.
     */
    private List<String> variables = new ArrayList<>();
    private List<String> functions = new ArrayList<>();
    /**
     * When true, appendChar and deleteChar work on tvUpperIndex rather than on content.
     */
    private boolean writingToUpperIndex;
    /**
     * content adds itself to this inner layout. The index TextView is added to the outer view
     * after it, so the index appears to its right.
     */
    private LinearLayout layout;
    private EqCharacterView content;
    private TextView tvUpperIndex;

    /**
     * Starts with no function names and with "x" as the only variable.
     */
    public EqInputableObject(Context context, String s) {
        super(context);
        variables.add("x");
        init(context);
        initSymbol(s, context);
    }

    /**
     * initSymbol reads variables and functions, so both must be set before it runs.
     */
    public EqInputableObject(Context context, String s, List<String> variables, List<String> functions) {
        super(context);
        this.variables = variables;
        this.functions = functions;
        init(context);
        initSymbol(s, context);

    }

    /**
     * The switch only picks a fallback type. Brackets, the cursor, variables and functions are
     * checked first. For example, "x" with the default list gets TYPE_VAR even though the switch
     * gives TYPE_NUMBER.
     */
    private void initSymbol(String s, Context c) {
        s = s.replace("!", "Cursor");

        int type;
        switch (s) {
            case "+":
            case "-":
            case "×":
            case "/":
            case "^":
                type = TYPE_SYMBOL;
                break;
            case "=":
                type = TYPE_EQUAL;
                break;
            default:
                type = TYPE_NUMBER;
                break;
        }
        if (s.equals("(")) content = new EqCharacterView(true, c);
        else if (s.equals(")")) content = new EqCharacterView(false, c);
        else if (s.equals("Cursor"))
            content = new EqCharacterView(c, true);
        else if (variables.contains(s)) {
            content = new EqCharacterView(s, c, TYPE_VAR);
        } else if (functions.contains(s)) {
            content = new EqCharacterView(s, c, TYPE_FUNCTION);
        } else content = new EqCharacterView(s, c, type);

        // Needs layout, so init must run before initSymbol, as both constructors do.
        content.addToParent(layout);

    }


    /**
     * With name "x" and index "2" this returns "x^2". An index that is missing or empty adds
     * nothing.
     */
    public String getContentText() {

        String output = content.getName();

        if (tvUpperIndex != null) {
            if (tvUpperIndex.getText().toString().length() > 0) {
                output += "^" + tvUpperIndex.getText().toString();
            }
        }


        return output;
    }

    /**
     * Returns 1 only when content.append returns 2, and 0 in every other case. When content.append
     * returns 1, index mode starts, but s itself is not copied into the index.
     */
    public int appendChar(String s) {
        if (!writingToUpperIndex) {
            int wrote = content.append(s);
            if (wrote == 1) writingToUpperIndex = true;
            else if (wrote == 2) {
                return 1;
            }
        } else {
            // In index mode "^" ends the index and is not written into it.
            if (s.equals("^")) {
                writingToUpperIndex = false;
                return 0;
            }

            // The index view is created on the first index character.
            if (tvUpperIndex == null) addUpperIndexTextView();

            tvUpperIndex.setText(tvUpperIndex.getText() + s);
        }
        return 0;
    }

    /**
     * Returns the result of content.deleteLast only when it is called, and false otherwise.
     */
    public boolean deleteChar() {
        if (writingToUpperIndex) {
            // An empty index is left without deleting anything, so the next delete reaches the
            // character.
            if (tvUpperIndex == null || tvUpperIndex.getText().length() < 1) {
                writingToUpperIndex = false;
            } else {
                tvUpperIndex.setText(
                        tvUpperIndex.getText().
                                subSequence(0, tvUpperIndex.getText().length() - 1)
                );


            }
        } else {
            // A non-empty index is shortened before the character, and index mode is entered
            // again. For example, "x^23" becomes "x^2" with writing in the index.
            if (tvUpperIndex != null && tvUpperIndex.getText().length() > 0) {
                tvUpperIndex.setText(
                        tvUpperIndex.getText().
                                subSequence(0, tvUpperIndex.getText().length() - 1)
                );
                writingToUpperIndex = true;
            } else return content.deleteLast();
        }
        return false;
    }

    private void init(Context c) {
        setLayoutParams(new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setOrientation(HORIZONTAL);
        setGravity(Gravity.TOP);
        setFocusable(true);
        setClickable(true);
        setNormalBackground();
        layout = new LinearLayout(c);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(HORIZONTAL);
        addView(layout);


    }

    /**
     * Uses the theme's selectableItemBackground, so the normal look comes from the current theme.
     */
    public void setNormalBackground() {
        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute
                (android.R.attr.selectableItemBackground, typedValue, true);
        setBackgroundResource(typedValue.resourceId);
    }


    public void setErrorBackground() {

        setBackgroundColor(getContext().getResources().getColor(R.color.error_background));
    }


    /**
     * No index, or an empty one, counts as power 1. Text that parseInt rejects, such as "-", is
     * cleared from the view and also gives 1, so this getter can change what is shown.
     */
    public int getPower() {
        if (tvUpperIndex == null) return 1;
        String s = tvUpperIndex.getText().toString();
        if (s.length() == 0) return 1;
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            tvUpperIndex.setText("");
            return 1;
        }
    }

    public int getType() {


        return content.getType();
    }

    /**
     * Idempotent. The top padding is 12dp for a number, 0 after a closing bracket and 4dp
     * otherwise.
     */
    private void addUpperIndexTextView() {
        if (tvUpperIndex != null) return;
        tvUpperIndex = Utils.createTextView
                (getContext(), "", -1f, -1f, 12, 1,
                        Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL);
        int topPadding = (int) Utils.convertDpToPixel(getType() == TYPE_NUMBER ? 12 : 4, getContext());
        if (getType() == TYPE_CLOSE_B)
            topPadding = 0;

        tvUpperIndex.setPadding(0, topPadding, 0, 0);
        addView(tvUpperIndex);

    }

    public boolean isWritingToUpperIndex() {
        return writingToUpperIndex;
    }


    /**
     * In index mode digits are always accepted. Minus and plus are refused on an empty index,
     * accepted when the index holds only "T" characters, and otherwise treated like any other
     * value. Only the power key is accepted beyond those.
     */
    public boolean canWrite(int value) {

        // Outside index mode the character view decides.
        if (isWritingToUpperIndex()) {
            if (EqInputManager.isNumber(value)) return true;
            if (tvUpperIndex == null || tvUpperIndex.getText().length() == 0) {
                if (EqInputManager.BUT_MINUS == value || EqInputManager.BUT_PLUS == value)
                    return false;
            } else {
                if (tvUpperIndex.getText().toString().replace("T", "").length() == 0) {
                    if (EqInputManager.BUT_MINUS == value || EqInputManager.BUT_PLUS == value)
                        return true;
                }
            }
            return value == EqInputManager.BUT_POWER;

        } else {

            return content.canWrite(value);
        }
    }

    /**
     * Works like canWrite(int) but uses the keyboard's key codes and also handles the dot. A dot
     * is accepted only when the index view exists and its text has no "." yet.
     */
    public boolean canWrite(int value, KeyboardInterface keyboardInterface) {

        if (isWritingToUpperIndex()) {
            if (keyboardInterface.isNumber(value)) return true;
            if (keyboardInterface.getDot() == value) {
                if (tvUpperIndex == null)
                    return false;
                else return !tvUpperIndex.getText().toString().contains(".");
            }
            if (tvUpperIndex == null || tvUpperIndex.getText().length() == 0) {
                if (keyboardInterface.getMinus() == value)
                    return false;
                else if (keyboardInterface.getPlus() == value)
                    return false;
            } else {
                if (tvUpperIndex.getText().toString().replace("T", "").length() == 0) {
                    if (keyboardInterface.getMinus() == value)
                        return true;
                    else if (keyboardInterface.getPlus() == value)
                        return true;
                }
            }
            if (value == keyboardInterface.getPower()) return true;
            return value == keyboardInterface.getDot();

        } else {

            return content.canWrite(value, keyboardInterface);
        }
    }

    /**
     * Builds the same shape as getContentText, but from content.getDataToSave instead of the
     * display name.
     */
    public String getDataToSave() {
        StringBuilder data = new StringBuilder();
        data.append(content.getDataToSave());
        if (tvUpperIndex != null) {
            if (tvUpperIndex.getText().toString().length() > 0) {
                data.append("^").append(tvUpperIndex.getText().toString());
            }
        }
        return data.toString();
    }
}
