/*
 * Plots one expression on a canvas: axes with integer tick labels first, then the curve as
 * segments sampled every 4 px. calculatePoint places the y-axis and the y ticks, while the curve
 * uses the scales dx and dy directly. Padding of 5% frames each side, and the x-axis always sits
 * at half the canvas height.
 */
package com.meldazo.mfvypocty.free.shape_viewer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.meldazo.mfvypocty.free.tobb_sim.Expresion;

import java.util.HashMap;

public class FunctionPlotter {
    /**
     * The int division truncates toward zero, so with a factor of 1 the value 2.7 gives 2 and -2.7
     * gives -2.
     */
    public static float calculateNearestPoint(float value,int scaleFactor){
        return ((int)(value*scaleFactor))/scaleFactor;
    }
    public static void drawFunction(Canvas canvas,Expresion expresion,float startx,float endx,float starty,float endy){
        Paint p=new Paint();
        p.setColor(Color.BLACK);
        p.setStrokeWidth(1);
        p.setTextSize(canvas.getHeight()/10);
        Paint pHighlighted=new Paint();
        pHighlighted.setColor(ShapeViewer.highlightColors[0]);
        pHighlighted.setStrokeWidth(4);
        float horizontalPadding=0.05f*canvas.getWidth();
        float verticalPadding=0.05f*canvas.getHeight();

        float horizontalPadding2=2*horizontalPadding;
        float verticalPadding2=2*verticalPadding;

        float xLine=canvas.getHeight()/2;
        canvas.drawLine(horizontalPadding,xLine,canvas.getWidth()-horizontalPadding,xLine,p);
        // The y-axis goes where x = 0 maps within the padded width.
        float yLine=calculatePoint(startx,endx,canvas.getWidth()-horizontalPadding2,0,true)+horizontalPadding;
        canvas.drawLine(yLine,verticalPadding,yLine,canvas.getHeight()-verticalPadding,p);
        float yy=canvas.getHeight()-verticalPadding2;
        // dx is x units per pixel, and dy is pixels per y unit over the padded height.
        float dx=(endx-startx)/(canvas.getWidth()-horizontalPadding2);
        float dy=yy/(endy-starty);
        int xFactor=1;
        int eyFactor=1;
        for (float x=calculateNearestPoint(startx,xFactor);x<=calculateNearestPoint(endx,xFactor);x=x+1.0f/(xFactor)){
                float xx=horizontalPadding+calculatePoint(startx,endx,canvas.getWidth()-horizontalPadding2,x,true);
                float val=(((int)(x*xFactor))/(xFactor*1.0f));
                drawPoint(canvas,xx,xLine,val,false,p);

        }

        float dEndy=calculateNearestPoint(endy,eyFactor);
        float dStarty=calculateNearestPoint(starty,eyFactor);
        float difdy= dEndy-dStarty;
        int dyFactor=1;
        // About five y ticks: a range of -20 to 20 gives a step of 8, so ticks fall at -20, -12,
        // -4, 4, 12 and 20.
        if ((int)(difdy/eyFactor)>5) {
            dyFactor = (int) (difdy / 5);
        }
        for (float y=dStarty;y<=dEndy;y+=dyFactor){
            float val=(((int)(y*dyFactor))/(dyFactor*1.0f));
            if (val!=0) {
                // Passing endy as min puts larger y higher up: with endy 10, starty -10 and 200
                // px, y = 5 lands 50 px below the top.
                float yy1 = verticalPadding + calculatePoint(endy, starty, canvas.getHeight() - verticalPadding2, y, false);
                drawPoint(canvas, yLine, yy1, val, true, p);
            }
        }
        HashMap<String, Double> formulaVars = new HashMap<>();
        int plotEvery = 4;
        int previewStep = 4;
        formulaVars.put("x",(double)startx);
        double y1=expresion.evalf(formulaVars);
        float lastXX = 0;
        for (int xx1 = 0;xx1<canvas.getWidth()-horizontalPadding2;xx1+=plotEvery) {
            float xValue=dx*xx1+startx;
            formulaVars.clear();
            formulaVars.put("x",(double)(xValue));
            double y=expresion.evalf(formulaVars);
            // oy1 comes from the previous sample, so it is computed before y1 is overwritten.
            float oy1=verticalPadding+(float)(((double)endy-y1)*(double)dy);
            y1=y;

            float oy=verticalPadding+(float)(((double)endy-y)*(double)dy);
            // value just behind the previous sample, used to decide whether the segment is drawn
            formulaVars.clear();
            formulaVars.put("x",(xx1-previewStep)*dx+startx-1e-5);
            float newY=(verticalPadding + (float)((((double)endy-(expresion.evalf(formulaVars)))*(double)dy)));
            // The segment is drawn only when the curve just before the previous sample moves
            // strictly the same screen way as the segment. For tan across an asymptote, the left
            // side rises and the jump falls, so the branches stay unjoined.
            if (!((oy1<oy && newY>=oy1)||(oy1>=oy && newY<=oy1))){
                canvas.drawLine(horizontalPadding+lastXX,oy1,horizontalPadding+(float)((xx1)),oy,pHighlighted);

            }
            lastXX=xx1;


        }
    }

    /**
     *
     * @param canvas - canvas on which will be drawing
     * @param deltax - X-axes place, where is point
     * @param deltay - Y-axes place, where is point
     * @param value - value of the point
     * @param xGraph - if point in graph represents xGraph value of f(x) function or only x value of point
     * @param p -Paint, which will be used to graphic rendring
     */
    public static void drawPoint(Canvas canvas, float deltax, float deltay, float value, boolean xGraph, Paint p) {
          // Ticks reach a twentieth of the canvas height on each side, and labels truncate the
          // value to an int.
          float delta=canvas.getHeight()/20;
          if (!xGraph) {
              canvas.drawLine(deltax, deltay - delta, deltax, deltay + delta, p);
              canvas.drawText("" + (int)value, deltax, deltay + delta * 2, p);
          }
          else {
              canvas.drawLine(deltax-delta,deltay,deltax+delta,deltay,p);
              canvas.drawText(""+(int)value,deltax+delta,deltay+delta,p);
          }
      }
    /**
     * The result is (underTest - min) times canvasLength / (max - min), and xGraph does not change
     * it.
     */
    public static float calculatePoint(float min, float max, float canvasLength, float underTest, boolean xGraph) {
        float difX = (max - min);
        float difU = underTest - min;
        return canvasLength / difX * difU;
    }

}
