/*
 * A process-wide singleton that keeps the set of favourite page names in memory and also in a
 * named SharedPreferences file. The constructor copies the stored set once, and after that
 * setFavourite changes the in-memory set and writes it back.
 */
package com.meldazo.mfvypocty.free;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class FavouriteManager {

    private static FavouriteManager instance;

    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;
    private Context context;
    private Set<String> favorite;

    private FavouriteManager(Context context) {
        this.context = context;
        sharedPref = context.getSharedPreferences(
                context.getString(R.string.key_favorite_global), Context.MODE_PRIVATE);
        editor = this.sharedPref.edit();

        // The stored set is copied into a new HashSet, because Android does not allow changes to
        // the set returned by getStringSet.
        favorite = new HashSet<>(sharedPref.getStringSet(context.getString(R.string.key_favorite), new HashSet<String>()));
    }

    public static FavouriteManager getInstance(Context context) {
        if (instance == null) {
            // The application context is used, so the singleton holds no reference to the calling
            // activity.
            instance = new FavouriteManager(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isFavourite(String name) {
        return this.favorite.contains(name);
    }

    public void setFavourite(String name, boolean fav) {
        System.out.println("Favourite " + name + ", " + fav);
        if (fav) {
            this.favorite.add(name);
        } else {
            this.favorite.remove(name);
        }
        // The key is removed and committed, and only then is the updated set put and committed, so
        // the stored value is replaced through two synchronous writes.
        this.editor.remove(context.getString(R.string.key_favorite));
        editor.commit();
        this.editor.putStringSet(context.getString(R.string.key_favorite), favorite);
        editor.commit();
    }

    /**
     * Returns the live in-memory set, so any later setFavourite call shows up in what callers
     * already hold.
     */
    public Set<String> getFavorites() {
        return this.favorite;
    }

}
