/*
 * Holds the state of the prompt mapping dialog: the link destination, the target section id, the
 * label/value pairs of the selectable sections, and a list of PromptSet objects. The prompt-set
 * list is created on the first add or get, and its accessors are synchronized on the bean.
 * isStoredProcessDestination decides the destination type by parsing the destination as a
 * CitationUrl. toString dumps each set's prompts together with the data item that each prompt's
 * rule maps.
 */
package com.ralnoro.apps.citation.view.beans.reportlinking;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.rom2.actions.PromptInfo;
import com.ralnoro.apps.citation.model.rom2.actions.PromptRule;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.util.ListFactory;

import java.util.Iterator;
import java.util.List;

import org.apache.struts.util.LabelValueBean;

/**
 * Supports the Map Prompts dialogs of the linking dialogs.
 */
public class BuilderDefinePromptsBean 
{
	/**
	 * Null until a class in this package calls the package-private setter.
	 */
	private String _linkDestination = null;
    private String _targetReportSectionId = null;
    private LabelValueBean[] _sectionLabelValues = null;
    
    private List _promptSets = null;

    public BuilderDefinePromptsBean() { super(); }

    public   String         getLinkDestination()                    { return _linkDestination; }
    void     setLinkDestination( String linkDestination )     { _linkDestination = linkDestination; }
    /**
     * Returns false when CommonUtils.isEmpty reports the destination empty or when CitationUrl
     * rejects it with CitationRepositoryException; otherwise the parsed URL decides.
     */
    public boolean isStoredProcessDestination(){
    	String destinationLocation = getLinkDestination();
    	if (CommonUtils.isEmpty(destinationLocation)) {
    		return false;
    	}
    	try {
    		CitationUrl dUrl = new CitationUrl(destinationLocation);
    		return dUrl.isStoredProcess();
    	} catch (CitationRepositoryException cre) {
    		return false;
    	}
    }
    public   String         getTargetReportSectionId()    { return _targetReportSectionId; }
    public   void           setTargetReportSectionId( String targetReportSectionId ) { _targetReportSectionId = targetReportSectionId; }
    
    /**
     * Reports zero when no label array was set, but getSectionLabelValue has no such guard and
     * throws on a null array or an index out of range.
     */
    public   int            getSectionCount()                       { return _sectionLabelValues == null ? 0 : 
                                                                                                          _sectionLabelValues.length; }
    public   LabelValueBean getSectionLabelValue( int index )       { return _sectionLabelValues[ index ]; }
    /**
     * Stores the array reference exactly as given.
     */
    void setSectionLabelValues( LabelValueBean[] newSectionLabelValues ){
    	_sectionLabelValues = newSectionLabelValues;
    }
    /**
     * Returns the list of prompt sets, creating it on first use.
     * @return The list of prompt sets, never null.
     */
    private List     _getPromptSetsNonNull()
    {
        if ( _promptSets == null )
        {
             _promptSets = ListFactory.newList();
        }
        return _promptSets;
    }
    /**
     * Empties an existing list but does not create one; getPromptSetCount returns 0 in both cases.
     */
    public   synchronized void clearMappablePromptSets() 
    { 
       if ( _promptSets != null )
       {
             _promptSets.clear();
       }
    }
    public   synchronized void addMappablePromptSet( PromptSet promptSet )   
    { 
    	_getPromptSetsNonNull().add( promptSet );
    }
    /**
     * Goes through the creating helper, so on an empty bean the list is created and get then
     * throws IndexOutOfBoundsException.
     */
    public   synchronized PromptSet getPromptSet( int index ) 
    { 
        return (PromptSet) _getPromptSetsNonNull().get( index ); 
    }
    public   synchronized int     getPromptSetCount() 
    {
        if ( _promptSets == null )
        {
             return 0;
        }
        else 
        {
             return _promptSets.size();
        }
    }
    /**
     * Returns true at the first set with at least one prompt; it returns false when the list is
     * absent or empty, or when every set has zero prompts.
     */
    public   synchronized boolean hasMappablePrompts()
    {
        if ( _promptSets != null )
        {
            for ( Iterator psItor = _promptSets.iterator(); psItor.hasNext(); ) 
            {
    	       PromptSet promptSet = (PromptSet) psItor.next();
    	       if ( promptSet.getPromptCount() > 0 )
    	       {
    	            return true;
    	       }
    	    }
        }
    	return false;
    }
    /**
     * Prompt p and rule p are paired by index within each set; the buffer starts with room for 500
     * characters and grows as needed.
     */
    public String toString() 
    {
        StringBuffer outStr = new StringBuffer( 5*100 );
        outStr.append( this.getClass().getName() ).append( " Content dump:" );
        if (_promptSets != null) {
            for ( Iterator psItor = _promptSets.iterator(); psItor.hasNext(); ) 
            {
            	PromptSet promptSet = (PromptSet) psItor.next();
            	outStr.append( "\n\t Prompt Set -> " ).append( promptSet.getLabel() );
                int promptCount = promptSet.getPromptCount();
                for ( int p = 0; p < promptCount; p++ )
                {
                    PromptInfo prompt = promptSet.getPrompt(p);
                    PromptRule promptRule = promptSet.getPromptRule(p);
                    outStr.append( "\n\t\tavailablePromptLabels[" ).append( p ).append( "]= " ).append( prompt.getLabel() ).append( "\n\t\tavailablePromptIDs[" ).append( p ).append( "]= " ).append( prompt.getId() ).append( "\n\t\tmappedDataItemIDs[" ).append( p ).append( "]= " ).append( promptRule.getValueSourceDataItemId() );
                }
            }
        }
        return outStr.toString();
    }
}
