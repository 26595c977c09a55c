/*
 * citation_fileMenu.js: the File menu that MenuRibbonContentGenerator.createFileMenu makes. The welcome page loads it,
 * with the recently opened reports, from welcomePage.do (WelcomePageAction); each item's function goes to the .do path
 * of its command. cwRecentlyUsedLinks (the Open Recent links) is written by the page.
 */

/* The address of the open report, set by the page (empty: none). */
var cwCurrentReportUrl = "";

function cwGoTo(url) {
   window.location.href = url;
}

function cwNewReport() { cwGoTo("openRBNew.do"); }
var cwNewReportConfirmed = cwNewReport, cwNewReportPresubmit = cwNewReport;

function cwNewWizardReport() { cwGoTo("startWizard.do"); }
var cwNewWizardReportConfirmed = cwNewWizardReport, cwNewWizardReportPresubmit = cwNewWizardReport;

function openNewFromTemplateDialog() { cwGoTo("newFromTemplate.do?dialogCommand=openDialog"); }
var cwNewFromTemplate = openNewFromTemplateDialog, cwNewFromTemplatePresubmit = openNewFromTemplateDialog;

function cwOpenExistingReport() { cwGoTo("selectReportToOpen.do?dialogCommand=openDialog"); }
var cwOpenExistingReportConfirmed = cwOpenExistingReport, cwOpenExistingReportPresubmit = cwOpenExistingReport;

function cwOpenRecentlyUsedReport(index) { cwGoTo(cwRecentlyUsedLinks[index]); }
var cwOpenRecentlyUsedReportPresubmit = cwOpenRecentlyUsedReport, cwRecentlySelectedLinkConfirmed = cwOpenRecentlyUsedReport;

/* A recently opened PDF file: its link is its repository URL. */
function cwOpenViewPDF(index) { cwGoTo("viewPDF.do?TARGET_URL=" + encodeURIComponent(cwRecentlyUsedLinks[index])); }

function cwMenuBarCloseReport() { cwGoTo("closeInPlace.do"); }
var cwMenuBarCloseReportPresubmit = cwMenuBarCloseReport;

function cwMenuBarSaveInPlace() { cwGoTo("saveInPlace.do?RETURN_TO_PAGE=viewReport"); }
function cwSaveReportInPlacePresubmit() { cwGoTo("saveInPlace.do?RETURN_TO_PAGE=activeReportBuilder"); }

function cwViewerMenuBarSaveReport() { cwGoTo("saveReport.do?dialogCommand=openDialog"); }
var WrsEdit = { menu: {} };
WrsEdit.menu.saveReport = cwViewerMenuBarSaveReport;

function cwMenuBarExport() { cwGoTo("exportReport.do"); }

function cwMenuBarEmail() { cwGoTo("emailReport.do?dialogCommand=openDialog"); }

function cwMenuBarScheduleReport() { cwGoTo("startScheduleWizard.do?REPORT_ID=" + encodeURIComponent(cwCurrentReportUrl)); }
var cwMenuBarScheduleStoredProcess = cwMenuBarScheduleReport;

function cwMenuBarDistributeReport() { cwGoTo("startScheduleWizard.do?SCHEDULE_SOURCE=burst&REPORT_ID=" + encodeURIComponent(cwCurrentReportUrl)); }

function cwMenuBarMakeComments() { cwGoTo("commentManager.do"); }

function cwMenuBarPageSetup() { cwGoTo("printPageSetup.do?dialogCommand=openDialog"); }

function checkStateAndGoToManage() { cwGoTo("reportManager.do"); }

function cwMenuBarManagePasswords() { cwGoTo("managePasswords.do?dialogCommand=openDialog"); }

function cwOpenViewerReportPropertiesDialog() { cwGoTo("reportPropertiesDialog.do?dialogCommand=openDialog"); }
var cwOpenBuilderReportPropertiesDialog = cwOpenViewerReportPropertiesDialog;

/* The theme's image folder (ThemeUtils.getImageDir), which holds the menu items' images. */
var cwImageDir = "themes/default/images/";

/* Writes the menu's items (PopupMenu.getModelAsJSON) into the element as lists of links; a cascade is a list inside,
   whose items a disabled item keeps disabled. A check box or radio item (ContextMenu gives it a handle) shows its state
   by its image: a check mark or bullet when checked, the empty gutter when not. */
function cwWriteMenu(element, items, disabled) {
   var list = document.createElement("ul");
   for (var i = 0; i < items.length; i++) {
      var item = document.createElement("li");
      if (items[i].handle && items[i].image) {
         var image = document.createElement("img");
         image.src = cwImageDir + items[i].image;
         image.alt = "";
         item.appendChild(image);
      }
      if (items[i].separator) {
         item.appendChild(document.createElement("hr"));
      } else if (disabled || items[i].disabled || !items[i].javascript) {
         item.appendChild(document.createTextNode(items[i].text));
      } else {
         var link = document.createElement("a");
         link.href = "javascript:" + items[i].javascript;
         link.appendChild(document.createTextNode(items[i].text));
         item.appendChild(link);
      }
      if (items[i].items) cwWriteMenu(item, items[i].items, disabled || items[i].disabled);
      list.appendChild(item);
   }
   element.appendChild(list);
}

/* Loads the recently opened reports and the File menu of the welcome page (the elements cwRecentReports and cwFileMenu). */
function cwRebuildWelcomePage() {
   var request = new XMLHttpRequest();
   request.open("GET", "welcomePage.do?action_type=rebuild_recent_report_list");
   request.onload = function() {
      var reply = JSON.parse(request.responseText);
      document.getElementById("cwRecentReports").innerHTML = reply.newReportList;
      document.getElementById("cwNoRecentReports").style.display = reply.newReportList.indexOf("<tr>") < 0 ? "" : "none";
      var menu = document.getElementById("cwFileMenu");
      menu.innerHTML = "";
      if (reply.filePopupMenu) cwWriteMenu(menu, JSON.parse(reply.filePopupMenu).items);
   };
   request.send();
}
