/*
 * Exercises the jobs reached from menus, the toolbar and the drawer: locked premium pages, search,
 * favourites, the about dialog, links to other apps and the ad banner. setUp starts MainActivity
 * afresh after resetting singletons. The helpers idle the main looper after each action so posted
 * work has run before anything is checked. Started activities are read back in order from the
 * shadow activity, so each check consumes the next intent.
 */
package com.meldazo.mfvypocty.free;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        activity = TestSupport.startMain();
    }

    private MenuItem barItem(int id) {
        // Idling first lets a pending toolbar menu rebuild run, so the item's visibility and icon
        // are current.
        TestSupport.idle();
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    private void click(View v) {
        v.performClick();
        TestSupport.idle();
    }

    private String nextUri() {
        // getNextStartedActivity removes the intent it returns, so consecutive calls see
        // consecutive starts; null means nothing was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return String.valueOf(intent.getData());
    }

    @Test
    public void lockedPageShowsPremiumPanelAndStaysLocked() {
        TestSupport.drawer(activity, R.id.menu_math);
        TestSupport.tapMenuItem(activity, "Rule of three");

        // A locked page hides its calculation buttons and shows the premium panel instead.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_buttons).getVisibility());
        View panel = activity.findViewById(R.id.ll_premium);
        assertEquals(View.VISIBLE, panel.getVisibility());
        click(panel.findViewById(R.id.but_premium));

        Dialog premium = TestSupport.dialog(activity, "premium-info");
        // The premium dialog lists the locked page the user came from.
        assertEquals("Rule of three", ((TextView) premium.findViewById(R.id.tv_premium_list)).getText().toString());
        click(premium.findViewById(R.id.but_buy_premium));
        assertEquals("https://play.google.com/store/apps/details?id=com.meldazo.mfvypocty", nextUri()); // no store app

        activity.onBackPressed();
        TestSupport.idle();
        // Opening the page again must still show it locked; tapping buy does not unlock anything.
        TestSupport.tapMenuItem(activity, "Rule of three");
        assertEquals(View.GONE, activity.findViewById(R.id.ll_buttons).getVisibility());
    }

    @Test
    public void searchListsPagesOfAllMenusAndOpensOne() {
        activity.onOptionsItemSelected(barItem(R.id.action_search));
        TestSupport.idle();
        Dialog search = TestSupport.dialog(activity, "dialog_search");
        EditText et = search.findViewById(R.id.et_search);
        ViewGroup rows = search.findViewById(R.id.ll_results);
        View noResults = search.findViewById(R.id.tvNoResults);
        View loadMore = search.findViewById(R.id.but_load);

        // the empty query lists everything: ten rows, and more to load
        assertEquals(View.VISIBLE, loadMore.getVisibility());
        // One press of load more brings the list to twenty visible rows.
        click(loadMore);
        assertEquals(20, visibleRows(rows).size());

        // No idle follows setText, so the filter must already apply while the text changes.
        et.setText("zzz");
        assertEquals(View.VISIBLE, noResults.getVisibility());
        assertTrue(visibleRows(rows).isEmpty());

        // Matching ignores case, so LAW finds the pages named with law, and load more is hidden
        // for this shorter list.
        et.setText("LAW");
        assertEquals(View.GONE, noResults.getVisibility());
        assertEquals(View.GONE, loadMore.getVisibility());
        List<View> found = visibleRows(rows);
        List<String> names = new ArrayList<>();
        for (View row : found) names.add(((TextView) row.findViewById(R.id.tv_text)).getText().toString());
        assertTrue(names.contains("Ohm's law"));
        assertTrue(names.contains("Newton's second law"));

        // Opening a result shows that page with its calculation buttons and dismisses the search
        // dialog.
        click(found.get(names.indexOf("Ohm's law")));
        assertEquals("Ohm's law", activity.getSupportActionBar().getTitle());
        assertNotNull(activity.findViewById(R.id.ll_buttons));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog_search"));
    }

    /**
     * Only visible children count, since rows that are filtered out can stay in the list hidden.
     */
    private static List<View> visibleRows(ViewGroup rows) {
        List<View> list = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++)
            if (rows.getChildAt(i).getVisibility() == View.VISIBLE) list.add(rows.getChildAt(i));
        return list;
    }

    @Test
    public void starTogglesFavouriteAndDrawerListsIt() {
        TestSupport.drawer(activity, R.id.menu_math);
        TestSupport.tapMenuItem(activity, "Combination");
        MenuItem star = barItem(R.id.action_favourite);
        assertTrue(star.isVisible());
        // The star starts as an outline icon, compared by the drawable resource it was created
        // from.
        assertEquals(R.drawable.ic_favorite_border_black_24dp, shadowOf(star.getIcon()).getCreatedFromResId());

        activity.onOptionsItemSelected(star);
        // Each toggle shows a toast with the quoted page title and redraws the star with the
        // opposite icon.
        assertEquals("'Combination' " + activity.getString(R.string.wasAddToFavorite), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_favorite_white_24dp,
                shadowOf(barItem(R.id.action_favourite).getIcon()).getCreatedFromResId());

        // The favourites menu now lists exactly the starred page and opens it like any other menu.
        TestSupport.drawer(activity, R.id.menu_favourite);
        assertEquals(activity.getString(R.string.Favorite), activity.getSupportActionBar().getTitle());
        assertEquals(Collections.singletonList("Combination"), TestSupport.menuNames(activity));
        TestSupport.tapMenuItem(activity, "Combination");
        assertEquals("Combination", activity.getSupportActionBar().getTitle());

        // A second toggle removes the page again and restores the outline.
        activity.onOptionsItemSelected(barItem(R.id.action_favourite));
        assertEquals("'Combination' " + activity.getString(R.string.wasRemovedFromFavorite), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_favorite_border_black_24dp,
                shadowOf(barItem(R.id.action_favourite).getIcon()).getCreatedFromResId());
    }

    @Test
    public void aboutShowsOnceAndItsRowsStartTheirActivities() throws Exception {
        // The about dialog, tagged info, opens on the first start. A second start within the same
        // test does not show it, so the shown-once state outlives resetSingletons.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("info"));
        TestSupport.resetSingletons();
        MainActivity second = TestSupport.startMain();
        assertNull(second.getSupportFragmentManager().findFragmentByTag("info"));

        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("info")).dismiss();
        TestSupport.idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("info"));
        TestSupport.drawer(activity, R.id.menu_about);
        Dialog about = TestSupport.dialog(activity, "info");

        // Each about row starts its own activity: the rating row opens the store listing for this
        // app's package, and the next row opens a web page.
        click(about.findViewById(R.id.ll_rete));
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), nextUri());
        click(about.findViewById(R.id.ll_fb));
        assertEquals("https://facebook-page.example/ExamplePage/", nextUri());
        // The e-mail row starts a chooser that wraps an intent of type message/rfc822.
        click(about.findViewById(R.id.ll_email));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        // The upgrade row opens the same premium-info dialog that a locked page shows.
        click(about.findViewById(R.id.ll_upgrade));
        assertNotNull(TestSupport.dialog(activity, "premium-info"));
    }

    @Test
    public void appItemStartsPackageOrItsStoreListing() {
        // With nothing installed that handles market links, the app item falls back to the web
        // listing.
        TestSupport.tapMenuItem(activity, "Premium version");
        assertEquals("https://play.google.com/store/apps/details?id=com.meldazo.mfvypocty", nextUri());

        // Registering an activity for the market scheme switches the same tap to a market URI.
        // Each registration stays for the rest of the test, so the order of these steps matters.
        ComponentName store = new ComponentName("com.example.store", "com.example.store.Details");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(store,
                new IntentFilter(Intent.ACTION_VIEW) {{ addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("market"); }});
        TestSupport.tapMenuItem(activity, "Premium version");
        assertEquals("market://details?id=com.meldazo.mfvypocty", nextUri());

        // Once the target package has a launcher activity, the tap launches it directly instead of
        // opening any listing.
        ComponentName main = new ComponentName("com.meldazo.mfvypocty", "com.meldazo.mfvypocty.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main,
                new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        TestSupport.tapMenuItem(activity, "Premium version");
        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void toolPagesOfferNoOwnPageActions() {
        // Tool pages hide the edit, delete, upload and open actions. Back returns to the main menu
        // so that the next tool can be tapped.
        for (String tool : new String[]{"Equation solver", "General polygon"}) {
            TestSupport.tapMenuItem(activity, tool);
            for (int id : new int[]{R.id.action_edit, R.id.action_delete, R.id.action_upload, R.id.action_open})
                assertFalse(tool, barItem(id).isVisible());
            activity.onBackPressed();
            TestSupport.idle();
        }
    }

    @Test
    public void adBannerShowsOnMenusAndHidesOnPages() {
        View ad = activity.findViewById(R.id.adView);
        // The banner is visible on a menu, gone on a calculator page, and back when returning to
        // the menu.
        TestSupport.drawer(activity, R.id.menu_2d_shapes);
        assertEquals(View.VISIBLE, ad.getVisibility());
        TestSupport.tapMenuItem(activity, "Rectangle");
        assertEquals(View.GONE, ad.getVisibility());
        activity.onBackPressed();
        TestSupport.idle();
        assertEquals(View.VISIBLE, ad.getVisibility());
    }
}
