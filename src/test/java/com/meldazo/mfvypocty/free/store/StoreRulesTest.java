/*
 * Checks the rules the store's jobs rely on, reusing StoreJobsTest's static server, helpers and
 * waits. Covered are the tag checks on the upload screen, StorePage's reading of the server's JSON
 * and its hashed icon colours, and lists loaded twenty pages at a time with a retry after a
 * failure. It also checks how logging in changes the menu and the button for one's own pages. Each
 * test starts a fresh server from the seed and stops it afterwards, and some stop and resume it
 * mid-test to force connection errors.
 */
package com.meldazo.mfvypocty.free.store;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.meldazo.mfvypocty.free.R;
import com.meldazo.mfvypocty.free.TestSupport;
import com.meldazo.mfvypocty.free.Utils;
import com.meldazo.mfvypocty.free.editor.CusCalcManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashSet;
import java.util.List;

import static com.meldazo.mfvypocty.free.store.StoreJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The rules the store's jobs rest on: tag checks, StorePage, list paging and the login state. */
@RunWith(RobolectricTestRunner.class)
public class StoreRulesTest {

    @Before
    public void setUp() throws Exception {
        // Also resets singletons and points the store at the new server's url.
        startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void uploadChecksTheTags() throws Exception {
        String id = createOwnPage();
        StoreActivity upload = ownPageAction(R.id.action_upload);
        upload.findViewById(R.id.but_login).performClick();
        TestSupport.idle();
        logIn(upload, "alice", "alice-pass");
        // The tag field is on the logged-in layout, which shows once the login succeeds.
        await(View.VISIBLE, () -> upload.findViewById(R.id.ll_loged_in).getVisibility());
        TextInputLayout layout = upload.findViewById(R.id.layout_tags);
        EditText tags = upload.findViewById(R.id.et_tags);
        String tooMany = upload.getString(R.string.TooManyTags), invalid = upload.getString(R.string.InvalidCharacterInTag);
        // At most five tags pass; a tag of up to 64 letters, digits or underscores, non-ASCII
        // letters included, passes, while 65 fails; a "-" or two words without "#" are invalid,
        // and a single bare word is accepted.
        String[][] cases = {
                {"#a #b #c #d #e #f", tooMany},
                {"#sin #x-2", invalid},
                {"#" + "a".repeat(65), invalid},
                {"two words", invalid},
                {"#sin #x_2 #Größe", null},
                {"#" + "a".repeat(64) + " #b #c #d #e", null},
                {"geometry", null}};
        for (String[] c : cases) {
            tags.setText(c[0]);
            // The error is set on the TextInputLayout as the text changes, and null means the text
            // passes; the case's text serves as the assertion's message.
            assertEquals(c[0], c[1], layout.getError() == null ? null : layout.getError().toString());
        }
        tags.setText("#x-2");
        // An invalid tag stops the upload before any request: the server gets no page and the
        // screen stays open.
        upload.findViewById(R.id.but_upload).performClick();
        Thread.sleep(300);
        TestSupport.idle();
        assertNull(server.page(id));
        assertFalse(upload.isFinishing());

        tags.setText("#area"); // the page's file is gone: nothing to upload
        new File(CusCalcManager.getInstance(upload).getFilePath(id)).delete();
        upload.findViewById(R.id.but_upload).performClick();
        Thread.sleep(300);
        TestSupport.idle();
        // The error shows on the upload fragment and still nothing reaches the server.
        assertEquals(upload.getString(R.string.PageCouldNotBeLoaded), StoreJobsTest.text(shown(upload), R.id.tv_error));
        assertNull(server.page(id));
    }

    @Test
    public void storePageReadsTheServersJsonAndHashesIconColours() throws Exception {
        // org.json reads this lenient form, with single quotes and unquoted keys.
        StorePage page = new StorePage(new JSONObject("{pageId: 'p1', strIcon: 'ab', owner: 'bob', pageName: 'N',"
                + " version: 3, downloads: 7, updated_date: 1700000000.9, created_date: 1600000000.25,"
                + " recommended: true, tags: [{tag: 'x'}, {tag: 'y_2'}]}"));
        assertEquals(List.of("p1", "ab", "bob", "N", 3, 7, true, List.of("x", "y_2")), List.of(page.getId(), page.getIcon(),
                page.getOwner(), page.getName(), page.getVersion(), page.getDownloads(), page.isFeatured(), page.getTags()));
        // Times come in seconds and are shown from milliseconds with the fraction dropped, so
        // 1700000000.9 s gives the same text as 1700000000000 ms.
        assertEquals(Utils.formatDateTime(1600000000000L), page.getCreated());
        assertEquals(Utils.formatDateTime(1700000000000L), page.getUpdated());
        try {
            // A missing version throws JSONException rather than taking a default.
            new StorePage(new JSONObject("{pageId: 'p1', strIcon: 'ab', owner: 'bob', pageName: 'N'}"));
            fail("a page without its version was read");
        } catch (JSONException expected) {
        }
        // Includes the empty text and a non-ASCII letter.
        for (String text : List.of("", "ab", "V=", "\u03c0r", "Ek", "zz", "Triangle")) {
            int colour = StorePage.getHashedColor(text);
            // The colour depends only on the text, so a page keeps its colour from call to call.
            assertEquals(colour, StorePage.getHashedColor(text));
            int r = Color.red(colour), g = Color.green(colour), b = Color.blue(colour);
            // Every colour must pass this check on its channels.
            assertTrue(text, r + g + b < 430 || r == 0 || g == 0 || b == 0);
        }
    }

    @Test
    public void listsLoadTwentyAtATimeAndRetryAFailedLoadMore() throws Exception {
        // 21 featured pages with one download each are added to the seed's four, giving 25 in all
        // and 22 featured.
        for (int i = 0; i < 21; i++) // featured, as one of the seed's pages is
            server.addPage("bob", "<page><id>p" + i + "</id><name>Page " + i + "</name></page>", List.of(), true, 1, i * 1000L);
        StoreActivity store = openStore();
        ListView mostDownloaded = tab(store, 1);
        // A list loads at most 20 pages at first, and the load more button appears.
        await(20, () -> names(mostDownloaded).size());
        View more = ((View) mostDownloaded.getParent()).findViewById(R.id.but_load_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        // The second load brings the last 5 and the button hides, since nothing is left.
        await(25, () -> names(mostDownloaded).size());
        // The seed's pages keep their places at the top, having more downloads.
        assertEquals(List.of("Ohm's law", "Rectangle area", "Kinetic energy", "Circle"), names(mostDownloaded).subList(0, 4));
        // No page appears twice across the two loads.
        assertEquals(25, new HashSet<>(names(mostDownloaded)).size());
        assertEquals(View.GONE, more.getVisibility());

        ListView list = tab(store, 0);
        await(20, () -> names(list).size());
        View searchTab = (View) list.getParent();
        searchTab.findViewById(R.id.but_load_more).performClick(); // the rest of the featured list
        await(22, () -> names(list).size());
        assertEquals(22, new HashSet<>(names(list)).size());
        // "page " matches the 21 added names, of which the first 20 show.
        search(list, "page ");
        await(20, () -> names(list).size());
        server.stop();
        // With the server stopped, loading more shows the connection error in the tab.
        searchTab.findViewById(R.id.but_load_more).performClick();
        await(store.getString(R.string.StoreErrorUnableToConnect), () -> StoreJobsTest.text(searchTab, R.id.tv_error));
        server.resume();
        // Tapping the error retries the failed load and shows the list again.
        searchTab.findViewById(R.id.ll_error_message).performClick();
        await(View.VISIBLE, list::getVisibility);
        await(21, () -> names(list).size());
        Thread.sleep(300);
        TestSupport.idle();
        // After a longer wait there are still 21 distinct pages, so the retry added its page only
        // once.
        assertEquals(21, new HashSet<>(names(list)).size());
    }

    @Test
    public void aTabShowsTheServerDownAndTappingRetries() throws Exception {
        // The server is down before the store opens, so the first load fails.
        server.stop();
        StoreActivity store = openStore();
        ListView featured = tab(store, 0);
        View featuredError = ((View) featured.getParent()).findViewById(R.id.ll_error_message);
        await(View.VISIBLE, featuredError::getVisibility);
        server.resume();
        featuredError.performClick();
        await(List.of("Rectangle area"), () -> names(featured));
        server.stop();
        ListView recent = tab(store, 2);
        View error = ((View) recent.getParent()).findViewById(R.id.ll_error_message);
        await(View.VISIBLE, error::getVisibility);
        assertEquals(store.getString(R.string.StoreErrorUnableToConnect), StoreJobsTest.text(error, R.id.tv_error));
        server.resume();
        error.performClick();
        await(List.of("Kinetic energy", "Circle", "Ohm's law", "Rectangle area"), () -> names(recent));
        // A successful retry hides the error again.
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void loginStateSetsTheMenuAndTheMineButton() throws Exception {
        StoreActivity store = openStore();
        ListView list = tab(store, 0);
        await(List.of("Rectangle area"), () -> names(list));
        Toolbar bar = store.findViewById(R.id.toolbar);
        View mine = store.findViewById(R.id.but_show_mine);
        // Logged out, the mine button is hidden and the menu offers login.
        assertEquals(View.GONE, mine.getVisibility());
        assertTrue(bar.getMenu().findItem(R.id.action_login).isVisible());

        for (String password : List.of("wrong", "alice-pass")) {
            shadowOf(store).clickMenuItem(R.id.action_login);
            TestSupport.idle();
            synchronized (server) { // the server answers after the dialog was closed
                logIn(store, "alice", password);
                ((androidx.appcompat.app.AlertDialog) TestSupport.dialog(store, "login")).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
                TestSupport.idle();
            }
            Thread.sleep(300);
            TestSupport.idle();
            // Even with the right password, an answer that arrives after the dialog was cancelled
            // saves no account.
            assertNull(account());
        }
        shadowOf(store).clickMenuItem(R.id.action_login);
        TestSupport.idle();
        logIn(store, "alice", "wrong");
        Dialog login = TestSupport.dialog(store, "login");
        await(store.getString(R.string.UsernameAndPasswordDontMatch), () -> StoreJobsTest.text(login, R.id.tv_error));
        // A failed login keeps the dialog open, shows the error and clears the password field.
        assertEquals("", StoreJobsTest.text(login, R.id.et_password));
        assertNull(account());
        ((EditText) login.findViewById(R.id.et_password)).setText("alice-pass");
        clickPositive(login);
        await("alice", StoreJobsTest::account);
        TestSupport.idle();
        // A successful login closes the dialog and swaps the menu to logout and password change.
        assertFalse(login.isShowing());
        assertFalse(bar.getMenu().findItem(R.id.action_login).isVisible());
        assertTrue(bar.getMenu().findItem(R.id.action_logout).isVisible());
        assertTrue(bar.getMenu().findItem(R.id.action_change_password).isVisible());
        assertEquals(View.VISIBLE, mine.getVisibility());
        mine.performClick();
        // Mine lists the logged-in user's pages, the same two that the owner search showed.
        await(List.of("Rectangle area", "Circle"), () -> names(list));

        shadowOf(store).clickMenuItem(R.id.action_logout);
        TestSupport.idle();
        // Logging out undoes each of these changes at once.
        assertNull(account());
        assertEquals(View.GONE, mine.getVisibility());
        assertTrue(bar.getMenu().findItem(R.id.action_login).isVisible());
        assertFalse(bar.getMenu().findItem(R.id.action_logout).isVisible());
    }
}
