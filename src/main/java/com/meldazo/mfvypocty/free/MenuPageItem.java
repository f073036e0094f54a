/*
 * Builds one main-menu row from a PageInfo: the constructor inflates the item layout, fills in the
 * localized name, picks a text or image icon, shows the lock for locked pages and tints both
 * background layouts. Callers then take the root view, the clickable child and the PageInfo
 * through the getters.
 */
package com.meldazo.mfvypocty.free;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldazo.mfvypocty.free.xml_loader.PageInfo;

public class MenuPageItem {
    private View view;
    private View clickableView;
    private PageInfo pageInfo;
    /**
     * A null strColor leaves the layout's own backgrounds, except for locked pages, which always
     * get grey.
     */
    public MenuPageItem(PageInfo p,LayoutInflater layoutInflater, Context context, String strColor) {
        view = layoutInflater.inflate(R.layout.main_menu_item, null);
        pageInfo = p;
        clickableView = view.findViewById(R.id.ll_clickable);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        tvName.setText(p.getNameLocalLanguage());
        TextView tvIcon = (TextView) view.findViewById(R.id.tv_icon);
        ImageView imvIcon = (ImageView) view.findViewById(R.id.imv_icon);
        imvIcon.setImageResource(p.getIcon());
        // A non-null text icon takes priority; the image resource set above stays but is hidden.
        if (p.getIconStr() != null) {
            imvIcon.setVisibility(View.GONE);
            tvIcon.setText(p.getIconStr());
            tvIcon.setVisibility(View.VISIBLE);
        } else {
            imvIcon.setImageResource(p.getIcon());
            tvIcon.setVisibility(View.GONE);
            imvIcon.setVisibility(View.VISIBLE);
        }

        ImageView imvLock = (ImageView) view.findViewById(R.id.imv_lock);
        if (p.isLocked()) {
            imvLock.setVisibility(View.VISIBLE);
            // locked pages are shown in grey
            strColor = "#8d9091";
        } else
            imvLock.setVisibility(View.GONE);
        if (strColor != null) {
            int color = Color.parseColor(strColor);
            // Menu-type pages get the color passed through Utils.manipulateColor with factor 0.8.
            if (p.isMenu()) {
                color = Utils.manipulateColor(color, 0.8f);
            }
            LinearLayout llBack = (LinearLayout) view.findViewById(R.id.ll_back);
            llBack.setBackgroundColor(color);
            LinearLayout llBack2 = (LinearLayout) view.findViewById(R.id.ll_back2);
            llBack2.setBackgroundColor(color);
        }

    }

    public View getView() {
        return view;
    }

    /**
     * Returns the ll_clickable child, not the root view from getView.
     */
    public View getClickableView() {
        return clickableView;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }
}
