/*
 * Upgrades a loaded report model in place to application version 3 and returns whether anything
 * changed. convertReport first walks the view: it moves the view style onto the first section and
 * the page setup, then converts each section of a pre-3.1 WRS or VDE report. Section conversion
 * sets the label and application name, copies background and unused parent data items into child
 * hidden roles, and converts tables (data type, ROLAP measure pruning, label to caption) and
 * waterfall graphs (bar fills to scheme styles). Next, sort directions on parent data selection
 * items are pushed down to matching child items or by-group variables and cleared on the parent.
 * Every change is recorded through setVersionDirty and read back by isVersionDirty.
 */
package com.ralnoro.apps.citation.model.converter;

import com.ralnoro.apps.citation.model.iq.data2.AbstractDataSelectionModel;
import com.ralnoro.apps.citation.model.iq.data2.DataItemWrapper;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationStyle;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.iquery.dataservices.DataRetrievalUtil;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.LookThroughDataSelection;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.report.models.ByGroupSection;
import com.ralnoro.report.models.LinkedContainer;
import com.ralnoro.report.models.PageSetup;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Scheme;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.View;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.data.Data;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.models.graph.Chart;
import com.ralnoro.report.models.graph.Fill;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.graph.Waterfall;
import com.ralnoro.report.models.table.Caption;
import com.ralnoro.report.models.table.Label;
import com.ralnoro.report.models.table.Table;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WRSVersionConverterV3 extends AbstractVersionConverter {
    /**
     * The order is needed: the version check below and the section checks inside convertView read
     * the report's current application version, so registering version 3 first would make all of
     * them false and skip the conversion.
     */
    public boolean convertReport(SASReport report) {
        View view = report.getView();
        if (view != null)
            convertView(view);
        // After registerApplication runs, this check returns false, so a report that has already
        // been converted is not sorted down a second time.
        if (isReportWRSorVDEPreV31(report)) {
            passDownParentSortInfo(report);
            report.registerApplication("WebReportStudio", "3"); //$NON-NLS-1$  $NON-NLS-2$
        }
        // The result reflects every setVersionDirty call made on the report or its elements during
        // this pass.
        return isVersionDirty(report);
    }

    /**
     * Always judged on the element's owning report, so any section, table or graph gets the same
     * answer as its report. Example: WRS "2" gives true, WRS "3" gives false, and VDE "2.0" gives
     * true.
     */
    public boolean isReportWRSorVDEPreV31(ReportElement ve) {
        SASReport rptel = ve.getSASReport();
        // Because && binds tighter than ||, this reads as (WRS and version 1.0 or 2) or (VDE and
        // 2.0).
        return "WebReportStudio".equals(getReportApplicationName(rptel)) && ("1.0".equals(getReportApplicationVersion(rptel)) || "2".equals(getReportApplicationVersion(rptel)))
            || "VisualDataExplorer".equals(getReportApplicationName(rptel)) && "2.0".equals(getReportApplicationVersion(rptel));
    }

    /**
     * Style moves only when at least one section exists to receive it; otherwise the view keeps
     * its style. Sections are converted even when the view has no style.
     */
    private void convertView(View view) {
        List sections = view.getSections();
        PageSetup pgSetup = view.getPageSetup();
        boolean hasSections = !CommonUtils.isEmpty(sections);

        // Only the first section takes the view style, because sections that follow are expected
        // to inherit it from there.
        if (view.getStyle() != null && hasSections) {
            Section firstSection = (Section) sections.get(0);
            if (firstSection.getStyle() == null) {
                firstSection.setStyle(view.getStyle());
            } else {
                // When the section already has a style, that style object is kept and only the
                // view style's property bag is set on it.
                firstSection.getStyle().setNewPropertyBag(view.getStyle().getNewPropertyBag());
            }
            if (pgSetup != null) {
                if (pgSetup.getStyle() == null) {
                    pgSetup.setStyle(view.getStyle());
                } else {
                    pgSetup.getStyle().setNewPropertyBag(view.getStyle().getNewPropertyBag());
                }
            }
            // Clearing the view style leaves it held only by the first section and the page setup.
            view.setStyle(null);
        }
        if (hasSections) {
            for (int i = 0; i < sections.size(); i++) {
                convertSection((Section) sections.get(i));
            }
        }
    }

    private void convertSection(Section section) {
        // The section check goes through the owning report, so it gives the same answer for every
        // section of a report.
        if (isReportWRSorVDEPreV31(section)) {
            //Default label to name
            section.setLabel(section.getName());
            //Default application name to WRS
            section.setApplicationName("WebReportStudio"); //$NON-NLS-1$

            DataSelection ds4SynchronizedSection = null;
            // For a synchronized section, the linked container's business query marks the data
            // selection whose items are added directly to each child, not as new references.
            if (CitationSection.isSynchronized(section)) {
                LinkedContainer lc = CitationSection.getLinkedContainer(section);
                ds4SynchronizedSection = (DataSelection) CitationReport.getBusinessQuery(lc);
            }
            //Convert 'background role' to 'hiddedn role'
            populateUnUsedItems2Hidden(CitationReport.getDataSelection(section), ds4SynchronizedSection);

            // convert visual elements in all sections
            List vcs = CitationSection.getVisualElements(section);
            // The list is locked while it is iterated. Entries that are not VisualElements are
            // skipped.
            synchronized (vcs) {
                for (Iterator itr = vcs.iterator(); itr.hasNext();) {
                    Object element = itr.next();
                    if (element instanceof VisualElement) {
                        convertVisualElement((VisualElement) element);
                    }
                }
            }
            setVersionDirty(section);
        } else if (getReportVersionNumber(section) >= 1.1) {
            // Reached for reports that are not pre-3.1 WRS or VDE and whose version number is at
            // least 1.1. Example: an application "X" with an empty section-level name gets "X" and
            // is marked dirty, while a section that already has a name is left untouched.
            String appName = getReportApplicationName(section);
            if (!"WebReportStudio".equals(appName) && CommonUtils.isNotEmpty(appName)) {
                // Only set application name at Section level when it is not
                // WebReportStudio(default value).
                if (CommonUtils.isEmptyOrWhiteSpace(section.getApplicationName())) {
                    // Only set application name when a valid name is supplied but
                    // Section level is not set.
                    section.setApplicationName(appName);
                    setVersionDirty(section);
                }
            }
        }
    }

    /**
     * Add a dataitem found in parentDataSelection but not in childDataSelection's columns, move them into
     * hidden role. This is invoked recursively for the child data selections. For synchronized section,
     * the parent dataitem is added directly at child-level if not exists.
     */
    private void populateUnUsedItems2Hidden(DataSelection parentDataSelection, DataSelection ds4SynchronizedSection) {
        if (parentDataSelection == null) {
            return;
        }
        // Depth-first: for each child, background items are first copied to hidden, then the
        // parent's items are pushed down, and then the child becomes the parent for its own
        // children. The same synchronized selection is passed at every level, so the direct-add
        // rule applies only where the parent is that exact object.
        List childDatas = parentDataSelection.getChildren();
        for (int i = 0; i < childDatas.size(); ++i) {
            convertBackground2Hidden((DataSelection) childDatas.get(i));
            pushDownUnusedItemAsHidden(parentDataSelection, (DataSelection) childDatas.get(i), ds4SynchronizedSection);
            populateUnUsedItems2Hidden((DataSelection) childDatas.get(i), ds4SynchronizedSection);
        }
    }

    /**
     * Save the existing Background role items as Hidden role.
     */
    @SuppressWarnings("unchecked")
    private void convertBackground2Hidden(DataSelection childDataSelection) {
        // A MetadataException skips this child silently, and the push-down and recursion for it
        // still run.
        try {
            Role hiddenRole = AbstractDataSelectionModel.getHiddenRole(childDataSelection);

            // Items are added to the hidden role; the code does not remove them from the
            // background role.
            List backgroundRoleList = childDataSelection.getResultItems(Role.BACKGROUND);
            childDataSelection.addResultItems(backgroundRoleList, hiddenRole);
        } catch (MetadataException me) {
            // Ignore
        }
    }

    /**
     * Puts every parent result item that the child lacks into the child's hidden role. Each item
     * is handled in its own try, so one MetadataException skips only that item.
     */
    @SuppressWarnings("unchecked")
    public static void pushDownUnusedItemAsHidden(DataSelection parentDataSelection, DataSelection childDataSelection, DataSelection ds4SynchronizedSection) {
        Role hiddenRole = AbstractDataSelectionModel.getHiddenRole(childDataSelection);

        List resultSetList = parentDataSelection.getResultItems();
        for (int i = 0; i < resultSetList.size(); ++i) {
            DataItem parentDataItem = (DataItem) resultSetList.get(i);
            try {
                // This is an identity comparison: only the synchronized section's own selection
                // uses the direct-add path.
                if (parentDataSelection == ds4SynchronizedSection) {
                    // Only add the parent item if it is not on child-level yet
                    if (!childDataSelection.getResultItems().contains(parentDataItem)) {
                        childDataSelection.addResultItem(parentDataItem, hiddenRole);
                    }
                } else {
                    // An item counts as present when the child already holds any reference to it.
                    if (DataUtils.getDataItemReferences(childDataSelection, parentDataItem, null).isEmpty()) {
                        // OK, we have not parentDataItem representing in childDataSelection
                        DataItem childDIR = childDataSelection.newDataItemReference(parentDataItem);
                        // sort direction is not supposed to be inherited from parent data item
                        DataUtils.clearSortDirection(childDIR, false);
                        // The new reference is registered as a business item of the child before
                        // it is placed in the hidden result role.
                        childDataSelection.addBusinessItem(childDIR);
                        childDataSelection.addResultItem(childDIR, hiddenRole);
                    }
                }

            } catch (MetadataException me) {
                // Ignore
            }
        }
    }

    /**
     * Only tables and graphs are converted; other visual elements are left as they are.
     */
    private void convertVisualElement(VisualElement visualElement) {
        if (visualElement instanceof Table) {
            convertTable((Table) visualElement);
        } else if (visualElement instanceof Graph) {
            convertGraph((Graph) visualElement);
        }
    }

    private void convertTable(Table table) {
        // A non-renderable WRS 1.0 table is marked dirty without any other change here.
        if ("WebReportStudio".equals(getReportApplicationName(table)) && "1.0".equals(getReportApplicationVersion(table))
                && !table.isRenderable()) {
            setVersionDirty(table);
        }

        String romTableType = table.getDefaultDataType();
        String ctTableType = CitationTable.determineTableType(table, "LIST_TYPE");

        // A table that already has a data type keeps it, whatever its citation table type.
        if (CommonUtils.isEmpty(romTableType)) {
            // Example: a LIST_TYPE table becomes "2D", and a CROSSTAB_TYPE or any other type
            // becomes "MD".
            romTableType = "LIST_TYPE".equals(ctTableType) ? "2D" : "MD";
            table.setDefaultDataType(romTableType);
            setVersionDirty(table);
        }

        if (isReportWRSorVDEPreV31(table)) {
            // Pruning applies only to crosstabs over a business model whose structure is not OLAP;
            // the business query must also exist.
            if ("CROSSTAB_TYPE".equals(ctTableType) && CitationReport.getBusinessQuery(table) != null
                    && !CitationReport.getBusinessQuery(table).getBusinessModel().getStructure().isOLAP()) {
                removeNoneROLAPAggregatedMeasures(table, CitationReport.getBusinessQuery(table));
                setVersionDirty(table);
            }
            // Label to caption conversion is limited to report versions 1.1 and above within the
            // pre-3.1 reports.
            if (getReportVersionNumber(table) >= 1.1) {
                turnLabelToCaption4Table(table);
                setVersionDirty(table);
            }
        }
    }

    /**
     * Drops a measure from the result items and from the business model when it lacks a valid
     * ROLAP aggregation or is a relational constant. A MetadataException on a single item is
     * ignored and the loop moves on.
     */
    @SuppressWarnings("unchecked")
    private void removeNoneROLAPAggregatedMeasures(Table table, BusinessQuery tableBusinessQuery) {
        for (Iterator itr = tableBusinessQuery.getResultItems().iterator(); itr.hasNext();) {
            DataItem dataItem = (DataItem) itr.next();
            if (DataItemWrapper.isMeasure(dataItem)) {
                if (!DataRetrievalUtil.hasValidROLAPAggregation(dataItem) || DataItemWrapper.isRelationalConstant(dataItem)) {
                    try {
                        tableBusinessQuery.removeResultItem(dataItem);
                        tableBusinessQuery.getBusinessModel().removeBusinessItem(dataItem);
                    } catch (MetadataException me) {
                        // ignore
                    }
                }
            }
        }
    }

    /**
     * Move the table's first label, when positioned at "top", to a table caption
     */
    private void turnLabelToCaption4Table(Table table) {
        // Only the first label is examined, and only a "top" position triggers the conversion;
        // tables with no labels are skipped.
        if (!table.getLabels().isEmpty()) {
            Label title = (Label) table.getLabels().get(0);
            if ("top".equals(title.getPosition())) {
                // Set the label style into caption style
                if (table.getStyleScheme() != null) {
                    // Styles are copied only when the scheme has a "Table" style; the caption is
                    // created either way.
                    if (table.getStyleScheme().getStyle("Table") != null) {
                        Style tableStyle = table.getStyleScheme().getStyle("Table");
                        Style labelStyle = CitationStyle.styleLookup(tableStyle, "Label");
                        Style captionStyle = CitationStyle.styleLookup(tableStyle, "Caption");
                        // The caption style takes the label style's property bag, so the caption
                        // keeps the label's look.
                        captionStyle.setNewPropertyBag(labelStyle.getNewPropertyBag());
                    }
                }
                // Create caption from label and set it to table
                Caption caption = new Caption();
                // Rich text elements are added one by one into the new caption's own list.
                for (int i = 0; i < title.getRichTextElements().size(); i++) {
                    caption.getRichTextElements().add(title.getRichTextElements().get(i));
                }
                table.setCaption(caption);
                // Clears every label, not just the first one that was turned into the caption.
                table.getLabels().clear();
                setVersionDirty(table);
            }
        }
    }

    private void convertGraph(Graph graph) {
        // Only waterfall graphs are converted; all other chart types pass through unchanged.
        int type = graph.getChartType();
        // 11 is the waterfall chart type
        if (type == Graph.WATERFALL) {
            convertWaterfallChart(graph);
        }
    }

    private void convertWaterfallChart(Graph graph) {
        convertWaterfallInitialAndFinalBarColors(graph);
    }

    private void convertWaterfallInitialAndFinalBarColors(Graph graph) {
        int type = graph.getChartType();
        if (type == Graph.WATERFALL) {
            // Only the first chart of the chart area is examined.
            List charts = graph.getChartAreaList().getChartArea().getChartList().getCharts();
            if (charts != null && charts.size() > 0) {
                Chart chart = (Chart) charts.get(0);
                if ((Object) chart instanceof Waterfall) {
                    Waterfall waterfall = (Waterfall) (Object) chart;
                    Fill initialFill = waterfall.getInitialBarFill();
                    Fill finalFill = waterfall.getFinalBarFill();
                    String schemeName = graph.getStyleSchemeName();
                    // The scheme is looked up by the graph's scheme name; without a scheme both
                    // fills stay on the chart and nothing is marked dirty.
                    Scheme scheme = getSchemeByName(graph.getSASReport(), schemeName);
                    if (scheme != null) {
                        Style style = scheme.getStyle("Graph");
                        if (initialFill != null) {
                            // The initial bar fill colour moves into the scheme's Graph style
                            // under "InitialDataStyle", and the fill is removed from the chart so
                            // the style becomes the only source.
                            Style initialStyle = CitationStyle.styleLookup(style, "InitialDataStyle");
                            initialStyle.putProperty("fillColor", initialFill.getFillColor()); //$NON-NLS-1$
                            waterfall.setInitialBarFill(null);
                            setVersionDirty(graph);
                        }
                        if (finalFill != null) {
                            // The same move is made for the final bar, into "FinalDataStyle".
                            Style finalStyle = CitationStyle.styleLookup(style, "FinalDataStyle");
                            finalStyle.putProperty("fillColor", finalFill.getFillColor()); //$NON-NLS-1$
                            waterfall.setFinalBarFill(null);
                            setVersionDirty(graph);
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes down sorting information from parent data selections to their child data selections and
     * then clears the sort direction on the parent items.
     */
    @SuppressWarnings("unchecked")
    private void passDownParentSortInfo(SASReport report) {
        Data data = report.getData();
        // Reports with no data element have nothing to sort down.
        if (data == null)
            return;
        List dataElements = data.getChildren();
        for (Iterator it = dataElements.iterator(); it.hasNext();) {
            Object dataElement = it.next();
            // Only IQData elements are read, and only their first business query.
            if (!(dataElement instanceof IQData))
                continue;
            IQData iq = (IQData) dataElement;
            try {
                Object bq = iq.getBusinessQuery(0);
                // Look-through data selections are excluded from the push-down.
                if (bq instanceof DataSelection && !(bq instanceof LookThroughDataSelection)) {
                    DataSelection parent = (DataSelection) bq;
                    List items = parent.getResultItems();
                    for (Iterator itemit = items.iterator(); itemit.hasNext();) {
                        DataItem di = (DataItem) itemit.next();
                        DataItemActionType dir = di.getSortDirection();
                        if (dir != DataItemActionType.SORT_NONE) {
                            // The push-down must come before the reset, because the child side
                            // reads di's sort direction.
                            passDownToChildrenOf(parent, di, report);
                            // References are cleared with resetSortDirection; plain items are set
                            // to SORT_NONE.
                            if (di instanceof DataItemReference) {
                                DataItemReference ref = (DataItemReference) di;
                                ref.resetSortDirection();
                            } else {
                                di.setSortDirection(DataItemActionType.SORT_NONE);
                            }
                            setVersionDirty(report);
                        }
                    }
                }
            } catch (MetadataException mde) {
                // We just don't do anything if we cannot even get the IQData
            }
        }
    }

    private void passDownToChildrenOf(DataSelection parent, DataItem di, SASReport report) {
        // Each direct child of the parent gets its own attempt at receiving the sort.
        List children = parent.getChildren();
        for (Iterator it = children.iterator(); it.hasNext();) {
            DataSelection child = (DataSelection) it.next();
            passDownToThisChild(child, di, report);
        }
    }

    private void passDownToThisChild(DataSelection child, DataItem di, SASReport report) {
        // If the child is grouped by a by-group item, the sort is passed to that item;
        // otherwise the search continues in the child's own children.
        DataItem groupItem = getGroupingItem(child, report);
        // Without a grouping item, the first result item that is an indirect reference to di ends
        // the search whether it takes the sort or not: a reference whose sort was already modified
        // is left as it is.
        if (groupItem == null) {
            // If there is no group item, we find the first dataItem that is a reference to di and pass
            // down to that item if it's not already modified.
            List items = child.getResultItems();
            for (Iterator it = items.iterator(); it.hasNext();) {
                DataItem item = (DataItem) it.next();
                if (item instanceof DataItemReference) {
                    DataItemReference dir = (DataItemReference) item;
                    if (DataUtils.isIndirectReferenceTo(item, di)) {
                        if (!dir.isSortDirectionModified()) {
                            try {
                                DataItemActionType direction = di.getSortDirection();
                                item.setSortDirection(direction);
                                setVersionDirty(report);
                                // The item is appended to the child's sort precedence; a null list
                                // is replaced with a new one before the add.
                                List sorters = child.getSortOrderPrecedence();
                                if (sorters == null) {
                                    sorters = new ArrayList();
                                }
                                sorters.add(item);
                                child.setSortOrderPrecedence(sorters);
                                return;
                            } catch (MetadataException md) {
                                return;
                            }
                        } else
                            return; // can't pass to a modified reference
                    }
                }
            }
            return;
        }

        // When the grouping item refers to di, the sort stops there and is set only on an
        // unmodified reference. Otherwise the search moves on to this child's own children.
        if (DataUtils.isIndirectReferenceTo(groupItem, di)) {
            if (groupItem instanceof DataItemReference) {
                DataItemReference dir = (DataItemReference) groupItem;
                if (!dir.isSortDirectionModified()) {
                    try {
                        DataItemActionType direction = di.getSortDirection();
                        groupItem.setSortDirection(direction);
                        setVersionDirty(report);
                    } catch (MetadataException md) {
                    }
                }
            }
        } else
            passDownToChildrenOf(child, di, report);
    }

    /**
     * Every section of the view is searched, and the first grouping item found wins. The data
     * selection is matched by its ID against by-group data names.
     */
    private DataItem getGroupingItem(DataSelection ds, SASReport report) {
        String dsLabel = ds.getID();
        View view = report.getView();
        List sections = view.getSections();
        for (Iterator it = sections.iterator(); it.hasNext();) {
            Section section = (Section) it.next();
            DataItem di = getGroupingItemInViewElement(section, ds, dsLabel);
            if (di != null)
                return di;
        }
        return null;
    }

    /**
     * At each level only the first ByGroupSection child is examined, and non-ByGroupSection
     * children are not descended into. Example: for children [Table, ByGroupSection A with data
     * "ds2", ByGroupSection B] and a search for "ds1", A does not match, the search descends into
     * A's children, and B is never reached.
     */
    private DataItem getGroupingItemInViewElement(ViewElement ve, DataSelection ds, String dsLabel) {
        List children = ve.getChildren();
        for (Iterator childit = children.iterator(); childit.hasNext();) {
            ViewElement el = (ViewElement) childit.next();
            if (el instanceof ByGroupSection) {
                ByGroupSection bgs = (ByGroupSection) el;
                String dataName = bgs.getDataName();

                if (dataName != null && dataName.equals(dsLabel)) {
                    String groupingName = bgs.getVariable();
                    List items = ds.getResultItems();
                    for (Iterator itemIterator = items.iterator(); itemIterator.hasNext();) {
                        DataItem di = (DataItem) itemIterator.next();
                        // A result item matches when its result set ID equals the by-group
                        // variable name.
                        String diName = di.getResultSetID();
                        if (diName.equals(groupingName))
                            return di;
                    }
                }
                // Even when the data name matches but no item carries the variable, the search
                // continues inside this by-group section.
                return getGroupingItemInViewElement(el, ds, dsLabel);
            }
        }
        return null;
    }
}
