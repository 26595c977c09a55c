package com.ralnoro.report.render.view.pdf.itext.adapters;

import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.view.html.ImageHandler;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;
import com.ralnoro.report.render.view.pdf.itext.adapters.factory.AdapterFactoryMapper;
import com.ralnoro.report.render.view.pdf.itext.layout.GriddedLayoutDecorator;
import com.ralnoro.report.render.view.pdf.itext.layout.GriddedLayoutDecoratorInterface;

/**
 * Base class for PDF adapters. It holds shared state and checks each write for space overruns and
 * attempts that make no progress.
 */
public abstract class AbstractAdapter implements VisualAdapterInterface {

    /** If the content of this adapter was so large that it was too wide to fit onto the current page */
    private boolean _partOfWidePage = false;

    /** If the content of this adapter was so large that it was too high to fit onto the current page  */
    private boolean _partOfLongPage = false;

    /** Holds information about the output being generated */
    private ReportSession _reportSession = null;

    /** Style for the ViewElement that is being adaptd by this Adapter */
    protected  Style _style;
    
    /** Decorator that draws the grid borders of this adapter */
    private GriddedLayoutDecorator _layoutDecorator;
    
    /** If everything the Adapter has to contribute has been consumed */
    protected boolean _done = false;

    /** The ViewElement that this Adapter is adapting */
    private ViewElement _viewElement = null;

    /** Image handler being used for this report */
    private ImageHandler _imageHandler;
    
    /** AdapterFactoryMapper used for this report */
    private AdapterFactoryMapper _adapterFactoryMapper = null;
    
    /** Parent of this Adapter */
    private VisualAdapterInterface _parent = null;
    
    /** Number of times the Adapter attempted to print to the page but failed to render any data */
    protected int _didNotFitCount = 0;
    
    /** Maximum number of times that this Adapter will try to print to a page and fail **/
    public static final int MAX_WRITE_TRIES = 3;
    
    /** Last data model, used again when the rendering state is reset */
    protected ReportDataModelInterface _reportDataModel = null;

    /** Scale factor that can be applied for a ViewElement, such as an Image, for smaller image rendering */
    protected float _scaleFactor = 1.0F;
    
    /** If the ViewElement is affected by scaling or will be. */
    protected boolean _isScaled;

    public ReportSession getReportSession() {
        Logger.info("Accessing getReportSession()", getClass().getName());
        return _reportSession;
    }

    protected void setReportSession( ReportSession ph) {
        _reportSession = ph;
    }

    protected void setDone(boolean done) {
        _done = done;
    }

    public boolean isDone() {
        return _done;
    }
    
    public boolean isPartOfWidePage() {
        return _partOfWidePage;
    }
    
    protected void setPartOfWidePage(boolean partOfWidePage) {
        _partOfWidePage = partOfWidePage;
    }
    
    protected void setPartOfLongPage(boolean partOfLongPage) {
        _partOfLongPage = partOfLongPage;
    }

    public boolean isPartOfLongPage() {
        return _partOfLongPage;
    }
    
    protected ImageHandler getImageHandler() {
        return _imageHandler;
    }
    
    public void setImageHandler(ImageHandler ih) {
        _imageHandler = ih;
    }

    /**
     * Prepares this Adapter for the given ViewElement.  Standard implementation must be
     * called by subclasses before subclass implementation.
     *
     * @param viewElement - ViewElement defining the content
     * @param reportSession - Holds information about the output being generated, including
     *                     the Cancellation object for the current job
     *
     * @throws ReportRenderException - When an error occurs
     */
    public void prepareAdapter(ViewElement viewElement, ReportSession reportSession) throws ReportRenderException {
        Logger.info("Entering prepareAdapter(ViewElement viewElement, ReportSession reportSession)", getClass().getName());

        setReportSession(reportSession);
        
        // If cancellation was requested, pull out as quickly as possible
        if( getReportSession().getCancellation().isCancelled()) {        
            return;
        }
        
        setViewElement(viewElement);
        // The style is the element's effective style, read once when the adapter is prepared.
        setStyle(viewElement.getEffectiveStyle());
        
        Logger.info("Exiting prepareAdapter(ViewElement viewElement, ReportSession rs)", getClass().getName());
    }
    
    private void setStyle(Style render) {
        _style = render;
    }

    protected Style getStyle() {
        return _style;
    }
    
    /**
     * @return returns the ViewElement that this Adapter is adapting
     */
    public ViewElement getViewElement() {
        Logger.info("Accessing getViewElement()", getClass().getName());
        return _viewElement;
    }

    protected void setViewElement(ViewElement viewElement) {
        Logger.info("Accessing setViewElement(ViewElement viewElement)", getClass().getName());
        _viewElement = viewElement;
    }

    /**
     * Returns the parent Adapter
     *
     * @return parent - Parent Adapter
     */
    protected VisualAdapterInterface getParent() {
        Logger.info("Accessing getParent()", getClass().getName());
        return _parent;
    }

    public void setParent(VisualAdapterInterface parent) {
        Logger.info("Accessing setParent(VisualAdapterInterface parent)", getClass().getName());
        _parent = parent;
    }
    
    protected Style getViewElementStyle(ViewElement viewElement) {
        return viewElement.getEffectiveStyle();
    }

    /**
     * Get the AdapterFactoryMapper used for this report
     * @return the AdapterFactoryMapper being used for this report
     */
    public AdapterFactoryMapper getAdapterFactoryMapper() {
        return _adapterFactoryMapper;
    }
    
    /**
     * Set the AdapterFactoryMapper to use for this report
     * @param factoryMapper The AdapterFactoryMapper to use for this report
     */
    public void setAdapterFactoryMapper( AdapterFactoryMapper factoryMapper ) {
        _adapterFactoryMapper = factoryMapper;
    }
    
    /**
     * Gathers together the contents that will be printed on the next page
     * @param reportDataModel Used to retrieve data for different code paths
     * @throws DataException when the data for this model is not well-formed
     */
    public abstract void prepareData(ReportDataModelInterface reportDataModel) throws DataException;

    /**
     * Get the decorator used to draw the lines this adapter will use
     * @return the GriddedLayoutDecoratorInterface for this contents
     */
    public GriddedLayoutDecoratorInterface getLayoutDecorator() {
        return _layoutDecorator;
    }
    
    /**
     * Set the decorator to be used to draw the grid, if needed
     * @param gld The GriddedLayoutDecoratorInterface to use to draw this adapter's borders
     */
    public void setLayoutDecorator(GriddedLayoutDecorator gld) {
        // Ties the decorator back to this adapter as its contents. A null decorator fails here.
        _layoutDecorator = gld;
        _layoutDecorator.setContents(this);
    }
    
    /**
     * Retrieve the dimensions of this adapter
     * @param maximum The maximum amount of space this adapter might need
     * @return The amount of space this adapter actually does need
     * @throws ReportRenderException When an error within the rendering process occurs
     */
    public abstract Rectangle getDimensions(Rectangle maximum) throws ReportRenderException;

    /**
     * Draw the current adapted ViewElement onto the page
     * @param renderingContext Helps to keep track of what needs to be printed on the next page
     * @param shouldFit The window this should fit in
     * @return The amount of space actually used
     * @throws ReportRenderException When an error within the rendering process occurs
     */
    public abstract Rectangle writeAdapter(RenderingContextInterface renderingContext, Rectangle shouldFit) throws ReportRenderException;

    /**
     * Handles writing of the adapter, checks the space used and counts attempts that printed nothing
     * @param renderingContext Helps to keep track of what needs to be printed on the next page
     * @param shouldFit The window this should fit in
     * @return The amount of space actually used
     * @throws ReportRenderException When an error within the rendering process occurs
     */
    public Rectangle write(RenderingContextInterface renderingContext, Rectangle shouldFit) throws ReportRenderException {
        // The available space is floored before it is passed on, and the used space is ceiled on
        // return. Fractional points therefore never let content claim more room than was offered.
        Rectangle didFit = writeAdapter(renderingContext, shouldFit.floor());

        // Using more space than offered is a programming error, so it fails with an unchecked
        // exception rather than a ReportRenderException.
        if (didFit.getHeight() > shouldFit.getHeight() || didFit.getWidth() > shouldFit.getWidth()) {
            throw new RuntimeException(RenderTextResourceBundle.getMessageString("AbstractAdapter.pdf.write.TooMuchSpace", new Object[]{getClass()}));
        }
        else if (didFit.isEmpty() && !isDone()) {
            _didNotFitCount++;

            String[] args = new String[1];
            args[0] = getClass().getName().toString();
            Logger.debug(RenderTextResourceBundle.getMessageString("AbstractAdapter.pdf.write.noprint.fmt", args), getClass().getName());

            if (_didNotFitCount > MAX_WRITE_TRIES) {
                throw new ReportRenderException(RenderTextResourceBundle.getMessageString("AbstractAdapter.pdf.write.nofit.fmt", args));
            }
        }
        else {
            // Any write that made progress, or finished the adapter, resets the count of failed
            // attempts.
            _didNotFitCount = 0;
        }

        return didFit.ceil();
    }
    
    /**
     * Reset this adapter to the start of its contents
     * @throws ReportRenderException when an error occurs
     */
    public void resetAdapter() throws ReportRenderException {
        // A finished adapter reloads its data through resetRenderingState(), which clears _done.
        resetRenderingState();
    }
    
    /**
     * Reset the rendering state of the adapter 
     */
    public void resetRenderingState() throws ReportRenderException {
        // Only an adapter that had finished reloads its data from the last data model. One still
        // in progress keeps its current position.
        if (isDone()) {
            _done = false;
            prepareData(_reportDataModel);
        }

        // The failed-attempt count and the page-overflow flags start over on every reset.
        _didNotFitCount = 0;
        _partOfLongPage = false;
        _partOfWidePage = false;
    }

    /**
     * Dispose of resources not needed for future processing
     * @throws ReportRenderException When an error within the rendering process occurs
     */
    public void dispose() throws ReportRenderException {
    }
}
