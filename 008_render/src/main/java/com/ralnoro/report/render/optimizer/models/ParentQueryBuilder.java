/*
 * Builds and runs one parent query that collects the result items of the look-through child models
 * into a create-table data selection. createQuery takes the master look-through model and wraps a
 * new selection derived from its data selection in a ParentQueryModel. It then passes every
 * non-by-group child model's item IDs through keep or add, and each child learns the parent ID and
 * index of its item through keepDataItem. Next it renames the result items to PDI_n and executes
 * the query on a fresh QueryConnector. _dataSelection and the inherited model references are held
 * only for one createQuery call and are cleared in its finally block.
 */
package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.dataretrieval.DataRetrievalException;
import com.ralnoro.iquery.dataretrieval.QueryConnector;
import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.CreateTableDataSelection;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.DataSelectionFactory;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.physical.AccessPathToRelationalData;
import com.ralnoro.iquery.util.DataSelectionUtilities;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.models.collections.ListenerCollection;
import com.ralnoro.services.session.SessionContextInterface;

import java.util.Iterator;

public class ParentQueryBuilder extends AbstractQueryBuilder implements
		ParentQueryBuilderInterface
{
	private DataSelection _dataSelection;

	protected ParentQueryBuilder(OptimizationDataModel optimizerDataModel)
	{
		super(optimizerDataModel);
	}

	public static ParentQueryBuilderInterface newInstance(
			OptimizationDataModel optimizerDataModel)
	{
		return new ParentQueryBuilder(optimizerDataModel);
	}

	private DataSelection getDataSelection()
	{
		return _dataSelection;
	}

    private void setDataSelection(DataSelection model)
    {
        _dataSelection = model;
    }

    private CreateTableDataSelection createDataSelection(String tableName, AccessPathToRelationalData tap) throws MetadataException
    {
        DataSelectionFactory factory = DataSelectionFactory.getInstance();
		// The new selection is built from the master model's data selection, so createQuery must
		// set _dataSelection first.
		CreateTableDataSelection select = factory.newCreateTableDataSelection(getDataSelection());
				
		select.setID("ParentDataSelection");
        select.setName(tableName);

        select.setRelationalSchemaForCreation(tap.getRelationalSchema());
        				
		return select;
    }

	private ParentQueryModel createQueryModel(String tablename, String id)
		throws OptimizationException
	{
		// The parameter tablename is used only to find the physical access path in the master
		// selection's information map. Both the selection's name and the model's table name come
		// from id.
		AccessPathToRelationalData tap = null;
		CreateTableDataSelection select = null;
		ParentQueryModel model = null;
		
		try
		{
			tap = DataSelectionUtilities.getPhysicalTableAccessPath((InformationMap)getDataSelection().getParentBusinessModel(), tablename);
					
			select = createDataSelection(id,tap);
		}	
		catch (MetadataException e)
		{
			throw new OptimizationException(e, RenderTextResourceBundle.getStringResource("ParentQueryBuilder.optimizer.createQueryModel.OptimizationException.txt"));	
		}
				
		model = new ParentQueryModel(select,id,tap);
		
		model.initialize();
				
		return model;
	}

	private String addParentDataItem(String child) throws MetadataException,
			InvalidIDException
	{
		DataItem item = null;
		DataItemReference ref = null;
		String id = null;

		// Looks up the item by the child's ID in the parent model's map. If the parent model has
		// no such item, nothing is added and the method returns null.
		item = getParentQueryModel().getDataItem(child);

		if (item != null)
		{
			ref = getParentQueryModel().newDataItemReference(item);

			//Clear the format on the parent reference.
			ref.setFormat("");			

			getParentQueryModel().addBusinessItem(ref);

			// The role is copied from the item's existing role in the parent selection, so the new
			// result item keeps the same role.
			id = getParentQueryModel().addResultItem(ref,
					getParentQueryModel().getResultItemRole(item));
		}

		return id;
	}

    private void addChildResultItemsToParent(LookThroughQueryModel ltqm) throws OptimizationException
    {
        Iterator ide = null;
        String child = null;

        for (ide = ltqm.getDataItemIdList().iterator(); ide.hasNext();)
        {
            child = (String) ide.next();

            // Items that the master look-through model already contains are reused from the
            // parent. Every other item is added to the parent as a new result item.
            if (getLookThroughQueryModel().contains(child))
            {
                try
                {
                    keepDataItem(ltqm, child);
                }
                catch (InvalidIDException e)
                {
                    throw new OptimizationException(e, RenderTextResourceBundle.getStringResource("ParentQueryBuilder.optimizer.addChildResultItemsToParent.keepDataItem.OptimizationException.txt"));
                }
            }
            else
            {
                try
                {
                    addDataItem(ltqm, child);
                }
                catch (InvalidIDException e)
                {
                    throw new OptimizationException(e, RenderTextResourceBundle.getStringResource("ParentQueryBuilder.optimizer.addChildResultItemsToParent.addDataItem.OptimizationException.txt"));
                }
                catch (MetadataException e)
                {
                    throw new OptimizationException(e, RenderTextResourceBundle.getStringResource("ParentQueryBuilder.optimizer.addChildResultItemsToParent.addDataItem.OptimizationException.txt"));
                }
            }
        }
    }

	private void keepDataItem(LookThroughQueryModel ltqm, String child)
			throws InvalidIDException
	{
		String id = null;
		int idx = -1;
		
		if(Logger.isDebugEnabled(getClass().getName()))
			Logger.debug(new StringBuffer().append("ParentQuery : Keep ").append(child)
					.append("=\"").append(ltqm.getDataItem(child).getLabel())
					.append(" for child item ")
					.append(ltqm.getResultItemMapping(child)).append(".")
					.toString(), getClass().getName());			
		
		// Relies on the parent model already holding an item under the child's ID; the parent ID
		// and its insertion index are passed back to the child model.
		id = getParentQueryModel().getDataItem(child).getID();

		idx = getParentQueryModel().getDataItemIndex(child);

		if(Logger.isDebugEnabled(getClass().getName()))
			Logger.debug(new StringBuffer().append(" Located in parent as : ").append(id)
					.append(" on index : ").append(idx).toString(), getClass().getName());
		
		ltqm.keepDataItem(id, child, idx, ltqm.isResultItem(child));
	}

	private void addDataItem(LookThroughQueryModel ltqm, String child)
			throws MetadataException, InvalidIDException
	{
		String id = null;
		int idx = -1;
				
		if(Logger.isDebugEnabled(getClass().getName()))
			Logger.debug(new StringBuffer().append("ParentQuery : Add ").append(child).append("=\"")
					.append(ltqm.getDataItem(child).getLabel())
					.append(" for child item ")
					.append(ltqm.getResultItemMapping(child)).append(".")
					.toString(), getClass().getName());			
			
		id = addParentDataItem(child);
		
		// addResultItem appends the new item, so its index is the last position. With three result
		// items before the add, idx is 3.
		idx = getParentQueryModel().getDataSelection().getResultItems().size() - 1;
		
		if(Logger.isDebugEnabled(getClass().getName()))
			Logger.debug(new StringBuffer().append(" Added in parent as : ").append(id)
					.append(" on index : ").append(idx).toString(), getClass().getName());
		
		ltqm.keepDataItem(id, child, idx, ltqm.isResultItem(child));
	}

	private void renameDataItems() throws OptimizationException
	{
        DataSelection ds = getParentQueryModel().getDataSelection();
		int alias = 1;

		try
		{
			DataItemReference dir = null;

			for (Iterator ide = ds.getResultItems().iterator(); ide
					.hasNext();)
			{
				dir = (DataItemReference) ide.next();
				// Numbers the result items in list order starting at 1, giving PDI_1, PDI_2, and
				// so on. This runs after addDataItems, so items added for the children are
				// numbered too.
				dir.setResultSetID(new StringBuffer().append("PDI_").append(alias++).toString());
			}
		}
		catch (MetadataException e)
		{
			throw new OptimizationException(e, RenderTextResourceBundle.getStringResource("ParentQueryBuilder.optimizer.renameDataItems.OptimizationException.txt"));	
		}
	}

	private void addDataItems() throws OptimizationException
	{
        LookThroughQueryModel ltqm = null;

        for (Iterator idm = getLookThroughDataModel().getLookThroughModels().iterator(); idm
                .hasNext();)
        {
            ltqm = (LookThroughQueryModel) idm.next();

            // By-group models contribute no items to the parent query.
            if (!ltqm.isByGroupModel())
            {
                addChildResultItemsToParent(ltqm);
            }
        }
	}

	private void executeQuery(SessionContextInterface sci) throws OptimizationException
	{
		QueryConnector queryConnector = new QueryConnector();
		queryConnector.getRetrievalPolicy().getConnectionConfiguration().setConnectionLifetime(1);

		try
        {
			getParentQueryModel().executeQuery(queryConnector);
		}
		finally
		{
			try
            {
                queryConnector.close(sci);
			}
			catch (DataRetrievalException e)
            {
                // failures while closing the connector are ignored
            }
		}
	}

	public ParentQueryModel createQuery(String tablename, String id, SessionContextInterface sci) throws OptimizationException
	{
		try
        {
			long startTime = 0;

			// Stores the negated start time, so that adding the end time gives the elapsed time. A
			// start of 1000 ms and an end of 1250 ms give 250 ms.
			if(Logger.isDebugEnabled(getClass().getName()))
				startTime = -System.currentTimeMillis();

			// Listeners are detached while the parent query is built and executed, and are added
			// back only after execution succeeds.
			ListenerCollection listeners = removeListeners();

			// The order matters: the master model must be set first, then its data selection, and
			// only then can the parent model be created from them.
			setLookThroughQueryModel(getLookThroughDataModel().getMasterModel());

            setDataSelection(getLookThroughQueryModel().getDataSelection());

			setParentQueryModel(createQueryModel(tablename, id));
			
			addDataItems();

			// Renaming happens before execution, so the query runs with the PDI_n result set IDs.
			renameDataItems();

			executeQuery(sci);

			addListeners(listeners);

			if(Logger.isDebugEnabled(getClass().getName()))
			{
				long timeSpent = startTime + System.currentTimeMillis();
				Logger.debug(new StringBuffer().append("Building and executing parent query took : ")
							.append(timeSpent).append(" ms.").toString(), getClass().getName());
			}

			return getParentQueryModel();
		}
		finally
        {
			disposeResources();
		}
	}

	/**
	 * Calls the superclass cleanup first, then drops the data selection held for this build.
	 */
	protected void disposeResources()
    {
		super.disposeResources();

        setDataSelection(null);
    }
}
