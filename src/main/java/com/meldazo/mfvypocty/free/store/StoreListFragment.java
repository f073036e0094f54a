/*
 * Shows the store's pages in three swipeable tabs and loads them page by page from a JSON web
 * service. The outer fragment builds a ViewPager2 whose adapter creates a search tab at position 0
 * and two list tabs, and passes the search text from its own arguments to the search tab. Each tab
 * builds a query string, requests a JSON array of at most 20 pages from an offset, turns each
 * element into a StorePage, and either replaces or extends its list. Clicks on a list entry reach
 * the hosting activity through a listener captured in onAttach, and login changes reach the search
 * tab through onChangeLogin.
 */
package com.meldazo.mfvypocty.free.store;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.meldazo.mfvypocty.free.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class StoreListFragment extends Fragment implements OnLogStatusChangedListener {

    /**
     * Base address of every request; "pages?" and the query are appended directly, so the trailing
     * slash is what separates the host from the path.
     */
    public static String SERVER = "https://store.example/";
    /**
     * Static so that the static nested tab fragments, which hold no reference to the outer
     * fragment, can reach the activity's listener; each onAttach replaces it.
     */
    private static OnStoreClickListener onStoreClickListener;

    private ViewPager2 viewPager;
    private StoreListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return  inflater.inflate(R.layout.store_list_fragment, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        viewPager = view.findViewById(R.id.pager);

        // An optional search text from this fragment's arguments is handed to the search tab,
        // which then runs that search at start instead of the featured list.
        String s = null;
        Bundle args = getArguments();
        if (args != null) {
            s = args.getString(StoreListSearchFragment.PARAM_SEARCH);
        }

        adapter = new StoreListAdapter(this, s);
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = view.findViewById(R.id.tab_layout);

        // Titles follow the adapter's positions: 0 is the search tab, 1 the most downloaded list,
        // 2 the recently added list; any other position would get resource id 0.
        TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, viewPager,
                (tab, position) -> tab.setText(position == 0 ? R.string.Search : position == 1 ? R.string.MostDownloaded : position == 2 ? R.string.RecentlyAdded : 0));

        // attach() reads the pager's adapter, which is why the adapter is set before the mediator
        // is created.
        mediator.attach();
    }

    /**
     * Search tab: turns the text field, the "mine" button or the featured button into a query, and
     * shows the results with paging and a tap-to-retry error panel.
     */
    public static class StoreListSearchFragment extends Fragment  {
        public static String PARAM_SEARCH = "search";
        /**
         * Page size sent to the server and also the test for more pages: only a full page of 20
         * shows Load more.
         */
        public final static int ITEM_PER_PAGE = 20;
        private Button butMe;
        private Button butLoadMore;
        private LinearLayout llError;
        private TextView tvError;
        private ListView listView;
        private ProgressBar progressBar;
        /**
         * First account of the store type, or null when none exists; searchMine does nothing while
         * it is null.
         */
        private Account account;
        private EditText entry;
        // The query of the list shown (or of the failed request), repeated by Load more and retry.
        private String param;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
            return  inflater.inflate(R.layout.store_search_fragment, parent, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {

            listView = view.findViewById(R.id.list_view_items);
            llError = view.findViewById(R.id.ll_error_message);
            tvError = view.findViewById(R.id.tv_error);
            progressBar = view.findViewById(R.id.pb2);
            entry = view.findViewById(R.id.actv_search);
            butMe = view.findViewById(R.id.but_show_mine);
            butMe.setOnClickListener(v -> searchMine());
            Button butFeatured = view.findViewById(R.id.but_featured);
            butFeatured.setOnClickListener(v -> searchFeatured());

            butLoadMore = view.findViewById(R.id.but_load_more);
            butLoadMore.setVisibility(View.GONE);

            ImageButton imageButton = view.findViewById(R.id.img_search);
            // A new search always starts at offset 0, so its results replace the list instead of
            // being appended.
            imageButton.setOnClickListener(v -> doSearch(0));

            // Retry repeats the stored query from the number of entries already shown, so a failed
            // Load more resumes where it stopped; with no list yet it starts at 0. Load more is
            // disabled until the response or error handler enables it again.
            llError.setOnClickListener(v -> {
                butLoadMore.setEnabled(false);
                if (listView.getAdapter() != null)
                    doRequest(param, listView.getAdapter().getCount());
                else
                    doRequest(param, 0);
            });

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    PageStoreArrayAdapter pageStoreArrayAdapter = (PageStoreArrayAdapter)listView.getAdapter();
                    StorePage storePage = pageStoreArrayAdapter.getItem(position);
                    // Uses the static listener set in the outer fragment's onAttach.
                    onStoreClickListener.openDetail(storePage);
                }
            });

            // Drops any adapter left from an earlier view so that later pages are not appended to
            // stale results.
            if (listView.getAdapter() != null)
                listView.setAdapter(null);

            // StoreListAdapter.createFragment always sets these arguments; a non-null search is
            // put into the field and run from offset 0.
            String s = getArguments().getString(PARAM_SEARCH);
            if (s != null) {
                entry.setText(s);
                doSearch(0);
            }
            // Shows the "mine" button only when a store account exists.
            checkLogin();

            butLoadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Continues from the current count: with 20 entries shown, the next request
                    // asks for of=20.
                    butLoadMore.setEnabled(false);
                    if (listView.getAdapter() != null)
                        doRequest(param, listView.getAdapter().getCount());
                    else
                        doRequest(param, 0);
                }
            });
            // The featured list is requested when the view is created without a search.
            if (s == null)
                searchFeatured();
        }

        /**
         * Runs an owner search for the signed-in account by writing "@" plus the account name into
         * the field, which doSearch maps to an owner query.
         */
        private void searchMine() {
            checkLogin();
            if (account == null)
                return;

            entry.setText("@" + account.name);
            doSearch(0);
        }

        private void searchFeatured() {
            doSearch(0, true);
        }

        /**
         * Public because onChangeLogin also calls it after a login change; with several accounts
         * of the type, the first is used.
         */
        public void checkLogin() {
            AccountManager accountManager = AccountManager.get(getContext());
            Account[] accounts = accountManager.getAccountsByType(StoreActivity.ACCOUNT_TYPE);
            if (accounts.length == 0) {
                account = null;
                butMe.setVisibility(View.GONE);
            } else {
                account = accounts[0];
                butMe.setVisibility(View.VISIBLE);
            }

        }

        private void doSearch(int offset) {
            doSearch(offset, false);
        }

        private void doSearch(int offset, boolean featured) {
            String search = entry.getText().toString();
            if (featured) {
                String param = "recommended=1";

                doRequest(param, offset);
            } else if (search.startsWith("@")) {
                String param = "owner=" + Uri.encode(search.substring(1));
                doRequest(param, offset);
            } else if (search.startsWith("#")) {
                String param = "tag=" + Uri.encode(search.substring(1));
                doRequest(param, offset);
            } else {
                String param = "name=" + Uri.encode(search);
                doRequest(param, offset);
            }
        }

        /**
         * The query is stored before sending so that retry and Load more repeat the same query
         * after this call returns.
         */
        private void doRequest(String param, final int offset) {
            this.param = param;
            progressBar.setVisibility(View.VISIBLE);
            // Instantiate the RequestQueue.
            RequestQueue queue = Volley.newRequestQueue(getContext());
            String url = SERVER + "pages?" + param + "&of=" + offset + "&size=" + ITEM_PER_PAGE;

            // Request a JSON array from the provided URL.
            JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            // The store may have been left while the request was running.
                            if (getContext() == null)
                                return;
                            // An element that fails to parse is printed and skipped, so a full
                            // server page can yield fewer than 20 entries and then hides Load
                            // more.
                            List<StorePage> list = new ArrayList<>();
                            for (int i = 0; i < response.length(); i++) {
                                try {
                                    StorePage storePage = new StorePage(response.getJSONObject(i));
                                    list.add(storePage);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            listView.setVisibility(View.VISIBLE);
                            llError.setVisibility(View.GONE);
                            // Offset 0 builds a new adapter; any other offset appends to the
                            // adapter that the first page created.
                            if (offset == 0) {
                                PageStoreArrayAdapter pageStoreArrayAdapter = new PageStoreArrayAdapter(getContext(), list);
                                listView.setAdapter(pageStoreArrayAdapter);
                            } else {
                                PageStoreArrayAdapter pageStoreArrayAdapter = (PageStoreArrayAdapter) listView.getAdapter();
                                pageStoreArrayAdapter.addAll(list);
                            }

                            butLoadMore.setEnabled(true);
                            // With 45 matches the pages hold 20, 20 and 5 entries, so Load more
                            // shows twice and then hides; with exactly 40, a third request returns
                            // none and hides it.
                            if (list.size() == ITEM_PER_PAGE)
                                butLoadMore.setVisibility(View.VISIBLE);
                            else
                                butLoadMore.setVisibility(View.GONE);

                            progressBar.setVisibility(View.GONE);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showError(error);
                }
            });
            queue.add(request);
        }

        /**
         * Replaces the list with the error panel, showing the HTTP status code when the server
         * answered and a connection message otherwise.
         */
        private void showError(VolleyError error) {
            progressBar.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            llError.setVisibility(View.VISIBLE);
            if (error.networkResponse != null)
                tvError.setText("" + error.networkResponse.statusCode);
            else
                tvError.setText(R.string.StoreErrorUnableToConnect);
            // Enables Load more again so that the user can try again after the failed request.
            butLoadMore.setEnabled(true);
        }
    }

    /**
     * List tab for one fixed query given in its arguments, loaded on first display and then paged
     * with Load more.
     */
    public static class StoreTabListFragment extends Fragment  {
        /**
         * Query part of the URL; empty for the most downloaded tab and "order=created" for the
         * recently added tab.
         */
        private String param = "";
        public final static String PARAM = "param";
        public final static int ITEM_PER_PAGE = 20;

        private ListView listView;
        private LinearLayout llError;
        private TextView tvError;
        private ProgressBar progressBar;
        private Button butLoadMore;
        private int currentOffset = 0;

        private Context context;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
            // Kept so the response handler can build an adapter without calling getContext() at
            // that point.
            context = getContext();
            return  inflater.inflate(R.layout.store_list_tab_fragment, parent, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {

            listView = view.findViewById(R.id.store_list);

            llError = view.findViewById(R.id.ll_error_message);
            tvError = view.findViewById(R.id.tv_error);
            progressBar = view.findViewById(R.id.pb);
            llError.setOnClickListener(v -> refresh());

            // Set by StoreListAdapter.createFragment for positions 1 and 2.
            param = getArguments().getString(PARAM);

            butLoadMore = view.findViewById(R.id.but_load_more);
            butLoadMore.setVisibility(View.VISIBLE);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    PageStoreArrayAdapter pageStoreArrayAdapter = (PageStoreArrayAdapter) listView.getAdapter();
                    StorePage storePage = pageStoreArrayAdapter.getItem(position);
                    onStoreClickListener.openDetail(storePage);
                }
            });

            // Hidden until a response brings a full page.
            butLoadMore.setVisibility(View.GONE);

            butLoadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    butLoadMore.setEnabled(false);
                    // The button only becomes visible after a response has set an adapter, so the
                    // count is the next offset.
                    doRequest(listView.getAdapter().getCount());
                }
            });
            // Loads the first page only when the list has no adapter yet.
            if (listView.getAdapter() == null)
                refresh();

        }

        private void refresh() {
            doRequest(0);
        }

        private void doRequest(final int offset) {
            progressBar.setVisibility(View.VISIBLE);

            // Instantiate the RequestQueue.
            RequestQueue queue = Volley.newRequestQueue(getContext());
            // An empty param gives "pages?&of=0&size=20", so the server applies its default
            // ordering.
            String url = SERVER + "pages?" + param + "&of=" + offset + "&size=" + ITEM_PER_PAGE;

            // Request a JSON array from the provided URL.
            JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            List<StorePage> list = new ArrayList<>();
                            for (int i = 0; i < response.length(); i++) {
                                try {
                                    StorePage storePage = new StorePage(response.getJSONObject(i));
                                    list.add(storePage);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            listView.setVisibility(View.VISIBLE);
                            llError.setVisibility(View.GONE);
                            // Offset 0 replaces the list; later pages are added to the existing
                            // adapter.
                            if (offset == 0) {
                                PageStoreArrayAdapter pageStoreArrayAdapter = new PageStoreArrayAdapter(context, list);
                                listView.setAdapter(pageStoreArrayAdapter);
                            } else {
                                PageStoreArrayAdapter pageStoreArrayAdapter = (PageStoreArrayAdapter) listView.getAdapter();
                                pageStoreArrayAdapter.addAll(list);
                            }

                            butLoadMore.setEnabled(true);
                            if (list.size() == ITEM_PER_PAGE)
                                butLoadMore.setVisibility(View.VISIBLE);
                            else
                                butLoadMore.setVisibility(View.GONE);

                            progressBar.setVisibility(View.GONE);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showError(error);
                    // Enables Load more again after a failed page request.
                    butLoadMore.setEnabled(true);
                }
            });
            queue.add(request);
        }

        private void showError(VolleyError error) {
            System.out.println("TOBB 2:"+error);
            progressBar.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);

            llError.setVisibility(View.VISIBLE);

            if (error.networkResponse != null) {
                tvError.setText("" + error.networkResponse.statusCode);
            } else {
                tvError.setText(R.string.StoreErrorUnableToConnect);
            }
        }
    }

    /**
     * Non-static inner class that creates the three tab fragments on demand and keeps the search
     * tab so onChangeLogin can reach it.
     */
    public class StoreListAdapter extends FragmentStateAdapter {

        private String search;
        private StoreListSearchFragment storeListSearchFragment;

        public StoreListAdapter(Fragment fragment, String search) {
            super(fragment);
            this.search = search;
        }

        public StoreListSearchFragment getStoreListSearchFragment() {
            return storeListSearchFragment;
        }

        @Override
        public Fragment createFragment(int position) {
            Fragment fragment;
            if (position == 0) {
                StoreListSearchFragment searchFragment = new StoreListSearchFragment();
                // The reference is replaced each time the pager creates position 0 again.
                storeListSearchFragment = searchFragment;
                Bundle args = new Bundle();
                args.putString(StoreListSearchFragment.PARAM_SEARCH, search);
                searchFragment.setArguments(args);
                fragment = searchFragment;
            } else {
                fragment = new StoreTabListFragment();
                Bundle args = new Bundle();
                // Position 1 gets an empty query and position 2 the newest-first query.
                args.putString(StoreTabListFragment.PARAM, position != 2 ? "" : "order=created");
                fragment.setArguments(args);
            }

            return fragment;
        }

        @Override
        public int getItemCount() {
            // The count must match the three titles set by the tab mediator.
            return 3;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity has to implement OnStoreClickListener; otherwise a new
        // ClassCastException naming the context is thrown.
        try {
            onStoreClickListener = (OnStoreClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement onViewSelected");
        }
    }

    @Override
    public void onChangeLogin(boolean isLogged) {
        // Passes a login change to the search tab so its "mine" button and account are updated.
        adapter.getStoreListSearchFragment().checkLogin();
    }
}
