/*
 * Runs calculator pages and menus end to end from a freshly started MainActivity. Helpers address
 * a page by position: row i is the i-th child of ll_enetries, and field, spinner and label read
 * that row's widgets, so every index follows the order of the page's entries. drawViewer redraws
 * the shape viewer into a bitmap and returns the recording shadow canvas, from which tests read
 * drawn lines, rectangles and text. showDisplay builds a display from inline XML, so the viewer's
 * drawing can be tested apart from a page's own display.
 */
package com.meldazo.mfvypocty.free;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 to 8 of the menus and calculator pages, each run from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class PageJobsTest {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        activity = TestSupport.startMain();
    }

    private void open(String menu, String page) {
        TestSupport.tapMenuItem(activity, menu);
        TestSupport.tapMenuItem(activity, page);
    }

    private View row(int i) {
        return ((ViewGroup) activity.findViewById(R.id.ll_enetries)).getChildAt(i);
    }

    private EditText field(int i) {
        return row(i).findViewById(R.id.editText);
    }

    private Spinner spinner(int i) {
        return row(i).findViewById(R.id.spinner);
    }

    private String text(int i) {
        return field(i).getText().toString();
    }

    private String label(int i) {
        return ((TextView) row(i).findViewById(R.id.tv_label)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        TestSupport.idle();
    }

    /** Types the inputs in entry order (empty: left blank) and calculates. */
    private void calculate(String... values) {
        // Only the first values.length fields are written; later fields keep whatever text they
        // had.
        for (int i = 0; i < values.length; i++) field(i).setText(values[i]);
        click(R.id.but_count_up);
    }

    private void back() {
        activity.onBackPressed();
        TestSupport.idle();
    }

    private String title() {
        return activity.getSupportActionBar().getTitle().toString();
    }

    private ShadowCanvas drawViewer() {
        View viewer = activity.findViewById(R.id.shape_viewer);
        // The bitmap takes the viewer's laid-out size, so the viewer must have a nonzero size.
        // Each call draws on a fresh canvas, so events from earlier calls are not in the returned
        // history.
        Canvas canvas = new Canvas(Bitmap.createBitmap(viewer.getWidth(), viewer.getHeight(), Bitmap.Config.ARGB_8888));
        viewer.draw(canvas);
        return shadowOf(canvas);
    }

    /** Width / height of the shape's rectangle (rect 0 is the background). */
    private float drawnRectRatio() {
        ShadowCanvas.RectPaintHistoryEvent r = drawViewer().getDrawnRect(1);
        // A ratio of 2 means the drawn rectangle is twice as wide as it is tall.
        return (r.right - r.left) / (r.bottom - r.top);
    }

    private static EditText dialogField(Dialog dialog, int i) {
        // Dialog rows are found the same way as page rows, by their position in ll_forms.
        return ((ViewGroup) dialog.findViewById(R.id.ll_forms)).getChildAt(i).findViewById(R.id.editText);
    }

    private static void press(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        TestSupport.idle();
    }

    @Test
    public void menusOpenFromItemsAndDrawerAndBackReturns() {
        // The expected toolbar color starts from the saved theme's color and goes through
        // Utils.manipulateColor with 0.45. It is the same on a submenu and on the main menu.
        int theme = ContextCompat.getColor(activity, SavingUtils.colorThemes[SavingUtils.getInstance(activity).getColorThemeIndex()]);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);

        TestSupport.tapMenuItem(activity, "Mathematics");
        assertEquals("Mathematics", title());
        assertTrue(TestSupport.menuNames(activity).contains("Greatest common divisor"));
        assertEquals(Utils.manipulateColor(theme, 0.45F), ((ColorDrawable) toolbar.getBackground()).getColor());

        TestSupport.drawer(activity, R.id.menu_electricity);
        assertEquals("Electricity", title());
        TestSupport.drawer(activity, R.id.menu_electricity); // already here: nothing changes
        assertEquals("Electricity", title());
        TestSupport.tapMenuItem(activity, "Wire cross-section");
        assertEquals("Wire cross-section", title());
        // The math view holds the formula as LaTeX source text.
        assertEquals("$${\\Large S = \\frac{\\pi \\cdot d^{2}}{4}}$$", activity.<TextView>findViewById(R.id.math_view).getText().toString());

        // Back first returns from the page to its menu, then from the menu to the main menu.
        back();
        assertEquals("Electricity", title());
        assertTrue(TestSupport.menuNames(activity).contains("Ohm's law"));
        back();
        assertEquals(activity.getString(R.string.app_name), title());
        assertEquals(9, TestSupport.menuNames(activity).size());
        assertEquals(Utils.manipulateColor(theme, 0.45F), ((ColorDrawable) toolbar.getBackground()).getColor());
    }

    @Test
    public void calculateFillsConvertsAndDrawsCannotSolveAndReset() {
        open("2D shapes", "Rectangle");
        // Before any input, the picture uses a default rectangle twice as wide as it is tall.
        assertEquals(2f, drawnRectRatio(), 0.01f);

        field(0).setText("300");
        // Position 2 of the first spinner and position 1 of the area spinner select cm and cm²,
        // while b keeps its default unit.
        spinner(0).setSelection(2); // cm
        field(1).setText("4");
        spinner(3).setSelection(1); // cm²
        click(R.id.but_count_up);
        // With a = 300 cm = 3 m and b = 4, the diagonal is √(9 + 16) = 5, the area is 12 m² =
        // 120000 cm² and the perimeter is 2 × (3 + 4) = 14. The picture follows as 3 : 4 = 0.75.
        assertEquals("5", text(2));
        assertEquals("120000", text(3));
        assertEquals("14", text(4));
        assertEquals(0.75f, drawnRectRatio(), 0.01f);

        click(R.id.but_reset);
        for (int i = 0; i < 5; i++) assertEquals("", text(i));
        // Reset clears every field, puts the area unit back to position 3 and redraws the default
        // picture.
        assertEquals(3, spinner(3).getSelectedItemPosition()); // m² again
        assertEquals(2f, drawnRectRatio(), 0.01f);

        field(0).setText("3");
        click(R.id.but_count_up);
        // One value alone is not enough: a toast asks for more, and the other fields stay empty.
        assertEquals(activity.getString(R.string.CannotSolvePleaseTypeMoreValue), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(1));
    }

    @Test
    public void rotationSliderTurnsTheModel() {
        open("3D shapes", "Cuboid");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_rot).getVisibility());
        ShadowCanvas.LinePaintHistoryEvent before = drawViewer().getDrawnLine(0);
        activity.<SeekBar>findViewById(R.id.seekBar_rot).setProgress(30);
        ShadowCanvas.LinePaintHistoryEvent after = drawViewer().getDrawnLine(0);
        // Moving the slider must shift the start of the first drawn line by more than a pixel.
        assertNotEquals(before.startX, after.startX, 1f);
    }

    @Test
    public void lensPictureMatchesTheNumbers() {
        open("Physics", "Lens and mirror equation");
        calculate("20", "60", "", "40");
        // The third field is left blank and receives 30, which fits 1/20 = 1/60 + 1/30.
        assertEquals("30", text(2));
        // lines: the two axes, then the object's and the image's heights, at 60 : 30 from the axis
        ShadowCanvas canvas = drawViewer();
        float axis = canvas.getDrawnLine(1).startX;
        assertEquals(2f, (axis - canvas.getDrawnLine(2).startX) / (axis - canvas.getDrawnLine(3).startX), 0.01f);
    }

    @Test
    public void formulaeDialogListsTheBasicFormulas() {
        open("2D shapes", "Rectangle");
        click(R.id.button_formulae);
        // Each formula row pairs a caption with its LaTeX text, and the rows must appear in the
        // order listed.
        ViewGroup forms = TestSupport.dialog(activity, "dialog").findViewById(R.id.ll_forms);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < forms.getChildCount(); i++) {
            shown.add(((TextView) forms.getChildAt(i).findViewById(R.id.tv_caption)).getText() + ": "
                    + ((TextView) forms.getChildAt(i).findViewById(R.id.math_view)).getText());
        }
        assertEquals(Arrays.asList("Area: $${\\large  A = a\\cdot b}$$", "Perimeter: $${\\large  P = 2\\cdot (a+b)}$$",
                "Diagonal: $${\\normalsize  d = \\sqrt{a^{2}+b^{2}}}$$"), shown);
    }

    @Test
    public void advancedDialogShowsValuesAndConverts() {
        open("Electricity", "Ohm's law");
        // The advanced button stays disabled until a calculation has produced results.
        assertFalse(activity.findViewById(R.id.but_show_advanced).isEnabled());
        field(0).setText("12");
        field(1).setText("4");
        click(R.id.but_count_up);
        assertEquals("3", text(2));
        assertTrue(activity.findViewById(R.id.but_show_advanced).isEnabled());

        click(R.id.but_show_advanced);
        Dialog dialog = TestSupport.dialog(activity, "dialog_advanced");
        // The dialog shows values derived from the page: 36 = 12 × 3 and 0.25 = 1 / 4.
        assertEquals("36", dialogField(dialog, 0).getText().toString());
        assertEquals("0.25", dialogField(dialog, 1).getText().toString());
        ((Spinner) ((ViewGroup) dialog.findViewById(R.id.ll_forms)).getChildAt(0).findViewById(R.id.spinner)).setSelection(3); // kW
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        // Picking position 3 of the first unit spinner and pressing the positive button converts
        // 36 to 0.036, a factor of 1000.
        assertEquals("0.036", dialogField(dialog, 0).getText().toString());
    }

    @Test
    public void externDialogPreviewsAndPastes() {
        open("Electricity", "Wire resistance");
        row(3).findViewById(R.id.but_extern).performClick();
        TestSupport.idle();
        Dialog dialog = TestSupport.dialog(activity, "dialog_extern");
        dialogField(dialog, 0).setText("2");
        // The neutral button previews the value in the second field; with 2 typed it shows
        // 3.141592654, which matches π × 2² / 4.
        press(dialog, AlertDialog.BUTTON_NEUTRAL);
        assertEquals("3.141592654", dialogField(dialog, 1).getText().toString());
        // The positive button closes the dialog and pastes the previewed value into row 3.
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        assertEquals("3.141592654", text(3));
    }

    @Test
    public void tableEntryPutsTheConstantIntoTheField() {
        open("Electricity", "Wire resistance");
        Spinner table = row(1).findViewById(R.id.spin_table);
        // The table item shows a rounded constant, but selecting it writes the more precise 0.0168
        // into row 1.
        assertEquals("Copper (0.017 Ω·mm²/m)", table.getItemAtPosition(2));
        table.setSelection(2);
        TestSupport.idle();
        assertEquals("0.0168", text(1));
        field(2).setText("100");
        field(3).setText("1.5");
        click(R.id.but_count_up);
        // 0.0168 × 100 / 1.5 = 1.12 fills the first field.
        assertEquals("1.12", text(0));
    }

    @Test
    public void numberTheoryAndCombinatoricsPages() {
        open("Mathematics", "Greatest common divisor");
        calculate("12", "18");
        assertEquals("6", text(2));
        calculate("1000000", "7");
        assertEquals("1", text(2));
        // The sign is ignored: gcd(−4, 6) = 2.
        calculate("-4", "6");
        assertEquals("2", text(2));
        back();

        TestSupport.tapMenuItem(activity, "Least common multiple");
        // Both inputs zero give 0 rather than an error.
        calculate("0", "0");
        assertEquals("0", text(2));
        back();

        TestSupport.tapMenuItem(activity, "Permutation");
        // 20! is the largest factorial that fits in a long, so an input of 21 gives NaN.
        calculate("21");
        assertEquals("NaN", text(1)); // past what a long holds
        back();

        TestSupport.tapMenuItem(activity, "K-permutation");
        calculate("12", "6");
        // 12 × 11 × 10 × 9 × 8 × 7 = 665280, and the label shows only the first and last factors.
        assertEquals("665280", text(2));
        assertEquals("(12×11×...×7)", label(2));
        // 21 × 20 × ... × 3 is 21!/2, about 2.55 × 10^19.
        calculate("21", "19");
        assertEquals("NaN", text(2)); // the product passes what a long holds
        back();

        TestSupport.tapMenuItem(activity, "Combination");
        calculate("5", "2");
        assertEquals("10", text(2));
        assertEquals("(5×4)/2!", label(2));
        // The label is built the same way for k = 6: from 49 down to 44, divided by 6!.
        calculate("49", "6");
        assertEquals("13983816", text(2));
        assertEquals("(49×48×...×44)/6!", label(2));
        back();

        TestSupport.tapMenuItem(activity, "Combination with repetition");
        assertTrue(activity.<TextView>findViewById(R.id.math_view).getText().toString().contains("\\frac{(n+k-1)!}{k!\\cdot (n-1)!}"));
        // With n = 2 and k = 3: (2 + 3 − 1)! / (3! × 1!) = 24 / 6 = 4.
        calculate("2", "3");
        assertEquals("4", text(2));
        back();

        TestSupport.tapMenuItem(activity, "Quadratic equation");
        calculate("1", "-3", "2");
        // The roots of x² − 3x + 2 appear in row 4's label, which reset clears along with the
        // fields.
        assertEquals("K= {1; 2}", label(4));
        click(R.id.but_reset);
        assertEquals("", label(4));
        // Calculating with every field empty only shows the toast.
        click(R.id.but_count_up);
        assertEquals(activity.getString(R.string.CannotSolvePleaseTypeMoreValue), ShadowToast.getTextOfLatestToast());
    }

    /** Shows the display described by xml on this page's viewer. */
    private com.meldazo.mfvypocty.free.shape_viewer.ShapeViewer showDisplay(String xml, String formula) throws Exception {
        // The XML is parsed into a DOM element and handed to DisplayPrototype. The formula is set
        // before drawDefault so that the viewer draws with it.
        com.meldazo.mfvypocty.free.xml_loader.DisplayPrototype display = new com.meldazo.mfvypocty.free.xml_loader.DisplayPrototype(
                javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new org.xml.sax.InputSource(new java.io.StringReader(xml))).getDocumentElement());
        display.setFormula(formula);
        com.meldazo.mfvypocty.free.shape_viewer.ShapeViewer viewer = activity.findViewById(R.id.shape_viewer);
        viewer.drawDefault(display);
        return viewer;
    }

    @Test
    public void plotFollowsItsTicksAndANewFormula() throws Exception {
        open("Physics", "Harmonic oscillation");
        // A first draw with the page's own display runs before that display is replaced.
        drawViewer();
        View viewer = showDisplay("<display type=\"plot\"><from>0</from><to>4</to><bot>0</bot><top>4</top></display>", "x");
        // y = x over 0..4 both ways: the curve's last segment ends on the diagonal from the bottom
        // left to the top right of the 5% margins.
        ShadowCanvas canvas = drawViewer();
        ShadowCanvas.LinePaintHistoryEvent last = canvas.getDrawnLine(canvas.getLinePaintHistoryCount() - 1);
        float w = viewer.getWidth() * 0.9f, h = viewer.getHeight() * 0.9f;
        // Points of y = x satisfy (X − 0.05W)/w + (Y − 0.05H)/h = 1, because y grows upward while
        // screen Y grows downward. The last point, x = 4, lands at X = 0.95W and Y = 0.05H, giving
        // 1 + 0 = 1.
        assertEquals(1f, (last.stopX - viewer.getWidth() * 0.05f) / w + (last.stopY - viewer.getHeight() * 0.05f) / h, 0.01f);
        // Passing 90% of the width means the curve reaches the right end of its range.
        assertTrue(last.stopX > viewer.getWidth() * 0.9f);
    }

    @Test
    public void centredRootHasItsBarOverTheRadicand() throws Exception {
        open("Physics", "Harmonic oscillation");
        showDisplay("<display type=\"string\"><arg>2+x^0.5</arg></display>", null);
        ShadowCanvas canvas = drawViewer();
        ShadowCanvas.TextHistoryEvent text = canvas.getDrawnTextEvent(0);
        ShadowCanvas.LinePaintHistoryEvent bar = canvas.getDrawnLine(0);
        // x^0.5 is drawn as a root sign before x, following the 2+.
        assertEquals("2+\u221Ax", text.text);
        // The bar lies 0.8 text sizes above the baseline, within half a pixel, and its middle
        // falls inside the drawn text.
        assertEquals(text.y - text.paint.getTextSize() * 0.8f, bar.startY, 0.5f);
        float middle = (bar.startX + bar.stopX) / 2;
        assertTrue(middle > text.x && middle < text.x + text.paint.measureText(text.text));
    }
}
