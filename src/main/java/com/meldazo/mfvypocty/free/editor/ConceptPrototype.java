/*
 * Holds, in memory and as a Serializable object, a calculation page being built or edited. It
 * keeps the name, category codes, input entries with their raw inside strings, formulas, icon,
 * version and timestamps. loadFromFile fills one from a stored page by parsing its XML through
 * XmlLoader and PagePrototype and by taking its categories from CusCalcManager. A new page starts
 * from the constructor and is filled through the add and set methods. The getters return the live
 * lists, so changes made through them change this object.
 */
package com.meldazo.mfvypocty.free.editor;

import android.content.Context;

import com.meldazo.mfvypocty.free.xml_loader.EntryPrototype;
import com.meldazo.mfvypocty.free.xml_loader.FormulaPrototype;
import com.meldazo.mfvypocty.free.xml_loader.PageInfo;
import com.meldazo.mfvypocty.free.xml_loader.PagePrototype;
import com.meldazo.mfvypocty.free.xml_loader.XmlLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConceptPrototype implements Serializable {

    /**
     * Results of validateVar.
     */
    public static final int VAR_RESULT_ALREADY_EXISTS=1;
    public static final int VAR_RESULT_OK=0;

    private String name;
    private String mainCategoryCode;
    private String subCategoryCode;
    /**
     * Stays 1 unless loadFromFile or a caller sets it.
     */
    private int minimalNumberOfInputs =1;


    private long dateCreated;
    private long dateUpdated;

    private String id;
    private String iconShortcut;
    private int version;



    /**
     * True for pages loaded through loadFromFile. Those keep version 0 from construction until
     * setVersion copies the stored version.
     */
    private boolean edited;
    private List<EntryPrototype> entryPrototypes = new ArrayList<>();
    private List<FormulaPrototype> formsPrototypes = new ArrayList<>();
    /**
     * insides stays index-aligned with entryPrototypes. addEntry and clearEntries change both
     * lists together.
     */
    private List<String> insides = new ArrayList<>();

    public ConceptPrototype(String name,boolean edited) {
        this.name = name;
        this.edited=edited;
        if (!edited) {
            this.version=1; // new concepts start at version 1
        }
    }
    public String getMainCategoryCode() {
        return mainCategoryCode;
    }

    public String getSubCategoryCode() {
        return subCategoryCode;
    }

    public void setMainCategoryCode(String mainCategoryCode) {
        this.mainCategoryCode = mainCategoryCode;
    }

    public void setSubCategoryCode(String subCategoryCode) {
        this.subCategoryCode = subCategoryCode;
    }

    public String getName() {
        return name;
    }

    public void addEntry(EntryPrototype ep,String raw) {
      insides.add(raw);
        entryPrototypes.add(ep);
    }


    public void addForm(FormulaPrototype fp) {
        formsPrototypes.add(fp);
    }

    /**
     * Returns VAR_RESULT_ALREADY_EXISTS if the text equals either the var or the displayed var of
     * any entry.
     */
    private int validateVar(String varDisplayed) {
        for (EntryPrototype ep:entryPrototypes) {
            if (ep.getVar().equals(varDisplayed) || ep.getVarDisplayed().equals(varDisplayed)) {
                return VAR_RESULT_ALREADY_EXISTS;
            }
        }
        return VAR_RESULT_OK;
    }

    /**
     * Returns the internal list. Adding to it directly would skip insides and break the alignment
     * between the two lists.
     */
    public List<EntryPrototype> getEntries () {
        return this.entryPrototypes;
    }
    public List<FormulaPrototype> getFormulae () {
        return this.formsPrototypes;
    }
    public void clearAllFormulae () {
        formsPrototypes.clear();
    }
    public List<String> getStandardInsides () {
        return this.insides;
    }

    public List<String> getVariablesDisplayed() {
        List<String> variables = new ArrayList<>();
        for (EntryPrototype ep:entryPrototypes) {
           variables.add(ep.getVarDisplayed());
        }
        return variables;
    }

    /**
     * Each item is the displayed variable followed by its local hint in parentheses, for example
     * "x (hint)".
     */
    public List<String> getVariablesDisplayedHint() {
        List<String> variables = new ArrayList<>();
        for (EntryPrototype ep:entryPrototypes) {
            variables.add(ep.getVarDisplayed()+" ("+ep.getHintInLocal()+")");
        }
        return variables;
    }
    /**
     * pos indexes entryPrototypes; an out-of-range pos throws IndexOutOfBoundsException.
     */
    public String getVarDisplayed(int pos) {
        return entryPrototypes.get(pos).getVarDisplayed();
    }
    public String getVar(int pos) {
        return entryPrototypes.get(pos).getVar();
    }

    public void setMinimalNumberOfInputs (int num) {
        this.minimalNumberOfInputs=num;
    }
	public int getMinimalNumberOfInputs () {
		return this.minimalNumberOfInputs;
	}

    /**
     * Builds the PageInfo only to feed XmlLoader, so its icon is null. The icon, version and dates
     * are all copied afterward from the parsed page.
     */
    public static ConceptPrototype loadFromFile(String pageName, String filePath, String id,Context context) {
        PageInfo p = new PageInfo(pageName,filePath,id,null);
        XmlLoader l = new XmlLoader(p,context);
        PagePrototype pp = new PagePrototype(l.getDoc(),context);
        ConceptPrototype cp = new ConceptPrototype(pageName,true);
        cp.setMinimalNumberOfInputs(pp.getNumberOfInputNeeded());
        cp.setId(id);
        CusCalcManager ccm = CusCalcManager.getInstance(context);
        // getCategories always returns two elements, with null for a root or unknown category.
        // Indexing 0 and 1 is therefore safe.
        String[] categories = ccm.getCategories(id);
        cp.setMainCategoryCode(categories[0]);
        cp.setSubCategoryCode(categories[1]);
        for (int i=0; i<pp.getNumberOfEntries();i++) {

               EntryPrototype eb= pp.getEntry(i);
            String inside = eb.getRawInside();
            // Stores "" instead of null so that insides still holds exactly one string per entry.
            if (inside==null) inside="";
            cp.addEntry(eb,inside);
        }
        for (int i=0; i<pp.getForPrototypes().size();i++) {
            FormulaPrototype fp = pp.getForPrototypes().get(i);
            cp.addForm(fp);
        }
        cp.setIconShortcut(pp.getIconString());
        cp.setVersion(pp.getPageVersion());
        cp.setDateCreated(pp.getDateCreated());
        cp.setDateUpdated(pp.getDateUpdated());
        return cp;


    }

    public void clearEntries() {
            this.entryPrototypes.clear();
            this.insides.clear();
    }

    public boolean isEdited() {
        return edited;
    }

    /**
     * Same effect as clearAllFormulae.
     */
    public void clearAllForms() {
        this.formsPrototypes.clear();
    }
    public String getId () {
        return this.id;
    }

    public void setId(String id) {
        this.id=id;
    }

    public void setDateCreated(long timestamp) {
        this.dateCreated=timestamp;
    }
    public void setDateUpdated(long timestamp) {
        this.dateUpdated=timestamp;
    }

    public void setVersion(int version) {this.version=version;}

    public void setIconShortcut(String iconShortcut) {
        this.iconShortcut=iconShortcut;
    }

    public int getVersion() {
        return this.version;
    }
    public long getDateCreated() {
        return this.dateCreated;
    }
    public long getDateUpdated() {
        return this.dateUpdated;
    }

    public String getIconShortcut () {
        return this.iconShortcut;
    }

    public void setName (String name) {
        this.name=name;
    }
}
