/*
 * citation_olapBrowseSearchSelector.js: the browse/search selector of OLAP members (OLAPBrowseSearchSelector):
 * the members chosen in the browse tree (sourceName: its selected items) or the search results table
 * (tableId) move into the target list (targetName). Uses citation_valueChooserTable.js.
 */

/* The member names of the browse tree: its selected items (all of them when all is true). */
function OBSSelector_treeValues(sourceName, all) {
   var source = ValueChooser_list(sourceName);
   var items = source ? source.getElementsByTagName("li") : [];
   var values = [];
   for (var i = 0; i < items.length; i++)
      if (all || /(^|\s)selected(\s|$)/.test(items[i].className))
         values.push(items[i].textContent.replace(/^\s+|\s+$/g, ""));
   return values;
}

function OBSSelector_moveToTarget(sourceName, tableId, instances, targetName, duplicatesAllowed, maxCount) {
   var values = OBSSelector_treeValues(sourceName, false).concat(ValueChooserManager.getInstance(tableId, instances).getSelectedValues());
   ValueChooser_addToTarget(targetName, values, duplicatesAllowed, maxCount);
}

function OBSSelector_moveAllToTarget(sourceName, tableId, instances, targetName, duplicatesAllowed, maxCount) {
   var values = OBSSelector_treeValues(sourceName, true).concat(ValueChooserManager.getInstance(tableId, instances).getAllValues());
   ValueChooser_addToTarget(targetName, values, duplicatesAllowed, maxCount);
}

function OBSSelector_removeFromTarget(targetName) {
   ValueChooser_removeFromTarget(targetName);
}

/* ondblclick of a search result: moves its member into the target list. */
function OBSSelector_handleDoubleClick(event, tableId, instances, targetName, duplicatesAllowed, maxCount) {
   ValueChooser_addToTarget(targetName, ValueChooser_rowValues([ValueChooser_eventRow(event)]), duplicatesAllowed, maxCount);
}

/* The move buttons are enabled while the tree or the search results have a member (a chosen one for Move). */
function OBSSelector_enableMoveButton(sourceId, tableId, instances, buttonId) {
   var chosen = OBSSelector_treeValues(sourceId, false).length > 0 || ValueChooserManager.getInstance(tableId, instances).selectedRows.length > 0;
   document.getElementById(buttonId).disabled = !chosen;
}

function OBSSelector_enableMoveRightAllButton(sourceId, tableId, instances, buttonId) {
   var any = OBSSelector_treeValues(sourceId, true).length > 0 || ValueChooserManager.getInstance(tableId, instances).getRows().length > 0;
   document.getElementById(buttonId).disabled = !any;
}

function OBSSelector_enableRemoveButton(targetId, buttonId) {
   document.getElementById(buttonId).disabled = document.getElementById(targetId).selectedIndex < 0;
}

/* Listener of the search results table: a chosen row enables the move buttons. */
function OBSSelector_SearchTableSelectionAction(tableId, instances, moveButtonId, moveAllButtonId) {
   this.moveButtonId = moveButtonId;
   this.moveAllButtonId = moveAllButtonId;
}
OBSSelector_SearchTableSelectionAction.prototype.selectionChanged = function(manager) {
   document.getElementById(this.moveButtonId).disabled = manager.selectedRows.length == 0;
   document.getElementById(this.moveAllButtonId).disabled = manager.getRows().length == 0;
};
