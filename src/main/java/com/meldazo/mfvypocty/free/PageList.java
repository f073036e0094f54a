/*
 * Keeps a flat searchable list of pages: the built-in menu tree read from the raw main menu XML,
 * followed by the user's own pages from CusCalcManager. The singleton reads the built-in part once
 * and records its length in builtInCount, and every getInstance drops and rebuilds the part after
 * that boundary. Search, allowed-page lookup and the locked name list run over this combined list.
 * getMainMenus and getSubMenus read the XML again without touching it.
 */
package com.meldazo.mfvypocty.free;

import android.content.Context;

import com.meldazo.mfvypocty.free.editor.CusCalcManager;
import com.meldazo.mfvypocty.free.xml_loader.MenuPrototype;
import com.meldazo.mfvypocty.free.xml_loader.PageInfo;
import com.meldazo.mfvypocty.free.xml_loader.XmlLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PageList {

    private List<ItemList> items = new ArrayList<>();
    private static PageList instance;
    /**
     * Index where the own pages begin; every item before it is built-in.
     */
    private int builtInCount;

    /**
     * Returns the pages whose raw XML name is in files, in list order.
     */
    public List<PageInfo> getPageInfos(Set<String> files) {
        List<PageInfo> allowedItems = new ArrayList<>();
        for (ItemList item : items) {
            if (files.contains(item.getPageInfo().getRawXml()))
                allowedItems.add(item.getPageInfo());
        }
        return allowedItems;
    }

    /**
     * The built-in pages are read once, with the context of the first call; the own pages are read
     * again on every call, so pages created or deleted since then are seen.
     */
    public static PageList getInstance(Context context) {
        if (instance == null)
            instance = new PageList(context);
        instance.loadOwnPages(context);
        return instance;
    }

    private PageList(Context context) {
        addItems(R.raw.mainmenu, context);
        builtInCount = items.size();
    }

    private void loadOwnPages(Context context) {
        // Clearing only the tail keeps the built-in items and stops own pages from being added
        // twice across calls.
        items.subList(builtInCount, items.size()).clear();
        List<PageInfo> eqPages = CusCalcManager.getInstance(context).getAllPages();
        for (PageInfo pageInfo : eqPages) {
            items.add(new ItemList(pageInfo.getNameLocalLanguage(), pageInfo));
        }
    }

    /**
     * Walks the menu tree depth first. Each item is appended, then a menu that is neither "app"
     * nor "extra" has its own XML read recursively, so its pages follow it directly in the list.
     */
    private void addItems(int rawFile, Context context) {
        XmlLoader xmlLoader = new XmlLoader(rawFile, context);
        List<PageInfo> pageInfos = MenuPrototype.getPages(xmlLoader.getDoc(), context, null);
        for (PageInfo pageInfo : pageInfos) {

            items.add(new ItemList(pageInfo.getNameLocalLanguage(), pageInfo));
            if (!pageInfo.getType().equals("app") && !pageInfo.getType().equals("extra")) {
                if (pageInfo.isMenu()) {
                    addItems(pageInfo.getXmlFile(), context);
                }
            }
        }
    }

    public List<ItemList> getResultsStartWith(String query) {
        List<ItemList> list = new ArrayList<>();
        for (ItemList item : items) {

            // Splits the name on spaces and matches when any word starts with the query, ignoring
            // case, so "Area of circle" matches "ci". The break adds each item at most once, and
            // an empty query matches every item.
            String[] s = item.key.split(" ");
            for (String temp : s) {
                if (temp.toLowerCase().startsWith(query.toLowerCase())) {
                    list.add(item);
                    break;
                }
            }
        }
        return list;
    }


    /**
     * Reads only the top level of the main menu, keeping menus other than "app" and "extra";
     * submenus are not followed.
     */
    public static List<PageInfo> getMainMenus(Context context) {
        List<PageInfo> pageInfos = new ArrayList<>();
        XmlLoader xmlLoader = new XmlLoader(R.raw.mainmenu, context);
        List<PageInfo> pageInfoList = MenuPrototype.getPages(xmlLoader.getDoc(), context, null);
        for (PageInfo pageInfo : pageInfoList) {
            if (!pageInfo.getType().equals("app") && !pageInfo.getType().equals("extra")) {
                if (pageInfo.isMenu()) {
                    pageInfos.add(pageInfo);
                }
            }
        }
        return pageInfos;
    }

    /**
     * Applies the same filter one level down, in the given menu's own XML.
     */
    public static List<PageInfo> getSubMenus(PageInfo pageInfo, Context context) {
        List<PageInfo> subMenus = new ArrayList<>();
        XmlLoader xmlLoader = new XmlLoader(pageInfo.getXmlFile(), context);
        List<PageInfo> subPages = MenuPrototype.getPages(xmlLoader.getDoc(), context, null);
        for (PageInfo subPage : subPages) {
            if (!subPage.getType().equals("app") && !subPage.getType().equals("extra")) {
                if (subPage.isMenu()) {
                    subMenus.add(subPage);
                }
            }
        }
        return subMenus;
    }

    /**
     * Runs over the whole list, so locked own pages are named as well.
     */
    public List<String> getLockedPagesName() {
        List<String> lockedPages = new ArrayList<>();
        for (ItemList item : items) {
            if (item.pageInfo.isLocked())
                lockedPages.add(item.pageInfo.getNameLocalLanguage());
        }
        return lockedPages;
    }

    public static class ItemList {

        /**
         * Local-language page name, used as the search text.
         */
        private String key;

        public PageInfo getPageInfo() {
            return pageInfo;
        }

        private PageInfo pageInfo;

        public ItemList(String key, PageInfo pageInfo) {
            this.key = key;
            this.pageInfo = pageInfo;
        }


    }
}
