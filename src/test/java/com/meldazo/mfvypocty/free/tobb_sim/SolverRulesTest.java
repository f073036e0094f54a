package com.meldazo.mfvypocty.free.tobb_sim;

import com.meldazo.mfvypocty.free.tobb_sim.complex_number.ComplexNumber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The rules of tobb_sim that the equation solver rests on: parsing and evaluating expressions, and
 * solving equations through their polynomial.
 */
@RunWith(RobolectricTestRunner.class)
public class SolverRulesTest {

    private static double eval(String s) {
        return new Expresion(s).evalf(new HashMap<>());
    }

    /** Roots as ComplexNumber formats them, sorted as text. */
    private static String roots(Equation equation, List<ComplexNumber> excluded) {
        List<String> out = new ArrayList<>();
        for (ComplexNumber c : equation.solveComplex(new HashMap<>(), "x", excluded)) out.add(c.formatNumber());
        java.util.Collections.sort(out);
        return String.join(", ", out);
    }

    private static String roots(String s) {
        return roots(new Equation(s), new ArrayList<>());
    }

    @Test
    public void expressionsFollowPrecedenceBracketsAndSigns() {
        assertEquals(14, eval("2+3*4"), 0);
        assertEquals(14, eval("2*(3+4)"), 0);
        assertEquals(3, eval("10-4-3"), 0);
        assertEquals(1, eval("8/4/2"), 0);
        assertEquals(8, eval("2^3"), 0);
        assertEquals(21, eval("(1+2)(3+4)"), 0);
        assertEquals(-6, eval("2*-3"), 0);
        assertEquals(-5, eval("-(2+3)"), 0);
        assertEquals(-4, eval("8/-(1+1)"), 0);
        assertEquals(-10, eval("-(2+3)*2"), 0);
        assertEquals(-4, eval("-2^2"), 0);
        assertEquals(-6, eval("2*-abs(3)"), 0);
        assertEquals(1, eval("-sin(0)+1"), 0);
        assertEquals(24, eval("fact(4)"), 0);
        Map<String, Double> x = new HashMap<>();
        x.put("x", 3.0);
        assertEquals(6, new Expresion("2x").evalf(x), 0);
        assertEquals(-9, new Expresion("-x^2").evalf(x), 0);
        assertEquals("2.5", new SimNode(2.5).getStringInLocalLatex(new HashMap<>()));
    }

    @Test
    public void equationsGiveRealDoubleAndComplexRoots() {
        assertEquals("-2", roots("2*x+4=0"));
        assertEquals("2", roots("-(x-2)=0"));
        assertEquals("-3", roots("2*-(x+1)=4"));
        assertEquals("2, 3", roots("x^2-5*x+6=0"));
        assertEquals("1", roots("(x-1)^2=0"));
        assertEquals("-1i, 1i", roots("x^2+1=0"));
        assertEquals("1, 2, 3", roots("x^3-6*x^2+11*x-6=0"));
        assertEquals("-0.5+0.866i, -0.5-0.866i, 1", roots("x^3=1"));
        assertEquals("-2, -2i, 2, 2i", roots("x^4=16"));
        HashMap<String, Double> ab = new HashMap<>();
        ab.put("a", 2.0);
        ab.put("b", 3.0);
        assertEquals(-3, new Equation("-a*x=6").solveComplex(ab, "x", new ArrayList<>()).get(0).getReal(), 1e-9);
        assertEquals(1, new Equation("a*b*x+b*b*x=15").solveComplex(ab, "x", new ArrayList<>()).get(0).getReal(), 1e-9);
        assertEquals("2.5 = 0", new SimNode(2.5).createPolynomial("x").getFormatString());
        assertEquals("2x+2 = 0", new Expresion("x+1").getRoot().mul(new SimNode(2)).createPolynomial("x").getFormatString());
        SimNode cube = new SimNode("^", SimNode.OPERANT);
        cube.add(new SimNode(3));
        cube.add(new SimNode("x", SimNode.VARIBLE));
        cube.changeExponentional();
        assertEquals(27, cube.evalf(Map.of("x", 3.0)), 0);

        Equation quadratic = new Equation("(x+2)*(x-3)=0");
        roots(quadratic, new ArrayList<>());
        assertEquals("x^2-x-6 = 0", quadratic.getPoly().getFormatString());
        assertFalse(quadratic.getFlags()[0]);
    }

    @Test
    public void divisionsDropTheRootsOfTheirDivisors() {
        List<ComplexNumber> excluded = new ArrayList<>();
        assertEquals("2", roots(new Equation("(x+1)/(x-1)=3"), excluded));
        assertEquals(1, excluded.size());
        assertTrue(excluded.get(0).isSame(new ComplexNumber(1)));
        // x = 1 + 2(x-1) gives only x = 1, where the divisor vanishes.
        assertEquals("", roots("x/(x-1)=1/(x-1)+2"));
        assertTrue(new Equation("y/(y-1)=1/(y-1)+2").solveComplex(new HashMap<>(), "y", new ArrayList<>()).isEmpty());
        HashMap<String, Double> ab = new HashMap<>();
        ab.put("a", 2.0);
        ab.put("b", 3.0);
        assertEquals(6, new Equation("x*a/b=4").solveComplex(ab, "x", new ArrayList<>()).get(0).getReal(), 1e-9);
        // x*(sin(0)+1/x) is x*sin(0)+1.
        SimNode sum = new Expresion("sin(0)+1/x").getRoot();
        sum.findDivision();
        assertEquals(1, sum.deepMulti(new SimNode("x", SimNode.VARIBLE)).evalf(Map.of("x", 2.0)), 1e-9);
    }

    @Test
    public void specialCasesAllNoneNumericalAndUnsolvable() {
        assertEquals(ComplexNumber.All, new Equation("x=x").solveComplex(new HashMap<>(), "x", new ArrayList<>()).get(0));
        assertTrue(Double.isNaN(new Equation("x+1=x").solveComplex(new HashMap<>(), "x", new ArrayList<>()).get(0).getReal()));

        Equation quintic = new Equation("x^5+x+1=0");
        assertEquals("-0.7549", roots(quintic, new ArrayList<>()));
        assertTrue(quintic.getFlags()[0]);

        try {
            new Equation("x^2.5=1").solveComplex(new HashMap<>(), "x", new ArrayList<>());
            fail("a power that is not a whole number has no polynomial");
        } catch (RuntimeException expected) {
        }
    }
}
