/*
 * citation_valueChooserTable.js: the table of search results of a browse/search selector
 * (SearchResultsTableViewComposite): its rows are chosen by click (Ctrl/Shift-click adds), the value of a row
 * is the text of its first cell, and the selection's listeners are told of each change. The selectors'
 * scripts move the values into their target list with ValueChooser_addToTarget.
 */

/* The chosen rows of one table. */
function ValueChooserManager(tableId) {
   this.tableId = tableId;
   this.selectedRows = [];
   this.listeners = [];
}
ValueChooserManager._instances = {};

/* The manager of the table, kept in the page's instances object when it gives one. */
ValueChooserManager.getInstance = function(tableId, instances) {
   var map = instances || ValueChooserManager._instances;
   if (!map[tableId])
      map[tableId] = new ValueChooserManager(tableId);
   return map[tableId];
};
ValueChooserManager.prototype.addListener = function(listener) {
   this.listeners.push(listener);
};
ValueChooserManager.prototype.fireSelectionChanged = function() {
   for (var i = 0; i < this.listeners.length; i++)
      this.listeners[i].selectionChanged(this);
};
ValueChooserManager.prototype.select = function(row, add) {
   if (!add) {
      for (var i = 0; i < this.selectedRows.length; i++)
         this.selectedRows[i].style.backgroundColor = "";
      this.selectedRows = [];
   }
   this.selectedRows.push(row);
   row.style.backgroundColor = "#c8d8f0";
   this.fireSelectionChanged();
};
/* The rows of values: the rows of the table that take a click. */
ValueChooserManager.prototype.getRows = function() {
   var rows = document.getElementById(this.tableId).getElementsByTagName("tr");
   var valueRows = [];
   for (var i = 0; i < rows.length; i++)
      if (rows[i].getAttribute("onclick"))
         valueRows.push(rows[i]);
   return valueRows;
};
ValueChooserManager.prototype.getSelectedValues = function() {
   return ValueChooser_rowValues(this.selectedRows);
};
ValueChooserManager.prototype.getAllValues = function() {
   return ValueChooser_rowValues(this.getRows());
};

function ValueChooser_rowValues(rows) {
   var values = [];
   for (var i = 0; i < rows.length; i++) {
      var cell = rows[i].getElementsByTagName("td")[0];
      values.push((cell.textContent || cell.innerText).replace(/^\s+|\s+$/g, ""));
   }
   return values;
}

/* The row element of a table event. */
function ValueChooser_eventRow(event) {
   var element = event.target || event.srcElement;
   while (element && element.tagName != "TR")
      element = element.parentNode;
   return element;
}

/* onclick of a row: chooses it (Ctrl or Shift: adds it to the chosen rows). */
function ValueChooser_handleClick(event, tableId, instances) {
   ValueChooserManager.getInstance(tableId, instances).select(ValueChooser_eventRow(event), event.ctrlKey || event.shiftKey);
}

/* The list (select) of the name, or of the id. */
function ValueChooser_list(name) {
   return document.getElementsByName(name)[0] || document.getElementById(name);
}

/* Adds the values to the target list: no value twice unless duplicates are allowed, at most maxCount values (-1: any number). */
function ValueChooser_addToTarget(targetName, values, duplicatesAllowed, maxCount) {
   var target = ValueChooser_list(targetName);
   for (var i = 0; i < values.length; i++) {
      if (maxCount >= 0 && target.options.length >= maxCount)
         return;
      var present = false;
      for (var j = 0; j < target.options.length && !duplicatesAllowed; j++)
         if (target.options[j].value == values[i])
            present = true;
      if (!present)
         target.options[target.options.length] = new Option(values[i], values[i]);
   }
}

/* Removes the selected values of the target list. */
function ValueChooser_removeFromTarget(targetName) {
   var target = ValueChooser_list(targetName);
   for (var i = target.options.length - 1; i >= 0; i--)
      if (target.options[i].selected)
         target.remove(i);
}
