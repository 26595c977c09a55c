/*
 * citation_events.js: the functions that pages call without a script of their own, loaded before the list
 * tools (TextEntryListBox) and the report prompts (AbstractPromptRenderer): the character filter of text
 * fields, the time zone choice of preferences.do, the table of contents of the viewer (viewReport.jsp) and the
 * identify window of a map.
 */

/*
 * Keeps the control characters (tabs, line ends pasted in) out of a filter value field, as it is typed or
 * changed: new RemoveInvalidFilterChars(field).initialize().
 */
function RemoveInvalidFilterChars(field) {
   this.field = field;
}
RemoveInvalidFilterChars.prototype.initialize = function() {
   var field = this.field;
   if (!field)
      return;
   field.oninput = field.onchange = function() {
      var value = field.value.replace(/[\x00-\x1f\x7f]/g, "");
      if (value != field.value)
         field.value = value;
   };
};

/*
 * onchange of the time zone list (userTimeZoneLongName) of preferences.do: asks the action for the time
 * zones of the chosen name (APPLY_CMD_TYPE=CHANGE_TIMEZONE) and puts the list it returns in place of the
 * time zone list (timeZoneID).
 */
function onTimeZoneChange() {
   var name = document.getElementById("userTimeZoneLongName");
   var request = new XMLHttpRequest();
   request.open("POST", "preferences.do", true);
   request.setRequestHeader("Content-Type", "application/x-www-form-urlencoded");
   request.onreadystatechange = function() {
      if (request.readyState != 4 || request.status != 200)
         return;
      var zones = document.getElementById("timeZoneID");
      if (zones)
         zones.outerHTML = request.responseText;
   };
   request.send("dialogCommand=applyDialog&APPLY_CMD_TYPE=CHANGE_TIMEZONE&userTimeZoneLongName="
      + encodeURIComponent(name.options[name.selectedIndex].value));
}

/* A link of the viewer's table of contents: shows the page through the viewer's form (processReportCommand.do). */
function showPageNumber(pageNumber) {
   var forms = document.forms;
   for (var i = 0; i < forms.length; i++) {
      if (/processReportCommand\.do$/.test(forms[i].action)) {
         forms[i].elements["command"].value = "goToPage";
         forms[i].elements["pageNumber"].value = pageNumber;
         forms[i].submit();
         return;
      }
   }
}

/*
 * The identify action of a map's area (ESRIActionManager's identify template): opens the identify window of the
 * map (openESRIIdentifyDialog.do with the action's parameters), which lists each region with its measure values.
 */
function wrs_openESRIIdentifyDialog(url, map) {
   window.open(url, "wrs_ESRIIdentifyDialog", "width=480,height=360,resizable=yes,scrollbars=yes");
}
