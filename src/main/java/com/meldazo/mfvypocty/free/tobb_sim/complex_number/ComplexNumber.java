package com.meldazo.mfvypocty.free.tobb_sim.complex_number;

import com.meldazo.mfvypocty.free.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * ComplexNumber class, contains all basic arithmetic operations with complex number
 */

public class ComplexNumber {

    // Members
    private double real;
    private double imaginery;
    /**
     * Shared marker with both parts at positive infinity. The class has no setters, so sharing one
     * instance is sound. isSame still matches it, because infinity minus the tolerance is still
     * infinity.
     */
    public static final ComplexNumber All= new ComplexNumber(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);

    // Constructors

    /**
     * Constructor only for double number
     * @param real real part of number
     */
    public ComplexNumber(double real) {
        this.real = real;
        this.imaginery = 0;
    }

    /**
     * Constructor for complex number
     * @param real real part of number
     * @param imaginery imaginary part of number
     */
    public ComplexNumber(double real, double imaginery) {
        this.real = real;
        this.imaginery = imaginery;
    }

    // Getters

    public double getImaginery() {
        return imaginery;
    }

    public double getReal() {
        return real;
    }

    // Operations

    /**
     * Sums two complex numbers
     * @param cc second comp. number
     * @return sum
     */
    public ComplexNumber plus(ComplexNumber cc) {
        return new ComplexNumber(cc.real + this.real, cc.imaginery + this.imaginery);
    }

    /**
     * Subs two complex numbers
     * @param cc second comp. number
     * @return difference
     */
    public ComplexNumber minus(ComplexNumber cc) {
        return new ComplexNumber(this.real-cc.real, this.imaginery-cc.imaginery);
    }

    /**
     * Multiple two complex numbers
     * @param cc second comp. number
     * @return product
     */
    public ComplexNumber mul(ComplexNumber cc) {
        return new ComplexNumber(this.real*cc.real-this.imaginery*cc.imaginery,
                this.real*cc.imaginery+this.imaginery*cc.real);
    }

    /**
     * Divide this number by second complex number
     * @param cc second comp. number
     * @return quotient
     */
    public ComplexNumber div(ComplexNumber cc) {
        // Denominator is |cc| squared. A zero divisor gives infinite or NaN parts rather than an
        // exception. Example: (1+2i)/(3+4i) gives denominator 25, real (3+8)/25 = 0.44, imaginary
        // (6-4)/25 = 0.08.
        double denominator = cc.real*cc.real + cc.imaginery*cc.imaginery;
        return new ComplexNumber((this.real*cc.real+this.imaginery*cc.imaginery)/denominator,
                (this.imaginery*cc.real-this.real*cc.imaginery)/denominator);
    }

    /**
     * Computes absolute value
     * @return absolute value of this number
     */
    public double abs() {
        return Math.sqrt(real*real+imaginery*imaginery);
    }

    /**
     * Computes angle between real axis and this number
     * @return angle
     */
    public double angle() {
        // atan2 gives the principal angle in (-π, π], and the first root is built from it.
        return Math.atan2(imaginery,real);
    }

    /**
     * Computes n root of this number
     * @param n degree of the root
     * @return List of all roots
     */
    public List<ComplexNumber> nRoot(int n) {
       // n must be positive. For n <= 0 the loop never runs and the list is empty.
       ComplexNumber a= new ComplexNumber(Math.pow(abs(),1.0/((double)(n))),0.0);

        double angle = angle();

        List<ComplexNumber> result= new ArrayList<>();

        for (int i=0; i<n;i++) {
            // Roots are spaced 2π/n apart. Example: nRoot(2) of -4 gives modulus 2 and angle π, so
            // s = π/2 and 3π/2, which yields about 2i and -2i.
            double s = (angle+i*2.0*Math.PI)/((double)(n));
            ComplexNumber e =new ComplexNumber(Math.cos(s),Math.sin(s));
            result.add(a.mul(e));
        }

        return result;
    }

    public ComplexNumber power(int n){
        // De Moivre form r^n(cos nθ + i sin nθ); n may be negative. Results carry cos/sin
        // rounding, so compare them with isSame or isReal, not ==.
        ComplexNumber a= new ComplexNumber(Math.pow(abs() ,(double)(n)),0);

        double angle =angle()*(double)(n);

        ComplexNumber e =new ComplexNumber(Math.cos(angle),Math.sin(angle));

        return a.mul(e);
    }

    // Various

    /**
     * Ask for real number
     * @return is real
     */
    public boolean isReal() {
        // The 1e-7 tolerance absorbs trig rounding, so roots like 2i squared still count as real.
        return imaginery >= -0.0000001 && imaginery <= 0.0000001;
    }

    /**
     * Print number
     * @return string
     */
    public String toString() {
        if (isReal())
            return  "" + real;
        else
            return  real + " + " + imaginery + "i";
    }

    public boolean isSame(ComplexNumber aa) {
        return real >= aa.real-0.0000001 && real <= aa.real+0.0000001 && imaginery >= aa.imaginery-0.0000001 && imaginery <= aa.imaginery+0.0000001;
    }

    public String formatNumber() {
        if (isReal())
            return Entry.formatNumber4(real);
        else {
            // The sign split prints "a-bi" instead of "a+-bi". A real part within 1e-7 of zero
            // is left out, e.g. "-2i".
            if (imaginery> 0) {
                if (real >= -0.0000001 && real <= 0.0000001)
                    return Entry.formatNumber4(imaginery)+"i";
                    else
                    return Entry.formatNumber4(real) + '+' + Entry.formatNumber4(imaginery)+"i";
            }
            else if (real >= -0.0000001 && real <= 0.0000001)
                return "-" + Entry.formatNumber4(-imaginery)+"i";
            else
                return Entry.formatNumber4(real) + '-' + Entry.formatNumber4(-imaginery)+"i";
        }

    }

}
