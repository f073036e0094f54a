/*
 * Shows one calculation page: on creation it reads a page description from XML, builds one input
 * entry per variable, and shows either a rendered formula or a shape drawing. The calculate button
 * gathers the entered values into a map keyed by variable name. It routes them by the page's
 * solving type, either to a chain of formula solving or to number theory or combinatorics helpers,
 * then writes results back and redraws the shape. entryList, formulaPrototypes and
 * displayPrototype are filled once in onCreateView and shared by all button handlers. The hosting
 * context must implement OnMenuClickedListener, which receives formula, advanced, extern and
 * action bar requests.
 */
package com.meldazo.mfvypocty.free;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.meldazo.mfvypocty.free.shape_viewer.ShapeViewer;
import com.meldazo.mfvypocty.free.xml_loader.DisplayPrototype;
import com.meldazo.mfvypocty.free.xml_loader.FormulaPrototype;
import com.meldazo.mfvypocty.free.xml_loader.PageInfo;
import com.meldazo.mfvypocty.free.xml_loader.PagePrototype;
import com.meldazo.mfvypocty.free.xml_loader.XmlLoader;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PageFragment extends Fragment {


    /**
     * Kept under the "PAGE" key in saved state so a recreated fragment reloads the same page
     * description.
     */
    private PageInfo pageInfo;
    /**
     * Holds the entries in page order; countUp relies on index i here matching index i of its
     * strVars list when it writes solved values back.
     */
    private List<Entry> entryList = new ArrayList<>();
    private List<FormulaPrototype> formulaPrototypes = new ArrayList<>();
    /**
     * The last complete general solution, or null; it decides whether the advanced button is
     * enabled and is what showAdvanced receives.
     */
    private HashMap<String, Double> lastResult;

    /**
     * Compared against SOLVING_COMBINATORICS and SOLVING_NUMBERS; any other value selects general
     * formula solving.
     */
    private int computationType;
    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, so it is ready for
     * the locked-page branch and every handler.
     */
    private OnMenuClickedListener clickedListener;
    private DisplayPrototype displayPrototype;

    private LayoutInflater inflater;
    private LinearLayout llEntries;
    private SeekBar seekBarRotation;
    private ShapeViewer shapeViewer;
    private Button butShowAdvanced;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // A null bundle means a first creation, so the page comes from the arguments; after
        // recreation it comes from the state written by onSaveInstanceState.
        if (savedInstanceState == null) {
            pageInfo = (PageInfo) getArguments().getSerializable("PAGE");
        } else {
            pageInfo = (PageInfo) savedInstanceState.getSerializable("PAGE");
        }
        View view = inflater.inflate(R.layout.basic_page, container, false);
        llEntries = (LinearLayout) view.findViewById(R.id.ll_enetries);
        shapeViewer = (ShapeViewer) view.findViewById(R.id.shape_viewer);
        // Loads the page's XML document and builds the prototype that the rest of this method
        // reads from.
        XmlLoader xmlLoader = new XmlLoader(pageInfo, getContext());
        final PagePrototype pagePrototype = new PagePrototype(xmlLoader.getDoc(), getContext());
        computationType = pagePrototype.getSolvingAlgorytm();
        displayPrototype = pagePrototype.getDisplayPrototype();
        // Must run after inflater and llEntries are set, because entries are inflated and added
        // into that layout.
        createEntries(pagePrototype);
        initShapeView(view, displayPrototype);
        // For flat shapes the rotation row is hidden and seekBarRotation stays null, which turns
        // resetSlider into a no-op.
        if (!displayPrototype.is3D()) {
            view.findViewById(R.id.ll_rot).setVisibility(View.GONE);
        } else {
            seekBarRotation = (SeekBar) view.findViewById(R.id.seekBar_rot);
            seekBarRotation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // The raw slider progress is passed to the viewer unchanged.
                    shapeViewer.rotateModel(i);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }


        formulaPrototypes = pagePrototype.getFormulaePrototypes();
        Button butCountUp = (Button) view.findViewById(R.id.but_count_up);
        butCountUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                countUp();
            }
        });
        Button butReset = (Button) view.findViewById(R.id.but_reset);
        butReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears every entry, restores the default drawing and rotation, and drops
                // lastResult so the advanced button becomes disabled again.
                for (Entry entry : entryList) {
                    entry.reset();
                }
                shapeViewer.drawDefault(displayPrototype);
                resetSlider();
                lastResult = null;
                if (butShowAdvanced != null)
                    butShowAdvanced.setEnabled(lastResult != null);
            }
        });
        Button butFormulae = (Button) view.findViewById(R.id.button_formulae);
        butFormulae.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickedListener.showFormulae(pagePrototype.getFormulaePrototypes());
            }
        });
        TextView tvNeeded = (TextView) view.findViewById(R.id.tv_input_needed);
        // Shows how many inputs the page needs, worded by getNumberOfNeeded.
        tvNeeded.setText(getNumberOfNeeded(pagePrototype.getNumberOfInputNeeded()));
        butShowAdvanced = view.findViewById(R.id.but_show_advanced);
        // Pages without an advanced part hide the button; otherwise it stays disabled until a
        // calculation stores a full result.
        if (!pagePrototype.isAdvanced()) {
            butShowAdvanced.setVisibility(View.GONE);
        } else {
            butShowAdvanced.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickedListener.showAdvanced(lastResult, pagePrototype.getAdvancedFormulaPrototype(), pagePrototype.getAdvancedEntryPrototypeList());
                }
            });
            butShowAdvanced.setEnabled(lastResult != null);
        }
        resetSlider();

        // Locked pages recolor the action bar through the listener, hide the ll_buttons row, show
        // the premium panel whose button opens the info dialog, and disable the formula list
        // button.
        if (pageInfo.isLocked()) {
            clickedListener.changeActionBarColor(Color.parseColor("#3b3e40"));
            view.findViewById(R.id.ll_buttons).setVisibility(View.GONE);
            View llPremium = view.findViewById(R.id.ll_premium);
            llPremium.setVisibility(View.VISIBLE);
            llPremium.findViewById(R.id.but_premium).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AboutPremiumDialogFragment dialog = AboutPremiumDialogFragment.newInstance();
                    dialog.show(getFragmentManager(), "premium-info");
                }
            });
            butFormulae.setEnabled(false);
        }

        return view;
    }

    /**
     * Shows one of two display areas and hides the other. FORMULA pages get a MathJax view with
     * automatic line breaking set for the CommonHTML, HTML-CSS and SVG output modes, and the
     * formula converted to LaTeX. Any other type gets the ShapeViewer drawing its default picture.
     */
    private void initShapeView(View root, DisplayPrototype displayPrototype) {
        MathView mathView = (MathView) root.findViewById(R.id.math_view);
        View mathViewWrapper = root.findViewById(R.id.math_view_view);
        shapeViewer = (ShapeViewer) root.findViewById(R.id.shape_viewer);
        if (displayPrototype.getDisplayType() == DisplayPrototype.DisplayType.FORMULA) {
            mathView.setEngine(MathView.Engine.MATHJAX);
            mathView.config("MathJax.Hub.Config({ CommonHTML: { linebreaks: { automatic: true } }," +
                    "\"HTML-CSS\": { linebreaks: { automatic: true } }," +
                    "SVG: { linebreaks: { automatic: true } }});");

            mathView.setText(Utils.convertToLatex(displayPrototype.getFormula()));
            mathViewWrapper.setVisibility(View.VISIBLE);
            shapeViewer.setVisibility(View.GONE);
        } else {
            shapeViewer.setVisibility(View.VISIBLE);
            shapeViewer.drawDefault(displayPrototype);
            mathViewWrapper.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the listener fails here with a ClassCastException
            // rather than later on first use.
            clickedListener = (OnMenuClickedListener) context;

        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnArticleSelectedListener");
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the same key that onCreateView reads back after recreation.
        outState.putSerializable("PAGE", pageInfo);

    }

    /**
     * Puts the rotation slider at 330 and gives the viewer the same angle in radians, about 5.76;
     * it returns early on pages without the slider.
     */
    public void resetSlider() {
        if (seekBarRotation == null) return;
        seekBarRotation.setProgress(330);
        float angle = (float) Math.toRadians(330);
        shapeViewer.setAngle(angle);
    }

    /**
     * Runs on the calculate button and picks the combinatorics, numbers or general solving path by
     * computationType.
     */
    private void countUp() {
        //collect the entered values of the entries
        HashMap<String, Double> lastValue = new HashMap<>();
        List<String> strVars = new ArrayList<>();
        for (Entry entry : entryList) {
            Double value = entry.getValue();
            // Entries whose value is NaN stay out of lastValue, but their variable is still added
            // to strVars so indices keep matching entryList.
            if (!Double.isNaN(value))
                lastValue.put(entry.getStrVar(), value);
            strVars.add(entry.getStrVar());
        }
        if (computationType == PagePrototype.SOLVING_COMBINATORICS) {
            countUpCombinatorial(lastValue, strVars);
            return;
        }
        if (computationType == PagePrototype.SOLVING_NUMBERS) {
            countUpNumbers(lastValue, strVars);
            return;
        }
        // solve also adds "pi" to lastValue; afterwards only variables present in solved are
        // written into their entries.
        HashMap<String, Double> solved = solve(lastValue, strVars, formulaPrototypes);


        for (int i = 0; i < strVars.size(); i++) {
            if (solved.containsKey(strVars.get(i))) {
                entryList.get(i).setValue(solved.get(strVars.get(i)));
            }
        }
        int diff = 0;
        // A "pi" key in solved is not counted, so a page with entries a, b and c is complete when
        // solved holds a, b, c and pi: 4 keys minus 1 equals 3.
        if (solved.keySet().contains("pi")) diff = 1;
        resetSlider();
        // Only a result covering as many keys as there are entry variables is drawn and kept for
        // the advanced view; otherwise the cannot-solve message appears and the default drawing
        // returns.
        if ((solved.keySet().size() - diff) == strVars.size()) {
            shapeViewer.draw(solved, displayPrototype);
            lastResult = solved;
        } else {
            Toast.makeText(getContext(), R.string.CannotSolvePleaseTypeMoreValue, Toast.LENGTH_LONG).show();
            shapeViewer.drawDefault(displayPrototype);
            lastResult = null;
        }
        butShowAdvanced.setEnabled(lastResult != null);

    }

    /**
     * Chooses the operation from the first formula prototype's formula string only. Each case runs
     * only when its required inputs were entered, and hands the values with entryList to the
     * helper. Values go through longValue for integer operations, so 7.9 becomes 7.
     */
    private void countUpNumbers(HashMap<String, Double> lastValue, List<String> strVars) {
        boolean canBeSolved = false;
        switch (formulaPrototypes.get(0).getFormula()) {
            case "gcd":
                if (lastValue.containsKey("a") && lastValue.containsKey("b")) {
                    NumberUtils.gcd(lastValue.get("a").longValue(), lastValue.get("b").longValue(), entryList);
                    canBeSolved = true;
                }
                break;
            case "lcm":
                if (lastValue.containsKey("a") && lastValue.containsKey("b")) {
                    NumberUtils.lcm(lastValue.get("a").longValue(), lastValue.get("b").longValue(), entryList);
                    canBeSolved = true;
                }
                break;
            case "bezout":
                if (lastValue.containsKey("a") && lastValue.containsKey("b")) {
                    NumberUtils.bezoutsIdentity(lastValue.get("a").longValue(), lastValue.get("b").longValue(), entryList);
                    canBeSolved = true;
                }
                break;
            case "a*x^2+b*x+c=0":
                // The quadratic case also needs a nonzero a; r and t are optional and arrive as
                // null when not entered.
                if (lastValue.containsKey("a") && lastValue.get("a") != 0 && lastValue.containsKey("b") && lastValue.containsKey("c")) {
                    NumberUtils.solveQuadratic(lastValue.get("a"), lastValue.get("b"), lastValue.get("c"), lastValue.get("r"), lastValue.get("t"), entryList, getContext());
                    canBeSolved = true;
                }
                break;
            case "prime_factorization":
                if (lastValue.containsKey("n")) {
                    NumberUtils.primeFactorization(lastValue.get("n").longValue(), entryList);
                    canBeSolved = true;
                }
                break;
        }

        // A formula string matching no case also ends here, because canBeSolved stays false.
        if (!canBeSolved) {
            Toast.makeText(getContext(), R.string.CannotSolvePleaseTypeMoreValue, Toast.LENGTH_LONG).show();
            shapeViewer.drawDefault(displayPrototype);
            lastResult = null;
        }
    }

    /**
     * Follows the same pattern as countUpNumbers for the combinatorics formulas, with values
     * truncated to long.
     */
    private void countUpCombinatorial(HashMap<String, Double> lastValue, List<String> strVars) {
        boolean canBeSolved = false;
        switch (formulaPrototypes.get(0).getFormula()) {
            case "fact(n)":
                if (lastValue.containsKey("n")) {
                    CombinatoricsUtils.countFactorial(lastValue.get("n").longValue(), entryList);
                    canBeSolved = true;
                }
                break;
            case "fact(n)/fact(n-k)":
                // k-permutations and combinations also require n >= k: n = 5 with k = 3 is
                // accepted, n = 3 with k = 5 gives the cannot-solve message.
                if (lastValue.containsKey("n") && lastValue.containsKey("k") && lastValue.get("n") >= lastValue.get("k")) {
                    CombinatoricsUtils.countKPermutation(lastValue.get("n").longValue(), lastValue.get("k").longValue(), entryList);
                    canBeSolved = true;
                }
                break;
            case "n^k":
                if (lastValue.containsKey("n") && lastValue.containsKey("k")) {
                    CombinatoricsUtils.countKPermutationRep(lastValue.get("n").longValue(), lastValue.get("k").longValue(), entryList);
                    canBeSolved = true;
                }
                break;
            case "fact(n)/(fact(k)*fact(n-k))":
                if (lastValue.containsKey("n") && lastValue.containsKey("k") && lastValue.get("n") >= lastValue.get("k")) {
                    CombinatoricsUtils.countCombination(lastValue.get("n").longValue(), lastValue.get("k").longValue(), entryList);
                    canBeSolved = true;
                }
                break;
            case "fact(n+k-1)/(fact(k)*fact(n-1))":
                if (lastValue.containsKey("n") && lastValue.containsKey("k")) {
                    CombinatoricsUtils.countCombinationRep(lastValue.get("n").longValue(), lastValue.get("k").longValue(), entryList);
                    canBeSolved = true;
                }
                break;
        }
        if (!canBeSolved) {
            Toast.makeText(getContext(), R.string.CannotSolvePleaseTypeMoreValue, Toast.LENGTH_LONG).show();
            shapeViewer.drawDefault(displayPrototype);
            lastResult = null;
        }
    }

    /**
     * Builds one Entry per prototype entry in order and appends its view to llEntries, so
     * on-screen order, entryList order and strVars order in countUp agree.
     */
    private void createEntries(PagePrototype pagePrototype) {
        for (int i = 0; i < pagePrototype.getNumberOfEntries(); i++) {
            final Entry entry = new Entry(pagePrototype.getEntry(i), inflater, getContext());
            // Only entries that declare an extern button get a handler; it passes the entry itself
            // so the host can act on that entry.
            if (entry.getButtonExtern() != null) {
                entry.setButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickedListener.showExtern(entry.getButtonExtern(), entry);
                    }
                });
            }
            entryList.add(entry);
            llEntries.addView(entry.getView());
        }
    }


    /**
     * Repeats passes over all formulas until a pass changes nothing. An explicit formula is
     * evaluated when its result is not yet in solved and addUsedVariable, given both maps, returns
     * true. Its result goes into solved and is copied into lastValue at once, so later formulas in
     * the same pass can use it. Equations are tried for each still unsolved variable that
     * isSolvableEquation accepts, and a successful solveEquation triggers another pass.
     */
    public static HashMap<String, Double> solve(HashMap<String, Double> lastValue, List<String> strVars, List<FormulaPrototype> formulaPrototypes) {
        HashMap<String, Double> solved = new HashMap<>();
        // Changes the caller's map, making pi available to every formula.
        lastValue.put("pi", Math.PI);
        boolean changed;
        do {
            changed = false;
            for (FormulaPrototype formulaPrototype : formulaPrototypes) {
                if (!formulaPrototype.isEquation() && !solved.containsKey(formulaPrototype.getResultVar()) && formulaPrototype.addUsedVariable(lastValue, solved)) {
                    Double res = formulaPrototype.solve(solved);
                    solved.put(formulaPrototype.getResultVar(), res);
                    lastValue.putAll(solved);
                    changed = true;
                } else if (formulaPrototype.isEquation()) {
                    for (String strVar : strVars) {
                        if (!solved.containsKey(strVar) && formulaPrototype.isSolvableEquation(strVar, lastValue)) {
                            boolean wasSolved = formulaPrototype.solveEquation(lastValue, strVar, solved);
                            if (wasSolved)
                                changed = true;
                        }
                    }
                }
            }
        } while (changed);
        return solved;
    }

    /**
     * Counts 1 to 3 get their own strings; any other count, zero included, joins PleaseEnter, the
     * number and PleaseValues, so 4 gives PleaseEnter + "4" + PleaseValues.
     */
    public String getNumberOfNeeded(int numberOfNeeded) {
        switch (numberOfNeeded) {
            case 1:
                return getString(R.string.PleaseType1);
            case 2:
                return getString(R.string.PleaseType2);
            case 3:
                return getString(R.string.PleaseType3);
            default:
                return getString(R.string.PleaseEnter) + numberOfNeeded + getString(R.string.PleaseValues);
        }
    }


}
