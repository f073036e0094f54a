/*
 * Drives the polygon tool through MainActivity: each test resets the singletons, opens the tool
 * from the menu and works with the Plane2DView and the vertex rows beside it. Helpers read a row's
 * name and coordinates, the perimeter and area readouts, and whether a row's name has the
 * highlight colour. Typing into a row and tapping the plane both go through the real views and
 * then run the main looper, so posted work has finished before the assertions. Native graphics
 * mode lets the tests draw the plane into a bitmap and read its pixels.
 */
package com.meldazo.mfvypocty.free;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.meldazo.mfvypocty.free.graphics_calculation.Plane2DView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The general polygon tool opened from the main menu. The plane is 320 px wide here: 32 px per
 * unit, with the origin in its middle until the view is moved.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PolygonToolTest {

    /**
     * The name colour of the selected vertex's row, as highlighted() reads it.
     */
    private static final int TEAL = Color.rgb(23, 181, 180);

    private MainActivity activity;
    private Plane2DView plane;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        activity = TestSupport.startMain();
        TestSupport.tapMenuItem(activity, "General polygon");
        plane = activity.findViewById(R.id.plane_viewer);
    }

    private View row(int vertex) {
        // Child 0 of the list is not a vertex row, so vertex n is child n + 1; four vertices give
        // five children.
        return ((ViewGroup) activity.findViewById(R.id.ll_enetries)).getChildAt(vertex + 1);
    }

    private String rowText(int vertex) {
        View r = row(vertex);
        // Gives, for example, "A =-1;0": the name text runs straight into x, then comes a
        // semicolon and y.
        return ((TextView) r.findViewById(R.id.tv_name)).getText() + "" + ((EditText) r.findViewById(R.id.et_x)).getText()
                + ";" + ((EditText) r.findViewById(R.id.et_y)).getText();
    }

    private boolean highlighted(int vertex) {
        return ((TextView) row(vertex).findViewById(R.id.tv_name)).getCurrentTextColor() == TEAL;
    }

    private String readouts() {
        return ((TextView) activity.findViewById(R.id.tvPerimter)).getText() + " " + ((TextView) activity.findViewById(R.id.tvArea)).getText();
    }

    private void typeVertex(int vertex, String x, String y) {
        EditText et = row(vertex).findViewById(R.id.et_x);
        // Each field takes focus before its text changes, as it would when a user types.
        et.requestFocus();
        et.setText(x);
        et = row(vertex).findViewById(R.id.et_y);
        et.requestFocus();
        et.setText(y);
        // Lets work posted by the text changes run before the test reads the results.
        TestSupport.idle();
    }

    private Bitmap drawPlane() {
        Bitmap bitmap = Bitmap.createBitmap(plane.getWidth(), plane.getHeight(), Bitmap.Config.ARGB_8888);
        plane.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Taps the plane at plane coordinates (x, y), given the origin's pixel (ox, oy). */
    private void tap(float ox, float oy, double x, double y) {
        // Pixels grow to the right with x and downward on screen, so y is subtracted: (1, 0), with
        // the origin in the middle, lands 32 px right of the middle.
        float px = (float) (ox + x * 32), py = (float) (oy - y * 32);
        long t = SystemClock.uptimeMillis();
        plane.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px, py, 0));
        plane.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, px, py, 0));
        // Moves the looper clock on by 500 ms, so work posted with a delay after the touch also
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void opensWithFourVerticesDrawnAndListed() {
        assertEquals(320, plane.getWidth());
        assertEquals(4, plane.getPointsManager().getPointsNum());
        assertEquals("A =-1;0", rowText(0));
        assertEquals("B =1;0", rowText(1));
        assertEquals("C =0;1", rowText(2));
        assertEquals("D =-0.5;0.5", rowText(3));
        assertEquals(5, ((ViewGroup) activity.findViewById(R.id.ll_enetries)).getChildCount());
        // Perimeter 2 + √2 + 2·√0.5 ≈ 4.83; the shoelace area of the four vertices is 2 / 2 = 1.
        assertEquals("4.83 1.00", readouts());

        Bitmap bitmap = drawPlane();
        int ox = plane.getWidth() / 2, oy = plane.getHeight() / 2;
        // 10 px and 16 px are 0.3125 and 0.5 units at 32 px per unit; upward pixels are
        // subtracted.
        assertEquals(Color.LTGRAY, bitmap.getPixel(ox + 10, oy - 16)); // (0.3, 0.5) lies inside
        assertEquals(Color.WHITE, bitmap.getPixel(ox + 10, oy + 24)); // (0.3, -0.75) lies outside
    }

    @Test
    public void typingSelectingAndCentringFollowTheCode() {
        typeVertex(3, "-1", "1");
        // With D at (-1, 1), the perimeter is 2 + √2 + 1 + 1 ≈ 5.41 and the area is (0 + 1 + 1 +
        // 1) / 2 = 1.5.
        assertEquals("5.41 1.50", readouts());
        assertTrue(highlighted(3));
        assertFalse(highlighted(0));

        int ox = plane.getWidth() / 2, oy = plane.getHeight() / 2;
        drawPlane();
        // B at (1, 0) sits 32 px right of the middle, because the view has not been moved yet.
        tap(ox, oy, 1, 0);
        assertEquals(1, plane.getPointsManager().getSelectedPointIndex());
        assertTrue(highlighted(1));
        assertFalse(highlighted(3));

        // Centring moves the vertices' centre (-0.25, 0.5) to the middle: A is then at (-0.75, -0.5).
        activity.findViewById(R.id.imv_focus).performClick();
        drawPlane();
        // Passing the middle pixel as the origin still works here: after centring, A lies 0.75
        // units left of the middle and 0.5 units below it.
        tap(ox, oy, -0.75, -0.5);
        assertEquals(0, plane.getPointsManager().getSelectedPointIndex());
        assertTrue(highlighted(0));

        // Adding, removing and clearing stay off in this version, as the premium panel says.
        assertFalse(activity.findViewById(R.id.imv_add).isEnabled());
        assertFalse(activity.findViewById(R.id.imv_remove).isEnabled());
        assertFalse(activity.findViewById(R.id.imv_clear).isEnabled());
        assertFalse(row(0).findViewById(R.id.imv_remove).isEnabled());
    }

    @Test
    public void infoDialogListsSidesPerimeterAndAreaAndConverts() {
        typeVertex(0, "0", "0");
        typeVertex(1, "1", "0");
        typeVertex(2, "1", "1");
        typeVertex(3, "0", "1");
        // A unit square has perimeter 4 and area 1.
        assertEquals("4.00 1.00", readouts());
        assertEquals("m", ((Spinner) activity.findViewById(R.id.spin_unit)).getSelectedItem().toString());

        activity.findViewById(R.id.but_show_advanced).performClick();
        TestSupport.idle();
        AlertDialog dialog = (AlertDialog) TestSupport.dialog(activity, "PolyhonInfo");
        assertTrue(dialog.isShowing());
        ViewGroup forms = dialog.findViewById(R.id.ll_forms);
        // Four sides, then the perimeter and the area, matching the expected labels below.
        assertEquals(6, forms.getChildCount());
        String[] expected = {"|AB| =1", "|BC| =1", "|CD| =1", "|DA| =1", "P =4", "A =1"};
        for (int i = 0; i < 6; i++) {
            View entry = forms.getChildAt(i);
            assertEquals(expected[i], ((TextView) entry.findViewById(R.id.tv_name)).getText() + ""
                    + ((EditText) entry.findViewById(R.id.editText)).getText());
        }

        View area = forms.getChildAt(5);
        ((Spinner) area.findViewById(R.id.spinner)).setSelection(1); // cm²
        // The positive button converts in place and leaves the dialog open: 1 m² is 10000 cm².
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertTrue(dialog.isShowing());
        assertEquals("10000", ((EditText) area.findViewById(R.id.editText)).getText().toString());
    }

    @Test
    public void premiumPanelOpensThePremiumDialog() {
        View panel = activity.findViewById(R.id.ll_premium);
        assertTrue(panel.isShown());
        panel.findViewById(R.id.but_premium).performClick();
        TestSupport.idle();
        // Found by the tag the dialog fragment was shown with.
        AlertDialog dialog = (AlertDialog) TestSupport.dialog(activity, "premium-info");
        assertTrue(dialog.isShowing());
        String locked = ((TextView) dialog.findViewById(R.id.tv_premium_list)).getText().toString();
        assertFalse(locked.isEmpty());

        dialog.findViewById(R.id.but_buy_premium).performClick();
        // The buy button starts a view intent rather than a purchase, and the tool's add button
        // stays disabled afterwards.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.meldazo.mfvypocty", store.getDataString());
        assertFalse(activity.findViewById(R.id.imv_add).isEnabled());
    }
}
