package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.services.session.SessionContextInterface;

public interface ParentQueryBuilderInterface
{
	/**
	 * Builds and executes the parent query for the named physical table and returns the resulting
	 * model.
	 */
	public ParentQueryModel createQuery(String tablename, String id, SessionContextInterface sci) throws OptimizationException;	
}
