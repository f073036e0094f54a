package com.meldazo.mfvypocty.free.editor;

public interface OnEditorClickedListener {

    void openFormulaEditorDialog(ConceptPrototype conceptPrototype, int experimentIndex, int formulaIndex, String formulaVariable);

    /**
     * Asks the host to pick a value between min and max, starting at current, and to report it to
     * listener.
     */
    void editMinOfNumbers(int min, int max, int current, NumberPickerDialog.NumberPickedListener listener);

}
