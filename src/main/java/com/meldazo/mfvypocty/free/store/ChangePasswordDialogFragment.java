/*
 * Changes the password of the single stored store account. onCreateDialog looks the account up
 * once and hands the view and changePassword to the base class's dialog. changePassword checks the
 * two fields, disables the confirm button and posts the request, authenticated with the password
 * currently stored in AccountManager. A success passes the user name and new password to
 * successLogin, which replaces the stored account; any failure goes through showError, which
 * re-enables the button.
 */
package com.meldazo.mfvypocty.free.store;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.meldazo.mfvypocty.free.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store dialog that changes the password of the logged-in account. The new password is posted as
 * {"password": new} to SERVER + "users/password", authenticated with the stored (old) password.
 * The listener must be set before the dialog is shown.
 */
public class ChangePasswordDialogFragment extends StoreAccountDialogFragment {

	private EditText etPassword, etPasswordRepeat;
	/**
	 * First store account, or null when nobody is logged in. The dialog is only offered while
	 * logged in.
	 */
	private Account account;

	public ChangePasswordDialogFragment() {
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = LayoutInflater.from(getContext());

		// Pass null as the parent view because its going in the dialog layout
		final View view = inflater.inflate(R.layout.store_change_password_dialog_fragment, null);
		TextView tvUserName = (TextView) view.findViewById(R.id.tv_user_name);
		etPassword = (EditText) view.findViewById(R.id.et_password);
		etPasswordRepeat = (EditText) view.findViewById(R.id.et_password_repeat);
		tvError = (TextView) view.findViewById(R.id.tv_error);

		Account[] accounts = AccountManager.get(getContext()).getAccountsByType(StoreActivity.ACCOUNT_TYPE);
		// account is fixed here for the dialog's lifetime, and changePassword returns without
		// doing anything when it is null.
		account = accounts.length > 0 ? accounts[0] : null;
		tvUserName.setText(account != null ? account.name : "");

		return createDialog(view, R.string.es_change_password, this::changePassword);
	}

	final void changePassword() {
		if (account == null)
			return;
		final String userName = account.name;
		final String password = etPassword.getText().toString();
		final String passwordRepeat = etPasswordRepeat.getText().toString();

		// Only the first field is tested for emptiness. An empty repeat field with a filled
		// password then fails the equality check, so both cases end in an error.
		if (password.isEmpty()) {
			showError(R.string.es_error_fill_all);
			return;
		}
		if (!password.equals(passwordRepeat)) {
			showError(R.string.es_error_passwords_differ);
			return;
		}

		JSONObject json = new JSONObject();
		// The JSON is built before the button is disabled, so a failure here returns with the
		// button still usable and nothing sent.
		try {
			json.put("password", password);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

		// The request must authenticate with the old stored password, and it is read here before
		// any success path could overwrite the account with the new one.
		String oldPassword = AccountManager.get(getContext()).getPassword(account);
		RequestQueue queue = Volley.newRequestQueue(getContext());
		String url = StoreListFragment.SERVER + "users/password";

		AuthenticatedJsonRequest jsObjRequest = new AuthenticatedJsonRequest(Request.Method.POST, url, json,
				response -> {
					// The dialog may have been closed while the request was running.
					if (getDialog() == null)
						return;
					successLogin(userName, password);
				}, error -> {
			if (getDialog() == null)
				return;
			// Volley reports rejected credentials as AuthFailureError: the stored password is no
			// longer valid.
			if (error instanceof AuthFailureError) {
				showError(R.string.UsernameAndPasswordDontMatch);
			} else if (error.networkResponse != null) {
				// Other HTTP failures show only the status code as text, for example "500".
				showError("" + error.networkResponse.statusCode);
			} else
				showError(R.string.StoreErrorUnableToConnect);
		}, userName, oldPassword);

		queue.add(jsObjRequest);
	}
}
