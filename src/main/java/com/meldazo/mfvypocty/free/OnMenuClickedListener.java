/*
 * Callbacks for menu actions: opening a page, recoloring the action bar, editing or deleting a
 * page by id, and showing the advanced, formulae, external-file and store screens with the data
 * each one needs.
 */
package com.meldazo.mfvypocty.free;

import com.meldazo.mfvypocty.free.xml_loader.EntryPrototype;
import com.meldazo.mfvypocty.free.xml_loader.FormulaPrototype;
import com.meldazo.mfvypocty.free.xml_loader.PageInfo;

import java.util.List;
import java.util.Map;

public interface OnMenuClickedListener {
	void onClick(PageInfo pageInfo);
	void changeActionBarColor(int color);
	void editPage(String strPageId);
	void deletePage(String strPageId);
	void showAdvanced(Map<String, Double> vars,List<FormulaPrototype> formulae,List<EntryPrototype> entries);
	void showFormulae(List<FormulaPrototype> formulae);
	void showExtern(String fileName,Entry entry);
	void showStore(String pageId,boolean upload);
}
