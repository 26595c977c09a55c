/*
 * Edits the action list of a report and the action links of its view elements, and builds action
 * and prompt parameter objects. addAction and deleteAction change the report's shared action list,
 * which _getActionList creates on demand. bindAction and unbindAction set or clear an element's
 * own action reference, and updateAction combines both to swap an element's action. The
 * _findAssociatedViewElements recursion walks report, view, sections and child elements to find
 * elements that point at one action instance, compared by identity. The parameter helpers match a
 * Parameter's first value to a data item through the key data + "." + variable.
 */
package com.ralnoro.apps.citation.model.rom2.actions;

import com.ralnoro.apps.citation.model.report.WebReportInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.View;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.actions.Actions;
import com.ralnoro.report.models.actions.CompositeAction;
import com.ralnoro.report.models.actions.ContextValue;
import com.ralnoro.report.models.actions.Parameter;
import com.ralnoro.report.models.actions.ReportLinkAction;
import com.ralnoro.report.models.actions.SectionLinkAction;
import com.ralnoro.report.models.actions.SectionNameValue;
import com.ralnoro.report.models.actions.URLAction;
import com.ralnoro.report.models.actions.URLValue;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A set of static methods for CRUD operations on actions of ViewElements
 * (aka ReportElements) within a Citation report.
 *
 */
public class ActionHelper {

    /**
     * Registers the action in the report first, so a name clash throws before the element is
     * touched; then clears the element's action name and sets the action object.
     */
    public static void bindAction(AbstractAction action, ViewElement reportElement) throws CitationReportException {
        addAction(reportElement.getSASReport(), action);
        AbstractAction originalAction = action;
        reportElement.setActionName(null);
        reportElement.setAction(originalAction);
    }

    /**
     * An action already in the list (by List.contains) is left alone; a different action whose
     * name matches a listed one throws, so this method never adds a second action under a name
     * already in use.
     */
    public static void addAction(SASReport report, AbstractAction action) throws CitationReportException {
        List actionList = _getActionList(report);
        if(!actionList.contains(action)) {
            if(isActionNameInUse(action.getName(), report)) {
                throw new CitationReportException(
                        L10N.getThreadL10N().processFormat(
                               "wrs.model.rom.actions.excAddReportActionFailedActionNameInUse.fmt.txt", 
                               action.getName()));
            }
            actionList.add(action);
        }
    }

    /**
     * Returns true when the element currently holds a different instance, either one possibly
     * null. The old action is removed from the report and unbound only when
     * deleteOldActionIfDifferent is set; otherwise it stays in the report list. Passing null
     * without that flag returns true yet changes nothing. Passing the same instance still rebinds
     * it, which clears the element's action name again.
     */
    public static boolean updateAction(AbstractAction action, ViewElement reportElement, boolean deleteOldActionIfDifferent) throws CitationReportException {
        boolean retval = false;
        AbstractAction originalAction = reportElement.getAction();
        if(originalAction != action) {
            retval = true;
            if(originalAction != null && deleteOldActionIfDifferent) {
                // An element with no report has no action list to remove from, but it is still
                // unbound.
                if(reportElement.getSASReport() != null) {
                    deleteAction(reportElement.getSASReport(), originalAction);
                }
                unbindAction(reportElement);
            }
        }
        if(action != null) {
            bindAction(action, reportElement);
        }
        return retval;
    }

    /**
     * Checks for the block first so that deleting from a report with no actions does not create an
     * empty block, as _getActionList would.
     */
    public static void deleteAction(SASReport report, AbstractAction action) {
        Actions actionBlock = report.getActions();
        if(actionBlock != null) {
            _getActionList(report).remove(action);
        }
    }

    public static void unbindAction(ViewElement reportElement) {
        if(!reportElement.containsAction()) {
            return;
        }
        unbindAction(reportElement, reportElement.getAction());
    }

    /**
     * Clears only when the element still holds this exact instance, so a stale reference cannot
     * wipe out a newer binding.
     */
    public static void unbindAction(ViewElement reportElement, AbstractAction action) {
        if(!reportElement.containsAction()) {
            return;
        }
        AbstractAction originalAction = reportElement.getAction();
        if(originalAction == action) {
            reportElement.setActionName(null);
            reportElement.setAction(null);
        }
    }

    /**
     * Skips _getActionList when no block exists, so a lookup never attaches an empty block to the
     * report.
     */
    public static boolean isActionNameInUse(String actionName, SASReport report) {
        if(report.getActions() != null) {
            Iterator actionsItor = _getActionList(report).iterator();
            while(actionsItor.hasNext()) {
                final AbstractAction existingAction = (AbstractAction) actionsItor.next();
                if(CommonUtils.equalsConsiderNull(actionName, existingAction.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns at most one action, in an immutable singleton list; when there is no action or it is
     * composite the result is null, not an empty list, so callers must check for null.
     */
    public static List getActions(ViewElement reportElement) {
        if(reportElement.containsAction()) {
            final AbstractAction reAction = reportElement.getAction();
            if(!(reAction instanceof CompositeAction) && reAction != null) {
                // composite actions are not returned
                return Collections.singletonList(reAction);
            }
        }
        return null;
    }

    /**
     * Lazily creates and attaches the Actions block; the returned list is the report's live list,
     * so adding or removing through it changes the report.
     */
    private static List _getActionList(SASReport report) {
        Actions actionBlock = report.getActions();
        if(actionBlock == null) {
            actionBlock = new Actions();
            report.setActions(actionBlock);
        }
        return actionBlock.getActionList();
    }

    /**
     * Uses the limit of 1, so the tree walk stops at the first element bound to this action.
     */
    public static boolean isActionInUse(AbstractAction action, ReportElement reportElement) {
        return getAssociatedViewElement(action, reportElement) != null;
    }

    public static ViewElement getAssociatedViewElement(AbstractAction action, ReportElement rootElement) {
        final Collection ves = _getAssociatedViewElements(action, rootElement, 1);
        if(ves.isEmpty()) {
            return null;
        } else {
            // The list is local to this call, so emptying it after taking the single match affects
            // nothing else.
            final ViewElement retval = (ViewElement)ves.iterator().next();
            ves.clear();
            return retval;
        }
    }

    /**
     * A limit of -1 walks the whole tree; array order follows the depth-first walk, each element
     * before its children and sections in list order.
     */
    public static ViewElement[] getAllAssociatedViewElements(AbstractAction action, ReportElement rootElement) {
        final Collection veCollection = _getAssociatedViewElements(action, rootElement, -1);
        return (ViewElement[]) veCollection.toArray(new ViewElement[veCollection.size()]);
    }

    private static Collection _getAssociatedViewElements(AbstractAction action, ReportElement rootElement, int maxReturnElements) {
        // a max value of -1 means no limit on the number of returned elements
        final List viewEls = new ArrayList(maxReturnElements == -1 ? 3 : maxReturnElements);
        _findAssociatedViewElements(action, rootElement, viewEls, maxReturnElements);
        return viewEls;
    }

    /**
     * A SASReport descends into its view, a View into its sections, and any other node checks
     * itself and then its children. A true result is passed straight up so every level stops
     * iterating. With limit -1 the final comparison is never true, because the limit is negative.
     * With limit 1 the first match makes the size 1, equal to the limit, and the search ends.
     */
    private static boolean _findAssociatedViewElements(AbstractAction action, ReportElement rootElement, Collection viewElements, int maxReturnElements) {
        // returns true once the collection holds maxReturnElements elements, which stops the recursion
        if(rootElement==null) {
            return maxReturnElements >= 0 && maxReturnElements == viewElements.size();
        } else {
            if(rootElement instanceof SASReport) {
                return _findAssociatedViewElements(action, ((SASReport)rootElement).getView(), viewElements, maxReturnElements);
            } else if(rootElement instanceof View) {
                // For a View only its sections are searched, not its children list.
                final List sections = ((View)rootElement).getSections();
                if(sections != null) {
                    Iterator sectItor = sections.iterator();
                    while(sectItor.hasNext()) {
                        final boolean capacityReached = _findAssociatedViewElements(action, (ReportElement)sectItor.next(), viewElements, maxReturnElements);
                        if(capacityReached) {
                            return true;
                        }
                    }
                }
            } else {
                if(rootElement instanceof ViewElement) {
                    final ViewElement ve = (ViewElement)rootElement;
                    // Identity comparison: an equal but distinct action object does not count as
                    // bound.
                    if(ve.containsAction() && ve.getAction()==action) {
                        // With a limit of 0 nothing is added, the size stays 0 and equals the
                        // limit, so the walk stops at once.
                        if(maxReturnElements != 0) {
                            viewElements.add(ve);
                        }
                        if(viewElements.size()==maxReturnElements) {
                            return true;
                        }
                    }
                }
                final List childElements = rootElement.getChildren();
                if(childElements != null) {
                    Iterator childItor = childElements.iterator();
                    while(childItor.hasNext()) {
                        final boolean capacityReached = _findAssociatedViewElements(action, (ReportElement)childItor.next(), viewElements, maxReturnElements);
                        if(capacityReached) {
                            return true;
                        }
                    }
                }
            }
        }
        return maxReturnElements >= 0 && maxReturnElements == viewElements.size();
    }

    public static AbstractAction createURLAction(URL url, String context) {
        String urlAsStr = url.toString();
        return createURLAction(urlAsStr, context);
    }

    /**
     * A null context leaves the action without a context value.
     */
    public static AbstractAction createURLAction(String urlAsStr, String context) {
        URLAction urlAction = new URLAction();
        urlAction.setURL(new URLValue(urlAsStr));
        if(context != null) {
            urlAction.setContext(new ContextValue(context));
        }
        return urlAction;
    }

    /**
     * Builds a link to the report with no target section.
     */
    public static AbstractAction createReportLinkAction(CitationUrl reportUrl) {
        return createReportLinkAction(reportUrl, null);
    }

    public static AbstractAction createReportLinkAction(String reportUrlStr) {
        return createReportLinkAction(reportUrlStr, null);
    }

    public static AbstractAction createReportLinkAction(CitationUrl reportUrl, String targetSectionName) {
        String reportUrlStr = reportUrl.toString();
        return createReportLinkAction(reportUrlStr, targetSectionName);
    }

    /**
     * A non-null section name adds a nested SectionLinkAction naming that section to the report
     * link.
     */
    private static AbstractAction createReportLinkAction(String reportUrlStr, String targetSectionName) {
        ReportLinkAction rlAction = new ReportLinkAction();
        rlAction.setURL(new URLValue(reportUrlStr));
        if(targetSectionName != null) {
            SectionLinkAction slAction = new SectionLinkAction(new SectionNameValue(targetSectionName));
            rlAction.setSectionLinkAction(slAction);
        }
        return rlAction;
    }
    
    /**
     * Builds one Parameter per usable rule, named after the receiver prompt id, with a single
     * value holding the data id, the data item id as variable, and the OLAP level. A rule is
     * skipped when either id is blank or the prompt id is "None" in any case. For example, rules
     * (item "d1", prompt "None") and (item "d2", prompt "p2") yield one parameter named "p2". An
     * empty array gives an empty list.
     */
    public static List createParameterList(PromptRule[] promptRules) {
    	List list = new ArrayList();
        if(!CommonUtils.isEmpty(promptRules))
        {
        	Parameter   parameter = null;
        	String      dataItemId = null;
        	String      promptId = null;
        	for (int i = 0; i < promptRules.length; i++)
        	{
        		PromptRule promptRule = promptRules[i];
        		dataItemId = promptRule.getValueSourceDataItemId();
        		promptId = promptRule.getReceiverPromptId();
        		if(!CommonUtils.isEmptyOrWhiteSpace(dataItemId)
        			&& !CommonUtils.isEmptyOrWhiteSpace(promptId) && !"None".equalsIgnoreCase(promptId))
        		{
        			parameter = new Parameter();
        			parameter.setName(promptId);
        			Parameter.Value parameterValue = new Parameter.Value();
        			parameterValue.setData(promptRule.getDataIdForValueSourceDataItem());
        	    	parameterValue.setVariable(dataItemId);
        	    	parameterValue.setVariableLevel(promptRules[i].getOLAPValueSourceLevel());
        	    	parameter.getValueList().add(parameterValue);
        	    	list.add(parameter);
        		}
        	}
        }
    	return list;
    }
    
    /**
     * Collects distinct actions (a HashSet) depth first from the element and its ViewElement
     * descendants; other children and their subtrees are not visited. With remove set, each
     * element's action reference is cleared, but its action name and the report's action list are
     * left as they were.
     */
    public static Set getAllActions(ViewElement viewElement, boolean remove) {
    	if(viewElement == null) {
    		return null;
    	}
        Set actions = new HashSet();
        if(viewElement.containsAction() && viewElement.getAction() != null) {
        	actions.add(viewElement.getAction());
        	if(remove)
        		viewElement.setAction(null);
        }
        Iterator itr = viewElement.getChildren().iterator();
        Object child = null;
        while(itr.hasNext()) 
        {
        	child = itr.next();
        	if(child instanceof ViewElement)
        		actions.addAll(getAllActions((ViewElement)child, remove));
        }
    	return actions;
    }
    
    /**
     * newDataItemInfos and newMappedPrompts are read by the same index, so they must be parallel
     * lists at least as long as the first. For example, an old parameter "p2" whose value has data
     * "ds1", variable "x" and level "L" matches an item with id "ds1.x" and OLAP level "L", so
     * prompt i gets id "p2" and selected level "L".
     */
    public static void mergePromptParameterList(List newDataItemInfos, List newMappedPrompts, List oldParameterList) {
    	if(CommonUtils.isEmpty(oldParameterList))
        {
            return;
        }

		String oldID = null;
		String level = null;
		Parameter parameter = null;
		for (int i = 0; i < newDataItemInfos.size(); i++)
		{
			parameter = findParameterByValue((DataItemInfo)newDataItemInfos.get(i), oldParameterList);
			if(parameter != null)
			{
				oldID = parameter.getName();
				// findParameterByValue returns only parameters with a non-empty value list, so the
				// first value exists here.
				level = ((Parameter.Value)parameter.getValueList().get(0)).getVariableLevel();
				if(oldID != null)
				{	
					((PromptInfo)newMappedPrompts.get(i)).setId(oldID);
					((PromptInfo)newMappedPrompts.get(i)).setSelectedLevel(level);
				}
			}
		}
    }
    
    /**
     * Removes each parameter whose first value's data id names no data selection in the element's
     * report. The list is changed in place.
     */
    public static void cleanUp(List parameterList, ReportElement re) {
    	DataSelection oldDS = null;
        Parameter parameter = null;
        for (int i = 0; i < parameterList.size(); i++)
        {
        	parameter = (Parameter)parameterList.get(i);
        	String dsID = ((Parameter.Value)parameter.getValueList().get(0)).getData();
        	oldDS = CitationReport.getDataSelectionWithId(dsID, re.getSASReport());
            if(oldDS == null) 
            {
            	parameterList.remove(parameter);
            	// Steps back after a removal, because the next parameter has shifted into slot i;
            	// with [A, B] and A stale, i goes to -1 and then 0, so B is still checked.
            	i--;
            }
        }
    }

    /**
     * Returns the first parameter whose name equals the prompt id, or null.
     */
    public static Parameter findParameterByName(PromptInfo promptInfo, List parameterList) {
        Parameter aParameter = null;
        Iterator itr = parameterList.iterator();
        while(itr.hasNext())
        {
            aParameter = (Parameter)itr.next();
            if(aParameter.getName().equals(promptInfo.getId()))
                return aParameter;
             // Reset on each miss, so a list with no match returns null rather than the last
             // parameter examined.
             aParameter = null;
        }
        return aParameter;
    }
    
    /**
     * A parameter matches when data + "." + variable from its first value equals the item's id,
     * and the value's level is either null, which matches any level, or equal to the item's OLAP
     * level. Parameters without values are skipped, and a null item or blank id returns null. A
     * null data or variable is appended as the text "null".
     */
    public static Parameter findParameterByValue(DataItemInfo dataItemInfo, List parameterList) {
    	Parameter aParameter = null;
        Parameter.Value paramValue = null;
        if(dataItemInfo == null || CommonUtils.isEmptyOrWhiteSpace(dataItemInfo.getId()))
                return aParameter;
        Iterator itr = parameterList.iterator();
        while(itr.hasNext())
        {
            aParameter = (Parameter)itr.next();
            if(aParameter.getValueList().isEmpty())
            {
                 aParameter = null;
                 continue;
            }
            paramValue = (Parameter.Value)aParameter.getValueList().get(0);
            if(dataItemInfo.getId().equals(new StringBuffer().append(paramValue.getData()).append('.').append(paramValue.getVariable()).toString()) 
            		&& (paramValue.getVariableLevel() == null || paramValue.getVariableLevel().equals(dataItemInfo.getOLAPLevel())))  
                return aParameter;
             aParameter = null;
        }
        return aParameter;

    }
    
    
    /**
     * Removes, in place, the first parameter keyed to each data item's id; an item whose id lookup
     * throws InvalidIDException is skipped and the rest are still processed.
     */
    public static void adjustPromptMapping(AbstractAction action, List dataItems) {
        if(dataItems == null || dataItems.isEmpty())
            return;
        if(action == null || action.getParameterList() == null || action.getParameterList().isEmpty())
            return;
        List parameterList = action.getParameterList();
        Iterator itr = dataItems.iterator();
        while(itr.hasNext())
        {
            try {
                removeParameter(((DataItem)itr.next()).getID(), parameterList);
            }
            catch(InvalidIDException iie) {
            }
        }
    }
    
    /**
     * Removes only the first parameter whose key data + "." + variable equals id, with no level
     * check.
     */
    public static void removeParameter(String id, List parameterList) {
        if(CommonUtils.isEmptyOrWhiteSpace(id) || parameterList == null || parameterList.isEmpty())
            return;
        Parameter parameter = null;
        Parameter.Value value = null;
        Iterator itr = parameterList.iterator();
        boolean foundMatch = false;
        while(itr.hasNext())
        {
            parameter = (Parameter)itr.next();
            if(parameter.getValueList().isEmpty())
                continue;
            value = (Parameter.Value)parameter.getValueList().get(0);
            if(id.equals(new StringBuffer().append(value.getData()).append('.').append(value.getVariable()).toString()))
            {
            	// The flag is needed because after a full loop without a match, parameter still
            	// holds the last one examined, which must not be removed; removing after the loop
            	// also keeps the list unchanged while the iterator walks it.
            	foundMatch = true;
            	break;
            }
        }
        if(foundMatch)
        	parameterList.remove(parameter);
    }
    
    
    /**
     * Moves the report to the current page of the first section whose identifier equals the name,
     * using its index in getSectionIdentifiers; an unknown name does nothing, and the name must
     * not be null because equals is called on it.
     */
    public static void setSectionNameOnLink(WebReportInterface report, String mySecionName)
    		throws RendererException {
        String[] identifiers = report.getSectionIdentifiers();
        int sectionID = 0;
        boolean found = false;
        for (int k = 0; k < identifiers.length; k++)
        {
        	if( mySecionName.equals( identifiers[k] ) )
            {
            	sectionID = k;
            	found = true;
				break;
            }
        }
		if(found)
			report.goToCurrentPageOfSection(sectionID);
    }
    

}
