/*
 * citation_relationalBrowseSearchSelector.js: the browse/search selector of relational filter values
 * (RelationalBrowseSearchSelector): the values chosen in the browse list (sourceName) or the search results
 * table (tableId) move into the target list (targetName). Uses citation_valueChooserTable.js.
 */

/* The selected values of the browse list (all of them when all is true). */
function RBSSelector_listValues(sourceName, all) {
   var source = ValueChooser_list(sourceName);
   var values = [];
   for (var i = 0; source && i < source.options.length; i++)
      if (all || source.options[i].selected)
         values.push(source.options[i].value);
   return values;
}

function RBSSelector_moveToTarget(sourceName, tableId, instances, targetName, duplicatesAllowed, maxCount) {
   var values = RBSSelector_listValues(sourceName, false).concat(ValueChooserManager.getInstance(tableId, instances).getSelectedValues());
   ValueChooser_addToTarget(targetName, values, duplicatesAllowed, maxCount);
}

function RBSSelector_moveAllToTarget(sourceName, tableId, instances, targetName, duplicatesAllowed, maxCount) {
   var values = RBSSelector_listValues(sourceName, true).concat(ValueChooserManager.getInstance(tableId, instances).getAllValues());
   ValueChooser_addToTarget(targetName, values, duplicatesAllowed, maxCount);
}

function RBSSelector_removeFromTarget(targetName) {
   ValueChooser_removeFromTarget(targetName);
}

/* ondblclick of a search result: moves its value into the target list. */
function RBSSelector_handleDoubleClick(event, tableId, instances, targetName, duplicatesAllowed, maxCount) {
   ValueChooser_addToTarget(targetName, ValueChooser_rowValues([ValueChooser_eventRow(event)]), duplicatesAllowed, maxCount);
}

/* The move buttons are enabled while the browse list or the search results have a value (a chosen one for Move). */
function enableBrowseSearchSelectorMoveButton(sourceId, tableId, instances, buttonId) {
   var source = document.getElementById(sourceId);
   var chosen = (source && source.selectedIndex >= 0) || ValueChooserManager.getInstance(tableId, instances).selectedRows.length > 0;
   document.getElementById(buttonId).disabled = !chosen;
}

function enableBrowseSearchSelectorMoveRightAllButton(sourceId, tableId, instances, buttonId) {
   var source = document.getElementById(sourceId);
   var any = (source && source.options && source.options.length > 0) || ValueChooserManager.getInstance(tableId, instances).getRows().length > 0;
   document.getElementById(buttonId).disabled = !any;
}

/* The remove button is enabled while a value of the target list is selected. */
function enableBrowseSearchSelectorRemoveButton(targetId, buttonId) {
   document.getElementById(buttonId).disabled = document.getElementById(targetId).selectedIndex < 0;
}

/* Listener of the search results table: a chosen row enables the move buttons. */
function RBSSelector_SearchTableSelectionAction(tableId, instances, moveButtonId, moveAllButtonId) {
   this.moveButtonId = moveButtonId;
   this.moveAllButtonId = moveAllButtonId;
}
RBSSelector_SearchTableSelectionAction.prototype.selectionChanged = function(manager) {
   document.getElementById(this.moveButtonId).disabled = manager.selectedRows.length == 0;
   document.getElementById(this.moveAllButtonId).disabled = manager.getRows().length == 0;
};
