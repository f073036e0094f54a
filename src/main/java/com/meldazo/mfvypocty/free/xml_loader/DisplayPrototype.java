/*
 * Reads one display prototype from an XML node, typically one holding a "type" attribute and child
 * elements such as "arg", "default", "from", "to", "bot" and "top", and keeps the parsed values
 * for indexed lookup. The constructor does all the parsing in one pass over the direct children.
 * The formula and the displayed variable names are not in that node: callers supply them
 * afterwards through setFormula and setNameOfVariblesDisplayed, and until then they are null and
 * an empty list.
 */
package com.meldazo.mfvypocty.free.xml_loader;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Prototype of DisplayableObject, loading content of xml and make prototype from this loaded data
 */
public class DisplayPrototype
{

    /**
     * The constructor maps lower-case XML type strings onto these constants, e.g. "reg_pol" to
     * REG_POLYNOM and "sharp3D" to SHARP3D.
     */
    public enum DisplayType{
        RECTANGLE, ELLIPSE, TRIANGLE, RHOMBUS, REG_POLYNOM, CIRCULAR_SEGMENT, ANNULUS, SHARP3D,
        CYLINDER, SPHERE, SPHERICAL_SEGMENT, TORUS, FORMULA, REFRACTION, MIRRORS, PLOT, STRING, TRAPEZOID
    }

    private DisplayType displayType; // type of displayed object
    /**
     * Filled together with nameOfVaribles from the same "arg" text, so both lists have the same
     * length and order.
     */
    private List<String> varibles = new ArrayList<>(); // names of variables, which needs to be given (sides, angle, ...)
    private List<String> nameOfVaribles = new ArrayList<>(); // name of variables to be displayed
    /**
     * Parsed from the "arg" children of "default" elements, so its length is independent of
     * varibles; use getNumberOfDefault to bound the index.
     */
    private List<Double> defaultsValues = new ArrayList<>();
    private List<String> nameOfVariblesDisplayed = new ArrayList<>();
    private String formula;
    /**
     * from, to, bot and top stay 0.0 when the matching element is absent.
     */
    private double from;
    private double to;
    private double bot;
    private double top;

    public DisplayPrototype(Node prototypeXml )
    {
        //load type
        String type = prototypeXml.getAttributes().getNamedItem("type").getTextContent();
        // Matching is exact and case-sensitive, so any other value such as "Rect" leaves
        // displayType null. The "type" attribute must exist, otherwise getNamedItem gives null and
        // the read above throws.
        switch (type) {
            case "rect" : this.displayType = DisplayType.RECTANGLE; break;
            case "ellipse" : this.displayType = DisplayType.ELLIPSE; break;
            case "triangle" : this.displayType = DisplayType.TRIANGLE; break;
            case "rhombus" : this.displayType = DisplayType.RHOMBUS; break;
            case "reg_pol" : this.displayType = DisplayType.REG_POLYNOM; break;
            case "trapezoid" : this.displayType = DisplayType.TRAPEZOID; break;
            case "circular_segment" : this.displayType = DisplayType.CIRCULAR_SEGMENT; break;
            case "annulus" : this.displayType = DisplayType.ANNULUS; break;
            case "sharp3D" : this.displayType = DisplayType.SHARP3D; break;
            case "cylinder" : this.displayType = DisplayType.CYLINDER; break;
            case "torus" : this.displayType = DisplayType.TORUS; break;
            case "spherical_segment" : this.displayType = DisplayType.SPHERICAL_SEGMENT; break;
            case "sphere" : this.displayType = DisplayType.SPHERE; break;
            case "formula" : this.displayType = DisplayType.FORMULA; break;
            case "refraction" : this.displayType = DisplayType.REFRACTION; break;
            case "mirrors": this.displayType = DisplayType.MIRRORS; break;
            case "plot": this.displayType = DisplayType.PLOT; break;
            case "string": this.displayType = DisplayType.STRING; break;
        }

        // Only direct children are scanned; whitespace text nodes are named "#text" and match no
        // branch.
        NodeList subNodes = prototypeXml.getChildNodes();
        for (int i=0; i < subNodes.getLength(); ++i)
        {
            Node nodeItem = subNodes.item(i);
            if (nodeItem.getNodeName().equals("arg"))
            {
                // The text is stored untrimmed, so surrounding whitespace in the XML becomes part
                // of the name.
                varibles.add(nodeItem.getTextContent());
                nameOfVaribles.add(nodeItem.getTextContent());
            }
            else if (nodeItem.getNodeName().equals("default"))
            {
                NodeList subsubNode = nodeItem.getChildNodes();
                for (int j = 0; j < subsubNode.getLength(); ++j) {
                    if (subsubNode.item(j).getNodeName().equals("arg"))
                    {
                        // Double.parseDouble throws NumberFormatException on text like "1,5";
                        // defaults are kept in document order.
                        defaultsValues.add(Double.parseDouble(subsubNode.item(j).getTextContent()));
                    }
                }
            }
            else if (nodeItem.getNodeName().equals("from"))
            {
                // If the element occurs more than once, the last value wins; the same holds for
                // to, bot and top.
                from = Double.parseDouble(nodeItem.getTextContent());
            }
            else if (nodeItem.getNodeName().equals("to"))
            {
                to = Double.parseDouble(nodeItem.getTextContent());
            }
            else if (nodeItem.getNodeName().equals("bot"))
            {
                bot = Double.parseDouble(nodeItem.getTextContent());
            }
            else if (nodeItem.getNodeName().equals("top"))
            {
                top = Double.parseDouble(nodeItem.getTextContent());
            }

        }
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public String getFormula() {
        return formula;
    }

    public DisplayType getDisplayType() {
        return displayType;
    }

    /**
     * True only for the five solid types; every other type, including a null one, counts as flat.
     */
    public boolean is3D()
    {
        return displayType == DisplayType.SHARP3D || displayType == DisplayType.CYLINDER ||  displayType == DisplayType.SPHERE
                || displayType == DisplayType.SPHERICAL_SEGMENT || displayType == DisplayType.TORUS;
    }

    /**
     * Index must be within 0 to getNumberOfVaribles()-1, otherwise the list throws
     * IndexOutOfBoundsException.
     */
    public String getVarible(int i)
    {
        return varibles.get(i);
    }

    public String getVaribleName(int i)
    {
        return  varibles.get(i);
    }

    public int getNumberOfVaribles()
    {
        return varibles.size();
    }

    /**
     * Keeps the caller's list object, so later changes the caller makes to it show up here.
     */
    public void setNameOfVariblesDisplayed(List<String> varibleOnDisplay)
    {
        this.nameOfVariblesDisplayed = varibleOnDisplay;
    }

    /**
     * Before the setter is called the list is empty and any index throws.
     */
    public String getVaribleDisplayedName(int i)
    {
        return this.nameOfVariblesDisplayed.get(i);
    }

    public int getNumberOfDefault()
    {
        return defaultsValues.size();
    }

    /**
     * Unboxes the stored Double for index i, valid from 0 to getNumberOfDefault()-1.
     */
    public double getDefaultValue(int i)
    {
        return defaultsValues.get(i);
    }

    public double getFrom() {
        return from;
    }

    public double getTo() {
        return to;
    }

    public double getBot() {
        return bot;
    }

    public double getTop() {
        return top;
    }
}
