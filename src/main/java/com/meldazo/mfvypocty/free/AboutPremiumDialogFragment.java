/*
 * Shows the premium info dialog, listing the names of the locked pages as one comma-separated
 * text. Its buy button opens the store listing of the fixed package "com.meldazo.mfvypocty". The
 * page names come from the PageList instance for this context.
 */
package com.meldazo.mfvypocty.free;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.List;

public class AboutPremiumDialogFragment extends DialogFragment {


    static AboutPremiumDialogFragment newInstance(){
        AboutPremiumDialogFragment premiumInfoFragment = new AboutPremiumDialogFragment();
        return premiumInfoFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View v = inflater.inflate(R.layout.premium_info_dialog, null);
        builder.setView(v);
        builder.setNegativeButton(R.string.Close, null);

        TextView tvList = (TextView) v.findViewById(R.id.tv_premium_list);
        tvList.setText(getStringPageList());

        Button buyButton = (Button) v.findViewById(R.id.but_buy_premium);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the about dialog's rate row, this uses a fixed package name rather than
                // the running one, so it always points at that listing.
                startActivity(Utils.openPlayStore(getContext(), "com.meldazo.mfvypocty"));
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * Appends ", " after every name, then cuts the last two characters; ["A", "B"] gives "A, B, "
     * and then "A, B". An empty list gives an empty string, and the length check keeps substring
     * from being called with an end of -2.
     */
    private String getStringPageList(){
        List<String> names = PageList.getInstance(getContext()).getLockedPagesName();
        StringBuilder sb = new StringBuilder();
        for (String s : names)
        {
            sb.append(s);
            sb.append(", ");
        }
        String s = sb.toString();
        if(s.length() > 0)
            s = s.substring(0, s.length() - 2);
        return s;
    }
}
