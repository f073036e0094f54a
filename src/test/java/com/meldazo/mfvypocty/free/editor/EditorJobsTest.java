/*
 * Robolectric tests that drive the page editor from MainActivity, checking the saved page
 * afterwards in the menus, in a calculation, in search, in favourites and in CusCalcManager. A
 * test opens the editor from the drawer or the toolbar and fills in the layout step. The next
 * action moves it to the formula step, where formulas are typed through the input dialog. The done
 * action then hands the result back to the main activity. The helpers share state: main is the
 * activity under test, started is the request that finishEditor answers, and editorController is
 * the editor that rotate reconfigures. waitFor drains the editor's background work before the
 * views are checked.
 */
package com.meldazo.mfvypocty.free.editor;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.meldazo.mfvypocty.free.MainActivity;
import com.meldazo.mfvypocty.free.R;
import com.meldazo.mfvypocty.free.TestSupport;
import com.meldazo.mfvypocty.free.xml_loader.PageInfo;
import com.meldazo.mfvypocty.free.xml_loader.PagePrototype;
import com.meldazo.mfvypocty.free.xml_loader.XmlLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of issue 5 (page editor and own pages), one test each, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest {

    /**
     * Package-visible so that EditorRulesTest can use main through its own instance of this class.
     */
    MainActivity main;
    /**
     * Set by startEditor and read by finishEditor, which must deliver the editor's result against
     * this same request intent.
     */
    private ShadowActivity.IntentForResult started;
    /**
     * Kept so that rotate can send a configuration change to the editor that is already open.
     */
    private ActivityController<EditorActivity> editorController;

    @Before
    public void setUp() throws Exception {
        // Singletons are reset before the activity starts, so each test begins from freshly loaded
        // shared state.
        TestSupport.resetSingletons();
        main = TestSupport.startMain();
    }

    /** Lets the editor's AsyncTasks (and the tasks their results start) finish, then checks cond. */
    static void waitFor(BooleanSupplier cond) throws InterruptedException {
        // Each round queues a marker task on the serial executor. That executor runs tasks in
        // order, so once the marker has run, every task queued before it has finished.
        for (int round = 0; round < 100; round++) {
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            while (!done.await(10, TimeUnit.MILLISECONDS)) TestSupport.idle();
            // One more idle runs whatever the last finished task posted to the main thread.
            TestSupport.idle();
            try {
                // The condition is checked only from the third round on, so tasks started by
                // earlier results also get a chance to finish; a NullPointerException means a view
                // is still missing.
                if (round >= 2 && cond.getAsBoolean()) return;
            } catch (NullPointerException notYetShown) {
                // the view the condition reads is not there yet
            }
        }
        // After 100 rounds this fails on a false condition, or throws if a view is still missing.
        assertTrue(cond.getAsBoolean());
    }

    /**
     * Picks the first adapter item whose text starts with prefix, and fails the test if none does.
     */
    static void select(Spinner spinner, String prefix) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (spinner.getAdapter().getItem(i).toString().startsWith(prefix)) {
                spinner.setSelection(i);
                // Idling lets the spinner's selection listener run before the caller goes on.
                TestSupport.idle();
                return;
            }
        }
        fail("no item " + prefix);
    }

    /** Starts the editor the main activity asked for and waits for its first page. */
    EditorActivity startEditor() throws Exception {
        // This takes the next start request recorded on main, so an action that started the editor
        // must come first; with none, started is null and the next line throws.
        started = shadowOf(main).getNextStartedActivityForResult();
        // setup() runs the editor through create, start and resume with the same intent the main
        // activity sent.
        editorController = Robolectric.buildActivity(EditorActivity.class, started.intent).setup();
        EditorActivity editor = editorController.get();
        // An adapter on the category spinner is the sign that the editor has built its first page.
        waitFor(() -> ((Spinner) editor.findViewById(R.id.spin_category)).getAdapter() != null);
        return editor;
    }

    void addVariable(EditorActivity editor) throws Exception {
        ViewGroup list = editor.findViewById(R.id.ll_variable_list);
        // The count is taken before the click, so the wait ends when exactly one new card has been
        // added.
        int count = list.getChildCount();
        editor.findViewById(R.id.but_add_variable).performClick();
        waitFor(() -> list.getChildCount() == count + 1);
    }

    /** The variable (or formula) card at index of the editor's visible page. */
    View card(EditorActivity editor, int index) {
        // The first two children of the list are not cards. The tests wait for 5 children with two
        // variables and for 6 with three, so one more non-card child follows the cards.
        return ((ViewGroup) editor.findViewById(R.id.ll_variable_list)).getChildAt(2 + index);
    }

    /**
     * Only the text is set; the editor reads it and validates it when the next action is pressed.
     */
    void typeVar(View card, String var, String hint) {
        ((EditText) card.findViewById(R.id.et_var)).setText(var);
        ((EditText) card.findViewById(R.id.et_hint)).setText(hint);
    }

    void menu(EditorActivity editor, int item) throws Exception {
        // Idling runs the posted UI work but not the editor's background tasks, so callers wait
        // with waitFor when the next step depends on them.
        shadowOf(editor).clickMenuItem(item);
        TestSupport.idle();
    }

    /** Turns the screen to landscape, as the user does while the editor is open. */
    void rotate() {
        // The qualifier must be set before configurationChange, so that the editor sees landscape
        // resources.
        RuntimeEnvironment.setQualifiers("+land");
        editorController.configurationChange();
        TestSupport.idle();
    }

    /**
     * Presses keys of the formula keyboard; a String picks that function or variable from its list,
     * a Runnable runs between the keys.
     */
    EditorInputDialogFragment typeFormula(EditorActivity editor, int card, Object... keys) {
        // Clicking a card's clickable area opens the input dialog under the tag "EditorInput".
        card(editor, card).findViewById(R.id.ll_form_clickable).performClick();
        TestSupport.idle();
        EditorInputDialogFragment input = (EditorInputDialogFragment) editor.getSupportFragmentManager().findFragmentByTag("EditorInput");
        // The buttons belong to the dialog's window, not the activity, so they are looked up from
        // the decor view.
        View dialog = input.getDialog().getWindow().getDecorView();
        // A Runnable runs between keys, an Integer clicks that button id, and a String is chosen
        // from a popup list.
        for (Object key : keys) {
            if (key instanceof Runnable) {
                ((Runnable) key).run();
                continue;
            }
            if (key instanceof Integer) {
                dialog.findViewById((Integer) key).performClick();
                continue;
            }
            // "ln" opens its list from button25 and any other string opens its list from button24.
            // The list is scanned until an item equals the key; a missing key runs past the end
            // and throws.
            dialog.findViewById(key.equals("ln") ? R.id.button25 : R.id.button24).performClick();
            AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
            int i = 0;
            while (!popup.getListView().getItemAtPosition(i).equals(key)) i++;
            shadowOf(popup).clickOnItem(i);
        }
        ((androidx.appcompat.app.AlertDialog) input.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        return input;
    }

    void createSpeedPage() throws Exception {
        createSpeedPage("Speed");
    }

    /** Through the drawer's create item: a page (icon "v=") in Physics, v = s / t. */
    void createSpeedPage(String name) throws Exception {
        // Builds three cards: card 0 with the standard "v (" entry, card 1 as a custom s in m, and
        // card 2 with the standard "t (" entry. This gives the v, s, t entries that calculate
        // fills in later.
        TestSupport.drawer(main, R.id.menu_create);
        EditorActivity editor = startEditor();
        ((EditText) editor.findViewById(R.id.et_name)).setText(name);
        ((EditText) editor.findViewById(R.id.et_icon_string)).setText("v=");
        select(editor.findViewById(R.id.spin_category), "Physics");
        select(card(editor, 0).findViewById(R.id.spin_standard), "v (");
        addVariable(editor);
        typeVar(card(editor, 1), "s", "distance");
        select(card(editor, 1).findViewById(R.id.spin_units), "m");
        addVariable(editor);
        select(card(editor, 2).findViewById(R.id.spin_standard), "t (");
        // The next action leaves the layout step, and the formula step exists once
        // ll_form_clickable is found.
        menu(editor, R.id.action_next);
        waitFor(() -> editor.findViewById(R.id.ll_form_clickable) != null);
        // the screen turns while the formula is typed, and the pasted formula still reaches its card
        typeFormula(editor, 0, "s", (Runnable) this::rotate, R.id.button10, "t");
        // but_min_number opens a NumberPicker dialog; the value is set to 2 and confirmed with the
        // positive button.
        editor.findViewById(R.id.but_min_number).performClick();
        TestSupport.idle();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) shadowOf(picker).getView()).setValue(2);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        finishEditor(editor);
    }

    void finishEditor(EditorActivity editor) throws Exception {
        // isFinishing shows that the done action was accepted; a refused done leaves the editor
        // open.
        menu(editor, R.id.action_done);
        assertTrue(editor.isFinishing());
        // The editor's result is not passed back automatically here, so its code and intent are
        // fed to main against the original request.
        shadowOf(main).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        TestSupport.idle();
    }

    void openSpeed() {
        // Opens the Physics menu and taps the row named Speed; the page must already exist.
        TestSupport.drawer(main, R.id.menu_physics);
        TestSupport.tapMenuItem(main, "Speed");
    }

    /** Types the inputs of the open page in entry order (empty: left blank), calculates. */
    String calculate(String... values) {
        // Entry i of the open page gets values[i]; an empty string leaves that entry blank so it
        // is computed. Entry 0 is read back as the result, for example ("", "10", "2") gives v =
        // 10 / 2 = 5.
        ViewGroup entries = main.findViewById(R.id.ll_enetries);
        for (int i = 0; i < values.length; i++) {
            ((EditText) entries.getChildAt(i).findViewById(R.id.editText)).setText(values[i]);
        }
        main.findViewById(R.id.but_count_up).performClick();
        TestSupport.idle();
        return ((EditText) entries.getChildAt(0).findViewById(R.id.editText)).getText().toString();
    }

    void clickMain(int item) {
        shadowOf(main).clickMenuItem(item);
        TestSupport.idle();
    }

    @Test
    public void createdPageStandsInItsMenu() throws Exception {
        // After the result is received, a success toast is shown and the Physics row shows the
        // icon text "v=".
        createSpeedPage();
        assertEquals(main.getString(R.string.SuccessfullyAddedNewPage), ShadowToast.getTextOfLatestToast());
        TestSupport.drawer(main, R.id.menu_physics);
        assertEquals("v=", ((TextView) TestSupport.menuRow(main, "Speed").findViewById(R.id.tv_icon)).getText().toString());
        PageInfo page = CusCalcManager.getInstance(main).getAllPages().get(0);
        // The only stored page is loaded from its XML, and the id written in the file must match
        // the id the manager lists.
        assertEquals(page.getId(), new PagePrototype(new XmlLoader(page, main).getDoc(), main).getPageId());
    }

    @Test
    public void ownPageComputesAndShowsItsFormula() throws Exception {
        createSpeedPage();
        openSpeed();
        // s = 10 and t = 2 with v left blank give 10 / 2 = 5.
        assertEquals("5", calculate("", "10", "2"));
        assertTrue(((TextView) main.findViewById(R.id.math_view)).getText().toString().contains("v = \\frac{s}{t}"));
        // The formulae button opens a dialog tagged "dialog" that renders the same fraction.
        main.findViewById(R.id.button_formulae).performClick();
        TestSupport.idle();
        View formulae = TestSupport.dialog(main, "dialog").getWindow().getDecorView();
        assertTrue(((TextView) formulae.findViewById(R.id.math_view)).getText().toString().contains("\\frac{s}{t}"));
    }

    @Test
    public void editorRefusesWhatItsChecksRefuse() throws Exception {
        // A Speed page is made first, so the duplicate name case has a name to collide with.
        createSpeedPage();
        TestSupport.drawer(main, R.id.menu_create);
        EditorActivity editor = startEditor();
        TextView nameError = editor.findViewById(R.id.tv_error_name);
        EditText name = editor.findViewById(R.id.et_name);
        EditText icon = editor.findViewById(R.id.et_icon_string);
        // Each row is a name, an icon and the resource name of the expected error. The manager's
        // list file separates its fields with ';', so a semicolon is refused in both the name and
        // the icon.
        String[][] refused = {{"", "", "editor_error_name_is_empty"}, {"Speed", "", "editor_error_name_exists"},
                {"a;b", "", "editor_error_name_cannot_contain_semi"}, {"Pace", "x;", "editor_error_icon_cannnot_contain_semi"}};
        for (String[] c : refused) {
            name.setText(c[0]);
            icon.setText(c[1]);
            menu(editor, R.id.action_next);
            // The resource is looked up by name, and the failure message names the case.
            assertEquals(c[2], editor.getString(editor.getResources().getIdentifier(c[2], "string", editor.getPackageName())), nameError.getText().toString());
        }
        // With the name and icon valid, the next check reached is the four-letter variable symbol.
        icon.setText("");
        typeVar(card(editor, 0), "abcd", "");
        menu(editor, R.id.action_next);
        assertEquals(editor.getString(R.string.editor_error_var_too_long), ((TextView) card(editor, 0).findViewById(R.id.tv_error)).getText().toString());
        // Clearing the only card leaves no variables, and that error is reported under the name
        // field.
        card(editor, 0).findViewById(R.id.imv_clear).performClick();
        menu(editor, R.id.action_next);
        assertEquals(editor.getString(R.string.editor_error_no_vars), nameError.getText().toString());
        addVariable(editor);
        typeVar(card(editor, 0), "x", "");
        addVariable(editor);
        typeVar(card(editor, 1), "y", "");
        menu(editor, R.id.action_next);
        waitFor(() -> editor.findViewById(R.id.ll_form_clickable) != null);
        // y followed by button17, the plus key of the later (s + 2) sequence, ends the formula on
        // an operator. Confirming is refused and the dialog stays open with the error.
        EditorInputDialogFragment input = typeFormula(editor, 0, "y", R.id.button17);
        View dialog = input.getDialog().getWindow().getDecorView();
        assertTrue(input.getDialog().isShowing());
        assertEquals(editor.getString(R.string.InvalidConjunctionOfElements), ((TextView) dialog.findViewById(R.id.tv_error)).getText().toString());
    }

    @Test
    public void editUpdatesTheSamePage() throws Exception {
        createSpeedPage();
        // The id is taken before editing to prove that editing keeps it.
        String id = CusCalcManager.getInstance(main).getAllPages().get(0).getId();
        openSpeed();
        Menu bar = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        // Edit and delete appear in the toolbar only on an own page.
        assertTrue(bar.findItem(R.id.action_edit).isVisible() && bar.findItem(R.id.action_delete).isVisible());
        clickMain(R.id.action_edit);
        EditorActivity editor = startEditor();
        ViewGroup list = editor.findViewById(R.id.ll_variable_list);
        // 6 children means two non-card views, the three loaded cards and one more view, so the
        // whole page has loaded.
        waitFor(() -> list.getChildCount() == 6);
        assertEquals("Speed", ((EditText) editor.findViewById(R.id.et_name)).getText().toString());
        assertEquals("s", ((EditText) card(editor, 1).findViewById(R.id.et_var)).getText().toString());
        ((EditText) editor.findViewById(R.id.et_icon_string)).setText("v");
        menu(editor, R.id.action_next);
        waitFor(() -> editor.findViewById(R.id.ll_form_clickable) != null);
        // Going back from the formula step rebuilds the layout step, which must keep the changed
        // icon.
        editor.onBackPressed();
        waitFor(() -> ((ViewGroup) editor.findViewById(R.id.ll_variable_list)).getChildCount() == 6
                && editor.findViewById(R.id.ll_form_clickable) == null);
        assertEquals("v", ((EditText) editor.findViewById(R.id.et_icon_string)).getText().toString());
        Menu editorBar = ((Toolbar) editor.findViewById(R.id.toolbar)).getMenu();
        // On the layout step only next is shown; done appears on the formula step.
        assertTrue(editorBar.findItem(R.id.action_next).isVisible() && !editorBar.findItem(R.id.action_done).isVisible());
        menu(editor, R.id.action_next);
        waitFor(() -> ((TextView) editor.findViewById(R.id.math_view)).getText().toString().contains("frac{s}{t}"));
        // a blank card, the loaded one moved below it, then C and (s + 2) / t in the loaded one
        editor.findViewById(R.id.but_add_formula).performClick();
        waitFor(() -> card(editor, 1) != null);
        card(editor, 0).findViewById(R.id.imv_down).performClick();
        // button16 clears the loaded formula, and the rest types ( s + 2 ) / t.
        typeFormula(editor, 1, R.id.button16, R.id.button6, "s", R.id.button17, R.id.button13, R.id.button11, R.id.button10, "t");
        assertTrue(((TextView) card(editor, 1).findViewById(R.id.math_view)).getText().toString().contains("s+2"));
        finishEditor(editor);
        // One page with the old id means the edit replaced the page instead of adding a second
        // one.
        assertEquals(1, CusCalcManager.getInstance(main).getAllPages().size());
        assertEquals(id, CusCalcManager.getInstance(main).getAllPages().get(0).getId());
        openSpeed();
        // (10 + 2) / 2 = 6 shows that the edited formula is the one used.
        assertEquals("6", calculate("", "10", "2"));
    }

    @Test
    public void deleteFromActionBarAndFromMenuRow() throws Exception {
        createSpeedPage();
        createSpeedPage("Pace");
        CusCalcManager manager = CusCalcManager.getInstance(main);
        // Pages are listed in the order they were added, so index 0 is Speed; its raw XML value is
        // the path of its file.
        File speed = new File(manager.getAllPages().get(0).getRawXml());
        openSpeed();
        clickMain(R.id.action_delete);
        // The negative button cancels, so the file stays.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertTrue(speed.exists());
        clickMain(R.id.action_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertFalse(speed.exists());
        assertNull(TestSupport.menuRow(main, "Speed"));
        // After Speed is deleted, Pace is the only page left, so it is at index 0.
        File pace = new File(manager.getAllPages().get(0).getRawXml());
        // A long click on a menu row opens an item list; item 1 leads to a confirmation whose
        // positive button deletes the page.
        TestSupport.menuRow(main, "Pace").findViewById(R.id.ll_clickable).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        TestSupport.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertFalse(pace.exists());
        assertTrue(manager.getAllPages().isEmpty());
        // The drawer is reopened to check that the row was removed from the rebuilt menu.
        TestSupport.drawer(main, R.id.menu_physics);
        assertNull(TestSupport.menuRow(main, "Pace"));
    }

    @Test
    public void ownPagesSurviveARestart() throws Exception {
        createSpeedPage();
        // Singletons are reset and a new main activity is started while the files stay on disk, so
        // the page must load again from its stored files.
        TestSupport.resetSingletons();
        main = TestSupport.startMain();
        openSpeed();
        assertEquals("5", calculate("", "10", "2"));
    }

    /** Searches "spe" in the search dialog: its row "Speed", or null (the dialog is then closed). */
    View searchSpeed() {
        // "spe" is typed into the search dialog. Only visible rows whose text is exactly "Speed"
        // count, and if several match the last one wins.
        clickMain(R.id.action_search);
        View search = TestSupport.dialog(main, "dialog_search").getWindow().getDecorView();
        ((EditText) search.findViewById(R.id.et_search)).setText("spe");
        ViewGroup results = search.findViewById(R.id.ll_results);
        View hit = null;
        for (int i = 0; i < results.getChildCount(); i++) {
            View r = results.getChildAt(i);
            if (r.getVisibility() == View.VISIBLE && ((TextView) r.findViewById(R.id.tv_text)).getText().toString().equals("Speed")) hit = r;
        }
        // If nothing matched, the dialog is dismissed so that a later call can open a fresh one.
        if (hit == null) {
            ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog_search")).dismiss();
            TestSupport.idle();
        }
        return hit;
    }

    @Test
    public void searchAndFavouritesIncludeOwnPages() throws Exception {
        assertNull(searchSpeed()); // searched before the page is made
        createSpeedPage();
        View hit = searchSpeed();
        assertNotNull(hit);
        // Clicking the hit opens the page, which the action bar title confirms.
        hit.performClick();
        TestSupport.idle();
        assertEquals("Speed", main.getSupportActionBar().getTitle());
        // Adding a favourite shows a toast that names the page, and the page then gets a row in
        // the Favourites menu.
        clickMain(R.id.action_favourite);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Speed"));
        TestSupport.drawer(main, R.id.menu_favourite);
        assertNotNull(TestSupport.menuRow(main, "Speed"));

        // The page is deleted from the row reached through Favourites, and search must then no
        // longer find it.
        TestSupport.tapMenuItem(main, "Speed");
        clickMain(R.id.action_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertNull(searchSpeed());
    }
}
