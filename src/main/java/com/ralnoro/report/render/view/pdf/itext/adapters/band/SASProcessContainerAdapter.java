package com.ralnoro.report.render.view.pdf.itext.adapters.band;

import com.ralnoro.report.models.SASProcessContainer;
import com.ralnoro.report.models.SASProcessExecutionInterface;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.util.SASProcessUtil;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;

public class SASProcessContainerAdapter extends ContainerAdapter
{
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

		// The execution is released only once the whole container is written, since pages that
		// follow may still need its output.
		if ((ve instanceof SASProcessExecutionInterface) &&
		    (isDone()) )
		{
		    seiVE = (SASProcessExecutionInterface)ve;
		    seiVE.destroy();
		}
		
		return retVal;
	}
	/**
	 * Runs the stored process, if one is specified, and then prepares the container as usual.
	 * 
	 */
	public void prepareAdapter(ViewElement viewElement, ReportSession reportSession) throws ReportRenderException
	{
		// FIRST we fill our container with the results of running the stored process
		// this will only be performed if the design file contained the path
		// to the stored process to run. It will be empty otherwise.
		
		String sourceFile = ((SASProcessContainer)viewElement).getSourceFile();
		// A null or empty source file skips the run, and the container is then prepared only from
		// its design contents.
		if(sourceFile != null && sourceFile.length() >0)
		{	
			SASProcessExecutionInterface aView = (SASProcessExecutionInterface) viewElement;
			
			// The stored process runs before the children are built, because its results become
			// the container's contents.
			SASProcessUtil.processStoredProcess(aView);
		}

		// then do the rest of the stuff we'd do normally
		super.prepareAdapter(viewElement, reportSession);
	}



}
