/*
 * Lets the user type text and shows the pages that PageList.getResultsStartWith returns for it as
 * clickable rows in a dialog. The rows come from a pool of SearchItem views. onCreateDialog builds
 * ten of them, and each press of the load button adds ten more. Every search reuses the pool,
 * filling one row per result in order and hiding the rest. Tapping a row closes the dialog and
 * passes that row's PageInfo to the listener. search uses tvNoResults and loadButton, so it may
 * run only after onCreateDialog has assigned them.
 */
package com.meldazo.mfvypocty.free;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.meldazo.mfvypocty.free.xml_loader.PageInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchDialogFragment extends DialogFragment implements TextWatcher {
    private List<SearchItem> searchItemList=new ArrayList<>();
    /**
     * Target size of the row pool; loadAnother raises it by ten and then builds rows up to it.
     */
    private int numberOfitems=10;

    private TextView tvNoResults;
    private Button loadButton;

    /**
     * Either comes from the constructor or, if that left it null, is taken from the attached
     * context in onAttach.
     */
    private OnMenuClickedListener listener;

    public SearchDialogFragment (OnMenuClickedListener l) {
        this.listener=l;
    }

    /**
     * Used by the framework when it recreates the dialog; the listener is then the host activity.
     */
    public SearchDialogFragment () {
    }

    /**
     * With the no-argument constructor, the host context must implement OnMenuClickedListener,
     * otherwise the cast throws ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (listener == null) {
            listener = (OnMenuClickedListener) context;
        }
    }

    public static SearchDialogFragment newInstance(OnMenuClickedListener listener)
    {
        return new SearchDialogFragment(listener);
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

       // A null root is fine because setView hands the inflated layout to the dialog, which
       // supplies the container.
       @SuppressLint("InflateParams") View viewInflated = LayoutInflater.from(getContext()).inflate(R.layout.search_dialog, null);
        this.tvNoResults =(TextView)viewInflated.findViewById(R.id.tvNoResults);
        this.loadButton = (Button)viewInflated.findViewById(R.id.but_load);
        final EditText editText = (EditText)viewInflated.findViewById(R.id.et_search);
        editText.addTextChangedListener(this);
        alertDialog.setView(viewInflated);
        final LinearLayout ll = (LinearLayout)viewInflated.findViewById(R.id.ll_results);
        // The rows are built hidden before any search, so search only changes their text and
        // visibility.
        for (int i=0;i<numberOfitems;i++) {
            SearchItem item = new SearchItem(getContext());
            searchItemList.add(item);
            item.hide();
            ll.addView(item.getView());
        }
        loadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadAnother(ll,editText);
            }
        });
        // Runs once before any typing, so the rows, the no-results label and the load button match
        // the empty query from the start.
        search("");
        // With no click handler, the button only closes the dialog.
        alertDialog.setPositiveButton(R.string.Close, null);
       return alertDialog.create();
    }

    /**
     * Grows the pool from its current size to the new target, for example from 10 rows to 20. It
     * then reruns search with the current text so the new rows show results 10 to 19.
     */
    private void loadAnother(LinearLayout ll,EditText editText) {
        numberOfitems = numberOfitems + 10;
        for (int i=searchItemList.size();i<numberOfitems;i++) {
            SearchItem item = new SearchItem(getContext());
            searchItemList.add(item);
            item.hide();
            ll.addView(item.getView());
        }
        String text = editText.getText().toString();
        search(text);

    }

    /**
     * Every edit reruns search on the whole text; the other two TextWatcher callbacks do nothing.
     */
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        search(text);
    }

    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {

    }

    public void onTextChanged(CharSequence s, int start,
                              int before, int count) {

    }



    /**
     * Shows the first min(results, rows) results and hides the other rows. For example, with 25
     * results and 10 rows, rows 0 to 9 are filled and the load button shows because 25 > 10. After
     * two loads there are 30 rows, rows 25 to 29 are hidden and the button disappears.
     */
    private void search(String text) {
       PageList pageList = PageList.getInstance(getContext());
       List<PageList.ItemList> results = pageList.getResultsStartWith(text);
        for (int i=0;i<results.size() && i<searchItemList.size();i++) {
            PageInfo pageInfo = results.get(i).getPageInfo();
            searchItemList.get(i).show(pageInfo);
        }
        // When there are more results than rows, the start is past the end and nothing is hidden.
        for (int i=results.size();i<searchItemList.size();i++) {
            searchItemList.get(i).hide();
        }
        // The label shows only when there are zero results.
        if (results.size()>0) {this.tvNoResults.setVisibility(View.GONE);}
        else     {this.tvNoResults.setVisibility(View.VISIBLE);}
        if (results.size()>searchItemList.size()) {this.loadButton.setVisibility(View.VISIBLE);} else {this.loadButton.setVisibility(View.GONE);}

    }


    /**
     * One row view plus the PageInfo it last showed. Being an inner class, it reaches the
     * enclosing fragment's dismiss and listener.
     */
    public class SearchItem implements View.OnClickListener {
        private PageInfo pageInfo;
        private View view;
        private TextView textView;

        public SearchItem (Context context) {
            this.view= LayoutInflater.from(context).inflate(R.layout.search_item,null);
            this.textView= (TextView)view.findViewById(R.id.tv_text);
            this.view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // pageInfo is always set at this point, because a row becomes visible, and so
            // clickable, only through show.
            SearchDialogFragment.this.dismiss();
            SearchDialogFragment.this.listener.onClick(pageInfo);
        }

        public void hide() {
            this.view.setVisibility(View.GONE);
        }

        public void show(PageInfo pageInfo) {
            this.pageInfo=pageInfo;
            textView.setText(pageInfo.getNameLocalLanguage());
            this.view.setVisibility(View.VISIBLE);
        }
        public View getView () {
            return this.view;
        }
    }


}
