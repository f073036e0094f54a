/*
 * Maps a fixed set of standard variable names to ready-made entry prototypes. Each prototype
 * carries a short symbol for use in equations, a localized hint, a localized long label, an
 * input-type constant and, for dimensional quantities, a unit prototype. STANDARD_ENTRIES lists
 * the accepted names in display order. createStandartEntryPrototype resolves one name, optionally
 * prefixed with "std:", through a String switch and the app's string resources.
 * getAllStandardEntriesInLocal walks the array, builds one prototype per name and fills two
 * index-aligned lists, one of names and one of display labels. No state is kept between calls, and
 * each call reads resources afresh through the Context it is given.
 */
package com.meldazo.mfvypocty.free.xml_loader;

import android.content.Context;

import com.meldazo.mfvypocty.free.R;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static and the class declares no instance fields, so nothing here depends on an
 * instance or on the order of calls.
 */
public class StandarEntryFactory {

	/**
	 * The order of this array is the order of the lists built by getAllStandardEntriesInLocal, so
	 * moving a name here moves its row in that output. Each name must have a case label in
	 * createStandartEntryPrototype spelled exactly the same, including letter case ("radius1" and
	 * "Radius2" are separate entries), because the lookup is an exact String switch. An unmatched
	 * name gets null back, and the listing loop dereferences that result. The group comments are
	 * only labels and have no effect on lookup.
	 */
	static final public String[] STANDARD_ENTRIES = new String[]{
			// level I: basic shapes
			"SideA",
			"SideB",
			"SideC",
			"SideD",
			"SideEdge",
			"Perimeter",
			"Diagonal",
			"Diagonal2",
			"Area",
			"BaseArea1",
			"BaseArea2",
			"Radius",
			"Diameter",
			"Diameter2",
			"AngleAlpha",
			"AngleBeta",
			"AngleGamma",
			"AngleTheta",
			"HeightA",
			"HeightB",
			"HeightC",
			"Height",
			"RadiusIn",
			"RadiusEx",
			"NumberOfSides",
			"AxisA",
			"AxisB",
			"AxisC",
			"ArcLength",
			"ChordLength",
			"Radius2",
			"Volume",
			"Surface",
			// level II: motion
			"radius1",
			"radius2",
			"Work",
			"Force",
			"Displacement",
			"Mass",
			"Weight",
			"GravityAcceleration",
			"Energy",
			"Velocity",
			"Time",
			"Density",
			"Acceleration",
			"Pressure",
			"Momentum",
			"Wavelength",
			"Period",
			"Frequency",
			"PhaseVelocity",
			"Power",
			"DeltaVelocity",
			"Velocity1",
			"Velocity2",

			// level II: thermal
			"Heat",
			"HeatCapacity",
			"DeltaTemperature",
			"Temperature1",
			"Temperature2",
			// level II: electricity and magnetism
			"Voltage",
			"VoltageE",
			"Current",
			"Resistance",
			"ElectricCharge",
			"Capacitance",
			"MagneticField",
			"MagneticFlux",
			"DeltaTime",
			"Time1",
			"Time2",
			"DeltaMagneticFlux",
			"MagneticFlux1",
			"MagneticFlux2",
			// level II: optics
			"RefractiveIndex1",
			"RefractiveIndex2",
			"AngleOfIncidence",
			"AngleOfRefraction",
			"CriticalAngle",
			"ObjectDistance",
			"ImageDistance",
			"ObjectHeight",
			"ImageHeight",
			"FocalLength",
			"Magnification",
			// level II: other
			"FirstMember",
			"Differential",
			"NMember",
			"Nth",
			"Sum",
			"Quotient",
			"XBase",
			"Exponent",
			"Result",
			"XAngle",
			"Sine",
			"Cosine",
			"Tangent",
			"Cotangent",
			"Secant",
			"Cosecant",
			"Real",
			"Imaginary",
			"AbsoluteZ",
			// level III: permutation and combination
			"NumberOfElements",
			"Permutation",
			"KPermutation",
			"SizeOfTuple",
			"PermutationRep",
			"KPermutationRep",
			"Combination",
			"CombinationRep",
			"Number",
			"NumberA",
			"NumberB",
			"GCD",
			"LCM",
			"LetterA",
			"LetterB",
			"LetterC",
			"LetterD",
			// level III: quadratic equation
			"Quadratic",
			"Linear",
			"Absolute",
			"RealComplex",
			"InequalityType",

			// rule of three
			"RuleOfThreeX1",
			"RuleOfThreeY1",
			"RuleOfThreeX2",
			"RuleOfThreeY2",

			"AngularVelocity",
			"FallTime",
			"ImpactSpeed",

	};

	/**
	 * Builds one prototype from a standard name: it strips "std:", matches the remainder against
	 * the case labels, and lets the matching case fill the symbol, hint, long label and, where one
	 * is set, the unit. Unknown names return null rather than throwing, so callers that pass names
	 * from outside STANDARD_ENTRIES must check for null. Example: "std:Area" becomes "Area", which
	 * yields symbol "A", the Area hint and label resources, and the AREA unit prototype.
	 */
	static public EntryPrototype createStandartEntryPrototype(String stdEntry, Context context) {
		// replace removes every occurrence of "std:", not only a leading one, and leaves a name
		// without it unchanged, so "std:Mass" and "Mass" both reach the Mass case. Matching after
		// this is case-sensitive, so "std:mass" falls through to default. A null stdEntry throws
		// NullPointerException here.
		String StdName = stdEntry.replace("std:", "");
		String longName;
		String shortNameInEquation;
		String hintInLocal;
		// unit starts as null because many cases never assign it (counts, indices, trig values,
		// sequence and combinatorics entries), and for those null is passed to the constructor as
		// is. The other three locals need no initializer: every case assigns all three and default
		// returns, so Java's definite-assignment check proves them set before the constructor
		// call.
		UnitPrototype unit = null;
		// Case order here differs from the array order and does not need to match it, but each
		// label must be unique or the code will not compile. Symbols are not unique across cases:
		// "a" is used by SideA, AxisA, Acceleration, ObjectDistance, NumberA, LetterA and
		// Quadratic, so an entry is identified by its standard name and never by its symbol.
		switch (StdName) {

			// level I: basic shapes
			case "SideA":
				// SideA to SideD each pair a single-letter symbol with the var_ hint of the same
				// letter and the LENGTH unit.
				shortNameInEquation = "a";
				hintInLocal = context.getString(R.string.var_a);
				longName = context.getString(R.string.SideA);
				unit = StandardUnitFactory.Units.LENGTH.getUnitPrototype();
				break;
			case "SideB":
				shortNameInEquation = "b";
				hintInLocal = context.getString(R.string.var_b);
				longName = context.getString(R.string.SideB);
				unit = StandardUnitFactory.Units.LENGTH.getUnitPrototype();
				break;
			case "SideC":
				shortNameInEquation = "c";
				hintInLocal = context.getString(R.string.var_c);
				longName = context.getString(R.string.SideC);
				unit = StandardUnitFactory.Units.LENGTH.getUnitPrototype();
				break;
			case "SideD":
				shortNameInEquation = "d";
				hintInLocal = context.getString(R.string.var_d);
				longName = context.getString(R.string.SideD);
				unit = StandardUnitFactory.Units.LENGTH.getUnitPrototype();
				break;
			case "SideEdge":
				// SideEdge shares symbol "c" and hint var_c with SideC, so only its long label
				// resource distinguishes it.
				shortNameInEquation = "c";
				hintInLocal = context.getString(R.string.var_c);
				longName = context.getString(R.string.SideEdge);
				unit = StandardUnitFactory.Units.LENGTH.getUnitPrototype();
				break;
			case "Perimeter":
				// "P" is also the symbol of Power and of all four permutation entries; here it is
				// a length with the LENGTH unit.
				shortNameInEquation = "P";
				hintInLocal = context.getString(R.string.var_perimeter);
				longName = context.getString(R.string.Perimeter);
				unit = StandardUnitFactory.Units.LENGTH.getUnitPrototype();
				break;
			case "Diagonal":
				shortNameInEquation = "d";
				hintInLocal = context.getString(R.string.var_diagonal);
				longName = context.getString(R.string.Diagonal);
				unit = StandardUnitFactory.Units.LENGTH.getUnitPrototype();
				break;
			case "Diagonal2":
				// Numbered variants append "2" to the base symbol (d to d2) and have their own
				// hint and label resources, so one shape can hold both diagonals without their
				// symbols clashing.
				shortNameInEquation = "d2";
				hintInLocal = context.getString(R.string.var_diagonal2);
				longName = context.getString(R.string.Diagonal2);
				unit = StandardUnitFactory.Units.LENGTH.getUnitPrototype();
				break;
			case "Area":
				// Area, BaseArea1, BaseArea2 and Surface all take the AREA unit, while Volume
				// below takes VOLUME.
				shortNameInEquation = "A";
				hintInLocal = context.getString(R.string.var_area);
				longName = context.getString(R.string.Area);
				unit = StandardUnitFactory.Units.AREA.getUnitPrototype();
				break;
			case "BaseArea1":
				shortNameInEquation = "B1";
				hintInLocal = context.getString(R.string.var_base_area1);
				longName = context.getString(R.string.BaseArea1);
				unit = StandardUnitFactory.Units.AREA.getUnitPrototype();
				break;
			case "BaseArea2":
				shortNameInEquation = "B2";
				hintInLocal = context.getString(R.string.var_base_area2);
				longName = context.getString(R.string.BaseArea2);
				unit = StandardUnitFactory.Units.AREA.getUnitPrototype();
				break;
			case "Radius":
				shortNameInEquation = "R";
				hintInLocal = context.getString(R.string.var_radius);
				longName = context.getString(R.string.Radius);
				unit = StandardUnitFactory.Units.LENGTH.getUnitPrototype();
				break;
			case "Diameter":
				shortNameInEquation = "d";
				hintInLocal = context.getString(R.string.var_diameter);
				longName = context.getString(R.string.Diameter);
				unit = StandardUnitFactory.Units.LENGTH.getUnitPrototype();
				break;
			case "Diameter2":
				shortNameInEquation = "d2";
				hintInLocal = context.getString(R.string.var_diameter2);
				longName = context.getString(R.string.Diameter2);
				unit = StandardUnitFactory.Units.LENGTH.getUnitPrototype();
				break;
			case "AngleAlpha":
				// Angles use spelled-out Greek names as symbols and the ANGLE unit. The optics
				// cases AngleOfIncidence, AngleOfRefraction and CriticalAngle reuse "alpha",
				// "beta" and "theta" with the same hints.
				shortNameInEquation = "alpha";
				hintInLocal = context.getString(R.string.var_alpha);
				longName = context.getString(R.string.AngleAlpha);
				unit = StandardUnitFactory.Units.ANGLE.getUnitPrototype();
				break;
			case "AngleBeta":
				shortNameInEquation = "beta";
				hintInLocal = context.getString(R.string.var_beta);
				longName = context.getString(R.string.AngleBeta);
				unit = StandardUnitFactory.Units.ANGLE.getUnitPrototype();
				break;
			case "AngleGamma":
				shortNameInEquation = "gamma";
				hintInLocal = context.getString(R.string.var_gamma);
				longName = context.getString(R.string.AngleGamma);
				unit = StandardUnitFactory.Units.ANGLE.getUnitPrototype();
				break;
			case "AngleTheta":
				shortNameInEquation = "theta";
				hintInLocal = context.getString(R.string.var_theta);
				longName = context.getString(R.string.AngleTheta);
				unit = StandardUnitFactory.Units.ANGLE.getUnitPrototype();
				break;
			case "HeightA":
				// Each side has its own height symbol (ha, hb, hc), while the general Height below
				// uses plain "h".
				shortNameInEquation = "ha";
				hintInLocal = context.getString(R.string.var_height_a);
				longName = context.getString(R.string.HeightA);
				unit = StandardUnitFactory.Units.LENGTH.getUnitPrototype();
				break;
			case "HeightB":
				shortNameInEquation = "hb";
				hintInLocal = context.getString(R.string.var_height_b);
				longName = context.getString(R.string.HeightB);
				unit = StandardUnitFactory.Units.LENGTH.getUnitPrototype();
				break;
			case "HeightC":
				shortNameInEquation = "hc";
				hintInLocal = context.getString(R.string.var_height_c);
				longName = context.getString(R.string.HeightC);
				unit = StandardUnitFactory.Units.LENGTH.getUnitPrototype();
				break;
			case "Height":
				shortNameInEquation = "h";
				hintInLocal = context.getString(R.string.var_height);
				longName = context.getString(R.string.Height);
				unit = StandardUnitFactory.Units.LENGTH.getUnitPrototype();
				break;
			case "RadiusIn":
				// RadiusIn and RadiusEx reuse Radius's var_radius hint but have distinct symbols
				// "ri" and "re" and their own long-label resources, RadiusIncircle and
				// RadiusExcircle, whose names differ from the case labels.
				shortNameInEquation = "ri";
				hintInLocal = context.getString(R.string.var_radius);
				longName = context.getString(R.string.RadiusIncircle);
				unit = StandardUnitFactory.Units.LENGTH.getUnitPrototype();
				break;
			case "RadiusEx":
				shortNameInEquation = "re";
				hintInLocal = context.getString(R.string.var_radius);
				longName = context.getString(R.string.RadiusExcircle);
				unit = StandardUnitFactory.Units.LENGTH.getUnitPrototype();
				break;
			case "NumberOfSides":
				// No unit is assigned, so this prototype carries a null unit; the var_number hint
				// is shared with Number and, with a suffix appended, with the refractive indices.
				shortNameInEquation = "n";
				hintInLocal = context.getString(R.string.var_number);
				longName = context.getString(R.string.NumberOfSides);
				break;
			case "AxisA":
				shortNameInEquation = "a";
				hintInLocal = context.getString(R.string.var_a);
				longName = context.getString(R.string.AxisA);
				unit = StandardUnitFactory.Units.LENGTH.getUnitPrototype();
				break;
			case "AxisB":
				shortNameInEquation = "b";
				hintInLocal = context.getString(R.string.var_b);
				longName = context.getString(R.string.AxisB);
				unit = StandardUnitFactory.Units.LENGTH.getUnitPrototype();
				break;
			case "AxisC":
				shortNameInEquation = "c";
				hintInLocal = context.getString(R.string.var_c);
				longName = context.getString(R.string.AxisC);
				unit = StandardUnitFactory.Units.LENGTH.getUnitPrototype();
				break;
			case "ArcLength":
				// ArcLength uses uppercase "L", while ChordLength below reuses "c" and var_c.
				shortNameInEquation = "L";
				hintInLocal = context.getString(R.string.var_L);
				longName = context.getString(R.string.ArcLength);
				unit = StandardUnitFactory.Units.LENGTH.getUnitPrototype();
				break;
			case "ChordLength":
				shortNameInEquation = "c";
				hintInLocal = context.getString(R.string.var_c);
				longName = context.getString(R.string.ChordLength);
				unit = StandardUnitFactory.Units.LENGTH.getUnitPrototype();
				break;
			case "Radius2":
				// Radius2 uses uppercase "R2", and the motion entry radius2 uses "r2"; both read
				// R.string.Radius2 for the long label, so they show the same long name and differ
				// only in symbol and hint.
				shortNameInEquation = "R2";
				hintInLocal = context.getString(R.string.var_radius2);
				longName = context.getString(R.string.Radius2);
				unit = StandardUnitFactory.Units.LENGTH.getUnitPrototype();
				break;
			case "Volume":
				// "V" is also the symbol of Voltage and VoltageE, though those take the VOLTAGE
				// unit.
				shortNameInEquation = "V";
				hintInLocal = context.getString(R.string.var_volume);
				longName = context.getString(R.string.Volume);
				unit = StandardUnitFactory.Units.VOLUME.getUnitPrototype();
				break;
			case "Surface":
				// Surface copies Area's symbol "A" and var_area hint; only its long label, read
				// from SurfaceArea, differs.
				shortNameInEquation = "A";
				hintInLocal = context.getString(R.string.var_area);
				longName = context.getString(R.string.SurfaceArea);
				unit = StandardUnitFactory.Units.AREA.getUnitPrototype();
				break;

			// level II: motion
			case "radius1":
				// These two case labels are lowercase, matching the array, so "Radius1" or
				// "std:Radius1" would fall through to default.
				shortNameInEquation = "r1";
				hintInLocal = context.getString(R.string.var_radius_small);
				longName = context.getString(R.string.Radius1);
				unit = StandardUnitFactory.Units.LENGTH.getUnitPrototype();
				break;
			case "radius2":
				shortNameInEquation = "r2";
				hintInLocal = context.getString(R.string.var_radius2_small);
				longName = context.getString(R.string.Radius2);
				unit = StandardUnitFactory.Units.LENGTH.getUnitPrototype();
				break;
			case "Work":
				// Work, Energy and Heat all take the ENERGY unit.
				shortNameInEquation = "W";
				hintInLocal = context.getString(R.string.var_work);
				longName = context.getString(R.string.Work);
				unit = StandardUnitFactory.Units.ENERGY.getUnitPrototype();
				break;
			case "Energy":
				shortNameInEquation = "E";
				hintInLocal = context.getString(R.string.var_energy);
				longName = context.getString(R.string.Energy);
				unit = StandardUnitFactory.Units.ENERGY.getUnitPrototype();
				break;
			case "Force":
				shortNameInEquation = "F";
				hintInLocal = context.getString(R.string.var_force);
				longName = context.getString(R.string.Force);
				unit = StandardUnitFactory.Units.FORCE.getUnitPrototype();
				break;
			case "Displacement":
				shortNameInEquation = "s";
				hintInLocal = context.getString(R.string.var_displacement);
				longName = context.getString(R.string.Displacement);
				unit = StandardUnitFactory.Units.LENGTH.getUnitPrototype();
				break;
			case "Mass":
				shortNameInEquation = "m";
				hintInLocal = context.getString(R.string.var_mass);
				longName = context.getString(R.string.Mass);
				unit = StandardUnitFactory.Units.MASS.getUnitPrototype();
				break;
			case "Weight":
				// Weight shares the symbol "W" with Work but takes the FORCE unit, the same unit
				// as Force.
				shortNameInEquation = "W";
				hintInLocal = context.getString(R.string.var_weight);
				longName = context.getString(R.string.Weight);
				unit = StandardUnitFactory.Units.FORCE.getUnitPrototype();
				break;
			case "GravityAcceleration":
				// GravityAcceleration and Acceleration share the ACCELERATION unit but differ in
				// symbol ("g" versus "a").
				shortNameInEquation = "g";
				hintInLocal = context.getString(R.string.var_gravity);
				longName = context.getString(R.string.GravityAcceleration);
				unit = StandardUnitFactory.Units.ACCELERATION.getUnitPrototype();
				break;
			case "Velocity":
				shortNameInEquation = "v";
				hintInLocal = context.getString(R.string.var_velocity);
				longName = context.getString(R.string.Velocity);
				unit = StandardUnitFactory.Units.SPEED.getUnitPrototype();
				break;
			case "Time":
				shortNameInEquation = "t";
				hintInLocal = context.getString(R.string.var_time);
				longName = context.getString(R.string.Time);
				unit = StandardUnitFactory.Units.TIME.getUnitPrototype();
				break;
			case "Period":
				// Period uses uppercase "T", while Time and FallTime use lowercase "t"; all three
				// take the TIME unit.
				shortNameInEquation = "T";
				hintInLocal = context.getString(R.string.var_period);
				longName = context.getString(R.string.Period);
				unit = StandardUnitFactory.Units.TIME.getUnitPrototype();
				break;
			case "DeltaVelocity":
				shortNameInEquation = "dv";
				hintInLocal = context.getString(R.string.var_delta_velocity);
				longName = context.getString(R.string.DeltaVelocity);
				unit = StandardUnitFactory.Units.SPEED.getUnitPrototype();
				break;
			case "Velocity1":
				shortNameInEquation = "v1";
				hintInLocal = context.getString(R.string.var_velocity1);
				// The numbered variants build their long label by appending " 1" or " 2" to a base
				// resource, so a base label L becomes "L 1". Temperature1 and 2, Time1 and 2, and
				// MagneticFlux1 and 2 follow the same pattern.
				longName = context.getString(R.string.Velocity) + " 1";
				unit = StandardUnitFactory.Units.SPEED.getUnitPrototype();
				break;
			case "Velocity2":
				shortNameInEquation = "v2";
				hintInLocal = context.getString(R.string.var_velocity2);
				longName = context.getString(R.string.Velocity) + " 2";
				unit = StandardUnitFactory.Units.SPEED.getUnitPrototype();
				break;
			case "Density":
				// Density's symbol is "ro", with the DENSITY unit.
				shortNameInEquation = "ro";
				hintInLocal = context.getString(R.string.var_density);
				longName = context.getString(R.string.Density);
				unit = StandardUnitFactory.Units.DENSITY.getUnitPrototype();
				break;
			case "Acceleration":
				shortNameInEquation = "a";
				hintInLocal = context.getString(R.string.var_acceleration);
				longName = context.getString(R.string.Acceleration);
				unit = StandardUnitFactory.Units.ACCELERATION.getUnitPrototype();
				break;
			case "Pressure":
				shortNameInEquation = "p";
				hintInLocal = context.getString(R.string.var_pressure);
				longName = context.getString(R.string.Pressure);
				unit = StandardUnitFactory.Units.PRESSURE.getUnitPrototype();
				break;
			case "Momentum":
				// Momentum shares symbol "p" with Pressure but takes the MOMENTUM unit instead of
				// PRESSURE.
				shortNameInEquation = "p";
				hintInLocal = context.getString(R.string.var_momentum);
				longName = context.getString(R.string.Momentum);
				unit = StandardUnitFactory.Units.MOMENTUM.getUnitPrototype();
				break;
			case "Wavelength":
				// Wavelength's symbol is "la" with the LENGTH unit.
				shortNameInEquation = "la";
				hintInLocal = context.getString(R.string.var_wavelength);
				longName = context.getString(R.string.Wavelength);
				unit = StandardUnitFactory.Units.LENGTH.getUnitPrototype();
				break;
			case "Frequency":
				shortNameInEquation = "f";
				hintInLocal = context.getString(R.string.var_frequency);
				longName = context.getString(R.string.Frequency);
				unit = StandardUnitFactory.Units.FREQUENCY.getUnitPrototype();
				break;
			case "PhaseVelocity":
				// PhaseVelocity reuses Velocity's symbol "v", its var_velocity hint and the SPEED
				// unit, and differs only in its long label.
				shortNameInEquation = "v";
				hintInLocal = context.getString(R.string.var_velocity);
				longName = context.getString(R.string.PhaseVelocity);
				unit = StandardUnitFactory.Units.SPEED.getUnitPrototype();
				break;
			case "Power":
				shortNameInEquation = "P";
				hintInLocal = context.getString(R.string.var_power);
				longName = context.getString(R.string.Power);
				unit = StandardUnitFactory.Units.POWER.getUnitPrototype();
				break;
			case "Heat":
				shortNameInEquation = "Q";
				hintInLocal = context.getString(R.string.var_heat);
				longName = context.getString(R.string.Heat);
				unit = StandardUnitFactory.Units.ENERGY.getUnitPrototype();
				break;
			case "HeatCapacity":
				// HeatCapacity is another user of symbol "c", here with the HEAT_CAPACITY unit.
				shortNameInEquation = "c";
				hintInLocal = context.getString(R.string.var_heat_capacity);
				longName = context.getString(R.string.HeatCapacity);
				unit = StandardUnitFactory.Units.HEAT_CAPACITY.getUnitPrototype();
				break;
			case "DeltaTemperature":
				// DeltaTemperature's symbol "dt" is the same as DeltaTime's; the unit (TEMPERATURE
				// versus TIME) and the labels tell them apart.
				shortNameInEquation = "dt";
				hintInLocal = context.getString(R.string.var_delta_temperature);
				longName = context.getString(R.string.DeltaTemperature);
				unit = StandardUnitFactory.Units.TEMPERATURE.getUnitPrototype();
				break;
			case "Temperature1":
				// Temperature1 and Temperature2 share the symbols "t1" and "t2" with Time1 and
				// Time2.
				shortNameInEquation = "t1";
				hintInLocal = context.getString(R.string.var_temperature1);
				longName = context.getString(R.string.Temperature) + " 1";
				unit = StandardUnitFactory.Units.TEMPERATURE.getUnitPrototype();
				break;
			case "Temperature2":
				shortNameInEquation = "t2";
				hintInLocal = context.getString(R.string.var_temperature2);
				longName = context.getString(R.string.Temperature) + " 2";
				unit = StandardUnitFactory.Units.TEMPERATURE.getUnitPrototype();
				break;
			case "Voltage":
				shortNameInEquation = "V";
				hintInLocal = context.getString(R.string.var_voltage);
				longName = context.getString(R.string.Voltage);
				unit = StandardUnitFactory.Units.VOLTAGE.getUnitPrototype();
				break;
			case "VoltageE":
				// VoltageE matches Voltage in symbol, long label and unit; only its hint resource,
				// var_voltage_e, differs.
				shortNameInEquation = "V";
				hintInLocal = context.getString(R.string.var_voltage_e);
				longName = context.getString(R.string.Voltage);
				unit = StandardUnitFactory.Units.VOLTAGE.getUnitPrototype();
				break;
			case "Current":
				shortNameInEquation = "I";
				hintInLocal = context.getString(R.string.var_current);
				longName = context.getString(R.string.Current);
				unit = StandardUnitFactory.Units.CURRENT.getUnitPrototype();
				break;
			case "Resistance":
				shortNameInEquation = "R";
				hintInLocal = context.getString(R.string.var_resistance);
				longName = context.getString(R.string.Resistance);
				unit = StandardUnitFactory.Units.RESISTANCE.getUnitPrototype();
				break;
			case "ElectricCharge":
				shortNameInEquation = "Q";
				hintInLocal = context.getString(R.string.var_electric_charge);
				longName = context.getString(R.string.ElectricCharge);
				unit = StandardUnitFactory.Units.ELECTRIC_CHARGE.getUnitPrototype();
				break;
			case "Capacitance":
				shortNameInEquation = "C";
				hintInLocal = context.getString(R.string.var_capacitance);
				longName = context.getString(R.string.Capacitance);
				unit = StandardUnitFactory.Units.CAPACITANCE.getUnitPrototype();
				break;
			case "MagneticFlux":
				// The magnetic-flux family uses "phi" as a base symbol ("phi1", "phi2", "dphi"),
				// and all four cases take the MAGNETIC_FLUX unit.
				shortNameInEquation = "phi";
				hintInLocal = context.getString(R.string.var_magnetic_flux);
				longName = context.getString(R.string.MagneticFlux);
				unit = StandardUnitFactory.Units.MAGNETIC_FLUX.getUnitPrototype();
				break;
			case "MagneticFlux1":
				shortNameInEquation = "phi1";
				hintInLocal = context.getString(R.string.var_magnetic_flux1);
				longName = context.getString(R.string.MagneticFlux) + " 1";
				unit = StandardUnitFactory.Units.MAGNETIC_FLUX.getUnitPrototype();
				break;
			case "MagneticFlux2":
				shortNameInEquation = "phi2";
				hintInLocal = context.getString(R.string.var_magnetic_flux2);
				longName = context.getString(R.string.MagneticFlux) + " 2";
				unit = StandardUnitFactory.Units.MAGNETIC_FLUX.getUnitPrototype();
				break;
			case "DeltaMagneticFlux":
				shortNameInEquation = "dphi";
				hintInLocal = context.getString(R.string.var_delta_magnetic_flux);
				longName = context.getString(R.string.DeltaMagneticFlux);
				unit = StandardUnitFactory.Units.MAGNETIC_FLUX.getUnitPrototype();
				break;
			case "MagneticField":
				// MagneticField's symbol is "B" with the MAGNETIC_FIELD unit.
				shortNameInEquation = "B";
				hintInLocal = context.getString(R.string.var_magnetic_field);
				longName = context.getString(R.string.MagneticField);
				unit = StandardUnitFactory.Units.MAGNETIC_FIELD.getUnitPrototype();
				break;
			case "DeltaTime":
				// DeltaTime's symbol is "dt", the same as DeltaTemperature's, with the TIME unit.
				shortNameInEquation = "dt";
				hintInLocal = context.getString(R.string.var_delta_time);
				longName = context.getString(R.string.DeltaTime);
				unit = StandardUnitFactory.Units.TIME.getUnitPrototype();
				break;
			case "Time1":
				shortNameInEquation = "t1";
				hintInLocal = context.getString(R.string.var_time1);
				longName = context.getString(R.string.Time) + " 1";
				unit = StandardUnitFactory.Units.TIME.getUnitPrototype();
				break;
			case "Time2":
				shortNameInEquation = "t2";
				hintInLocal = context.getString(R.string.var_time2);
				longName = context.getString(R.string.Time) + " 2";
				unit = StandardUnitFactory.Units.TIME.getUnitPrototype();
				break;
			case "RefractiveIndex1":
				shortNameInEquation = "n1";
				// The refractive-index hints are built by appending a Unicode escape character to
				// the var_number text instead of reading a dedicated resource; RefractiveIndex2
				// appends a different character. Neither case assigns a unit.
				hintInLocal = context.getString(R.string.var_number) + "\u2081";
				longName = context.getString(R.string.RefractiveIndex1);
				break;
			case "RefractiveIndex2":
				shortNameInEquation = "n2";
				hintInLocal = context.getString(R.string.var_number) + "\u2082";
				longName = context.getString(R.string.RefractiveIndex2);
				break;
			case "AngleOfIncidence":
				shortNameInEquation = "alpha";
				hintInLocal = context.getString(R.string.var_alpha);
				longName = context.getString(R.string.AngleOfIncidence);
				unit = StandardUnitFactory.Units.ANGLE.getUnitPrototype();
				break;
			case "AngleOfRefraction":
				shortNameInEquation = "beta";
				hintInLocal = context.getString(R.string.var_beta);
				longName = context.getString(R.string.AngleOfRefraction);
				unit = StandardUnitFactory.Units.ANGLE.getUnitPrototype();
				break;
			case "CriticalAngle":
				shortNameInEquation = "theta";
				hintInLocal = context.getString(R.string.var_theta);
				longName = context.getString(R.string.CriticalAngle);
				unit = StandardUnitFactory.Units.ANGLE.getUnitPrototype();
				break;
			case "ObjectDistance":
				shortNameInEquation = "a";
				// ObjectDistance shares symbol "a" and hint var_a with SideA, with the LENGTH
				// unit.
				hintInLocal = context.getString(R.string.var_a);
				longName = context.getString(R.string.ObjectDistance);
				unit = StandardUnitFactory.Units.LENGTH.getUnitPrototype();
				break;
			case "ImageDistance":
				shortNameInEquation = "ap";
				// The image-side cases add "p" to the object symbol ("a" to "ap", "y" to "yp") and
				// append an apostrophe to the object's hint text.
				hintInLocal = context.getString(R.string.var_a) + "'";
				longName = context.getString(R.string.ImageDistance);
				unit = StandardUnitFactory.Units.LENGTH.getUnitPrototype();
				break;
			case "ObjectHeight":
				shortNameInEquation = "y";
				hintInLocal = context.getString(R.string.var_y);
				longName = context.getString(R.string.ObjectHeight);
				unit = StandardUnitFactory.Units.LENGTH.getUnitPrototype();
				break;
			case "ImageHeight":
				shortNameInEquation = "yp";
				hintInLocal = context.getString(R.string.var_y) + "'";
				longName = context.getString(R.string.ImageHeight);
				unit = StandardUnitFactory.Units.LENGTH.getUnitPrototype();
				break;
			case "FocalLength":
				shortNameInEquation = "f";
				hintInLocal = context.getString(R.string.var_f);
				longName = context.getString(R.string.FocalLength);
				unit = StandardUnitFactory.Units.LENGTH.getUnitPrototype();
				break;
			case "Magnification":
				// Magnification assigns no unit, so it is passed a null unit.
				shortNameInEquation = "M";
				hintInLocal = context.getString(R.string.var_magnification);
				longName = context.getString(R.string.Magnification);
				break;
			case "FirstMember":
				// The sequence entries (FirstMember a1, Differential d, NMember an, Nth n, Sum s,
				// Quotient q) assign no unit.
				shortNameInEquation = "a1";
				hintInLocal = context.getString(R.string.var_first_member);
				longName = context.getString(R.string.FirstMember);
				break;
			case "Differential":
				shortNameInEquation = "d";
				hintInLocal = context.getString(R.string.var_differential);
				longName = context.getString(R.string.Differential);
				break;
			case "NMember":
				shortNameInEquation = "an";
				hintInLocal = context.getString(R.string.var_n_member);
				longName = context.getString(R.string.NMember);
				break;
			case "Nth":
				shortNameInEquation = "n";
				hintInLocal = context.getString(R.string.var_nth);
				// Nth's long label is the literal "N" rather than a resource, so it is the same in
				// every locale.
				longName = "N";
				break;
			case "Sum":
				shortNameInEquation = "s";
				hintInLocal = context.getString(R.string.var_sum);
				longName = context.getString(R.string.Sum);
				break;
			case "Quotient":
				shortNameInEquation = "q";
				hintInLocal = context.getString(R.string.var_quotient);
				longName = context.getString(R.string.Quotient);
				break;
			case "XBase":
				shortNameInEquation = "x";
				hintInLocal = context.getString(R.string.var_x);
				// XBase reads its long label from R.string.Base, whose name differs from the case
				// label.
				longName = context.getString(R.string.Base);
				break;
			case "Exponent":
				shortNameInEquation = "y";
				// Exponent uses symbol "y" and hint var_y, as do the six trig outputs below.
				hintInLocal = context.getString(R.string.var_y);
				longName = context.getString(R.string.Exponent);
				break;
			case "Result":
				shortNameInEquation = "R";
				hintInLocal = context.getString(R.string.var_result);
				longName = context.getString(R.string.Result);
				break;
			case "XAngle":
				shortNameInEquation = "x";
				hintInLocal = context.getString(R.string.var_x);
				// XAngle's long label is the literal "x", and unlike the trig outputs it carries
				// the ANGLE unit.
				longName = "x";
				unit = StandardUnitFactory.Units.ANGLE.getUnitPrototype();
				break;
			case "Sine":
				// Sine through Cosecant all share symbol "y", hint var_y and a null unit, and
				// differ only in the long-label resource.
				shortNameInEquation = "y";
				hintInLocal = context.getString(R.string.var_y);
				longName = context.getString(R.string.Sine);
				break;
			case "Cosine":
				shortNameInEquation = "y";
				hintInLocal = context.getString(R.string.var_y);
				longName = context.getString(R.string.Cosine);
				break;
			case "Tangent":
				shortNameInEquation = "y";
				hintInLocal = context.getString(R.string.var_y);
				longName = context.getString(R.string.Tangent);
				break;
			case "Cotangent":
				shortNameInEquation = "y";
				hintInLocal = context.getString(R.string.var_y);
				longName = context.getString(R.string.Cotangent);
				break;
			case "Secant":
				shortNameInEquation = "y";
				hintInLocal = context.getString(R.string.var_y);
				longName = context.getString(R.string.Secant);
				break;
			case "Cosecant":
				shortNameInEquation = "y";
				hintInLocal = context.getString(R.string.var_y);
				longName = context.getString(R.string.Cosecant);
				break;
			case "Real":
				// Real, Imaginary and AbsoluteZ use the symbols z1, z2 and za and assign no unit.
				shortNameInEquation = "z1";
				hintInLocal = context.getString(R.string.var_z1);
				longName = context.getString(R.string.Real);
				break;
			case "Imaginary":
				shortNameInEquation = "z2";
				hintInLocal = context.getString(R.string.var_z2);
				longName = context.getString(R.string.Imaginary);
				break;
			case "AbsoluteZ":
				shortNameInEquation = "za";
				hintInLocal = context.getString(R.string.var_zabs);
				longName = context.getString(R.string.AbsoluteZ);
				break;

			// level III: permutation and combination
			case "NumberOfElements":
				// NumberOfElements ("n") and SizeOfTuple ("k") provide the inputs that the
				// permutation and combination cases below pair with.
				shortNameInEquation = "n";
				hintInLocal = context.getString(R.string.var_number_elements);
				longName = context.getString(R.string.NumberOfElemenets);
				break;
			case "SizeOfTuple":
				shortNameInEquation = "k";
				hintInLocal = context.getString(R.string.var_size_of_tuple);
				longName = context.getString(R.string.SizeOfTuple);
				break;
			case "Permutation":
				// Permutation and PermutationRep share symbol "P" and the Permutation long label,
				// and differ only in their hint resource. KPermutation and KPermutationRep, and
				// Combination and CombinationRep with "C", follow the same pattern.
				shortNameInEquation = "P";
				hintInLocal = context.getString(R.string.var_permutation);
				longName = context.getString(R.string.Permutation);
				break;
			case "PermutationRep":
				shortNameInEquation = "P";
				hintInLocal = context.getString(R.string.var_permutation_rep);
				longName = context.getString(R.string.Permutation);
				break;
			case "KPermutation":
				shortNameInEquation = "P";
				hintInLocal = context.getString(R.string.var_kpermutation);
				longName = context.getString(R.string.KPermutation);
				break;
			case "KPermutationRep":
				shortNameInEquation = "P";
				hintInLocal = context.getString(R.string.var_kpermutation_rep);
				longName = context.getString(R.string.KPermutation);
				break;
			case "Combination":
				shortNameInEquation = "C";
				hintInLocal = context.getString(R.string.var_combination);
				longName = context.getString(R.string.Combination);
				break;
			case "CombinationRep":
				shortNameInEquation = "C";
				hintInLocal = context.getString(R.string.var_combination_rep);
				longName = context.getString(R.string.Combination);
				break;
			case "Number":
				shortNameInEquation = "n";
				hintInLocal = context.getString(R.string.var_number);
				longName = context.getString(R.string.Number);
				break;
			case "NumberA":
				// NumberA and NumberB reuse the Number long label and the single-letter hints
				// var_a and var_b.
				shortNameInEquation = "a";
				hintInLocal = context.getString(R.string.var_a);
				longName = context.getString(R.string.Number);
				break;
			case "NumberB":
				shortNameInEquation = "b";
				hintInLocal = context.getString(R.string.var_b);
				longName = context.getString(R.string.Number);
				break;
			case "GCD":
				// GCD and LCM read the same var_ resource for both hint and long label, so the two
				// texts are identical.
				shortNameInEquation = "g";
				hintInLocal = context.getString(R.string.var_gcd);
				longName = context.getString(R.string.var_gcd);
				break;
			case "LCM":
				shortNameInEquation = "l";
				hintInLocal = context.getString(R.string.var_lcm);
				longName = context.getString(R.string.var_lcm);
				break;
			case "LetterA":
				// LetterA to LetterD also use one var_ resource for both hint and long label.
				shortNameInEquation = "a";
				hintInLocal = context.getString(R.string.var_a);
				longName = context.getString(R.string.var_a);
				break;
			case "LetterB":
				shortNameInEquation = "b";
				hintInLocal = context.getString(R.string.var_b);
				longName = context.getString(R.string.var_b);
				break;
			case "LetterC":
				shortNameInEquation = "c";
				hintInLocal = context.getString(R.string.var_c);
				longName = context.getString(R.string.var_c);
				break;
			case "LetterD":
				shortNameInEquation = "d";
				hintInLocal = context.getString(R.string.var_d);
				longName = context.getString(R.string.var_d);
				break;

			// level III: quadratic equation
			case "Quadratic":
				// Quadratic, Linear and Absolute map to symbols a, b and c, with hints var_a,
				// var_b and var_c and their own long labels.
				shortNameInEquation = "a";
				hintInLocal = context.getString(R.string.var_a);
				longName = context.getString(R.string.Quadratic);
				break;
			case "Linear":
				shortNameInEquation = "b";
				hintInLocal = context.getString(R.string.var_b);
				longName = context.getString(R.string.Linear);
				break;
			case "Absolute":
				shortNameInEquation = "c";
				hintInLocal = context.getString(R.string.var_c);
				longName = context.getString(R.string.Absolute);
				break;
			case "RealComplex":
				shortNameInEquation = "r";
				// RealComplex and InequalityType set hint and long label to empty literals and
				// read no resources, so if they are listed, their label has nothing inside the
				// parentheses.
				hintInLocal = "";
				longName = "";
				break;
			case "InequalityType":
				shortNameInEquation = "t";
				hintInLocal = "";
				longName = "";
				break;

			// rule of three
			case "RuleOfThreeX1":
				// The rule-of-three cases use one var_ resource for both hint and long label; the
				// array lists them as X1, Y1, X2, Y2, which sets their display order regardless of
				// the order of the cases here.
				shortNameInEquation = "x1";
				hintInLocal = context.getString(R.string.var_x1);
				longName = context.getString(R.string.var_x1);
				break;
			case "RuleOfThreeX2":
				shortNameInEquation = "x2";
				hintInLocal = context.getString(R.string.var_x2);
				longName = context.getString(R.string.var_x2);
				break;
			case "RuleOfThreeY1":
				shortNameInEquation = "y1";
				hintInLocal = context.getString(R.string.var_y1);
				longName = context.getString(R.string.var_y1);
				break;
			case "RuleOfThreeY2":
				shortNameInEquation = "y2";
				hintInLocal = context.getString(R.string.var_y2);
				longName = context.getString(R.string.var_y2);
				break;
			case "AngularVelocity":
				// AngularVelocity uses symbol "omega" and the ANGULAR_VELOCITY unit, with its
				// label read from the angular_velocity resource.
				shortNameInEquation = "omega";
				hintInLocal = context.getString(R.string.var_omega);
				longName = context.getString(R.string.angular_velocity);
				unit = StandardUnitFactory.Units.ANGULAR_VELOCITY.getUnitPrototype();
				break;
			case "FallTime":
				// FallTime reuses Time's symbol "t", its var_time hint and the TIME unit, and
				// differs only in its TimeFall long label.
				shortNameInEquation = "t";
				hintInLocal = context.getString(R.string.var_time);
				longName = context.getString(R.string.TimeFall);
				unit = StandardUnitFactory.Units.TIME.getUnitPrototype();
				break;
			case "ImpactSpeed":
				// ImpactSpeed reuses Velocity's symbol "v", its var_velocity hint and the SPEED
				// unit, and differs only in its long label.
				shortNameInEquation = "v";
				hintInLocal = context.getString(R.string.var_velocity);
				longName = context.getString(R.string.ImpactSpeed);
				unit = StandardUnitFactory.Units.SPEED.getUnitPrototype();
				break;
			default:
				// Any name not matched above, such as a misspelling or a letter-case mismatch,
				// returns null here before any resource lookup.
				return null;
		}
		if (shortNameInEquation == null) return null;
		// Every prototype gets the same input-type constant. The first, second and fourth
		// arguments are all Strings (symbol, hint, long label), so swapping them would still
		// compile and would silently show the wrong text.
		return new EntryPrototype(shortNameInEquation, hintInLocal, EntryPrototype.EDITTEXT_TYPE_DECIMAL_UNSIGNED, longName, unit);
	}

	/**
	 * @param list cleared and then filled with the names of the standard entries
	 *             whose displayed variable is not empty
	 * @return for each of those entries, in the same order, the text
	 * "displayed variable (local hint)"
	 */
	static public List<String> getAllStandardEntriesInLocal(Context context, List<String> list) {
		// The caller's list is cleared first so that it ends up holding only the names added
		// below, index-aligned with valueList. Under the java.util.List contract, an unmodifiable
		// list throws UnsupportedOperationException here.
		list.clear();
		// A new label list is created on each call, so the caller owns the returned list.
		List<String> valueList = new ArrayList<>();
		// Iterating the array keeps both output lists in STANDARD_ENTRIES order.
		for (String stdEntry : STANDARD_ENTRIES) {
			// Every name in the array has a matching case, and every case assigns a non-null
			// symbol, so this result is non-null. A name added to the array without a case would
			// return null and throw NullPointerException on the next line.
			EntryPrototype prototype = createStandartEntryPrototype(stdEntry, context);
			// When getVarDisplayed is empty, the entry is skipped in both lists at once, which
			// keeps them aligned.
			if (!prototype.getVarDisplayed().isEmpty()) {
				list.add(stdEntry);
				// The label is getVarDisplayed, a space, and then getHintInLocal in parentheses;
				// for example, values "A" and "area" give "A (area)".
				valueList.add(prototype.getVarDisplayed() + " (" + prototype.getHintInLocal() + ")");
			}
		}
		// The returned list has the same length as the filled name list, and index i of one
		// describes index i of the other.
		return valueList;
	}
}
