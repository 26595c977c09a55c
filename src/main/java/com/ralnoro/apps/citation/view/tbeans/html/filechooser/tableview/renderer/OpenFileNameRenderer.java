package com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.FileInformationTable;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileMetadataInterface;
import com.ralnoro.apps.citation.util.Log;

/**
 * Renderer that provides an HttpAction tailored to the sort and semantic
 * of the provided file description. In other words, an open button
 * appropriate to the file type described.
 * 
 *
 */
public class OpenFileNameRenderer extends FileSelectionCellRenderer {

	
	public OpenFileNameRenderer(){
		super();
	}
	
	
	
	/**
	 * Get the CommandComponent (ie, the HttpAction) to render the open command
	 * for the particular configuration of icon and file name (where clicking either
	 * will allow you to open the file).
	 * 
	 * @param fileMetadata
	 *            File description object describing attributes of the file for which the action
	 *            will be enabled
	 * @param tableActionProvider
	 *            ActionList containing actions registered to the table view for handling
	 * @param tableView
	 *            The table for which the icon will be embedded.
	 */	
	protected HttpAction getFileAction(RemoteFileMetadataInterface fileMetadata, ActionList tableActionProvider, FileInformationTable tableView){

		// Every branch below assigns a new or inherited action, so the method never returns null
		// unless the inherited folder lookup returns null and the default builder fails.
		HttpAction fileAction = null;

		//
		// If the metadata represents a 'folder' then this implementation
		// doesn't offer a separate action.
		// Folders' "open" versions only enter the folder leaving the user
		// to select a file for this component to process.
		// 
		if(isFolder(fileMetadata)){
			// Folders defer to the inherited action first, so their "open" behaviour stays the
			// superclass's folder navigation.
			fileAction = super.getFileAction(fileMetadata, tableActionProvider, tableView);
			//
			// Without an inherited action, build a default one; otherwise
			// just pick up the folder icon settings.
			//
			if (fileAction==null){
				fileAction = new HttpAction();  
				this._setupDefaultFileAction(fileAction, fileMetadata, tableView);
			}else{
				// The inherited action keeps its own URL and provider; only the icon is replaced
				// to match this file's metadata.
				SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(tableView.getRequest());
				setFileIcon(smgr, fileAction, fileMetadata);
			}
		}else if(isRepositoryFile(fileMetadata)){
			fileAction = new HttpAction();
			
			// Order matters: a repository file is tested as a report, then PDF, then image, and
			// the first match wins.
			if(isWRSReportFile(fileMetadata)){
				_setupOpenReportAction(fileAction, fileMetadata, tableView);
			}else if(isPDFFile(fileMetadata)){
				_setupOpenRepositoryFileAction(fileAction, fileMetadata, tableView);

				// The PDF tooltip is set after the setup call, so it replaces any ShortDescription
				// that setup left.
				String actionTooltip = getMessage("choose.report.openPDF.tooltip.txt", null);			
				fileAction.putValue("ShortDescription", actionTooltip);
			}else if(isImageFile(fileMetadata)){
				_setupDefaultFileAction(fileAction, fileMetadata, tableView);
				// Images currently get the same inert default action as any other file, plus a log
				// entry at level 40000.
				SessionScopeManager.getLogWOSession(this).log(Log.ERROR, "NEED CODE, HAVE A Image!!!");
			}else{
				_setupDefaultFileAction(fileAction, fileMetadata, tableView);				
			}
		}else if(isStoredProcess(fileMetadata)){
			fileAction = new HttpAction();
			_setupRunStoredProcessAction(fileAction, fileMetadata, tableView);
		}else if(isInformationMap(fileMetadata)){
			fileAction = new HttpAction();
			_setupOpenInformationMapAction(fileAction, fileMetadata, tableView);			
		}else{
			fileAction = new HttpAction();
			_setupDefaultFileAction(fileAction, fileMetadata, tableView);			
		}
		return fileAction;
	}


	//
	// Common code for a "open" actions for report-like and information maps
	//
	private void _setupOpenLikeAReportAction(HttpAction openAction, RemoteFileMetadataInterface fileMetadata, AbstractBaseTableView tableView){
		// Shared by reports, stored processes and information maps; callers add their own tooltip
		// afterwards.
		openAction.setActionProvider(tableView.getActionProvider());
		SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(tableView.getRequest());
		setFileIcon(smgr, openAction, fileMetadata);

		//
		// Treat the icon as themeable part of label
		//
		openAction.putValue("IMAGE_STYLE_CLASS", "chooseReport_reportIcon");

		//
		// Keep the style class as a fixed, hidden attribute of the action.
		//
		ActionUtil.makeAttributeDynamic(openAction, "IMAGE_STYLE_CLASS", false);
		ActionUtil.makeAttributeVisible(openAction, "IMAGE_STYLE_CLASS", false);
		//
		// Clear the alternate text of the image.
		//
		openAction.putValue("AlternateText", null);
		//
		// Place the text to the right of the icon.
		//
		openAction.putValue("TextAlignment", "SwingConstants.RIGHT");


		//
		// URL for opening the report directly by clicking the file name or icon.
		//
		String parm_reportUrl = ViewUtils.escapeForJavaScript(getUrl(fileMetadata));
		
		// The URL is escaped for a single-quoted JavaScript string literal, so quotes in it cannot
		// end the argument early.
		String expUrl ="javascript: openReportOkTargetViewer('" + parm_reportUrl + "');";
		openAction.putValue("URL", expUrl);

	}
	
	//
	// Stored processes and reports kinda look the same...
	//
	private void _setupOpenReportAction(HttpAction openAction, RemoteFileMetadataInterface fileMetadata, AbstractBaseTableView tableView){
		// The tooltip is set after the shared setup so the report-specific text is the final
		// ShortDescription.
		_setupOpenLikeAReportAction(openAction, fileMetadata, tableView);
		
		

		String actionTooltip = getMessage("choose.report.openReport.fileView.tooltip.txt", null);			
		openAction.putValue("ShortDescription", actionTooltip);
	}
	
	/**
	 * A stored process is opened through the same report viewer script; only the tooltip differs.
	 */
	private void _setupRunStoredProcessAction(HttpAction spAction, RemoteFileMetadataInterface fileMetadata, AbstractBaseTableView tableView){
		_setupOpenLikeAReportAction(spAction, fileMetadata, tableView);
		
	

		String actionTooltip = getMessage("choose.report.fileView.runStoredProcess.tooltip.txt", null);			
		spAction.putValue("ShortDescription", actionTooltip);
	}

	/**
	 * Information maps reuse the report setup, including the openReportOkTargetViewer URL.
	 */
	private void _setupOpenInformationMapAction(HttpAction action, RemoteFileMetadataInterface fileMetadata, AbstractBaseTableView tableView){
		_setupOpenLikeAReportAction(action, fileMetadata, tableView);
		
		

		String actionTooltip = getMessage("choose.report.openInfoMap.tooltip.txt", null);			
		action.putValue("ShortDescription", actionTooltip);
	}

	/**
	 * Same layout as the report setup, but the click calls onViewPDF and the action may be
	 * activated for several files at once.
	 */
	private void _setupOpenRepositoryFileAction(HttpAction openAction, RemoteFileMetadataInterface fileMetadata, AbstractBaseTableView tableView){
		openAction.setActionProvider(tableView.getActionProvider());
		SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(tableView.getRequest());
		setFileIcon(smgr, openAction, fileMetadata);

		//
		// Treat the icon as themeable part of label
		//
		openAction.putValue("IMAGE_STYLE_CLASS", "chooseReport_reportIcon");

		//
		// Keep the style class as a fixed, hidden attribute of the action.
		//
		ActionUtil.makeAttributeDynamic(openAction, "IMAGE_STYLE_CLASS", false);
		ActionUtil.makeAttributeVisible(openAction, "IMAGE_STYLE_CLASS", false);
		//
		// Clear the alternate text of the image.
		//
		openAction.putValue("AlternateText", null);
		//
		// Place the text to the right of the icon.
		//
		openAction.putValue("TextAlignment", "SwingConstants.RIGHT");


		//
		// URL for viewing the file directly by clicking the file name or icon.
		//
		String parm_fileUrl = ViewUtils.escapeForJavaScript(getUrl(fileMetadata));

		// The file URL is escaped so it stays inside the single-quoted onViewPDF argument.
		String expUrl ="javascript: onViewPDF('" + parm_fileUrl + "');";
		openAction.putValue("URL", expUrl);

		
		
		// Allows multiple activations; the flag is kept but hidden from rendered attributes.
		openAction.putValue(MULTIPLE_FILE_ACTIVATIONS_ALLOWED, Boolean.TRUE);
		ActionUtil.makeAttributeVisible(openAction, MULTIPLE_FILE_ACTIVATIONS_ALLOWED, false);

		

	}

	
	/**
	 * Fallback action: external with a no-op javascript URL, so clicking the name or icon does
	 * nothing.
	 */
	private void _setupDefaultFileAction(HttpAction spAction, RemoteFileMetadataInterface fileMetadata, AbstractBaseTableView tableView){
		spAction.setActionProvider(tableView.getActionProvider());
		// Marked non-custom and external so the action provider does not build its own URL over
		// the no-op one.
		spAction.setCustom(false);

		spAction.setExternal(true);
		spAction.putValue("URL", "javascript:void(0);");

		SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(tableView.getRequest());
		setFileIcon(smgr, spAction, fileMetadata);
		//
		// Clear the alternate text of the image.
		//
		spAction.putValue("AlternateText", null);
		//
		// Place the text to the right of the icon.
		//
		spAction.putValue("TextAlignment", "SwingConstants.RIGHT");
	}

}
