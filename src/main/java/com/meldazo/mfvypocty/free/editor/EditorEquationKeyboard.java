/*
 * Describes the editor's formula keyboard to KeyboardInterface as fixed button indices on a grid
 * five buttons wide. Each getter returns the index of one key, and isNumber picks out the digit
 * keys by their grid position instead of a list.
 */
package com.meldazo.mfvypocty.free.editor;

import com.meldazo.mfvypocty.free.equation_solver.KeyboardInterface;

public class EditorEquationKeyboard implements KeyboardInterface {

    // Button positions
    public static final int BUT_CUR_LEFT = 0;
    /**
     * Indices count row by row across five columns, so 8 and 13 are the fourth column of the
     * second and third rows.
     */
    public static final int BUT_CUR_RIGHT = 1;
    public static final int BUT_VARS = 2;
    public static final int BUT_FUNC = 3;
    public static final int BUT_BRACKET_START = 8;
    public static final int BUT_MUL = 7;
    public static final int BUT_DIV = 12;
    public static final int BUT_BRACKET_END = 13;
    public static final int BUT_POWER = 17;
    public static final int BUT_C = 18;
    public static final int BUT_PLUS = 19;
    public static final int BUT_MINUS = 21;
    public static final int BUT_DOT = 22;
    public static final int BUT_REMOVE = 23;

    // In this keyboard there are not buttons 'X' and '='.
    @Override
    public int getX() {
        return -1;
    }

    @Override
    public int getEqual() {
        return -1;
    }

    @Override
    public boolean isNumber(int button) {
        // this assumes a keyboard with 5 buttons per row
        if(button < 4){
            return false;
        }
        // Shifting by one puts column 4 of a row at pos % 5 == 0, and columns 0 and 1 of the next
        // row at 1 and 2.
        int pos = button + 1;

        // Digits are where pos % 5 is 0, 1 or 2 while pos / 5 is below 4; from pos 20 on, only pos
        // % 5 == 1 qualifies. So 4, 5, 6, 9, 10, 11, 14, 15, 16 and 20 are numbers. Button 7 (pos
        // 8) and button 19 (pos 20) are not.
        if(pos % 5 < 3 && (pos / 5 < 4 || pos % 5 == 1)){
            return true;
        }
        return false;
    }

    @Override
    public int getLeft() {
        return BUT_CUR_LEFT;
    }

    @Override
    public int getRight() {
        return BUT_CUR_RIGHT;
    }

    @Override
    public int getVars() {
        return BUT_VARS;
    }

    @Override
    public int getFunc() {
        return BUT_FUNC;
    }

    @Override
    public int getMul() {
        return BUT_MUL;
    }

    @Override
    public int getDiv() {
        return BUT_DIV;
    }

    @Override
    public int getPlus() {
        return BUT_PLUS;
    }

    @Override
    public int getMinus() {
        return BUT_MINUS;
    }

    @Override
    public int getC() {
        return BUT_C;
    }

    @Override
    public int getDel() {
        return BUT_REMOVE;
    }

    @Override
    public int getPower() {
        return BUT_POWER;
    }

    @Override
    public int getBracketStart() {
        return BUT_BRACKET_START;
    }

    @Override
    public int getBrakcetEnd() {
        return BUT_BRACKET_END;
    }

    @Override
    public int getDot() {
        return BUT_DOT;
    }
}
