/*
 * Renders one file chooser table cell as an icon anchor and a named span, and writes script that
 * binds file data and behaviour to that span in the browser. write builds the row's element id
 * from the table id and the zero-based row index, and works out whether the row is selected. It
 * stores both in instance fields, then calls the superclass write. writeCellContents reads that
 * stored id to wire click, double-click and key handlers onto an HttpAction, emit the HTML and
 * bind the activation URL. After the superclass returns, write adds a second script with the file
 * URL, label, folder flag and the selection-model call.
 */
package com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.FileInformationTable;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.apps.citation.view.tbeans.util.FileNameActionToAnchorTransformation;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileMetadataInterface;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

/**
 * One instance serves many rows, so the element id and selection flag held in fields describe only
 * the row currently being written; write resets them on each call.
 */
public class FileSelectionCellRenderer extends FileMetadataRenderer
{
   public FileSelectionCellRenderer()
   {
      // Installs the shared transformation used when the superclass turns the file action into the
      // name anchor.
      setActionToAnchorTransform(FileNameActionToAnchorTransformation.getInstance());
   }

   /**
    * Null until write has run for a row; writeCellContents and the handler builders call length()
    * on it, so they depend on write having set it first.
    */
   protected String getSelectionElementId()
   {
      return _selectionElementId;
   }

   protected void setSelectionElementId(String id)
   {
      _selectionElementId = id;
   }

   /**
    * Recorded by write as selectable-and-selected, so an unselectable row always reads false.
    */
   protected void setFileSelected(boolean isSelected)
   {
      _isFileSelected = isSelected;
   }

   public boolean isFileSelected()
   {
      return _isFileSelected;
   }

   @Override
   protected final void writeCellContents(final PrintWriter out,
                                    final AbstractBaseTableView tableView,
                                    final Object value,
                                    final String name,
                                    final ActionList actionList) throws IOException
   {
      // The cast throws ClassCastException unless the table view is a FileInformationTable, since
      // every helper here needs its selectable and activatable checks.
      FileInformationTable fileInfoTable = (FileInformationTable)tableView;
      RemoteFileMetadataInterface fileMetadata = getFileMetadata(tableView, value);
      // The name is URL-encoded before it reaches the anchor text written by getActionHTML.
      final String nameToRender = CommonUtils.htmlEncodeUrl(getFileNameWOExtension(fileMetadata));

      // Grab the appropriate HttpAction for the file icon/file name anchor href.
      HttpAction fileAction = getFileAction(fileMetadata, actionList, fileInfoTable);
      // Read before the URL is overwritten with javascript:void(0), so the action's real target
      // survives as the default activation URL.
      final String  defaultActivationHREF = (String)fileAction.getValue("URL");
      // Null when the file is not activatable, which the script below turns into a JavaScript
      // null.
      final String activationHREF = _toActivationHREF(getSelectionElementId(), defaultActivationHREF, fileMetadata, fileInfoTable);

      // Handlers go onto the action before the icon HTML is built, because getActionIconHTML
      // copies the onclick, ondblclick and onkeypress values from the action into the anchor.
      _resolveSelectionHandlers(fileMetadata, fileAction, fileInfoTable);
      _resolveActivationHandlers(fileMetadata, fileAction, fileInfoTable);

      // Prevent the HttpAction from writing the URL.
      fileAction.putValue("URL", "javascript:void(0);");

      // Empty when the action has no SmallIconName, in which case only the span and name anchor
      // are written.
      String actionIconHTML = getActionIconHTML(fileAction);

      // Individual file row web element ID.
      final String selectionElementId = getSelectionElementId();

      // <span id='selectionElementId'> ... </span>
      int len = actionIconHTML.length()+17+selectionElementId.length();
      // The computed length is only an initial capacity; StringBuilder grows if the content is
      // longer.
      StringBuilder selectionElemBuffer = new StringBuilder(len);
      selectionElemBuffer.append(actionIconHTML)
                         .append("\n<span id=\"")
                         .append(selectionElementId)
                         .append("\">");
      out.println(selectionElemBuffer.toString());
      // The name anchor goes inside the span, so the span's id identifies the whole row for
      // selection and activation script.
      out.print(getActionHTML(fileAction, nameToRender));
      out.println("\n</span>");

      // Create script block:
      //    // Activation URL (null if not activatable):
      //    document.getElementById('selectionElementId').wrsFileActivationUrl = "fileActivationUrl";
      //    // Only if the action allows multiple file activations:
      //    document.getElementById('selectionElementId').multipleFileActivationsAllowed = true;
      String selectionElementHandle = toSelectionElementJSHandle(selectionElementId);
      // Capacity hint only; the empty case writes a literal null rather than a quoted string.
      int activationHREFLength = (CommonUtils.isEmpty(activationHREF)) ? 12 : activationHREF.length()+9;
      len = 2+selectionElementHandle.length()+activationHREFLength;
      StringBuilder activationUrlBindingScript = new StringBuilder(len);
      activationUrlBindingScript.append("\t\n")
                                .append(selectionElementHandle);
      // An empty or null URL becomes JavaScript null; otherwise it is escaped for use inside a
      // double-quoted JavaScript string.
      if (CommonUtils.isEmpty(activationHREF))
         activationUrlBindingScript.append(".wrsFileActivationUrl = null;");
      else
         activationUrlBindingScript.append(".wrsFileActivationUrl = \"")
                                   .append(ViewUtils.escapeForJavaScript(activationHREF))
                                   .append("\";");
      // Only a value equal to Boolean.TRUE adds the flag; a missing attribute or false leaves the
      // property unset on the element.
      if (fileAction.containsAttributeNamed(MULTIPLE_FILE_ACTIVATIONS_ALLOWED))
      {
         Boolean multipleActivationsAllowed = (Boolean)fileAction.getValue(MULTIPLE_FILE_ACTIVATIONS_ALLOWED);
         if (Boolean.TRUE.equals(multipleActivationsAllowed))
            activationUrlBindingScript.append("\t\n")
                                      .append(selectionElementHandle)
                                      .append(".multipleFileActivationsAllowed = true;");
      }

      // Written after the span, so document.getElementById can find the element when the script
      // runs.
      writeScriptBlock(activationUrlBindingScript.toString(), out);
   }

   /**
    * Returns null for a file that cannot be activated, the action's own URL otherwise, and a
    * javascript: URL when the table's override predicate accepts the file. For id
    * t1_fileSelectionElement_0 and function name openFile, the override yields
    * javascript:openFile(document.getElementById('t1_fileSelectionElement_0'));.
    */
   private String _toActivationHREF(final String selectionElementId, final String defaultActivationHREF, final RemoteFileMetadataInterface fileMetadata, final FileInformationTable fileInfoTable)
   {
      String activationHREF = null;

      if (fileInfoTable.isActivatable(fileMetadata))
      {
         activationHREF = defaultActivationHREF;
         FileActivationOverridePredicate overridePredicate = fileInfoTable.getFileActivationOverridePredicate();
         // With no predicate, or one that rejects the file, the default URL is kept.
         if (overridePredicate != null && overridePredicate.accept(fileMetadata))
         {
            final String jsfName = overridePredicate.getJavascriptFunctionName();
            final String selectionElementHandle = toSelectionElementJSHandle(selectionElementId);
            StringBuilder overrideURL = new StringBuilder(14+jsfName.length()+selectionElementHandle.length())
                                           .append("javascript:")
                                           .append(overridePredicate.getJavascriptFunctionName())
                                           .append("(")
                                           .append(selectionElementHandle)
                                           .append(");");
            activationHREF = overrideURL.toString();
         }
      }

      return activationHREF;
   }

   /**
    * Folders reuse the single action supplied for this column and row, with its icon set from the
    * file type. If the list is null or does not hold exactly one action, the result is null. Every
    * other file gets a new action built by _newFileAction.
    */
   protected HttpAction getFileAction(final RemoteFileMetadataInterface fileMetadata, final ActionList actionList, FileInformationTable tableView)
   {
      HttpAction fileAction = null;
      SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(tableView.getRequest());

      // There should only be one action available (the single file icon) that we'll render the file type specific image, if available.
      if (isFolder(fileMetadata))
      {
         if ((actionList != null) && (actionList.size() == 1))
         {
            List actions = actionList.getActions();
            if (!actions.isEmpty())
            {
               HttpAction cellAction = (HttpAction)actions.get(0);
               setFileIcon(smgr, cellAction, fileMetadata);
               fileAction = cellAction;
            }
         }
      }
      else
         fileAction = _newFileAction(fileMetadata, tableView);

      return fileAction;
   }

   /**
    * Stores the icon path in the action's SmallIconName. When the action's provider has an image
    * location that is not blank, the file-type image name is joined to it with one forward slash.
    * With no provider, or a blank location, the bare image name is used.
    */
   protected void setFileIcon(SessionScopeManager smgr, HttpAction fileAction, RemoteFileMetadataInterface fileMetadata)
   {
      // Use the file type based image, prefixed with the action provider's image location, if present.
      String shortFileName = getFileTypeBasedImage(smgr, fileMetadata);
      String longFileName = shortFileName;
      HttpActionProvider ap = (HttpActionProvider) fileAction.getActionProvider();
      if (ap != null)
      {
         final String apImageLocation = ap.getImageLocation();
         if (!CommonUtils.isEmptyOrWhiteSpace(apImageLocation))
            longFileName = CommonUtils.joinWOneForwardSlash(apImageLocation, shortFileName);
      }
      fileAction.putValue("SmallIconName", longFileName);
   }

   /**
    * Builds an action for a non-folder and runs it through the table's action provider using the
    * table's action support type. Then it applies the file-type icon.
    */
   private HttpAction _newFileAction(RemoteFileMetadataInterface fileMetadata, FileInformationTable tableView)
   {
      HttpAction fileAction = new HttpAction();

      // There should always be an URL for file selection actions.
      fileAction.putValue("URL", "javascript:void(0);");
      // Marked as external and not custom before processing, so the provider sees these flags when
      // it handles the action.
      fileAction.setCustom(false);
      fileAction.setExternal(true);

      // The image style class is neither dynamic nor visible.
      fileAction.putValue("IMAGE_STYLE_CLASS", "chooseReport_reportIcon");
      // The style class is made neither dynamic nor visible through ActionUtil, but
      // getActionIconHTML still reads it directly for the img class attribute.
      ActionUtil.makeAttributeDynamic(fileAction, "IMAGE_STYLE_CLASS", false);
      ActionUtil.makeAttributeVisible(fileAction, "IMAGE_STYLE_CLASS", false);

      // Clear the alternate text.
      fileAction.putValue("AlternateText", null);

      // General file selection tooltip.
      String actionTooltip = getMessage("file.chooser.fileSelection.general.tooltip.txt", null);
      fileAction.putValue("ShortDescription", actionTooltip);
      // Stored as the literal text SwingConstants.RIGHT, not as the Swing constant's integer
      // value.
      fileAction.putValue("TextAlignment", "SwingConstants.RIGHT");

      // Process the file action through this view's action provider.
      ActionSupportFilter actionFilter = new ActionSupportFilter();
      actionFilter.setViewer(tableView);
      actionFilter.setActionSupportType(tableView.getActionSupportType());
      // Processing happens before setFileIcon, so the file-type icon written afterwards replaces
      // any SmallIconName the provider sets.
      tableView.getActionProvider().processAction(fileAction, actionFilter, fileAction.getAttributeDescriptors(), false);

      // Apply the file type image after the action has been processed.
      SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(tableView.getRequest());
      setFileIcon(smgr, fileAction, fileMetadata);

      return fileAction;
   }

   /**
    * Adds an onclick handler only when the table allows this file to be selected. For table t1,
    * row 0, the handler text is return wrs_fc_onFileSelect('t1', 't1_fileSelectionElement_0');.
    */
   private void _resolveSelectionHandlers(RemoteFileMetadataInterface fileMetadata,
                                          final HttpAction fileAction,
                                          FileInformationTable tableView)
   {
      if (!tableView.isSelectable(fileMetadata))
         return;

      // The table ID...
      final String tableId = tableView.getId();
      // ... and the web element ID that file selection javascript references.
      final String selectionElementId = getSelectionElementId();

      // <action onclick="return wrs_fc_onFileSelect('tableId', 'selectionElementId');">
      int stringBuilderLength = selectionElementId.length()+tableId.length()+35;
      StringBuilder selectionJS = new StringBuilder(stringBuilderLength);
      selectionJS.append("return wrs_fc_onFileSelect('")
                 .append(tableId)
                 .append("', '")
                 .append(selectionElementId)
                 .append("');");
      // The key is a literal string that getActionIconHTML reads back unchanged, so the two
      // spellings must stay identical.
      ActionUtil.assignCustomAttribute(fileAction, "com.ralnoro.apps.citation.view.tbeans.util.ActionToAnchorTransformation.ACTION_ONCLICK_KEY", selectionJS.toString());

      ActionUtil.makeAttributeVisible(fileAction, "com.ralnoro.apps.citation.view.tbeans.util.ActionToAnchorTransformation.ACTION_ONCLICK_KEY", false);
   }

   /**
    * Adds handlers only for activatable files. Double-click calls the element's wrsFileActivate
    * property, which the post-cell script binds to wrs_fc_fileActivate. A key press hands the
    * event and the element to wrs_fc_enterKeyToFileActivationHandler, and the handler's return
    * value is returned.
    */
   private void _resolveActivationHandlers(RemoteFileMetadataInterface fileMetadata, HttpAction fileAction, FileInformationTable tableView)
   {
      if (!tableView.isActivatable(fileMetadata))
         return;

      final String selectionElementId = getSelectionElementId(); // web element ID that file selection javascript references.
      final String selectionElementHandle = toSelectionElementJSHandle(selectionElementId);

      // <action ondblclick="document.getElementById('selectionElementId').wrsFileActivate();">
      int stringBuilderLength = selectionElementHandle.length()+19;
      StringBuilder activationScript = new StringBuilder(stringBuilderLength);
      activationScript.append(selectionElementHandle)
                      .append(".wrsFileActivate();");
      ActionUtil.assignCustomAttribute(fileAction, "com.ralnoro.apps.citation.view.tbeans.util.ActionToAnchorTransformation.ACTION_ONDOUBLECLICK_KEY", activationScript.toString());

      ActionUtil.makeAttributeVisible(fileAction, "com.ralnoro.apps.citation.view.tbeans.util.ActionToAnchorTransformation.ACTION_ONDOUBLECLICK_KEY", false);

      // <action onkeypress="return wrs_fc_enterKeyToFileActivationHandler(event, document.getElementById('tableid_fileSelectionElement_n'));">
      stringBuilderLength = selectionElementHandle.length()+55;
      StringBuilder onKeyPress = new StringBuilder(stringBuilderLength);
      onKeyPress.append("return wrs_fc_enterKeyToFileActivationHandler(event, ")
                .append(selectionElementHandle)
                .append(");");
      // Uses the same literal key that getActionIconHTML reads for the onkeypress attribute.
      ActionUtil.assignCustomAttribute(fileAction, "com.ralnoro.apps.citation.view.tbeans.util.ActionToAnchorTransformation.ACTION_ONKEYPRESS_KEY", onKeyPress.toString());

      ActionUtil.makeAttributeVisible(fileAction, "com.ralnoro.apps.citation.view.tbeans.util.ActionToAnchorTransformation.ACTION_ONKEYPRESS_KEY", false);
   }

   /**
    * Override implementation is necessary to allow us to properly create the web element to be used for file selection tracking and
    * access to remote file properties.
    *
    * @param  out         The out <code>PrintWriter</code>.
    * @param  tableView   The target <code>AbstractBaseTableView</code>
    * @param  value       The cell value.
    * @param  name        The cell name.
    * @param  actionList  An action list defined for this column, for the given cell (row).
    */
   public void write(PrintWriter out, AbstractBaseTableView tableView, Object value, String name, ActionList actionList) throws IOException
   {
      // The URL is stored before any rendering, because the post-cell script reads it back through
      // getFileUrl even when the cell has no link action.
      RemoteFileMetadataInterface fileMetadata = getFileMetadata(tableView, value);

      // Set the file URL as we'll need to use it here, with or without a link action.
      String fileUrl = getUrl(fileMetadata);
      setFileUrl(fileUrl);

      FileInformationTable fileInfoTable = (FileInformationTable)tableView;
      boolean isFileSelectable = fileInfoTable.isSelectable(fileMetadata);

      // Base the row web element ID on the target table view ID and this row's index.
      String tableId = fileInfoTable.getId();
      // getCurrentRow counts from 1, so the third row gives index 2 and, for table t1, the id
      // t1_fileSelectionElement_2.
      int rowIndex = fileInfoTable.getCurrentRow()-1; // zero based, and repeat regions are 1 based.
      int stringBuilderLength = tableId.length()+String.valueOf(rowIndex).length()+22;
      StringBuilder selectionElementId = new StringBuilder(stringBuilderLength);
      selectionElementId.append(tableId)
                        .append("_fileSelectionElement_")
                        .append(rowIndex);
      setSelectionElementId(selectionElementId.toString());
      // The selected index is only checked for selectable files, so an unselectable row is never
      // treated as selected.
      boolean isFileSelected = isFileSelectable && fileInfoTable.isSelectedIndex(rowIndex);
      setFileSelected(isFileSelected);

      // The superclass write runs with the id and selection flag already stored, which
      // writeCellContents relies on.
      super.write(out, tableView, value, name, actionList);

      // Bind the file properties to the row web element.
      String postCellScriptBody = _getPostCellContentsScript(tableId, fileMetadata, isFileSelectable, isFileSelected);
      // Emitted after the cell contents so the span with this id already exists when the script
      // assigns properties to it.
      writeScriptBlock(postCellScriptBody, out);
   }

   /**
    * Wraps a script body in the start and end script markup from JavaScriptIncludeHandler, putting
    * newlines around each part.
    */
   private void writeScriptBlock(String scriptBody, PrintWriter out)
   {
      // Emit the script block, wrapped in the script start and end tags.
      String startScript = JavaScriptIncludeHandler.getStartScript();
      String endScript = JavaScriptIncludeHandler.getEndScript(null);
      int stringBuilderLength = startScript.length()+scriptBody.length()+endScript.length()+8;
      StringBuilder postCellScript = new StringBuilder(stringBuilderLength);
      postCellScript.append("\n")
                    .append(startScript)
                    .append("\n")
                    .append(scriptBody)
                    .append("\n")
                    .append(endScript)
                    .append("\n");
      out.print(postCellScript.toString());
   }

   private String _getPostCellContentsScript(String tableId, RemoteFileMetadataInterface fileMetadata, boolean isFileSelectable, boolean isFileSelected)
   {
      // File data property assignments, written after the cell contents.
      final String selectionElementId = getSelectionElementId();
      // Comes from the URL that write stored through setFileUrl, escaped for a double-quoted
      // JavaScript string.
      final String fileUrl = ViewUtils.escapeForJavaScript(getFileUrl());
      // Written without quotes, so the script assigns a JavaScript boolean rather than a string.
      final String isFolder = isFolder(fileMetadata) ? "true" : "false";
      final String fileLabel = ViewUtils.escapeForJavaScript(getFileNameWOExtension(fileMetadata));
      final String selectionElementHandle = toSelectionElementJSHandle(selectionElementId);

      // Create script block:
      //    document.getElementById('selectionElementId').wrsFileUrl = "fileUrl";
      //    document.getElementById('selectionElementId').wrsFileLabel = "fileLabel";
      //    document.getElementById('selectionElementId').wrsIsFolder = isFolder;
      //    document.getElementById('selectionElementId').wrsFileActivate = wrs_fc_fileActivate;
      //    if (isFileSelectable)
      //    {
      //       if (isFileSelected)
      //          WRSListSelectionModel.getInstance('tableId')._addSelectedItem(selectionElementHandle, null, true);
      //       else
      //          WRSListSelectionModel.getInstance('tableId').setUnSelectedStyle(selectionElementHandle);
      //    }
      int stringBuilderLength = selectionElementHandle.length()*4+fileUrl.length()+fileLabel.length()+isFolder.length()+111;
      // Extra capacity for the selection-model call, which is only appended for selectable files.
      if (isFileSelectable)
         stringBuilderLength += selectionElementHandle.length()+36;
      StringBuilder postCellScript = new StringBuilder(stringBuilderLength);
      postCellScript.append("\t\n")
                    .append(selectionElementHandle)
                    .append(".wrsFileUrl = \"")
                    .append(fileUrl)
                    .append("\";");
      postCellScript.append("\t\n")
                    .append(selectionElementHandle)
                    .append(".wrsFileLabel = \"")
                    .append(fileLabel)
                    .append("\";");
      postCellScript.append("\t\n")
                    .append(selectionElementHandle)
                    .append(".wrsIsFolder = ")
                    .append(isFolder).append(";");
      // Assigns the function itself, not a call, so the double-click handler's wrsFileActivate()
      // invokes wrs_fc_fileActivate on this element.
      postCellScript.append("\t\n")
                    .append(selectionElementHandle)
                    .append(".wrsFileActivate = wrs_fc_fileActivate;");
      // A selected row is added to the table's selection model, with the existing arguments null
      // and true. A selectable row that is not selected gets the unselected style. Rows that
      // cannot be selected never touch the model.
      if (isFileSelectable)
      {
         String selectionModelJsHandle = toSelectionModelJSHandle(tableId);
         if (isFileSelected)
            postCellScript.append("\n\t")
                          .append(selectionModelJsHandle)
                          .append("._addSelectedItem(")
                          .append(selectionElementHandle)
                          .append(", null, true);");
         else
            postCellScript.append("\n\t")
                          .append(selectionModelJsHandle)
                          .append(".setUnSelectedStyle(")
                          .append(selectionElementHandle)
                          .append(");");
      }

      return postCellScript.toString();
   }

   /**
    * Gets the Full Action string for rendering an icon (graphical link).
    *
    * Returns an empty string if the action has no small icon.
    *
    * @param action A valid Action Object with Icon image info.
    * @return the string representing the complete HTML Anchor element, including Image element.
    */
   private String getActionIconHTML(final HttpAction action)
   {
      // The attrib variable is reused for each optional anchor attribute in turn; an attribute
      // whose value is null is left out.
      String attrib=null;
      String smallIconAttrib=null;
      StringBuilder sb = new StringBuilder(500);

      smallIconAttrib = (String) action.getValue("SmallIconName");
      if (smallIconAttrib != null)
      {
         // Begin link.
         sb.append("<a class=\"nolink\" tabindex=\"-1\"");

         if(!action.isEnabled())
         {
            // Mark any disabled Actions with the "disabled" tag
            sb.append(" disabled");
         }

         // When called from writeCellContents, the URL has already been replaced with
         // javascript:void(0), so clicking the icon does not navigate.
         if((attrib=(String) action.getValue("URL")) != null)
         {
            sb.append(" href=\"");
            sb.append(attrib);
            sb.append("\"");
         }

         if((attrib=(String) action.getValue("Target")) != null)
         {
            sb.append(" target=\"");
            sb.append(attrib);
            sb.append("\"");
         }

         if((attrib=(String) action.getValue("ShortDescription")) != null)
         {
            sb.append(" title=\"");
            sb.append(attrib);
            sb.append("\"");
         }

         // Reads the same literal keys that the selection and activation handler builders assign.
         attrib=(String)  action.getValue("com.ralnoro.apps.citation.view.tbeans.util.ActionToAnchorTransformation.ACTION_ONCLICK_KEY");
         if(attrib != null)
         {
            sb.append(" onclick=\"");
            sb.append(attrib);
            sb.append("\"");
         }

         attrib=(String)  action.getValue("com.ralnoro.apps.citation.view.tbeans.util.ActionToAnchorTransformation.ACTION_ONDOUBLECLICK_KEY");
         if(attrib != null)
         {
            sb.append(" ondblclick=\"");
            sb.append(attrib);
            sb.append("\"");
         }

         attrib=(String)  action.getValue("com.ralnoro.apps.citation.view.tbeans.util.ActionToAnchorTransformation.ACTION_ONKEYPRESS_KEY");
         if(attrib != null)
         {
            sb.append(" onkeypress=\"");
            sb.append(attrib);
            sb.append("\"");
         }

         sb.append(">");

         // Begin Image.
         sb.append("<img src=\"");
         sb.append(smallIconAttrib);
         sb.append("\"");

         // Add Image Styles and Attributes.
         String imgAttrib=(String) action.getValue("IMAGE_STYLE");
         if(imgAttrib != null)
         {
            // After the inline style is copied into the img tag, the attribute is marked not
            // visible on the action.
            ActionUtil.makeAttributeVisible(action, "IMAGE_STYLE", false);
            sb.append(" style=\"");
            sb.append(imgAttrib);
            sb.append("\"");
         }

         imgAttrib=(String) action.getValue("IMAGE_STYLE_CLASS");
         if(imgAttrib != null)
         {
            ActionUtil.makeAttributeVisible(action, "IMAGE_STYLE_CLASS", false);
            sb.append(" class=\"");
            sb.append(imgAttrib);
            sb.append("\"");
         }

         // End Image.
         sb.append(" /></a>");
      }
      return sb.toString();
   }

   /**
    * Turns an element id into a JavaScript lookup; t1_fileSelectionElement_0 becomes
    * document.getElementById('t1_fileSelectionElement_0').
    */
   private static String toSelectionElementJSHandle(String selectionElementId)
   {
      final int stringBuilderLength = selectionElementId.length()+27;
      StringBuilder sb = new StringBuilder(stringBuilderLength);
      return sb.append("document.getElementById('")
               .append(selectionElementId)
               .append("')")
               .toString();
   }

   /**
    * Turns a table id into a lookup of that table's selection model; t1 becomes
    * WRSListSelectionModel.getInstance('t1').
    */
   private static String toSelectionModelJSHandle(String tableId)
   {
      final int stringBuilderLength = tableId.length()+37;
      StringBuilder sb = new StringBuilder(stringBuilderLength);
      return sb.append("WRSListSelectionModel.getInstance('")
               .append(tableId)
               .append("')")
               .toString();
   }

   /**
    * Set by write for each row; null until the first write call.
    */
   private String _selectionElementId = null;
   private boolean _isFileSelected = false;
   /**
    * The key is prefixed with this class's fully qualified name. Whatever supplies the file action
    * sets it to Boolean.TRUE to allow multiple activations.
    */
   protected final static String MULTIPLE_FILE_ACTIVATIONS_ALLOWED = FileSelectionCellRenderer.class.getName() + ".MULTIPLE_FILE_ACTIVATIONS_ALLOWED";
}
