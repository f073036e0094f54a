/*
 * Keeps a set of numbers as boundary points on the number line, each marked open or closed; a new
 * set holds a closed point at minus infinity and an open one at plus infinity.
 */
package com.meldazo.mfvypocty.free.tobb_sim;

import java.util.HashSet;
import java.util.Set;

public class NumberSet {
    private Set<Point> line = new HashSet<>();
    
    public static class Point {
        private boolean open;
        private Number value;

        public Point(boolean open, Number value) {
            this.open = open;
            this.value = value;
        }

        public Number getValue() {
            return value;
        }

        public boolean isOpen() {
            return open;
        }
        
    }
    
    public NumberSet() {
        line.add(new Point(false, Number.INFINITY_MINUS));
        line.add(new Point(true, Number.INFINITY_PLUS));
    }

    public void clear() {
        line.clear();
    }

    /**
     * Walks the points, flipping a side flag at each one: a point equal to n answers by whether it
     * is closed, and the first point below n answers with the flag.
     */
    public boolean contains(Number n) {
        boolean right = false;
        for(Point p : line) {
            if(p.getValue().isEqual(n)) {
                return !p.isOpen();
            } else if(p.getValue().isLess(n)) {
                return right;
            }
            right = !right;
        }
        return false;
    }

    public void add(Number n) {
        
    }

    public void add(NumberSet ns) {
        
    }
    
    public void substract(Number n) {
        
    }
    
    public void substract(NumberSet ns) {
        
    }
}
