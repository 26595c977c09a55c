package com.ralnoro.apps.citation.view.tbeans.model.tree;

import com.ralnoro.apps.citation.model.filechooser.FileDescriptionInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.PathHelper;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataFilterInterface;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataHelper;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataTreeNode;
import com.ralnoro.apps.citation.model.repository.browsemetadata.NameAndInfo;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer.FileMetadataRenderer;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.servlet.tbeans.models.TreeNode;
import com.ralnoro.util.ListFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.MutableTreeNode;

/**
 * A folder node, based upon browse metadata.
 *
 */
public class BrowseMetadataFolderNode extends AbstractFolderNode
{
	/**
	 * Constructs a folder node.
	 * 
	 * @param smgr session manager, via which the folder node can access core
	 *            user context data.
	 */
	public BrowseMetadataFolderNode(CitationUrl folderUrl,
			SessionScopeManager smgr, boolean incrementalDataLoading,
			BrowseMetadataFilterInterface typeFilter)
			throws CitationRepositoryException
	{
		// The superclass is built with no metadata; the real folder metadata is set afterwards in
		// _init, once it has been fetched.
		super(folderUrl, (BrowseMetadataTreeNode) null, false, smgr);

		BrowseMetadataTreeNode folder;
		// Incremental loading fetches only this folder's own entry and leaves its children
		// unknown, so the first populate call retrieves them; otherwise the whole filtered subtree
		// is read now.
		if (incrementalDataLoading)
		{
			folder = newBrowseMetadataTreeNode(folderUrl, smgr);
		}
		else
		{
			folder = BrowseMetadataHelper.getFilesAsTree(folderUrl, smgr,
					typeFilter, true);
		}

		_init(folder, typeFilter, incrementalDataLoading);
	}

	/**
	 * Constructs a folder node from an existing data structure.
	 * 
	 * @param folder folder node
	 * @param incrementalDataLoading whether or not child nodes are populated on
	 *            an as-needed (i.e. as folder's expanded) basis.
	 * @param smgr session manager, via which the folder node can access core
	 *            user context data.
	 */
	public BrowseMetadataFolderNode(BrowseMetadataTreeNode folder,
			boolean incrementalDataLoading, SessionScopeManager smgr,
			BrowseMetadataFilterInterface typeFilter)
	{
		super(folder.getInfo().getUrl(), folder, false, smgr);
		_init(folder, typeFilter, incrementalDataLoading);
	}

	/**
	 * Common initialization method.
	 */
	private void _init(BrowseMetadataTreeNode folder,
			BrowseMetadataFilterInterface typeFilter,
			boolean incrementalDataLoading)
	{
		// always provide folder's metadata through 'userObject,' to ensure
		// proper automatic update maintenance in superclass.
		setUserObject(folder);
		_typesFilter = typeFilter;
		_isIncrementalDataLoading = incrementalDataLoading;

		if (folder != null)
		{
			setDefaultImage(getFileTypeBasedImage(getSessionScopeManager(), folder));
			setExpandedImage( getFileTypeBasedExpandedImage(getSessionScopeManager(), folder));
		}
	}

	protected NameAndInfo getFolderInfo()
	{
		return getBrowseMetadata().getInfo();
	}

	protected BrowseMetadataTreeNode getBrowseMetadata()
	{
		return (BrowseMetadataTreeNode) getUserObject();
	}

	public String getDescription()
	{
		return getFolderInfo().getDescription();
	}

	public String getURL()
	{
		return getFolderInfo().getUrl().toUrlStr();
	}

	/**
	 * Attempts to 'populate' the folder node with its subfolders and files,
	 * retrieving them from metadata when needed.
	 * 
	 * @param freshest when true, the current contents of the folder are
	 *            ignored in favor of freshly retrieved data.
	 */
	protected boolean populate(boolean freshest)
			throws CitationRepositoryException
	{
		// A populate already running on this node makes the call return false at once instead of
		// rebuilding the children again.
		if (isPopulationInProgress())
		{
			return false;
		}

		boolean retval = false;

		synchronized (this)
		{
			BrowseMetadataTreeNode folder = getBrowseMetadata();

			// Metadata is re-read when a refresh is asked for, when there is none, or when it is
			// not known for sure whether the folder has children, as with a node made by
			// newBrowseMetadataTreeNode.
			if (freshest || folder == null
					|| folder.getAuthoritativelyKnowIfHaveChildren() == false)
			{
				folder = BrowseMetadataHelper.getFilesAsTree(getFileUrl(),
						getSessionScopeManager(), _typesFilter,
						!_isIncrementalDataLoading);
				// Replacing the user object here keeps getBrowseMetadata and the superclass in
				// step with the newly fetched tree.
				setUserObject(folder);

				retval = true;
			}

			// Children are rebuilt from the metadata even when nothing was re-read, so the return
			// value only reports whether a fetch happened.
			_populate(folder);
		}

		return retval;
	}

	private void _populate(BrowseMetadataTreeNode folder)
			throws CitationRepositoryException
	{
		synchronized (this)
		{
			setPopulationInProgress(true);
			try
			{

			Log log = getLog();

			log.log(Log.DEBUG, "Populating node ==> ", getName());

			// Existing children are removed from the last index down so that each removal leaves
			// the lower indexes unchanged.
			for (int i = super.getChildCount() - 1; i >= 0; i--)
			{
				log.log(Log.DEBUG, getName(), " removing child [", log
						.toString(i), "]");
				remove(i);
			}

			List childrenSource = folder.getChildren();
			int len = childrenSource.size();
			List childrenToBe = new ArrayList(len);
			for (Iterator iter = childrenSource.iterator(); iter.hasNext();)
			{
				BrowseMetadataTreeNode item = (BrowseMetadataTreeNode) iter
						.next();
				TreeNode childNode = newChildNode(item);
				childrenToBe.add(childNode);
			}

			// Children are sorted as a group before any is added, so the node's child order
			// follows sortNodes rather than the metadata order.
			sortNodes(childrenToBe, getSessionScopeManager());

			for (Iterator childIt = childrenToBe.iterator(); childIt.hasNext();)
			{
				add((MutableTreeNode) childIt.next());
			}

			// If newChildNode throws, the populated flag is not set, but the in-progress flag is
			// still cleared so later populate calls can run.
			setPopulated(true);
			}
			finally
			{
				setPopulationInProgress(false);
			}
		}
	}

	/**
	 * newChildNode is called as a convenience to allow outside
	 * classes to override in order to change the type of node instantiated
	 * when population occurs.
	 */
	protected AbstractFileNode newChildNode(
			BrowseMetadataTreeNode childFile )
			throws CitationRepositoryException
	{
		// Folder children are built with this node's loading mode and filter, so a whole subtree
		// shares them.
		if (childFile.getInfo().isFolder())
		{
			return new BrowseMetadataFolderNode(childFile,
					_isIncrementalDataLoading, getSessionScopeManager(),
					_typesFilter);
		}

		return _createFileNode(childFile);
	}

	private AbstractFileNode _createFileNode(
			BrowseMetadataTreeNode file)
			throws CitationRepositoryException
	{
		NameAndInfo fileInfo = file.getInfo();
		CitationUrl fileUrl = fileInfo.getUrl();

		AbstractFileNode outNode = new FileItemNode(fileUrl, file, getSessionScopeManager());
		// The file node shows the file name without its extension as its text.
		outNode.setText(fileUrl.getFileNameWOExtension());
		outNode.setDescription(fileInfo.getDescription());

		String fileImage = getFileTypeBasedImage(getSessionScopeManager(), file);
		outNode.setDefaultImage(fileImage);

		return outNode;
	}

	/**
	 * Only null or folder metadata is accepted; anything else throws IllegalArgumentException, so
	 * getBrowseMetadata can cast without a check.
	 */
	public void setUserObject(Object userObject)
	{
		if (userObject != null)
		{
			if (!(userObject instanceof BrowseMetadataTreeNode))
			{
				StringBuffer msg = new StringBuffer(
						"The \"userObject\" parameter must be of type BrowseMetadataTreeNode.")
						.append(" Type of object specified was ==> ")
						.append(userObject.getClass());

				throw new IllegalArgumentException(msg.toString());
			}

			BrowseMetadataTreeNode imd = (BrowseMetadataTreeNode) userObject;

			if (!imd.getInfo().isFolder())
			{
				throw new IllegalArgumentException(
						"folder parameter is not a folder.");
			}
		}

		super.setUserObject(userObject);
	}

	/**
	 * Returns null when no single entry exists for the URL; otherwise it returns a node with no
	 * parent whose children are marked as not authoritatively known.
	 */
	protected static BrowseMetadataTreeNode newBrowseMetadataTreeNode(
			CitationUrl url, SessionScopeManager smgr)
	{
		BrowseMetadataTreeNode retval = null;

		BrowseMetadataInterface bmi = BrowseMetadataHelper.getSingleEntry(url,
				smgr);

		if (bmi != null)
		{
			NameAndInfo nai = new NameAndInfo(smgr, bmi, url);

			retval = new BrowseMetadataTreeNode(null, nai);
			retval.setAuthoritativelyKnowIfHaveChildren(false);
		}

		return retval;
	}

	/**
	 * Attempts to get the file type based image that reflects the
	 * BrowseMetadataTreeNode passed to the method.  
	 * 
	 * @param fileMetadata The BrowseMetadataTreeNode object to operate on.. 
	 * @return The image to be used for the node.
	 */
	public static String getFileTypeBasedImage(SessionScopeManager smgr, BrowseMetadataTreeNode fileMetadata)
	{
		FileDescriptionInterface fileDescriptor = fileMetadata.getFileDescription();
		return FileMetadataRenderer.getFileTypeBasedImage(smgr,fileDescriptor);
	}
	

    /**
     * Attempts to get the file type based expanded image that reflects the
     * BrowseMetadataTreeNode passed to the method.  
     * 
     * @param fileMetadata The BrowseMetadataTreeNode object to operate on.. 
     * @return The expanded image to be used for the node.
     */
	public static String getFileTypeBasedExpandedImage(SessionScopeManager smgr, BrowseMetadataTreeNode fileMetadata)
    {
        
        // only folders other than "My Folder" get the open-folder image.
        if (fileMetadata.getInfo().isFolder())
        {
         	FileDescriptionInterface fileDescriptor = fileMetadata.getFileDescription();
            if (!fileDescriptor.isMyFolder())
            {
                return ThemeUtils.getImageFileNameAndSubFolders(smgr,"wrs_folderOpen");
            }
        }

        return getFileTypeBasedImage(smgr, fileMetadata);
    }
	
	/**
	 * Ensures that the nodes on the path from the rootNode down to
	 * the target location are populated.
	 * @param rootNode The node with which to start.
	 * @param targetNodeSBIPUrl The node location to populate to. 
	 */
	public static void ensureNodePopulatedToSBIPLocation(BrowseMetadataFolderNode rootNode, String targetNodeSBIPUrl) throws Exception
	{
		CitationUrl citUrl = new CitationUrl(targetNodeSBIPUrl);
		ensureNodePopulatedToSBIPLocation(rootNode,citUrl);
	}
	
    /**
     * Ensures that the nodes on the path from the rootNode down to
     * the target location are populated. Does nothing if the target
     * is not a descendent of the rootNode.
     * @param rootNode The node with which to start.
     * @param targetNodeUrl The node location to populate to. 
     */
	public static void ensureNodePopulatedToSBIPLocation(BrowseMetadataFolderNode rootNode, CitationUrl targetNodeUrl) throws Exception
	{
	    // A target outside the root's subtree is silently ignored.
	    CitationUrl rootNodeUrl = rootNode.getFileUrl();
	    if (targetNodeUrl.isDescendentOf(rootNodeUrl))
	    {
		    PathHelper pathHelper = rootNode.getSessionScopeManager().getPathHelper();
			String[] rootPathEls   = _getPathElements(rootNodeUrl, pathHelper);
		    String[] targetPathEls = _getPathElements(targetNodeUrl, pathHelper);
		    // The root's path elements are a prefix of the target's, so the difference is the
		    // number of levels below the root. For example, root a/b and target a/b/c/d give 2
		    // elements, {c, d}.
		    int targetPathFromRootSize = targetPathEls.length - rootPathEls.length;
		    if (targetPathFromRootSize > 0)
		    {
			    String[] pathFromRoot = new String[targetPathFromRootSize];
			    System.arraycopy(targetPathEls, rootPathEls.length, pathFromRoot, 0, targetPathFromRootSize);
			    rootNode.ensureNodePathPopulated(pathFromRoot);
		    }
	    }
	}
	

	/**
	 * Attempts to find a node by it's URL location below the given
	 * root node.
	 * 
	 * @param targetUrl The URL of the node required.
	 * @return AbstractFileNode, or null if the URL is not valid
	 */
	public static AbstractFileNode findNodeByUrl(AbstractFolderNode rootNode,
		String targetUrl)
	{
		// A URL string that cannot be parsed gives null instead of an exception.
		try
		{
    		return findNodeByUrl(rootNode,
            		new CitationUrl(targetUrl));
		}
        catch(CitationRepositoryException crExc)
        {
    		return null;
        }
	}


    /**
     * Attempts to find a node by it's URL location, treating this
     * node as the root of the search.
     * 
     * @param targetUrl The URL of the node required.
     * @return AbstractFileNode
     */
    public AbstractFileNode findNodeByUrl(CitationUrl targetUrl)
    {
        return findNodeByUrl(this, targetUrl);
    }
	
    /**
	 * Attempts to find a node by it's URL location below the given
	 * root node.
	 * 
	 * @param targetUrl The URL of the node required.
	 * @return AbstractFileNode, or null if not found
	 */
	public static AbstractFileNode findNodeByUrl(AbstractFolderNode rootNode,
		CitationUrl targetUrl)
	{
	    AbstractFileNode targetNode = null;

	    CitationUrl rootNodeCitUrl = rootNode.getFileUrl();
	    if (targetUrl.isDescendentOf(rootNodeCitUrl))
	    {
		    PathHelper pathHelper = rootNode.getSessionScopeManager().getPathHelper();

		    try
		    {
			    String[] rootPathEls   = _getPathElements(rootNodeCitUrl, pathHelper);
			    String[] targetPathEls = _getPathElements(targetUrl, pathHelper);
			    int targetPathFromRootSize = targetPathEls.length - rootPathEls.length;
			    // The root itself is not returned: a target equal to the root gives a difference
			    // of 0, and the result is null.
			    if (targetPathFromRootSize > 0)
			    {
			        targetNode = findNodeByPath(rootNode, targetPathEls, rootPathEls.length);			        
			    }
		    }
		    catch(CitationRepositoryException pathElExc)
		    {
		        // nothing to do.
		    }
	    }
	    return targetNode;
	}

	// returns the file names of the url's ancestors, ending with the url itself
	private static String[] _getPathElements(CitationUrl url, PathHelper pathHelper)
			throws CitationRepositoryException
	{
		CitationUrl[] ancestorUrls = pathHelper.getAncestorsMyFolderAware(url);

		// The URL is appended when the ancestor list does not already end with it, so the last
		// element is always the URL's own file name.
		if (!CommonUtils.contains(ancestorUrls, url))
		{
			// overwrite ancestors..
			CitationUrl[] origAncestors = ancestorUrls;

			ancestorUrls = new CitationUrl[origAncestors.length + 1];

			System.arraycopy(origAncestors, 0, ancestorUrls, 0,
					origAncestors.length);

			// ..last element should be originally supplied treenode url.
			ancestorUrls[ancestorUrls.length - 1] = url;
		}

		if (CommonUtils.isEmpty(ancestorUrls))
		{
			return CommonUtils.EMPTY_STRING_ARRAY;
		}

		List pathElementList = ListFactory.newList(ancestorUrls.length);
		for (int i = 0; i < ancestorUrls.length; i++)
		{
			CitationUrl ancestorUrl = ancestorUrls[i];

			pathElementList.add(ancestorUrl.getFileName());
		}

		return (String[]) pathElementList
				.toArray(new String[pathElementList.size()]);
	}

	/*
	 * begin data members
	 */
	/** filters objects processed through this node */
	private BrowseMetadataFilterInterface _typesFilter;

	/** set to true if/when the node should be populated in an incremental fashion */
	private boolean _isIncrementalDataLoading = false;

}
