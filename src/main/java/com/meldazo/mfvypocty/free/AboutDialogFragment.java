/*
 * Builds the about dialog from an inflated layout and wires four rows to actions. One row opens
 * the premium info dialog, one opens the store page of the running package, one opens a Facebook
 * page through Utils, and one starts an email chooser. The dialog itself has only a Close button.
 */
package com.meldazo.mfvypocty.free;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class AboutDialogFragment extends DialogFragment {


    static AboutDialogFragment newInstance(){
        AboutDialogFragment aboutFragment = new AboutDialogFragment();
        return aboutFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View v = inflater.inflate(R.layout.about_dialog, null);
        builder.setView(v);

        LinearLayout llUpgrade = (LinearLayout) v.findViewById(R.id.ll_upgrade);
        llUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutPremiumDialogFragment dialogFragment = AboutPremiumDialogFragment.newInstance();
                // The premium dialog is shown through the fragment manager under the tag
                // "premium-info", so it opens as a separate dialog above this one.
                dialogFragment.show(getFragmentManager(), "premium-info");
            }
        });

        LinearLayout llRete = (LinearLayout) v.findViewById(R.id.ll_rete);
        llRete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the package name of the running app, so the store link follows whichever
                // package is installed.
                startActivity(Utils.openPlayStore(getContext(), getContext().getPackageName()));
            }
        });

        LinearLayout llFB = (LinearLayout) v.findViewById(R.id.ll_fb);
        llFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(Utils.getOpenFacebookIntent(getContext(),
                        "FACEBOOK_PAGE_ID", "https://facebook-page.example/ExamplePage/"));
            }
        });

        LinearLayout llEmail = (LinearLayout) v.findViewById(R.id.ll_email);
        llEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmail();
            }
        });

        // A null listener means the button only dismisses the dialog.
        builder.setNegativeButton(R.string.Close, null);
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * Sends an ACTION_SEND intent typed as message/rfc822, so the chooser offers apps that handle
     * mail. The support address and the subject (the app name) come from string resources. If no
     * app can take the intent, the ActivityNotFoundException is caught and a toast is shown.
     */
    private void sendEmail() {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL  , new String[]{getContext().getString(R.string.SupportEmail)});
        i.putExtra(Intent.EXTRA_SUBJECT, getContext().getString(R.string.app_name));
        try {
            startActivity(Intent.createChooser(i, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }
}
