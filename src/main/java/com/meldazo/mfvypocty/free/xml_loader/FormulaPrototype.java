/*
 * Holds one formula text, its result variable and whether it is an explicit expression or an
 * equation to solve. Callers first probe it against a map of known values with canSolve or
 * isSolvableEquation; these build the transient Expresion or Equation on first use and record the
 * needed names in demand. Then solve or solveEquation computes the value, and addUsedVariable
 * copies the inputs used into a second map. solve relies on an Expresion built by canSolve or
 * addUsedVariable, and solveEquation on the Equation built by isSolvableEquation.
 */
package com.meldazo.mfvypocty.free.xml_loader;

import android.text.Html;

import com.meldazo.mfvypocty.free.tobb_sim.Equation;
import com.meldazo.mfvypocty.free.tobb_sim.Expresion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Node;

/**
 * Prototype for Formula objects. It has purpose only to store information from loaded xml, which are needed for creating
 * real Formula objects. It can be only prototype, because real formula objects needs also information
 * about using units, number formatting, ...
 */
public class FormulaPrototype implements Serializable {

    private String formula;
    private String resultVar; //result var name
    /**
     * Names the formula reads; isSolvableEquation appends on every call, so names can repeat,
     * which the membership checks and map puts below tolerate.
     */
    private List<String> demand = new ArrayList<>();
    private boolean basic;
    /**
     * Transient, so after deserialization both parsers are null and get rebuilt on the next probe.
     */
    private transient Expresion expresion;
    private transient Equation equation;
    private boolean is_equation;
    private String nameOfResultInLocal;
    private Map<String, String> variablesInLocalMap = new HashMap<>();

    /**
     * Built from code: basic is always true here, while the XML constructor leaves it false unless
     * the attribute says otherwise.
     */
    public FormulaPrototype(String formula, String result, boolean isEquation) {
        this.formula = formula;
        this.basic = true;
        this.is_equation = isEquation;
        this.resultVar = result;
    }

    public FormulaPrototype(Node formulePrototypeXml) {
        // fromHtml decodes entities, so "a &lt; b" in the XML becomes "a < b".
        this.formula = Html.fromHtml(formulePrototypeXml.getTextContent()).toString();

        // A "var" attribute marks a direct expression; otherwise "evar" must be present, or the
        // lookup gives null and reading it throws.
        Node n =  formulePrototypeXml.getAttributes().getNamedItem("var");
        if ( n != null) {
            this.resultVar = n.getTextContent();
            is_equation = false;
        } else
        {
            this.resultVar = formulePrototypeXml.getAttributes().getNamedItem("evar").getTextContent();
            is_equation = true;
        }

        n =  formulePrototypeXml.getAttributes().getNamedItem("basic");
        if ( n != null) {
            // Only the exact text "true" enables it; "TRUE" yields false.
            this.basic = n.getTextContent().equals("true");
        }
    }

    /**
     * Example: for a formula needing a and b with only a stored, the loop finds b missing and
     * returns false.
     */
    public boolean canSolve(HashMap<String, Double> valueStorage)
    {
        if (expresion == null)
        {
            expresion = new Expresion(formula);
            // Runs only when the Expresion is first built, so this path adds each name once.
            for (String s: expresion.getDemandedConstants())
                demand.add(s);
        }
        for (String s: demand)
        {
            if (!valueStorage.containsKey(s))
                return false;
        }
        return true;
    }

    /**
     * Succeeds when target is one of the equation's variables and no other variable is missing,
     * which includes the case where nothing is missing.
     */
    public boolean isSolvableEquation(String target, HashMap<String, Double> valueStorage)
    {
        if (equation == null)
            equation = new Equation(formula);

        Set<String> allV = equation.getAllVariables();
        if (!allV.contains(target)) return false;

        int count = 0;

        for (String s: allV) {
            if (!valueStorage.keySet().contains(s)) {

                // Example: variables {x, y, z}, target x, only y and z stored gives count 1 and
                // true; with y also missing, count reaches 2 or y is hit first, and either way the
                // result is false.
                if (++count > 1) return false;
                // The unknown target is skipped so it is never added to demand.
                if (s.equals(target)) continue;
                else return false;
            }
            demand.add(s);
        }
        return true;
    }

    public boolean solveEquation(HashMap<String, Double> valueStorage, String solvedVar,
                                 HashMap<String, Double> newValues)
    {
        System.out.println("Eq " + formula);

        // Only the first solution is used; with none, both maps stay unchanged and false is
        // returned.
        List<Double> sol = equation.solve(valueStorage, solvedVar);
        if (sol.size() > 0) {
            valueStorage.put(solvedVar, sol.get(0));
            newValues.put(solvedVar, sol.get(0));
            return true;
        }
        else return false;
    }

    public boolean addUsedVariable(HashMap<String, Double>valueStorage, HashMap<String, Double>newValues) {
        // For equations no Expresion is built, so demand must already have been filled by
        // isSolvableEquation.
        if (expresion == null && !is_equation) {
            expresion = new Expresion(formula);
            for (String s : expresion.getDemandedConstants())
                demand.add(s);
        }

        for (String s : demand) {
            if (!valueStorage.containsKey(s))
                return false;
        }

        // Values are copied only after every name was found, so a failed call leaves newValues
        // untouched.
        for (String s : demand) {
            newValues.put(s,valueStorage.get(s));
        }

        return true;
    }

    public double solve(HashMap<String, Double> valueStorage) {
        return expresion.evalf(valueStorage);
    }

    public Expresion getExpresion() {
        return expresion;
    }

    public boolean isEquation() {
        return is_equation;
    }

    public boolean isBasic() {
        return basic;
    }

    public String getResultVar() {
        return resultVar;
    }

    public String getFormula() {
        return formula;
    }

    public String getNameOfResultInLocal() {
        return nameOfResultInLocal;
    }

    public void setNameOfResultInLocal(String nameOfResultInLocal) {
        this.nameOfResultInLocal = nameOfResultInLocal;
    }

    /**
     * Renames variables in the stored formula using the map's keys and values. Call it before the
     * first probe, because an Expresion or Equation already built keeps the old text.
     */
    public void convertFormuleaToLocal( Map<String, String> map)
    {

        String formuleaInLocal = formula;

        // Keys are applied one after another, so a replacement equal to a later key is rewritten
        // again. Example with {v: s}: "v*t" becomes "s*t" while "vx" stays as it is.
        for (Iterator<String> it = map.keySet().iterator(); it.hasNext();) {
            String key = it.next();
            // Whole names only; the operators around them stay.
            formuleaInLocal = formuleaInLocal.replaceAll("\\b" + Pattern.quote(key) + "\\b", Matcher.quoteReplacement(map.get(key)));

        }
        formula = formuleaInLocal;
    }

    /**
     * Stores the given map object itself; no copy is made here.
     */
    public void setVariablesInLocalMap(Map<String, String> variablesInLocalMap) {
        this.variablesInLocalMap = variablesInLocalMap;
    }

    public Map<String, String> getVariablesInLocalMap() {
        return variablesInLocalMap;
    }
}
