/*
 * Contract for building a parent query model from two string arguments.
 */
package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.report.render.optimizer.OptimizationException;

public interface ParentQueryBuilderInterface
{
	public ParentQueryModel createQuery(String libref, String sasTableName) throws OptimizationException;	
}
