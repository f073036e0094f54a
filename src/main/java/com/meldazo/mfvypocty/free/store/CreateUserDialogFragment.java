/*
 * Creates a store account and logs in with it in one step. createUser validates the four fields,
 * disables the confirm button and posts the new user without credentials. On success the same
 * typed name and password are stored through successLogin, so no separate login request follows.
 * On failure showError puts the reason on the error line and re-enables the button.
 */
package com.meldazo.mfvypocty.free.store;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.meldazo.mfvypocty.free.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store dialog that creates a new account and then logs in with it. The account is posted as
 * {"username", "email", "password"} to SERVER + "users" without credentials. The listener must be
 * set before the dialog is shown.
 */
public class CreateUserDialogFragment extends StoreAccountDialogFragment {

	private EditText etUserName, etEmail, etPassword, etPasswordRepeat;

	public CreateUserDialogFragment() {
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = LayoutInflater.from(getContext());

		// Pass null as the parent view because its going in the dialog layout
		final View view = inflater.inflate(R.layout.store_create_user_dialog_fragment, null);
		etUserName = (EditText) view.findViewById(R.id.et_name);
		etEmail = (EditText) view.findViewById(R.id.et_email);
		etPassword = (EditText) view.findViewById(R.id.et_password);
		etPasswordRepeat = (EditText) view.findViewById(R.id.et_password_repeat);
		tvError = (TextView) view.findViewById(R.id.tv_error);
		return createDialog(view, R.string.es_create_account, this::createUser);
	}

	final void createUser() {
		// Names and e-mails are trimmed, so " ann " is both sent and stored as the account name
		// "ann".
		final String username = etUserName.getText().toString().trim();
		final String email = etEmail.getText().toString().trim();
		// Passwords are not trimmed, as in LoginDialogFragment.
		final String password = etPassword.getText().toString();
		final String passwordRepeat = etPasswordRepeat.getText().toString();

		// The repeat field is not checked for emptiness; when the password is filled, an empty
		// repeat fails the equality check below.
		if (username.isEmpty() || email.isEmpty() || password.isEmpty()) {
			showError(R.string.es_error_fill_all);
			return;
		}
		if (!password.equals(passwordRepeat)) {
			showError(R.string.es_error_passwords_differ);
			return;
		}

		JSONObject json = new JSONObject();
		// A JSONException here returns before the button is disabled and before any request is
		// queued.
		try {
			json.put("username", username);
			json.put("email", email);
			json.put("password", password);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

		RequestQueue queue = Volley.newRequestQueue(getContext());
		String url = StoreListFragment.SERVER + "users";

		// The null user name passed last means no Authorization header is sent, since the account
		// being created has no credentials yet. The response body is ignored.
		AuthenticatedJsonRequest jsObjRequest = new AuthenticatedJsonRequest(Request.Method.POST, url, json,
				response -> {
					// The dialog may have been closed while the request was running.
					if (getDialog() == null)
						return;
					successLogin(username, password);
				}, error -> {
			if (getDialog() == null)
				return;
			if (error.networkResponse != null) {
				// Any HTTP failure shows just the status code, e.g. "409".
				showError("" + error.networkResponse.statusCode);
			} else
				showError(R.string.StoreErrorUnableToConnect);
		}, null, null);

		queue.add(jsObjRequest);
	}
}
