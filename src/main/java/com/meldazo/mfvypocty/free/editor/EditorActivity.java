/*
 * Hosts a two-page editor for a custom calculation: a layout page (LayoutEditorFragment) and a
 * formulae page (FormulaeEditorFragment), swapped in one container. The Next/Done menu item calls
 * goToNext. From the layout page it moves to the formulae page; on the formulae page it writes the
 * concept to an XML file, registers it with CusCalcManager and finishes with RESULT_OK. The
 * conceptPrototype field carries edits between the pages and is refreshed from
 * controlEditorController, the page last shown, when the user moves forward or back. The pages
 * call back through OnEditorClickedListener to open the formula input dialog and the number
 * picker.
 */
package com.meldazo.mfvypocty.free.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.meldazo.mfvypocty.free.R;
import com.meldazo.mfvypocty.free.SavingUtils;
import com.meldazo.mfvypocty.free.Utils;
import com.meldazo.mfvypocty.free.xml_loader.EntryPrototype;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

public class EditorActivity extends AppCompatActivity implements OnEditorClickedListener {

    /**
     * Intent extra keys read in onCreate. A non-null name extra switches the editor to editing an
     * existing concept, and the raw XML and id extras are then passed to
     * ConceptPrototype.loadFromFile.
     */
    public static final String EDIT_EXISTING_NAME_KEY = "calcToEditName";
    public static final String EDIT_EXISTING_ID_KEY = "calcToIDXML";
    public static final String EDIT_EXISTING_RAW_XML_KEY = "calcToEditXML";

    /**
     * Page currently in the container, set by changeFragment and updateTitle. Every fragment given
     * to them must implement ControlEditorController, or the cast throws.
     */
    private ControlEditorController controlEditorController;

    private static int step;

    /**
     * True while the formulae page is shown. setMenuDoneVisibility reads it after
     * invalidateOptionsMenu, so Done replaces Next on that page.
     */
    private boolean showMenuDone;

    /**
     * Concept shared between the pages. For a new concept it stays null until the layout page
     * first supplies one.
     */
    private ConceptPrototype conceptPrototype;

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acvitivy_editor);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Enable the Up button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The action bar colour is the saved theme colour passed through Utils.manipulateColor
        // with factor 0.55.
        int themeIndex = SavingUtils.getInstance(this).getColorThemeIndex();
        int color = ContextCompat.getColor(this, SavingUtils.colorThemes[themeIndex]);
        color = Utils.manipulateColor(color, 0.55f);
        changeActionBarColor(color);

        LayoutEditorFragment layoutEditorFragment = new LayoutEditorFragment();

        Intent intent = getIntent();
        String nameConcept = intent.getStringExtra(EDIT_EXISTING_NAME_KEY);
        String rawXml = intent.getStringExtra(EDIT_EXISTING_RAW_XML_KEY);
        String id = intent.getStringExtra(EDIT_EXISTING_ID_KEY);
        // Without a name extra the editor starts empty. With one, the loaded prototype is handed
        // to the layout page before that page is added, and it is also kept here so the formulae
        // step can compare variable lists.
        if(nameConcept != null) {
            ConceptPrototype prototype = ConceptPrototype.loadFromFile(nameConcept, rawXml, id, getApplicationContext());
            layoutEditorFragment.setLateConcept(prototype);
            conceptPrototype = prototype;
        }

        // The first page is not put on the back stack, so Back or Up on it leaves the activity.
        changeFragment(layoutEditorFragment, false);
        showMenuDone = false;

        /* Other settings */
        // Initialize the Mobile Ads SDK
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        /* ADMOB */
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.action_bar_editor, menu);
        setMenuDoneVisibility(menu);
        return true;
    }

    public void changeActionBarColor(int color) {
        ColorDrawable colorDrawable = new ColorDrawable(color);
        getSupportActionBar().setBackgroundDrawable(colorDrawable);
    }

    private void changeFragment(Fragment fragment, boolean addToStack) {
        // The controller is switched before commit, and commit is asynchronous, so the new page
        // becomes the controller before it is attached.
        controlEditorController = (ControlEditorController) fragment;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_editor_container, fragment);
        if(addToStack) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();
        updateTitle(fragment);
    }

    private void goToFormulaFragment(){
        // Variables shown before this step, taken from the stored prototype. This is null when no
        // prototype exists yet, and then no formulae are cleared.
        final List<String> before;
        if(conceptPrototype != null){
            before = conceptPrototype.getVariablesDisplayed();
        }else{
            before = null;
        }
        final ConceptPrototype conceptPrototype = controlEditorController.getConceptPrototype();
        // The field is overwritten before the null check. When the layout page returns null, the
        // stored prototype becomes null and the user stays on the layout page.
        this.conceptPrototype = conceptPrototype;
        if(conceptPrototype == null){
            return;
        }
        if(before != null && shouldDeleteForms(before, conceptPrototype.getVariablesDisplayed())) {
            this.conceptPrototype.clearAllFormulae();
        }
        // prepare view
        final FormulaeEditorFragment formulaeEditorFragment;
        formulaeEditorFragment = FormulaeEditorFragment.createFragment(this.conceptPrototype);
        changeFragment(formulaeEditorFragment, true);

        // Invalidate the options menu, so the "Done" menu option is showed
        showMenuDone = true;
        // Triggers onCreateOptionsMenu again, so Done is shown instead of Next.
        invalidateOptionsMenu();
    }
    
    /**
     * Returns true when the new list is shorter or when any earlier variable is missing from it.
     * Example: before [a, b, c] and after [a, b] gives true by size; before [a, b] and after [b,
     * a, d] gives false because both survive; before [a, b] and after [a, c] gives true because b
     * is gone.
     */
    private boolean shouldDeleteForms(List<String> before, List<String> after) {
        if (after.size() < before.size()){ // fewer variables than before, delete old
            return true;
        }
        else {
            // if every previous variable is still present then OK, else delete old
            for (String valBefore: before) {
                if(!after.contains(valBefore)){
                    return true;
                }
            }
            return false;
        }
    }

    private void goToSave(){
        final ConceptPrototype conceptPrototype = controlEditorController.getConceptPrototype();
        if(conceptPrototype == null){
            return;
        }
        GenerateXml generateXml = new GenerateXml(conceptPrototype);

        String id;
        // A concept with an id overwrites its own file. A new one gets a fresh id from
        // CusCalcManager, so the file path and the registry entry share that id.
        if(conceptPrototype.getId() != null){ // editing old concept
            id = conceptPrototype.getId();
        }else{
            id = CusCalcManager.getInstance(getApplicationContext()).generateNewId();
        }
        String filePath = CusCalcManager.getInstance(getApplicationContext())
                .getFilePath(id);
        // If generatePage throws one of these, the trace is printed and addOrUpdate and
        // showSuccessfulAdded are skipped. The activity then stays open with no result set.
        try {
            generateXml.generatePage(filePath, getApplicationContext());
            CusCalcManager.getInstance(getApplicationContext())
                    .addOrUpdate(
                            id,
                            conceptPrototype.getMainCategoryCode(),
                            conceptPrototype.getSubCategoryCode(),
                            conceptPrototype.getName(),
                            conceptPrototype.getIconShortcut(),
                            CusCalcManager.TYPE_OWN,
                            conceptPrototype.getVersion()
                    );
            showSuccessfulAdded();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void showSuccessfulAdded(){
        // Reports success to the caller with an empty result Intent, then closes the editor.
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }


    private void updateTitle(Fragment fragment) {
        boolean isLayout = false;
        if(fragment instanceof LayoutEditorFragment){
            isLayout = true;
            getSupportActionBar().setTitle(getString(R.string.CreateOwn));
        }else if(fragment instanceof FormulaeEditorFragment){
            getSupportActionBar().setTitle(getString(R.string.editor_formulea_page));
        }

        // Re-pointing the controller here matters after a back navigation. In that case
        // changeFragment is not called, and the restored page must become the source of
        // getConceptPrototype.
        controlEditorController = (ControlEditorController) fragment;

        // The layout page is given the current concept each time it is shown, so edits taken from
        // the formulae page carry back to it.
        if(isLayout){
            LayoutEditorFragment fr = (LayoutEditorFragment) fragment;
            fr.setConcept(conceptPrototype);
        }
    }

    /**
     * Called after a back navigation, in addition to updateTitle, to pass the concept through
     * setLateConcept, as onCreate does for a loaded concept.
     */
    private void updatePage(Fragment fragment){
        if(fragment instanceof LayoutEditorFragment){
            ((LayoutEditorFragment) fragment).setLateConcept(conceptPrototype);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Fragment visibleFragment = getVisibleFragment();
        boolean isLayout = visibleFragment instanceof LayoutEditorFragment;

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Up on the layout page closes the editor. On the formulae page it behaves like Back
            // and keeps the page's edits unless the page returns null.
            if(isLayout) {
                finish();
            }else {
                ConceptPrototype conceptPrototype = controlEditorController.getConceptPrototype();
                if (conceptPrototype != null)
                    this.conceptPrototype = conceptPrototype;
                // The immediate pop is needed so that getVisibleFragment below already sees the
                // restored layout page rather than the formulae page.
                getSupportFragmentManager().popBackStackImmediate();
                Fragment fragment = getVisibleFragment();
                updateTitle(fragment);
                showMenuDone = false;
                invalidateOptionsMenu();
                updatePage(fragment);
            }
            return true;
        } else if(id == R.id.action_next){
            goToNext();
            return true;
        } else if(id == R.id.action_done){
            goToNext();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing if the visible page is neither editor page, for example when getVisibleFragment
     * returns null.
     */
    private void goToNext(){
        Fragment fragment = getVisibleFragment();
        if(fragment instanceof LayoutEditorFragment){
            goToFormulaFragment();
        }else if(fragment instanceof FormulaeEditorFragment){
            goToSave();
        }
    }

    // Set the visibility of the "Done" and "Next" items, depending on the visibility of the fragments
    private void setMenuDoneVisibility(Menu menu) {
        // If the list fragments is visible, hide the done button
        if (showMenuDone) {
            menu.findItem(R.id.action_done).setVisible(true);
            menu.findItem(R.id.action_next).setVisible(false);
        } else {
            menu.findItem(R.id.action_done).setVisible(false);
            menu.findItem(R.id.action_next).setVisible(true);
        }
    }

    // Get the visible fragment, which is the first non-null fragment that is visible
    public Fragment getVisibleFragment(){
        FragmentManager fragmentManager = EditorActivity.this.getSupportFragmentManager();
        // The manager's fragment list is scanned in order and the first visible fragment wins;
        // null means no page is visible.
        List<Fragment> fragments = fragmentManager.getFragments();
        if(fragments != null){
            for(Fragment fragment : fragments){
                if(fragment != null && fragment.isVisible())
                    return fragment;
            }
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // Takes the current page's edits before it is popped, so the previous page can show them.
        // As with Up, a null prototype (a page that does not validate) keeps the previous one.
        ConceptPrototype current = controlEditorController.getConceptPrototype();
        if (current != null)
            conceptPrototype = current;
        super.onBackPressed();
        Fragment fragment = getVisibleFragment();
        updateTitle(fragment);
        showMenuDone = false;
        invalidateOptionsMenu();
        updatePage(fragment);
    }

    // ENTER FORMULAE STRAIGHT HERE
    @Override
    public void openFormulaEditorDialog(final ConceptPrototype conceptPrototype, final int pos, int varIndex, String formula) {
        // The prompt names the variable being defined, for example "v = ". The list offered to the
        // dialog has that name removed, and List.remove drops only its first occurrence.
        String argument = conceptPrototype.getVarDisplayed(varIndex);
        String prompt = String.format("%s = ", argument);
        List<String> input = conceptPrototype.getVariablesDisplayed();
        input.remove(argument);

        // The pasted formula goes to the current page through
        // controlEditorController.updateFormulae, with the slot index pos. The dialog also
        // receives the map from displayed names to variable codes built by getVarToCode.
        EditorInputDialogFragment dialog = EditorInputDialogFragment.newInstance(prompt, input, new EditorInputDialogFragment.InputDialogController() {
            @Override
            public void onPaste(String formula) {
                controlEditorController.updateFormulae(formula, pos);
            }
        }, formula, getVarToCode(conceptPrototype));
        dialog.show(getSupportFragmentManager(), "EditorInput");
    }

    @Override
    public void editMinOfNumbers(int current, int min, int max, NumberPickerDialog.NumberPickedListener
            numberPickedListener) {
        // The picked value goes to the caller's listener, not to this activity.
        NumberPickerDialog numberPickerDialog = NumberPickerDialog.getInstance(min, max, current, getString(R.string.editor_choose_min_number), numberPickedListener);
        numberPickerDialog.show(getSupportFragmentManager(), "NumberPicker");
    }

    /**
     * Implemented by each editor page. getConceptPrototype returns the page's current concept or
     * null; callers here treat null as "stay on this page" or "keep the previous concept".
     * updateFormulae stores a formula at a page position.
     */
    public interface ControlEditorController{
        ConceptPrototype getConceptPrototype();
        void updateFormulae(String formula, int pos);
    }

    /**
     * Maps each entry's displayed name to its variable code. If two entries share a displayed
     * name, the later one overwrites the earlier in the map.
     */
    public HashMap<String, String> getVarToCode(ConceptPrototype conceptPrototype) {
        HashMap<String, String> result = new HashMap<>();
        for(EntryPrototype entryPrototype: conceptPrototype.getEntries()){
            result.put(entryPrototype.getVarDisplayed(), entryPrototype.getVar());
        }
        return result;
    }

}
