/*
 * Renders a report graph into a PDF layout as a scaled image cell, with a title cell and an
 * applied-filters cell above it. It hands the chart work to an HTML-side graph adapter that it
 * gets from AdapterFactoryMapper, running on a private ReportSession. The call order is
 * prepareAdapter, then prepareData, then getDimensions or writeAdapter. prepareData is what
 * produces the chart bytes and the iText Image that the later calls read. In both prepare steps
 * the graph model is changed for a while: print DPI and anti-alias attributes are added, and
 * preferred sizes replace "auto" sizes. Both steps undo these changes before they return.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters.graph;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Image;
import com.lowagie.text.pdf.PdfPCell;
import com.ralnoro.iquery.dataretrieval.DataRetrievalException;
import com.ralnoro.iquery.execution2.ExecutionException;
import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.data.DataElement;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.graph.TitleList;
import com.ralnoro.report.models.text.Span;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.view.html.ImageHandler;
import com.ralnoro.report.render.view.html.ReportSession;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.factory.AdapterFactoryMapper;
import com.ralnoro.report.render.view.html.adapters.graph.Abstract2DGraphAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.AbstractGraphAdapter;
import com.ralnoro.report.render.view.html.style.StyleManager;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;
import com.ralnoro.report.render.view.pdf.itext.ScaleUtil;
import com.ralnoro.report.render.view.pdf.itext.StyleUtil;
import com.ralnoro.report.render.view.pdf.itext.adapters.AbstractAdapter;
import com.ralnoro.report.render.view.pdf.itext.adapters.AppliedFiltersCell;
import com.ralnoro.report.render.view.pdf.itext.adapters.DataException;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.TitleAdapter;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.TitleAdapterInterface;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.storage.iquery.BusinessQueryToTableModelAdapter;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Writes graph images to a PDF file.
 * 
 */
public class GraphAdapter extends AbstractAdapter
{

    // Screen resolution assumed when none is available, and the resolution
    // the graph image is rendered at for PDF output
    private static final float DEFAULT_DPI = 96f;
    /**
     * Resolution the chart is rendered at for the PDF. getDPIScale divides it by the screen
     * resolution, so it acts as a multiplier on screen size.
     */
    private static final float PDF_DPI = 150f;

    /**
     * At _scaleFactor 1 the image is scaled to 48 percent, because initializeImage and
     * applyScaling both call scalePercent(0.48 * _scaleFactor * 100).
     */
    private static final float GRAPH_SCALE_FACTOR = .48f;     
    // used to scale the iText Image before being added to a document            

    private byte[] _imageBytes = null;
    /**
     * Built lazily from _imageBytes by initializeImage. resetAdapter sets it back to null so that
     * the next prepareData rebuilds it from new bytes.
     */
    private com.lowagie.text.Image _image = null;
    /**
     * A separate HTML report session with its own StyleManager. The delegated graph adapter is
     * prepared against it instead of the PDF session.
     */
    private ReportSession _htmlReportSession = null;
    
    // Graph element
    protected AbstractGraphAdapter _graphAdapter = null;
    /**
     * Created in prepareAdapter and filled with the business query's filters in prepareData. Its
     * cell sits between the title and the image.
     */
    protected AppliedFiltersCell _filterInfo = null;
    /**
     * Rebuilt by initializeTitle whenever the scale changes, so the title cell always matches the
     * current _scaleFactor.
     */
    protected TitleAdapterInterface _titleAdapter;

    
    /**
     * Gives the ratio of PDF rendering DPI to screen DPI. With no display (headless), or no
     * toolkit, it assumes 96 dpi, so the result is 150 / 96 = 1.5625. On a 120 dpi screen it is
     * 1.25.
     */
    private float getDPIScale()
    {
        float dpi = GraphAdapter.DEFAULT_DPI;
        if ((GraphicsEnvironment.isHeadless() == false)
                && (Toolkit.getDefaultToolkit() != null))
        {
            dpi = Toolkit.getDefaultToolkit().getScreenResolution();
        }
        return GraphAdapter.PDF_DPI / dpi;
    }
    
   
    private void initializeImage() throws DataException
    {
        // Only builds the image when none exists. After a resetAdapter, or on the first
        // prepareData, the bytes are decoded again; otherwise the existing scaled image is kept.
        if (_image == null)
        {
            try
            {
                _image = Image.getInstance(_imageBytes);
    
            } catch (BadElementException exception)
            {
                throw new DataException(
                        exception,
                        RenderTextResourceBundle.getStringResource("GraphAdapter.initializeImageInCell.BadElementException.txt"));
            } catch (IOException exception)
            {
                throw new DataException(
                        exception,
                        RenderTextResourceBundle.getStringResource("GraphAdapter.initializeImageInCell.IOException.txt"));
            }
            
            // scalePercent sets an absolute scale, not a relative one, so calling it again with a
            // new _scaleFactor replaces the earlier scaling instead of adding to it.
            _image.scalePercent(GRAPH_SCALE_FACTOR * _scaleFactor * 100f);
        }
    }
    
    /**
     * Wraps the image in a styled cell, then stacks it under the title and filter cells.
     * _titleAdapter.createTitleCell must run first, and writeAdapter calls it before each use.
     */
    private PdfPCell createContainerCell()
    {
        PdfPCell containerCell = new PdfPCell(_image, false);

        StyleUtil.applyStyles(containerCell, getStyle(), _scaleFactor);

        return createPaddingStyleCell(containerCell);
    }
    
    protected PdfPCell createPaddingStyleCell(PdfPCell containerCell)
    {
        // This 1-point-per-side padding, multiplied by the scale, is the 2 * _scaleFactor that
        // calculateWantedSpace adds to both width and height.
        containerCell.setPadding(1 * _scaleFactor);

        return StyleUtil.createPaddingStyleCell(getStyle(), new PdfPCell[] {_titleAdapter.getTitleCell(),
                _filterInfo.getFilterCell(),
                containerCell }, _scaleFactor);
    }
   
    /**
     * Applies the model to the adapter.
     * 
     * @see VisualAdapterInterface#prepareAdapter(ViewElement, com.ralnoro.report.render.view.pdf.itext.ReportSession)
     */

    public void prepareAdapter(ViewElement model, com.ralnoro.report.render.view.pdf.itext.ReportSession session)
            throws ReportRenderException
    {
        // After the base setup, the graph is read back from getViewElement and cast to Graph. Any
        // other element type fails with a ClassCastException.
        super.prepareAdapter(model, session);

        Graph graph = (Graph) getViewElement();

        _htmlReportSession = new ReportSession();
        _htmlReportSession.setStyleManager(new StyleManager());

        // The factory gives back the HTML graph adapter for this graph. A null result is reported
        // as a NullPointerException whose message includes the graph's string form.
        _graphAdapter = (AbstractGraphAdapter) new AdapterFactoryMapper()
                .getAdapter(graph);

        if (_graphAdapter == null)
        {
            throw new NullPointerException(RenderTextResourceBundle.getMessageString("GraphAdapter.prepare.GetAdapter.fmt.txt", new String[] { graph
                            .toString() }));
        }

        ImageHandler imageHandler = new ImageHandler();
        // Each PDF render asks for a fresh chart image instead of a cached one.
        imageHandler.useCache(false);
        _graphAdapter.setImageHandler(imageHandler);

        float dpiScale = getDPIScale();
        // The DPI scale and print anti-aliasing are passed to the HTML adapter as temporary
        // attribute extensions. They are removed again after the adapter has been prepared.
        graph.getAttributeExtensions().setProperty("style:dpiScale",
                (new StringBuffer()).append("").append(dpiScale).toString());
        graph.getAttributeExtensions().setProperty("style:antiAlias",
                AbstractGraphAdapter.DEFAULT_PRINT_ANTI_ALIASING);
        // The original width and height are saved before any preferred size replaces them, so
        // applyDimensions can put back exactly what the author set. A null value means the
        // property was absent, and it is removed again.
        Style style = graph.getInlineStyle();
        String width = null;
        String height = null;
        if (style != null)
        {
            width = style.getProperty("width");
            applyPreferredWidth(style, width);
            height = style.getProperty("height");
            applyPreferredHeight(style, height);
        }

        try
        {
            _graphAdapter.prepareAdapter(graph, _htmlReportSession);
        } catch (TransformationBeanCreationException exception)
        {
            throw new ReportRenderException(exception,
                    RenderTextResourceBundle.getStringResource("GraphAdapter.pdf.prepareAdapter.TransformationBeanCreationException.txt")
            );
        }

        // The effective data is cast to IQData, and the HTML adapter is removed as a listener on
        // business query 0. As a result, query changes reach the chart only through the explicit
        // refresh in prepareData.
        DataElement dataElement = graph.getEffectiveData();
        try
        {
            ((IQData) dataElement).getBusinessQuery(0).removeListener(
                    _graphAdapter);
        } catch (MetadataException exception)
        {
            throw new ReportRenderException(
                    exception,
                    RenderTextResourceBundle.getStringResource("GraphAdapter.pdf.prepareAdapter.MetadataException.txt")
            );
        }
        graph.getAttributeExtensions().remove("style:dpiScale");
        graph.getAttributeExtensions().remove("style:antiAlias");
        // restore the original width and height
        if(style != null)
            applyDimensions(graph, width, height);

        // The title is prepared at the current scale and the filter cell is created. Both must
        // exist before prepareData runs, because prepareData calls into them.
        initializeTitle(graph.getTitleList(), _scaleFactor);
        _filterInfo = new AppliedFiltersCell(graph, session);
    }
    
    /**
     * Puts the saved width and height back on the inline style. A null saved value removes the
     * property, so a size added from a preferred size does not stay behind.
     */
    private void applyDimensions(Graph graph, String width, String height)
    {
        if (graph.getInlineStyle() != null)
	   {
	       if (width == null)
	       {
	           graph.getInlineStyle().removeProperty("width");
	       } else
	       {
	           graph.getInlineStyle().putProperty("width", width);
	       }	
	       if (height == null)
	 	       {
	 	           graph.getInlineStyle().removeProperty("height");
	 	       } else
	 	       {
	 	           graph.getInlineStyle().putProperty("height", height);
	 	       }
	   }
        
    }

    /**
     * Copies preferredHeight into height only when height is missing or "auto" (in any letter
     * case) and a preferred height exists. For example, height "auto" with preferredHeight "300px"
     * makes height "300px" until it is restored. An explicit "200px" is left as it is.
     */
    private static void applyPreferredHeight(Style style, String height)
	{
		if ((height == null || height.equalsIgnoreCase("auto")) && style.getProperty("preferredHeight") != null)   
        {
            style.putProperty("height", style.getProperty("preferredHeight")); //$NON-NLS-1$
        } 
	}

	/**
	 * Same rule as applyPreferredHeight, applied to width and preferredWidth.
	 */
	private static void applyPreferredWidth(Style style, String width)
	{
		if ((width == null || width.equalsIgnoreCase("auto")) && style.getProperty("preferredWidth") != null) //$NON-NLS-1$ //$NON-NLS-2$
        {
            style.putProperty("width", style.getProperty("preferredWidth")); //$NON-NLS-1$
        } 		
	}
	
    /**
     * Builds a TitleAdapter from at most one span, which is the title list's span. A null list or
     * a null span gives an empty title list. The span's inline style is swapped for the chart's
     * title text style only while TitleAdapter.prepareAdapter runs, and is restored afterwards.
     */
    private void initializeTitle(TitleList titleList, float scale) throws ReportRenderException
    {
        List titles = new ArrayList();
        Span span = null;
        Style oldStyle = null;

        if (titleList != null)
        {
            span = titleList.getSpan();

            if (span != null)
            {
                oldStyle = span.getInlineStyle(); 
                span.setInlineStyle(_graphAdapter.getTitleTextStyle());
                titles.add(span);
            }
        }
        _titleAdapter = new TitleAdapter(titles, scale, getReportSession(), getStyle());
        _titleAdapter.prepareAdapter();

        if (span != null)
            span.setInlineStyle(oldStyle);
    }
    
    /**
     * Prepares the data for writing.
     * 
     * @see VisualAdapterInterface#prepareData(ReportDataModelInterface)
     */
    public void prepareData(ReportDataModelInterface dataModel)
            throws DataException
    {
        // The data model is saved for applyScaling, which later prepares the title data again at a
        // new scale.
        _reportDataModel = dataModel;

        try
        {
            // This clears the old image and bytes, so initializeImage at the end builds the image
            // from this run's chart.
            resetAdapter();
        } catch (ReportRenderException exception)
        {
            throw new DataException(exception, exception.getLocalizedMessage());
        }

        // The temporary print attributes and preferred sizes are applied again here, because
        // prepareAdapter removed them after use. The chart is rendered again below with these
        // settings.
        float dpiScale = getDPIScale();
        Graph graph = (Graph) getViewElement();
        graph.getAttributeExtensions().setProperty("style:dpiScale",
                (new StringBuffer()).append("").append(dpiScale).toString());
        graph.getAttributeExtensions().setProperty("style:antiAlias",
                AbstractGraphAdapter.DEFAULT_PRINT_ANTI_ALIASING);

        Style style = graph.getInlineStyle();
        String width = null;
        String height = null;
        if (style != null)
        {
            width = style.getProperty("width");
            applyPreferredWidth(style, width);
            height = style.getProperty("height");
            applyPreferredHeight(style, height);
        }

        // The business query is refreshed before prepareData, because the adapter stopped
        // listening to query changes in prepareAdapter.
        _graphAdapter.setReportDataModel(dataModel);
        try
        {
            _graphAdapter.forceRefreshBusinessQuery();
            _graphAdapter.prepareData();
        } catch (com.ralnoro.report.render.view.html.adapters.DataException exception)
        {
            throw new DataException(exception,
                    RenderTextResourceBundle.getStringResource("GraphAdapter.prepareData.DataException.txt"));
        }
        IQData iqData = (IQData) graph.getEffectiveData();
        try
        {
            // Extract filter info
            _filterInfo.extractFilters(iqData.getBusinessQuery(0));
        } catch (MetadataException exception)
        {
            throw new DataException(exception,
                    RenderTextResourceBundle.getStringResource("GraphAdapter.prepareData.MetaDataException.txt".replace("GraphAdapter.", "GraphAdapter.pdf.")));
        }

        // Run prepData on the titleAdapter
        _titleAdapter.prepareData(dataModel);
        
        // Clear the Chart title to prevent it from being written twice.
        _graphAdapter.getChartComponent().getTitle1().setText(null);
                
        try
        {
            // Action lists are hidden before the image bytes are taken, so none of them appear in
            // the static picture.
            BaseGraph chartComponent = _graphAdapter.getChartComponent();
            
            // turn any ActionLists off
            chartComponent.setAllActionsVisible(false);
            // The finally block closes the query even when getByteStream fails. Any error from
            // closing goes out as a DataException.
            _imageBytes = chartComponent.getByteStream();
        } catch (IOException exception)
        {
            throw new DataException(
                    exception,
                    RenderTextResourceBundle.getStringResource("GraphAdapter.prepareData.IOException.txt"));
        } finally
        {
            // Close BQ after chart bytes have been retrieved.
            closeBusinessQueryAdapter(_graphAdapter);
        }

        graph.getAttributeExtensions().remove("style:dpiScale");
        graph.getAttributeExtensions().remove("style:antiAlias");

        // restore the original width and height
        if (style != null)
        {
            applyDimensions(graph, width, height);
        }
        
        // The transformation bean is dropped once the bytes are taken. The image is then built
        // from the new bytes at the current _scaleFactor.
        _graphAdapter.setTransformationBean(null);
        initializeImage();
    }

    /**
     * Returns the image dimensions.
     * 
     * @return Dimensions of the graph image, after it is written
     */
    public Rectangle getDimensions(Rectangle availableSpace)
            throws ReportRenderException
    {
        // Only the wanted width is reported. The height is returned as -1f instead of the computed
        // height.
        Rectangle wantedSpace = calculateWantedSpace();
        return new Rectangle(wantedSpace.getWidth(), -1f);
    }

    /**
     * Calculates the space needed for writing this data block.
     * 
     * @return space needed for writing this data block, after the style of this
     *         adapter was applied on it.
     */
    protected Rectangle calculateWantedSpace()
    {
        // Width is the scaled image width, plus 2 * _scaleFactor of padding, plus the style's
        // width contribution. For example, an image 300 wide at scale 1 with a style contribution
        // of 4 gives 306. Height adds the filter cell's height, measured at that width, and the
        // result is rounded up with ceil.
        float width = _image.scaledWidth() + (2 * _scaleFactor)
                + StyleUtil.getStyleWidthContribution(getStyle(), _scaleFactor);
        float height = _image.scaledHeight() + (2 * _scaleFactor)
                + StyleUtil.getStyleHeightContribution(getStyle(), _scaleFactor)
                + _filterInfo.getDimensions(width).getHeight();

        return new Rectangle(width, height).ceil();
    }
   

    /**
     * @see VisualAdapterInterface#writeAdapter(RenderingContextInterface, Rectangle)
     */
    public Rectangle writeAdapter(RenderingContextInterface renderingContext,
            Rectangle availableSpace) throws ReportRenderException
    {
        // A zero-size usedSpace at the given origin means nothing was written. setDone uses that
        // to mark the adapter as not done yet.
        Rectangle usedSpace = new Rectangle(availableSpace.getX(),
            availableSpace.getY(), 0f, 0f);
    
        Rectangle wantedSpace = calculateWantedSpace();
                    
        // The title cell is built for the image width, and its height is added to the wanted
        // space. Whether the graph fits is checked against image, filters and title together.
        _titleAdapter.createTitleCell(availableSpace, wantedSpace.getWidth(), renderingContext);
        Rectangle combinedRect = new Rectangle(wantedSpace.getWidth(), wantedSpace.getHeight()
                + _titleAdapter.getDimensions(renderingContext.getWritablePageSize()).getHeight());

        if (availableSpace.canContain(combinedRect))
        {
            renderingContext.getLayoutContainer().addCell(createContainerCell());
            usedSpace = new Rectangle(availableSpace.getX(), availableSpace
                    .getY(), combinedRect.getWidth(), combinedRect.getHeight());
        }

        if (usedSpace.isEmpty())
        {
            // Once _didNotFitCount is above 2, the graph is scaled down to fit the available space
            // without asking ScaleUtil. Before that, it is scaled only if
            // ScaleUtil.elementShouldBeScaled agrees. Otherwise this call returns an empty
            // rectangle.
            if (_didNotFitCount > 2)
            {
                // After scaling, the wanted space and the title cell are computed again from the
                // smaller image, and the cell is added without checking the fit again.
                if (scaleImage(availableSpace, combinedRect))
                {
                    // get the rectangles by the relatively scaled image.
                    Rectangle scaleWanted = calculateWantedSpace();
                    _titleAdapter.createTitleCell(availableSpace, scaleWanted.getWidth(), renderingContext);
                    renderingContext.getLayoutContainer().addCell(createContainerCell());

                    usedSpace = new Rectangle(availableSpace.getX(),
                            availableSpace.getY(), scaleWanted.getWidth(),
                            scaleWanted.getHeight() + _titleAdapter.getDimensions(renderingContext.getWritablePageSize()).getHeight());

                }
            } else if (ScaleUtil.elementShouldBeScaled(combinedRect, availableSpace,
                    renderingContext))
            {
                if (scaleImage(availableSpace, combinedRect))
                {
                    // get the rectangles by the relatively scaled image.
                    Rectangle scaleWanted = calculateWantedSpace();
                    _titleAdapter.createTitleCell(availableSpace, scaleWanted.getWidth(), renderingContext);
                    renderingContext.getLayoutContainer().addCell(createContainerCell());

                    usedSpace = new Rectangle(availableSpace.getX(),
                            availableSpace.getY(), scaleWanted.getWidth(),
                            scaleWanted.getHeight() + _titleAdapter.getDimensions(renderingContext.getWritablePageSize()).getHeight());
                }
            }
        }

        setDone(!usedSpace.isEmpty());

        return usedSpace;
    }

    /**
     * Scales the image size.
     * 
     * @param scaleFactor
     *                The amount to scale the image.
     */
    public void applyScaling(float scaleFactor) throws ReportRenderException
    {
        // _scaleFactor is always stored. The image, title and filters are rescaled only when the
        // factor differs from 1 and _isScaled is false. _isScaled then stops later calls from
        // repeating the work until scaleImage clears it.
        _scaleFactor = scaleFactor;
        
        if (_scaleFactor != 1 && !_isScaled)
        {
            _image.scalePercent(GRAPH_SCALE_FACTOR * _scaleFactor * 100f);
            // A new title adapter is built at the new scale, and its data is prepared again from
            // the model that prepareData saved. Calling this before prepareData would pass a null
            // or stale model.
            initializeTitle(((Graph) getViewElement()).getTitleList(),
                    _scaleFactor);
            try
            {
                _titleAdapter.prepareData(_reportDataModel);
            } catch (DataException exception)
            {
                throw new ReportRenderException(exception, exception.getLocalizedMessage());
            }
            _filterInfo.applyScaling(scaleFactor);
            _isScaled = true;
        }

    }
    
    /**
     * Close the business query adapter.
     * 
     * @param graphAdapter
     *         The GraphAdapter to close.
     */
    protected void closeBusinessQueryAdapter(AbstractGraphAdapter graphAdapter)
            throws DataException
    {
        // The delegated adapter must be an Abstract2DGraphAdapter whose table model is a
        // BusinessQueryToTableModelAdapter; any other type fails with a ClassCastException.
        Abstract2DGraphAdapter super2DAdapter = (Abstract2DGraphAdapter) graphAdapter;

        ResultSetInterface resultInt;
        try
        {
            BusinessQueryToTableModelAdapter tableModel =((BusinessQueryToTableModelAdapter) super2DAdapter.getTableModel());
            
            // The result-set handle is read before the table model is closed. After that, the
            // model stops sending events to the adapter.
            resultInt = tableModel.getResultSetInterface(); 
            tableModel.removeTableModelListener(super2DAdapter); 
            tableModel.close();
        } catch (ExecutionException exception)
        {
            // The ExecutionException is logged as a warning and then thrown again as a
            // DataException. In that case closeResult is not reached.
            Logger.warn(
                    "Unable to close BusinessQueryAdapter", getClass().getName(), exception);//$NON-NLS-1$
            throw new DataException(
                    exception,
                    RenderTextResourceBundle.getStringResource("GraphAdapter.pdf.closeBusinessQueryAdapter.ExecutionException.txt"));
        }

        try
        {
            // The result set is released through the report data model that was set on the HTML
            // adapter in prepareData.
            graphAdapter.getReportDataModel().closeResult(resultInt);
        } catch (DataRetrievalException exception)
        {
            throw new DataException(
                    exception,
                    RenderTextResourceBundle.getStringResource("GraphAdapter.pdf.closeBusinessQueryAdapter.DataRetrievalException.txt"));
        }
    }
    
    /**
     * @see AbstractAdapter#resetAdapter()
     */
    public void resetAdapter() throws ReportRenderException
    {
        super.resetAdapter();
                
        _imageBytes = null;
        _image = null;
    }
    

    /**
     * @see AbstractAdapter#resetRenderingState()
     */
    public void resetRenderingState() throws ReportRenderException
    {
        super.resetRenderingState();

        // The title adapter is null until prepareAdapter has run, so the check lets a reset happen
        // before preparation.
        if (_titleAdapter != null)
            _titleAdapter.resetRenderingState();    
    }

    /**
     * Multiplies _scaleFactor by the smaller of the width and height factors from ScaleUtil. For
     * example, factors of 0.8 and 0.6 at scale 1 give 0.6, and the image becomes 28.8 percent. If
     * the available width or height is not positive, nothing changes and it returns false.
     */
    protected boolean scaleImage(Rectangle availableSpace, Rectangle wantedSpace)
            throws ReportRenderException
    {
        float availableWidth = availableSpace.getWidth();
        float availableHeight = availableSpace.getHeight();
        float neededWidth = wantedSpace.getWidth();
        float neededHeight = wantedSpace.getHeight();
        float scaleValue = 1;
        boolean scaled = false;

        assert (neededHeight > 0 || neededWidth > 0) : "Width or height should never be below zero.";
        if (availableHeight > 0 && availableWidth > 0)
        {
            float widthFactor = ScaleUtil.calculateScaleFactor(neededWidth, availableWidth);
            float heightFactor = ScaleUtil.calculateScaleFactor(neededHeight,availableHeight);

            scaleValue = Math.min(widthFactor, heightFactor);
            _scaleFactor *= scaleValue;
            // _isScaled is cleared so that applyScaling does not skip the new factor when a scale
            // was applied earlier.
            _isScaled = false;

            applyScaling(_scaleFactor);
            scaled = true;
        }
        return scaled;
    }
    
    /**
     * @see AbstractAdapter#calculateScaleFactor(Rectangle)
     */
    public float calculateScaleFactor(Rectangle availableSpace) throws ReportRenderException
    {       
        // This adapter fits itself through scaleImage inside writeAdapter, so asking it for a
        // factor in advance throws UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

}
