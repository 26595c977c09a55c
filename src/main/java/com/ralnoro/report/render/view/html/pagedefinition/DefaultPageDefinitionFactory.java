package com.ralnoro.report.render.view.html.pagedefinition;

/**
 * All page definitions are cached in this class for fast access.  
 */
public class DefaultPageDefinitionFactory implements PageDefinitionFactory {
    
    /**
     * Both page definitions are created once when the class loads and are shared by every factory,
     * so each getter returns the same instance on every call.
     */
    private static PageDefinitionInterface _xhtml11Instance = 
        new Xhtml11PageDefinition();
    private static PageDefinitionInterface _html4instance = 
        new Html4PageDefinition();
    
     /**
     * Returns the default instance to be used.
     */
    @Override
    public PageDefinitionInterface getDefaultInstance(){
        // The HTML 4 definition is the default; the XHTML 1.1 one is returned only when asked for
        // by name.
        return getHtml4Instance();
    }
        
    public PageDefinitionInterface getXhtml11Instance() {
        return _xhtml11Instance;
    }

    public PageDefinitionInterface getHtml4Instance() {
        return _html4instance;
    }
}
