/*
 * Callbacks for opening a formula editor dialog and for editing a bounded integer whose result
 * goes to a NumberPickerDialog listener.
 */
package com.meldazo.mfvypocty.free.editor;

public interface OnEditorClickedListener {

    void openFormulaEditorDialog(ConceptPrototype conceptPrototype, int pos, int varIndex, String formula);

    void editMinOfNumbers(int current, int min, int max, NumberPickerDialog.NumberPickedListener listener);

}
