/*
 * Renders a section's editor layout as an HTML table of links for the report builder page. toHtml
 * first has LayoutHelper rebuild the section's drop zones, then walks the rows and writes each
 * zone in the row where it starts, with its row and column span. An empty zone lists one add link
 * per addable type. A filled zone takes its links from menu, which keys them by the element's
 * index in the section and returns the element's kind. link builds every anchor.
 */
package com.ralnoro.apps.citation.view.beans.reportbuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

import com.ralnoro.apps.citation.model.rom2.CitationImage;
import com.ralnoro.apps.citation.model.rom2.CitationReportElement;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationText;
import com.ralnoro.apps.citation.model.rom2.editor.DropZone;
import com.ralnoro.apps.citation.model.rom2.editor.LayoutHelper;
import com.ralnoro.apps.citation.model.rom2.geomap.CitationGeomap;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraphElement;
import com.ralnoro.apps.citation.model.rom2.stp.CitationProcessContainer;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.rom2.tile.CitationTile;

/**
 * The builder page's layout grid of a section, as LayoutHelper lays out its drop zones: each element with the menu of
 * its builder actions and dialogs (by its index in the section; a click on it selects it), each empty zone with the
 * elements that can be added to it.
 */
public final class BuilderLayoutGrid {
    /** The element types builderAddLayout.do adds. */
    public static final String[] ADDABLE = { "Table", "Crosstab", "Bar_Graph", "Pie_Graph", "Line_Graph",
        "Bar_Line_Graph", "Scatter_Plot", "Waterfall", "Tile", "ESRI_Map", "Text", "Image", "StoredProcess" };
    /**
     * The types a graph's menu offers to change to, all of them also found in ADDABLE.
     */
    private static final String[] GRAPH_TYPES = { "Bar_Graph", "Pie_Graph", "Line_Graph", "Bar_Line_Graph", "Scatter_Plot" };

    private BuilderLayoutGrid() {
    }

    /** A link to the path (with its query) under the context path. */
    public static String link(String contextPath, String path, String label) {
        // Only the ampersands of the path are escaped, and the label is HTML-escaped. For example,
        // path "a.do?x=1&y=2" gives an href ending "a.do?x=1&amp;y=2".
        return "<a href=\"" + contextPath + "/" + path.replace("&", "&amp;") + "\">" + StringEscapeUtils.escapeHtml(label) + "</a>";
    }

    /** The section's grid as an HTML table (its drop zones laid out again first). */
    public static String toHtml(String contextPath, CitationSection section) {
        // Rebuilding first keeps the zones in step with the section's current elements before they
        // are read.
        LayoutHelper.initializeLayoutGrid(section);
        List zones = section.getEditorLayoutGrid().getDropZones();
        StringBuffer sb = new StringBuffer("<table class=\"builderLayoutGrid\" border=\"1\">\n");
        // Each row scans every zone and writes only those that start in it. A zone spanning
        // several rows is written once, and its rowspan covers the rows below.
        for (int row = 0, rows = LayoutHelper.getMaximumRows(section); row < rows; row++) {
            sb.append("<tr>\n");
            for (int z = 0; z < zones.size(); z++) {
                DropZone zone = (DropZone) zones.get(z);
                if (zone.getRow() != row) continue;
                sb.append("<td rowspan=\"").append(zone.getRowSpan()).append("\" colspan=\"").append(zone.getColumnSpan()).append("\" valign=\"top\">\n");
                List menu = new ArrayList();
                if (zone.isEmpty()) {
                    sb.append("<p>Empty cell</p>\n");
                    for (int t = 0; t < ADDABLE.length; t++) {
                        // z is the zone's position in the drop zone list as read above, and it is
                        // what the add link sends as the zone.
                        menu.add(link(contextPath, "builderAddLayout.do?type=" + ADDABLE[t] + "&zone=" + z, "Add " + ADDABLE[t]));
                    }
                } else {
                    // A filled zone's element value is the element's index offset by CELL_FILLED.
                    // For example, CELL_FILLED plus 2 gives index 2.
                    int i = zone.getElement() - LayoutHelper.CELL_FILLED;
                    Object element = section.getVisualElement(i);
                    // menu runs while the paragraph is built. It fills the list written after the
                    // paragraph, and its return value, the kind, comes before the name.
                    sb.append("<p class=\"builderElement\" onclick=\"cwSelectElement(").append(i).append(")\">").append(menu(contextPath, element, i, menu)).append(' ')
                        .append(StringEscapeUtils.escapeHtml(String.valueOf(((CitationReportElement) element).getName()))).append("</p>\n");
                }
                // Written for both kinds of zone; for an empty zone the list holds the add links.
                sb.append("<ul class=\"builderElementMenu\">\n");
                for (Iterator it = menu.iterator(); it.hasNext();) sb.append("<li>").append(it.next()).append("</li>\n");
                sb.append("</ul>\n</td>\n");
            }
            sb.append("</tr>\n");
        }
        return sb.append("</table>\n").toString();
    }

    /** Adds the links of the element's menu; returns the name of its kind. */
    private static String menu(String contextPath, Object element, int i, List menu) {
        String kind;
        // Report linking is offered by default. Each branch either keeps this link, replaces it
        // with the text dialog's link, or sets it to null to drop it.
        String linking = "builderReportLinkingDialog.do?dialogCommand=openDialog&index=" + i;
        if (element instanceof CitationTable) {
            boolean crosstab = ((CitationTable) element).isCrosstab();
            kind = crosstab ? "Crosstab" : "List table";
            // The link offers the other table type: a crosstab changes to LIST_TYPE, and a list
            // table to CROSSTAB_TYPE.
            menu.add(link(contextPath, "builderChangeTableType.do?wrsTableType=" + (crosstab ? "LIST_TYPE" : "CROSSTAB_TYPE") + "&index=" + i,
                crosstab ? "Change to List Table" : "Change to Crosstab"));
        } else if (element instanceof CitationGeomap) {
            kind = "Map";
            menu.add(link(contextPath, "builderMapDataDialog.do?dialogCommand=openDialog&index=" + i, "Map Data"));
            menu.add(link(contextPath, "builderGeomapData.do?dialogCommand=openDialog&index=" + i, "Assign Data"));
            linking = null;
        } else if (element instanceof CitationTile) {
            kind = "Tile chart";
            menu.add(link(contextPath, "builderGraphData.do?dialogCommand=openDialog&index=" + i, "Assign Data"));
            linking = null;
        } else if (element instanceof CitationGraph) {
            kind = "Graph";
            menu.add(link(contextPath, "builderGraphData.do?dialogCommand=openDialog&index=" + i, "Assign Data"));
            // Every entry of GRAPH_TYPES is listed, including the graph's current type.
            for (int g = 0; g < GRAPH_TYPES.length; g++) {
                menu.add(link(contextPath, "builderChangeGraphType.do?wrsGraphType=" + GRAPH_TYPES[g] + "&index=" + i, "Change to " + GRAPH_TYPES[g]));
            }
        } else if (element instanceof CitationText) {
            kind = "Text";
            menu.add(link(contextPath, "builderEditTextDialog.do?dialogCommand=openDialog&index=" + i, "Edit Text"));
            linking = "builderTextLinkingDialog.do?dialogCommand=openDialog&index=" + i;
        } else if (element instanceof CitationImage) {
            kind = "Image";
            menu.add(link(contextPath, "builderImagePropertiesDialog.do?dialogCommand=openDialog&index=" + i, "Image Properties"));
        } else if (element instanceof CitationProcessContainer) {
            kind = "Stored process";
            menu.add(link(contextPath, "insertStoredProcess.do?dialogCommand=openDialog&index=" + i, "Insert Stored Process"));
            menu.add(link(contextPath, "assignGroupBreaksToStoredProcess.do?dialogCommand=openDialog&index=" + i, "Assign Group Breaks"));
            linking = null;
        } else {
            kind = "Element";
            linking = null;
        }
        // Added after the kind-specific links, so Report Linking follows them in the menu.
        if (linking != null) menu.add(link(contextPath, linking, "Report Linking"));
        // Tables and graph elements get View Data Details whichever branch above they took.
        if (element instanceof CitationTable || element instanceof CitationGraphElement) {
            menu.add(link(contextPath, "builderFilterInfo.do?element_index=" + i, "View Data Details"));
        }
        // Delete is added for every element and is always the last link.
        menu.add(link(contextPath, "builderLayout.do?layoutActionName=LayoutActionDeleteElement&layoutRemoveSingleElementIndex=" + i, "Delete"));
        return kind;
    }
}
