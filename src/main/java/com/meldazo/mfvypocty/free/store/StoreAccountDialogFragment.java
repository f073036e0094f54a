/*
 * Holds what the three account dialogs share. Subclasses set tvError while building their view and
 * pass that view to createDialog together with their action. The confirm button then runs that
 * action, which calls showError on failure or successLogin on success, and successLogin finally
 * notifies onStoreClickListener.
 */
package com.meldazo.mfvypocty.free.store;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.meldazo.mfvypocty.free.R;

/**
 * What the store's account dialogs (login, create account, change password) share: their error
 * line and storing the account. The listener must be set before the dialog is shown.
 */
public abstract class StoreAccountDialogFragment extends DialogFragment {

	protected OnStoreClickListener onStoreClickListener;
	/**
	 * Assigned by each subclass in onCreateDialog. showError and successLogin dereference it, so
	 * it must be set before the dialog can be confirmed.
	 */
	protected TextView tvError;

	public void setOnStoreClickListener(OnStoreClickListener onStoreClickListener) {
		this.onStoreClickListener = onStoreClickListener;
	}

	/**
	 * A dialog showing view, titled and confirmed by action. The positive button gets its own click
	 * listener after the dialog is shown, so the dialog stays open until onAction succeeds.
	 */
	protected Dialog createDialog(View view, @StringRes int action, Runnable onAction) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(view);
		builder.setTitle(action);

		// The builder gets a null listener and the real one is set later in the show listener,
		// because a builder listener would dismiss the dialog on every click, even when validation
		// fails.
		builder.setPositiveButton(action, null);
		builder.setNegativeButton(R.string.Close, null);
		final Dialog dialog = builder.create();
		// The positive button exists only once the dialog is shown, which is why its click
		// listener is installed from the show listener.
		dialog.setOnShowListener(dialogInterface -> ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE)
				.setOnClickListener(v -> onAction.run()));
		return dialog;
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
	 * Any existing store accounts are removed first, so at most one account of this type remains.
	 * Its name is the username typed into the dialog.
	 */
	protected void successLogin(String userName, String password) {
		tvError.setVisibility(View.GONE);

		AccountManager am = AccountManager.get(getContext());
		Account accounts[] = am.getAccountsByType(StoreActivity.ACCOUNT_TYPE);
		if (accounts.length > 0) {
			for (Account account : accounts) {
				am.removeAccountExplicitly(account);
			}
		}
		Account account = new Account(userName, StoreActivity.ACCOUNT_TYPE);
		am.addAccountExplicitly(account, password, null);
		// The dialog is cancelled before the host is notified.
		getDialog().cancel();
		// onStoreClickListener must already be set, otherwise this call throws after the account
		// has been stored.
		onStoreClickListener.loginStateChanged(true);
	}
}
