package com.meldazo.mfvypocty.free.store;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * What CreateUserDialogFragment and ChangePasswordDialogFragment share: their error line and
 * storing the account as LoginDialogFragment does. The listener must be set before the dialog is
 * shown.
 */
public abstract class StoreAccountDialogFragment extends DialogFragment {

	protected OnStoreClickListener onStoreClickListener;
	protected TextView tvError;

	public void setOnStoreClickListener(OnStoreClickListener onStoreClickListener) {
		this.onStoreClickListener = onStoreClickListener;
	}

	/**
	 * Both showError variants re-enable the positive button that the request disabled.
	 */
	protected void showError(@StringRes int id) {
		tvError.setText(id);
		tvError.setVisibility(View.VISIBLE);
		((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
	}

	protected void showError(String error) {
		tvError.setText(error);
		tvError.setVisibility(View.VISIBLE);
		((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
	}

	/**
	 * Stores the account with this password as LoginDialogFragment does (any older store account
	 * is removed first), closes the dialog and tells the listener.
	 */
	protected void storeAccount(String userName, String password) {
		tvError.setVisibility(View.GONE);

		AccountManager am = AccountManager.get(getContext());
		for (Account account : am.getAccountsByType(StoreActivity.ACCOUNT_TYPE)) {
			am.removeAccountExplicitly(account);
		}
		am.addAccountExplicitly(new Account(userName, StoreActivity.ACCOUNT_TYPE), password, null);
		getDialog().cancel();
		onStoreClickListener.loginStateChanged(true);
	}
}
