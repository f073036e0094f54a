/*
 * Solves an equation in one variable by turning it into a polynomial. eliminate clears every
 * division by multiplying both sides by its denominator, builds a polynomial from each side and
 * subtracts right from left; Polynomial then finds the complex roots, and any root in the invalid
 * list is dropped. solve keeps only real roots, while solveComplex also solves each denominator
 * for zero and collects those roots, so values that made a denominator vanish are removed. Both
 * set vars and variable before calling eliminate, which reads them.
 */
package com.meldazo.mfvypocty.free.tobb_sim;

import com.meldazo.mfvypocty.free.tobb_sim.complex_number.ComplexNumber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class Equation {

	private Expresion left,right;
	private HashMap<String, Double> vars;
	private String variable;
	private Polynomial poly;
	/**
	 * One-element array handed to getComplexRoots and exposed through getFlags.
	 */
	private boolean[] flags = new boolean[1];


	private Polynomial polynomial;
        
	public Equation(String s){
		System.out.println("Equation = "+s);
		// Needs at least one '=': "x+1=3" gives left "x+1" and right "3"; without one, strings[1]
		// throws ArrayIndexOutOfBoundsException, and text after a second '=' is ignored.
		final String[] strings =s.split("=");
		left  = new Expresion(strings[0]);
		right = new Expresion(strings[1]);
		
	}
	
	/**
	 * Builds node = 0; eliminate uses this to find where a denominator vanishes.
	 */
	public Equation(SimNode node){
		left = new Expresion(node);
		right = new Expresion("0");
		
	}
	public List<Double> solve(HashMap<String, Double> vars,String variable){
		this.vars=vars;
		this.variable=variable;
		List<ComplexNumber> invalid = new ArrayList<ComplexNumber>();
		// Denominator roots are not collected here, unlike in solveComplex.
		polynomial = eliminate(left,right,invalid,false);
		List<ComplexNumber> in = polynomial.getComplexRoots(vars,invalid, flags);
		removeInvalidRoots(in, invalid);
		
		return removeComplexRoots(in);
	}
	
	
	private List<Double> removeComplexRoots(List<ComplexNumber> in) {
		List<Double> res = new ArrayList<Double>();
		
		for(ComplexNumber i : in){
			if(i.isReal())res.add(i.getReal());
		}
		
		return res;
	}


	public List<ComplexNumber> solveComplex(HashMap<String, Double> vars,String variable,List<ComplexNumber> covered){
		this.vars=vars;
		this.variable=variable;
		List<ComplexNumber> in = eliminate(left,right,covered,true).getComplexRoots(vars,covered, flags);
		removeInvalidRoots(in, covered);
		
		return in;
	}
	
	private void removeInvalidRoots(List<ComplexNumber> roots,
			List<ComplexNumber> invalid) {
		
		for(int i=0;i<roots.size();i++){
			if(containNumber(roots.get(i),invalid)){
				// Stepping i back makes the element that moved into slot i be checked too.
				roots.remove(i);
				i--;
			}
		}
		
	}
	private boolean containNumber(ComplexNumber number,List<ComplexNumber> particullars){
		
		for(ComplexNumber n : particullars){
			if(n.isSame(number)){
				return true;
			}
		}
		
		return false;
	}
	private Polynomial eliminate(Expresion left,Expresion right,List<ComplexNumber> covered,boolean collectCovered){
		System.out.println("Left = "+left);
		System.out.println("Right = "+right);
		left.getRoot().changeExponentional();
		right.getRoot().changeExponentional();
		System.out.println("LeftAfter = "+left);
		System.out.println("Rightafter = "+right);
		SimNode node;
		do{
			// The left side is cleared first, one division per pass; continue restarts the search,
			// and the loop ends only when neither side has a division. The first child of the
			// found node is taken as the denominator.
			node = left.getRoot().findDivision();
			if(node!=null){
				SimNode denominator = node.getChidren(0);
				left.setRoot(left.getRoot().deepMulti(denominator));
				right.setRoot(right.getRoot().deepMulti(denominator));
				if(collectCovered){
					Equation eq = new Equation(denominator);
					// Each denominator is solved with a fresh list of its own, and its roots are
					// merged into covered through Polynomial.addRoot.
					List<ComplexNumber> in = eq.solveComplex(vars, variable, new ArrayList<ComplexNumber>());
					for(ComplexNumber x: in){
						Polynomial.addRoot(covered, x);
					}
					
					
				}
				continue;
			}
			node = right.getRoot().findDivision();
			if(node!=null){
				SimNode denominator =node.getChidren(0);
				left.setRoot(left.getRoot().deepMulti(denominator));
				
				right.setRoot(right.getRoot().deepMulti(denominator));
				if(collectCovered){
					Equation eq = new Equation(denominator);
					List<ComplexNumber> in = eq.solveComplex(vars, variable, new ArrayList<ComplexNumber>());
					for(ComplexNumber x: in){
						Polynomial.addRoot(covered, x);
					}
					
				}
				continue;
				
			}
			
		}while(node!=null);
		
		Polynomial leftPol = left.getRoot().createPolynomial(variable);
		Polynomial rightPol= right.getRoot().createPolynomial(variable);
		System.out.println("Left = "+leftPol);
		System.out.println("Right = "+rightPol);
		// Left minus right, so the polynomial's roots are the equation's solutions; the result is
		// also kept for getPoly.
		poly = Polynomial.minus(leftPol, rightPol);
		return poly;
	}
	public Polynomial getPoly() {
		return poly;
	}
	public Set<String> getAllVariables(){
		Set<String> vars = left.getDemandedConstants();
		vars.addAll(right.getDemandedConstants());
		return vars;
	}
	public boolean[] getFlags() {
		return flags;
	}

}
