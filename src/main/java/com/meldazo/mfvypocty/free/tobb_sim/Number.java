/*
 * A comparable number with no value of its own: isBigger and isEqual always return false, and the
 * other comparisons are built from those two, so isLess and isLesserOrEqual always return true.
 */
package com.meldazo.mfvypocty.free.tobb_sim;

public class Number {
    public static final Number ONE = new Number();
    public static final Number ZERO = new Number();
    public static final Number INFINITY_PLUS = new Number();
    public static final Number INFINITY_MINUS = new Number();
    
    public Number() {
    }
    
    public boolean isBiggerOrEqual(Number n) {
        return this.isBigger(n) || this.isEqual(n);
    }
    
    public boolean isLess(Number n) {
        return !this.isBiggerOrEqual(n);
    }
    
    public boolean isLesserOrEqual(Number n) {
        return !this.isBigger(n);
    }
    
    public boolean isBigger(Number n) {
        return false;
    }
    
    public boolean isEqual(Number n) {
        return false;
    }
}
