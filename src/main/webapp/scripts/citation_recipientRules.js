/*
 * citation_recipientRules.js: the recipient rules page (jsp/scheduleRecipientRules.jsp). A click on a row of the
 * recipient list (offered only to a user who may edit the list) selects it: its key (the hidden first cell) goes into
 * the edit form's recipientKey, which scheduleEditRecipient.do opens.
 */
var g_recipientRulesDialog = {
   onSelectRow: function(row, event) {
      var rows = row.parentNode.rows;
      for (var i = 0; i < rows.length; i++)
         rows[i].style.fontWeight = (rows[i] === row) ? "bold" : "";
      var key = row.cells[0].textContent || row.cells[0].innerText;
      document.getElementsByName("recipientKey")[0].value = key.replace(/^\s+|\s+$/g, "");
   }
};
