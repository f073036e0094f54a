/*
 * Holds one store page parsed from an element of the JSON array the store's pages query returns,
 * and offers a helper that derives a display colour from text. The constructor reads every field
 * at once and throws JSONException if one is missing or has the wrong type; the list fragments
 * catch that and skip the element. Getters return the stored values, with the two timestamps
 * formatted through Utils.formatDateTime.
 */
package com.meldazo.mfvypocty.free.store;

import android.graphics.Color;

import com.meldazo.mfvypocty.free.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StorePage implements Serializable {
    private String id;
    private String icon;
    private String owner;
    private String name;
    private List<String> tags = new ArrayList<>();
    private int version;
    private int downloads;
    private long updated;
    private long created;
    private boolean featured;

    public StorePage (JSONObject page) throws JSONException {
        id = page.getString("pageId");
        icon = page.getString("strIcon");
        owner = page.getString("owner");
        name = page.getString("pageName");
        version = page.getInt("version");
        downloads = page.getInt("downloads");
        // The timestamp is floored and multiplied by 1000, so 12.9 becomes 12 and then 12000.
        updated = (long)(Math.floor(page.getDouble("updated_date")))*1000;
        created = (long)(Math.floor(page.getDouble("created_date")))*1000;
        featured = page.getBoolean("recommended");

        // Each tag is an object whose "tag" field holds the text; a tag without it makes the whole
        // page fail to parse.
        JSONArray tagArray = page.getJSONArray("tags");
        for (int i=0; i<tagArray.length(); i++)
            tags.add(tagArray.getJSONObject(i).getString("tag"));
    }

    public String getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }

    public String getOwner() {
        return owner;
    }

    public String getName() {
        return name;
    }

    public List<String> getTags() {
        return tags;
    }

    public int getVersion() {
        return version;
    }

    public int getDownloads() {
        return downloads;
    }

    public String getCreated() {
        return Utils.formatDateTime(created);
    }

    public String getUpdated() {
        return Utils.formatDateTime(updated);
    }

    public boolean isFeatured() {
        return featured;
    }

    /**
     * Derives a stable colour from text: it hashes the text's hash code written twice, takes bits
     * 16-23, 8-15 and 0-7 of that hash as red, green and blue, and when their sum reaches 430 of a
     * possible 765 zeroes one channel, e.g. 200+180+100=480 loses one of them.
     */
    public static int getHashedColor(String text) {
        String s = "" + text.hashCode() + text.hashCode();
        int hash = s.hashCode();
        int red = Color.red(hash);
        int green = Color.green(hash);
        int blue = Color.blue(hash);
        int i = ("" + hash).hashCode();
        // The remainder is negative for a negative i, and -1 or -2 falls to the last branch, so
        // blue is dropped in those cases.
        int leastIntensive = i % 3;

        int threshold = 430;

        // Too bright colours get one channel dropped
        if (red + green + blue >= threshold) {
            if (leastIntensive == 0)
                red = 0;
            else if (leastIntensive ==1)
                green = 0;
            else
                blue = 0;
        }

        return Color.rgb(red, green, blue);
    }
}
