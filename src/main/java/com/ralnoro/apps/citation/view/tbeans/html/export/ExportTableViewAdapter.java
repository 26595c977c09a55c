package com.ralnoro.apps.citation.view.tbeans.html.export;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.Area;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.actionprovider.HttpActionProviderViewInterface;
import com.ralnoro.actionprovider.SelectorAction;
import com.ralnoro.actionprovider.support.HttpViewerSupport;
import com.ralnoro.actionprovider.support.dataselectors.HttpRelationalPopMenuSupport;
import com.ralnoro.apps.citation.view.help.HelpUtils;
import com.ralnoro.apps.citation.view.tbeans.commands.export.ExportViewerDataCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.export.StyleProviderInterface;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.dataselectors.export.ExportColumnsInterface;
import com.ralnoro.dataselectors.export.ExportSelectorAdapterFactory;
import com.ralnoro.dataselectors.export.ExportSelectorInterface;
import com.ralnoro.servlet.tbeans.BaseButton;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableView;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Export dialog tied to one table viewer. It also acts as its own action-provider viewer, so it
 * can register a custom export action and keep that action's command id.
 */
public class ExportTableViewAdapter extends ExportElementSelector implements HttpActionProviderViewInterface
{

	/**
	 * Action type under which the export action is registered and then looked up again; both steps
	 * must use this same value.
	 */
	final String EXPORT_ACTION_TYPE = "EXPORT_ACTION_TYPE";

	/**
	 * Area type that both the registration and the lookup filter use; if the two differ, the
	 * lookup will not find the action.
	 */
	final String EXPORT_AREA_TYPE = "CUSTOM_AREA";

	private AbstractBaseTableView _tableView;

	private HttpViewerSupport _adapterSupport;

	private StyleProviderInterface _embeddedStyleProvider = null;
	
	
	/**
	 * Constructor - Creates the Export Table Adapter and sets the table view
	 * 
	 * @param tableView
	 *            The OLAPTableView or TableView
	 */
	public ExportTableViewAdapter(AbstractBaseTableView tableView)
	{
		this(tableView, null);
	}
	
	/**
	 * Constructor - Creates the Export Table Adapter and sets the table view
	 * 
	 * @param tableView
	 *            The OLAPTableView or TableView
	 * @param styleProvider
	 * 			  The custom style provider
	 */
	public ExportTableViewAdapter(AbstractBaseTableView tableView, StyleProviderInterface styleProvider)
	{
		// This must run before _prepareExportSelector, because setActionProvider, which that
		// method calls, passes the provider to this support object.
		_adapterSupport = new HttpViewerSupport(this);
		// "CUSTOM_SUPPORT" is the support type the lookup filter later reads back through
		// getActionSupportType.
		_adapterSupport.setActionSupportType("CUSTOM_SUPPORT");

		_tableView = tableView;
	
		_embeddedStyleProvider = styleProvider;
	
		// Runs last, once the table view and the style provider are stored, because the action
		// reads both.
		_prepareExportSelector();
	}

	private HttpViewerSupport getActionSupport()
	{
		return (_adapterSupport);
	}

	private AbstractBaseTableView getDataViewer()
	{
		return (_tableView);
	}

	private StyleProviderInterface getEmbeddedStyleProvider()
	{
		return (_embeddedStyleProvider);
	}

	private void _prepareExportSelector()
	{

		HttpActionProvider httpActionProv = new HttpActionProvider();
		// setActionProvider is overridden here, so the same provider also reaches _adapterSupport.
		setActionProvider(httpActionProv);

		AbstractBaseTableView dataViewer = getDataViewer();

		Object tableViewerModel = getTableDataViewerModel(dataViewer);

		ExportSelectorInterface exportAdapter = ExportSelectorAdapterFactory.getAdapter(tableViewerModel);

		setSelectorModel(exportAdapter);

		// Only adapters that handle columns are given the viewer; other adapter types are left as
		// they are.
		if (exportAdapter instanceof ExportColumnsInterface)
		{
			// set viewer on the interface selector to supply
			// the actual label and object for the default
			// selection.
			((ExportColumnsInterface) exportAdapter).setViewer(dataViewer);
		}

		_prepareExportAction();
	}

	/**
	 * Returns null for any viewer that is neither an OLAPTableView nor a TableView, so the factory
	 * and the model attribute then get null.
	 */
	private static Object getTableDataViewerModel(AbstractBaseTableView dataViewer)
	{

		if (dataViewer instanceof OLAPTableView)
		{

			return (((OLAPTableView) dataViewer).getModel());
		}
		else if (dataViewer instanceof TableView)
		{
			return (((TableView) dataViewer).getModel());
		}

		return null;
	}

	private void _prepareExportAction()
	{

		// This is read from the support object so the filter matches the type set in the
		// constructor, currently "CUSTOM_SUPPORT".
		String actionSupType = getActionSupport().getActionSupportType();

		String actionType = EXPORT_ACTION_TYPE;
		String areaType = EXPORT_AREA_TYPE;

		// set action support filter parms
		HttpActionProvider httpActionProv = null;
		httpActionProv = getActionProvider();

		SelectorAction dataSelectorAction = null;
		dataSelectorAction = new SelectorAction();

		dataSelectorAction.setCustom(true);
		dataSelectorAction.setExternal(false);
		dataSelectorAction.setEnabled(true);

		//
		// configure action type
		//
		dataSelectorAction.setActionType(actionType);

		//
		// this selector is the sponsor of the action.
		//
		dataSelectorAction.setSelector(this);

		//
		// for export the selector 'client code' will handle the
		// creation of the resulting URL.
		//

		dataSelectorAction.setURLBase(null);
		// With no URL base or template, the client code in the selector builds the request URL
		// itself.
		dataSelectorAction.setURLTemplate(null);

		//
		// we do not want to default the url of the action
		//
		dataSelectorAction.setDefaultURLSuppressed(true);

		//
		// the command needs the data-model and the viewer, so
		// each is assigned to the action as an attribute.
		//
		
		Object tableViewerModel = getTableDataViewerModel(getDataViewer());

		
		//
		// data-model, set constant value of attribute and keep it hidden.
		//
		String attrIdName = HttpRelationalPopMenuSupport.MODEL;
		// The model is stored as a constant, hidden attribute, so the command receives it without
		// it becoming a visible parameter.
		ActionUtil.assignConstantAttribute(dataSelectorAction, attrIdName, tableViewerModel);
		ActionUtil.makeAttributeVisible(dataSelectorAction, attrIdName, false);
		
		
		//
		// viewer/view, set constant value of attribute and keep it hidden.
		//
		attrIdName = "viewComponent";
		// Same for the viewer: ExportViewerDataCommand needs both the model and the view.
		ActionUtil.assignConstantAttribute(dataSelectorAction, attrIdName, getDataViewer());
		ActionUtil.makeAttributeVisible(dataSelectorAction, attrIdName, false);
		
		//
		// set the data command that will be used to handle request from client code.
		//
		ExportViewerDataCommand command = new ExportViewerDataCommand()
		{
			// Overridden so the command is never filtered out when the action is looked up.
			public boolean isSupported(ActionSupportFilter filter)
			{
				// always return true.
				return (true);
			}
		};
		
		// set the style for the format style against the command.
		command.setEmbeddedStyleProvider(getEmbeddedStyleProvider());
		
		
		//
		// attach the command to the action
		//
		dataSelectorAction.setCommand(command);

		//
		// the export selector itself is the viewer linked to the action.
		//
		Collection actionList = new ArrayList(1);
		// Only this selector is linked to the action, which is why the filter further down sets
		// this as the viewer.
		actionList.add(this);

		//
		// register the action for this selector in the given area.
		//
		httpActionProv.setAction(dataSelectorAction, actionList, new Area(areaType));

		// The filter has to match the registration on support type, area type and viewer, or
		// getAction will not return the action registered above.
		ActionSupportFilter actionFilter = null;
		actionFilter = new ActionSupportFilter();

		actionFilter.setActionSupportType(actionSupType);
		actionFilter.setAreaType(areaType);
		actionFilter.setLocale(getLocale());
		actionFilter.setSwing(false);
		actionFilter.setViewer(this);

		// obtain the action for export that was previously registered
		// and enabled by the Http Action Support.
		dataSelectorAction = (SelectorAction) httpActionProv.getAction(actionType, actionFilter);

		// set the command internal id, to link with command id that's
		// registered in the command manager, so the full command can be
		// later retrieved.
		setCommandId(dataSelectorAction.getCmdId());
	}

	/**
	 * Keeps the superclass and _adapterSupport on the same provider; if only one of them had it,
	 * the registered action would not be found.
	 */
	public void setActionProvider(HttpActionProvider provider)
	{
		super.setActionProvider(provider);

		getActionSupport().setActionProvider(provider);
	}

	/**
	 * return the identifier used to uniquely identify this object.
	 * 
	 * @return [Session] Session unique identifier of this viewer.
	 * 
	 * @see #setUniqueId(Object)
	 */
	public Object getUniqueId()
	{
		return (getActionSupport().getUniqueId());
	}

	/**
	 * Checks whether the action of the given action type is visible for this viewer and for the specified area type.
	 * 
	 * @param actionType
	 *            The type of action.
	 * @param areaType
	 *            Type of area used to verify action.
	 * @return <b>true</b> if the action is visible for the specified viewer and area type, <b>false</b> otherwise.
	 * 
	 * @see #setActionSupportType(String)
	 * @see #setActionVisible(String, String, boolean)
	 */
	public boolean isActionVisible(String actionType, String areaType)
	{
		return (getActionSupport().isActionVisible(actionType, areaType));
	}

	/**
	 * returns, as a collection of action types, the list of actions registered for the specified area type.
	 * 
	 * @param areaType
	 *            Type of area used to list the action types. See areaType for <tt>setActionVisible</tt>
	 * @return A Collection with the list of actions registered for the area type.
	 * 
	 * @see #setActionVisible(String, String, boolean)
	 */
	public Collection listActionTypes(String areaType)
	{
		return (getActionSupport().listActionTypes(areaType));
	}

	/**
	 * returns, as a collection of area types, the list of area types for which actions are registered.
	 * 
	 * @return A Collection with the list of areas for which actions are registered.
	 * 
	 * @see #setActionVisible(String, String, boolean)
	 */
	public Collection listAreaTypes()
	{
		return (getActionSupport().listAreaTypes());
	}

	/**
	 * Returns the action support type for the viewer.
	 * 
	 * @return action support type for the viewer.
	 */
	public String getActionSupportType()
	{
		return (getActionSupport().getActionSupportType());
	}

	/**
	 * sets the action support of the viewer and what action manipulation is supported.
	 * 
	 * @param actionSupportType
	 *            [String] new action support type for the viewer.
	 */
	public void setActionSupportType(String actionSupportType)
	{
		getActionSupport().setActionSupportType(actionSupportType);
	}

	/**
	 * sets the visibility of the specified action type in the supplied area type.
	 * 
	 * @param actionType
	 *            the type of action.
	 * @param areaType
	 *            the type of area
	 * @param isVisible
	 *            whether the action will be visible.
	 * 
	 * @see #setActionSupportType(String)
	 */
	public void setActionVisible(String actionType, String areaType, boolean isVisible)
	{
		getActionSupport().setActionVisible(actionType, areaType, isVisible);
	}

	/**
	 * Sets the identifier used to identify uniquely viewer in the current session.
	 * 
	 * @param uniqueId
	 *            [Session] unique identifier for the viewer.
	 * 
	 * @see #getUniqueId()
	 */
	public void setUniqueId(Object uniqueId)
	{
		getActionSupport().setUniqueId(uniqueId);
	}
	
    /**
     * Uses help topic 32, the same as the report table selector.
     */
    protected void prepareHelpButton()
    {
        super.prepareHelpButton();
        
        BaseButton helpButton = (BaseButton)getComponent("SELECTORCONTAINER_HELP_BUTTON");
        if(helpButton != null)
        {
            String helpClickCode = HelpUtils.getLaunchHelpJavascript(getRequest(), 32);
            helpButton.setOnClick(helpClickCode);
        }
    }	
	
}
