/*
 * Hosts the app's navigation: a drawer, a toolbar whose title follows the shown page, a banner ad,
 * and one fragment container whose back stack holds the pages visited. Pages picked from the
 * drawer, from a menu item or from the launch intent go through onClick(PageInfo), which either
 * launches another app or replaces the container with a fragment carrying the PageInfo under the
 * "PAGE" argument key. The favourites list is the exception, since showFavorite pushes its own
 * fragment. The currentPageInfo field mirrors the page on top and drives the options menu, which
 * is rebuilt through invalidateOptionsMenu after each change. onBackPressed restores that field
 * from the visible fragment's arguments, and showMainMenu empties the back stack so the main menu
 * sits at entry 0.
 */
package com.meldazo.mfvypocty.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.navigation.NavigationView;
import com.meldazo.mfvypocty.free.editor.CusCalcManager;
import com.meldazo.mfvypocty.free.editor.EditorActivity;
import com.meldazo.mfvypocty.free.store.StoreActivity;
import com.meldazo.mfvypocty.free.xml_loader.EntryPrototype;
import com.meldazo.mfvypocty.free.xml_loader.FormulaPrototype;
import com.meldazo.mfvypocty.free.xml_loader.MenuPrototype;
import com.meldazo.mfvypocty.free.xml_loader.PageInfo;
import com.meldazo.mfvypocty.free.xml_loader.XmlLoader;

import java.util.List;
import java.util.Map;

/**
 * Implements OnMenuClickedListener so fragments such as MenuFragment can reach it through their
 * context to open pages, show dialogs and recolour the action bar.
 */
public class MainActivity extends AppCompatActivity implements OnMenuClickedListener {

    /**
     * Request code for the editor; onActivityResult reacts only to results carrying it.
     */
    final private int CREATE_OWN_RESULT = 14;

    private NavigationView navigationView;
    private DrawerLayout mDrawerLayout;
    private AdView mAdView;

    private PageInfo mainMenuPageInfo;
    /**
     * Page on top of the container, null until onCreate opens the first page; read by the options
     * menu and by showSubmenu and showFavorite to skip reopening what is already shown.
     */
    private PageInfo currentPageInfo;

    /**
     * Pages listed in the main menu XML, loaded on the first showSubmenu call and reused
     * afterwards.
     */
    private List<PageInfo> pageInfosMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_black_24dp);

        mDrawerLayout = findViewById(R.id.drawer_layout);

        // Set up the navigation drawer.
        navigationView = findViewById(R.id.nav_view);
        // Each drawer entry maps to one action; submenus are identified by their raw XML resource
        // id and looked up among the main menu's pages.
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        switch (menuItem.getItemId()) {
                            case R.id.menu_home:
                                showMainMenu();
                                break;
                            case R.id.menu_math:
                                showSubmenu(R.raw.math);
                                break;
                            case R.id.menu_physics:
                                showSubmenu(R.raw.physics);
                                break;
                            case R.id.menu_2d_shapes:
                                showSubmenu(R.raw.menu_2d);
                                break;
                            case R.id.menu_3d_shapes:
                                showSubmenu(R.raw.menu_3d);
                                break;
                            case R.id.menu_electricity:
                                showSubmenu(R.raw.electricity);
                                break;
                            case R.id.menu_downloaded:
                                showSubmenu(R.raw.downloaded);
                                break;
                            case R.id.menu_favourite:
                                showFavorite();
                                break;
                            case R.id.menu_about:
                                showAbout();
                                break;
                            case R.id.menu_premium:
                                showPremiumInfo();
                                break;
                            case R.id.menu_create:
                                showEditor(null, null, null);
                                break;

                            case R.id.menu_store:
                                showStore(null, false);
                                break;
                        }

                        // Unchecks the item so no drawer entry stays highlighted after navigating.
                        menuItem.setChecked(false);
                        menuItem.setCheckable(false);

                        mDrawerLayout.closeDrawers();
                        return true;
                    }
                });

        // Built once from the context alone; showMainMenu reopens this same object and it is
        // passed to MenuPrototype.getPages when the main menu's pages are loaded.
        mainMenuPageInfo = new PageInfo(getApplicationContext());

        // The empty callback means nothing waits for initialisation before the banner request is
        // made.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView);
        mAdView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        Intent intent = getIntent();
        String pageID = intent.getStringExtra("openPage");
        // A launch with an "openPage" extra opens that custom page from CusCalcManager directly,
        // without pushing the main menu first, and sets the action bar colour from the theme with
        // factor 0.55 itself.
        if (pageID != null) {
            int themeID = SavingUtils.getInstance(this).getColorThemeIndex();
            changeActionBarColor(Utils.manipulateColor(ContextCompat.getColor(this, SavingUtils.colorThemes[themeID]), 0.55F));
            pageID = intent.getStringExtra("openPage");
            PageInfo pageInfo = CusCalcManager.getInstance(getApplicationContext()).getPageInfo(pageID);
            onClick(pageInfo);
        } else {
            showMainMenu();
            String lastVersion = SavingUtils.getInstance(this).getLastVersion();
            // The about dialog shows when the stored version string is missing or differs from the
            // one here; saving it right after means later launches skip the dialog.
            if (lastVersion == null || !lastVersion.equals("1.4.0")) {
                showAbout();
                SavingUtils.getInstance(this).setLastVersion("1.4.0");
            }
        }

    }

    private void showAbout() {

        AboutDialogFragment aboutDialogFragment = AboutDialogFragment.newInstance();
        aboutDialogFragment.show(getSupportFragmentManager(), "info");
    }

    private void showPremiumInfo() {

        AboutPremiumDialogFragment premiumDialogFragment = AboutPremiumDialogFragment.newInstance();
        premiumDialogFragment.show(getSupportFragmentManager(), "premium-info");
    }

    private void showFavorite() {
        // currentPageInfo is non-null here because onCreate always opens a page before the drawer
        // can be used.
        if (currentPageInfo.isFav())
            return;
        // This fragment bypasses onClick, so the ad visibility is left as the previous page set
        // it.
        Fragment fragment = new FavoriteFragment();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.Favorite);

        PageInfo pageInfo = new PageInfo(getApplicationContext(), true);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("PAGE", pageInfo);
        fragment.setArguments(mBundle);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        transaction.replace(R.id.fragment_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
        invalidateOptionsMenu();
        currentPageInfo = pageInfo;
    }


    public void showSubmenu(int rawXmlId) {
        // On the submenu itself nothing changes; from a page opened beneath it the stack is trimmed
        // and the submenu shown again.
        if (currentPageInfo.getXmlFile() == rawXmlId) {
            return;
        }
        // Pops everything above the main menu so the submenu lands at entry 1 instead of piling
        // onto the pages visited before.
        clearBackstackExceptMain();
        // Lazy load: the main menu XML is parsed only once per activity instance.
        if (pageInfosMenu == null) {
            XmlLoader mainMenuLoader = new XmlLoader(R.raw.mainmenu, getApplicationContext());
            pageInfosMenu = MenuPrototype.getPages(mainMenuLoader.getDoc(), getApplicationContext(), mainMenuPageInfo);
        }

        PageInfo newPageInfo = null;
        // Linear search by raw resource id; the first page with a matching file wins.
        for (PageInfo p : pageInfosMenu) {
            if (p.getXmlFile() == rawXmlId) {
                newPageInfo = p;
                break;
            }
        }
        onClick(newPageInfo);
        currentPageInfo = newPageInfo;
    }

    /**
     * Popping the first entry inclusively removes it and every entry above it;
     * executePendingTransactions finishes the pop now, before the caller commits its next
     * transaction.
     */
    public void clearBackstack() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) return;
        FragmentManager.BackStackEntry first = getSupportFragmentManager().getBackStackEntryAt(0);
        getSupportFragmentManager().popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Keeps entry 0, the main menu pushed by showMainMenu, and pops the rest; e.g. with 3 entries,
     * popping entry 1 inclusively removes entries 1 and 2, and with 0 or 1 entries there is
     * nothing to trim.
     */
    public void clearBackstackExceptMain() {
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) return;
        FragmentManager.BackStackEntry first = getSupportFragmentManager().getBackStackEntryAt(1);
        getSupportFragmentManager().popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getSupportFragmentManager().executePendingTransactions();
    }


    /**
     * After clearing, the main menu becomes the only back stack entry, which
     * clearBackstackExceptMain depends on.
     */
    public void showMainMenu() {
        clearBackstack();
        onClick(mainMenuPageInfo);
        currentPageInfo = mainMenuPageInfo;
    }

    /**
     * For type "app", getRawXml() is used as a package name: the app is launched, or its store
     * listing opened when starting it throws. Every other type gets a fragment that is pushed onto
     * the back stack with fade animations.
     */
    @Override
    public void onClick(PageInfo pageInfo) {

        if (pageInfo.getType().equals("app")) {
            Intent viewIntent = getPackageManager().getLaunchIntentForPackage(pageInfo.getRawXml());

            try {
                startActivity(viewIntent);
            } catch (Exception e) {
                startActivity(Utils.openPlayStore(getApplicationContext(), pageInfo.getRawXml()));
            }
            return;
        }

        Fragment fragment;
        // Type "extra" selects a dedicated fragment by its raw XML name; any other type chooses
        // between the menu list and a calculation page.
        if (pageInfo.getType().equals("extra")) {
            switch (pageInfo.getRawXml()) {
                case "equations":
                    fragment = new EquationFragment();
                    break;
                case "general_polygon":
                    fragment = new GeneralPolygonFragment();
                    break;
                default:
                    fragment = null;
                    break;
            }
        } else {
            if (pageInfo.isMenu()) {
                fragment = new MenuFragment();
            } else {
                fragment = new PageFragment();
            }
        }
        // The ad shows on menus, locked pages and the equation solver, and hides on other pages.
        if (pageInfo.isMenu() || pageInfo.isLocked() || (pageInfo.getType().equals("extra") && pageInfo.getRawXml().equals("equations"))) {
            mAdView.setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.GONE);
        }

        // The argument lets onBackPressed and the fragment itself recover this PageInfo later.
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("PAGE", pageInfo);
        fragment.setArguments(mBundle);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(pageInfo.getNameLocalLanguage());
        pageInfo.getColor();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);

        // replace plus addToBackStack means pressing back brings the previous page's fragment
        // back.
        transaction.replace(R.id.fragment_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();

        currentPageInfo = pageInfo;

        // Rebuilds the options menu so the favourite and custom-page actions match the new page.
        invalidateOptionsMenu();
    }


    /**
     * A null currentName opens an empty editor; otherwise the three extras prefill it with an
     * existing custom calculation, and the result returns to onActivityResult under
     * CREATE_OWN_RESULT.
     */
    private void showEditor(String currentName, String xml, String id) {
        Intent intent = new Intent(this, EditorActivity.class);
        if (currentName != null) {
            intent.putExtra("calcToEditName", currentName);
            intent.putExtra("calcToIDXML", id);
            intent.putExtra("calcToEditXML", xml);
        }

        startActivityForResult(intent, CREATE_OWN_RESULT);
    }

    /**
     * Hidden on menus and before any page is shown; otherwise the icon reflects whether
     * FavouriteManager lists the page, keyed by its raw XML string.
     */
    private void updateFavouriteIcon(Menu menu) {
        if (currentPageInfo == null || currentPageInfo.isMenu()) {
            MenuItem favouriteItem = menu.findItem(R.id.action_favourite);
            favouriteItem.setVisible(false);
            return;
        }
        MenuItem favouriteItem = menu.findItem(R.id.action_favourite);
        if (FavouriteManager.getInstance(getApplicationContext()).isFavourite(currentPageInfo.getRawXml())) {
            favouriteItem.setIcon(R.drawable.ic_favorite_white_24dp);
        } else {
            favouriteItem.setIcon(R.drawable.ic_favorite_border_black_24dp);
        }
        favouriteItem.setVisible(true);
    }

    /**
     * Edit, delete, upload and open apply only to custom-made pages, so all four are hidden
     * otherwise.
     */
    private void updateCustomMade(Menu menu) {
        if (currentPageInfo == null || !currentPageInfo.isCustomMade()) {
            menu.findItem(R.id.action_edit).setVisible(false);
            menu.findItem(R.id.action_delete).setVisible(false);
            menu.findItem(R.id.action_upload).setVisible(false);
            menu.findItem(R.id.action_open).setVisible(false);
            return;
        }

        menu.findItem(R.id.action_delete).setVisible(true);
        CusCalcManager.getInstance(this).getType(currentPageInfo.getId());
        menu.findItem(R.id.action_edit).setVisible(true);

        menu.findItem(R.id.action_upload).setVisible(true);
        menu.findItem(R.id.action_open).setVisible(true);
    }

    /**
     * Flips the stored flag, then invalidates the options menu so updateFavouriteIcon redraws the
     * icon; the toast wording follows the state before the flip.
     */
    private void onClickFavourite() {
        boolean lastFav = FavouriteManager.getInstance(getApplicationContext()).isFavourite(currentPageInfo.getRawXml());
        FavouriteManager.getInstance(getApplicationContext()).setFavourite(currentPageInfo.getRawXml(), !lastFav);

        invalidateOptionsMenu();
        if (!lastFav) {
            Toast.makeText(getApplicationContext(), "'" + currentPageInfo.getNameLocalLanguage() + "' " + getString(R.string.wasAddToFavorite), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), "'" + currentPageInfo.getNameLocalLanguage() + "' " + getString(R.string.wasRemovedFromFavorite), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Removing any dialog with the same tag first keeps at most one such dialog; adding the
     * transaction to the back stack lets back dismiss it.
     */
    @Override
    public void showFormulae(List<FormulaPrototype> formulaPrototypes) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        FormulaeDialogFragment formulaeDialogFragment = FormulaeDialogFragment.newInstance(formulaPrototypes);
        formulaeDialogFragment.show(ft, "dialog");
    }

    /**
     * Same single-instance pattern as showFormulae, under its own tag.
     */
    @Override
    public void showAdvanced(Map<String, Double> variables, List<FormulaPrototype> formulaPrototypes, List<EntryPrototype> entryPrototypes) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog_advanced");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        AdvancedDialogFragment advancedDialogFragment = AdvancedDialogFragment.newInstance(variables, formulaPrototypes, entryPrototypes);
        advancedDialogFragment.show(ft, "dialog_advanced");
    }

    @Override
    public void changeActionBarColor(int color) {
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
    }

    /**
     * Opens another page as a dialog and writes its computed output into the given entry.
     */
    @Override
    public void showExtern(String idExtern, final Entry entry) {

        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog_extern");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        ExternPageDialogFragment externDialogFragment = ExternPageDialogFragment.newInstance(idExtern);
        externDialogFragment.setOnExternCalculatedCallback(new ExternPageDialogFragment.OnExternCalculatedCallback() {
            @Override
            public void calculated(Double output) {
                // The entry is switched to its basic unit before the value is stored, so the
                // output is set in that unit rather than in whichever unit the entry showed.
                entry.setBasicUnit();
                entry.setValue(output);
            }
        });
        externDialogFragment.show(ft, "dialog_extern");
    }

    /**
     * Reached from a menu's context menu, so after deleting, the main menu is rebuilt instead of
     * going back.
     */
    @Override
    public void deletePage(String calcId) {
        deleteCustomMadePage(calcId, false);
    }

    /**
     * The drawer calls this with a null id and upload false; the action bar and the context menu
     * pass the custom page's id.
     */
    @Override
    public void showStore(String calcId, boolean upload) {
        Intent intent = new Intent(this, StoreActivity.class);
        intent.putExtra("pageId", calcId);
        intent.putExtra("upload", upload);
        startActivity(intent);
    }

    /**
     * The id must belong to a page CusCalcManager knows; its name, XML and id then prefill the
     * editor.
     */
    @Override
    public void editPage(String calcId) {
        CusCalcManager mgr = CusCalcManager.getInstance(getApplicationContext());
        PageInfo pageInfo = mgr.getPageInfo(calcId);
        showEditor(pageInfo.getNameLocalLanguage(), pageInfo.getRawXml(), pageInfo.getId());
    }

    private void showSerachDialog() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog_advanced");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        SearchDialogFragment searchDialogFragment = SearchDialogFragment.newInstance(this);
        searchDialogFragment.show(ft, "dialog_search");
    }

    /**
     * super pops the back stack, and the fragment left visible supplies the PageInfo for the
     * title, ad, current page and options menu; with none visible the activity finishes. Unlike
     * onClick, here only menus keep the ad visible.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Fragment fragment = getVisibleFragment();
        if (fragment == null) {
            this.finish();
            return;
        }
        Bundle bundle = fragment.getArguments();
        PageInfo pageInfo = (PageInfo) bundle.getSerializable("PAGE");

        getSupportActionBar().setTitle(pageInfo.getNameLocalLanguage());
        if (pageInfo.isMenu()) {
            mAdView.setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.GONE);

        }
        currentPageInfo = pageInfo;
        pageInfo.getColor();
        invalidateOptionsMenu();
    }

    /**
     * Returns the first visible fragment in the manager's list, or null when none is visible.
     */
    public Fragment getVisibleFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible())
                    return fragment;
            }
        }
        return null;
    }


    /**
     * Runs at start and after every invalidateOptionsMenu call, so item visibility follows
     * currentPageInfo each time.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.action_bar, menu);
        if (menu != null) {
            updateFavouriteIcon(menu);
            updateCustomMade(menu);
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handle only own build
        if (requestCode == CREATE_OWN_RESULT && resultCode == Activity.RESULT_OK) {
            // Reopening the main menu recreates the menu fragments, which add custom pages when
            // built, so the new page shows up.
            showMainMenu();
            Toast.makeText(getApplicationContext(), R.string.SuccessfullyAddedNewPage, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home button is the drawer indicator set in onCreate.
        if (id == android.R.id.home) {
            mDrawerLayout.openDrawer(GravityCompat.START);
            return true;
        } else if (id == R.id.action_search) {
            showSerachDialog();
            return true;
        } else if (id == R.id.action_favourite) {
            onClickFavourite();
            return true;
        } else if (id == R.id.action_delete) {
            // From the action bar the page being deleted is the one on screen, so deletion goes
            // back off it afterwards.
            deleteCustomMadePage(currentPageInfo.getId(), true);
        } else if (id == R.id.action_edit) {
            showEditor(currentPageInfo.getNameLocalLanguage(), currentPageInfo.getRawXml(), currentPageInfo.getId());

        } else if (id == R.id.action_upload) {
            showStore(currentPageInfo.getId(), true);

        } else if (id == R.id.action_open) {
            showStore(currentPageInfo.getId(), false);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for confirmation, then deletes through CusCalcManager; navigation happens only when
     * delete reports success. openHomePage true goes back off the deleted page, false reopens the
     * main menu so the lists are rebuilt without it, and Cancel does nothing.
     */
    private void deleteCustomMadePage(String calcId, final boolean openHomePage) {
        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    CusCalcManager mgr = CusCalcManager.getInstance(MainActivity.this);
                    boolean removed = mgr.delete(calcId);
                    if (openHomePage && removed) {
                        onBackPressed();
                    } else if (removed) {
                        showMainMenu();
                    }
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    break;
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setMessage(R.string.AreYouSureYouWantToDeleteThis).setPositiveButton(R.string.Yes, dialogClickListener)
                .setNegativeButton(R.string.Cancel, dialogClickListener);
        AlertDialog dialog = builder.create();
        dialog.show();

    }

}
