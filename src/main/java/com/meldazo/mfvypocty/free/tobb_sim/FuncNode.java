/*
 * A node for an operator or function that also carries a parse priority and an operand count; the
 * count comes from BasicFunction.ARITAS only for names getFuncInt knows, otherwise it stays 0.
 */
package com.meldazo.mfvypocty.free.tobb_sim;

public class FuncNode extends SimNode {
    private int priority;
    private int arita;
    
    public FuncNode(String function, int priority) {
        super(function, FUNCTION);
        this.priority = priority;
        int funcIndex = BasicFunction.getFuncInt(function);
        if(funcIndex >= 0) {
            arita = BasicFunction.ARITAS[funcIndex];
        }
    }
    
    public FuncNode(String function, int priority, byte val) {
        super(function, val);
        this.priority = priority;
    }

    public int getArita() {
        return arita;
    }

    public int getPriority() {
        return priority;
    }
    
    
}
