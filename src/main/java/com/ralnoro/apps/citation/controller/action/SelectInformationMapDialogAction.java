package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReposRootsInfo;
import com.ralnoro.apps.citation.model.repository.adapter.ReposRootsManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.UserPreferences;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.SelectInformationMapFormBean;
import com.ralnoro.apps.citation.view.tbeans.model.tree.AbstractFileNode;
import com.ralnoro.apps.citation.view.tbeans.model.tree.BrowseMetadataFolderNode;
import com.ralnoro.apps.citation.view.tbeans.model.tree.TreeUtil;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.servlet.tbeans.html.TreeView;
import com.ralnoro.servlet.tbeans.html.TreeViewFull;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.tree.TreeModel;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SelectInformationMapDialogAction extends CitationDialogAction
{
	/**
	 * Request parameter naming the apply command; the tree view sends it on its remote expand
	 * calls.
	 */
	public static final String APPLY_CMD_TYPE = "APPLY_CMD_TYPE";	
	public static final String APPLY_CMD_TREEVIEW = "APPLY_CMD_TREEVIEW";
	public static final String APPLY_CMD_TREEVIEW_ID = "APPLY_CMD_TREEVIEW_ID";

	public ActionForward openDialog(	ActionMapping mapping,
									ActionForm form,
									ActionErrors errors,
									Log logger,
									HttpServletRequest request,
									HttpServletResponse response,
									int index)
		throws IOException, ServletException
	{
		// Create the default outgoing forward
		ActionForward outForward = mapping.getInputForward();

		// A new bean is created on every open, so the getter below always returns null and the
		// tree is always rebuilt.
		SelectInformationMapFormBean selectInformationMapForm = new SelectInformationMapFormBean();
		request.getSession().setAttribute(mapping.getName(), selectInformationMapForm); 
		
		////////////////////////////////////////
		// Get call specific services and values
		////////////////////////////////////////

		SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
		UserPreferences prefs = smgr.getUserPreferences();
				
		////////////////////////////////////////
		// Create and initialize the bean
		////////////////////////////////////////
		TreeView infoMapTreeView = null;
		
		// Any failure is logged only; the dialog still opens, possibly without a tree.
		try
		{
			// If the panel has been initialized before, the node structure has been populated.
			infoMapTreeView = selectInformationMapForm.getinfoMapTreeView();
			
			// First time in?
			if (infoMapTreeView == null) 
			{
				// A creation failure is logged inside and leaves the bean without a tree view.
				createInfoMapTreeView(smgr, logger, prefs, selectInformationMapForm);
			}
		
			// Expand if we had a data source.
			// If we didn't have a dataSource, fall back onto the root MAPs location.
			else
			{
				String dataSource = selectInformationMapForm.getDataSource();
				if (CommonUtils.isEmpty(dataSource))
					dataSource = getDefaultMapsFolder(smgr);

				CitationUrl dataSourceUrl = new CitationUrl(dataSource);
				// The URL is copied before expanding to the folder.
				expandToSelectedFolder(infoMapTreeView, new CitationUrl(dataSourceUrl));
			}

		} 
		catch (Exception ex) 
		{
			// Exceptions are swallowed so the input page still renders.
			logger.log(Log.ERROR, "Failed to create the tree view or data source treeview on the Select Information Map dialog.\n", ex);
		}

		// The finale
		return outForward;
	}

	public ActionForward applyDialog(	ActionMapping mapping,
									ActionForm form,
									ActionErrors errors,
									Log logger,
									HttpServletRequest request,
									HttpServletResponse response)
		throws IOException, ServletException

	{
		// Tree expansion responses must not be cached, or the client could reuse stale node data.
		ViewUtils.deactivateHttpCacheForThisPage(request, response);
		SelectInformationMapFormBean selectInformationMapForm = (SelectInformationMapFormBean)form;
		String command = request.getParameter(APPLY_CMD_TYPE);
		
		if (APPLY_CMD_TREEVIEW.equals(command))
		{
			// Locking the form bean serializes concurrent expand requests against the shared tree
			// view.
			synchronized(selectInformationMapForm) {
			// This is a request for an expand of the tree.  Service it, then return, no forward necessary
			TreeView expandedTreeView = selectInformationMapForm.getinfoMapTreeView(); 

			// The tree view writes its own response, so null is returned to tell Struts the
			// response is complete.
			TreeView.servletInvocationMethod( request, response, expandedTreeView );						
			
			return null;
			}
		}
		// Unknown commands also return null without writing anything.
		return null;
	}
    
	public ActionForward closeDialog( ActionMapping mapping,
		ActionForm form,
		ActionErrors errors,
		Log logger,
		HttpServletRequest request,
		HttpServletResponse response,
		int index)
		throws IOException, ServletException
	{
		/////////////////
		// Make our minor cleanup and return
		/////////////////

		// Clean out the bean and return
		request.getSession().removeAttribute(mapping.getName());
		// The result code is set under the literal key string so the caller sees success.
		request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
		return mapping.getInputForward();
	}

	/** The dialog's page hands the chosen map to the page that opened it (selectInformationMapDialogClosed). */
	protected boolean isOkReturningToOpener() {
		return false;
	}

	//-------------------------------------
	//  Private Stuff
	//-------------------------------------

	private static void createInfoMapTreeView(SessionScopeManager smgr, Log logger, UserPreferences prefs, SelectInformationMapFormBean selectInformationMapForm)
	{
		TreeView infoMapTreeView = null;

		try 
		{
			// Find the default location if we don't have a preference
			String dataSource = prefs.getDataSourcePreferred();
			// Fallback order: preferred data source, then the create-report data source, then the
			// repository's default maps folder.
			if (CommonUtils.isEmpty(dataSource))
			{
				dataSource = prefs.getDataSourceForCreateReport();
				if (CommonUtils.isEmpty(dataSource))
					dataSource = getDefaultMapsFolder(smgr);
			}
			CitationUrl dataSourceUrl = new CitationUrl(dataSource);
			
			// Create the tree model
			TreeModel infoMapTreeModel = createRootedTreeModel(smgr, logger, ReposRootsManager.REPOS_TYPE_INFO_MAP);

			// Create the tree view
			infoMapTreeView = new TreeView("selectInfoMapTreeView");
			// The cast through Object forces the conversion to the full remote-script form type.
			TreeViewFull.RemoteScriptForm rsForm = (TreeViewFull.RemoteScriptForm)(Object)(infoMapTreeView.getRemoteScriptForm());
			rsForm.addParm("dialogCommand", "applyDialog");
			rsForm.addParm(APPLY_CMD_TYPE, APPLY_CMD_TREEVIEW);
			// These parameters route the tree's remote expand calls back to applyDialog's tree
			// view branch.
			rsForm.addParm(APPLY_CMD_TREEVIEW_ID, infoMapTreeView.getId());

			// Configure the tree view prior to adding the model
			infoMapTreeView.setNodeLoading(2);
			infoMapTreeView.setModel(infoMapTreeModel);

			// Visibility
			expandToSelectedFolder(infoMapTreeView, dataSourceUrl);

			// Styles
			infoMapTreeView.setStyleClassPrefix("selectInformationMap_");
			infoMapTreeView.setImageLocation(ThemeUtils.getImageDir(smgr));
			infoMapTreeView.setUsingURLLinks(false);

			// Selection mode is set after the styles and before the client handlers; the value 2
			// is passed to the tree view as is.
			infoMapTreeView.setSelectionMode(2);

			// Client-side handlers for node selection and expansion
			infoMapTreeView.setPreSelectNodeFunctionName("selectInfoMapTreeViewPreSelectNode");
			infoMapTreeView.setPostSelectNodeFunctionName("selectInfoMapTreeViewPostSelectNode");
			infoMapTreeView.setPreExpandNodeFunctionName("selectInfoMapTreeViewPreExpandNode");
			infoMapTreeView.setPostExpandNodeFunctionName("selectInfoMapTreeViewPostExpandNode");

			// Features
			infoMapTreeView.setRenderUsingDivs(true);

			// Install the operable tree view into the form.
			selectInformationMapForm.setinfoMapTreeView(infoMapTreeView);
		}
		catch (Exception e) {
			logger.log(Log.ERROR, "Failed to create the data source treeview on the Select Information Map dialog.\n", e);
		}

	}
		
	private static String getDefaultMapsFolder(SessionScopeManager smgr) throws CitationRepositoryException {
		ReposRootsManager reposRootsManager = ReposRootsManager.getReposRootsManager(smgr);
		ReposRootsInfo reposRootsInfo = reposRootsManager.getReposRootsInfo(ReposRootsManager.REPOS_TYPE_INFO_MAP);
		CitationUrl mapsCitationUrl = reposRootsInfo.getCurrentOrDefaultUrl();
		return mapsCitationUrl.toUrlStr();
	}
	

	/**
	 * Returns null when building the tree fails; the failure is logged at warning level, not
	 * thrown.
	 */
	private static javax.swing.tree.TreeModel createRootedTreeModel ( SessionScopeManager smgr, Log logger, ReposRootsManager.ReposTypes useCase ) 
		throws CitationRepositoryException
	{
		// Obtain the tree model given the current SessionScopeManager.
		TreeModel treeModel = null;
		try 
		{
			treeModel = SelectInformationMapFormBean.newDataSourceTree(smgr);
		} 
		catch (Exception exc) 
		{
			smgr.getLog(SelectInformationMapFormBean.class).log(Log.WARN, exc);
		}

		// Return the result
		return treeModel;
	}


	/**
	 * This (and a group of other detail methods) causes the tree to expand down to the named folder.
	 *
	 * @param folderTreeView     Tree view tree to expand to the specified folder link.
	 * @param selectedFolderUrl  Folder link that shall be selected, and expanded to (so that the user can see both it and any siblings).
	 * @throws Exception         When critical things go wrong.
	 */
	private static void expandToSelectedFolder(TreeView folderTreeView, CitationUrl selectedFolderUrl) throws Exception
	{
		// A null view or URL does nothing.
		if (folderTreeView != null && selectedFolderUrl != null)
		{
			TreeModel folderTreeModel = folderTreeView.getModel();
			// The root must be a BrowseMetadataFolderNode or the cast throws ClassCastException.
			BrowseMetadataFolderNode rootNode = (BrowseMetadataFolderNode)folderTreeModel.getRoot();
			// Nodes along the path are loaded first, because findNodeByUrl can only find nodes
			// already loaded.
			ensureNodePopulatedToPath(rootNode, selectedFolderUrl.toUrlStr());
			AbstractFileNode selectedFolderNode = rootNode.findNodeByUrl(selectedFolderUrl);
			if (selectedFolderNode != null)
			{
				folderTreeView.setSelectedNode(selectedFolderNode);
				// Marking the path as expanded shows the selected folder together with its
				// siblings.
				if (selectedFolderNode != null) TreeUtil.markNodesInPathAsExpanded(selectedFolderNode);
			}
		}
	}

	public static void ensureNodePopulatedToPath(
			BrowseMetadataFolderNode rootNode,
			String pathUrl)
			throws Exception
		{
			// Determine the root URL
			CitationUrl rootMapsUrl = rootNode.getFileUrl();

			// See if the node we are looking for is inside this root.
			CitationUrl selectedNodeUrl = new CitationUrl(pathUrl);
			// Targets outside the root are ignored and nothing is loaded.
			if (selectedNodeUrl.isDescendentOf(rootMapsUrl))
			{
				// Collect the path elements
				String[] rootPathEls = rootMapsUrl.getPathElements();
				String[] targetPathEls = selectedNodeUrl.getPathElements();

				// Collect the part of the path that is actually below the root node.
				int targetPathFromRootSize = targetPathEls.length - rootPathEls.length;
				// A target equal to the root gives 0 and needs no loading. Example: root a/b with
				// target a/b/c/d gives ["c","d"].
				if (targetPathFromRootSize > 0)
				{
					// Copy the part of the target path beyond the points of the rooted node.
					String[] pathFromRoot = new String[targetPathFromRootSize];
					System.arraycopy(targetPathEls, rootPathEls.length, pathFromRoot, 0, targetPathFromRootSize);

					// Do the population as far as pathFromRoot describes.
					rootNode.ensureNodePathPopulated(pathFromRoot);
				}
			}
		}
}
