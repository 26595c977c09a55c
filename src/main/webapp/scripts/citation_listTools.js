/*
 * citation_listTools.js: the editor of a list of typed values (TextEntryListBox): a value field, its list and
 * the Add, Remove and Remove all buttons. The page makes it as
 *    var name = new WRSTextListEditor(inputId, listId, addButtonId, removeButtonId[, removeAllButtonId]);
 * and its controls call name.performAddEvent(event) and so on.
 */
function WRSTextListEditor(inputId, listId, addButtonId, removeButtonId, removeAllButtonId) {
   this.input = document.getElementById(inputId);
   this.list = document.getElementById(listId);
   this.addButton = document.getElementById(addButtonId);
   this.removeButton = document.getElementById(removeButtonId);
   this.removeAllButton = removeAllButtonId ? document.getElementById(removeAllButtonId) : null;
   this.maxValuesAllowed = -1;
}

/* The most values the list takes (a negative number: no limit). */
WRSTextListEditor.prototype.setMaxValuesAllowed = function(max) {
   this.maxValuesAllowed = max;
};

WRSTextListEditor.prototype.initialize = function() {
   this.updateButtons();
};

/* The list is as high as its values, up to the rows left below it on the page. */
WRSTextListEditor.prototype.sizeToFitOnLoad = function() {
   var list = this.list;
   var room = window.innerHeight - list.getBoundingClientRect().top;
   var rowHeight = list.options.length > 0 ? list.options[0].offsetHeight || 16 : 16;
   list.size = Math.max(2, Math.floor(room / rowHeight) - 1);
};

/* The buttons are enabled only when they can act. */
WRSTextListEditor.prototype.updateButtons = function() {
   var full = this.maxValuesAllowed >= 0 && this.list.options.length >= this.maxValuesAllowed;
   this.addButton.disabled = full;
   this.removeButton.disabled = this.list.selectedIndex < 0;
   if (this.removeAllButton)
      this.removeAllButton.disabled = this.list.options.length == 0;
};

/* Adds the typed value to the list (once, while the list has room) and empties the field. */
WRSTextListEditor.prototype.performAddEvent = function(event) {
   var value = this.input.value;
   if (value == "")
      return false;
   if (this.maxValuesAllowed >= 0 && this.list.options.length >= this.maxValuesAllowed)
      return false;
   for (var i = 0; i < this.list.options.length; i++)
      if (this.list.options[i].value == value)
         return false;
   this.list.options[this.list.options.length] = new Option(value, value);
   this.input.value = "";
   this.input.focus();
   this.updateButtons();
   return false;
};

/* Enter in the value field adds the value instead of submitting the form. */
WRSTextListEditor.prototype.performAddEventOnInputReturn = function(event) {
   var key = event.keyCode || event.which;
   if (key != 13)
      return true;
   this.performAddEvent(event);
   if (event.preventDefault)
      event.preventDefault();
   return false;
};

WRSTextListEditor.prototype.performRemoveEvent = function(event) {
   for (var i = this.list.options.length - 1; i >= 0; i--)
      if (this.list.options[i].selected)
         this.list.remove(i);
   this.updateButtons();
   return false;
};

WRSTextListEditor.prototype.performRemoveAllEvent = function(event) {
   this.list.options.length = 0;
   this.updateButtons();
   return false;
};

/* The value field has the focus: no value of the list stays selected. */
WRSTextListEditor.prototype._clearSelections = function() {
   this.list.selectedIndex = -1;
   this.updateButtons();
};

WRSTextListEditor.prototype.selectionChanged = function() {
   this.updateButtons();
};

/* The values of the list. */
WRSTextListEditor.prototype.getValues = function() {
   var values = [];
   for (var i = 0; i < this.list.options.length; i++)
      values.push(this.list.options[i].value);
   return values;
};
