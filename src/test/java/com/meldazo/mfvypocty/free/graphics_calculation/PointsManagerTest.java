/*
 * Builds polygons through a Plane2DView's PointsManager and checks area, perimeter, side lengths
 * and vertex labels. It also checks that a self-crossing polygon gives NaN as its area and when
 * two segments count as crossing. Points are added in the order given, which fixes both the sides
 * and their labels.
 */
package com.meldazo.mfvypocty.free.graphics_calculation;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * PointsManager's area, perimeter and self-crossing check.
 */
@RunWith(RobolectricTestRunner.class)
public class PointsManagerTest {

    /** A polygon with the given vertices, x and y in turn. */
    private static PointsManager polygon(double... xy) {
        // Each polygon gets its own view, so points never carry over between polygons; with no
        // arguments the manager stays empty, which is all interact needs.
        PointsManager pm = new Plane2DView(RuntimeEnvironment.getApplication()).getPointsManager();
        for (int i = 0; i < xy.length; i += 2) {
            pm.getPoint(pm.addPoint()).setCoords(xy[i], xy[i + 1]);
        }
        return pm;
    }

    private static PlanePoint2D p(double x, double y) {
        return new PlanePoint2D(x, y, "P");
    }

    @Test
    public void areaAndPerimeter() {
        PointsManager square = polygon(0, 0, 2, 0, 2, 2, 0, 2);
        assertEquals(4, square.calculateArea(), 1e-9);
        assertEquals(8, square.calculatePerimeter(), 1e-9);
        // Sides run from each point to the next and close back to the first, so the square has
        // four sides of 2 and a perimeter of 8.
        assertArrayEquals(new double[]{2, 2, 2, 2}, square.getSideLengths(), 1e-9);
        // Labels follow the order in which points were added, A for the first.
        assertArrayEquals(new String[]{"A", "B", "C", "D"}, square.getVertexLabels());

        // Clockwise order and a concave vertex.
        assertEquals(3, polygon(0, 0, 0, 2, 2, 2, 1, 1, 2, 0).calculateArea(), 1e-9);
        PointsManager triangle = polygon(0, 0, 3, 0, 0, 4);
        assertEquals(6, triangle.calculateArea(), 1e-9);
        assertEquals(12, triangle.calculatePerimeter(), 1e-9);
        // For the triangle, AB = 3, BC = sqrt(9 + 16) = 5 and CA = 4, so the perimeter is 12 and
        // the area 3 × 4 / 2 = 6.
        assertArrayEquals(new double[]{3, 5, 4}, triangle.getSideLengths(), 1e-9);
        // Two points enclose nothing, so the area is exactly 0 rather than NaN.
        assertEquals(0, polygon(0, 0, 3, 0).calculateArea(), 0);
    }

    @Test
    public void selfCrossingPolygonHasNoArea() {
        // Sides AB and CD of this bow tie cross at (1, 1), so the polygon has no area.
        assertTrue(Double.isNaN(polygon(0, 0, 2, 2, 2, 0, 0, 2).calculateArea()));
        assertTrue(Double.isNaN(polygon(0, 0, 4, 0, 4, 1, 1, -1, 0, 3).calculateArea()));
        assertTrue(Double.isNaN(polygon(1, 0, 1, 3, 0, 2, 2, 2).calculateArea())); // AB upright, CD crosses it
        // Adjacent sides meet only at their shared vertex.
        assertEquals(3, polygon(0, 0, 2, 0, 1, 1, 2, 2, 0, 2).calculateArea(), 1e-9);
    }

    @Test
    public void segmentsInteractOnlyWhenTheyCrossInside() {
        PointsManager pm = polygon();
        assertTrue(pm.interact(p(0, 0), p(2, 2), p(0, 2), p(2, 0)));
        assertTrue(pm.interact(p(0, 2), p(2, 2), p(1, 0), p(1, 3)));   // across an upright
        assertFalse(pm.interact(p(0, 0), p(2, 2), p(0, 1), p(2, 3)));   // parallel
        assertFalse(pm.interact(p(0, 0), p(1, 1), p(2, 0), p(3, -1)));  // no common x range
        assertFalse(pm.interact(p(0, 0), p(1, 1), p(2, 2), p(3, 0)));   // the lines cross outside
        // Sharing an end point does not count as crossing, which is what lets adjacent sides of a
        // polygon pass the self-crossing check.
        assertFalse(pm.interact(p(0, 0), p(2, 2), p(2, 2), p(4, 0)));   // touch at an end
    }
}
