package com.ralnoro.report.render.view.html.adapters.band;

import com.ralnoro.report.models.Band;
import com.ralnoro.report.models.Container;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.layout.LayoutElement;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.html.adapters.AbstractDynamicTransformationBeanAdapter;
import com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter;
import com.ralnoro.report.render.view.html.adapters.DataException;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;
import com.ralnoro.report.render.view.html.beans.VisualElementContainer;
import com.ralnoro.report.render.view.html.layout.AbstractLayoutDecoratorProvider;
import com.ralnoro.report.render.view.html.layout.LayoutDecoratorException;
import com.ralnoro.report.render.view.html.layout.LayoutDecoratorProviderFactory;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

/**
 * Adapter for a band or container: it builds one child adapter per visual element and hands them
 * to a layout provider that orders and writes them.
 */
public class VisualElementContainerAdapter extends AbstractDynamicTransformationBeanAdapter
{

	protected AbstractLayoutDecoratorProvider _layoutManager = null;
	protected List _visualAdapters = new LinkedList();

	/**
	 * Basically Containers need to know what type of layout is in
	 * place.  This layout information needs to applied to 
	 * the children of the Container in order to render
	 * the container properly.
	 *
	 * @throws TransformationBeanCreationException
	 */
	protected void createTransformationBean()
		throws TransformationBeanCreationException
	{
		Logger.info("Entering createTransformationBean()", this.getClass().getName());

		super.createTransformationBean();
		
		LayoutElement le = null;

		// Get the layout of the band or container
		ViewElement viewElement = getViewElement();

		// A view element that is neither a Band nor a Container leaves the layout null and is
		// passed to the factory that way.
		if (viewElement instanceof Band)
		{
			le = ((Band)viewElement).getLayout();
		}
		else if (viewElement instanceof Container)
		{
			le = ((Container)viewElement).getLayout();
		}

		// Collect the view elements that are visual adapters
		getViewElements();

		// The layout manager is interested in the visual adapters list
		try
		{
			_layoutManager = LayoutDecoratorProviderFactory.getLayoutDecoratorProvider(_visualAdapters, le);
		}
		catch (LayoutDecoratorException lme)
		{
			throw new TransformationBeanCreationException(lme, RenderTextResourceBundle.getStringResource("VisualElementContainerAdapter.createTransformationBean.LayoutManager.txt"));
		}
		// Set the style manager on the layout provider.
		_layoutManager.setStyleManager(getReportSession().getStyleManager());

		// Sequence the elements based on layout specification
		_layoutManager.sortElementsInSequence();
		// apply the styles to layout table
		_layoutManager.applyStyles(AbstractTransformationBeanAdapter.getTopSectionIndex(getViewElement()));

		// Save the layout manager in the transformation bean for future write.
		((VisualElementContainer) getTransformationBean()).setLayoutManager(_layoutManager);

		Logger.info("Exiting createTransformationBean()", this.getClass().getName());
	}

	/**
	 * This is method is used to collect the viewElement children for
	 * this band or container and create an adapter for each of them.
	 * The result is stored in the _visualAdapters attribute.
	 *
	 * @throws TransformationBeanCreationException 
	 */
	protected void getViewElements()
		throws TransformationBeanCreationException
	{
		Logger.info("Entering getViewElements().", this.getClass().getName());

		List	viewElements = null;

		// Get the contained view elements from the band or container to be rendered
		ViewElement viewElement = getViewElement();

		// For a view element that is neither a Band nor a Container, viewElements stays null and
		// the loop throws a NullPointerException.
		if (viewElement instanceof Band)
		{
			viewElements = ((Band)viewElement).getVisualElements();
		}
		else if (viewElement instanceof Container)
		{
			viewElements = ((Container)viewElement).getVisualElements();
		}

		// Prepare the adapters that exist for this viewElement type
		for (Iterator iter = viewElements.iterator(); iter.hasNext();)
		{
			VisualElement element = (VisualElement)iter.next();
			String elementClassName = element.getClass().getName();
			
			VisualAdapterInterface visualAdapter = (VisualAdapterInterface)getAdapterFactoryMapper().getAdapter(element);

			// If there is no visual adapter, just ignore it 
			if ( visualAdapter == null ) {

				Logger.debug(new StringBuffer("VisualElementContainerAdapter, getViewElements. ").append("No adapter instantiated for: ").append(elementClassName).toString(), this.getClass().getName());

				continue;
			}

			// The adapter is fully prepared before it is added, so the list only holds prepared
			// adapters.
			initializeAdapter( element, visualAdapter );

			_visualAdapters.add(visualAdapter);
			
			// Multidimensional table adapters are also registered with the session's manager.
			if(visualAdapter instanceof MDTableAdapter)
				getReportSession().getMDTableAdapterManager().addAdapter(visualAdapter);
		}

		if(Logger.isDebugEnabled())
			Logger.debug(new StringBuffer("number of elements added to list: ").append(_visualAdapters.size()).toString(),this.getClass().getName());
		Logger.info("Exiting getViewElements().", this.getClass().getName());
	}


	private void initializeAdapter( VisualElement element, VisualAdapterInterface visualAdapter ) throws TransformationBeanCreationException{

		// The parent's data model, image handler, locale, time zone and factory mapper are passed
		// on before prepareAdapter, which may use them.
		visualAdapter.setReportDataModel(getReportDataModel());
		visualAdapter.setImageHandler(getImageHandler());
		visualAdapter.setLocale(getLocale());
		visualAdapter.setTimeZone(getTimeZone());
		visualAdapter.setAdapterFactoryMapper(getAdapterFactoryMapper());

		visualAdapter.setParent(this);
		visualAdapter.prepareAdapter(element,getReportSession());
	
	}


	/**
	 * Registers a style class for the effective style of the container,
	 * without its padding, when the container has visual elements.
	 */
	public void applyStyles(ViewElement viewElement)
		throws TransformationBeanCreationException
	{
		Logger.info("Entering applyStyles(ViewElement viewElement)", this.getClass().getName());

		List	visualElements = null;

		if(viewElement instanceof Band)
			visualElements = ((Band)viewElement).getVisualElements();
		else if (viewElement instanceof Container)
			visualElements = ((Container)viewElement).getVisualElements();

		// Only a Band or Container is expected; any other type leaves visualElements null and this
		// throws.
		if (!visualElements.isEmpty())
		{
			final Style style = viewElement.getEffectiveStyle();
	
			final Properties properties = style.toProperties(null /* contextDefaultValues */);
			
			// Padding is dropped from the wrapper class; if nothing else is left, no class is
			// registered and no div is written.
			properties.remove("paddingBottom");
			properties.remove("paddingLeft");
			properties.remove("paddingRight");
			properties.remove("paddingTop");
			
			if(!properties.isEmpty())
			{
				_styleClassName = getReportSession().getStyleManager().registerStyleClassContentAutoName(properties, AbstractTransformationBeanAdapter.getTopSectionIndex(getViewElement()));
				setHasStyleClass(true);
			}			
		}
		Logger.info("Exiting applyStyles(ViewElement viewElement)", this.getClass().getName());
	}

	public void refreshStyles() throws TransformationBeanCreationException
	{
		Logger.info(getClass().getName(),"Entering refreshStyles()");
		
		// The container is restyled before its children, and the layout last, so the layout uses
		// the current style manager.
		applyStyles(getViewElement());
		
		for( Iterator iterVisualElements = _visualAdapters.iterator(); iterVisualElements.hasNext(); )
		{
			final AbstractTransformationBeanAdapter visualAdapter = (AbstractTransformationBeanAdapter)iterVisualElements.next();
			visualAdapter.refreshStyles();
		}
		// Set the style manager on the layout provider.
		_layoutManager.setStyleManager(getReportSession().getStyleManager());
		_layoutManager.applyStyles(AbstractTransformationBeanAdapter.getTopSectionIndex(getViewElement()));
		Logger.info(getClass().getName(),"Exiting refreshStyles()");
	}
	
	/**
	 *  Returns the visual adapters of the elements
	 *  contained by this band or container.
	*/
	public List getElements()
	{
		// The live list is returned, not a copy.
		return _visualAdapters;
	}

	/**
	 * Calls prepareData on each visual adapter
	 * contained by this band or container.
	 *
	 * @throws DataException
	 */
	public void prepareData()
		throws DataException
	{
		Logger.info("Entering prepareData()", this.getClass().getName());
		
		if(Logger.isDebugEnabled())
			Logger.debug(new StringBuffer("elements in list: ").append(_visualAdapters).toString(),this.getClass().getName());		

		for (Iterator iter = _visualAdapters.iterator(); iter.hasNext();)
		{
			VisualAdapterInterface visualAdapter = (VisualAdapterInterface)iter.next();

			visualAdapter.prepareData();
		}

		Logger.info("Exiting prepareData()", this.getClass().getName());
	}

	public void write(final Writer out) throws ReportRenderException
	{
		Logger.info("Entering write(Writer out)", this.getClass().getName());

		// Nothing is written when the layout has no elements
		if(!_layoutManager.getElements().isEmpty())
		{
			try
			{
				writeStart(out);
				super.write(out);
				writeEnd(out);
			}
			catch (IOException ioe)
			{
				throw new ReportRenderException(ioe, RenderTextResourceBundle.getStringResource("VisualElementContainerAdapter.write.IO.txt"));
			}
		}

		Logger.info("Exiting write(Writer out)", this.getClass().getName());
	}

	private void writeStart(Writer out) throws IOException {

		// Writing the div section
		if(hasStyleClass()){
			out.write("<div ");
		
			// Write off the id attribute if name is not null
			String name = _viewElement.getName();
			// With no name, the div is written without an id.
			if(name != null)
			{
				out.write("id=\"");
				out.write(name);
				out.write("\" ");
			}

			out.write("class=\"");
			out.write(_styleClassName);

			out.write("\">");		
		}
	}

	private void writeEnd(Writer out) throws IOException {
		
		// Closes the div only when writeStart opened it, as both check hasStyleClass.
		if(hasStyleClass())
			out.write("</div>");
	}

	/**
	 * Allow adapter to invoke any setup for actions for this View Element type.
	 */
	public void prepareActions()
	{
		Logger.info("Entering setupActions()", this.getClass().getName());

		// The container's own actions are set up before those of its children.
		setupActions();

		// setup the actions for the child report columns
		for (Iterator iter = _visualAdapters.iterator(); iter.hasNext();)
		{
			VisualAdapterInterface visualAdapterInterface = (VisualAdapterInterface)iter.next();
			visualAdapterInterface.prepareActions();
		}

		Logger.info("Exiting setupActions()", this.getClass().getName());
	}
}
