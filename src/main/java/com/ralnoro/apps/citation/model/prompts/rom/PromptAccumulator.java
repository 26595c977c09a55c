package com.ralnoro.apps.citation.model.prompts.rom;

import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.prompts.iq.IQBasedPromptFactory;
import com.ralnoro.apps.citation.model.prompts.sas.towrs.SASPromptToWRSPromptAdapterFactory;
import com.ralnoro.apps.citation.model.prompts.sas.towrs.WRSPromptInterface;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.report.models.prompteditem.ReportElementVisitor;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.PromptIdReference;
import com.ralnoro.report.models.PromptedElementInterface;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportUtils;
import com.ralnoro.util.ListFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import com.ralnoro.apps.citation.util.Log;

class PromptAccumulator implements ReportElementVisitor
{
	//----------------------------------------------------------------------------
	//	Fields 
	//----------------------------------------------------------------------------

	private List _prompts = null; 
	private SessionScopeManager _sessionManager = null;

	//----------------------------------------------------------------------------
	//	CTORs
	//----------------------------------------------------------------------------
	
	PromptAccumulator(SessionScopeManager sessionManager)
	{
		_sessionManager = sessionManager;
	}
	
	//----------------------------------------------------------------------------
	//	Public API
	//----------------------------------------------------------------------------
	
	private List _getPromptsNonNull()
	{
		// The list is created lazily on first use.
		if (_prompts == null)
		{
			_prompts = ListFactory.newList(); 
		}
		
		return _prompts;
	}
	
	public List getEffectivePrompts()
	{
		// Returns a copy, so callers can change the list without affecting what this visitor
		// accumulates; an accumulator that saw no prompts yields an empty list, never null.
		return ListFactory.newList(_getPromptsNonNull());
	}

	public void visit(ReportElement reportElement)
	{
		_recordLocalPrompts(reportElement);	
	}

	//----------------------------------------------------------------------------
	//	Helper methods
	//----------------------------------------------------------------------------
	
	private void _recordLocalPrompts(ReportElement reportElement)
	{
		if (reportElement instanceof PromptedElementInterface)
		{
			_accumulatePrompts((PromptedElementInterface) reportElement, reportElement);
		}
	}

	/**
	 * For the specified report element, retrieve information 
	 * about all effective prompts for that element.  This list
	 * does NOT include prompts that belong to an enclosing element.
	 * 
	 * @param reportElement
	 *        The report element to be queried.
	 * @param smgr
	 *        The session scope manager used to build the prompts.
	 *        
	 * @return A List of prompts, following an iteration of
	 *         this element's prompt values and all of its prompt values delegates.
	 */

	static List getLocalPrompts(ReportElement reportElement, SessionScopeManager smgr)
	{
		// Uses a fresh accumulator so only this element's prompts are returned, not those from
		// earlier visits.
		PromptAccumulator promptAccumulator = new PromptAccumulator(smgr);
		promptAccumulator._recordLocalPrompts(reportElement);
		return promptAccumulator.getEffectivePrompts();
	}
	
	/**
	 * Adds entries to a list of retrieved prompts for the specified element.
	 * 
	 * @param promptSource The object that supplies prompt information.
	 * @param reportElement The prompts listed retrieved from the specified PromptedElementInterface will belong to reportElement.
	 */  
	private void _accumulatePrompts(PromptedElementInterface promptSource, ReportElement reportElement)
	{
		BusinessQuery query = null;
		
		if (promptSource instanceof DataViewElement)
		{
			query = CitationReport.getBusinessQuery((DataViewElement) promptSource);
		}
		
		PromptValuesInterface valueStore = promptSource.getPromptValues();
		
		// Elements without prompt values contribute nothing, not even from delegates.
		if (valueStore == null)
		{
			// bail if object does not have prompt values!
			return;
		}
		
		// The element's own group is processed before its delegates, so its prompts come first in
		// the result.
		_accumulatePromptsIgnoringPVDelegates(valueStore, reportElement, query);
		
		// Now iterate over Prompt Value delegates
		Collection delegatePvs = valueStore.getPromptValuesDelegates();
		
		if (!CommonUtils.isEmpty(delegatePvs))
		{
			Iterator delegateItor = delegatePvs.iterator();
			
			while (delegateItor.hasNext())
			{
				PromptValuesInterface delegatePv = (PromptValuesInterface) delegateItor.next();
				// Each delegate is processed without its own delegates, so only one level of
				// delegation is followed.
				_accumulatePromptsIgnoringPVDelegates(delegatePv, reportElement, query);
			}
		}
	}  
	
	private void _accumulatePromptsIgnoringPVDelegates(PromptValuesInterface valueStore, ReportElement reportElement, BusinessQuery query)
	{
		PromptGroupInterface pg = valueStore.getPromptGroup();
		
		if (pg == null)
		{
			return;
		}
	
		Collection sasPrompts = pg.getPromptDefinitions(true);
		
		if (CommonUtils.isEmpty(sasPrompts))
		{
			return;
		}
		
		// With no business query every definition is treated as unowned.
		Collection queryChainIQPrompts = (query==null) ? Collections.EMPTY_LIST : query.getBusinessModel().getObjects(true, Prompt.class); 
	
		Iterator sasPromptItor = sasPrompts.iterator();
		
		while (sasPromptItor.hasNext())
		{
			PromptDefinitionInterface pd = (PromptDefinitionInterface) sasPromptItor.next();
			
			// Hidden and fixed definitions are never offered to the user, so they produce no entry
			// and no id.
			if (pd.isHidden() || pd.isFixed())
			{
				// skip hidden and fixed prompts
				continue;
			}
			// The first condition we need to watch for is a prompt in
			// PromptDefinitions that does not have Prompt ancestor.
			// In that case, we just wrap the prompt definition
			// and initialize a WRSPrompt from that.
      Prompt owningIQPrompt = findOwningPrompt(pd, queryChainIQPrompts);
      try
      {
      	WRSPromptInterface wrsPrompt;
      	
      	// Definitions with no owning business-model Prompt are adapted directly; owned ones go
      	// through the business-model factory so the owning Prompt is used.
      	if (owningIQPrompt == null)
      	{
  	    	wrsPrompt = SASPromptToWRSPromptAdapterFactory.toWRSPrompt(pd, valueStore, _sessionManager);
      	}
      	else
      	{
      		wrsPrompt = IQBasedPromptFactory.extractPromptAdapter(owningIQPrompt, valueStore, _sessionManager);
      	}
      	  
      	 _recordWRSPrompt(wrsPrompt, reportElement, pd);
      }
      catch (PromptException pExc)
      {
      	// A failure to build one prompt is logged and skipped so the remaining definitions are
      	// still collected.
      	_sessionManager.getLog(this).log(Log.WARN, pExc);
      }
		}
	}
	
	private static Prompt findOwningPrompt(PromptDefinitionInterface promptDefinition, Collection prompts)
	{
		if (CommonUtils.isEmpty(prompts))
		{
			return null;
		}
		
		Iterator pItor = prompts.iterator();
		
		while (pItor.hasNext())
		{
			Prompt p = (Prompt) pItor.next();
			// Matches by identity, not equals, so a Prompt owns a definition only when it holds
			// that exact instance.
			if (p.getPromptDefinition() == promptDefinition)
			{
				return p;
			}
		}
		
		return null;
	}
	
	
	/**
	 * Records a prompt in the prompt list.
	 * 
	 * @param prompt
	 * @param reportContext
	 */
	private void _recordPrompt(PromptInterface prompt, ReportElement reportContext)
	{
		_getPromptsNonNull().add(prompt);
	}
	
	
	private void _recordWRSPrompt(WRSPromptInterface wrsPrompt, ReportElement reportElement, PromptDefinitionInterface pd)
	{
		// The id is set on the prompt before it is added, so every recorded prompt carries its id.
		String id = generatePromptId(wrsPrompt, reportElement, pd);
		wrsPrompt.setId(id);
		_recordPrompt(wrsPrompt, reportElement);
	}
	
	
	//----------------------------------------------------------------------------
	// Methods to generate prompt id's.
	//----------------------------------------------------------------------------
	
	private static String generatePromptId(PromptInterface prompt, ReportElement romContext, Object lowLevelPromptDefinition)
	{
		PromptIdReference idRef;

		// A definition that is also an attribute descriptor gets its id from the report utilities;
		// otherwise the rom-based prompt services supply it.
		if (lowLevelPromptDefinition instanceof AttributeDescriptorInterface)
		{
			idRef = ReportUtils.getPromptIdReference(romContext, (AttributeDescriptorInterface) lowLevelPromptDefinition);	
		}
		else
		{
			idRef = getPromptIdReference((PromptDefinitionInterface) lowLevelPromptDefinition, romContext);
		}
		
		return idRef.getIdRefString();
	}
	
	public static PromptIdReference getPromptIdReference(PromptDefinitionInterface prompt, ReportElement element)
	{
		return RomBasedPromptServices.getPromptIdReference(prompt, element);
	}
}
