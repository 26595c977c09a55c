/*
 * Builds the per-row actions popup menu for a file table cell and writes it as HTML. write() looks
 * at the row's metadata and picks one list builder for folders, WRS report files, other repository
 * items, information maps, stored processes, or other files. Each builder gathers lazily created
 * HttpAction objects, filling each one with a "javascript:" URL and a localized label, and checks
 * session capabilities and the associated form type as it goes. _setupEditMenuActionList then
 * turns the gathered actions into a click-launched menu, which is wrapped as the only entry of an
 * outer ActionList and passed to the superclass for rendering. The action objects are fields
 * reused for every row, so each row's setup overwrites what the previous row left in them.
 */
package com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.bursting.BurstException;
import com.ralnoro.apps.citation.model.bursting.WRSBurstHelper;
import com.ralnoro.apps.citation.model.filechooser.FileDescriptionInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.scheduler.StoredProcessHelper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.wip.CommentManager;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.FileChooserContext;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.FileInformationTable;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileMetadataInterface;
import com.ralnoro.util.Strings;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A cell renderer class for the File Actions column in the file information table-view 
 * used by the File Chooser component.
 * 
 */
public class FileActionsColumnCellRenderer extends FileMetadataRenderer
{
    /**
     * One HttpAction per menu item, created on first use by its _get...Action method and then
     * reused for every row this renderer writes. Because the same instance serves many rows, each
     * _setup... method must rewrite the URL, and where it matters the enabled flag, before the row
     * is rendered.
     */
    private HttpAction _copyAction             = null;
    private HttpAction _deleteAction           = null;
    private HttpAction _moveAction             = null;
    private HttpAction _renameAction           = null;
    private HttpAction _archivedReportAction   = null;
    private HttpAction _editReportAction       = null;
    private HttpAction _scheduleReportAction   = null;
    private HttpAction _distributeReportAction = null;
    private HttpAction _exportReportAction     = null;
    private HttpAction _emailReportAction      = null;
    private HttpAction _printReportAction      = null;
    private HttpAction _makeCommentsAction     = null;
    private HttpAction _repairReportAction     = null;

    /**
     * Selects extra menu items; only the value 2 enables scheduling, repair, print, export,
     * distribute and comment actions. It stays 0 until setAssociatedFormType is called, so until
     * then those items never appear.
     */
    private int _associatedFormType = 0;
    
    public FileActionsColumnCellRenderer()
    { 
    }
    
    public void setAssociatedFormType(int formType)
    {
        // No range check is done; any value other than 2 simply behaves like the default 0 in
        // every builder below.
        this._associatedFormType = formType;
    }
    
    /**
     * Writes the html contents for this cell.
     */
    public void write(PrintWriter out, AbstractBaseTableView tableView, Object value, String name,
            ActionList actionList) throws IOException
    {
        // The cell value must be remote file metadata and the table must be a
        // FileInformationTable; any other type throws ClassCastException here, before anything is
        // written.
        RemoteFileMetadataInterface fileMetadata = (RemoteFileMetadataInterface) value;
        FileInformationTable tv = (FileInformationTable) tableView;
        // The actionList passed in by the caller is ignored; the row's own menu built here
        // replaces it in the superclass write. For an information map without report-creation
        // rights this list is null.
        ActionList fileActionList = _createFileTypeBasedActionsList(fileMetadata, tv);
        // delegate to super class's "write()", overriding aspects with the fileActionList list created above
        super.write(out, tableView, value, name, fileActionList); 
    }
    /**
     * Override contents rendering so that the contents are rendered
     * as an "action-menu" bean instead
     */
    protected void writeCellContents(PrintWriter out, AbstractBaseTableView tableView, Object value,
            String name, ActionList actionList) throws IOException
    {
        // the renderer for the "contents" of the cell is asked from the
        // possibly overridden factory method "getTableCellContentsRenderer()"
        TransformationInterface tbean = getTableCellContentsRenderer().getCellContentsRendererComponent(tableView, null, actionList);
        // Only tableView and actionList reach the contents renderer; the cell value is passed as
        // null, so the bean's output depends on the action list alone.
        tbean.write(out);
    }
    
    
    private ActionList _createFileTypeBasedActionsList(RemoteFileMetadataInterface fileMetadata, 
                                                       FileInformationTable tableView)
    {
        // Order of the checks decides the menu. A folder wins over everything, and a repository
        // file is then split into WRS report or not. Information maps and stored processes follow,
        // and anything else gets the generic move/copy/delete/rename menu.
        ActionList retval = null;
        if (isFolder(fileMetadata))
        {
            retval = _createFolderActionsList(fileMetadata, tableView);
        }
        else if (isRepositoryFile(fileMetadata))
        {
            if (isWRSReportFile(fileMetadata))
            {
                retval =_createWRSReportActionsList(fileMetadata, tableView);
            }
            else
            {
                retval =_createNonWRSItemActionsList(fileMetadata, tableView);
            }
        }
        else if (isInformationMap(fileMetadata))
        {
            retval =_createInformationMapActionsList(fileMetadata, tableView);
        }
        else if (isStoredProcess(fileMetadata))
        {
        	retval =_createStoredProcessActionsList(fileMetadata, tableView);
        }
        else
        {
            retval =_createNonWRSReportFileActionsList(fileMetadata, tableView);
        }
        
        // May be null when _createInformationMapActionsList declines to build a menu.
        return retval;
    }
    
    private ActionList _createNonWRSReportFileActionsList(RemoteFileMetadataInterface fileMetadata, FileInformationTable tableView)
    {
        
        // This method is invoked only when the file is not a folder, repository file,
        // information map or stored process
        
        // The move/copy/delete/rename actions are added only if the
        // capability to change repository state is available
        
        List editActions = new ArrayList(4);         
        
        // The session manager is looked up from the table's current request, so capabilities are
        // evaluated per request and per user, not cached in the renderer.
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(tableView.getRequest());
        // Without repository-change rights editActions stays empty, and _setupEditMenuActionList
        // then renders a disabled menu with the empty icon.
        if(smgr.getCapabilities().isReposChangeAllowed())
        {
            // Init Move action
            HttpAction fileAction = _getMoveAction();
            _setupMoveAction(fileAction, fileMetadata, tableView);
            // Items appear in the order they are added: move, copy, delete, rename.
            editActions.add(fileAction);

            
            // Init Copy action
            fileAction = _getCopyAction();
            _setupCopyAction(fileAction, fileMetadata, tableView);
            editActions.add(fileAction);
            
            
            // Init Delete action
            fileAction = _getDeleteAction();
            _setupDeleteAction(fileAction, fileMetadata, tableView);
            editActions.add(fileAction);
        
            // Init Rename action
            fileAction = _getRenameAction();
            _setupRenameAction(fileAction, fileMetadata, tableView);
            editActions.add(fileAction);
        }

        // Setup the ActionList bean that represents the menu
        ActionList editFileList = new ActionList();
        // The menu bean is configured after the item list is complete because its active/enabled
        // state and icon depend on whether editActions is empty.
        _setupEditMenuActionList(editFileList, fileMetadata, editActions, tableView.getActionProvider(), smgr);
        
        
        // now create an action menu
        ActionList outList =new ActionList();
        // The menu bean becomes the single entry of an outer list, which is the shape the
        // superclass and contents renderer receive for every row type.
        outList.getActions().add(editFileList);
        
        return outList;
    }
    
    // the actions that support an individual non-report repository item;
    //  no actions are added, so the menu is always empty
    private ActionList _createNonWRSItemActionsList(RemoteFileMetadataInterface fileMetadata, FileInformationTable tableView)
    {
        // Nothing is ever added, so the call below always takes the empty-list branch: inactive,
        // disabled, with the empty actions icon.
        List editActions = new ArrayList(0);
        // Setup the ActionList bean that represents the menu
        ActionList editFileList = new ActionList();
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(tableView.getRequest());
        _setupEditMenuActionList(editFileList, fileMetadata, editActions, tableView.getActionProvider(), smgr);

        // now create an action menu
        ActionList outList = new ActionList();
        outList.getActions().add(editFileList);
        return outList;
    }

    private ActionList _createFolderActionsList(RemoteFileMetadataInterface fileMetadata, FileInformationTable tableView) 
    { 
        // Folders never get move or copy here; only delete and rename, guarded by the
        // repository-change capability.
        List editActions = new ArrayList(4);         
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(tableView.getRequest());
        // delete/rename only if the capability to change repository
        // state is available
        if(smgr.getCapabilities().isReposChangeAllowed())
        {
            // Init Delete action
            HttpAction fileAction = _getDeleteAction();
            // Delete and rename for folders build URLs whose isFolder argument is "true", and
            // delete picks the folder confirmation text.
            _setupDeleteAction(fileAction, fileMetadata, tableView);
            editActions.add(fileAction);

            // init Rename action
            fileAction = _getRenameAction();
            _setupRenameAction(fileAction, fileMetadata, tableView);
            editActions.add(fileAction);
        }

        // Folder scheduling needs both form type 2 and the folder-scheduling capability. The
        // separator is added before the action so it splits schedule from delete/rename; when
        // neither edit item was added the menu starts with a separator.
        if ((this._associatedFormType == 2) && 
            smgr.getCapabilities().isSchedulingFolderAllowed())
        {
            editActions.add(ActionList.SEPARATOR);
            HttpAction fileAction = _getScheduleReportAction();
            // The shared schedule action gets the folder label here because
            // _setupScheduleReportAction checks isFolder on this row.
            _setupScheduleReportAction(fileAction, fileMetadata, smgr);
            editActions.add(fileAction);  
        }  
        
        // Comments are offered only for form type 2 and when CommentManager allows it for this
        // session; unlike the WRS menu, no separator goes before this item.
        if (CommentManager.allowed(smgr) && 
            (this._associatedFormType == 2))
        {
            HttpAction fileAction =_getMakeCommentsAction() ;
            _setupMakeCommentsAction(fileAction, fileMetadata);
            editActions.add(fileAction);
        }       
        
        // Setup the ActionList bean that represents the menu
        ActionList editFileList = new ActionList();
        _setupEditMenuActionList(editFileList, fileMetadata, editActions, tableView.getActionProvider(),smgr);
        
        ActionList outList = new ActionList();
        outList.getActions().add(editFileList);
        
        return outList;
    }

    private ActionList _createWRSReportActionsList(RemoteFileMetadataInterface fileMetadata, 
                                                   FileInformationTable tableView)
    { 
        // The capacity of 7 is only an initial size; the list grows if more items and separators
        // are added.
        List editActions = new ArrayList(7);       
        
        // get the 'open-report' from the session-scope and then get the url out 
        // so that actions on the currently opened report can be disabled
        SessionScopeManager smgr = 
            SessionScopeManager.getSessionScopeManager(tableView.getRequest());
        // Move, delete, rename and repair are disabled for the report that is currently open in
        // the session, so it cannot be moved or removed from under the open view. Only a saved
        // open report with a URL can match.
        boolean isCurrentOpenReport = false;
        OpenReport openReport = OpenReportManager.getCurrentOpenReport(smgr);
        if (openReport != null && openReport.hasBeenSaved())
        {
            CitationUrl currentReportUrl = openReport.getUrl();
            if (currentReportUrl != null)
            {
                // Matching is by exact string equality between the open report's URL and this
                // row's URL. For example an open report at the same URL as the row disables those
                // items, while any difference in spelling or case leaves them enabled.
                isCurrentOpenReport = currentReportUrl.toString().equals(getUrl(fileMetadata));
            }
        }
        
        
        // Only metadata that also implements FileDescriptionInterface can report archived
        // versions; other metadata never shows the archived-reports item.
        if (fileMetadata instanceof FileDescriptionInterface)
        {
            FileDescriptionInterface fileDescription = (FileDescriptionInterface)fileMetadata;

            if (fileDescription.isFileWithArchivedVersions())
            {
                HttpAction fileAction = _getArchivedReportAction();
                _setupArchivedReportAction(fileAction, fileMetadata);
                editActions.add(fileAction);
                // A separator follows the archived item so it is grouped apart from the edit and
                // file-management items.
                editActions.add(ActionList.SEPARATOR);
            }
        }

        // The edit item needs only the report-creation capability and is followed by a separator.
        if (smgr.getCapabilities().isCreateReportAllowed())
        {
            HttpAction fileAction = _getEditReportAction();
            _setupEditReportAction(fileAction, fileMetadata);
            editActions.add(fileAction);
            editActions.add(ActionList.SEPARATOR);
        }
        if(smgr.getCapabilities().isReposChangeAllowed())
        {
            // Init Move action
            HttpAction fileAction = _getMoveAction();
            
            _setupMoveAction(fileAction, fileMetadata, tableView);
            // disable it for the currently opened report
            fileAction.setEnabled(!isCurrentOpenReport);
            editActions.add(fileAction);

            // Init Copy action
            fileAction = _getCopyAction();
            _setupCopyAction(fileAction, fileMetadata, tableView);
            // Copy is never disabled for the open report; its setup does not touch the enabled
            // flag.
            editActions.add(fileAction);

            // Init Delete action
            fileAction = _getDeleteAction();
            _setupDeleteAction(fileAction, fileMetadata, tableView);
            // disable it for the currently opened report
            fileAction.setEnabled(!isCurrentOpenReport);
            editActions.add(fileAction);

            // Init Rename action
            fileAction = _getRenameAction();
            _setupRenameAction(fileAction, fileMetadata, tableView);
            // disable it for the currently opened report
            fileAction.setEnabled(!isCurrentOpenReport);
            // Rename is disabled for the currently open report in the same way as move and delete.
            editActions.add(fileAction);
            
            // Repair sits inside the repository-change block, so it also needs that capability,
            // plus form type 2 and the repair capability.
            if ((this._associatedFormType == 2) && 
                smgr.getCapabilities().isRepairReportAllowed())
            {
                // Init RepairReport action
                fileAction = _getRepairReportAction();
                _setupRepairReportAction(fileAction, fileMetadata);
                // disable it for the currently opened report
                fileAction.setEnabled(!isCurrentOpenReport);
                editActions.add(fileAction);
            }
        }

        
        if (this._associatedFormType == 2)
        {
            // One separator goes before the print/export group, and only when at least one of the
            // two will be added, so no bare separator appears when neither capability is granted.
            if(smgr.getCapabilities().isPrintAllowed() ||
               smgr.getCapabilities().isExportAllowed())
            {
                editActions.add(ActionList.SEPARATOR);
            }
            if (smgr.getCapabilities().isPrintAllowed())
            {
                HttpAction fileAction =_getPrintReportAction() ;    
                _setupPrintReportAction(fileAction, fileMetadata);
                editActions.add(fileAction);
            }

            if (smgr.getCapabilities().isExportAllowed())
            {
                HttpAction fileAction = _getExportReportAction();
                _setupExportReportAction(fileAction, fileMetadata);
                editActions.add(fileAction);
            }
        }

        // Email depends only on the email capability and is not tied to the form type.
        if(smgr.getCapabilities().isEMailAllowed())
        {
            HttpAction fileAction = _getEmailReportAction();
            _setupEmailReportAction(fileAction, fileMetadata);
            editActions.add(fileAction);
        }
        
        // Schedule needs form type 2 and general scheduling rights; distribute is nested inside,
        // so it also needs bursting rights and never appears without schedule.
        if ((this._associatedFormType == 2) && 
            smgr.getCapabilities().isSchedulingGenerallyAllowed())
        {
            HttpAction fileAction = _getScheduleReportAction();
            // The same shared schedule action is used for folders and stored processes, so its URL
            // and label are rewritten here on each call.
            _setupScheduleReportAction(fileAction, fileMetadata, smgr);
            editActions.add(fileAction);

            if (smgr.getCapabilities().isBurstingAllowed())
            {
                fileAction = _getDistributeReportAction();
                _setupDistributeReportAction(fileAction, fileMetadata, smgr);
                editActions.add(fileAction);
            }
        }  
        
        // Comments are put behind their own separator at the end of the report menu.
        if (CommentManager.allowed(smgr) && 
            (this._associatedFormType == 2))
        {
            editActions.add(ActionList.SEPARATOR);
            
            HttpAction fileAction =_getMakeCommentsAction() ;
            _setupMakeCommentsAction(fileAction, fileMetadata);
            editActions.add(fileAction);
        }       
        
        // Setup the ActionList bean that represents the menu
        ActionList editFileList = new ActionList();
        // Every WRS report row goes through the same menu configuration; if all capabilities are
        // off the list is empty and the menu is rendered disabled.
        _setupEditMenuActionList(editFileList, fileMetadata, editActions, tableView.getActionProvider(), smgr);
        
        ActionList outList = new ActionList();
        outList.getActions().add(editFileList);
        
        return outList;
    }

    private ActionList _createStoredProcessActionsList(RemoteFileMetadataInterface fileMetadata, 
                                                         FileInformationTable tableView)
    { 
        // only the schedule action is offered, if scheduling is allowed
        List editActions = new ArrayList(1);         
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(tableView.getRequest());

        // The separator is added only together with the schedule item, so a stored process menu is
        // either empty or contains the separator followed by schedule.
        if ((this._associatedFormType == 2) && smgr.getCapabilities().isSchedulingGenerallyAllowed())
        {
            editActions.add(ActionList.SEPARATOR);
            HttpAction fileAction = _getScheduleReportAction();
            // Stored processes reuse the schedule action object but fill it through
            // _setupScheduleStoredProcessAction, which builds a different URL and label.
            _setupScheduleStoredProcessAction(fileAction, fileMetadata, smgr);
            editActions.add(fileAction);            
        }  
        
        // Setup the ActionList bean that represents the menu
        ActionList editFileList = new ActionList();
        _setupEditMenuActionList(editFileList, fileMetadata, editActions, tableView.getActionProvider(),smgr);
        
        ActionList outList = new ActionList();
        outList.getActions().add(editFileList);
        
        return outList;
    }
    
    private ActionList _createInformationMapActionsList(RemoteFileMetadataInterface fileMetadata, 
                                                        FileInformationTable tableView) 
    {
        // see if report creation is allowed
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(tableView.getRequest());
        // Without report-creation rights no menu is built and null is returned, unlike the other
        // builders, which always return a list even when it is empty.
        if (smgr.getCapabilities().isCreateReportAllowed())
        {
            // only add "edit"
            List editActions = new ArrayList(2);         
            HttpAction editAction = _getEditReportAction();
            _setupEditReportAction(editAction, fileMetadata);
            // Information maps get edit as their only item, using the same setup as WRS reports so
            // the URL calls the same report-opening script.
            editActions.add(editAction);

            // Setup the ActionList bean that represents the menu
            ActionList editFileList = new ActionList();
            _setupEditMenuActionList(editFileList, fileMetadata, editActions, tableView.getActionProvider(), smgr);

            ActionList outList = new ActionList();
            outList.getActions().add(editFileList);

            return outList;
        }
        
        return null;
    }
    
    private void _setupEditMenuActionList(ActionList editMenuActionList, RemoteFileMetadataInterface fileMetadata, 
                                          List editActions, HttpActionProvider actionProvider, SessionScopeManager smgr)
    {
        // Turns the collected items into a popup menu that opens on click, with no popup
        // indicator. Name and Label are cleared so the entry has no text of its own and is shown
        // through its icon only.
        editMenuActionList.setActionProvider(actionProvider); 
        editMenuActionList.putValue("POPUPMENU_LAUNCH_EVENT", "onclick");
        editMenuActionList.putValue("DISPLAY_POPUPMENU_INDICATOR", Boolean.FALSE);
        editMenuActionList.putValue("Name", null);
        editMenuActionList.putValue("Label", null);
        // The items are copied in by addAll in the order the builder added them, separators
        // included.
        editMenuActionList.getActions().addAll(editActions);
       
        // A non-empty list gets an active, enabled menu with the normal and rollover actions icons
        // and a tooltip. An empty list is made inactive and disabled and gets a separate
        // empty-state icon, with no rollover icon and no tooltip set.
        if(editActions.size() > 0)
        {
            editMenuActionList.setActive(true);
            editMenuActionList.setEnabled(true);
            // Icon paths come from the session's theme via ThemeUtils and are then resolved
            // against the action provider.
            editMenuActionList.putValue("RolloverIconName", getImagePath( ThemeUtils.getImageFileNameAndSubFolders(smgr, "Actions_Rollover"), actionProvider));
            editMenuActionList.putValue("SmallIconName", getImagePath( ThemeUtils.getImageFileNameAndSubFolders(smgr, "Actions"), actionProvider));
            
            editMenuActionList.putValue("ShortDescription", getMessage("choose.report.column.header.fileActions.tooltip.txt", null));
        }
        else
        {
            editMenuActionList.setActive(false);
            editMenuActionList.setEnabled(false);
            editMenuActionList.putValue("SmallIconName", getImagePath( ThemeUtils.getImageFileNameAndSubFolders(smgr, "wrs_actions_empty"), actionProvider));
        }
    }
    
    private HttpAction _getCopyAction()
    {
        // Lazily creates the shared copy action on first request; later calls return the same
        // instance for every row.
        if (this._copyAction == null)
        {
            this._copyAction = new HttpAction();
        }
        
        return this._copyAction;
    }
    
    private void _setupCopyAction(HttpAction copyAction, RemoteFileMetadataInterface fileMetadata, FileInformationTable tableView)
    {
        // The URL is escaped for JavaScript because it is placed inside a single-quoted string
        // literal in the generated script.
        String pureFileUrl = ViewUtils.escapeForJavaScript(getUrl(fileMetadata));
        String isFolder    = isFolder(fileMetadata)?"true":"false";
        String actionContextJSHandle = getFileActionContextJavascriptHandle(tableView);
        
        // The constant 41 is the length of the fixed text appended below: "javascript:" (11),
        // ".copyFiles( " (12), "new Array( '" (12), "'), " (4) and ");" (2). The builder still
        // grows if the estimate is short, so the value only sizes the buffer.
        int stringBuilderLength =  pureFileUrl.length() + 
                                   actionContextJSHandle.length() +
                                   isFolder.length() +
                                   41;
        StringBuilder jsUrl     = new StringBuilder(stringBuilderLength);
        // For example, with handle H and file URL U this produces javascript:H.copyFiles( new
        // Array( 'U'), false); for a non-folder row.
        jsUrl.append("javascript:")
             .append(actionContextJSHandle)
             .append(".copyFiles( ")
             .append("new Array( '")
             .append(pureFileUrl)
             .append("'), ")
             .append(isFolder)
             .append(");");

        // The URL is rewritten on every call because the shared action carries the previous row's
        // file URL.
        copyAction.putValue("URL", jsUrl.toString());
        copyAction.setCustom(false);
        // The action is not custom and is external, so the URL is used as-is rather than routed
        // through the action provider.
        copyAction.setExternal(true);
        
        Locale actionLocale = (Locale)copyAction.getValue("WRS_ACTION_LOCALE");
        Locale rendererLocale = getLocale();
        
        // The label lookup is skipped when the cached locale matches the renderer's locale. The
        // locale is stored on the action itself, so a change of locale between requests triggers
        // one reload of the label.
        if((actionLocale == null) || (!actionLocale.equals(rendererLocale)))
        {
            copyAction.putValue("WRS_ACTION_LOCALE", rendererLocale);            
            copyAction.putValue("Label", getMessage("choose.report.fileActionPopup.copy.txt", null));
        }
    }
    
    private HttpAction _getDeleteAction()
    {
        if (this._deleteAction == null)
        {
            this._deleteAction = new HttpAction();
        }
        
        return this._deleteAction;
    }
    
    private void _setupDeleteAction(HttpAction deleteAction, RemoteFileMetadataInterface fileMetadata, FileInformationTable tableView)
    {
        // Unlike the other setups, this one escapes the URL with Strings.escapeForJavaScript
        // instead of ViewUtils.
        String pureFileUrl = Strings.escapeForJavaScript(getUrl(fileMetadata));
        String isFolder = isFolder(fileMetadata)?"true":"false";
        String confirmDeleteMsg = "";
        // Folders get a fixed confirmation text. Files get a formatted message built from the file
        // name without its extension.
        if (isFolder.equals("true"))
        {
            confirmDeleteMsg = getMessage("choose.report.fileActionPopup.folderDeletionConfirmation.txt", null);
        }
        else
        {
            confirmDeleteMsg =getMessage("choose.report.fileActionPopup.reportDeletionConfirmation.fmt.txt", new Object[]{getFileNameWOExtension(fileMetadata)});
        }
        
        // The confirmation text is escaped because it becomes a single-quoted JavaScript argument
        // to deleteFiles.
        confirmDeleteMsg = Strings.escapeForJavaScript(confirmDeleteMsg);
    
        String actionContextJSHandle = getFileActionContextJavascriptHandle(tableView);
        
        // The constant 47 covers the fixed text: "javascript:" (11), ".deleteFiles( " (14), "new
        // Array( '" (12), "'), " (4), ", '" (3) and "');" (3).
        int stringBuilderLength =  pureFileUrl.length() + 
                                   actionContextJSHandle.length() +
                                   isFolder.length() +
                                   confirmDeleteMsg.length() +
                                   47;

        StringBuilder jsUrl     = new StringBuilder(stringBuilderLength);
        jsUrl.append("javascript:")
            .append(actionContextJSHandle)
            .append(".deleteFiles( ")
            .append("new Array( '")
            .append(pureFileUrl)
            .append("'), ")
            .append(isFolder)
            .append(", '")
            .append(confirmDeleteMsg)
            .append("');");
        
        deleteAction.putValue("URL", jsUrl.toString());
        deleteAction.setCustom(false);
        deleteAction.setExternal(true);
        // The shared delete action is always re-enabled here, since the WRS builder may have
        // disabled it for the open report on an earlier row.
        deleteAction.setEnabled(true);
        
        Locale actionLocale = (Locale)deleteAction.getValue("WRS_ACTION_LOCALE");
        Locale rendererLocale = getLocale();
        
        if((actionLocale == null) || (!actionLocale.equals(rendererLocale)))
        {
            deleteAction.putValue("WRS_ACTION_LOCALE", rendererLocale);
            deleteAction.putValue("Label", getMessage("choose.report.fileActionPopup.delete.txt", null));
        }   
    }
    
    private HttpAction _getEditReportAction()
    {
        // Lazily creates the shared edit action, also used by the information-map menu.
        if (this._editReportAction == null)
        {
            this._editReportAction = new HttpAction();
        }
        
        return this._editReportAction;
    }    
    
    private void _setupArchivedReportAction(HttpAction archivedReportAction, RemoteFileMetadataInterface fileMetadata)
    {
        // Opens the archived-versions view for this file through the page's cwArchivedReports
        // script function.
        String pureFileUrl = ViewUtils.escapeForJavaScript(getUrl(fileMetadata));

        // The 36 covers "javascript: cwArchivedReports( '" (32) and "'); " (4).
        int stringBuilderLength =  pureFileUrl.length() + 36;

        StringBuilder jsUrl     = new StringBuilder(stringBuilderLength);
        
        jsUrl.append("javascript: cwArchivedReports( '")
             .append( pureFileUrl )
             .append("'); ");

        archivedReportAction.putValue("URL", jsUrl.toString());
        archivedReportAction.setCustom(false);
        archivedReportAction.setExternal(true);
        
        Locale actionLocale = (Locale)archivedReportAction.getValue("WRS_ACTION_LOCALE");
        Locale rendererLocale = getLocale();
        
        if((actionLocale == null) || (!actionLocale.equals(rendererLocale)))
        {
            archivedReportAction.putValue("WRS_ACTION_LOCALE", rendererLocale);
            archivedReportAction.putValue("Label", getMessage("choose.report.fileActionPopup.archivedReport.txt", null));
        }   
    } 
    
    private void _setupEditReportAction(HttpAction editReportAction, RemoteFileMetadataInterface fileMetadata)
    {
        // Edit reuses the report-opening script openReportOkTargetBuilder with this row's URL; the
        // same code serves WRS reports and information maps.
        String pureFileUrl = ViewUtils.escapeForJavaScript(getUrl(fileMetadata));

        // The 44 covers "javascript: openReportOkTargetBuilder( '" (40) and "'); " (4).
        int stringBuilderLength =  pureFileUrl.length() + 44;

        StringBuilder jsUrl     = new StringBuilder(stringBuilderLength);
        
        jsUrl.append("javascript: openReportOkTargetBuilder( '")
             .append( pureFileUrl )
             .append("'); ");

        editReportAction.putValue("URL", jsUrl.toString());
        editReportAction.setCustom(false);
        editReportAction.setExternal(true);
        
        Locale actionLocale = (Locale)editReportAction.getValue("WRS_ACTION_LOCALE");
        Locale rendererLocale = getLocale();
        
        if((actionLocale == null) || (!actionLocale.equals(rendererLocale)))
        {
            editReportAction.putValue("WRS_ACTION_LOCALE", rendererLocale);
            editReportAction.putValue("Label", getMessage("choose.report.fileActionPopup.editReport.txt", null));
        }
    }
    
    private HttpAction _getScheduleReportAction()
    {
        // Lazily creates the one schedule action shared by the folder, report and stored-process
        // menus.
        if (this._scheduleReportAction == null)
        {
            this._scheduleReportAction = new HttpAction();
        }
        
        return this._scheduleReportAction;
    }

    private void _setupScheduleReportAction(HttpAction scheduleReportAction, RemoteFileMetadataInterface fileMetadata, SessionScopeManager smgr)
    {
        String pureFileUrl = ViewUtils.escapeForJavaScript(getUrl(fileMetadata));
        // Computed only to pick the label below; the generated URL is the same cwScheduleReport
        // call for folders and reports.
        boolean isFolder = isFolder(fileMetadata);

        // The 33 covers "javascript:cwScheduleReport('" (29) and "'); " (4).
        int stringBuilderLength =  pureFileUrl.length() + 33;
    
        StringBuilder jsUrl     = new StringBuilder(stringBuilderLength);
        
        jsUrl.append("javascript:cwScheduleReport('")
             .append( pureFileUrl )
             .append("'); ");

        scheduleReportAction.putValue("URL", jsUrl.toString());
        scheduleReportAction.setCustom(false);
        scheduleReportAction.setExternal(true);
        
        Locale actionLocale = (Locale)scheduleReportAction.getValue("WRS_ACTION_LOCALE");
        Locale rendererLocale = getLocale();
        
        // Only the cached locale is refreshed in this block. The label is set below on every call
        // because the shared action may hold a folder, report or stored-process label from the
        // previous row.
        if((actionLocale == null) || (!actionLocale.equals(rendererLocale)))
        {
            scheduleReportAction.putValue("WRS_ACTION_LOCALE", rendererLocale);

        }
        // For example, a folder row gets the scheduleFolder message and a report row gets
        // scheduleReport, even when both are in the same table.
        String menuLabel = isFolder ?
                "choose.report.fileActionPopup.scheduleFolder.txt" : "choose.report.fileActionPopup.scheduleReport.txt";
        scheduleReportAction.putValue("Label", getMessage(menuLabel, null));
    }
    
    private HttpAction _getDistributeReportAction()
    {
        // Lazily creates the shared distribute action.
        if (this._distributeReportAction == null)
        {
            this._distributeReportAction = new HttpAction();
        }
        
        return this._distributeReportAction;
    }
    
    private void _setupDistributeReportAction(HttpAction distributeReportAction, RemoteFileMetadataInterface fileMetadata, SessionScopeManager smgr)
    {
        String pureFileUrl = ViewUtils.escapeForJavaScript(getUrl(fileMetadata));
        
        String burstMessage = null;
        
        try
        {
            // The burst helper's sanity check decides the URL. A null message means bursting can
            // proceed and the distribute script is called; a non-null message becomes an alert
            // instead.
            WRSBurstHelper burstHelper = new WRSBurstHelper(smgr);
            burstMessage = burstHelper.checkSanity();
            
            // strip double quotes from the message
            if (burstMessage != null)
            {
                // Double quotes are removed from the message before it is escaped and embedded in
                // the alert call below.
                burstMessage = burstMessage.replaceAll("\"","");
            }
        }
        catch (BurstException e)
        {
        }

        int stringBuilderLength = 0;
        
        if (burstMessage == null)
        {
            // The 35 covers "javascript:cwDistributeReport('" (31) and "'); " (4).
            stringBuilderLength =  pureFileUrl.length() + 35; 
        }
        else
        {
            // The 21 covers "javascript:alert('" (18) and "');" (3). The estimate uses the
            // unescaped message length, so the buffer may still grow.
            stringBuilderLength =  burstMessage.length() + 21;
        }
    
        StringBuilder jsUrl     = new StringBuilder(stringBuilderLength);
        
        if (burstMessage == null)
        {
            jsUrl.append("javascript:cwDistributeReport('")
                 .append( pureFileUrl )
                 .append("'); ");
        }
        else
        {
            // The message is escaped for JavaScript so apostrophes in it cannot end the
            // single-quoted alert argument.
            jsUrl.append("javascript:alert('")
            .append( ViewUtils.escapeForJavaScript(burstMessage) )
            .append("');");
        }

        distributeReportAction.putValue("URL", jsUrl.toString());
        distributeReportAction.setCustom(false);
        distributeReportAction.setExternal(true);
        
        Locale actionLocale = (Locale)distributeReportAction.getValue("WRS_ACTION_LOCALE");
        Locale rendererLocale = getLocale();
        
        if((actionLocale == null) || (!actionLocale.equals(rendererLocale)))
        {
            distributeReportAction.putValue("WRS_ACTION_LOCALE", rendererLocale);
            distributeReportAction.putValue("Label", getMessage("choose.report.fileActionPopup.distributeReport.txt", null));
        }
    }
    
    private void _setupScheduleStoredProcessAction(HttpAction scheduleReportAction, RemoteFileMetadataInterface fileMetadata, SessionScopeManager smgr)
    {
        // The raw URL is kept unescaped here because it is parsed into a CitationUrl below; it is
        // escaped only when appended to the script.
        String pureFileUrl = getUrl(fileMetadata);

        String confirmMsg = getMessage("schedule.sp.message.willCreate.txt", null);
        confirmMsg =  ViewUtils.escapeForJavaScript(confirmMsg);

        // The URL length is counted twice because both the stored-process URL and its converted
        // report URL are embedded. The 47 covers "javascript:cwScheduleStoredProcess( '" (37), "',
        // '" (4), "','" (3) and "');" (3).
        int stringBuilderLength =  pureFileUrl.length() * 2 + confirmMsg.length() + 47;
    
        StringBuilder jsUrl     = new StringBuilder(stringBuilderLength);

        try
        {
            // Building the CitationUrl or converting it to a report URL may throw
            // CitationRepositoryException, which switches the item to an error alert.
            CitationUrl citationUrl = new CitationUrl(pureFileUrl);
            CitationUrl reportUrl = StoredProcessHelper.convertToReportUrl(citationUrl);

            String reportUrlStr = reportUrl.toUrlStr();        
            reportUrlStr = ViewUtils.escapeForJavaScript(reportUrlStr);
            
            // The script receives the stored-process URL, the report URL it maps to, and the
            // confirmation text, each as an escaped single-quoted argument.
            jsUrl.append("javascript:cwScheduleStoredProcess( '")
                 .append(ViewUtils.escapeForJavaScript( pureFileUrl ))
                 .append("', '")
                 .append(reportUrlStr)
                 .append("','")
                 .append(confirmMsg)
                 .append("');");
        }
        catch (CitationRepositoryException e)
        {
        	// Problem with the repository, so the "Schedule" menu item only shows an error alert
        	confirmMsg = getMessage("schedule.sp.message.repositoryError.txt", null);
        	// The buffer is still empty at this point, because the appends in the try block come
        	// after the calls that can throw, so the alert is the whole URL.
        	jsUrl.append("javascript:alert('").append(ViewUtils.escapeForJavaScript(confirmMsg)).append("');");
        }

        scheduleReportAction.putValue("URL", jsUrl.toString());
        scheduleReportAction.setCustom(false);
        scheduleReportAction.setExternal(true);
        
        Locale actionLocale = (Locale)scheduleReportAction.getValue("WRS_ACTION_LOCALE");
        Locale rendererLocale = getLocale();
        
        // Only the locale is cached here. The stored-process label is assigned below on every call
        // because the shared schedule action may carry a folder or report label from another row.
        if((actionLocale == null) || (!actionLocale.equals(rendererLocale)))
        {
            scheduleReportAction.putValue("WRS_ACTION_LOCALE", rendererLocale);
        }
        
        scheduleReportAction.putValue("Label", getMessage("choose.report.fileActionPopup.scheduleSP.txt", null));
    }
    
    private HttpAction _getExportReportAction()
    {
        // Lazily creates the shared export action.
        if (this._exportReportAction == null)
        {
            this._exportReportAction = new HttpAction();
        }
        
        return this._exportReportAction;
    }    
    
    private void _setupExportReportAction(HttpAction exportReportAction, RemoteFileMetadataInterface fileMetadata)
    {
        String pureFileUrl = ViewUtils.escapeForJavaScript(getUrl(fileMetadata));

        // The 33 covers "javascript: cwExportReport( '" (29) and "'); " (4).
        int stringBuilderLength =  pureFileUrl.length() + 33;

        StringBuilder jsUrl     = new StringBuilder(stringBuilderLength);
        
        jsUrl.append("javascript: cwExportReport( '")
             .append( pureFileUrl )
             .append("'); ");

        exportReportAction.putValue("URL", jsUrl.toString());
        exportReportAction.setCustom(false);
        exportReportAction.setExternal(true);
        
        Locale actionLocale = (Locale)exportReportAction.getValue("WRS_ACTION_LOCALE");
        Locale rendererLocale = getLocale();
        
        if((actionLocale == null) || (!actionLocale.equals(rendererLocale)))
        {
            exportReportAction.putValue("WRS_ACTION_LOCALE", rendererLocale);
            exportReportAction.putValue("Label", getMessage("choose.report.fileActionPopup.exportReport.txt", null));
        }
    }
    
    private HttpAction _getEmailReportAction()
    {
        // Lazily creates the shared email action.
        if (this._emailReportAction == null)
        {
            this._emailReportAction = new HttpAction();
        }
        
        return this._emailReportAction;
    }

    private void _setupEmailReportAction(HttpAction exportReportAction, RemoteFileMetadataInterface fileMetadata)
    {
        String pureFileUrl = ViewUtils.escapeForJavaScript(getUrl(fileMetadata));

        // The 32 covers "javascript: cwEmailReport( '" (28) and "'); " (4).
        int stringBuilderLength =  pureFileUrl.length() + 32;

        StringBuilder jsUrl     = new StringBuilder(stringBuilderLength);
        
        jsUrl.append("javascript: cwEmailReport( '")
             .append( pureFileUrl )
             .append("'); ");

        // The URL and flags are written to the _emailReportAction field, which is the same
        // instance the caller passed in from _getEmailReportAction.
        _emailReportAction.putValue("URL", jsUrl.toString());
        _emailReportAction.setCustom(false);
        _emailReportAction.setExternal(true);
        
        Locale actionLocale = (Locale)_emailReportAction.getValue("WRS_ACTION_LOCALE");
        Locale rendererLocale = getLocale();
        
        // As in the other setups, the label is reloaded only when the locale changes.
        if((actionLocale == null) || (!actionLocale.equals(rendererLocale)))
        {
            _emailReportAction.putValue("WRS_ACTION_LOCALE", rendererLocale);
            _emailReportAction.putValue("Label", getMessage("choose.report.fileActionPopup.emailReport.txt", null));
        }
    }
    
    private HttpAction _getMakeCommentsAction()
    {
        // Lazily creates the shared comments action used by both the folder and report menus.
        if (this._makeCommentsAction == null)
        {
            this._makeCommentsAction = new HttpAction();
        }

        return this._makeCommentsAction;
    }
    
    private void _setupMakeCommentsAction(HttpAction exportReportAction, RemoteFileMetadataInterface fileMetadata)
    {
        String pureFileUrl = ViewUtils.escapeForJavaScript(getUrl(fileMetadata));

        // The 32 covers "javascript: cwMakeComments('" (28) and "'); " (4).
        int stringBuilderLength =  pureFileUrl.length() + 32;

        StringBuilder jsUrl     = new StringBuilder(stringBuilderLength);
        
        jsUrl.append("javascript: cwMakeComments('")
             .append( pureFileUrl )
             .append("'); ");

        // Written through the _makeCommentsAction field, which the callers pass in after obtaining
        // it from _getMakeCommentsAction.
        _makeCommentsAction.putValue("URL", jsUrl.toString());
        _makeCommentsAction.setCustom(false);
        _makeCommentsAction.setExternal(true);
        
        Locale actionLocale = (Locale)_makeCommentsAction.getValue("WRS_ACTION_LOCALE");
        Locale rendererLocale = getLocale();
        
        if((actionLocale == null) || (!actionLocale.equals(rendererLocale)))
        {
            _makeCommentsAction.putValue("WRS_ACTION_LOCALE", rendererLocale);
            _makeCommentsAction.putValue("Label", getMessage("choose.report.fileActionPopup.makeComments.txt", null));
        }
    }

    private HttpAction _getPrintReportAction()
    {
        // Lazily creates the shared print action.
        if (this._printReportAction == null)
        {
            this._printReportAction = new HttpAction();
        }
        
        return this._printReportAction;
    }    
    
    private void _setupPrintReportAction(HttpAction printReportAction, RemoteFileMetadataInterface fileMetadata)
    {
        String pureFileUrl = ViewUtils.escapeForJavaScript(getUrl(fileMetadata));
        // The 31 covers "javascript: cwPrintReport('" (27) and "'); " (4).
        int stringBuilderLength =  pureFileUrl.length() + 31;
        
        StringBuilder jsUrl     = new StringBuilder(stringBuilderLength);
        jsUrl.append("javascript: cwPrintReport('")
             .append( pureFileUrl )
             .append("'); ");
             // The print action is not custom and is external, like the other items, so the
             // generated javascript URL is used as-is.
             printReportAction.putValue("URL", jsUrl.toString());
             printReportAction.setCustom(false);
             printReportAction.setExternal(true);
             Locale actionLocale = (Locale)printReportAction.getValue("WRS_ACTION_LOCALE");
             Locale rendererLocale = getLocale();
        
            // The print label is loaded on first use and again only after a change of locale.
            if((actionLocale == null) || (!actionLocale.equals(rendererLocale)))
            {
                printReportAction.putValue("WRS_ACTION_LOCALE", rendererLocale);
                printReportAction.putValue("Label", getMessage("choose.report.fileActionPopup.printReport.txt", null));
            }
    }
    
    private HttpAction _getMoveAction()
    {
        // Lazily creates the shared move action.
        if (this._moveAction == null)
        {
            this._moveAction = new HttpAction();
        }
        
        return this._moveAction;
    }

    private void _setupMoveAction(HttpAction moveAction, RemoteFileMetadataInterface fileMetadata, FileInformationTable tableView)
    {
        String pureFileUrl = ViewUtils.escapeForJavaScript(getUrl(fileMetadata));
        String isFolder = isFolder(fileMetadata)?"true":"false";

        String actionContextJSHandle = getFileActionContextJavascriptHandle(tableView);
        
        // The 41 covers "javascript:" (11), ".moveFiles( " (12), "new Array( '" (12), "'), " (4)
        // and ");" (2).
        int stringBuilderLength =  pureFileUrl.length() + 
                                   isFolder.length() +
                                   actionContextJSHandle.length()  + 
                                   41;
        StringBuilder jsUrl     = new StringBuilder(stringBuilderLength);
        
        // The file URL is wrapped in a one-element array, with the folder flag as a second
        // argument to the page's moveFiles call.
        jsUrl.append("javascript:")
            .append(actionContextJSHandle)
            .append(".moveFiles( ")
            .append("new Array( '")
            .append(pureFileUrl)
            .append("'), ")
            .append(isFolder)
            .append(");");
        
        moveAction.putValue("URL", jsUrl.toString());
        moveAction.setCustom(false);
        moveAction.setExternal(true);
        // Re-enabled on every setup, because the WRS builder may have disabled the shared move
        // action for an earlier row showing the open report.
        moveAction.setEnabled(true);
        Locale actionLocale = (Locale)moveAction.getValue("WRS_ACTION_LOCALE");
        Locale rendererLocale = getLocale();
        
        if((actionLocale == null) || (!actionLocale.equals(rendererLocale)))
        {
            moveAction.putValue("WRS_ACTION_LOCALE", rendererLocale);
            moveAction.putValue("Label", getMessage("choose.report.fileActionPopup.move.txt", null));
        }    
    }
    
    private HttpAction _getRenameAction()
    {
        // Lazily creates the shared rename action.
        if (this._renameAction == null)
        {
            this._renameAction = new HttpAction();
        }
        
        return this._renameAction;
    }
    
    private void _setupRenameAction(HttpAction renameAction, RemoteFileMetadataInterface fileMetadata, FileInformationTable tableView)
    {

        String pureFileUrl = ViewUtils.escapeForJavaScript(getUrl(fileMetadata));
        String isFolder = isFolder(fileMetadata)?"true":"false";
        String actionContextJSHandle = getFileActionContextJavascriptHandle(tableView);
    
        // The 41 covers "javascript:" (11), ".renameFile( " (13), "new Array('" (11), "'), " (4)
        // and ");" (2).
        int stringBuilderLength =  pureFileUrl.length() + 
                                   isFolder.length() +
                                   actionContextJSHandle.length()  + 
                                   41;
        StringBuilder jsUrl     = new StringBuilder(stringBuilderLength);
        
        // For example, with handle H and a folder URL F this yields javascript:H.renameFile( new
        // Array('F'), true);.
        jsUrl.append("javascript:")
             .append(actionContextJSHandle)
             .append(".renameFile( ")
             .append("new Array('")
             .append(pureFileUrl)
             .append("'), ")
             .append(isFolder)
             .append(");");
        
        renameAction.putValue("URL", jsUrl.toString());
        renameAction.setCustom(false);
        renameAction.setExternal(true);
        // Reset to enabled because the same instance may have been disabled for the currently open
        // report on a previous row.
        renameAction.setEnabled(true);
        
        Locale actionLocale = (Locale)renameAction.getValue("WRS_ACTION_LOCALE");
        Locale rendererLocale = getLocale();
        
        if((actionLocale == null) || (!actionLocale.equals(rendererLocale)))
        {
            renameAction.putValue("WRS_ACTION_LOCALE", rendererLocale);
            renameAction.putValue("Label", getMessage("choose.report.fileActionPopup.rename.txt", null));
        }
    }
    
    /**
     * Fetches the JS handle to the file action context object on the page.
     */
    private static String getFileActionContextJavascriptHandle(FileInformationTable tableView)
    {
        // The handle names the page-side object whose copyFiles, deleteFiles, moveFiles and
        // renameFile functions the generated URLs call; it comes from the table's file chooser
        // context.
        FileChooserContext fcContext = tableView.getFileChooserContext();
        return fcContext.getFileActionContextJavascriptHandle();
    }
    
    private HttpAction _getArchivedReportAction()
    {
        // Lazily creates the shared archived-reports action.
        if (this._archivedReportAction == null)
        {
            this._archivedReportAction = new HttpAction();
        }
        
        return this._archivedReportAction;
    }
    
    private HttpAction _getRepairReportAction()
    {
        // Lazily creates the shared repair action.
        if (this._repairReportAction == null)
        {
            this._repairReportAction = new HttpAction();
        }
        
        return this._repairReportAction;
    }     
    
    private void _setupRepairReportAction(HttpAction repairReportAction, RemoteFileMetadataInterface fileMetadata)
    {
        // Repair calls the page's cwRepairReport function with the escaped file URL.
        String pureFileUrl = ViewUtils.escapeForJavaScript(getUrl(fileMetadata));

        // The 32 covers "javascript: cwRepairReport('" (28) and "'); " (4).
        int stringBuilderLength =  pureFileUrl.length() + 32;

        StringBuilder jsUrl     = new StringBuilder(stringBuilderLength);
        
        jsUrl.append("javascript: cwRepairReport('")
        .append( pureFileUrl )
        .append("'); ");
        
        repairReportAction.putValue("URL", jsUrl.toString());
        repairReportAction.setCustom(false);
        repairReportAction.setExternal(true);
        
        Locale actionLocale = (Locale)repairReportAction.getValue("WRS_ACTION_LOCALE");
        Locale rendererLocale = getLocale();
        
        // The repair label is loaded on first use and again only after a change of locale; the
        // enabled flag is left for the caller to set.
        if((actionLocale == null) || (!actionLocale.equals(rendererLocale)))
        {
            repairReportAction.putValue("WRS_ACTION_LOCALE", rendererLocale);
            repairReportAction.putValue("Label", getMessage("choose.report.fileActionPopup.repairReport.txt", null));
        }
    }    
}
