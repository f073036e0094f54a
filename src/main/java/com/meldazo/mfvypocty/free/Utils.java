/*
 * Static helpers that share no state. They look up resources by name, scale colours, and build
 * Intents that open a store page or a Facebook page, falling back to a web URL. They also create
 * TextViews and ImageViews with LinearLayout parameters, convert dp to pixels, and turn formula
 * strings into size-wrapped LaTeX. formatDateTime formats a timestamp as a date.
 */
package com.meldazo.mfvypocty.free;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

    /**
     * getIdentifier itself returns 0 for an unknown name; -1 comes back only when the lookup
     * throws.
     */
    public static int getResourceId(String pVariableName, String type, Context context) {
        try {
            return context.getResources().getIdentifier(pVariableName, type, context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }


    /**
     * Multiplies each RGB channel by factor and keeps alpha unchanged, capping each channel at
     * 255. For example, a red of 200 becomes 100 with factor 0.5, and 255 (not 300) with factor
     * 1.5.
     */
    public static int manipulateColor(int color, float factor) {
        int a = Color.alpha(color);
        int r = Math.round(Color.red(color) * factor);
        int g = Math.round(Color.green(color) * factor);
        int b = Math.round(Color.blue(color) * factor);
        return Color.argb(a,
                Math.min(r,255),
                Math.min(g,255),
                Math.min(b,255));
    }


    /**
     * Uses the market: URI when some installed activity can handle it. Otherwise the thrown
     * exception routes to the catch, which returns the https store URL.
     */
    public static Intent openPlayStore(Context context,String appId) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId));
            if (intent.resolveActivity(context.getPackageManager()) == null) throw new ActivityNotFoundException();
            return intent;
        } catch (ActivityNotFoundException anfe) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appId));
        }


    }

    /**
     * width and height are in dp and fill becomes the layout weight. A width of -2 makes both
     * dimensions MATCH_PARENT and ignores height. Any other negative value means WRAP_CONTENT. For
     * example, a width of 100 with a height of -1 gives 100 dp converted to pixels by
     * WRAP_CONTENT.
     */
    public static TextView createTextView(Context context, String str, float width, float height, float textSize, float fill, int gravity) {
        TextView tv = new TextView(context);

        int w = LinearLayout.LayoutParams.WRAP_CONTENT;
        int h = LinearLayout.LayoutParams.WRAP_CONTENT;
        // The -2 test appears in both blocks: here it sets h, and below it sets w.
        if (width == -2f) h = LinearLayout.LayoutParams.MATCH_PARENT;
        else if (width< 0) w = LinearLayout.LayoutParams.WRAP_CONTENT;
        else w = (int)convertDpToPixel(width, context);
        if (width == -2f) w = LinearLayout.LayoutParams.MATCH_PARENT;
        else if (height< 0)  h = LinearLayout.LayoutParams.WRAP_CONTENT;
        else h = (int)convertDpToPixel(height, context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w,h,fill);
        tv.setLayoutParams(lp);
        tv.setText(str);
        // The float overload of setTextSize interprets the value as sp.
        tv.setTextSize(textSize);
        tv.setGravity(gravity);
        tv.setTextColor(context.getColor(R.color.dark_black));
        return tv;

    }

    /**
     * A density of 160 dpi is 1:1. At 480 dpi, 10 dp gives 10 * 3 = 30 px.
     */
    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    public static ImageView createImageView(Context context, int resId) {
        ImageView imgView = new ImageView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
        imgView.setLayoutParams(lp);
        // 50 out of 255 draws the image mostly transparent.
        imgView.setImageAlpha(50);
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        imgView.setImageResource(resId);
        return imgView;

    }

    /**
     * Splits on '#', drops pieces that are exactly "!", and writes each remaining piece followed
     * by a space. For example, "a#!#b^2" gives "a b^2 ". The caret handling writes the part before
     * '^' and then the part from '^' on, so each piece is reproduced unchanged.
     */
    public static String calcToNiceString(String raw) {
        StringBuilder sb = new StringBuilder();
        String[] splitted = raw.split("#");
        for (String str: splitted) {
            if (str.equals("!")) continue;
            String app = "";
            int caretIndex = str.indexOf("^");
            if (caretIndex!=-1) {
                app = str.substring(caretIndex);
                str = str.substring(0,caretIndex);
            }
            sb.append(str);
            sb.append(app);
            sb.append(" ");
        }

        return sb.toString();
    }

    public static Intent getOpenFacebookIntent(Context context,String facebookID,String fallbackUrl) {
        try {
            // getPackageInfo throws when the Facebook app package is not installed. Any exception
            // leads to the fallbackUrl intent.
            context.getPackageManager()
                    .getPackageInfo("com.facebook.katana", 0);
            return new Intent(Intent.ACTION_VIEW,
                    Uri.parse("fb://page/" + facebookID));
        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW,
                    Uri.parse(fallbackUrl));
        }
    }

    /**
     * "frac{" is removed before measuring. Lengths under 8 give Huge, under 15 huge, under 30
     * Large, and anything longer large.
     */
    private static String getLatexFormulaSize(String calc) {
        calc = calc.replace("frac{","");
        if (calc.length()<8) return "Huge";
        if (calc.length()<15) return "huge";
        if (calc.length()<30) return "Large";
        return "large";
    }

    /**
     * The size is measured on the input text, so '*' characters still count toward it. For
     * example, "2*pi*r" has 6 characters, giving Huge and the result "$${\Huge 2\pi r}$$".
     */
    public static String convertToLatex(String text) {
        String latex = text.replace("*","");
        latex = latex.replace("pi","\\pi ");
        String size= getLatexFormulaSize(text);
        return "$${\\"+size+" "+latex+"}$$";

    }
    /**
     * Fixed large size, dropping to normalsize for input longer than 20 characters.
     */
    public static String convertToLatexSmall(String text) {
        String latex = text.replace("*","");
        latex = latex.replace("pi","\\pi ");
        String size= "large";
        if (text.length()>20) size = "normalsize";
        return "$${\\"+size+"  "+latex+"}$$";

    }
    /**
     * Same as convertToLatexSmall but one step bigger: Large, or large for input over 20
     * characters.
     */
    public static String convertToLatexMedium(String text) {
        String latex = text.replace("*","");
        latex = latex.replace("pi","\\pi ");
        String size= "Large";
        if (text.length()>20) size = "large";
        return "$${\\"+size+"  "+latex+"}$$";

    }

    /**
     * Replaces the Unicode subscript characters ₁, ₂ and ₙ with LaTeX subscripts _1, _2 and _n.
     */
    public static String getResultVarLatex(String resultVar) {
        resultVar = resultVar.replace("₁","_1");
        resultVar = resultVar.replace("₂","_2");
        resultVar = resultVar.replace("ₙ","_n");
        return resultVar;
    }

    /**
     * Two-digit day, full month name and four-digit year, using the default locale and time zone.
     */
    public static String formatDateTime (long timestamp) {
        Date date = new Date(timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy");
        return sdf.format(date);
    }

}
