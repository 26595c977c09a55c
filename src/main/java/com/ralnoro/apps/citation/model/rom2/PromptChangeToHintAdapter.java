package com.ralnoro.apps.citation.model.rom2;

import com.ralnoro.apps.citation.model.prompts.sas.SASPromptUtil;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.prompts.PromptValueChangeEventInterface;
import com.ralnoro.prompts.PromptValueChangeListener;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.report.models.PromptedElementInterface;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.util.ListFactory;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import com.ralnoro.apps.citation.util.Log;

/**
 * This adapter forwards prompt value change events from the prompt values of a
 * ROM element (and their delegates) to the CitationReportElement carrying it,
 * so that it can know when the element's prompt values have changed.
 */
public class PromptChangeToHintAdapter implements PromptValueChangeListener
{
    // The model element containing the prompt to listen to
    private CitationReportElement _citationReportElement;
    /**
     * Holds the prompt value owners this adapter is registered with, so a rebinding can deregister
     * from all of them first.
     */
    private Collection _lastKnownValueOwners = null;
    
    
    /**
     * Construct one of these forwarding hooks.
     * 
     * @param citationReportElement
     *            The citation element carrying a ROM element, and listener.
     */
    public PromptChangeToHintAdapter(CitationReportElement citationReportElement)
    {
        _citationReportElement = citationReportElement;
        // Registration happens during construction, so the element must already carry its ROM
        // element for listening to take effect.
        _updateValueOwnerBinding();
        _establishDataModelSynchronization();
    }
    
    protected CitationReportElement getCitationReportElement()
    {
        return _citationReportElement;
    }
    
    PromptValuesInterface _getPromptValues()
    {
        final ReportElement romElement = _citationReportElement.getROMElement();
        PromptValuesInterface result;
        // Only prompted ROM elements have prompt values; anything else gives null and no listener
        // is registered.
        if (romElement instanceof PromptedElementInterface)
        {
            
            result = ((PromptedElementInterface)romElement).getPromptValues();
        }
        else
        {
            result = null;
        }
        return result;
    }
    
    /**
     * @see com.ralnoro.prompts.PromptValueChangeListener#promptValueChanged(PromptValueChangeEventInterface)
     */
    public void promptValueChanged(PromptValueChangeEventInterface event)
    {
        // Tell the element that it has changed
        getCitationReportElement().noteChange(0);
        
    }
    
    /**
     * Synchronized so deregistration of the old owners and registration with the new ones are not
     * interleaved between threads.
     */
    private synchronized void _updateValueOwnerBinding()
    {
        if (!CommonUtils.isEmpty(_lastKnownValueOwners))
        { // de-register from the last known owner(s)
            
            Iterator previousItor = _lastKnownValueOwners.iterator();
            while (previousItor.hasNext())
            {
                PromptValuesInterface previousOwner = (PromptValuesInterface)previousItor.next();
                previousOwner.removePromptValueChangeListener(this);
            }
        }

        List valueOwners = null;
        PromptValuesInterface masterValueOwner = _getPromptValues();
        if (masterValueOwner != null)
        {
            valueOwners = ListFactory.newList(2);
            valueOwners.add(masterValueOwner);

            // Delegates are appended after the master, so changes made through delegates are heard
            // too.
            SASPromptUtil.getDelegatesRecursive(masterValueOwner, valueOwners);
            
            // do normal operation -- register with each of the owners in the collection
            Iterator voItor = valueOwners.iterator();
            while (voItor.hasNext())
            {
                PromptValuesInterface valueOwner = (PromptValuesInterface)voItor.next();
                valueOwner.addPromptValueChangeListener(this);
            }
        }

        _lastKnownValueOwners = valueOwners;
    }
    
    private void _establishDataModelSynchronization()
    {

    }

    /**
     * if the adapter is no longer required, the CitationReportElement may tell the adapter that it should
     * unregister its listener from the element's prompt values.
     */
    void close()
    {
        // The master owner and all owners registered during binding are deregistered here; failures
        // are logged instead of propagated so closing never throws.
        try
        {
            PromptValuesInterface valueStore = _getPromptValues();
            if (valueStore != null)
            {
                valueStore.removePromptValueChangeListener(this);
            }
            synchronized (this)
            {
                if (!CommonUtils.isEmpty(_lastKnownValueOwners))
                {
                    Iterator ownerItor = _lastKnownValueOwners.iterator();
                    while (ownerItor.hasNext())
                    {
                        ((PromptValuesInterface)ownerItor.next()).removePromptValueChangeListener(this);
                    }
                }
                _lastKnownValueOwners = null;
            }
        }
        catch (Exception exc)
        {
            SessionScopeManager.getLogWOSession(PromptChangeToHintAdapter.class).log(Log.INFO, exc);
        }
    }
    
}
