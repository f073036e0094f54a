/*
 * A fragment that edits a custom calculation concept: its name, icon shortcut, main category,
 * subcategory and an ordered list of variable cards. onCreateView loads the unit and
 * standard-entry lists and starts the category load on a background task. setConcept, or
 * setLateConcept applied once the categories arrive, fills the form from an existing concept.
 * getConceptPrototype validates the form and turns it back into a ConceptPrototype. Each card is a
 * VariableView kept in variableViewList in the same order as its view inside parent, which holds
 * two fixed children before the cards and one after them.
 */
package com.meldazo.mfvypocty.free.editor;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.meldazo.mfvypocty.free.PageList;
import com.meldazo.mfvypocty.free.R;
import com.meldazo.mfvypocty.free.Utils;
import com.meldazo.mfvypocty.free.tobb_sim.BasicFunction;
import com.meldazo.mfvypocty.free.xml_loader.EntryPrototype;
import com.meldazo.mfvypocty.free.xml_loader.PageInfo;
import com.meldazo.mfvypocty.free.xml_loader.StandarEntryFactory;
import com.meldazo.mfvypocty.free.xml_loader.StandardUnitFactory;
import com.meldazo.mfvypocty.free.xml_loader.UnitPrototype;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LayoutEditorFragment extends Fragment implements EditorActivity.ControlEditorController {
    private LinearLayout parent;
    private Spinner spinnerCategories;
    private Spinner spinnerSubcategories;
    private EditText etName;
    private EditText etShortcut;
    private TextView tvNameError;
    /**
     * Items for each card's unit spinner; getEntry treats position 0 as no unit and position p as
     * StandardUnitFactory.Units.values()[p - 1].
     */
    private List<String> allUnits;
    /**
     * Localized standard-entry names with the custom-value item inserted at index 0, so a standard
     * spinner position p above 0 matches allEntriesKeys.get(p - 1).
     */
    private List<String> allEntries;
    private LayoutInflater inflater;
    private List<PageInfo> categories;
    private List<PageInfo> subCategories;
    // Cards are added on a task's background thread while the main thread reads the list.
    private List<VariableView> variableViewList = new CopyOnWriteArrayList<>();
    /**
     * Passed to getAllStandardEntriesInLocal in onCreateView and afterwards indexed in step with
     * allEntries minus its first item.
     */
    private List<String> allEntriesKeys = new ArrayList<>();
    /**
     * setConcept sets this to false only after the view exists, so a later onCreateView on the
     * same instance skips the blank card.
     */
    private boolean addBlankCardOnCreate = true;
    /**
     * Stored by setLateConcept and applied in LoadCategoriesAsync.onPostExecute, after the
     * category spinner has items that the concept's category code can be matched against.
     */
    private ConceptPrototype conceptPrototypeLate;
    /**
     * Concept being edited; when null, getConceptPrototype builds a new concept with a freshly
     * generated id.
     */
    private ConceptPrototype conceptPrototype;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept so createVariableView can inflate cards later, including from the background tasks.
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.editor_layout_fragment, container, false);
        parent = view.findViewById(R.id.ll_variable_list);
        spinnerCategories = view.findViewById(R.id.spin_category);
        spinnerSubcategories = view.findViewById(R.id.spin_subcategory);
        etName = view.findViewById(R.id.et_name);
        tvNameError = view.findViewById(R.id.tv_error_name);
        etShortcut = view.findViewById(R.id.et_icon_string);

        StandardUnitFactory standardUnitFactory = new StandardUnitFactory();
        allUnits = standardUnitFactory.getAllBasicUnits(getContext());
        // The key list is passed in alongside the names so that the later getEntry, getInside and
        // loadStandard calls can map a spinner position back to a key.
        allEntries = StandarEntryFactory.getAllStandardEntriesInLocal(getContext(),
                allEntriesKeys);
        allEntries.add(0, getString(R.string.CustomValue));


        Button addVarButton = view.findViewById(R.id.but_add_variable);
        addVarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addVariable();
            }
        });
        // The spinner items and the selection listener are set only in onPostExecute, so
        // categories stays unset until this task finishes.
        new LoadCategoriesAsync().execute();
        // The list is cleared before the blank card is queued; AddVariableAsync adds that card to
        // the list on its background thread.
        variableViewList.clear();
        if (addBlankCardOnCreate) addVariable();
        return view;
    }

    /**
     * Shows the name-level error; the message stays until hideError runs at the start of the next
     * getConceptPrototype.
     */
    private void showError(int messageId) {
        tvNameError.setText(messageId);
        tvNameError.setVisibility(View.VISIBLE);
    }

    /**
     * If the view is not created yet, only the field is stored and the form is not filled here.
     */
    public void setConcept(ConceptPrototype conceptPrototype) {
        this.conceptPrototype = conceptPrototype;
        if (conceptPrototype == null) return;
        if (parent == null) return;
        addBlankCardOnCreate = false;
        // Drops any cards already shown, such as the blank one from onCreateView, before
        // LoadVariablesAsync adds the concept's cards.
        removeAll();
        updateMainCategories();
        new LoadVariablesAsync().execute(conceptPrototype);
    }

    /**
     * A missing code selects the placeholder at 0. A code not found in categories gives index -1
     * and so also selects 0. A found index i selects i + 1 to skip the placeholder.
     */
    private void updateMainCategories() {
        if (conceptPrototype == null) return;
        if (conceptPrototype.getMainCategoryCode() == null) {
            spinnerCategories.setSelection(0);
        } else {
            int position = getIndexOfCategories(categories, conceptPrototype.getMainCategoryCode());
            spinnerCategories.setSelection(position + 1);
        }
    }

    /**
     * Linear search by raw code. For example, raw codes [a, b, c] and code b return 1, which the
     * callers turn into spinner position 2.
     */
    private int getIndexOfCategories(List<PageInfo> pageInfoList, String categoryCode) {
        for (int i = 0; i < pageInfoList.size(); i++) {
            if (pageInfoList.get(i).getRawXml().equals(categoryCode)) return i;
        }
        return -1;
    }

    /**
     * Same mapping as updateMainCategories, applied to the subcategory list that loadSubCategories
     * just built.
     */
    private void updateSubCategories() {
        if (conceptPrototype == null) return;
        if (conceptPrototype.getSubCategoryCode() == null) {
            spinnerSubcategories.setSelection(0);
        } else {
            int position = getIndexOfCategories(subCategories, conceptPrototype.getSubCategoryCode());
            spinnerSubcategories.setSelection(position + 1);
        }
    }

    private void hideError() {
        tvNameError.setVisibility(View.GONE);
    }

    /**
     * Part of ControlEditorController; this fragment has no formula field, so the update is
     * ignored.
     */
    @Override
    public void updateFormulae(String formula, int pos) {
    }

    /**
     * Each call creates a new adapter over the given list, replacing any earlier one on the
     * spinner.
     */
    private void setAdapter(Spinner spinner, List<String> items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * Position 0 is the placeholder and gives an empty subcategory list. Position p loads the
     * submenus of categories.get(p - 1); for example, p = 3 uses categories.get(2).
     */
    private void loadSubCategories(int position) {
        List<String> submenu = new ArrayList<>();
        submenu.add(" - - - ");
        if (position > 0) {
            subCategories = PageList.getSubMenus(categories.get(position - 1), getContext());
            for (PageInfo pageInfo : subCategories) {
                submenu.add(pageInfo.getNameLocalLanguage());
            }
        } else subCategories = new ArrayList<>();

        // After the items are replaced, the edited concept's subcategory is selected again so that
        // a category change does not leave a stale position.
        setAdapter(spinnerSubcategories, submenu);
        spinnerSubcategories.setEnabled(true);
        updateSubCategories();
    }

    private void addVariable() {
        new AddVariableAsync().execute();
    }

    /**
     * Checks run in order and stop at the first failure, which is shown under the name field.
     * fromEdit skips the duplicate check so an edited concept may keep its own stored name.
     */
    private boolean checkName(String name, boolean fromEdit) {
        if (name.contains(";")) {
            showError(R.string.editor_error_name_cannot_contain_semi);
            return false;
        }
        if (name.isEmpty()) {
            showError(R.string.editor_error_name_is_empty);
            return false;
        }
        if (!fromEdit && CusCalcManager.getInstance(getContext()).checkIfNameAlreadyExists(name)) {
            showError(R.string.editor_error_name_exists);
            return false;
        }
        return true;
    }

    /**
     * The shortcut may be empty; only a semicolon is rejected.
     */
    private boolean checkIcon(String text) {
        if (text.contains(";")) {
            showError(R.string.editor_error_icon_cannnot_contain_semi);
            return false;
        }
        return true;
    }

    /**
     * Collects varStd from each card whose standard spinner is above 0. varStd is set by
     * loadStandard or setPrototype.
     */
    private List<String> getStandardVars() {
        List<String> standardVars = new ArrayList<>();
        for (int i = 0; i < variableViewList.size(); i++) {
            VariableView variableView = variableViewList.get(i);
            if (variableView.isStd()) {
                standardVars.add(variableView.getStdVar());
            }
        }
        return standardVars;
    }

    // Custom variables that clash with a standard variable code get "_e_" appended until unique
    private void checkVariablesCodes() {
        // Worked case: if a standard card uses code v and a custom card displays v, the custom
        // code becomes v_e_. If v_e_ is also a standard code, it becomes v_e__e_. A custom card
        // with no clash gets a code equal to its displayed text.
        List<String> standardVars = getStandardVars();
        for (int i = 0; i < variableViewList.size(); i++) {
            VariableView variableView = variableViewList.get(i);
            if (variableView.isStd()) {
                continue;
            }
            if (standardVars.contains(variableView.getVarDisplayed())) {
                String var = variableView.getVarDisplayed();
                do {
                    var += "_e_";
                } while (standardVars.contains(var));
                variableView.setCodeVar(var);
            } else {
                variableView.setCodeVar(variableView.getVarDisplayed());
            }
        }
    }

    @Override
    public ConceptPrototype getConceptPrototype() {
        // Clears the previous name error so that only problems from this attempt are shown.
        hideError();
        String name = etName.getText().toString();
        String stringIcon = etShortcut.getText().toString();
        if (!checkName(name, conceptPrototype != null && conceptPrototype.isEdited())) return null;

        if (!checkIcon(stringIcon)) return null;


        if (variableViewList.isEmpty()) {
            showError(R.string.editor_error_no_vars);
            return null;
        }

        // This must run before the entry loop, because getEntry builds custom entries from the
        // codeVar that this step sets.
        checkVariablesCodes();

        // An edited concept is reused with its entries cleared and its name updated, so it keeps
        // its id. A new one gets an id from CusCalcManager.
        ConceptPrototype conceptPrototype = this.conceptPrototype;

        if (conceptPrototype != null) {
            conceptPrototype.clearEntries();
            conceptPrototype.setName(name);
        } else {
            conceptPrototype = new ConceptPrototype(name, false);
            conceptPrototype.setId(CusCalcManager.getInstance(getContext()).generateNewId());
        }

        conceptPrototype.setIconShortcut(stringIcon);

        // The loop does not stop at the first bad card. Every card runs getEntry and shows its own
        // error, and then null is returned if any card failed.
        boolean isVariableValid = true;
        for (int i = 0; i < variableViewList.size(); i++) {
            VariableView variableView = variableViewList.get(i);
            EntryPrototype entryPrototype = variableView.getEntry();
            if (entryPrototype == null) isVariableValid = false;
            else conceptPrototype.addEntry(entryPrototype, variableView.getInside());
        }

        if (!isVariableValid) return null;

        // Position 0 is the " - - - " placeholder and stores no category, as does -1 before the
        // categories are loaded. Position p stores the code of categories.get(p - 1).
        if(spinnerCategories.getSelectedItemPosition()<=0){
            conceptPrototype.setMainCategoryCode(null);
        }else{
            // The code is read from the categories list by the same offset of one used when the
            // spinner was filled.
            conceptPrototype.setMainCategoryCode(categories.get(spinnerCategories.getSelectedItemPosition()-1).getRawXml());
        }
        if(spinnerSubcategories.getSelectedItemPosition()<=0){
            conceptPrototype.setSubCategoryCode(null);
        }else{
            // subCategories matches the subcategory spinner items, because loadSubCategories
            // rebuilds both together.
            conceptPrototype.setSubCategoryCode(subCategories.get(spinnerSubcategories.getSelectedItemPosition()-1).getRawXml());
        }

        return conceptPrototype;
    }

    public void setLateConcept(ConceptPrototype conceptPrototype) {
        conceptPrototypeLate = conceptPrototype;
    }

    /**
     * One variable card. It holds the shared parent layout and the shared card list so that it can
     * remove or reorder itself in both, keeping them aligned.
     */
    public class VariableView implements View.OnClickListener {
        /**
         * Count of fixed children in parent before the first card, so the card at list index i
         * sits at child index i + 2.
         */
        private final static int VIEWS_BEFORE = 2;

        private View view;
        private ImageView imvClear;
        private ImageView imvUp;
        private ImageView imvDown;
        private EditText etVar;
        private EditText etHint;
        private Spinner spinnerUnits;
        private Spinner spinnerStandard;
        private Spinner spinnerNumberType;
        private LinearLayout parent;
        private List<VariableView> variableViews;
        /**
         * Code of the chosen standard entry, read by getStandardVars for clash detection.
         */
        private String varStd;
        /**
         * Code used for a custom entry, set by checkVariablesCodes right before getEntry.
         */
        private String codeVar;
        /**
         * Stored standard reference in the form std:key, or null.
         */
        private String inside;
        private TextView tvError;

        public VariableView(View view, LinearLayout parent, List<VariableView> variableViews) {
            this.view = view;
            this.parent = parent;
            this.variableViews = variableViews;
            imvClear = view.findViewById(R.id.imv_clear);
            imvUp = view.findViewById(R.id.imv_up);
            imvDown = view.findViewById(R.id.imv_down);
            etVar = view.findViewById(R.id.et_var);
            etHint = view.findViewById(R.id.et_hint);
            tvError = view.findViewById(R.id.tv_error);
            imvClear.setOnClickListener(this);
            imvUp.setOnClickListener(this);
            imvDown.setOnClickListener(this);
            spinnerUnits = view.findViewById(R.id.spin_units);
            setAdapter(spinnerUnits, allUnits);
            spinnerStandard = view.findViewById(R.id.spin_standard);
            spinnerNumberType = view.findViewById(R.id.spin_type);
            setAdapter(spinnerStandard, allEntries);
            // Position 0 means custom and enables the unit, hint and variable fields. Any other
            // position disables them and fills them from the standard entry.
            spinnerStandard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    boolean enableCustom = (i == 0);
                    spinnerUnits.setEnabled(enableCustom);
                    etHint.setEnabled(enableCustom);
                    etVar.setEnabled(enableCustom);
                    if (enableCustom) return;
                    loadStandard(i);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    // it is not needed
                }
            });

        }

        private void showError(int messageId) {
            tvError.setVisibility(View.VISIBLE);
            tvError.setText(messageId);
        }

        private void hideError() {
            tvError.setVisibility(View.GONE);
        }

        public void setCodeVar(String codeVar) {
            this.codeVar = codeVar;
        }

        /**
         * Number types are stored from 1, so spinner position 0 becomes type 1. A standard card is
         * rebuilt from its key, and only the number type is taken from the form. A custom card is
         * validated first and returns null on failure; for example, unit position 3 uses
         * Units.values()[2].
         */
        public EntryPrototype getEntry() {
            hideError();
            int standardPosition = spinnerStandard.getSelectedItemPosition();
            int numberType = spinnerNumberType.getSelectedItemPosition() + 1;
            if (standardPosition > 0) {
                EntryPrototype entryPrototype = StandarEntryFactory.
                        createStandartEntryPrototype(allEntriesKeys.get(standardPosition - 1), getContext());
                entryPrototype.setNumberType(numberType);
                return entryPrototype;
            }
            String varDisplayed = etVar.getText().toString();
            if (!checkIfVarIsValid(varDisplayed)) return null;
            String hint = etHint.getText().toString();
            int unitsPosition = spinnerUnits.getSelectedItemPosition();
            UnitPrototype unitPrototype;
            if (unitsPosition > 0) {
                unitPrototype = StandardUnitFactory.Units.values()[unitsPosition - 1].getUnitPrototype();
            } else {
                unitPrototype = null;
            }
            return new EntryPrototype(codeVar, varDisplayed, numberType, hint, unitPrototype);
        }

        /**
         * Returns std: followed by the standard key for a standard card, or an empty string for a
         * custom one. getConceptPrototype stores this next to each entry.
         */
        public String getInside() {
            int standardPosition = spinnerStandard.getSelectedItemPosition();
            if (standardPosition > 0) {
                return "std:" + allEntriesKeys.get(standardPosition - 1);
            } else return "";
        }

        /**
         * Accepts one to three letters, digits or underscores that do not start with a digit and
         * contain at most one underscore. For example, a_1 passes, a__ fails on the underscores,
         * 1a fails on the leading digit and abcd is too long. The name must also not match another
         * card, pi or any name in BasicFunction.funcs.
         */
        private boolean checkIfVarIsValid(String text) {
            if (text.isEmpty()) {
                showError(R.string.editor_error_var_empty);
                return false;
            }
            int underScore = 0;
            if (text.length() > 3) {
                showError(R.string.editor_error_var_too_long);
                return false;
            }
            if (Character.isDigit(text.charAt(0))) {
                showError(R.string.editor_var_cannot_digit);
                return false;
            }
            for (int i = 0; i < text.length(); i++) {
                char a = text.charAt(i);
                if (!(Character.isLetterOrDigit(a) || a == '_')) {
                    showError(R.string.editor_error_var_character);
                    return false;
                }
                if (a == '_') underScore++;
            }
            if (underScore > 1) {
                showError(R.string.editor_error_var_character);
                return false;
            }

            // Compares against the displayed text of every other card, including standard cards.
            for (int i = 0; i < variableViews.size(); i++) {
                VariableView variableView = variableViews.get(i);
                if (variableView == this) continue;
                if (variableView.getVarDisplayed().equals(text)) {
                    showError(R.string.editor_error_var_exists);
                    return false;
                }
            }
            if (text.equals("pi")) {
                showError(R.string.editor_error_var_exists);
                return false;
            }
            for (String s : BasicFunction.funcs) {
                if (text.equals(s)) {
                    showError(R.string.editor_error_var_func);
                    return false;
                }
            }
            return true;

        }

        /**
         * Copies the standard entry into the card's fields. Math.max keeps a stored number format
         * of 0 from selecting position -1.
         */
        private void loadStandard(int i) {
            EntryPrototype entryPrototype = StandarEntryFactory.createStandartEntryPrototype(allEntriesKeys.get(i - 1), getContext());
            varStd = entryPrototype.getVar();
            etVar.setText(entryPrototype.getVarDisplayed());
            etHint.setText(entryPrototype.getHintInLocal());
            spinnerNumberType.setSelection(Math.max(entryPrototype.getNumberFormat() - 1, 0));
            if (entryPrototype.getUnitPrototype() == null) spinnerUnits.setSelection(0);
            else {
                spinnerUnits.setSelection(StandardUnitFactory.getIndexOfUnits(entryPrototype.getUnitPrototype()) + 1);
            }
        }

        /**
         * Each move updates both the view in parent and the list entry, so the two orders stay the
         * same.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imv_clear:
                    parent.removeView(view);
                    variableViews.remove(this);
                    break;
                // Worked case: the card at list index 2 moves up to list index 1 and to child
                // index 1 + 2 = 3. The first card (index 0) does nothing.
                case R.id.imv_up: {
                    int position = variableViews.indexOf(this);
                    if (position == 0) return;
                    parent.removeView(view);
                    variableViews.remove(this);
                    parent.addView(view, position - 1 + VIEWS_BEFORE);
                    variableViews.add(position - 1, this);
                    break;
                }
                case R.id.imv_down: {
                    int position = variableViews.indexOf(this);
                    // The last card has no successor and is left in place.
                    if (position >= variableViews.size() - 1) return;
                    parent.removeView(view);
                    variableViews.remove(this);
                    parent.addView(view, position + 1 + VIEWS_BEFORE);
                    variableViews.add(position + 1, this);
                    break;
                }
            }
        }

        public boolean isStd() {
            return (spinnerStandard.getSelectedItemPosition() > 0);
        }

        public String getStdVar() {
            return varStd;
        }

        public String getVarDisplayed() {
            return etVar.getText().toString();
        }

        /**
         * Fills the visible fields from a saved entry. Whether the card counts as standard is
         * decided separately by setInside.
         */
        public void setPrototype(EntryPrototype entryPrototype) {
            varStd = entryPrototype.getVar();
            etVar.setText(entryPrototype.getVarDisplayed());
            etHint.setText(entryPrototype.getHintInLocal());
            spinnerNumberType.setSelection(entryPrototype.getNumberFormat() - 1);
            if (entryPrototype.getUnitPrototype() == null) spinnerUnits.setSelection(0);
            else {
                int position = StandardUnitFactory.getIndexOfUnits(entryPrototype.getUnitPrototype());
                spinnerUnits.setSelection(position + 1);
            }
        }

        public View getView() {
            return view;
        }

        /**
         * Strips the first std: prefix and searches the keys. It returns -1 when nothing matches,
         * which setInside turns into position 0, the custom item. It requires inside to be
         * non-null.
         */
        public int getIndexInside() {
            String inside = this.inside.replaceFirst("std:", "");
            for (int i = 0; i < allEntriesKeys.size(); i++) {
                String current = allEntriesKeys.get(i);
                if (current.equals(inside)) return i;
            }
            return -1;
        }

        /**
         * A null value leaves the standard spinner untouched. Otherwise the found key's position
         * plus one is selected, which makes the card standard for isStd, getEntry and getInside.
         */
        public void setInside(String inside) {
            this.inside = inside;
            if (inside == null) return;
            int index = getIndexInside();
            spinnerStandard.setSelection(index + 1);
        }
    }


    /**
     * Inflated without a parent, so the layout parameters are set here: full width, wrapped height
     * and an 8 dp bottom margin between cards.
     */
    private CardView createVariableView() {
        CardView view = (CardView) inflater.inflate(R.layout.edit_variable_view, null, false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, (int) Utils.convertDpToPixel(8, getContext()));

        view.setLayoutParams(layoutParams);

        return view;

    }

    /**
     * Builds one card for each entry and pairs it by index i with getStandardInsides, so the entry
     * list and the insides list must have the same order and length.
     */
    private final class LoadVariablesAsync extends AsyncTask<ConceptPrototype, Void, List<VariableView>> {

        private ConceptPrototype conceptPrototype;

        @Override
        protected List<VariableView> doInBackground(ConceptPrototype... conceptPrototypes) {
            conceptPrototype = conceptPrototypes[0];
            int i = 0;
            List<VariableView> variableViews = new ArrayList<>();
            for (EntryPrototype entryPrototype : conceptPrototypes[0].getEntries()) {
                CardView view = createVariableView();
                VariableView variableView = new VariableView(view, parent, variableViewList);
                variableView.setPrototype(entryPrototype);
                variableView.setInside(conceptPrototype.getStandardInsides().get(i));
                variableViews.add(variableView);
                i++;
            }
            return variableViews;
        }

        @Override
        protected void onPostExecute(List<VariableView> variableViews) {
            super.onPostExecute(variableViews);
            // Clears again on the main thread, so any card added between setConcept and this point
            // is dropped before the loaded cards are inserted.
            removeAll();
            etName.setText(conceptPrototype.getName());
            if(conceptPrototype.getIconShortcut()==null){
                etShortcut.setText("");
            }else{
                etShortcut.setText(conceptPrototype.getIconShortcut());
            }
            for (VariableView variableView : variableViews) {
                variableViewList.add(variableView);
                // Inserting at childCount - 1 places each card before the fixed trailing child,
                // keeping the loaded order.
                parent.addView(variableView.getView(), parent.getChildCount() - 1);
            }
        }
    }

    /**
     * The card enters variableViewList on the background thread but its view is attached only in
     * onPostExecute. For a short time the list can hold a card that is not yet on screen.
     */
    private final class AddVariableAsync extends AsyncTask<Void, Void, View> {

        @Override
        protected View doInBackground(Void... voids) {
            CardView view = createVariableView();
            VariableView variableView = new VariableView(view, parent, variableViewList);
            variableViewList.add(variableView);
            return view;
        }

        @Override
        protected void onPostExecute(View view) {
            super.onPostExecute(view);
            parent.addView(view, parent.getChildCount() - 1);
        }
    }

    /**
     * Loads the main menus off the main thread, then fills the category spinner and applies any
     * concept waiting in conceptPrototypeLate.
     */
    private final class LoadCategoriesAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            categories = PageList.getMainMenus(getContext());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            List<String> titles = new ArrayList<>();
            titles.add(" - - - ");
            for (PageInfo pageInfo : categories) {
                titles.add(pageInfo.getNameLocalLanguage());
            }
            setAdapter(spinnerCategories, titles);
            // Stays disabled until the first category selection reaches loadSubCategories, which
            // fills and enables it.
            spinnerSubcategories.setEnabled(false);
            spinnerCategories.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    loadSubCategories(i);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            // Selects the edited concept's category now that the list exists. setConcept then runs
            // for a late concept and selects again.
            updateMainCategories();
            if(conceptPrototypeLate!=null) setConcept(conceptPrototypeLate);
        }
    }

    // Removes all variable cards, keeping the fixed leading and trailing children
    private void removeAll() {
        // Worked case: 2 leading children, 3 cards and 1 trailing child make 6 children. Removing
        // index 2 three times leaves 3, and the loop stops.
        while (parent.getChildCount() > 3) {
            parent.removeViewAt(2);
        }
        variableViewList.clear();
    }
}
