/*
 * Turns a band or container into HTML. Each child visual element gets a visual adapter in the
 * shared _visualAdapters list, a layout decorator orders and styles those adapters, and the output
 * is wrapped in a styled div when a style class was registered. createTransformationBean fills the
 * list through getViewElements before it builds the layout manager, which receives that list.
 * refreshStyles, prepareData and processHints then walk the same list in order. refreshStyles also
 * uses _layoutManager, so createTransformationBean must have run before it. getViewElements only
 * appends, so a rebuild depends on initialize or clearVisualAdapters emptying the list first.
 */
package com.ralnoro.report.render.view.html.adapters.band;

import com.ralnoro.report.models.Band;
import com.ralnoro.report.models.Container;
import com.ralnoro.report.models.SASProcessContainer;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.layout.LayoutElement;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.factory.AdapterFactoryMapperInterface;
import com.ralnoro.report.render.view.html.adapters.DataException;
import com.ralnoro.report.render.style.StyleUtility;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.view.RenderingContextInterface;
import com.ralnoro.report.render.view.html.HtmlRenderingContext;
import com.ralnoro.report.render.view.html.HtmlViewConfiguration;
import com.ralnoro.report.render.view.html.adapters.AbstractDynamicTransformationBeanAdapter;
import com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.graph.GraphAdapterProxy;
import com.ralnoro.report.render.view.html.adapters.process.SASProcessContainerAdapterProxy;
import com.ralnoro.report.render.view.html.adapters.table.TableAdapterProxy;
import com.ralnoro.report.render.view.html.beans.VisualElementContainer;
import com.ralnoro.report.render.view.html.layout.AbstractLayoutDecoratorProvider;
import com.ralnoro.report.render.view.html.layout.LayoutDecoratorException;
import com.ralnoro.report.render.view.html.layout.LayoutDecoratorProviderFactory;
import com.ralnoro.report.render.view.html.style.StyleManager;
import com.ralnoro.report.render.view.html.style.StyleUtil;
import com.ralnoro.servlet.tbeans.BaseTransformation;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

/**
 * Container adapter used for various things that contain visual adapters. Things include:
 * Band, Container
 */
public class VisualElementContainerAdapter extends AbstractDynamicTransformationBeanAdapter
{

    /**
     * layout manager used for the container/band's layout
     */
    protected AbstractLayoutDecoratorProvider _layoutManager = null;

    /**
     * visual elements of the data node
     */
    protected List _visualAdapters = new LinkedList();

    /**
     * Construct a default instance of VisualElementContainerAdapter
     */
    public VisualElementContainerAdapter()
    {
    }

    /**
     * This method is used to generate the delegate tag bean for this adapter.
     * 
     * @see com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter#createTransformationBean()
     */
    @Override
    protected void createTransformationBean() throws TransformationBeanCreationException
    {
        super.createTransformationBean();
        
        // Only a Band or a Container supplies a layout; for any other view element
        // viewElementLayout stays null and is passed to the factory as null.
        ViewElement viewElement = this.getViewElement();
        LayoutElement viewElementLayout = null;
        if( viewElement instanceof Band)
        {
            viewElementLayout = ((Band)viewElement).getLayout();
        }
        else if( viewElement instanceof Container )
        {
            viewElementLayout = ((Container)viewElement).getLayout();
        }
        
        // This fills _visualAdapters, the list the factory receives on the next step, so it must
        // stay before the factory call or the layout manager would get an empty list.
        this.getViewElements(); // we need the visual adapter objects
        try
        {
            // A LayoutDecoratorException is wrapped in a TransformationBeanCreationException with
            // a resource message, so callers see only the creation exception type.
            _layoutManager = LayoutDecoratorProviderFactory.getLayoutDecoratorProvider( _visualAdapters, viewElementLayout, this.getReportSession().getImageHandler() );
            
        }
        catch( LayoutDecoratorException e )
        {
            throw new TransformationBeanCreationException( e, RB.getStringResource( "VisualElementContainerAdapter.createTransformationBean.LayoutManager.txt" ) );
        }
        // The session and style manager are handed to the layout manager before sorting and
        // styling, so those steps work against this session's objects.
        this._layoutManager.setReportSession( this.getReportSession() );
        this._layoutManager.setStyleManager( this.getReportSession().getStyleManager() );
        this._layoutManager.sortElementsInSequence();
        // Styles use the top section index of this element, the same index applyStyles uses when
        // it registers this adapter's own class.
        _layoutManager.applyStyles( AdapterUtils.getTopSectionIndex( this.getViewElement() ) );
        // The bean made by super.createTransformationBean is cast to VisualElementContainer, so it
        // must be of that type or a ClassCastException is thrown.
        VisualElementContainer visualElementContainer = (VisualElementContainer) this.getTransformationBean();
        visualElementContainer.setLayoutManager( _layoutManager );
        
    }

    /**
     * instantiates the visual adapter
     * 
     * @see com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter#getViewElements()
     */
    @Override
    protected void getViewElements() throws TransformationBeanCreationException
    {
     
        ViewElement viewElement = this.getViewElement();
        List visualElements = new ArrayList();

        // visualElements starts as an empty list, so for a view element that is neither a Band nor
        // a Container the loop adds no adapters.
        if( viewElement instanceof Band ) 
        {
            visualElements = ( (Band) viewElement ).getVisualElements();
        }
        else if( viewElement instanceof Container )
        {
            visualElements = ( (Container) viewElement )
                    .getVisualElements();
        }
        Iterator i = visualElements.iterator();
        while( i.hasNext() )
        {
            VisualElement visualElement = (VisualElement) i.next();
            String type = visualElement.getType();

            AdapterFactoryMapperInterface adapterFactoryMapper = 
                this.getReportSession().getAdapterFactoryMapper();
            
            VisualAdapterInterface adapter = null;

            // An element whose inline style has display set to none, in any letter case, gets no
            // adapter and is skipped, so it produces no output. This step expects getInlineStyle
            // to return a style object.
            if ( "none".equalsIgnoreCase( visualElement.getInlineStyle().getProperty("display") ) )
            {
            	adapter = null;
            }
            else if ( (new Table().getType()).equalsIgnoreCase( type ) )
            {
                adapter = new TableAdapterProxy( visualElement, adapterFactoryMapper );
            }
            else if ( ( new Graph().getType() ).equalsIgnoreCase( type ) ) 
            {
                adapter = new GraphAdapterProxy( visualElement, adapterFactoryMapper );
            }
            else if ( ( new SASProcessContainer().getType() ).equalsIgnoreCase(type) ) 
            {
                adapter = new SASProcessContainerAdapterProxy( visualElement, adapterFactoryMapper );
            }
            else
            {
                adapter = (VisualAdapterInterface) adapterFactoryMapper.createAdapter( visualElement );
            }   
            
            // A null adapter, whether from display none or from the mapper, is only logged at
            // debug level and is not added to the list.
            if( adapter == null )
            {
                String className = visualElement.getClass().getName();
                Logger.debug( "VisualElementContainerAdapter, getViewElements. No adapter instantiated for: " + className, this.getClass() );
            }
            else
            {
                // The adapter is prepared before it is added, so if prepareAdapter throws, the
                // failing adapter stays out of the list while earlier siblings remain in it.
                initializeAdapter( visualElement, adapter );                    
                _visualAdapters.add( adapter );                
            }
        }
        if( Logger.isDebugEnabled() )
        {
            Logger.debug( "number of elements added to list: " + _visualAdapters.size(), this.getClass() );
        }
    }

    /**
     * Sets up the individual adapters.
     * 
     * @param visualElement Visual element to setup adapter for.
     * @param visualAdapterInterface VisualAdapterInterface
     * @throws TransformationBeanCreationException
     */
    private void initializeAdapter( VisualElement visualElement,
            VisualAdapterInterface visualAdapterInterface )
            throws TransformationBeanCreationException
    {
        // The data model and parent are set before prepareAdapter so the child already has both
        // while it prepares itself.
        visualAdapterInterface.setReportDataModel( this.getReportDataModel() );
        visualAdapterInterface.setParent( this ); 
        visualAdapterInterface.prepareAdapter( visualElement,
                this.getReportSession() );
    }

    /**
     * This method applies the styles in a manner useful for children of complex objects.
     * 
     * @see com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter#applyStyles(com.ralnoro.report.models.ViewElement)
     */
    @Override
    public void applyStyles( ViewElement viewElement ) throws TransformationBeanCreationException
    {
        // The style comes from the viewElement argument, but the section index comes from this
        // adapter's own element. With no children, no style class is registered and hasStyleClass
        // is left as it was.
        List visualElementList = new ArrayList();

        if ( viewElement instanceof Band ) 
        {
            visualElementList = ( (Band) viewElement ).getVisualElements();
        }
        else if( viewElement instanceof Container  )
        {
            visualElementList = ( (Container) viewElement ).getVisualElements();
        }

        if ( ! visualElementList.isEmpty() ) 
        {
            Style style = viewElement.getEffectiveStyle();
            
            // For embedded HTML email, borders are adjusted on the style before it is turned into
            // properties, so the later removals and checks see the adjusted values.
            boolean embeddedHtmlEmail = ((HtmlViewConfiguration)getReportSession().getViewConfiguration()).isEmbeddedHtmlEmail();
            if( embeddedHtmlEmail )
            {               
                style = StyleUtil.modifyBordersForEmbeddedHtmlEmail( style );
            }
            
            Properties styleProperties = style.toProperties( null );
            
            // get rid of paddings
            styleProperties.remove( "paddingBottom" );
            styleProperties.remove( "paddingLeft" );
            styleProperties.remove( "paddingRight" );
            styleProperties.remove( "paddingTop" );

            // For Excel export, border properties are cleared as well. This can leave the set
            // empty, in which case no class is registered.
            if( ((HtmlViewConfiguration)getReportSession().getViewConfiguration()).isExportToExcel() )
            {
                styleProperties = StyleUtility.clearBorderProperties( styleProperties );
            }
            
            // A class is registered only for a non-empty property set. Its generated name is kept
            // in _styleClassName, which writeStart places in the div's class attribute.
            if ( ! styleProperties.isEmpty() )
            {
                StyleManager styleManager = this.getReportSession().getStyleManager();
                _styleClassName = styleManager.registerStyleClassContentAutoName( styleProperties, AdapterUtils.getTopSectionIndex( this.getViewElement() ) );
                this.setHasStyleClass( true );
            }
        }
    }

    /**
     * Reapply all of the styles to the scope of the adapter
     */
    public void refreshStyles() throws TransformationBeanCreationException
    {
        applyStyles( this.getViewElement() );

        // Children are cast to AbstractTransformationBeanAdapter here, so every adapter in the
        // list must extend it for a refresh to succeed.
        Iterator iterator = _visualAdapters.iterator();
        while ( iterator.hasNext() ) 
        {
            AbstractTransformationBeanAdapter adapter = (AbstractTransformationBeanAdapter) iterator
                    .next();
            adapter.refreshStyles();
        }

        // The style manager is fetched again from the session before styles are reapplied, so the
        // layout registers against whichever manager the session holds now.
        _layoutManager.setStyleManager( this.getReportSession().getStyleManager() );
        _layoutManager.applyStyles( AdapterUtils.getTopSectionIndex( this.getViewElement() ));
    }

    /*
     * (non-JavaDoc) @ see com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface#getElements()
     */
    public List getElements()
    {
        return _visualAdapters;
    }

    /*
     * (non-JavaDoc) @ see com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter#prepareData()
     */
    public void prepareData() throws DataException
    {
        if ( Logger.isDebugEnabled() ) {
            Logger.debug( "elements in list: " + _visualAdapters, this.getClass() );
        }

        // Children prepare their data in list order, and the first DataException stops the loop
        // and leaves later children unprepared.
        Iterator iterator = _visualAdapters.iterator();
        while ( iterator.hasNext() ) 
        {
            VisualAdapterInterface visualAdapterInterface = (VisualAdapterInterface) iterator.next();
            visualAdapterInterface.prepareData();
        }
    }

    /**
     * @throws ReportRenderException
     */
    public void write( RenderingContextInterface context ) throws com.ralnoro.report.render.ReportRenderException
    {
        //ensure the request is set for the transformation bean
        BaseTransformation transformationBean = this.getTransformationBean();
        // The context is cast to HtmlRenderingContext, so this adapter can only write within an
        // HTML rendering context.
        if( transformationBean != null )
        {
            transformationBean.setRequest( ( ( HtmlRenderingContext )context ).getHttpServletRequest() );
        }
        
        // With no layout manager, or no laid-out elements, the adapter is only registered with the
        // adapter manager. Returning before writeStart means no empty div is written.
        if( _layoutManager == null || _layoutManager.getElements() == null || _layoutManager.getElements().isEmpty() )
        {
            this.addToAdapterManager();

            return;
        }

        try
        {
            // writeStart and writeEnd bracket super.write. An IOException becomes a
            // ReportRenderException, and if super.write throws, writeEnd is skipped and the div is
            // left unclosed.
            writeStart( context.getWriter() );
            super.write( context );
            writeEnd( context.getWriter() );
        }
        catch( java.io.IOException e )
        {
            throw new ReportRenderException( e, RB.getStringResource( "VisualElementContainerAdapter.write.IO.txt" ) );
        }
    }

    /**
     * Writes out the start of a div if this adapter has a style class
     * 
     * @param out
     *            Writer
     * @throws IOException
     */
    private void writeStart( Writer out ) throws IOException
    {
    	// The div is opened only when applyStyles registered a class, which matches the single
    	// closing tag condition in writeEnd.
    	if ( this.hasStyleClass() ) 
        {
            out.write( "<div " ); 
            out.write( "class=\"" );
            out.write(_styleClassName);             
            out.write( "\">" );
    	}
    }

    /**
     * Writes out the end of a div if this adapter has a style class
     * 
     * @param out
     *            Writer
     * @throws IOException
     */
    private void writeEnd( Writer out ) throws IOException
    {
        if ( this.hasStyleClass() )
        {
            out.write( "</div>" );
        }
    }

    /**
     * setup actions for the adapter.
     */
    public void prepareActions()
    {
        setupActions();
    }

    /**
     * 
     * @see com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter#processHints()
     */
    public void processHints() throws ReportRenderException
    {
        // The container processes its own hints first, then each child's in list order.
        super.processHints();
        Iterator iterator = _visualAdapters.iterator();
        while ( iterator.hasNext() ) 
        {
            VisualAdapterInterface adapter = (VisualAdapterInterface) iterator.next();
            adapter.processHints();
        }
    }

    /*
     * (non-JavaDoc) @ see com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface#initialize()
     */
    public void initialize() throws TransformationBeanCreationException
    {
        // The list is cleared before super.initialize, so adapters built afterwards by
        // getViewElements, which only appends, do not pile onto the previous ones.
        _visualAdapters.clear();
        super.initialize();
    }

    /**
     * clear the visual adapters list.
     */
    protected void clearVisualAdapters()
    {
        _visualAdapters.clear();
    }
}
