/*
 * Rotates banner images in a panel. The constructor adds one ImageView to the given layout, and
 * each nextAd call picks an ADSItems entry at random, weighted, and shows its image. A click on
 * the image runs the current ad's action: Facebook, a web URL or a store listing. The panel's
 * visibility serves as the on/off state, since nextAd does nothing while the panel is hidden.
 */
package com.meldazo.mfvypocty.free;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Locale;

public class AdsController {

    /**
     * These constants are the values of ADSItems.type, and AdItem.onClick switches on them to
     * choose the action.
     */
    public static final int TYPE_FB = 0;
    public static final int TYPE_URL = 1;
    public static final int TYPE_PLAY = 2;





    private ImageView imageView;
    private LinearLayout adPanel;
    private Context context;
    private AdItem currentAd;

    public AdsController(Context context, LinearLayout root, boolean showAds){
        this.adPanel = root;
        this.context = context;
        imageView = new ImageView(context);
        // The image view is added only once. Later the panel is only shown or hidden; it is never
        // emptied.
        adPanel.addView(imageView);

        imageView.setClickable(true);
        imageView.setFocusable(true);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentAd stays null until nextAd actually picks an ad. nextAd can skip (panel
                // hidden, or the random chance), so a click can arrive first and then triggers a
                // pick instead.
                if(currentAd != null){
                    currentAd.onClick();
                } else {
                    nextAd();
                }
            }
        });

        if(showAds){
            showAds();
        } else {
            hideAds();
        }
    }

    public void hideAds(){
        adPanel.setVisibility(View.GONE);
    }

    public void showAds(){
        adPanel.setVisibility(View.VISIBLE);
        nextAd();
    }





    /**
     * Returns without change when the panel is not visible, or with probability 0.25, in which
     * case the current ad stays. Otherwise the weights are summed; with the current entries that
     * is 4+3+3+1+3 = 14.
     */
    public void nextAd(){
        if(adPanel.getVisibility() != View.VISIBLE || Math.random()<0.25){
            return;
        }

        float sum = 0;
        for(ADSItems ads: ADSItems.values()){
            sum += ads.weight;
        }

        // weighted random pick of the next ad
        float rand = (float) (Math.random() * sum);
        // Walks the cumulative weights until they pass rand. With rand = 8.5 the totals are 4, 7,
        // 10, and 10 > 8.5 picks index 2 (MATRIX_CALC).
        float pom = 0;
        // Defaults to the last entry, so the index stays valid if the float running total never
        // exceeds rand.
        int index = ADSItems.values().length - 1;
        for (int i = 0; i < ADSItems.values().length; i++) {
            pom += ADSItems.values()[i].weight;
            if(pom>rand){
                index = i;
                break;
            }
        }
        currentAd = new AdItem(ADSItems.values()[index]);
        imageView.setImageResource(currentAd.getImageId());
    }





    class AdItem {
        private ADSItems ad;

        public AdItem(ADSItems ad){
            this.ad = ad;
        }

        public int getImageId(){
            // A Czech or Slovak default language gets the cs image; every other language gets the
            // en image.
            if(Locale.getDefault().getLanguage().equals(new Locale("cs").getLanguage()) || Locale.getDefault().getLanguage().equals(new Locale("sk").getLanguage())){
                return ad.imageIdCs;
            }
            return ad.imageIdEn;
        }

        public void onClick(){
            switch (ad.type){
                case TYPE_FB:
                    // FLAG_ACTIVITY_NEW_TASK is set on every branch because the stored context
                    // need not be an Activity, and Android requires the flag to start an activity
                    // from a non-Activity context.
                    context.startActivity(Utils.getOpenFacebookIntent(context, ad.linkid, ad.url).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    break;
                case TYPE_URL:
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.url)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    break;
                case TYPE_PLAY:
                    // For TYPE_PLAY entries the url field holds a package name, which
                    // openPlayStore turns into a store intent.
                    context.startActivity(Utils.openPlayStore(context, ad.url).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    break;
            }
        }


    }


    /**
     * Each entry holds cs/en images, an action type, a target and a relative weight. linkid is set
     * only for the TYPE_FB entry. POWER_BY_TOBB has weight 4 of 14, so it is picked in about 29%
     * of picks.
     */
    private enum ADSItems {


        POWER_BY_TOBB(TYPE_FB, R.drawable.ban_fb, R.drawable.ban_fb, "https://facebook-page.example/ExamplePage/", "FACEBOOK_PAGE_ID", 4),
        MP_CALC_PRO(TYPE_PLAY, R.drawable.ban_pro_cs, R.drawable.ban_pro_en, "com.meldazo.mfvypocty", null, 3),
        MATRIX_CALC(TYPE_PLAY, R.drawable.ban_mc_cs, R.drawable.ban_mc, "cz.tobb.lingebracalc", null, 3),
        TOMAS_PROJECT(TYPE_URL, R.drawable.ban_tp, R.drawable.ban_tp, "https://video-channel.example/channel/ExampleChannel", null, 1),
        SURVEY(TYPE_URL, R.drawable.ban_survey_cs, R.drawable.ban_survey, "https://survey-form.example/forms/example-survey", null, 3);

        private int imageIdCs;
        private int imageIdEn;
        private int type;
        private String url;
        private String linkid;
        private float weight;

        ADSItems(int type, int img_id_cs, int img_id_en, String url, String linkid, float weight){
            this.type = type;
            this.imageIdCs = img_id_cs;
            this.imageIdEn = img_id_en;
            this.url = url;
            this.linkid = linkid;
            this.weight = weight;
        }
    }
}
