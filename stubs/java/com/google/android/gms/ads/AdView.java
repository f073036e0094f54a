// Stand-in for the ad service's banner view (com.google.android.gms.ads.AdView). It fetches nothing:
// loadAd shows a plain placeholder banner in its place.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        setBackgroundColor(Color.rgb(224, 224, 224));
        setTextColor(Color.rgb(66, 66, 66));
    }

    public void loadAd(AdRequest adRequest) {
        setText("Ad banner");
    }
}
