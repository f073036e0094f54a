// Stand-in for the formula renderer io.github.kexanie.library.MathView, which no served registry has.
// A renderer is not rebuilt here: the view shows the (LaTeX) text it is given as it is.
package io.github.kexanie.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MathView extends TextView {

    private int engine = Engine.KATEX;
    private String config;

    public MathView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEngine(int engine) {
        this.engine = engine;
    }

    public void config(String config) {
        this.config = config;
    }

    public void setText(String text) {
        super.setText(text);
    }

    public static class Engine {
        public static final int KATEX = 0;
        public static final int MATHJAX = 1;
    }
}
