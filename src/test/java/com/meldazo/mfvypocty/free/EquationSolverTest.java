/*
 * Drives the equation solver page through its on-screen keypad, as a user would. Each test starts
 * from a freshly started MainActivity with the solver opened from the main menu. type presses keys
 * by character, input reads back the element views including the cursor, and solve and error type
 * a whole equation between a clear and an OK press before reading the result or error text. The
 * tests cover editing, solving, error marking, history, and keeping the input across navigation.
 */
package com.meldazo.mfvypocty.free;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldazo.mfvypocty.free.equation_solver.EqInputableObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The equation solver opened from the main menu and used through its 25 keys.
 */
@RunWith(RobolectricTestRunner.class)
public class EquationSolverTest {

    /** The keys in EquationFragment's order; KEY_CHARS[i] is the label of key i (O is OK). */
    public static final int[] KEYS = {R.id.button22, R.id.button23, R.id.button24, R.id.button25, R.id.button26,
            R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6,
            R.id.button7, R.id.button8, R.id.button9, R.id.button10, R.id.button11, R.id.button12, R.id.button13,
            R.id.button14, R.id.button15, R.id.button16, R.id.button17, R.id.button18, R.id.button19, R.id.button20, R.id.button21};
    /**
     * Each character is the label of the key at the same position in KEYS, so both must change
     * together; a character missing from this string gives index -1 and an exception. The ^ key
     * opens an exponent and a second press closes it, so x^2^ types x squared.
     */
    static final String KEY_CHARS = "<>/DC789×(456x)123^=+0-.O";

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        activity = TestSupport.startMain();
        TestSupport.tapMenuItem(activity, "Equation solver");
    }

    /** Presses the keys as a user would: a disabled key cannot be pressed. */
    private void type(String keys) {
        for (char c : keys.toCharArray()) {
            View key = activity.findViewById(KEYS[KEY_CHARS.indexOf(c)]);
            // isEnabled is checked first because performClick would still fire on a disabled view,
            // which a user could not press.
            assertTrue("key " + c + " is disabled", key.isEnabled());
            key.performClick();
            TestSupport.idle();
        }
    }

    /** The input as shown, one element after another; the cursor shows as "|". */
    private String input() {
        ViewGroup in = activity.findViewById(R.id.ll_input);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < in.getChildCount(); i++) {
            sb.append(((EqInputableObject) in.getChildAt(i)).getContentText());
        }
        return sb.toString();
    }

    private String text(int id) {
        TextView tv = activity.findViewById(id);
        // Hidden views give null, which lets assertNull check that a result or polynomial line is
        // not shown.
        return tv.isShown() ? tv.getText().toString() : null;
    }

    private String solve(String keys) {
        // The leading C clears the previous input, so each call solves only the given keys.
        type("C" + keys + "O");
        return text(R.id.tv_result);
    }

    private String error(String keys) {
        type("C" + keys + "O");
        assertNull(text(R.id.tv_result));
        return text(R.id.tv_error);
    }

    private boolean marked(int child) {
        View v = ((ViewGroup) activity.findViewById(R.id.ll_input)).getChildAt(child);
        // An element counts as marked only when its background is a plain color equal to
        // error_background.
        return v.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) v.getBackground()).getColor() == activity.getColor(R.color.error_background);
    }

    @Test
    public void keysBuildTheInputWithCursorDeleteAndClear() {
        type("1.2+3");
        assertEquals("1.2+3|", input());
        // From 1.2+3| the two left moves pass 3 and +, so 5 is inserted right after 1.2.
        type("<<5");
        assertEquals("1.25|+3", input());
        type("D");
        assertEquals("1.2|+3", input());
        type(">>×(x^2");
        // Inside an open exponent the ^ key is labelled OK; typing ^ again closes the exponent and
        // the label returns to ^.
        assertEquals("OK", ((TextView) activity.findViewById(R.id.button15)).getText().toString());
        type("^)");
        assertEquals("1.2+3×(x^2)|", input());
        assertEquals("^", ((TextView) activity.findViewById(R.id.button15)).getText().toString());
        // The second delete removes the whole exponent ^2 at once, so the exponent is one element.
        type("DD");
        assertEquals("1.2+3×(x|", input());
        type("C");
        assertEquals("|", input());
    }

    @Test
    public void okShowsRootsOrValue() {
        assertEquals("14", solve("2×(3+4)"));
        // A plain calculation shows no polynomial line.
        assertNull(text(R.id.tv_polynom));
        assertEquals("K = {2, 3}", solve("x^2^-5×x+6=0"));
        assertEquals("K = {-1i, 1i}", solve("x^2^+1=0"));
        assertEquals("K = {2}", solve("-(x-2)=0"));
        assertEquals("K = {-2, 2}", solve("-x^2^+4=0"));
        assertEquals("Numerical solution: K ≈ {1.1414}", solve("x^4^+x^2^-3=0"));
        // The slope is flat at 0 and at 1, where Newton's search starts and then steps.
        assertEquals("Numerical solution: K ≈ {1.7321}", solve("x^4^-2×x^2^-3=0"));
        assertEquals("Numerical solution: K ≈ {-0.7549}", solve("x^5^+x+1=0"));
        // The polynomial line shows the last solved equation, rewritten from the typed keys.
        assertEquals("x^5+x+1 = 0", text(R.id.tv_polynom));
    }

    @Test
    public void wrongInputIsRefusedWithItsMessage() {
        assertEquals("Invalid bracketing", error("(2+3"));
        // A second "=" can only be typed before the first one: x=|+1=2.
        assertEquals("Too many equals signs", error("x+1=2<<<<="));
        // Child indices count the cursor view: in x=|+1=2, index 5 is the later equals sign.
        assertTrue(marked(5));
        assertEquals("Invalid combination of elements", error("2+"));
        // In 2+|, index 1 is the trailing plus sign.
        assertTrue(marked(1));
        assertEquals("The equation does not contain x", error("2=3"));
        assertEquals("The equation must contain an equals sign", error("x+1"));
        type("CO");
        assertEquals("Nothing to solve", text(R.id.tv_result));
    }

    @Test
    public void historyListsSolvedEquationsAndLoadsOne() {
        solve("2×x=8");
        solve("x^2^+1=0");
        solve("7+1");
        activity.findViewById(R.id.imv_more3).performClick();
        TestSupport.idle();
        List<TextView> rows = new ArrayList<>();
        rows(TestSupport.dialog(activity, "HistoryDialog").getWindow().getDecorView(), rows);
        // Only the two equations are listed, newest first; the plain calculation 7+1 does not
        // appear.
        assertEquals(2, rows.size());
        assertEquals("x^2 + 1 = 0 ", rows.get(0).getText().toString());
        assertEquals("2 × x = 8 ", rows.get(1).getText().toString());

        ((View) rows.get(1).getParent()).performClick();
        TestSupport.idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("HistoryDialog"));
        assertEquals("2×x=8|", input());
        type("O");
        assertEquals("K = {4}", text(R.id.tv_result));
    }

    private static void rows(View v, List<TextView> found) {
        // A row is a TextView inside a clickable LinearLayout, and a matched view is not searched
        // any further.
        if (v instanceof TextView && v.getParent() instanceof LinearLayout && ((View) v.getParent()).isClickable()) {
            found.add((TextView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) rows(((ViewGroup) v).getChildAt(i), found);
        }
    }

    @Test
    public void inputIsKeptWhenThePageIsOpenedAgain() {
        type("x^2^=9");
        activity.onBackPressed();
        TestSupport.idle();
        // Going back leaves the solver for the main menu, whose title is the app name.
        assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle());
        TestSupport.tapMenuItem(activity, "Equation solver");
        assertEquals("x^2=9|", input());
        type("O");
        assertEquals("K = {-3, 3}", text(R.id.tv_result));
    }
}
