/*
 * Shows one menu as a vertical list built from the menu's XML file plus the custom pages that
 * CusCalcManager lists under the menu's raw XML string. Tapping an item hands its PageInfo to the
 * host activity through OnMenuClickedListener. Long-pressing a custom page opens a context menu
 * whose edit, delete, upload and open actions are also forwarded to the host. The PageInfo arrives
 * as the "PAGE" argument and is kept in saved state and written back to the arguments on pause, so
 * a recreated fragment rebuilds the same menu.
 */
package com.meldazo.mfvypocty.free;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.meldazo.mfvypocty.free.editor.CusCalcManager;
import com.meldazo.mfvypocty.free.xml_loader.MenuPrototype;
import com.meldazo.mfvypocty.free.xml_loader.PageInfo;
import com.meldazo.mfvypocty.free.xml_loader.XmlLoader;

import java.util.ArrayList;
import java.util.List;

public class MenuFragment extends Fragment {

    private PageInfo pageInfo;
    private MenuPrototype menuPrototype;
    private OnMenuClickedListener clickedListener;
    private LinearLayout llMenu;
    private List<MenuPageItem> entryList = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Id of the item last long-pressed; onContextItemSelected receives no view, so the choice is
     * remembered here.
     */
    private String lastPageId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View root = inflater.inflate(R.layout.basic_menu, container, false);

        llMenu = root.findViewById(R.id.ll_items);
        // A restored fragment takes the PageInfo from saved state, a new one from its arguments.
        if (savedInstanceState == null) {
            pageInfo = (PageInfo) this.getArguments().getSerializable("PAGE");
        } else {
            pageInfo = (PageInfo) savedInstanceState.getSerializable("PAGE");
        }
        XmlLoader xmlLoader = new XmlLoader(pageInfo.getXmlFile(), getContext());
        menuPrototype = new MenuPrototype(xmlLoader.getDoc(), getContext(), pageInfo);
        // Load custom pages

        List<PageInfo> customPages = CusCalcManager.getInstance(getContext()).getCurrentPageInfos(pageInfo.getRawXml());

        // Add it
        menuPrototype.addPages(customPages);
        createMenuItems(menuPrototype);

        // Each menu sets the action bar colour itself, from the theme colour with factor 0.45.
        int themeID = SavingUtils.getInstance(getActivity()).getColorThemeIndex();
        int standardColor = ContextCompat.getColor(getActivity(), SavingUtils.colorThemes[themeID]);
        clickedListener.changeActionBarColor(Utils.manipulateColor(standardColor, 0.45F));
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("PAGE", pageInfo);
    }

    /**
     * The host must implement OnMenuClickedListener; any other context fails as soon as the
     * fragment attaches.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            clickedListener = (OnMenuClickedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnArticleSelectedListener");
        }
    }

    private void createMenuItems(MenuPrototype menuPrototype) {

        int themeID = SavingUtils.getInstance(getActivity()).getColorThemeIndex();
        // Add all items there
        String colorToString = "#" + Integer.toHexString(ContextCompat.getColor(getActivity(), SavingUtils.colorThemes[themeID]));

        for (int currentPage = 0; currentPage < menuPrototype.getNumberOfMenu(); currentPage++) {
            String color = menuPrototype.getItem(currentPage).getColor();
            // Items without their own colour use the theme colour written as "#" plus
            // Integer.toHexString of its ARGB value, e.g. 0xFF3366CC gives "#ff3366cc".
            if (color == null) color = colorToString;
            final MenuPageItem item = new MenuPageItem(menuPrototype.getItem(currentPage), inflater, getContext(), color);
            entryList.add(item);

            llMenu.addView(item.getView());

            // Set click listener to each item
            item.getClickableView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickedListener.onClick(item.getPageInfo());
                }
            });
            // The tag holds the item index as text so onCreateContextMenu can find the PageInfo
            // again.
            item.getClickableView().setTag("" + currentPage);
            registerForContextMenu(item.getClickableView());
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);
        int id = Integer.valueOf(v.getTag().toString());
        PageInfo page = menuPrototype.getItem(id);
        lastPageId = page.getId();
        // Submenus and pages unknown to CusCalcManager get no items, so no context menu appears
        // and only custom pages offer these actions.
        if (page.isMenu() || CusCalcManager.getInstance(getContext()).getPageInfo(page.getId()) == null) {
            return;
        }

        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.action_bar, menu);

        menu.findItem(R.id.action_favourite).setVisible(false);
        menu.findItem(R.id.action_search).setVisible(false);
    }

    /**
     * Every selected item is reported as handled; the action goes to the host with the id saved
     * when the menu was built.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_delete) {
            clickedListener.deletePage(lastPageId);

        } else if (itemId == R.id.action_edit) {
            clickedListener.editPage(lastPageId);

        } else if (itemId == R.id.action_upload) {
            clickedListener.showStore(lastPageId, true);

        } else if (itemId == R.id.action_open) {
            clickedListener.showStore(lastPageId, false);
        }

        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Writes the PageInfo back into the arguments so it is still there when the view is
        // recreated from the back stack.
        this.getArguments().putSerializable("PAGE", pageInfo);
    }


}
