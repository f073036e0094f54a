/*
 * Holds one quantity's factors and unit indices; it multiplies by a unit's factor to get the basic
 * unit and divides to convert back.
 */
package com.meldazo.mfvypocty.free.xml_loader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UnitPrototype implements Serializable{
	private List <Double> toBasic= new ArrayList<Double>();
	private int  indexOfBasicUnit;
	private int indexOfShowing;
	private List <String> vals;
	private int resources;
	
	public UnitPrototype(int resources , double[] toB , int indexOfBasic,int indexOfShowing){
		indexOfBasicUnit = indexOfBasic;
		this.indexOfShowing = indexOfShowing;
		this.resources = resources;
		
		for(double i : toB){
			toBasic.add(i);
		}
		
	}

	public int getIndexOfShowing() {
		return indexOfShowing;
	}

	public int getIndexOfBasicUnit() {
		return indexOfBasicUnit;
	}

	public int getResources() {
		return resources;
	}
	
	/**
	 * Example: with a factor of 1e-3 at index 1, convertToBasic(5, 1) gives 0.005 and
	 * convertTo(0.005, 1) gives back 5. An index outside the factor list throws.
	 */
	public double convertToBasic(double x , int index){
		return x* toBasic.get(index);
	}
	
	public double convertTo(double x , int index){
		return x/ toBasic.get(index);
	}
	
}
