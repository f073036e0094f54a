/*
 * Supplies one keyboard layout's int key codes for each key role, plus a digit test, which
 * EqInputableObject.canWrite compares pressed key values against.
 */
package com.meldazo.mfvypocty.free.equation_solver;

public interface KeyboardInterface {
    int getDel();

    int getX();

    int getLeft();

    int getRight();

    int getVars();

    int getC();

    int getBracketStart();

    int getBrakcetEnd();

    int getFunc();

    int getMul();

    int getDiv();

    int getEqual();

    int getPlus();

    int getMinus();

    int getPower();

    int getDot();

    boolean isNumber(int key);
}
