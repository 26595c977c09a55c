/*
 * Renders a section whose content comes from a process run. A helper handles the execution state
 * and a dedicated handler handles hints; both are bound to this adapter. Preparation runs the
 * normal section setup and then the helper's post-prepare step. The section bean is built only
 * when the helper reports execution results. Writing generates content if needed, attaches the
 * HTTP request, writes the section and then destroys the process element.
 */
package com.ralnoro.report.render.view.html.adapters;

import com.ralnoro.report.models.SASProcessExecutionInterface;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.RenderingContextInterface;
import com.ralnoro.report.render.view.html.HtmlRenderingContext;
import com.ralnoro.report.render.view.html.ReportSession;
import com.ralnoro.report.render.view.html.adapters.band.SASProcessAdapterHelper;
import com.ralnoro.report.render.view.html.adapters.band.SASProcessAdapterHintHandler;
import com.ralnoro.report.render.view.html.adapters.band.SASProcessAdapterInterface;
import com.ralnoro.report.render.view.html.hints.HintHandler;
import com.ralnoro.servlet.tbeans.BaseTransformation;

public class SASProcessSectionAdapter extends SectionAdapter implements SASProcessAdapterInterface {

	/**
	 * Each adapter gets its own handler and helper, each built with this instance; getHintHandler
	 * returns this same handler every time.
	 */
	private HintHandler _hintHandler = new SASProcessAdapterHintHandler(this);
	private SASProcessAdapterHelper _executionHelper = new SASProcessAdapterHelper(this);
    
    public SASProcessAdapterHelper getSASProcessHelper() {
        return _executionHelper;
    }

	protected void createTransformationBean() throws TransformationBeanCreationException {

		
		SASProcessAdapterHelper helper = getSASProcessHelper();
		// With no execution results, nothing is built and no error is raised, so the
		// transformation bean stays unset.
		if (helper.isExecutionResultsPresent()) {
			SASProcessExecutionInterface sasProcess = (SASProcessExecutionInterface)this.getViewElement();
            // If results are reported but the process has not run, bean creation fails with a
            // localized message.
            if (!sasProcess.hasBeenRun()) {
                throw new TransformationBeanCreationException(RB.getStringResource ("SASProcessSectionAdapter.createTransformationBean.exception.txt"));//$NON-NLS-1$
            }
	    	super.createTransformationBean();
		}
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.report.render.view.html.adapters.AbstractViewElementAdapter#prepareAdapter(com.ralnoro.report.models.ViewElement, com.ralnoro.report.render.view.html.ReportSession)
	 */
	public void prepareAdapter(ViewElement viewElement, ReportSession reportSession)
		throws TransformationBeanCreationException {

    	super.prepareAdapter(viewElement, reportSession);
		
		// The helper's step runs only after the inherited preparation has finished.
		getSASProcessHelper ().postPrepareAdapter();
		

    }
	
	

	/* (non-Javadoc)
	 * @see com.ralnoro.report.render.view.html.adapters.SectionAdapter#write(com.ralnoro.report.render.view.RenderingContextInterface)
	 */
	public void write(RenderingContextInterface context) throws ReportRenderException {
		// Content is generated before the section is written, so the write sees that output.
		getSASProcessHelper().generateProcessContentIfNeeded ();
        BaseTransformation transformation = getTransformationBean();
        // This can be null when there were no execution results at creation time.
        if (transformation != null)
            transformation.setRequest (((HtmlRenderingContext)context).getHttpServletRequest());
		super.write (context);
		((SASProcessExecutionInterface)getViewElement()).destroy ();
	}

	public HintHandler getHintHandler () {
		return _hintHandler;
	}
}
