/*
 * Covers the main activity's start screen, the navigation drawer, recreation with dialogs open,
 * and the ads controller. Each test resets the shared singletons first so that state from one test
 * cannot leak into the next. It then starts MainActivity through TestSupport, or through a
 * Robolectric ActivityController when it must recreate the activity.
 */
package com.meldazo.mfvypocty.free;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    @Test
    public void startShowsMainMenuAndDrawerOpens() {
        MainActivity activity = TestSupport.startMain();

        List<String> names = TestSupport.menuNames(activity);
        assertEquals(9, names.size());
        assertTrue(names.contains("Mathematics"));
        assertTrue(names.contains("Equation solver"));
        assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle());

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Selecting the home item must be handled, returning true, and must start opening the
        // drawer.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        Bitmap bitmap = Bitmap.createBitmap(drawer.getWidth(), drawer.getHeight(), Bitmap.Config.ARGB_8888);
        // Sixty frames of 16 ms each, about one second, are idled and drawn so the drawer's
        // opening animation runs to its end before isDrawerOpen is checked.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(new Canvas(bitmap));
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        Menu menu = nav.getMenu();
        assertNotNull(menu.findItem(R.id.menu_math));
        assertNotNull(menu.findItem(R.id.menu_store));
        // The drawer holds 12 entries, while the main menu page lists 9.
        assertEquals(12, menu.size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void openDialogsSurviveRecreation() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idle();
        MainActivity activity = controller.get();
        // The search dialog is open when the activity is recreated, and the main menu must come
        // back with all its entries.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        TestSupport.idle();
        controller.recreate();
        TestSupport.idle();
        activity = controller.get();
        assertEquals(9, TestSupport.menuNames(activity).size());

        TestSupport.tapMenuItem(activity, "Equation solver");
        activity.findViewById(R.id.imv_more3).performClick();
        TestSupport.idle();
        controller.recreate();
        TestSupport.idle();
        // The history dialog opened on the solver page is gone after recreation rather than
        // restored.
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("HistoryDialog"));
    }

    @Test
    public void adsControllerPutsItsBannerIntoThePanel() {
        MainActivity activity = TestSupport.startMain();
        LinearLayout panel = new LinearLayout(activity);
        new AdsController(activity, panel, true);
        // The controller adds an image view as the panel's first child and makes the panel
        // visible.
        assertTrue(panel.getChildAt(0) instanceof ImageView);
        assertEquals(View.VISIBLE, panel.getVisibility());
    }
}
