/*
 * citation_remoteFileSelector.js: the functions and objects that the file chooser (FileChooser,
 * FileInformationTable, WRSRemoteFileToolbar and the cell renderers of its columns) writes into its
 * pages: the report chooser of the welcome page, selectReportToOpen.do and reportManager.do.
 */

/* Runs a link that the Java code hands over: a "javascript:" call, else a URL that the window goes to. */
function wrs_fc_runLink(link) {
   if (!link)
      return;
   if (link.replace(/^\s+/, "").indexOf("javascript:") == 0)
      eval(link.replace(/^\s*javascript:/, ""));
   else
      window.location.href = link;
}

/* Opens a dialog's URL in a window of its own. */
function wrs_fc_openDialog(url) {
   window.open(url, "_blank");
}

/* The query text of one parameter. */
function wrs_fc_parm(name, value) {
   return name + "=" + encodeURIComponent(value);
}

/* Bound to each row element as wrsFileActivate: runs the row's activation URL (wrsFileActivationUrl). */
function wrs_fc_fileActivate() {
   wrs_fc_runLink(this.wrsFileActivationUrl);
}

/* onclick of a file: selects its row element in the table's selection model and records its URL in the page's reportUrl field (the image browser's imageUrl). */
function wrs_fc_onFileSelect(tableId, selectionElementId) {
   var element = document.getElementById(selectionElementId);
   WRSListSelectionModel.getInstance(tableId).selectOnly(element);
   for (var i = 0; i < document.forms.length; i++)
      for (var name in {reportUrl: 0, imageUrl: 0})
         if (document.forms[i].elements[name])
            document.forms[i].elements[name].value = element.wrsFileUrl;
   return false;
}

/* onkeypress of a file: Enter activates the row element. */
function wrs_fc_enterKeyToFileActivationHandler(event, selectionElement) {
   var key = event.keyCode || event.which;
   if (key != 13)
      return true;
   selectionElement.wrsFileActivate();
   return false;
}

/* The selected row elements of one table. */
function WRSListSelectionModel(tableId) {
   this.tableId = tableId;
   this.selectedItems = [];
}
WRSListSelectionModel._instances = {};
WRSListSelectionModel.getInstance = function(tableId) {
   if (!WRSListSelectionModel._instances[tableId])
      WRSListSelectionModel._instances[tableId] = new WRSListSelectionModel(tableId);
   return WRSListSelectionModel._instances[tableId];
};
WRSListSelectionModel.prototype.setSelectedStyle = function(element) {
   element.style.backgroundColor = "#c8d8f0";
};
WRSListSelectionModel.prototype.setUnSelectedStyle = function(element) {
   element.style.backgroundColor = "";
};
/* Adds the element to the selection (a file the page shows as selected). */
WRSListSelectionModel.prototype._addSelectedItem = function(element) {
   this.selectedItems.push(element);
   this.setSelectedStyle(element);
};
/* Makes the element the only one selected (a click on a file). */
WRSListSelectionModel.prototype.selectOnly = function(element) {
   for (var i = 0; i < this.selectedItems.length; i++)
      this.setUnSelectedStyle(this.selectedItems[i]);
   this.selectedItems = [];
   this._addSelectedItem(element);
};

/* The table of files: a plain HTML table sizes its own columns. */
function FileTableResizer(headerId, bodyContainerId) {
   this.headerId = headerId;
   this.bodyContainerId = bodyContainerId;
}
FileTableResizer.prototype.initialize = function() {
};

/*
 * The file chooser: its show-descriptions check box shows or hides the description rows, and keeps the choice
 * in the application's cookie (sas_wrs_attributes, attribute chooseReport.showDesc), where the save and
 * copy/move dialogs read it.
 */
function WRSFileChooser() {
   this._resizer = null;
   this._showDescriptionControl = null;
}
WRSFileChooser.prototype.initialize = function() {
   var control = this._showDescriptionControl;
   if (!control)
      return;
   control.onclick = function() {
      wrs_fc_showDescriptions(control.checked);
      wrs_fc_setCookieAttribute("chooseReport.showDesc", control.checked ? "true" : "false");
   };
   wrs_fc_showDescriptions(control.checked);
};

/* Sets one attribute (name=value, joined by &) of the application's cookie sas_wrs_attributes. */
function wrs_fc_setCookieAttribute(name, value) {
   var match = /(?:^|;\s*)sas_wrs_attributes=([^;]*)/.exec(document.cookie);
   var pairs = match && match[1] ? match[1].split("&") : [];
   var kept = [];
   for (var i = 0; i < pairs.length; i++)
      if (pairs[i].split("=")[0] != encodeURIComponent(name))
         kept.push(pairs[i]);
   kept.push(encodeURIComponent(name) + "=" + encodeURIComponent(value));
   document.cookie = "sas_wrs_attributes=" + kept.join("&") + "; path=/";
}

/* Shows or hides the rows whose cell is a description cell (class ..._description_cell). */
function wrs_fc_showDescriptions(show) {
   var cells = document.getElementsByTagName("td");
   for (var i = 0; i < cells.length; i++)
      if (/_description_cell$/.test(cells[i].className))
         cells[i].parentNode.style.display = show ? "" : "none";
}

/* onclick of a show-descriptions check box that names the array of description cells (elements or ids). */
function sas_RemoteFileSelector_updateDescriptionDisplayStatus(show, cells) {
   for (var i = 0; i < cells.length; i++) {
      var cell = typeof cells[i] == "string" ? document.getElementById(cells[i]) : cells[i];
      if (cell)
         cell.style.display = show ? "" : "none";
   }
}

/* The file operations context of a chooser: the application path below which its operations are posted. */
function WRSFileActionContext() {
   this._postFileOperationActionUrl = null;
   this._applyActionHandlerPath = "";
}
WRSFileActionContext.prototype.setApplyActionHandlerPath = function(path) {
   this._applyActionHandlerPath = path;
};

/* onchange of the location drop-down: each option's value is the URL that goes to that folder. */
function wrs_onLocationDropDownChange(locationChooserId) {
   var chooser = document.getElementById(locationChooserId);
   wrs_fc_runLink(chooser.options[chooser.selectedIndex].value);
}

/* Activation of a report in the save dialog (SaveOptionFormBean): saves under that report's name through the dialog's form. */
function wrsCommitSaveReport(selectionElement) {
   for (var i = 0; i < document.forms.length; i++) {
      var form = document.forms[i];
      if (form.elements["reportName"]) {
         form.elements["reportName"].value = selectionElement.wrsFileLabel;
         form.submit();
         return;
      }
   }
}

/* Opens the report (its repository URL) in the viewer. */
function openReportOkTargetViewer(reportUrl) {
   window.location.href = "openRVUrl.do?" + wrs_fc_parm("rsRID", reportUrl);
}

/* Opens the report (its repository URL) in the builder. */
function openReportOkTargetBuilder(reportUrl) {
   window.location.href = "openRBUrl.do?" + wrs_fc_parm("rsRID", reportUrl);
}

/* Shows the PDF file (its repository URL). */
function onViewPDF(fileUrl) {
   wrs_fc_openDialog("viewPDF.do?" + wrs_fc_parm("TARGET_URL", fileUrl));
}

/* The actions menu of a report. */
function cwPrintReport(reportUrl) {
   wrs_fc_openDialog("openPrintOptions.do?dialogCommand=openDialog" + (reportUrl == null ? "" : "&" + wrs_fc_parm("REPORT_ID", reportUrl)));
}

function cwExportReport(reportUrl) {
   window.location.href = "exportReport.do?" + wrs_fc_parm("REPORT_ID", reportUrl);
}

function cwEmailReport(reportUrl) {
   wrs_fc_openDialog("emailReport.do?dialogCommand=openDialog&" + wrs_fc_parm("REPORT_ID", reportUrl));
}

function cwScheduleReport(reportUrl) {
   window.location.href = "startScheduleWizard.do?" + wrs_fc_parm("REPORT_ID", reportUrl);
}

function cwDistributeReport(reportUrl) {
   window.location.href = "startScheduleWizard.do?" + wrs_fc_parm("REPORT_ID", reportUrl) + "&SCHEDULE_SOURCE=burst";
}

/* Schedules the stored process through its report, once the user has confirmed that the report is made. */
function cwScheduleStoredProcess(storedProcessUrl, reportUrl, confirmMessage) {
   if (confirm(confirmMessage))
      window.location.href = "startScheduleWizard.do?" + wrs_fc_parm("SP_ID", storedProcessUrl) + "&" + wrs_fc_parm("REPORT_ID", reportUrl);
}

function cwArchivedReports(reportUrl) {
   wrs_fc_openDialog("archivedReportsDialog.do?dialogCommand=openDialog&" + wrs_fc_parm("REPORT_ID", reportUrl));
}

function cwMakeComments(reportUrl) {
   window.location.href = "commentManagerFromManage.do?" + wrs_fc_parm("SBIPURL", reportUrl);
}

function cwRepairReport(reportUrl) {
   wrs_fc_openDialog("repairReportDialog.do?dialogCommand=openDialog&" + wrs_fc_parm("REPORT_ID", reportUrl));
}

/* A report of the check box column (FileCheckboxColumnCellRenderer): its URL, check box id and whether it is a folder. */
function ReportEntry(url, checkboxId, isFolder) {
   this.url = url;
   this.checkboxId = checkboxId;
   this.isFolder = isFolder == "true";
}

/* The reports of the check box column; a shift-click checks the rows between the last click and this one. */
function ReportSelectionManager(id) {
   this.id = id;
   this.entries = [];
   this.lastIndex = -1;
}
ReportSelectionManager._instances = {};
ReportSelectionManager.getInstance = function(id) {
   if (!ReportSelectionManager._instances[id])
      ReportSelectionManager._instances[id] = new ReportSelectionManager(id);
   return ReportSelectionManager._instances[id];
};
ReportSelectionManager.prototype.addReportEntry = function(entry) {
   this.entries.push(entry);
};
ReportSelectionManager.prototype.processShiftClick = function(event) {
   var box = event.target || event.srcElement;
   var index = -1;
   for (var i = 0; i < this.entries.length; i++)
      if (this.entries[i].checkboxId == box.id)
         index = i;
   if (event.shiftKey && this.lastIndex >= 0 && index >= 0)
      for (var j = Math.min(index, this.lastIndex); j <= Math.max(index, this.lastIndex); j++)
         document.getElementById(this.entries[j].checkboxId).checked = box.checked;
   this.lastIndex = index;
   wrs_fc_updateCheckboxMenu(this);
};
ReportSelectionManager.prototype.getCheckedEntries = function() {
   var checked = [];
   for (var i = 0; i < this.entries.length; i++)
      if (document.getElementById(this.entries[i].checkboxId).checked)
         checked.push(this.entries[i]);
   return checked;
};

/* The actions menu of the check box column header is active while a row is checked. */
function wrs_fc_updateCheckboxMenu(manager) {
   var any = manager.getCheckedEntries().length > 0;
   document.getElementById("activeMenu").style.display = any ? "inline" : "none";
   document.getElementById("inactiveMenu").style.display = any ? "none" : "inline";
}

/* onclick of the header's check box: checks or unchecks every row as it is. */
function allCheckBoxes(masterCheckboxId) {
   var checked = document.getElementById(masterCheckboxId).checked;
   var manager = ReportSelectionManager.getInstance("reportSelectionId");
   for (var i = 0; i < manager.entries.length; i++)
      document.getElementById(manager.entries[i].checkboxId).checked = checked;
   wrs_fc_updateCheckboxMenu(manager);
}

function onCheckboxMenuMouseover(iconSrc) {
   document.getElementById("actionMenuImg").src = iconSrc;
}

function onCheckboxMenuMouseout(iconSrc) {
   document.getElementById("actionMenuImg").src = iconSrc;
}
