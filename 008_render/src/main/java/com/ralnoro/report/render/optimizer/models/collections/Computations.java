/*
 * Registers calculations both by id and in insertion order, and finds one by its expression with a
 * linear scan of the ordered list.
 */
package com.ralnoro.report.render.optimizer.models.collections;

import com.ralnoro.iquery.metadata.expr.ResourceAwareStringExpression;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Computations {
	Map _calculationMap = new HashMap();
	List _calculationList = new ArrayList();
	
	public void addCalculation(Calculation calculation){
		// A later calculation with the same id replaces the earlier one in the map, but both stay
		// in the list.
		_calculationMap.put(calculation.getId(), calculation);	
		_calculationList.add(calculation);
	}	
	
	public List getCalculations(){
		return _calculationList;
	}
	
	public Calculation getCalculation(ResourceAwareStringExpression expr){
		Calculation calculation = null;
		for (Iterator expressionItem = _calculationList.iterator();
			 expressionItem.hasNext() && calculation == null;){
			Calculation nextCalculation = (Calculation)expressionItem.next();
			
			// Each stored calculation needs its expression set, because equals is called on it;
			// the first match stops the loop.
			if (nextCalculation.getExpression().equals(expr)){
				calculation = nextCalculation;
			}
		}
		return calculation;
	}
}
