package com.meldazo.mfvypocty.free.tobb_sim;

public class BracketNode extends FuncNode{
	
	/**
	 * Priority is -1. '(' gets BRACKET_START, and any other character, including ')', gets
	 * BRACKET_END.
	 */
	public BracketNode(char c){
		super(""+c, -1, 
                        c=='('?BRACKET_START:BRACKET_END);
	}

}
