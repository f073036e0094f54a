/*
 * Lets a signed-in user publish a locally stored custom calculation page, with up to five hashtag
 * tags, to the store server. On view creation both panels are hidden and checkLoggedIn looks for a
 * store account: with none it shows the login and create-account panel, otherwise it asks the
 * server for the page by id. A 404 reply means the page is new; a reply owned by the current
 * account fills the tag field with the stored tags and sets pageExists, which switches the upload
 * URL to the page's own address. Uploading validates the tags, reads the page file and POSTs its
 * content and tags with the account's name and password, then goes back on success. onChangeLogin
 * reruns the whole check.
 */
package com.meldazo.mfvypocty.free.store;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputLayout;
import com.meldazo.mfvypocty.free.R;
import com.meldazo.mfvypocty.free.editor.CusCalcManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadPageFragment extends Fragment implements OnLogStatusChangedListener {

    /**
     * Limit on '#' characters in the tag field, checked by validateTags.
     */
    public static final int MAX_TAGS = 5;
    /**
     * Longest accepted tag; tagIsOk returns 1 above this length.
     */
    public static final int MAX_TAG_LENGTH = 64;
    public static final String KEY_PAGE_Id = "pageId" ;
    private OnStoreClickListener onStoreClickListener;
    private Button butUpload;
    private String pageId;
    private boolean pageExists;
    private LinearLayout llLoggedIn;
    private LinearLayout llNotLogged;
    private Account account;
    private TextView tvError;
    private TextView tvOwner;
    private TextView tvMessage;
    private TextView tvName;
    private ProgressBar progressBar;
    private EditText etTags;
    private TextInputLayout tagLayout;

    /**
     * The page id travels in the arguments bundle and is read back in onViewCreated, while the
     * listener is set straight on the field.
     */
    public static UploadPageFragment createInstance(
            final String pageId, final OnStoreClickListener onStoreClickListener) {
        final UploadPageFragment fragment = new UploadPageFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PAGE_Id, pageId);
        fragment.setArguments(args);
        fragment.onStoreClickListener = onStoreClickListener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.store_upload_page_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        llLoggedIn = (LinearLayout) view.findViewById(R.id.ll_loged_in);
        llNotLogged = (LinearLayout) view.findViewById(R.id.ll_when_not_login);

        pageId = getArguments().getString(KEY_PAGE_Id);

        // Login and account creation are handled by the listener; the resulting login change comes
        // back through onChangeLogin.
        view.findViewById(R.id.but_login).setOnClickListener((v) -> onStoreClickListener.openLogin());
        view.findViewById(R.id.but_create_account).setOnClickListener((v) -> onStoreClickListener.openCreateUser());

        tvName = view.findViewById(R.id.tv_name);
        tvName.setText(CusCalcManager.getInstance(getContext()).getNameFromId(pageId));
        tvError = view.findViewById(R.id.tv_error);
        tvOwner = view.findViewById(R.id.tv_owner);
        tvMessage = view.findViewById(R.id.tv_message);

        progressBar = view.findViewById(R.id.progressBar);

        etTags = view.findViewById(R.id.et_tags);
        tagLayout = view.findViewById(R.id.layout_tags);

        etTags.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Re-validates on every edit, so the error under the field follows the text as it
                // is typed.
                validateTags(tagLayout, etTags.getText().toString());
            }
        });

        butUpload = view.findViewById(R.id.but_upload);
        butUpload.setOnClickListener((v) -> {
            try {
                // The pageExists value passed here is whatever the last server check set.
                uploadPage(pageId, pageExists);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        // Both panels stay hidden until checkLoggedIn decides which one applies.
        llNotLogged.setVisibility(View.GONE);
        llLoggedIn.setVisibility(View.GONE);
        checkLoggedIn();
    }

    private int howManyChars(final String string, final char c) {
        int count = 0;
        for (int i = 0; i < string.length(); ++i) {
            if (string.charAt(i) == c) { ++count; }
        }
        return count;
    }

    /**
     * Returns 0 for a good tag, 1 if longer than MAX_TAG_LENGTH, 2 if any character is not a
     * letter, digit or underscore; a tag with an inner space, such as "my tag", gets 2.
     */
    private int tagIsOk(final String tag) {
        if (tag.length() > MAX_TAG_LENGTH) {
            return 1;
        }
        for (int i = 0; i < tag.length(); ++i) {
            char a = tag.charAt(i);
            if (!Character.isLetterOrDigit(a) && a != '_') {
                return 2;
            }
        }
        return 0;

    }

    /**
     * Counts '#' first, then splits the trimmed text on '#' and checks each trimmed piece; for
     * "#sum #avg" the pieces are "", "sum " and "avg", the empty one is skipped and "sum" and
     * "avg" pass. Returns false and shows an error on the first failure.
     */
    private boolean validateTags(final TextInputLayout tagLayout, final String stringtags) {
        if (howManyChars(stringtags, '#') > MAX_TAGS) {
            tagLayout.setErrorEnabled(true);
            tagLayout.setError(getText(R.string.TooManyTags));
            return false;
        }
        final String[] tags = stringtags.trim().split("#");
        for (final String tag: tags) {
            if (tag.isEmpty()) {
                continue;
            }
            if (tagIsOk(tag.trim()) != 0) {
                tagLayout.setErrorEnabled(true);
                tagLayout.setError(getText(R.string.InvalidCharacterInTag));
                return false;
            }
        }
        tagLayout.setError(null);
        return true;
    }

    public static String convertStreamToString(java.io.InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String line;
        StringBuilder sb = new StringBuilder();
        Boolean first = true;
        while ((line = reader.readLine()) != null) {
            if(first) {
                sb.append(line);
                first = false;
            }
            else {
                sb.append("");
                sb.append(line);
            }
        }
        reader.close();
        return sb.toString();
    }

    /**
     * Returns null when the file cannot be opened or read, which uploadPage reports as a page that
     * could not be loaded.
     */
    private String getFileContent(final String pageId) {
        final String filePath = CusCalcManager.getInstance(getContext()).getFilePath(pageId);

        String rtn = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filePath);
            rtn = UploadPageFragment.convertStreamToString(fis);
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return rtn;
    }

    /**
     * The error view stays visible until uploadPage or checkLoggedIn hides it again.
     */
    private void showError(final String error) {
        tvError.setText(error);
        tvError.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the same '#' split as validateTags, dropping empty pieces; "#sum #avg" gives
     * ["sum","avg"].
     */
    private JSONArray getTagsJSON() {
        final JSONArray array = new JSONArray();

        for (final String tag: etTags.getText().toString().split("#")) {
            final String ntag = tag.trim();
            if (ntag.length() < 1) { continue; }
            array.put(ntag);
        }
        return array;
    }



    private void uploadPage(final String pageId, final boolean pageExists) throws JSONException {
        // Tags are checked again here, so an invalid field blocks the upload even without further
        // edits.
        if (!validateTags(tagLayout, etTags.getText().toString())) {
            return;
        }
        tvError.setVisibility(View.GONE);
        final String content = getFileContent(pageId);
        if (content == null) {
            showError(getString(R.string.PageCouldNotBeLoaded));
            return;
        }
        final JSONObject json = new JSONObject();
        json.put("content", content);
        json.putOpt("tags", getTagsJSON());

        final AccountManager accountManager = AccountManager.get(getContext());
        // account is set by checkLoggedIn before the logged-in panel holding the upload button is
        // shown.
        final String password = accountManager.getPassword(account);
        String url = StoreListFragment.SERVER + "pages";
        // An existing page is posted to its own address, a new one to the collection address.
        if (pageExists) { url = StoreListFragment.SERVER + "page/" + pageId; }
        final AuthenticatedJsonRequest request = new AuthenticatedJsonRequest(
                Request.Method.POST,
                url,
                json,
                response -> {
                    // The screen may have been left while the request was running.
                    if (getContext() == null) { return; }
                    Toast.makeText(getContext(), R.string.PageWasUploaded, Toast.LENGTH_SHORT).show();
                    onStoreClickListener.goBack();
                },
                error -> {
                    if (getContext() == null) { return; }
                    if (error.networkResponse != null) {
                        // The server's reply body is shown to the user as the error text.
                        showError(new String(error.networkResponse.data));
                    } else {
                        showError(getString(R.string.StoreErrorUnableToConnect));
                    }
                },
                account.name,
                password
        );
        // Each request creates its own Volley queue.
        Volley.newRequestQueue(getContext()).add(request);
    }

    /**
     * Only the first account of the store type is used. With none, the progress bar is hidden
     * here; otherwise it stays visible until checkIfPageExists gets an answer.
     */
    private void checkLoggedIn() {
        llNotLogged.setVisibility(View.GONE);
        llLoggedIn.setVisibility(View.GONE);
        tvError.setVisibility(View.GONE);
        final AccountManager accountManager = AccountManager.get(getContext());
        final Account[] accounts = accountManager.getAccountsByType(StoreActivity.ACCOUNT_TYPE);
        if (accounts.length == 0) {
            llNotLogged.setVisibility(View.VISIBLE);
            llLoggedIn.setVisibility(View.GONE);
            account = null;
            progressBar.setVisibility(View.GONE);
        } else {
            account = accounts[0];
            tvOwner.setText("");
            checkIfPageExists();
        }
    }

    /**
     * Keeps the logged-in panel visible but disables the upload button and the tag field, so
     * nothing can be sent.
     */
    private void showErrorPage(int error) {
        butUpload.setEnabled(false);
        llNotLogged.setVisibility(View.GONE);
        llLoggedIn.setVisibility(View.VISIBLE);
        etTags.setEnabled(false);
        showError(getString(error));
    }

    /**
     * page is null when the server answered 404; then the current account is shown as the future
     * owner.
     */
    private void showPageAfterChecking(StorePage page) {
        if (page != null) {
            tvOwner.setText(page.getOwner());
            // A page owned by another account cannot be overwritten from here.
            if (!page.getOwner().equals(account.name)) {
                showErrorPage(R.string.YouDontOwnThisPage);
                return;
            }
            tvMessage.setText(R.string.PageAlreadyUploaded);
            tvMessage.setVisibility(View.VISIBLE);

            // Rebuilds the field text from stored tags, e.g. ["sum","avg"] becomes "#sum #avg",
            // which validateTags accepts as it stands.
            StringBuilder sb = new StringBuilder();
            for (String tag: page.getTags()) {
                sb.append("#");
                sb.append(tag);
                sb.append(" ");
            }

            etTags.setText(sb.toString().trim());
            pageExists = true;
        } else {
            tvOwner.setText(account.name);
        }
        llNotLogged.setVisibility(View.GONE);
        llLoggedIn.setVisibility(View.VISIBLE);
    }

    /**
     * Only a 404 counts as "not uploaded yet". Any other status, or no reply at all, disables
     * uploading. The progress bar is hidden on every path while the screen is shown.
     */
    private void checkIfPageExists() {
        // Re-enables the controls that showErrorPage may have disabled during an earlier check,
        // since this runs again after every login change.
        butUpload.setEnabled(true);
        etTags.setEnabled(true);
        final String url = StoreListFragment.SERVER + "page/" + pageId;

        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                response -> {
                    try {
                        // A reply that StorePage cannot parse leaves both panels hidden, and only
                        // the progress bar is cleared.
                        showPageAfterChecking(new StorePage(response));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    progressBar.setVisibility(View.GONE);
                },
                error -> {
                    // The screen may have been left while the request was running.
                    if (getContext() == null) { return; }
                    if (error.networkResponse != null) {
                        if (error.networkResponse.statusCode == 404) {
                            showPageAfterChecking(null);
                        } else {
                            showErrorPage(R.string.StoreErrorUnableToConnect);
                        }
                    } else {
                        showErrorPage(R.string.StoreErrorUnableToConnect);
                    }
                    progressBar.setVisibility(View.GONE);
                }
        );
        Volley.newRequestQueue(getContext()).add(jsonObjectRequest);
    }

    @Override
    public void onChangeLogin(boolean logged) {
        // Any login change re-reads the accounts and repeats the server check.
        checkLoggedIn();
    }
}
