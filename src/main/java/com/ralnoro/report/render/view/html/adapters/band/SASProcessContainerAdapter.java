package com.ralnoro.report.render.view.html.adapters.band;

import com.ralnoro.report.models.Container;
import com.ralnoro.report.models.Image;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.SASProcessContainer;
import com.ralnoro.report.models.SASProcessExecutionInterface;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.ImageHandler;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.html.adapters.DataException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.models.ReportModelException;
import com.ralnoro.report.render.models.navigation.SimplePageLocator;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.util.SASProcessUtil;
import com.ralnoro.report.render.view.RenderingContextInterface;
import com.ralnoro.report.render.view.html.HtmlRenderingContext;
import com.ralnoro.report.render.view.html.ReportSession;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.hints.HintHandler;
import com.ralnoro.servlet.tbeans.BaseTransformation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This is the adapter for a SASProcessContainer.
 */
public class SASProcessContainerAdapter extends ContainerAdapter implements SASProcessAdapterInterface
{
    /**
     * Hint handler built in the constructor with this adapter as its owner; returned as is by
     * getHintHandler.
     */
    private HintHandler _hintHandler;

    //helper for execution state management
    private SASProcessAdapterHelper _executionHelper;    
    
    /**
     * Set only by setReportDataModel: an empty array, never null, once a data model change has
     * happened, and null before any change.
     */
    private SimplePageLocator[] _flattendByGroupPageLocators = null;  

    /**
     * @see AbstractTransformationBeanAdapter#createTransformationBean()
     */
    @Override
    protected void createTransformationBean() throws TransformationBeanCreationException
    {        
        super.createTransformationBean();
    }

    /**
     * @see AbstractTransformationBeanAdapter#initialize()
     */
    @Override
    public void initialize() throws TransformationBeanCreationException
    {         
        // Images are collected from the child adapters before super.initialize runs, because the
        // base initialize on this class's path clears the child adapter list, after which no
        // images would be found.
        List images = getImagesInContainer();
        
        // Stale image content is dropped from the image handler so that the images are produced
        // again on the next render.
        this.removeImageCaches( images );
        
        super.initialize();
    }

    @Override
    public void refreshStyles() throws TransformationBeanCreationException
    {
       super.refreshStyles();
        
        // Collected after super.refreshStyles so the walk sees the child adapters as they stand
        // once styles are applied.
        List images = getImagesInContainer();
        
        this.removeImageCaches( images );
        
        // Execution state is reset only when the container held images, so that process output
        // depending on those styles is generated again; a container with no images keeps its
        // results.
        if( images.size() > 0 )
        {
            this.getSASProcessHelper().resetExecutionState();
        }
        
    }
    
    /**
     * Removes the cached content of the given images from the image handler.
     * 
     * @param images
     * @throws TransformationBeanCreationException 
     */
    private void removeImageCaches( List images ) throws TransformationBeanCreationException
    {
        // With no images the report session and image handler are never touched, so an empty list
        // cannot raise an exception.
        if( images.size() > 0 )
        {
            try {
                ImageHandler imageHandler = this.getReportSession().getImageHandler();
            
                Iterator iter = images.iterator();
                while( iter.hasNext() )
                {
                    Image image = ( Image )iter.next();
                    imageHandler.removeImageCache( image );
                }
            }
            catch( ReportRenderException e )
            {
                // Only the message is carried over; the cause of the render exception is not kept.
                throw new TransformationBeanCreationException( e.getMessage() );
            }
        }
    }
    
    /**
     * Collects the images found in the child container adapters.
     * 
     * @return list of images
     */
    private List getImagesInContainer()
    {
        // Walks the child adapters and not the model directly, so only elements that got an
        // adapter are searched; children that are not ContainerAdapters, or whose view element is
        // not a Container, add nothing.
        List containers = this.getElements();
    
        List images = new ArrayList();
        
        Iterator iter = containers.iterator();
        while( iter.hasNext() )
        {
            Object contAdapter = iter.next();
            
            if( contAdapter instanceof ContainerAdapter )
            {
                ViewElement ve = ( ( ContainerAdapter )contAdapter ).getViewElement();
            
                if( ve instanceof Container )
                {
                    this.getImagesInStoreProcessContainer( images, ( Container )ve );
                }
            }
        }
        
        return images;   
    }    
    
    /**
     * Recursively adds the images of the container to the list.
     * 
     * @param images
     * @param container
     */
    private void getImagesInStoreProcessContainer( List images, Container container )
    {
        // Depth first: nested containers are descended into and images are added in visual order.
        // A non-Container, non-Image element is skipped and its contents are not searched.
        Iterator veIter = container.getVisualElements().iterator();
        
        while( veIter.hasNext() )
        {
            Object ve = veIter.next();
            
            if( ve instanceof Container )
            {
                this.getImagesInStoreProcessContainer( images, ( Container )ve );
            }
            else if( ve instanceof Image )
            {
                images.add( ve );    
            }
        }
    }        
    
    /**
     * Child adapters are only created when execution results are present or when the
     * container has no source file.
     */
    @Override
    protected void getViewElements() throws TransformationBeanCreationException
    {
        // The list is cleared first so that running this again after a state change cannot keep or
        // duplicate older child adapters.
        this.clearVisualAdapters();
        
        SASProcessAdapterHelper executionHelper = this.getSASProcessHelper();        
        String sourceFile = ( ( SASProcessContainer )this.getViewElement() ).getSourceFile();
        
        // A container with a source file shows no children until execution has produced results.
        // One with a null or empty source file always builds its children.
        if( executionHelper.isExecutionResultsPresent() || 
            ( sourceFile == null ) || ( sourceFile.length() == 0 ) )
        {
            super.getViewElements();
        }
    }
    
    public void write( RenderingContextInterface context ) throws ReportRenderException
    {                
        SASProcessAdapterHelper helper = this.getSASProcessHelper();
        
        //if the execution helper indicates that we have execution results, we have to replace the parent
        //element on those elements that have no parent or belong to another SASProcessContainer
        if( helper.isExecutionResultsPresent() )
        {
            // Results from execution can come back with children that have no parent or belong to
            // another process container; repointing them to this container keeps parent lookups
            // inside this adapter.
            ViewElement stpContainer = this.getViewElement();
            
            List veAdapters = this.getElements();
            if( ! SASProcessAdapterHelper.isEmpty( veAdapters ) )
            { 
                Iterator veaItor = veAdapters.iterator();
                while( veaItor.hasNext() )
                {
                    VisualAdapterInterface vAdapter = ( VisualAdapterInterface )veaItor.next(); 
                    
                    ViewElement childVE = vAdapter.getViewElement();    
                    
                    ReportElement parent = childVE.getParent();                    
                    
                    // Only a missing parent or a different process container is replaced; any
                    // other parent type is left alone.
                    if( ( parent == null ) || 
                        ( ( parent instanceof SASProcessContainer ) && ( parent != stpContainer ) ) )
                    {
                        childVE.setParent( stpContainer );
                    }
                }
            }    
        }
        
        // Inside a by-group section the by-group page locators must be swapped in for the length
        // of the write.
        if( AdapterUtils.isInByGroupSection( this.getViewElement() ) )
        {
            this._writeWithinByGroup( context );
        }
        else
        {        
            writeContents( context );        
        }
    }
    
    /**
     * Writes the contents using this adapter's byGroup pageLocators and restores the
     * data model's pageLocators afterwards.
     * 
     * @param context
     * @throws ReportRenderException
     */
    private void _writeWithinByGroup( RenderingContextInterface context ) throws ReportRenderException
    {        
        ReportDataModelInterface reportDataModel = this.getReportDataModel();
        
        //we'll synchronize on the dataModel in order to protect against multiple threads in setting and restoring the pageLocators
        //for the byGroup container
        synchronized ( reportDataModel )
        {
            // Saved before the swap and put back afterwards, also when writeContents throws, so
            // other adapters sharing the data model see their own locators.
            SimplePageLocator[] currentFlattendByGroupPageLocators = reportDataModel.getCurrentFlattendByGroupPageLocators();
    
            reportDataModel.setCurrentFlattenedByGroupPageLocators( this._flattendByGroupPageLocators );
         
            try {
                this.writeContents( context );
            } finally {
                reportDataModel.setCurrentFlattenedByGroupPageLocators( currentFlattendByGroupPageLocators );
            }
        }
    
    }
    
    /**
     * 
     * @param context
     * @throws ReportRenderException
     */
    private void writeContents( RenderingContextInterface context ) throws ReportRenderException
    {          
        //ensure the request is set for the transformation bean
        BaseTransformation transformationBean = this.getTransformationBean();
        if( transformationBean != null )
        {            
            // Assumes the context is an HtmlRenderingContext; any other context fails the cast.
            transformationBean.setRequest( ( ( HtmlRenderingContext )context ).getHttpServletRequest() );
        }
                
        this.addToAdapterManager();
        
        // By-group prompt values must be set before content is generated, so the process runs with
        // the values of the current group.
        if( SASProcessUtil.hasByGroupPrompts( ( SASProcessContainer )this.getViewElement() ) )
        {
            try {
                SASProcessUtil.setByGroupPromptValues( ( SASProcessContainer )this.getViewElement(), 
                                                       this.getReportDataModel() );
            } 
            catch( ReportModelException e )
            {                
                // The model exception is wrapped as a DataException, which the method may throw as
                // a ReportRenderException.
                throw new DataException( e , e.getMessage() );
            }
        }
        
        String sourceFile = ( ( SASProcessContainer )this.getViewElement() ).getSourceFile();
        if( ( sourceFile != null ) && ( sourceFile.length() > 0 ) )
        {
            // Content is generated only for containers that have a source file; the helper decides
            // whether any work is needed.
            this.getSASProcessHelper().generateProcessContentIfNeeded();
        }
        
        // Data is prepared before the write so the child adapters have their data when the layout
        // renders them.
        super.prepareData();        
        super.write( context );                
    
        //we need to clean up all processes in the container
        if( this.getViewElement() instanceof SASProcessExecutionInterface )
        {
            ( ( SASProcessExecutionInterface )this.getViewElement() ).destroy();
        }
    }
    
    /**
     * Both helpers are built here, which is why their getters never return null.
     */
    public SASProcessContainerAdapter()
    {
        _hintHandler = new SASProcessAdapterHintHandler( this );
            
        //helper for execution state
        _executionHelper = new SASProcessAdapterHelper( this );
    }
    
    /**
     * @see com.ralnoro.report.render.view.html.adapters.TransformationBeanAdapter#prepareAdapter(com.ralnoro.report.models.ViewElement, com.ralnoro.report.render.view.html.ReportSession)
     */
    public void prepareAdapter(ViewElement viewElement, ReportSession reportSession)throws TransformationBeanCreationException
    {
        super.prepareAdapter(viewElement, reportSession);
        
        // Runs after the base preparation so that the helper sees the adapter fully set up.
        this.getSASProcessHelper().postPrepareAdapter();
    }    
    
    /**
     * Return the helper for the execution related logic
     * 
     * @return SASProcessAdapterHelper
     */
    public SASProcessAdapterHelper getSASProcessHelper()
    {
        return _executionHelper;
    }            
       
    /**
     * @return this._hintHandler
     */
    public HintHandler getHintHandler()
    {
        return _hintHandler;
    }
    
    /**
     * Override to refresh the internal byGroup pageLocators when the data model changes;
     * they are cleared out if the new data model is null.
     */
    @Override
    public void setReportDataModel( com.ralnoro.report.render.models.ReportDataModelInterface reportDataModel )
    {
        ReportDataModelInterface origDataModel = getReportDataModel();
        
        super.setReportDataModel( reportDataModel );
        
        // Locators are refreshed only when a different data model instance is set; setting the
        // same one again keeps the current array.
        if( origDataModel != reportDataModel )
        {
            SimplePageLocator[] byGroupLocators = null;
            
            if( reportDataModel != null )
            {
                // Taken from the model's current state when the model is set, not when rendering
                // happens, so later changes in the model are not picked up.
                byGroupLocators = this.getReportDataModel().getCurrentFlattendByGroupPageLocators();
            }
            
            if( byGroupLocators == null )
            {
                // A null from the model becomes an empty array, so a null field here always means
                // no data model change has taken place yet.
                byGroupLocators = new SimplePageLocator[ 0 ]; 
            }
         
            this._flattendByGroupPageLocators = byGroupLocators;
        }
        
    }
    
}
