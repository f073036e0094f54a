/*
 * Shared helpers for the Robolectric tests: clearing the app's static singletons by reflection,
 * starting MainActivity, reading and tapping menu rows by their shown name, picking drawer items
 * and finding a dialog fragment by its tag. Every helper that acts on the UI ends by idling the
 * main looper, so the next assertion sees the work its action posted.
 */
package com.meldazo.mfvypocty.free;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.navigation.NavigationView;
import com.meldazo.mfvypocty.free.editor.CusCalcManager;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers. Robolectric keeps static fields between tests, so the app's singletons, which hold
 * the context (and files folder) of the test that made them, are dropped before each test.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Call at the start of a test, before anything reaches these singletons.
     */
    public static void resetSingletons() throws Exception {
        clear(CusCalcManager.class, "instance");
        clear(FavouriteManager.class, "instance");
        clear(PageList.class, "instance");
        clear(SavingUtils.class, "saveUtils");
    }

    private static void clear(Class<?> type, String field) throws Exception {
        // Throws if the field is missing. Setting with a null target works only for a static
        // field, and setAccessible lets private fields be written.
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the launcher as the system does and lets its first transactions run. */
    public static MainActivity startMain() {
        // setup() runs create, start, post-create, resume and visible, in that order.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** The names of the rows of the menu (or favourites list) on screen, in order. */
    public static List<String> menuNames(MainActivity activity) {
        ViewGroup items = activity.findViewById(R.id.ll_items);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            names.add(((TextView) items.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    /** The row of the menu on screen with this name, or null. */
    public static View menuRow(MainActivity activity, String name) {
        // indexOf gives the first row when two rows share a name, and -1 gives null.
        int i = menuNames(activity).indexOf(name);
        return i < 0 ? null : ((ViewGroup) activity.findViewById(R.id.ll_items)).getChildAt(i);
    }

    /** Taps the row with this name in the menu on screen; fails when there is none. */
    public static void tapMenuItem(MainActivity activity, String name) {
        View row = menuRow(activity, name);
        assertNotNull("no menu row " + name, row);
        // The click goes to the row's clickable child, not to the row itself.
        row.findViewById(R.id.ll_clickable).performClick();
        idle();
    }

    /** Picks the item with this id in the navigation drawer, as a tap on it does. */
    public static void drawer(MainActivity activity, int id) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /** The dialog of the shown DialogFragment with this tag; fails when there is none. */
    public static Dialog dialog(FragmentActivity activity, String tag) {
        // A fragment with this tag that is not a DialogFragment makes the cast throw.
        DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, f);
        return f.getDialog();
    }
}
