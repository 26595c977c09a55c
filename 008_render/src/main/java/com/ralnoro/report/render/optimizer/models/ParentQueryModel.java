/*
 * Runs the parent data selection against a query connector. It reads the formatting info first,
 * then switches the selection to detailed options with makeDetailed and keeps the previous
 * options. It resolves filter formatting, optionally logs the physical query, and retrieves the
 * result map for a list that holds only this selection. Finally it restores the saved options.
 * initialize adds nothing to the superclass behaviour.
 */
package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.dataretrieval.QueryConnector;
import com.ralnoro.iquery.dataretrieval.QueryConnectorInterface;
import com.ralnoro.iquery.intelligentquery.IntelligentQueryException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.physical.AccessPathToRelationalData;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.models.collections.FormattingInfo;
import com.ralnoro.report.render.optimizer.models.collections.ParentQueryOptions;
import com.ralnoro.report.render.optimizer.util.ParentQueryUtil;

import java.util.ArrayList;
import java.util.List;

public class ParentQueryModel extends OptimizedQueryModel
{	
	public ParentQueryModel(DataSelection query, String tablename, AccessPathToRelationalData tap)
	{
        super(query, tablename, tap);		
	}
	
	public void executeQuery(QueryConnectorInterface qci) throws OptimizationException
	{
		// The formatting info is taken before makeDetailed changes the selection, so filter
		// formatting is resolved from the selection's earlier state.
		final FormattingInfo info = ParentQueryUtil.getFormattingInfo(getDataSelection());

		ParentQueryOptions parentOptions = null;

        try
        {
            parentOptions = ParentQueryUtil.makeDetailed(getDataSelection());
        }
        catch (MetadataException e)
        {
            throw new OptimizationException(e, RenderTextResourceBundle.getStringResource("ParentQueryModel.optimizer.executeQuery.makeDetailed.OptimizationException.txt"));
        }

		ParentQueryUtil.resolveFilterFormatting(getDataSelection(), info);
		
		if(Logger.isInfoEnabled(getClass().getName()))
			Logger.info("Executing Parent Query!", getClass().getName());
			
		if (Logger.isInfoEnabled(getClass().getName()))
		{
			try
			{
				// Logging the physical query casts the connector to QueryConnector, so this branch
				// needs that concrete type. ParentQueryBuilder passes one.
				Logger.info(((QueryConnector)qci).getPhysicalQuery(getDataSelection()), getClass().getName());
			}
			catch (IntelligentQueryException e)
			{
				throw new OptimizationException(e, RenderTextResourceBundle.getStringResource("ParentQueryModel.optimizer.executeQueryOptimizationException.txt"));
			}
		}

		List queries = new ArrayList();

		queries.add(getDataSelection());
        
		try
        {
			qci.retrieveQueryResultMap(queries);
		}
		catch (IntelligentQueryException e)
		{
			throw new OptimizationException(e, RenderTextResourceBundle.getStringResource("ParentQueryModel.optimizer.executeQueryOptimizationException.txt"));
		}

        // Restore the options changed by makeDetailed.
        try
        {
        	// This restore step is reached only when retrieval succeeded; an exception thrown
        	// earlier leaves the selection with the detailed options.
        	ParentQueryUtil.setParentQueryOptions(getDataSelection(), parentOptions);
        }
		catch (MetadataException e)
		{
			throw new OptimizationException(e, RenderTextResourceBundle.getStringResource("ParentQueryModel.optimizer.executeQuery.reverseDetailed.OptimizationException.txt"));
		}
	}
	
	public void initialize() throws OptimizationException
	{
		super.initialize();
	}
}
