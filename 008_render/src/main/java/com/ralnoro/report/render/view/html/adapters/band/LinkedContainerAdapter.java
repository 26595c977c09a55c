/*
 * Renders a linked container as a paged table view. The static block fills the base class's
 * _styleClassNames and _mappingMap, which the inherited applyStyles uses to find or create the
 * class prefix and register popup menu styles. createTransformationBean installs a LinkedContainer
 * bean before the shared setup runs. The inherited prepareData calls initializeModel while the
 * bean has no model; that wraps the business query in a table model with offline paging taken from
 * the tuning parameters. tableChanged then hands the same model back to the bean whenever the
 * table model reports a change.
 */
package com.ralnoro.report.render.view.html.adapters.band;

import com.ralnoro.iquery.dataretrieval.OfflineResultSetConfiguration;
import com.ralnoro.iquery.dataretrieval.QueryConnectorInterface;
import com.ralnoro.iquery.dataretrieval.RetrievalPolicy;
import com.ralnoro.report.render.models.tuning.TuningParametersInterface;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.beans.AbstractLinkedContainer;
import com.ralnoro.report.render.view.html.beans.LinkedContainer;
import com.ralnoro.storage.iquery.BusinessQueryToTableModelAdapter;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class LinkedContainerAdapter extends AbstractLinkedContainerAdapter implements TableModelListener
{
	/**
	 * Runs once when the class is loaded; createUniqueClassPrefix receives these names when no
	 * prefix is registered yet for the view element.
	 */
	static
	{
		// Initialize any of the adapter class-wide infornation. This code block is executed only once.
		_styleClassNames = new String[] {
			"tableviewmenuDisabled",
			"tableviewmenuDivider",
			"tableviewmenuLinkDisabled",
			"tableviewmenuItem",
			"tableviewmenuItemContainer",
			"tableviewmenuItemDisabled",
			"menuItemDisabled",
			"tableviewmenuItemDivider",
			"tableviewmenuItemLink a:active",
			"tableviewmenuItemLink a:link",
			"tableviewmenuItemLink a:hover",
			"tableviewmenuItemLink a:visited",
			"tableviewmenuItemLinkDisabled",
			"navigationBarElement"
		};
				
		populateMappingMap();
	}


	/**
	 * Populate mapping map with the style class names for each context.
	 * This is class static method which is invoked only once.
	 */
	private static void populateMappingMap() 
	{
		final String postfix = null;

		// Each key names a context and each value lists the style class names that belong to that
		// context.
		String[] classNames = { "tableviewmenuItemContainer" };
		_mappingMap.put("PopupMenu", classNames);

		classNames = new String[] { "tableviewmenuDivider" };
		_mappingMap.put("PopupMenuDivider", classNames);

		classNames = new String[] { "tableviewmenuItemDivider" };
		_mappingMap.put("PopupMenuItemDivider", classNames);

		classNames = new String[] { "tableviewmenuDisabled" };
		_mappingMap.put("TableHeaderLabelDisabled", classNames);

		// The disabled popup item context covers four class names, so one style applied there
		// reaches the item, both link variants and the generic disabled menu item.
		classNames = new String[] { "tableviewmenuItemDisabled", "tableviewmenuLinkDisabled", "tableviewmenuItemLinkDisabled", "menuItemDisabled" };
		_mappingMap.put("PopupMenuItemDisabled", classNames);

		classNames = new String[] { "tableviewmenuItem" };
		_mappingMap.put("PopupMenuItemNotLink", classNames);

		// The link, active and visited anchor states share one context; hover has its own context
		// below so it can be styled on its own.
		classNames = new String[] { "tableviewmenuItemLink a:link", "tableviewmenuItemLink a:active", "tableviewmenuItemLink a:visited" };
		_mappingMap.put("PopupMenuItem", classNames);

		classNames = new String[] { "tableviewmenuItemLink a:hover" };
		_mappingMap.put("PopupMenuItemHover", classNames);

		classNames = new String[] { "navigationBarElement" };
		_mappingMap.put("ToolBar", classNames);
	}

	protected void createTransformationBean()
		throws TransformationBeanCreationException
	{
		// The bean is set before the superclass call, because that call casts
		// getTransformationBean() to AbstractLinkedContainer to set the action provider, and to
		// VisualElementContainer to set the layout manager.
		LinkedContainer linkedContainer = new LinkedContainer();
		setTransformationBean(linkedContainer);

		super.createTransformationBean();
	}

	protected void initializeModel(AbstractLinkedContainer transformationBean)
	{
		// Only reached from prepareData while the bean has no model. The page size passed on is
		// the table rows per page from the tuning parameters.
		TuningParametersInterface tuningParameters = getReportSession().getTuningParameters();
		_tableModelAdapter = new BusinessQueryToTableModelAdapter(_businessQuery, _reportDataModel, getRetrievalPolicy(tuningParameters, tuningParameters.getTableRowsPerPage()));
		// The new adapter is registered as an open adapter on the report data model, and this
		// adapter is added as its listener before the model is handed to the bean.
		_reportDataModel.addOpenBusinessQueryAdapter(_tableModelAdapter);
		((BusinessQueryToTableModelAdapter)_tableModelAdapter).addTableModelListener(this);
		// Once this is set, later prepareData calls skip initializeModel and only refresh the
		// business query when a refresh was requested.
		transformationBean.setModel(_tableModelAdapter);
	}

	/**
	 * Starts from a new RetrievalPolicy built from the data model's policy and replaces its
	 * offline configuration; for example, 50 rows per page and an offline page count of 4 give
	 * setBlockSizes(50, 4).
	 */
	protected RetrievalPolicy getRetrievalPolicy(TuningParametersInterface tuningParameters, int rowsPerPage) 
	{
		QueryConnectorInterface reportDataModel = getReportDataModel();
		RetrievalPolicy policy = new RetrievalPolicy(reportDataModel.getRetrievalPolicy());
		OfflineResultSetConfiguration offlineConfig = new OfflineResultSetConfiguration();
		offlineConfig.setOfflineResultSetsEnabled(true);
		offlineConfig.setBlockSizes(rowsPerPage, tuningParameters.getOfflinePageCount());
		policy.setOfflineResultSetConfiguration(offlineConfig);
		return policy;
	}

	/**
	 * @see javax.swing.event.TableModelListener#tableChanged(TableModelEvent)
	 */
	public void tableChanged(final TableModelEvent event)
	{
		// Set the model again so the transformation bean picks up the changed data.
		final AbstractLinkedContainer lc = (AbstractLinkedContainer) getTransformationBean();
		// The event's type and row range are not read, so every table model event leads to this
		// same call.
		lc.setModel(_tableModelAdapter);
	}
}
