/*
 * Tests the rules under the editor, both through the UI and through the classes it calls. Variable
 * symbol checks and going back between steps are driven through the helpers of an EditorJobsTest
 * instance. ConceptPrototype loading, EditorInputManager's saved text, GenerateXml output read
 * back through XmlLoader and PagePrototype, and CusCalcManager's list file are tested directly.
 * Only this class's @Before runs, so UI tests call app.setUp() themselves to start the main
 * activity, and the other tests use only the application context.
 */
package com.meldazo.mfvypocty.free.editor;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.meldazo.mfvypocty.free.R;
import com.meldazo.mfvypocty.free.TestSupport;
import com.meldazo.mfvypocty.free.xml_loader.EntryPrototype;
import com.meldazo.mfvypocty.free.xml_loader.FormulaPrototype;
import com.meldazo.mfvypocty.free.xml_loader.PageInfo;
import com.meldazo.mfvypocty.free.xml_loader.PagePrototype;
import com.meldazo.mfvypocty.free.xml_loader.StandarEntryFactory;
import com.meldazo.mfvypocty.free.xml_loader.StandardUnitFactory;
import com.meldazo.mfvypocty.free.xml_loader.XmlLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;

/** Rules under the editor jobs: symbol checks, going back, page files, GenerateXml and CusCalcManager. */
@RunWith(RobolectricTestRunner.class)
public class EditorRulesTest {

    /** The jobs test's helpers, which drive the app from MainActivity (started by app.setUp()). */
    private final EditorJobsTest app = new EditorJobsTest();
    /**
     * The Robolectric application context, used by tests that start no main activity.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Singletons are reset, so CusCalcManager starts from whatever is on disk for this test.
        TestSupport.resetSingletons();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Reads the error text shown on the card at the given index of the editor's visible page.
     */
    private String cardError(EditorActivity editor, int card) {
        return ((TextView) app.card(editor, card).findViewById(R.id.tv_error)).getText().toString();
    }

    @Test
    public void variableSymbolChecks() throws Exception {
        // Starts the main activity, which the helpers use as app.main.
        app.setUp();
        TestSupport.drawer(app.main, R.id.menu_create);
        EditorActivity editor = app.startEditor();
        ((EditText) editor.findViewById(R.id.et_name)).setText("P");
        app.addVariable(editor);
        // Card 1 holds x, so the symbol x in card 0 is a duplicate.
        app.typeVar(app.card(editor, 1), "x", "");
        // Each row is a symbol for card 0 and the resource name of the expected error. The cases
        // are empty, leading digit, hyphen, double underscore, the duplicate x, pi and the
        // function name sin.
        String[][] refused = {{"", "editor_error_var_empty"}, {"1a", "editor_var_cannot_digit"},
                {"a-b", "editor_error_var_character"}, {"a__", "editor_error_var_character"},
                {"x", "editor_error_var_exists"}, {"pi", "editor_error_var_exists"}, {"sin", "editor_error_var_func"}};
        for (String[] c : refused) {
            app.typeVar(app.card(editor, 0), c[0], "");
            app.menu(editor, R.id.action_next);
            assertEquals(c[0], editor.getString(editor.getResources().getIdentifier(c[1], "string", editor.getPackageName())), cardError(editor, 0));
            // A refused symbol keeps the editor on the layout step.
            assertNull(editor.findViewById(R.id.ll_form_clickable));
        }
        // "a_1" passes, so a single underscore and a digit after the first character are allowed.
        app.typeVar(app.card(editor, 0), "a_1", "");
        app.menu(editor, R.id.action_next);
        EditorJobsTest.waitFor(() -> editor.findViewById(R.id.ll_form_clickable) != null);
    }

    @Test
    public void backToLayoutKeepsItAndFormulaeGoOnlyWithTheirVariables() throws Exception {
        app.setUp();
        TestSupport.drawer(app.main, R.id.menu_create);
        EditorActivity editor = app.startEditor();
        ((EditText) editor.findViewById(R.id.et_name)).setText("P");
        app.typeVar(app.card(editor, 0), "x", "");
        app.addVariable(editor);
        app.typeVar(app.card(editor, 1), "y", "");
        app.menu(editor, R.id.action_next);
        EditorJobsTest.waitFor(() -> editor.findViewById(R.id.ll_form_clickable) != null);
        editor.onBackPressed();
        // 5 children means two variable cards, which is the layout before the next action.
        EditorJobsTest.waitFor(() -> ((ViewGroup) editor.findViewById(R.id.ll_variable_list)).getChildCount() == 5);
        assertEquals("y", ((EditText) app.card(editor, 1).findViewById(R.id.et_var)).getText().toString());
        app.menu(editor, R.id.action_next);
        EditorJobsTest.waitFor(() -> editor.findViewById(R.id.ll_form_clickable) != null);
        // Types ln, "(", y and ")" into the formula card for card 0.
        app.typeFormula(editor, 0, "ln", R.id.button6, "y", R.id.button11);
        assertTrue(((TextView) editor.findViewById(R.id.math_view)).getText().toString().contains("ln"));
        editor.onBackPressed();
        EditorJobsTest.waitFor(() -> ((ViewGroup) editor.findViewById(R.id.ll_variable_list)).getChildCount() == 5);
        // Card 1, the y variable, is cleared, so the ln(y) formula that used it must be dropped.
        app.card(editor, 1).findViewById(R.id.imv_clear).performClick();
        app.menu(editor, R.id.action_next);
        // Only a formula card for x with nothing typed is left.
        EditorJobsTest.waitFor(() -> ((TextView) editor.findViewById(R.id.math_view)).getText().toString().contains("x="));
        // With no valid formula, done is refused: the editor stays open and shows the error.
        app.menu(editor, R.id.action_done);
        assertFalse(editor.isFinishing());
        assertEquals(editor.getString(R.string.editor_error_no_valid_formulae), ((TextView) editor.findViewById(R.id.tv_error)).getText().toString());
    }

    @Test
    public void conceptLoadsFromAPageFile() throws Exception {
        CusCalcManager manager = CusCalcManager.getInstance(context);
        // The page file is written at the path the manager gives for the id p1.
        String path = manager.getFilePath("p1");
        try (FileWriter w = new FileWriter(path)) {
            w.write("<page><id>p1</id><name>Speed</name><display type=\"formula\"></display><iconStr>v=</iconStr>"
                    + "<meta><version>3</version><dateCreated>100</dateCreated><dateUpdated>200</dateUpdated></meta>"
                    + "<calc><inputNeeded>2</inputNeeded><props><prop var=\"v\" type=\"1\">std:Velocity</prop>"
                    + "<prop var=\"s\" hint=\"distance\" vard=\"s\" type=\"2\" units=\"LENGTH\"></prop></props>"
                    + "<formulae><form var=\"v\" basic=\"true\">s/2</form></formulae></calc></page>");
        }
        // Registers p1 in the manager with the physics category and no subcategory.
        manager.addOrUpdate("p1", "physics", null, "Speed", "v=", 1, 3);
        // Loading from a file marks the concept as edited, and its categories come from the
        // manager while the rest comes from the file.
        ConceptPrototype concept = ConceptPrototype.loadFromFile("Speed", path, "p1", context);
        assertTrue(concept.isEdited());
        assertEquals("p1", concept.getId());
        assertEquals("physics", concept.getMainCategoryCode());
        assertNull(concept.getSubCategoryCode());
        assertEquals(Arrays.asList("v", "s"), concept.getVariablesDisplayed());
        // The standard prop keeps its raw text and the custom prop gives an empty string.
        assertEquals(Arrays.asList("std:Velocity", ""), concept.getStandardInsides());
        assertEquals(2, concept.getEntries().get(1).getNumberFormat());
        assertEquals("v", concept.getFormulae().get(0).getResultVar());
        assertEquals("s/2", concept.getFormulae().get(0).getFormula());
        // The minimal number of inputs comes from inputNeeded, and the version and update date
        // come from meta.
        assertEquals(2, concept.getMinimalNumberOfInputs());
        assertEquals("v=", concept.getIconShortcut());
        assertEquals(3, concept.getVersion());
        assertEquals(200, concept.getDateUpdated());
    }

    @Test
    public void loadedFormulaKeepsItsResultVariable() throws Exception {
        String path = CusCalcManager.getInstance(context).getFilePath("p2");
        try (FileWriter w = new FileWriter(path)) {
            // Neither prop has a var attribute, and the formula's result var is omega.
            w.write("<page><id>p2</id><name>Spin</name><calc><inputNeeded>1</inputNeeded><props><prop type=\"1\">std:Time</prop>"
                    + "<prop type=\"1\">std:AngularVelocity</prop></props><formulae><form var=\"omega\" basic=\"true\">2*t</form></formulae></calc></page>");
        }
        CusCalcManager.getInstance(context).addOrUpdate("p2", null, null, "Spin", "", 1, 1);
        // These extras open the editor on the existing page instead of a new one.
        Intent edit = new Intent(context, EditorActivity.class).putExtra(EditorActivity.EDIT_EXISTING_NAME_KEY, "Spin")
                .putExtra(EditorActivity.EDIT_EXISTING_ID_KEY, "p2").putExtra(EditorActivity.EDIT_EXISTING_RAW_XML_KEY, path);
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, edit).setup().get();
        // 5 children means both props have loaded as cards.
        EditorJobsTest.waitFor(() -> ((ViewGroup) editor.findViewById(R.id.ll_variable_list)).getChildCount() == 5);
        app.menu(editor, R.id.action_next);
        EditorJobsTest.waitFor(() -> editor.findViewById(R.id.ll_form_clickable) != null);
        // Position 1 is the second prop, std:AngularVelocity, so the loaded formula's result var
        // selects that entry.
        assertEquals(1, ((Spinner) app.card(editor, 0).findViewById(R.id.spin_var)).getSelectedItemPosition());
    }

    @Test
    public void emptyInputKeepsItsCursor() {
        // The dialog layout is inflated with no parent, so the manager works without any dialog
        // being shown.
        EditorInputManager input = new EditorInputManager(LayoutInflater.from(context).inflate(R.layout.equation_input_dialog, null), context);
        // The saved text "!" goes through loadDataFromSaved and comes back unchanged from
        // getDataToSave.
        input.loadDataFromSaved("!");
        assertEquals("!", input.getDataToSave());
    }

    @Test
    public void generatedXmlReadsBackAsAPage() throws Exception {
        // The name has non-ASCII letters, so reading it back also checks the file's text encoding.
        ConceptPrototype concept = new ConceptPrototype("Rýchlosť", false);
        concept.setId("p1");
        concept.setIconShortcut("v=");
        concept.addEntry(StandarEntryFactory.createStandartEntryPrototype("Velocity", context), "std:Velocity");
        // Entry s has number format 2 and LENGTH units, while t has no units, which must read back
        // as null.
        concept.addEntry(new EntryPrototype("s", "s", 2, "distance", StandardUnitFactory.Units.LENGTH.getUnitPrototype()), "");
        concept.addEntry(new EntryPrototype("t", "t", 1, "time", null), "");
        // The first formula reads back as not an equation; the second reads back as both an
        // equation and basic.
        concept.addForm(new FormulaPrototype("s/t", "v", false));
        concept.addForm(new FormulaPrototype("s/v", "t", true));
        concept.setMinimalNumberOfInputs(2);
        concept.setDateCreated(100);
        String path = CusCalcManager.getInstance(context).getFilePath("p1");
        new GenerateXml(concept).generatePage(path, context);

        // The PageInfo name "Speed" is different from the concept's name, so the local name
        // asserted below must come from the file.
        PagePrototype page = new PagePrototype(new XmlLoader(new PageInfo("Speed", path, "p1", null), context).getDoc(), context);
        assertEquals("p1", page.getPageId());
        assertEquals("Rýchlosť", page.getNameInLocalLanguage());
        assertEquals("v=", page.getIconString());
        // The version was never set and reads back as 1.
        assertEquals(1, page.getPageVersion());
        assertEquals(100, page.getDateCreated());
        assertEquals(2, page.getNumberOfInputNeeded());
        assertEquals("std:Velocity", page.getEntry(0).getRawInside());
        assertEquals("v", page.getEntry(0).getVar());
        assertEquals("distance", page.getEntry(1).getHintInLocal());
        assertEquals(2, page.getEntry(1).getNumberFormat());
        // Units are compared by their index among the standard units.
        assertEquals(StandardUnitFactory.Units.LENGTH.ordinal(), StandardUnitFactory.getIndexOfUnits(page.getEntry(1).getUnitPrototype()));
        assertNull(page.getEntry(2).getUnitPrototype());
        List<FormulaPrototype> forms = page.getForPrototypes();
        assertEquals("s/t", forms.get(0).getFormula());
        assertFalse(forms.get(0).isEquation());
        assertEquals("t", forms.get(1).getResultVar());
        assertTrue(forms.get(1).isEquation());
        assertTrue(forms.get(1).isBasic());
        // Converting the formula to local names renames s to d, so "s/t" becomes "d/t".
        forms.get(0).convertFormuleaToLocal(Collections.singletonMap("s", "d"));
        assertEquals("d/t", forms.get(0).getFormula());
    }

    @Test
    public void managerKeepsCategoriesAndItsListFile() throws Exception {
        CusCalcManager manager = CusCalcManager.getInstance(context);
        // The list file already exists after getInstance, before any page is added.
        File list = new File(new File(context.getFilesDir(), CusCalcManager.FOLDER_NAME), CusCalcManager.LIST_FILE_NAME);
        assertTrue(list.exists());
        manager.addOrUpdate("a", null, null, "A", "i", 1, 1);
        manager.addOrUpdate("b", "physics", null, "B", "", 1, 1);
        manager.addOrUpdate("c", "math", "geometry", "C", "", 1, 1);
        // Updating b rewrites its line in place, so the file keeps insertion order.
        manager.addOrUpdate("b", "physics", null, "B2", "j", 1, 2);
        // Each line has seven ';'-separated fields. A missing category is written as "_", and an
        // empty icon as an empty field.
        assertEquals(Arrays.asList("a;_;_;A;i;1;1", "b;physics;_;B2;j;1;2", "c;math;geometry;C;;1;1"), Files.readAllLines(list.toPath()));
        // An empty code lists the pages that have no category.
        assertEquals("A", manager.getCurrentPageInfos("").get(0).getNameLocalLanguage());
        assertEquals("B2", manager.getCurrentPageInfos("physics").get(0).getNameLocalLanguage());
        // c has the subcategory geometry and is listed only under it, not under math.
        assertTrue(manager.getCurrentPageInfos("math").isEmpty());
        assertEquals("C", manager.getCurrentPageInfos("geometry").get(0).getNameLocalLanguage());
        assertArrayEquals(new String[]{"math", "geometry"}, manager.getCategories("c"));
        // Both a page without categories and an unknown id give two nulls.
        assertArrayEquals(new String[]{null, null}, manager.getCategories("a"));
        assertArrayEquals(new String[]{null, null}, manager.getCategories("x"));
        assertTrue(manager.checkIfNameAlreadyExists("B2"));
        // After the update, the old name B no longer counts as taken.
        assertFalse(manager.checkIfNameAlreadyExists("B"));

        // An empty page file is created so that delete has a file to remove.
        new FileWriter(manager.getFilePath("a")).close();
        assertTrue(manager.delete("a"));
        assertFalse(new File(manager.getFilePath("a")).exists());
        TestSupport.resetSingletons();
        CusCalcManager reloaded = CusCalcManager.getInstance(context);
        // The reloaded manager reads b and c back from the list file.
        assertEquals(2, reloaded.getAllPages().size());
        assertEquals("j", reloaded.getPageInfo("b").getIconStr());
        assertEquals(1, reloaded.getType("c"));
        assertNull(reloaded.getPageInfo("a"));
        // With the list file removed, the next addOrUpdate must write it again for D to survive
        // the reload.
        assertTrue(list.delete());
        reloaded.addOrUpdate("d", null, null, "D", "", 1, 1);
        TestSupport.resetSingletons();
        assertEquals("D", CusCalcManager.getInstance(context).getNameFromId("d"));
    }
}
