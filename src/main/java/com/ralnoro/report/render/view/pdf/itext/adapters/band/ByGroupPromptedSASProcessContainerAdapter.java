package com.ralnoro.report.render.view.pdf.itext.adapters.band;

import com.ralnoro.report.models.SASProcessContainer;
import com.ralnoro.report.models.SASProcessExecutionInterface;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.ReportModelException;
import com.ralnoro.report.render.util.SASProcessUtil;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;
import com.ralnoro.report.render.view.pdf.itext.adapters.DataException;

/**
 * Adapter for stored process containers which are prompted for each BY group.
 * The prompt values are set from the report data each time the data is prepared,
 * and the nested adapters are rebuilt from the container's contents.
 */
public class ByGroupPromptedSASProcessContainerAdapter extends ContainerAdapter
{
    /**
     * Prepare this container for data rendering by getting our BY variable values from the data,
     * and creating nested adapters for our children.
     */
	public void prepareData() throws DataException
	{
		// Prepared data is rebuilt from scratch each time, so the child adapters from the previous
		// BY group are dropped before new ones are created; without this the list would grow by
		// one set per group.
		clearVisualAdapters();

		// before preparing data, update the Prompts with the data from BYGroup
		// this is necessary in case the process is actually a drill-through,
		// and the prompt values are controlled by the data;
		// otherwise, just use the prompts that were set in the design file
		try
		{
			// Prompt values must be set before the stored process runs below, so the run sees the
			// current BY group's values.
			SASProcessUtil.setByGroupPromptValues((SASProcessContainer)getViewElement(), getReportSession().getReportDataModel());
		}
		catch( ReportModelException e)
		{
			throw new DataException(e, e.getMessage());
		}

		// FIRST we fill our container with the results of running the stored process
		// this will only be performed if the design file contained the path
		// to the stored process to run. It will be empty otherwise.
		String sourceFile = ((SASProcessContainer)getViewElement()).getSourceFile();
		if(sourceFile != null && sourceFile.length() >0)
		{
			SASProcessExecutionInterface aView = (SASProcessExecutionInterface) getViewElement();

			try
			{
				SASProcessUtil.processStoredProcess(aView);
			}
			catch( ReportModelException e)
			{
				// if we get an exception on running the store proc, throw running data exception
				throw new DataException(e, e.getLocalizedMessage());
			}
		}

		
		// now process self as normal, wrapping children in the call to prepareData
		
		try
		{
			// The parent prepareAdapter is called here, not in prepareAdapter, because the
			// children can only be built once the stored process has filled the container for this
			// group.
			super.prepareAdapter(getViewElement(), getReportSession());
		}
		catch(ReportRenderException e)
		{
			throw new DataException(e, e.getMessage());
		}
		// Runs after the children are rebuilt, so it resets and prepares the new adapters and not
		// the cleared ones.
		super.prepareData();
	}
	
	
	
	/**
	 * Take a reference to our viewelement and report session so we can adjust BY prompts on the fly
	 * 
	 */
	public void prepareAdapter(ViewElement viewElement, ReportSession reportSession) throws ReportRenderException
	{
		// at this point, just set the view element and the report session
		setViewElement(viewElement);
		// Deliberately skips the parent preparation; children and the layout manager are created
		// in prepareData instead, so prepareData must run before any write or dimension call.
		setReportSession(reportSession);
	}

	/**
	 * Writes the container and, once it is done, destroys the stored process execution.
	 *
	 * @see com.ralnoro.report.render.view.pdf.itext.adapters.VisualAdapterInterface#write(com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface, com.ralnoro.report.render.view.pdf.itext.Rectangle)
	 */
	public Rectangle writeAdapter(RenderingContextInterface renderer, Rectangle availableSpace)
		throws ReportRenderException
	{
		
		Rectangle retVal = super.writeAdapter(renderer, availableSpace);
		
		// now that we have written the container, we can clean it
		ViewElement ve = getViewElement();
		SASProcessExecutionInterface seiVE = null;

		// The execution is destroyed only once the container is fully written; an unfinished
		// container may still be written again on a later page.
		if ((ve instanceof SASProcessExecutionInterface) &&
		    (isDone()) )
		{
		    seiVE = (SASProcessExecutionInterface)ve;
		    seiVE.destroy();
		}
		
		return retVal;
	}



}
