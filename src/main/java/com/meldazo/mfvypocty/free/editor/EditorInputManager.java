/*
 * Edits an equation shown as a row of EqInputableObject views inside a horizontal scroll view,
 * with a cursor element that sits among them. Each of the 24 keyboard buttons reports its index to
 * onButtonClick, which moves the cursor, clears, deletes, or writes text into the element before
 * the cursor or into a new one, and then refreshes which buttons are enabled. inputList and the
 * children of llInput are kept in the same order, and currentPosition is the cursor's index in
 * both. validationCheck tests bracketing first and then which elements may follow each other,
 * marking the first bad element. The content is saved and loaded as '#'-separated parts, and
 * setVariableToCode has to be called before loading or producing plain text.
 */
package com.meldazo.mfvypocty.free.editor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldazo.mfvypocty.free.R;
import com.meldazo.mfvypocty.free.equation_solver.EqInputableObject;
import com.meldazo.mfvypocty.free.equation_solver.KeyboardInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Also serves as the click listener of each element added by addObject, moving the cursor to the
 * tapped element.
 */
public class EditorInputManager implements View.OnClickListener {

    /**
     * Holds every element including the cursor, in the same order as the children of llInput; each
     * edit changes both together.
     */
    private List<EqInputableObject> inputList = new ArrayList<>();
    private EqInputableObject cursor;
    private LinearLayout llInput;
    /**
     * Index of the cursor in inputList; it starts at 0, so the constructor places the cursor
     * first.
     */
    private int currentPosition;
    private Context context;
    /**
     * Gives the button index of each key role, such as left, delete or a digit; the same index
     * also selects the character in INPUT_CHARACTERS.
     */
    private KeyboardInterface kyb;

    private HorizontalScrollView horizontalScrollView;
    private Button[] buttons;

    /**
     * The i-th id is the button whose clicks report index i, so this order has to match
     * INPUT_CHARACTERS and the indices kyb returns.
     */
    private static final int[] BUT_IDS = {R.id.button22,R.id.button23,R.id.button24,R.id.button25,R.id.button2,R.id.button3,R.id.button4,
            R.id.button5,R.id.button6,R.id.button7,R.id.button8,R.id.button9,R.id.button10,R.id.button11,
            R.id.button12,R.id.button13,R.id.button14,R.id.button15,R.id.button16,
            R.id.button17, R.id.button18, R.id.button19, R.id.button20, R.id.button21};

    private List<String> possibleVariables;
    private List<String> possibleFunctions;
    /**
     * Read by varToCode and codeToVar, so it has to be set before loading saved data or building
     * the plain string.
     */
    private Map<String, String> variableToCode;

    public EditorInputManager(View mainView, Context context) {
        kyb = new EditorEquationKeyboard();
        this.context = context;
        possibleVariables = new ArrayList<String>();
        // The cursor field is not set yet at this point, so a new cursor element is created here.
        if (cursor == null) {
            cursor = new EqInputableObject(context, "Cursor");
        }
        // tvError is declared further down in the class; it is hidden until validation fails.
        tvError = mainView.findViewById(R.id.tv_error);
        hideErrorTv();
        horizontalScrollView = (HorizontalScrollView) mainView.findViewById(R.id.hsv_calc);
        llInput = (LinearLayout) mainView.findViewById(R.id.ll_input);
        initFunctions();

        initButtons(mainView);
        setClickOnLinearLayout();
        // With currentPosition 0 this puts the cursor into the empty row and sets the first button
        // states.
        setCursorAt(currentPosition, true);
    }

    private void initFunctions() {
        possibleFunctions = new ArrayList<>();
        possibleFunctions.add("sin");
        possibleFunctions.add("cos");
        possibleFunctions.add("tan");
        possibleFunctions.add("ln");
        possibleFunctions.add("asin");
        possibleFunctions.add("acos");
        possibleFunctions.add("atan");
    }


    public void setVariableToCode(Map<String, String> variableToCode) {
        this.variableToCode = variableToCode;
    }

    /**
     * "pi" is appended to the given list itself, so the caller's list changes too.
     */
    public void setPossibleVariables(List<String> possibleVariables) {
        this.possibleVariables = possibleVariables;
        possibleVariables.add("pi");
    }

    /**
     * Falls back to the text itself when the map has no entry for it.
     */
    private String varToCode(String var){
        String out = variableToCode.get(var);
        if(out == null){
            return var;
        }
        return out;
    }

    /**
     * Reverse lookup that scans every entry; if codes repeat, the first key met in the map's
     * iteration order wins, and an unknown code comes back unchanged.
     */
    private String codeToVar(String code){
        for (String var: variableToCode.keySet()) {
            if(variableToCode.get(var).equals(code)){
                return var;
            }
        }
        return code;
    }

    private void initButtons(View mainView) {
        buttons = new Button[BUT_IDS.length];
        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = (Button) mainView.findViewById(BUT_IDS[i]);
            // A fresh copy on each pass, because the listener needs an effectively final value;
            // button i reports index i.
            int index = i;
            buttons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onButtonClick(index);
                }
            });
        }
    }

    private void scrollViewTo(boolean right) {
        // Posted so it runs after the pending layout pass, when cursor.getX() reflects the
        // cursor's new place. With right set, the cursor is centred: at x 500 in a 300-wide view
        // it scrolls to 350; otherwise the view jumps to its left edge.
        horizontalScrollView.post(new Runnable() {
            public void run() {
                if(right) {
                    horizontalScrollView.scrollTo((int) cursor.getX() - horizontalScrollView.getWidth() / 2, 0);
                }else{
                    horizontalScrollView.fullScroll(right ? HorizontalScrollView.FOCUS_RIGHT : HorizontalScrollView.FOCUS_LEFT);
                }
            }
        });
    }

    private void hideErrorTv(){
        tvError.setVisibility(View.GONE);
    }

    private void setClickOnLinearLayout() {
        llInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // inputList.size() - 1 is the last index counting the cursor; setCursorAt removes
                // the cursor first, so this index puts it at the end. Example: 1, cursor, 2 gives
                // index 2 and then 1, 2, cursor.
                setCursorAt(inputList.size() - 1, true);
            }
        });
    }
    /**
     * The index is checked against the list with the cursor still in it but used after the cursor
     * is removed, so each step moves the cursor past one element: from a, cursor, b, index 2 gives
     * a, b, cursor. The range check drops -1, such as indexOf returns for an element not in the
     * list.
     */
    private void setCursorAt(int index, boolean changeEnable) {
        if (index >= 0 && index <= inputList.size()) {
            inputList.remove(cursor);
            llInput.removeView(cursor);

            // A currentPosition of -1 sends the cursor to the end, whatever index was passed.
            if (currentPosition == -1) {
                currentPosition = inputList.size() - 1;
            } else {
                currentPosition = index;
            }
            inputList.add(currentPosition, cursor);
            llInput.addView(cursor, currentPosition);
            if (changeEnable) {
                updateEnableSymbols();
            }
        }
    }

    private TextView tvError;




    private void showErrorMessage(String message){
        tvError.setText(message);
        tvError.setVisibility(View.VISIBLE);
    }

    /**
     * The new element goes in at the cursor's index, which pushes the cursor one place right;
     * setCursorAt then puts it back there so currentPosition follows. Example: 1, cursor with
     * position 1 and text + gives 1, +, cursor with position 2.
     */
    private void addObject(String text) {
        EqInputableObject eqInputableObject = new EqInputableObject(context, text, possibleVariables, possibleFunctions);
        inputList.add(currentPosition, eqInputableObject);
        llInput.addView(eqInputableObject, currentPosition);
        setCursorAt(currentPosition + 1, false);

        eqInputableObject.setFocusable(true);
        eqInputableObject.setClickable(true);
        // Tapping an element moves the cursor through onClick; long presses are consumed and do
        // nothing else.
        eqInputableObject.setOnClickListener(this);
        eqInputableObject.setLongClickable(true);
        eqInputableObject.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });

    }


    /**
     * Text is first offered to the element just before the cursor; a new element is made when
     * there is none or when appendChar returns 1.
     */
    private void writeSymbol(String text) {
        EqInputableObject currentObject = getCurentObject();
        if (currentObject == null) {
            addObject(text);
        } else {
            if (currentObject.appendChar(text) == 1) {
                addObject(text);
            }
        }
    }




    /**
     * indexSymbol is the button's position in BUT_IDS and is compared with the roles from kyb;
     * only the writable keys are turned into text through INPUT_CHARACTERS.
     */
    public void onButtonClick(int indexSymbol) {
        if (indexSymbol == kyb.getLeft()) {
            setCursorAt(currentPosition - 1, true);
        } else if (indexSymbol == kyb.getRight()) {
            setCursorAt(currentPosition + 1, true);
        } else if (indexSymbol == kyb.getC()) {
            // Clearing the list also drops the cursor, and setCursorAt(0) puts it back as the only
            // element.
            llInput.removeAllViews();
            inputList.clear();
            setCursorAt(0, true);
        } else if (indexSymbol == kyb.getDel()) {
            remove();
        } else if (kyb.isNumber(indexSymbol) || indexSymbol == kyb.getDot() || indexSymbol == kyb.getPlus() ||
                indexSymbol == kyb.getMinus() ||
                indexSymbol == kyb.getBracketStart() || indexSymbol == kyb.getBrakcetEnd() || indexSymbol == kyb.getPower() ||
                indexSymbol == kyb.getMul() || indexSymbol == kyb.getDiv()) {
            writeSymbol(INPUT_CHARACTERS[indexSymbol] + "");
        } else if(indexSymbol == kyb.getVars()){
            // The dialogs return at once, so the scroll and refresh below run before a choice is
            // made; their own handlers repeat both after writing.
            ShowSpinnerPopup(context.getString(R.string.editor_select_variable), possibleVariables);
        } else if(indexSymbol == kyb.getFunc()){
            ShowSpinnerFuncPopup();
        }
        scrollViewTo(true);
        updateEnableSymbols();
    }

    /**
     * Deletes within the element before the cursor; when deleteChar returns true that element is
     * dropped and the cursor steps back into its slot. Example: 1, 2, cursor where 2 reports true
     * becomes 1, cursor.
     */
    private void remove() {
        // Nothing to delete when only the cursor is present or it stands first; this also keeps
        // getCurentObject from returning null below.
        if (inputList.size() <= 1 || currentPosition <= 0) {
            return;
        }
        EqInputableObject currentObject = getCurentObject();
            if (currentObject.deleteChar()) {
                inputList.remove(currentObject);
                llInput.removeView(currentObject);
                setCursorAt(currentPosition - 1, false);
            }
    }

    /**
     * Clears earlier marks first, then reports only the first problem, brackets before adjacency.
     * A bracket result of -2 means brackets left open, which shows the message without marking an
     * element.
     */
    public boolean validationCheck() {
        for (EqInputableObject object: inputList) {
            object.setNormalBackground();
        }
        hideErrorTv();
        int bracketstatus = bracketCheck();
        if (bracketstatus != -1){
            if (bracketstatus > -1) {
                inputList.get(bracketstatus).setErrorBackground();
            }
            showErrorMessage(context.getString(R.string.Invalid_bracketing));
            return false;
        }
        int conjectionStatus = checkConjuction();
        // A value of 0 or more is the offending element's index; -1 means the order is fine.
        if (conjectionStatus >= 0){
            inputList.get(conjectionStatus).setErrorBackground();
            showErrorMessage(context.getString(R.string.InvalidConjunctionOfElements));
            return false;
        }
        return true;
    }

    /**
     * Returns the index of the first element that may not follow the one before it, or -1. The
     * cursor is skipped both as the current element and when looking back. A symbol may be
     * followed by a function, variable, opening bracket or number, or by '+'/'-' after '×' or '/'
     * when not at the end. A number, variable or closing bracket may be followed by a symbol,
     * closing bracket or '='. A function may be followed only by an opening bracket.
     */
    private int checkConjuction() {
        // True until the first non-cursor element is reached; that element goes through the start
        // rule in the else branch below.
        boolean firstCheck = true;

        for (int i = 0; i < inputList.size(); i++) {
            final int currentType = inputList.get(i).getType();
            EqInputableObject currentObject = inputList.get(i);
            if (currentType == EqInputableObject.TYPE_CURSOR) {
                continue;
            }
            EqInputableObject lastObject = getLastObject(i);
            // At the start or right after '=', only '+' or '-' may be a symbol. Example: =, ×, 2
            // fails at ×.
            if ((firstCheck || lastObject.getType() == EqInputableObject.TYPE_EQUAL )&& currentType == EqInputableObject.TYPE_SYMBOL && !currentObject.getContentText().equals("-") && !currentObject.getContentText().equals("+")) {
                return i;
            }
            // Elements after '=' or '(' skip the pair rules and go to the else branch, where they
            // are checked like a first element.
            if (!firstCheck && (lastObject == null || (lastObject.getType() != EqInputableObject.TYPE_EQUAL && lastObject.getType() != EqInputableObject.TYPE_OPEN_B))) {
                final int lastType = lastObject.getType();
                if (lastType == EqInputableObject.TYPE_SYMBOL) {
                    if (currentType == EqInputableObject.TYPE_FUNCTION
                            || currentType == EqInputableObject.TYPE_VAR
                            || currentType == EqInputableObject.TYPE_OPEN_B
                            || currentType == EqInputableObject.TYPE_NUMBER) {
                        //do nothing
                    }else if((lastObject.getContentText().equals("×") || lastObject.getContentText().equals("/"))&& (currentObject.getType() == EqInputableObject.TYPE_SYMBOL && (currentObject.getContentText().equals("+") || currentObject.getContentText().equals("-"))) && !isLast(i)){
                        //1×-x je vporadku ale -x neni v poradku
                    }
                    else {
                        return i;
                    }
                } else if (lastType == EqInputableObject.TYPE_NUMBER || lastType == EqInputableObject.TYPE_VAR || lastType == EqInputableObject.TYPE_CLOSE_B) {
                    if (currentType != EqInputableObject.TYPE_SYMBOL && currentType != EqInputableObject.TYPE_CLOSE_B && currentType != EqInputableObject.TYPE_EQUAL) {
                        return i;
                    }
                } else if (lastType == EqInputableObject.TYPE_FUNCTION) {
                    if (currentType != EqInputableObject.TYPE_OPEN_B) {
                        return i;
                    }
                }
                // The final element, ignoring a trailing cursor, may not be '=', an opening
                // bracket, a symbol or a function.
                if(isLast(i) && (currentType == EqInputableObject.TYPE_EQUAL || currentType == EqInputableObject.TYPE_OPEN_B || currentType == EqInputableObject.TYPE_SYMBOL || currentType == EqInputableObject.TYPE_FUNCTION)){
                    return i;
                }
            } else {
                firstCheck = false;
               // The start rule rejects any other type, such as a closing bracket or '='.
               if (currentType != EqInputableObject.TYPE_VAR
                        && currentType != EqInputableObject.TYPE_OPEN_B
                        && currentType != EqInputableObject.TYPE_FUNCTION
                        && currentType != EqInputableObject.TYPE_NUMBER
                        && currentType != EqInputableObject.TYPE_SYMBOL
                        && !(currentObject.getContentText().equals("+") || currentObject.getContentText().equals("-"))) {
                    return i;
                }
            }
        }
        // Catches a trailing symbol or function. One trailing cursor element is skipped and the
        // index points before it. Example: 1, +, cursor gives 1.
        EqInputableObject last = getLastObject(inputList.size());
        if(last!= null && (last.getType() == EqInputableObject.TYPE_SYMBOL || last.getType() == EqInputableObject.TYPE_FUNCTION)){
            if(inputList.get(inputList.size()-1).getType() == EqInputableObject.TYPE_CURSOR){
                return inputList.size() -2;
            }
            return inputList.size() -1;
        }
        return -1;
    }

    /**
     * Returns the element before index, skipping one cursor element, or null when nothing precedes
     * it. Example: index 3 with the cursor at 2 returns element 1.
     */
    private EqInputableObject getLastObject(int index) {
        if (index == 0) {
            return null;
        }
        if (inputList.get(index - 1).getType() == EqInputableObject.TYPE_CURSOR) {
            if (index == 1) {
                return null;
            } else {
                return inputList.get(index - 2);
            }
        }
        return inputList.get(index - 1);
    }

    /**
     * True for the last index, or for the one before it when the last element is the cursor.
     */
    private boolean isLast(int position) {
        if (position == inputList.size() - 1) {
            return true;
        }else if(position == inputList.size() - 2 && inputList.get(inputList.size() - 1).getType() == EqInputableObject.TYPE_CURSOR){
            return true;
        }
        return false;
    }

    /**
     * Returns the index of a closing bracket with no opener, or of an '=' reached while brackets
     * are open, -2 when brackets are still open at the end, and -1 when balanced. Example: (, 1, =
     * gives 2; (, (, 1, ) gives -2.
     */
    private int bracketCheck() {
        int opened = 0;
        for (int i = 0; i < inputList.size(); i++) {
            if (inputList.get(i).getType() == EqInputableObject.TYPE_OPEN_B) {
                opened++;
            } else if (inputList.get(i).getType() == EqInputableObject.TYPE_CLOSE_B) {
                opened--;
                if (opened < 0) {
                    return i;
                }
            } else  if (inputList.get(i).getType() == EqInputableObject.TYPE_EQUAL) {
                if (opened != 0) {
                    return i;
                }
            }
        }
        if(opened == 0){
            return -1;
        }
        return -2;
    }


    /**
     * The element just before the cursor, since currentPosition is the cursor's index; null when
     * the cursor is first or alone.
     */
    private EqInputableObject getCurentObject() {
        if (inputList.size() > 1 && currentPosition != 0) {
            return inputList.get(currentPosition - 1);
        }
        return null;
    }

    /**
     * With no element before the cursor, the manager's own canWrite decides; otherwise that
     * element's canWrite does. Delete and clear are never changed here, a closing bracket also
     * needs an unclosed opener before the cursor, and the arrows depend only on where the cursor
     * is.
     */
    private void updateEnableSymbols() {
        EqInputableObject currentObject = getCurentObject();
        if (currentObject == null) {
            for (int i = 0; i < buttons.length; i++) {
                if (i == kyb.getDel() || i == kyb.getC()) {
                    continue;
                }
                boolean enabled;
                if (i == kyb.getBrakcetEnd()) {
                    enabled = bracketToPosition(currentPosition) > 0 && canWrite(i);
                } else if (i == kyb.getLeft()) {
                    enabled = currentPosition > 0;
                } else if (i == kyb.getRight()) {
                    // size() - 1 is the cursor's index when it is last, so the right arrow is off
                    // at the end.
                    enabled = currentPosition < inputList.size() - 1;
                } else {
                    enabled = canWrite(i);
                }
                setButEnable(buttons[i],enabled);
            }
        }else {

            // The power key shows ^ unless the element before the cursor is writing an upper
            // index, in which case it shows OK.
            if(!currentObject.isWritingToUpperIndex()) {
                buttons[kyb.getPower()].setText("^");
                buttons[kyb.getPower()].setTextColor(context.getResources().getColor(R.color.dark_black));
            }
            for (int i = 0; i < buttons.length; i++) {
                if (i == kyb.getDel() || i == kyb.getC()) {
                    continue;
                }
                boolean enabled;
                if (i == kyb.getBrakcetEnd()) {
                    enabled = bracketToPosition(currentPosition) > 0 && currentObject.canWrite(i, kyb);
                }else if (i == kyb.getLeft()) {
                    enabled = currentPosition > 0;
                } else if (i == kyb.getRight()) {
                    enabled = currentPosition < inputList.size() - 1;
                } else {
                    enabled = currentObject.canWrite(i, kyb);
                }
                setButEnable(buttons[i],enabled);
            }
            // Set after the loop, because setButEnable sets the text colour and would replace this
            // one.
            if(currentObject.isWritingToUpperIndex()){
                buttons[kyb.getPower()].setText("OK");
                buttons[kyb.getPower()].setTextColor(context.getResources().getColor(R.color.colorPrimary));
            }
        }
    }

    /**
     * True if an '=' lies at or before index to; the loop also stops at the end of the list.
     */
    private boolean containEqual(int to) {
        for (int i = 0; i <= to && i < inputList.size(); i++) {
            if (inputList.get(i).getType() == EqInputableObject.TYPE_EQUAL) {
                return true;
            }
        }
        return false;
    }

    /**
     * Net count of opening minus closing brackets at indices 0 to position. Example: (, 1, cursor
     * at 2 gives 1, so ')' may be pressed.
     */
    private int bracketToPosition(int position) {
        int opened = 0;
        for (int i = 0; i <= position && i < inputList.size(); i++) {
            if (inputList.get(i).getType() == EqInputableObject.TYPE_OPEN_B) {
                opened++;
            } else if (inputList.get(i).getType() == EqInputableObject.TYPE_CLOSE_B) {
                opened--;
            }
        }
        return opened;
    }

    /**
     * Disabled keys are also greyed through their text colour.
     */
    private void setButEnable(Button button, boolean enabled){
        button.setEnabled(enabled);
        if(enabled){
            button.setTextColor(context.getColor(R.color.dark_black));
        }else{
            button.setTextColor(context.getColor(R.color.gray));
        }
    }

    /**
     * Rule for a spot with no element before the cursor: digits, variables, functions, '+', '-'
     * and '(' are allowed, and indices 0 and 1 are always allowed.
     */
    private boolean canWrite(int pressedSymbol) {
        if (pressedSymbol < 2) {//left + rights can always pressed
            return true;
        } else if (kyb.isNumber(pressedSymbol)) {
            return true;
        } else if (pressedSymbol == kyb.getVars() || pressedSymbol == kyb.getFunc() || pressedSymbol == kyb.getMinus() || pressedSymbol == kyb.getPlus() || pressedSymbol == kyb.getBracketStart()) {
            return true;
        }

        return false;
    }

    /**
     * Index i is the character of button i; only entries at the indices onButtonClick treats as
     * writable are ever written.
     */
    public final static char[] INPUT_CHARACTERS = new char[]{'<', '>', 'V', 'F', '7', '8', '9','×',
            '(', '4', '5', '6', '/',
            ')', '1', '2', '3', '^',
             'C', '+', '0', '-', '.', 'D'};

    @Override
    public void onClick(View view) {
        // Only element views from addObject get this listener, so the cast holds. The cursor lands
        // after the tapped element when it stood before it, and before it otherwise: with a,
        // cursor, b, a tap on b gives a, b, cursor and a tap on a gives cursor, a, b.
        EqInputableObject clickedObject = (EqInputableObject) view;
        setCursorAt(inputList.indexOf(clickedObject), true);
    }

    /**
     * Shows the given items, but the chosen row is read from possibleVariables, which is the list
     * onButtonClick passes.
     */
    private void ShowSpinnerPopup(String title, List<String> iteams) {

        final AlertDialog.Builder alert = new AlertDialog.Builder(context);

        alert.setTitle(title);
        String[] array = new String[iteams.size()];
        iteams.toArray(array);
        alert.setItems(array , new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(which >= 0) {
                    String s = possibleVariables.get(which);
                    writeSymbol(s);
                    scrollViewTo(true);
                    updateEnableSymbols();
                }
                dialog.dismiss();
            }
        });
        alert.show();
    }
    private void ShowSpinnerFuncPopup() {

        final AlertDialog.Builder alert = new AlertDialog.Builder(context);

        alert.setTitle(context.getString(R.string.editor_add_func));
        String[] array = new String[possibleFunctions.size()];
        possibleFunctions.toArray(array);
        alert.setItems(array , (dialog, which) -> {
            if(which >= 0) {
                writeSymbol(possibleFunctions.get(which));
                scrollViewTo(true);
                updateEnableSymbols();
            }
            dialog.dismiss();
        });
        alert.show();
    }

    /**
     * Saved data is split on '#'. The first part equal to "!" is where the cursor goes and is not
     * turned into an object; any later "!" is added as text. Each other part goes through
     * codeToVar. Null data leaves the editor untouched.
     */
    public void loadDataFromSaved(String data){
        if(data == null){
            return;
        }
        // Starting at 0 with an empty list, the first addObject adds the cursor back after its
        // element, and each later element goes in just before the cursor.
        currentPosition =0;
        inputList.clear();
        llInput.removeAllViews();
        String[] parts = data.split("#");
        boolean poitionSet = false;
        int savedPosition = 0;
        for (int i = 0; i < parts.length; i++) {
            if(parts[i].equals("!") && !poitionSet){
                poitionSet = true;
                // This part's index equals the number of objects added before it, so the cursor
                // later returns to that spot. Example: 1#!#+#2 gives 1, cursor, +, 2.
                savedPosition = i;
            }else{
                this.addObject(codeToVar(parts[i]));
            }
        }
        // Each added object pushed the cursor on, and with no object it was never added back.
        if (poitionSet) setCursorAt(savedPosition, false);
    }

    /**
     * The cursor is left out, variables become their codes, and '×' becomes '*'. Example: 2, ×, x
     * with x unmapped gives "2*x".
     */
    public String getDataToPlainString(){
        StringBuilder builder = new StringBuilder();
        for (EqInputableObject object: inputList) {
            if(object.getType() == EqInputableObject.TYPE_CURSOR){
                continue;
            }
            builder.append(varToCode(object.getContentText()));
        }
        return builder.toString().replace("×","*");
    }

    /**
     * Each element, the cursor included, is written in its own save form and joined with '#'; the
     * final '#' is cut off.
     */
    public String getDataToSave(){
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < inputList.size(); i++) {
            builder.append(inputList.get(i).getDataToSave());
            builder.append("#");
        }
        return builder.toString().substring(0,builder.toString().length()-1);
    }

    /**
     * Turns plain text into the '#' form that loadDataFromSaved reads: each '+', '-', '^', '×',
     * '/' or bracket becomes its own part, and runs of other characters stay together. Example:
     * sin(x) becomes sin#(#x#), and with no "!" part the cursor ends last.
     */
    public void setValuePlainString(String input){
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            if(input.charAt(i) == '+' || input.charAt(i) == '-' || input.charAt(i) == '^' || input.charAt(i) == '×' || input.charAt(i) == '/' || input.charAt(i) == '(' || input.charAt(i) == ')'){
                sb.append('#').append(input.charAt(i)).append('#');
            }else{
                sb.append(input.charAt(i));
            }
        }
        // Two split characters in a row leave ##, which is merged into one separator. Example:
        // 1+(2 gives 1#+##(#2 and then 1#+#(#2.
        String s = sb.toString().replace("##","#");
        // One separator is trimmed at each end, so the split yields no empty first or last part.
        if(s.charAt(s.length() -1 ) == '#'){
            s = s.substring(0,s.length()-1);
        }
        if(s.charAt(0) == '#'){
            s = s.substring(1);
        }
        loadDataFromSaved(s);
        scrollViewTo(true);
        updateEnableSymbols();
    }

}
