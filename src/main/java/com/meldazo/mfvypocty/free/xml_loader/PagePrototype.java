/*
 * Builds an in-memory description of one calculator page from a parsed XML Document: input
 * entries, formulas, an optional display section, an optional advanced section and page metadata.
 * The constructor creates the empty lists and then runs init once. init reads the entries first,
 * because both the display names and the variable-to-local-name map used by formulas and the
 * display are derived from them. The getters hand out the stored lists themselves, not copies.
 * getFormulaePrototypes also copies each result variable's localized hint from its matching entry
 * onto the formula on every call.
 */
package com.meldazo.mfvypocty.free.xml_loader;

import android.content.Context;

import com.meldazo.mfvypocty.free.Utils;
import com.meldazo.mfvypocty.free.tobb_sim.Expresion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PagePrototype {
	private static final String TAG_ENTRIES = "props";
	private static final String TAG_ENTRY = "prop";
	private static final String TAG_FORMULE = "form";
	private static final String TAG_FORMULAE = "formulae";
	private static final String TAG_DISPLAY = "display";
	private static final String TAG_ADVACED = "advanced";
	private static final String TAG_NUMBER_OF_INPUTS = "inputNeeded";
	private static final String TAG_ICON_STRING = "iconStr";
	private static final String TAG_ID = "id";
	private static final String TAG_NAME = "name";
	private static final String TAG_VERSION = "version";
	private static final String TAG_DATE_CREATED = "dateCreated";
	private static final String TAG_DATE_UPDATED = "dateUpdated";
	private static final String TAG_META = "meta";
	public static final int SOLVING_STANDART = 0;
	public static final int SOLVING_COMBINATORICS = 1;
	public static final int SOLVING_NUMBERS = 2;
	private int solvingAlgorytm;
	private List<EntryPrototype> entryPrototypeList;
	private List<FormulaPrototype> formulePrototypes;
	private DisplayPrototype displayPrototype;
	private List<EntryPrototype> advancedEntryPrototypeList;
	private List<FormulaPrototype> advancedFormulaPrototype;
	private boolean advanced;
	private int numberOfInputNeeded;
	private String iconString;
	private Context context;
	private String id;
	private String nameInLocalLanguage;
	private int version;
	private long dateCreated;
	private long dateUpdated;

	public PagePrototype(Document doc, Context context) {
		super();
		entryPrototypeList = new ArrayList<EntryPrototype>();
		advancedEntryPrototypeList = new ArrayList<EntryPrototype>();
		formulePrototypes = new ArrayList<FormulaPrototype>();
		advancedFormulaPrototype = new ArrayList<FormulaPrototype>();
		solvingAlgorytm = SOLVING_STANDART;
		this.context = context;
		init(doc);

	}

	private void init(Document doc) {
		// The props and formulae elements are required: item(0) returns null when a tag is absent,
		// and getChildNodes would then throw. Only direct children named prop are kept, so
		// whitespace text nodes and other children are skipped.
		Node propsNode = doc.getElementsByTagName(TAG_ENTRIES).item(0);
		NodeList propList = propsNode.getChildNodes();

		for (int i = 0; i < propList.getLength(); i++) {
			Node pr = propList.item(i);
			if (pr.getNodeName().equals(TAG_ENTRY)) {
				EntryPrototype entryPr = new EntryPrototype(pr, context);
				entryPrototypeList.add(entryPr);

			}
		}

		Node formulaeNode = doc.getElementsByTagName(TAG_FORMULAE).item(0);
		NodeList formulaeList = formulaeNode.getChildNodes();
		for (int i = 0; i < formulaeList.getLength(); i++) {
			Node fo = formulaeList.item(i);
			if (fo.getNodeName().equals(TAG_FORMULE)) {
				FormulaPrototype formulaPr = new FormulaPrototype(fo);
				formulePrototypes.add(formulaPr);

			}
		}

		Node displayNode = doc.getElementsByTagName(TAG_DISPLAY).item(0);
		List<String> displayed = new ArrayList<String>();
		if (displayNode != null) {
			displayPrototype = new DisplayPrototype(displayNode);

			// Each displayed variable is swapped for the displayed name of the entry with the same
			// var. If no entry matches, the inner loop reaches the last index and the raw name is
			// kept. Example: display vars [v, t] with entries [s, v] give [v's displayed name, t].
			// With an empty entry list the inner loop never runs, so the displayed list can be
			// shorter than the variable list.
			for (int i = 0; i < displayPrototype.getNumberOfVaribles(); i++) { 
				for (int j = 0; j < entryPrototypeList.size(); j++) {
					if (entryPrototypeList.get(j).getVar()
							.equals(displayPrototype.getVarible(i))) {
						displayed.add(entryPrototypeList.get(j)
								.getVarDisplayed());
						break;
					} else if (j == entryPrototypeList.size() - 1) {
						displayed.add(displayPrototype.getVarible(i));
					}
				}

			}

		}

		Node compTypeNode = doc.getElementsByTagName("compType").item(0);
		if (compTypeNode != null) {
			// The compType text is expected to hold one of the SOLVING_ values; text that is not a
			// plain integer throws NumberFormatException.
			solvingAlgorytm = Integer.valueOf(compTypeNode.getTextContent());
		}

		// Maps each entry's var to its displayed name, and a later entry with the same var
		// overwrites an earlier one. The main formulas receive this map, and the display formula
		// below is rendered with it.
		Map<String, String> localMap = new HashMap<String, String>();
		for (EntryPrototype i : entryPrototypeList) {
			localMap.put(i.getVar(), i.getVarDisplayed());
		}

		for (FormulaPrototype i : formulePrototypes) {
			i.setVariablesInLocalMap(localMap);
		}

		if (displayPrototype != null) {
			displayPrototype.setNameOfVariblesDisplayed(displayed);

			// A FORMULA display renders only the first formula, so the formulae list must not be
			// empty. An equation is split on "=" and parts 0 and 1 are rendered separately; text
			// after a second "=" is dropped. Example: "a=b+c" gives left "a" and right "b+c",
			// joined with " = ". For a plain expression, the left side is the result variable's
			// displayed name, looked up in the map set just above.
			if (displayPrototype.getDisplayType() == DisplayPrototype.DisplayType.FORMULA) {
				FormulaPrototype f = formulePrototypes.get(0);
				if (f.isEquation()) {
					String rightStr = f.getFormula().split("=")[1];
					String leftStr = f.getFormula().split("=")[0];
					String rightL = new Expresion(rightStr).getRoot()
							.getStringInLocalLatex(localMap);
					String leftL = new Expresion(leftStr).getRoot()
							.getStringInLocalLatex(localMap);
					displayPrototype.setFormula(leftL + " = " + rightL);
				} else {

					String rightL = new Expresion(f.getFormula()).getRoot()
							.getStringInLocalLatex(localMap);
					String leftL = Utils.getResultVarLatex(f
							.getVariablesInLocalMap().get(f.getResultVar()));
					displayPrototype.setFormula(leftL + " = " + rightL);
				}

			} else if (displayPrototype.getDisplayType() == DisplayPrototype.DisplayType.PLOT) {
				// A PLOT display keeps the first formula's raw text rather than LaTeX.
				displayPrototype.setFormula(formulePrototypes.get(0)
						.getFormula());

			}

		}
		// The advanced element alone sets the flag, even when it has no form or prop children.
		// Advanced formulas are not given the local map.
		Node advancedNode = doc.getElementsByTagName(TAG_ADVACED).item(0);
		if (advancedNode != null) {
			advanced = true;
			NodeList advNodes = advancedNode.getChildNodes();
			for (int i = 0; i < advNodes.getLength(); i++) {
				Node node = advNodes.item(i);
				if (node.getNodeName().equals(TAG_FORMULE)) {
					advancedFormulaPrototype.add(new FormulaPrototype(node));
				} else if (node.getNodeName().equals(TAG_ENTRY)) {
					advancedEntryPrototypeList.add(new EntryPrototype(node, context));
				}

			}
		}

		// inputNeeded is required; without it item(0) is null and this throws. The metadata read
		// below is optional, and each absent field keeps its default of null or 0.
		numberOfInputNeeded = Integer.valueOf(doc
				.getElementsByTagName(TAG_NUMBER_OF_INPUTS).item(0)
				.getTextContent());
		// getElementsByTagName searches the whole document, so each value comes from the first
		// element with that tag in document order, not necessarily a direct child of the root.
		NodeList iconStrList = doc.getElementsByTagName(TAG_ICON_STRING);
		if (iconStrList.getLength() > 0) {
			iconString = iconStrList.item(0).getTextContent();
		}
		NodeList idStrList = doc.getElementsByTagName(TAG_ID);
		if (idStrList.getLength() > 0) {
			id = idStrList.item(0).getTextContent();
		}

		NodeList nameStrList = doc.getElementsByTagName(TAG_NAME);
		if (nameStrList.getLength() > 0) {
			nameInLocalLanguage = nameStrList.item(0).getTextContent();
		}

		// Version
		NodeList versionStrList = doc.getElementsByTagName(TAG_VERSION);
		if (versionStrList.getLength() > 0) {
			version = Integer.valueOf(versionStrList.item(0).getTextContent());
		}

		// DateCreated
		NodeList dateCreatedStrList = doc.getElementsByTagName(TAG_DATE_CREATED);
		if (dateCreatedStrList.getLength() > 0) {
			dateCreated = Long.valueOf(dateCreatedStrList.item(0).getTextContent());
		}

		// DateUpdated
		NodeList dateUpdatedStrList = doc.getElementsByTagName(TAG_DATE_UPDATED);
		if (dateUpdatedStrList.getLength() > 0) {
			dateUpdated = Long.valueOf(dateUpdatedStrList.item(0).getTextContent());
		}
	}

	public int getNumberOfEntries() {
		return entryPrototypeList.size();
	}

	public EntryPrototype getEntry(int index) {
		return entryPrototypeList.get(index);
	}

	/**
	 * Each formula takes the hint of the first entry whose var equals its result variable; a
	 * formula with no match keeps its previous name. getForPrototypes returns the same list
	 * without this step.
	 */
	public List<FormulaPrototype> getFormulaePrototypes() {

		for (FormulaPrototype i : formulePrototypes) {
			String resultVar = i.getResultVar();
			for (EntryPrototype j : entryPrototypeList) {
				if (j.getVar().equals(resultVar)) {
					i.setNameOfResultInLocal(j.getHintInLocal());
					break;
				}
			}

		}
		return formulePrototypes;
	}

	public List<FormulaPrototype> getForPrototypes() {
		return formulePrototypes;
	}

	public List<FormulaPrototype> getAdvancedFormulaPrototype() {
		return advancedFormulaPrototype;
	}

	public DisplayPrototype getDisplayPrototype() {
		return displayPrototype;
	}

	public int getNumberOfInputNeeded() {
		return numberOfInputNeeded;
	}

	public boolean isAdvanced() {
		return advanced;
	}

	public List<EntryPrototype> getAdvancedEntryPrototypeList() {
		return advancedEntryPrototypeList;
	}

	public int getSolvingAlgorytm() {
		return solvingAlgorytm;
	}

	public int getPageVersion() {
		return version;
	}

	public long getDateCreated() {
		return dateCreated;
	}

	public long getDateUpdated() {
		return dateUpdated;
	}


	public String getPageId() {
		return id;
	}

	public String getIconString() {
		return iconString;
	}

	public String getNameInLocalLanguage() {
		return nameInLocalLanguage;
	}
}
