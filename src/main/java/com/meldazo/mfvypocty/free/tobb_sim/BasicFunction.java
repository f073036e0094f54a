/*
 * Maps one-argument function names to integer codes and evaluates them on a double. getFuncInt
 * finds a name's position in funcs, which matches the int constants, and evalf switches on that
 * position.
 */
package com.meldazo.mfvypocty.free.tobb_sim;

public class BasicFunction {
	
	
	
	
	public static final int SIN = 0;
	public static final int COS = 1;
	public static final int LN  = 2;
	public static final int ASIN= 3;
	public static final int ACOS= 4;
	public static final int TAN = 5;
	public static final int ABS = 6;
	public static final int ATAN = 7;
        public static final int FACT = 8;
	
	/**
	 * Order must match the constants above, since a name's index is its code.
	 */
	public static String[] funcs = {"sin","cos","ln","asin","acos","tan",
                "abs","atan", "fact",};
	/**
	 * Argument count per function, in the same order as funcs; each is 1.
	 */
	public static final int[] ARITAS={1,1,1,1,1,1,
                1,      1, 1};
	
	public static int getFuncInt(String s){
		for(int i =0;i<funcs.length;i++){
			if(s.equals(funcs[i]))return i;
		}
		
		// -1 is not a case in evalf, so an unknown name ends in UnsupportedFuncError.
		return -1;
	}
	public static double evalf(String s,double x){
		switch (getFuncInt(s)) {
		case SIN:return Math.sin(x);
		case COS:return Math.cos(x);
		case LN:return Math.log(x);
		case ASIN:return Math.asin(x);
		case ACOS:return Math.acos(x);
		case TAN:return Math.tan(x);
		case ABS:return Math.abs(x);
		case ATAN:return Math.atan(x);
		case FACT:{
			double r = 1;
			// Multiplies the integers from 2 up to x: x = 5 gives 120, x = 4.5 gives 24, and any x
			// below 2 gives 1.
			for(int i = 2; i <= x; i++)r *= i;
			return r;
		}
		default:
			throw new UnsupportedFuncError(s);
		}
		
		
	}
	public static class UnsupportedFuncError extends RuntimeException{
            private static final long serialVersionUID = 3290562157355040140L;
            public UnsupportedFuncError(String s){
                    super(s);
		}
	}

}
