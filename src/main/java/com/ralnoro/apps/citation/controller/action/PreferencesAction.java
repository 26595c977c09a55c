package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReposRootsInfo;
import com.ralnoro.apps.citation.model.repository.adapter.ReposRootsManager;
import com.ralnoro.apps.citation.model.repository.adapter.Server;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataFilterInterface;
import com.ralnoro.apps.citation.model.rom2.ReportStyleManager;
import com.ralnoro.apps.citation.model.rom2.WRSReportUtil;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.UserHistory;
import com.ralnoro.apps.citation.model.user.UserPreferences;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.TimeZoneHelper;
import com.ralnoro.apps.citation.util.TimeZoneShortAndLongNameComparator;
import com.ralnoro.apps.citation.view.beans.PreferencesFormBean;
import com.ralnoro.apps.citation.view.tbeans.model.tree.AbstractFileNode;
import com.ralnoro.apps.citation.view.tbeans.model.tree.BrowseMetadataFolderNode;
import com.ralnoro.apps.citation.view.tbeans.model.tree.TreeUtil;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.servlet.tbeans.html.TreeView;
import com.ralnoro.servlet.tbeans.html.TreeViewFull;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 *
 * Handles all actions for the preferences dialog
 *
 */

public final class	PreferencesAction 	extends CitationDialogAction
{
    // Tid bit defines used when applying the preferences.
    static final public String  APPLY_CMD_TYPE = "APPLY_CMD_TYPE";
    static final public String  APPLY_CMD_DO_NOTHING = "DO_NOTHING";
    static final public String  APPLY_CMD_SHOW_ALL = "SHOW_ALL";
    static final public String  APPLY_CMD_CHANGE_TIMEZONE = "CHANGE_TIMEZONE";
    static final public String  APPLY_CMD_TREEVIEW = "APPLY_CMD_TREEVIEW";
    static final public String  APPLY_CMD_TREEVIEW_ID = "APPLY_CMD_TREEVIEW_ID";

    /**
     *
     * Called to open the dialog. Fills a new preferences form from the user's
     * history and preferences and stores it in the session.
     *
     * @param mapping
     * @param form
     * @param errors
     *      Always a valid ActionErrors list passed in to which can add any error messages.
     * @param logger
     *
     * @param request
     * @param response
     *
     * @param dialogStateIdToUseForThisInstance
     *
     * @return
     *
     * @throws IOException
     * @throws ServletException
     */
    public ActionForward openDialog(ActionMapping mapping, ActionForm form,
		ActionErrors errors, Log logger,
		HttpServletRequest request, 
		HttpServletResponse response,
        int dialogStateIdToUseForThisInstance)
        throws IOException, ServletException
    {

        // Force the page not to be cached.
        ViewUtils.deactivateHttpCacheForThisPage(request, response);

    	// get the session scope manager
        SessionScopeManager 	sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
        UserHistory				userHistory = sessionScopeManager.getUserHistory();
        UserPreferences         userPrefs = sessionScopeManager.getUserPreferences();
		PreferencesFormBean preferencesForm = new PreferencesFormBean();
		
		// Make a copy of the session scope manager inside the form so we don't have to constantly 
		// create it when jet tags want this value.
		preferencesForm.setSessionScopeManager(sessionScopeManager);
            
		// figure out if they want to use the last open/save or whether they have explicitly selected a folder
		// each different maintain their own folder, so need to do this for whether they are opening or saving
        Object  openDirCodeType;
		Object  saveDirCodeType;
    	
		// Figure out which directory to use for opening.
		openDirCodeType = userHistory.getPreferredDirCode(UserHistory.OPERATION_CHOOSE_REPORT);
		// Only the "personal" and "shared" codes mean an explicit folder was chosen. Any other
		// code, including null, is treated as "use the last folder".
		if (  "personal".equals(openDirCodeType) || "shared".equals(openDirCodeType) )
		{
		    // they have specifically selected an open folder to always use, so get the actual folder
		    // so that it can be displayed
			preferencesForm.setDefaultLocationType(0, "LOCATION_TYPE_EXPLICIT");			
		    preferencesForm.setReportsOpenFolder(userHistory.getPreferredDir(UserHistory.OPERATION_CHOOSE_REPORT));
		}
		else
		{
		    preferencesForm.setDefaultLocationType(0, "LOCATION_TYPE_LAST_USED");
		}
		
		// Figure out which directory to use for saving.
		saveDirCodeType = userHistory.getPreferredDirCode(UserHistory.OPERATION_SAVE_REPORT);
		if (  "personal".equals(saveDirCodeType) || "shared".equals(saveDirCodeType) )
		{
		    // they have specifically selected a save folder to always use, so get the actual folder
		    // so that it can be displayed
		    preferencesForm.setDefaultLocationType(1, "LOCATION_TYPE_EXPLICIT");
		    preferencesForm.setReportsSaveFolder(userHistory.getPreferredDir(UserHistory.OPERATION_SAVE_REPORT));
		}
		else
		{
		    preferencesForm.setDefaultLocationType(1, "LOCATION_TYPE_LAST_USED");
		}
		
		try
		{
		    // The form is always new at this point, so these getters return null unless
		    // PreferencesFormBean pre-builds its tree views; in practice the create branches run.
		    TreeView openFolderTreeView = preferencesForm.getOpenFolderTreeView();
		    if ( openFolderTreeView == null )
		    {
		        createFolderTreeView(sessionScopeManager, logger, preferencesForm, 0);
		    }
		    else
		    {
		        // expand it so the selected folder shows up.
	            expandToSelectedFolder(openFolderTreeView, preferencesForm.getSelectedFolderCitationUrl(0));		        
		    }

		    TreeView saveFolderTreeView = preferencesForm.getSaveFolderTreeView();
		    if ( saveFolderTreeView == null )
		    {
		        createFolderTreeView(sessionScopeManager, logger, preferencesForm, 1);
		    }
		    else
		    {
		        // expand it so the selected folder shows up.
	            expandToSelectedFolder(saveFolderTreeView, preferencesForm.getSelectedFolderCitationUrl(1));		        
		    }
		    
		    // Now do the same thing for the data source tree view
		    TreeView infoMapFolderTreeView = preferencesForm.getInfoMapFolderTreeView();
		    if ( infoMapFolderTreeView == null )
		    {
		        createInfoMapTreeView(sessionScopeManager, logger, userPrefs, preferencesForm);
		    }
		    else
		    {
		        String dataSource = preferencesForm.getDataSource();
		        if ( CommonUtils.isEmpty(dataSource))
		        {
		            // An empty data source falls back to the default information map folder, so
		            // the tree always has something to expand toward.
		            dataSource = getDefaultMapsFolder(sessionScopeManager);
		        }
                CitationUrl dataSourceUrl = new CitationUrl(dataSource);

                // Expand to the selected data source and select it.
                expandToSelectedFolder(infoMapFolderTreeView, new CitationUrl(dataSourceUrl));	
                
            }

		}
		catch(Exception exc)
		{
			// A tree view failure does not abort the dialog. The remaining preferences are still
			// filled in, and the user sees a folder access error.
			errors.add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("error.save.folderAccessFailure.txt"));
			logger.log(Log.ERROR, "Failed to populate all preferences treeviews\n", exc);
		}
                    
		// whether to go straight to the viewer with the last report viewed.
		preferencesForm.setStartUpInViewer(userPrefs.isOpenLastReportViewedAtLogon());
		
        String styleName = userPrefs.getStyleName();
        // This calls trim on the stored style name without a null check, so it relies on
        // getStyleName never returning null.
        if ( styleName.trim().length() == 0 )
        {
        	// No style chosen yet, so use the default.
        	styleName = WRSReportUtil.DEFAULT_STYLE;
        }
			
		// Offer the default style schemes.
		preferencesForm.setStyleList(ReportStyleManager.getDefaultStyleSchemeIdentifiers());			
		preferencesForm.setReportStyle(styleName);
                    
	    // Set which data source will be used for the generate report page.
        if ( CommonUtils.isEmpty(userPrefs.getDataSourcePreferred()) )
        {
        	preferencesForm.setDataSourceChoice("LOCATION_TYPE_LAST_USED");
        }
        else
        {
        	preferencesForm.setDataSourceChoice("LOCATION_TYPE_EXPLICIT");
        }
        preferencesForm.setDataSource(userPrefs.getDataSourceForCreateReport());
        
        preferencesForm.setHeaderBanner(userPrefs.getHeaderBanner());
        preferencesForm.setHeaderText(userPrefs.getHeaderText());
        preferencesForm.setIncludeHeaderDate(userPrefs.isHeaderDataLastRefreshedDate());
        
        preferencesForm.setFooterBanner(userPrefs.getFooterBanner());
        preferencesForm.setFooterText(userPrefs.getFooterText());
        preferencesForm.setIncludeFooterDate(userPrefs.isFooterDataLastRefreshedDate());
        
        preferencesForm.setSaveReportType(Integer.toString(userPrefs.getSaveTypePreferred()));
        
        preferencesForm.setTimeZoneID(sessionScopeManager.getUserPreferences().getTimeZoneID());
        // This must run after setTimeZoneID, because getTimeZoneInfo builds the zone choices from
        // the form's time zone ID.
        getTimeZoneInfo(sessionScopeManager, preferencesForm);
        
        // Get the page orientations.
        preferencesForm.setOrientation(userPrefs.getPageOrientation());
        
        // Set the paper size.
        preferencesForm.setPaperSize(userPrefs.getPaperSize());

        // Set whether what tables will be printed.
        preferencesForm.setPrintArea(userPrefs.getTablePrintVisible());
        
        // Set whether tables will be printed across or down first.
        preferencesForm.setPrintOrder(userPrefs.getTablePrintDirection());
        
        // Set whether a table should start on a new page.
        preferencesForm.setStartTableOnSeparatePage(userPrefs.isStartTableOnNewPage());

        // Set whether to shrink a graph to fit the page.
        preferencesForm.setShrinkGraphsToFitPage(userPrefs.isGraphShrinkToFit());
        
        // Set whether a graph should start on a new page.
        preferencesForm.setStartGraphsOnNewPage(userPrefs.isStartGraphOnNewPage());
        
        // Set the tab that is currently active.
        preferencesForm.setActiveTab("reportLocationsTab");
            
        logger.log(Log.INFO, preferencesForm.toString());
        // The form is stored under the mapping name so that later applyDialog and closeDialog
        // calls receive this same instance, along with its tree views.
        request.getSession().setAttribute(mapping.getName(), preferencesForm);
		return (mapping.getInputForward());
    }
        

    /**
     *
     * Called when the apply btn was selected. Basically just don't close the dialog.
     * This method is called via AJax to expand treeview nodes and to refresh the
     * time zone choices.
     *
     * @param mapping
     * @param form
     * @param errors
     *      Always a valid ActionErrors list passed in to which can add any error messages.
     * @param logger
     * @param request
     * @param response
     *
     * @return
     *
     * @throws IOException
     * @throws ServletException
     */
    public ActionForward applyDialog(ActionMapping mapping, ActionForm form,
		ActionErrors errors, Log logger,
		HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
    {
        logger.log(Log.DEBUG, "ENTERING applyDialog()....");

     	// Force the page not to be cached.
        ViewUtils.deactivateHttpCacheForThisPage(request, response);

        PreferencesFormBean preferencesForm = (PreferencesFormBean)form;
 		SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);

		String 		command = request.getParameter(APPLY_CMD_TYPE);

		// Is someone expanding nodes in a data source treeview
		if ( APPLY_CMD_TREEVIEW.equals(command) )
		{
		    // this action gets called to handle expanding and collapsing of nodes
		    // and it just so happens that this same logic applies for any treeview.

		    synchronized(preferencesForm)
            {
    		    // get the corresponding treeview and see if it has the node.
                String  treeViewId = request.getParameter(APPLY_CMD_TREEVIEW_ID);
                if ( treeViewId != null )
                {
                    // The id comes from the APPLY_CMD_TREEVIEW_ID parameter that was registered on
                    // the tree view's remote script form when it was created, so it matches a key
                    // in the form's tree view map.
                    TreeView expandedTreeView = (TreeView) preferencesForm.getTreeViewMap().get(treeViewId);      
                    // Now call the TreeView static method and have it invoke the PreExpandNode function.
                    TreeView.servletInvocationMethod(request, response, expandedTreeView);
                }
            }

	        // something else has provided the output
	        return null;
		}
		// Are we showing all not just subset based on gmt offset.
		else if ( APPLY_CMD_SHOW_ALL.equals(command) )
		{
			if ( logger.willLog(Log.INFO) )
			{
				logger.log(Log.INFO, "processing CMD -->", command);
			}
			
			// Get the user maintained time zone list that might include cities that do not match the timezone
			// at all.
			response.setContentType("text/plain;charset=UTF-8");
	    	PrintWriter out = response.getWriter();
	    	try
	        {
	    		out.flush();
	    		
				// The choices are recomputed first so that they honour the form's current show-all
				// flag before the select list is written.
				getTimeZoneInfo(sessionScopeManager, preferencesForm);
				TimeZoneHelper.ShortAndLong[] choicesArray = preferencesForm.getUniqueChoicesForUser();
				
				StringBuffer		buf = new StringBuffer();
		        buf.append("<select name=\"userTimeZoneLongName\" id=\"userTimeZoneLongName\" style=\"width:425px;\" class=\"dropdown\" onChange='javascript:onTimeZoneChange()'>");

		        String                        choiceCurrentlySelected = preferencesForm.getUserTimeZoneLongName();
		        
		        if ( choicesArray != null && choicesArray.length > 0 )
		        {
		            String selectedAttr = ""; 
		            for( int i = 0; i < choicesArray.length; i++ )
		            {
		            	TimeZoneHelper.ShortAndLong shortAndLongName = choicesArray[i];
		            	
		            	String longName = shortAndLongName.getLongName();
		            	String gmtAndShortLongNames = shortAndLongName.getGmtAndLongName();
		            	
		                // At most one option is marked selected, the one whose long name matches
		                // the form's current long name. If nothing matches, the browser selects
		                // the first option.
		                if (longName.equals(choiceCurrentlySelected) )
		                {
		                    selectedAttr = "selected";
		                }
		                else
		                {
		                    selectedAttr = "";
		                }
		                // The value and the label are HTML-encoded because time zone names are
		                // written straight into the markup.
		                buf.append("<option " +selectedAttr + " value=\"" + CommonUtils.htmlEncodeForDisplay(longName) + "\" class=\"dropdown\">" + CommonUtils.htmlEncodeForDisplay(gmtAndShortLongNames) + "</option>");
		            }
		        }
		        
		        buf.append("</select>");  
		                
		        out.write(buf.toString());
		        out.flush();
	        }
	        finally 
	        {
	            if (out != null)
	            {
	                out.close();
	            }
	        }	        
		}
		// Are we changing the time zone selection.
		else if ( APPLY_CMD_CHANGE_TIMEZONE.equals(command) )
		{
			if ( logger.willLog(Log.INFO) )
			{
				logger.log(Log.INFO, "processing CMD -->", command);
			}
			
			// Now get the candidate zones that match the new chosen time zone.
			TimeZoneHelper tzHelper = new TimeZoneHelper(sessionScopeManager.getLocale(), new Date());
			String		userTimeZoneLongName = preferencesForm.getUserTimeZoneLongName();
			
			// Now get all the time zones that match the long name 			
			TimeZone[]  allTzzesMatchingLongName = tzHelper.getAllTimeZonesMatchingName(TimeZone.LONG, userTimeZoneLongName, true);
			
			// update the form
			preferencesForm.setCandidateZones(allTzzesMatchingLongName);
			
			// Switch back to returning the choice time zones box
			response.setContentType("text/plain;charset=UTF-8");
	    	PrintWriter out = response.getWriter();
	    	try
	        {
	    		out.flush();
	    		
				StringBuilder		buf = new StringBuilder();
		        buf.append("<select name=\"timeZoneID\" id=\"timeZoneID\" style=\"width:425px;\" class=\"dropdown\">");

		        // The ID is compared as stored on the form, so an old ID that is not among the new
		        // candidates leaves no option selected.
		        String choiceCurrentlySelected = preferencesForm.getTimeZoneID();

		        if ( allTzzesMatchingLongName != null && allTzzesMatchingLongName.length > 0 )
		        {
		            String selectedAttr = ""; 
		            for( int i = 0; i < allTzzesMatchingLongName.length; i++ )
		            {
		            	TimeZone aTimeZone = allTzzesMatchingLongName[i];
				        String timeZoneID = aTimeZone.getID();

				        if (timeZoneID.equals(choiceCurrentlySelected) )
		                {
		                    selectedAttr = "selected";
		                }
		                else
		                {
		                    selectedAttr = "";
		                }
		                buf.append("<option " +selectedAttr + " value=\"" + CommonUtils.htmlEncodeForDisplay(timeZoneID) + "\" class=\"dropdown\">" + CommonUtils.htmlEncodeForDisplay(tzHelper.tzToGMTHoursAndIDName(aTimeZone)) + "</option>");
		            }
		        }
		        
		        buf.append("</select>");  
		                
		        out.write(buf.toString());
		        out.flush();
	        }
	        finally 
	        {
	            if (out != null)
	            {
	                out.close();
	            }
	        }	  
		}

	    // The SHOW_ALL and CHANGE_TIMEZONE branches have already written and closed the response,
	    // so they return without a forward once the active tab is set.
	    preferencesForm.setActiveTab("timeZoneTab");
	    if ( APPLY_CMD_SHOW_ALL.equals(command) || APPLY_CMD_CHANGE_TIMEZONE.equals(command) )
	    {
	        return null;
	    }

		logger.log(Log.DEBUG, "EXITING applyDialog()....");
		return(new ActionForward(mapping.findForward("refreshTimeZone")));
    }
        

    /**
     *
     * Called to close the dialog. Stores the form values in the user's
     * history and preferences and saves them.
     *
     * @param mapping
     * @param form
     * @param errors
     *      Always a valid ActionErrors list passed in to which can add any error messages.
     * @param logger 
     * @param request
     * @param response
     * @param dialogStateIdToUseForThisInstance
     *
     * @return
     *
     * @throws IOException
     * @throws ServletException
     */    
    public ActionForward closeDialog(ActionMapping mapping, ActionForm form,
		ActionErrors errors, Log logger,
		HttpServletRequest request, 
		HttpServletResponse response,
        int dialogStateIdToUseForThisInstance)
        throws IOException, ServletException
    	{
        PreferencesFormBean preferencesForm = (PreferencesFormBean)form;
		HttpSession session = request.getSession();
		SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
		UserHistory userHistory = sessionScopeManager.getUserHistory();
        UserPreferences         userPrefs = sessionScopeManager.getUserPreferences();

		// now figure out if they would like to automatically use the last folder they opened from or would like
        // to select a specific folder.
        String openReportLocationType = preferencesForm.getDefaultLocationType(0);
		if ( "LOCATION_TYPE_EXPLICIT".equals(openReportLocationType) )
		{
			// they would like to always open from the dir that is specified.
			CitationUrl selectedOpenFolder = preferencesForm.getSelectedFolderCitationUrl(0);			
			// The explicit choice is always stored with the "shared" code, even if the folder had
			// been saved earlier as "personal".
			userHistory.setPreferredDirCodeAndDir(UserHistory.OPERATION_CHOOSE_REPORT, "shared", selectedOpenFolder);
		}
		else
		{
			// they would like to always open from the last dir clicked on in the file dialog
	        userHistory.setPreferredDirCodeAndDir(UserHistory.OPERATION_CHOOSE_REPORT, "lastDir", null);            
		}
		
        // Go through the same thing for save
        String saveLocationType = preferencesForm.getDefaultLocationType(1);
        
		if ( "LOCATION_TYPE_EXPLICIT".equals(saveLocationType) )
		{
			// they would like to always save to the dir that is specified.
			CitationUrl selectedSaveFolder = preferencesForm.getSelectedFolderCitationUrl(1);			
            userHistory.setPreferredDirCodeAndDir(UserHistory.OPERATION_SAVE_REPORT, "shared", selectedSaveFolder);
		}
		else
		{
			    // they would like to always save to the last dir clicked on in the file dialog
	            userHistory.setPreferredDirCodeAndDir(UserHistory.OPERATION_SAVE_REPORT, "lastDir", null);            
		}

        // Always save the settings not just if they went into the viewer
        userPrefs.setOpenLastReportViewedAtLogon(preferencesForm.isStartUpInViewer());

        // Update what style should be applied to future generated reports.
        userPrefs.setStyleName(preferencesForm.getReportStyle());                    
            
        // Update the data source used for report generation.
        if( "LOCATION_TYPE_EXPLICIT".equals(preferencesForm.getDataSourceChoice()))
        {
        	userPrefs.setDataSourcePreferred(preferencesForm.getDataSource());
        }
        else
        {
        	// no selection indicates use the one that was last used for creating a report
            userPrefs.setDataSourcePreferred(null);
        }
        
        // Update any headers and footers
        userPrefs.setHeaderBanner(preferencesForm.getHeaderBanner());
        userPrefs.setHeaderText(preferencesForm.getHeaderText());
        userPrefs.setHeaderDataLastRefreshedDate(preferencesForm.isIncludeHeaderDate());

        userPrefs.setFooterBanner(preferencesForm.getFooterBanner());
        userPrefs.setFooterText(preferencesForm.getFooterText());
        userPrefs.setFooterDataLastRefreshedDate(preferencesForm.isIncludeFooterDate());
        
        // Update the save report type
        userPrefs.setSaveTypePreferred(Integer.parseInt(preferencesForm.getSaveReportType()));

        // Get the page orientations.
        userPrefs.setPageOrientation(preferencesForm.getOrientation());
        
        // Set the paper size.
        userPrefs.setPaperSize(preferencesForm.getPaperSize());
        
        // Set whether what tables will be printed.
        userPrefs.setTablePrintVisible(preferencesForm.getPrintArea());
        
        // Set whether tables will be printed across or down first.
        userPrefs.setTablePrintDirection(preferencesForm.getPrintOrder());

        // Set whether a table should start on a new page.
        userPrefs.setStartTableOnNewPage(preferencesForm.getStartTableOnSeparatePage());
        
        // Set whether to shrink a graph to fit the page.
        userPrefs.setGraphShrinkToFit(preferencesForm.getShrinkGraphsToFitPage());
        
        // Set whether a graph should start on a new page.
        userPrefs.setStartGraphOnNewPage(preferencesForm.getStartGraphsOnNewPage());
        
        //Set the user's time zone
        userPrefs.setTimeZoneID(preferencesForm.getTimeZoneID());
        
        // Apply the new time zone.
        sessionScopeManager.setTimeZone(TimeZone.getTimeZone( userPrefs.getTimeZoneID() ));
            
        // Save any changes.
        userPrefs.saveAnyChanges();

        // Set the tab that is currently active.
        preferencesForm.setActiveTab("reportLocationsTab");
            
        logger.log(Log.INFO, preferencesForm.toString());
        // The form is removed from the session on close, so the next openDialog builds a fresh
        // form with new tree views.
        session.removeAttribute(mapping.getName());

		return (mapping.getInputForward());
        }

    
    /**
     * 
     * @param smgr
     * @param logger
     * @param preferencesForm
     * @param folderType
     *      0 for the open folder, 1 for the save folder.
     */
    private void createFolderTreeView(SessionScopeManager smgr, Log logger, PreferencesFormBean preferencesForm, int folderType)
    {
        TreeView	folderTreeView = null;

        try 
        {
            // Use the selected folder, or the default folder if none is selected.
            String selectedFolder = preferencesForm.getSelectedFolderUrl(folderType);
            if ( CommonUtils.isEmpty(selectedFolder))
            {
                selectedFolder = getDefaultFolder(smgr);
            }
            CitationUrl selectedFolderUrl = new CitationUrl(selectedFolder);

            // The model is rooted at the server's root folder and filtered to folders only, so
            // reports and other items never show as nodes.
            TreeModel	folderTreeModel = createRootedTreeModel(smgr, logger,  ReposRootsManager.REPOS_TYPE_FOLDERS_ONLY);

            // Name the two treeviews.
            String treeViewName = "";
            // Any folderType other than 0 is treated as the save folder tree.
            if(folderType == 0){
                treeViewName = "preferencesOpenFoldersTreeView";
            }else{
                treeViewName = "preferencesSaveFoldersTreeView";
            }
            
            folderTreeView = new TreeView(treeViewName);
                        
            // These parameters route the tree's expand calls back to applyDialog under
            // APPLY_CMD_TREEVIEW. The id lets applyDialog find this tree in the form's tree view
            // map.
            TreeViewFull.RemoteScriptForm rsForm = (TreeViewFull.RemoteScriptForm) folderTreeView.getRemoteScriptForm(); 
            rsForm.addParm("dialogCommand", "applyDialog");  
            rsForm.addParm("APPLY_CMD_TYPE", "APPLY_CMD_TREEVIEW");
            rsForm.addParm("APPLY_CMD_TREEVIEW_ID", folderTreeView.getId());  
            
            // Load nodes iteratively so only the children of an expanded node are loaded.
            folderTreeView.setNodeLoading(2);

            // The model must be set before expandToSelectedFolder, which reads the root node from
            // it.
            folderTreeView.setModel(folderTreeModel);

            // Expand to the selected folder and select it.
            expandToSelectedFolder(folderTreeView, selectedFolderUrl);
            
            // Next identify where you want the folder treeview images.
            folderTreeView.setStyleClassPrefix("preferences_");
            folderTreeView.setImageLocation(ThemeUtils.getImageDir(smgr));

            // Don't want the nodes links to be clickable.
            folderTreeView.setUsingURLLinks(false);

            // a single node can be selected at a time.
            folderTreeView.setSelectionMode(2);
            
            folderTreeView.setPreExpandNodeFunctionName("preferencesTreeViewPreExpandNode");
            folderTreeView.setPostExpandNodeFunctionName("preferencesTreeViewPostExpandNode");
            
            // Always add the treeview's output as a div so it isn't considered part of the main block.
            folderTreeView.setRenderUsingDivs(true);
            
            if(folderType == 0)
            {
                // Add the treeview to the form so returned again from JSTL.
                preferencesForm.setOpenFolderTreeView(folderTreeView);
            }
            else
            {
                // Add the treeview to the form so returned again from JSTL.
                preferencesForm.setSaveFolderTreeView(folderTreeView);
            }
            
        }
        catch(Exception exc)
        {
            // On failure no tree view is stored on the form, so the getter returns null and the
            // page receives no tree for this folder type.
            logger.log(Log.ERROR, "Failed to create the open/save folder treeview on the preferences dialog.\n", exc);
        }     
    }

    /**
     * Expand the treeview so that it has the selected node visible.
     * 
     * @param folderTreeView
     * @param selectedFolderUrl
     * @throws Exception
     */
    private static void expandToSelectedFolder(TreeView folderTreeView, CitationUrl selectedFolderUrl) throws Exception
    {
        // A null tree or URL is not an error; the method simply leaves the tree as it is.
        if ( folderTreeView == null || selectedFolderUrl == null )
        {
            return;
        }

        // Make sure the node representing the selected folder has been created.
        TreeModel	folderTreeModel = folderTreeView.getModel();

        // The cast holds because createRootedTreeModel always builds the model with a
        // BrowseMetadataFolderNode as its root.
        BrowseMetadataFolderNode rootNode = (BrowseMetadataFolderNode) folderTreeModel.getRoot();
        // With iterative node loading only expanded nodes have children. The nodes on the path
        // must therefore be created before findNodeByUrl can locate the selected folder.
        ensureNodePopulatedToPath(rootNode, selectedFolderUrl.toUrlStr());

        // A null result, such as when the folder is outside this root or cannot be found, leaves
        // the tree with no selection and nothing expanded.
        AbstractFileNode selectedFolderNode = rootNode.findNodeByUrl(selectedFolderUrl);
        if ( selectedFolderNode != null )
        {
            folderTreeView.setSelectedNode(selectedFolderNode);

            // Mark the nodes up to the root as being expanded.
            if ( selectedFolderNode != null )
            {
                TreeUtil.markNodesInPathAsExpanded(selectedFolderNode);
            }

        }
    }

    /**
     * 
     * @param smgr
     * @param logger
     * @param prefs
     * @param preferencesForm
     */
    private static void createInfoMapTreeView(SessionScopeManager smgr, Log logger, UserPreferences prefs, PreferencesFormBean preferencesForm)
    {
        TreeView	infoMapTreeView = null;
           
        try 
        {
            // Select the preferred data source, else the last used one, else the default maps folder.
            String dataSource = prefs.getDataSourcePreferred();
            // The data source is chosen in this order: the preferred one, then the one last used
            // to create a report, then the default maps folder.
            if ( CommonUtils.isEmpty(dataSource))
            {
                dataSource = prefs.getDataSourceForCreateReport();
                if ( CommonUtils.isEmpty(dataSource))
                {
                    dataSource = getDefaultMapsFolder(smgr);
                }
            }
            CitationUrl dataSourceUrl = new CitationUrl(dataSource);

            // This tree uses the information map filter, not the folders only filter, so data
            // sources appear as nodes that can be selected.
            TreeModel	infoMapTreeModel = createRootedTreeModel(smgr, logger,  ReposRootsManager.REPOS_TYPE_INFO_MAP);

            infoMapTreeView = new TreeView("preferencesInfoMapFoldersTreeView");
            
            // These remote parameters match those of the folder trees, so every preferences tree
            // is expanded through the same applyDialog path.
            TreeViewFull.RemoteScriptForm rsForm = (TreeViewFull.RemoteScriptForm) infoMapTreeView.getRemoteScriptForm(); 
            rsForm.addParm("dialogCommand", "applyDialog");  
            rsForm.addParm("APPLY_CMD_TYPE", "APPLY_CMD_TREEVIEW");
            rsForm.addParm("APPLY_CMD_TREEVIEW_ID", infoMapTreeView.getId());  
            
            // Load nodes iteratively so only the children of an expanded node are loaded.
            infoMapTreeView.setNodeLoading(2);

            infoMapTreeView.setModel(infoMapTreeModel);

            // Expand to the selected data source and select it.
            expandToSelectedFolder(infoMapTreeView, dataSourceUrl);
            
            // Next identify where you want the folder treeview images.
            infoMapTreeView.setStyleClassPrefix("preferences_");
            infoMapTreeView.setImageLocation(ThemeUtils.getImageDir(smgr));

            // Don't want the nodes links to be clickable.
            infoMapTreeView.setUsingURLLinks(false);

            // a single node can be selected at a time.
            infoMapTreeView.setSelectionMode(2);
            
            infoMapTreeView.setPreSelectNodeFunctionName("preferencesDataSourceTreeViewPreSelectNode");
            infoMapTreeView.setPreExpandNodeFunctionName("preferencesTreeViewPreExpandNode");
            infoMapTreeView.setPostExpandNodeFunctionName("preferencesTreeViewPostExpandNode");
            
            // Always add the treeview's output as a div so it isn't considered part of the main block.
            infoMapTreeView.setRenderUsingDivs(true);
            
            // Add the treeview to the form so returned again from JSTL.
            preferencesForm.setInfoMapFolderTreeView(infoMapTreeView);
            
        }
        catch(Exception exc)
        {
            // As with the folder trees, a failure only leaves the form without a data source tree.
            logger.log(Log.ERROR, "Failed to create the data source treeview on the preferences dialog.\n", exc);
        }           	
    	
    }
    
    /**
     * This function will create a treemodel whose root node points
     * to the SAS server root folder.
     * 
     * @param smgr
     * @param logger
     * @param useCase
     *      Indicates which folders to show corresponding to one of the values that 
     *      ReposRootsManager.REPOS_TYPE_* define. 
     *      
     * @return
     *      The tree model.
     * @throws CitationRepositoryException
     */
    private static TreeModel  createRootedTreeModel(SessionScopeManager smgr, Log logger, ReposRootsManager.ReposTypes useCase) throws CitationRepositoryException
    {
        // Create a tree root node that corresponds to the SAS root.
        Server      server = Server.getServer(smgr);
        
        CitationUrl rootFolderUrl = server.getRootFolderUrl();
            
        // Get the filter for the folder types to show.
       ReposRootsManager	reposRootsManager = ReposRootsManager.getReposRootsManager(smgr);            
       ReposRootsInfo		reposRootsInfo = reposRootsManager.getReposRootsInfo(useCase);
       BrowseMetadataFilterInterface typesFilter = reposRootsInfo.getMidtierFilter();
            
       // Make the SAS server the root node in the treemodel.
       BrowseMetadataFolderNode rootNode = new BrowseMetadataFolderNode(rootFolderUrl, smgr, true, typesFilter);
       DefaultTreeModel  treeModel = new DefaultTreeModel(rootNode);
        
       return(treeModel);
    }

    /**
     * @param rootNode
     * @param pathUrl
     * @throws Exception
     */
    public static void ensureNodePopulatedToPath(BrowseMetadataFolderNode rootNode, String pathUrl) throws Exception
    {
        CitationUrl rootMapsUrl = rootNode.getFileUrl();
        CitationUrl selectedNodeUrl = new CitationUrl(pathUrl);
        // Only a target inside the root's subtree is populated; a URL outside it leaves the tree
        // untouched, and the later findNodeByUrl lookup then finds no node.
        if ( selectedNodeUrl.isDescendentOf(rootMapsUrl))
        {
           String[] rootPathEls = rootMapsUrl.getPathElements();
           String[] targetPathEls = selectedNodeUrl.getPathElements();
           // This counts how many path elements lie below the root. For example, a root with 2
           // elements and a target with 5 gives 3. A count of 0 means the target is the root
           // itself, so nothing needs loading.
           int targetPathFromRootSize = targetPathEls.length - rootPathEls.length;
           if ( targetPathFromRootSize > 0 )
           {
               String[] pathFromRoot = new String[targetPathFromRootSize];
               // Only the elements below the root are copied, starting at index
               // rootPathEls.length, so ensureNodePathPopulated receives a path relative to the
               // root node.
               System.arraycopy(targetPathEls, rootPathEls.length, pathFromRoot, 0, targetPathFromRootSize);
               rootNode.ensureNodePathPopulated(pathFromRoot);
           }
        }
    }

    /**
     * @param smgr
     * @return
     * @throws CitationRepositoryException 
     */
    private static String getDefaultMapsFolder(SessionScopeManager smgr) throws CitationRepositoryException
    {
        ReposRootsManager	reposRootsManager = ReposRootsManager.getReposRootsManager(smgr);            
        ReposRootsInfo		reposRootsInfo = reposRootsManager.getReposRootsInfo(ReposRootsManager.REPOS_TYPE_INFO_MAP);
        CitationUrl			mapsCitationUrl = reposRootsInfo.getCurrentOrDefaultUrl();
        return mapsCitationUrl.toUrlStr();
    }
    
    /**
     * @param smgr
     * @return
     * @throws CitationRepositoryException 
     */
    private static String getDefaultFolder(SessionScopeManager smgr) throws CitationRepositoryException
    {
        ReposRootsManager	reposRootsManager = ReposRootsManager.getReposRootsManager(smgr);            
        ReposRootsInfo		reposRootsInfo = reposRootsManager.getReposRootsInfo(ReposRootsManager.REPOS_TYPE_FOLDERS_ONLY);
        CitationUrl			folderCitationUrl = reposRootsInfo.getCurrentOrDefaultUrl();
        return folderCitationUrl.toUrlStr();
    }
    
    private void getTimeZoneInfo(SessionScopeManager sessionScopeManager, PreferencesFormBean preferencesForm)
    {
    	
		TimeZoneHelper tzHelper = new TimeZoneHelper(sessionScopeManager.getLocale(), new Date());
		TimeZone[] timeZoneArray = null;
		TimeZone userTimeZone = null;
		TimeZoneShortAndLongNameComparator shortAndLongComparator;
		
	
		// Use the chosen time zone.
		String timeZoneID = preferencesForm.getTimeZoneID();
		
		// All of the ones that would work for the users TZ. if they had made a choice that information will
		// already be available.
		if ( timeZoneID == null || timeZoneID.length() == 0 )
		{
			// The user has not chosen a time zone yet, so pick that from the session scope manager.
			userTimeZone = sessionScopeManager.getTimeZone();
			timeZoneArray = tzHelper.allTimeZonesAtOffset(userTimeZone);
		}
		else
		{	
			// get all short and long names.
			userTimeZone = tzHelper.getTimeZone(timeZoneID);
			// The chosen ID is replaced by the ID of the resolved zone, so the offset lookup uses
			// the form that getTimeZone returned.
			timeZoneID = userTimeZone.getID();
			timeZoneArray = tzHelper.allTimeZonesAtOffset(timeZoneID);			
		}
		
		
		// If user has specified all TZs then show them all.
		if (preferencesForm.getShowAll() )
		{
			// Get the time zones for all time zones
			timeZoneArray = tzHelper.getAllTimeZones();
		}
		
		// get the long name for the current TZ
		String userTimeZoneLongName = tzHelper.toLongName(userTimeZone);
		
		// get the unique long names
		TimeZoneHelper.ShortAndLong[] uniqueChoicesForUser = tzHelper.toUniqueShortAndLongName(timeZoneArray, true);
		
		// Now get all the time zones that match the long name 			
		TimeZone[]  allTzzesMatchingLongName = tzHelper.getAllTimeZonesMatchingName(TimeZone.LONG, userTimeZoneLongName, true);

		// Sort the uniqueChoicesForUser based on longname then shortname.
		shortAndLongComparator = new TimeZoneShortAndLongNameComparator(sessionScopeManager.getLocale());
		// The sort is locale-aware, first by long name and then by short name, so the order
		// follows the user's language.
		Arrays.sort(uniqueChoicesForUser, shortAndLongComparator);
				
		// set the current time zone as the long name
		preferencesForm.setUniqueChoicesForUser(uniqueChoicesForUser); // the choices currently showing
		// The candidates are set from the long name alone. A CHANGE_TIMEZONE request later
		// replaces them for the newly chosen long name.
		preferencesForm.setCandidateZones(allTzzesMatchingLongName); // the final actual candidates based on the long name
		preferencesForm.setUserTimeZoneLongName(userTimeZoneLongName);
		
     }

 }
