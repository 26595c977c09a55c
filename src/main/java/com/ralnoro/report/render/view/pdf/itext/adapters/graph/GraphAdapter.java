package com.ralnoro.report.render.view.pdf.itext.adapters.graph;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Image;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.graph.TitleList;
import com.ralnoro.report.models.text.Span;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.data.DataItemRoleProviderFactory;
import com.ralnoro.report.render.data.DefaultDataItemRoleProviderFactory;
import com.ralnoro.report.render.data.provider.DataProvider;
import com.ralnoro.report.render.data.provider.GraphTableModelProviderProxy;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.view.adapters.graph.AbstractGraphAdapter;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;
import com.ralnoro.report.render.view.pdf.itext.ScaleUtil;
import com.ralnoro.report.render.view.pdf.itext.StyleUtil;
import com.ralnoro.report.render.view.pdf.itext.adapters.AbstractAdapter;
import com.ralnoro.report.render.view.pdf.itext.adapters.AppliedFiltersCell;
import com.ralnoro.report.render.view.pdf.itext.adapters.AppliedFiltersInterface;
import com.ralnoro.report.render.view.pdf.itext.adapters.DataException;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.TableUtil;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.TitleAdapter;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.TitleAdapterInterface;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.swing.models.DataItemRoleProvider;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Abstract common base class for graph adapters.
 */
public abstract class GraphAdapter extends AbstractAdapter
{

	/**
	 * Assumed screen resolution when no display is available, so headless servers still get a
	 * defined DPI scale.
	 */
	private static final float DEFAULT_DPI = 96.0f;
	/**
	 * Target DPI for graph images in the PDF.
	 */
	private static final float PDF_DPI = 150.0f;
	/**
	 * Scaling factor applied to the graph images.
	 */
	private static final float GRAPH_SCALE_FACTOR = 0.48F;
	/**
	 * Byte array containing the image.
	 */
	private byte[] _imageBytes = null;
	/**
	 * Image object used for drawing the graph in the PDF.
	 */
	private Image _image = null;

	/** core adapter that produces the chart */
	protected AbstractGraphAdapter _graphAdapter = null;
	/** holds information about the applied filters */
	protected AppliedFiltersInterface _filterInfo = null;
	/** adapter for the chart title */
	protected TitleAdapterInterface _titleAdapter;
	/**
	 * Flag which is true when the graph and/or it's title and filters are in a
	 * linked container.
	 */
	private boolean _isInLinkedContainer = false;

	/**
	 * Builds the data item role provider that filter extraction in prepareData uses to interpret
	 * query results.
	 */
	private DataItemRoleProviderFactory _dataItemRoleProviderFactory = new DefaultDataItemRoleProviderFactory();

	/**
	 * holds the provider that will provide the data to be used to create the
	 * content
	 */
	protected DataProvider _dataProvider;

	/**
	 * Calculates the scaling factor from DEFAULT_DPI value to PDF_DPI value.
	 * 
	 * @return the scaling factor.
	 */
	private float getDPIScale()
	{
		// With DEFAULT_DPI the scale is 150 / 96 = 1.5625; on a 120 DPI screen it is 150 / 120 =
		// 1.25.
		float dpi = DEFAULT_DPI;
		if (!GraphicsEnvironment.isHeadless()
				&& Toolkit.getDefaultToolkit() != null)
		{
			dpi = Toolkit.getDefaultToolkit().getScreenResolution();
		}
		// The result is passed to the core adapter as "style:dpiScale" so the chart is drawn at
		// the PDF target resolution.
		return PDF_DPI / dpi;
	}

	/**
	 * Creates the image object from the image bytes. If the image object
	 * already exists this method does nothing.
	 * 
	 * @throws DataException
	 *             when an Exception occurrs.
	 */
	private void initializeImage() throws DataException
	{
		// Only create the image when it does not exist.
		if (_image == null)
		{
			try
			{
				// _imageBytes must have been set by getImageData first; this method is only
				// reached after that in prepareData.
				_image = Image.getInstance(_imageBytes);
			}
			catch (BadElementException e)
			{
				throw new DataException(e, RB
						.getStringResource("GraphAdapter.initializeImageInCell.BadElementException.txt")); //$NON-NLS-1$
			}
			catch (IOException e)
			{
				throw new DataException(e, RB
						.getStringResource("GraphAdapter.initializeImageInCell.IOException.txt")); //$NON-NLS-1$
			}

			// scalePercent takes a percentage, so at _scaleFactor 1 the image is shown at 48
			// percent of its pixel size.
			_image.scalePercent(GRAPH_SCALE_FACTOR * _scaleFactor * 100F);
		}
	}

	/**
	 * Creates a cell containing the graph.
	 * 
	 * @return the created cell.
	 */
	private PdfPCell createContainerCell()
	{
		PdfPCell imageCell = new PdfPCell(_image, false);
		StyleUtil.applyStyles(imageCell, getStyle(), _scaleFactor);
		// Half the scaled border width goes on each side as padding so the border does not overlap
		// the image.
		float borderWidth = StyleUtil.getBorderWidth(getStyle()) * _scaleFactor;
		imageCell.setPadding(borderWidth / 2);

		// The squeezing table is sized to the scaled image width so the cell does not stretch to
		// the full page width.
		PdfPTable squeezingTable = TableUtil.createSqueezingTable(imageCell,
				borderWidth, _image.getScaledWidth());

		PdfPCell removePaddingCell = new PdfPCell(squeezingTable);
		removePaddingCell.setBorder(0);
		removePaddingCell.setPadding(0F);

		// Title and filter cells are stacked above the graph, so _titleAdapter and _filterInfo
		// must be initialized before this runs.
		return createPaddingStyleCell(removePaddingCell);
	}
	
	/**
	 * Creates a padded table cell containing the container cell.
	 * @param containerCell the container cell to add to the table
	 * @return the created cell.
	 */
	protected PdfPCell createPaddingStyleCell(PdfPCell containerCell)
	{
		return StyleUtil.createPaddingStyleCell(getStyle(), new PdfPCell[]
		{
			_titleAdapter.getTitleCell(), _filterInfo.getFilterCell(),
			containerCell
		}, _scaleFactor);
	}

	/**
	 * @see com.ralnoro.report.render.view.pdf.itext.adapters.AbstractAdapter#prepareAdapter(com.ralnoro.report.models.ViewElement,
	 *      com.ralnoro.report.render.view.pdf.itext.ReportSession)
	 */
	public void prepareAdapter(ViewElement theElement,
			ReportSession theReportSession) throws ReportRenderException
	{
		super.prepareAdapter(theElement, theReportSession);

		Graph graph = (Graph) getViewElement();

		// Each subclass supplies its chart-specific core adapter; a null return is treated as a
		// setup error for this graph.
		_graphAdapter = createCoreAdapter();

		if (_graphAdapter == null)
		{
			String[] arg =
			{graph.toString()};
			String msg = RB
					.getStringResource("GraphAdapter.prepare.GetAdapter.fmt.txt");
			throw new NullPointerException(MessageFormat.format(msg, arg));
		}

		// Initialize the graph adapter
		_graphAdapter.setCancellation(getReportSession().getCancellation());

		// Image handler for the images generated by the core graph code.
		_graphAdapter.setImageHandler(getImageHandler());

		float theDPIScale = getDPIScale();

		// These extension properties are temporary and only for the core adapter's preparation;
		// they are removed again after prepareAdapter so the model is left as it was.
		graph.getAttributeExtensions().setProperty("style:dpiScale",
				"" + theDPIScale);
		graph.getAttributeExtensions().setProperty("style:antiAlias",
				"false");

		Style inlineStyle = graph.getInlineStyle();

		// The original width and height are kept so applyDimensions can restore them after
		// preferred sizes are substituted.
		String width = inlineStyle.getProperty("width");
		applyPreferredWidth(inlineStyle, graph, width);

		String height = inlineStyle.getProperty("height");
		applyPreferredHeight(inlineStyle, graph, height);

		_graphAdapter.setActiveLinkVisible(false);
		_graphAdapter.prepareAdapter(theElement);

		// Removal and restoration must follow the core prepare call; doing it earlier would hide
		// the DPI scale and preferred size from the core adapter.
		graph.getAttributeExtensions().remove("style:dpiScale");
		graph.getAttributeExtensions().remove("style:antiAlias");
		applyDimensions(graph, width, height);

		TitleList titleList = graph.getTitleList();

		initializeTitle(titleList, _scaleFactor);

		// In a linked container, the filters are styled from the parent container rather than from
		// the graph itself.
		_isInLinkedContainer = AdapterUtils.isInLinkedContainer(graph);

		VisualElement elementForStyling = _isInLinkedContainer ? (VisualElement) graph
				.getParentContainer()
				: graph;
		_filterInfo = new AppliedFiltersCell(elementForStyling,
				theReportSession);

	}

	protected abstract AbstractGraphAdapter createCoreAdapter();

	/**
	 * Restores the inline width and height to the values read before preferred sizes were applied;
	 * a null value removes the property again.
	 */
	private void applyDimensions(Graph graph, String theWidth,
			String theHeight)
	{
		if (graph.getInlineStyle() != null)
		{
			if (theWidth == null)
			{
				graph.getInlineStyle().removeProperty("width");
			}
			else
			{
				graph.getInlineStyle().putProperty("width", theWidth);
			}

			if (theHeight == null)
			{
				graph.getInlineStyle().removeProperty("height");
			}
			else
			{
				graph.getInlineStyle().putProperty("height", theHeight);
			}
		}
	}

	/**
	 * A preferred height replaces only a missing or "auto" height; an explicit height always wins.
	 */
	private static void applyPreferredHeight(Style inlineStyle, Graph graph,
			String theHeight)
	{
		String preferredHeight = graph.getAttributeExtensions()
				.getProperty("reportStudio:preferredHeight");
		if ((theHeight == null || theHeight.equalsIgnoreCase("auto"))
				&& preferredHeight != null)
		{
			inlineStyle.putProperty("height", preferredHeight);
		}

	}

	/**
	 * A preferred width replaces only a missing or "auto" width; an explicit width always wins.
	 */
	private static void applyPreferredWidth(Style inlineStyle, Graph graph,
			String theWidth)
	{
		String preferredWidth = graph.getAttributeExtensions()
				.getProperty("reportStudio:preferredWidth");
		if ((theWidth == null || theWidth.equalsIgnoreCase("auto"))
				&& preferredWidth != null)
		{
			inlineStyle.putProperty("width", preferredWidth);
		}
	}

	/**
	 * The title span's inline style is temporarily swapped for the core adapter's title text style
	 * and restored afterwards, so the report model is unchanged once this returns.
	 */
	private void initializeTitle(TitleList titleList, float scaleFactor)
			throws ReportRenderException
	{
		List containerSpans = new ArrayList();

		Span chartTitleSpan = null;
		Style chartTitleStyle = null;
		if (titleList != null)
		{
			chartTitleSpan = titleList.getSpan();

			if (chartTitleSpan != null)
			{
				// store the original style for restoration at the end of
				// method
				chartTitleStyle = chartTitleSpan.getInlineStyle();
				// use the core adapter's title text style for rendering.. this
				// will be restored below
				chartTitleSpan.setInlineStyle(_graphAdapter.getTitleTextStyle());
				containerSpans.add(chartTitleSpan);
			}
		}

		// With no title list or span, the title adapter is still built with an empty list so later
		// calls on it need no null checks.
		_titleAdapter = new TitleAdapter(containerSpans, scaleFactor,
				getReportSession(), getStyle());
		_titleAdapter.prepareAdapter();

		if (chartTitleSpan != null)
		{
			// Restores the original span style even when it was null, undoing the swap made above.
			chartTitleSpan.setInlineStyle(chartTitleStyle);
		}
	}

	/**
	 * @see com.ralnoro.report.render.view.pdf.itext.adapters.DetailAdapterInterface#prepareData()
	 */
	public void prepareData() throws DataException
	{
		try
		{
			// Closes any earlier data provider and drops the old image, so each prepareData call
			// starts from fresh data.
			resetAdapter();
		}
		catch (ReportRenderException e)
		{
			// Translate to a DataException.
			throw new DataException(e, e.getLocalizedMessage());
		}
		// Same temporary property and size setup as in prepareAdapter, because the chart is built
		// again here with the real data.
		float theDPIScale = getDPIScale();

		// Set the style properties for the graph adapter.
		Graph graph = (Graph) getViewElement();
		graph.getAttributeExtensions().setProperty("style:dpiScale",
				"" + theDPIScale);
		graph.getAttributeExtensions().setProperty("style:antiAlias",
				"false");

		Style inlineStyle = graph.getInlineStyle();

		String width = inlineStyle.getProperty("width");
		applyPreferredWidth(inlineStyle, graph, width);

		String height = inlineStyle.getProperty("height");
		applyPreferredHeight(inlineStyle, graph, height);

		_graphAdapter.setReportDataModel(getReportSession()
				.getReportDataModel());

		try
		{
			DataProvider provider = getDataProvider();
			_graphAdapter.setDataProvider(provider);
			// The provider must be set on the core adapter before the refresh hint is processed
			// and prepareData is called.
			provider.processRefreshQueryHint();

			_graphAdapter.prepareData();

			VisualElement elementForDataItemRoles = graph;

			DataItemRoleProvider dataItemRoleProvider = _dataItemRoleProviderFactory
					.newDataItemRoleProvider(elementForDataItemRoles);

			// Filter extraction reads from the same provider as the chart, so the listed filters
			// match the plotted data.
			_filterInfo.setDataProvider(provider);
			// Inspect the query results for the applied filters.
			_filterInfo.extractFilters(_isInLinkedContainer,
					dataItemRoleProvider);

		}
		catch (ReportRenderException e)
		{
			// Translate to a DataException.
			throw new DataException(e, e.getMessage());
		}

		_titleAdapter.prepareData(getReportSession().getReportDataModel());

		// Clear the chart's own title; the title is rendered by the title adapter.
		_graphAdapter.getChartComponent().getTitle1().setText(null);
		// The image has to be generated while the temporary DPI and size settings are still in
		// place; they are removed only afterwards.
		_imageBytes = getImageData();

		graph.getAttributeExtensions().remove("style:dpiScale");
		graph.getAttributeExtensions().remove("style:antiAlias");
		applyDimensions(graph, width, height);

		initializeImage();
	}

	/**
	 * Get the data provider that will provide the data for the graph.
	 * 
	 * @return the graph table model data provider
	 * @throws ReportRenderException
	 * 		if anything goes wrong
	 */
	protected DataProvider getDataProvider() throws ReportRenderException
	{
		// Created lazily and registered with the report data model once; resetAdapter clears it so
		// the next call creates a new one.
		if (_dataProvider == null)
		{
			ReportDataModelInterface model = getReportSession()
					.getReportDataModel();
			_dataProvider = new GraphTableModelProviderProxy((Graph) getViewElement(),
					model);
			model.addDataProvider(_dataProvider);
			
		}
		return _dataProvider;
	}

	/**
	 * Retrieves the image bytes of the graph.
	 * 
	 * @return the image bytes of the graph.
	 * @throws DataException
	 *             when an exception occurrs.
	 */
	public byte[] getImageData() throws DataException
	{
		try
		{
			// Actions are hidden because a static PDF image cannot use interactive links.
			BaseGraph graph = _graphAdapter.getChartComponent();

			// Hide all actions of the graph.
			graph.setAllActionsVisible(false);
			// Now create the graph.
			return graph.getByteStream();
		}
		catch (IOException e)
		{
			throw new DataException(e, RB
					.getStringResource("GraphAdapter.prepareData.IOException.txt")); //$NON-NLS-1$
		}
	}

	/**
	 * @see com.ralnoro.report.render.view.pdf.itext.adapters.Adapter#getDimensions()
	 */
	public com.ralnoro.report.render.view.pdf.itext.Rectangle getDimensions(
			com.ralnoro.report.render.view.pdf.itext.Rectangle nettoPageSize)
	{
		// Height -1 leaves the vertical size open; only the width, including filters, is reported.
		com.ralnoro.report.render.view.pdf.itext.Rectangle graphAndFilters = calculateWantedSpace();
		com.ralnoro.report.render.view.pdf.itext.Rectangle possibleWantedSpace = new com.ralnoro.report.render.view.pdf.itext.Rectangle(
				graphAndFilters.getWidth(),
				-1F);
		return possibleWantedSpace;
	}

	/**
	 * Calculates a wanted space.
	 * 
	 * @return a wanted space.
	 */
	protected com.ralnoro.report.render.view.pdf.itext.Rectangle calculateWantedSpace()
	{
		// Style contributions such as borders and padding are added to the scaled image size, and
		// the filter block height adds to the total height.
		float imgWidth = _image.getScaledWidth()
				+ StyleUtil.getStyleWidthContribution(getStyle(), _scaleFactor);
		float imgHeight = _image.getScaledHeight()
				+ StyleUtil.getStyleHeightContribution(getStyle(),
						_scaleFactor);

		float filterHeight = _filterInfo.getDimensions(imgWidth).getHeight();
		// add the filters to the wanted rectangle
		imgHeight += filterHeight;

		com.ralnoro.report.render.view.pdf.itext.Rectangle graphAndFilters = new Rectangle(
				imgWidth, imgHeight);

		// Rounded up so fractional points do not make the element fail the fit test by a hair.
		return graphAndFilters.ceil();
	}

	/**
	 * @see com.ralnoro.report.render.view.pdf.itext.adapters.DetailAdapterInterface#writeAdapter(com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface,
	 *      com.ralnoro.report.render.view.pdf.itext.Rectangle)
	 */
	public com.ralnoro.report.render.view.pdf.itext.Rectangle writeAdapter(
			RenderingContextInterface renderingContext,
			com.ralnoro.report.render.view.pdf.itext.Rectangle canvasSpace)
			throws ReportRenderException
	{

		com.ralnoro.report.render.view.pdf.itext.Rectangle wantedSpace = calculateWantedSpace();
		// The title cell has to be created before its height is read, because the total wanted
		// height includes it.
		_titleAdapter.createTitleCell(canvasSpace,
				wantedSpace.getWidth(), renderingContext);
		wantedSpace = new com.ralnoro.report.render.view.pdf.itext.Rectangle(
				wantedSpace.getWidth(), wantedSpace.getHeight() + _titleAdapter
						.getDimensions(renderingContext.getWritablePageSize())
						.getHeight());
		com.ralnoro.report.render.view.pdf.itext.Rectangle usedSpace = com.ralnoro.report.render.view.pdf.itext.Rectangle
				.newEmptyRectangleBasedOn(canvasSpace);
		// If nothing fits, usedSpace stays empty; returning an empty rectangle tells the caller to
		// retry elsewhere.
		if (canvasSpace.canContain(wantedSpace))
		{
			// the image fits on the page
			renderingContext.getLayoutContainer().addCell(
					createContainerCell());
			usedSpace = new com.ralnoro.report.render.view.pdf.itext.Rectangle(
					canvasSpace.getX(), canvasSpace.getY(), wantedSpace
							.getWidth(), wantedSpace.getHeight());
		}

		// After more than two failed attempts the graph is scaled even if ScaleUtil would not
		// choose to, so layout cannot keep retrying forever.
		if (usedSpace.isEmpty()
				&& (_didNotFitCount > 2 || ScaleUtil.elementShouldBeScaled(
						this, wantedSpace, canvasSpace, renderingContext)))
		{
			boolean scaled = scaleImage(canvasSpace, wantedSpace);
			if (scaled)
			{
				// recalculate the space for the scaled image
				wantedSpace = calculateWantedSpace();

				_titleAdapter.createTitleCell(canvasSpace,
						wantedSpace.getWidth(), renderingContext);
				renderingContext.getLayoutContainer().addCell(
						createContainerCell());
				usedSpace = new com.ralnoro.report.render.view.pdf.itext.Rectangle(
						canvasSpace.getX(), canvasSpace.getY(), wantedSpace
								.getWidth(), wantedSpace.getHeight()
								+ _titleAdapter.getDimensions(
										renderingContext.getWritablePageSize())
										.getHeight());
			}
		}
		// The data provider is closed only once the graph has actually been placed.
		setDone(!usedSpace.isEmpty());
		closeBusinessQueryAdapterIfDone();
		return usedSpace;
	}

	/**
	 * Applies a scaling factor. The scaling occurrs at image level.
	 * 
	 * @param scaleFactor
	 *            the scalefactor that should be applied.
	 */
	public void applyScaling(float scaleFactor) throws ReportRenderException
	{
		boolean changedScale = false;
		// The image is rescaled when the factor changes, or when a factor other than 1 is first
		// applied.
		if (_scaleFactor != scaleFactor)
		{
			changedScale = true;
		}
		_scaleFactor = scaleFactor;
		if ((_scaleFactor != 1F && !_isScaled) || changedScale)
		{
			// The title and filters are rescaled along with the image so the whole block keeps its
			// proportions.
			_image.scalePercent(GRAPH_SCALE_FACTOR * _scaleFactor * 100F);
			TitleList titleList = ((Graph) getViewElement())
					.getTitleList();
			initializeTitle(titleList, _scaleFactor);
			_titleAdapter.prepareData(getReportSession().getReportDataModel());
			_filterInfo.applyScaling(scaleFactor);
			_isScaled = true;
		}

	}

	/**
	 * If isDone() == true then close the content adapter.
	 * 
	 * @throws DataException
	 *             when anything goes wrong.
	 */
	private void closeBusinessQueryAdapterIfDone() throws DataException
	{
		if (isDone())
		{
			try
			{
				getDataProvider().close();
			}
			catch (ReportRenderException e)
			{
				throw new DataException(e, e.getMessage());
			}
		}
	}

	/**
	 * Deletes the reference to the tbean if isDone() == true
	 */
	private void deleteTBeanIfDone() throws DataException
	{
		if (isDone())
		{
			_graphAdapter.setTransformationBean(null);
		}
	}

	/**
	 * @see com.ralnoro.report.render.view.pdf.itext.adapters.DetailAdapterInterface#resetAdapter()
	 */
	public void resetAdapter() throws ReportRenderException
	{
		if (_dataProvider != null)
		{
			_dataProvider.close();
			_dataProvider = null;
		}
		super.resetAdapter();
		_imageBytes = null;
		_image = null;

	}

	/**
	 * @see Adapter#resetRenderingState
	 */
	public void resetRenderingState() throws ReportRenderException
	{
		super.resetRenderingState();
		if (_titleAdapter != null)
		{
			_titleAdapter.resetRenderingState();
		}
	}

	/**
	 * Scales the content on the page.
	 * 
	 * @param freespace
	 *            the freespace
	 * @param wantedSpace
	 *            the wantedSpace
	 * @return true when the image was scaled, false otherwise.
	 */
	protected boolean scaleImage(
			com.ralnoro.report.render.view.pdf.itext.Rectangle freespace,
			com.ralnoro.report.render.view.pdf.itext.Rectangle wantedSpace)
			throws ReportRenderException
	{
		// The image, title and filters are not scaled when the free space has no positive width or
		// height.
		boolean scaled = false;
		float freespaceWidth = freespace.getWidth();
		float freespaceHeight = freespace.getHeight();
		float wantedSpaceWidth = wantedSpace.getWidth();
		float wantedSpaceHeight = wantedSpace.getHeight();

		assert wantedSpaceHeight > 0 || wantedSpaceWidth > 0 : "Width or height should never be below zero."; //$NON-NLS-1$

		if (freespaceHeight > 0 && freespaceWidth > 0)
		{
			float widthFactor = ScaleUtil.calculateScaleFactor(wantedSpaceWidth, freespaceWidth);
			float heightFactor = ScaleUtil.calculateScaleFactor(wantedSpaceHeight, freespaceHeight);
			// The smaller factor is used so both dimensions fit; for example, 0.8 for width and
			// 0.6 for height gives 0.6.
			float localScaleFactor = Math.min(widthFactor, heightFactor);

			// The local factor is multiplied into the current one, so repeated scaling compounds
			// instead of starting again from 1.
			this._scaleFactor = this._scaleFactor * localScaleFactor;
			// Make sure applyScaling() rescales the image.
			_isScaled = false;
			applyScaling(_scaleFactor);

			scaled = true;
		}
		return scaled;
	}

	/**
	 * @throws UnsupportedOperationException
	 *             because GraphAdapter can not calculate it's own scale factor 
	 * @see com.ralnoro.report.render.view.pdf.itext.adapters.Adapter#calculateScaleFactor(com.ralnoro.report.render.view.pdf.itext.Rectangle)
	 */
	public float calculateScaleFactor(
			com.ralnoro.report.render.view.pdf.itext.Rectangle writablePageSize)
	{
		// Graph scaling is worked out from the available space in scaleImage, not from the page
		// size.
		throw new UnsupportedOperationException();
	}
}
