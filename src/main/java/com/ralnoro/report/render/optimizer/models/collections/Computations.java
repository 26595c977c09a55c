package com.ralnoro.report.render.optimizer.models.collections;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * An object representing a set of Calculations and References within a Query
 * 
 */
public class Computations {

	private final LinkedList _calculations;
	
	/**
	 * Constructor for Calculations
	 */
	public Computations() {
		super();
		_calculations = new LinkedList();
	}

	/**
	 * Pushes a calculation to the beginning of the list.
	 * We are pushing the lowest level calculation first in our processing, so we need to push each calculation
	 * upwards.
	 * @param node Calculation to push to the list of calculations.
	 */
	public void pushCalculation(Calculation node) {
		// Because each call inserts at the head, the last calculation pushed comes first, so the
		// deepest calculation, pushed first, ends up last.
		_calculations.addFirst(node);
	}
	
	/**
	 * Gets the list of Calculation objects
	 * @return a list of Calculation objects
	 */
	public List getCalculations(){
		// The live internal list is returned, so callers that modify it change this object's
		// state.
		return _calculations;
	}
	/**
	 * Lists one calculation ID per line, in list order; an empty list gives an empty string.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer(40);
		Iterator iter = _calculations.iterator();
		while (iter.hasNext()) {
			Calculation calc = (Calculation) iter.next();
			buffer.append(calc.getId());
			buffer.append("\n");
		}
		return buffer.toString();
	}
}
