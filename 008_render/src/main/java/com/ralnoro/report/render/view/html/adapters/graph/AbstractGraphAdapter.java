/*
 * Adapts a report graph element to HTML through a chart component held in _baseGraph, which must
 * be set before sizing, styling or writing runs. prepareData loads the report formats and copies
 * the title text into the component. applyStyles clears the border and title fields, sizes the
 * component, walks the style scheme chain from the root scheme down into one GraphStyle, builds
 * the border table properties, and registers the display-filter style classes that
 * attachAppliedFiltersStyles reads later. write builds the title HTML, stores the rendered image
 * through handleImageWriting, renders the component once into a cached StringWriter and copies
 * that text to each caller's writer. The static helpers turn either a style property bag or an
 * authored graph model object into line, fill, text, marker, tick, axis, legend and wall styles,
 * sharing the LINESTYLE table and the GraphLength parser.
 */
package com.ralnoro.report.render.view.html.adapters.graph;

import com.ralnoro.actionprovider.Area;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.collection.PropertyBag;
import com.ralnoro.graphics.components.AdvancedTextStyle;
import com.ralnoro.graphics.components.AxisModel;
import com.ralnoro.graphics.components.AxisWallModel;
import com.ralnoro.graphics.components.DataElementStyles;
import com.ralnoro.graphics.components.FillStyle;
import com.ralnoro.graphics.components.GraphMatrixAxisModel;
import com.ralnoro.graphics.components.GraphModel;
import com.ralnoro.graphics.components.GraphStyle;
import com.ralnoro.graphics.components.LegendModel;
import com.ralnoro.graphics.components.LineStyle;
import com.ralnoro.graphics.components.MarkerStyle;
import com.ralnoro.graphics.components.ShadowStyle;
import com.ralnoro.graphics.components.StrokeLineStyle;
import com.ralnoro.graphics.components.TextStyle;
import com.ralnoro.graphics.components.TickStyle;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.measures.Distance;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportUtils;
import com.ralnoro.report.models.Scheme;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.conditions.Condition;
import com.ralnoro.report.models.conditions.If;
import com.ralnoro.report.models.formats.Formats;
import com.ralnoro.report.models.graph.Axis;
import com.ralnoro.report.models.graph.ChartData;
import com.ralnoro.report.models.graph.Column;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.graph.Role;
import com.ralnoro.report.models.graph.Text;
import com.ralnoro.report.models.graph.TitleList;
import com.ralnoro.report.models.text.StringData;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.helpers.ReportActionsHelperException;
import com.ralnoro.report.render.style.StyleUtility;
import com.ralnoro.report.render.view.html.ImageHandler;
import com.ralnoro.report.render.view.html.adapters.AbstractDynamicTransformationBeanAdapter;
import com.ralnoro.report.render.view.html.adapters.DataException;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.layout.DecoratorInterface;
import com.ralnoro.report.render.view.html.style.StyleManager;
import com.ralnoro.rpf.Context;
import com.ralnoro.rpf.Rule;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.html.AppliedFilters;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.swing.models.WRSAppliedFiltersTransform;
import com.ralnoro.visuals.Resources;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;

/**
 * Abstract graph adapter.
 *
 */
public abstract class AbstractGraphAdapter extends AbstractDynamicTransformationBeanAdapter {
	
    // Declare our class variables...
    protected Writer _graphWriter = null;
    /**
     * Returned by getChartComponent; the sizing, background, title, style and image steps all
     * dereference it, so it has to be non-null before any of them run.
     */
    protected BaseGraph _baseGraph = null;
    
    // BusinessQuery this graph will be operating against.
    protected BusinessQuery _dataSelection = null;

    
    
    /**
     * Alpha computed from the chartTransparency style property and applied to the fill, line and
     * marker styles at the end of each scheme depth. It lives on the instance, so a value found in
     * a superscheme still holds for the subschemes applied after it; zero means no alpha is
     * applied.
     */
    private int chartTransparencyValue = 0;
    // Number of GraphDataStyle entries read from the style
    private static final int GRAPHSTYLES = 12;
    
    /**
     * Border values collected across the scheme chain, where a deeper scheme overwrites a
     * shallower one; the public applyStyles clears them first and fills in defaults for any still
     * missing before building the table properties.
     */
    private String _borderWidth;
    private String _borderColor;
    private String _borderStyle;
    /**
     * Becomes true once the recursion returns from a superscheme, so TitleText from every scheme
     * except the root of the chain is copied into the title fields below.
     */
    private boolean titleCompositeStyle;
    /**
     * Title font settings filled by setTitleCompositeStyle and read by getTitleTextStyle and
     * getTitleCompositeStyle; a later scheme overwrites only the keys it defines.
     */
    private String _fontSize;
    private String _fontWeight;
    private String _fontFamily;
    private String _fontColor;
    private String _fontStyle;
    private String _textAlign;
    private String _textDecoration;

    
    /** The graph was drawn normally */
    protected final static int STATUS_OK = 0;
    
    /** The graph has no data and thus was not drawn */
    protected final static int STATUS_NODATA = 1;
    
    /** This user does not have permission to view the data defined on the graph */
    protected final static int STATUS_INVALIDROLES = 2;
    
    /**
     * Set by subclasses through setStatus; write checks for STATUS_INVALIDROLES to show a message
     * in place of the title.
     */
    private int _status = STATUS_OK;

	
	public static final double DEFAULT_PRINT_DPI_SCALE = 1.5625;
	/**
	 * Resolved once when the class loads: "true" when the java.vm.vendor system property starts
	 * with the vendor prefix tested here, otherwise "false".
	 */
	public static final String DEFAULT_PRINT_ANTI_ALIASING = System.getProperty("java.vm.vendor").startsWith("IBM") ? "true" : "false";
	/**
	 * Attribute-extension key whose value, parsed as a double, multiplies the explicit width,
	 * height and font heights; it is applied only when the parsed value is above zero.
	 */
	public static final String STYLE_DPI_SCALE_KEY = "style:dpiScale";
	public static final String STYLE_ANTI_ALIAS_KEY = "style:antiAlias";
	/**
	 * Inline style keys that handleImageWriting fills with the rendered image size in pixels.
	 */
	public static final String PREFERRED_WIDTH = "preferredWidth";
	public static final String PREFERRED_HEIGHT = "preferredHeight";
	/**
	 * Style property names read for explicit sizing by setLayoutDecorator and
	 * applyGraphElementStyles.
	 */
	public static final String WIDTH = "width";
	public static final String HEIGHT = "height";
	/**
	 * Size value meaning no explicit dimension; both sizing paths compare it without regard to
	 * case.
	 */
	public static final String AUTO = "auto";
	/**
	 * Maps lower-case dash and dot pattern names to line-style codes for setStrokeLineStyle. It is
	 * filled once in the static block and only read afterwards; a name missing from the map leaves
	 * the stroke pattern unchanged.
	 */
	private static HashMap LINESTYLE = new HashMap();
	
	static {
		// Every key is lower case because setStrokeLineStyle lower-cases the requested name before
		// the lookup; a key added with capitals could never be found.
		LINESTYLE.put( "solid", new Integer(30001) );
		LINESTYLE.put( "dash1", new Integer(30002) );
		LINESTYLE.put( "dash2", new Integer(30003) );
		LINESTYLE.put( "dash3", new Integer(30004) );
		LINESTYLE.put( "dash4", new Integer(30005) );
		LINESTYLE.put( "dash5", new Integer(30006) );
		LINESTYLE.put( "dash6", new Integer(30007) );
		LINESTYLE.put( "dash3dash1", new Integer(30008) );
		LINESTYLE.put( "dash4dash1", new Integer(30009) );
		LINESTYLE.put( "dash5dash1", new Integer(30010) );
		LINESTYLE.put( "dash6dash1", new Integer(30011) );
		LINESTYLE.put( "dash5dash3", new Integer(30012) );
		LINESTYLE.put( "dash6dash3", new Integer(30013) );
		LINESTYLE.put( "dash3dash1dash1", new Integer(30014) );
		LINESTYLE.put( "dash4dash1dash1", new Integer(30015) );
		LINESTYLE.put( "dash5dash1dash1", new Integer(30016) );
		LINESTYLE.put( "dash6dash1dash1", new Integer(30017) );
		LINESTYLE.put( "dash5dash3dash3", new Integer(30018) );
		LINESTYLE.put( "dash6dash3dash3", new Integer(30019) );
		LINESTYLE.put( "dash2space", new Integer(30020) );
		LINESTYLE.put( "dash3space", new Integer(30021) );
		LINESTYLE.put( "dash4space", new Integer(30022) );
		LINESTYLE.put( "dash5space", new Integer(30023) );
		LINESTYLE.put( "dash6space", new Integer(30024) );
		LINESTYLE.put( "dash3dash2", new Integer(30025) );
		LINESTYLE.put( "dash4dash2", new Integer(30026) );
		LINESTYLE.put( "dash5dash2", new Integer(30027) );
		LINESTYLE.put( "dash6dash2", new Integer(30028) );
		LINESTYLE.put( "dash3dash2dash2", new Integer(30029) );
		LINESTYLE.put( "dash4dash2dash2", new Integer(30030) );
		LINESTYLE.put( "dash5dash2dash2", new Integer(30031) );
		LINESTYLE.put( "dash6dash2dash2", new Integer(30032) );
		LINESTYLE.put( "dot1", new Integer(30033) );
		LINESTYLE.put( "dot1space", new Integer(30034) );
		LINESTYLE.put( "dot1space2", new Integer(30035) );
		LINESTYLE.put( "dot2", new Integer(30036) );
		LINESTYLE.put( "dot3", new Integer(30037) );
		LINESTYLE.put( "dot2dot1", new Integer(30038) );
		LINESTYLE.put( "dot3dot1", new Integer(30039) );
		LINESTYLE.put( "dot3dot2", new Integer(30040) );
		LINESTYLE.put( "dash3dot1", new Integer(30041) );
		LINESTYLE.put( "dash3dot2", new Integer(30042) );
		LINESTYLE.put( "dash3dot3", new Integer(30043) );
		LINESTYLE.put( "dash3dot2dash3dot1", new Integer(30044) );
		LINESTYLE.put( "dash3dot3dash3dot1", new Integer(30045) );
		LINESTYLE.put( "dash3dot2dash3dot2", new Integer(30046) );
		
	}
	
	// Information for display filters
	private String _displayFilterStyleClassName;
	/**
	 * Set by applyAppliedFiltersStyles and read by attachAppliedFiltersStyles, so styles have to
	 * be applied before filters are attached or these stay null and false.
	 */
	private String _displayFilterLabelStyleClassName;
	private boolean _isDisplayFilterVisible;

    /**
    *  The constructor
    *
    */
    public AbstractGraphAdapter() {
	        // Construction only logs; the chart component and the data selection are assigned
	        // elsewhere.
	        Logger.info("Created AbstractGraphAdapter()", this.getClass());
    }

    /**
     * A place to handle common creation activities of our subclasses in this super class.
     * 
     * @exception TransformationBeanCreationException 
     */
    protected void createTransformationBeanSuper() throws TransformationBeanCreationException {
	        // Common creation step for subclasses; it only wraps the inherited
	        // createTransformationBean with entry and exit logging.
	        Logger.info("Entering createTransformationBeanSuper()", this.getClass());

	        // Default
	        super.createTransformationBean();

	        Logger.info("Exiting createTransformationBeanSuper()", this.getClass());
    }
    

    /**
     * A method for sizing the graph at runtime. This method is invoked by the layout 
     * technology to communicate amount and location of space for our graph. The size 
     * of the graph component is overridden with a size that is specified in the 
     * Graph's style.
     * 
     * @param decoratorInterface 
     */
    public void setLayoutDecorator(DecoratorInterface decoratorInterface) {
	        // The explicit WIDTH and HEIGHT of the element's style override the size the layout
	        // gives the component.
	        Logger.info("Entering setLayoutDecorator(DecoratorInterface decoratorInterface).", this.getClass());

	        // First invoke our super...
	        super.setLayoutDecorator(decoratorInterface);
	        // Read after the inherited layout call so that any dimension without an explicit value
	        // keeps the size that call produced.
	        Dimension size = getChartComponent().getSize();
	        // The style here comes from getViewElementStyle, not from the effective style cascade
	        // that applyGraphElementStyles reads.
	        Style s = getViewElementStyle(getViewElement());

	        // Width
	        int w;
	        // getDistance returns null for a missing or "auto" value, which leaves that dimension
	        // at the component's current size.
	        Distance dw = getDistance(s.getProperty(WIDTH));
	        if (dw != null)
	            w = (new Double(dw.getMagnitude("px"))).intValue();
	        else
	            w = (int) size.getWidth();
	        // Height
	        int h;
	        // Same rule as for width; for example a WIDTH of "300px" with a HEIGHT of "auto" gives
	        // w = 300 and h equal to the current component height.
	        Distance dh = getDistance(s.getProperty(HEIGHT));
	        if (dh != null)
	            h = (new Double(dh.getMagnitude("px"))).intValue();
	        else
	            h = (int) size.getHeight();

	        Logger.info("Graph layout values w=" + w + " h=" + h, this.getClass());

	        // Resizing happens only when at least one dimension was explicit; the size, minimum
	        // and maximum are then pinned to the same w by h so that later layout cannot stretch
	        // or shrink the graph.
	        if (dw != null || dh != null) {
	            Logger.info("Graph values set to new widht/height", this.getClass());
	            getChartComponent().setSize(w, h);
	            getChartComponent().setMaximumSize(new Dimension(w, h));
	            getChartComponent().setMinimumSize(new Dimension(w, h));
	        }
	        Logger.info("Exiting setLayoutDecorator(DecoratorInterface decoratorInterface).", this.getClass());
    }

    /**
     * Given a string representation, derive a distance object
     */
    private Distance getDistance(String s) {
	        // A missing value yields null so the caller keeps the layout size.
	        if (s == null)
	            return null;
	        // "auto" is matched without regard to case and also yields null.
	        if (s.toLowerCase().equals(AUTO))
	            return null;

	        // When parsing fails the stack trace is printed and a Distance with magnitude 0 is
	        // still returned.
	        double mag = 0;
	        String units = "px";
	        try {
	            // NumberFormat reads the leading number in the default locale and stops at the
	            // first character it cannot use; "12.5pt" gives 12.5 in a locale whose decimal
	            // separator is a period.
	            mag = NumberFormat.getInstance().parse(s).doubleValue();
	        } catch (ParseException ex) {
	            ex.printStackTrace();
	        }
	        int ln = s.length();
	        // The unit is everything from the first letter or '%' onward: "12.5pt" gives "pt",
	        // "50%" gives "%", and "300" keeps the "px" default.
	        for (int i = 0; i < ln; i++) {
	            char c = s.charAt(i);
	            if (Character.isLetter(c) || c == '%') {
	                units = s.substring(i);
	                break;
	            }
	        }
	        return new Distance(mag, units);
    }
    
   
    
    /**
     * Forces the business query to be refreshed.
     */
    public void forceRefreshBusinessQuery() {
	        // Only raises the inherited flag; the query is refreshed wherever that flag is read.
	        _refreshBusinessQuery = true;
    }
    
    /**
     * Loads the report formats and sets the graph title.
     * 
     * @exception DataException
     */
    public void prepareData() throws DataException {
	        // A cancelled session returns before formats are loaded or the title is set.
	        if (getReportSession().getCancellation().isCancelled())
	            return;

	        // set up the formats
	        Formats fs = getGraphElement().getSASReport().getFormats();
	        if (fs != null) {
	            // Formats are loaded only when the report defines any.
	            fs.loadFormats();
	        }

	        // The title has to be in the component before write, which reads it to build the title
	        // composite.
	        setTitle();

    }

    /**
     * This method is responsible for applying the background color to the graph.
     */
    private void setChartBackgroundColor() {
        	
	        // Background comes from the element's effective (cascaded and inherited)
	        // backgroundColor.
	        Logger.info("Entering setChartBackgroundColor().", this.getClass());
	        Color color = null;

	        // * GRAPH BACKGROUND COLOR

	        // Use the cascaded and inherited style information and build
	        // up the default foreground and background colors

	        String value = getGraphElement().getEffectiveStylePropertyValue("backgroundColor");

	        // A transparent graph is made non-opaque but still gets the nearest explicit ancestor
	        // color as its background.
	        if ("transparent".equals(value)) {
	            getChartComponent().setOpaque(false);
	            getChartComponent().setBackground(getParentBackground());
	        } else {
	            getChartComponent().setOpaque(true);
	            // A name that ReportUtils cannot resolve leaves the current background in place
	            // while the component is still made opaque.
	            if ((color = ReportUtils.getColorForName(value)) != null)
	                getChartComponent().setBackground(color);
	        }
        	
	        Logger.info("Exiting setChartBackgroundColor().", this.getClass());
    }

    /**
     * Returns the first explicit background color found among the graph's parents,
     * stopping at the enclosing section.
     */
    private Color getParentBackground() {
	        Logger.info("Entering getParentBackground()", this.getClass());
	        String value = null;

	        ReportElement parentElement = this.getGraphElement().getParent();
	        // Walks up the parents until a color is found, the top is reached, or a Section is
	        // met; the Section itself is never examined.
	        while (value == null && parentElement != null && !(parentElement instanceof Section)) {
	            if (parentElement instanceof ViewElement) {
	                ViewElement viewElement = (ViewElement) parentElement;

	                value = viewElement.getEffectiveStylePropertyValue("backgroundColor");
	                // "transparent" and "inherit" count as not set, so the search continues to the
	                // next parent.
	                if ("transparent".equals(value) || "inherit".equals(value))
	                    value = null;
	            }
	            parentElement = parentElement.getParent();
	        }

	        Logger.info("Exiting getParentBackground()", this.getClass());

	        // When no ancestor supplies a color, null is handed to the color lookup.
	        return ReportUtils.getColorForName(value);
    }

    /**
     * This method deciphers the Graph model object and applies it's contained title.
     */
    protected void setTitle() {
	        Logger.info("Accessing setTitle()", getClass());
	        TitleList tl = getGraphElement().getTitleList();
	        if (tl != null) {
	            // Only the first rich-text element is used and only if it is plain StringData; an
	            // empty span or any other first element leaves the component title unchanged.
	            List r = tl.getSpan().getRichTextElements();
	            if (!r.isEmpty() && r.get(0) instanceof StringData) {
	                StringData sd = (StringData) r.get(0);
	                getChartComponent().getTitle1().setText(sd.getText());
	            }
	        }
    }

    /**
     * Builds a rules context from the first condition of the first graph column.
     * 
     * @param workItem
     * 
     * @exception DataException
     */
    protected void applyConditions(Graph workItem) throws DataException {

	        List list;

	        // Returns with no rules context when there are no columns, the column list is empty,
	        // or the first column has no condition.
	        if (workItem.getColumns() == null || workItem.getColumns().getColumnsList().size() <= 0 || ((Column) workItem.getColumns().getColumnsList().get(0)).getCondition() == null) {
	            return;
	        }

	        Condition condition = (((Column) workItem.getColumns().getColumnsList().get(0)).getCondition());

	        list = condition.getIfList();
	        // Only the first If of the condition becomes a rule; any later If entries are not
	        // read.
	        if (list != null && list.size() > 0) {
	            If anIf = (If) list.get(0);
	            Rule rule;
	            Context context;
	            try {
	                // A test that does not parse is rethrown as DataException whose message
	                // includes the test text, using the table adapter's message key.
	                rule = new Rule(anIf.getTest());
	            } catch (com.ralnoro.rpf.exception.ParseException e) {
	                throw new DataException(e, RenderTextResourceBundle.getMessageString("TableAdapter.addRulesToContext.ParseException.fmt.txt", new Object[] { anIf.getTest() }));
	            }
	            context = new Context();
	            context.addRule(rule);

	            // The subclass receives a context holding exactly one rule.
	            setRulesContext(context);
	        }
    }

    /**
     * Receives the one-rule context built by applyConditions from the first column's condition.
     */
    public abstract void setRulesContext(Context context);

    /**
     * Applies the effective style scheme and the border properties to the graph.
     *
     * @param viewElement
     * 
     * @exception TransformationBeanCreationException
     */
    public void applyStyles(ViewElement viewElement) throws TransformationBeanCreationException {
	        // Only the border fields, the size, family, color and weight fields and the composite
	        // flag are cleared here; the title style, alignment and decoration fields keep any
	        // earlier values.
	        Logger.info("Entering applyStyles(ViewElement viewElement)", this.getClass());
	        _borderStyle = null;
	        _borderColor = null;
        	_borderWidth = null;
        	_fontSize = null;
        	_fontFamily = null;
        	_fontColor = null;
        	_fontWeight = null;
        	titleCompositeStyle = false;
	        // Get all store style property for the graph element
	        applyGraphElementStyles(viewElement);

	        // A fresh GraphStyle is filled by the recursive scheme walk and then pushed to the
	        // component in one applyGraphStyle call.
	        GraphStyle graphStyle = new GraphStyle();
	        Scheme s = viewElement.getEffectiveStyleScheme();
	        // With no effective scheme no graph style is applied, but the border defaults and
	        // display-filter styles below are still set.
	        if (s != null) {
	            // Apply style
	            applyStyles(viewElement, graphStyle, s);

	            // When not every action is visible the label text is forced to black after the
	            // schemes are applied, overriding any LabelText color they set.
	            if (!(getChartComponent().isAllActionsVisible())) {
	                TextStyle labelTextStyle = graphStyle.getLabelTextStyle();
	                labelTextStyle.setColor(Color.BLACK);
	            }

	            // Apply graph styling
	            getChartComponent().applyGraphStyle(graphStyle);

	        }

	        // Defaults fill only the values the schemes left unset: a one pixel, black, solid
	        // border.
	        if (_borderWidth == null) {
	            _borderWidth = "1px";
	        }
	        if (_borderColor == null) {
	            _borderColor = "#000000";
	        }
	        if (_borderStyle == null) {
	            _borderStyle = "solid";
	        }

	        // With no border values in any scheme this yields borderWidth="1px"
	        // borderColor="#000000" borderStyle="solid" frame="box".
	        String tableProperties = "borderWidth=\"" + _borderWidth + "\" " + "borderColor=\"" + _borderColor + "\" " + "borderStyle=\"" + _borderStyle + "\" " +
	                "frame=" + "\"box\"";

	        getChartComponent().setTableProperties(tableProperties);
        	
	        // Registers the display-filter classes that attachAppliedFiltersStyles later puts into
	        // the filters style map.
	        applyAppliedFiltersStyles(getChartComponent().getStyleClassPrefix(), getGraphElement());
        	
	        Logger.info("Exiting applyStyles(ViewElement viewElement)", this.getClass());
    }
    
    /**
     * This method is responsible for applying the "Applied Filters"-related style files.
     * @param prefix
     * @param workItem
     */
    protected void applyAppliedFiltersStyles(String prefix, Graph workItem) {
        
        // Get the CSS2 styles that apply to the Display Filters container
        Style s = StyleUtility.getDisplayFilterStyle(workItem);
        // Class names are the component's prefix plus a fixed suffix, so a prefix "g1_" gives
        // "g1_df" here and "g1_dft" for the labels.
        _displayFilterStyleClassName = prefix + "df";

        // Register the style in the session's style manager
        StyleManager styleManager = getReportSession().getStyleManager();
        // The style is registered under that class name in the session's style manager, tied to
        // this view element.
        styleManager.registerStyleClassContent(_displayFilterStyleClassName, s.toProperties(null), getViewElement());        
        
        // Visibility comes from the display filter style
        _isDisplayFilterVisible = StyleUtility.isVisible(s);
        
        // Get the CSS2 styles that apply to the Display Filters labels
        s = StyleUtility.getDisplayFilterLabelStyle(workItem);
        // Label class for the title and logical-operator text of the filters panel.
        _displayFilterLabelStyleClassName = prefix + "dft";

        // Register the style in the session's style manager
        styleManager.registerStyleClassContent(_displayFilterLabelStyleClassName, s.toProperties(null), getViewElement());        
        
    }
    
    /**
     * This method is responsible for applying the appropriate styles to the "Applied Filters" element.
     * @param af
     */
    protected void attachAppliedFiltersStyles(AppliedFilters af) {

        // The panel shows only when its style is visible and the graph is not linked; the same
        // test guards the setup below, so a hidden panel keeps its own defaults.
        af.setVisible(_isDisplayFilterVisible && !isLinked());

        if (_isDisplayFilterVisible && !isLinked()) {

            // Make sure the parent filters are displayed
            af.setParentFiltersDisplayed(true);

            // Make sure the "No Filters Defined" text is displayed when no filters have been defined
            af.setNoFilterTextDisplayed(true);

            // Each call installs a new relational filter text transform on the panel.
            WRSAppliedFiltersTransform filterTransform = new WRSAppliedFiltersTransform();
            af.setRelationalFilterTextTransform(filterTransform);

            af.setTitleDisplayed(0);

            // The panel's own style map is changed in place; the title and logical-operator
            // entries share the label class.
            Map stylesMap = af.getStyleMap();
            stylesMap.put("APPLIEDFILTERS_DIV", new StyleInfo(_displayFilterStyleClassName));
            stylesMap.put("APPLIEDFILTERS_TITLE", new StyleInfo(_displayFilterLabelStyleClassName));
            stylesMap.put("APPLIEDFILTERS_LOGICAL_OPERATOR", new StyleInfo(_displayFilterLabelStyleClassName));
        }
        
    }

    /**
     * Applies the width and height of the graph element, scaled by the dpi scale if present.
     */
    private void applyGraphElementStyles(ViewElement viewElement) {
	        // -1 marks a dimension with no explicit value, which decides below whether the size
	        // gets pinned.
	        int width = -1;
	        int height = -1;
	        String value;
	        double graphScalar = 0;

	        // The scale is read only when the key exists with a non-null value; text that is not a
	        // number throws NumberFormatException.
	        if (getGraphElement().getAttributeExtensions().containsKey(STYLE_DPI_SCALE_KEY) && getGraphElement().getAttributeExtensions().getProperty(STYLE_DPI_SCALE_KEY) != null) {
	            graphScalar = new Double(getGraphElement().getAttributeExtensions().getProperty(STYLE_DPI_SCALE_KEY)).doubleValue();
	        }
	        // Apply Width
	        value = getGraphElement().getEffectiveStylePropertyValue(WIDTH);
	        // For example a width of "400px" with a dpi scale of "1.5" sets the component width to
	        // 400 * 1.5 = 600.
	        if (value != null && !value.equalsIgnoreCase(AUTO)) {
	            width = (int) new GraphLength(value).getMagnitude("px");
	            if (graphScalar > 0)
	                width = (int) ((double) width * graphScalar);
	            getChartComponent().setWidth(width);
	        }
	        // Apply Height
	        value = getGraphElement().getEffectiveStylePropertyValue(HEIGHT);
	        if (value != null && !value.equalsIgnoreCase(AUTO)) {
	            height = (int) new GraphLength(value).getMagnitude("py");
	            if (graphScalar > 0)
	                height = (int) ((double) height * graphScalar);
	            getChartComponent().setHeight(height);

	        }

	        // Minimum and maximum sizes are pinned only when both width and height were explicit,
	        // using the values just set on the component.
	        if (width != -1 && height != -1) {
	            getChartComponent().setMaximumSize(new Dimension(getChartComponent().getWidth(), getChartComponent().getHeight()));
	            getChartComponent().setMinimumSize(new Dimension(getChartComponent().getWidth(), getChartComponent().getHeight()));
	        }

    }

    /**
     * We have conditionally invoked this method for graphs only. Our convention is to 
     * recursively dive into parent schemes before applying the style at this depth.
     * 
     * @param viewElement
     * @param graphStyle
     * @param s scheme whose superschemes are applied first
     * 
     * @exception TransformationBeanCreationException
     */
    private void applyStyles(ViewElement viewElement, GraphStyle graphStyle, Scheme s) throws TransformationBeanCreationException {
	        // Applies one scheme depth of graph styling into graphStyle and the border,
	        // transparency and title fields, after first applying every superscheme above it.
	        Logger.info("Entering applyStyles(ViewElement viewElement)", this.getClass());

	        // If we have an actual style, recurse to the parent.
	        if (s.getSuperscheme() != null) {
	            // Superschemes are applied first so values from the deeper scheme overwrite them.
	            // For a chain A (root) under B under C, A is applied with the flag still false,
	            // then B and C with it true.
	            applyStyles(viewElement, graphStyle, s.getSuperscheme());
	            titleCompositeStyle = true;
	        }

	        // Apply the object at this depth
	        String styleName = ((Graph) viewElement).getStyleName();
	        // A graph without a style name uses the "Graph" style of the scheme.
	        if (styleName == null)
	            styleName = "Graph";
	        // When this depth has no such style it returns, keeping what the superschemes already
	        // applied.
	        Style style = s.getEffectiveStyle(styleName);
	        if (style == null)
	            return;

	        String value;
	        Color color;
	        double graphScalar = 0;

	        // This scale multiplies the font heights of the text styles below; fill styles are
	        // given 0.0, which setFillStyle does not use.
	        if (((Graph) viewElement).getAttributeExtensions().containsKey(STYLE_DPI_SCALE_KEY) && ((Graph) viewElement).getAttributeExtensions().getProperty(STYLE_DPI_SCALE_KEY) != null) {
	            graphScalar = new Double(((Graph) viewElement).getAttributeExtensions().getProperty(STYLE_DPI_SCALE_KEY)).doubleValue();
	        }
	        DataElementStyles dataElementStyles = graphStyle.getDataElementStyles();

	        // Value which manages the transparency of the graph. "1" equals fully opaque
	        // and "0" equals fully transparent.
	        String chartTransparency = style.getProperty("chartTransparency");
	        String wallTransparency = style.getProperty("wallTransparency");
	        String legendTransparency = style.getProperty("legendTransparency");
	        String borderWidth = style.getProperty("borderWidth");
	        // Each border property overwrites the collected value only when this depth defines it.
	        if (borderWidth != null)
	            _borderWidth = borderWidth;
	        String borderColor = style.getProperty("borderColor");
	        if (borderColor != null)
	            _borderColor = borderColor;
	        String borderStyle = style.getProperty("borderStyle");
	        if (borderStyle != null)
	            _borderStyle = borderStyle;

	        // Chart Transparency
	        if (chartTransparency != null) {
	            // The opacity is turned into an alpha: "0.25" gives (1 - 0.25) * 255 = 191.25,
	            // kept as 191, while "1" gives 0, which the check at the end treats as no alpha.
	            int transparencyAlpha = (int) ((1.0 - (new Double(chartTransparency).doubleValue())) * 255);
	            chartTransparencyValue = transparencyAlpha;
	        }

	        // Wall Transparency
	        if (wallTransparency != null) {
	            new Double(wallTransparency).doubleValue();
	        }
	        if (legendTransparency != null) {
	            new Double(legendTransparency).doubleValue();
	        }

	        List list = style.getStyleList();
	        // Without a sub-style list this depth contributes only border and transparency values
	        // and skips the alpha step at the end.
	        if (list == null || list.isEmpty()) {
	            Logger.info("Exiting applyStyles(ViewElement viewElement)", this.getClass());
	            return;
	        }

	        // Each bag is looked up by its context name without regard to case; a missing context
	        // yields null and its step below is skipped.
	        PropertyBag backgroundFill = getPropertyBag(list, "BackFill");
	        PropertyBag floorFill = getPropertyBag(list, "FloorFill");
	        PropertyBag wallFill = getPropertyBag(list, "WallFill");
	        PropertyBag legendFill = getPropertyBag(list, "LegendFill");
	        PropertyBag lines = getPropertyBag(list, "Lines");
	        PropertyBag marker = getPropertyBag(list, "Marker");
	        PropertyBag axisLines = getPropertyBag(list, "AxisLines");
	        PropertyBag borderLines = getPropertyBag(list, "BorderLines");
	        PropertyBag gridLines = getPropertyBag(list, "GridLines");
	        PropertyBag outlines = getPropertyBag(list, "Outlines");
	        PropertyBag labelText = getPropertyBag(list, "LabelText");
	        PropertyBag valueText = getPropertyBag(list, "ValueText");
	        PropertyBag title1Text = getPropertyBag(list, "TitleText");
	        PropertyBag dropShadow = getPropertyBag(list, "DropShadow");
	        PropertyBag twoColorRamp = getPropertyBag(list, "TwoColorRamp");
	        PropertyBag threeColorRamp = getPropertyBag(list, "ThreeColorRamp");
	        PropertyBag twoColorAltRamp = getPropertyBag(list, "TwoColorAltRamp");
	        PropertyBag threeColorAltRamp = getPropertyBag(list, "ThreeColorAltRamp");
	        PropertyBag columnAxisBackground = getPropertyBag(list, "ColumnAxisBackground");
	        PropertyBag rowAxisBackground = getPropertyBag(list, "RowAxisBackground");

	        // Map the background image names to the bundled image resources
	        if (backgroundFill != null) {
	            // Short background image names are rewritten to bundled resource paths before
	            // setFillStyle loads the file; a name not listed is passed on unchanged.
	            String fillFile = (String) backgroundFill.get("fillFile", null);
	            if (fillFile != null) {
	                if (fillFile.equalsIgnoreCase("Astro.jpg")) {
	                    backgroundFill.set("fillFile", "res/astronomy.jpg");
	                } else if (fillFile.equalsIgnoreCase("Curve.jpg")) {
	                    backgroundFill.set("fillFile", "res/curve.jpg");
	                } else if (fillFile.equalsIgnoreCase("Educate.gif")) {
	                    backgroundFill.set("fillFile", "res/education.gif");
	                } else if (fillFile.equalsIgnoreCase("Gears.gif")) {
	                    backgroundFill.set("fillFile", "res/gears.gif");
	                } else if (fillFile.equalsIgnoreCase("Magnify.gif")) {
	                    backgroundFill.set("fillFile", "res/magnify.gif");
	                } else if (fillFile.equalsIgnoreCase("RSVP.jpg")) {
	                    backgroundFill.set("fillFile", "res/rsvp.jpg");
	                } else if (fillFile.equalsIgnoreCase("Science.gif")) {
	                    backgroundFill.set("fillFile", "res/science.gif");
	                } else if (fillFile.equalsIgnoreCase("Torn.gif")) {
	                    backgroundFill.set("fillFile", "res/torn.gif");
	                } else if (fillFile.equalsIgnoreCase("BlkPrint.gif")) {
	                    backgroundFill.set("fillFile", "res/Tile_Blockprint.gif");
	                } else if (fillFile.equalsIgnoreCase("Electron.gif")) {
	                    backgroundFill.set("fillFile", "res/Tile_Electronics.gif");
	                } else if (fillFile.equalsIgnoreCase("MoneyLg.gif")) {
	                    backgroundFill.set("fillFile", "res/Tile_Money");
	                } else if (fillFile.equalsIgnoreCase("Sketch.jpg")) {
	                    backgroundFill.set("fillFile", "res/Tile_Sketch.jpg");
	                } else if (fillFile.equalsIgnoreCase("Waterclr.jpg")) {
	                    backgroundFill.set("fillFile", "res/Tile_WaterColor.jpg");
	                }
	            }
	            // The scalar is 0.0 for every fill; the fill helpers do not use it.
	            setFillStyle(graphStyle.getBackgroundFillStyle(), backgroundFill, 0.0);
	        }

	        if (floorFill != null) {
	            setFillStyle(graphStyle.getFloorFillStyle(), floorFill, 0.0);
	        }
	        if (wallFill != null) {
	            setFillStyle(graphStyle.getWallFillStyle(), wallFill, 0.0);
	        }
	        if (legendFill != null) {
	            setFillStyle(graphStyle.getLegendBackgroundFillStyle(), legendFill, 0.0);
	        }
	        if (lines != null) {
	            // One Lines bag styles every series line; the per-index GraphDataStyle bags below
	            // then override single entries.
	            StrokeLineStyle[] lineStyle = dataElementStyles.getLineStyles();
	            for (int i = 0; i < lineStyle.length; i++)
	                setLineStyle(lineStyle[i], lines);
	        }
	        if (marker != null) {
	            // One Marker bag styles every series marker before the per-index overrides.
	            MarkerStyle[] markerStyle = dataElementStyles.getMarkerStyles();
	            for (int i = 0; i < markerStyle.length; i++)
	                setMarkerStyle(markerStyle[i], marker);
	        }
	        // AxisLines drives both the major tick line and the axis line stroke.
	        if (axisLines != null) {
	            setLineStyle(graphStyle.getMajorTickStyle().getLineStyle(), axisLines);
	            setLineStyle(graphStyle.getMajorTickStyle().getLineStyle(), axisLines);
	            setStrokeLineStyle(graphStyle.getAxisLineStyle(), axisLines);
	        }
	        if (borderLines != null) {
	            // BorderLines sets the frame line through the plain line helper, so a lineStyle
	            // pattern in that bag is not read.
	            setLineStyle(graphStyle.getFrameLineStyle(), borderLines);
	        }
	        if (gridLines != null) {
	            // GridLines goes through the stroke helper, so its lineStyle pattern name is
	            // looked up in LINESTYLE.
	            setStrokeLineStyle(graphStyle.getGridLineStyle(), gridLines);
	        }
	        if (outlines != null) {
	            setLineStyle(dataElementStyles.getOutlineLineStyle(), outlines);
	        }

	        // TEXT STYLE
	        if (labelText != null) {
	            // Text styles get graphScalar so font heights follow the dpi scale.
	            setTextStyle(graphStyle.getLabelTextStyle(), labelText, graphScalar);
	        }
	        if (valueText != null) {
	            // ValueText styles both the data labels and the axis value text.
	            setTextStyle(graphStyle.getDataLabelTextStyle(), valueText, graphScalar);
	            setTextStyle(graphStyle.getValueTextStyle(), valueText, graphScalar);
	        }
	        if (title1Text != null) {
	            setTextStyle(graphStyle.getTitle1TextStyle(), title1Text, graphScalar);
	            // Title properties are copied into the title fields only at depths with a
	            // superscheme, as the flag records.
	            if (titleCompositeStyle == true) {
	                setTitleCompositeStyle(title1Text);
	            }
	        }

	        // Continuous color ramps: start, neutral and end colors
	        if (twoColorRamp != null) {
	            // A ramp is applied only when all of its color names are present; a single name
	            // that ReportUtils cannot resolve is skipped while the others are still set.
	            String startColorName = (String) twoColorRamp.get("fillGradientStartColor", null);
	            String endColorName = (String) twoColorRamp.get("fillGradientEndColor", null);
	            if (startColorName != null && endColorName != null) {
	                Color startColor;
	                if ((startColor = ReportUtils.getColorForName(startColorName)) != null)
	                    dataElementStyles.setContinuousFillTwoColorStartColor(startColor);
	                Color endColor;
	                if ((endColor = ReportUtils.getColorForName(endColorName)) != null)
	                    dataElementStyles.setContinuousFillTwoColorEndColor(endColor);
	            }
	        }
	        // The three-color ramp also needs a neutral color; if any one of the three names is
	        // missing none is applied.
	        if (threeColorRamp != null) {
	            String startColorName = (String) threeColorRamp.get("fillGradientStartColor", null);
	            String neutralColorName = (String) threeColorRamp.get("fillGradientNeutralColor", null);
	            String endColorName = (String) threeColorRamp.get("fillGradientEndColor", null);
	            if (startColorName != null && neutralColorName != null && endColorName != null) {
	                Color startColor;
	                if ((startColor = ReportUtils.getColorForName(startColorName)) != null)
	                    dataElementStyles.setContinuousFillThreeColorStartColor(startColor);
	                Color neutralColor;
	                if ((neutralColor = ReportUtils.getColorForName(neutralColorName)) != null)
	                    dataElementStyles.setContinuousFillThreeColorNeutralColor(neutralColor);
	                Color endColor;
	                if ((endColor = ReportUtils.getColorForName(endColorName)) != null)
	                    dataElementStyles.setContinuousFillThreeColorEndColor(endColor);
	            }
	        }
	        if (twoColorAltRamp != null) {
	            String startColorName = (String) twoColorAltRamp.get("fillGradientStartColor", null);
	            String endColorName = (String) twoColorAltRamp.get("fillGradientEndColor", null);
	            if (startColorName != null && endColorName != null) {
	                Color startColor;
	                if ((startColor = ReportUtils.getColorForName(startColorName)) != null)
	                    dataElementStyles.setContinuousContrastTwoColorStartColor(startColor);
	                Color endColor;
	                if ((endColor = ReportUtils.getColorForName(endColorName)) != null)
	                    dataElementStyles.setContinuousContrastTwoColorEndColor(endColor);
	            }
	        }
	        if (threeColorAltRamp != null) {
	            String startColorName = (String) threeColorAltRamp.get("fillGradientStartColor", null);
	            String neutralColorName = (String) threeColorAltRamp.get("fillGradientNeutralColor", null);
	            String endColorName = (String) threeColorAltRamp.get("fillGradientEndColor", null);
	            if (startColorName != null && neutralColorName != null && endColorName != null) {
	                Color startColor;
	                if ((startColor = ReportUtils.getColorForName(startColorName)) != null)
	                    dataElementStyles.setContinuousContrastThreeColorStartColor(startColor);
	                Color neutralColor;
	                if ((neutralColor = ReportUtils.getColorForName(neutralColorName)) != null)
	                    dataElementStyles.setContinuousContrastThreeColorNeutralColor(neutralColor);
	                Color endColor;
	                if ((endColor = ReportUtils.getColorForName(endColorName)) != null)
	                    dataElementStyles.setContinuousContrastThreeColorEndColor(endColor);
	            }
	        }

	        if (dropShadow != null) {
	            // The drop shadow properties are parsed into a new ShadowStyle; softness has to
	            // parse as a double and the offsets go through GraphLength.
	            String shadowColor = (String) dropShadow.get("shadowColor", null);
	            String softness = (String) dropShadow.get("softness", null);
	            String transparency = (String) dropShadow.get("transparency", null);
	            String offsetX = (String) dropShadow.get("xOffset", null);
	            String offsetY = (String) dropShadow.get("yOffset", null);

	            ShadowStyle shadowStyle = new ShadowStyle();

	            if (shadowColor != null) {
	                if ((color = ReportUtils.getColorForName(shadowColor)) != null)
	                    shadowStyle.setColor(color);
	            }
	            if (softness != null) {
	                shadowStyle.setSoftness(new Double(softness).doubleValue());
	            }
	            if (offsetX != null) {
	                shadowStyle.setOffsetX(new GraphLength(offsetX));
	            }
	            if (offsetY != null) {
	                shadowStyle.setOffsetY(new GraphLength(offsetY));
	            }
	        }

	        // Iterate through styles
	        FillStyle[] fillStyle = dataElementStyles.getFillStyles();
	        StrokeLineStyle[] lineStyle = dataElementStyles.getLineStyles();
	        MarkerStyle[] mStyle = dataElementStyles.getMarkerStyles();
	        Color[] discreteFillColors = dataElementStyles.getDiscreteFillColors();

	        // The first GRAPHSTYLES marker styles are copied into a new array by reference;
	        // arraycopy throws if dataElementStyles has fewer than twelve of them.
	        MarkerStyle[] markers = new MarkerStyle[GRAPHSTYLES];
	        System.arraycopy(mStyle, 0, markers, 0, GRAPHSTYLES);
	        int found = 0;
	        // The scan stops after twelve indices or once the number of bags found reaches the
	        // size of the whole style list, which also counts the other contexts, so most lists
	        // are scanned to the end.
	        for (int i = 0; i < GRAPHSTYLES && found < list.size(); i++) {
	            // Context names are 1-based: GraphDataStyle1 styles index 0 and GraphDataStyle12
	            // styles index 11.
	            PropertyBag bag = getPropertyBag(list, "GraphDataStyle" + (i + 1));
	            if (bag != null) {
	                found++;

	                // Get the color of the graph data style and pass this on
	                // to other data element style calls.
	                value = (String) bag.get("color", null);
	                String altValue = (String) bag.get("altColor", null);

	                // The bag's generic color is applied to the fill, marker, line and discrete
	                // fill color at this index first; the specific fillColor, lineColor and
	                // markerColor keys read just after overwrite it when present.
	                if (value != null) {
	                    if ((color = ReportUtils.getColorForName(value)) != null) {
	                        fillStyle[i].setSolidFillColor(color);
	                        markers[i].setColor(color);
	                        lineStyle[i].setColor(color);
	                        discreteFillColors[i] = color;
	                    }
	                }

	                setFillStyle(fillStyle[i], bag, 0.0);
	                setStrokeLineStyle(lineStyle[i], bag);

	                setMarkerStyle(markers[i], bag);
	            }
	        }

	        if (columnAxisBackground != null) {
	            value = (String) columnAxisBackground.get("color", null);
	            // Axis background colors are set only for names ReportUtils can resolve.
	            if (value != null && (color = ReportUtils.getColorForName(value)) != null) {
	                graphStyle.setColumnAxisBackgroundColor(color);
	            }
	        }
	        if (rowAxisBackground != null) {
	            value = (String) rowAxisBackground.get("color", null);
	            if (value != null && (color = ReportUtils.getColorForName(value)) != null) {
	                graphStyle.setRowAxisBackgroundColor(color);
	            }
	        }

	        // Push the colors back to the data element styles
	        dataElementStyles.setDiscreteFillColors(discreteFillColors);
	        // The marker array is written back because it is a new array, even though it holds the
	        // same style objects.
	        dataElementStyles.setMarkerStyles(markers);

	        // Apply global transparency
	        if (chartTransparencyValue != 0) {
	            dataElementStyles.applyFillStylesAlpha(chartTransparencyValue);
	            dataElementStyles.applyLineStylesAlpha(chartTransparencyValue);
	            dataElementStyles.applyMarkerStylesAlpha(chartTransparencyValue);
	        }
	        Logger.info("Exiting applyStyles(ViewElement viewElement)", this.getClass());
    }

    /**
     * Utility to find a bag in the list of styles
     * 
     * @param list
     * @param key
     */
    private static PropertyBag getPropertyBag(List list, String key) {
	        // Linear scan that casts each entry to Style and returns the bag of the first context
	        // matching the key without regard to case, or null when none matches.
	        Iterator it = list.iterator();
	        while (it.hasNext()) {
	            Style style = (Style) it.next();
	            if (key.equalsIgnoreCase(style.getContext())) {
	                return style.getPropertyBag();
	            }
	        }
	        return null;

    }

    /**
     * SASGraphics element convenience method
     * 
     * @param lineStyle
     * @param line
     */
    public static void setLineStyle(LineStyle lineStyle, com.ralnoro.report.models.graph.Line line) {
	        // Model overload: values come from the authored line instead of a bag.
	        setLineStyle(lineStyle, null, line);
    }
    
    /**
     * Pullout of strings out of property bag that (initialized with data-- presumed) can be 
     * set to LineStyle element values.
     *
     * @param lineStyle
     * @param bag
     */
    public static void setLineStyle(LineStyle lineStyle, PropertyBag bag) {
	        // Bag overload: values come from the style property bag.
	        setLineStyle(lineStyle, bag, null);
    }
    
    /**
     * The model line wins when both sources are given, and with neither the style is left as it
     * is; model booleans become "true" or "false" so both sources share one parsing path.
     */
    private static void setLineStyle(LineStyle lineStyle, PropertyBag bag, com.ralnoro.report.models.graph.Line line) {
	        String lineColor, lineThickness, lineVisible, lineDropShadowEnabled;

	        Color color;

	        if (line != null) {
	            lineColor = line.getLineColor();
	            lineThickness = line.getLineThickness();
	            lineVisible = line.getLineVisible() ? "true" : "false";
	            lineDropShadowEnabled = line.getLineDropShadowEnabled() ? "true" : "false";
	        } else if (bag != null) {
	            lineColor = (String) bag.get("lineColor", null);
	            lineThickness = (String) bag.get("lineThickness", null);
	            lineVisible = (String) bag.get("lineVisible", null);
	            lineDropShadowEnabled = (String) bag.get("lineDropShadowEnabled", null);
	        } else
	            return;

	        // A color name that ReportUtils cannot resolve is ignored.
	        if (lineColor != null && (color = ReportUtils.getColorForName(lineColor)) != null)
	            lineStyle.setColor(color);

	        // Thickness goes through GraphLength, so "2px" becomes a length of 2 in pixels.
	        if (lineThickness != null)
	            lineStyle.setThickness(new GraphLength(lineThickness));
	        if (lineVisible != null) {
	            // Only the exact lower-case string "true" selects the visible policy; any other
	            // value, such as "TRUE" or "no", selects the other policy.
	            if (lineVisible.equals("true")) {
	                lineStyle.setVisibilityPolicy(10201);
	            } else {
	                lineStyle.setVisibilityPolicy(10202);
	            }
	        }
	    }

    /**
     * Pullout of strings out of the graph model (explicitly authored) that can 
     * be set to LineStyle element values.
     * 
     * @param frameLineStyle
     * @param line
     */
    public static void setFrameLineStyle(LineStyle frameLineStyle, com.ralnoro.report.models.graph.Line line) {
	        // Model overload for the frame line.
	        setFrameLineStyle(frameLineStyle, null, line);
    }
    
    /**
     * Pullout of strings out of property bag that can
     * be set to LineStyle element values.
     *
     * @param frameLineStyle
     * @param bag
     */
    public static void setFrameLineStyle(LineStyle frameLineStyle, PropertyBag bag) {
	        setFrameLineStyle(frameLineStyle, bag, null);
    }
    
    /**
     * Same rules as setLineStyle: the model line beats the bag, with neither nothing changes, and
     * only an exact "true" selects the visible policy.
     */
    private static void setFrameLineStyle(LineStyle frameLineStyle, PropertyBag bag, com.ralnoro.report.models.graph.Line line) {
	        String lineColor, lineThickness, lineVisible, lineDropShadowEnabled;

	        Color color;

	        if (line != null) {
	            lineColor = line.getLineColor();
	            lineThickness = line.getLineThickness();
	            lineVisible = line.getLineVisible() ? "true" : "false";
	            lineDropShadowEnabled = line.getLineDropShadowEnabled() ? "true" : "false";
	        } else if (bag != null) {
	            lineColor = (String) bag.get("lineColor", null);
	            lineThickness = (String) bag.get("lineThickness", null);
	            lineVisible = (String) bag.get("lineVisible", null);
	            lineDropShadowEnabled = (String) bag.get("lineDropShadowEnabled", null);
	        } else
	            return;

	        if (lineColor != null && (color = ReportUtils.getColorForName(lineColor)) != null)
	            frameLineStyle.setColor(color);

	        if (lineThickness != null)
	            frameLineStyle.setThickness(new GraphLength(lineThickness));
	        if (lineVisible != null) {
	            if (lineVisible.equals("true")) {
	                frameLineStyle.setVisibilityPolicy(10201);
	            } else {
	                frameLineStyle.setVisibilityPolicy(10202);
	            }
	        }
    }

    /**
     * For array
     */
    public static void setStrokeLineStyle(StrokeLineStyle[] strokeLineStyle, com.ralnoro.report.models.graph.Line line) {
	        // The same authored line is applied to every stroke style in the array.
	        for (int i = 0; i < strokeLineStyle.length; i++)
	            setStrokeLineStyle(strokeLineStyle[i], null, line);

    }

    /**
     * Model overload for a single stroke style.
     */
    public static void setStrokeLineStyle(StrokeLineStyle strokeLineStyle, com.ralnoro.report.models.graph.Line line) {
	        setStrokeLineStyle(strokeLineStyle, null, line);
    }

    
    /**
     * Pullout of strings out of property bag that (initialized with data-- presumed) can be 
     * set to StrokeLineStyle element values.
     *
     * @param strokeLineStyle
     * @param bag
     */
    public static void setStrokeLineStyle(StrokeLineStyle strokeLineStyle, PropertyBag bag) {
	        setStrokeLineStyle(strokeLineStyle, bag, null);
    }
    
    /**
     * Like setLineStyle, plus a dash or dot pattern name resolved through LINESTYLE; the model
     * line beats the bag and with neither nothing changes.
     */
    public static void setStrokeLineStyle(StrokeLineStyle strokeLineStyle, PropertyBag bag, com.ralnoro.report.models.graph.Line line) {
	        String lineColor, lineThickness, lineVisible, lineDropShadowEnabled, lineStyle;

	        Color color;
	        Integer idx;

	        if (line != null) {
	            lineColor = line.getLineColor();
	            lineThickness = line.getLineThickness();
	            lineVisible = line.getLineVisible() ? "true" : "false";
	            lineDropShadowEnabled = line.getLineDropShadowEnabled() ? "true" : "false";
	            lineStyle = line.getLineStyle();
	        } else if (bag != null) {
	            lineColor = (String) bag.get("lineColor", null);
	            lineThickness = (String) bag.get("lineThickness", null);
	            lineVisible = (String) bag.get("lineVisible", null);
	            lineDropShadowEnabled = (String) bag.get("lineDropShadowEnabled", null);
	            lineStyle = (String) bag.get("lineStyle", null);
	        } else
	            return;

	        if (lineColor != null && (color = ReportUtils.getColorForName(lineColor)) != null)
	            strokeLineStyle.setColor(color);

	        if (lineStyle != null) {
	            // The name is lower-cased before lookup, so "Dash3Dot1" finds the "dash3dot1"
	            // entry; an unknown name leaves the pattern unchanged.
	            if ((idx = (Integer) LINESTYLE.get(lineStyle.toLowerCase())) != null) {
	                strokeLineStyle.setSASGraphLineStyle(idx.intValue());
	            }
	        }

	        if (lineThickness != null)
	            strokeLineStyle.setThickness(new GraphLength(lineThickness));
	        // Only an exact "true" selects the visible policy.
	        if (lineVisible != null) {
	            if (lineVisible.equals("true")) {
	                strokeLineStyle.setVisibilityPolicy(10201);
	            } else {
	                strokeLineStyle.setVisibilityPolicy(10202);
	            }
	        }
    }

    /**
     * @param fillStyle
     * @param bag
     * @param scalar
     */
    public static void setFillStyle(FillStyle fillStyle, PropertyBag bag, double scalar) {
	        // Bag overload; the scalar is passed through but not used by the fill logic.
	        setFillStyle(fillStyle, bag, null, scalar);
    }

    /**
     * The same authored fill is applied to every fill style in the array.
     */
    public static void setFillStyle(FillStyle[] fillStyle, com.ralnoro.report.models.graph.Fill fill, double scalar) {
	        for (int i = 0; i < fillStyle.length; i++)
	            setFillStyle(fillStyle[i], null, fill, scalar);

    }

    public static void setFillStyle(FillStyle fillStyle, com.ralnoro.report.models.graph.Fill fill, double scalar) {
	        setFillStyle(fillStyle, null, fill, scalar);

    }

    
    /**
     * Pullout of strings out of property bag that (initialized with data-- presumed) can be 
     * set to FillStyle element values.
     *
     * @param fillStyle
     * @param bag
     * @param fill
     * @param scalar
     */
    private static void setFillStyle(FillStyle fillStyle, PropertyBag bag, com.ralnoro.report.models.graph.Fill fill, double scalar) {

	        // When fill is null the bag is read unconditionally, so a bag overload must not be
	        // given a null bag.
	        String fillFile, fillColor, fillGradientEndColor, fillGradientType, fillGradientStartColor, fillGradientTransparency, fillImageFitStyle, fillPattern, fillVisible, fillDropShadowEnabled, fillType;

	        Color color;

	        if (fill != null) {
	            fillFile = fill.getFillFile();
	            fillColor = fill.getFillColor();
	            fillGradientEndColor = fill.getFillGradientEndColor();
	            fillGradientType = fill.getFillGradientType();
	            fillGradientStartColor = fill.getFillGradientStartColor();
	            fillGradientTransparency = fill.getFillGradientTransparency();
	            fillImageFitStyle = fill.getFillImageFitStyle();
	            fillPattern = fill.getFillPattern();
	            fillVisible = fill.getFillVisible() ? "true" : "false";
	            fillDropShadowEnabled = fill.getFillDropShadowEnabled() ? "true" : "false";
	            fillType = fill.getFillType();
	        } else {
	            fillFile = (String) bag.get("fillFile", null);
	            fillColor = (String) bag.get("fillColor", null);
	            fillGradientEndColor = (String) bag.get("fillGradientEndColor", null);
	            fillGradientType = (String) bag.get("fillGradientType", null);
	            fillGradientStartColor = (String) bag.get("fillGradientStartColor", null);
	            fillGradientTransparency = (String) bag.get("fillGradientTransparency", null);
	            fillImageFitStyle = (String) bag.get("fillImageFitStyle", null);
	            fillPattern = (String) bag.get("fillPattern", null);
	            fillVisible = (String) bag.get("fillVisible", null);
	            fillDropShadowEnabled = (String) bag.get("fillDropShadowEnabled", null);
	            fillType = (String) bag.get("fillType", null);
	        }

	        // Images that cannot be loaded are ignored
	        if (fillFile != null) {
	            try {
	                // The image is loaded through Resources; any failure is swallowed and the
	                // current image is kept.
	                Image image = Resources.getImage(fillFile);
	                fillStyle.setImageIcon(new ImageIcon(image, ""));
	            } catch (Exception ex) {
	            }
	        }

	        if (fillColor != null && (color = ReportUtils.getColorForName(fillColor)) != null)
	            fillStyle.setSolidFillColor(color);
	        if (fillGradientEndColor != null && (color = ReportUtils.getColorForName(fillGradientEndColor)) != null)
	            fillStyle.setGradientFillEndColor(color);

	        if (fillGradientType != null) {

	            int value = -1;

	            // Gradient type names are matched exactly as written here, including case;
	            // opposite directions share one code, and any other name leaves the gradient
	            // unchanged.
	            if ("LefToRight".equals(fillGradientType)) {
	                value = 20100;
	            } else if ("RightToLeft".equals(fillGradientType)) {
	                value = 20100;
	            } else if ("TopToBottom".equals(fillGradientType)) {
	                value = 20101;
	            } else if ("BottomToTop".equals(fillGradientType)) {
	                value = 20101;
	            } else if ("BackToFront".equals(fillGradientType)) {
	                value = 20102;
	            } else if ("FrontToBack".equals(fillGradientType)) {
	                value = 20102;
	            } else if ("DiagonalUp".equals(fillGradientType)) {
	                value = 20103;
	            } else if ("DiagonalDown".equals(fillGradientType)) {
	                value = 20104;
	            }

	            if (value != -1) {
	                fillStyle.setGradientFill(value);
	            }
	        }
	        // The begin color is set after the gradient type and is independent of it.
	        if (fillGradientStartColor != null && (color = ReportUtils.getColorForName(fillGradientStartColor)) != null)
	            fillStyle.setGradientFillBeginColor(color);

	        if (fillImageFitStyle != null) {

	            int value = -1;

	            // Fit names are matched case-sensitively; "Left" and "Right" are recognised but
	            // set no fit, as do unknown names.
	            if ("Scale".equals(fillImageFitStyle)) {
	                value = 20200;
	            } else if ("Tile".equals(fillImageFitStyle)) {
	                value = 20201;
	            } else if ("Center".equals(fillImageFitStyle)) {
	                value = 20203;
	            } else if ("Position".equals(fillImageFitStyle)) {
	                value = 20202;
	            } else if ("Top".equals(fillImageFitStyle)) {
	                value = 20204;
	            } else if ("Bottom".equals(fillImageFitStyle)) {
	                value = 20207;
	            } else if ("Left".equals(fillImageFitStyle) || "Right".equals(fillImageFitStyle)) {
	                // NO STYLE
	            } else if ("TopLeft".equals(fillImageFitStyle)) {
	                value = 20205;
	            } else if ("TopRight".equals(fillImageFitStyle)) {
	                value = 20206;
	            } else if ("BottomLeft".equals(fillImageFitStyle)) {
	                value = 20208;
	            } else if ("BottomRight".equals(fillImageFitStyle)) {
	                value = 20209;
	            }

	            if (value != -1) {
	                fillStyle.setImageFill(value);
	            }

	        }

	        // Visibility is true only for the exact string "true".
	        if (fillVisible != null)
	            fillStyle.setVisible(fillVisible.equals("true"));

	        if (fillType != null) {

	            int value = -1;
	            // Fill type names are matched exactly; an unknown name leaves the type as it was.
	            if ("Pattern".equals(fillType)) {
	                value = 20000;
	            } else if ("Gradient".equals(fillType)) {
	                value = 20001;
	            } else if ("Image".equals(fillType)) {
	                value = 20002;
	            } else if ("ImageColorBlend".equals(fillType)) {
	                value = 20003;
	            } else if ("ImageGradientBlend".equals(fillType)) {
	                value = 20004;

	            }
	            if (value != -1) {
	                fillStyle.setFillType(value);
	            }

	        }

    }

    /**
     * Model overload for text taken from an authored Text element.
     */
    public static void setTextStyle(TextStyle textStyle, Text text, double scalar) {
	        setTextStyle(textStyle, null, text, scalar);

    }

    /**
     * Bag overload for text taken from a style property bag.
     */
    public static void setTextStyle(TextStyle textStyle, PropertyBag bag, double scalar) {
	        setTextStyle(textStyle, bag, null, scalar);

    }

    /**
     * The model text wins over the bag and with neither the style is left untouched; the model
     * booleans become "true" or "false" strings.
     */
    private static void setTextStyle(TextStyle textStyle, PropertyBag bag, Text text, double scalar) {

	        String fontStyle, fontWeight, textColor, textAlign, fontFamily, fontSize, textDropShadowEnabled, textVisible;

	        Color color;

	        if (text != null) {
	            fontStyle = text.getFontStyle();
	            fontWeight = text.getFontWeight();
	            textColor = text.getTextColor();
	            textAlign = text.getTextAlign();
	            fontFamily = text.getFontFamily();
	            fontSize = text.getFontSize();
	            textDropShadowEnabled = text.getTextDropShadowEnabled() ? "true" : "false";
	            textVisible = text.getTextVisible() ? "true" : "false";

	        } else if (bag != null) {
	            fontStyle = (String) bag.get("fontStyle", null);
	            fontWeight = (String) bag.get("fontWeight", null);
	            textColor = (String) bag.get("textColor", null);
	            textAlign = (String) bag.get("textAlign", null);
	            fontFamily = (String) bag.get("fontFamily", null);
	            fontSize = (String) bag.get("fontSize", null);
	            textDropShadowEnabled = (String) bag.get("textDropShadowEnabled", null);
	            textVisible = (String) bag.get("textVisible", null);
	        } else
	            return;

	        if (textColor != null && (color = ReportUtils.getColorForName(textColor)) != null) {
	            textStyle.setColor(color);
	        }
	        if (textAlign != null) {
	            // Alignment names are compared without regard to case; any other value leaves the
	            // justification unchanged.
	            if (textAlign.equalsIgnoreCase("Left")) {
	                textStyle.setJustification(2);
	            } else if (textAlign.equalsIgnoreCase("Center")) {
	                textStyle.setJustification(0);
	            } else if (textAlign.equalsIgnoreCase("Right")) {
	                textStyle.setJustification(4);
	            }
	        }
	        if (textVisible != null) {
	            // Visible only for the exact string "true".
	            textStyle.setVisible(textVisible.equals("true"));
	        }

	        // A new font is built only when at least one font property is given; each missing part
	        // comes from the style's current font.
	        if (fontFamily != null || fontSize != null || fontWeight != null || fontStyle != null) {
	            Font userFont = textStyle.getFont();

	            // Family
	            String family = (fontFamily != null) ? fontFamily : userFont.getName();

	            // Size
	            int fontHeight = (fontSize != null) ? (int) new GraphLength(fontSize).getMagnitude("pt") : userFont.getSize();
	            if (scalar > 0)
	                fontHeight = (int) ((double) fontHeight * scalar);

	            // Style
	            int fontStyleVal = Font.PLAIN;
	            // A given style other than "italic" resets to plain, dropping inherited italic and
	            // bold; with no style given the current font's style, bold included, is kept.
	            if (fontStyle != null) {
	                if (fontStyle.equalsIgnoreCase("italic")) {
	                    fontStyleVal = Font.ITALIC;
	                }
	            } else {
	                fontStyleVal = userFont.getStyle();
	            }

	            // Weight
	            if (fontWeight != null && (fontWeight.equalsIgnoreCase("bold") || fontWeight.equalsIgnoreCase("bolder") || fontWeight.equals("700") || fontWeight.equals("800") || fontWeight.equals("900"))) {
	                fontStyleVal |= Font.BOLD;
	            }

	            String specFamily = null;
	            // Only the first entry of a comma-separated family list is used, so "A,
	            // sans-serif" gives "A".
	            int commaIndex = family.indexOf(",");
	            if (commaIndex != -1) {
	                specFamily = family.substring(0, commaIndex);
	            }

	            // The first configured server font is the default; a matching configured font is used as is
	            String alternateFamily = RenderTextResourceBundle.getStringResource("AbstractGraphAdapter.graph.server.font");
	            if (alternateFamily != null && alternateFamily.length() > 0) {
	                StringTokenizer st = new StringTokenizer(alternateFamily, ",", false);
	                String curFamily = specFamily != null ? specFamily : family;
	                specFamily = st.nextToken();

	                while (st.hasMoreTokens()) {
	                    String altFamily = st.nextToken();

	                    if (altFamily.trim().equalsIgnoreCase(curFamily)) {
	                        specFamily = altFamily;
	                        break;
	                    }
	                }
	            }

	            // Create new font and set it in the text style
	            Font f = new Font(specFamily != null ? specFamily : family, fontStyleVal, fontHeight);
	            // The new font replaces the style's font; the untrimmed resource token is used
	            // when one matched.
	            textStyle.setFont(f);

	        }

	        if (textDropShadowEnabled != null) {
	            // The shadow is visible only for the exact string "true".
	            textStyle.getShadowStyle().setVisible(textDropShadowEnabled.equals("true"));
	        }

    }

    public static void setAdvancedTextStyle(AdvancedTextStyle advancedTextStyle, Text text, double scalar) {
	        setAdvancedTextStyle(advancedTextStyle, null, text, scalar);

    }

    public static void setAdvancedTextStyle(AdvancedTextStyle advancedTextStyle, PropertyBag bag, double scalar) {
	        setAdvancedTextStyle(advancedTextStyle, bag, null, scalar);

    }

    /**
     * @param advancedTextStyle
     * @param bag
     * @param text
     * @param scalar
     */
    public static void setAdvancedTextStyle(AdvancedTextStyle advancedTextStyle, PropertyBag bag, com.ralnoro.report.models.graph.Text text, double scalar) {
	        // Applies the plain text properties first, then the baseline angle; with no model text
	        // the bag is dereferenced, so it must not be null.
	        setTextStyle(advancedTextStyle, bag, text, scalar);
	        String textBaselineAngle = null;
	        double d = 0.0;
	        if (text != null) {
	            d = text.getTextBaselineAngle();
	        } else {
	            textBaselineAngle = (String) bag.get("textBaselineAngle", null);
	            if (textBaselineAngle != null)
	                d = (new Double(textBaselineAngle)).doubleValue();
	        }

	        // An angle of 0 is treated as not set, so it cannot reset an angle already on the
	        // style.
	        if (d != 0.0) {
	            advancedTextStyle.setBaselineAngle(new Double(d));
	        }
    }

    /**
     * @param markerStyle
     * @param marker
     */
    public static void setMarkerStyle(MarkerStyle[] markerStyle, com.ralnoro.report.models.graph.Marker marker) {
	        // The same authored marker is applied to every marker style in the array.
	        for (int i = 0; i < markerStyle.length; i++)
	            setMarkerStyle(markerStyle[i], null, marker);

    }

    public static void setMarkerStyle(MarkerStyle markerStyle, com.ralnoro.report.models.graph.Marker marker) {
	        setMarkerStyle(markerStyle, null, marker);

    }

    public static void setMarkerStyle(MarkerStyle markerStyle, PropertyBag bag) {
	        setMarkerStyle(markerStyle, bag, null);
    }

    /**
     * @param markerStyle
     * @param bag
     * @param marker
     */
    private static void setMarkerStyle(MarkerStyle markerStyle, PropertyBag bag, com.ralnoro.report.models.graph.Marker marker) {

	        String markerColor, markerSymbol, markerVisible, markerSize;

	        Color color;

	        // The model marker wins over the bag and with neither the style is left as it is.
	        if (marker != null) {
	            markerColor = marker.getMarkerColor();
	            markerSymbol = marker.getMarkerSymbol();
	            markerVisible = marker.getMarkerVisible() ? "true" : "false";
	            markerSize = marker.getMarkerSize();
	        } else if (bag != null) {
	            markerColor = (String) bag.get("markerColor", null);
	            markerSymbol = (String) bag.get("markerSymbol", null);
	            markerVisible = (String) bag.get("markerVisible", null);
	            markerSize = (String) bag.get("markerSize", null);
	        } else
	            return;

	        if (markerColor != null && (color = ReportUtils.getColorForName(markerColor)) != null)
	            markerStyle.setColor(color);

	        if (markerSymbol != null) {
	            // Four solid symbol names map to fixed codes without regard to case; any other
	            // name is resolved by the SYMBOL lookup, and a name it rejects leaves the symbol
	            // unchanged.
	            if ("Sphere".equalsIgnoreCase(markerSymbol)) {
	                markerStyle.setSymbol(16);
	            } else if ("Cube".equalsIgnoreCase(markerSymbol)) {
	                markerStyle.setSymbol(19);
	            } else if ("Cone".equalsIgnoreCase(markerSymbol)) {
	                markerStyle.setSymbol(18);
	            } else if ("Prism".equalsIgnoreCase(markerSymbol)) {
	                markerStyle.setSymbol(53);
	            } else {
	                try {
	                    markerStyle.setSymbol(com.ralnoro.graphics.components.MarkerStyle.SYMBOL.valueOfJSPAttribute(markerSymbol));
	                } catch (IllegalArgumentException e) {
	                    // No symbol will be set
	                }
	            }
	        }
	        // Visible only for the exact string "true".
	        if (markerVisible != null)
	            markerStyle.setVisible(markerVisible.equals("true"));
	        // Marker size is parsed through GraphLength, keeping its unit.
	        if (markerSize != null)
	            markerStyle.setSize(new GraphLength(markerSize));
    }

    /**
     * @param majorTickStyle
     * @param line
     */
    public static void setTickStyle(TickStyle majorTickStyle, com.ralnoro.report.models.graph.Line line) {
	        setTickStyle(majorTickStyle, null, line);
    }

    public static void setTickStyle(TickStyle ts, PropertyBag bag) {
	        setTickStyle(ts, bag, null);
    }

    /**
     * @param ts
     * @param bag
     * @param line
     */
    private static void setTickStyle(TickStyle ts, PropertyBag bag, com.ralnoro.report.models.graph.Line line) {
	        // Only the tick's line is styled, with the same rules as setLineStyle.
	        setLineStyle(ts.getLineStyle(), bag, line);

    }

    public static void setAxisModel(AxisModel axisModel, com.ralnoro.report.models.graph.Axis axis, double scalar) {

	        if (axisModel == null && axis == null)
	            return;

	        if (axis.getPosition() != null) {
	        }

	        if (axis.getScale() != null) {
	        }

	        if (axis.getBaseLineValue() == 0.) {
	        }

	        // "Back", in any case, puts the grid behind the data; any other non-null value puts it
	        // in front.
	        if (axis.getGridPosition() != null) {
	            if (axis.getGridPosition().equalsIgnoreCase("Back")) {
	                axisModel.setGridInFront(false);
	            } else
	                axisModel.setGridInFront(true);
	        }

	        if (axis.getLabelOrientation() != null) {
	            // Only "Vertical" changes label placement; other orientations keep the model's
	            // current policy.
	            if (axis.getLabelOrientation().equalsIgnoreCase("Vertical"))
	                axisModel.setLabelPlacementPolicy(11306);
	        }

	        if (axis.getLogarithmicBase() != 0) {
	        }

	        if (axis.getMajorTickAppearance() != null) {
	            TickStyle majorTick = axisModel.getMajorTickStyle();
	            // Tick appearance names are matched without regard to case; an unknown name leaves
	            // the placement unchanged.
	            if (axis.getMajorTickAppearance().equalsIgnoreCase("Inside")) {
	                majorTick.setPlacement(50000);
	            } else if (axis.getMajorTickAppearance().equalsIgnoreCase("Outside")) {
	                majorTick.setPlacement(50002);
	            } else if (axis.getMajorTickAppearance().equalsIgnoreCase("Crossed")) {
	                majorTick.setPlacement(50001);
	            }
	        }

	        if (axis.getMajorTickCount() != null) {
	            // The count is parsed as an integer, so non-numeric text throws
	            // NumberFormatException; only a positive count switches to the count-based tick
	            // policy.
	            int ctick = new Integer(axis.getMajorTickCount()).intValue();
	            if (ctick > 0) {
	                axisModel.setContinuousMajorTickPositionPolicy(10701);
	                axisModel.setContinuousMajorTickCount(new Integer(axis.getMajorTickCount()).intValue());
	            }
	        }

	        if (axis.getMaximum() != null) {
	            // Maximum and minimum are parsed as doubles.
	            axisModel.setMaximum(new Double(axis.getMaximum()).doubleValue());
	        }
	        if (axis.getMinimum() != null) {
	            axisModel.setMinimum(new Double(axis.getMinimum()).doubleValue());
	        }

	        if (axis.getMinorTickAppearance() != null) {
	            TickStyle minorTick = axisModel.getMinorTickStyle();
	            if (axis.getMinorTickAppearance().equalsIgnoreCase("Inside")) {
	                minorTick.setPlacement(50000);
	            } else if (axis.getMinorTickAppearance().equalsIgnoreCase("Outside")) {
	                minorTick.setPlacement(50002);
	            } else if (axis.getMinorTickAppearance().equalsIgnoreCase("Crossed")) {
	                minorTick.setPlacement(50001);
	            }
	        }

	        if (axis.getMinorTickCount() != null) {
	            int ctick = new Integer(axis.getMinorTickCount()).intValue();
	            if (ctick > 0)
	                axisModel.setContinuousMinorTickCount(ctick);
	        }

	        // Reversal can only be switched on here, never off.
	        if (axis.getReverseAxis())
	            axisModel.setReverseDirection(true);
	        if (axis.getStartOffset() != null) {
	            axisModel.setStartOffset(new GraphLength(axis.getStartOffset()));
	        }
	        if (axis.getEndOffset() != null) {
	            axisModel.setEndOffset(new GraphLength(axis.getEndOffset()));
	        }
	        // Ticks anchored at zero with a fixed interval
	        if (axis.getTicksBeginAtZero()) {
	            axisModel.setContinuousMajorTickPositionPolicy(10703);
	            axisModel.setContinuousMajorTickInterval(100);
	            axisModel.setContinuousMajorTickAnchor(0.);
	        }
	        // Only hiding is applied; a visible axis does not force the model visible.
	        if (!axis.isVisible())
	            axisModel.setVisible(false);
	        if (axis.getGrid() != null)
	            setStrokeLineStyle(axisModel.getGridLineStyle(), axis.getGrid());
	        if (axis.getGroupLabel() != null) {
	        }
	        if (axis.getGroupValue() != null) {
	        }
	        // The label text style is set first, then the label string when it is non-null.
	        if (axis.getLabel() != null) {
	            Text textLabel = axis.getLabel();
	            setTextStyle(axisModel.getLabelTextStyle(), textLabel, scalar);
	            if (textLabel.getString() != null)
	                axisModel.setLabel(textLabel.getString());
	        }
	        if (axis.getLine() != null)
	            setStrokeLineStyle(axisModel.getAxisLineStyle(), axis.getLine());
	        if (axis.getMajorTick() != null)
	            setTickStyle(axisModel.getMajorTickStyle(), axis.getMajorTick());
	        if (axis.getMinorTick() != null)
	            setTickStyle(axisModel.getMinorTickStyle(), axis.getMinorTick());
	        if (axis.getAxisValues() != null)
	            setTextStyle(axisModel.getValueTextStyle(), axis.getAxisValues(), scalar);
    }

    /**
     * Applies the visibility, label and value text of the axis to the
     * GraphMatrixAxisModel.
     * @param graphMatrixAxisModel
     * @param axis
     * @param scalar
     */
    public static void setGraphMatrixAxisModel(GraphMatrixAxisModel graphMatrixAxisModel, com.ralnoro.report.models.graph.Axis axis, double scalar) {
        
	        if (graphMatrixAxisModel == null && axis == null)
	            return;

	        // Like setAxisModel, only hiding is applied, and the label and value text use the same
	        // scalar.
	        if (!axis.isVisible())
	            graphMatrixAxisModel.setVisible(false);
	        if (axis.getLabel() != null) {
	            Text textLabel = axis.getLabel();
	            setTextStyle(graphMatrixAxisModel.getLabelTextStyle(), textLabel, scalar);
	            if (textLabel.getString() != null)
	                graphMatrixAxisModel.setLabel(textLabel.getString());
	        }
	        if (axis.getAxisValues() != null)
	            setTextStyle(graphMatrixAxisModel.getValueTextStyle(), axis.getAxisValues(), scalar);

    }
    
    /**
     * @param graphModel
     * @param graph
     */
    public static void setGraphModel(GraphModel graphModel, Graph graph) {

    }
    
    /**
     * @param matrixAxisModel
     * @param axis
     */
    public static void setMatrixAxisModel(AxisModel matrixAxisModel, Axis axis) {

    }


    /**
     * @param legendModel
     * @param category
     * @param scalar
     */
    public static void setLegendModel(LegendModel legendModel, com.ralnoro.report.models.graph.Legend category, double scalar) {
	        // Only "None" hides the frame; any other border value leaves it as it is.
	        if (category.getBorder() != null) {
	            if (category.getBorder().equalsIgnoreCase("None"))
	                legendModel.getFrameLineStyle().setVisibilityPolicy(10202);
	        }

	        if (category.getBorderColor() != null) {
	            java.awt.Color color;
	            if ((color = ReportUtils.getColorForName(category.getBorderColor())) != null)
	                legendModel.getFrameLineStyle().setColor(color);
	        }

	        if (category.getBorderShadowColor() != null) {
	        }

	        // Label position names are matched without regard to case; an unknown name leaves the
	        // placement unchanged.
	        if (category.getLabelsPosition() != null) {
	            String position = category.getLabelsPosition();
	            if (position.equalsIgnoreCase("Default")) {
	                legendModel.setLabelPlacement(10200);
	            } else if (position.equalsIgnoreCase("North")) {
	                legendModel.setLabelPlacement(11308);
	            } else if (position.equalsIgnoreCase("South")) {
	                legendModel.setLabelPlacement(11307);
	            } else if (position.equalsIgnoreCase("East")) {
	                legendModel.setLabelPlacement(11304);
	            } else if (position.equalsIgnoreCase("West")) {
	                legendModel.setLabelPlacement(11305);
	            }
	        }

	        if (!category.isOutside()) {
	        }

	        // The four compass names map to placements; any other non-null position gets the
	        // default code.
	        if (category.getPosition() != null) {
	            if (category.getPosition().equalsIgnoreCase("North")) {
	                legendModel.setPlacement(1);
	            } else if (category.getPosition().equalsIgnoreCase("South")) {
	                legendModel.setPlacement(5);
	            } else if (category.getPosition().equalsIgnoreCase("East")) {
	                legendModel.setPlacement(3);
	            } else if (category.getPosition().equalsIgnoreCase("West")) {
	                legendModel.setPlacement(7);
	            } else {
	                legendModel.setPlacement(10200);
	            }
	        }

	        if (category.isTransparent()) {
	        }

	        // JUST SET THE VISIBILTY
	        if (category.isVisible())
	            legendModel.setVisible(true);

	        // BACKGROUND-FILL ELEMENT
	        if (category.getBackground() != null)
	            setFillStyle(legendModel.getBackgroundFillStyle(), category.getBackground(), 0);

	        // Legend entry labels go to the value text style and the legend title to the label
	        // text style.
	        if (category.getLabels() != null)
	            setTextStyle(legendModel.getValueTextStyle(), category.getLabels(), scalar);

	        if (category.getTitle() != null) {
	            Text textLabel = category.getTitle();
	            setTextStyle(legendModel.getLabelTextStyle(), textLabel, scalar);
	            if (textLabel.getString() != null)
	                legendModel.setLabel(textLabel.getString());
	        }
    }

    /**
     * @param axisWallModel
     * @param walls
     */
    public static void setAxisWallModel(AxisWallModel axisWallModel, com.ralnoro.report.models.graph.Walls walls) {
	        // Only walls named "floor" or "back", in any case, are styled; other names are
	        // skipped.
	        Iterator iter = walls.getWalls().iterator();

	        while (iter.hasNext()) {

	            FillStyle fillStyle = null;
	            com.ralnoro.report.models.graph.Wall wall = (com.ralnoro.report.models.graph.Wall) iter.next();

	            if (wall.getName().equalsIgnoreCase("floor")) {
	                fillStyle = axisWallModel.getFloorFillStyle();
	            } else if (wall.getName().equalsIgnoreCase("back")) {
	                fillStyle = axisWallModel.getWallFillStyle();
	            }

	            if (fillStyle != null) {

	                if (wall.getBackground() != null)
	                    setFillStyle(fillStyle, wall.getBackground(), 0);
	                // Visibility follows the wall even when no background fill is given.
	                fillStyle.setVisible(wall.getWallVisible());
	            }

	        } // Next one

    }

    /**
     * Simple convenenice to persist the style for the title composite
     * 
     * @param titleProps
     */
    private void setTitleCompositeStyle(PropertyBag titleProps) {
	        if (titleProps != null) {
	            // Copies title text properties into the instance fields, overwriting only keys
	            // present in the bag.
	            String fontStyle = (String) titleProps.get("fontStyle", null);
	            String fontWeight = (String) titleProps.get("fontWeight", null);
	            String textColor = (String) titleProps.get("textColor", null);
	            String fontFamily = (String) titleProps.get("fontFamily", null);
	            String fontSize = (String) titleProps.get("fontSize", null);
	            String textAlign = (String) titleProps.get("textAlign", null);
	            String textDecoration = (String) titleProps.get("textDecoration", null);
	            // "color" is applied after "textColor", so when both are present "color" wins.
	            String decoration = (String) titleProps.get("color", null);

	            if (textColor != null)
	                _fontColor = textColor;
	            if (fontSize != null)
	                _fontSize = fontSize;
	            if (fontFamily != null)
	                _fontFamily = fontFamily;
	            if (fontWeight != null)
	                _fontWeight = fontWeight;
	            if (fontStyle != null)
	                _fontStyle = fontStyle;
	            if (textAlign != null)
	                _textAlign = textAlign;
	            if (textDecoration != null)
	                _textDecoration = textDecoration;
	            if (decoration != null)
	                _fontColor = decoration;
	        }
    }

    /**
     * Simple convenenice to create text style information for the graph title.
     * 
     */
    public Style getTitleTextStyle() {
	        Style style;

	        // A fresh Style is built each call from the title fields; textAlign falls back to
	        // "center" when unset.
	        style = new Style();

	        if (_fontFamily != null)
	            style.putProperty("fontFamily", _fontFamily);

	        if (_fontStyle != null)
	            style.putProperty("fontStyle", _fontStyle);

	        if (_fontWeight != null)
	            style.putProperty("fontWeight", _fontWeight);

	        if (_fontSize != null)
	            style.putProperty("fontSize", _fontSize);

	        if (_fontColor != null)
	            style.putProperty("color", _fontColor);

	        if (_textAlign != null) {
	            style.putProperty("textAlign", _textAlign);
	        } else
	            style.putProperty("textAlign", "center");

	        if (_textDecoration != null)
	            style.putProperty("textDecoration", _textDecoration);

	        return style;
    }

    /**
     * Simple convenenice to create composite style for the title tbean
     */
    private String getTitleCompositeStyle() {
	        // Builds an inline CSS declaration list such as "font-family: A; font-size: 12pt; ";
	        // with no fields set it returns an empty string, which write leaves out of the style
	        // attribute.
	        StringBuffer sb = new StringBuffer();

	        // Family
	        if (_fontFamily != null)
	            sb.append("font-family: " + _fontFamily + "; ");

	        // Style
	        if (_fontStyle != null)
	            sb.append("font-style: " + _fontStyle + "; ");

	        // Weight
	        if (_fontWeight != null)
	            sb.append("font-weight: " + _fontWeight + "; ");

	        // Size
	        if (_fontSize != null)
	            sb.append("font-size: " + _fontSize + "; ");

	        // Color
	        if (_fontColor != null)
	            sb.append("color: " + _fontColor + "; ");

	        // Alignment
	        if (_textAlign != null)
	            sb.append("text-align:" + _textAlign + "; ");
	        // Decoration
	        if (_textDecoration != null)
	            sb.append("text-decoration:" + _textDecoration + "; ");

	        return sb.toString();
    }

    /**
     * Convenience method to fade a color by reducing its alpha
     */
    private Color newColor(Color color, int transparencyAlpha, double scalar) {
	        // Use alpha to fade in and out a color
	        int a = (int) (((double) (color.getAlpha() / 255.0) * (1. - scalar)) * 255.0);
	        return new Color(color.getRed(), color.getGreen(), color.getBlue(), a);
    }

    /**
     * Helper method to obtain just the graph element during recursion.
     */
    public Graph getGraphElement() {
	        Logger.info("Accessing getGraphElement()", this.getClass());
	        // The cast throws ClassCastException when the view element is not a Graph.
	        return (Graph) getViewElement();
    }

    protected void setStatus(int status) {
	        // Read by write to choose between the title and the invalid-roles message.
	        _status = status;

    }

    protected int getStatus() {
	        return _status;
    }
    
    /**
     * A method to get the Tbean's main graph tbean.
     * 
     */
    public BaseGraph getChartComponent() {
	        Logger.info("Accessing getChartComponent()", this.getClass());
	        return _baseGraph;
    }

    /**
     * Invoked within the HTML adapters Write method to configure graph.
     *
     * @return imageUrl for our graph
     * @throws ReportRenderException 
     */
    protected String handleImageWriting() throws ReportRenderException {
	        String imageUrl = null;
	        ImageHandler imageHandler = getImageHandler();

	        // Images are stored only when the handler has a processing URL; otherwise null is
	        // returned and write leaves the component's image as it is.
	        if (imageHandler.getImageProcessingURL() != null) {
	            BaseGraph baseGraph = null;
	            byte[] b = null;

	            baseGraph = getChartComponent();

	            // Get the byte stream
	            try {
	                // Rendering to bytes can fail with IOException, which is rethrown as
	                // ReportRenderException.
	                b = baseGraph.getByteStream();
	            } catch (java.io.IOException e) {
	                throw new ReportRenderException(e, RenderTextResourceBundle.getStringResource("AbstractGraphAdapter.handleImageWriting.IO.txt"));
	            }

	            // Get image name
	            String type = imageHandler.resolveImageTypeFromMime(baseGraph.getContentType());
	            String name = imageHandler.generateImageName((baseGraph).getName());
	            imageUrl = imageHandler.generateImageURL(name, type);
	            imageHandler.addImage(name, b, type);

	            // Get graph output image size and store in Graph element's inlineStyle
	            Dimension dimension = baseGraph.getImageSize();
	            Style inlineStyle = getGraphElement().getInlineStyle();
	            // An element without an inline style gets a new one, which is stored back on the
	            // element.
	            if (inlineStyle == null) {
	                inlineStyle = new Style();
	            }
	            inlineStyle.putProperty(PREFERRED_WIDTH, "" + new Double(dimension.getWidth()).intValue() + "px");
	            inlineStyle.putProperty(PREFERRED_HEIGHT, "" + new Double(dimension.getHeight()).intValue() + "px");
	            getGraphElement().setInlineStyle(inlineStyle);
	        }
	        return imageUrl;
    }

    /**
     * Override the getTitleComposite for each extending class to interject supplemental 
     * styling info if necessary.
     */
    protected abstract com.ralnoro.servlet.tbeans.html.Label getTitleComposite();

    /**
     * Writes the graph title, image and HTML. The generated HTML is cached and 
     * reused on later calls.
     * 
     * @param out
     */
    public void write(Writer out) throws ReportRenderException {
	        // Renders the title composite and graph HTML once and writes the cached text on every
	        // call.
	        Logger.info("Entering write(Writer out)", this.getClass());

	        // - Only write if we haven't been successfull before -
	        if (_graphWriter == null) {
	            Logger.debug("Creating new graph image", this.getClass());

	            // The writer is created before the cancellation check, so a cancelled first call
	            // leaves an empty cached writer and later calls write an empty string.
	            _graphWriter = new StringWriter();

	            if (this.getReportSession().getCancellation().isCancelled()) {
	                return;
	            }

	            // * GRAPH TITLE *

	            BaseGraph baseGraph = getChartComponent();
	            String title = baseGraph.getTitle1().getText();

	            // The title composite is built when there is a title or the user lacks the roles
	            // to view the data.
	            if (title != null || getStatus() == STATUS_INVALIDROLES) {
	                if (title != null) {
	                    // "showbuilddate" stays in the graph image; any other title is cleared
	                    // there so it is drawn only in the HTML composite.
	                    if (title.equalsIgnoreCase("showbuilddate")) {
	                        // Allow the title to render
	                    } else {
	                        // The title is written into the title composite instead of the graph image
	                        baseGraph.getTitle1().setText(null);
	                    }
	                }

	                StringBuffer titleLabelText = new StringBuffer();
	                // The div class is the component prefix plus "GraphTitle", for example
	                // "g1_GraphTitle".
	                titleLabelText.append("<div class=\"").append(baseGraph.getStyleClassPrefix() + "GraphTitle").append("\"");
	                String titleStyle = this.getTitleCompositeStyle();
	                // Only add style string if not empty
	                if (titleStyle != null && titleStyle.length() > 0)
	                    titleLabelText.append(" style=\"").append(titleStyle).append("\"");
	                titleLabelText.append(">");
	                // The invalid-roles message replaces the title text.
	                if (getStatus() == STATUS_INVALIDROLES) {
	                    titleLabelText.append(RenderTextResourceBundle.getStringResource("AbstractGraphAdapter.write.invalidroles.txt"));
	                } else {
	                    // The title is written through a Label into a string so it lands in the
	                    // composite as markup.
	                    Label titleLabel = new Label(title);
	                    StringWriter sw = new StringWriter();
	                    try {
	                        titleLabel.write(sw);
	                    } catch (java.io.IOException ex) {
	                        throw new ReportRenderException(ex, RenderTextResourceBundle.getStringResource("AbstractGraphAdapter.write.titleLabel.write.txt"));
	                    } finally {
	                        try {
	                            sw.close();
	                        } catch (IOException ex) {
	                        }
	                    }

	                    titleLabelText.append(sw.toString());
	                }
	                titleLabelText.append("</div>");

	                // A subclass may return null, in which case the title HTML just built is
	                // dropped.
	                Label titleComposite = getTitleComposite();
	                if (titleComposite != null) {
	                    // Encoding is off because the text is already HTML.
	                    titleComposite.setEncodeText(false);
	                    titleComposite.setText(titleLabelText.toString());
	                    titleComposite.setVisible(true);
	                }
	            }

	            // * GRAPH *

	            // Write the graph HTML
	            String imageUrl = handleImageWriting();
	            if (imageUrl != null) {
	                baseGraph.setImage(imageUrl);
	            }

	            // The inherited write renders the component into the cache rather than straight to
	            // out.
	            super.write(_graphWriter);

	            // Restore the title
	            if (title != null)
	                baseGraph.getTitle1().setText(title);
	        } else {
	            Logger.debug("Using cached graph image", this.getClass());
	        }

	        try {
	            // The cached text is copied to the caller's writer; closing a StringWriter has no
	            // effect, so the cache stays readable for later calls.
	            out.write(_graphWriter.toString());
	        } catch (java.io.IOException e) {
	            e.printStackTrace();
	            // The failure is printed and rethrown with a fixed message.
	            throw new ReportRenderException(e, "Unable to write Graph HTML");
	        } finally {
	            try {
	                _graphWriter.close();
	            } catch (java.io.IOException e) {
	                e.printStackTrace();
	            }
	        }

	        // The transformation bean is released after each call; later calls rely only on the
	        // cached HTML.
	        setTransformationBean(null);

	        Logger.info("Exiting write(Writer out)", this.getClass());
    }

    /**
     * Sets up the actions unless the graph has already been written.
     */
    public void prepareActions() {
	        // Actions are set up only before the first write; after that the cached HTML is
	        // reused.
	        if (_graphWriter == null)
	            setupActions();
    }

    /**
     * Applies the first role action of the first chart data element to the graph.
     * 
     * @exception ReportActionsHelperException
     */
    protected void applyGraphAction() throws ReportActionsHelperException {
	        AbstractAction curveAction = null;
	        Graph graph = (Graph) getViewElement();

	        // Uses the first chart data element and the first of its roles that carries an action;
	        // a graph with no chart data elements throws here.
	        ChartData chartData = (ChartData) graph.getChartDataList().getChartDataElementList().get(0);
	        for (Iterator iterator = chartData.getRoleList().getRoles().iterator(); iterator.hasNext();) {
	            Role role = (Role) iterator.next();
	            if (role.containsAction()) {
	                curveAction = role.getAction();
	                break;
	            }
	        }

	        // Without an action provider, or when no role has an action, nothing is set.
	        final HttpActionProvider actionProvider = getChartComponent().getActionProvider();

	        if (curveAction != null && actionProvider != null) {
	            String actionType = curveAction.getName();

	            HttpAction httpAction = com.ralnoro.report.render.helpers.ReportActionsHelper.createReportAction(curveAction, graph, getReportDataModel());

	            // The action type is the action's name.
	            httpAction.setActionType(actionType);

	            // Name used for the tooltip
	            httpAction.putValue("Name", "%areaValue");

	            setSupplementalActionProperties(curveAction, httpAction);

	            // The action is registered only when it has a URL base, with the chart component
	            // as its one container.
	            if (httpAction.getURLBase() != null) {
	                Collection containers = new ArrayList();
	                containers.add(getChartComponent());
	                Area area = new Area(((this instanceof Abstract2DGraphAdapter) ? "DATA_VALUE_AREA" : "DATA_VALUE_AREA"));

	                actionProvider.setAction(httpAction, containers, area);
	            }
	        }

    }

    /**
     * A length parsed from a string with a unit suffix, for example "6in".
     */
    public static class GraphLength extends com.ralnoro.measures.BaseLength {

        /**
         * Units are tried in this order by getValue, and the first one found anywhere in the
         * string sets the cut point.
         */
        private static String[] units = { "cm", "in", "px", "pt", "%", "rel", "mm", "pc" };

        /**
         * "6in" gives value 6 with unit "in".
         */
        public GraphLength(String length) {
	            super(getValue(length), getUnitType(length));
	        }

        /**
         * The unit comes from the suffix: "%" and "rel" become "px", "pc" becomes "picas", and any
         * other ending defaults to "px", so "50%" is treated as 50 pixels.
         */
        public static String getUnitType(String str) {
	            if (str.endsWith("cm"))
	                return "cm";
	            if (str.endsWith("mm"))
	                return "mm";
	            if (str.endsWith("in"))
	                return "in";
	            if (str.endsWith("px"))
	                return "px";
	            if (str.endsWith("pt"))
	                return "pt";
	            if (str.endsWith("%"))
	                return "px";
	            if (str.endsWith("rel"))
	                return "px";
	            if (str.endsWith("pc"))
	                return "picas";
	            return "px";
        }

        /**
         * Returns the number before the first unit found: "12.5pt" is cut at "pt" to give 12.5,
         * and "1.5pc" gives 1.5.
         */
        public static double getValue(String str) {
	            int ln = -1;
	            for (int i = 0; i < units.length && ln == -1; i++)
	                ln = str.indexOf(units[i]);
	            // When no unit appears, or the string starts with one, the value is 0, so a bare
	            // "12" parses as 0.
	            if (ln > 0)
	                return new Double(str.substring(0, ln).trim()).doubleValue();
	            else
	                return 0;
        }
    }

}
