package com.meldazo.mfvypocty.free.shape_viewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.meldazo.mfvypocty.free.R;
import com.meldazo.mfvypocty.free.tobb_sim.Expresion;
import com.meldazo.mfvypocty.free.xml_loader.DisplayPrototype;

import java.util.HashMap;

/**
 * A view drawing 2D and 3D shapes, plots and formulae described by a DisplayPrototype
 */
public class ShapeViewer extends View {

    /**
     * Indexes 0–7. drawRombus can reach index 6, so the array needs at least seven entries.
     */
    public static final int[] highlightColors = new int[]{Color.rgb(23, 181, 180), Color.rgb(32, 99, 155), Color.rgb(61, 61, 219),
            Color.rgb(2, 137, 0), Color.rgb(2, 80, 20), Color.rgb(240, 80, 80), Color.rgb(240, 250, 0), Color.rgb(240, 250, 0)};
    //data about drawing
    float paddingX = getWidth() * 0.1f;
    /**
     * A view has no size while it is constructed, so these start at zero; setSizes() sets them
     * again.
     */
    float paddingY = getHeight() * 0.1f;
    float cX = getWidth() / 2;
    float cY = getHeight() / 2;
    private Paint shapeOutlinePaint;
    private Paint shapeFillPaint;
    private Paint backgroundColor;
    private Paint shapeHighlight;
    private Paint shapeHighlightDashed;
    private Paint helperLinePaint;
    private float fontSize;
    //for 3d shapes
    private boolean rotChanged = false;
    private float angle = 0f;
    private ShapeViewer3D.Model model;
    //for evaluating new values
    private HashMap<String, Double> results;
    private DisplayPrototype displayPrototype;
    private Expresion expresion;
    //alternate - when drawing formula or string
    private boolean drawFormula;
    private String formula;

    public ShapeViewer(Context context) {
        super(context);
        init();
    }

    public ShapeViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Initializing essential data
     */
    private void init() {
        //init background
        backgroundColor = new Paint();
        backgroundColor.setColor(Color.WHITE);
        //init shape pen
        shapeOutlinePaint = new Paint();
        shapeOutlinePaint.setColor(Color.BLACK);
        shapeOutlinePaint.setStyle(Paint.Style.STROKE);
        // setSizes() overwrites this from the view height. helperLinePaint keeps its 1 px width.
        shapeOutlinePaint.setStrokeWidth(4f);
        shapeOutlinePaint.setAntiAlias(true);
        //init shape brush
        shapeFillPaint = new Paint();
        shapeFillPaint.setColor(Color.LTGRAY);
        shapeFillPaint.setStyle(Paint.Style.FILL);
        shapeHighlight = new Paint();
        //create pen for dashed line
        shapeHighlightDashed = new Paint();
        // The dash intervals (5 px on, 20 px off) are fixed pixels. Unlike the stroke width, they
        // do not follow setSizes().
        shapeHighlightDashed.setPathEffect(new DashPathEffect(new float[]{5, 20}, 0));
        //create pen for solid line
        helperLinePaint = new Paint();
        helperLinePaint.setColor(Color.BLACK);
        helperLinePaint.setStrokeWidth(1f);
    }

    /**
     *  Takes the width offered by the parent and asks for a height equal to that width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Try for a width based on our minimum
        int minw = getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth();
        // resolveSizeAndState can set MEASURED_STATE_TOO_SMALL in the high bits of w.
        // MeasureSpec.getSize strips those bits, so the height request is the plain pixel width.
        int w = resolveSizeAndState(minw, widthMeasureSpec, 1);
        // Whatever the width ends up being, ask for the same height

        setMeasuredDimension(w, resolveSizeAndState(MeasureSpec.getSize(w), heightMeasureSpec, 0));
    }

    /**
     * Set size constants
     */
    private void setSizes() {
        // Every size follows the view height. Example: 1200 px gives font 100, outline 12 and
        // highlight strokes 24.
        fontSize = getHeight() / 12f;
        shapeOutlinePaint.setStrokeWidth(getHeight() / 100f);
        shapeHighlight.setStrokeWidth(getHeight() / 50f);
        shapeHighlightDashed.setStrokeWidth(getHeight() / 50f);
        shapeHighlight.setTextSize(fontSize);
        paddingX = getWidth() * 0.1f;
        paddingY = getHeight() * 0.1f;
        // This is integer division, so an odd width of 1081 puts the centre at 540.
        cX = getWidth() / 2;
        cY = getHeight() / 2;
    }

    /**
     * @param cvs     Canvas to draw on
     * @param sideA   length of side A
     * @param sideB   length of side B
     * @param labelA  label for side A
     * @param labelB  label for side B
     * @param labelC  label for the diagonal
     */
    private void drawRectangle(Canvas cvs, float sideA, float sideB, String labelA, String labelB, String labelC) {
        setSizes();
        // Negative sides draw nothing but the background. Example: sides 2 and 1 on a 1000 × 1000
        // view give a scale of 800 / 2 = 400. The height of 400 fits within 800, so the rectangle
        // is 800 × 400 px.
        if (sideA < 0 || sideB < 0) return;
        //scale to fill screen
        float scale = (getWidth() - paddingX * 2) / sideA;
        //if it still won't fit, rescale
        if (sideB * scale > getHeight() - paddingY * 2)
            scale = (getHeight() - paddingY * 2) / sideB;
        //coordinates
        float scaledA = sideA * scale;
        float scaledB = sideB * scale;
        float top = cY - scaledB / 2;
        float bottom = cY + scaledB / 2;
        float left = cX - scaledA / 2;
        float right = cX + scaledA / 2;
        // The fill goes first and the outline second, so the whole stroke stays on top of the
        // grey.
        cvs.drawRect(left, top, right, bottom, shapeFillPaint);
        cvs.drawRect(left, top, right, bottom, shapeOutlinePaint);
        //draw names/values of sides
        shapeHighlight.setColor(highlightColors[0]);
        cvs.drawLine(left, bottom, right, bottom, shapeHighlight);
        cvs.drawText(labelA, cX, bottom + fontSize,shapeHighlight);
        // Without a label for b, the right side is neither highlighted nor named. onDraw passes
        // null when b has the same name as a.
        if (labelB != null) {
            shapeHighlight.setColor(highlightColors[1]);
            cvs.drawLine(right, bottom, right, top, shapeHighlight);
            cvs.drawText(labelB, right + fontSize / 2, cY,shapeHighlight);
        }
        if (labelC != null) {
            shapeHighlightDashed.setColor(highlightColors[2]);
            shapeHighlight.setColor(highlightColors[2]);
            cvs.drawLine(left, bottom, right, top, shapeHighlightDashed);
            cvs.drawText(labelC, cX + fontSize / 2, cY + fontSize / 2, shapeHighlight);
        }
    }

    /**
     * @param cvs     Canvas to draw on
     * @param n       number of sides of the regular polygon
     * @param sideA   length of side of the regular polygon
     * @param labelA  label for side A
     * @param labelC  unused
     * @param labelG  label for radius of the circumscribed circle
     */
    private void drawRegPolygon(Canvas cvs, float n, float sideA, String labelA, String labelC, String labelG) {
        setSizes();
        // Negative n or side draws nothing. The circumradius is side / (2·sin(π/n)); a hexagon
        // with side 1 has radius 1, so it is scaled to a diameter of 2.
        if (n < 0 || sideA < 0) return;
        //imagine that this n-gon in the middle of screen is circumscribed by circle
        float radius = (float) (sideA / (2 * Math.sin(Math.PI / n)) );
        //now, just scale the radius to fit the screen
        //scale to fill screen
        float scale = (getWidth() - paddingX * 2) / (radius * 2);
        //if it still won't fit, rescale
        if ((radius * 2) * scale > getHeight() - paddingY * 2)
            scale = (getHeight() - paddingY * 2) / (radius * 2);
        //coordinates
        radius = radius * scale;
        Path path = new Path();
        //trivial to calculate the vertices of a n-gon
        //we will just increment angles and calculate the points
        float step = (float) ((2*Math.PI )/ n);
        //start in the right to mark the corner
        path.moveTo(cX + (float) Math.cos(step) * radius,cY + (float) Math.sin(step) * radius);
        // Vertices run from step to n·step. For a whole n the last one is at 2π, the rightmost
        // point (cX + radius, cY) where the radius line below starts.
        float angle = step;
        for(int i = 0; i<n ;i++){
            //point on the circumscribed circle at the current angle
            path.lineTo(cX + (float) Math.cos(angle) * radius,cY + (float) Math.sin(angle) * radius);
            //increment the angle
            angle += step;
        }
        //join the last point back to the first
        path.close();
        //draw it
        shapeFillPaint.setColor(Color.LTGRAY);
        cvs.drawPath(path,shapeOutlinePaint);
        cvs.drawPath(path,shapeFillPaint);
        //draw the side
        shapeHighlight.setColor(highlightColors[0]);
        //need to start in the corner
        cvs.drawLine(cX + (float) Math.cos(step*2) * radius,cY + (float) Math.sin(step*2) * radius,cX + (float) Math.cos(step) * radius,cY + (float) Math.sin(step) * radius,shapeHighlight);
        cvs.drawText(labelA,cX,cY + radius + fontSize,shapeHighlight);
        shapeHighlight.setColor(highlightColors[2]);
        shapeHighlightDashed.setColor(highlightColors[2]);
        cvs.drawLine(cX + (float) Math.cos(0) * radius,cY + (float) Math.sin(0) * radius,cX ,cY ,shapeHighlightDashed);
        cvs.drawText(labelG,cX - fontSize,cY + fontSize, shapeHighlight);
    }

    /**
     * @param cvs     Canvas to draw on
     * @param a       value of a variable
     * @param b       value of b variable
     *                half-axis
     * @param labelA  label for a variable
     * @param labelB  label for b variable
     * @param labelD  label for d variable
     */
    private void drawEllipse(Canvas cvs, float a, float b, String labelA, String labelB, String labelD) {
        setSizes();
        // Negative axes draw nothing. a and b are the full width and height of the oval; the
        // labelled lines start at the centre, so each covers half its axis.
        if (a < 0 || b < 0) return;
        //scale to fill screen
        float scale = (getWidth() - paddingX * 2) / a;
        //if it still won't fit, rescale
        if (b * scale > getHeight() - paddingY * 2)
            scale = (getHeight() - paddingY * 2) / b;
        //coordinates
        float scaledA = a * scale;
        float scaledB = b * scale;
        float top = cY - scaledB / 2;
        float bottom = cY + scaledB / 2;
        float left = cX - scaledA / 2;
        float right = cX + scaledA / 2;
        cvs.drawOval(left, top, right, bottom, shapeFillPaint);
        cvs.drawOval(left, top, right, bottom, shapeOutlinePaint);
        //draw names/values of sides
        shapeHighlight.setColor(highlightColors[0]);
        cvs.drawLine(cX, cY, right, cY, shapeHighlight);
        cvs.drawText(labelA, cX + scaledA / 4, cY + fontSize,shapeHighlight);
        if (labelB != null) {
            shapeHighlight.setColor(highlightColors[1]);
            cvs.drawLine(cX, cY, cX, top, shapeHighlight);
            cvs.drawText(labelB, cX + fontSize, cY - scaledB / 4,shapeHighlight);
        }
        if (labelD != null) {
            shapeHighlightDashed.setColor(highlightColors[2]);
            shapeHighlight.setColor(highlightColors[2]);
            cvs.drawLine(cX, top, cX, bottom, shapeHighlightDashed);
            cvs.drawText(labelD, cX + fontSize, cY + scaledA / 4,shapeHighlight);
        }
    }
    /**
     * @param cvs     Canvas to draw on
     * @param externalRadius      external radius
     * @param innerRadius       radius of inner circle
     * @param labelA  label for external radius variable
     * @param labelB  label for inner radius variable
     */
    private void drawAnnulus(Canvas cvs, float externalRadius, float innerRadius, String labelA, String labelB) {
        setSizes();
        //scale to fill screen (this scale is always based on the outer circle itself)
        float scale = (getWidth() - paddingX * 2) / (2*externalRadius);
        //if it still won't fit, rescale
        if (2*externalRadius * scale > getHeight() - paddingY * 2)
            scale = (getHeight() - paddingY * 2) / (2*externalRadius);
        //coordinates
        float scaledExternalRadius = externalRadius * scale;
        // The scale follows the outer diameter only. The inner radius uses the same scale, so the
        // ratio of the circles is kept.
        float scaledInnerRadius = innerRadius * scale;
        float top = cY - scaledExternalRadius;
        float bottom = cY + scaledExternalRadius;
        float left = cX - scaledExternalRadius;
        float right = cX + scaledExternalRadius;
        cvs.drawOval(left, top, right, bottom, shapeFillPaint);
        cvs.drawOval(left, top, right, bottom, shapeOutlinePaint);
        //draw  the inner circle, or in other words, annulus
        //paint the hole with the background colour
        int tmp = shapeFillPaint.getColor();
        // The hole is painted WHITE, the background colour from init(), so the outer fill shows
        // only as a ring. The colour is restored afterwards because the paint is shared.
        shapeFillPaint.setColor(Color.WHITE);
        cvs.drawOval(cX-scaledInnerRadius,cY-scaledInnerRadius,cX+scaledInnerRadius,cY+scaledInnerRadius,shapeFillPaint);
        shapeFillPaint.setColor(tmp);
        // The inner outline is drawn after the hole, so the hole does not cover it.
        cvs.drawOval(cX-scaledInnerRadius,cY-scaledInnerRadius,cX+scaledInnerRadius,cY+scaledInnerRadius,shapeOutlinePaint);
        //draw names/values of sides
        shapeHighlight.setColor(highlightColors[0]);
        //external radius, from middle to right
        cvs.drawLine(cX, cY, right, cY, shapeHighlight);
        cvs.drawText(labelA, cX + scaledExternalRadius / 2, cY + fontSize,shapeHighlight);
        shapeHighlight.setColor(highlightColors[1]);
        //inner radius, from top to middle
        cvs.drawLine(cX,cY,cX,cY-scaledInnerRadius,shapeHighlight);
        cvs.drawText(labelB,cX - fontSize,cY - scaledInnerRadius /2,shapeHighlight);
    }

    /**
     * @param cvs     Canvas to draw on
     * @param x       length of the base
     * @param a       length of the slanted side
     * @param y       perpendicular height
     * @param labelA  label of the base
     * @param labelB  label of the slanted side
     * @param labelC  label of the height
     * @param labelG  label of the alpha angle
     * @param labelD  label of the first diagonal
     * @param labelE  label of the second diagonal
     * @param labelF  label of the angle between the diagonals*/
    private void drawRombus(Canvas cvs, float x, float a, float y, String labelA, String labelB, String  labelC, String labelG, String  labelD,  String labelE,String  labelF) {
        setSizes();
        //horizontal offset of the top side and the angle alpha
        final float ce =(float) Math.sqrt(a*a -y*y);
        final float alpha =(float) Math.asin(y/a);
        // Negative lengths draw nothing. The width that must fit is the base plus the top-side
        // offset. Example: x = 6, ce = 4 on a 1000 px wide view gives 800 / 10 = 80 px per unit,
        // and the height 3·80 = 240 px fits. Just above: a = 5, y = 3 gives ce = 4 and alpha =
        // asin(0.6) ≈ 0.6435 rad (36.87°).
        if (x < 0 || a < 0 || y < 0) return;
        //scale to fill screen
        float scale = (getWidth() - paddingX * 2) / (x + ce);
        //if it still won't fit, rescale
        if (y * scale > getHeight() - paddingY * 2)
            scale = (getHeight() - paddingY * 2) / y;
        //diagonals
        float diagonalA = (float) Math.sqrt((a*a + x*x) - Math.cos(Math.PI - alpha) * (x*2*a));
        // Both diagonals follow from the law of cosines. With x = 6, a = 5, alpha ≈ 36.87°, the
        // long one is sqrt(61 + 48) ≈ 10.44 and the short one sqrt(61 − 48) ≈ 3.61. These match
        // corners (0,0)–(10,3) and (6,0)–(4,3).
        float diagonalB = (float) Math.sqrt((a*a + x*x) - (x*2*a) * Math.cos(alpha));
        // The diagonals bisect each other, so half of each and side x form a triangle; the law of
        // cosines gives the angle opposite x. With the numbers above, (36 − 27.25 − 3.25) / −18.82
        // ≈ −0.292, which is about 107°.
        float halfDiagonalA = diagonalA / 2;
        float halfDiagonalB = diagonalB / 2;
        //angle between the diagonals
        float diagonalAngle = (float) Math.acos((x*x - halfDiagonalA*halfDiagonalA - halfDiagonalB*halfDiagonalB) / (-diagonalB*halfDiagonalA));
        //coordinates
        float scaledX = x * scale;
        float scaledY = y * scale;
        float scaledOffset = ce * scale;
        float top = cY - scaledY / 2;
        float bottom = cY + scaledY / 2;
        float left = cX - (x+ce) * scale/ 2;
        float right = cX + (x+ce) * scale / 2;
        Path path = new Path();
        path.moveTo(left,bottom);
        path.lineTo(left+scaledX,bottom);
        path.lineTo(right,top);
        path.lineTo(left+scaledOffset,top);
        //join the last point back to the first
        path.close();
        //draw on the screen
        shapeFillPaint.setColor(Color.LTGRAY);
        cvs.drawPath(path, shapeOutlinePaint);
        cvs.drawPath(path, shapeFillPaint);
        //draw dimensions
        shapeHighlight.setColor(highlightColors[0]);
        //a
        cvs.drawLine(left,bottom,left+scaledX,bottom,shapeHighlight);
        cvs.drawText(labelA, left + scaledX/2, fontSize + bottom, shapeHighlight);
        // Optional labels take consecutive colours starting at index 1, so a missing label shifts
        // the colours of the later ones. With all six present, the last one uses index 6.
        int customLabelCounter = 1;
        if (labelB != null) {
            shapeHighlight.setColor(highlightColors[1]);
            cvs.drawLine(left+scaledX, bottom, right, top, shapeHighlight);
            cvs.drawText(labelB, left+scaledX +scaledOffset/2 + fontSize/2, cY + fontSize/2,shapeHighlight);
            customLabelCounter ++;
        }
        if (labelC != null) {
            shapeHighlight.setColor(highlightColors[customLabelCounter]);
            shapeHighlightDashed.setColor(highlightColors[customLabelCounter]);
            cvs.drawLine(left, bottom, left, top, shapeHighlightDashed);
            cvs.drawLine(left, top, left + scaledOffset, top, helperLinePaint);
            cvs.drawText(labelC, fontSize/2 + left, cY,  shapeHighlight);
            customLabelCounter ++;
        }
        if (labelG != null) {
            // This recolours the shared fill paint, which is why the polygon drawers reset it to
            // LTGRAY before filling.
            shapeFillPaint.setColor(highlightColors[customLabelCounter]);
            shapeHighlight.setColor(highlightColors[customLabelCounter]);
            // Canvas.drawLine ignores the paint style, but paths and text do not. The paint is
            // switched to STROKE for the arc and back to FILL before the label is drawn.
            shapeHighlight.setStyle(Paint.Style.STROKE);
            //radius of the arc marking the angle: one third of the height
            float arcRadius = scaledY/3;
            RectF arc = new RectF();
            arc.set(left-arcRadius,bottom-arcRadius,left+arcRadius,bottom+arcRadius);
            Path p = new Path();
            p.arcTo(arc,0, -(float)Math.toDegrees(alpha),false);
            cvs.drawPath(p,shapeHighlight);
            shapeHighlight.setStyle(Paint.Style.FILL);
            //label it
            cvs.drawText(labelG,left+ 1.5f*fontSize,bottom- fontSize/2,shapeHighlight);
            customLabelCounter ++;
        }
        if (labelD != null) {
            shapeHighlightDashed.setColor(highlightColors[customLabelCounter]);
            shapeHighlight.setColor(highlightColors[customLabelCounter]);
            cvs.drawLine(left, bottom, right, top, shapeHighlightDashed);
            cvs.drawText(labelD, cX + fontSize/2, cY + fontSize/2,shapeHighlight);
            customLabelCounter ++;
        }
        if (labelE != null) {
            shapeHighlightDashed.setColor(highlightColors[customLabelCounter]);
            shapeHighlight.setColor(highlightColors[customLabelCounter]);
            cvs.drawLine(left + scaledX, bottom, left+scaledOffset, top, shapeHighlightDashed);
            cvs.drawText(labelE, cX - fontSize * 3,  cY + fontSize/2,shapeHighlight);
            customLabelCounter ++;
        }
        if (labelF != null) {
            shapeFillPaint.setColor(highlightColors[customLabelCounter]);
            shapeHighlight.setColor(highlightColors[customLabelCounter]);
            shapeHighlight.setStyle(Paint.Style.STROKE);
            //arc around the intersection of the diagonals
            float arcRadius = scaledY/3;
            RectF arc = new RectF();
            // The centre of the bounding box is where the diagonals of the parallelogram cross.
            float arcCx = (left + right)/2;
            float arcCy = (top + bottom)/2;
            arc.set(arcCx-arcRadius,arcCy-arcRadius,arcCx+arcRadius,arcCy+arcRadius);
            Path p = new Path();
            // This is the angle between the base and the long diagonal at corner A, from the law
            // of sines. With the numbers above, asin(0.6·5 / 10.44) ≈ 16.7°, the slope of (10, 3).
            // The arc starts along that diagonal and sweeps the angle between the diagonals. Both
            // values are negated because screen y grows downwards.
            float arcCornerOffset = -(float) Math.toDegrees((float) Math.asin(Math.sin(Math.PI - alpha) * a / diagonalA));
            float arcAngle = -(float)Math.toDegrees(diagonalAngle);
            p.arcTo(arc,arcCornerOffset,arcAngle,false);
            cvs.drawPath(p,shapeHighlight);
            shapeHighlight.setStyle(Paint.Style.FILL);
            //label it
            cvs.drawText(labelF,arcCx,arcCy- 2 * fontSize/2,shapeHighlight);
        }
        // The labels above recolour the shared fill paint; it is grey again for the next shape.
        shapeFillPaint.setColor(Color.LTGRAY);
    }

    /**
     * Draws a triangle from two of its sides and the angle between them
     * @param cvs     Canvas to draw on
     * @param ux  length of side a (BC)
     * @param vx  length of side b (CA)
     * @param av   angle at corner C in radians
     */
    private void drawTriangle(Canvas cvs, float ux, float vx, float av) {
        setSizes();
        //position of corner A relative to corner C
        float bu = (float)Math.cos(av)*vx;
        float bv =(float)Math.sin(av)*vx;
        //horizontal extent of the triangle
        float coordWidth;
        // C is at the origin, B at (ux, 0) and A at (bu, bv). If A is left of C, the width is |bu|
        // + ux; if A is above the base, it is ux; if A is right of B, it is bu. Example: ux = 4,
        // vx = 3, av = 2π/3 gives bu = −1.5, bv ≈ 2.60 and a width of 5.5.
        if(bu < 0)
            coordWidth = Math.abs(bu) + ux;
        else
        if(bu < ux)
            coordWidth = ux;
        else
            coordWidth = bu;
        //scale to fill screen
        float scale = (getWidth() - paddingX * 2) / coordWidth;
        //if it still won't fit, rescale
        if (bv * scale > getHeight() - paddingY * 2)
            scale = (getHeight() - paddingY * 2) / bv;
        //get the coordinates
        float scaledWidth = coordWidth * scale;
        float scaledHeight = bv * scale;
        float apexX;
        float leftCornerX;
        //direction in which the labels of sides b and c are shifted
        int labelDirection;
        // When A overhangs to the left, it takes the left edge and C moves right by |bu|·scale; bu
        // is negative, so subtracting it adds.
        if(bu < 0){
            apexX = cX - scaledWidth / 2;
            leftCornerX = apexX - bu * scale;
            // −1 moves the b and c labels below the middle height instead of above it.
            labelDirection = -1;
        }
        else {
            leftCornerX = cX - scaledWidth / 2;
            apexX = bu * scale + leftCornerX;
            labelDirection = 1;
        }
        float topCornerY = cY  - scaledHeight/2;
        float bottomCornerY = cY + scaledHeight/2;
        float rightCornerX = leftCornerX + ux * scale;
        Path path = new Path();
        path.moveTo(rightCornerX,bottomCornerY);
        path.lineTo(leftCornerX,bottomCornerY);
        path.lineTo(apexX,topCornerY);
        //join the last point back to the first
        path.close();
        //draw on the screen
        shapeFillPaint.setColor(Color.LTGRAY);
        cvs.drawPath(path, shapeOutlinePaint);
        cvs.drawPath(path, shapeFillPaint);
        //draw names of the corners
        shapeHighlight.setColor(Color.BLACK);
        cvs.drawText("A",apexX - fontSize/4,topCornerY -2,shapeHighlight);
        cvs.drawText("B",rightCornerX ,bottomCornerY + fontSize,shapeHighlight);
        cvs.drawText("C",leftCornerX- fontSize/4,bottomCornerY + fontSize,shapeHighlight);
        //draw dimensions
        shapeHighlight.setColor(highlightColors[0]);
        //a
        cvs.drawLine(rightCornerX,bottomCornerY,leftCornerX,bottomCornerY,shapeHighlight);
        cvs.drawText("a",(ux)/2*scale + leftCornerX,bottomCornerY + fontSize, shapeHighlight);
        //b
        shapeHighlight.setColor(highlightColors[1]);
        cvs.drawLine(apexX,topCornerY,leftCornerX,bottomCornerY,shapeHighlight);
        float midY = topCornerY + scaledHeight / 2;
        cvs.drawText("b",(leftCornerX + apexX)/2-fontSize*1,midY - fontSize/2 * labelDirection,shapeHighlight);
        //c
        shapeHighlight.setColor(highlightColors[2]);
        cvs.drawLine(apexX,topCornerY,rightCornerX,bottomCornerY,shapeHighlight);
        cvs.drawText("c",(apexX + rightCornerX)/2+ fontSize*1,midY - fontSize/2 * labelDirection,shapeHighlight);
    }

    /**
     * Draws the whole circle outline, fills the sector and marks its arc, angle and radius
     * @param cvs     Canvas to draw on
     * @param alpha   angle of the sector in radians
     * @param labelA  label of the radius
     * @param labelB  label of the angle
     * @param labelG  label of the arc
     * @param labelH  label of the chord, may be null
     */
    private void drawCircularSector(Canvas cvs, float alpha, String labelA,  String labelB, String labelG, String labelH) {
        setSizes();
        //diameter of the circle, limited by the available space
        float w = getWidth() -paddingX * 2;
        //if diameter is too big, fix it
        if(w > (getHeight() -paddingY * 2))
            w = getHeight() -paddingY * 2;
        //get coordinates
        float radius = w / 2;
        // The diameter is the smaller of the padded width and the padded height.
        float top = cY - radius;
        float bottom = cY +radius;
        float left = cX - radius;
        float right = cX + radius;
        //draw the circle
        cvs.drawOval(left,top,right,bottom,shapeOutlinePaint);
        //fill the circular segment and the inner radius with grey color
        RectF oval = new RectF();
        oval.set(left, top, right, bottom);
        // The angle arc has one third of the circle's radius.
        float smallRadius = w / 6;
        RectF smallOval = new RectF();
        smallOval.set(cX-smallRadius,cY-smallRadius,cX+smallRadius,cY+smallRadius);
        Path p = new Path();
        // With forceMoveTo, the path starts at the arc. Filling it closes it along the chord, so
        // only the circular segment is filled.
        p.arcTo(oval,0,-(float)Math.toDegrees(alpha),true);
        cvs.drawPath(p, shapeFillPaint);
        //draw the lines around the circular segment
        shapeHighlight.setColor(highlightColors[2]);
        shapeHighlight.setStyle(Paint.Style.STROKE);
        p = new Path();
        p.arcTo(oval,0,-(float)Math.toDegrees(alpha),true);
        cvs.drawPath(p,shapeHighlight);
        shapeHighlight.setStyle(Paint.Style.FILL);
        cvs.drawText(labelG, right,cY - fontSize*2,shapeHighlight);
        // draw the angle corner
        p = new Path();
        p.moveTo(cX,cY);
        p.lineTo(right , cY);
        // The arc sweeps −alpha because screen y grows downwards. The same angle −alpha gives its
        // end point, so the triangle closes exactly on the arc.
        p.lineTo(cX + (float)Math.cos(-alpha) * w/2 , cY + (float)Math.sin(-alpha) * w/2);
        p.close();
        //draw the chord instead, if labelH is defined
        if(labelH == null) {
            // For an angle up to π, the sector is the filled segment plus this centre triangle, so
            // the triangle is filled grey. For a larger angle, the segment already covers the
            // triangle, which lies outside the sector, so it is painted white, the background
            // colour, to cut it out. Example: alpha = π/2 gives a quarter disc, made of the
            // segment plus the triangle.
            if(alpha > Math.PI) {
                int tmp = shapeFillPaint.getColor();
                shapeFillPaint.setColor(Color.WHITE);
                cvs.drawPath(p, shapeFillPaint);
                shapeFillPaint.setColor(tmp);
            }
            else
                cvs.drawPath(p, shapeFillPaint);
        }
        else{
            shapeHighlight.setColor(highlightColors[3]);
            // This chord joins the two ends of the arc.
            cvs.drawLine(right, cY, cX + (float)Math.cos(-alpha) * w/2 , cY + (float)Math.sin(-alpha) * w/2,shapeHighlight);
            cvs.drawText(labelH, cX + (float)Math.cos(-alpha) * w/2  - fontSize*2, top, shapeHighlight);
        }
        //draw the angle arc
        shapeHighlight.setColor(highlightColors[1]);
        shapeHighlight.setStyle(Paint.Style.STROKE);
        p = new Path();
        p.arcTo(smallOval,0,-(float)Math.toDegrees(alpha),true);
        cvs.drawPath(p,shapeHighlight);
        shapeHighlight.setStyle(Paint.Style.FILL);
        //label the angle
        cvs.drawText(labelB,cX + (float)Math.cos(-alpha/2)*(fontSize),cY + (float)Math.sin(-alpha/2)*(fontSize)/2,shapeHighlight);
        cvs.drawLine(cX, cY, cX + (float)Math.cos(-alpha) * w/2, cY + (float)Math.sin(-alpha) * w/2, shapeOutlinePaint);
        //draw the radius
        shapeHighlight.setColor(highlightColors[0]);
        cvs.drawLine(cX, cY, right, cY, shapeHighlight);
        // label the radius
        cvs.drawText(labelA, cX + w/4, cY + fontSize, shapeHighlight);
    }

    /**
     * Draws a lens or mirror with the object and its image.
     * @param canvas    Canvas to draw on
     * @param f         focus length
     * @param objectDis distance of object
     * @param objectH   object height
     * @param imageH    image height
     * @param labelF    label of focal point
     * @param labelA    label of object distance/A
     * @param labelB    label of object height/B
     * @param labelBp   label of image height/B'
     * @param labelAp   label of image distance/A'
     */
    private void drawMirror(Canvas canvas, float f, float objectDis, float objectH, float imageH,
                            String labelF, String labelA, String labelB, String labelBp, String labelAp) {
        // fontSize is the value setSizes() last set. onDraw calls setSizes() before this method,
        // which does not call it itself.
        float max =  Math.abs(f);
        //image distance from the imaging equation
        float imageDis = objectDis * f / (objectDis - f);
        // imageDis = objectDis·f / (objectDis - f), as the page computes it. Example: f = 10,
        // objectDis = 30 gives 15. An object at the focus gives infinity, which is drawn as zero.
        if(Float.isInfinite(imageDis))
            imageDis=0;
        if(Float.isInfinite(f))
            f=0;
        if(Float.isInfinite(objectDis))
            objectDis=0;
        //try to across as much space on X axis (preferred) as you can
        //f, imageDis and objectDis must find space in half of the X axis
        //so multiply that constant
        if(Math.abs(objectDis) > max)
            max = Math.abs(objectDis);
        if(Math.abs(imageDis) > max)
            max = Math.abs(imageDis);
        //scale to fill screen
        float scale = (canvas.getWidth() - fontSize*2) / (max*2);
        //find the maximum height;
        //if it still won't fit, rescale
        max = Math.abs(objectH);
        // The width scale fits the largest of |f|, |objectDis| and |imageDis| into half the width,
        // less two font sizes. Example: 1000 px, font 83 and a largest value of 30 give 834 / 60 ≈
        // 13.9. The taller of the two heights then decides whether to rescale by the height.
        if(max < Math.abs(imageH))
            max = Math.abs(imageH);
        if(Math.abs(scale * max * 2) > canvas.getHeight() - fontSize*2)
            scale = (canvas.getHeight() - fontSize*2) / (max*2);
        //draw main axis
        canvas.drawLine(0,canvas.getHeight()/2,canvas.getWidth(),canvas.getHeight()/2,shapeHighlightDashed);
        //draw secondary axis
       canvas.drawLine(canvas.getWidth()/2,0,canvas.getWidth()/2,canvas.getHeight(),shapeOutlinePaint);
        //scale the stuff
        f *= scale;
        objectDis *= scale;
        objectH *=scale;
        imageH *=scale;
        imageDis *= scale;
        //object height
        shapeHighlight.setColor(highlightColors[0]);
        //on the top half
        canvas.drawLine(canvas.getWidth()/2 - objectDis,canvas.getHeight()/2,canvas.getWidth()/2 - objectDis,canvas.getHeight()/2-objectH,shapeHighlight);
        canvas.drawText(labelB,canvas.getWidth()/2 - objectDis -fontSize,canvas.getHeight()/2 -objectH/2- fontSize,shapeHighlight);
        //image height
        shapeHighlight.setColor(highlightColors[1]);
        //on the top half
        canvas.drawLine(canvas.getWidth()/2 - imageDis,canvas.getHeight()/2,canvas.getWidth()/2 - imageDis,canvas.getHeight()/2-imageH,shapeHighlight);
        canvas.drawText(labelBp,canvas.getWidth()/2 - imageDis -fontSize,canvas.getHeight()/2 -imageH/2- fontSize,shapeHighlight);
        //image distance
        shapeHighlight.setColor(highlightColors[2]);
        canvas.drawLine(canvas.getWidth()/2,canvas.getHeight()/2,canvas.getWidth()/2 - imageDis,canvas.getHeight()/2,shapeHighlight);
        //mark the image position
        canvas.drawLine(canvas.getWidth()/2 - imageDis,canvas.getHeight()/2+ (canvas.getHeight()/32),canvas.getWidth()/2 - imageDis,canvas.getHeight()/2-(canvas.getHeight()/32),shapeOutlinePaint);
        canvas.drawText(labelAp,canvas.getWidth()/2 - imageDis/2,canvas.getHeight()/2+ fontSize,shapeHighlight);
    }
    /**
     * @param canvas    Canvas to draw on
     * @param alpha     angle of incidence
     * @param beta      angle of refraction
     * @param labelAlph label of alpha angle
     * @param labelBeta label of beta angle
     * @param labelMedA label of first medium
     * @param labelMedB label of second medium
     */
    private void drawRefraction(Canvas canvas,float alpha, float beta, String labelAlph, String labelBeta, String  labelMedA, String labelMedB) {
        //fill bottom half with lightgrey color
        shapeFillPaint.setColor(Color.rgb(230,230,230));
        canvas.drawRect(0,canvas.getHeight()/2,canvas.getWidth(),canvas.getHeight(),shapeFillPaint);
        //draw line defining the border
        canvas.drawLine(0,canvas.getHeight()/2,canvas.getWidth(),canvas.getHeight()/2,shapeOutlinePaint);
        //draw line defining normal, dashed
        canvas.drawLine(canvas.getWidth()/2,0,canvas.getWidth()/2,canvas.getHeight(),shapeHighlightDashed);
        //if the Beta angle is not defined, this is total reflection
        if(Float.isNaN(beta))
            beta = -alpha;
        //draw the angle of incidence
        canvas.drawLine(canvas.getWidth()/2,canvas.getHeight()/2,(float)(canvas.getWidth()/2 - (canvas.getHeight() * Math.cos(alpha))),(float)(canvas.getHeight()/2 - (canvas.getHeight() * Math.sin(alpha))),shapeOutlinePaint);
        //and the angle of refraction
        canvas.drawLine(canvas.getWidth()/2,canvas.getHeight()/2,(float)(canvas.getWidth()/2 + (canvas.getHeight() * Math.cos(beta))),(float)(canvas.getHeight()/2 + (canvas.getHeight() * Math.sin(beta))),shapeOutlinePaint);
        //medium names
        shapeHighlight.setColor(highlightColors[0]);
        canvas.drawText(labelMedA,(canvas.getWidth()/4)*3, (canvas.getHeight()/4) -  fontSize/2,shapeHighlight);
        shapeHighlight.setColor(highlightColors[1]);
        canvas.drawText(labelMedB,canvas.getWidth()/4, (canvas.getHeight()/4) * 3 -  fontSize/2,shapeHighlight);
        //radius of the arcs
        int arcRadius = canvas.getHeight()/4;
        //create an oval to draw on
        RectF oval=new RectF();
        int ovalX = canvas.getWidth()/2;
        int ovalY = canvas.getHeight()/2;
        shapeHighlight.setStyle(Paint.Style.STROKE);
        oval.set(ovalX-arcRadius,ovalY- arcRadius,ovalX + arcRadius,ovalY+arcRadius);
        //draw the arc
        Path p = new Path();
        // Angles are taken from the border line, and a positive sweep turns clockwise on screen.
        // The alpha arc starts at the left half and turns up towards the incident ray; the beta
        // arc starts at the right half and turns down. When beta is NaN it becomes −alpha, so the
        // second ray and arc turn upwards, mirroring the incident ray.
        p.arcTo(oval,180,(float)Math.toDegrees(alpha),false);
        shapeHighlight.setColor(highlightColors[2]);
        canvas.drawPath(p,shapeHighlight);
        shapeHighlight.setStyle(Paint.Style.FILL);
        //label it
        canvas.drawText(labelAlph,ovalX-arcRadius*1.3f,ovalY - fontSize/2,shapeHighlight);
        //draw the second arc
        shapeHighlight.setStyle(Paint.Style.STROKE);
        shapeHighlight.setColor(highlightColors[3]);
        p = new Path();
        p.arcTo(oval,0,(float)Math.toDegrees(beta),false);
        canvas.drawPath(p,shapeHighlight);
        shapeHighlight.setStyle(Paint.Style.FILL);
        //label it
        canvas.drawText(labelBeta,ovalX + arcRadius *1.2f,ovalY + fontSize,shapeHighlight);

    }

    /**
     * Finds the x coordinates of corners D and C of a trapezoid whose corner A lies at the origin.
     * Tries the four possible placements and returns the first one matching the length of side c,
     * or null if there is none.
     */
    private float[] trapezoidPoints(float sideD, float height, float sideB, float sideC, float sideA) {
        // Corner A is at x = 0 and B at x = sideA. D lies at ±sqrt(d² − h²) and C at sideA ±
        // sqrt(b² − h²). The first pair whose top side C − D equals sideC within 0.001 is returned
        // as {Dx, Cx}. Example: a = 10, b = 5, c = 4, d = 5, h = 4 gives x1 = 3, y1 = 13, y2 = 7,
        // and 7 − 3 = 4 returns {3, 7}. A negative square root gives NaN, which fails every test,
        // so the method returns null.
        double x1 = Math.sqrt(sideD*sideD - height*height);
        double x2 = -x1;
        double y1 = sideA + Math.sqrt(sideB*sideB - height*height);
        double y2 = sideA - Math.sqrt(sideB*sideB - height*height);
               if(Math.abs(y1-x1 - sideC) <0.001) return new float[]{(float) x1,(float) y1};
               if(Math.abs(y2-x1 - sideC) <0.001) return new float[]{(float) x1,(float) y2};
               if(Math.abs(y1-x2 - sideC) <0.001) return new float[]{(float) x2,(float) y1};
               if(Math.abs(y2-x2 - sideC) <0.001) return new float[]{(float) x2,(float) y2};
               return null;
    }

    /**
     *
     * @param canvas Canvas to draw on
     * @param sideA length of side AB
     * @param sideB length of side BC
     * @param sideC length of side CD
     * @param sideD length of side DA
     */
    private void drawTrapezoid(Canvas canvas, float sideA, float sideB, float sideC, float sideD) {
        //check constants
        setSizes();
        if(sideA < 0 || sideB < 0 || sideC < 0 || sideD < 0)
            return;
        //height of the trapezoid from the lengths of its sides
        float width = sideA + sideB - sideC;
        float diff = sideA - sideC;
        // Example: a = 10, b = 5, c = 4, d = 5 gives width = 11 and diff = 6. The product is
        // 16·4·6·6 = 2304; divided by 4·36 = 144 that is 16, so the height is 4.
        float height = (float) Math.sqrt((width + sideD) * (-sideA + sideB + sideC + sideD) * (sideA - sideB - sideC + sideD) * (width - sideD) / (4 * diff * diff));
        //find all possible options
        float[] points = trapezoidPoints(sideD,height,sideB,sideC,sideA);
        // No placement matches the sides (a NaN height included), so only the background is shown.
        if (points == null) return;
        //far right x minus far left x
        float coordWidth = Math.max(points[1], sideA) - Math.min(points[0], 0);
        //scale to fill screen
        float scale = (getWidth() - paddingX * 2) / coordWidth;
        //check, whether scaled height is still not too big
        if (height * scale > getHeight() - paddingY * 2)
            scale = (getHeight() - paddingY * 2) / height;
        //get the drawable and scaled coordinates
        float scaledX = coordWidth * scale;
        float scaledY = height * scale;
        float bottom = cY + scaledY / 2;
        float top = cY - scaledY / 2;
        float leftX = cX - scaledX / 2;
        //horizontal offset between corners A and D
        float offsetAD = (float) Math.sqrt((sideD * sideD - height * height)) * scale;
        float cornerAX;
        float cornerDX;
        //side d leans either to the right or to the left
        if (points[0] < 0) {
            cornerAX = offsetAD + leftX;
            cornerDX = leftX;
        } else {
            cornerAX = leftX;
            cornerDX = offsetAD + leftX;
        }
        //coordinates
        float scaledA = sideA * scale;
        float cornerBX = cornerAX + scaledA;
        float scaledC = sideC * scale;
        float cornerCX = cornerDX + scaledC;
        //draw on the screen
        Path path = new Path();
        path.moveTo(cornerAX,bottom);
        path.lineTo(cornerBX,bottom);
        path.lineTo(cornerCX,top);
        path.lineTo(cornerDX,top);
        //join the last point back to the first
        path.close();
        shapeFillPaint.setColor(Color.LTGRAY);
        canvas.drawPath(path, shapeOutlinePaint);
        canvas.drawPath(path, shapeFillPaint);
        //draw names of the corners
        shapeHighlight.setColor(Color.BLACK);
        canvas.drawText("A",cornerAX - fontSize/2,bottom + fontSize,shapeHighlight);
        canvas.drawText("B",cornerBX + fontSize/4,bottom + fontSize,shapeHighlight);
        canvas.drawText("C",cornerCX + fontSize/2,top - 4,shapeHighlight);
        canvas.drawText("D",cornerDX - fontSize ,top - 4,shapeHighlight);
        //draw dimensions
        shapeHighlight.setColor(highlightColors[0]);
        //a
        canvas.drawLine(cornerAX,bottom,cornerBX,bottom,shapeHighlight);
        canvas.drawText("a",scaledA / 2 + cornerAX,bottom + fontSize, shapeHighlight);
        //b
        shapeHighlight.setColor(highlightColors[1]);
        canvas.drawLine(cornerCX,top,cornerBX,bottom,shapeHighlight);
        canvas.drawText("b",(cornerCX + cornerAX + scaledA) / 2 + fontSize/2,(top + bottom) / 2,shapeHighlight);
        //c
        shapeHighlight.setColor(highlightColors[2]);
        canvas.drawLine(cornerDX,top,cornerCX,top,shapeHighlight);
        canvas.drawText("c",scaledC / 2 + cornerDX,top - fontSize / 2,shapeHighlight);
        //d
        shapeHighlight.setColor(highlightColors[4]);
        canvas.drawLine(cornerDX,top,cornerAX,bottom,shapeHighlight);
        canvas.drawText("d",(cornerAX + cornerDX) / 2 - fontSize,(top + bottom) / 2,shapeHighlight);
        //h
        shapeHighlightDashed.setColor(highlightColors[3]);
        shapeHighlight.setColor(highlightColors[3]);
        canvas.drawLine(cornerDX,top,cornerDX,bottom,shapeHighlightDashed);
        canvas.drawText("h",cornerDX + fontSize/2,(top + bottom) / 2,shapeHighlight);
    }


    /**
     * Draws a shape based on given set of values and Display Prototype.
     *
     * @param results         HashMap with values of variables of shape
     * @param displayPrototype Display prototype with information about the shape
     */
    public void draw(HashMap<String, Double> results, DisplayPrototype displayPrototype) {
        // The map itself is kept, so onDraw reads it again on every redraw.
        this.results = results;
        this.displayPrototype = displayPrototype;
        expresion = null;
        //stop drawing formulae
        drawFormula = false;
        //call draw method
        invalidate();
    }

    /**
     * Draws a given shape based on Display Prototype's default values
     *
     * @param currentSprototype Display prototype with information about the shape
     */
    public void drawDefault(DisplayPrototype currentSprototype) {
        // A fresh map holds the prototype defaults and replaces any results passed to draw().
        results = new HashMap<String, Double>();
        this.displayPrototype = currentSprototype;
        expresion = null;
        //build results hashmap out of default values from prototype
        for (int i = 0; i < currentSprototype.getNumberOfDefault(); i++) {
            results.put(currentSprototype.getVaribleName(i), currentSprototype.getDefaultValue(i));
        }
        //call draw method
        invalidate();
    }

    /**
     * Draws the background and then the current formula or shape.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //draw background
        canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), backgroundColor);
        // While drawFormula is set, the formula replaces every shape until draw() clears the flag.
        if(drawFormula) {
            //draw formula - if wanted
            FormulaeViewerUtils.drawFormulae(formula, canvas,false);
        }
        else
        if(model != null && rotChanged && displayPrototype.getDisplayType() == DisplayPrototype.DisplayType.SHARP3D){
            //somewhat easier than creating model everytime
            rotChanged = false;
            // Only SHARP3D reuses the stored model when rotating; other 3D shapes are rebuilt by
            // the switch below. rotChanged is cleared first, so any other redraw rebuilds the
            // model from results. The paints keep the sizes from the last full draw.
            ShapeViewer3D.drawSharpRotated(canvas,model,angle,shapeOutlinePaint,shapeHighlight,shapeHighlightDashed);
        }
        else if (this.displayPrototype == null) {
            // Without a prototype, a 2:1 sample rectangle is shown.
            drawRectangle(canvas, 2, 1, "a", "b", "d");
        } else {
            //draw shape accordingly
            switch (displayPrototype.getDisplayType()) {
                case PLOT:
                    if (expresion == null) {
                        expresion = new Expresion(displayPrototype.getFormula());
                    }
                    FunctionPlotter.drawFunction(canvas, expresion, (float) displayPrototype.getFrom(), (float) displayPrototype.getTo(), (float) displayPrototype.getBot(), (float) displayPrototype.getTop());
                    break;
                case FORMULA:
                    FormulaeViewerUtils.drawFormulae(displayPrototype.getFormula(), canvas,true);
                    break;
                case RECTANGLE:
                    // Each variable read this way must be in results, or unboxing throws
                    // NullPointerException. Only the reads guarded by a null check fall back to 0.
                    float a = (float) (double) results.get(displayPrototype.getVarible(0));
                    float b = (float) (double) results.get(displayPrototype.getVarible(1));
                    String v1 = displayPrototype.getVaribleDisplayedName(0);
                    String v2 = displayPrototype.getVaribleDisplayedName(1);
                    //the second side is labelled only if its name differs from the first
                    v2 = v1.equals(v2) ? null : v2;
                    drawRectangle(canvas, a, b, v1, v2, displayPrototype.getVaribleName(2));
                    break;
                case ELLIPSE:
                    a = (float) (double) results.get(displayPrototype.getVarible(0));
                    b = (float) (double) results.get(displayPrototype.getVarible(1));
                    v1 = displayPrototype.getVaribleDisplayedName(0);
                    v2 = displayPrototype.getVaribleDisplayedName(1);
                    v2 = v1.equals(v2) ? null : v2;
                    // The third label is passed only when there are more than two variables.
                    drawEllipse(canvas,a, b, v1, v2, displayPrototype.getNumberOfVaribles() > 2 ? displayPrototype.getVaribleDisplayedName(2) : null);
                    break;
                case TRIANGLE:
                    float f1 = (float) (double) results.get(displayPrototype.getVarible(0));
                    float f2 = (float) (double) results.get(displayPrototype.getVarible(1));
                    float f3 = (float) (double) results.get(displayPrototype.getVarible(2));
                    drawTriangle(canvas, f1, f2, f3);
                    break;
                case RHOMBUS:
                    //draw rombus
                   f1 = (float) (double) results.get(displayPrototype.getVarible(0));
                   f2 = (float) (double) results.get(displayPrototype.getVarible(1));
                   f3 = (float) (double) results.get(displayPrototype.getVarible(2));
                    //deduce the name for second label
                    v1 = displayPrototype.getVaribleDisplayedName(0);
                    v2 = displayPrototype.getVaribleDisplayedName(1);
                    String v3 = displayPrototype.getVaribleDisplayedName(2);
                    // Labels 4 and 5 go to the two diagonals; index 3 is not shown.
                    String v4 = displayPrototype.getVaribleDisplayedName(4);
                    String v5 = displayPrototype.getVaribleDisplayedName(5);
                    //inject greek alpha char as string
                    String thetaArcName =  getContext().getString(R.string.var_alpha);
                    //the angle between the diagonals is labelled only if there are more than 6 variables
                    String thetaArcName2 = displayPrototype.getNumberOfVaribles() > 6 ? getContext().getString(R.string.var_theta): null;
                    //the second side is labelled only if its name differs from the first
                    v2 = v1.equals(v2) ? null : v2;
                    drawRombus(canvas,f1,f2,f3,v1,v2,v3,thetaArcName,v4,v5,thetaArcName2);
                    break;
                case REG_POLYNOM:
                    f1 = (float) (double) results.get(displayPrototype.getVarible(0));
                    f2 = (float) (double) results.get(displayPrototype.getVarible(1));
                    drawRegPolygon(canvas,f1,f2,displayPrototype.getVaribleDisplayedName(1),displayPrototype.getVaribleDisplayedName(2),displayPrototype.getVaribleDisplayedName(3));
                    break;
                case CIRCULAR_SEGMENT:
                    f1 = (float) (double) results.get(displayPrototype.getVarible(1));
                    // The angle is variable 1; variable 0 is used only for its displayed name as
                    // the radius label. The chord label is the variable name at index 3, passed
                    // only when there are more than three variables.
                    drawCircularSector(canvas,f1,displayPrototype.getVaribleDisplayedName(0),getContext().getString(R.string.var_theta),displayPrototype.getVaribleDisplayedName(2),displayPrototype.getNumberOfVaribles() > 3 ? displayPrototype.getVaribleName(3): null);
                    break;
                case ANNULUS:
                    f1 = (float) (double) results.get(displayPrototype.getVarible(0));
                    f2 = (float) (double) results.get(displayPrototype.getVarible(1));
                    drawAnnulus(canvas,f1,f2,displayPrototype.getVaribleDisplayedName(0),displayPrototype.getVaribleDisplayedName(1));
                    break;
                case SHARP3D:
                    setSizes();
                    //draw shape based on its edges and angles between edges
                    f1 = (float) (double) results.get(displayPrototype.getVarible(0));
                    f2 = (float) (double) results.get(displayPrototype.getVarible(1));
                    // Variables 2 and 3 may be missing, and then count as 0.
                    f3 = results.get(displayPrototype.getVarible(2))!=null ? (float) (double) results.get(displayPrototype.getVarible(2)) : 0;
                    float f4 = results.get(displayPrototype.getVarible(3))!=null ? (float) (double) results.get(displayPrototype.getVarible(3)) : 0;
                    float f5 = (float) (double)results.get(displayPrototype.getVarible(4));
                    v1 = displayPrototype.getVaribleDisplayedName(0);
                    v2 = displayPrototype.getVaribleDisplayedName(1);
                    v3 = displayPrototype.getVaribleDisplayedName(2);
                    v4 = displayPrototype.getVaribleDisplayedName(4);
                    v5 = displayPrototype.getVaribleDisplayedName(5);
                    String v6 = displayPrototype.getVaribleDisplayedName(6);
                    // The model id comes from variable 7 when there are more than seven variables;
                    // otherwise it is 4.
                    int id = displayPrototype.getNumberOfVaribles() > 7 ? (int) (double) results.get(displayPrototype.getVarible(7)) : 4;
                    v2 = v1.equals(v2) ? null : v2;
                    v3 = v1.equals(v3) ? null : v3;
                    // This comparison must run before v4 is cleared on the next line; with v4
                    // already null, v4.equals would throw NullPointerException. In the same way,
                    // v5 is compared on the next line before it is itself cleared.
                    v6 = v4.equals(v6) ? null : v6;
                    v4 = v4.equals(v5) ? null : v4;
                    v5 = v1.equals(v5) ? null : v5;
                    model = new ShapeViewer3D.Model(id,f1,f2,f3,f4,f5,v1,v2,v3,v4,v5,v6);
                    ShapeViewer3D.drawSharpRotated(canvas,model,angle,shapeOutlinePaint,shapeHighlight,shapeHighlightDashed);
                    break;
                case CYLINDER:
                    setSizes();
                    f1 = (float) (double) results.get(displayPrototype.getVarible(0));
                    f2 = results.get(displayPrototype.getVarible(1))!=null ? (float) (double) results.get(displayPrototype.getVarible(1)) : 0;
                    f3 = (float) (double)results.get(displayPrototype.getVarible(2));
                    v1 = displayPrototype.getVaribleDisplayedName(0);
                    v2 = displayPrototype.getVaribleDisplayedName(1);
                    v3 = displayPrototype.getVaribleDisplayedName(2);
                    v4 = displayPrototype.getVaribleDisplayedName(3);
                    model = new ShapeViewer3D.Model(f1,f2,f3,v1,v2,v3,v4);
                    ShapeViewer3D.drawSharpRotated(canvas, model, angle, shapeOutlinePaint, shapeHighlight, shapeHighlightDashed);
                    break;
                case SPHERE:
                    setSizes();
                    f1 = (float) (double) results.get(displayPrototype.getVarible(0));
                    f2 = (float) (double) results.get(displayPrototype.getVarible(1));
                    f3 = (float) (double)results.get(displayPrototype.getVarible(2));
                    v1 = displayPrototype.getVaribleDisplayedName(0);
                    v2 = displayPrototype.getVaribleDisplayedName(1);
                    v3 = displayPrototype.getVaribleDisplayedName(2);
                    v4 = displayPrototype.getVaribleDisplayedName(3);
                    model = new ShapeViewer3D.Model(f1,f2,f3,v1,v2,v3,v4,true,0,(float)Math.PI,false);
                    ShapeViewer3D.drawSharpRotated(canvas,model,angle,shapeOutlinePaint,shapeHighlight,shapeHighlightDashed);
                    break;
                case SPHERICAL_SEGMENT:
                    setSizes();
                    f1 = (float) (double) results.get(displayPrototype.getVarible(0));
                    f2 = (float) (double) results.get(displayPrototype.getVarible(1));
                    f3 = (float) (double) results.get(displayPrototype.getVarible(2));
                    f4 = (float) (double) results.get(displayPrototype.getVarible(3));
                    v1 = displayPrototype.getVaribleDisplayedName(0);
                    v2 = displayPrototype.getVaribleDisplayedName(1);
                    v3 = displayPrototype.getVaribleDisplayedName(2);
                    v4 = displayPrototype.getVaribleDisplayedName(3);
                    //angles bounding the segment on the sphere of radius f3
                    float alpha = (float) Math.asin(f1 / f3);
                    // alpha = asin(f1 / f3) and c2 = sqrt(f3² − f1²). Example: f3 = 5, f1 = 3
                    // gives alpha ≈ 0.644 and c2 = 4. With f2 = 4, angleB = asin(0.8) ≈ 0.927.
                    // Then f4 = 6 makes y3 = 2 > 0, so angleB becomes π − 0.927 ≈ 2.214.
                    float c2 = (float) Math.sqrt(f3*f3 - f1*f1);
                    float angleB = (float) Math.asin(f2/f3);
                    //flip the angle if the segment reaches past the centre
                    float y3 = -c2+f4;
                    if(y3 > 0)
                        angleB =(float) (Math.PI - angleB);
                    model = new ShapeViewer3D.Model(f3,f3,f3,v3,v1,v2,v4,true,alpha,angleB,true);
                    ShapeViewer3D.drawSharpRotated(canvas,model,angle,shapeOutlinePaint,shapeHighlight,shapeHighlightDashed);
                    break;
                case TORUS:
                    setSizes();
                    f1 = (float) (double) results.get(displayPrototype.getVarible(0));
                    f2 = (float) (double) results.get(displayPrototype.getVarible(1));
                    v1 = displayPrototype.getVaribleDisplayedName(0);
                    v2 = displayPrototype.getVaribleDisplayedName(1);
                    model = new ShapeViewer3D.Model(f1,f2,v1,v2);
                    ShapeViewer3D.drawSharpRotated(canvas,model,angle,shapeOutlinePaint,shapeHighlight,shapeHighlightDashed);
                    break;
                case REFRACTION:
                    setSizes();
                    f1 = (float) (double) results.get(displayPrototype.getVarible(0));
                    f2 = (float) (double) results.get(displayPrototype.getVarible(1));
                    drawRefraction(canvas,f1,f2,displayPrototype.getVaribleDisplayedName(0),displayPrototype.getVaribleDisplayedName(1),displayPrototype.getVaribleDisplayedName(2),displayPrototype.getVaribleDisplayedName(3));
                    break;
                case MIRRORS:
                    // Here and in REFRACTION, setSizes() runs first because drawMirror and
                    // drawRefraction read fontSize but do not set it.
                    setSizes();
                    f1 = (float) (double) results.get(displayPrototype.getVarible(0));
                    f2 = (float) (double) results.get(displayPrototype.getVarible(1));
                    f3 = (float) (double) results.get(displayPrototype.getVarible(2));
                    f4 = (float) (double) results.get(displayPrototype.getVarible(3));
                    drawMirror(canvas,f1,f2,f3,f4,displayPrototype.getVaribleDisplayedName(0),displayPrototype.getVaribleDisplayedName(1),displayPrototype.getVaribleDisplayedName(2),displayPrototype.getVaribleDisplayedName(3),displayPrototype.getVaribleDisplayedName(4));
                    break;
                case STRING:
                    // The STRING type draws the identifier of variable 0 as text.
                    FormulaeViewerUtils.drawFormulae(displayPrototype.getVarible(0), canvas,true);
                    break;
                case TRAPEZOID:
                    f1 = (float) (double) results.get(displayPrototype.getVarible(0));
                    f2 = (float) (double) results.get(displayPrototype.getVarible(1));
                    f3 = (float) (double) results.get(displayPrototype.getVarible(2));
                    f4 = (float) (double) results.get(displayPrototype.getVarible(3));
                    drawTrapezoid(canvas,f1,f2,f3,f4);
                    break;
                default:
                    break;
            }
        }
    }
    /**
     *  Draws a given formula instead of shape
     *
     * @param formula Formula to draw (string)
     */
    public void drawFormula(String formula) {
        //start drawing formulae
        drawFormula = true;
        //store formula
        this.formula  = formula;
        //call draw method
        invalidate();
    }
    /**
     * Handle rotation upon touch event
     * @param angle How much to rotate, in degrees
     */
    public void rotateModel(float angle) {
        rotChanged = true;
        // The angle is converted to radians here; setAngle below stores its value unconverted.
        this.angle = (float)Math.toRadians(angle);
        invalidate();
    }

    public void setAngle(float angle) {
        // No redraw is requested, and rotChanged is cleared, so the next onDraw builds the model
        // from results again.
        this.angle = angle;
        rotChanged = false;
    }
}
