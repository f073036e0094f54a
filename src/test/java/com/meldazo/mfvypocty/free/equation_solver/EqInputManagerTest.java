/*
 * Checks the errors EqInputManager shows when OK is pressed on inputs loaded from a saved string,
 * and which element it marks. Each check builds a fresh equations layout and manager from the
 * started MainActivity. It presses OK once and reads the outcome back from the views, so every
 * case starts from an unmarked screen and the result view of the last check stays readable.
 */
package com.meldazo.mfvypocty.free.equation_solver;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.meldazo.mfvypocty.free.EquationSolverTest;
import com.meldazo.mfvypocty.free.MainActivity;
import com.meldazo.mfvypocty.free.R;
import com.meldazo.mfvypocty.free.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * EqInputManager's checks on OK, run on saved inputs ("#" between elements) that the keys would
 * not let a user type.
 */
@RunWith(RobolectricTestRunner.class)
public class EqInputManagerTest {

    private MainActivity activity;
    private View screen;

    @Before
    public void setUp() throws Exception {
        // Singletons are reset before MainActivity starts, so no state from an earlier test
        // carries over into the manager.
        TestSupport.resetSingletons();
        activity = TestSupport.startMain();
    }

    /** Loads the input, presses OK and returns the error shown and the marked element ("" if none). */
    private String check(String saved) {
        // A new layout is made on every call, so marks and errors from the previous case cannot
        // leak into this one; screen is kept so a test can read the result view afterwards.
        screen = LayoutInflater.from(activity).inflate(R.layout.equations, null);
        Button[] keys = new Button[EquationSolverTest.KEYS.length];
        for (int i = 0; i < keys.length; i++) keys[i] = screen.findViewById(EquationSolverTest.KEYS[i]);
        ViewGroup input = screen.findViewById(R.id.ll_input);
        EqInputManager manager = new EqInputManager(activity, screen.findViewById(R.id.ll_input), screen.findViewById(R.id.ll_output),
                keys, screen.findViewById(R.id.hsv_calc), screen.findViewById(R.id.tv_error), screen.findViewById(R.id.tv_polynom),
                activity, screen.findViewById(R.id.imv_more3), activity.getSupportFragmentManager(), saved + "#!");
        manager.onButtonClick(EqInputManager.BUT_OK);
        StringBuilder marked = new StringBuilder();
        for (int i = 0; i < input.getChildCount(); i++) {
            // An element counts as marked when its background is a ColorDrawable; the contents of
            // all marked elements are joined, so two marked elements would read as one string.
            if (input.getChildAt(i).getBackground() instanceof ColorDrawable) marked.append(((EqInputableObject) input.getChildAt(i)).getContentText());
        }
        TextView error = screen.findViewById(R.id.tv_error);
        // Error and marks are joined by one space, so a valid input gives " ", and "2#)#+#(#3"
        // gives the bracketing error, a space and ")".
        return (error.getVisibility() == View.VISIBLE ? error.getText() : "") + " " + marked;
    }

    @Test
    public void bracketsMustBalanceOnEachSide() {
        assertEquals("Invalid bracketing )", check("2#)#+#(#3"));
        assertEquals("Invalid bracketing =", check("(#x#=#1#)"));
        // An open bracket left unclosed gives the error with no element marked, hence the trailing
        // space alone.
        assertEquals("Invalid bracketing ", check("x#=#(#(#2#)"));
        assertEquals(" ", check("(#(#x#)#)#=#1"));
    }

    @Test
    public void onlyOneEqualsSign() {
        assertEquals("Too many equals signs =", check("x#=#1#=#2"));
    }

    @Test
    public void elementsMustFitTheirNeighbours() {
        String invalid = "Invalid combination of elements ";
        assertEquals(invalid + "×", check("×#2#=#x"));
        assertEquals(invalid + "=", check("=#x"));
        assertEquals(invalid + "/", check("x#=#/#2"));
        assertEquals(invalid + "+", check("2#+#+#x#=#1"));
        assertEquals(invalid + "x", check("2#x#=#1"));
        assertEquals(invalid + "(", check("x#(#2#)#=#1"));
        assertEquals(invalid + ")", check("x#=#(#)"));
        assertEquals(invalid + "-", check("x#=#2#-"));
        // A sign may follow × or / and may open an expression, a bracket or a side.
        assertEquals(" ", check("-#2#×#-#x#=#(#-#4#)"));
        // The sign case is solved as -2 × -x = -4, so 2x = -4 and x = -2.
        assertEquals("K = {-2}", ((TextView) screen.findViewById(R.id.tv_result)).getText().toString());
    }
}
