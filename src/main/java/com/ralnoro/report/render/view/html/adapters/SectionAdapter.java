package com.ralnoro.report.render.view.html.adapters;

import com.ralnoro.report.models.Body;
import com.ralnoro.report.models.Footer;
import com.ralnoro.report.models.Header;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.RenderingContextInterface;
import com.ralnoro.report.render.view.html.HtmlRenderingContext;
import com.ralnoro.report.render.view.html.adapters.band.BodyAdapter;
import com.ralnoro.report.render.view.html.adapters.band.FooterAdapter;
import com.ralnoro.report.render.view.html.adapters.band.HeaderAdapter;
import com.ralnoro.report.render.view.html.beans.Section;
import com.ralnoro.servlet.tbeans.BaseTransformation;

import java.io.IOException;
import java.io.Writer;

/**
 * The functionality of any section not found in {@link AbstractSectionContainerAdapter}.  The
 * main difference is the inclusion of header, body, and footer adapters.
 * 
 */
public class SectionAdapter extends AbstractSectionContainerAdapter
{
	//--- Instance Members ----------------------------------------------------

	private BodyAdapter   _bodyAdapter   = null;
	private FooterAdapter _footerAdapter = null;
	private HeaderAdapter _headerAdapter = null;

	//--- Public Methods ------------------------------------------------------

   /**
    * Creates the section transformation bean.
    */
   protected void createTransformationBean() throws TransformationBeanCreationException
   {
   	//
   	// Create section bean.
   	//   	
		setTransformationBean(new Section ());
   	// The section bean must be set before the superclass runs, because the superclass works on the
   	// transformation bean it finds here.
   	super.createTransformationBean ();

   	findSections ();
		
   	// The view element is assumed to be a report-model Section; any other element type fails this
   	// cast with a ClassCastException.
   	com.ralnoro.report.models.Section srcSection = (com.ralnoro.report.models.Section)getViewElement ();
		Header  srcHeader  = srcSection.getHeader ();
    	
   	//
   	// Create header, body, and footer adapters.
   	//   	
		if (null != srcHeader)
		{
			// Each band adapter is created only when the section has that band, so later calls
			// must check its field for null before using it.
			_headerAdapter = new HeaderAdapter ();
			initializeAdapter (_headerAdapter);
      	_headerAdapter.prepareAdapter (srcHeader,getReportSession ());
		}

		Body    srcBody    = srcSection.getBody ();

		if (null != srcBody)
		{
			_bodyAdapter = new BodyAdapter ();
			initializeAdapter (_bodyAdapter);
      	_bodyAdapter.prepareAdapter (srcBody,getReportSession ());
		}

		Footer  srcFooter  = srcSection.getFooter ();

		if (null != srcFooter)
		{
			_footerAdapter = new FooterAdapter ();
			initializeAdapter (_footerAdapter);
      	_footerAdapter.prepareAdapter (srcFooter,getReportSession ());
		}
   }
   
	/**
	 * Refreshes header, body, and footer adapter styles.
	 */
   public void refreshStyles() throws TransformationBeanCreationException
   {
   	// The section's own styles are refreshed first, then each band that exists, in header, body,
   	// footer order.
   	super.refreshStyles ();
   	
		if (null != _headerAdapter)
			_headerAdapter.refreshStyles ();

		if (null != _bodyAdapter)
			_bodyAdapter.refreshStyles ();
			
		if (null != _footerAdapter)
			_footerAdapter.refreshStyles ();
   }
   
	/**
	 * Writes the section contents in various stages: header, body,
	 * footer, and others.
	 * @param context
	 * @throws ReportRenderException 
	 */
	public void write(RenderingContextInterface context) throws ReportRenderException
	{
		BaseTransformation bean = getTransformationBean();

		//
		// Set HTTP servlet request to the bean.
		//
		if (null != bean)
			bean.setRequest(((HtmlRenderingContext)context).getHttpServletRequest());		

		//
		// Register this adapter with the adapter manager.
		//
		addToAdapterManager();
		
		// This reads the bean again without a null check, so a null bean, which is skipped above,
		// fails here.
		String       className = getTransformationBean ().getStyleClass ();
		
		//
		// Open DIV element if style class is available.
		//		
		if (null != className)
		{	
			// The DIV opens only when a style class is set, and the closing tag below checks the
			// same local value, so the open and close tags always match.
			try
			{
				Writer sdw = context.getWriter ();
				sdw.write ("<div class=\"");
				sdw.write (className);
				sdw.write ("\">");
			}
			catch (IOException ex)
			{
				throw new ReportRenderException (ex,RB.getStringResource ("SectionAdapter.write.GetTransformationBean.txt"));
			}
		}

		//
		// Write header.
		//			
		if (null != _headerAdapter)
			_headerAdapter.write(context);

			
		//
		// Write body.
		//
		if (null != _bodyAdapter)
			_bodyAdapter.write(context);
			
		//
		// Write any content necessary before/after section children are rendered.
		//
		super.write(context);		
			
		//
		// Write  footer.
		//			
		if (null != _footerAdapter)
			_footerAdapter.write(context);
			
		//
		// Close DIV element if style class is available.
		//		
		if (null != className)		
		{		
			try
			{
				// If a band or child write throws, this close tag is never written.
				context.getWriter ().write ("</div>");
			}
			catch (IOException ex)
			{
				throw new ReportRenderException (ex,RB.getStringResource ("SectionAdapter.write.NoStyleClassName.txt"));
			}
		}
	}

	/**
	 * Processes header, body, footer and section hints before contents are written.
	 * @throws ReportRenderException 
	 */
	public void processHints () throws ReportRenderException
	{
		//
		// Process header hints.
		//
		if (null != _headerAdapter)
			_headerAdapter.processHints ();

		//
		// Process body hints.
		//
		if (null != _bodyAdapter)
			_bodyAdapter.processHints ();

		//
		// Process footer hints.
		//
		if (null != _footerAdapter)
			_footerAdapter.processHints ();
			
		//
		// Call super once components have finished processing.
		//
		super.processHints ();

	}
}
