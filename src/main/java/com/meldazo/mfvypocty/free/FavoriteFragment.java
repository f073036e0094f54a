/*
 * Lists the pages marked as favourites as menu items and reports a clicked item's PageInfo to the
 * host activity. onAttach requires the host to implement OnMenuClickedListener. Pages with no
 * color of their own use the current theme color.
 */
package com.meldazo.mfvypocty.free;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.meldazo.mfvypocty.free.xml_loader.PageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class FavoriteFragment extends Fragment {

    private OnMenuClickedListener clickedListener;
    private LayoutInflater inflater;

    private List<MenuPageItem> entryList;
    private LinearLayout llMenu;

    public FavoriteFragment() {
        this.entryList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.basic_menu, container, false);

        llMenu = (LinearLayout) view.findViewById(R.id.ll_items);

        PageList pageList = PageList.getInstance(getContext());

        FavouriteManager favouriteManager = FavouriteManager.getInstance(getContext());

        Set<String> favourites = favouriteManager.getFavorites();

        List<PageInfo> infos = pageList.getPageInfos(favourites);

        createMenuItems(infos);

        return view;
    }

    private void createMenuItems(List<PageInfo> infos) {
        SavingUtils savingUtils = SavingUtils.getInstance(getActivity());
        int indexOfTheme = savingUtils.getColorThemeIndex();

        int defColor = ContextCompat.getColor(getActivity(), SavingUtils.colorThemes[indexOfTheme]);
        // The ARGB int is turned into lowercase hex, so 0xFF3F51B5 becomes "#ff3f51b5", with the
        // alpha byte kept.
        String sdefColor = "#" + Integer.toHexString(defColor);


        for (final PageInfo pageInfo : infos) {
            String color = pageInfo.getColor();
            if (color == null) {
                color = sdefColor;
            }

            final MenuPageItem item = new MenuPageItem(pageInfo, inflater, getContext(), color);
            entryList.add(item);

            llMenu.addView(item.getView());

            // item is final so each listener reports its own PageInfo.
            item.getClickableView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickedListener.onClick(item.getPageInfo());
                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails at once with a message, instead of
        // failing later on the first click.
        try {
            clickedListener = (OnMenuClickedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnArticleSelectedListener");
        }
    }

}
