/*
 * Parse node for the binary operators + - * / ^, with priorities that order them, and static
 * helpers that apply an operator given as a string to one or two doubles.
 */
package com.meldazo.mfvypocty.free.tobb_sim;

public class BasicOperant extends FuncNode{

	public static final byte PLUS =0;
	public static final byte MINUS=1;
	public static final byte MUL  = 2;
	public static final byte DIV = 3;
	public static final byte POW = 4;
	/**
	 * Indexed like OPERANTS and the byte constants: + and - get 1, * and / get 2, ^ gets 3.
	 */
	public static final int[] PRIORITIES ={1,1,2,2,3};
	public static final char[] OPERANTS = {'+','-','*','/','^'};
	
	/**
	 * Defaults to 2 operands; the two-argument constructor can set another count, such as 1 for a
	 * leading sign.
	 */
	private int arita =2;
	
	public BasicOperant(char c){
		super(""+c,PRIORITIES[operatorIndex(c)],OPERANT);
		
	}
        public BasicOperant(char c,int arita){
		super(""+c,PRIORITIES[operatorIndex(c)],OPERANT);
		this.arita=arita;
	}
	
	private static int operatorIndex(char c){
		for(int i=0;i<OPERANTS.length;i++){
			if(OPERANTS[i]==c){
				return i;
			}
		}
		
		
		// A character not in OPERANTS falls back to index 0 and so to the priority of '+'.
		return 0;
	}
	
	public static double expressBasic(String oper,double a,double b){
		
		
		int opint=-1;
		
		for(int i=0;i<OPERANTS.length;i++){
			// Only the first character of oper is compared.
			if(oper.charAt(0)==OPERANTS[i]){
				opint=i;
				break;
			}
			
		}
		switch (opint) {
		case PLUS:return a+b;
		case MINUS:return a-b;
		case MUL:return a*b;
		// Double division: dividing by zero gives infinity or NaN, not an exception.
		case DIV:return a/b;
		case POW: return Math.pow(a, b);
		default:
			throw new UnsupportedOperationError(oper);
		}
		
		
		
	}
	/**
	 * Unary form: only '+' and '-' are accepted, so "-" with 3 gives -3 and any other operator
	 * throws.
	 */
	public static double expressBasic(String oper,double a){
		
		
		int opint=-1;
		
		for(int i=0;i<OPERANTS.length;i++){
			if(oper.charAt(0)==OPERANTS[i]){
				opint=i;
				break;
			}
			
		}
		switch (opint) {
		case PLUS:return a;
		case MINUS:return -a;
		default:
			throw new UnsupportedOperationError(oper);
		}
	
	}
	
	@Override
	public int getArita() {
		return arita;
	}
	
	
	
	
	public static class UnsupportedOperationError extends RuntimeException{
            private static final long serialVersionUID = -6346326728513395077L;
            public UnsupportedOperationError(String s){
                super(s);
			}
		
	}
	
	

}
