/*
 * Fills entry rows with a factorial, k-permutations, permutations with repetition, combinations
 * and combinations with repetition. Each method writes its result and a label showing the product
 * into a fixed index of entries: 1 for the factorial, 2 for the others. Products are built in a
 * long, with Long.MAX_VALUE marking an overflow, and that marker is shown as NaN.
 */
package com.meldazo.mfvypocty.free;

import java.util.List;

public class CombinatoricsUtils {

    /**
     * Writes n! into entries[1]. Above 20, the largest n whose factorial a long holds, the value is
     * NaN, and the label is always "n!".
     */
    public static void countFactorial(long n, List<Entry> entries){
        long f = 1L;
        if(n <= 20){
            // For n of 0 or below the loop does not run, and the value is 1.
            for (int i = 1; i <= n; i++) {
                f = f * i;
            }
            entries.get(1).setValue(f);
        } else {
            entries.get(1).setValue(Double.NaN);
        }
        entries.get(1).setTextLabel(n + "!");
    }

    /**
     * Multiplies i from n down to n-k+1 (length+1). For n=5, k=2: length 3, p = 5×4 = 20, and the
     * label is "(5×4)". The clamped k only decides whether every factor is listed; the loop bound
     * uses length, which is computed before the clamp.
     */
    public static void countKPermutation(long n, long k, List<Entry> entries){
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        long length = n - k;
        k = ((k > length) ? length : k);

        boolean listAllFactors = k < 5;

        long p = 1L;
        for (long i = n; i > length; i--) {

            // Long.MAX_VALUE marks an overflow
            if(p != Long.MAX_VALUE){
                // A product past what a long holds would wrap, so the value is shown as NaN.
                if(p > Long.MAX_VALUE / i){
                    p = Long.MAX_VALUE;
                } else {
                    p *= i;
                }
            }


            if(listAllFactors){
                sb.append(i + "");
                sb.append("\u00D7");
            }
        }
        if(listAllFactors == false){
            sb.append( n + "\u00D7" + (n-1) +"\u00D7"+"...\u00D7" + (length+1));
            sb.append("\u00D7");
        }


        // A length of 1 means only "(" was written, because no factor was appended; for k=0 the
        // label becomes "(1)" and p stays 1.
        if(sb.length() == 1){
            sb.append("1");
            sb.append("\u00D7");
        }

        if(p != Long.MAX_VALUE){
            entries.get(2).setValue(p);
        } else {
            entries.get(2).setValue(Double.NaN);
        }

        String label = sb.toString();
        // Drops the trailing × before the closing parenthesis is added.
        label = label.substring(0, label.length()-1);
        entries.get(2).setTextLabel(label + ")");
    }

    public static void countKPermutationRep(long n, long k, List<Entry> entries){
        // Computed in double with no overflow marker, so very large results become large doubles
        // or Infinity.
        entries.get(2).setValue(Math.pow(n, k));
        entries.get(2).setTextLabel(n + "^" + k);
    }

    /**
     * Since C(n,k) = C(n,n-k), k is clamped to the smaller side so that fewer factors are
     * multiplied. For n=5, k=3: k becomes 2, p = 5×4 = 20, and dividing by 1 and then 2 gives 10,
     * with the label "(5×4)/2!".
     */
    public static void countCombination(long n, long k, List<Entry> entries){

        StringBuilder sb = new StringBuilder();
        sb.append("(");
        long length = n-k;
        k = ((k > length) ? length : k);
        boolean listAllFactors = k < 5;

        long p = 1L;
        for (long i = n; i > n-k; i--) {
            if(p != Long.MAX_VALUE){
                if(p > Long.MAX_VALUE / i){
                    p = Long.MAX_VALUE;
                } else {
                    p *= i;
                }
            }

            if(listAllFactors){
                sb.append(i + "");
                sb.append("\u00D7");
            }
        }
        if(listAllFactors == false){
            sb.append( n + "\u00D7" + (n-1) +"\u00D7"+"...\u00D7" + (n-k+1));
            sb.append("\u00D7");
        }

        // The product of k consecutive integers is divisible by k!, so each step divides exactly.
        // Once p is the overflow marker it is left unchanged.
        for (long i = 1; i <= k ; i++) {
            if(p != Long.MAX_VALUE) {
                p /= i;
            }
        }

        if(sb.length() == 1){
            sb.append("1");
            sb.append("\u00D7");
        }

        if(p != Long.MAX_VALUE){
            entries.get(2).setValue(p);
        } else {
            entries.get(2).setValue(Double.NaN);
        }

        String label = sb.toString();
        label = label.substring(0, label.length()-1);
        entries.get(2).setTextLabel(label + ")/" + k + "!");
    }

    public static void countCombinationRep(long n, long k, List<Entry> entries){
        // Uses C(n+k-1, k) = C(n+k-1, n-1). For n=3, k=2 this calls countCombination(4, 2) and
        // gets 6.
        countCombination(k + n - 1, n - 1, entries);
    }
}
