package com.meldazo.mfvypocty.free;

import android.content.Context;

import java.util.List;

public class NumberUtils {
    /**
     * Writes the factors into outputList entry 0, for example 12 gives "2×2×3". Zero or a negative
     * input gives "1", and so does 1, because it has no factors.
     */
    public static void primeFactorization(final long number, final List<Entry> outputList) {
        long n = number;
        String result = "1";
        StringBuilder sb = new StringBuilder();

        if(n <= 0) {
            outputList.get(0).setTextLabel(result);
            return;
        }

        // Append the 2s that divide n
        while (n % 2 == 0) {
            sb.append(2);
            sb.append("×");
            n /= 2;
        }

        // n must be odd at this point. So we can skip
        // one element (Note i = i +2)
        for (int i = 3; i <= Math.sqrt(n); i += 2) {
            // While i divides n, append i and divide n
            while (n%i == 0) {
                sb.append(i);
                sb.append("×");
                n /= i;
            }
        }

        // This condition is to handle the case when n
        // is a prime number greater than 2
        if (n > 2) {
            sb.append(n);
            sb.append("×");
        }

        String factors = sb.toString();
        // Drops the trailing "×".
        if(!factors.isEmpty())
            result = factors.substring(0,factors.length()-1);
        outputList.get(0).setTextLabel(result);
    }

    public static void gcd(final long n1, final long n2, final List<Entry> outputList) {
        outputList.get(2).setValue(GCD(n1,n2));
    }

    /**
     * Remainder form of Euclid's algorithm, for example GCD(12,18) becomes GCD(12,6), then
     * GCD(0,6), which gives 6. If one argument is 0, the other is returned. Signs are ignored: the
     * result is never negative.
     */
    public static long GCD(long n1, long n2) {
        if (n1 == 0)
            return Math.abs(n2);
        if (n2 == 0)
            return Math.abs(n1);
        if (n1 == n2)
            return Math.abs(n1);
        if (Math.abs(n1) > Math.abs(n2))
            return GCD(n1 % n2, n2);

        return GCD(n1,n2 % n1);
    }
    /* Function for extended Euclidean Algorithm

   x1[0] and y1[0] stores the result x and y
   of the last call of the recursive call.
*/
    public static long gcdExtended(long a, long b, long[] x,long[] y)
    {
        // Base Case
        if (a == 0)
        {
            x[0] = 0;
            y[0] = 1;
            return b;
        }

        // To store results of recursive call
        long[] x1 = {1};
        long[] y1 = {1};
        long gcd = gcdExtended(b%a, a, x1, y1);

        // Update x and y using results of recursive
        // call
        x[0] = y1[0] - (b/a) * x1[0];
        y[0] = x1[0];

        return gcd;
    }

    public static void lcm(final long n, final long n2, final List<Entry> outputList) {
        outputList.get(2).setValue(n == 0 || n2 == 0 ? 0 : Math.abs(n*n2)/GCD(n,n2));
    }

    /**
     * Writes to entry 1, for example "10 = (1)×30 + (-1)×20".
     */
    public static void bezoutsIdentity(final long n, final long n2, final List<Entry> outputList) {
        // find x, y such that a*x + b*y = gcd(a, b)
        long[] x = {1};
        long[] y = {1};
        long gcd = gcdExtended(n,n2,x,y);
        String out = gcd+" = ("+x[0]+")×"+n+" + ("+y[0]+")×"+n2;
        outputList.get(1).setTextLabel(out);
    }

    /**
     * m is compared in ±1 bands, so double values need not be exact. About 0 lists the roots.
     * About 10, 20, 30 and 40 give the solution sets of ≤0, <0, ≥0 and >0. df above 5 allows
     * complex roots.
     */
    public static void solveQuadratic(double k1, double k2, double k3, double df, double m, List<Entry> outputList, final Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append("K= {");
        double d = k2*k2-4*k1*k3;
        if(df > 5 && m > 1) {
            outputList.get(4).setTextLabel(context.getString(R.string.CannotCompareComplexNumbers));
            return;
        }
        if(d > 0) {
            double x1 = (-k2 - Math.sqrt(d))/(2*k1);
            double x2 = (-k2 + Math.sqrt(d))/(2*k1);
            double min = (x1 > x2) ? x2 : x1;
            double max = (x1 > x2) ? x1 : x2;
            // m selects the kind of answer: roots or one of the inequality solution sets
            if(m > -1 && m < 1)
                sb.append(Entry.formatNumber(min)+"; "+Entry.formatNumber(max));
            else if (m > 9 && m < 11) {
                outputList.get(4).setTextLabel((k1 > 0) ? "K ⋲ [" + Entry.formatNumber(min) + "; " + Entry.formatNumber(max) + "]" : "K ⋲ (-∞; " + Entry.formatNumber(min) + "] ∪ [" + Entry.formatNumber(max) + "; ∞)");
                return;
            }
            else if (m > 19 && m < 21) {
                outputList.get(4).setTextLabel((k1 > 0) ? "K ⋲ (" + Entry.formatNumber(min) + "; " + Entry.formatNumber(max) + ")" : "K ⋲ (-∞; " + Entry.formatNumber(min) + ") ∪ (" + Entry.formatNumber(max) + "; ∞)");
                return;
            }
            else if (m > 29 && m < 31) {
                outputList.get(4).setTextLabel((k1 < 0) ? "K ⋲ [" + Entry.formatNumber(min) + "; " + Entry.formatNumber(max) + "]" : "K ⋲ (-∞; " + Entry.formatNumber(min) + "] ∪ [" + Entry.formatNumber(max) + "; ∞)");
                return;
            }
            else if (m > 39 && m < 41) {
                outputList.get(4).setTextLabel((k1 < 0) ? "K ⋲ (" + Entry.formatNumber(min) + "; " + Entry.formatNumber(max) + ")" : "K ⋲ (-∞; " + Entry.formatNumber(min) + ") ∪ (" + Entry.formatNumber(max) + "; ∞)");
                return;
            }
        } else if(d == 0) {
            double x = -k2/(2*k1);
            if(m > -1 && m < 1)
                sb.append(Entry.formatNumber(x));
            else if (m > 9 && m < 11) {
                outputList.get(4).setTextLabel((k1 > 0) ? "K = {" + Entry.formatNumber(x) + "}" : "K = ℝ");
                return;
            }
            else if (m > 19 && m < 21) {
                outputList.get(4).setTextLabel((k1 < 0) ? "K = ℝ\\{" + Entry.formatNumber(x) + "}" : "K = ∅");
                return;
            }
            else if (m > 29 && m < 31) {
                outputList.get(4).setTextLabel((k1 < 0) ? "K = {" + Entry.formatNumber(x) + "}" : "K = ℝ");
                return;
            }
            else if (m > 39 && m < 41) {
                outputList.get(4).setTextLabel((k1 > 0) ? "K = ℝ\\{" + Entry.formatNumber(x) + "}" : "K = ∅");
                return;
            }
        }
        else if(df > 5) { //d < 0;
            double r = -k2 / (2 * k1);
            // i is negative when k1 < 0. Flipping the sign below keeps the pair printed as "r
            // -|i|i; r +|i|i", for example 1,2,5 gives "K= {-1 -2i; -1 +2i}".
            double i = Math.sqrt(-d) / (2 * k1);
            if(m > -1 && m < 1) {
                sb.append(Entry.formatNumber(r));
                if (i > 0)
                    sb.append(" -");
                else
                    sb.append(" "); // the sign is already part of the number
                sb.append(Entry.formatNumber(i));
                sb.append("i; ");
                sb.append(Entry.formatNumber(r));
                if (i > 0)
                    sb.append(" +");
                else {
                    i *= -1;
                    sb.append(" +");
                }
                sb.append(Entry.formatNumber(i));
                sb.append("i");
            }
        } else if(m > 5) {
            outputList.get(4).setTextLabel(((m > 9 && m < 21) ? k3 > 0 : !(k3 > 0)) ? "K = ∅" : "K = ℝ");
            return;
        }

        sb.append("}");
        outputList.get(4).setTextLabel(sb.toString());
    }
}
