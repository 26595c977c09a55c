/*
 * Base adapter that renders a report graph element as a chart image plus HTML for its title,
 * footnote and applied-filter display. Callers hand the view element to prepareAdapter, which
 * sizes and styles the BaseGraph held in _baseGraph from the element and its style scheme.
 * prepareData then loads report formats and copies the title and footnote text onto the chart.
 * write moves that text into HTML label composites, registers the chart image and lets the
 * transformation bean emit markup into a cached StringWriter, which it copies to the caller's
 * writer. A shared cancellation object is polled at the data and write stages, and subclasses
 * implement the abstract getters for label composites, applied filters and the rules context.
 */
package com.ralnoro.report.render.view.adapters.graph;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.graphics.components.GraphStyle;
import com.ralnoro.graphics.components.TextStyle;
import com.ralnoro.graphics.report.adapters.GraphAdapter;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.LinkedContainer;
import com.ralnoro.report.models.PropertyBag;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.Scheme;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.formats.Formats;
import com.ralnoro.report.models.graph.FootnoteList;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.graph.TitleList;
import com.ralnoro.report.models.layout.Distance;
import com.ralnoro.report.models.text.StringData;
import com.ralnoro.report.render.CancellationCheckpoint;
import com.ralnoro.report.render.CancellationImpl;
import com.ralnoro.report.render.CancellationInterface;
import com.ralnoro.report.render.ImageHandler;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.data.DataItemRoleProviderFactory;
import com.ralnoro.report.render.data.DefaultDataItemRoleProviderFactory;
import com.ralnoro.report.render.data.provider.DataProvider;
import com.ralnoro.report.render.imagehandling.ImageCacheItem;
import com.ralnoro.report.render.view.html.adapters.DataException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.models.ReportModelInterface;
import com.ralnoro.report.render.models.conditions.ConditionModelInterface;
import com.ralnoro.report.render.util.ImageUtil;
import com.ralnoro.report.render.util.UnitConversionUtil;
import com.ralnoro.rpf.Context;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.html.AppliedFilters;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.swing.models.DataItemRoleProvider;
import com.ralnoro.swing.models.WRSAppliedFiltersTransform;

import java.awt.Color;
import java.awt.Dimension;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.text.ParseException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class AbstractGraphAdapter {
    private static final Class MY_CLASS = AbstractGraphAdapter.class;

    /**
     * Caches the HTML produced by the first write call. While it is non-null, later write calls
     * reuse its text instead of rendering again, and clearHtmlCache sets it back to null to force
     * a new render.
     */
    public Writer _graphWriter = null;

    protected BaseGraph _baseGraph = null;

    /**
     * Set during the superscheme recursion in applyStyles, so only schemes nested under a
     * superscheme contribute their TitleText values.
     */
    private boolean titleCompositeStyle;
    /**
     * Title font values gathered from TitleText styles. They feed both getTitleTextStyle and the
     * inline CSS of the HTML title in write, and a null field means the property is left out.
     */
    private String _fontSize;
    private String _fontWeight;
    private String _fontFamily;
    private String _fontColor;
    private String _fontStyle;
    private String _textAlign;
    private String _textDecoration;

    /**
     * Render status codes. write checks for STATUS_INVALIDROLES and prints a resource message in
     * place of the title; the status starts as STATUS_OK.
     */
    protected static final int STATUS_OK = 0;
    protected static final int STATUS_NODATA = 1;
    protected static final int STATUS_INVALIDROLES = 2;
    private int _status = STATUS_OK;

    public static final String DEFAULT_PRINT_ANTI_ALIASING = "false";
    public static final String STYLE_DPI_SCALE_KEY = "style:dpiScale";
    public static final String STYLE_ANTI_ALIAS_KEY  = "style:antiAlias";

    /**
     * Attribute-extension keys under which handleImageWriting records the rendered image size as
     * strings such as "640px".
     */
    public static final String PREFERRED_WIDTH = "reportStudio:preferredWidth";
    public static final String PREFERRED_HEIGHT = "reportStudio:preferredHeight";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";
    public static final String AUTO = "auto";

    private Locale _locale = null;
    /**
     * Builds the DataItemRoleProvider handed to applied filters; it defaults to the standard
     * factory.
     */
    private DataItemRoleProviderFactory _dataItemRoleProviderFactory = new DefaultDataItemRoleProviderFactory();

    protected BaseTransformation _transformationBean = null;

    protected ViewElement _viewElement = null;
    protected ReportDataModelInterface _reportDataModel = null;
    private ImageHandler _imageHandler = null;

    /**
     * Defaults to a CancellationImpl, so isCancelled has an object to poll even when none is
     * injected.
     */
    protected CancellationInterface _cancellation = new CancellationImpl();

    protected HttpActionProvider _actionProvider = null;
    private SupplementalActionPropertiesInterface _sap = null;

    /**
     * Defaults to true and is only read back through isActiveLinkVisible.
     */
    private boolean _linkVisible = true;

    /**
     * Class names and visibility that attachAppliedFiltersStyles applies to the applied-filters
     * display; the label class also styles the logical operators.
     */
    public String _displayFilterStyleClassName;
    public String _displayFilterLabelStyleClassName;
    public boolean _isDisplayFilterVisible;

    private DataProvider _dataProvider;
    /**
     * Applies size and styles before touching the transformation bean, so the chart component must
     * already exist. Locale and map tab indexing are set only when a transformation bean is
     * present.
     */
    protected void createTransformationBean() throws GraphException {
        applyStyles(getViewElement());

        if (getTransformationBean() != null) {
            getTransformationBean().setLocale(getLocale());
            getChartComponent().setMapTabIndexEnabled(true);
        }
    }

    /**
     * Sets the size of the chart component from the view element's width and
     * height styles, falling back to the chart component size.
     */
    public void calculateMaxMinSize() throws GraphException {
        // The current chart size is the fallback for any dimension that the style does not give.
        Dimension size = getChartComponent().getSize();

        Style style = getViewElementStyle(getViewElement());

        int w, h;
        String widthStyle = style.getProperty(WIDTH);
        Distance width = null;
        try {
            // A malformed width is rethrown as GraphException, and a null Distance means no width
            // was given.
            width = UnitConversionUtil.getDistance(widthStyle);
        } catch (ParseException e) {
            throw new GraphException(e, e.getMessage());
        }
        if (width != null) {
            // Takes the magnitude in px and casts it to int, so any fraction is dropped.
            w = (int) width.getMagnitude("px");
        } else {
            w = (int) size.getWidth();
        }

        String heightStyle = style.getProperty(HEIGHT);
        Distance height = null;
        try {
            height = UnitConversionUtil.getDistance(heightStyle);
        } catch (ParseException e) {
            throw new GraphException(e, e.getMessage());
        }
        if (height != null) {
            h = (int) height.getMagnitude("px");
        } else {
            h = (int) size.getHeight();
        }

        RendererLogger.info("Graph layout values w=" + w + " h=" + h, MY_CLASS);

        // With neither dimension styled, the chart size is set to -1 by -1 and min and max are
        // left untouched. Otherwise min and max are pinned to the chosen size: width 400px, no
        // height and a current size of 300x200 fix the chart at 400x200.
        if (width == null && height == null) {
            getChartComponent().setSize(-1, -1);
        } else {
            RendererLogger.info("Graph values set to new widht/height", MY_CLASS);
            getChartComponent().setSize(w, h);

            getChartComponent().setMaximumSize(new Dimension(w, h));
            getChartComponent().setMinimumSize(new Dimension(w, h));
        }
    }

    /**
     * Overridable hook; the base uses the element's effective style for the width and height
     * lookup.
     */
    protected Style getViewElementStyle(ViewElement viewElement) {
        return viewElement.getEffectiveStyle();
    }

    public void prepareData() throws DataException {

        // On cancellation at the graph-prep checkpoint, formats are not loaded and no title or
        // footnote is copied. Past this point the view element must be a Graph, because
        // getGraphElement casts it.
        if (isCancelled(CancellationCheckpoint.CANCEL_GRAPH_PREPDATA_RENDER)) {
            return;
        }

        // load the report formats
        Formats formats = getGraphElement().getSASReport().getFormats();
        if (formats != null) {
            // Formats are loaded before the title and footnote are copied to the chart.
            formats.loadFormats();
        }
        setTitle();
        setFootnote();
    }

    private boolean isCancelled(CancellationCheckpoint cp) {
        // Records the checkpoint in the static CancellationCheckpoint.CURRENT before polling, so
        // the cancellation object can see which stage asked. That field is shared by every adapter
        // instance.
        CancellationCheckpoint.CURRENT = cp;
        return getCancellation().isCancelled();
    }

    public void prepareAdapter(ViewElement viewElement) throws GraphException {
        // The view element must be stored first, because createTransformationBean and the style
        // code read it through getViewElement.
        setViewElement(viewElement);
        createTransformationBean();
        prepareAppliedFilters(viewElement);
    }

    protected void prepareAppliedFilters(ViewElement viewElement) {
        // Only data view elements get a role provider, built from the element by the factory, and
        // only when the subclass returns an AppliedFilters instance.
        if (viewElement instanceof DataViewElement) {
            final AppliedFilters appliedFilters = getAppliedFilters();
            if (appliedFilters != null) {
                DataItemRoleProvider dataItemRoleProvider = _dataItemRoleProviderFactory.newDataItemRoleProvider((DataViewElement) viewElement);
                appliedFilters.setDataItemRoleProvider(dataItemRoleProvider);
            }
        }
    }

    public abstract AppliedFilters getAppliedFilters();

    /**
     * Copies the title list text onto the chart's first title. With no title list, or with no rich
     * text elements, the chart title stays as it was.
     */
    protected void setTitle() {
        RendererLogger.info("Accessing setTitle()", MY_CLASS);

        TitleList titleList = getGraphElement().getTitleList();
        if (titleList != null) {
            List richTextElements = titleList.getSpan().getRichTextElements();

            String title = getTextFromRichTextElements(richTextElements);

            if (title != null) {
                getChartComponent().getTitle1().setText(title);
            }
        }
    }

    /**
     * Works like setTitle, but for the chart's first footnote.
     */
    protected void setFootnote() {
        RendererLogger.info("Accessing setFootnote()", MY_CLASS);
        FootnoteList footnoteList = getGraphElement().getFootnoteList();
        if (footnoteList != null) {
            List richTextElements = footnoteList.getSpan().getRichTextElements();

            String footnote = getTextFromRichTextElements(richTextElements);

            if (footnote != null) {
                getChartComponent().getFootnote1().setText(footnote);
            }
        }
    }

    /**
     * Concatenates the text of StringData elements only and skips every other kind. It returns
     * null for a null or empty list, which callers treat as no text, and an empty string when none
     * of the elements are StringData. For example, StringData "Sales" and StringData " by Region"
     * around a non-text element give "Sales by Region".
     */
    private static String getTextFromRichTextElements(List richTextElements) {
        String text = null;

        if (richTextElements != null && richTextElements.size() >= 1) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < richTextElements.size(); i++) {
                if (richTextElements.get(i) instanceof StringData) {
                    StringData sd = (StringData) richTextElements.get(i);
                    sb.append(sd.getText());
                }
            }
            text = sb.toString();
        }
        return text;
    }

    protected void applyConditions(Graph graph) {

        // Skips graphs that are not renderable. Otherwise it builds a rules context from the
        // report's condition model and passes it to the subclass.
        if (!getGraphElement().isRenderable()) {
            return;
        }

        final ReportModelInterface reportModel = getReportDataModel().getReportModel();

        final ConditionModelInterface conditionModel = reportModel.getConditionModel();

        try {
            Context context = (Context) conditionModel.createContext(graph);

            setRulesContext(context);
        } catch (ReportRenderException e) {
            // If creating the context fails, the error is printed and rendering continues without
            // a call to setRulesContext.
            e.printStackTrace();
        }
    }

    public abstract void setRulesContext(Context context);

    public void applyStyles(ViewElement viewElement) throws GraphException {
        // Recomputes the size first, then clears the font size, family, color and weight fields
        // and the composite flag before walking the scheme.
        calculateMaxMinSize();
        _fontSize = null;
        _fontFamily = null;
        _fontColor = null;
        _fontWeight = null;
        titleCompositeStyle = false;

        GraphStyle graphStyle = new GraphStyle();
        // Without a scheme, no chart styles or title values are applied.
        Scheme scheme = viewElement.getEffectiveStyleScheme();
        if (scheme != null) {

            // If not all actions of the chart are visible,
            // default the label color to black.
            if (!getChartComponent().isAllActionsVisible()) {
                // The black label color goes on the local GraphStyle, which reaches the chart only
                // when the element is a Graph and is passed to GraphAdapter.applyStyles.
                graphStyle.getLabelTextStyle().setColor(Color.BLACK);
            }

            if (viewElement instanceof Graph) {
                com.ralnoro.graphics.report.adapters.GraphAdapter.applyStyles(getChartComponent().getGraph(), (Graph) viewElement, graphStyle);
            }

            // This scheme walk collects the TitleText values used for the HTML title.
            applyStyles(viewElement, scheme);
        }
    }

    protected void applyStyles(ViewElement viewElement, Scheme scheme) throws GraphException {
        // Recurses to the outermost superscheme first, then handles each scheme on the way back,
        // so nearer schemes overwrite values from their ancestors. On a fresh call the flag is
        // still false while the outermost scheme is handled, so its TitleText is skipped. For
        // scheme A whose superscheme is B, B's TitleText is ignored and A's is applied.
        if (scheme.getSuperscheme() != null) {
            applyStyles(viewElement, scheme.getSuperscheme());
            titleCompositeStyle = true;
        }

        // The cast requires the view element to be a Graph.
        String styleName = ((Graph) viewElement).getStyleName();
        // Elements without a style name use the scheme's "Graph" style.
        styleName = (styleName == null) ? "Graph" : styleName;
        Style style = scheme.getEffectiveStyle(styleName);

        if (style == null) {
            return;
        }

        List styles = style.getStyleList();

        if ((styles != null) && (styles.isEmpty() == false)) {
            // Uses the first entry whose context is TitleText, compared ignoring case.
            PropertyBag titleText = getNewPropertyBag(styles, "TitleText");
            if (titleText != null && titleCompositeStyle) {
                setTitleCompositeStyle(titleText);
            }
        }
    }

    protected void attachAppliedFiltersStyles(final AppliedFilters filters) {
        // Visibility is always set. The other options and the style classes are applied only when
        // the display is visible: the container div gets the filter class, and the title and
        // logical operator get the label class.
        filters.setVisible(_isDisplayFilterVisible);

        if (_isDisplayFilterVisible) {
            filters.setParentFiltersDisplayed(true);
            filters.setNoFilterTextDisplayed(true);
            filters.setRelationalFilterTextTransform(new WRSAppliedFiltersTransform());
            filters.setTitleDisplayed(0);
            filters.setUseUnfilteredMetadata(true);

            Map styleMap = filters.getStyleMap();
            styleMap.put("APPLIEDFILTERS_DIV", new StyleInfo(_displayFilterStyleClassName));
            styleMap.put("APPLIEDFILTERS_TITLE", new StyleInfo(_displayFilterLabelStyleClassName));
            styleMap.put("APPLIEDFILTERS_LOGICAL_OPERATOR", new StyleInfo(_displayFilterLabelStyleClassName));
        }
    }

    private static PropertyBag getNewPropertyBag(List styles, String context) {
        // A linear scan that returns the new property bag of the first matching style, or null
        // when none matches.
        for(Iterator iter = styles.iterator(); iter.hasNext();) {
            Style style = (Style) iter.next();
            if (context.equalsIgnoreCase(style.getContext())) {
                return style.getNewPropertyBag();
            }
        }
        return null;
    }

    /*Sets the data values for the Title Composite Style from a property bag that
      represents the TitleText key in the Scheme
    */
    private void setTitleCompositeStyle(PropertyBag propertyBag) {
        // Each value overwrites the stored field only when present, so a scheme that lacks a
        // property keeps the value an ancestor scheme set.
        if (propertyBag != null) {
            String fontStyle = (String) propertyBag.get("fontStyle", null);
            String fontWeight = (String) propertyBag.get("fontWeight", null);
            String textColor  = (String) propertyBag.get("textColor", null);
            String fontFamily = (String) propertyBag.get("fontFamily", null);
            String fontSize   = (String) propertyBag.get("fontSize", null);
            String textAlign  = (String) propertyBag.get("textAlign", null);
            String textDecoration = (String) propertyBag.get("textDecoration", null);

            // a "color" value takes precedence over "textColor"
            String color  = (String) propertyBag.get("color", null);


            if (textColor != null) {
                _fontColor = textColor;
            }
            if (fontSize != null) {
                _fontSize = fontSize;
            }
            if (fontFamily != null) {
                _fontFamily = fontFamily;
            }
            if (fontWeight != null) {
                _fontWeight = fontWeight;
            }

            if (fontStyle != null) {
                _fontStyle = fontStyle;
            }

            if (textAlign != null) {
                _textAlign = textAlign;
            }

            if (textDecoration != null) {
                _textDecoration = textDecoration;
            }

            // Applied last, so "color" wins when both it and "textColor" are present.
            if (color != null) {
                _fontColor = color;
            }
        }
    }

    public Style getTitleTextStyle() {
        // Builds a Style for the title from the collected values. The font color goes under
        // "color", and textAlign defaults to center when no scheme set it.
        Style style = new Style();
        if (_fontFamily != null) {
            style.putProperty("fontFamily" , _fontFamily);
        }
        if (_fontStyle != null) {
            style.putProperty("fontStyle" , _fontStyle);
        }
        if (_fontWeight != null) {
            style.putProperty("fontWeight" , _fontWeight);
        }
        if (_fontSize != null) {
            style.putProperty("fontSize" , _fontSize);
        }
        if (_fontColor != null) {
            style.putProperty("color"    , _fontColor);
        }
        if (_textAlign != null) {
            style.putProperty("textAlign", _textAlign);
        } else {
            style.putProperty("textAlign", "center");
        }

        if (_textDecoration != null) {
            style.putProperty("textDecoration", _textDecoration);
        }
        return style;
    }

    /*Builds a CSS style string for the title composite from the
      TitleText values taken from the Scheme
    */
    private String getTitleCompositeStyle() {
        // Produces declarations in a fixed order, such as "font-family: Arial; font-size: 12pt; ".
        // An empty result means the title div gets no style attribute.
        StringBuffer sb = new StringBuffer();
        if (_fontFamily != null) {
            sb.append("font-family: " + _fontFamily + "; ");
        }
        if (_fontStyle != null) {
            sb.append("font-style: " + _fontStyle + "; ");
        }
        if (_fontWeight != null) {
            sb.append("font-weight: " + _fontWeight + "; ");
        }
        if (_fontSize != null) {
            sb.append("font-size: " + _fontSize + "; ");
        }
        if (_fontColor != null) {
            sb.append("color: " + _fontColor + "; ");
        }
        if (_textAlign != null) {
            sb.append("text-align:" + _textAlign + "; ");
        }
        if (_textDecoration != null) {
            sb.append("text-decoration:" + _textDecoration + "; ");
        }
        return sb.toString();
    }

    public Graph getGraphElement() {
        RendererLogger.info("Accessing getGraphElement()", MY_CLASS);
        // Casts the view element, so every caller requires it to be a Graph.
        return (Graph) getViewElement();
    }

    protected void setStatus(int status) {
        _status = status;
    }

    protected int getStatus() {
        return _status;
    }

    public BaseGraph getChartComponent() {
        RendererLogger.info("Accessing getChartComponent()", MY_CLASS);
        return _baseGraph;
    }

    /**
     * Registers the chart image with the image handler and records its pixel size: a 640x480 image
     * stores "640px" and "480px" as the preferred width and height. If registration throws, null
     * is returned and no size is recorded.
     */
    protected String handleImageWriting() {
        String imageURL = null;
        final ImageHandler imageHandler = getImageHandler();
        BaseGraph bg = getChartComponent();
        try {
            ImageCacheItem registeredItem = ImageUtil.registerImage(bg, imageHandler);

            imageURL = registeredItem.getImageUrl();

            final Dimension d = bg.getImageSize();
            getGraphElement().getAttributeExtensions().setProperty(PREFERRED_WIDTH, "" + (int) d.getWidth() + "px");
            getGraphElement().getAttributeExtensions().setProperty(PREFERRED_HEIGHT, "" + (int) d.getHeight() + "px");

        } catch (ReportRenderException e) {
        }
        return imageURL;

    }

    protected byte[] getImageData(BaseGraph bg) throws ReportRenderException {
        try {
            // An IOException from the byte stream is rethrown wrapped in a ReportRenderException.
            return bg.getByteStream();
        } catch (IOException e) {
            throw new ReportRenderException(e, RB.getStringResource("AbstractGraphAdapter.handleImageWriting.IO.txt"));
        }
    }

    protected abstract Label getTitleComposite();

    protected abstract Label getFootnoteComposite();

    public void write(Writer out) throws ReportRenderException {
        // Renders only on the first call or after clearHtmlCache; later calls copy the cached
        // text. The title and footnote are emitted as HTML label composites rather than drawn in
        // the chart.
        RendererLogger.info("Entering write(Writer out)", MY_CLASS);

        if (_graphWriter == null) {
            RendererLogger.debug("Creating new graph image", MY_CLASS);
            _graphWriter = new StringWriter();
            if (isCancelled(CancellationCheckpoint.CANCEL_GRAPH_WRITE_RENDER)) return;


            BaseGraph bg = getChartComponent();

            // The title is captured here so that it can be put back on the chart after the markup
            // is written.
            String title = bg.getTitle1().getText();
            // A title div is built when the chart has a title or the roles are invalid. In the
            // invalid case it holds a resource message instead of the title.
            if ((title != null) || (getStatus() == STATUS_INVALIDROLES)) {
                // Clearing the chart title takes it off the chart component while the markup is
                // produced. A title equal to "showbuilddate", in any letter case, is left on the
                // chart.
                if ( title != null && !title.equalsIgnoreCase("showbuilddate")){
                    bg.getTitle1().setText(null);
                }

                StringBuffer sb = new StringBuffer();

                sb.append("<div ");
                sb.append("class=\"");
                sb.append(bg.getStyleClassPrefix() + "GraphTitle");
                sb.append("\"");

                String s = getTitleCompositeStyle();
                if (s != null && s.length() > 0) {
                    sb.append(" style=\"" + s + "\"");
                }
                sb.append(">");

                if (getStatus() == STATUS_INVALIDROLES) {
                    sb.append(RB.getStringResource("AbstractGraphAdapter.write.invalidroles.txt"));
                } else {
                    // The title is written through a Label into a StringWriter, and that output is
                    // embedded in the div.
                    Label tLabel = new Label(title);
                    StringWriter writer = new StringWriter();

                    try {
                        tLabel.write(writer);
                    } catch (IOException e) {
                        throw new ReportRenderException(e, RB.getStringResource("AbstractGraphAdapter.write.titleLabel.write.txt"));
                    } finally {
                        try {
                            writer.close();
                        } catch (IOException e1) {
                        }
                    }

                    sb.append(writer.toString());
                }

                sb.append("</div>");

                Label titleComposite = getTitleComposite();
                if (titleComposite != null) {
                    // Encoding is turned off because the text already contains the div markup,
                    // which should pass through as markup.
                    titleComposite.setEncodeText(false);
                    titleComposite.setText(sb.toString());
                    titleComposite.setVisible(true);
                }
            }

            String footnote = bg.getFootnote1().getText();
            if (footnote != null) {
                // Removed from the chart so that it appears only in the HTML composite.
                bg.getFootnote1().setText(null);

                StringBuffer sb = new StringBuffer();

                sb.append("<div ");
                sb.append("class=\"");
                sb.append(bg.getStyleClassPrefix()+"GraphTitle");
                sb.append("\"");

                // The base getFootnoteCompositeStyle returns null, so no style attribute is added
                // here.
                String s = getFootnoteCompositeStyle();
                if (s != null && s.length() > 0) {
                    sb.append(" style=\"{ " + s + " }\"");
                }
                sb.append(">");

                Label tLabel = new Label(footnote);
                StringWriter writer = new StringWriter();

                try {
                    tLabel.write(writer);
                } catch (IOException e) {
                    throw new ReportRenderException(e, RB.getStringResource("AbstractGraphAdapter.write.titleLabel.write.txt"));
                } finally {
                    try {
                        writer.close();
                    } catch (IOException e1) {
                    }
                }

                sb.append(writer.toString());
                sb.append("</div>");

                Label footnoteComposite = getFootnoteComposite();
                if (footnoteComposite != null) {
                    footnoteComposite.setEncodeText(false);
                    footnoteComposite.setText(sb.toString());
                    footnoteComposite.setVisible(true);
                }
            }

            // Runs after the title and footnote are cleared from the chart and before the
            // transformation bean writes the markup.
            makeImageData(bg);

            try {
                getTransformationBean().write(_graphWriter);
            } catch (IOException e) {
                throw new ReportRenderException(e, RB.getStringResource("AbstractGraphAdapter.write.GetTransformationBean.txt"));
            }

            if (title != null) {
                // Runs only when a title was captured; the invalid-roles case with no title has
                // nothing to restore.
                bg.getTitle1().setText(title); // restore the original title to the chart
            }
        } else {
            RendererLogger.debug("Using cached graph image", MY_CLASS);
        }

        try {
            out.write(_graphWriter.toString());
        } catch (IOException e) {
            e.printStackTrace();
            throw new ReportRenderException(e, RB.getStringResource("AbstractGraphAdapter.write.IOException.txt"));
        } finally {
            // close the writer
            try {
                // Closing a StringWriter has no effect, so the cached text stays readable for
                // later write calls.
                _graphWriter.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        RendererLogger.info("Exiting write(Writer out)", MY_CLASS);
    }

    private String getFootnoteCompositeStyle() {
        //if overrides are needed for this, should be added
        return null;
    }

    public void makeImageData(BaseGraph bg) throws ReportRenderException {
        // Sets the chart image only when a URL was obtained; otherwise the chart keeps its
        // existing image setting.
        String imageURL = handleImageWriting();
        if (imageURL != null) {
            bg.setImage(imageURL);
        }
    }

    /**
     * Empty in the base class; it is an override point for adding properties to an action.
     */
    protected void setSupplementalActionProperties (AbstractAction romAction, HttpAction httpAction) {
    }

    public static void applyTextUnderlineAttribute( final TextStyle textStyle) {
    }

    public void setActiveLinkVisible(boolean linkVisible) {
        _linkVisible = linkVisible;
    }

    public boolean isActiveLinkVisible() {
        return _linkVisible;
    }

    protected Locale getLocale() {
        return _locale;
    }

    protected void setLocale(Locale locale) {
        _locale = locale;
    }

    public BaseTransformation getTransformationBean() {
        return _transformationBean;
    }

    public void setTransformationBean(BaseTransformation transformationBean) {
        _transformationBean = transformationBean;
    }

    public ViewElement getViewElement() {
        return _viewElement;
    }

    public void setViewElement(ViewElement viewElement) {
        _viewElement = viewElement;
    }

    public ReportDataModelInterface getReportDataModel() {
        return _reportDataModel;
    }

    public void setReportDataModel(ReportDataModelInterface reportDataModel) {
        _reportDataModel = reportDataModel;
    }

    public ImageHandler getImageHandler() {
        return _imageHandler;
    }

    public void setImageHandler(ImageHandler imageHandler) {
        _imageHandler = imageHandler;
    }

    /**
     * True only when the direct parent is a LinkedContainer. The view element must already be set,
     * since its parent is read without a null check.
     */
    public boolean isLinked() {
        ReportElement parent = _viewElement.getParent();
        if (parent instanceof LinkedContainer) {
            return true;
        }

        return false;
    }

    protected CancellationInterface getCancellation() {
        return _cancellation;
    }

    public void setCancellation(CancellationInterface cancellation) {
        _cancellation = cancellation;
    }

     protected HttpActionProvider getActionProvider() {
        return _actionProvider;
    }

    public void setActionProvider(HttpActionProvider actionProvider) {
        _actionProvider = actionProvider;
    }

    public void setSupplementalActionPropertiesInterface(SupplementalActionPropertiesInterface sap) {
        _sap = sap;
    }

    public SupplementalActionPropertiesInterface getSupplementalActionPropertiesInterface() {
        return _sap;
    }

    /**
     * Drops the cached HTML so the next write call renders the graph again.
     */
    public void clearHtmlCache() {
        _graphWriter = null;
    }

    public void setDataProvider(DataProvider dataProvider) {
        _dataProvider = dataProvider;
    }

    public DataProvider getDataProvider() {
        return _dataProvider;
    }

}
