package com.meldazo.mfvypocty.free;

import android.os.Looper;

import com.meldazo.mfvypocty.free.editor.CusCalcManager;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers. Robolectric keeps static fields between tests, so the app's singletons, which hold
 * the context (and files folder) of the test that made them, are dropped before each test.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static void resetSingletons() throws Exception {
        clear(CusCalcManager.class, "instance");
        clear(FavouriteManager.class, "instance");
        clear(PageList.class, "instance");
        clear(SavingUtils.class, "saveUtils");
    }

    private static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the launcher as the system does and lets its first transactions run. */
    public static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }
}
