/*
 * Builds wireframe models of solids as 3D point lists joined by index-pair edges, and draws them
 * on an Android Canvas with perspective and optional text labels. Each Model constructor fills
 * points, edges and labels once; some then scale or tilt every point in place. The n, round and
 * segment fields it sets later choose stroke widths in draw. A caller invokes drawSharpRotated or
 * draw once per frame with an angle about the vertical axis. Each frame projects every point, then
 * draws each edge plain, thick or labelled according to its extra array entries.
 */
package com.meldazo.mfvypocty.free.shape_viewer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class ShapeViewer3D {

    /**
     * Leaves all the work to Model.draw; the same model can be redrawn at any angle because
     * drawing never changes its points.
     */
    public static void drawSharpRotated(Canvas canvas, Model model, float rot_radians, Paint paint, Paint paint_labele, Paint paint_label_highlight) {
        model.draw(canvas, paint, rot_radians, paint_labele, paint_label_highlight);
    }

    /**
     * A model is fixed once its constructor returns; only draw reads it afterwards, and the paints
     * passed in are recoloured or given a new stroke width.
     */
    public static class Model {

        /**
         * Model coordinates as {x, y, z}; an edge refers to a point by its index here, so points
         * are only appended or replaced as a whole list of the same length.
         */
        private List<Float[]> points = new ArrayList<>();
        /**
         * {a, b} is a plain line, {a, b, k} is labelled with labels.get(k), {a, b, k, 1} is
         * labelled and drawn with the highlight paint, and {a, b, -1} is a thick outline.
         */
        private List<Integer[]> edges = new ArrayList<>();

        /**
         * Degrees; draw divides by tan(30°) ≈ 0.577, which widens the image.
         */
        private final float angle = 30;

        /**
         * Viewing distance: projection divides by 2*z + depth, and each constructor sets z in
         * proportion to the model's size so the drawn size barely depends on units.
         */
        private float z = 0;
        private float h = 0;
        /**
         * Index k in a labelled edge selects both the text here and the colour
         * ShapeViewer.highlightColors[k], so labels are added in the same order as their indices.
         */
        private List<String> labels = new ArrayList<>();
        /**
         * Points per ring; draw treats an edge whose two indices differ by n or more as joining
         * rings and draws it thinner.
         */
        private int n;
        private boolean round;

        private boolean segment;

        public Model(float base_ring_radius_bottom, float base_ring_radius_top, float height, String label_radius_bottom, String label_radius_top, String label_axis, String label_side) {
            round = true;
            // A 20-sided ring approximates the circle; label_side is passed as the label of the
            // first side edge between the rings.
            init(20, base_ring_radius_bottom, base_ring_radius_top, height, null, label_side, null, label_axis, label_radius_bottom, label_radius_top);
        }

        public Model(float radius_up, float radius_down, float radius_sphere, String label_radius_up, String label_radius_down, String label_side, String label_angle_up, boolean drawAngles, float radians_down, float radians_up, boolean isSegment) {

            round = true;
            segment = isSegment;

            // Distance from 1.5 times the largest radius, since the unit sphere is scaled by these
            // radii below.
            z = Math.max(Math.max(radius_up, radius_down), radius_sphere) * 1.5f;

            n = 8;

            int i = 0;
            int ring_start = 0;
            int last_sphere_idx_down = 0;
            int last_sphere_idx_up = 0;
            // unit sphere built from horizontal rings, scaled at the end
            for (int j = 0; j < 9; j++) {
                if (j == 0 || j == 8) {
                    continue;
                }
                // Rings j = 1..7 sit at y = -cos(jπ/8) with radius sqrt(1 - y²); e.g. j = 4 gives
                // y ≈ 0 and radius 1, j = 2 gives y ≈ -0.707 and radius ≈ 0.707.
                float y = -(float) (1 * Math.cos((double) (j * Math.PI) / 8));
                float radius_on_y = (float) (1 * Math.cos(Math.asin(y / 1)));
                for (i = 0; i < n; i++) {
                    float x = radius_on_y * (float) Math.cos(i * 2 * Math.PI / n);
                    float z2 = radius_on_y *  (float) Math.sin(i * 2 * Math.PI / n);
                    points.add(new Float[]{x, y, z2});
                    // size() is taken after the add, so this stores 26, the index of the equator
                    // point i = 2 at (0, 0, 1); the next line stores 28, the point (-1, 0, 0).
                    if (j == 4 && i == 1) {
                        last_sphere_idx_up = points.size();
                    }
                    if (j == 4 && i == 3) {last_sphere_idx_down = points.size();}
                }

                for (i = 0; i < n; i++) {
                    edges.add(new Integer[]{ring_start + i, ring_start + (i + 1) % n});
                }

                // Joins each point to the same position on the ring eight indices earlier; the
                // first ring has none before it.
                if (j > 1) {
                    for (i = 0; i < n; i++) {
                        edges.add(new Integer[]{ring_start + i, ring_start - 8 + i});
                    }
                }
                ring_start += n;
            }


            // South pole lands at index 56 and joins the first ring, which occupies indices 0..7.
            points.add(new Float[]{0f, -1f, 0f});

            for (i = 0; i < n; i++) {
                edges.add(new Integer[]{i, points.size() - 1});
            }

            // North pole lands at index 57 and joins the last ring, 48..55, since ring_start is
            // now 56.
            points.add(new Float[]{0f, 1f, 0f});


            for (i = 0; i < n; i++) {
                edges.add(new Integer[]{ring_start - 8 + i, points.size() - 1});
            }

            int labels_idx = 0;

            // labels_idx always equals labels.size() before an add, so each edge's index points at
            // its own text; this edge runs pole to pole and is highlighted.
            if (label_angle_up != null && !label_angle_up.equals(label_side) && !isSegment) {
                labels.add(label_angle_up);
                edges.add(new Integer[]{points.size() - 1, points.size() - 2, labels_idx++, 1});
            }

            // Centre at index 58, so size() - 3 below is the south pole at 56.
            points.add(new Float[]{0f, 0f, 0f});
            if (label_side != null && !label_side.equals(label_radius_up) && !isSegment) {
                labels.add(label_side);
                edges.add(new Integer[]{points.size() - 1, points.size() - 3, labels_idx});
                labels_idx++;
            }

            if (label_radius_up != null) {
                labels.add(label_radius_up);
                // Radius from the equator point (-1, 0, 0) to the centre; the next block draws
                // another radius from (0, 0, 1).
                edges.add(new Integer[]{last_sphere_idx_down, points.size() - 1, labels_idx});
                labels_idx++;
            }

            if (label_radius_down != null && !label_radius_down.equals(label_radius_up) && !isSegment) {
                labels.add(label_radius_down);
                edges.add(new Integer[]{last_sphere_idx_up, points.size() - 1, labels_idx});
                labels_idx++;
            }

            // Cut circles sit at y = -cos(angle), so angle 0 is the south pole and π/2 the
            // equator; each adds a ring, a centre point and a radius edge.
            if (isSegment) {

                // 59 points exist at this point, so the first cut ring occupies 59..66 and its
                // centre is 67.
                int local_index = points.size();
                float y = -(float) (1 * Math.cos(radians_down));
                float radius_on_y = (float) (1 * Math.cos(Math.asin(y / 1)));

                for (i = 0; i < n; i++) {
                    float x = radius_on_y * (float) Math.cos(i * 2 * Math.PI / n);
                    float z2 = radius_on_y * (float) Math.sin(i * 2 * Math.PI / n);
                    points.add(new Float[]{x, y, z2});
                    if (i == 1) {
                        last_sphere_idx_up = points.size();
                    }
                }

                for (i = 0; i < n; i++) {
                    // The -1 third entry makes draw use a stroke width of 3 for the cut outline.
                    edges.add(new Integer[]{local_index + i, local_index + (i + 1) % n, -1});
                }

                points.add(new Float[]{0f, y, 0f});
                edges.add(new Integer[]{last_sphere_idx_up, points.size() - 1, labels_idx++});

                labels.add(label_radius_down);

                local_index = points.size();

                y = (float) (-1 * Math.cos(radians_up));
                radius_on_y = (float) (1 * Math.cos(Math.asin(y / 1)));

                for (i = 0; i < n; i++) {
                    float x = radius_on_y * (float) Math.cos(i * 2 * Math.PI / n);
                    float z2 = radius_on_y * (float) Math.sin(i * 2 * Math.PI / n);
                    points.add(new Float[]{x, y, z2});
                    if (i == 1) {
                        last_sphere_idx_up = points.size();
                    }
                }

                for (i = 0; i < n; i++) {
                    edges.add(new Integer[]{local_index + i, local_index + (i + 1) % n, -1});
                }



                points.add(new Float[]{0f, y, 0f});
                edges.add(new Integer[]{last_sphere_idx_up, points.size() - 1, labels_idx++});
                labels.add(label_side);
                // line between the centres of both circles
                edges.add(new Integer[]{local_index - 1, points.size() - 1, labels_idx, 1});
                labels.add(label_angle_up);

            }

            // x scales by radius_up, y by radius_sphere and z by radius_down, so three equal
            // values give a sphere of that radius.
            transformPoints(radius_up, radius_sphere, radius_down);
            // Tilts every point by -π/10 about the x axis so the rings are seen from slightly off
            // their plane.
            rotatePoints(-(float) Math.PI / 10);

        }

        public Model(final float r_axis, final float r_paralel, final String label_axis, final String label_paralel) {

            n = 16;
            round = true;
            // The shape spans about 2*(r_axis + r_paralel), hence a distance that grows with that
            // sum.
            z = (r_paralel + r_axis) * 1.5f;

            int earth_axis_points_each = 16;
            int earth_paralel_points_each = 16;

            // 2π/16 = 22.5° between neighbouring tube circles.
            float t = (float) (2 * Math.PI / earth_axis_points_each);

            int i = 0;
            int j = 0;
            int angle3_index = 0;

            for (i = 0; i < earth_axis_points_each; i++) {
                float x_axis = r_axis * (float) Math.cos(t * i);
                float z_axis = r_axis * (float) Math.sin(t * i);

                int local_start_index = points.size();

                List<Float[]> local_points = new ArrayList<>();

                for (j = 0; j < earth_paralel_points_each; j++) {

                    // Circle 4 lies at angle π/2; its point j = 0, (r_paralel, 0, 0), ends near
                    // (0, r_paralel, r_axis + r_paralel), the outer edge of the tube.
                    if (i == 4 && j == 0) {
                        angle3_index = points.size() + local_points.size();
                    }

                    float tt = (float) (2 * Math.PI / earth_paralel_points_each * j);
                    float x = (r_paralel * (float) Math.cos(tt));
                    float y = (r_paralel * (float) Math.sin(tt));

                    local_points.add(new Float[]{x, y, 0f});
                }

                // Turns circle i about the y axis, then moves it to (x_axis, r_paralel, z_axis).
                local_points = rotatePoints(local_points, t * i, x_axis, r_paralel, z_axis);

                points.addAll(local_points);

                for (j = 0; j < earth_paralel_points_each; j++) {

        edges.add(new Integer[]{local_start_index + j, local_start_index + (j + 1) % earth_paralel_points_each});
        // The last circle joins back to circle 0 to close the ring; i * 16 equals
        // local_start_index because every circle adds exactly 16 points.
        if (i == earth_axis_points_each - 1) {
            edges.add(new Integer[]{i * 16 + j, j});
        } else {
            edges.add(new Integer[]{local_start_index + j, local_start_index + j + earth_paralel_points_each});
        }
    }
}

        // Centre of the central circle, its point at angle 0 and its point at angle π/2, all at
        // height r_paralel.
        points.add(new Float[]{0f, r_paralel, 0f});
        points.add(new Float[]{r_axis, r_paralel, 0f});
        points.add(new Float[]{0f, r_paralel, r_axis});

        // Labelled index 0: the radius r_axis from the centre to (r_axis, r_paralel, 0).
        edges.add(new Integer[]{points.size() - 3, points.size() - 2, 0});
        labels.add(label_axis);
    // From the central circle at π/2 out to the tube surface, a length of r_paralel.
    edges.add(new Integer[]{points.size() - 1, angle3_index, 1});
    labels.add(label_paralel);

        // At -π/2 rotatePoint gives new y = old z and new z = -old y, so the central circle ends
        // up in the screen plane.
        rotatePoints(-(float) Math.PI / 2);
}

public Model(int sides, float base_ring_radius_bottom, float base_ring_radius_top, float side_ring_radius_bottom, float side_ring_radius_top, float height, String label_side_top, String label_side_bottom, String label_angle_bottom, String label_axis, String label_cone_side, String label_angle_top) {

        // round stays false in this constructor, so draw uses width 1 for every unlabelled edge;
        // the else branch's init replaces this z.
        z = Math.max(Math.max(base_ring_radius_bottom, base_ring_radius_top), height);

        this.h = height;

        if (sides > 100) {
        sides = 100;
        }

        int label_index = 0;
        // Box: face 0..3 at y = +height/2 spans base_ring_radius_bottom in x and
        // base_ring_radius_top in z, face 4..7 at -height/2 uses the side_ring sizes; canvas y
        // grows downward, so +y faces are drawn lower.
        if (sides == 4) {
        points.add(new Float[]{-base_ring_radius_bottom / 2, height / 2, -base_ring_radius_top / 2});
        points.add(new Float[]{base_ring_radius_bottom / 2, height / 2, -base_ring_radius_top / 2});
        points.add(new Float[]{base_ring_radius_bottom / 2, height / 2, base_ring_radius_top / 2});
        points.add(new Float[]{-base_ring_radius_bottom / 2, height / 2, base_ring_radius_top / 2});

        points.add(new Float[]{-side_ring_radius_bottom / 2, -height / 2, -side_ring_radius_top / 2});
        points.add(new Float[]{side_ring_radius_bottom / 2, -height / 2, -side_ring_radius_top / 2});
        points.add(new Float[]{side_ring_radius_bottom / 2, -height / 2, side_ring_radius_top / 2});
        points.add(new Float[]{-side_ring_radius_bottom / 2, -height / 2, side_ring_radius_top / 2});

        for (int i = 0; i < 4; i++) {
        if (i == 0 && label_side_top != null) {
        edges.add(new Integer[]{i, (i + 1) % 4, label_index++});
        labels.add(label_side_top);
        continue;
        }
        if (i == 1 && label_side_bottom != null) {
        edges.add(new Integer[]{i, (i + 1) % 4, label_index++});
        labels.add(label_side_bottom);
        continue;
        }
        edges.add(new Integer[]{i, (i + 1) % 4});
        }
        for (int i = 0; i < 4; i++) {
        // With sides fixed at 4 this matches only i = 3, labelling the edge from point 7 to point
        // 4.
        if (i == sides - 1 && label_angle_bottom != null && side_ring_radius_bottom != 0f) {
        edges.add(new Integer[]{sides + i, (i + 1) % sides + sides, label_index++});
        labels.add(label_angle_bottom);
        continue;
        }
        edges.add(new Integer[]{i + 4, (i + 1) % 4 + 4});
        }
        for (int i = 0; i < 4; i++) {
        if (i == 3 && label_cone_side != null) {
        edges.add(new Integer[]{i, i + 4, label_index++});
        labels.add(label_cone_side);
        continue;
        }
        edges.add(new Integer[]{i, i + 4});
        }
        if (label_angle_top != null) {
        // Points 1 and 7 are opposite corners of the two faces, so this highlighted line is a
        // space diagonal.
        edges.add(new Integer[]{1, 7, label_index++, 1});
        labels.add(label_angle_top);
        }
        if (label_axis != null) {
        points.add(new Float[]{0f, -height / 2, 0f});
        points.add(new Float[]{0f, height / 2, 0f});
        edges.add(new Integer[]{points.size() - 2, points.size() - 1, label_index++, 1});
        labels.add(label_axis);
        }

        } else {
        // circumradius of a regular polygon with the given side length
        double d = Math.PI / sides;
        // A side of length s needs radius s / (2 sin(π/sides)); for 6 sides sin(π/6) = 0.5 gives R
        // = s, for 3 sides R ≈ 0.577 s.
        init(sides, (float) (base_ring_radius_bottom / (Math.sin(d) * 2)),
        (float) (side_ring_radius_bottom / (Math.sin(d) * 2)),
        height, label_side_top, label_cone_side, label_angle_bottom, label_axis, null, null);
        }
}

/**
 * Turns every point about the x axis and replaces the list; edge indices stay valid because order
 * and length are kept.
 */
private void rotatePoints(float angle) {
        List<Float[]> rpoints = new ArrayList<>();

        for (Float[] point : points) {
        rpoints.add(rotatePoint(point, angle));
        }

        points = rpoints;
}

/**
 * Multiplies each axis separately and replaces the point list with the results.
 */
private void transformPoints(float sx, float sy, float sz) {
List<Float[]> rpoints = new ArrayList<>();

        for (Float[] point : points) {
        rpoints.add(transformPoint(point, sx, sy, sz));
        }

        points = rpoints;
        }

private Float[] transformPoint(final Float[] point, float sx, float sy, float sz) {
        Float[] rp = new Float[3];

        rp[0] = point[0] * sx;
        rp[1] = point[1] * sy;
        rp[2] = point[2] * sz;

        return rp;
        }

/**
 * Two rings of sides points: indices 0..sides-1 at y = +height/2 with the first radius, then
 * sides..2*sides-1 at -height/2 with the second.
 */
private void init(int sides, float base_ring_radius_bottom, float base_ring_radius_top, float height, String label_side_top, String label_cone_side, String label_side_bottom, String label_axis, String label_radius_bottom, String label_radius_top) {
        n = sides;
        int label_index = 0;

        for (int i = 0; i < sides; i++) {
        points.add(new Float[]{
        base_ring_radius_bottom * (float) Math.cos((i * 2 * Math.PI / sides)),
        +height / 2,
        base_ring_radius_bottom * (float) Math.sin((i * 2 * Math.PI / sides))
        });
        }

        // Example: radius 1 and height 1 give z = 2.
        z = Math.max(base_ring_radius_bottom * 2, height);

        for (int i = 0; i < sides; i++) {
        points.add(new Float[]{
        base_ring_radius_top * (float) Math.cos((i * 2 * Math.PI / sides)),
        -height / 2,
        base_ring_radius_top * (float) Math.sin((i * 2 * Math.PI / sides))
        });
        }

        for (int i = 0; i < sides; i++) {
        // Only the closing edge, from the last point back to 0, carries this label.
        if (i == sides - 1 && label_side_top != null) {
        edges.add(new Integer[]{i, (i + 1) % sides, label_index++});
        labels.add(label_side_top);
        } else {
        edges.add(new Integer[]{i, (i + 1) % sides});
        }
        }

        for (int i = 0; i < sides; i++) {
        // A zero second radius collapses that ring to one point, as in a cone, so no labelled edge
        // is made there.
        if (i == sides - 1 && label_side_bottom != null && base_ring_radius_top != 0f) {
        edges.add(new Integer[]{sides + i, (i + 1) % sides + sides, label_index++});
        labels.add(label_side_bottom);
        } else {
        edges.add(new Integer[]{i + sides, (i + 1) % sides + sides});
        }
        }


        for (int i = 0; i < sides; i++) {
        // The first connecting edge is labelled unless its text equals the axis label.
        if (i == 0 && label_cone_side != null && !label_cone_side.equals(label_axis)) {
        edges.add(new Integer[]{i, i + sides, label_index++});
        labels.add(label_cone_side);
        } else {
        edges.add(new Integer[]{i, i + sides});
        }
        }

        if (label_radius_bottom != null) {
        // Adds separate copies of the centre and of ring point 0's position, (R, height/2, 0), so
        // the radius line has its own end points.
        points.add(new Float[]{0f, height / 2, 0f});
        points.add(new Float[]{base_ring_radius_bottom, height / 2, 0f});
        edges.add(new Integer[]{points.size() - 2, points.size() - 1,  label_index++});
        labels.add(label_radius_bottom);
        }

        if (label_radius_top != null && base_ring_radius_top != 0f && !label_radius_top.equals(label_radius_bottom)) {
        points.add(new Float[]{0f, -height / 2, 0f});
        points.add(new Float[]{base_ring_radius_top, -height / 2, 0f});
        edges.add(new Integer[]{points.size() - 2, points.size() - 1, label_index++});
        labels.add(label_radius_top);
        }

        if (label_axis != null) {
        points.add(new Float[]{0f, -height / 2, 0f});
        points.add(new Float[]{0f, height / 2, 0f});
        // label_index is not advanced because no label follows.
        edges.add(new Integer[]{points.size() - 2, points.size() - 1, label_index, 1});
        labels.add(label_axis);
        }
        }

private Float[] projectPoint(Float[] punto, float x_offset, float y_offset, float scale, float rot_radians) {     // f(x,y,z) -> (x,y)

        // rot_radians goes straight into Math.cos and Math.sin; it turns the
        // model about the vertical axis.
        float px_cam = (float) (Math.cos(rot_radians) * punto[0] - Math.sin(rot_radians) * punto[2]);
        float pz_cam = (float) (Math.sin(rot_radians) * punto[0] + Math.cos(rot_radians) * punto[2]);

        // Divides by depth for perspective; e.g. z = 2, point (1, 0, 0), angle 0: 1 / (4 × 0.577)
        // ≈ 0.433, times scale 700 on a 1000-pixel-high canvas puts it about 303 px right of
        // centre.
        float x2d = x_offset + (float) (px_cam / ((z * 2f + pz_cam) * Math.tan(Math.toRadians(angle)))) * scale;
        float y2d = y_offset + (float) (punto[1] / ((pz_cam + z * 2f) * Math.tan(Math.toRadians(angle)))) * scale;

        return new Float[]{x2d, y2d};
        }

/**
 * Rotation about the x axis; x is kept.
 */
private Float[] rotatePoint(Float[] punto, float rot_radians) {

        float px_obj = punto[0];
        float py_obj = (float) (Math.cos(rot_radians) * punto[1] - Math.sin(rot_radians) * punto[2]);
        float pz_obj = (float) (Math.sin(rot_radians) * punto[1] + Math.cos(rot_radians) * punto[2]);

        return new Float[]{px_obj, py_obj, pz_obj};
        }

/**
 * Rotation about the y axis, then a move by (x, y, z).
 */
private Float[] rotatePointY(Float[] punto, float rot_radians, float x, float y, float z) {

        float px_obj = (float) (Math.cos(rot_radians) * punto[0] - Math.sin(rot_radians) * punto[2]);
        float py_obj = punto[1];
        float pz_obj = (float) (Math.sin(rot_radians) * punto[0] + Math.cos(rot_radians) * punto[2]);

        return new Float[]{px_obj + x, py_obj + y, pz_obj + z};
        }

/**
 * Returns a new list and leaves the points field untouched.
 */
private List<Float[]> rotatePoints(List<Float[]> points, float rot_radians, float x, float y, float z) {

        List<Float[]> rotated_points = new ArrayList<>();

        for (Float[] point : points) {
        rotated_points.add(rotatePointY(point, rot_radians, x, y, z));
        }

        return rotated_points;
        }

/**
 * Keeps the order of points, so edge indices look up projected points directly.
 */
private List<Float[]> projectPoints(float x_offset, float y_offset, float scale, float rot_radians) {
        List<Float[]> projected_points = new ArrayList<>();

        for (Float[] punto : points) {
        projected_points.add(projectPoint(punto, x_offset, y_offset, scale, rot_radians));
        }

        return projected_points;
        }

public void draw(Canvas canvas, Paint paint, float rot_radians, Paint label_paint, Paint label_highlight_paint) {
        int center_x = canvas.getWidth() / 2;
        int center_y = canvas.getHeight() / 2;
        // Scale depends only on canvas height, so width has no effect on the drawn size.
        float scale = (float) canvas.getHeight() * .7f;

        List<Float[]> projected_points = projectPoints(center_x, center_y, scale, rot_radians);

        Paint bg = new Paint();
        bg.setColor(Color.WHITE);

        for (Integer[] edge : edges) {
        Float[] pA = projected_points.get(edge[0]);
        Float[] pB = projected_points.get(edge[1]);
        if (edge.length > 2 && edge[2] >= 0) {
        // Recolours both caller paints by label index; the colour remains on them after draw
        // returns.
        label_paint.setColor(ShapeViewer.highlightColors[edge[2]]);
        label_highlight_paint.setColor(ShapeViewer.highlightColors[edge[2]]);
        if (edge.length > 3) {
        canvas.drawLine(pA[0], pA[1], pB[0], pB[1], label_highlight_paint);
        } else {
        canvas.drawLine(pA[0], pA[1], pB[0], pB[1], label_paint);
        }

        float textWidth = label_paint.measureText(labels.get(edge[2]));
        float labelX = (pA[0] + pB[0]) / 2 - (textWidth / 2);
        // Adds half the text size to the midpoint because drawText takes a baseline, which roughly
        // centres the text on the line.
        float labelY = (pA[1] + pB[1]) / 2 + label_paint.getTextSize() / 2;
        String label = labels.get(edge[2]);

        float padding = 4;

        // A white box drawn over the line before the text, so the label is not crossed by its own
        // edge.
        canvas.drawRect(
        labelX - padding,
        labelY - label_paint.getTextSize() - padding,
        labelX + textWidth + padding,
        labelY + padding,
        bg
        );

        canvas.drawText(label, labelX, labelY, label_paint);

        } else {
                // Sphere example with n = 8: the ring edges 24→25 and 31→24 differ by 1 and 7 and
                // get width 1, the link 32→24 differs by 8 and gets 0.5, or 0.25 for a segment.
                if (round && edge.length > 2 && edge[2] < 0) {
                paint.setStrokeWidth(3f);
                } else if (segment && round && (Math.abs(edge[0] - edge[1]) >= n)) {
                paint.setStrokeWidth(.25f);
                } else if (round && (Math.abs(edge[0] - edge[1]) >= n)) {
                paint.setStrokeWidth(.5f);
                } else {
                paint.setStrokeWidth(1f);
                }
                canvas.drawLine(pA[0], pA[1], pB[0], pB[1], paint);
        }

        }
        }


        }
        }
