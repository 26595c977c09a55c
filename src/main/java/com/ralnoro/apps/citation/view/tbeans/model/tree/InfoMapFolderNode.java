package com.ralnoro.apps.citation.view.tbeans.model.tree;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReposRootsManager;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataFilterInterface;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataTreeNode;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;

/**
 * A folder node holding information maps and the folders below it.
 */
public class InfoMapFolderNode extends BrowseMetadataFolderNode
{

    /**
     * Constructs a folder node.
     * 
     * @param smgr session manager, via which the folder node can access core
     * user context data.
     */
    public InfoMapFolderNode(CitationUrl folderUrl, SessionScopeManager smgr)
        throws CitationRepositoryException
    {
        this(folderUrl, smgr, true);
    }

    /**
     * Constructs a folder node.
     * 
     * @param smgr session manager, via which the folder node can access core
     * user context data.
     */
    public InfoMapFolderNode(CitationUrl folderUrl, SessionScopeManager smgr,
        boolean progressiveData) throws CitationRepositoryException
    {
        // Every info map folder node uses the info map root filter of its session.
        super(folderUrl, smgr, progressiveData, getTypesFilter(smgr));
    }

    /**
     * Constructs a folder node from an existing data structure.
     * 
     * @param folder folder node
     * @param smgr session manager, via which the folder node can access core
     * user context data.
     */
    InfoMapFolderNode(BrowseMetadataTreeNode folder,
        SessionScopeManager smgr)
        throws CitationRepositoryException
    {
        // Child folders always load incrementally, whatever the mode of the root that built them.
        super(folder, true, smgr, getTypesFilter(smgr));
    }

    /**
     * Throws CitationRepositoryException if the repository roots manager cannot be obtained.
     */
    private static BrowseMetadataFilterInterface getTypesFilter(
        SessionScopeManager smgr)
        throws CitationRepositoryException
    {
        ReposRootsManager rrManager =
            ReposRootsManager.getReposRootsManager(smgr);

        return (rrManager
            .getReposRootsInfo(ReposRootsManager.REPOS_TYPE_INFO_MAP)
            .getMidtierFilter());
    }

    /**
     * newChildNode is called as a convenience to allow outside
     * classes to override in order to change the type of node instantiated
     * when population occurs.
     */
    protected AbstractFileNode newChildNode(BrowseMetadataTreeNode childFile)
        throws CitationRepositoryException
    {
        if (childFile.getInfo().isFolder())
        {
            // Subfolders stay InfoMapFolderNodes, so the filter and node types are kept at every
            // depth.
            return (new InfoMapFolderNode(childFile, getSessionScopeManager()));
        }

        return (_createInfoMapNode(childFile, getSessionScopeManager()));
    }

    private static AbstractFileNode _createInfoMapNode(
        BrowseMetadataTreeNode infoMap,
        SessionScopeManager smgr)
    {
        InfoMapNode outNode = new InfoMapNode(infoMap, smgr);
        return (outNode);
    }
}
