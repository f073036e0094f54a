package com.meldazo.mfvypocty.free;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        Bitmap bitmap = Bitmap.createBitmap(drawer.getWidth(), drawer.getHeight(), Bitmap.Config.ARGB_8888);
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(new Canvas(bitmap));
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        Menu menu = nav.getMenu();
        assertNotNull(menu.findItem(R.id.menu_math));
        assertNotNull(menu.findItem(R.id.menu_store));
        assertEquals(12, menu.size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
    }
}
