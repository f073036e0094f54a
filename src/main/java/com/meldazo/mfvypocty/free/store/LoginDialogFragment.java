/*
 * Builds the store log-in dialog and sends its requests through Volley. onCreateDialog binds the
 * views and wires the links and buttons. LogIn calls login, which posts the user name and password
 * to the server's login endpoint; on success it hands both to successLogin, and on failure it
 * shows a message through showError. A hidden panel, toggled by the reset link, requests a
 * password reset by e-mail, and the create-account link is passed on to the listener from the
 * superclass.
 */
package com.meldazo.mfvypocty.free.store;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.meldazo.mfvypocty.free.R;

public class LoginDialogFragment extends StoreAccountDialogFragment {

	private EditText etUserName, etPassword, etEmail;
	private TextView tvResetPassword;
	private LinearLayout llReset;
	private Button butResetPassword;

	public LoginDialogFragment() {
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Get the layout inflater
		LayoutInflater inflater = LayoutInflater.from(getContext());

		// Inflate and set the layout for the dialog
		// Pass null as the parent view because its going in the dialog layout
		final View view = inflater.inflate(R.layout.store_log_in_dialog_fragment, null);
		etUserName = (EditText) view.findViewById(R.id.et_name);
		etPassword = (EditText) view.findViewById(R.id.et_password);
		etEmail = (EditText) view.findViewById(R.id.et_email);
		// tvError is not declared in this class; it is inherited and is bound here along with the
		// local views.
		tvError = (TextView) view.findViewById(R.id.tv_error);
		tvResetPassword = (TextView) view.findViewById(R.id.tv_reset_message);
		llReset = (LinearLayout) view.findViewById(R.id.ll_reset_password);
		llReset.setVisibility(View.GONE);

		view.findViewById(R.id.tv_reset_password).setOnClickListener(v -> {
			if (llReset.getVisibility() == View.GONE)
				llReset.setVisibility(View.VISIBLE);
			else
				llReset.setVisibility(View.GONE);
		});
		view.findViewById(R.id.tv_create_account).setOnClickListener(v -> onStoreClickListener.openCreateUser());
		butResetPassword = (Button) view.findViewById(R.id.but_reset_password);
		butResetPassword.setOnClickListener(v -> resetPassword());
		builder.setView(view);

		// Add action buttons
		builder.setPositiveButton(R.string.LogIn, null);
		builder.setNegativeButton(R.string.Close, null);
		final Dialog dialog = builder.create();

		// The button exists only after the dialog is shown, so the handler has to be replaced
		// inside the show listener.
		dialog.setOnShowListener(dialogInterface -> ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						login();
					}
				}));

		dialog.show();
		return dialog;
	}

	private void resetPassword() {
		// Disabled to block repeated requests; both response callbacks enable it again.
		butResetPassword.setEnabled(false);
		String email = etEmail.getText().toString().trim();
		String url = StoreListFragment.SERVER + "reset_password?email=" + Uri.encode(email);

		StringRequest strReq = new StringRequest(Request.Method.POST, url, response -> {
			// Show info message that the password was reset.

			etEmail.setText("");
			tvResetPassword.setText(R.string.PasswordWasResetedCheckYourEmail);
			butResetPassword.setEnabled(true);

		}, error -> {
			tvResetPassword.setText(R.string.StoreErrorUnableToConnect);
			butResetPassword.setEnabled(true);
		});

		Volley.newRequestQueue(getContext()).add(strReq);
	}

	final void login() {

		final String username = etUserName.getText().toString().trim();
		// Unlike the user name, the password is not trimmed, so leading or trailing spaces are
		// sent as typed.
		final String password = etPassword.getText().toString();
		((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

		RequestQueue queue = Volley.newRequestQueue(getContext());
		String url = StoreListFragment.SERVER + "login";

		AuthenticatedJsonRequest jsObjRequest = new AuthenticatedJsonRequest(Request.Method.POST, url, null,
				response -> {
					// The dialog may have been closed while the request was running.
					if (getDialog() == null)
						return;
					successLogin(username, password);
				}, error -> {
			if (getDialog() == null)
				return;
			// Errors fall into three cases: an authentication failure clears the password and
			// shows the mismatch message; any other reply that has a response shows its bare HTTP
			// status, e.g. "500"; no response at all means the server could not be reached.
			if (error instanceof AuthFailureError) {
				etPassword.setText("");
				showError(R.string.UsernameAndPasswordDontMatch);
			} else if (error.networkResponse != null)
			{
				showError("" + error.networkResponse.statusCode);
			} else
				showError(R.string.StoreErrorUnableToConnect);

		}, username, password);

		queue.add(jsObjRequest);
	}
}
