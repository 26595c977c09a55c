/*
 * Builds the transformation bean for a visual element container in batch HTML output and later
 * writes that bean out. createTransformationBean installs a new Container before the superclass
 * creation step runs. write attaches the current servlet request from the rendering context and
 * streams the bean to the context's writer. An IOException during writing is rethrown as a
 * ReportRenderException.
 */
package com.ralnoro.report.output.management.batch.view.html.adapters.band;

import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.RenderingContextInterface;
import com.ralnoro.report.render.view.html.HtmlRenderingContext;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.band.VisualElementContainerAdapter;
import com.ralnoro.report.render.view.html.beans.Container;
import com.ralnoro.servlet.tbeans.BaseTransformation;

import java.io.IOException;

/**
 * Container adapter for batch output.
 * 
 */
public class BatchContainerAdapter extends VisualElementContainerAdapter {

    /**
     * Creates the Container TransformationBean.
     * 
     * @throws TransformationBeanCreationException
     *             If an exception is thrown while trying to create the
     *             TransformationBean.
     */
    protected void createTransformationBean()
            throws TransformationBeanCreationException {
        // Entry and exit are logged at info level, so every bean creation leaves two log lines.
        Logger.info("Entering createTransformationBean().", this
                .getClass());
        
        // A fresh Container replaces any earlier bean on each call, and it is set before the
        // superclass step runs.
        setTransformationBean(new Container());

        // Superclass creation always follows the bean being set here; swapping these two calls
        // changes which bean is in place when it runs.
        super.createTransformationBean();

        Logger.info("Exiting createTransformationBean().", this
                .getClass());
    }
    /**
     * Sets the HttpServletRequest on the TransformationBean and writes it
     * to the context's Writer.
     */
    public void write(RenderingContextInterface context)
    throws ReportRenderException 
    {
    	try
    	{
    		BaseTransformation transformationBean = getTransformationBean();
    		// If no bean exists, nothing is written and the method returns normally.
    		if (transformationBean != null) 
    		{
    			// The cast requires an HtmlRenderingContext; any other context raises a
    			// ClassCastException, which the catch below does not handle.
    			transformationBean.setRequest(((HtmlRenderingContext) context).getHttpServletRequest());
    			transformationBean.write(context.getWriter());
    		}
    	}
    	catch (IOException ioe)
    	{
    		// The I/O failure is wrapped with an empty message, so only the cause carries detail.
    		throw new ReportRenderException(ioe,"");
    	}
    }

}
