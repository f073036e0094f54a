/*
 * Draws a one-line formula on a canvas as math notation. makeSqrt first rewrites the first
 * square-root term, putting "√" at its start and an "@" marker where "^0.5" was. makeFancy and
 * makeFactorialFency then turn names, powers and factorials into symbols. drawFormulae finds "√"
 * and the marker in the final text, removes the marker, fits the text to the width and draws an
 * overline across the root before the text.
 */
package com.meldazo.mfvypocty.free.shape_viewer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class FormulaeViewerUtils {


    /**
     * Replacements run in this order, and "*" is dropped before the powers, so "2*pi^2" becomes
     * "2π²".
     */
    private static String makeFancy(String nString) {
        nString = nString.replace("asin","sin\u207B\u00B9");
        nString = nString.replace("acos", "cos\u207B\u00B9");
        nString = nString.replace("atan", "tan\u207B\u00B9");
        nString=nString.replace("d2","d\u2082");
        nString=nString.replace("*","");
        nString=nString.replace("^2","\u00B2");
        nString=nString.replace("^3","\u00B3");
        nString=nString.replace("pi","\u03C0");
        nString=nString.replace("alpha","\u03B1");
        nString=nString.replace("beta","\u03B2");
        nString=nString.replace("gamma","\u03B3");
        nString=nString.replace("theta","\u03B8");
        nString=nString.replace("1/2","\u00BD");
        nString=nString.replace("1/3","\u2153");
        return nString;

    }

    /**
     * Each pass rewrites the first "fact(arg)" as "arg!", or "(arg)!" when the argument is longer
     * than one character. For "fact(n+1)+2" the scan starts past "fact(" and stops at the ")" that
     * takes the counter below zero, giving "(n+1)!+2".
     */
    private static String makeFactorialFency(String nString) {
        while (nString.contains("fact")) {
            int factPosition = nString.indexOf("fact");
            int startPosition, endPosition;
            int openeBracketCounter = 0;
            for (startPosition = endPosition = factPosition + 5; endPosition < nString.length(); endPosition++) {
                if (nString.charAt(endPosition) == '(') {
                    openeBracketCounter++;
                } else if (nString.charAt(endPosition) == ')') {
                    if (--openeBracketCounter < 0)
                        break;
                }
            }
            if (endPosition >= nString.length()) {
                endPosition = 0;
            }
            String factn = nString.substring(0, factPosition);
            String staredValue = nString.substring(startPosition, endPosition);
            String endString = nString.substring(endPosition + 1);
            String openBracet = "";
            String closeBracet = "";
            if (staredValue.length() > 1) {
                openBracet = "(";
                closeBracet = ")";
            }
            nString = factn + openBracet + staredValue + closeBracet + "!" + endString;
        }
        return nString;
    }

    /**
     * Only the first "^0.5" is handled, by walking left from it. "2*(a+b)^0.5" becomes "2*√a+b@"
     * with start 2 and end 5, and "x+y^0.5" stops at the "+" to give "x+√y@". If no stop is found,
     * the text comes back unchanged with -1 for both indices.
     */
    private static SqrtInfo makeSqrt(String nString) {
        int expPosition = nString.indexOf("^0.5");
        if (expPosition == -1) return new SqrtInfo(nString,-1,-1);
        int position = expPosition - 1;
        int squareBracketCounter = 0;
        int fromStart = -1;
        int toEnd = -1;
        boolean squareBrackedEtered = false;


        while (position >= 0) {
            char act = nString.charAt(position);
            if (act == ')') {
                squareBracketCounter++;
                squareBrackedEtered = true;

            } else if (act == '(') {

                // Reaching zero means this "(" matches the ")" just before "^0.5". That ")" is cut
                // and this "(" becomes "√".
                if (--squareBracketCounter == 0) {
                    //Sqrt from brackets
                    String form = nString.substring(0, expPosition -(squareBrackedEtered ? 1:0))
                            + "@"
                            + nString.substring(expPosition + 4);
                    nString = form.substring(0,position+1+(squareBrackedEtered ? -1:0))+"\u221A"+form.substring(position+1);
                    fromStart=position;
                    toEnd=nString.indexOf("@")-1;



                    break;
                }


            } else {
                if (expPosition == 0 || squareBracketCounter == 0 && (act == '+' || act == '-' || act == '*' || act == '/')) {
                    //Clasical sqrt
                    System.out.println("Form "+nString+"< "+expPosition+","+act);
                    String form = nString.substring(0, expPosition)
                            + "@"
                            + nString.substring(expPosition + 4);

                    // The operator is kept and "√" goes after it, so start is the operator's index
                    // here.
                    nString = form.substring(0,position+1)+"\u221A"+form.substring(position+1);

                    fromStart=position;
                    toEnd=nString.indexOf("@")-1;

                    break;
                }


            }

            position--;
        }
        return new SqrtInfo(nString,fromStart,toEnd);
    }

    public static void drawFormulae(String nString,Canvas canvas,boolean centered){
        Paint paint=new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(canvas.getHeight()/3);
        paint.setStrokeWidth(4);

        SqrtInfo sqrtInfo=makeSqrt(nString);
        String texttoDraw=sqrtInfo.getEnd()!=-1?sqrtInfo.getnString():nString;
        texttoDraw=makeFactorialFency(makeFancy(texttoDraw));

        int start=-1,end=-1;
        if(sqrtInfo.getEnd()!=-1){

            // Indices are looked up after the symbol replacements, which change string lengths, so
            // they match the drawn text.
            start=texttoDraw.indexOf("\u221A");
            end=texttoDraw.indexOf("@");
            start++;

            // The overline runs from just after "√" to where the "@" marker was. Nothing before
            // the marker moves when it is removed, so both ends are measured below, at the final
            // text size.
            texttoDraw=texttoDraw.replace("@","");



        }
        if (paint.measureText(texttoDraw)>canvas.getWidth()-20){
            // At width 520 the limit is 500, so text measuring 1000 px has its size halved.
            float tCoof = paint.measureText(texttoDraw) / (canvas.getWidth() -20);
            paint.setTextSize(paint.getTextSize()/tCoof);
        }
        float height=0;
        float startx=10;
        // The baseline moves down by half the text size, and the spare width is split on both
        // sides.
        if (centered){

            height=paint.getTextSize()/2;
            startx=(canvas.getWidth()-20-paint.measureText(texttoDraw))/2;
        }

        if(end!=-1){
            float delta=paint.getTextSize()/10;
            float startPosition=paint.measureText(texttoDraw.substring(0, start));
            float endPosition=paint.measureText(texttoDraw.substring(0, end));
            // On a 300 px high canvas the text size is 100 and delta is 10, so uncentered the
            // overline sits at y 150 - 80 = 70, starting from the text's own left edge.
            canvas.drawLine(startPosition+startx-delta,canvas.getHeight()/2+height- paint.getTextSize()*0.8f,endPosition+startx+delta,canvas.getHeight()/2+height- paint.getTextSize()*0.8f,paint);
        }
        canvas.drawText(texttoDraw,startx,
                canvas.getHeight()/2+height,paint);
    }

 /**
  * end is -1 when makeSqrt rewrote nothing. start is where the leftward walk stopped, and
  * drawFormulae does not read it.
  */
 public static class SqrtInfo{
    private String nString;
    private int start;

     public int getEnd() {
         return end;
     }

     private int end;

     public int getStart() {
         return start;
     }

     public String getnString() {
         return nString;
     }

     public SqrtInfo(String nString, int start, int end) {
         this.nString = nString;
         this.start = start;
         this.end = end;
     }
 }

}
