<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="reportBuilder"/>
<jsp:useBean id="commonLayoutSessionBean" class="com.ralnoro.apps.citation.view.beans.CommonLayoutSessionBean" scope="session"/>
<%-- Page of /reportBuilder.do (ReportBuilderAction): shows the errors and the form, and posts to the action. --%>
<html><head><title>reportBuilder</title></head>
<body>
<h1>reportBuilder</h1>
<% boolean builderPage = true; %>
<%-- The builder's selected element (the first of the form's layoutSelectedElements), for the menus, which it enables, and their functions. --%>
<% com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean menuForm =
       (com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean) session.getAttribute("reportBuilderForm");
   String selected = menuForm == null || menuForm.getLayoutSelectedElements() == null ? "" : menuForm.getLayoutSelectedElements().split(",")[0].trim();
   int selectedIndex = selected.matches("\\d+") && menuForm.getCurrentSection() != null
       && Integer.parseInt(selected) < menuForm.getCurrentSection().getVisualElementCount() ? Integer.parseInt(selected) : -1; %>
<script type="text/javascript">
<% if (selectedIndex >= 0) { %>cwSelectedElement = { index: <%= selectedIndex %>, table: <%= menuForm.getCurrentSection().getVisualElement(selectedIndex) instanceof com.ralnoro.apps.citation.model.rom2.table.CitationTable %>,
   graph: <%= menuForm.getCurrentSection().getVisualElement(selectedIndex) instanceof com.ralnoro.apps.citation.model.rom2.graph.CitationGraph %> };
<% } %></script>
<%@ include file="/jsp/menuBar.jspf" %>
<html:errors/>
<%-- The section's layout grid and its drop zones (LayoutHelper lays them out): each element with the menu of its builder
     actions and dialogs (by its index in the section), each empty zone with the elements that can be added to it; the
     section's actions and the panes, open or closed as the common layout bean holds them. --%>
<%! static String link(javax.servlet.http.HttpServletRequest request, String path, String label) {
        return com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderLayoutGrid.link(request.getContextPath(), path, label);
    } %>
<% com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean rbForm =
       (com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean) session.getAttribute("reportBuilderForm");
   com.ralnoro.apps.citation.model.rom2.CitationSection section = rbForm == null ? null : rbForm.getCurrentSection();
   if (section != null) { %>
<p>Report: <%= org.apache.commons.lang.StringEscapeUtils.escapeHtml(rbForm.getReportName()) %>;
 section <%= rbForm.getCurrentSectionIndex() + 1 %> of <%= rbForm.getSectionCount() %>:
 <%= org.apache.commons.lang.StringEscapeUtils.escapeHtml(rbForm.getSectionName()) %></p>
<ul class="builderSectionActions">
<li><%= link(request, "builderSelectDataDialog.do?dialogCommand=openDialog", "Select Data") %></li>
<li><%= link(request, "builderGroupBreaksDialog.do?dialogCommand=openDialog", "Group Breaks") %></li>
<li><%= link(request, "builderAggregationDetailDialog.do?dialogCommand=openDialog", "Aggregation") %></li>
<li><%= link(request, "builderGalleryLayoutDialog.do?dialogCommand=openDialog", "Layout Gallery") %></li>
<li><%= link(request, "builderHeaderDialog.do?dialogCommand=openDialog", "Header") %></li>
<li><%= link(request, "builderFooterDialog.do?dialogCommand=openDialog", "Footer") %></li>
<li><%= link(request, "builderNewSectionDialog.do?dialogCommand=openDialog", "New Section") %></li>
<li><%= link(request, "builderRenameSectionDialog.do?dialogCommand=openDialog", "Rename Section") %></li>
<li><%= link(request, "builderReorderSectionsDialog.do?dialogCommand=openDialog", "Reorder Sections") %></li>
<li><%= link(request, "reportBuilder.do?BUILD_REPORT_CMD=DELETE_CURRENT_SECTION_KEY", "Delete Section") %></li>
<li><%= link(request, "reportBuilder.do?BUILD_REPORT_CMD=SYNCHRONIZE_CURRENT_SECTION_KEY", "Link Section Elements") %></li>
<li><%= link(request, "builderImportQueryDialog.do?dialogCommand=openDialog", "Import Query") %></li>
<li><%= link(request, "builderExportQueryDialog.do?dialogCommand=openDialog", "Export Query") %></li>
<li><%= link(request, "reportPropertiesDialog.do?dialogCommand=openDialog", "Report Properties") %></li>
<% for (int t = 0; t < com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderLayoutGrid.ADDABLE.length; t++) { %><li><%= link(request, "builderAddLayout.do?type=" + com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderLayoutGrid.ADDABLE[t], "Add " + com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderLayoutGrid.ADDABLE[t]) %></li>
<% } %>
<li><%= link(request, "builderAddLayout.do?type=Layout_Row", "Add Row") %></li>
<li><%= link(request, "builderAddLayout.do?type=Layout_Column", "Add Column") %></li>
<li><%= link(request, "saveInPlace.do?RETURN_TO_PAGE=activeReportBuilder", "Save") %></li>
<li><%= link(request, "saveReport.do", "Save As") %></li>
<li><%= link(request, "openPrintOptions.do?dialogCommand=openDialog", "Print") %></li>
<li><%= link(request, "openRV.do?rsAM=curr", "View Report") %></li>
</ul>
<%= com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderLayoutGrid.toHtml(request.getContextPath(), section) %>
<% } %>
<%@ include file="/jsp/sidePanes.jspf" %>
<form method="post" action="<%= request.getContextPath() %>/reportBuilder.do">
<p>dataPaneCollapsed: <input name="dataPaneCollapsed" value="<bean:write name="reportBuilderForm" property="dataPaneCollapsed" ignore="true"/>"></p>
<p>headerPaneCollapsed: <input name="headerPaneCollapsed" value="<bean:write name="reportBuilderForm" property="headerPaneCollapsed" ignore="true"/>"></p>
<p>groupBreakPaneCollapsed: <input name="groupBreakPaneCollapsed" value="<bean:write name="reportBuilderForm" property="groupBreakPaneCollapsed" ignore="true"/>"></p>
<p>footerPaneCollapsed: <input name="footerPaneCollapsed" value="<bean:write name="reportBuilderForm" property="footerPaneCollapsed" ignore="true"/>"></p>
<p>schemeName: <input name="schemeName" value="<bean:write name="reportBuilderForm" property="schemeName" ignore="true"/>"></p>
<p>sectionSynchronizedToggle: <input name="sectionSynchronizedToggle" value="<bean:write name="reportBuilderForm" property="sectionSynchronizedToggle" ignore="true"/>"></p>
<p>alignment: <input name="alignment" value="<bean:write name="reportBuilderForm" property="alignment" ignore="true"/>"></p>
<p>layoutActionName: <input name="layoutActionName" value="<bean:write name="reportBuilderForm" property="layoutActionName" ignore="true"/>"></p>
<p>layoutSelectedCells: <input name="layoutSelectedCells" value="<bean:write name="reportBuilderForm" property="layoutSelectedCells" ignore="true"/>"></p>
<p>layoutSelectedElements: <input name="layoutSelectedElements" value="<bean:write name="reportBuilderForm" property="layoutSelectedElements" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
