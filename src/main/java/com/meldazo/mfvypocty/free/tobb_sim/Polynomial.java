/*
 * Models a polynomial in one named variable whose coefficients are SimNode expressions, kept under
 * real powers in hashMap or integer powers in hashMapInteger, with typeInteger choosing which map
 * arithmetic, evaluation and printing read. The static plus, minus and mul methods check that both
 * operands agree in typing and variable, then fill a new empty polynomial through the private
 * accumulators. Root finding always reads the integer map: getDegreeInt picks the case, then
 * closed formulas handle degrees up to three and pure two-term equations, and anything else falls
 * back to Newton's method. Newton's method evaluates with BigDecimal through evalfBigDecimal and
 * derivative.
 */
package com.meldazo.mfvypocty.free.tobb_sim;

import com.meldazo.mfvypocty.free.Entry;
import com.meldazo.mfvypocty.free.tobb_sim.complex_number.ComplexNumber;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Polynomial {
	/**
	 * Coefficients keyed by real exponent; read by arithmetic, evaluation and toString only when
	 * typeInteger is false.
	 */
	private Map<Double, SimNode> hashMap = new HashMap<>();
	/**
	 * Coefficients keyed by integer exponent; besides the integer-typed paths, degree, root
	 * finding, evalfBigDecimal and getFormatString read this map whatever typeInteger says.
	 */
	private Map<Integer, SimNode> hashMapInteger = new HashMap<>();

	private String varible;
	/**
	 * Fixed by the constructor; the static operations refuse to combine polynomials whose flags
	 * differ.
	 */
	private boolean typeInteger;

	public Polynomial(double value, String varible) {
		typeInteger = false;
		this.varible = varible;
		hashMap.put(0D, new SimNode(value));
	}

	/**
	 * The tpInt argument is never read; passing it only selects this overload, which always makes
	 * an integer-typed constant.
	 */
	public Polynomial(double value, String varible, boolean tpInt) {
		typeInteger = true;
		this.varible = varible;
		hashMapInteger.put(0, new SimNode(value));
	}

	public Polynomial(SimNode value, double power, String varible) {
		typeInteger = false;
		this.varible = varible;
		hashMap.put(power, value.simpleCopy());
	}

	public Polynomial(SimNode value, int power, String varible) {
		typeInteger = true;
		this.varible = varible;
		hashMapInteger.put(power, value.simpleCopy());
	}

	public Polynomial(String varible, Map<Integer, SimNode> hashMap) {
		typeInteger = true;
		this.varible = varible;
		// The given map is kept by reference, so in-place scaling through mulInteger writes into
		// the caller's map.
		hashMapInteger = hashMap;
	}

	/**
	 * Empty polynomial with no terms, used as the target that the static operations accumulate
	 * into.
	 */
	public Polynomial(String varible, boolean typeInteger) {
		this.typeInteger = typeInteger;
		this.varible = varible;
	}

	/**
	 * Power 0 returns 1 without looking up the variable, so a constant term evaluates even when
	 * values has no entry for it.
	 */
	private double getXPow(double power, Map<String, Double> values) {
		if (power == 0)
			return 1;
		return Math.pow(values.get(varible), power);
	}

	/**
	 * Sums coefficient times x^power over the map; for {0:3, 2:2} at x = 2 this gives 3 + 2*4 =
	 * 11.
	 */
	public double evalf(Map<String, Double> values) {
		if (typeInteger) {
			return evalfInteger(values);
		}

		double r = 0;
		for (Double v1 : hashMap.keySet()) {
			SimNode value = hashMap.get(v1);
			r += value.evalf(values) * getXPow(v1, values);
		}

		return r;
	}
	/**
	 * Binds only this polynomial's variable, evaluates each coefficient as a double and raises x
	 * exactly with BigDecimal.pow, which throws for a negative exponent; Newton's method and
	 * derivative rely on it.
	 */
	public BigDecimal evalfBigDecimal(BigDecimal values) {
		BigDecimal r = new BigDecimal(0);
		Set<Integer> keys = hashMapInteger.keySet();
		Map<String, Double> map = new HashMap<>();
		map.put(varible, values.doubleValue());
		for (Integer v1 : keys) {
			SimNode value = hashMapInteger.get(v1);
			r = r.add(new BigDecimal(value.evalf(map)).multiply(values.pow(v1)));
		}

		return r;
	}

	private double evalfInteger(Map<String, Double> values) {
		double r = 0;
		for (Integer v1 : hashMapInteger.keySet()) {
			SimNode value = hashMapInteger.get(v1);
			r += value.evalf(values) * getXPow(v1, values);
		}

		return r;
	}

	/**
	 * Merges a term into a like power: an existing coefficient is combined by SimNode.plus,
	 * otherwise a copy is stored, so the result map holds no entry from an operand's map.
	 */
	private void plus(double i, SimNode value) {
		SimNode get = hashMap.get(i);
		if (get != null) {
			SimNode put = get.plus(value);
			hashMap.put(i, put);
		} else
			hashMap.put(i, value.deepCopy());
	}

	private void plus(int i, SimNode value) {
		SimNode get = hashMapInteger.get(i);
		if (get != null) {
			SimNode put = get.plus(value);
			hashMapInteger.put(i, put);
		} else
			hashMapInteger.put(i, value.deepCopy());
	}

	/**
	 * When the power is absent the stored coefficient is the negated copy, i.e. 0 minus value.
	 */
	private void minus(double i, SimNode value) {
		SimNode get = hashMap.get(i);
		if (get != null) {
			SimNode put = get.minus(value);
			hashMap.put(i, put);
		} else
			hashMap.put(i, value.deepCopy().multMinus());
	}

	private void minus(int i, SimNode value) {
		SimNode get = hashMapInteger.get(i);
		if (get != null) {
			SimNode put = get.minus(value);
			hashMapInteger.put(i, put);
		} else
			hashMapInteger.put(i, value.deepCopy().multMinus());
	}

	/**
	 * Both operands are only read; for (1 + 2x) + 3x the result holds {0:1, 1:5}.
	 */
	public static Polynomial plus(Polynomial t, Polynomial t2) {
		if (t.typeInteger != t2.typeInteger || !t.varible.equals(t2.varible))
			throw new UnsupportedOperationException("Not contabilable " + t.typeInteger + t2.typeInteger);
		if (t.typeInteger)
			return plusInteger(t, t2);
		Set<Double> keys = t.hashMap.keySet();
		Polynomial plusCopy = new Polynomial(t.varible, t.typeInteger);

		for (Double power : keys) {
			plusCopy.plus(power, t.hashMap.get(power));
		}

		Set<Double> keys2 = t2.hashMap.keySet();
		for (Double power : keys2) {
			plusCopy.plus(power, t2.hashMap.get(power));
		}
		return plusCopy;
	}

	/**
	 * Does not check typing or variable itself, so direct callers must pass matching integer-typed
	 * polynomials.
	 */
	public static Polynomial plusInteger(Polynomial t, Polynomial t2) {
		Set<Integer> keys = t.hashMapInteger.keySet();
		Polynomial plusCopy = new Polynomial(t.varible, t.typeInteger);

		for (Integer power : keys) {
			plusCopy.plus(power, t.hashMapInteger.get(power));
		}

		Set<Integer> keys2 = t2.hashMapInteger.keySet();
		for (Integer power : keys2) {
			plusCopy.plus(power, t2.hashMapInteger.get(power));
		}
		return plusCopy;
	}

	/**
	 * The first operand's terms are copied in with plus, then each term of the second is
	 * subtracted at its power.
	 */
	public static Polynomial minus(Polynomial t, Polynomial t2) {
		if (t.typeInteger != t2.typeInteger || !t.varible.equals(t2.varible))
			throw new UnsupportedOperationException("Not contabilable");
		if (t.typeInteger)
			return minusInteger(t, t2);
		Set<Double> keys = t.hashMap.keySet();
		Polynomial plusCopy = new Polynomial(t.varible, t.typeInteger);

		for (Double power : keys) {
			plusCopy.plus(power, t.hashMap.get(power));
		}

		Set<Double> keys2 = t2.hashMap.keySet();
		for (Double power : keys2) {
			plusCopy.minus(power, t2.hashMap.get(power));
		}
		return plusCopy;
	}

	public static Polynomial minusInteger(Polynomial t, Polynomial t2) {
		if (t.typeInteger != t2.typeInteger || !t.varible.equals(t2.varible))
			throw new UnsupportedOperationException("Not contabilable");
		Set<Integer> keys = t.hashMapInteger.keySet();
		Polynomial plusCopy = new Polynomial(t.varible, t.typeInteger);

		for (Integer power : keys) {
			plusCopy.plus(power, t.hashMapInteger.get(power));
		}

		Set<Integer> keys2 = t2.hashMapInteger.keySet();
		for (Integer power : keys2) {
			plusCopy.minus(power, t2.hashMapInteger.get(power));
		}
		return plusCopy;
	}

	/**
	 * Every pair of terms is multiplied with their powers added, and like powers are merged: (1 +
	 * x)(1 + x) gives 1, x, x and x^2, collected as {0:1, 1:2, 2:1}.
	 */
	public static Polynomial mul(Polynomial t, Polynomial t2) {
		if (t.typeInteger != t2.typeInteger || !t.varible.equals(t2.varible))
			throw new UnsupportedOperationException("Not contabilable "
					);
		if (t.typeInteger)
			return mulInteger(t, t2);
		Polynomial polynomial = new Polynomial(t.varible, t.typeInteger);

		Set<Double> keys = t.hashMap.keySet();
		Set<Double> keys2 = t2.hashMap.keySet();
		for (Double i : keys) {
			for (Double j : keys2) {
				SimNode val1 = t.hashMap.get(i);
				SimNode val2 = t2.hashMap.get(j);
				SimNode mul = val1.mul(val2);
				double newPower = i + j;
				polynomial.plus(newPower, mul);
			}
		}
		return polynomial;
	}

	private static Polynomial mulInteger(Polynomial t, Polynomial t2) {

		Polynomial polynomial = new Polynomial(t.varible, t.typeInteger);

		Set<Integer> keys = t.hashMapInteger.keySet();
		Set<Integer> keys2 = t2.hashMapInteger.keySet();
		for (Integer i : keys) {
			for (Integer j : keys2) {
				SimNode val1 = t.hashMapInteger.get(i);
				SimNode val2 = t2.hashMapInteger.get(j);
				SimNode mul = val1.mul(val2);
				int newPower = i + j;
				polynomial.plus(newPower, mul);
			}
		}
		return polynomial;
	}

	/**
	 * Multiplies i times starting from the constant 1, so i of zero or less returns 1; the seed is
	 * integer-typed, which is why mul would reject a real-typed t.
	 */
	public static Polynomial pow(Polynomial t, int i) {
		if(!t.typeInteger)
			throw new UnsupportedOperationException("Not contabilable");
		Polynomial polynomial = new Polynomial(1,t.varible,true);
		for (int j = 0; j < i; j++) {
			polynomial = Polynomial.mul(polynomial, t);
		}
		return polynomial;
	}


	// Divides by the variable: every power is lowered by one, the constant term is dropped
	public Polynomial shiftRight(Map<String,Double> values) {
		Map<Integer,SimNode> map = new HashMap<>();
		// Powers above the degree have zero coefficients and are left out, as are power 0 and
		// negative powers; the kept nodes are shared with this polynomial, not copied.
		Integer degree = getDegreeInt(values);
		for (int j = degree; j > 0; j--) {
			if(hashMapInteger.get(j)!=null)
			    map.put(j-1, hashMapInteger.get(j));
		}
		return new Polynomial(varible,map);
	}


	/**
	 * Scales in place and returns this, so the receiver itself changes.
	 */
	public Polynomial mul(double d) {
		if (typeInteger)
			return mulInteger(d);
		Set<Double> keys = hashMap.keySet();
		for (Double power : keys) {
			hashMap.put(power, hashMap.get(power).mul(new SimNode(d)));
		}

		return this;
	}

	public Polynomial mulInteger(double d) {
		Set<Integer> keys = hashMapInteger.keySet();
		for (Integer power : keys) {
			hashMapInteger.put(power, hashMapInteger.get(power).mul(new SimNode(d)));
		}

		return this;
	}

	@Override
	public String toString() {
		if (typeInteger)
			return toStringInteger();

		Set<Double> keys = hashMap.keySet();
		StringBuilder sb = new StringBuilder();

		// Terms come out in HashMap iteration order, not sorted by power.
		for (Double v : keys) {
			SimNode node = hashMap.get(v);

			sb.append(node);
			if (v != 0) {
				sb.append(varible);
				if (v != 1)
					sb.append("^" + v);
			}
			sb.append("+");
		}
		String string = sb.toString();
		// Cuts the '+' appended after the last term.
		string = string.substring(0, string.length() - 1);
		return string;
	}

	private String toStringInteger() {
		Set<Integer> keys = hashMapInteger.keySet();
		StringBuilder sb = new StringBuilder();

		for (Integer v : keys) {
			SimNode node = hashMapInteger.get(v);

			sb.append(node);
			if (v != 0) {
				sb.append(varible);
				if (v != 1)
					sb.append("^" + v);
			}
			sb.append("+");
		}
		String string = sb.toString();
		if (string.length() == 0)
			return string;
		string = string.substring(0, string.length() - 1);
		return string;
	}
	/**
	 * Largest power whose coefficient is not exactly zero, or -1 when there is none; keys below
	 * the current maximum are skipped without being evaluated.
	 */
	public double getDegree(Map<String, Double> values) {
		double max = -1;
		for (Double d1 : hashMap.keySet()) {
			SimNode simNode = hashMap.get(d1);
			if (d1 < max)
				continue;
			if (simNode.evalf(values)==0D)
				continue;
			max = d1;
		}
		return max;
	}

	public int getDegreeInt(Map<String, Double> values) {
		int max = -1;
		for (Integer d1 : hashMapInteger.keySet()) {
			SimNode simNode = hashMapInteger.get(d1);
			if (d1 < max)
				continue;
			if (simNode.evalf(values)==0D)
				continue;
			max = d1;
		}
		return max;
	}

	/**
	 * A missing power counts as coefficient 0.
	 */
	private double getValue(double p, Map<String, Double> values) {
		SimNode simNode = hashMap.get(p);
		if (simNode==null)
			return 0;
		return simNode.evalf(values);
	}
	private double getValue(int p,Map<String, Double> values) {
		SimNode simNode  = hashMapInteger.get(p);
		if (simNode==null)
			return 0;
		return simNode.evalf(values);
	}
	public double getValueAuto(int p,Map<String, Double> values) {
		if(typeInteger)
			return getValue(p, values);
		// Multiplying by 1D makes the call resolve to the real-keyed overload.
		return getValue(p*1D, values);
	}

	/**
	 * Real roots only, with the degree taken from the integer map; for x^2 - 3x + 2 the
	 * determinant is 9 - 8 = 1 and the roots are (3 + 1)/2 = 2 and (3 - 1)/2 = 1, while a negative
	 * determinant adds nothing.
	 */
	public List<Double> getRoots(Map<String, Double> values) {
		List<Double> roots = new ArrayList<>();
		int degree = getDegreeInt(values);
		if (degree == 1) {
			double a = getValueAuto(1,values);
			double b = getValueAuto(0,values);
			System.out.println("Poly a = " + a + ", " + b);

			roots.add(-b / a);
		} else if (degree == 2) {
			double a = getValueAuto(2,values);
			double b = getValueAuto(1,values);
			double c = getValueAuto(0,values);
			double determinant = b * b - 4.0*a * c;
			if (determinant == 0) {
				roots.add(-b / (2.0*a));
			} else if (determinant > 0) {
				double r1 = (-b + Math.sqrt(determinant))/(2.0*a);
				roots.add(r1);
				double r2 = (-b - Math.sqrt(determinant) )/ (2.0*a);
				roots.add(r2);
			}
		} else if (degree > 2) {
			if (degree == 3) {
				double a = getValueAuto(3,values);
				double b = getValueAuto(2,values);
				double c = getValueAuto(1,values);
				double d = getValueAuto(0,values);
			}
		}
		return roots;
	}

	/**
	 * Drops candidates whose real part is NaN and any already in the list by isSame, so repeated
	 * roots appear once.
	 */
	public static void addRoot(List<ComplexNumber> roots, ComplexNumber complexNumber) {
		if(Double.isNaN(complexNumber.getReal()))
			return;
		for(ComplexNumber co : roots)
			if(co.isSame(complexNumber))
				return;

		roots.add(complexNumber);
	}

	/**
	 * aproximate is an out-parameter: its first slot is set true when a root comes from Newton's
	 * method rather than a formula.
	 */
	public List<ComplexNumber> getComplexRoots(Map<String, Double> values, List<ComplexNumber> roots, boolean[] aproximate) {
		List<ComplexNumber> rootsComplex = new ArrayList<>();
		int degree = getDegreeInt(values);

		if(degree > 2){
			double constantTerm = getValue(0, values);
			// A constant term within 1E-7 of zero makes x = 0 a root; dividing by x and recursing
			// lowers the degree, e.g. x^3 - x gives 0 plus the roots 1 and -1 of x^2 - 1.
			if(constantTerm >= -1E-7 && constantTerm <= 1E-7){
				addRoot(rootsComplex,new ComplexNumber(0D));
				Polynomial p = shiftRight(values);
				List<ComplexNumber> rt = p.getComplexRoots(values,roots, aproximate);
				for(ComplexNumber r : rt)
					addRoot(rootsComplex,r);
				return rootsComplex;
			}
		}
		// Degree -1 means every coefficient is zero, so every number solves it and the
		// ComplexNumber.All marker is returned.
		if(degree == -1){
			rootsComplex.add(ComplexNumber.All);
		}else if(degree == 0){
			// A nonzero constant has no root; this NaN marker is added directly, bypassing
			// addRoot's NaN filter.
			rootsComplex.add(new ComplexNumber(Double.NaN,0D));
		}else if (degree == 1) {
			double a = getValueAuto(1,values);
			double b = getValueAuto(0,values);
			rootsComplex.add(new ComplexNumber(-b/a,0D));
		} else if (degree == 2) {
			double a = getValueAuto(2,values);
			double b = getValueAuto(1,values);
			double c = getValueAuto(0,values);
			ComplexNumber ca = new ComplexNumber(a,0D);
			ComplexNumber cb = new ComplexNumber(b,0D);
			ComplexNumber cc = new ComplexNumber(c,0D);
			// The discriminant is taken as a complex number so a negative value still yields two
			// square roots: for x^2 + 1 it is -4, whose roots ±2i give (0 ± 2i)/2 = ±i.
			double l = b * b - 4.0*a * c;
			ComplexNumber cl = new ComplexNumber(l,0D);
			List<ComplexNumber> ll = cl.nRoot(2);
			ComplexNumber c1 = new ComplexNumber(0D,0D).minus(cb).plus(ll.get(0)).div(new ComplexNumber(2D,0D).mul(ca));
			ComplexNumber c2 = new ComplexNumber(0D,0D).minus(cb).plus(ll.get(1)).div(new ComplexNumber(2D,0D).mul(ca));
			addRoot(rootsComplex, c1);
			addRoot(rootsComplex, c2);
		} else if (degree == 3) {
			double a = getValueAuto(3, values);
			double b = getValueAuto(2, values);
			double c = getValueAuto(1, values);
			double d = getValueAuto(0, values);
			solveCubicEquation(a, b, c, d, rootsComplex);
		} else {
			System.out.println("Eq "+hashMapInteger);
			System.out.println("Eq "+values);
			// For max*x^n + abs with every middle coefficient zero, all n complex roots come from
			// the nth roots of -abs/max.
			if(onlyMaxAndAbsolute(degree)){
				double max = getValue(degree,values);
				double abs = getValue(0,values);
				// max*x^n + abs = 0 gives x^n = -abs/max.
				ComplexNumber nP = new ComplexNumber(-abs/max);
				List<ComplexNumber> roots1 = nP.nRoot(degree);
				for(ComplexNumber rr : roots1)
					addRoot(rootsComplex,rr);
				return rootsComplex;
			}
			// No closed form: approximate a single root numerically
			double ax = newtonsMethod(0);
			// A NaN result from a failed search is discarded by addRoot, leaving the list empty.
			addRoot(rootsComplex, new ComplexNumber(ax));
			aproximate[0] = true;
		}
		return rootsComplex;
	}

	/**
	 * True when each power other than 0 and degree has a coefficient within 1E-6 of zero;
	 * coefficients are evaluated with no variable bindings.
	 */
	private boolean onlyMaxAndAbsolute(int degree) {
		Set<Integer> integers = hashMapInteger.keySet();
		for(Integer i : integers){
			if(i == 0)
				continue;
			if(i == degree)
				continue;
			SimNode simpleNode = hashMapInteger.get(i);
			double evalf = simpleNode.evalf(new HashMap<>());
			if(!(evalf < -0.000001) && !(evalf > 0.000001)){
				continue;
			}
			return false;
		}
		return true;
	}

	/**
	 * General cubic formula: D = b²-3ac and boh = 2b³-9abc+27a²d give C = cbrt((boh ∓
	 * √(boh²-4D³))/2), and root k is -(b + p^k C + D/(p^k C))/(3a). For (x-2)^3 = x³-6x²+12x-8
	 * both D and boh are 0, so C is 0 and the single root is -(-6)/3 = 2.
	 */
	public List<ComplexNumber> solveCubicEquation(double a,double b,double c,double d, List<ComplexNumber> roots) {

		ComplexNumber D = new ComplexNumber(b*b - 3*a * c);
		ComplexNumber boh = new ComplexNumber(2*b*b * b - 9*a*b*c +27*d*a*a);
		ComplexNumber DR1 = boh.power(2).minus(new ComplexNumber(4, 0).mul(D.power(3)));
		List<ComplexNumber> rDR1 = DR1.nRoot(2);
		ComplexNumber C1 = boh.minus(rDR1.get(0));
		// If one sign of the square root cancels boh, the other sign is used so that C stays
		// nonzero whenever possible.
		if(C1.isSame(new ComplexNumber(0)))
			C1 = boh.plus(rDR1.get(0));
		C1 = C1.div(new ComplexNumber(2));
		C1 = C1.nRoot(3).get(0);
		if(C1.isSame(new ComplexNumber(0))){
			ComplexNumber v1 = new ComplexNumber(-1D/(3*a));
			ComplexNumber c1 = v1.mul(new ComplexNumber(b));
			addRoot(roots,c1);
			return roots;
		}

		// p = (-1 + √-3)/2 is a primitive cube root of unity; its powers 0, 1 and 2 select the
		// three roots.
		ComplexNumber p = new ComplexNumber(-1).plus(new ComplexNumber(-3).nRoot(2).get(0)).div(new ComplexNumber(2));

		for(int k = 0;k < 3;k ++){
			ComplexNumber root = new ComplexNumber(b);

			root = root.plus(p.power(k).mul(C1));
			root  = root.plus(D.div(p.power(k).mul(C1)));

			root = root.mul(new ComplexNumber(-1D/(3*a)));
			addRoot(roots,root);
		}

		return roots;
	}

	/**
	 * Stops when |f(x)| is at most 1E-9 and returns NaN once the step counter passes 1500; each
	 * step is x - f/f' computed at scale 30.
	 */
	public double newtonsMethod(double startX){
		BigDecimal x = new BigDecimal(startX);
		int loops = 0;

		for(;;){
			BigDecimal fx = evalfBigDecimal(x);
			double dfx = fx.doubleValue();
			if((dfx >= -1E-9 && dfx <= 1E-9)){
				return x.doubleValue();
			}
			if(loops++ > 1500){
				return Double.NaN;
			}
			BigDecimal dx = derivative(x);
			double dxx = dx.doubleValue();
			// With a flat slope a step would blow up. x is kept if |f| is already within 1E-6;
			// else the search moves one to the right and goes on.
			if((dxx >= -0.000000001 && dxx <= 0.000000001)){
				if(dfx >= -0.000001 && dfx <= 0.000001){
					return x.doubleValue();
				}
				x = x.add(BigDecimal.ONE);
				continue;
			}
			x = x.subtract(fx.divide( dx , 30, RoundingMode.HALF_DOWN));
		}
	}

	/**
	 * Central difference (f(x+h) - f(x-h))/(2h) with h = 1E-6 as a binary double; it is exact for
	 * quadratics, e.g. x² at x = 3 gives 6.
	 */
	public BigDecimal derivative(BigDecimal x){
		BigDecimal delta = new BigDecimal(1E-6);
		BigDecimal decValB = evalfBigDecimal(x.subtract(delta));
		BigDecimal decValA = evalfBigDecimal(x.add(delta));
		return decValA.subtract(decValB).divide(new BigDecimal(2).multiply(delta), 30, RoundingMode.HALF_DOWN);
	}

	/**
	 * Lists nonzero terms from highest power down, putting '+' before a positive term that is not
	 * first; a non-constant coefficient of ±1 prints as just its sign, so {2:1, 1:-1} becomes
	 * "x^2-x = 0".
	 */
	public String getFormatString(){
		List<Integer> ints = new ArrayList<Integer>(hashMapInteger.keySet());
		Collections.sort(ints);
		Collections.reverse(ints);
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for(Integer degree : ints){
			if(hashMapInteger.get(degree) == null)
				continue;
			SimNode node = hashMapInteger.get(degree);
			double vv = node.evalf(new HashMap<String, Double>());
			if(vv == 0)
				continue;
			if(!first){
				if(vv > 0){
					sb.append("+");
				}
			}

			if(vv == 1 || vv == -1){
				if(degree == 0){
					sb.append(Entry.formatNumber4(vv));
				}else if(vv < 0)
					sb.append("-");
			}else
			sb.append(Entry.formatNumber4(vv));

			if(degree > 0)
				sb.append(varible);
			if(degree > 1)
				sb.append("^"+degree);
			first = false;
		}
		return sb.append(" = 0").toString();
	}
}
