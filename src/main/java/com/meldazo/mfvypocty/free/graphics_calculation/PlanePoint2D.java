package com.meldazo.mfvypocty.free.graphics_calculation;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.Serializable;

/**
 * Class represents point with 2d coordinates
 */
public class PlanePoint2D implements Serializable{
    /**
     * Only x, y and label are serialized. The transient fields come back with Java defaults (null,
     * false, 0).
     */
    private double x,y;
    private String label;
    private transient float pointsSize  = 0.18f;

    /**
     * The two selection paints are created by the field initializers for every constructor; paint
     * is created in each constructor.
     */
    private transient Paint paint,selectePaint = new Paint(),selecteLongPaint = new Paint();
    private transient boolean selectable;
    private transient boolean visible = true;

    public PlanePoint2D(double x, double y, String label) {
        this.label = label;
        this.x = x;
        this.y = y;
        visible = true;
        selectable = true;
        paint = new Paint();
        paint.setColor(Color.BLACK);

        selectePaint.setColor(Color.argb(80, 23, 181, 180));

        selecteLongPaint.setColor(Color.argb(80, 255, 143, 0));
    }

    /**
     * A hidden point labelled "C", drawn in red.
     */
    public PlanePoint2D(boolean selectable) {
        this.selectable = selectable;
        label = "C";
        paint = new Paint();
        paint.setColor(Color.RED);
        this.visible = false;
    }

    /**
     * Draw user point[*].
     * @param canvas    canvas.
     * @param cx        x coordinate of the origin.
     * @param cy        y coordinate of the origin.
     * @param spacing   spacing.
     * @param r         size unit.
     * @param labelState    selection state (1 - selected, 2 - selected by long press).
     * @param centerPoint   centre of the polygon.
     */
    public void draw(Canvas canvas,float cx, float cy, float spacing,float r, int labelState, PlanePoint2D centerPoint){

        if(labelState == 1){
            canvas.drawCircle(getXf(cx, spacing),getYf(cy, spacing),r*0.4f,selectePaint);
        }
        else if(labelState == 2){
            canvas.drawCircle(getXf(cx, spacing),getYf(cy, spacing),r*0.4f,selecteLongPaint);
        }
        paint.setStrokeWidth(r*0.02f);
        canvas.drawLine(getXf(cx, spacing)-pointsSize*r,getYf(cy, spacing),getXf(cx, spacing)+pointsSize*r,getYf(cy, spacing),paint);
        canvas.drawLine(getXf(cx, spacing), getYf(cy, spacing)-pointsSize*r,getXf(cx, spacing), getYf(cy, spacing)+pointsSize*r,paint);
        // The label sits 0.15r right of the mark. It is moved to the left side when the centre
        // lies further right, so it stays outside the shape. centerPoint must not be null.
        paint.setTextSize(r / 2);
        float dx  = r*0.15f ;
        if(getX() < centerPoint.getX())
        dx =  -dx - paint.measureText(label);
        canvas.drawText(label, getXf(cx, spacing)+dx, getYf(cy, spacing)+paint.getTextSize()/2,paint);

    }

    /**
     * Get coordinate x.
     * @return coordinate x.
     */
    public double getX(){
        return x;
    }

    /**
     * Get coordinate y.
     * @return coordinate y.
     */
    public double getY(){
        return y;
    }

    /**
     * Get coordinate x to the draw on canvas.
     * @param cx        x coordinate.
     * @param spacing   spacing.
     *@return coordinate x to the draw on canvas.
     */
    public float getXf(float cx,float spacing){
        return cx+ (float)x*spacing;
    }

    /**
     * Get coordinate y to the draw on canvas.
     * @param cy        y coordinate.
     * @param spacing   spacing.
     *@return coordinate y to the draw on canvas.
     */
    public float getYf(float cy,float spacing){
        // y is flipped for the screen. For example, cy 500, y 2 and spacing 108 give 284.
        return cy -(float)y*spacing;
    }


    /**
     * Hit point.
     * @param x The x query position.
     * @param y The y query position.
     * @param radius Query radius.
     * @return true if hit
     */
    public boolean hitPoint(float x, float y, float radius){
        if(!selectable) return false;
        // Compares squared distances, with a strict "<" bound. A point that is not selectable is
        // never hit.
        return Math.pow(x-this.x,2)+ Math.pow(y-this.y,2) < radius*radius;
    }
    @Override
    public String toString() {
        // String.format uses the default locale, so the decimal separator can vary; an example
        // result is "A[1.50, -2.00]".
        return  label + String.format("[%.2f, %.2f]", x,y);
    }

    public String getLabel() {
        return label;
    }

    /**
     * Move point to new coords.
     * @param x Coordinate x.
     * @param y Coordinate y.
     */
    public void move(float x, float y) {
        // Unlike setCoords, this leaves visibility unchanged.
        this.x = x;
        this.y = y;
    }

    /**
     * Calculate distance point from point point2D.
     * @param point2D Some point
     * @return Distance between point and point2D.
     */
    public double distance(PlanePoint2D point2D){
        return Math.sqrt((point2D.x - x)*( point2D.x - x) + (point2D.y - y)*( point2D.y - y) );
    }

    /**
     * Hide point.
     */
    public void hide(){
        visible = false;
    }

    /**
     * Set coordinates of point, point will be visible
     * @param x Coordinate x.
     * @param y Coordinate y.
     */
    public void setCoords(double x, double y) {
        visible = true;
        this.x = x;
        this.y = y;
    }
    public void setName(String name){
        this.label = name;
    }
}
