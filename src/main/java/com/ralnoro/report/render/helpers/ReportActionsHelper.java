package com.ralnoro.report.render.helpers;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.AttributeSetException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.actions.ActionValue;
import com.ralnoro.report.models.actions.ContextValue;
import com.ralnoro.report.models.actions.Parameter;
import com.ralnoro.report.models.actions.ReportLinkAction;
import com.ralnoro.report.models.actions.SectionLinkAction;
import com.ralnoro.report.models.actions.URLAction;
import com.ralnoro.report.models.data.DataElement;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.util.ExpressionUtil;

import java.util.Iterator;
import java.util.List;

/**
 * Maps AbstractAction objects from the <code>ReportObjectsModel</code> to <code>Action</code>
 * objects for use in <code>ActionProvider</code> constructs.
 *
 */
public final class ReportActionsHelper {
  /** Separator between a URL and its anchor (context). **/
  private static final char ANCHOR_SIGN = '#';
  private static String _baseURL = null;

  /**
   * Default Constructor.
   */
  private ReportActionsHelper() {
    Logger.info("New instantiated ReportActionsHelper()", getClass());
  }

  /**
   * Create raw HttpAction with attribute values set against
   * ROM Action attributes.
   *
   * @param from the attributes for the action
   * @return A newly created HttpAction
   */
  public static HttpAction createAction(ActionAttributeBag from) {
    // Copies base URL, target window and label into a fresh action; a null target or label is
    // passed through unchanged.
    HttpAction action = new HttpAction();
    action.setURLBase(from.getBaseURL());
    action.putValue("Target", from.getTargetWindow());
    action.putValue("ShortDescription", from.getLabel());
    return action;
  }

  /**
   * Create a new HTTPAction based upon a ROM AbstractAction item.
   *
   * @param dve The DataViewElement related to this HttpAction creation.
   * @param rdmi The ReportDataModelInterface
   * @return A newly created HttpAction, or null if the element has no action
   */
  public static HttpAction createReportAction(DataViewElement dve, ReportDataModelInterface rdmi)
                         throws ReportActionsHelperException {
    HttpAction httpAction = null;
    // Elements without an action yield null, so callers must check the result.
    if (dve.containsAction()) {
      AbstractAction action = dve.getAction();
      String actionType = action.getName();
      httpAction = createReportAction(action, dve, rdmi);
      // The action type is set after building because the shared builder does not set it.
      httpAction.setActionType(actionType);
    }
    return httpAction;
  }

  /**
   * Resolves the target window from the action's show setting.
   * @param abstractAction
   * @return The string with resolved target action
   */
  private static String resolveTarget(AbstractAction abstractAction) {
    String target = abstractAction.getShow();
    // Throws NullPointerException if the show setting is null; any value other than the three
    // known ones is used directly as the window name.
    if (target.equals("target")) {
      target = abstractAction.getTarget();
    }
    else if (target.equals("new")) {
      target = "_blank";
    }
    else if (target.equals("replace")) {
      target = null;
    }
    return target;
  }

  /**
   * Creates a HttpAction based on a AbstractAction of type ReportLinkAction.
   *
   * @param abstractAction The <code>AbstractAction</code> to process.
   * @param atb ActionAttributeBag which holds details for the action.
   * @return The newly created HttpAction.
   */
  private static HttpAction createReportLinkAction(AbstractAction abstractAction, ActionAttributeBag atb)
      throws ReportActionsHelperException {
        ReportLinkAction reportLinkAction = (ReportLinkAction) abstractAction;
        // Link actions use the shared static base URL, which is null until setBaseURL is called.
        atb.setBaseURL(getBaseURL());
        HttpAction httpAction = createAction(atb);
        httpAction.setExternal(true);
        setActionAttribute(httpAction, "reportURL", reportLinkAction.getURL());
        return httpAction;
      }

  /**
   * Creates a HttpAction based on a AbstractAction of type SectionLinkAction.
   *
   * @param abstractAction The <code>AbstractAction</code> to process.
   * @param atb ActionAttributeBag which holds details for the action.
   * @return The newly created HttpAction.
   */
  private static HttpAction createSectionLinkAction(AbstractAction abstractAction, ActionAttributeBag atb)
      throws ReportActionsHelperException {
        SectionLinkAction sectionLinkAction = (SectionLinkAction)abstractAction;
        atb.setBaseURL(getBaseURL());
        HttpAction httpAction = createAction(atb);
        httpAction.setExternal(true);
        setActionAttribute(httpAction, "sectionName", sectionLinkAction.getSectionName());
        return httpAction;
      }

  /**
   * Creates a HttpAction based on a AbstractAction of type URLAction.
   *
   * @param abstractAction
   * @param atb
   * @return The newly created HttpAction.
   */
  private static HttpAction createURLAction(AbstractAction abstractAction, ActionAttributeBag atb)
      {
        URLAction urlAction = (URLAction) abstractAction;
        StringBuffer baseURL = new StringBuffer(urlAction.getURL().getValue());
        // if context != null, append it.
        ContextValue context = urlAction.getContext();
        if (context != null) {
          String c = context.getValue();
          if (c != null && c.length() > 0) {
            baseURL.append(ANCHOR_SIGN).append(c);
          }
        }
        atb.setBaseURL(baseURL.toString());
        HttpAction httpAction = createAction(atb);
        httpAction.setExternal(true);
        return httpAction;
      }

  /**
   * Applies parameters found within the AbstractAction to the HttpAction beeing created.
   *
   * @param abstractAction
   * @param httpAction
   * @param dve
   * @throws ReportRenderException
   * @throws MetadataException
   */
  private static void applyParameters(AbstractAction abstractAction, HttpAction httpAction, DataViewElement dve,
                                      ReportDataModelInterface rdmi) throws MetadataException, ReportRenderException {
    // Only the first value of each parameter is used; any others are ignored.
    for (Parameter parameter : (List<Parameter>) abstractAction.getParameterList()) {
      String name = parameter.getName();
      Iterator iter = parameter.getValueList().iterator();
      if (iter.hasNext()) {
        ActionValue actionValue = (ActionValue) iter.next();
        if (actionValue != null) {
          String variable = actionValue.getVariable();
          String propertyData = actionValue.getData();
          // Both the variable and the data name must be non-empty to count as a variable
          // reference; otherwise the value is set as a literal.
          if (variable != null && variable.length() > 0
              && propertyData != null && propertyData.length() > 0) {
            // If the variable exists in the table/graph, leave its value
            // null and mark the attribute CUSTOM; otherwise get the
            // variable's value from the report model.

            if (isVariableInView(dve, propertyData, variable)) {
              // Set the value to null
              httpAction.putValue(variable, null);
              // Also add the ATD CUSTOM=true
              AttributeDescriptorInterface atd = httpAction.getAttributeDescriptor(variable);
              atd.setSupplementalProperty("CUSTOM", Boolean.TRUE);
              if (name != null && name.length() > 0) {
                atd.setLabel(null, name);
              }
            }
            else {
              // Get the variable value from the report model
              String value = ExpressionUtil.getValue(propertyData, variable, dve, rdmi);
              if(value != null) {
                  // Keyed by the parameter name, unlike the in-view branch; a null result leaves
                  // the attribute unset.
                  httpAction.putValue(name, value);                
              }

            }
          }
          else {
            // No variable reference: set the plain value
            setActionAttribute(httpAction, name, actionValue);
          }
        }
      }
    }
  }

  /**
   * Returns whether a data item is in a view or not
   * @param dve
   * @param qName
   * @param displayId
   * @return true if a result item of the view's data has the given result set ID
   * @throws MetadataException
   */
  private static boolean isVariableInView(DataViewElement dve, String qName, String displayId)
      throws MetadataException{
    boolean verdict = false;

    // Only tables and graphs can hold the variable; any other element always returns false.
    if (dve instanceof Table || dve instanceof Graph) {
      // Get the data element
      DataElement de = dve.getEffectiveData();

      if (de.getName().equals(qName)) {
        IQData iqData = (IQData)de;
        List<DataItem> outputItems
            = iqData.getBusinessQuery(0).getResultItems();
        for (DataItem outputItem: outputItems) {
          if (outputItem.getResultSetID().equals(displayId)) {
            verdict = true;
            break;
          }
        }
      }
    }
    return verdict;
  }

  /**
   * Sets an attribute against a HttpAction
   *
   * @param httpAction the action
   * @param name the attribute name
   * @param actionValue the value
   * @throws ReportActionsHelperException
   */
  private static void setActionAttribute(HttpAction httpAction,
                                         String name,
                                         ActionValue actionValue
                                         )
      throws ReportActionsHelperException {
    setActionAttribute(httpAction, name, null, actionValue);
  }

  /**
   * Sets an attribute against a HttpAction
   *
   * @param httpAction the action
   * @param name the attribute name
   * @param label the attribute label
   * @param actionValue the value
   * @throws ReportActionsHelperException
   */
  private static void setActionAttribute(HttpAction httpAction,
                                         String name,
                                         String label,
                                         ActionValue actionValue
                                         )
      throws ReportActionsHelperException {
    String value = null;
    if (actionValue != null) {
      value = actionValue.getValue();
    }
    // Label handling is inside the try block, so a failed set skips labelling and is reported with
    // the attribute name.
    try {
      httpAction.setAttribute(name, value);
      if (label != null && label.length() > 0) {
          httpAction.getAttributeDescriptor(name).setLabel(null, label);
      }
    } catch (AttributeSetException ase) {
      String[] args = new String[1];
      args[0] = name;
      String errorMessage
          = RenderTextResourceBundle.getMessageString("ReportActionsHelper.setActionAttribute.SetAttribute.fmt.txt", args);

      throw new ReportActionsHelperException(errorMessage);
    }
  }

  /**
   * @return the _baseURL
   */
  public static String getBaseURL() {
    return _baseURL;
  }

  /**
   * @param baseURL the _baseURL to set
   */
  public static void setBaseURL(String baseURL) {
    ReportActionsHelper._baseURL = baseURL;
  }

  /**
   * Create a ReportAction (HttpAction) from a ROM AbstractAction.
   *
   * @param abstractAction
   * @return The newly created HttpAction
   * @throws ReportActionsHelperException
   */
  public static HttpAction createReportAction(AbstractAction abstractAction, DataViewElement dve,
                                              ReportDataModelInterface rdmi) throws ReportActionsHelperException {

    // Read before dispatch so the error for an unsupported type can name it.
    String actionType = abstractAction.getName();
    String target = resolveTarget(abstractAction);

    ActionAttributeBag atb = new ActionAttributeBag();
    atb.setLabel(abstractAction.getLabel());
    atb.setTargetWindow(target);
    HttpAction httpAction;

    // Only URL, report link and section link actions are supported; each builder sets its own base
    // URL before the shared attributes are applied.
    if(abstractAction instanceof URLAction) {
      httpAction = createURLAction(abstractAction, atb);
    }
    else if(abstractAction instanceof ReportLinkAction){
      httpAction = createReportLinkAction(abstractAction, atb);
    }
    else if(abstractAction instanceof SectionLinkAction) {
      httpAction = createSectionLinkAction(abstractAction, atb);
    }
    else {
      /**
       * Unknown action type.
       */
      String[] args = new String[1];
      args[0] = actionType;
      throw new ReportActionsHelperException(RenderTextResourceBundle.getMessageString
                        ("ReportActionsHelper.createReportAction.NoROMAction.fmt.txt",
                         args));
    }

    // Parameters are applied after the action exists because they write into its attributes; both
    // failure kinds map to the same message.
    try {
      applyParameters(abstractAction, httpAction, dve, rdmi);
    } catch(MetadataException mde) {
      throw new ReportActionsHelperException(RenderTextResourceBundle.getStringResource("ReportActionsHelper.createReportAction.MetadataException.txt"));
    } catch(ReportRenderException rre) {
      throw new ReportActionsHelperException(RenderTextResourceBundle.getStringResource("ReportActionsHelper.createReportAction.MetadataException.txt"));
    }

    return httpAction;
  }

  /**
   * Returns the action label. If no label specified, we set it according to the action type.
   * This method does not check if the parameter is not null. In other words,
   * passing null fails.
   * @param abstractAction
   * @return the label
   * @throws ReportActionsHelperException
   */
  public static String getActionLabel(AbstractAction abstractAction)
    throws ReportActionsHelperException {
    String label = abstractAction.getLabel();
    if(label != null) {
      label = label.trim();
    }
    // A label of only whitespace counts as missing and is replaced by a default for the action
    // type.
    if(label == null || label.length() == 0) {
      if(abstractAction instanceof ReportLinkAction || abstractAction instanceof SectionLinkAction) {
        label = RenderTextResourceBundle.getStringResource("ReportActionHelper.getActionLabel.ReportLinkAction.txt");
      }
      else if(abstractAction instanceof URLAction) {
        label = RenderTextResourceBundle.getStringResource("ReportActionHelper.getActionLabel.URLAction.txt");
      }
      else {
        String[] args = new String[1];
        args[0] = abstractAction.getClass().getName();
        String errorMessage = RenderTextResourceBundle.getMessageString("ReportActionsHelper.getActionLabel.UnknownAction.fmt.txt", args);
        throw new ReportActionsHelperException(errorMessage);
      }
    }
    return label;
  }

}
