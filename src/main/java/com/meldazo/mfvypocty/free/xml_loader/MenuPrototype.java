/*
 * Turns the "item" entries of a menu XML document into PageInfo objects and keeps them in order
 * for indexed access. The constructor calls getPages, which also copies the menu's color attribute
 * onto the given PageInfo; addPages appends further entries later.
 */
package com.meldazo.mfvypocty.free.xml_loader;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class provides loading data from XML file and its respresent pages
 * inside store menu.
 */
public class MenuPrototype {

    //Permants
    private static final String TAG_ITEMS = "menuItems";
    private static final String TAG_ITEM = "item";

    // members
    private PageInfo pageInfo;
    private List<PageInfo> pages =new ArrayList<>();
    private Context context;

    public MenuPrototype(Document document, Context context, PageInfo pi) {
        this.context = context;
        this.pageInfo = pi;
        pages.addAll(getPages(document, context, pi));
    }

    /**
     * Needs at least one "menu" and one "menuItems" element, since item(0) gives null when none
     * exists and the calls on it then throw.
     */
    public static List<PageInfo> getPages(Document document, Context context, PageInfo pageInfo) {
        List<PageInfo> l = new ArrayList<>();
        NodeList nodeList = document.getElementsByTagName("menu");

        Node colorAttr = nodeList.item(0).getAttributes().getNamedItem("color");
        if (colorAttr != null &&  pageInfo != null)
            pageInfo.setColor(colorAttr.getTextContent());

        nodeList = document.getElementsByTagName(TAG_ITEMS);
        nodeList = nodeList.item(0).getChildNodes();

        for (int i = 0; i < nodeList.getLength(); ++i) {
            Node node = nodeList.item(i);
            if (node.getNodeName().equals(TAG_ITEM)) {
                // Items get a null starting color, so only their own "color" child sets one.
                l.add(new PageInfo(node, context, null));
            }
        }
        return l;
    }

    public void addPages(List<PageInfo> p) {
        pages.addAll(p);
    }

    public int getNumberOfMenu() {
        return pages.size();
    }

    public PageInfo getItem(int i) {
        return pages.get(i);
    }

    /**
     * Gives null when neither the menu XML nor a setColor call supplied a color.
     */
    public String getColor() {
        return pageInfo.getColor();
    }

}
