package com.meldazo.mfvypocty.free.graphics_calculation;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

public class PointsManager {

    private List<PlanePoint2D> points = new ArrayList<>();
    private PlanePoint2D pointSelected;
    private PlanePoint2D centerPoint;
    private Paint shapePaint = new Paint();
    private Paint shapeEdges = new Paint();
    private int pointMode = MODE_NONE;
    private static final int MODE_NONE = 0;
    private static final int MODE_SELECTED = 1;
    private static final int MODE_LONG_PRESSED = 2;
    private double[] sideLengths;
    private Plane2DView plane2DView;
    private Plane2DView.OnPlaneViewChangedListener changedListener;

    public PointsManager(Plane2DView plane2DView) {
        this.plane2DView = plane2DView;
        shapePaint.setColor(Color.LTGRAY);
        shapePaint.setStyle(Paint.Style.FILL);
        shapeEdges.setColor(Color.DKGRAY);
        shapeEdges.setStyle(Paint.Style.STROKE);
        centerPoint = new PlanePoint2D(false);
    }

    public void setChangedListener(Plane2DView.OnPlaneViewChangedListener changedListener) {
        this.changedListener = changedListener;
    }

    /**
     * Fill is drawn before the outline so the edges stay visible, and the points are drawn last on
     * top of the shape. Only the selected point gets the current mode; all others are drawn as
     * MODE_NONE.
     */
    public void draw(Canvas canvas, float x, float y, float dpUnit, float pointSize) {
        if (points.isEmpty()) return;
        // Edge width scales with point size, e.g. pointSize 40 gives a stroke of 1.0.
        shapeEdges.setStrokeWidth(0.025f * pointSize);
        Path path = new Path();
        path.moveTo(points.get(0).getXf(x, dpUnit), points.get(0).getYf(y, dpUnit));
        for (int i = 1; i < points.size(); i++) {
            path.lineTo(points.get(i).getXf(x, dpUnit), points.get(i).getYf(y, dpUnit));
        }
        // Closing the path adds the edge from the last point back to the first.
        path.close();
        canvas.drawPath(path, shapePaint);
        canvas.drawPath(path, shapeEdges);
        for (PlanePoint2D p : points) {
            p.draw(canvas, x, y, dpUnit, pointSize, pointSelected == p ? pointMode : MODE_NONE, centerPoint);
        }
    }

    /**
     * The center is the plain average of the vertex coordinates. An empty list hides it and resets
     * it to the origin.
     */
    public void calculateCenter() {
        if (points.size() == 0) {
            centerPoint.setCoords(0, 0);
            centerPoint.hide();
            return;
        }
        double x = 0, y = 0;
        for (PlanePoint2D p : points) {
            x += p.getX();
            y += p.getY();
        }
        centerPoint.setCoords(x / points.size(), y / points.size());
    }

    /**
     * Index 0 gives "A" and index 2 gives "C".
     */
    private String generateName(int i) {
        return "" + ((char) ('A' + i));
    }

    /**
     * Renames only the points after index i, so -1 renames the whole list.
     */
    private void renamePoints(int i) {
        i++;
        for (; i < points.size(); i++) {
            points.get(i).setName(generateName(i));
        }
    }

    // generates initial position of a coming point
    private double[] generateInitPos(int atIndex) {
        // if there are no points, initialize it somewhere
        if (points.size() == 0) {
            return new double[]{-1, 0};
        }
        // if there is one point, initialize it nearby
        if (points.size() == 1) {
            return new double[]{points.get(0).getX() + 2, 0};
        }
        // if there are 2 points
        if (points.size() == 2) {
            // midpoint between them
            double x = (points.get(0).getX() + points.get(1).getX()) / 2;
            double y = (points.get(0).getY() + points.get(1).getY()) / 2;
            // vector from the midpoint to the first point
            double dx = points.get(0).getX() - x;
            double dy = points.get(0).getY() - y;

            // now it is turned by a right angle
            x += dy;
            y += -dx;

            return new double[]{x, y};
        }
        // new point has to be set between pfrom and pto
        int ppfrom = atIndex - 1;
        // handle out of bounds problem
        if (ppfrom == -1) ppfrom = points.size() - 1;
        int ppto = atIndex;

        PlanePoint2D pfrom = points.get(ppfrom);
        PlanePoint2D pto = points.get(ppto % points.size());

        double[] newpos = new double[]{0, 0};
        newpos[0] = (pfrom.getX() + pto.getX()) / 2;
        newpos[1] = (pfrom.getY() + pto.getY()) / 2;

        return newpos;
    }

    // returns position, where was inserted
    public int addPoint() {
        // The position is computed before the insert because generateInitPos reads the neighbours
        // at their current indices.
        int insert = points.size();
        if (pointSelected != null) {
            insert = 1 + getSelectedPointIndex();
        }
        double[] pos = generateInitPos(insert);
        pointSelected = new PlanePoint2D(pos[0], pos[1], generateName(insert));
        points.add(insert, pointSelected);
        calculateCenter();
        // Recomputing the perimeter also refreshes sideLengths for the new point count.
        calculatePerimeter();
        calculateArea();
        // The new point already has its name, so only the points after it are shifted.
        renamePoints(insert);
        return insert;
    }

    public int getSelectedPointIndex() {
        if (pointSelected == null) return -1;
        return points.indexOf(pointSelected);
    }

    /**
     * The first point hit in list order wins. A miss deselects. Both paths need the listener to be
     * set first.
     */
    public boolean hitPoints(float x, float y, float radius, boolean longPress) {
        for (PlanePoint2D p : points) {
            if (p.hitPoint(x, y, radius)) {
                pointSelected = p;
                pointMode = longPress ? MODE_LONG_PRESSED : MODE_SELECTED;
                changedListener.onPointSelect(getSelectedPointIndex());
                return true;
            }
        }
        deselect();
        return false;
    }

    public void deselect() {
        pointSelected = null;
        pointMode = MODE_NONE;
        changedListener.onDeselected();
    }

    public boolean canMove() {
        // Relies on the mode constants being ordered: NONE and SELECTED can move, LONG_PRESSED
        // cannot.
        return pointMode <= MODE_SELECTED;
    }

    public void moveSelectedPoint(float x, float y) {
        if (pointSelected == null) return;
        pointSelected.move(x, y);
        calculateCenter();
    }

    public void changeToSelect() {
        if (pointSelected == null) return;
        pointMode = MODE_SELECTED;
    }

    /**
     * Side i runs from point i to point i+1, and the last side wraps to point 0. An empty list
     * gives an empty array and 0.
     */
    public double calculatePerimeter() {
        double perimeter = 0;
        sideLengths = new double[points.size()];
        for (int i = 0; i < points.size(); i++) {
            double dist = points.get(i).distance(points.get((i + 1) % points.size()));
            sideLengths[i] = dist;
            perimeter += dist;
        }
        return perimeter;
    }

    /**
     * Returns 0 below three points and NaN for a self-intersecting polygon. The abs makes vertex
     * order irrelevant. Square (0,0),(2,0),(2,2),(0,2): the terms 0+4+4+0 give 8, so the area is
     * 4.
     */
    public double calculateArea() {
        if (points.size() < 3) return 0;
        if (checkSelfInteracting()) return Double.NaN;
        double area = 0.0;

        for (int i = 0; i < points.size(); i++) {
            PlanePoint2D p1 = points.get(i);
            PlanePoint2D p2 = points.get((i + 1) % points.size());
            area += p1.getX()*p2.getY()-p2.getX()*p1.getY();
        }

        area = Math.abs(area);
        return area / 2;
    }

    public PlanePoint2D getSelectedPoint() {
        return pointSelected;
    }

    public PlanePoint2D getCenterPoint() {
        return centerPoint;
    }

    public void deleteSelectedPoints() {
        if(pointSelected == null) return;
        // The index is taken before removal so renaming starts at the point that moved into this
        // slot.
        int i = points.indexOf(pointSelected);
        points.remove(pointSelected);
        calculateArea();
        calculatePerimeter();
        calculateCenter();
        renamePoints(i - 1);
        plane2DView.update(i);
        pointSelected = null;
    }

    public void clearPoints() {
        points.clear();
        pointSelected = null;
    }

    public PlanePoint2D getPoint(int i) {
        return points.get(i);
    }

    public int getPointsNum() {
        return points.size();
    }

    public void selectPoint(int selected) {
        // Only the reference changes; pointMode is left as it is.
        pointSelected = points.get(selected);
    }

    /**
     * Deletes a point at a given index.
     * Triggers the view to draw points again.
     *
     * @param i index of the point in the list
     */
    public void removePoint(int i) {
        points.remove(i);
        calculateArea();
        calculatePerimeter();
        calculateCenter();
        renamePoints(-1);
        pointSelected = null;
        plane2DView.update(-1);
    }

    // returns true if there is a self interact
    private boolean checkSelfInteracting() {
        // A triangle has no pair of non-adjacent sides, so it cannot self-intersect.
        if (points.size() <= 3) return false;
        // loop through segment pairs [0, size-1]
        for (int i = 0; i < points.size(); i++) {
            PlanePoint2D p1 = points.get(i);
            PlanePoint2D p2 = points.get((i + 1) % points.size());
            PlanePoint2D p3, p4;
            // second loop starts at the segment after the next one
            for (int j = i + 2; j < points.size(); j++) {
                // Skips the closing side when it shares point i with side i.
                if ((j + 1) % points.size() == i) continue;
                p3 = points.get(j % points.size());
                p4 = points.get((j + 1) % points.size());
                if (interact(p1, p2, p3, p4)) return true;
            }
        }
        return false;
    }

    /**
     * Returns true if 2 segments interact.
     * One segment is defined by points p1, p2.
     * The other segment is defined by points p3, p4.
     * @param p1 a point of the first segment
     * @param p2 a point of the first segment
     * @param p3 a point of the second segment
     * @param p4 a point of the second segment
     * @return true if segments interact.
     */
    public boolean interact(PlanePoint2D p1, PlanePoint2D p2, PlanePoint2D p3, PlanePoint2D p4) {
        if (p1.getX() == p2.getX() && p3.getX() == p4.getX())  // both segments are parallel to y
            return false;   // not interact
        if (p1.getX() == p2.getX() || p3.getX() == p4.getX()) {  // one segment is parallel to y
            boolean firstUpright = p1.getX() == p2.getX();
            PlanePoint2D v1 = firstUpright ? p1 : p3, v2 = firstUpright ? p2 : p4;
            PlanePoint2D o1 = firstUpright ? p3 : p1, o2 = firstUpright ? p4 : p2;
            // the other segment must pass the upright's x strictly inside both segments
            double x = v1.getX();
            if (x <= Math.min(o1.getX(), o2.getX()) || x >= Math.max(o1.getX(), o2.getX())) return false;
            double y = o1.getY() + (o2.getY() - o1.getY()) * (x - o1.getX()) / (o2.getX() - o1.getX());
            return y > Math.min(v1.getY(), v2.getY()) && y < Math.max(v1.getY(), v2.getY());
        }
        if (p1.getX() == p3.getX() && p1.getY() == p3.getY()
                && p2.getX() == p4.getX() && p2.getY() == p4.getY()) return false;  // lines are same (coincide)
        if (p2.getX() == p3.getX() && p2.getY() == p3.getY()
                && p1.getX() == p4.getX() && p1.getY() == p4.getY()) return false;  // lines are same (coincide)

        // calculate the common x interval of both segments
        double[] fxApt = new double[]{Math.min(p1.getX(), p2.getX()), Math.max(p1.getX(), p2.getX())};
        double[] sxApt = new double[]{Math.min(p3.getX(), p4.getX()), Math.max(p3.getX(), p4.getX())};
        double[] intervals = new double[]{Math.max(fxApt[0], sxApt[0]), Math.min(fxApt[1], sxApt[1])};
        // Only crossings strictly inside the shared x range count, so sides touching at a shared
        // vertex are not reported.
        if (intervals[0] >= intervals[1]) return false; // doesn't have a common interval => don't intereact

        // let's turn both lines y = kx + q -> q = y - kx
        double k1 = (p1.getY() - p2.getY()) / (p1.getX() - p2.getX());
        double k2 = (p3.getY() - p4.getY()) / (p3.getX() - p4.getX());
        double q1= p1.getY() - p1.getX() * k1;
        double q2 = p3.getY() - p3.getX() * k2;

        // if k1 ~= k2, the lines are parallel => don't interact
        // else the lines interact in point of x = (q2 - q1) / (k1 - k2)
        if(Math.abs(k1-k2)<0.0001) return false;
        double x = (q2 - q1) / (k1 - k2);
        // if the intersection lies outside the inner common interval => not interact
        if(x <= intervals[0] || x >= intervals[1]) return false;
        // otherwise, lines slice in the inner shared part of both segments => interacts
        return true;
    }

    public double[] getSideLengths() {
        return sideLengths;
    }

    /**
     * Returns vertex names.
     * Name of n-th vertex is on n-th position.
     * @return vertex names
     */
    public String[] getVertexLabels() {
        String[] labels = new String[points.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = points.get(i).getLabel();
        }
        return labels;
    }
}
