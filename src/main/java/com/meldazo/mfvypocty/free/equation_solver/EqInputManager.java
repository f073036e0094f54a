/*
 * Drives an on-screen keypad editor for equations and expressions. Each key id indexes
 * INPUT_CHARACTERS, and the EqInputableObject views it produces are kept in inputList and in
 * llInput in the same order, with one cursor object marking where the next symbol goes. Key
 * handlers insert, merge, delete or move around the cursor, and updateEnableSymbols then greys out
 * keys that may not follow. The OK key runs validationCheck, which marks the first bad object and
 * shows a message, or builds a plain string for Equation or Expresion, shows roots or a value in
 * llOutput and saves solved equations to history. getDataToSave and loadDataFromSaved turn the
 * input into a string and back.
 */
package com.meldazo.mfvypocty.free.equation_solver;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.meldazo.mfvypocty.free.Entry;
import com.meldazo.mfvypocty.free.HistoryDialogFragment;
import com.meldazo.mfvypocty.free.R;
import com.meldazo.mfvypocty.free.SavingUtils;
import com.meldazo.mfvypocty.free.tobb_sim.Equation;
import com.meldazo.mfvypocty.free.tobb_sim.Expresion;
import com.meldazo.mfvypocty.free.tobb_sim.complex_number.ComplexNumber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class EqInputManager implements View.OnClickListener{
    private Context context;
    private LinearLayout llInput;
    private LinearLayout llOutput;
    private Button buttons[];
    private TextView tvError;
    private TextView tvPolynomial;
    private HorizontalScrollView horizontalScrollView;
    private Activity activity;
    /**
     * Index of the cursor object in inputList, which is also its child index in llInput; the
     * object before it, at currentPosition - 1, is the one being edited.
     */
    private int currentPosition;
    /**
     * Marker view that setCursorAt removes and reinserts on each move, so it stays in inputList
     * and counts toward its size and indices.
     */
    private EqInputableObject cursor;
    private TextView tvRes;

    /**
     * Laid out as a 5-column grid read row by row, so a key id is its row times 5 plus its column,
     * and the BUT_ constants and isNumber depend on this order.
     */
    public static final char INPUT_CHARACTERS[] = {'<', '>','/','D','C','7','8','9','×','(','4','5','6','x',')','1','2','3','^','=','+','0','-','.','O'}; // literal chars that are on button

    public static final int BUT_CUR_LEFT = 0;
    public static final int BUT_CUR_RIGHT = 1;
    public static final int BUT_DIV = 2;
    public static final int BUT_C = 4;
    public static final int BUT_REMOVE = 3;
    public static final int BUT_MUL = 8;
    public static final int BUT_BRACKET_START = 9;
    public static final int BUT_BRACKET_END = 14;
    public static final int BUT_POWER = 18;
    public static final int BUT_X = 13;
    public static final int BUT_EQUEAL = 19;
    public static final int BUT_PLUS = 20;
    public static final int BUT_MINUS = 22;
    public static final int BUT_DOT = 23;
    public static final int BUT_OK = 24;

    /**
     * Order must match the children of llInput, because both are changed with the same index in
     * addObject, remove and setCursorAt.
     */
    private List<EqInputableObject> inputList = new ArrayList<>(); // list of all input


    public EqInputManager(Context context, LinearLayout llInput, LinearLayout llOutput, Button[] buttons, HorizontalScrollView horizontalScrollView, TextView tvError, TextView tvPolynomial, Activity activity, ImageButton historyButton, final FragmentManager fragmentManager, String objectsToLoad) {
        this.buttons = buttons;
        this.context = context;
        this.llInput = llInput;
        this.llOutput = llOutput;
        this.horizontalScrollView = horizontalScrollView;
        this.tvError = tvError;
        this.tvPolynomial = tvPolynomial;
        this.activity = activity;
        // The result text view is looked up inside llOutput, so showResult and hideResult only
        // need to toggle llOutput's visibility.
        this.tvRes = (TextView) llOutput.findViewById(R.id.tv_result);

        hideErrorTv();
        if (cursor == null) {
            cursor = new EqInputableObject(context, "Cursor");
        }
        setClickOnLinearLayout();
        // A null string leaves the list empty; otherwise the objects are rebuilt and
        // currentPosition is left at the saved cursor index.
        loadDataFromSaved(objectsToLoad);
        // Reinserts the cursor where loading left it (index 0 when nothing was loaded) and runs
        // the first button-enable pass.
        setCursorAt(currentPosition, true);

        historyButton.setClickable(true);
        historyButton.setFocusable(true);

        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog receives this manager.
                HistoryDialogFragment historyDialogFragment = new HistoryDialogFragment(EqInputManager.this);
                historyDialogFragment.show(fragmentManager,"HistoryDialog");
            }
        });

    }
    /**
     * Deletes from the object just before the cursor. Only when deleteChar reports true is the
     * whole object dropped, from both inputList and llInput, and the cursor moved one place left.
     */
    private void remove() {
        // Nothing to delete when the list holds only the cursor or the cursor is at the front.
        if (inputList.size() <= 1 || currentPosition <= 0) {
            return;
        }

        EqInputableObject curentObject = getCurentObject();
        if (curentObject.deleteChar()) {
            inputList.remove(curentObject);
            llInput.removeView(curentObject);
            // After the removal the cursor sits one index lower, so it is reinserted at
            // currentPosition - 1. Example: [3, cursor] with currentPosition 1 becomes [cursor] at
            // index 0.
            setCursorAt(currentPosition - 1, false);
        }

    }

    /**
     * id is the key's index in INPUT_CHARACTERS and in buttons. Each id moves the cursor, clears,
     * deletes or writes its character, and then the view is scrolled and the keys refreshed.
     */
    public void onButtonClick(int id) {
        if (id == BUT_CUR_LEFT) {
            setCursorAt(currentPosition - 1, true);
        } else if (id == BUT_CUR_RIGHT) {
            setCursorAt(currentPosition + 1, true);
        } else if (id == BUT_C) {
            // Clearing also drops the cursor from the list and layout, so setCursorAt(0) has to
            // put it back.
            llInput.removeAllViews();
            inputList.clear();
            setCursorAt(0, true);
            hideResult();
        } else if (id == BUT_REMOVE) {
            remove();
        } else if (isNumber(id) || id == BUT_DOT || id == BUT_PLUS || id == BUT_MINUS || id == BUT_BRACKET_START || id == BUT_BRACKET_END || id == BUT_POWER || id == BUT_MUL || id == BUT_X || id == BUT_DIV || id == BUT_EQUEAL) {
            // The character written is the literal one on the key, so ids 8 and 22 write "×" and
            // "-".
            writeSymbol("" + INPUT_CHARACTERS[id]);
        }

        // After OK the view scrolls to the start of the input; after any other key it centres on
        // the cursor.
        if(id == BUT_OK) {
            validationCheck();
            scrollViewTo(false);
        }else{
            scrollViewTo(true);
        }


        updateEnableSymbols();



    }

    /**
     * Scans left to right. It returns the index of the first ")" that closes more than was opened,
     * or of an "=" reached while a bracket is still open; "(1=2)" gives the index of "=". It
     * returns -2 when brackets remain open at the end and -1 when all are closed.
     */
    private int bracketCheck() { //return -2 if brackets are not balanced or return possition of imballance or -1 if all is ok
        int balance = 0;
        for (int i = 0; i < inputList.size(); i ++) {
            if (inputList.get(i).getType() == EqInputableObject.TYPE_OPEN_B) {
                balance += 1;
            } else if (inputList.get(i).getType() == EqInputableObject.TYPE_CLOSE_B) {
                balance -= 1;
                if (balance < 0) {
                    return i;
                }
            } else if (inputList.get(i).getType() == EqInputableObject.TYPE_EQUAL) {
                if (balance != 0) {
                    return i;
                }
            }

        }
        if (balance == 0) {//if is balanced or not
            return -1;
        }
        return -2;
    }

    /**
     * Counts "=" objects and returns the index where the count reaches two.
     */
    private int checkEquals() { // retun -1 if all is ok or position of the second equals sign
        int equeals = 0;
        for (int i = 0; i < inputList.size(); i ++) {
            if (inputList.get(i).getType() == EqInputableObject.TYPE_EQUAL) {
                equeals ++;
                if (equeals > 1) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Runs the checks in a fixed order: brackets, then equals signs, then conjunctions. The first
     * failure marks its object and stops, so only one error is shown at a time.
     */
    private void validationCheck() { // cheked eqaution and solve
        // Clears any mark left by an earlier OK before new marks are set.
        for (EqInputableObject e: inputList) {//all backgrounds to normal
            e.setNormalBackground();
        }

        hideResult();
        hideErrorTv();

        int bracketTest = bracketCheck();
        if (bracketTest != -1) { //  test bracket balancing
            // Only the -2 case has no single object to mark; the message is still shown.
            if(bracketTest >= 0) {
                inputList.get(bracketTest).setErrorBackground();
            }

            showErrorMessage(context.getString(R.string.Invalid_bracketing));
            return;
        }

        int equealTest = checkEquals();

        if (equealTest >= 0) {
            inputList.get(equealTest).setErrorBackground();
            showErrorMessage(context.getString(R.string.TooManyEqualsSigns));
            return;
        }

        int conjuctionTest = checkConjuction();

        if (conjuctionTest >=0) {
            inputList.get(conjuctionTest).setErrorBackground();
            showErrorMessage(context.getString(R.string.InvalidConjunctionOfElements));
            return;
        }

        String dataString = getDataToPlainString();
        // The parser gets "*" in place of the "×" shown on the key.
        dataString = dataString.replace("×", "*");


        // A few exact inputs show a fixed message in the error view, and evaluation still goes on
        // below.
        if (dataString.equals("12.10")) {
            showErrorMessage("I ♥ Anna");
        }else if(dataString.equals("16/9/2016")) {
            showErrorMessage("Anna & Ben together since");

        } else if (dataString.equals("3/3/2013")) {
            showErrorMessage("I was born on");
        }

        if (dataString.isEmpty()) {
            showResult(context.getString(R.string.NothingToSolve));
            return;
        }

        // An "=" sends the input to the equation solver, which requires an x; without "=", an x is
        // rejected and the input is evaluated as a plain expression.
        if (dataString.contains("=")) {
            if (!dataString.contains("x")) {
                showErrorMessage(context.getString(R.string.EquationDoesntContainX));
                return;
            }

            List<ComplexNumber> roots = new ArrayList<>();
            Equation equ = null;
            try {
                equ = new Equation(dataString);
                ArrayList<ComplexNumber> allRoots = new ArrayList<>();
                // solveComplex fills allRoots as well as returning roots; allRoots is what is
                // shown when a root reports the whole real line.
                roots = equ.solveComplex(new HashMap<>(), "x", allRoots);
                if (contatinAll(roots)) {
                    showResultAll(allRoots);
                    return;
                }
            }catch (Exception e) {
                showResult(context.getString(R.string.SorryWeCannotSolveThisYet));
                return;
            }


            this.tvPolynomial.setVisibility(View.GONE);

            //history
            SavingUtils.getInstance(activity).addCalcHistory(getDataToSave());

            if (equ.getFlags()[0]) { // equation is a polynomial

                this.tvPolynomial.setVisibility(View.VISIBLE);
                this.tvPolynomial.setText(equ.getPoly().getFormatString());
                // For a polynomial the formatted polynomial is shown even when no roots come back.
                if (roots.size() == 0) {
                    showResult(context.getString(R.string.SorryWeCannotSolveThisYet));
                    return;
                }

            }

            showRootsResult(roots, equ.getFlags()[0]);

        } else {
            if (dataString.contains("x")) {
                showErrorMessage(context.getString(R.string.EquationMustContainEquak));
                return;
            }
            // Evaluated with an empty variable map, since inputs containing x were rejected above.
            Expresion e = new Expresion(dataString);
            double res = e.evalf(new HashMap<>());
            this.tvPolynomial.setVisibility(View.GONE);
            showResult(Entry.formatNumber(res));
        }

    }

    /**
     * Content texts of all non-cursor objects joined with no separator; this is the string that
     * validationCheck parses.
     */
    public String getDataToPlainString() { //return entery without cursor object
        StringBuilder data = new StringBuilder();
        for (EqInputableObject eqO : inputList) {
            if (eqO.getType() == EqInputableObject.TYPE_CURSOR) {
                continue;
            }
            data.append(eqO.getContentText());
        }
        return data.toString();
    }

    /**
     * Joins the save data of every object, the cursor included, with "#"; loadDataFromSaved splits
     * on "#" and takes a "!" token as the cursor's place.
     */
    public String getDataToSave() { //return entery data with cursor position reresenting object
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < inputList.size(); i++) {
            data.append(inputList.get(i).getDataToSave());
            data.append("#");
        }
        // Drops the "#" appended after the last object.
        return data.toString().substring(0, data.toString().length() - 1);
    }

    /**
     * Builds "K = ℝ \ {r1, r2}", i.e. all reals except the listed values; with an empty list only
     * "K = ℝ " is shown.
     */
    private void showResultAll(List<ComplexNumber> roots) { //Show K = ℝ {roots}
        String formated_roots = "";
        if (roots.size() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("\\ {");
            for (ComplexNumber root : roots) {
                sb.append(root.formatNumber());
                sb.append(", ");
            }
            formated_roots = sb.toString();
            // Removes the trailing ", " left by the loop.
            formated_roots = formated_roots.substring(0, formated_roots.length() - 2);
            formated_roots += "}";
        }
        showResult("K = ℝ " + formated_roots);

    }

    private void showRootsResult(List<ComplexNumber> roots, boolean numerical) { //If numerical == true show solution with sign approximately equal else show K {roots}

        // Real roots come first in ascending order, then non-real roots ordered by their real
        // part. Example: 2, 1+i, -3 sorts to -3, 2, 1+i.
        Collections.sort(roots, new Comparator<ComplexNumber>() {
            @Override
            public int compare(ComplexNumber o1, ComplexNumber o2) {
                if (o1.isReal()) {
                    if (!o2.isReal()) {
                        return -1;
                    } else {
                        return Double.compare(o1.getReal(), o2.getReal());
                    }
                } else if (o2.isReal()) {
                    return 1;
                }
                return Double.compare(o1.getReal(), o2.getReal());
            }
        });
        StringBuilder sb = new StringBuilder();
        for (ComplexNumber root : roots) {
            // Roots whose real part is NaN are left out of the text.
            if (Double.isNaN(root.getReal())) {
                continue;
            }
			sb.append(root.formatNumber());
            sb.append(", ");
        }
        String formated_roots = sb.toString();
        // The trailing ", " is cut only when at least one root was written; with none the braces
        // stay empty.
        if (formated_roots.length() > 1){
            formated_roots = formated_roots.substring(0, formated_roots.length() - 2);
        }
        if (numerical) {
            showResult(context.getString(R.string.Numerical) + "≈ {" + formated_roots + "}");
        } else {
            showResult("K = {" + formated_roots + "}");
        }
    }

    /**
     * Returns the nearest object before position that is not the cursor. Example: position 3 with
     * the cursor at index 2 returns index 1; position 0, or position 1 with the cursor at index 0,
     * gives null.
     */
    private EqInputableObject getLastObject(int position) { // return last object, if current position dont have then return null
        if (position == 0) {
            return null;
        }
        if (inputList.get(position - 1).getType() == EqInputableObject.TYPE_CURSOR) {
            if (position == 1) {
                return null;
            }
            return inputList.get(position - 2);
        }
        return inputList.get(position - 1);

    }

    /**
     * True for the final index, or for the one before it when the cursor occupies the final index,
     * so the cursor never hides the real last element.
     */
    private boolean isLast(int position) { //return true if position is last in expression
        if (position != inputList.size() - 1) {
            if (position == inputList.size() - 2 && inputList.get(inputList.size() - 1).getType() == EqInputableObject.TYPE_CURSOR) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * atStart stays true until the first non-cursor element passes the start-of-expression test.
     * After that, each element is checked against the one before it, with the cursor skipped.
     */
    private int checkConjuction() { // return object position at which a syntax error occurs in conjuction operation
        boolean atStart = true;
        for (int i = 0; i < inputList.size(); i++) {
            int type = inputList.get(i).getType();
            EqInputableObject current = inputList.get(i);
            if (type == EqInputableObject.TYPE_CURSOR) {
                continue;
            }
            EqInputableObject last = getLastObject(i);
            // At the start or right after "=", a symbol other than "+" or "-" is an error, e.g.
            // "×3" or "x=/2".
            if ((atStart || last.getType() == EqInputableObject.TYPE_EQUAL) && type == EqInputableObject.TYPE_SYMBOL && !current.getContentText().equals("-") && !current.getContentText().equals("+")) {
                return i;
            }
            // This branch handles elements that follow something other than "=" or "(" once the
            // start has been passed.
            if (!atStart && (last == null || last.getType() != EqInputableObject.TYPE_EQUAL && last.getType() != EqInputableObject.TYPE_OPEN_B)) {
                int lastType = last.getType();
                // After an operator only x, "(" or a number may follow.
                if (lastType == EqInputableObject.TYPE_SYMBOL) {
                    if (type != EqInputableObject.TYPE_VAR && type != EqInputableObject.TYPE_OPEN_B && type != EqInputableObject.TYPE_NUMBER) {
                        if ((last.getContentText().equals("×") || last.getContentText().equals("/")) && current.getType() == EqInputableObject.TYPE_SYMBOL && (current.getContentText().equals("+") || current.getContentText().equals("-")) && !isLast(i)) {//for example: 12 × - 5 is valid
                            continue;
                        }
                        return i;
                    }
                } else if ((lastType == EqInputableObject.TYPE_NUMBER || lastType == EqInputableObject.TYPE_VAR || lastType == EqInputableObject.TYPE_CLOSE_B) && type != EqInputableObject.TYPE_SYMBOL && type != EqInputableObject.TYPE_CLOSE_B && type != EqInputableObject.TYPE_EQUAL) {
                    return i;
                }

                // An input may not end in "=", "(" or an operator.
                if(isLast(i) && (type == EqInputableObject.TYPE_EQUAL || type == EqInputableObject.TYPE_OPEN_B || type == EqInputableObject.TYPE_SYMBOL)){
                    return i;
                }
            } else {
                // At the start or after "=" or "(", a ")" or "=" is an error; anything else passes
                // and ends the start state.
                if (type != EqInputableObject.TYPE_VAR && type != EqInputableObject.TYPE_OPEN_B && type != EqInputableObject.TYPE_NUMBER && type != EqInputableObject.TYPE_SYMBOL && !current.getContentText().equals("+") && !current.getContentText().equals("-")) {
                    return i;
                }
                atStart = false;
            }
        }
        return -1;
    }

    private void showErrorMessage(String message){

        this.tvError.setText(message);
        this.tvError.setVisibility(View.VISIBLE);
    }

    /**
     * The new object takes the cursor's index, pushing the cursor one place right. setCursorAt
     * then puts the cursor back just after it: [a, cursor] at position 1 becomes [a, new, cursor]
     * at position 2.
     */
    private void addObject(String symbol) { //add object to the current position
        EqInputableObject newOne = new EqInputableObject(context, symbol);
        inputList.add(currentPosition, newOne);
        llInput.addView(newOne, currentPosition);
        // update is false, so buttons are not refreshed here; onButtonClick does that once after
        // the key is handled.
        setCursorAt(currentPosition + 1, false);

        newOne.setFocusable(true);
        newOne.setClickable(true);

        newOne.setOnClickListener(this);
        newOne.setLongClickable(true);
        // The long-click handler consumes the event and does nothing else.
        newOne.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    /**
     * Lets the object before the cursor take the character first; a new object is created when
     * there is none or when appendChar returns 1.
     */
    private void writeSymbol(String symbol) {
        EqInputableObject curentObject = getCurentObject();
        if (curentObject == null) {
            addObject(symbol);
        } else if(curentObject.appendChar(symbol) == 1) {
                addObject(symbol);

        }

    }

    /**
     * The object just left of the cursor, or null when the list holds only the cursor or the
     * cursor is at the front.
     */
    private EqInputableObject getCurentObject() {
        if (!(inputList.size() <= 1 || currentPosition == 0)) {
            return inputList.get(currentPosition - 1);
        }
       return null;
    }

    public void onLongClick(int id) {
        if (id == BUT_CUR_LEFT) {
            setCursorAt(0, true);
        } else if (id == BUT_CUR_RIGHT) {
            // size - 1 is the end, because setCursorAt removes the cursor before inserting it.
            setCursorAt(inputList.size() - 1, true);
        }

    }

    /**
     * Positions outside 0..size are ignored, and the range is checked before the cursor is removed
     * from the list. Because the removal comes first, a target past the cursor's old index lands
     * one object further on, and size - 1 always means the end.
     */
    private void setCursorAt(int position, boolean update) {
        if(!(position >= 0 && position <= inputList.size())){
            return;
        }
        inputList.remove(cursor);
        llInput.removeView(cursor);
        if (currentPosition == -1) {
            currentPosition = inputList.size() - 1;
        } else {
            currentPosition = position;
        }
        inputList.add(currentPosition, cursor);
        llInput.addView(cursor, currentPosition);
        if (update) {
            updateEnableSymbols();
        }

    }

    /**
     * Digit keys sit in columns 0 to 2 of rows 1 to 3, plus "0" in column 1 of row 4. Example: id
     * 21 gives 21 % 5 = 1 and is accepted even though 21 / 5 = 4; id 20 ("+") fails both tests.
     */
    public static boolean isNumber(int id) {
        if(id >= 5 && id%5<3 && (id/5 < 4 || id%5 == 1)){
            return  true;
        }
        return false;
    }

    private void scrollViewTo(final boolean toLast) {
        // Posted so it runs after the pending layout pass and reads the cursor's updated x
        // position.
        horizontalScrollView.post(new Runnable() {
            @Override
            public void run() {
                if(toLast) {
                    // Centres the cursor by scrolling to its x minus half the visible width.
                    horizontalScrollView.scrollTo((int)cursor.getX() - (horizontalScrollView.getWidth() / 2) , 0);
                } else {
                    // Reached only when toLast is false, so this always scrolls to the left edge.
                    horizontalScrollView.fullScroll(toLast ? HorizontalScrollView.FOCUS_RIGHT : HorizontalScrollView.FOCUS_LEFT);
                }
            }
        });

    }
    /**
     * Refreshes every key except OK, delete and C, which stay as they are. With nothing before the
     * cursor the rules come from this class's canWrite; otherwise they come from the object before
     * the cursor.
     */
    private void updateEnableSymbols() {
        boolean con;
        EqInputableObject cur = getCurentObject();
        if(cur == null) {
            for (int i = 0; i < buttons.length; i++) {
                if(i == BUT_OK || i == BUT_REMOVE || i==BUT_C){
                    continue;
                }
                boolean enable;
                if(i == BUT_BRACKET_END) {
                    // ")" needs a bracket left open before the cursor; at the front the count is
                    // 0, so it is disabled.
                    con = bracketToPosition(currentPosition) > 0;
                    enable = con && canWrite(i);

                } else if (i == BUT_CUR_LEFT) {
                    enable = currentPosition > 0;
                }else if (i == BUT_CUR_RIGHT) {
                    // The cursor fills the last index when it is at the end, hence the - 1.
                    enable = currentPosition < inputList.size() - 1;
                } else {
                    enable = canWrite(i);
                }

                setButEnable(buttons[i], enable);
            }
        }else{
            // The power key reads "OK" in the object's upper-index mode and "^" otherwise; it is
            // reset first and switched after the loop.
            if (!cur.isWritingToUpperIndex()){
                buttons[BUT_POWER].setText("^");
                buttons[BUT_POWER].setTextColor(context.getResources().getColor(R.color.dark_black));
            }

            for (int i = 0; i < buttons.length; i++) {
                if(i == BUT_OK || i == BUT_REMOVE || i==BUT_C){
                    continue;
                }

                boolean enable;
                if(i == BUT_BRACKET_END) {
                    con = bracketToPosition(currentPosition) > 0;
                    enable = con && cur.canWrite(i);
                } else if (i == BUT_CUR_LEFT) {
                    enable = currentPosition > 0;
                }else if (i == BUT_CUR_RIGHT) {
                    enable = currentPosition < inputList.size() - 1;
                } else if(i == BUT_EQUEAL) {
                    // "=" is allowed only past the front, with no bracket open before the cursor
                    // and no "=" before it.
                    con = currentPosition > 0 && bracketToPosition(currentPosition) == 0;
                    enable = con && !containEqual(currentPosition) && cur.canWrite(i);
                }else{
                    enable = cur.canWrite(i);
                }


                setButEnable(buttons[i], enable);
            }
            if (cur.isWritingToUpperIndex()) {
                buttons[BUT_POWER].setText("OK");
                buttons[BUT_POWER].setTextColor(context.getResources().getColor(R.color.colorPrimary));
            }
        }


    }

    /**
     * Open minus closed brackets up to and including position; the cursor at that index counts as
     * neither. Example: "(1" with the cursor at 2 gives 1.
     */
    private int bracketToPosition(int position) {// return count of open brackets up to position
        int balance = 0;
        for (int i = 0; i <= position && i < inputList.size(); i++) {
            if (inputList.get(i).getType() == EqInputableObject.TYPE_OPEN_B) {
                balance += 1;
            } else if (inputList.get(i).getType() == EqInputableObject.TYPE_CLOSE_B) {
                balance -= 1;
            }
        }
        return balance;
    }

    /**
     * Also inclusive of position, like bracketToPosition.
     */
    private boolean containEqual(int position) { //return true if equal is from beginig of expression to position
        for (int i = 0; i <= position && i < inputList.size(); i++) {
            if (inputList.get(i).getType() == EqInputableObject.TYPE_EQUAL) {
               return true;
            }
        }
        return false;
    }


    private void setButEnable(Button button, boolean enable) {
        button.setEnabled(enable);
        if(enable){
            button.setTextColor(context.getColor(R.color.dark_black));
        }else{
            button.setTextColor(context.getColor(R.color.gray));
        }
    }

    private void setClickOnLinearLayout() {
        llInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the input area outside the objects moves the cursor to the end.
                setCursorAt(inputList.size() - 1, true);
            }
        });
    }

    private void hideErrorTv() {
        this.tvError.setVisibility(View.GONE);
    }

    private void hideResult() {
        this.llOutput.setVisibility(View.GONE);
    }

    private void showResult(String res) {
        this.llOutput.setVisibility(View.VISIBLE);
        this.tvRes.setText(res);
    }
    /**
     * True when some root has both parts infinite, which validationCheck takes to mean every x
     * solves the equation.
     */
    private boolean contatinAll(List<ComplexNumber> roots) { //return true if complex number roots contains infiniti
        for(ComplexNumber root : roots) {
            if (Double.isInfinite(root.getReal()) && Double.isInfinite(root.getImaginery())) {
                return true;
            }
        }
        return false;
    }
    /**
     * Keys allowed when there is no object before the cursor: the two arrows, digits, x, "+", "-"
     * and "(".
     */
    private boolean canWrite(int button) { // if button is enabled
        if(button < 2)
            return true;
        if (isNumber(button))
            return true;
        if(button == BUT_X)
            return true;
        if (button == BUT_MINUS || button == BUT_PLUS  || button == BUT_BRACKET_START )
            return true;
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only EqInputableObject views get this listener, through addObject, so the cast matches
        // every caller.
        EqInputableObject objectClicked = (EqInputableObject) v;
        // Because the cursor is removed before being reinserted, a tap lands it before an object
        // to its left but after an object to its right. Example: [a, cursor, b], tapping b gives
        // index 2 and results in [a, b, cursor].
        int position = inputList.indexOf(objectClicked);
        setCursorAt(position, true);
    }

    public void loadDataFromSaved(String objectsToLoad){
        if (objectsToLoad == null) {
            return;
        }
        boolean curLoaded = false;
        int savedPosition = 0;

        // Reset so the first addObject inserts at the front; each later addObject places the
        // cursor after the object just added.
        currentPosition = 0;

        inputList.clear();
        llInput.removeAllViews();
        // Each "#"-separated token becomes one object, in order. The first "!" token is not added
        // as an object; the cursor is put back at its index once the later objects, which push it
        // on, are added. A null argument leaves the current input as it is.
        String[] objects = objectsToLoad.split("#");
        for (int i = 0; i < objects.length; i++) {
            if(objects[i].equals("!") && !curLoaded) {
                savedPosition = i;
                curLoaded = true;
                continue;
            }
            addObject(objects[i]);
        }
        if (curLoaded) setCursorAt(savedPosition, false);

    }
}
