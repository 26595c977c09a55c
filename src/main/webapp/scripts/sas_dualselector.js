/*
 * sas_dualselector.js: the tree-to-list selector (TreeToListSelector): when its form is submitted, the
 * values of its target list are posted under the form property that its hidden field targetSelectionProperty
 * names.
 */

/* Calls the listener on the event of the element; a listener that returns false stops the event. */
function registerEventHandler(element, eventName, listener, useCapture) {
   element.addEventListener(eventName, function(event) {
      if (listener(event) === false)
         event.preventDefault();
   }, useCapture);
}

/* The selector (its element) posts the values of its target list as hidden fields named by targetSelectionProperty. */
function setTargetSelectionFields(selector, formName) {
   var form = document.forms[formName];
   var property = form.elements["targetSelectionProperty"].value;
   var lists = selector.getElementsByTagName("select");
   var target = lists[lists.length - 1];
   for (var i = 0; i < target.options.length; i++) {
      var input = document.createElement("input");
      input.type = "hidden";
      input.name = property;
      input.value = target.options[i].value;
      form.appendChild(input);
   }
   return true;
}
