/*
 * Hosts the page store screens in one fragment container and implements the navigation callbacks
 * its fragments and dialogs call. onCreate picks the first screen from the intent or a deep link:
 * a page detail, an upload screen, or the page list, and only the page list also loads a banner
 * ad. Login state means that at least one account of ACCOUNT_TYPE exists in AccountManager. It is
 * re-read whenever loginStateChanged runs, which logout calls itself; then the menu is rebuilt and
 * every fragment registered in logStatusObservers receives the new state. Fragments opened later
 * go on the back stack, so Up and goBack return through them.
 */
package com.meldazo.mfvypocty.free.store;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.meldazo.mfvypocty.free.MainActivity;
import com.meldazo.mfvypocty.free.R;
import com.meldazo.mfvypocty.free.SavingUtils;
import com.meldazo.mfvypocty.free.Utils;

import java.util.ArrayList;
import java.util.List;

public class StoreActivity extends AppCompatActivity implements OnStoreClickListener {

	/**
	 * APP_CODE is a compile-time constant, so it can be used here before its declaration and this
	 * value is "com.meldazo.mfvypocty.free.TOBBACCOUNT".
	 */
	public static final String ACCOUNT_TYPE = "com.meldazo.mfvypocty." + StoreActivity.APP_CODE
			+ ".TOBBACCOUNT";
	public static final String APP_CODE = "free";
	public static final int CUR_VERSION = 1;
	public static final String HOST = "pagestore.example";
	public static final String KEY_PAGE_ID = "pageId";
	public static final String KEY_UPLOAD = "upload";
	public static final String STORE_FOLDER = "store";
	/**
	 * Cached result of the last account check; it decides which menu items onCreateOptionsMenu
	 * shows.
	 */
	private boolean login;
	/**
	 * Every fragment this activity creates is added here and none is removed, so replaced
	 * fragments keep receiving login updates.
	 */
	private List<OnLogStatusChangedListener> logStatusObservers = new ArrayList<>();
	private AdView mAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		int colorIndex = SavingUtils.getInstance(this).getColorThemeIndex();
		// The saved theme index selects a color from SavingUtils.colorThemes, which goes through
		// Utils.manipulateColor with factor 0.55 before it colors the toolbar.
		changeActionBarColor(Utils.manipulateColor(ContextCompat.getColor(this, SavingUtils.colorThemes[colorIndex])
						, 0.55f));

		Intent intent = getIntent();
		String pageId = intent.getStringExtra(KEY_PAGE_ID);

		Uri data = intent.getData();
		// A deep link overrides the extra only when its host equals HOST, ignoring case, and its
		// first path segment is "store"; the last segment becomes the id, e.g. the path
		// /store/abc123 yields abc123.
		if (data != null && data.getHost().equalsIgnoreCase(HOST)) {
			List<String> params = data.getPathSegments();
			if (!params.isEmpty()) {
				String first = params.get(0); // "store"
				if (first.equals(STORE_FOLDER))
					pageId = params.get(params.size() - 1);
			}
		}
		boolean upload = intent.getBooleanExtra(KEY_UPLOAD, false);

		checkIfItsLogin();
		// The first fragment is never put on the back stack: from a detail or upload screen opened
		// this way, Up finds nothing to pop and replaces it with a new list, while goBack finishes
		// the activity.
		if (pageId != null && !upload) {
			StorePageFragment detailPageFragment = StorePageFragment.createFragmentDownloadPage(pageId);
			logStatusObservers.add(detailPageFragment);
			changeFragment(detailPageFragment, false);
		} else if (pageId != null) {
			UploadPageFragment pageFragment = UploadPageFragment.createInstance(pageId, this);
			logStatusObservers.add(pageFragment);
			changeFragment(pageFragment, false);

		} else {
			StoreListFragment storeListFragment = new StoreListFragment();
			logStatusObservers.add(storeListFragment);
			changeFragment(storeListFragment, false);

			// Ads are initialized and loaded only on the list path; the detail and upload paths
			// leave mAdView null.
			MobileAds.initialize(this, new OnInitializationCompleteListener() {
				@Override
				public void onInitializationComplete(InitializationStatus initializationStatus) {
				}
			});
			mAdView = findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}
	}

	private void checkIfItsLogin() {
		Account[] accounts = AccountManager.get(this).getAccountsByType(ACCOUNT_TYPE);
		// Any number of matching accounts counts as logged in; zero means logged out.
		login = accounts.length > 0;
	}

	private void changeFragment(Fragment newFragment, boolean addToBackStack) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);

		// Replace whatever is in the fragment_container view with this fragment,
		// and add the transaction to the back stack so the user can navigate back
		transaction.replace(R.id.fragment_container, newFragment);
		if (addToBackStack)
			transaction.addToBackStack(null);

		// Commit the transaction
		transaction.commit();
		updateTitle(newFragment);
	}

	/**
	 * The fragment argument is ignored, so every screen gets the same Store title.
	 */
	private void updateTitle(Fragment fragment) {
		getSupportActionBar().setTitle(getString(R.string.Store));
	}

	@Override
	public void goBack() {
		// A visible list finishes the activity, but the pop below still runs. If no entry had been
		// pushed, the activity is finished as well; otherwise the title and menu are refreshed for
		// the fragment now shown.
		if (getVisibleFragment() instanceof StoreListFragment)
			finish();
		if (!getSupportFragmentManager().popBackStackImmediate()) {
			finish();
		} else {
			updateTitle(getVisibleFragment());
			invalidateOptionsMenu();
		}
	}

	@Override
	public void share(String url) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, url);
		startActivity(Intent.createChooser(share, getString(R.string.SharePage)));
	}

	@Override
	public void openUrl(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		startActivity(intent);
	}

	public void changeActionBarColor(int color) {
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
	}

	@Override
	public void openDetail(StorePage storePage) {
		StorePageFragment detailPageFragment = StorePageFragment.createFragment(storePage);
		logStatusObservers.add(detailPageFragment);
		changeFragment(detailPageFragment, true);
	}

	@Override
	public void searchFor(String keyword) {
		StoreListFragment storeListFragment = new StoreListFragment();
		logStatusObservers.add(storeListFragment);
		Bundle args = new Bundle();
		args.putString(StoreListFragment.StoreListSearchFragment.PARAM_SEARCH, keyword);
		storeListFragment.setArguments(args);
		changeFragment(storeListFragment, true);
	}

	@Override
	public void openDownloadedPage(String pageId) {
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		// MainActivity receives the page id under the "openPage" extra key.
		intent.putExtra("openPage", pageId);
		startActivity(intent);
	}

	private void notifyLogStatusObservers(boolean login) {
		for (OnLogStatusChangedListener logStatusObserver : logStatusObservers) {
			try {
				logStatusObserver.onChangeLogin(login);
			} catch (Exception e) {
				// Failures of single observers are ignored.
			}
		}
	}

	@Override
	public void loginStateChanged(boolean newStatus) {
		// newStatus is not used. The state is read again from AccountManager, so the cached flag,
		// the menu rebuilt through invalidateOptionsMenu and every observer all see the same
		// value.
		checkIfItsLogin();
		invalidateOptionsMenu();
		notifyLogStatusObservers(login);
	}

	@Override
	public void openCreateUser() {
		CreateUserDialogFragment dialogFragment = new CreateUserDialogFragment();
		dialogFragment.setOnStoreClickListener(this);
		dialogFragment.show(getSupportFragmentManager().beginTransaction(), "createAccount");
	}

	@Nullable
	public Fragment getVisibleFragment() {
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		// Returns the first visible fragment in the manager's order, or null when none is visible.
		if (fragments != null) {
			for (Fragment fragment : fragments) {
				if (fragment != null && fragment.isVisible())
					return fragment;
			}
		}
		return null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.action_bar_store, menu);
		if (login) {
			menu.findItem(R.id.action_login).setVisible(false);
			menu.findItem(R.id.action_logout).setVisible(true);
			menu.findItem(R.id.action_change_password).setVisible(true);
		} else {
			menu.findItem(R.id.action_login).setVisible(true);
			menu.findItem(R.id.action_logout).setVisible(false);
			menu.findItem(R.id.action_change_password).setVisible(false);
		}
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();
		// Checked before any pop, so it reflects the screen on which Up was pressed.
		boolean listFragment = getVisibleFragment() instanceof StoreListFragment;
		if (id == android.R.id.home) {
			if (listFragment) {
				finish();
				return true;
			}

			// Nothing to pop means the current screen was the first detail or upload fragment, so
			// a new list replaces it instead of closing the store.
			if (!getSupportFragmentManager().popBackStackImmediate()) {
				StoreListFragment storeListFragment = new StoreListFragment();
				logStatusObservers.add(storeListFragment);
				changeFragment(storeListFragment, false);
			} else {
				updateTitle(getVisibleFragment());
				invalidateOptionsMenu();
			}
			return true;
		} else if (id == R.id.action_login) {
			openLogin();
			return true;
		} else if (id == R.id.action_logout) {
			logout();
			return true;
		} else if (id == R.id.action_change_password) {
			showChangePassword();
			return true;
		} else {
			return false;
		}
	}

	private void showChangePassword() {
		ChangePasswordDialogFragment dialogFragment = new ChangePasswordDialogFragment();
		dialogFragment.setOnStoreClickListener(this);
		dialogFragment.show(getSupportFragmentManager().beginTransaction(), "passwordChange");
	}

	@Override
	public void openLogin() {
		LoginDialogFragment dialogFragment = new LoginDialogFragment();
		dialogFragment.setOnStoreClickListener(this);
		dialogFragment.show(getSupportFragmentManager().beginTransaction(), "login");
	}

	private void logout() {
		AccountManager am = AccountManager.get(getApplicationContext());
		// Every account of the store type is removed, not just one; loginStateChanged then reads
		// zero accounts, which hides logout and change-password and notifies the observers.
		Account accounts[] = am.getAccountsByType(StoreActivity.ACCOUNT_TYPE);
		if (accounts.length > 0) {
			for (Account account : accounts) {
				am.removeAccountExplicitly(account);
			}
		}
		loginStateChanged(false);
	}
}
