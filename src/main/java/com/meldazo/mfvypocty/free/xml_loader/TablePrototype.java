/*
 * Reads a table of named numbers from an XML Document into a sorted list of labels and a parallel
 * list of values. Everything is parsed once in init. getStringList puts a custom-value row first,
 * which is why getValue subtracts one from the position.
 */
package com.meldazo.mfvypocty.free.xml_loader;

import android.content.Context;

import com.meldazo.mfvypocty.free.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TablePrototype {

	private static final String TAG_ROOT = "table";
	private static final String TAG_ITEM= "item";
	private static final String TAG_NAME = "name";
	private static final String TAG_VALUE = "value";

	private Context context;
	
	private List<String> itemNames;
	private List<Double> values;
	private Map<String,Double> map ;

	public TablePrototype(Document doc ,Context context ){
		itemNames = new ArrayList<String>();
		values = new ArrayList<Double>();
		map = new HashMap<String, Double>();
		this.context = context;
		init(doc);
	}

	private void init(Document doc) {
		// A Slovak device language is treated as Czech, so names tagged cs are shown to Slovak
		// users.
		String language_current = Locale.getDefault().getLanguage();
		if(language_current .equals(new Locale("sk").getLanguage())){
			language_current =new Locale("cs").getLanguage();
		}
		
		Node tableNode = doc.getElementsByTagName(TAG_ROOT).item(0);
		// The table element and its unit attribute are required; if either is missing, this
		// throws.
		String unit = tableNode.getAttributes().getNamedItem("unit").getTextContent();
		
		// A name without lang is always taken, and a name with lang only when it matches the
		// current language; the last such name wins. If none qualifies, itemName stays null and
		// the label starts with "null".
		NodeList items = doc.getElementsByTagName(TAG_ITEM);
		for(int i = 0 ; i< items.getLength() ; i++){
			Node node = items.item(i);
			NodeList itemCh= node.getChildNodes();
			String itemName = null;
			double d = 0;
			for(int j = 0 ; j< itemCh.getLength() ; j ++){
				Node n = itemCh.item(j);
				if(n.getNodeName().equals(TAG_NAME)){
					Node lang = n.getAttributes().getNamedItem("lang");
					if(lang!=null){
						if(language_current.equals(new Locale(lang.getTextContent()).getLanguage())){
							itemName = n.getTextContent();
						}
					}else{
						itemName = n.getTextContent();
					}
					
				}else
					if(n.getNodeName().equals(TAG_VALUE)){
						d = Double.valueOf(n.getTextContent());
					}
			}
			// The label holds the name, the value to three decimals with any comma turned into a
			// period, and the unit. Example: "A", 2.5, unit "u" gives "A (2.500 u)". Items that
			// produce identical labels collapse into one map entry.
			map.put(itemName + " ("+String.format("%.3f", d).replace(",", ".")  + " "+ unit +")", d);
		}
		// The labels are sorted in case-sensitive String order, and the values are appended in the
		// same order so both lists stay aligned.
		List<String> nameList = new ArrayList<String>( map.keySet() );
		Collections.sort(nameList);
		for(String s: nameList){
			itemNames.add(s);
			values.add(map.get(s));
		}
		
	}
	
	public List<String> getStringList(){
		List<String> list = new ArrayList<String>();
		list.add(context.getString(R.string.CustomValue));
		list.addAll(itemNames);
		return list;
	}
	
	/**
	 * Position 0 is the custom row and would read index -1 and throw.
	 */
	public double getValue(int pos){
		return values.get(pos-1);
	}

}
