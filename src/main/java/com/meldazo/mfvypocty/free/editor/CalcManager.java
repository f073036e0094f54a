/*
 * Operations for the store of user-made calculation pages: listing and filtering by category,
 * creating ids, adding or updating entries, looking up names, paths and categories, and deleting.
 */
package com.meldazo.mfvypocty.free.editor;

import com.meldazo.mfvypocty.free.xml_loader.PageInfo;

import java.util.List;

public interface CalcManager {
    List<PageInfo> getAllPages ();
    List<PageInfo> getCurrentPageInfos(String category);


    boolean delete (String id);

    String generateNewId();
    boolean addOrUpdate(String id,String maincategoryCode,String subCategory,String pageName,String iconString,int type,int version);
    boolean checkIfNameAlreadyExists (String name);
    String getNameFromId (String id);
    String getFilePath (String id);
    String[] getCategories(String id);

}
