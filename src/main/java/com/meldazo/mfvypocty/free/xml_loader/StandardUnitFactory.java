/*
 * Defines a fixed catalogue of physical quantities. Each quantity pairs a string-array resource of
 * unit names with factors that convert each unit to the quantity's basic unit. Enum position
 * serves as the quantity index. getAllBasicUnits puts a placeholder at list position 0, so
 * quantity i sits at position i+1, while getIndexOfUnits returns the plain position i.
 */
package com.meldazo.mfvypocty.free.xml_loader;

import android.content.Context;

import com.meldazo.mfvypocty.free.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StandardUnitFactory {
	/**
	 * For each quantity, the resource array is loaded and the name at indexOfShowing is taken, so
	 * every array needs at least that many names. Example: LENGTH shows the name at index 4.
	 */
	public List<String> getAllBasicUnits(Context context){
		List<String> list= new ArrayList<String>(); 
		list.add(" - - -");
		for(Units i :Units.values()){
			List<String> listI = Arrays.asList(context.getResources().getStringArray(i.unitPrototype.getResources()));
			String displayed = listI.get(i.unitPrototype.getIndexOfShowing());
			list.add(displayed);
		}
		return list;
	}

	/**
	 * Matching compares resource ids, so any UnitPrototype built with the same resource id counts.
	 * Returns -1 when nothing matches.
	 */
	public static int getIndexOfUnits(UnitPrototype u ){
		Units[] units = Units.values();
		for(int i = 0 ; i < units.length;i++){
			if(units[i].getUnitPrototype().getResources() == u.getResources()){
				return i;
			}
		}
		return -1;
	}

	/**
	 * Compares against constant names ignoring case, so "length" and "Length" both give LENGTH. An
	 * unknown code gives null, and a null code throws.
	 */
	public static UnitPrototype getByCode (String code ){
		for(Units i :Units.values()){
			if(i.name().toLowerCase().equals(code.toLowerCase())){
				return i.getUnitPrototype();
			}
		}
		return null;
	}
	
	/**
	 * Each factor array follows the order of the names in its resource array, and the integer
	 * argument marks the unit whose factor is 1. Example: LENGTH index 4 holds 1, and a value of 2
	 * in unit 5 becomes 2 × 1e3 = 2000 basic units.
	 */
	public enum Units {
		//Prefixes
		GENERAL(R.array.unit_general,new double[] {1e-6,1e-3,1,1000,1e6},2),
		//SI
		LENGTH(R.array.unit_length,new double[] {1e-6,1e-3,1e-2,1e-1,1,1e3},4),
		AREA(R.array.unit_area,new double[] {1e-6,1e-4,1e-2,1,1e2,1e4,1e6},3),
		VOLUME(R.array.unit_volume,new double[] {1e-9,1e-6,1e-6,1e-3,1e-3,1e-1,1,1e9},6),
		/**
		 * ANGLE is the only quantity whose shown unit differs from its basic unit: index 1 is
		 * basic, but the name at index 0 is listed.
		 */
		ANGLE(R.array.unit_angles,new double[] { Math.PI/180, 1, Math.PI/200},1,0),
		MASS(R.array.unit_mass,new double[] {1e-6,1e-3,1,1e3},2),
		TIME(R.array.unit_time,new double[] {1e-9,1e-6,1e-3,1,60,3600},3),
		SPEED(R.array.unit_speed,new double[] {1, 1000.0/3600, 0.4470400004105615 , 0.514444445090358},0),
		ACCELERATION(R.array.unit_acceleration,new double[] {1},0),
		FORCE(R.array.unit_force,new double[] {1e-3,1,1e3,1e6},1),
		FREQUENCY(R.array.unit_frequency,new double[] {1e-3,1,1e3,1e6},1),
		ENERGY(R.array.unit_energy,new double[] {1e-3,1,4.184,1e3,3600,4184,3600*1000,1e6},1),
		POWER(R.array.unit_power,new double[] { 0.001, 1, 745.6998736, 1000,1e6},1),
		DENSITY(R.array.unit_density,new double[] {1,1000},0),
		PRESSURE(R.array.unit_pressure,new double[] { 1, 100, 1000, 100000, 101325, 1000000},0),
		MOMENTUM(R.array.unit_momentum,new double[] {1},0),
		TEMPERATURE(R.array.unit_temperature,new double[] {1},0),
		HEAT_CAPACITY(R.array.unit_heat_capacity,new double[] {1},0),
		VOLTAGE(R.array.unit_voltage,new double[] {1e-3,1,1e3,1e6},1),
		CURRENT(R.array.unit_current,new double[] {1e-3,1,1e3,1e6},1),
		RESISTANCE(R.array.unit_resistance,new double[] {1e-3,1,1e3,1e6},1),
		ELECTRIC_CHARGE(R.array.unit_electric_charge,new double[] {1e-9,1e-6,1e-3,1},3),
		CAPACITANCE(R.array.unit_capacitance,new double[] {1e-9,1e-6,1e-3,1},3),
		MAGNETIC_FIELD(R.array.unit_magnetic_field,new double[] {1e-9,1e-6,1e-3,1},3),
		MAGNETIC_FLUX(R.array.unit_magnetic_flux,new double[] {1e-9,1e-6,1e-3,1},3),
		ANGULAR_VELOCITY(R.array.unit_angular_velocity,new double[] {1, Math.PI/180 , 0.104719755 },0);
		
		UnitPrototype unitPrototype;
		
		/**
		 * With this form, the list shows the basic unit's own name.
		 */
		private Units (int resources, double[] toBasic,int indexOfBasicUnit){
			unitPrototype = new UnitPrototype(resources,toBasic,indexOfBasicUnit,indexOfBasicUnit);
		}

		private Units (int resources, double[] toBasic,int indexOfBasicUnit ,int indexOfShowing){
			unitPrototype = new UnitPrototype(resources,toBasic,indexOfBasicUnit,indexOfShowing);
		}
		
		public UnitPrototype getUnitPrototype(){
			return unitPrototype;
			
		}
	}
}
