package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.Prompt;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportUtils;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Scheme;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.actions.Actions;
import com.ralnoro.report.models.conditions.Condition;
import com.ralnoro.report.models.conditions.Conditions;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Saves and loads the XML descriptor for a report view element.
 */
abstract class XMLViewElement extends XMLReportElement
{

	XMLViewElement()
	{
		super();
		
	}
	
	boolean saveElement(ReportElement element) throws IOException
	{
		return saveElement(element,true);
	}

	/**
	 * Writes the view element attributes and returns true, or returns false and writes nothing
	 * when the element is not a ViewElement. When treeObject is false, the stored style name is
	 * written as it is and the resolved Style is not used.
	 */
	boolean saveElement(ReportElement element, boolean treeObject) throws IOException
	{
		boolean result = false;
		
		if(element instanceof ViewElement)
		{
			result = true;
			
			ViewElement viewElement = (ViewElement)element;
			
			//Save out the report element attributes.
			
			super.saveElement(viewElement);
			
			SASReport report = viewElement.getSASReport();
			
			//Save out the view element attributes.
			Scheme scheme = viewElement.getStyleScheme();
			// A resolved scheme takes priority over the stored scheme name. An empty stored name
			// writes no attribute.
			if(scheme != null)
			{
				saveAttribute("style:scheme",scheme.getName(),null);
			}
			else
			{
				String schemeName = viewElement.getStyleSchemeName();
				if(schemeName != null && schemeName.length() > 0)
				{
					saveAttribute("style:scheme",schemeName,null);
				}
			}
			
			// A report that uses CSS styles forces the stored style name to be written, whatever
			// the caller passed for treeObject.
			if(report!=null && report.getCSSStyles())
				{
				treeObject=false;
				}

			//Unless CSS styles are used, prefer the name of the resolved style
			//over the stored style name.
			if(!treeObject)
			{
				saveAttribute("style:style",viewElement.getStyleName(),null);
			}
			else
			{
				Style style = viewElement.getStyle();
				if(style != null)
				{
					saveAttribute("style:style",style.getName(),null);
				}
				else
				{
					String styleName = viewElement.getStyleName();
					if(styleName != null && styleName.length() > 0)
					{
						saveAttribute("style:style",styleName,null);
					}
				}
			}
			
			//It is possible that there is not an actual style class, but
			//a CSS style that is just associated with the view element.
			if(viewElement.containsInlineStyle())
			{
				// The inline style is written as a namespaced attribute, apart from style:style,
				// so an element can have both.
				saveAttributeNS("style",viewElement.getInlineStyle());
			}

			if(viewElement.containsAction())
			{
				//If the action does not appear in our list of actions yet, add it.
				AbstractAction action = viewElement.getAction();
				if(action != null)
				{
					// This registers the action in the report's list before its name is written. A
					// nameless action gets a generated name here, so the name read next is then
					// never empty.
					addToActionList(action,element.getSASReport());
				}
				
				//Write out the action name.
				String actionName = viewElement.getActionName();
				if(actionName != null && actionName.length() > 0)
				{
					saveAttribute("action",actionName,null);
				}
			}
			
			//If the condition does not appear in our list of condition yet, add it.
			Condition condition = viewElement.getCondition();
			if(condition != null)
			{
				// This must run before getName() on the next line, because addToConditionList
				// gives a nameless condition a generated name.
				addToConditionList(condition,element.getSASReport());
				saveAttribute("condition",condition.getName(),null);
			}
			else
			{
				//Write out the condition name.
				String conditionName = viewElement.getConditionName();
				if(conditionName != null && conditionName.length() > 0)
				{
					saveAttribute("condition",conditionName,null);
				}
			}
			
			//Write out the name of the prompt, which allows the view element
			//to refer back to its prompt.
			Prompt prompt = viewElement.getPrompt();
			// Only the prompt's name is written. Loading looks the prompt up again by that name
			// among the report's prompts.
			if(prompt != null)
			{
				String promptName = prompt.getName();
				if(promptName != null && promptName.length() > 0)
				{
					saveAttribute("prompt",promptName,null);
				}
			}
			
			// The generated flag uses true as the default passed to saveAttribute, the same
			// default that loading uses.
			saveAttribute("generated", viewElement.isGenerated(), true);
			saveAttribute("generatedID", viewElement.getGeneratedID(), null);
			saveAttribute("generatedReferenceID", viewElement.getGeneratedReferenceID(), null);
		}
		
		return result;
	}

	/**
	 * Loads a ViewElement and sets its parent before the base attributes are read. Any other
	 * element type is ignored.
	 */
	void loadElement(ReportElement rootElement, ReportElement parentElement) throws IOException
	{
		if(rootElement instanceof ViewElement)
		{
			ViewElement viewElement = (ViewElement)rootElement;
			
			//Assign the parent element.
			viewElement.setParent(parentElement);
			
			//Load the report element attributes.
			super.loadElement(rootElement, parentElement);
			
			SASReport report = viewElement.getSASReport();
			
			//Load the inline style associated with the view element.
			Style inlineStyle = loadAttributeNS("style");
			viewElement.setInlineStyle(inlineStyle);

			String schemeName = loadAttribute("style:scheme", null);
			if(schemeName != null && schemeName.length() > 0)
			{
				viewElement.setStyleSchemeName(schemeName);
				if(report != null)
				{
					List schemes = report.getSchemes();
					Locale locale = report.getLocale();
					Scheme scheme = null;
					// Without a report locale, the scheme is resolved by name alone. Otherwise it
					// is resolved by name and locale. If it does not resolve, only the name is
					// kept.
					if(locale == null)
					{
						scheme = ReportUtils.resolveSchemeReference(schemes, schemeName);
					}
					else
					{
						scheme = ReportUtils.resolveSchemeReference(schemes, schemeName,locale);
					}
					if(scheme != null)
					{
						viewElement.setStyleScheme(scheme);
					}
				}
			}
			
			String styleName = loadAttribute("style:style", null);
			if(styleName != null && styleName.length() > 0)
			{
				viewElement.setStyleName(styleName);
			}
			
			//Get our action reference name.
			String actionName = loadAttribute("action", null);
			if(actionName != null && actionName.length() > 0)
			{
				viewElement.setActionName(actionName);
				if(report != null)
				{
					Actions actions = report.getActions();
					if(actions != null)
					{
						// Actions must already be loaded into the report for this lookup to find a
						// match. The result, even if null, replaces the element's current action.
						AbstractAction action = ReportUtils.resolveActionReference(actions.getActionList(),actionName);
						viewElement.setAction(action);
					}
				}
			}
			
			//Get our condition references name.
			String conditionName = loadAttribute("condition", null);
			if(conditionName != null && conditionName.length() > 0)
			{
				viewElement.setConditionName(conditionName);
			}
			
			//Resolve the prompt reference
			String promptName = loadAttribute("prompt", null);
			if(promptName != null && promptName.length() > 0 && report != null)
			{
				// Like the action and scheme lookups, this lookup runs only when there is a report.
				Prompt prompt = ReportUtils.resolvePromptReference(report.getPrompts(),promptName);
				if(prompt != null)
				{
					viewElement.setPrompt(prompt);
					// The prompt holds a back-reference to every element that names it, so it and
					// the element stay linked both ways.
					prompt.getElements().add(viewElement);
				}
			}
						
			viewElement.setGenerated(loadAttribute("generated", true));
			viewElement.setGeneratedID(loadAttribute("generatedID", null));
			viewElement.setGeneratedReferenceID(loadAttribute("generatedReferenceID", null));
			
		}
	}
	
	
	/**
	 * Ensures the action has a name and appears once in the report's action list. The Actions
	 * container is created and parented to the report on first use. When the report is null, only
	 * the name is assigned.
	 */
	private void addToActionList(AbstractAction action, SASReport report)
	{
		//If we do not have a name, we will create one and set it to be the
		//action reference. We will add the action into the action list AFTER
		//we are done trying to resolve references.
		String actionName = action.getName();
		if(actionName == null || actionName.length() == 0)
		{
			//Create an artificial action name and make it the name of the action.
			actionName = new StringBuffer().append(action.getType()).append(hashCode()).toString();
			action.setName(actionName);
		}
		
		//See if we can find the action in the current action list.
		boolean actionIsInList = false;
		if(report != null && report.getActions() != null)
		{
			// Duplicates are detected by name only, so a different action with the same name is
			// not added.
			actionIsInList = (ReportUtils.resolveActionReference(report.getActions().getActionList(),action.getName()) != null);
		}
		
		//  If we cannot find the action in the list, add it in.
		if(!actionIsInList)
		{
			if(report != null)
			{
				Actions actions = report.getActions();
				if(actions == null)
				{
					actions = new Actions();
					actions.setParent(report);
					report.setActions(actions);
				}
				
				List actionList = actions.getActionList();
				action.setParent(actions);
				actionList.add(action);
			}
		}
	}
	
	/**
	 * Mirrors addToActionList for conditions. The name is assigned, duplicates are skipped by
	 * name, and a Conditions container is created on demand.
	 */
	private void addToConditionList(Condition condition, SASReport report)
	{
		//If we do not have a name, we will create one and set it to be the
		//condition reference. We will add the condition into the condition list
		//AFTER we are done trying to resolve references.
		String conditionName = condition.getName();
		if(conditionName == null || conditionName.length() == 0)
		{
			//Create an artificial condition name and make it the name of the condition.
			conditionName = new StringBuffer().append(condition.getType()).append(hashCode()).toString();
			condition.setName(conditionName);
		}
		
		//See if we can find the condition in the current condition list.
		boolean conditionIsInList = false;
		if(report != null && report.getConditions() != null)
		{
			conditionIsInList = (ReportUtils.resolveConditionReference(report.getConditions().getConditionList(),condition.getName()) != null);
		}
		
		//  If we cannot find the condition in the list, add it in.
		if(!conditionIsInList)
		{
			if(report != null)
			{
				Conditions conditions = report.getConditions();
				if(conditions == null)
				{
					conditions = new Conditions();
					conditions.setParent(report);
					report.setConditions(conditions);
				}
				
				List conditionList = conditions.getConditionList();
				condition.setParent(conditions);
				conditionList.add(condition);
			}
		}
	}
	
}
