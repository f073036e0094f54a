/*
 * Checks the app's page search through the PageList singleton. Each test gets a fresh instance
 * built on the Robolectric application, runs queries and compares the names the results show in
 * the device language, in the order they come back. It also checks that the empty query reaches
 * every menu level and which page is reported as locked.
 */
package com.meldazo.mfvypocty.free;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PageListTest {

    private PageList pageList;

    @Before
    public void setUp() throws Exception {
        // Without this, the singleton would keep the context of an earlier test.
        TestSupport.resetSingletons();
        pageList = PageList.getInstance(RuntimeEnvironment.getApplication());
    }

    private List<String> search(String query) {
        List<String> names = new ArrayList<>();
        // The result order is kept, so the list assertions also check the order.
        for (PageList.ItemList item : pageList.getResultsStartWith(query))
            names.add(item.getPageInfo().getNameLocalLanguage());
        return names;
    }

    @Test
    public void matchesAWordPrefixIgnoringCaseOnceEach() {
        // any word of the name, in any case; two matching words still give one result
        assertEquals(Arrays.asList("Sphere", "Spherical segment (zone)"), search("SPHER"));
        assertEquals(Arrays.asList("Circular segment", "Spherical segment (zone)"), search("segm"));
        // only word starts count
        assertTrue(search("herical").isEmpty());
    }

    @Test
    public void searchesEveryMenuLevelAndTheEmptyQueryListsAll() {
        List<String> all = search("");
        // main-menu items (menus, tools, the app item) and pages of every submenu
        assertTrue(all.containsAll(Arrays.asList("Mathematics", "Equation solver", "Premium version",
                "Greatest common divisor", "Rectangle", "Torus", "Ohm's law", "Kinetic energy")));
        // Only this page is reported as locked.
        assertEquals(Arrays.asList("Rule of three"), pageList.getLockedPagesName());
    }
}
