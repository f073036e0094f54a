/*
 * Serializes a ConceptPrototype into an XML page file. generatePage builds a DOM in a fixed order.
 * The page element holds id and name, a display element of type formula, an optional iconStr, and
 * meta with version and dates. After these comes a calc element holding inputNeeded, props with
 * one prop per entry, and formulae with one form per formula. save then writes the tree to the
 * given path as indented UTF-8 XML.
 */
package com.meldazo.mfvypocty.free.editor;

import android.content.Context;

import com.meldazo.mfvypocty.free.xml_loader.EntryPrototype;
import com.meldazo.mfvypocty.free.xml_loader.FormulaPrototype;
import com.meldazo.mfvypocty.free.xml_loader.StandardUnitFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GenerateXml {
    private ConceptPrototype conceptPrototype;

    public GenerateXml(final ConceptPrototype conceptPrototype) {
        this.conceptPrototype = conceptPrototype;
    }

    /**
     * The order of elements in the file follows the call order here. Nothing touches the file
     * system until save, so a failure while building leaves no file behind.
     */
    public void generatePage(String path, Context context) throws ParserConfigurationException, TransformerException, FileNotFoundException {
        final DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        final DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        final Document doc = dBuilder.newDocument();

        // root element
        final Element pageEl = doc.createElement("page");
        doc.appendChild(pageEl);

        createInfo(doc, pageEl);
        final Element display = doc.createElement("display");
        display.setAttribute("type", "formula");
        pageEl.appendChild(display);

        createIconNode(doc, pageEl);
        createMeta(doc, pageEl);

        final Element calc = doc.createElement("calc");
        pageEl.appendChild(calc);
        createNumberNeededInput(doc, calc);
        createProps(doc, calc);
        createFormulae(doc, calc);
        save(doc, path, context);
    }

    private void createIconNode(Document doc, Element parent) {
        // With no icon shortcut the element is left out entirely rather than written empty.
        if (conceptPrototype.getIconShortcut() == null) return;
        final Element iconStr = doc.createElement("iconStr");
        iconStr.setTextContent("" + conceptPrototype.getIconShortcut());
        parent.appendChild(iconStr);
    }

    private void createInfo(final Document doc, final Element page) {
        // Values pass through string concatenation, so a null id or name is written as the text
        // null.
        final Element id = doc.createElement("id");
        id.setTextContent("" + conceptPrototype.getId());
        page.appendChild(id);

        final Element name = doc.createElement("name");
        name.setTextContent("" + conceptPrototype.getName());
        page.appendChild(name);
    }

    private void createMeta(final Document doc, final Element page) {
        final Element meta = doc.createElement("meta");
        page.appendChild(meta);

        final Element version = doc.createElement("version");
        version.setTextContent("" + conceptPrototype.getVersion());
        meta.appendChild(version);

        // The dates are written as the numbers the concept holds; the editor's getConceptPrototype
        // sets them from System.currentTimeMillis.
        final Element dateCreated = doc.createElement("dateCreated");
        dateCreated.setTextContent("" + conceptPrototype.getDateCreated());
        meta.appendChild(dateCreated);

        final Element dateUpdated = doc.createElement("dateUpdated");
        dateUpdated.setTextContent("" + conceptPrototype.getDateUpdated());
        meta.appendChild(dateUpdated);
    }

    private void createNumberNeededInput(final Document doc, final Element calc) {
        final Element inputNeeded = doc.createElement("inputNeeded");
        // Minimum number of inputs, as chosen through the editor's min-number button.
        inputNeeded.setTextContent("" + conceptPrototype.getMinimalNumberOfInputs());
        calc.appendChild(inputNeeded);

    }

    private void createProps(final Document doc, final Element calc) {
        final Element props = doc.createElement("props");
        calc.appendChild(props);

        // Entries and getStandardInsides are paired by index, so the standard list must be at
        // least as long as the entries list or get(i) throws IndexOutOfBoundsException.
        for (int i = 0; i < conceptPrototype.getEntries().size(); i++) {
            final Element entryEl = createEntry(doc, conceptPrototype.getEntries().get(i),
                    conceptPrototype.getStandardInsides().get(i));
            props.appendChild(entryEl);
        }
    }

    private Element createEntry(final Document doc, final EntryPrototype entryPrototype, final String standardInside) {
        final Element prop = doc.createElement("prop");
        prop.setAttribute("var", entryPrototype.getVar());
        // Hint and vard are written only when the standard-inside text is empty; otherwise that
        // text alone becomes the element's content.
        if (standardInside.isEmpty()) {
            prop.setAttribute("hint", entryPrototype.getHintInLocal());
            prop.setAttribute("vard", entryPrototype.getVarDisplayed());
        }
        prop.setAttribute("type", "" + entryPrototype.getNumberFormat());
        prop.setTextContent(standardInside);

        if (entryPrototype.getUnitPrototype() != null) {
            // The unit is stored by its enum constant name, found at the index getIndexOfUnits
            // returns into Units.values().
            final int numberOfUnit = StandardUnitFactory.getIndexOfUnits(entryPrototype.getUnitPrototype());
            String nameOfUnit = StandardUnitFactory.Units.values()[numberOfUnit].name();
            prop.setAttribute("units", nameOfUnit);
        }
        return prop;
    }

    private void createFormulae(final Document doc, final Element calc) {
        final Element formulae = doc.createElement("formulae");
        calc.appendChild(formulae);
        for (FormulaPrototype formulaPrototype : conceptPrototype.getFormulae()) {
            final Element form = createFormula(doc, formulaPrototype);
            formulae.appendChild(form);
        }
    }

    /**
     * Equations get an evar attribute and the full text result=formula, for example evar c with
     * text c=a*b. Other formulas get a var attribute and the bare formula. Every form is written
     * with basic=true.
     */
    private Element createFormula(final Document doc, final FormulaPrototype formulaPrototype) {
        final Element formula = doc.createElement("form");
        String text = formulaPrototype.getFormula();
        if (formulaPrototype.isEquation()) {
            formula.setAttribute("evar", formulaPrototype.getResultVar());
            text = formulaPrototype.getResultVar() + "=" + text;
        } else {
            formula.setAttribute("var", formulaPrototype.getResultVar());
        }

        formula.setAttribute("basic", "true");
        formula.setTextContent(text);
        return formula;
    }

    /**
     * The transformer writes indented XML with UTF-8 encoding into a new FileOutputStream, which
     * creates the file at path or truncates an existing one.
     */
    private void save(Document doc, String path, Context context) throws TransformerException, FileNotFoundException {
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.setOutputProperty(OutputKeys.METHOD, "xml");
        transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        DOMSource source = new DOMSource(doc);

        // Opened before the try so that the StreamResult and the try-with-resources share this
        // same stream, and it is closed after the transform.
        FileOutputStream stream = new FileOutputStream(new File(path));
        StreamResult result = new StreamResult(stream);
        // Closing the stream flushes the file; a failed close is a failed save.
        try (stream) {
            transformer.transform(source, result);
        } catch (IOException e) {
            throw new TransformerException(e);
        }
    }
}
