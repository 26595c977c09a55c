package com.ralnoro.report.render.view.html.beans;

import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.html.HtmlRenderingContext;
import com.ralnoro.report.render.view.html.layout.AbstractLayoutDecoratorProvider;
import com.ralnoro.servlet.tbeans.BaseTransformation;

import java.io.IOException;
import java.io.Writer;

/**
 * Container for rendering visual element. Layout
 * of visual element is handled by
 * layoutManager assigned to this object.
 */
public class VisualElementContainer extends BaseTransformation {

	private static final long serialVersionUID = -5229835694979848747L;


    protected AbstractLayoutDecoratorProvider _layoutManager = null;

    /**
     * Sets the layout manager used to write the visual element.
     * 
     */
    public void setLayoutManager(AbstractLayoutDecoratorProvider lm) {

        Logger.info("Accessing setLayoutManager(com.ralnoro.apps.reportviewer.AbstractLayoutDecoratorProvider layoutManager)",this.getClass());

        _layoutManager = lm;

    }
    
    /**
     * @return The layout manager for the bean. Null if not set.
     */
    public AbstractLayoutDecoratorProvider getLayoutManager() {
        
    	Logger.info("Accessing getLayoutManager()",this.getClass());
    	
        return _layoutManager; 
    }
    

    /**
     * Writes the contents of the Container.
     * 
     * @param out
     *      the Writer to write to.
     * @throws IOException
     */
    public void write( Writer out ) throws IOException {

        Logger.info("Entering write(java.io.Writer out)",this.getClass());
        
        // A fresh rendering context is built on each write, tied to the current request and
        // writer.
        HtmlRenderingContext rc = new HtmlRenderingContext();
        rc.setHttpServletRequest(getRequest());
        rc.setWriter(out);

        // A layout manager must be set before write is called; it is used without a null check.
        try {
        	_layoutManager.write(rc);
        }
        catch( ReportRenderException ex ) {
            String errorMessage = RB.getStringResource("VisualElementContainer.write.exception.txt");
            IOException ioex = new IOException(errorMessage);
            ioex.initCause(ex);
            throw ioex;
        }
        
        Logger.info("Exiting write(java.io.Writer out)",this.getClass());
    }

}
