/*
 * Renders a multidimensional linked container over an OLAP data set. The static block fills the
 * base class's shared style class names and context mapping with menu names for this view.
 * applyStyles runs the base style registration and then registers a drill-state style under the
 * container's class prefix. initializeModel, reached through the inherited prepareData while the
 * bean has no model, wraps the business query in an OLAP data set adapter, registers it with the
 * report data model and listens to it; contentsChanged then sets that model on the bean again.
 */
package com.ralnoro.report.render.view.html.adapters.band;

import com.ralnoro.collection.ContentsChangedEvent;
import com.ralnoro.collection.ContentsChangedListener;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.beans.AbstractLinkedContainer;
import com.ralnoro.report.render.view.html.beans.MDLinkedContainer;
import com.ralnoro.report.render.view.html.style.StyleManager;
import com.ralnoro.storage.iquery.BusinessQueryToOLAPDataSetAdapter;

public class MDLinkedContainerAdapter extends AbstractLinkedContainerAdapter implements ContentsChangedListener
{
	/**
	 * Runs once when the class is loaded; these names feed createUniqueClassPrefix when no prefix
	 * is registered for the view element.
	 */
	static
	{
		// Initialize any of the adapter class-wide infornation. This code block is executed only once.
		_styleClassNames = new String[] {
			"OLAPMenuDisabled",
			"OLAPMenuItem",
			"OLAPMenuItemContainer",
			"OLAPMenuItemDisabled",
			"menuItemDisabled",
			"OLAPMenuItemDivider",
			"OLAPMenuItemLink a:active",
			"OLAPMenuItemLink a:link",
			"OLAPMenuItemLink a:hover",
			"OLAPMenuItemLink a:visited",
			"OLAPMenuItemLinkDisabled",
			"OLAPMenuLinkDisabled",
			"navigationBarElement"
		};
				
		populateMappingMap();
	}
	

	public void applyStyles(final ViewElement viewElement)
		throws TransformationBeanCreationException
	{
		// The base call must come first: it registers the container, display filter and popup
		// styles and sets an initial prefix on the bean.
		super.applyStyles(viewElement);
		
		final StyleManager styleManager = getReportSession().getStyleManager();

		// A null result means no prefix is registered for this view element, so a unique one is
		// built from _styleClassNames.
		String prefix = styleManager.findRegisteredStyleClassPrefix(viewElement);
		if (prefix == null)
			prefix = styleManager.createUniqueClassPrefix(_styleClassNames, viewElement);
		
		final AbstractLinkedContainer transformationBean = (AbstractLinkedContainer) getTransformationBean();
		
		// Need to register MDLinkedContainer drill state
		styleManager.registerDrillStateStyle(viewElement, prefix);
		
		// Setting the prefix again ensures the bean carries the same prefix the drill-state style
		// was registered under.
		transformationBean.setStyleClassPrefix(prefix);
	}

	
	/**
	 * Populate mapping map with the style class names for each context.
	 * This is class static method which is invoked only once.
	 */
	private static void populateMappingMap() 
	{
		final String postfix = null;

		String[] classNames = { "MenuItemContainer" };
		_mappingMap.put("PopupMenu", classNames);

		classNames = new String[] { "MenuItemDivider" };
		_mappingMap.put("PopupMenuItemDivider", classNames);

		// The disabled header label context spans two class names, the disabled menu and the
		// disabled menu link.
		classNames = new String[] { "MenuDisabled", "MenuLinkDisabled" };
		_mappingMap.put("OLAPTableHeaderLabelDisabled", classNames);

		classNames = new String[] { "MenuItemDisabled" };
		_mappingMap.put("PopupMenuItemDisabled", classNames);

		classNames = new String[] { "MenuItem" };
		_mappingMap.put("PopupMenuItemNotLink", classNames);

		// Link, active and visited states share one context, while hover gets its own context
		// below.
		classNames = new String[] { "MenuItemLink a:link", "MenuItemLink a:active", "MenuItemLink a:visited" };
		_mappingMap.put("PopupMenuItem", classNames);

		classNames = new String[] { "MenuItemLink a:hover" };
		_mappingMap.put("PopupMenuItemHover", classNames);

		classNames = new String[] { "navigationBarElement" };
		_mappingMap.put("ToolBar", classNames);
	}

	protected void createTransformationBean()
		throws TransformationBeanCreationException
	{
		// The bean must exist before the superclass call, which casts it to set the action
		// provider and the layout manager.
		MDLinkedContainer linkedContainer = new MDLinkedContainer();
		setTransformationBean(linkedContainer);

		super.createTransformationBean();
	}

	protected void initializeModel(AbstractLinkedContainer transformationBean)
	{
		// Unlike the table view, no retrieval policy or page size is passed to this adapter.
		_tableModelAdapter = new BusinessQueryToOLAPDataSetAdapter(_businessQuery, _reportDataModel);
		_reportDataModel.addOpenBusinessQueryAdapter(_tableModelAdapter);
		((BusinessQueryToOLAPDataSetAdapter) _tableModelAdapter).addContentsChangedListener(this);
		// Setting the model last means later prepareData calls only refresh the business query
		// when a refresh was requested.
		transformationBean.setModel(_tableModelAdapter);
	}
	/**
	 * @see com.ralnoro.collection.ContentsChangedListener#contentsChanged(ContentsChangedEvent)
	 */
	public void contentsChanged(final ContentsChangedEvent contentsChangedEvent)
	{
		// The cast relies on createTransformationBean having installed an MDLinkedContainer; the
		// event itself is not read.
		final MDLinkedContainer lc = (MDLinkedContainer) getTransformationBean();
		lc.setModel(_tableModelAdapter);
	}
	
}
