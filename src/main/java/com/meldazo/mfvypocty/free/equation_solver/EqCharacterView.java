/*
 * Wraps one token of an equation being typed (a number, operator, bracket, variable, function,
 * equals sign or the cursor) as a TextView, or as an ImageView for brackets, and adds it to or
 * removes it from a LinearLayout. The type set at construction drives every rule. canWrite decides
 * whether a key may follow this token, append grows the token's own text or refuses, and
 * deleteLast trims it. getName, getCharValue and getDataToSave turn the token back into text or an
 * operator code. Bracket tokens have no TextView, so these methods answer them from the type where
 * they can.
 */
package com.meldazo.mfvypocty.free.equation_solver;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldazo.mfvypocty.free.R;
import com.meldazo.mfvypocty.free.Utils;

public class EqCharacterView {

    /**
     * Token kinds kept in type; the two canWrite methods branch on them and getType exposes them
     * to callers.
     */
    public static final int NUMBER = 0;
    public static final int SYMBOL = 1;
    public static final int BRACKET_START = 2;
    public static final int BRACKET_END = 3;
    public static final int CURSOR = 4;
    public static final int VARIABLE_X = 5;
    public static final int EQUAL = 6;
    public static final int FUNC = 7;

    /**
     * Each instance sets exactly one of textView and imageView: the bracket constructor sets only
     * imageView, and the other two set only textView.
     */
    private TextView textView;
    private ImageView imageView;
    private int type;

    public EqCharacterView(String str, Context context, int type) {
        textView = Utils.createTextView(context, str, MATCH_PARENT, WRAP_CONTENT, 18, 1, Gravity.CENTER);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "RobotoMono-Regular.ttf"));

        // Vertical padding is twice the 8dp pixel value. Only SYMBOL and EQUAL get horizontal
        // padding, which is the 8dp value halved after the int cast. For example, at density 1.5,
        // 8dp is 12px, so each side gets 6px.
        int p = (int) Utils.convertDpToPixel(8, context);
        int p2 = 0;
        if (type == SYMBOL || type == EQUAL) {
            p2 = (int) Utils.convertDpToPixel(8, context) / 2;
        }
        textView.setPadding(p2, 2 * p, p2, 2 * p);
        this.type = type;
    }

    public EqCharacterView(boolean start, Context context) {
        imageView = Utils.createImageView(context, start ? R.drawable.bra : R.drawable.cet);
        int p = (int) Utils.convertDpToPixel(8, context);
        // Height is six times the 8dp pixel value, e.g. 48px at density 1. This needs
        // Utils.createImageView to have set layout params on the view.
        imageView.getLayoutParams().height = 6 * p;
        this.type = start ? BRACKET_START : BRACKET_END;
    }

    public EqCharacterView(Context context, boolean isCursor) {
        // The cursor is a larger "|" (size 38 against 18 for other tokens) in the primary colour,
        // with 16dp of vertical padding and none on the sides.
        textView = Utils.createTextView(context, "|", MATCH_PARENT, WRAP_CONTENT, 38, 1, Gravity.CENTER);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "RobotoMono-Regular.ttf"));
        int p = 2 * (int) Utils.convertDpToPixel(8, context);
        textView.setPadding(0, p, 0, p);
        textView.setTextColor(context.getColor(R.color.colorPrimary));
        this.type = CURSOR;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns true when nothing is left to trim. That holds every time for brackets, variables and
     * functions, whose text is never shortened, and for text that is already empty or becomes
     * empty. For example, "12" becomes "1" and returns false, while "1" becomes "" and returns
     * true.
     */
    public boolean deleteLast() {
        if (imageView != null) return true;
        if (type == VARIABLE_X || type == FUNC) return true; //nedelam nic - nelze smazat pouze cast nazvu
        if (textView.getText().length() == 0) return true;
        textView.setText(textView.getText().toString().substring(0, textView.getText().length() - 1));
        return textView.getText().length() == 0;
    }

    /**
     * Returns 0 if s was added to this token, 1 if "^" starts its upper index and 2 if it was
     * refused. The type checks come before any textView access, which keeps bracket tokens (no
     * textView) from reaching it.
     */
    public int append(String s) {
        if (type == BRACKET_START || type == SYMBOL || type == EQUAL) {
            return 2;  // nelze pridavat symbol k jinam symbolu v EQ!!!
        }
        if (s.equals("^")) {
            return 1;
        }
        // Only NUMBER, BRACKET_END, CURSOR, VARIABLE_X and FUNC get this far. Operators and ")"
        // are refused for all of them, and the next check refuses everything for X, ")" and
        // functions, so only NUMBER and CURSOR text grows. For example, NUMBER "12" plus "5" gives
        // "125" and returns 0.
        if (s.equals("-") || s.equals("+") || s.equals("×") || s.equals("/") || s.equals(")") || s.equals("=")) {
            return 2;
        }
        if (type == VARIABLE_X || type == BRACKET_END || type == FUNC) {
            return 2; //// nelze pridat nic k X, zavorce ani funkci
        }
        textView.setText(textView.getText() + s);
        return 0;
    }

    /**
     * Adds whichever of the two views this token holds; removeFromParent below mirrors it.
     */
    public void addToParent(LinearLayout layout) {
        if (imageView != null) {
            layout.addView(imageView);
        } else {
            layout.addView(textView);
        }
    }

    // keyCode is the index of a key of the equation keyboard, not an Android KeyEvent code
    public boolean canWrite(int keyCode) {
        // The power key is accepted after any token except an opening bracket or a symbol;
        // otherwise the switch decides. Types without a case, such as CURSOR and FUNC, accept
        // nothing else.
        if (keyCode == EqInputManager.BUT_POWER) {
            if (type != BRACKET_START && (type != SYMBOL)) return true;
        }
        switch (type) {
            case NUMBER:
                if (EqInputManager.isNumber(keyCode)
                        || keyCode == EqInputManager.BUT_PLUS || keyCode == EqInputManager.BUT_MINUS
                        || keyCode == EqInputManager.BUT_MUL || keyCode == EqInputManager.BUT_DIV
                        || keyCode == EqInputManager.BUT_BRACKET_END) {
                    return true;
                }
                // Only one decimal point per number: the dot key is refused once the text holds
                // ".".
                if (!textView.getText().toString().contains(".") && keyCode == EqInputManager.BUT_DOT) {
                    return true;
                }
                // "=" may follow a number; every other key breaks out to the final false.
                if (keyCode == EqInputManager.BUT_EQUEAL) {
                    return true;
                }
                break;
            case SYMBOL:
                if (keyCode == EqInputManager.BUT_BRACKET_START || EqInputManager.isNumber(keyCode)) {
                    return true;
                }
                // A sign may follow "×" or "/", as in "3×-2", but not "+" or "-".
                if ((textView.getText().toString().equals("×") || textView.getText().toString().equals("/"))
                        && (keyCode == EqInputManager.BUT_MINUS || keyCode == EqInputManager.BUT_PLUS)) {
                    return true;
                }
                if (keyCode == EqInputManager.BUT_X) {
                    return true;
                }
                break;
            case BRACKET_START:
                if (EqInputManager.isNumber(keyCode)
                        || keyCode == EqInputManager.BUT_MINUS || keyCode == EqInputManager.BUT_PLUS
                        || keyCode == EqInputManager.BUT_BRACKET_START) {
                    return true;
                }
                if (keyCode == EqInputManager.BUT_X) {
                    return true;
                }
                break;
            case BRACKET_END:
            case VARIABLE_X:
                if (keyCode == EqInputManager.BUT_MINUS || keyCode == EqInputManager.BUT_PLUS
                        || keyCode == EqInputManager.BUT_MUL || keyCode == EqInputManager.BUT_DIV
                        || keyCode == EqInputManager.BUT_BRACKET_END) {
                    return true;
                }
                if (keyCode == EqInputManager.BUT_EQUEAL) {
                    return true;
                }
                break;
            case EQUAL:
                if (EqInputManager.isNumber(keyCode) || keyCode == EqInputManager.BUT_MINUS
                        || keyCode == EqInputManager.BUT_PLUS || keyCode == EqInputManager.BUT_BRACKET_START) {
                    return true;
                }
                if (keyCode == EqInputManager.BUT_X) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Same rules for a keyboard described by a KeyboardInterface, whose getters supply the key
     * codes. Variables and functions are added here: SYMBOL, BRACKET_START and EQUAL accept
     * getVars, SYMBOL also accepts getFunc, and a FUNC token accepts only an opening bracket.
     * Power is refused after FUNC as well. Each case returns directly, so a type without a case,
     * such as CURSOR, gives false.
     */
    public boolean canWrite(int keyCode, KeyboardInterface keyboardInterface) {
        if (keyCode == keyboardInterface.getPower()) {
            if (type != BRACKET_START && type != SYMBOL && type != FUNC) return true;
        }
        switch (type) {
            case NUMBER:
                if (keyboardInterface.isNumber(keyCode)
                        || keyCode == keyboardInterface.getPlus()
                        || keyCode == keyboardInterface.getMinus()
                        || keyCode == keyboardInterface.getMul()
                        || keyCode == keyboardInterface.getDiv()
                        || keyCode == keyboardInterface.getBrakcetEnd()) {
                    return true;
                }
                if (!textView.getText().toString().contains(".") && keyCode == keyboardInterface.getDot()) {
                    return true;
                }
                return keyCode == keyboardInterface.getEqual();
            case SYMBOL:
                if (keyCode == keyboardInterface.getBracketStart() || keyboardInterface.isNumber(keyCode)) {
                    return true;
                }
                if ((textView.getText().toString().equals("×") || textView.getText().toString().equals("/"))
                        && (keyCode == keyboardInterface.getMinus() || keyCode == keyboardInterface.getPlus())) {
                    return true;
                }
                return keyCode == keyboardInterface.getX() || keyCode == keyboardInterface.getVars()
                        || keyCode == keyboardInterface.getFunc();
            case BRACKET_START:
                if (keyboardInterface.isNumber(keyCode)
                        || keyCode == keyboardInterface.getPlus() || keyCode == keyboardInterface.getMinus()
                        || keyCode == keyboardInterface.getBracketStart() || keyCode == keyboardInterface.getX()
                        || keyCode == keyboardInterface.getVars()) {
                    return true;
                }
                return false;
            case BRACKET_END:
            case VARIABLE_X:
                if (keyCode == keyboardInterface.getMinus() || keyCode == keyboardInterface.getPlus()
                        || keyCode == keyboardInterface.getMul() || keyCode == keyboardInterface.getDiv()
                        || keyCode == keyboardInterface.getBrakcetEnd()) {
                    return true;
                }
                return keyCode == keyboardInterface.getEqual();
            case EQUAL:
                return (keyboardInterface.isNumber(keyCode)
                        || keyCode == keyboardInterface.getMinus() || keyCode == keyboardInterface.getPlus()
                        || keyCode == keyboardInterface.getBracketStart() || keyCode == keyboardInterface.getX()
                        || keyCode == keyboardInterface.getVars());
            case FUNC:
                // A function name may be followed only by its opening bracket.
                return keyCode == keyboardInterface.getBracketStart();
        }
        return false;
    }

    /**
     * Maps an operator token's text to a code: "+" gives 0, "-" 1, "×" 2, "/" 3, and any other
     * text -1. It reads textView, so it may only be called on text tokens, not brackets.
     */
    public int getCharValue() {
        switch (textView.getText().toString()) {
            case "+":
                return 0;
            case "×":
                return 2;
            case "-":
                return 1;
            case "/":
                return 3;
        }
        return -1;
    }

    public void removeFromParent(LinearLayout layout) {
        if (imageView != null) {
            layout.removeView(imageView);
        } else {
            layout.removeView(textView);
        }
    }

    /**
     * Brackets have no text, so their name comes from the type; the cursor's name is its shown
     * "|".
     */
    public String getName() {
        if (type == BRACKET_START) return "(";
        if (type == BRACKET_END) return ")";
        return textView.getText().toString();
    }

    /**
     * Matches getName except for the cursor, which is saved as "!" instead of "|"; other text
     * tokens are saved as their shown text.
     */
    public String getDataToSave() {
        if (type == CURSOR) {
            return "!";
        } else if (type == BRACKET_START) {
            return "(";
        } else if (type == BRACKET_END) {
            return ")";
        } else {
            return textView.getText().toString();
        }
    }

}
