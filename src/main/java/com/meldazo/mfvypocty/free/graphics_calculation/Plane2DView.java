package com.meldazo.mfvypocty.free.graphics_calculation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class Plane2DView extends View {
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mMoveDetector;
    private float mScaleFactor = 1.f;
    /**
     * mx/my are the pan offset in unscaled pixels. cx/cy are the screen position of the origin;
     * they are set in onDraw and are valid only after the first draw.
     */
    private float  mx, my,cx,cy;
    private PointsManager pointsManager;
    private Paint backgroundColor,axisPaint;
    private float gridScale = 1;
    private  OnPlaneViewChangedListener changedListener;
    public Plane2DView(Context context) {
        super(context);
        init();
    }

    public Plane2DView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Plane2DView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    private void init(){
        setFocusable(true);
        setClickable(true);

        backgroundColor = new Paint();
        backgroundColor.setColor(Color.WHITE);
        setFocusableInTouchMode(true);
        axisPaint = new Paint();
        axisPaint.setStrokeWidth(2f);
        axisPaint.setColor(Color.LTGRAY);
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        mMoveDetector = new GestureDetector(getContext(), new ScrollListener());

        pointsManager = new PointsManager(this);
        setHapticFeedbackEnabled(true);
    }

    /**
     * Perform haptic feedback.
     */
    private void performFeedBack(){
        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
    }

    /**
     * The scale detector sees the event before the move detector. While canMove() is false, MOVE
     * drags the selected point and UP returns to select mode. Returning true keeps receiving the
     * whole gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        mScaleDetector.onTouchEvent(ev);
        requestFocus();
        mMoveDetector.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_MOVE && !pointsManager.canMove()){ // moving point
            pointsManager.moveSelectedPoint(calculatePointX(ev.getX()),calculatePointY(ev.getY()));
            if(changedListener!=null)
            changedListener.changeShape(pointsManager,pointsManager.getSelectedPointIndex());
            invalidate();
        }
        if (ev.getAction() == MotionEvent.ACTION_UP && !pointsManager.canMove()){
            pointsManager.changeToSelect();
            invalidate();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // width is measured first, height follows the measured width
        int widthSize = resolveSizeAndState(getPaddingLeft()+getPaddingRight()+getSuggestedMinimumWidth(), widthMeasureSpec, 1);
        // MeasureSpec.getSize strips the state bits that resolveSizeAndState may put in widthSize.
        int heightSize = resolveSizeAndState(MeasureSpec.getSize(widthSize), heightMeasureSpec, 0);
        setMeasuredDimension(widthSize, heightSize);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // Integer halving. For example, width 1000, mx 50 and scale 2 give cx = 500 - 100 = 400.
        cx =   getWidth() / 2 - mx * mScaleFactor ;
        cy =   getHeight() / 2 - my * mScaleFactor ;
        canvas.drawRect(0,0,getWidth(),getHeight(),backgroundColor);
        // Integer division gives one unit per tenth of the width. For example, 1080 px gives 108
        // px per unit, or 5 units each side at scale 1.
        gridScale  = getWidth()/2/5;
        float r = getWidth()/10;
        drawAxis(canvas);
        pointsManager.draw(canvas,cx,cy,mScaleFactor*gridScale,r);
    }

    /**
     * Draw vertical or horizontal lines.
     * @param canvas      canvas
     * @param min         minimum values of index
     * @param max         maximum value of index
     * @param spacing     spacing
     * @param isVertical  true if vertical
     */
    private void drawVerticalOrHorizontalLine(Canvas canvas, int min, int max, float spacing, boolean isVertical){
        axisPaint.setTextSize(canvas.getWidth()/25);
        for(int i = min ;i<max;i++){

            // Index 0 is the axis itself, so it is drawn darker and thicker.
            if(i==0){
                axisPaint.setColor(Color.rgb(180,180,180));
                axisPaint.setStrokeWidth(3f);
            }
            else {
                axisPaint.setColor(Color.rgb(200,200,200));
                axisPaint.setStrokeWidth(1f);
            }
            if(isVertical){
                canvas.drawLine(cx+i*spacing*mScaleFactor,0,cx+i*spacing*mScaleFactor,getHeight(),axisPaint);
            }
            else{

                canvas.drawLine(0,cy+i*spacing*mScaleFactor,getWidth(),cy+i*spacing*mScaleFactor,axisPaint);
            }
        }
        if(isVertical){
            canvas.drawText("y",cx+axisPaint.getTextSize()/4,axisPaint.getTextSize()*1,axisPaint);
        }
        else canvas.drawText("x",canvas.getWidth()-axisPaint.measureText("x")*2,cy-axisPaint.getTextSize()/4,axisPaint);
    }

    /**
     * Get the scaled minimum and maximum values of index.
     * @param spacing   spacing
     * @return the scaled minimum and maximum values of index (array of 4 values)
     */
    private int[] getBounds(float spacing){
        // The casts truncate toward zero, and the +1 covers a partial cell at the far edge. For
        // example, cx 400, spacing 108 and width 1080 give min -3 and max 7 (exclusive).
        int min = (int) ((-cx/spacing/mScaleFactor));
        int max =(int) ((getWidth() - cx)/spacing/ mScaleFactor)+1;
        int minY = (int) ((-cy)/spacing/ mScaleFactor);
        int maxY = (int) ((getHeight() - cy)/spacing/ mScaleFactor)+1;

        return new int[]{min,max,minY,maxY};
    }

    /**
     * Draw axis.
     * @param canvas canvas.
     */
    private void drawAxis(Canvas canvas){
        int [] bounds = getBounds(gridScale);
        drawVerticalOrHorizontalLine(canvas,bounds[0],bounds[1],gridScale,true);
        drawVerticalOrHorizontalLine(canvas,bounds[2],bounds[3],gridScale,false);
    }
    /**
     * Listener for Zooming.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Zoom is frozen while a point is being dragged. The scale is clamped to 0.1–15.
            if (!pointsManager.canMove())return true;
            mScaleFactor *= detector.getScaleFactor();
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 15.0f));
            invalidate();
            return true;
        }
    }

    /**
     * Listener for scrolling.
     */
    private class ScrollListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (pointsManager.canMove()){ // move picture
                // Dividing by the scale keeps the content under the finger at any zoom.
                mx += distanceX/mScaleFactor;
                my += distanceY/mScaleFactor;
                invalidate();
                return true;
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A tap selects without a long-press flag; a long press passes true and gives haptic
            // feedback only on a hit.
            pointsManager.hitPoints(calculatePointX( e.getX()),calculatePointY( e.getY()),calculateRadius(),false);
            invalidate();
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

            if(pointsManager.hitPoints( calculatePointX( e.getX()),calculatePointY( e.getY()),calculateRadius(),true)){

                performFeedBack();
                invalidate();
            }
        }

    }

    /**
     * Calculate index x from the touch cordinate x.
     */
    private float calculatePointX(float x){
        // Inverse of PlanePoint2D.getXf. For example, x 508, cx 400, gridScale 108 and scale 1
        // give 1.0.
        return  (x - cx)/(gridScale*mScaleFactor);
    }

    /**
     * Calculate index y from the touch cordinate y.
     */
    private float calculatePointY(float y){
        // Negated because screen y grows downward while plane y grows upward.
        return -(y-cy)/(gridScale*mScaleFactor) ;
    }

    /**
     * radius of the circle to a point where user can touch.
     * @return  radius of the circle to a point where user can touch
     */
    private float calculateRadius(){
       // A width/20 px touch circle in plane units. At scale 1 this is 0.5 units, half a grid
       // cell.
       return getWidth()/20/(gridScale*mScaleFactor);
    }

    /**
     * Update shape, perimeter, center and area.
     * @param selectedPoint index of the selected point, or -1.
     */
    public void update(int selectedPoint){
        if(changedListener!=null){
            changedListener.changeShape(pointsManager,selectedPoint);
        }
        // onPointSelect fires only while a point is selected.
        if(changedListener!=null && pointsManager.getSelectedPoint()!=null){
           changedListener.onPointSelect(pointsManager.getSelectedPointIndex());
        }

        invalidate();
    }

    /**
     * Clear all points.
     */
    public void clearPoints() {
        // Resets the pan but keeps the current zoom.
        mx = my = 0;
        pointsManager.clearPoints();
        invalidate();
    }

    /**
     * Select point with index  index
     * @param index  index of point.
     */
    public void selectPoint(int index) {
        pointsManager.selectPoint(index);
    }

    /**
     * *   Edit coordinates of point (point with index index will be selected).
     * @param newX New x coord.
     * @param newY New y coord.
     * @param index index of point.
     */
    public void editPoint(double newX, double newY,int index){
        selectPoint(index);
        pointsManager.getPoint(index).setCoords(newX,newY);
        // Perimeter, area and center are recomputed after the move; the listener then gets
        // -1, no selected point.
        pointsManager.calculatePerimeter();
        pointsManager.calculateArea();
        pointsManager.calculateCenter();
        changedListener.changeShape(pointsManager,-1);
        invalidate();
    }

    /**
     * Center picture.
     */
    public void centerPic() {
        PlanePoint2D center = pointsManager.getCenterPoint();
        // Uses the gridScale from the last draw. For example, center (2, -1) at 108 px per unit
        // gives mx 216 and my 108, which puts the center mid-view.
        mx = (float) center.getX()*gridScale;
        my =  (float) -center.getY()*gridScale;
        invalidate();
    }
    public  PointsManager getPointsManager(){
        return pointsManager;
    }
    public  void  setChangedListener(OnPlaneViewChangedListener changedListener){
        this.changedListener = changedListener;
        // The same listener is shared with the points manager.
        pointsManager.setChangedListener(changedListener);
    }


    /**
     * Listener for events.
     */
    public interface OnPlaneViewChangedListener{
        /**
         * Invoked when some change happen.
         * @param pointsManager  points manager
         * @param selectedPoint  index of the selected point, or -1
         */
        void changeShape(PointsManager pointsManager, int selectedPoint);

        /**
         * Invoked on point change  select.
         * @param index Selected point index.
         */
        void onPointSelect(int index);

        /**
         * Invoked on point deselect.
         */
        void onDeselected();

    }
}
