/*
 * An unchecked exception, since it extends RuntimeException, that adds no members.
 */
package com.meldazo.mfvypocty.free.tobb_sim;

public class PolynomiaINotPositiveInteger extends RuntimeException {
    
}
