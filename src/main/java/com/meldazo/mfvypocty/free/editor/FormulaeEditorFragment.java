/*
 * Edits the list of formulas of one concept as a stack of cards, each pairing a result variable
 * chosen in a spinner with a formula rendered through MathJax. Cards are built by AsyncTasks: the
 * background step wires up the card, and the main-thread step inserts it into the layout and
 * recounts. Stored formulas are loaded as one card each, in order, and a delayed UpdateItems pass
 * then redraws them. The hosting activity must implement OnEditorClickedListener; it opens the
 * dialogs and reports edits back through updateFormulae. getConceptPrototype rebuilds the
 * concept's formula list from the cards, while updateTvNumbers keeps a count and a list of
 * distinct input-to-result combinations on screen.
 */
package com.meldazo.mfvypocty.free.editor;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.meldazo.mfvypocty.free.R;
import com.meldazo.mfvypocty.free.Utils;
import com.meldazo.mfvypocty.free.tobb_sim.Equation;
import com.meldazo.mfvypocty.free.tobb_sim.Expresion;
import com.meldazo.mfvypocty.free.xml_loader.EntryPrototype;
import com.meldazo.mfvypocty.free.xml_loader.FormulaPrototype;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class FormulaeEditorFragment extends Fragment implements EditorActivity.ControlEditorController {

    private TextView tvError;
    private LinearLayout parent;
    /**
     * Set by createFragment; onCreateView reads it without a null check, so it must be set before
     * the view is created.
     */
    private ConceptPrototype conceptPrototype;

    // Cards are added on the tasks' background thread while the main thread reads the list.
    private List<FormulaItemView> itemViews = new CopyOnWriteArrayList<>();
    private OnEditorClickedListener onEditorClickedListener;

    private TextView tvNumberOfCombinations;
    private TextView tvCombinationList;
    /**
     * Kept from onCreateView so addFormula and addExistingFormula can inflate cards later; both
     * need the view to have been created first.
     */
    private LayoutInflater inflater;

    public static FormulaeEditorFragment createFragment(@NonNull final ConceptPrototype conceptPrototype) {
        final FormulaeEditorFragment formulaeEditorFragment = new FormulaeEditorFragment();
        formulaeEditorFragment.setConceptPrototype(conceptPrototype);
        return formulaeEditorFragment;
    }

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        this.inflater = inflater;
        final View rootView = inflater.inflate(R.layout.editor_formulae_fragment, container, false);

        parent = rootView.findViewById(R.id.ll_variable_list);
        tvError = rootView.findViewById(R.id.tv_error);
        TextView tvPageName = rootView.findViewById(R.id.tv_page_name);
        tvPageName.setText(conceptPrototype.getName());
        Button butAddFormula = rootView.findViewById(R.id.but_add_formula);
        butAddFormula.setOnClickListener(v -> addFormula());

        final Button butMinNumber = rootView.findViewById(R.id.but_min_number);
        String minNum = "" + conceptPrototype.getMinimalNumberOfInputs();
        butMinNumber.setText(minNum);
        butMinNumber.setOnClickListener(v -> {
            // The listener offers a value between 0 and the number of entries, starting at the
            // current minimum; the callback stores the choice in the concept and relabels the
            // button.
            int total = conceptPrototype.getEntries().size();
            onEditorClickedListener.editMinOfNumbers(
                    conceptPrototype.getMinimalNumberOfInputs(), 0, total, n -> {
                        conceptPrototype.setMinimalNumberOfInputs(n);
                        butMinNumber.setText("" + n);
                    }
            );
        });

        tvNumberOfCombinations = rootView.findViewById(R.id.tv_editor_comb);
        tvCombinationList = rootView.findViewById(R.id.tv_combinations_list);

        // The list field outlives onCreateView, so cards from an earlier view are dropped before
        // new ones are built.
        itemViews.clear();
        // An empty concept starts with one blank card; otherwise one card task is queued per
        // stored formula, and AsyncTask's default serial executor runs them in order so the n-th
        // card picks up the n-th formula.
        if (conceptPrototype.getFormulae().isEmpty()) {
            addFormula();
        } else {
            for (int i = 0; i < conceptPrototype.getFormulae().size(); i++) {
                addExistingFormula();
            }
            // Queued after the card tasks on the same serial executor, so its 300 ms wait starts
            // only after every card's background step has finished.
            new UpdateItems().execute();
            //updates because the update won't work until the view is placed.
        }


        return rootView;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        // A host that lacks the listener fails here, on attach, rather than at the first click.
        try {
            onEditorClickedListener = (OnEditorClickedListener) context;

        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnArticleSelectedListener");
        }
    }

    public void setConceptPrototype(final ConceptPrototype conceptPrototype) {
        this.conceptPrototype = conceptPrototype;
    }

    /**
     * A blank card keeps a null form until the dialog returns one, so saving and counting skip it
     * until then.
     */
    private void addFormula() {
        final CardView view = (CardView) inflater.inflate(R.layout.edit_formula_view, null, false);
        new AddFormulaAsync().execute(view);
    }

    /**
     * No index is passed; AddFormulaLoadedAsync derives it from the card's position once the card
     * is in itemViews.
     */
    private void addExistingFormula() {
        final CardView view = (CardView) inflater.inflate(R.layout.edit_formula_view, null, false);
        new AddFormulaLoadedAsync().execute(view);
    }


    /**
     * Rebuilds the concept's formulae from the cards in their current on-screen order and drops
     * cards with no formula. If none are left, it shows an error and returns null. Otherwise it
     * sets dateCreated only for a concept not yet edited and always refreshes dateUpdated.
     */
    @Override
    public ConceptPrototype getConceptPrototype() {
        hideError();
        conceptPrototype.clearAllForms();
        for (FormulaItemView item : itemViews) {
            final FormulaPrototype formulaPrototype = item.getFormulaPrototype();
            if (formulaPrototype == null) {
                continue;
            }
            conceptPrototype.addForm(formulaPrototype);
        }
        //at least one formula is needed


        if (conceptPrototype.getFormulae().size() == 0) {
            showError(R.string.editor_error_no_valid_formulae);
            return null;
        }


        if (!conceptPrototype.isEdited()) {
            conceptPrototype.setDateCreated(System.currentTimeMillis());
        }
        conceptPrototype.setDateUpdated(System.currentTimeMillis());
        return conceptPrototype;
    }

    private void showError(@StringRes int id) {
        tvError.setText(id);
        tvError.setVisibility(View.VISIBLE);
    }

    private void hideError() {
        tvError.setVisibility(View.GONE);
    }

    /**
     * Called back after the formula dialog. Setting the form redraws the card, then the
     * combinations are recounted and any earlier no-formula error is hidden.
     */
    @Override
    public void updateFormulae(String formula, int pos) {
        // pos is the card's index in itemViews, as it was passed to openFormulaEditorDialog.
        itemViews.get(pos).setForm(formula);
        updateTvNumbers();
        hideError();
    }

    /**
     * Compares element by element, so two combinations match only if they have the same result var
     * and the same inputs in the same order. updateTvNumbers sorts the inputs first, so the order
     * follows the variable set, not how the formula was written.
     */
    private boolean containsCombination(final String[] combinationToEvaluate, final List<String[]> combinationsSoFar) {
        for (String[] combinationSoFar : combinationsSoFar) {
            if (combinationSoFar.length == combinationToEvaluate.length) {
                boolean itIs = true;
                for (int i = 0; i < combinationSoFar.length; i++) {
                    if (!combinationToEvaluate[i].equals(combinationSoFar[i])) {
                        itIs = false;
                        break;
                    }
                }
                if (itIs) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the position of the entry whose displayed name equals the argument, or -1 if none
     * does. As a sort key, that -1 puts unmatched names ahead of every entry.
     */
    private int indexOfVar(String varDisplayed) {
        for (int i = 0; i < conceptPrototype.getEntries().size(); i++) {
            if (conceptPrototype.getEntries().get(i).getVarDisplayed().equals(varDisplayed)) {
                return i;
            }
        }
        return -1;
    }


    /**
     * For each card with a formula, the inputs are every variable of the equation result=formula
     * except the result, ordered by entry position. A combination is kept only if no identical one
     * is already kept. Example: result c with formula a*b gives {a, b, c}; removing c leaves a, b,
     * so the combination is [c, a, b]. A second card with c and b*a builds the same array and is
     * not counted again.
     */
    private void updateTvNumbers() {
        final List<String[]> combinations = new ArrayList<>();
        for (FormulaItemView item : itemViews) {
            final FormulaPrototype formulaPrototype = item.getFormulaPrototype();
            if (formulaPrototype == null) {
                continue;
            }
            Equation equation = new Equation(formulaPrototype.getResultVar() + "=" + formulaPrototype.getFormula());
            final Set<String> allVariables = equation.getAllVariables();
            allVariables.remove(formulaPrototype.getResultVar());

            final String[] names = new String[allVariables.size()];
            allVariables.toArray(names);
            Arrays.sort(names, (t1, t2) -> Integer.compare(indexOfVar(t1), indexOfVar(t2)));
            // Slot 0 holds the result var and the later slots hold the inputs, the layout
            // showCombinations reads.
            final String[] combination = new String[names.length + 1];
            combination[0] = formulaPrototype.getResultVar();
            for (int i = 0; i < names.length; i++) {
                combination[i + 1] = names[i];
            }

            if (!containsCombination(combination, combinations)) {
                combinations.add(combination);
            }

        }
        tvNumberOfCombinations.setText("" + combinations.size());
        showCombinations(combinations);
    }

    /**
     * Writes one line per combination as inputs -> result, so [c, a, b] becomes "a, b -> c" and a
     * combination with no inputs prints "_ -> c".
     */
    private void showCombinations(List<String[]> combinations) {
        StringBuilder text = new StringBuilder();
        for (String[] combination : combinations) {
            for (int i = 1; i < combination.length; i++) {
                text.append(combination[i]).append(", ");
            }
            if (combination.length > 1) {
                // Removes the trailing comma and space the loop left after the last input.
                text.deleteCharAt(text.length() - 1);
                text.deleteCharAt(text.length() - 1);
            } else {
                text.append("_");
            }
            text.append(" -> ").append(combination[0]).append("\n");
        }
        tvCombinationList.setText(text.toString());
    }


    /**
     * Builds a blank card. The background step sets an 8 dp bottom margin, wraps the card in a
     * FormulaItemView and appends it to itemViews. The main-thread step inserts the card into the
     * layout, sets up its MathJax view and recounts.
     */
    private final class AddFormulaAsync extends AsyncTask<CardView, Void, View> {
        @Override
        protected View doInBackground(CardView... views) {
            final CardView view = views[0];
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, (int) Utils.convertDpToPixel(8, getContext()));
            view.setLayoutParams(params);
            final FormulaItemView itemView = new FormulaItemView(view, parent, itemViews, conceptPrototype.getVariablesDisplayedHint());
            itemViews.add(itemView);
            // The index, selected var and form are all read when the card is tapped, not when it
            // is built.
            itemView.getClickableArea().setOnClickListener(
                    v -> onEditorClickedListener.openFormulaEditorDialog(
                            conceptPrototype,
                            itemViews.indexOf(itemView),
                            itemView.getSelectedVarIndex(), itemView.getForm()
                    )
            );
            return view;
        }

        @Override
        protected void onPostExecute(View view) {
            super.onPostExecute(view);
            // Index getChildCount() - 1 puts the card just before the layout's last child, which
            // therefore stays at the end.
            parent.addView(view, parent.getChildCount() - 1);
            // Since the tasks run one at a time, the card just added is the last one in itemViews.
            itemViews.get(itemViews.size() - 1).update();
            updateTvNumbers();
        }
    }

    /**
     * Builds a card for a stored formula. Its index in itemViews doubles as the index into the
     * concept's formulae, which holds while cards are added in order and none has been moved. The
     * raw form is stored in the background step so getFormulaPrototype already sees it; selection
     * and rendering wait for the main thread.
     */
    private final class AddFormulaLoadedAsync extends AsyncTask<CardView, Void, FormulaItemView> {
        @Override
        protected FormulaItemView doInBackground(CardView... views) {
            final CardView view = views[0];
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, (int) Utils.convertDpToPixel(8, getContext()));
            view.setLayoutParams(params);
            final FormulaItemView itemViewForm = new FormulaItemView(view, parent, itemViews, conceptPrototype.getVariablesDisplayedHint());
            itemViews.add(itemViewForm);
            final int index = itemViews.indexOf(itemViewForm);

            itemViewForm.form = conceptPrototype.getFormulae().get(index).getFormula();

            itemViewForm.getClickableArea().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Looks up the card's index when clicked, so it stays correct after cards move.
                    onEditorClickedListener.openFormulaEditorDialog(conceptPrototype, itemViews.indexOf(itemViewForm), itemViewForm.getSelectedVarIndex(), itemViewForm.getForm());
                }
            });
            return itemViews.get(index);
        }

        @Override
        protected void onPostExecute(FormulaItemView formulaItemView) {
            super.onPostExecute(formulaItemView);
            parent.addView(formulaItemView.view, parent.getChildCount() - 1);

            final int index = itemViews.indexOf(formulaItemView);
            // Selecting the variable updates the shown counts, which only the main thread may do.
            formulaItemView.selectVar(conceptPrototype.getFormulae().get(index).getResultVar());
            // Rendered after selectVar, because a selection change makes selectDefault overwrite
            // the math view with only the variable header.
            formulaItemView.setForm(conceptPrototype.getFormulae().get(index).getFormula());

            updateTvNumbers();

        }
    }

    /**
     * Sleeps 300 ms off the main thread, then on the main thread hands each card's stored form to
     * setForm again. This redraws the formula over any header that selectDefault has put in its
     * place meanwhile.
     */
    private class UpdateItems extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // An interrupted sleep only shortens the wait; the redraw still runs.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            for (int i = 0; i < itemViews.size(); i++) {
                itemViews.get(i).setForm(itemViews.get(i).form);
            }
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Wraps one card: the spinner picks the result var by entry position, and form holds the raw
     * formula text. The shared itemViews list and the parent layout are reordered together, so a
     * card's list index plus VIEWS_BEFORE equals its child index in the layout.
     */
    public class FormulaItemView implements View.OnClickListener {
        // number of views in the parent layout placed before the first formula card
        private static final int VIEWS_BEFORE = 2;
        private View view;
        private ImageView imvClear;
        private ImageView imvUp;
        private ImageView imvDown;
        private LinearLayout clickableArea;
        private MathView mathView;
        private Spinner spinVar;
        private LinearLayout parent;
        private List<FormulaItemView> itemViews;
        private String form;

        public FormulaItemView(View view, LinearLayout parent, List<FormulaItemView> itemViews, List<String> varNames) {
            this.view = view;
            this.parent = parent;
            this.itemViews = itemViews;
            imvClear = view.findViewById(R.id.imv_clear);
            imvUp = view.findViewById(R.id.imv_up);
            imvDown = view.findViewById(R.id.imv_down);
            spinVar = view.findViewById(R.id.spin_var);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, varNames);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinVar.setAdapter(adapter);
            clickableArea = view.findViewById(R.id.ll_form_clickable);
            imvClear.setOnClickListener(this);
            imvUp.setOnClickListener(this);
            imvDown.setOnClickListener(this);
            mathView = view.findViewById(R.id.math_view);

            // Picking a variable shows only its header (the var followed by =) in place of the
            // rendered formula, then recounts because the result var changed.
            spinVar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    selectDefault(position);
                    updateTvNumbers();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        /**
         * Switches the view to MathJax with automatic line breaking for each of its output
         * renderers, then shows the header of the first variable.
         */
        public void update() {
            mathView.setEngine(MathView.Engine.MATHJAX);

            mathView.config(
                    "MathJax.Hub.Config({" +
                            " CommonHTML: { linebreaks: { automatic: true } }," +
                            "\"HTML-CSS\": { linebreaks: { automatic: true } }," +
                            "SVG: { linebreaks: { automatic: true } }" +
                            "});"
            );

            mathView.setClickable(true);
            selectDefault(0);
        }

        /**
         * Returns null until a form is set, so callers skip blank cards. The result var is the
         * concept's var at the spinner position, and the third constructor argument is always
         * false.
         */
        public FormulaPrototype getFormulaPrototype() {
            if (form == null) {
                return null;
            }
            int selectedItemPosition = spinVar.getSelectedItemPosition();
            final String var = conceptPrototype.getVar(selectedItemPosition);
            return new FormulaPrototype(form, var, false);
        }

        public LinearLayout getClickableArea() {
            return clickableArea;
        }


        /**
         * Replaces the math view's content with the displayed name at the position followed by =,
         * such as x=, dropping any rendered formula.
         */
        public void selectDefault(int position) {
            String text = conceptPrototype.getVarDisplayed(position) + "=";
            mathView.setText(Utils.convertToLatexMedium(text));
        }

        /**
         * A move removes the card from both the layout and itemViews, then reinserts it one slot
         * away. Example: the card at list index 3 sits at child 5; moving it up reinserts it at
         * child 2 + 2 = 4 and list index 2. The first card ignores up and the last card ignores
         * down.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.imv_up:
                    int indexUp = itemViews.indexOf(this);
                    if(indexUp == 0) {
                        return;
                    }

                    this.parent.removeView(this.view);
                    itemViews.remove(this);
                    parent.addView(this.view, indexUp-1 + VIEWS_BEFORE);
                    itemViews.add(indexUp-1, this);
                    break;
                case R.id.imv_clear:
                    this.parent.removeView(this.view);
                    itemViews.remove(this);
                    updateTvNumbers();
                    break;
                case R.id.imv_down:
                    int index = itemViews.indexOf(this);
                    if (index >= itemViews.size() - 1) {
                        return;
                    }

                    this.parent.removeView(this.view);
                    itemViews.remove(this);
                    parent.addView(this.view, index + 1 + VIEWS_BEFORE);
                    itemViews.add(index + 1, this);
                    break;
            }
        }

        public int getSelectedVarIndex() {
            return spinVar.getSelectedItemPosition();
        }

        /**
         * Null or empty input leaves the card unchanged. The raw text is kept for saving, while
         * the rendering copy has × replaced by * before parsing and is drawn with the concept's
         * var-to-displayed-name map.
         */
        public void setForm(String form) {
            if (form == null || form.isEmpty()) return;
            this.form = form;

            form = form.replace("×", "*");

            Expresion expression = new Expresion(form);
            String math = expression.getRoot().getStringInLocalLatex(getVarToDisplayed(conceptPrototype));

            mathView.setText(Utils.convertToLatexMedium(math));
        }

        /**
         * Matches against the entries' vars, as a formula stores its result var. With no match,
         * the spinner selection is left unchanged.
         */
        public void selectVar(String var) {
            for (int i = 0; i < conceptPrototype.getEntries().size(); i++) {
                if (var.equals(conceptPrototype.getVar(i))) {
                    spinVar.setSelection(i);
                    return;
                }
            }
        }

        /**
         * Maps each entry's var to its displayed name; if two entries share a var, the later one
         * wins because HashMap.put overwrites.
         */
        public Map<String, String> getVarToDisplayed(@NonNull ConceptPrototype conceptPrototype) {
            final Map<String, String> varToDisplayed = new HashMap<>();
            for (EntryPrototype entryPrototype : conceptPrototype.getEntries()) {
                varToDisplayed.put(entryPrototype.getVar(), entryPrototype.getVarDisplayed());
            }
            return varToDisplayed;
        }

        public String getForm() {
            return form;
        }
    }
}
