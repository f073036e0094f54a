/*
 * Shows the details of one store page and the actions a user can take on it. The page comes either
 * ready-made from the fragment arguments or, when only an id is given, from a Volley GET whose
 * JSON is parsed into a StorePage. Once loaded, the fields, tags and buttons are filled in. Button
 * handlers download the page file and register it with CusCalcManager, delete the local copy,
 * share a link, report the page, or delete it from the store; updateButtons re-reads
 * CusCalcManager after each local change. Search, open, share and back navigation go through the
 * host Activity, which must implement OnStoreClickListener.
 */
package com.meldazo.mfvypocty.free.store;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayout;
import com.meldazo.mfvypocty.free.R;
import com.meldazo.mfvypocty.free.Utils;
import com.meldazo.mfvypocty.free.editor.CusCalcManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reacts to login changes through onChangeLogin, which loadPage also calls once so that the
 * owner-only delete button starts in the right state.
 */
public class StorePageFragment extends Fragment implements OnLogStatusChangedListener
{
    /**
     * Comes from the KEY_PAGE argument or from the downloaded JSON; every button handler reads it,
     * so the handlers are only wired in loadPage, after it is set.
     */
    private StorePage storePage;
    /**
     * Assigned in loadPage; updateButtons and onChangeLogin dereference them, so neither may run
     * before loadPage has run.
     */
    private Button butDownload, butOpen, butDelete, butShare, butDeleteFromStore, butReport;
    /**
     * Captured in onViewCreated and used only for building the report dialog layout; other code
     * calls getContext() directly.
     */
    private Context context;

    /**
     * Only one of the two argument keys is set, depending on which factory built the fragment.
     */
    public static final String KEY_PAGE = "page";
    public static final String KEY_PAGE_ID = "pageId";

    private OnStoreClickListener onStoreClickListener;

    /**
     * Set only when the first account of the store type is the page owner; deletePageRequest does
     * nothing while it is null.
     */
    private Account account;

    /**
     * A public no-argument constructor lets the framework recreate the fragment; all data travels
     * in the arguments Bundle instead.
     */
    public StorePageFragment()
    {

    }

    public static StorePageFragment createFragment(StorePage storePage)
    {
        StorePageFragment spf = new StorePageFragment();

        Bundle args = new Bundle();
        // StorePage goes into the Bundle as a Serializable, so it must implement Serializable.
        args.putSerializable(KEY_PAGE, storePage);
        spf.setArguments(args);

        return spf;
    }

    public static StorePageFragment createFragmentDownloadPage(String pageId)
    {
        StorePageFragment spf = new StorePageFragment();

        Bundle args = new Bundle();
        // Stored with putSerializable but read back with getString, which works because the value
        // is a String.
        args.putSerializable(KEY_PAGE_ID, pageId);
        spf.setArguments(args);

        return spf;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // loadPage and showError later toggle progressBar, page_scroll and tv_error inside this
        // layout.
        return inflater.inflate(R.layout.store_page_detail_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState)
    {
        // The id-only factory leaves KEY_PAGE unset, so this yields null and the page is fetched
        // instead.
        storePage = (StorePage) getArguments().getSerializable(KEY_PAGE);

        context = getContext();

        if(storePage == null)
        {
            String pageId = getArguments().getString(KEY_PAGE_ID);
            // Asynchronous: the view is filled in only when the response arrives.
            downloadPage(pageId, view);
        }
        else
        {
            loadPage(view);
        }
    }

    private void loadPage(final View view)
    {
        view.findViewById(R.id.progressBar).setVisibility(View.GONE);
        view.findViewById(R.id.page_scroll).setVisibility(View.VISIBLE);

        TextView tvIcon = (TextView) view.findViewById(R.id.tv_icon);
        tvIcon.setText(storePage.getIcon());
        // The colour is derived from the icon text, so the same icon always gets the same
        // background colour.
        tvIcon.setBackgroundColor(StorePage.getHashedColor(storePage.getIcon()));

        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        tvName.setText(storePage.getName());

        TextView tvOwner = (TextView) view.findViewById(R.id.tv_owner);
        tvOwner.setText("@" + storePage.getOwner());
        tvOwner.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Searching with the same "@owner" form that is displayed lists the owner's pages.
                onStoreClickListener.searchFor("@" + storePage.getOwner());
            }
        });

        TextView tvFeatured = (TextView) view.findViewById(R.id.tv_featured);
        tvFeatured.setVisibility(storePage.isFeatured() ? View.VISIBLE : View.GONE);

        // Uses locale grouping: in an English locale, 12345 downloads shows as "12,345".
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setGroupingUsed(true);

        TextView tvDownloads = (TextView) view.findViewById(R.id.tv_downloads);
        tvDownloads.setText(formatter.format(storePage.getDownloads()));

        TextView tvVersion = (TextView) view.findViewById(R.id.tv_version);
        // String concatenation turns the version into text; if the version is an int, passing it
        // alone would pick setText(int), which treats it as a resource id.
        tvVersion.setText(storePage.getVersion() + "");

        TextView tvUpdated = (TextView) view.findViewById(R.id.tv_updated);
        tvUpdated.setText(storePage.getUpdated());

        TextView tvCreated = (TextView) view.findViewById(R.id.tv_created);
        tvCreated.setText(storePage.getCreated());

        createTags(view);

        butDeleteFromStore = (Button) view.findViewById(R.id.but_delete_from_store);
        butDeleteFromStore.setOnClickListener(v -> deleteFromStore());

        butReport = (Button) view.findViewById(R.id.but_report);
        butReport.setOnClickListener(v -> openReportDialog());

        butDownload = (Button) view.findViewById(R.id.but_download);
        butDownload.setOnClickListener(v -> download());

        butDelete = (Button) view.findViewById(R.id.but_delete);
        butDelete.setOnClickListener(v -> delete());

        butOpen = (Button) view.findViewById(R.id.but_open);
        butOpen.setOnClickListener(v -> onStoreClickListener.openDownloadedPage(storePage.getId()));

        butShare = (Button) view.findViewById(R.id.but_share);
        butShare.setOnClickListener(v -> sharePage());

        // Both calls below need all the buttons assigned above; onChangeLogin shows
        // butDeleteFromStore only for the owner.
        updateButtons();
        onChangeLogin(true);
    }

    private void sharePage()
    {
        String url = "https://" + StoreActivity.HOST + "/store/" + storePage.getId();
        onStoreClickListener.share(url);
    }

    private void downloadPage(String pageId, final View view)
    {
        // A new request queue is created for each request instead of one shared queue.
        RequestQueue queue = Volley.newRequestQueue(getContext());
        String url = StoreListFragment.SERVER + "page/" + pageId;

        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // The page may have been left while the request was running.
                        if (getContext() == null)
                            return;

                        try
                        {
                            // A malformed body throws JSONException, which falls through to the
                            // generic error message.
                            storePage = new StorePage(response);
                            loadPage(view);
                        }
                        catch(JSONException ex)
                        {
                            // A null error tells showError that parsing failed, which selects the
                            // "could not be loaded" text.
                            showError(null, view);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        showError(error, view);
                    }
                });

        queue.add(jsObjRequest);
    }

    private void showError(VolleyError error, View view)
    {
        view.findViewById(R.id.progressBar).setVisibility(View.GONE);
        view.findViewById(R.id.page_scroll).setVisibility(View.GONE);

        TextView tvError = (TextView) view.findViewById(R.id.tv_error);
        tvError.setVisibility(View.VISIBLE);

        // A parse failure (null error) or a non-200 status such as 404 gives PageCouldNotBeLoaded;
        // an error with no network response, such as a connection failure, gives
        // StoreErrorUnableToConnect.
        if(error == null || (error.networkResponse != null && error.networkResponse.statusCode != 200))
        {
            tvError.setText(R.string.PageCouldNotBeLoaded);
        }
        else
        {
            tvError.setText(R.string.StoreErrorUnableToConnect);
        }
    }

    private void delete()
    {
        CusCalcManager cm = CusCalcManager.getInstance(getContext());
        // Removes the local copy by page id; updateButtons then switches back to showing Download.
        cm.delete(storePage.getId());
        updateButtons();
    }

    private boolean saveNewFile(String fileContent)
    {
        CusCalcManager cm = CusCalcManager.getInstance(getContext());
        // The path is keyed by page id, so downloading again writes to the same file.
        String filePath = cm.getFilePath(storePage.getId());

        try
        {
            File f = new File(filePath);

            // Creates any missing parent folders; the result is ignored, and a real failure
            // surfaces as an IOException when the stream opens.
            f.getParentFile().mkdirs();


            if(!f.exists())
            {
                f.createNewFile();
            }

            // FileOutputStream truncates an existing file, so a newer version fully replaces the
            // old text; try-with-resources closes the writer even when write fails.
            try(Writer writer = new OutputStreamWriter(new FileOutputStream(f), StandardCharsets.UTF_8))
            {
                writer.write(fileContent);
            }

            return true;
        }
        catch(IOException ex)
        {
            ex.printStackTrace();
            // Returning false makes installPage skip registration, so the manager never lists a
            // page without a file.
            return false;
        }
    }

    private void installPage(String content)
    {
        if(saveNewFile(content) == false)
        {
            return;
        }

        CusCalcManager cm = CusCalcManager.getInstance(getContext());
        // Registers the page under its store id with the downloaded type and current version;
        // updateButtons then looks the id up to choose which buttons to show.
        cm.addOrUpdate(storePage.getId(), "downloaded", CusCalcManager.ROOT_SYMBOL, storePage.getName(), storePage.getIcon(), CusCalcManager.TYPE_DOWNLOADED, storePage.getVersion());
        updateButtons();
    }

    /**
     * Re-encodes the text as ISO-8859-1 to recover the original bytes one per char, then decodes
     * them as UTF-8. For example, "é" sent as UTF-8 bytes C3 A9 but read as Latin-1 arrives as
     * "Ã©" and comes back as "é". Both charsets are required on every Java platform, so the catch
     * path is not reached in practice.
     */
    private static String fixEncoding(String text)
    {
        try
        {
            byte bytes[] = text.getBytes("ISO-8859-1");
            return new String(bytes, "UTF-8");
        }
        catch(UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        return null;
    }

    private void download()
    {
        // Disabled while the request runs so repeated taps cannot start parallel downloads; both
        // callbacks enable it again.
        butDownload.setEnabled(false);
        RequestQueue queue = Volley.newRequestQueue(getContext());
        // The app code and current version go in the query so the server can reply with 426 when
        // the app is too old.
        String url = StoreListFragment.SERVER + "page/file/" + storePage.getId() + "?app=" + StoreActivity.APP_CODE + "&ver=" + StoreActivity.CUR_VERSION;

        StringRequest sr = new StringRequest(StringRequest.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String respFixed = fixEncoding(response);
                installPage(respFixed);

                butDownload.setEnabled(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The page may have been left while the request was running.
                if (getContext() == null)
                    return;

                // 426 Upgrade Required: the server needs a newer app version
                if(error.networkResponse != null && error.networkResponse.statusCode == 426)
                {
                    Toast.makeText(getContext(), R.string.UpragradeYourApp, Toast.LENGTH_LONG).show();
                }

                butDownload.setEnabled(true);
            }
        });

        queue.add(sr);
    }

    private void updateButtons()
    {
        CusCalcManager cm = CusCalcManager.getInstance(getContext());

        // A null name means the page is not installed locally: Download shows and Open/Delete
        // hide; otherwise the reverse.
        if(cm.getNameFromId(storePage.getId()) == null)
        {
            butDownload.setVisibility(View.VISIBLE);
            butOpen.setVisibility(View.GONE);
            butDelete.setVisibility(View.GONE);
        }
        else
        {
            butDownload.setVisibility(View.GONE);
            butOpen.setVisibility(View.VISIBLE);
            butDelete.setVisibility(View.VISIBLE);
        }
    }

    private void createTags(View view)
    {
        FlexboxLayout flexboxLayout = (FlexboxLayout) view.findViewById(R.id.flexbox_tags);
        flexboxLayout.setFlexDirection(FlexDirection.ROW);

        TypedValue outValue = new TypedValue();
        // Resolves the theme's selectable background once; each tag uses its resource id so a tap
        // gives visual feedback.
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);

        for(final String tag : storePage.getTags())
        {
            TextView textView = new TextView(getContext());
            textView.setText("#" + tag);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            textView.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);

            // 6 dp is converted to pixels for the current screen, so the tag padding looks the
            // same across screen densities.
            int padding = (int) Utils.convertDpToPixel(6, getContext());
            textView.setPadding(padding, padding, padding, padding);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setClickable(true);
            // A tap searches "#tag", the same form as the text shown.
            textView.setOnClickListener(v -> onStoreClickListener.searchFor("#" + tag));
            textView.setBackgroundResource(outValue.resourceId);

            flexboxLayout.addView(textView);
        }
    }

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);

        try
        {
            // The host Activity must implement OnStoreClickListener; otherwise the failed cast is
            // rethrown with the context in its message.
            onStoreClickListener = (OnStoreClickListener) context;
        }
        catch(ClassCastException cce)
        {
            throw new ClassCastException(context.toString() + " must implement onViewSelected");
        }
    }

    @Override
    public void onChangeLogin(boolean isLogged)
    {
        AccountManager accountManager = AccountManager.get(getContext());
        // Only the first account of the store type is compared with the owner; with no account,
        // deleting from the store is hidden.
        Account[] accounts = accountManager.getAccountsByType(StoreActivity.ACCOUNT_TYPE);

        if(accounts.length == 0)
        {
            butDeleteFromStore.setVisibility(View.GONE);
        }
        else
        {
            if(accounts[0].name.equals(storePage.getOwner()))
            {
                butDeleteFromStore.setVisibility(View.VISIBLE);
                account = accounts[0];
            }
            else
            {
                butDeleteFromStore.setVisibility(View.GONE);
            }
        }
    }

    private void deletePageRequest()
    {
        // account is set only by onChangeLogin for the owner, so a non-owner never sends the
        // request.
        if(account == null)
        {
            return;
        }

        AccountManager am = AccountManager.get(getContext());
        // The stored password and the account name go to AuthenticatedJsonRequest as credentials
        // for the DELETE.
        String pass = am.getPassword(account);

        RequestQueue queue = Volley.newRequestQueue(getContext());
        String url = StoreListFragment.SERVER + "page/" + storePage.getId();

        AuthenticatedJsonRequest jsObjRequest = new AuthenticatedJsonRequest(Request.Method.DELETE, url, null, response ->
        {
            // The page may have been left while the request was running.
            if(getContext() == null)
            {
                return;
            }
            Toast.makeText(getContext(), R.string.PageWasDeleted, Toast.LENGTH_SHORT).show();
            // After a successful delete, the page no longer exists in the store, so the host
            // navigates back.
            onStoreClickListener.goBack();
        }, error ->
        {
            if(getContext() == null)
            {
                return;
            }
            // No network response means the server was not reached; otherwise the status and raw
            // body are shown, e.g. "Error: 403: <body>".
            if(error.networkResponse == null)
            {
                Toast.makeText(getContext(), R.string.StoreErrorUnableToConnect, Toast.LENGTH_SHORT).show();
            }
            else
            {
                // The body bytes are decoded with the platform default charset.
                String body = new String(error.networkResponse.data);
                Toast.makeText(getContext(), "Error: " + error.networkResponse.statusCode + ": " + body, Toast.LENGTH_LONG).show();
            }
        }, account.name, pass);

        queue.add(jsObjRequest);
    }

    private void reportPage(String msg)
    {
        RequestQueue queue = Volley.newRequestQueue(getContext());
        // The message goes URL-encoded into the query string, so "bad page" becomes "bad%20page";
        // the POST carries no body.
        String url = StoreListFragment.SERVER + "report_page/" + storePage.getId() + "?message=" + Uri.encode(msg);

        StringRequest sr = new StringRequest(StringRequest.Method.POST, url, response ->
        {
            if(getContext() == null)
            {
                return;
            }
            Toast.makeText(getContext(), R.string.PageReported, Toast.LENGTH_SHORT).show();

        }, error ->
        {
            if(getContext() == null)
            {
                return;
            }
            if(error.networkResponse == null)
            {
                Toast.makeText(getContext(), R.string.StoreErrorUnableToConnect, Toast.LENGTH_SHORT).show();
            }
            else
            {
                String body = new String(error.networkResponse.data);
                Toast.makeText(getContext(), "Error: " + error.networkResponse.statusCode + ": " + body, Toast.LENGTH_LONG).show();
            }
        });

        queue.add(sr);
    }

    private void deleteFromStore()
    {
        // Only the positive button sends the request; Cancel just lets the dialog close.
        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which)
            {
                case DialogInterface.BUTTON_POSITIVE:
                    deletePageRequest();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    break;
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.AreYouSureYouWantToDeleteThis)
                .setPositiveButton(R.string.Yes, dialogClickListener)
                .setNegativeButton(R.string.Cancel, dialogClickListener);
        builder.create().show();
    }

    private void openReportDialog()
    {
        final EditText et = new EditText(getContext());

        int padding = (int) Utils.convertDpToPixel(4, getContext());

        // The EditText is wrapped in a padded LinearLayout so it does not touch the dialog edges.
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        layout.setLayoutParams(llParams);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setPadding(padding, padding, padding, padding);

        et.setLayoutParams(editTextParams);
        // Limits the report message to 255 characters before it is encoded into the URL.
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(255)});

        layout.addView(et);

        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which)
            {
                case DialogInterface.BUTTON_POSITIVE:
                    // The text is read only when the user confirms, so it reflects the final edit.
                    reportPage(et.getText().toString());
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    break;
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        et.setHint(R.string.Message);
        builder.setView(layout)
                .setTitle(R.string.ReportPage)
                .setPositiveButton(R.string.ReportPage, dialogClickListener)
                .setNegativeButton(R.string.Cancel, dialogClickListener);
        builder.create().show();
    }
}
