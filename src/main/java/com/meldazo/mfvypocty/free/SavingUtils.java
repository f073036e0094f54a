/*
 * Stores small app settings in one private SharedPreferences file: a ring of the last ten
 * calculations, a color theme index and a last-version string. One shared instance holds the
 * preferences and a single editor, and each write commits at once.
 */
package com.meldazo.mfvypocty.free;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class SavingUtils {


    private static SavingUtils saveUtils;
    private static final int HISTORY_LENGTH = 10;

    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;

    /**
     * Five theme color resources, static so callers can read them without an instance.
     */
    public static int[] colorThemes = new int[]{
            R.color.color_theme_1, R.color.color_theme_2, R.color.color_theme_3, R.color.color_theme_4, R.color.color_theme_5
    };
    private Context context;

    /**
     * One file whatever the activity: the one MainActivity's getPreferences names.
     */
    private SavingUtils(Activity activity) {
        sharedPref = activity.getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        context = activity.getApplicationContext();

    }


    public static SavingUtils getInstance(Activity activity) {
        if (saveUtils == null)
            saveUtils = new SavingUtils(activity);
        return saveUtils;
    }


    public void addCalcHistory(String calculation) {

        // Ring buffer: with no head stored, -1 + 1 gives slot 0; after slot 9 the head wraps to 0
        // and overwrites the oldest entry.
        int historyHead = sharedPref.getInt("HistoryHead", -1) + 1;
        if (historyHead >= HISTORY_LENGTH) historyHead = 0;
        editor.putString("History" + historyHead, calculation);

        editor.putInt("HistoryHead", historyHead);
        editor.commit();

    }

    public List<String> getAllCalcHistory() {
        int historyHead = sharedPref.getInt("HistoryHead", 0);

        List<String> result = new ArrayList<>();
        for (int i = 0; i < HISTORY_LENGTH; i++) {
            // Walks backwards from the head, newest first: with head 2 the slots read are 2, 1, 0,
            // 9, 8 down to 3. Empty slots are skipped, so fewer than ten entries come back until
            // the ring has filled.
            String calc = sharedPref.getString("History" + ((historyHead + HISTORY_LENGTH - i) % HISTORY_LENGTH), null);
            if (calc == null) continue;
            result.add(calc);

        }
        return result;
    }

    public String getLastVersion() {
        // Null until setLastVersion has stored a value under the same resource key.
        return sharedPref.getString(context.getString(R.string.key_last_version), null);
    }

    public int getColorThemeIndex() {
        return sharedPref.getInt("ColorThemeIndex", 0);
    }

    public void setColorTheme(int index) {
        editor.putInt("ColorThemeIndex", index);
        editor.commit();
    }


    public void setLastVersion(String version) {

        editor.putString(context.getString(R.string.key_last_version), version);
        editor.commit();
    }
}
