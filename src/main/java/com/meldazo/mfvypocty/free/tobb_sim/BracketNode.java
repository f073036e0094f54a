package com.meldazo.mfvypocty.free.tobb_sim;

public class BracketNode extends FuncNode{
	
	/**
	 * Priority is -1. '(' gets type 4, and any other character, including ')', gets type 5.
	 */
	public BracketNode(char c){
		super(""+c, -1, 
                        c=='('?(byte) 4:(byte) 5);
	}

}
