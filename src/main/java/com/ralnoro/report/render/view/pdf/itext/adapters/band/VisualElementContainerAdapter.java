package com.ralnoro.report.render.view.pdf.itext.adapters.band;

import com.ralnoro.report.models.Band;
import com.ralnoro.report.models.Container;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.layout.LayoutElement;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;
import com.ralnoro.report.render.view.pdf.itext.adapters.AbstractAdapter;
import com.ralnoro.report.render.view.pdf.itext.adapters.DataException;
import com.ralnoro.report.render.view.pdf.itext.adapters.ViewAdapter;
import com.ralnoro.report.render.view.pdf.itext.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.pdf.itext.layout.GriddedLayoutDecoratorProvider;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Contains band and container.
 * In rendering, it is the controller for several view elements/adapters
 *
 */
public class VisualElementContainerAdapter extends AbstractAdapter
{
	/**
	 * The list holds one adapter per child element that has an adapter, in model order. Children
	 * with no adapter are left out, so the list can be shorter than the model's element list.
	 */
	protected List /* VisualAdapterInterface */ _visualAdapters = new LinkedList();
    protected GriddedLayoutDecoratorProvider _layoutManager = null;

	public VisualElementContainerAdapter()
	{
		super();
	}

	/**
	 * Determine the layout type, set it to handle all nested elements using standard model
	 *
	 * @see com.ralnoro.report.render.view.pdf.itext.adapters.VisualAdapterInterface#prepareAdapter(com.ralnoro.report.models.ViewElement, com.ralnoro.report.render.view.pdf.itext.ReportSession)
	 */
	public void prepareAdapter(ViewElement viewElement, ReportSession reportSession) throws ReportRenderException {
		// The view element and session are stored first, because findViewElements reads them
		// through getViewElement and getReportSession.
		super.prepareAdapter(viewElement, reportSession);
		
		LayoutElement viewElementLayout = null;
		// A view element that is neither a Band nor a Container ends up with a null layout and no
		// children.
		if (viewElement instanceof Band)
		{
			viewElementLayout = ((Band)viewElement).getLayout();
		}
		else if (viewElement instanceof Container)
		{
			viewElementLayout = ((Container)viewElement).getLayout();
		}
		
		//process all elements at this level in a list
		//note that this is just to build the actual adapters for each child view element
		//the layout may be more complex than this!
		findViewElements();

		//	the last step is to create layout component
		_layoutManager = new GriddedLayoutDecoratorProvider(_visualAdapters, viewElementLayout);
			
	}
	
	/**
	 * Creates and prepares an adapter for each visual element of this band or container.
	 *
	 * @throws ReportRenderException if an adapter cannot be prepared
	 */
	protected void findViewElements() throws ReportRenderException {
		ViewElement viewElement = getViewElement();
		//this is a Band or Container
		List viewElements = null;
		if (viewElement instanceof Band)
		{
			viewElements = ((Band)viewElement).getVisualElements();
		}
		else if (viewElement instanceof Container)
		{
			viewElements = ((Container)viewElement).getVisualElements();
		}
		if (viewElements != null)
		{		
			for (Iterator i = viewElements.iterator(); i.hasNext();)
			{
				VisualElement ve = (VisualElement) i.next();
				VisualAdapterInterface vei =( VisualAdapterInterface) getAdapterFactoryMapper().createAdapter(ve);
				// An element with no adapter is logged and skipped instead of failing the whole
				// container.
				if (vei == null)
				{
					//not yet implemented - print object's name (class name)
					String objectName = ve.getClass().getName();
					Logger.debug(("VisualElementContainerAdapter, getViewElements. No adapter instantiated for: " + objectName), this.getClass());
				}
				else
				{
					// Each child is prepared at once, with this adapter set as its parent.
					initializeAdapter(ve, vei);
				    _visualAdapters.add(vei);
				}
			}		
		}
		if (Logger.isDebugEnabled())
		{
			Logger.debug(("number of elements added to list: " + _visualAdapters.size()), this.getClass());
		}
	}

	/**
	 * Initializes a given VisualAdapterInterface
	 * 
	 * @param ve The {@link VisualElement} being adapted
	 * @param vi the VisualAdapterInterface to be initialized
	 * @throws ReportRenderException if an error occurs
	 */
	private void initializeAdapter(VisualElement ve, VisualAdapterInterface vi) throws ReportRenderException
	{
		//set its adapterFactoryInterface
		vi.setAdapterFactoryMapper(getAdapterFactoryMapper());
		//set its parent (this object)
		vi.setParent(this);
		//prepare the adapter
		vi.prepareAdapter(ve, getReportSession());
		
	}

	/**
	 * @return the elements in this container
	 */
	public List getElements() {
		return _visualAdapters;
	}
	
	/**
	 * Override method to loop through all elements in the list and call the prepareData method on each
	 */
	public void prepareData() throws DataException
	{
		// This adapter and all of its children are reset so that rendering starts from the
		// beginning for the new data.
		try {
            resetAdapter();
        } catch (ReportRenderException e) {
            throw new DataException(e, e.getLocalizedMessage());
        }
		// This call assumes prepareAdapter has already run; a null layout manager would throw a
		// NullPointerException here.
		_layoutManager.resetLayout();
		if (Logger.isDebugEnabled())
		{
			Logger.debug(("elements in list: " + _visualAdapters), this.getClass());
		}
		//Call prepareData on all Visual Elements
		for (Iterator i = _visualAdapters.iterator(); i.hasNext();)
			{
				VisualAdapterInterface vi = (VisualAdapterInterface) i.next();
				vi.prepareData();
			}
	}

    /**
     * Writes the elements of this container to the report.
     *
     * @see com.ralnoro.report.render.view.pdf.itext.adapters.AbstractAdapter#writeAdapter
     */
	public Rectangle writeAdapter(RenderingContextInterface renderer, Rectangle availableSpace)
        throws ReportRenderException {
        Rectangle result = _layoutManager.writeLayout(renderer, availableSpace);

        // The adapter is marked done only after its layout reports that all child adapters have
        // been written.
        if (_layoutManager.isDone()) {
            setDone(true);
        }

        return result;
	}

    /**
     * Reset the adapter so that it can be written from the ultimate beginning.
     *
     * @see com.ralnoro.report.render.view.pdf.itext.adapters.AbstractAdapter
     */
    public void resetAdapter() throws ReportRenderException {
        super.resetAdapter();
        // The layout manager is null until prepareAdapter has run, so a reset before preparation
        // must skip it.
        if (_layoutManager != null) {
            _layoutManager.resetLayout();
        }
        Iterator iter = _visualAdapters.iterator();
        while (iter.hasNext()) {
            VisualAdapterInterface vi = (VisualAdapterInterface) iter.next();
            vi.resetAdapter();
        }
    }

    /**
     * 
     * @param availableSpace The size of the area into which this container
     * may be "written".
     * @return the dimensions (width and height, in points) used by
     * this container.
     */
    public Rectangle getDimensions(
        Rectangle availableSpace
    ) throws ReportRenderException {
        boolean fitToPage = false;
        ViewAdapter va = getViewAdapter();
        // Only a top-level view adapter supplies the fit-to-page setting; a nested container
        // always measures with it off.
        if (va != null) {
            //  If we're a ViewAdapter, we will be "off the top" (we have no
            //  parent).
            //  In this case, we want to extract this attribute and use it
            //  below.
            fitToPage = va.getFitToPage();
        }
        return _layoutManager.getDimensions(availableSpace, fitToPage);
    }

    /**
     * Communicates a scaling that will be applied to all elements.
     * 
     * @param scaleFactor The factor by which the dimensions of the
     * <b>contents</b> of this adapter have been scaled
     * @throws ReportRenderException if the scaling cannot be applied
     */
    public void applyScaling(
        float scaleFactor
    ) throws ReportRenderException {
        _layoutManager.applyScaling(scaleFactor);
    }

    /**
     * Calculates the maximum scaling factor to which {@link #applyScaling}
     * could be applied and have the contents of this adapter "just fit" the
     * provided "available space".
     * <p>
     * Note: no "fudge" is applied by this adapter to the returned value.
     * 
     * @param availableSpace The available space to consider
     * @return A floating point number, representing the "scaling factor",
     * to which "applyScaling" can be called and have the contents "just fit"
     * the provided space.
     * @throws ReportRenderException if an error occurs.
     */
    public float calculateScaleFactor(
        Rectangle availableSpace
    ) throws ReportRenderException {
        boolean fitToPage = false;
        ViewAdapter va = getViewAdapter();
        if (va != null) {
            //  If we're a ViewAdapter, we will be "off the top" (we have no
            //  parent).
            //  In this case, we want to extract this attribute and use it
            //  below.
            fitToPage = va.getFitToPage();
        }
        return _layoutManager.calculateScaleFactor(availableSpace, fitToPage);
    }

    /**
     * Clears the list of visual adapters maintained by this instance.
     * 
     */
    protected void clearVisualAdapters() {
        // Only the list is emptied. The layout manager still refers to it until prepareAdapter
        // creates a new one.
        _visualAdapters.clear();
    }

}
