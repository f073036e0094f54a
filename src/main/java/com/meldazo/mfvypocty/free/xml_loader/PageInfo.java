/*
 * Describes one menu entry or page: its type, localized name, icon and raw resource ids, color and
 * locked flag. The XML constructor reads the "type" attribute and the name, icon, xml, color and
 * locked children, turning icon and xml names into resource ids through Utils.getResourceId. Three
 * other constructors build the main menu, the favorites menu and a user-made page directly from
 * code. MenuPrototype.getPages calls setColor to give a menu page its color.
 */
package com.meldazo.mfvypocty.free.xml_loader;

import android.content.Context;

import com.meldazo.mfvypocty.free.R;
import com.meldazo.mfvypocty.free.Utils;

import java.io.Serializable;
import java.util.Locale;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class that represents info about page and menu items inside store menu.
 */
public class PageInfo implements Serializable {


    // store values
    // raw id
    private int xmlFile;
    /**
     * Drawable resource id; 0 for the favorites menu.
     */
    private int icon;
    private String type;
    private String nameLocalLanguage;
    private boolean menu;
    /**
     * Resource name from the XML, empty for the main menu, or the whole page XML for a user-made
     * page.
     */
    private String rawXml;
    private String iconStr;
    private boolean fav;
    private String id;

    private String color;
    private boolean locked;

    public PageInfo(Node nodeXml, Context c, String newColor)
    {
        NamedNodeMap attributesInTag = nodeXml.getAttributes();

        //load type
        this.type = attributesInTag.getNamedItem("type").getTextContent();
        this.menu = type.equals("menu");
        // Starting color, replaced if a "color" child follows.
        this.color = newColor;

        // Slovak devices use the Czech names
        Locale localeDevice = Locale.getDefault();
        if (localeDevice.getLanguage().equals((new Locale("sk")).getLanguage()))
            localeDevice = new Locale("cs");
        //For alternative language names
        Locale localeXML;

        Node n ;

        NodeList subNodes = nodeXml.getChildNodes();
        // Later children overwrite earlier ones. Example: with name "Area" then name lang="cs"
        // "Plocha", a Czech device shows Plocha; if the unlabelled name comes last it wins. With
        // no matching or unlabelled name the result is null.
        for (int i=0; i < subNodes.getLength(); ++i)
        {
            if ( !subNodes.item(i).getNodeName().equals("name")) {
                if ( !subNodes.item(i).getNodeName().equals("icon")) {
                    if (!subNodes.item(i).getNodeName().equals("xml")) {
                        if (!subNodes.item(i).getNodeName().equals("color")) {
                            if (!subNodes.item(i).getNodeName().equals("locked")) {
                                continue;
                            } else {
                                // Only the exact text "true" locks the page.
                                locked =subNodes.item(i).getTextContent().equals("true");
                            }
                        } else {
                            color = subNodes.item(i).getTextContent();
                        }
                    } else
                    {
                        // Both are kept: the resource name as text, and its resolved raw id.
                        rawXml = subNodes.item(i).getTextContent();
                        xmlFile = Utils.getResourceId(subNodes.item(i).getTextContent(),"raw", c);
                    }
                } else
                {
                    icon = Utils.getResourceId(subNodes.item(i).getTextContent(),"drawable", c);
                }
            } else
            {
                n = subNodes.item(i);
                NamedNodeMap attributes = n.getAttributes();
                n = attributes.getNamedItem("lang");
                if (n == null)
                    nameLocalLanguage = subNodes.item(i).getTextContent();
                else {
                    String lang = localeDevice.getLanguage();
                    String nodeVal = n.getTextContent();
                    localeXML = new Locale(nodeVal);
                    if (lang.equals(localeXML.getLanguage()))
                    {
                        nameLocalLanguage = subNodes.item(i).getTextContent();
                    }
                }
            }
        }
    }

    /**
     * The root menu, backed by the mainmenu raw resource and named after the app.
     */
    public PageInfo(Context c)
    {
        this.menu = true;
        this.xmlFile = R.raw.mainmenu;
        this.icon = R.drawable.ic_launcher_foreground;
        this.type = "menu";
        this.nameLocalLanguage = c.getString(R.string.app_name);
        this.rawXml = "";
    }

    /**
     * The favorites menu has no raw file or icon (both 0); color and rawXml stay null.
     */
    public PageInfo(Context c, boolean fav)
    {
        this.menu = true;
        this.xmlFile = 0;
        this.icon = 0;
        this.type = "menu";
        this.fav = fav;
        this.nameLocalLanguage = c.getString(R.string.Favorite);
    }
    /**
     * User-made page: content is in rawXml and xmlFile is 0; its id makes isCustomMade true.
     */
    public PageInfo(String name, String xml, String id, String iconStr) {
        this.nameLocalLanguage = name;
        this.type = "page";
        this.menu = false;
        this.rawXml = xml;
        this.icon = R.drawable.ic_math;
        this.iconStr = iconStr;
        this.fav = false;
        this.xmlFile = 0;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public boolean isCustomMade() {
        // Only own pages carry an id. Tool pages (extra items) also have no raw resource, but no id.
        return id != null;
    }

    public int getIcon() {
        return icon;
    }

    public int getXmlFile() {
        return xmlFile;
    }

    public String getNameLocalLanguage() {
        return nameLocalLanguage;
    }

    public boolean isMenu() {
        return menu;
    }

    public String getColor()
    {
        return this.color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getType()
    {
        return this.type;
    }

    public String getRawXml() {
        return rawXml;
    }

    public boolean isFav() {
        return fav;
    }

    public boolean isLocked() {
        return locked;
    }

    public String getIconStr() {
        return iconStr;
    }
}
