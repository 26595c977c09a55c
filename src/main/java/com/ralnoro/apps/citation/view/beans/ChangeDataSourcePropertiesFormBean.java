package com.ralnoro.apps.citation.view.beans;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReposRootsInfo;
import com.ralnoro.apps.citation.model.repository.adapter.ReposRootsManager;
import com.ralnoro.apps.citation.model.repository.adapter.Server;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.report.DataSourceClientInterface;
import com.ralnoro.apps.citation.view.tbeans.model.tree.AbstractFileNode;
import com.ralnoro.apps.citation.view.tbeans.model.tree.InfoMapFolderNode;
import com.ralnoro.apps.citation.view.tbeans.model.tree.TreeUtil;
import com.ralnoro.servlet.tbeans.html.TreeView;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

import org.apache.struts.action.ActionForm;

/**
 * This class represents the 'map-backed' javabean for the dialog for changing
 * data source properties ('Change Data Source...' dialog box).
 */
public final class ChangeDataSourcePropertiesFormBean extends ActionForm
{
    private DataSourceClientInterface _dataSourceClient = null;
    private String _dataSourceLocation = null;
    private boolean _dataSourceInUse = false;
    /**
     * The tree view is transient and is not serialized with the form.
     */
    private transient TreeView _dataSourceTree = null;
    private String _currentRepositoryRootKey = null;
    private String _newRepositoryRootKey = null;

    public void setDataSourceInUse(boolean dataSourceInUse)
    {
        _dataSourceInUse = dataSourceInUse;
    }

    /**
     * Returns the location of the data source
     * 
     * @return location
     */
    public String getDataSourceLocation()
    {
        return _dataSourceLocation;
    }

    /**
     * Sets the location of the data source
     * 
     * @param dataSourceLocation
     *            Data Source location
     */
    public void setDataSourceLocation(String dataSourceLocation)
    {
        _dataSourceLocation = dataSourceLocation;
    }

    /**
     * Returns the flag to indicate whether the data source is already in use by
     * other modules
     * 
     * @return true if the data source is in use
     */
    public boolean getDataSourceInUse()
    {
        return _dataSourceInUse;
    }

    /**
     * Returns an instance of the tree view to be used for choosing data source
     * 
     * @return the instance of tree view
     */
    public TreeView getDataSourceSelectionTree()
    {
        return _dataSourceTree;
    }

    /**
     * Populates the view bean with the tree view instance
     * 
     * @param dataSourceTree
     *            the tree view instance containing the information map package
     *            contents
     */
    public void setDataSourceSelectionTree(TreeView dataSourceTree)
    {
        _dataSourceTree = dataSourceTree;
    }

    /**
     * Returns the data source client
     * 
     * @return the instance of the (server-side) client proxy which provides data
     *         source
     */
    public DataSourceClientInterface getDataSourceClient()
    {
        return _dataSourceClient;
    }

    public void setDataSourceClient(DataSourceClientInterface dataSourceClient)
    {
        _dataSourceClient = dataSourceClient;
    }

    /**
     * Populates the TreeModel information map folder contents
     * 
     * @param smgr the session scope manager
     */
    static public TreeModel newDataSourceTree(SessionScopeManager smgr) throws Exception
    {
        Server server = Server.getServer(smgr);

        CitationUrl theRoot = server.getRootFolderUrl();

        InfoMapFolderNode rootNode = new InfoMapFolderNode(theRoot, smgr);

        return new DefaultTreeModel(rootNode);
    }

    public String getCurrentRepositoryRootKey()
    {
        return _currentRepositoryRootKey;
    }

    public void setCurrentRepositoryRootKey(String key)
    {
        _currentRepositoryRootKey = key;
    }

    public String getNewRepositoryRootKey()
    {
        return _newRepositoryRootKey;
    }

    public void setNewRepositoryRootKey(String newRepositoryRootKey)
    {
        _newRepositoryRootKey = newRepositoryRootKey;
    }

    static public String getRepositoryRootForDataSource(String dataSourceUrl, SessionScopeManager sessionManager)
    {
        try {
            ReposRootsManager reposRootsManager = ReposRootsManager.getReposRootsManager(sessionManager);
            ReposRootsInfo reposRootsInfo = reposRootsManager.getReposRootsInfo(ReposRootsManager.REPOS_TYPE_INFO_MAP);

            // The best-fitting info map repository root for the URL is chosen; null means no root
            // covers it.
            CitationUrl rootUrl = reposRootsInfo.getBestFitRoot(new CitationUrl(dataSourceUrl));

            if (rootUrl == null) {
                return null;
            }

            return rootUrl.toUrlStr();

        } catch (CitationRepositoryException urlExc) {
        	Log log = sessionManager.getLog(ChangeDataSourcePropertiesFormBean.class);
            log.log(Log.WARN, urlExc);

            return null;
        }
    }

    /**
     * If the 'new' repository root item key has been selected, then call this
     * function to convert its value to the 'current' root item key.
     * 
     * @return The updated (current) root item key (or null if no valid new root
     *         item key has been selected). A null return value means that no
     *         selected repository root has been selected.
     */
    public String switchToNewRepositoryRootKeyIfChanged()
    {
        // Do the switch to the new key value only if a new key value exists.
        if (null != _newRepositoryRootKey) {
            setCurrentRepositoryRootKey(_newRepositoryRootKey);
            // The pending key is cleared after use, so a second call without a new selection
            // returns null.
            _newRepositoryRootKey = null;

            return _currentRepositoryRootKey;
        }

        return null;
    }

    public void processRootFolderSelectionChange(SessionScopeManager smgr, String folderUrlStr)
    {
        try {
            CitationUrl rootFolderUrl = new CitationUrl(folderUrlStr);

            // Clear the previous selection of the data source location
            setDataSourceLocation(null);

            // The tree always starts at the server root folder, not at the chosen root; the chosen
            // folder is only expanded inside it.
            TreeModel treeModel = newDataSourceTree(smgr);

            TreeView tv = new TreeView();
            tv.setModel(treeModel);

            setDataSourceSelectionTree(tv);

            // Errors while expanding the tree are logged at the lower level and still keep the
            // freshly built tree. Errors before that point, including a malformed URL, are logged
            // at the higher level.
            try {
                // At this point, the repository tree node corresponding to the
                // given root Url should be expanded, 'populated' and selected.
                // Alter the tree to reflect this so that the data source
                // location can be selected easily.

                InfoMapFolderNode rootNode = (InfoMapFolderNode) treeModel.getRoot();

                InfoMapFolderNode.ensureNodePopulatedToSBIPLocation(rootNode, rootFolderUrl);

                AbstractFileNode selectedRootNode = InfoMapFolderNode.findNodeByUrl(rootNode, rootFolderUrl);

                // If the root folder is not found in the tree, the tree stays collapsed.
                if (selectedRootNode != null) {
                    // Alter expansion states to match this cause

                    TreeUtil.markNodesInPathAsExpanded(selectedRootNode);

                    selectedRootNode.setExpanded(true);
                }
            } catch (Exception treePopExc) {
            	Log log = smgr.getLog(this);
                log.log(Log.INFO, treePopExc);
            }
        } catch (Exception e) {
        	Log log = smgr.getLog(this);
            log.log(Log.WARN, e);
        }
    }
}
