/*
 * Keeps the index of the user's pages in files/custom/list.txt, one line per page. Each line has
 * semicolon-separated columns: id, main category, subcategory, display name, icon, type and
 * version. Each page's content is stored as <id>.xml in the same folder. The constructor reads the
 * whole list into items, every change edits items and then rewrites the full file through save,
 * and lookups scan items in order. getInstance hands out one shared instance that keeps the first
 * context it was given.
 */
package com.meldazo.mfvypocty.free.editor;

import android.content.Context;

import com.meldazo.mfvypocty.free.xml_loader.PageInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CusCalcManager implements CalcManager{
    private Context context;
    public static final String FOLDER_NAME="custom";
    public static final String LIST_FILE_NAME="list.txt";
    /**
     * Marks an absent main category or subcategory in stored rows. addOrUpdate writes it for null,
     * and getCategories turns it back into null.
     */
    public static final String ROOT_SYMBOL="_";

    /**
     * Values stored in column 5 and returned by getType.
     */
    public static final int TYPE_DOWNLOADED=2;
    public static final int TYPE_OWN=1;

    public static final String SUFFIX=".xml";

    private static CusCalcManager instance=null;

    /**
     * One String[] per page, in file order. Rows written by addOrUpdate have seven fields. A row
     * read from the file may have fewer, because String.split drops trailing empty fields; this is
     * why the icon reads check length > 4.
     */
    private List<String[]> items = new ArrayList<>();

    public CusCalcManager (Context context) {
        this.context=context;
        load();
    }

    /**
     * Created lazily on the first call. Later calls ignore their context argument.
     */
    public static CusCalcManager getInstance(Context context) {
        if (instance==null) {
            instance= new CusCalcManager(context);
        }
        return instance;
    }

    @Override
    public List<PageInfo> getAllPages() {
        List<PageInfo> result = new ArrayList<>();
        File dir = new File(context.getFilesDir().getAbsolutePath(),FOLDER_NAME);
        for (String[] s:items) {
            String path = dir.getAbsolutePath() + File.separator + s[0] + SUFFIX;
            String iconString=null;
            if (s.length>4) {iconString=s[4];}
            PageInfo pi = new PageInfo(s[3], path, s[0], iconString);
            result.add(pi);
        }
        return result;
    }

    @Override
    public List<PageInfo> getCurrentPageInfos(String main) {
        File dir = new File(context.getFilesDir().getAbsolutePath(),FOLDER_NAME);
        List<PageInfo> result = new ArrayList<>();
        for (String[] s:items) {
            String page_code = s[0];
            String maincategory = s[1];
            String subcategory = s[2];
            String pageNameDisplayed= s[3];
            String iconString=null;
            if (s.length>4) {iconString=s[4];}


            // A row matches if its subcategory equals main, or if its main category equals main
            // and it has no subcategory, or if main is empty and the row has neither category. For
            // example, with main "geo", rows (geo,_) and (x,geo) match but (geo,y) does not.
            if (subcategory.equals(main) || (maincategory.equals(main) && subcategory.equals(ROOT_SYMBOL))
                    || (main.isEmpty() && maincategory.equals(ROOT_SYMBOL) && subcategory.equals(ROOT_SYMBOL))) {
                String path = dir.getAbsolutePath() + File.separator + page_code + SUFFIX;
                PageInfo pi = new PageInfo(pageNameDisplayed, path, page_code, iconString);
                result.add(pi);
            }
        }
        return result;
    }
    /**
     * Returns null when no row has this id.
     */
    public PageInfo getPageInfo (String id) {
        File dir = new File(context.getFilesDir().getAbsolutePath(),FOLDER_NAME);

        for (String[] s : items) {
            String page_code = s[0];
            if (page_code.equals(id)) {
                String pageNameDisplayed = s[3];
                String iconString = null;
                if (s.length > 4) {
                    iconString = s[4];
                }
                String path = dir.getAbsolutePath() + File.separator + page_code + SUFFIX;
                return new PageInfo(pageNameDisplayed, path, page_code, iconString);
            }
        }
        return null;
    }


    /**
     * Removes only the first row with this id. It then deletes the file and rewrites the list
     * whether or not a row was found, and the result reports only whether the file deletion
     * succeeded.
     */
    @Override
    public boolean delete(String code) {
        for (int i=0;i<items.size();i++) {
            String[] s=items.get(i);
            if (s[0].equals(code)) {
                items.remove(i);
                break;
            }
        }

        File f = new File(getFilePath(code));
        boolean success = f.delete();
        save();
        return success;
    }


    @Override
    public String generateNewId() {
    return UUID.randomUUID().toString();
    }

    @Override
    public boolean addOrUpdate(String id, String maincategory, String subcategory, String pageNameDisplayed, String iconString, int type, int version) {
        // Null categories are stored as ROOT_SYMBOL so that every row keeps a value in columns 1
        // and 2.
        if (maincategory==null) maincategory=ROOT_SYMBOL;
        if (subcategory==null) subcategory=ROOT_SYMBOL;
        // An existing row is updated in place; otherwise a new row is appended. Both paths save
        // and return true.
        for (String[] s: items) {
            if (s[0].equals(id)) {
                s[1]=maincategory;
                s[2]=subcategory;
                s[3]=pageNameDisplayed;
                s[4]=iconString;
                s[5]=""+type;
                s[6]=""+version;
                save();
                return true;
            }
        }
        String[] s= new String[]{id,maincategory,subcategory,pageNameDisplayed,iconString,type+"",version+""};
        items.add(s);
       save();
        return true;
    }


    @Override
    public String getNameFromId(String id) {
        for (String[] s: items) {
            if (s[0].equals(id)) return s[3];
        }
        return null;
    }

    /**
     * Creates the folder if it is missing and returns the path whether or not the file exists.
     */
    @Override
    public String getFilePath(String id) {
        File dir = new File(context.getFilesDir().getAbsolutePath(),FOLDER_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir+File.separator+ id + SUFFIX;
    }

    private void load() {
        items.clear();
        File dir = new File(context.getFilesDir().getAbsolutePath(),FOLDER_NAME);

        File listFile = new File(dir.getAbsolutePath(),LIST_FILE_NAME);
        // A missing list file is created empty, leaving items empty.
        if (!listFile.exists()) {
            // The folder must exist before the list file can be created in it.
            dir.mkdirs();
            try {
                listFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            loadDataFromFile(listFile);
        }


    }
    private void loadDataFromFile(File f) {
        // try-with-resources closes the reader. On an error, the stack trace is logged and the
        // rows read so far are kept.
        try (BufferedReader br = new BufferedReader(new FileReader(f))) {
            String line;
            while ((line = br.readLine()) != null) {
                String[] item = line.split(";");
                // A null icon is written as the text "null" and is read back as null.
                if (item.length > 4 && item[4].equals("null")) item[4] = null;
                items.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void save() {
        File dir = new File(context.getFilesDir().getAbsolutePath(),FOLDER_NAME);

        File listFile = new File(dir.getAbsolutePath(),LIST_FILE_NAME);
        // Creates only the file, relying on the folder that load made in the constructor.
        if (!listFile.exists()) {
            try {
                listFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            writeListFile(listFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void writeListFile (File file) throws IOException {
        // FileOutputStream truncates the file, so the whole list is rewritten from items in the
        // platform default charset.
        FileOutputStream os = new FileOutputStream(file);
        BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os));
        for (String[] item :items) {
            // %s writes a null field as the text "null"; loadDataFromFile turns the icon's back
            // into null. A ';' inside any field would shift the columns on the next load.
            bw.write(String.format("%s;%s;%s;%s;%s;%s;%s",item[0],item[1],item[2],item[3],item[4],item[5],item[6]));
            bw.newLine();
        }
        bw.close();

    }



    /**
     * Exact, case-sensitive comparison against the display name column.
     */
    @Override
    public boolean checkIfNameAlreadyExists(String name) {

        for (String[] s: items) {
            if (s[3].equals(name)) return true;
        }
        return false;
    }

    /**
     * Returns {main, sub}, with null for ROOT_SYMBOL. An unknown id also gives {null, null}.
     */
    @Override
    public String[] getCategories(String pageID) {
        for (String[] s:items) {
            if (s[0].equals(pageID)) {
                String maincategory=s[1];
                String subcategory=s[2];
                if (maincategory.equals(ROOT_SYMBOL)) maincategory=null;
                if (subcategory.equals(ROOT_SYMBOL)) subcategory=null;
                return new String[]{maincategory,subcategory};
            }
        }
        return new String[]{null,null};
    }
   /**
    * Parses column 5 and returns TYPE_OWN or TYPE_DOWNLOADED as stored, or 0 when the id is
    * unknown.
    */
   public int getType(String pageID) {
       for (String[] s:items) {
           if (s[0].equals(pageID)) {
               return Integer.valueOf(s[5]);
           }
       }
       return 0;
   }
}
