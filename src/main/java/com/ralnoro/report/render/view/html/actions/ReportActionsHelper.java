package com.ralnoro.report.render.view.html.actions;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.actionprovider.strategies.ActionStrategyInterface;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.AttributeSetException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.actions.ActionValue;
import com.ralnoro.report.models.actions.ContextValue;
import com.ralnoro.report.models.actions.Parameter;
import com.ralnoro.report.models.actions.ReportLinkAction;
import com.ralnoro.report.models.actions.SectionLinkAction;
import com.ralnoro.report.models.actions.SectionNameValue;
import com.ralnoro.report.models.actions.URLAction;
import com.ralnoro.report.models.actions.URLValue;
import com.ralnoro.report.models.data.DataElement;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.models.graph.ChartData;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.graph.Role;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.helpers.ActionAttributeBag;
import com.ralnoro.report.render.helpers.ReportActionsHelperException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.util.ExpressionUtil;
import com.ralnoro.report.render.view.adapters.graph.AbstractGraphAdapter;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.util.URLEncoder;

import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class ReportActionsHelper
{


   /**
    *   The strategy factory is used to construct and return new
    *   ActionStrategyInterface instances.
    **/
   private static final ActionStrategyFactory _actionStrategyFactory = new DefaultActionStrategyFactory();

   /**
    * Literal used to denote anchors in URLs.
    **/
   private static final char ANCHOR_SIGN = '#';

   /**
    *  Base URL that every action contains.
    **/
   private static String _baseURL = null;

   private ReportActionsHelper()
   {
   }

   /**
    * Performs common code for creation HttpAction instances.
    * @param actionAttributes base URL, target window and label of the action.
    * @return the new HttpAction.
    */
	public static HttpAction createAction(ActionAttributeBag actionAttributes)
	{
		HttpAction action = new HttpAction();
		action.setURLBase(actionAttributes.getBaseURL());
		action.putValue("Target", actionAttributes.getTargetWindow());

		String label = actionAttributes.getLabel();
		if (label != null)
		{
			action.putValue("ShortDescription", Label.doEncodeText(label));
		}

		return action;
	}

	/**
	 * Creates the ReportLink action for the specified view element and report model layer.
	 * @param viewElement the view element.
	 * @param reportDataModel the model layer.
	 * @return an HTTP action.
	 * @throws ReportActionsHelperException when HTTP action cannot be constructed.
	 */
	public static HttpAction createReportAction(DataViewElement viewElement,
												ReportDataModelInterface reportDataModel)
		throws ReportActionsHelperException
	{
		HttpAction action = null;

		// Returns null when the view element holds no action; callers must handle a null action.
		if (viewElement.containsAction())
		{
			AbstractAction reportAction = viewElement.getAction();
			action = createReportAction(reportAction, viewElement, reportDataModel);
		}

		return action;
	}

	/**
	 * Resolves the 'target' window basing on the 'show' attribute of the ROMAction being processed.
	 * @param romAction ROMAction being processed.
	 * @return the target window name, or null for the current window.
	 */
	public static String resolveTarget(AbstractAction romAction)
	{
		String targetWindow = romAction.getShow();

		// getShow() is dereferenced without a null check, so every action passed here must carry a
		// show value. Any value other than "target", "new" or "replace" is returned unchanged as
		// the window name.
		if (targetWindow.equals("target"))
		{
			targetWindow = romAction.getTarget();

		}

		else if (targetWindow.equals("new"))
		{
			targetWindow = "_blank";
		}
		else if (targetWindow.equals("replace"))
		{
			// A null target leaves the action to open in the current window rather than naming
			// one.
			targetWindow = null; // Use self (current window).
		}

		return targetWindow;
	}

	/**
	 * Common code for ReportLink and URL actions creation.
	 * @param romAction ROMAction.
	 * @return HttpAction.
	 * @throws ReportActionsHelperException
	 */
	public static HttpAction createReportLinkAction(AbstractAction romAction)
		throws ReportActionsHelperException
	{
		ActionAttributeBag actionAttributes = new ActionAttributeBag();
		actionAttributes.setLabel(romAction.getLabel());

		HttpAction action = null;

		if (romAction instanceof URLAction)
		{
			action = createURLAction(romAction, actionAttributes);
		}
		else if (romAction instanceof ReportLinkAction)
		{
			action = createReportLinkAction(romAction, actionAttributes, true);
		}

		return action;
	}

	/**
	 * Creates the ReportLink action.
	 * @param romAction ROMAction.
	 * @param actionAttributes action attributes bag.
	 * @return HttpAction.
	 * @throws ReportActionsHelperException
	 */
	private static HttpAction createReportLinkAction(AbstractAction romAction,
													 ActionAttributeBag actionAttributes,
													 boolean setupReportLinkParameters)
		throws ReportActionsHelperException
	{
		ReportLinkAction reportLinkAction = (ReportLinkAction) romAction;

		// When link parameters are not set up, no base URL is put on the bag, so the action is
		// created with whatever base URL the bag already holds.
		if (setupReportLinkParameters)
		{
			actionAttributes.setBaseURL(ReportActionsHelper.getBaseURL());
		}

		HttpAction action = createAction(actionAttributes);
		// Report and section links are marked external just like URL actions.
		action.setExternal(true);

		if (setupReportLinkParameters)
		{
			URLValue reportURL = reportLinkAction.getURL();
            // The report URL is stored under the fixed attribute name "reportURL"; a null value is
            // stored as a null string by setActionAttribute.
            setActionAttribute(action, "reportURL", reportURL);
            SectionLinkAction sectionLinkAction = reportLinkAction.getSectionLinkAction();
            if (sectionLinkAction != null)
            {
            	// The section is only added when the report link points at a section; otherwise no
            	// "Section" attribute exists on the action.
            	setActionAttribute(action, "Section", sectionLinkAction.getSectionName());
            }
		}

		return action;
	}

	private static HttpAction createSectionLinkAction(AbstractAction romAction,
                                                      ActionAttributeBag actionAttributes)
		throws ReportActionsHelperException
	{
        SectionLinkAction sectionLinkAction = (SectionLinkAction) romAction;
        actionAttributes.setBaseURL(ReportActionsHelper.getBaseURL());
        HttpAction action = createAction(actionAttributes);
        action.setExternal(true);

        SectionNameValue sectionName = sectionLinkAction.getSectionName();
        setActionAttribute(action, "sectionName", sectionName);

        return action;
	}

	/**
	 * Creates an HttpAction for URL actions.
	 * @param romAction ROMAction.
	 * @param actionAttributes action attributes bag.
	 * @return HttpAction.
	 */
	private static HttpAction createURLAction(AbstractAction romAction,
											  ActionAttributeBag actionAttributes)
	{
		URLAction urlAction = (URLAction) romAction;
		// getURL() and its value are used directly, so a URL action without a URL fails here with
		// an exception.
		StringBuffer url = new StringBuffer(urlAction.getURL().getValue());

		ContextValue contextValue = urlAction.getContext();
		if (contextValue != null)
		{
			String context = contextValue.getValue();
			// An empty context adds nothing, so no bare '#' is ever appended; for example
			// "page.html" with context "top" becomes "page.html#top".
			if ((context != null) && (context.length() > 0))
			{
				url.append(ANCHOR_SIGN).append(context);
			}
		}

		actionAttributes.setBaseURL(url.toString());
		HttpAction action = createAction(actionAttributes);
		action.setExternal(true);

		return action;
	}

	/**
     * Applies the parameters standing for ROM action onto the passed HttpAction.
     * @param romAction ROM action in IQModel.
	 * @param action HTTP action for the parameters to be applied to.
	 * @param viewElement view element-container.
	 * @param reportDataModel business-model adapter to navigate it freely.
	 * @throws MetadataException when any metadata error occurs obtaining IQData layer.
	 * @throws ReportRenderException when model inconsistency is detected.
	 * @see com.ralnoro.report.models.actions.AbstractAction
	 * @see com.ralnoro.report.models.actions.Parameter
	 */
	private static void applyParameters(AbstractAction romAction,
										HttpAction action,
										DataViewElement viewElement,
										ReportDataModelInterface reportDataModel)
		throws MetadataException, ReportRenderException
	{
		// Parameters are applied in list order, so a later parameter with the same label
		// overwrites the value of an earlier one.
		List paramList = romAction.getParameterList();
		Iterator paramIterator = paramList.iterator();

		while (paramIterator.hasNext())
		{
			Parameter parameter = (Parameter) paramIterator.next();
			String parameterLabel = parameter.getName();

			List parameterValueList = parameter.getValueList();
			Iterator valueIterator = parameterValueList.iterator();

			// A parameter with an empty value list is skipped entirely and adds nothing to the
			// action.
			if (valueIterator.hasNext())
			{
				// Only the first parameter value is processed.
				ActionValue actionValue = (ActionValue) valueIterator.next();

				// Parameters without values yield null.
				if (actionValue != null)
				{
					String variable = actionValue.getVariable();
					String data = actionValue.getData();

					// A parameter value with a variable level is applied as a custom attribute.
					if (actionValue instanceof Parameter.Value)
					{
						Parameter.Value parameterValue = (Parameter.Value) actionValue;
						String uniqueLevelName = parameterValue.getVariableLevel();
						// The level is registered as a custom attribute in addition to any
						// handling of the variable below, so one parameter may yield two
						// attributes.
						if ((uniqueLevelName != null) && uniqueLevelName.length() > 0)
						{
							setCustomAttribute(action, uniqueLevelName, parameterLabel);
						}
					}

					// Both the variable and the data name must be non-empty for the value to be
					// treated as a data reference; otherwise the value's literal text is used.
					if ((variable != null) && (variable.length() > 0) &&
						(data != null) && (data.length() > 0))
					{
						// A variable that is not a result item of this view's data cannot be
						// filled per cell, so its value is resolved once now and stored as a fixed
						// value.
						if (!isVariableInView(viewElement, data, variable))
						{
							String dynamicValue = ExpressionUtil.getValue(data,
							                                              variable,
							                                              viewElement,
							                                              reportDataModel);
							// An unresolvable value leaves the parameter off the action rather
							// than storing null.
							if (dynamicValue != null)
							{
								action.putValue(parameterLabel, dynamicValue);
							}
						}
						else
						{
							// A variable present in the view is left as a null-valued custom
							// attribute so that each cell supplies its own value later.
							setCustomAttribute(action, variable, parameterLabel);
						}
					}
					else
					{
						setActionAttribute(action, parameterLabel, actionValue);
					}
				}
			}
		}
    }

	/**
	 * Applies the parameters standing for ROM action onto the passed HttpAction.
	 * @param romAction ROM action in IQModel.
	 * @param action HTTP action for the parameters to be applied to.
	 * @param viewElement view element-container.
	 * @param reportDataModel business-model adapter to navigate it freely.
	 * @param valueResolver ActionValueResolver.
	 * @param encodingCharset charset used to encode URLs.
	 * @throws MetadataException when any metadata error occurs obtaining IQData layer.
	 * @throws ReportRenderException when model inconsistency is detected.
	 * @see com.ralnoro.report.models.actions.AbstractAction
	 * @see com.ralnoro.report.models.actions.Parameter
	 **/
	public static void applyParameters(AbstractAction romAction,
									   HttpAction action,
									   DataViewElement viewElement,
									   ReportDataModelInterface reportDataModel,
									   ActionValueResolver valueResolver,
									   String encodingCharset)
		throws MetadataException, ReportRenderException
	{
		List paramList = romAction.getParameterList();
		Iterator paramIterator = paramList.iterator();

		while (paramIterator.hasNext())
		{
			Parameter parameter = (Parameter) paramIterator.next();
			String parameterLabel = parameter.getName();

			try
			{
				// Only the parameter name is URL-encoded here; on an unsupported charset the
				// unencoded name is used unchanged.
				parameterLabel = URLEncoder.encodeURL(parameterLabel, encodingCharset);
			}
			catch (UnsupportedEncodingException ex)
			{
				// No-op, if encoding to the encoding charset is not supported.
			}

			List parameterValueList = parameter.getValueList();
			Iterator valueIterator = parameterValueList.iterator();

			if (valueIterator.hasNext())
			{
				// Only the first parameter value is processed.
				ActionValue actionValue = (ActionValue) valueIterator.next();

				// Parameters without values yield null.
				if (actionValue != null)
				{
					if (actionValue instanceof Parameter.Value)
					{
						// Variable-based values go through the resolver and are stored as whatever
						// object it returns, including null; all other values are stored as their
						// literal string.
						Object value = valueResolver.getActionValue(actionValue);
						action.putValue(parameterLabel, value);
					}
					else
					{
						setActionAttribute(action, parameterLabel, actionValue);
					}
				}
			}
		}
	}

	private static void setCustomAttribute(HttpAction action, String variable, String parameterLabel)
	{
		// The attribute must exist before its descriptor can be fetched and marked, so it is added
		// first with a null value.
		action.putValue(variable, null);

        // Need to mark this parameter as a custom attribute.
		AttributeDescriptorInterface adi = action.getAttributeDescriptor(variable);
		// getAttributeDescriptor is not checked for null; the attribute created just above is what
		// the descriptor lookup relies on.
		adi.setSupplementalProperty("CUSTOM", Boolean.TRUE);

		if ((parameterLabel != null) && (parameterLabel.length() > 0))
		{
			// The label gives the parameter name under which the variable is sent, since the
			// attribute itself is named after the variable.
			adi.setLabel((Locale) null, parameterLabel);

			// If the action strategy is VariableToMultipleParametersActionStrategyDecorator,
			// then register the variable to parameter name mapping with it. The strategy needs
			// to be updated at this time because the variable to parameter name mapping didn't
			// exist when the strategy was applied to the action.
			ActionStrategyInterface strategy = action.getActionStrategy();
			if (strategy instanceof VariableToMultipleParametersActionStrategyDecorator)
			{
				VariableToMultipleParametersActionStrategyDecorator decorator =
					(VariableToMultipleParametersActionStrategyDecorator) strategy;
				decorator.addVariableToParameterMapping(variable, parameterLabel);
			}
		}
	}

	/**
     * Method for obtaining whether the passed variable is bound to the layer of the result set.
     * @param dataViewElement container with data bound.
     * @param dataName data layer name.
     * @param variableId result item id to be checked for.
	 * @return true if variable is in the view element.
     * @throws MetadataException when any metadata exception occurs.
     */
	private static boolean isVariableInView(DataViewElement dataViewElement,
												   String dataName,
												   String variableId)
		throws MetadataException
	{
		// Only tables and graphs are searched; for any other element type the variable is reported
		// as not in view.
		if ((dataViewElement instanceof Table) || (dataViewElement instanceof Graph))
		{
			DataElement effectiveData = dataViewElement.getEffectiveData();
			String viewElementDataName = effectiveData.getName();

			if (viewElementDataName.equals(dataName))
			{
				// Only the first business query of the effective data is searched; the cast
				// assumes the effective data of a table or graph is IQData.
				BusinessQuery businessQuery = ((IQData) effectiveData).getBusinessQuery(0);
				List resultItems = businessQuery.getResultItems();

				for (Iterator iter = resultItems.iterator(); iter.hasNext();)
				{
					DataItem dataItem = (DataItem) iter.next();

					// Matching is by result set ID, compared exactly and case-sensitively against
					// the variable.
					if (dataItem.getResultSetID().equals(variableId))
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	private static void setActionAttribute(HttpAction action, String attributeName,
										   ActionValue value)
		throws ReportActionsHelperException
	{
		setActionAttribute(action, attributeName, null, value);
	}

	/**
	 * Sets an attribute on the HttpAction.
	 * @param action The current HttpAction.
	 * @param attributeName Attribute's name.
	 * @param parameterLabel Label for the parameter.
	 * @param value Attribute's value.
	 * @throws ReportActionsHelperException
	 */
	private static void setActionAttribute(HttpAction action,
										   String attributeName,
										   String parameterLabel,
										   ActionValue value)
		throws ReportActionsHelperException
	{
		String valueString = null;
		if (value != null)
		{
			valueString = value.getValue();
		}

		try {
			// A null value still sets the attribute, so the name is always present on the action
			// after a successful call.
			action.setAttribute(attributeName, valueString);
			if ((parameterLabel != null) && (parameterLabel.length() > 0))
			{
				AttributeDescriptorInterface adi = action.getAttributeDescriptor(attributeName);
				adi.setLabel((Locale) null, parameterLabel);
			}
		}
		catch (AttributeSetException e) {
			// Failures to set an attribute are reported with the attribute name substituted into
			// the formatted message; the cause is not carried along.
			String errorString = RB.getStringResource("ReportActionsHelper.setActionAttribute." +
			                                          "SetAttribute.fmt.txt");
			throw new ReportActionsHelperException(MessageFormat.format(errorString,
			                                                            new String[] {attributeName}));
		}
	}

	/** @return base URL for each HttpAction. **/
	public static String getBaseURL()
	{
		// The base URL is shared by all callers through a static field and stays null until
		// setBaseURL is called.
		return _baseURL;
	}

	/** @param baseURL to form HttpAction from. **/
	public static void setBaseURL(String baseURL)
	{
		// Changing this affects every report and section link action created afterwards in the
		// whole process.
		_baseURL = baseURL;
	}

	/**
	 * Creates an HttpAction from the ROMAction for the specified data element.
     * @param romAction ROM action in report spec.
     * @param viewElement view element-container.
     * @param reportDataModel business-model adapter to navigate it freely.
     * @throws ReportActionsHelperException if errors occur creating the HTTP action.
	 */
	public static HttpAction createReportAction(AbstractAction romAction,
												DataViewElement viewElement,
												ReportDataModelInterface reportDataModel)
		throws ReportActionsHelperException
	{
		return createReportAction(romAction, viewElement, reportDataModel, true);
	}

	/**
	 * Creates an HttpAction from the ROMAction for the specified data element.
     * @param romAction ROM action in report spec.
     * @param viewElement view element-container.
     * @param reportDataModel business-model adapter to navigate it freely.
	 * @param setupLinkParameters specifies whether or not the link parameters need to be specified
	 *        on the action.
     * @throws ReportActionsHelperException if errors occur creating the HTTP action.
	 */
	public static HttpAction createReportAction(AbstractAction romAction,
												DataViewElement viewElement,
												ReportDataModelInterface reportDataModel,
												boolean setupLinkParameters)
		throws ReportActionsHelperException
	{
		HttpAction action;

		String actionName = romAction.getName();
		String targetWindow = resolveTarget(romAction);

		ActionAttributeBag actionAttributes = new ActionAttributeBag();
		actionAttributes.setLabel(romAction.getLabel());
		actionAttributes.setTargetWindow(targetWindow);

		if (romAction instanceof URLAction)
		{
			action = createURLAction(romAction, actionAttributes);
		}
		else if (romAction instanceof ReportLinkAction)
		{
			action = createReportLinkAction(romAction, actionAttributes, setupLinkParameters);
		}
		else if (romAction instanceof SectionLinkAction)
		{
			action = createSectionLinkAction(romAction, actionAttributes);
		}
		else
		{
			// Any action type other than URL, report link or section link is rejected with its
			// name in the message.
			Object[] args = { actionName } ;
			String errorString = RB.getStringResource("ReportActionsHelper.createReportAction." +
			                                          "NoROMAction.fmt.txt");
			throw new ReportActionsHelperException(MessageFormat.format(errorString, args));
		}

		// The strategy must be set before parameters are applied, because setCustomAttribute
		// registers variable mappings with the strategy already on the action.
		ActionStrategyInterface strategy = _actionStrategyFactory.newStrategy(viewElement);
		action.setActionStrategy(strategy);

		try
		{
			applyParameters(romAction, action, viewElement, reportDataModel);
		}
		catch (MetadataException e)
		{
			// Both exception types map to the same message and the cause is discarded.
			throw new ReportActionsHelperException(RB.getStringResource("ReportActionsHelper." +
			                                                            "createReportAction." +
			                                                            "MetadataException.txt"));
		}
		catch (ReportRenderException e)
		{
			throw new ReportActionsHelperException(RB.getStringResource("ReportActionsHelper." +
			                                                            "createReportAction." +
			                                                            "MetadataException.txt"));
		}

        // The action type is the ROM action's name, set last so it is not changed by parameter
        // handling.
        action.setActionType(romAction.getName());
		return action;
	}

	/**
	 * Returns the label to set with the ROM Action. If the action contains a label,
	 * then that is returned. Otherwise, one will be created based on the type of the
	 * action. If the type of action is not known, then an exception will be thrown.
	 */
	public static String getActionLabel(AbstractAction action)
		throws ReportActionsHelperException
	{
		String label = action.getLabel();

		 // Trimming lets a whitespace-only label fall back to the default label for the action
		 // type.
		 if (label != null)
		 {
			 // The label could be whitespace that is only meant to be interpreted as empty.
			 label = label.trim();
		 }

		 if ( label == null || label.length() == 0)
		 {
			 if (action instanceof ReportLinkAction || action instanceof SectionLinkAction)
			 {
				 label = RB.getStringResource("ReportActionHelper.getActionLabel." +
				                              "ReportLinkAction.txt");
			 }
			 else if (action instanceof URLAction)
			 {
				 label = RB.getStringResource("ReportActionHelper.getActionLabel." +
				                              "URLAction.txt");
			 }
			 else
			 {
				 // Unsupported action type.
				 String excString = RB.getStringResource("ReportActionsHelper." +
				                                         "getActionLabel.UnknownAction.fmt.txt");
				 throw new ReportActionsHelperException(MessageFormat.format
				 									(excString,
				 									 new String [] {action.getClass().getName()}));
			 }
		 }

		 return label;
	}

   /**
    * Applies the graph action with link parameters set up.
    * @param adapter the graph adapter.
    * @throws ReportActionsHelperException
    */
	public static HttpAction applyGraphAction(AbstractGraphAdapter adapter)
		throws ReportActionsHelperException
	{
		return applyGraphAction(adapter, true);
	}

	/**
	 * Apply the ROM action specified in the graph view element to the graph component,
	 * as well as all of the individual areas specified by it.
	 *
	 * @param adapter the graph adapter.
	 * @param setupLinkParameters whether the link parameters are set on the action.
	 * @throws ReportActionsHelperException
	 */
	public static HttpAction applyGraphAction(AbstractGraphAdapter adapter,
											  boolean setupLinkParameters)
		throws ReportActionsHelperException
	{
	      AbstractAction graphAction = null;
	      // The adapter's view element is cast to Graph, so this method only works for graph
	      // adapters.
	      Graph graph = ((Graph) adapter.getViewElement());

	      // Now, check on the chart data, if a Role exists that also has an action.
	      List chartDataElementList = graph.getChartDataList().getChartDataElementList();
	      // Only the first chart data element is examined; a graph with no chart data gets no
	      // action.
	      if (!chartDataElementList.isEmpty())
	      {
	        ChartData chartData = (ChartData) chartDataElementList.get(0);
	        List roles = chartData.getRoleList().getRoles();
	        for (Iterator iter = roles.iterator(); iter.hasNext();)
	        {
	          Role role = (Role) iter.next();
	          if (role.containsAction())
	          {
	            graphAction = role.getAction();
	            // Only the first role with an action is used.
	            break;
	          }
	        }
	      }

	      HttpActionProvider actionProvider = adapter.getChartComponent().getActionProvider();
	      HttpAction action = null;
	      // With no role action or no action provider on the chart component, null is returned and
	      // nothing is applied.
	      if (graphAction != null && actionProvider != null)
	      {
	        action = ReportActionsHelper.createReportAction(graphAction,
	                                                        graph,
	                                                        adapter.getReportDataModel(),
	                                                        setupLinkParameters);
	        // Name the action after the area value.
	        action.putValue("Name", "%areaValue");
	        ActionStrategyInterface asi = action.getActionStrategy();
	        if (asi != null)
	        {
	          // The strategy is initialized for data value areas after the parameters are applied,
	          // so it sees the final attribute set.
	          asi.initializeAction(action, "DATA_VALUE_AREA", (Locale) null);
	        }

	        // For URL actions on a graph, the row attribute is hidden; row numbers only
	        // apply to tables.
	        if (graphAction instanceof URLAction && action.containsAttributeNamed("row"))
	        {
	          AttributeDescriptorInterface descriptor = action.getAttributeDescriptor("row");
	          if (descriptor != null)
	          {
	            descriptor.setVisible(false);
	          }
	        }
            // Supplemental properties run last so they can adjust the fully built action.
            if (adapter.getSupplementalActionPropertiesInterface() != null)
            {
	          adapter.getSupplementalActionPropertiesInterface().
	                    setGraphSupplementalActionProperties(graphAction, action);
            }
	     }
	     return action;
	}


}
