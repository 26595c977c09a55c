/*
 * Holds an action's URL value and context value as child elements and keeps each child's parent
 * link pointing at this action. Each setter first unlinks the value it is replacing. If another
 * URLAction has taken over that value, the setter also clears that action's slot, and only then
 * stores and parents the new value. getChildren exposes both values after the inherited children.
 */
package com.ralnoro.report.models.actions;

import java.util.List;

public class URLAction extends AbstractAction 
{
    /**
     * Constructor
     */
    public URLAction() 
    {
    }

    /**
     * Constructor
     */
    public URLAction(URLValue url) 
    {
    	this.setURL(url);
    }
    
    /**
     * @param url		the URL value.
     */
    public void setURL(URLValue url)
    {
    	if(_url != null)
        {
        	// The current value may have been moved under a different action. Its parent is nulled
        	// before parent.setURL(null) runs, so that nested call sees no foreign owner, simply
        	// empties the other action's slot, and does not recurse back here.
        	if(_url.getParent() != this && _url.getParent() != null)
        	{
        		URLAction parent = (URLAction)_url.getParent();
        		_url.setParent(null);
        		parent.setURL(null);
        	}
        	_url.setParent(null);
        }
     	
        _url = url;
        
        if(_url != null)
        	_url.setParent(this);
    }
    
    public URLValue getURL()
    {
    	return _url;
    }
    
    public void setContext(ContextValue contextValue)
    {
        if(_context != null)
        {
        	// This is the same two-step detach as setURL. The context's parent is cleared first so
        	// that parent.setContext(null) ends after one level.
        	if(_context.getParent() != this && _context.getParent() != null)
        	{
        		URLAction parent = (URLAction)_context.getParent();
        		_context.setParent(null);
        		parent.setContext(null);
        	}
        	_context.setParent(null);
        }
     	
        _context = contextValue;
        
        if(_context != null)
        	_context.setParent(this);
    }
    
    public ContextValue getContext()
    {
    	return _context;
    }
    
    /**
     * Order is the inherited children, then the context, then the URL.
     */
    public List getChildren()
    {    	
    	List children = super.getChildren();
    	appendToList(children, _context);
    	appendToList(children, _url);
    	return children;
    }
    
    private URLValue _url;
    private ContextValue _context;
}
