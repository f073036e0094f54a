/*
 * Shows a dialog listing the basic formulas of a set of formula prototypes, each as a caption
 * above a MathJax-rendered LaTeX line. newInstance wraps the prototypes in a serializable
 * FormulaePack stored in the arguments under "Forms", and onCreate reads it back. onCreateDialog
 * then builds one row per basic prototype. The formula views start invisible and are revealed
 * together by showMathViews about 600 ms after the dialog is built.
 */
package com.meldazo.mfvypocty.free;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.meldazo.mfvypocty.free.tobb_sim.Expresion;
import com.meldazo.mfvypocty.free.xml_loader.FormulaPrototype;

import io.github.kexanie.library.MathView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FormulaeDialogFragment extends DialogFragment {

    /**
     * Filled in onCreateDialog with one view per rendered row, and made visible together by
     * showMathViews.
     */
    private List<MathView> mathViews = new ArrayList<>();
    private List<View> progressBars = new ArrayList<>();

    private FormulaePack formulaePack;

    static FormulaeDialogFragment newInstance(List<FormulaPrototype> formulaPrototypes) {
        final FormulaeDialogFragment dialogFragment = new FormulaeDialogFragment();
        Bundle bundle = new Bundle();
        // The key "Forms" must match the one read in onCreate. Keeping the pack in the arguments
        // lets the fragment find it again when the framework recreates it.
        bundle.putSerializable("Forms", new FormulaePack(formulaPrototypes));
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        formulaePack = (FormulaePack) getArguments().getSerializable("Forms");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        final View layout = layoutInflater.inflate(R.layout.formulae_dialog, null);
        builder.setView(layout);

        LinearLayout linearLayout = layout.findViewById(R.id.ll_forms);
        for (FormulaPrototype formulaPrototype : formulaePack.getFormulaPrototypes()) {
            // Only prototypes marked basic get a row; all others are skipped.
            if (!formulaPrototype.isBasic())
                continue;

            View mainView = layoutInflater.inflate(R.layout.formulae_item, null);

            TextView nameTextView = mainView.findViewById(R.id.tv_caption);
            nameTextView.setText(formulaPrototype.getNameOfResultInLocal());
            MathView mathTextView = mainView.findViewById(R.id.math_view);
            mathTextView.setEngine(MathView.Engine.MATHJAX);
            // Stays hidden until the delayed showMathViews call.
            mathTextView.setVisibility(View.INVISIBLE);
            // Turns on automatic line breaking in each MathJax output mode so long formulas wrap
            // inside the dialog width.
            mathTextView.config("MathJax.Hub.Config({ CommonHTML: { linebreaks: { automatic: true } }," +
                    "\"HTML-CSS\": { linebreaks: { automatic: true } },SVG: { linebreaks: { automatic: true } }});");

            // A plain formula holds only the right-hand side, so the result variable is rendered
            // as the left side. An equation already contains both sides.
            if(!formulaPrototype.isEquation()) {
                String formula = new Expresion(formulaPrototype.getFormula()).getRoot().getStringInLocalLatex(formulaPrototype.getVariablesInLocalMap());

                String antecedent = Utils.getResultVarLatex(formulaPrototype.getVariablesInLocalMap().get(formulaPrototype.getResultVar()));

                String output = antecedent + " = " + formula;
                mathTextView.setText(Utils.convertToLatexSmall(output));
            } else {
                // split takes a regex, but "=" has no special meaning there. Only the first two
                // parts become the sides, so text after a second '=' is not rendered, and a
                // formula with no '=' leaves index 1 out of range.
                String[] equationParts = formulaPrototype.getFormula().split("=");
                Expresion expresionLeft = new Expresion(equationParts[0]);
                Expresion expresionRight = new Expresion(equationParts[1]);
                String output = expresionLeft.getRoot().getStringInLocalLatex(formulaPrototype.getVariablesInLocalMap())
                        + " = " + expresionRight.getRoot().getStringInLocalLatex(formulaPrototype.getVariablesInLocalMap());
                mathTextView.setText(Utils.convertToLatexSmall(output));
            }
            mathViews.add(mathTextView);
            linearLayout.addView(mainView);
        }


        // With a null listener the button only closes the dialog.
        builder.setPositiveButton(R.string.Close, null);

        // The Handler posts to the looper of the thread running onCreateDialog; after 600 ms every
        // collected math view becomes visible at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showMathViews();
            }
        }, 600);
        return builder.create();
    }

    private void showMathViews() {
        for (View progressBar : progressBars) {
            progressBar.setVisibility(View.GONE);
        }

        for (MathView view : mathViews) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Serializable holder that lets the prototype list travel in a Bundle. Writing it out also
     * serializes the list it holds.
     */
    public static class FormulaePack implements Serializable {
        private List<FormulaPrototype> formulaPrototypes;

        public FormulaePack(List<FormulaPrototype> formulaPrototypes) {
            this.formulaPrototypes = formulaPrototypes;
        }

        public List<FormulaPrototype> getFormulaPrototypes() {
            return formulaPrototypes;
        }
    }
}
