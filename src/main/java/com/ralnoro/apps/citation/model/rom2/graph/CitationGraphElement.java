package com.ralnoro.apps.citation.model.rom2.graph;

import com.ralnoro.apps.citation.model.iq.data2.AbstractDataSelectionModel;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.ViewElementDataSelectionModel;
import com.ralnoro.apps.citation.model.iq.data2.graph.GraphElementDataSettings;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationStyle;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.actions.ActionHelper;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataSelection;
import java.util.Properties;
import com.ralnoro.report.models.ReportUtils;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Scheme;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.models.graph.Chart;
import com.ralnoro.report.models.graph.ChartArea;
import com.ralnoro.report.models.graph.ChartAreaList;
import com.ralnoro.report.models.graph.ChartData;
import com.ralnoro.report.models.graph.ChartDataList;
import com.ralnoro.report.models.graph.ChartList;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.graph.Legend;
import com.ralnoro.report.models.graph.Legends;
import com.ralnoro.report.models.graph.Node;
import com.ralnoro.report.models.graph.Role;
import com.ralnoro.report.models.graph.RoleList;
import com.ralnoro.report.models.graph.RootPath;
import com.ralnoro.report.models.graph.Text;
import com.ralnoro.report.models.graph.Tile;
import com.ralnoro.report.models.layout.GriddedConstraint;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Common ancestor of the Citation elements drawn as a ROM Graph: graphs, tiles and
 * geographic maps.  It holds what the kinds share: the graph and its chart type, the chart data
 * and its roles, the completion and synchronization steps, the element's own style scheme and
 * style lookup, and the size, border and legend properties kept in the graph.
 */
public abstract class CitationGraphElement extends CitationVisualElement implements PropertyChangeListener
{
    /** When set, new graphs get a hidden display filter, so filters are not shown with them. */
    protected static final boolean _TURN_OFF_DISPLAY_FILTERS_EXPLICITLY =
        PropertyHelper.getPropertyAsBool("wrs.graph.turnOffDisplayFiltersExplicitly", false);

    /** Completion modes asked by the section (after a template, after by-group changes). */
    private static final int COMPLETION_FROM_TEMPLATE = 1;
    /**
     * Only these two modes make parentCompletion true; any other value does not.
     */
    private static final int COMPLETION_FROM_BYGROUPS = 4;

    /** Attribute extensions keeping the preferred (not fixed) size of a graph. */
    private static final String EXT_PREFERRED_WIDTH = "reportStudio:preferredWidth";
    /**
     * A preferred size lives in attribute extensions, so it does not fix the drawn size the way
     * inline style width and height do.
     */
    private static final String EXT_PREFERRED_HEIGHT = "reportStudio:preferredHeight";

    /** A new graph element of the given chart type for the section; not yet placed in it. */
    protected CitationGraphElement(CitationSection section, int chartType)
    {
        super(section);
        setROMElement(new Graph(chartType));
        // A new element has no constraint until it is placed in the section.
        setGriddedConstraint(null);
    }

    /** Wraps a graph loaded with the report. */
    protected CitationGraphElement(Graph graph, CitationSection section) throws CitationReportException
    {
        super(section);
        setROMElement(graph);
        // A loaded graph's constraint must be a GriddedConstraint or null; anything else throws
        // ClassCastException.
        setGriddedConstraint((GriddedConstraint) graph.getConstraint());
    }

    //////////////////////////////////////////////////////////////////////////
    // Contract of the kinds
    //////////////////////////////////////////////////////////////////////////

    /** Moves the item out of its role into the hidden items; false when it was in no role. */
    public abstract boolean hideItem(DataItemBean dib) throws CitationReportException;

    /** The display properties of the element, of its kind. */
    public abstract GraphElementProperties getDisplayProperties();

    /** Properties of a new element of this kind. */
    public abstract GraphElementProperties defaultProperties();

    /** The element's own style scheme (see {@link #getScheme(String, String)}). */
    public abstract Scheme getScheme();

    /** Drops the element's scheme, keeping its content settings. */
    public abstract void revertToDefaultScheme();

    /** The roles whose items may anchor an action (a link) on the element. */
    protected List getActionAnchorRoleList()
    {
        // With no anchor roles, setAction binds the action to the graph only.
        return new ArrayList(0);
    }

    /** Brings the chart in line with the data model. */
    protected void syncWithDataModel() throws CitationReportException
    {
        syncWithDataModelHelper();
    }

    /** Notes that the element's colors changed. */
    public void noteNewColors()
    {
        noteChange(2);
    }

    /** The role a new category best goes to; the category role unless the kind knows better. */
    public String findBestCategoryRole()
    {
        return "CATEGORY";
    }

    /** The role a new measure best goes to; the response role unless the kind knows better. */
    public String findBestMeasureRole()
    {
        return "RESPONSE";
    }

    /** Puts a hidden item in its best role; kinds that support it override this. */
    public boolean addItemToBestRole(DataItemBean dib) throws CitationReportException
    {
        return false;
    }

    /** Puts a hidden item in the role of another; kinds that support it override this. */
    public boolean replaceItem(DataItemBean olddib, DataItemBean newdib) throws CitationReportException
    {
        return false;
    }

    /** Whether the element's query summarizes its data. */
    public boolean isAggregating()
    {
        // No data model, or a query aggregation of 0, counts as not aggregating.
        return getDataModel() != null && getDataModel().getQueryAggregation() != 0;
    }

    public boolean hasMarkerSize()
    {
        return false;
    }

    /** Whether the element groups its data by a subgroup item. */
    public boolean getGroup()
    {
        return false;
    }

    //////////////////////////////////////////////////////////////////////////
    // Graph and charts
    //////////////////////////////////////////////////////////////////////////

    public Graph getGraph()
    {
        return (Graph) getROMElement();
    }

    /** The chart type of the graph (e.g. 1 bar, 2 pie, 3 line, 4 scatter, 5 bar-line, 12 tile, 13 map). */
    public int getType()
    {
        return getGraph().getChartType();
    }

    private static ChartList _chartList(Graph graph)
    {
        ChartAreaList areaList = graph.getChartAreaList();
        ChartArea area = (areaList == null) ? null : areaList.getChartArea();
        // No chart area list or area gives null, which getChartList turns into an empty list.
        if (area == null) return null;
        // Reading creates an empty chart list in the area, so the returned list is live and
        // additions reach the graph.
        if (area.getChartList() == null) area.setChartList(new ChartList());
        return area.getChartList();
    }

    /** The charts of the graph (live list); empty when the graph has no chart area. */
    protected static List getChartList(Graph graph)
    {
        ChartList list = _chartList(graph);
        // Without a chart area the list is a new one; additions to it are lost.
        return (list == null) ? new ArrayList(0) : list.getCharts();
    }

    /** The first chart of the graph, or null. */
    protected static Chart getFirstChartArea(Graph graph)
    {
        List charts = getChartList(graph);
        return charts.isEmpty() ? null : (Chart) charts.get(0);
    }

    /** The second chart of the graph (a bar-line graph's lines), or null. */
    protected static Chart getSecondChartArea(Graph graph)
    {
        List charts = getChartList(graph);
        return (charts.size() < 2) ? null : (Chart) charts.get(1);
    }

    /** The chart data of the graph (live list), created empty when missing. */
    protected static List getChartDataList(Graph graph)
    {
        // Created on read, so the returned list is always live.
        ChartDataList list = graph.getChartDataList();
        if (list == null) {
            list = new ChartDataList();
            graph.setChartDataList(list);
        }
        return list.getChartDataElementList();
    }

    /** Empties the chart data list for a rebuild (the kinds add the chart data they need). */
    protected static void clearChartDataList(Graph graph)
    {
        getChartDataList(graph).clear();
    }

    /** The chart data at the index, or null. */
    protected ChartData getChartData(int index)
    {
        List list = getChartDataList(getGraph());
        // A negative or too large index gives null rather than throwing.
        return (index >= 0 && index < list.size()) ? (ChartData) list.get(index) : null;
    }

    /** The name of the graph's chart data at the index. */
    protected static String makeChartName(Graph graph, int index)
    {
        // For example, a graph named "Graph3" at index 0 gives "Graph3_ChartData0"; an unnamed
        // graph gives "Graph_ChartData0".
        String base = (graph.getName() == null) ? "Graph" : graph.getName();
        return base + "_ChartData" + index;
    }

    /** The first role of the given type (e.g. "SIZE") in the chart data, or null. */
    protected static Role getRole(ChartData chartData, String roleType)
    {
        // roleType must not be null, because equals is called on it.
        if (chartData == null || chartData.getRoleList() == null) return null;
        for (Iterator it = chartData.getRoleList().getRoles().iterator(); it.hasNext();) {
            Role role = (Role) it.next();
            if (roleType.equals(role.getRoleType())) return role;
        }
        return null;
    }

    /** The first role of the given type in the chart data, or null (for code outside the kinds). */
    public static Role findRole(ChartData chartData, String roleType)
    {
        return getRole(chartData, roleType);
    }

    /** The text of the graph's title, or null when it has none. */
    public static String getTitle(Graph graph)
    {
        if (graph == null || graph.getTitleList() == null) return null;
        List titles = graph.getTitleList().getTitleElementList();
        // Only a Text as the first title entry counts; any other first entry reads as no title.
        if (titles == null || titles.isEmpty() || !(titles.get(0) instanceof Text)) return null;
        return ((Text) titles.get(0)).getString();
    }

    public String getTitle()
    {
        return getTitle(getGraph());
    }

    /**
     * Sets the text of the graph's title; an empty title removes it.  The text goes into the
     * title list's span, from which the list builds its title text (once the chart is drawn it
     * rebuilds it from there on every read).
     */
    public void updateTitle(String title)
    {
        // An unchanged title notes no change.
        if (com.ralnoro.apps.citation.util.CommonUtils.equalsConsiderNull(title, getTitle())) return;
        Graph graph = getGraph();
        if (com.ralnoro.apps.citation.util.CommonUtils.isEmpty(title)) {
            graph.setTitleList(null);
        } else {
            if (graph.getTitleList() == null) graph.setTitleList(new com.ralnoro.report.models.graph.TitleList());
            // Earlier rich text in the span is discarded; the title becomes one plain string.
            List spanText = graph.getTitleList().getSpan().getRichTextElements();
            spanText.clear();
            spanText.add(new com.ralnoro.report.models.text.StringData(title));
        }
        noteChange(1);
    }

    /** Whether the graph draws relational data with a date category. */
    public static boolean isRelationalDateGraph(Graph graph)
    {
        DataSelection ds = (graph == null) ? null : com.ralnoro.apps.citation.model.rom2.CitationReport.getDataSelection(graph);
        if (ds == null) return false;
        // The first chart data whose category resolves to a data item decides; later chart data
        // are not looked at.
        for (Iterator it = getChartDataList(graph).iterator(); it.hasNext();) {
            Role category = getRole((ChartData) it.next(), "CATEGORY");
            com.ralnoro.iquery.metadata.business.DataItem di = (category == null) ? null
                : DataUtils.getDataItem(category.getVariableID(), ds);
            if (di != null) return !com.ralnoro.apps.citation.model.iq.data2.DataItemWrapper.isOLAP(di)
                && com.ralnoro.apps.citation.model.iq.data2.DataItemWrapper.isDate(di);
        }
        return false;
    }

    /** Adds a role of the given type for the item to the chart data, and returns it. */
    protected static Role addRoleToGraph(DataItemBean dib, ChartData chartData, String roleType)
    {
        // The role refers to the item by its result set id. Duplicates are not checked, so adding
        // an item twice gives two roles.
        Role role = new Role(dib.getResultSetId(), roleType);
        if (chartData.getRoleList() == null) chartData.setRoleList(new RoleList());
        chartData.getRoleList().getRoles().add(role);
        return role;
    }

    protected Role addCategoryToGraph(DataItemBean dib, ChartData chartData) { return addRoleToGraph(dib, chartData, "CATEGORY"); }
    protected Role addMeasureToGraph(DataItemBean dib, ChartData chartData) { return addRoleToGraph(dib, chartData, "RESPONSE"); }
    protected Role addSubgroupToGraph(DataItemBean dib, ChartData chartData) { return addRoleToGraph(dib, chartData, "SUBGROUP"); }
    protected Role addSizeToGraph(DataItemBean dib, ChartData chartData) { return addRoleToGraph(dib, chartData, "SIZE"); }
    protected Role addColorToGraph(DataItemBean dib, ChartData chartData) { return addRoleToGraph(dib, chartData, "COLOR"); }
    protected Role addTipToGraph(DataItemBean dib, ChartData chartData) { return addRoleToGraph(dib, chartData, "TIP"); }
    protected Role addRowToGraph(DataItemBean dib, ChartData chartData) { return addRoleToGraph(dib, chartData, "ROW"); }
    protected Role addColumnToGraph(DataItemBean dib, ChartData chartData) { return addRoleToGraph(dib, chartData, "COLUMN"); }

    /** Applies the appearance defaults of the chart type to the graph. */
    protected static void setGraphAppearanceDefaults(Graph graph, int chartType)
    {
        // Other types, such as 13 (map), get no appearance defaults.
        switch (chartType) {
        case 1: GraphAppearanceUtility.setBarDefaults(graph); break;
        case 2: GraphAppearanceUtility.setPieDefaults(graph); break;
        case 3: GraphAppearanceUtility.setLineDefaults(graph); break;
        case 4: GraphAppearanceUtility.setScatterPlotDefaults(graph); break;
        case 5: GraphAppearanceUtility.setBarLineDefaults(graph); break;
        case 12: GraphAppearanceUtility.setTileDefaults(graph); break;
        default: break;
        }
    }

    /** Points the graph's chart data at the element's data block. */
    protected void resolveViews(Graph graph)
    {
        IQData data = getIQData();
        // Without a data block the chart data names are left as they are.
        if (data == null) return;
        for (Iterator it = getChartDataList(graph).iterator(); it.hasNext();) {
            ((ChartData) it.next()).setDataName(data.getName());
        }
    }

    /** A tile chart's zoom path (the category values zoomed into, outermost first); null or empty clears it. */
    public void setTileRootPath(String[] path)
    {
        Chart chart = getFirstChartArea(getGraph());
        // For charts that are not tiles this does nothing and notes no change.
        if (!(chart instanceof Tile)) return;
        RootPath rootPath = null;
        // For example, {"East", "Boston"} gives two nodes in that order.
        if (path != null && path.length > 0) {
            rootPath = new RootPath();
            for (int i = 0; i < path.length; i++) {
                Node node = new Node();
                node.setValue(path[i]);
                rootPath.getNodeList().add(node);
            }
        }
        ((Tile) chart).setRootPath(rootPath);
        noteChange(1);
    }

    public void setAction(AbstractAction action) throws CitationReportException
    {
        if (action == null) {
            // A null action unbinds the graph's action, and the anchor roles below get null.
            ActionHelper.unbindAction(getGraph());
        } else {
            ActionHelper.updateAction(action, getGraph(), true);
        }
        // the chart is drawn with the action of its anchor roles (a graph's response): they get its link too
        for (Iterator it = getActionAnchorRoleList().iterator(); it.hasNext();) {
            // Only the roles of the first chart data get the action; with no chart data, getRole
            // gives null and nothing is set.
            Role role = getRole(getChartData(0), (String) it.next());
            if (role != null) role.setAction(action);
        }
        noteChange(1);
    }

    //////////////////////////////////////////////////////////////////////////
    // Size, border, legend
    //////////////////////////////////////////////////////////////////////////

    /** Gives the graph a fixed width in pixels. */
    public void setWidth(int width)
    {
        // For example, 300 is written as "300px". The preferred size extension is left alone;
        // readSizeInfo will report a fixed size.
        _inlineStyle(getGraph()).putProperty("width", width + "px");
        noteChange(4);
    }

    /** Gives the graph a fixed height in pixels. */
    public void setHeight(int height)
    {
        _inlineStyle(getGraph()).putProperty("height", height + "px");
        noteChange(4);
    }

    private static Style _inlineStyle(Graph graph)
    {
        Style style = graph.getInlineStyle();
        if (style == null) {
            style = new Style();
            graph.setInlineStyle(style);
        }
        return style;
    }

    private static String _pixels(String value)
    {
        // For example, " 300px " and "300 px" give "300"; other units such as "5cm" pass through
        // unchanged.
        if (value == null) return null;
        value = value.trim();
        return value.endsWith("px") ? value.substring(0, value.length() - 2).trim() : value;
    }

    /**
     * Reads the size kept in the graph: a fixed size in its inline style (width, height), else a
     * preferred size in its attribute extensions.
     */
    protected static void readSizeInfo(Graph graph, GraphElementProperties props)
    {
        readSizeInfo(graph, props, graph.getInlineStyle());
    }

    protected static void readSizeInfo(Graph graph, GraphElementProperties props, Style style)
    {
        String width = (style == null) ? null : style.getProperty("width");
        String height = (style == null) ? null : style.getProperty("height");
        // Either one makes the size fixed; the other keeps the value props already had.
        if (width != null || height != null) {
            props.setFixedSize(true);
            if (width != null) props.setWidth(_pixels(width));
            if (height != null) props.setHeight(_pixels(height));
            return;
        }
        props.setFixedSize(false);
        // Used without a null check, so the graph must always return its extensions.
        Properties ext = graph.getAttributeExtensions();
        String pw = ext.getProperty(EXT_PREFERRED_WIDTH);
        String ph = ext.getProperty(EXT_PREFERRED_HEIGHT);
        if (pw != null) props.setWidth(_pixels(pw));
        if (ph != null) props.setHeight(_pixels(ph));
    }

    /** Keeps the size of the properties in the graph (see {@link #readSizeInfo(Graph, GraphElementProperties)}). */
    protected static void saveSizeInfo(GraphElementProperties props, Graph graph)
    {
        Style style = _inlineStyle(graph);
        Properties ext = graph.getAttributeExtensions();
        // A save writes one form and clears the other, so the fixed form wins on the next read
        // only when chosen.
        if (props.isFixedSize()) {
            // Stripped first so the unit is not doubled: "400" and "400px" both become "400px".
            CitationStyle.putOrRemoveStyle(style, "width", props.getWidth() == null ? null : _pixels(props.getWidth()) + "px");
            CitationStyle.putOrRemoveStyle(style, "height", props.getHeight() == null ? null : _pixels(props.getHeight()) + "px");
            ext.remove(EXT_PREFERRED_WIDTH);
            ext.remove(EXT_PREFERRED_HEIGHT);
        } else {
            style.removeProperty("width");
            style.removeProperty("height");
            // A null width or height leaves any earlier preferred value in the extensions.
            if (props.getWidth() != null) ext.setProperty(EXT_PREFERRED_WIDTH, _pixels(props.getWidth()) + "px");
            if (props.getHeight() != null) ext.setProperty(EXT_PREFERRED_HEIGHT, _pixels(props.getHeight()) + "px");
        }
    }

    /** Whether the graph draws its border (the border style of its "Graph" style is not "none"). */
    protected boolean readShowBorder()
    {
        Style graphStyle = getScheme().getStyle("Graph");
        String border = (graphStyle == null) ? null : graphStyle.getEffectiveStylePropertyValue(Style.BORDER_STYLE);
        // A missing style or border value reads as shown; any case of "none" reads as hidden.
        return !"none".equalsIgnoreCase(border);
    }

    protected void saveShowBorder(boolean showBorder)
    {
        Style graphStyle = _ownStyle(getScheme(), "Graph");
        graphStyle.putProperty(Style.BORDER_STYLE, showBorder ? "solid" : "none");
    }

    private static Legend _firstLegend(Graph graph, boolean create)
    {
        // With create false the graph is never changed; with create true the legends and a first
        // legend are added as needed.
        Legends legends = graph.getLegends();
        if (legends == null) {
            if (!create) return null;
            legends = new Legends();
            graph.setLegends(legends);
        }
        List list = legends.getLegends();
        if (list.isEmpty()) {
            if (!create) return null;
            list.add(new Legend());
        }
        return (Legend) list.get(0);
    }

    /** Reads the legend position and border color of the graph's first legend. */
    protected static void readGraphLegendProperties(Graph graph, GraphElementProperties props)
    {
        Legend legend = _firstLegend(graph, false);
        if (legend == null) return;
        // Null values leave the defaults in props as they are.
        if (legend.getPosition() != null) props.setLegendPosition(legend.getPosition());
        if (legend.getBorderColor() != null) props.setLegendBorderColor(legend.getBorderColor());
    }

    /** Writes the legend position and border color to the graph's first legend. */
    protected static void saveGraphLegendProperties(Graph graph, GraphElementProperties props)
    {
        Legend legend = _firstLegend(graph, true);
        // Null values are written too, clearing the legend's own values.
        legend.setPosition(props.getLegendPosition());
        legend.setBorderColor(props.getLegendBorderColor());
    }

    //////////////////////////////////////////////////////////////////////////
    // Scheme and styles
    //////////////////////////////////////////////////////////////////////////

    /**
     * The element's own style scheme, created on first use: named prefix + element name, derived
     * from the report's scheme, holding a style named <code>styleName</code> for the element's
     * parts, which derives from the report scheme's style of that name (e.g. its DisplayFilter).
     */
    protected Scheme getScheme(String prefix, String styleName)
    {
        Graph graph = getGraph();
        Scheme scheme = graph.getStyleScheme();
        // Made once. It is added to the report's schemes so it is kept with the report.
        if (scheme == null) {
            scheme = new Scheme();
            scheme.setName(prefix + getName());
            SASReport rom = getROM();
            Scheme reportScheme = (rom == null || rom.getView() == null) ? null : rom.getView().getStyleScheme();
            if (reportScheme != null) scheme.setSuperscheme(reportScheme);
            graph.setStyleScheme(scheme);
            if (rom != null) rom.getSchemes().add(scheme);
        }
        // Ensures the named style exists even when the scheme existed already.
        _ownStyle(scheme, styleName);
        return scheme;
    }

    private static Style _ownStyle(Scheme scheme, String styleName)
    {
        Style style = scheme.getStyle(styleName);
        if (style == null) {
            style = new Style();
            style.setName(styleName);
            style.setSuperstyleName(styleName); // derives from the style of that name in the report's scheme
            scheme.getStyles().put(styleName, style);
        }
        return style;
    }

    /** The style of the given part (context) of the element, created in its scheme when missing. */
    protected Style styleLookup(String context)
    {
        return styleLookup(context, false);
    }

    /**
     * The style of the given part of the element.  With <code>effective</code> the style in
     * effect is given, looked up through the schemes the element's scheme derives from, or null
     * when none defines the part.
     */
    protected Style styleLookup(String context, boolean effective)
    {
        return styleLookup("Graph", getScheme(), context, effective);
    }

    /**
     * The style of a part (context) of the named style of a scheme.  Not effective: the scheme's
     * own style, created when missing.  Effective: looked up through the schemes the scheme
     * derives from and then through the shipped default scheme of the name the last of them has
     * (a report carries its own copy of the scheme it derives from, e.g. Normal, and the shipped
     * one defines the graph parts); null when none defines it.
     */
    public static Style styleLookup(String styleName, Scheme scheme, String context, boolean effective)
    {
        // A null scheme gives an empty style when effective and null otherwise.
        if (scheme == null) return effective ? new Style() : null;
        if (effective) {
            Scheme last = scheme;
            for (Scheme s = scheme; s != null; s = s.getSuperscheme()) {
                Style named = s.getStyle(styleName);
                Style found = CitationStyle.styleLookup(named, context);
                if (found != null) return found;
                // When the loop ends, last is the scheme at the top of the chain.
                last = s;
                // Stops a scheme that is its own superscheme from looping forever.
                if (s.getSuperscheme() == s) break;
            }
            Scheme shipped = ReportUtils.resolveSchemeReference(ReportUtils.getDefaultSchemes(), last.getName());
            // The recursion walks the shipped scheme's own chain; it ends when the shipped scheme
            // is the one just searched.
            return (shipped == null || shipped == last) ? null : styleLookup(styleName, shipped, context, true);
        }
        // Not effective: both the named style and the part's style are created in the scheme when
        // missing, so this lookup changes the scheme.
        Style named = _ownStyle(scheme, styleName);
        Style found = CitationStyle.styleLookup(named, context);
        if (found == null) {
            found = new Style();
            found.setContext(context);
            named.getStyleList().add(found);
        }
        return found;
    }

    /** The text style in effect for a part of the element. */
    protected CitationStyle getEffectiveTextStyle(String context, String colorProperty)
    {
        return CitationStyle.getStyle(styleLookup(context, true), colorProperty);
    }

    /** Writes a text style to a graph text (label, values...). */
    protected static void setTextStyle(Text text, CitationStyle style)
    {
        if (text == null || style == null) return;
        text.setFontFamily(style.getFontName());
        text.setFontSize(style.getPointSize());
        text.setFontStyle(style.getStyle());
        text.setFontWeight(style.getWeight());
        text.setTextDecoration(style.getDecoration());
        text.setTextColor(style.getFgColor());
    }

    //////////////////////////////////////////////////////////////////////////
    // Data
    //////////////////////////////////////////////////////////////////////////

    /** Installs a new data model of the given kind over the data source. */
    public AbstractDataSelectionModel newDataModel(BusinessModel dataSource, AbstractDataSelectionModel model) throws CitationReportException
    {
        // Unbinds first. If initialize fails, the data is already unbound and the previous model
        // stays set.
        unbindData();
        try {
            ((ViewElementDataSelectionModel) model).initialize(dataSource, null, getSessionScopeManager());
        } catch (DataSelectionException dse) {
            throw new CitationReportException(dse, dse.getMessage());
        }
        setDataModel(model);
        return model;
    }

    /** Installs a data model of the given kind over the data selection the graph was saved with. */
    protected void createDefaultDataSelectionModel(DataSelection dataSelection, AbstractDataSelectionModel model) throws CitationReportException
    {
        // The saved selection's parent is the data source the model is built over.
        try {
            ((ViewElementDataSelectionModel) model).initialize(dataSelection.getParentDataSelection(), dataSelection, getSessionScopeManager());
        } catch (DataSelectionException dse) {
            throw new CitationReportException(dse, dse.getLocalizedMessage());
        }
        setDataModel(model);
    }

    /** The data selection of the element (a cube for OLAP data). */
    public DataSelection getCubeDataSelection()
    {
        return getDataSelection();
    }

    /** Binds the data model's data into the report, or unbinds it when there is no model. */
    protected void syncWithDataModelHelper() throws CitationReportException
    {
        // Binds only when there is no data block yet; an existing block is not rebuilt.
        if (getDataModel() == null) {
            unbindData();
        } else if (getIQData() == null) {
            bindData();
        }
    }

    /** Whether the item is in some role of the settings. */
    protected static boolean isVisible(DataItemBean dib, GraphElementDataSettings settings)
    {
        // Null settings count as not visible.
        return settings != null && settings.getVisibleResultItems().contains(dib);
    }

    public boolean hasVisibleCategory()
    {
        for (Iterator it = getVisibleResultSetDataItems().iterator(); it.hasNext();) {
            if (((DataItemBean) it.next()).isCategory()) return true;
        }
        return false;
    }

    public boolean hasVisibleMeasure()
    {
        for (Iterator it = getVisibleResultSetDataItems().iterator(); it.hasNext();) {
            if (((DataItemBean) it.next()).isMeasure()) return true;
        }
        return false;
    }

    /** Items of the result set that are in no role of the settings become hidden. */
    protected static void discernHiddenItems(GraphElementDataSettings settings, List resultItems)
    {
        if (resultItems == null) return;
        Collection visible = settings.getVisibleResultItems();
        List hidden = settings.getHiddenItems();
        for (Iterator it = resultItems.iterator(); it.hasNext();) {
            Object dib = it.next();
            // Appends in result order after existing hidden items, skipping nulls and duplicates.
            if (dib != null && !visible.contains(dib) && !hidden.contains(dib)) hidden.add(dib);
        }
    }

    /** Group break items of the enclosing by-groups leave their roles and become hidden. */
    protected void hideGroupBreakItems(GraphElementDataSettings settings)
    {
        List breaks = new ArrayList();
        // Collected first so the visible items are not changed while being iterated.
        for (Iterator it = settings.getVisibleResultItems().iterator(); it.hasNext();) {
            DataItemBean dib = (DataItemBean) it.next();
            if (isReferenceToGroupBreakItem(dib)) breaks.add(dib);
        }
        if (breaks.isEmpty()) return;
        settings.deleteItems(breaks);
        List hidden = settings.getHiddenItems();
        for (Iterator it = breaks.iterator(); it.hasNext();) {
            Object dib = it.next();
            if (!hidden.contains(dib)) hidden.add(dib);
        }
    }

    /** The items among those given that are group break items of the enclosing by-groups. */
    protected Collection getByGroupReferences(Collection items)
    {
        List refs = new ArrayList();
        if (items == null) return refs;
        for (Iterator it = items.iterator(); it.hasNext();) {
            DataItemBean dib = (DataItemBean) it.next();
            if (isReferenceToGroupBreakItem(dib)) refs.add(dib);
        }
        return refs;
    }

    /** Takes the group break items out of the candidates and returns them. */
    protected List removeByGroupReferences(List candidates)
    {
        // removeAll takes out every occurrence of each reference.
        List refs = new ArrayList(getByGroupReferences(candidates));
        candidates.removeAll(refs);
        return refs;
    }

    /**
     * Removes the action parameters fed by items the new settings drop.
     */
    protected void syncPromptMapping(GraphElementDataSettings settings, AbstractDataSelectionModel model, AbstractAction action)
    {
        if (action == null || model == null) return;
        // Membership uses DataItemBean equality.
        Collection requested = settings.getResultItems();
        DataItemBean[] current = model.getResultSetDataItems();
        List dropped = new ArrayList();
        for (int i = 0; i < current.length; i++) {
            // The action is adjusted by the dropped data items, not their beans.
            if (!requested.contains(current[i])) dropped.add(current[i].getDataItem());
        }
        ActionHelper.adjustPromptMapping(action, dropped);
    }

    /** Drops the conditions (exception highlighting) that no longer fit the element's data. */
    protected void verifyExceptionHighlighting(boolean noteChange) throws CitationReportException
    {
        getReport().cleanupConditions(this);
        if (noteChange) noteChange(3);
    }

    /** Exception highlighting of a graph is the condition attached to it; it is detached. */
    protected void removeExceptionHighlighting() throws CitationReportException
    {
        // A change is noted only when a condition was attached.
        if (getGraph().getCondition() != null) {
            getGraph().setCondition(null);
            noteChange(3);
        }
    }

    /** The element listens to its data model (see propertyChange). */
    protected void setDataModel(AbstractDataSelectionModel dataModel)
    {
        // Detaches from the old model first, so it stops sending events to this element.
        if (getDataModel() != null) getDataModel().removePropertyChangeListener(this);
        super.setDataModel(dataModel);
        if (dataModel != null) dataModel.addPropertyChangeListener(this);
    }

    /** Changes of the data model call for the query to run again. */
    public void propertyChange(PropertyChangeEvent event)
    {
        // Events from any other source, such as a model already replaced, are ignored.
        if (event != null && event.getSource() == getDataModel()) noteChange(0);
    }

    //////////////////////////////////////////////////////////////////////////
    // Completion
    //////////////////////////////////////////////////////////////////////////

    /** Completion may only be asked with data item beans. */
    protected static void checkCompletionRequestSanity(List items)
    {
        // A null list and null entries pass.
        if (items == null) return;
        for (Iterator it = items.iterator(); it.hasNext();) {
            Object item = it.next();
            if (item != null && !(item instanceof DataItemBean))
                throw new IllegalArgumentException("Completion items must be DataItemBeans, not " + item.getClass().getName());
        }
    }

    /**
     * Makes sure the element has a data model when the section offers data: true when it has
     * one (now), false when there is no data to complete with.
     */
    protected boolean ensureDataModelExistsIfDataSourceAvailable(List items) throws CitationReportException
    {
        if (getDataModel() != null) return true;
        // Creates the model over the section's parent data selection for visual elements.
        DataSelection parent = getSection().getParentDataSelectionForVisualElement();
        if (parent == null) return false;
        newDataModel(parent);
        return true;
    }

    /** Whether the completion was asked by the section (after a template or by-group changes). */
    protected static boolean parentCompletion(int completionMode)
    {
        return completionMode == COMPLETION_FROM_TEMPLATE || completionMode == COMPLETION_FROM_BYGROUPS;
    }

    /** The items to complete with: those given, else every candidate the data source offers. */
    protected List completionCandidates(List items) throws CitationReportException
    {
        // Copied so callers may remove from it; an empty list counts as none given.
        if (items != null && !items.isEmpty()) return new ArrayList(items);
        return new ArrayList(getResultItemCandidates(Collections.EMPTY_LIST));
    }

    /** Candidates and group break items left out of every role become hidden items. */
    protected static void finishGraphElementCompletion(List candidates, List groupBreakItems, GraphElementDataSettings settings)
    {
        // Candidates come before group break items, so they come first among the new hidden items.
        discernHiddenItems(settings, candidates);
        discernHiddenItems(settings, groupBreakItems);
    }

    //////////////////////////////////////////////////////////////////////////
    // Synchronization
    //////////////////////////////////////////////////////////////////////////

    /**
     * Clears the filters and sorts of the element's data and returns the items the data source
     * offers, for the element's items to be mapped onto.
     */
    protected DataItemBean[] purgeAndPrepareToSyncUnsync() throws CitationReportException
    {
        try {
            // Filters and sorts are cleared before the candidates are read.
            DataSelection ds = getDataSelection();
            if (ds != null) {
                DataUtils.purgeFilters(ds);
                DataUtils.purgeSorts(ds);
            }
        } catch (DataSelectionException dse) {
            throw new CitationReportException(dse, dse.getMessage());
        }
        List candidates = getResultItemCandidates(Collections.EMPTY_LIST);
        // Every candidate must be a DataItemBean, or toArray throws ArrayStoreException.
        return (DataItemBean[]) candidates.toArray(new DataItemBean[candidates.size()]);
    }

    /** The candidate standing for the same base item; the item itself when there is none. */
    protected DataItemBean getSyncOrUnsyncReplacement(DataItemBean[] candidates, DataItemBean item, boolean sync) throws CitationReportException
    {
        if (item == null) return null;
        List one = Arrays.asList(new Object[] { item });
        List found = sync ? getSynchReplacements(one, candidates) : getUnsynchReplacements(one, candidates);
        // Only the first replacement found is used.
        return found.isEmpty() ? item : (DataItemBean) found.get(0);
    }

    /** Replacements of the items, position by position (see getSyncOrUnsyncReplacement). */
    protected List getSyncOrUnsyncReplacements(List items, DataItemBean[] candidates, boolean sync) throws CitationReportException
    {
        List out = new ArrayList(items.size());
        for (Iterator it = items.iterator(); it.hasNext();) {
            out.add(getSyncOrUnsyncReplacement(candidates, (DataItemBean) it.next(), sync));
        }
        return out;
    }

    /** Replaces the items of the list in place. */
    protected void syncOrUnsyncListReplacement(boolean sync, DataItemBean[] candidates, List list) throws CitationReportException
    {
        if (list == null) return;
        for (int i = 0; i < list.size(); i++) {
            // Replaced in place: the size is unchanged and null entries stay null.
            list.set(i, getSyncOrUnsyncReplacement(candidates, (DataItemBean) list.get(i), sync));
        }
    }
}
