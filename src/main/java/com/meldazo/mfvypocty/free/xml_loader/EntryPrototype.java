package com.meldazo.mfvypocty.free.xml_loader;

import android.content.Context;
import android.text.Html;

import java.io.Serializable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Prototype for Entry objects. It has purpose only to store information from loaded xml, which are needed for creating
 * real Entry objects.
 */
public class EntryPrototype implements Serializable {

    /**
     * Codes stored in numberFormat, parsed from the "type" attribute.
     */
    public static final int MAX_VAR_LENGTH = 3;
    public static final int EDITTEXT_TYPE_DECIMAL_SIGNED = 2;
    public static final int EDITTEXT_TYPE_DECIMAL_UNSIGNED = 1;
    public static final int EDITTEXT_TYPE_DECIMAL_NATURE = 3;
    private String var;  //symbol of variable
    private String varDisplayed; // name in displayed to user(case that var is just one sign and eg. sin cos is more complicate)
    private String externButton; // name of extern button
    private int numberFormat; // type of number - signed, unsigned, float, ...
    private String hintInLocal; //hint for Entry
    private UnitPrototype unitPrototype; // units (if they are given, they are in entries, that use
    // switched units - meters, kilometers, ...
    private String rawInside;
    private String spinnerXml;

    private String tableXML;

    /**
     * Order matters: a "std:" entry fills the fields first, then attributes apply. "tab", "but",
     * "type", "spinType" and "hint" override the standard values, while "var", "vard" and "units"
     * only fill fields that are still null.
     */
    public EntryPrototype(Node prototypeXml , Context context)
    {
        // extracting XML's inner text value. If it starts with
        // "std:" That means that entry is "standard entry", and is in
        // the standart xmlFile pool
        String s = prototypeXml.getTextContent();
        if (s != null) {
            s = s.trim();
            if (s.startsWith("std:")) {
                // rawInside is set only for standard entries and stays null otherwise.
                rawInside = s;
                EntryPrototype et = StandarEntryFactory.createStandartEntryPrototype(rawInside,context);
                var = et.getVar();
                varDisplayed = et.getVarDisplayed();
                numberFormat = et.getNumberFormat();
                hintInLocal = et.getHintInLocal();
                unitPrototype = et.getUnitPrototype();
            }
        }

        //extracting Xml's atributes
        NamedNodeMap atributes = prototypeXml.getAttributes();

        Node n;
        n =  atributes.getNamedItem("tab");
        if (n != null)
            tableXML = n.getTextContent();

        n =  atributes.getNamedItem("but");
        if (n != null)
            externButton = n.getTextContent();

        n =  atributes.getNamedItem("type");
        if (n != null)
            numberFormat = Integer.valueOf(n.getTextContent());

        n =  atributes.getNamedItem("spinType");
        if (n != null)
            spinnerXml = n.getTextContent();

        n =  atributes.getNamedItem("hint");
        // Html.fromHtml turns entities and markup in the attribute into plain text.
        if (n != null)
            hintInLocal = Html.fromHtml(n.getTextContent()).toString();

        n =  atributes.getNamedItem("var");
        // Setting var also sets varDisplayed. "vard" therefore only takes effect when there is
        // neither a standard entry nor a "var" attribute.
        if (n != null && var == null) {
            var = Html.fromHtml(n.getTextContent()).toString();
            varDisplayed = var;
        }

        n =  atributes.getNamedItem("vard");
        if (n != null && varDisplayed == null) {
            varDisplayed = Html.fromHtml(n.getTextContent()).toString();
        }

        n =  atributes.getNamedItem("units");
        if (n != null && unitPrototype==null) {
            // A null unitPrototype means the entry has no units.
            unitPrototype = StandardUnitFactory.getByCode(n.getTextContent());
        }

    }

    /**
     * Constructor with all agumnets. This constructor is used, when standart entries from xml
     * are loaded, and they are converting to Entries, that factory knows
     *
     * @param var symbol of variable
     * @param varDisplayed name of entry, displayed in user interface
     * @param numberFormat format of number - nature, decimal, with dot, or without, ...
     * @param hintInLocal hint of entry, displayed when no number is there
     * @param unitPrototype units, that entry has, or null, if entry has no units
     */
    public EntryPrototype(String var, String varDisplayed, int numberFormat, String hintInLocal,
                          UnitPrototype unitPrototype )
    {
        this.var = var;
        this.varDisplayed = varDisplayed;
        this.numberFormat = numberFormat;
        this.hintInLocal = hintInLocal;
        this.unitPrototype = unitPrototype;
    }

    // GETTERS
    public String getVar() {
        return var;
    }
    public String getVarDisplayed() {
        return varDisplayed;
    }
    public String getHintInLocal() {
        return hintInLocal;
    }
    public  UnitPrototype getUnitPrototype() { return unitPrototype;}
    public int getNumberFormat() {
        return numberFormat;
    }
    public String getTableXML() {
        return tableXML;
    }
    public String getExternButton(){return  externButton;}
    public String getSpinnerXml() {
        return spinnerXml;
    }

    // SETTER
    public void setNumberType(int numberType)
    {
        this.numberFormat = numberType;
    }

    public String getRawInside(){return rawInside;}
}
