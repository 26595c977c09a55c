/*
 * citation_menuBar.js: the menu bar of the viewer and builder pages (jsp/menuBar.jspf) and the builder's panes. Each menu
 * that MenuRibbonContentGenerator, SectionPaneFormBean or DataItemsPaneFormBean writes is a MenuButton and a
 * registerPopupMenu call; each item's function goes to the .do path, dialog or element command that serves it. The File
 * menu's functions are in citation_fileMenu.js, cwPrintReport in citation_remoteFileSelector.js. The page sets
 * cwPageUrl (its own address), cwSectionLinks (the address of each section) and, before this script, cwSelectedElement
 * (the builder's selected element: its index and whether it is a table or a graph; none: null or unset).
 */

var g_wrs_props = {};
var cwPageUrl = "openRV.do?rsAM=curr", cwSectionLinks = [], cwSelectedElement;

/* The menu buttons that MenuButton writes: a click shows or hides the button's menu. */
var WrsMenuButton = {
   createPlainButton: function(id) { return document.getElementById(id); }
};
WrsMenuButton.createDropdownButton = WrsMenuButton.createPlainButton;

/* Writes the menu (PopupMenu's model) as a hidden list after the element it is attached to, whose click shows it. */
function registerPopupMenu(menu) {
   var button = document.getElementById(menu.attachments[0].element);
   var list = document.createElement("div");
   list.id = menu.name;
   list.style.display = "none";
   cwEnableElementItems(menu.items);
   cwWriteMenu(list, menu.items);
   button.parentNode.insertBefore(list, button.nextSibling);
   button.onclick = function() { list.style.display = list.style.display == "none" ? "" : "none"; };
}

/*
 * The menus that the tables, crosstabs, graphs and maps write hidden after themselves (div.popupmenu; data-for names the
 * view's id, else the view is the element they follow): a column's menu opens on a click on its header, a cell's on its
 * data cell, the map areas' (each headed by its area) on the map, the view's own on a right click on it or on a click
 * where no other menu is; a click elsewhere hides them.
 */
function cwBindViewMenus() {
   var menus = document.querySelectorAll("div.popupmenu"), shown = [], view = null, cell, column;
   for (var i = 0; i < menus.length; i++) {
      var menu = menus[i], follows = menu.previousElementSibling, target;
      while (follows && (follows.className == "popupmenu" || follows.tagName == "MAP")) follows = follows.previousElementSibling;
      var v = document.getElementById(menu.getAttribute("data-for")) || follows;
      if (!v) continue;
      if (v != view) { view = v; cell = 0; column = 0; }
      if (menu.hasAttribute("data-area")) {
         target = view;
         menu.insertBefore(document.createElement("b"), menu.firstChild).textContent = menu.getAttribute("data-area");
      } else if (menu.hasAttribute("data-row")) target = view.getElementsByTagName("td")[cell++];
      else if (menu.hasAttribute("data-column")) target = cwColumnHeaders(view)[column++];
      else { (view.cwMainMenus = view.cwMainMenus || []).push(menu); continue; }
      if (target) (target.cwMenus = target.cwMenus || []).push(menu);
   }
   function toggle(event) {
      var e = event.target, main = event.type == "contextmenu";
      while (e && !(main ? e.cwMainMenus : e.cwMenus || e.cwMainMenus)) e = e.parentNode;
      var list = !e ? [] : !main && e.cwMenus || e.cwMainMenus, top = event.pageY;
      for (var i = 0; i < shown.length; i++) shown[i].style.display = "none";
      shown = list == shown ? [] : list;
      for (var i = 0; i < shown.length; i++, top += shown[i - 1].offsetHeight)
         shown[i].style.cssText = "position:absolute;background:#fff;border:1px solid #888;left:" + event.pageX + "px;top:" + top + "px";
      if (e && main) event.preventDefault();
   }
   document.addEventListener("click", toggle);
   document.addEventListener("contextmenu", toggle);
}
document.addEventListener("DOMContentLoaded", cwBindViewMenus);

/* The column header cells of a table: its first row of header cells alone (its title row is a data cell). */
function cwColumnHeaders(table) {
   for (var r = 0; r < table.rows.length; r++)
      if (table.rows[r].cells.length > 0 && !table.rows[r].querySelector(":scope > td")) return table.rows[r].cells;
   return [];
}

function cwAbsorbEvent(event) {
   if (event && event.stopPropagation) event.stopPropagation();
}

/* A command that the program does not offer here: the page says so. */
function cwUnimplemented() {
   document.getElementById("cwUnimplemented").style.display = "";
}

/* Toggles a pane (commonLayout*.do) and shows this page again. */
function cwTogglePane(path) {
   var request = new XMLHttpRequest();
   request.open("GET", path);
   request.onload = function() { cwGoTo(cwPageUrl); };
   request.send();
}

/* Opens the report properties dialog, changes its form's fields, sends them as its OK does and shows this page again. */
function cwChangeReportProperties(change) {
   var request = new XMLHttpRequest();
   request.open("GET", "reportPropertiesDialog.do?dialogCommand=openDialog");
   request.onload = function() {
      var holder = document.createElement("div");
      holder.innerHTML = request.responseText;
      var fields = holder.getElementsByTagName("form")[0].elements, data = [];
      change(fields);
      for (var i = 0; i < fields.length; i++)
         if (fields[i].name && (fields[i].type != "checkbox" || fields[i].checked))
            data.push(encodeURIComponent(fields[i].name) + "=" + encodeURIComponent(fields[i].value));
      var ok = new XMLHttpRequest();
      ok.open("POST", "reportPropertiesDialog.do");
      ok.setRequestHeader("Content-Type", "application/x-www-form-urlencoded");
      ok.onload = function() { cwGoTo(cwPageUrl); };
      ok.send(data.join("&"));
   };
   request.send();
}

/* The builder's element items start disabled (MenuRibbonContentGenerator): by their handles, those that serve the
   selected element are enabled, a table's, a graph's, or either's. */
var cwElementItems = { editChangeTableToMenuItem: "table", dataTotalsMenuItem: "table", dataConditionalHighlightingMenuItem: "table",
   editChangeGraphToMenuItem: "graph", dataAssignDataMenuItem: "either", dataFilterRankMenuItem: "either", dataReportLinkingMenuItem: "either" };
function cwEnableElementItems(items) {
   for (var i = 0; cwSelectedElement != null && i < items.length; i++) {
      var kind = cwElementItems[items[i].handle];
      if (kind) items[i].disabled = !(kind == "either" ? cwSelectedElement.table || cwSelectedElement.graph : cwSelectedElement[kind]);
   }
}

/* A click on an element of the builder's layout grid selects it: the page's form sends its index as the selection. */
function cwSelectElement(index) {
   var field = document.getElementsByName("layoutSelectedElements")[0];
   field.value = index;
   field.form.submit();
}

/* A command of the builder's selected element, by its index. */
function cwElementCommand(path) {
   if (cwSelectedElement == null) cwUnimplemented();
   else cwGoTo(path + (path.indexOf("?") < 0 ? "?" : "&") + "index=" + cwSelectedElement.index);
}

/* Edit menu and Sections pane */
function cwBuilderDeleteCurrentSection() { cwGoTo("reportBuilder.do?BUILD_REPORT_CMD=DELETE_CURRENT_SECTION_KEY"); }
WrsEdit.newSection = function() { cwGoTo("builderNewSectionDialog.do?dialogCommand=openDialog"); };
WrsEdit.renameSection = function() { cwGoTo("builderRenameSectionDialog.do?dialogCommand=openDialog"); };
WrsEdit.reorderSections = function() { cwGoTo("builderReorderSectionsDialog.do?dialogCommand=openDialog"); };
WrsEdit.applyTemplate = function() { cwGoTo("builderGalleryLayoutDialog.do?dialogCommand=openDialog"); };
WrsEdit.header = function() { cwGoTo("builderHeaderDialog.do?dialogCommand=openDialog"); };
WrsEdit.footer = function() { cwGoTo("builderFooterDialog.do?dialogCommand=openDialog"); };
WrsEdit.layout = {};
WrsEdit.layout.deleteSelection = function() { cwGoTo("builderLayout.do?layoutActionName=LayoutActionDelete"); };
WrsEdit.groupBreaks = function() { cwGoTo("builderGroupBreaksDialog.do?dialogCommand=openDialog"); };
WrsEdit.groupBreakLinking = function() { cwGoTo("builderByGroupLinkingDialog.do?dialogCommand=openDialog"); };

function cwMenuBarTableToListPresubmit() { cwElementCommand("builderChangeTableType.do?wrsTableType=LIST_TYPE"); }
function cwMenuBarTableToCrosstabPresubmit() { cwElementCommand("builderChangeTableType.do?wrsTableType=CROSSTAB_TYPE"); }
function cwMenuBarGraphToBarPresubmit() { cwElementCommand("builderChangeGraphType.do?wrsGraphType=Bar_Graph"); }
function cwMenuBarGraphToPiePresubmit() { cwElementCommand("builderChangeGraphType.do?wrsGraphType=Pie_Graph"); }
function cwMenuBarGraphToLinePresubmit() { cwElementCommand("builderChangeGraphType.do?wrsGraphType=Line_Graph"); }
function cwMenuBarGraphToBarLinePresubmit() { cwElementCommand("builderChangeGraphType.do?wrsGraphType=Bar_Line_Graph"); }
function cwMenuBarGraphToProgressiveBarPresubmit() { cwElementCommand("builderChangeGraphType.do?wrsGraphType=Waterfall"); }
function cwMenuBarGraphToScatterPresubmit() { cwElementCommand("builderChangeGraphType.do?wrsGraphType=Scatter_Plot"); }

/* View menu */
function changeSectionFromViewMenu(index) { cwGoTo(cwSectionLinks[index]); }
function toggleSidePaneFromViewMenu() { cwTogglePane("commonLayout.do"); }
function appliedFiltersFromViewMenu(show) {
   cwChangeReportProperties(function(fields) { fields["displayFilterInfoChecked"].checked = show; });
}
/* The dialog numbers the default styles as the menu does; the menu's custom style comes first, the dialog's (-1) last. */
function newReportStyleFromViewMenu(index, styleId, custom) {
   var value = !custom ? String(index) : index == 0 ? "-1" : String(index - 1);
   cwChangeReportProperties(function(fields) { fields["styleSchemeIdentifier"].value = value; });
}

/* Insert menu: builderAddLayout.do adds the element into the section's first empty cell. */
function cwAddTable() { cwGoTo("builderAddLayout.do?type=Table"); }
function cwAddCrossTab() { cwGoTo("builderAddLayout.do?type=Crosstab"); }
function cwAddGraph() { cwGoTo("builderAddLayout.do?type=Bar_Graph"); }
function cwAddLineGraph() { cwGoTo("builderAddLayout.do?type=Line_Graph"); }
function cwAddBarLineGraph() { cwGoTo("builderAddLayout.do?type=Bar_Line_Graph"); }
function cwAddProgressiveGraph() { cwGoTo("builderAddLayout.do?type=Waterfall"); }
function cwAddScatterGraph() { cwGoTo("builderAddLayout.do?type=Scatter_Plot"); }
function cwAddPieGraph() { cwGoTo("builderAddLayout.do?type=Pie_Graph"); }
function cwAddTile() { cwGoTo("builderAddLayout.do?type=Tile"); }
function cwAddESRIMap() { cwGoTo("builderAddLayout.do?type=ESRI_Map"); }
function cwAddText() { cwGoTo("builderAddLayout.do?type=Text"); }
function cwAddImage() { cwGoTo("builderAddLayout.do?type=Image"); }
function cwAddProcessContainer() { cwGoTo("builderAddLayout.do?type=StoredProcess"); }

/* Data menu and Data Items pane */
var g_reportControl = {};
g_reportControl.refreshWindow = cwGoTo;
WrsEdit.selectData = function() { cwGoTo("builderSelectDataDialog.do?dialogCommand=openDialog"); };
WrsEdit.dialog = {};
WrsEdit.dialog.selectData = WrsEdit.selectData;
WrsEdit.aggregationDetail = function() { cwGoTo("builderAggregationDetailDialog.do?dialogCommand=openDialog"); };
WrsEdit.previewData = function() { cwGoTo("previewWizardData.do"); };
WrsEdit.globalFilters = function() { cwGoTo("filterManager.do?dialogCommand=openDialog"); };
var dataItemsPane_onClickSelectData = WrsEdit.selectData, dataItemsPane_onClickEditFilters = WrsEdit.globalFilters;
function cwDataIndependent() { cwGoTo("reportBuilder.do?BUILD_REPORT_CMD=UNSYNCHRONIZE_CURRENT_SECTION_KEY"); }
function cwDataSynchronized() { cwGoTo("reportBuilder.do?BUILD_REPORT_CMD=SYNCHRONIZE_CURRENT_SECTION_KEY"); }
function cwAssignData() {
   cwElementCommand(cwSelectedElement != null && cwSelectedElement.table ? "openViewModeTableDataDialog.do?dialogCommand=openDialog" : "builderGraphData.do?dialogCommand=openDialog");
}
function cwDataTotals() { cwElementCommand("openViewModeTotals.do?dialogCommand=openDialog"); }
function cwFilterRank() { cwElementCommand("launchFilterRank.do?dialogCommand=openDialog"); }
function cwConditionalHighlighting() { cwElementCommand("openViewModeExceptionHighlightingDialog.do?dialogCommand=openDialog"); }
function cwReportLinking() { cwElementCommand("builderReportLinkingDialog.do?dialogCommand=openDialog"); }
/* Sets whether the OLAP section shows its empty data (a report command that reads its data again) and shows this page again. */
function showEmptyDataFromDataMenu(show) {
   cwTogglePane("processReportCommandEmptyResponse.do?reportCommand=showEmptyData&showEmptyData=" + show);
}
