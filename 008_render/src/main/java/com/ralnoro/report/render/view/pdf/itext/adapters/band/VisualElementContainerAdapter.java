/*
 * Turns each visual element of a Band or Container into a child adapter, keeps them in element
 * order, and hands that list to a GriddedLayoutDecoratorProvider that does the layout, sizing,
 * scaling and writing. prepareAdapter must come first, because it builds the children and sets
 * _layoutManager, which every later method uses. Next comes prepareData, which resets this adapter
 * and its layout and then passes the data model to each child. writeAdapter can then be called
 * repeatedly until the layout manager reports that it is done.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters.band;

import com.ralnoro.report.models.Band;
import com.ralnoro.report.models.Container;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.layout.LayoutElement;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;
import com.ralnoro.report.render.view.pdf.itext.adapters.AbstractAdapter;
import com.ralnoro.report.render.view.pdf.itext.adapters.DataException;
import com.ralnoro.report.render.view.pdf.itext.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.pdf.itext.layout.GriddedLayoutDecoratorProvider;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Iterates over a container's VisualElements, creating and holding onto some VisualAdapter objects 
 * that they contain.
 */
public class VisualElementContainerAdapter extends AbstractAdapter
{
	/**
	 * Holds one adapter per element that got one, in element order; skipped elements leave no gap,
	 * so positions need not match getVisualElements.
	 */
	protected List _visualAdapters = new LinkedList();

	/**
	 * Stays null until prepareAdapter builds it over _visualAdapters.
	 */
	protected GriddedLayoutDecoratorProvider _layoutManager = null;
	
	public void prepareAdapter(ViewElement ve, ReportSession session) throws ReportRenderException
	{
		Logger.info("Entering prepareAdapter()", getClass().getName());
		
		super.prepareAdapter(ve, session);
		
		LayoutElement layoutElement = null;
		
		// Only Band and Container give a layout here; for any other element, null is passed on to
		// the provider.
		if (ve instanceof Band) 
		{ 
			layoutElement = ((Band) ve).getLayout();	
		}
		else if (ve instanceof Container)
		{
			layoutElement = ((Container) ve).getLayout();
		}
		
		// create the adapters
		findViewElements();
		
		_layoutManager = new GriddedLayoutDecoratorProvider(_visualAdapters, layoutElement, session.getConfiguration());
		
		Logger.info("Exiting prepareAdapter()", getClass().getName());
	}

	/**
	 * Creates the child adapters for the visual elements of the view element and adds them to the list.
	 * 
	 * @throws ReportRenderException
	 */
	protected void findViewElements() throws ReportRenderException
	{
		Logger.info("Entering getViewElements().", getClass().getName());
				
		List viewElements = null;
		ViewElement ve = getViewElement();
		
		if (ve instanceof Band)
		{
			viewElements = ((Band) ve).getVisualElements();
		}
		else if (ve instanceof Container)
		{
			viewElements = ((Container) ve).getVisualElements();
		}

		for(Iterator it = viewElements.iterator() ; it.hasNext() ;)
		{
			VisualElement viewElement = (VisualElement) it.next();

			VisualAdapterInterface adapter = getAdapterFactoryMapper().getAdapter(viewElement);
						
			// Elements the mapper cannot serve are only logged, so they take no part in layout or
			// writing.
			if (adapter == null)
			{
				String className = viewElement.getClass().getName();
				
				Logger.debug("VisualElementContainerAdapter, getViewElements. No adapter instantiated for: " + className, getClass().getName());
			}
			else
			{
				// Each child is fully prepared, including any children of its own, before the next
				// element is read.
				initializeAdapter(viewElement, adapter);
								
				_visualAdapters.add(adapter);
			}
		}

		if (Logger.isDebugEnabled()) Logger.debug("number of elements added to list: " + _visualAdapters.size(), getClass().getName());
		
		Logger.info("Exiting getViewElements().", getClass().getName());
	}
	
	/**
	 * The image handler, factory mapper and parent are set before prepareAdapter, so the child can
	 * build its own children with the same mapper.
	 */
	private void initializeAdapter(VisualElement ve, VisualAdapterInterface adapter) throws ReportRenderException
	{
		adapter.setImageHandler(getImageHandler());
		adapter.setAdapterFactoryMapper(getAdapterFactoryMapper());
		adapter.setParent(this);

		adapter.prepareAdapter(ve, getReportSession());
	}

	/**
	 * Returns the field itself rather than a copy.
	 */
	public List getElements()
	{
		return _visualAdapters;
	}
	
	public void prepareData(ReportDataModelInterface renderModel) throws DataException
	{
			Logger.info("Entering prepareData()", getClass().getName());
			
			_reportDataModel = renderModel;
			
			try
			{
				// The checked ReportRenderException is wrapped because this method may throw only
				// DataException.
				resetAdapter();
			}
			catch (ReportRenderException e)
			{
				throw new DataException(e, e.getLocalizedMessage());
			}
			
			// Runs after this adapter's own reset and before any child receives the new data.
			_layoutManager.resetLayout();
			
			if (Logger.isDebugEnabled()) Logger.debug("elements in list: " + _visualAdapters, getClass().getName());

			VisualAdapterInterface adapter;		

			for (Iterator it = _visualAdapters.iterator(); it.hasNext();)
			{
				adapter = (VisualAdapterInterface) it.next();
				adapter.prepareData(renderModel);
			}
	
			Logger.info("Exiting prepareData()", getClass().getName());
	}
	
	public Rectangle writeAdapter(RenderingContextInterface context,
											 Rectangle availableSpace)
		throws ReportRenderException
	{
		// A write that does not finish leaves done false, so the caller writes again with fresh
		// space.
		Rectangle drawResult = _layoutManager.writeLayout(context, availableSpace);
		if (_layoutManager.isDone()) setDone(true);		
		return drawResult;
	}
	
	public Rectangle getDimensions(Rectangle availableSpace) throws ReportRenderException
	{
		return _layoutManager.getDimensions(availableSpace);
	}
	
	public void applyScaling(float ratio) throws ReportRenderException
	{
		_layoutManager.applyScaling(ratio);
	}
	
	public float calculateScaleFactor(Rectangle availableSpace) throws ReportRenderException
	{
		return _layoutManager.calculateScaleFactor(availableSpace);
	}
}
