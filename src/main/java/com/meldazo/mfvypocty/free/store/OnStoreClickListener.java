/*
 * Navigation and account actions that store fragments and dialogs delegate to their host;
 * StoreActivity implements all of them.
 */
package com.meldazo.mfvypocty.free.store;

public interface OnStoreClickListener {
	void share(String url);

	void openUrl(String url);

	void openDetail(StorePage storePage);

	void searchFor(String keyWord);

	void openDownloadedPage(String pageId);

	void openLogin();

	void goBack();

	void loginStateChanged(boolean login);

	void openCreateUser();
}
