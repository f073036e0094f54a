/*
 * A SimNode fixed to the VARIBLE type, built from a name alone.
 */
package com.meldazo.mfvypocty.free.tobb_sim;

public class VaribleNode extends SimNode {
    public VaribleNode(String name) {
        super(name, VARIBLE);
    }
}
