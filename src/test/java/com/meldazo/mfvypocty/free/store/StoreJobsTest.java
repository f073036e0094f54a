/*
 * Drives the store end to end from the user's side: MainActivity and StoreActivity run under
 * Robolectric while a StoreServer, started fresh for each test from a seed file, answers Volley's
 * requests. Answers arrive on background threads, so every check goes through await, which idles
 * the main looper until a view or the server's state matches. The static helpers open the store,
 * pick tabs, search, open details, log in and create an own page. StoreRulesTest reuses them, so
 * their waits and lookups serve both suites. Each test needs startServer first, since it resets
 * singletons and points StoreListFragment at the new server's url.
 */
package com.meldazo.mfvypocty.free.store;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.meldazo.mfvypocty.free.MainActivity;
import com.meldazo.mfvypocty.free.R;
import com.meldazo.mfvypocty.free.TestSupport;
import com.meldazo.mfvypocty.free.Utils;
import com.meldazo.mfvypocty.free.editor.ConceptPrototype;
import com.meldazo.mfvypocty.free.editor.CusCalcManager;
import com.meldazo.mfvypocty.free.editor.GenerateXml;
import com.meldazo.mfvypocty.free.xml_loader.EntryPrototype;
import com.meldazo.mfvypocty.free.xml_loader.FormulaPrototype;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import pagestore.StoreServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The store's jobs, run from MainActivity against the store server's stand-in on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {

    /**
     * Static so StoreRulesTest can reach the server and the main activity through its static
     * import.
     */
    static StoreServer server;
    static MainActivity main;

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    static void startServer() throws Exception {
        TestSupport.resetSingletons();
        // Port 0 lets the system pick a free port, and the seed file supplies the pages the tests
        // expect, such as the four in the most downloaded list.
        server = StoreServer.start(0, "stubs/store-server/seed.json");
        // StoreListFragment reads this static field, so it must be set before any store screen is
        // built; a new url is needed for each test because the port changes.
        StoreListFragment.SERVER = server.url();
    }

    @After
    public void tearDown() {
        // Stopped after each test, so the next startServer begins from the seed again.
        server.stop();
    }

    /** Runs the main looper while Volley's threads work, until actual gives expected (5 s at most). */
    static <T> void await(T expected, Supplier<T> actual) throws InterruptedException {
        // Runs up to 250 rounds, each advancing the main looper's clock by 10 ms and sleeping 10
        // ms of real time so Volley's threads can answer and post back; it stops at the first
        // match.
        for (int i = 0; i < 250 && !expected.equals(actual.get()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Asserting once more reports the last value seen when it never matched.
        assertEquals(expected, actual.get());
    }

    static StoreActivity start(Intent intent) {
        // setup runs the activity through create, start and resume, so its first fragment and
        // requests are already under way when it returns.
        return Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
    }

    /** The drawer's store item, as a user opens it. */
    static StoreActivity openStore() {
        main = TestSupport.startMain();
        TestSupport.drawer(main, R.id.menu_store);
        // The drawer only starts the store by an intent, so the store is built from the intent
        // MainActivity fired.
        return start(shadowOf(main).getNextStartedActivity());
    }

    static View shown(StoreActivity store) {
        // Whatever fragment fills the container, list or detail, is what the user sees.
        return store.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
    }

    /** Selects a tab of the list screen (0 search, 1 most downloaded, 2 recently added) and gives its list. */
    static ListView tab(StoreActivity store, int position) throws InterruptedException {
        ((TabLayout) store.findViewById(R.id.tab_layout)).getTabAt(position).select();
        Fragment lists = store.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The page is looked up by its tag, "f" followed by its position.
        Supplier<Fragment> page = () -> lists.getChildFragmentManager().findFragmentByTag("f" + position);
        // A page exists only after the tab's selection has been processed, and its list is usable
        // only once its view is attached, hence the three checks.
        await(true, () -> page.get() != null && page.get().getView() != null && page.get().getView().isAttachedToWindow());
        // The search tab uses a different list id from the two ranked tabs.
        return page.get().getView().findViewById(position == 0 ? R.id.list_view_items : R.id.store_list);
    }

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // A list without an adapter yields an empty list, so awaiting a list of names keeps
        // waiting until the first load sets one.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            names.add(((StorePage) list.getAdapter().getItem(i)).getName());
        return names;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Types into the search tab of that list and taps search. */
    static void search(ListView list, String text) {
        // The search field and its button sit in the list's parent view.
        View tab = (View) list.getParent();
        ((EditText) tab.findViewById(R.id.actv_search)).setText(text);
        tab.findViewById(R.id.img_search).performClick();
    }

    /** Taps a page of a list and waits for its detail. */
    static View detail(StoreActivity store, ListView list, String name) throws InterruptedException {
        await(true, () -> names(list).contains(name));
        // Clicks by the index among the names as they are now shown, so the wait above must see
        // the name first.
        shadowOf(list).performItemClick(names(list).indexOf(name));
        TestSupport.idle();
        // The detail has loaded once its name view shows the tapped page's name.
        await(name, () -> text(shown(store), R.id.tv_name));
        return shown(store);
    }

    /**
     * The cast expects the androidx AlertDialog, as the dialogs found through TestSupport.dialog
     * are here.
     */
    static void clickPositive(Dialog dialog) {
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Fills in the login dialog that is shown and logs in. */
    static void logIn(StoreActivity store, String user, String password) {
        // The dialog is found by its tag "login", so the login dialog must already be shown.
        Dialog login = TestSupport.dialog(store, "login");
        ((EditText) login.findViewById(R.id.et_name)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        clickPositive(login);
    }

    static String account() {
        Account[] accounts = AccountManager.get(RuntimeEnvironment.getApplication()).getAccountsByType(StoreActivity.ACCOUNT_TYPE);
        // Only the first account of the store's type is read; null means nobody is logged in.
        return accounts.length == 0 ? null : accounts[0].name;
    }

    static String toast() {
        // Gives null until a toast has been shown, so await can compare it with an expected
        // message.
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    /** An own page ("Triangle area"), saved as EditorActivity saves a new concept. Gives its id. */
    static String createOwnPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CusCalcManager cm = CusCalcManager.getInstance(context);
        ConceptPrototype concept = new ConceptPrototype("Triangle area", false);
        concept.setId(cm.generateNewId());
        concept.setIconShortcut("A");
        concept.addEntry(new EntryPrototype("a", "a", 1, "Side", null), "");
        concept.addEntry(new EntryPrototype("h", "h", 1, "Height", null), "");
        concept.addEntry(new EntryPrototype("A", "A", 1, "Area", null), "");
        // The formula gives A from a and h, and two of the three values are enough to compute the
        // third.
        concept.addForm(new FormulaPrototype("a*h/2", "A", false));
        concept.setMinimalNumberOfInputs(2);
        // The page's XML is written to the path the manager gives its id, then registered as
        // TYPE_OWN so MainActivity lists it by name.
        new GenerateXml(concept).generatePage(cm.getFilePath(concept.getId()), context);
        cm.addOrUpdate(concept.getId(), null, null, concept.getName(), concept.getIconShortcut(), CusCalcManager.TYPE_OWN, concept.getVersion());
        // The returned id also becomes the page's id on the server once uploaded, which later
        // checks look up with server.page.
        return concept.getId();
    }

    /** Opens the own page in MainActivity and picks an action of its action bar, which starts the store. */
    static StoreActivity ownPageAction(int action) {
        main = TestSupport.startMain();
        // The page is opened by tapping its menu entry by name, so createOwnPage must have run
        // before.
        TestSupport.tapMenuItem(main, "Triangle area");
        shadowOf(main).clickMenuItem(action);
        // The action starts the store by an intent, and the store is built from that intent.
        return start(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void listsShowTheServersPagesInItsOrder() throws Exception {
        StoreActivity store = openStore();
        ListView featured = tab(store, 0);
        // The search tab starts with the featured pages, of which the seed has one.
        await(List.of("Rectangle area"), () -> names(featured));
        ListView mostDownloaded = tab(store, 1);
        // The ranked tabs keep the server's order, by downloads here and by recency below.
        await(List.of("Ohm's law", "Rectangle area", "Kinetic energy", "Circle"), () -> names(mostDownloaded));
        ListView recent = tab(store, 2);
        await(List.of("Kinetic energy", "Circle", "Ohm's law", "Rectangle area"), () -> names(recent));
    }

    @Test
    public void searchByNameOwnerAndTagAndFromADetail() throws Exception {
        StoreActivity store = openStore();
        ListView list = tab(store, 0);
        await(List.of("Rectangle area"), () -> names(list));
        // Matching ignores case and accepts part of a name, as "tangle AREA" shows next.
        search(list, "kinetic energy");
        await(List.of("Kinetic energy"), () -> names(list));
        search(list, "tangle AREA");
        await(List.of("Rectangle area"), () -> names(list));
        // "@" filters by owner and "#" by tag, each giving its pages in the server's order.
        search(list, "@bob");
        await(List.of("Ohm's law", "Kinetic energy"), () -> names(list));
        search(list, "#geometry");
        await(List.of("Rectangle area", "Circle"), () -> names(list));

        // Tapping the owner on a detail goes back to the list with that owner's "@" search filled
        // in and run.
        detail(store, list, "Circle").findViewById(R.id.tv_owner).performClick();
        TestSupport.idle();
        assertEquals("@alice", text(shown(store), R.id.actv_search));
        ListView byOwner = tab(store, 0);
        await(List.of("Rectangle area", "Circle"), () -> names(byOwner));
        ViewGroup tags = detail(store, byOwner, "Rectangle area").findViewById(R.id.flexbox_tags);
        // The second tag, "#area", starts a search for that tag in the same way.
        tags.getChildAt(1).performClick();
        TestSupport.idle();
        ListView byTag = tab(store, 0);
        await(List.of("Rectangle area"), () -> names(byTag));
        assertEquals("#area", text(shown(store), R.id.actv_search));
    }

    @Test
    public void detailShowsThePage() throws Exception {
        StoreActivity store = openStore();
        View detail = detail(store, tab(store, 1), "Rectangle area");
        assertEquals("ab", text(detail, R.id.tv_icon));
        assertEquals("@alice", text(detail, R.id.tv_owner));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_featured).getVisibility());
        assertEquals("12", text(detail, R.id.tv_downloads));
        assertEquals("1", text(detail, R.id.tv_version));
        // Both times are formatted from one millisecond timestamp, just as Utils.formatDateTime
        // formats it.
        assertEquals(Utils.formatDateTime(1700000000000L), text(detail, R.id.tv_created));
        assertEquals(Utils.formatDateTime(1700000000000L), text(detail, R.id.tv_updated));
        ViewGroup tags = detail.findViewById(R.id.flexbox_tags);
        assertEquals(2, tags.getChildCount());
        assertEquals("#geometry", ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals("#area", ((TextView) tags.getChildAt(1)).getText().toString());

        // From here the server asks for a newer app, so any download is refused.
        server.minVersion = 2;
        detail.findViewById(R.id.but_download).performClick();
        shadowOf(store).clickMenuItem(android.R.id.home); // left before the upgrade answer comes
        // The sleep and idle let the late answer arrive after the detail was left; the store must
        // still show the list rather than act on a screen that is gone.
        Thread.sleep(300);
        TestSupport.idle();
        assertTrue(store.getVisibleFragment() instanceof StoreListFragment);
    }

    @Test
    public void downloadInstallsOpensComputesDeletesAndAsksForAnUpgrade() throws Exception {
        StoreActivity store = openStore();
        View detail = detail(store, tab(store, 0), "Rectangle area");
        detail.findViewById(R.id.but_download).performClick();
        // The open button appears once the page has been downloaded and installed.
        await(View.VISIBLE, () -> detail.findViewById(R.id.but_open).getVisibility());
        // The server counts the download, from 12 to 13.
        assertEquals(13, server.page("rectangle-area").downloads);
        // The installed page is filed under "downloaded".
        assertEquals("downloaded", CusCalcManager.getInstance(store).getCategories("rectangle-area")[0]);
        TestSupport.drawer(main, R.id.menu_downloaded);
        TestSupport.tapMenuItem(main, "Rectangle area");

        // Opening starts MainActivity by an intent carrying the page, and the page screen is built
        // from that intent.
        detail.findViewById(R.id.but_open).performClick();
        Intent open = shadowOf(store).getNextStartedActivity();
        MainActivity page = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        TestSupport.idle();
        ViewGroup entries = page.findViewById(R.id.ll_enetries);
        ((EditText) entries.getChildAt(0).findViewById(R.id.editText)).setText("3");
        ((EditText) entries.getChildAt(1).findViewById(R.id.editText)).setText("4");
        page.findViewById(R.id.but_count_up).performClick();
        // The rectangle's sides 3 and 4 give 12 in the third field.
        assertEquals("12", text(entries.getChildAt(2), R.id.editText));

        // Deleting removes both the registry entry and the page's file, and brings back the
        // download button.
        detail.findViewById(R.id.but_delete).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.but_download).getVisibility());
        assertNull(CusCalcManager.getInstance(store).getNameFromId("rectangle-area"));
        assertFalse(new File(CusCalcManager.getInstance(store).getFilePath("rectangle-area")).exists());

        // With a higher minimum version, the next download is refused with the upgrade toast and
        // nothing is installed.
        server.minVersion = 2;
        detail.findViewById(R.id.but_download).performClick();
        await(store.getString(R.string.UpragradeYourApp), StoreJobsTest::toast);
        assertNull(CusCalcManager.getInstance(store).getNameFromId("rectangle-area"));
    }

    @Test
    public void shareStartsTheChooserAndReportSendsTheMessage() throws Exception {
        StoreActivity store = openStore();
        View detail = detail(store, tab(store, 2), "Circle");
        detail.findViewById(R.id.but_share).performClick();
        Intent chooser = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, which carries the page's link as its text.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://pagestore.example/store/circle", share.getStringExtra(Intent.EXTRA_TEXT));

        detail.findViewById(R.id.but_report).performClick();
        AlertDialog report = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(report).getView()).getChildAt(0)).setText("The perimeter is wrong & so?");
        report.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(store.getString(R.string.PageReported), StoreJobsTest::toast);
        // The server keeps each report as the page id, a colon and the message.
        assertEquals(List.of("circle: The perimeter is wrong & so?"), server.reports);
    }

    @Test
    public void accountCanBeCreatedItsPasswordChangedOrResetAndLoggedOut() throws Exception {
        StoreActivity store = openStore();
        shadowOf(store).clickMenuItem(R.id.action_login);
        TestSupport.idle();
        // Account creation is reached from the login dialog's link.
        TestSupport.dialog(store, "login").findViewById(R.id.tv_create_account).performClick();
        TestSupport.idle();
        Dialog create = TestSupport.dialog(store, "createAccount");
        ((EditText) create.findViewById(R.id.et_name)).setText("carol");
        ((EditText) create.findViewById(R.id.et_email)).setText("carol@example.com");
        ((EditText) create.findViewById(R.id.et_password)).setText("secret");
        ((EditText) create.findViewById(R.id.et_password_repeat)).setText("secret");
        clickPositive(create);
        // The new account appears in AccountManager once the server has accepted it, and the
        // server keeps the password typed.
        await("carol", StoreJobsTest::account);
        assertEquals("secret", server.user("carol").password);

        shadowOf(store).clickMenuItem(R.id.action_change_password);
        TestSupport.idle();
        Dialog change = TestSupport.dialog(store, "passwordChange");
        ((EditText) change.findViewById(R.id.et_password)).setText("better");
        ((EditText) change.findViewById(R.id.et_password_repeat)).setText("better");
        clickPositive(change);
        await("better", () -> server.user("carol").password);
        // A password change updates both the server and the password stored with the account.
        await("better", () -> AccountManager.get(store).getPassword(new Account("carol", StoreActivity.ACCOUNT_TYPE)));

        shadowOf(store).clickMenuItem(R.id.action_logout);
        // Logging out removes the account at once, with no wait for the server.
        assertNull(account());
        shadowOf(store).clickMenuItem(R.id.action_login);
        TestSupport.idle();
        Dialog login = TestSupport.dialog(store, "login");
        // The reset link shows the email field in the same login dialog.
        login.findViewById(R.id.tv_reset_password).performClick();
        ((EditText) login.findViewById(R.id.et_email)).setText("carol@example.com");
        login.findViewById(R.id.but_reset_password).performClick();
        await(store.getString(R.string.PasswordWasResetedCheckYourEmail), () -> text(login, R.id.tv_reset_message));
        // After a reset the server's password is no longer the one last set.
        assertNotEquals("better", server.user("carol").password);
    }

    @Test
    public void uploadSendsAnOwnPageThenUpdatesItAndRefusesAnotherOwnersPage() throws Exception {
        String id = createOwnPage();
        StoreActivity upload = ownPageAction(R.id.action_upload);
        // Without a login the upload screen shows its logged-out layout, with buttons to create an
        // account or log in.
        await(View.VISIBLE, () -> upload.findViewById(R.id.ll_when_not_login).getVisibility());
        upload.findViewById(R.id.but_create_account).performClick();
        TestSupport.idle();
        assertTrue(TestSupport.dialog(upload, "createAccount").isShowing());
        // The create account dialog only needs to open here; it is cancelled so that login can
        // follow.
        TestSupport.dialog(upload, "createAccount").cancel();
        upload.findViewById(R.id.but_login).performClick();
        TestSupport.idle();
        logIn(upload, "alice", "alice-pass");
        // The logged-in layout shows the owner and the page's name.
        await("alice", () -> text(upload.findViewById(R.id.ll_loged_in), R.id.tv_owner));
        assertEquals("Triangle area", text(upload.findViewById(R.id.ll_loged_in), R.id.tv_name));
        ((EditText) upload.findViewById(R.id.et_tags)).setText("#triangle #area");
        upload.findViewById(R.id.but_upload).performClick();
        // A successful upload closes the store screen and leaves a toast.
        await(true, upload::isFinishing);
        assertEquals(upload.getString(R.string.PageWasUploaded), toast());
        StoreServer.Page page = server.page(id);
        // The server keeps tags without their "#", and a first upload has version 1.
        assertEquals(List.of("alice", "Triangle area", "A", List.of("triangle", "area"), 1),
                List.of(page.owner, page.name, page.icon, page.tags, page.version));

        StoreActivity again = ownPageAction(R.id.action_upload);
        // Uploading the same id again is an update: the screen says so and fills in the stored
        // tags.
        await(again.getString(R.string.PageAlreadyUploaded), () -> text(again.findViewById(R.id.ll_loged_in), R.id.tv_message));
        assertEquals("#triangle #area", text(again.findViewById(R.id.ll_loged_in), R.id.et_tags));
        ((EditText) again.findViewById(R.id.et_tags)).setText("#triangle");
        again.findViewById(R.id.but_upload).performClick();
        await(true, again::isFinishing);
        // The update raises the version to 2 and replaces the tags instead of adding to them.
        assertEquals(2, server.page(id).version);
        assertEquals(List.of("triangle"), server.page(id).tags);

        StoreActivity other = ownPageAction(R.id.action_upload);
        // The owner is still logged in, so the screen opens with its message shown.
        await(View.VISIBLE, () -> other.findViewById(R.id.tv_message).getVisibility());
        shadowOf(other).clickMenuItem(R.id.action_logout);
        other.findViewById(R.id.but_login).performClick();
        TestSupport.idle();
        logIn(other, "bob", "bob-pass");
        // A user may not upload over a page another user owns, so the upload button is disabled.
        await(other.getString(R.string.YouDontOwnThisPage), () -> text(shown(other), R.id.tv_error));
        assertFalse(other.findViewById(R.id.but_upload).isEnabled());
    }

    @Test
    public void openOnAnOwnPageShowsItsDetailWhereTheOwnerDeletesItFromTheStore() throws Exception {
        String id = createOwnPage();
        // The file's text is read so the server can hold the same page under the same id.
        String content = new String(Files.readAllBytes(new File(CusCalcManager.getInstance(RuntimeEnvironment.getApplication()).getFilePath(id)).toPath()), "UTF-8");
        // Added as not featured, with no downloads, created now.
        server.addPage("alice", content, List.of("triangle"), false, 0, System.currentTimeMillis());
        StoreActivity store = ownPageAction(R.id.action_open);
        await("Triangle area", () -> text(shown(store), R.id.tv_name));
        // The delete-from-store button stays hidden until the page's owner is logged in.
        assertEquals(View.GONE, shown(store).findViewById(R.id.but_delete_from_store).getVisibility());
        shadowOf(store).clickMenuItem(R.id.action_login);
        TestSupport.idle();
        logIn(store, "alice", "alice-pass");
        await(View.VISIBLE, () -> shown(store).findViewById(R.id.but_delete_from_store).getVisibility());
        shown(store).findViewById(R.id.but_delete_from_store).performClick();
        // Deleting asks for confirmation first.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the deletion the screen closes, a toast confirms it and the server no longer has
        // the page.
        await(true, store::isFinishing);
        assertEquals(store.getString(R.string.PageWasDeleted), toast());
        assertNull(server.page(id));
    }

    @Test
    public void deepLinkOpensThePagesDetail() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://pagestore.example/store/kinetic-energy"));
        // The manifest routes this link to StoreActivity.
        assertEquals(StoreActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        synchronized (server) { // the page comes after the screen was left
            StoreActivity left = start(link);
            shadowOf(left).clickMenuItem(android.R.id.home);
            TestSupport.idle();
        }
        // The sleep and idle let the first start's answer arrive on a screen already closed, which
        // must not fail.
        Thread.sleep(300);
        TestSupport.idle();
        // A second start from the same link must still load the detail.
        StoreActivity store = start(link);
        await("Kinetic energy", () -> text(shown(store), R.id.tv_name));
        assertEquals("@bob", text(shown(store), R.id.tv_owner));

        // The link was the first start: the launcher's starts after it share one settings file.
        assertNotNull(TestSupport.startMain().getSupportFragmentManager().findFragmentByTag("info"));
        TestSupport.resetSingletons();
        assertNull(TestSupport.startMain().getSupportFragmentManager().findFragmentByTag("info"));
    }

    @Test
    public void adBannerShowsOnTheListScreen() {
        StoreActivity store = openStore();
        // The banner here is a TextView showing fixed text.
        TextView ad = store.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals("Ad banner", ad.getText().toString());
    }
}
