/*
 * Leaf node that holds a constant's text, tagged as CONSTANT.
 */
package com.meldazo.mfvypocty.free.tobb_sim;

public class ConstantNode extends SimNode{
	
	public ConstantNode(String s){
		super(s, CONSTANT);
	}

}
