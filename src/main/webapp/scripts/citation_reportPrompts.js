/*
 * citation_reportPrompts.js: the prompts of a report (the renderers below AbstractPromptRenderer) keep the
 * fields that the form posts under the prompt's name in step with their controls.
 */

/* Posts the values under the name as hidden fields of the form, in place of the ones posted before. */
function cwPrompt_setHiddenValues(form, name, values) {
   var inputs = form.getElementsByTagName("input");
   for (var i = inputs.length - 1; i >= 0; i--)
      if (inputs[i].type == "hidden" && inputs[i].name == name && inputs[i].className == "cwPromptValue")
         inputs[i].parentNode.removeChild(inputs[i]);
   for (var j = 0; j < values.length; j++) {
      var input = document.createElement("input");
      input.type = "hidden";
      input.name = name;
      input.value = values[j];
      input.className = "cwPromptValue";
      form.appendChild(input);
   }
}

/* A yes/no prompt: the hidden field holds trueValue while the check box is checked, else falseValue. */
function cwBooleanPrompt(checkBox, valueField, trueValue, falseValue) {
   checkBox.onclick = function() {
      valueField.value = checkBox.checked ? trueValue : falseValue;
   };
}

/* A prompt of several values chosen into the target list: the form posts the target's values under the prompt's name. */
function cwMultiValuedPrompt(formName, sourceListName, targetListName, promptName) {
   var form = document.forms[formName];
   form.addEventListener("submit", function() {
      var options = form.elements[targetListName].options;
      var values = [];
      for (var i = 0; i < options.length; i++)
         values.push(options[i].value);
      cwPrompt_setHiddenValues(form, promptName, values);
   }, false);
}

/* A prompt of several typed values (a WRSTextListEditor): the form posts the editor's values under the prompt's name. */
function cwMultiValuedTextEntryPrompt(promptName, formName, editor) {
   var form = document.forms[formName];
   form.addEventListener("submit", function() {
      cwPrompt_setHiddenValues(form, promptName, editor.getValues());
   }, false);
}
