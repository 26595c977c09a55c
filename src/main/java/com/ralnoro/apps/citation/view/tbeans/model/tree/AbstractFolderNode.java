package com.ralnoro.apps.citation.view.tbeans.model.tree;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.WRSPathComparator;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.servlet.tbeans.models.TreeNode;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * Abstract base folder node class for the WRS tree.
 * 
 * <p>
 * All folder nodes contain a WRS url. For details, please refer the the
 * {@link CitationUrl} documentation.
 */
public abstract class AbstractFolderNode 
    extends AbstractFileNode {

    /**
     * Set once children have been populated. It is cleared by invalidateSubTree, and refresh
     * repopulates the node.
     */
    private boolean _bIsPopulated = false;
    private boolean _bIsSubFoldersOnly = false;
    /**
     * Only reset by refresh here; populate implementations decide how to use it.
     */
    private boolean _bIsNodePopulating = false;
    /**
     * Cached folder name. Null or blank means it must be read again from the url.
     */
    private String _folderName = null;
    private SessionScopeManager _sessionScopeManager = null;


    // ---------------------------------------------------------------
    // Nested Comparator Helper Classes
    // ---------------------------------------------------------------

    /**
     * Comparator helper class used to help sort based on real file names.
     * 
     */
    private static final class RealFileNameComparisonHelper
        implements Comparator {

        private WRSPathComparator _delegate;

        /**
         * session must be non-null. Ordering is delegated to the session's path comparator on the
         * nodes' file urls.
         */
        RealFileNameComparisonHelper (SessionScopeManager session) {
            _delegate = session.getPathHelper().getPathComparator();
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
         */
        public int compare (Object object1, Object object2) {

            // Both arguments must be AbstractFileNode, or this throws ClassCastException.
            AbstractFileNode fn1 = (AbstractFileNode)object1;
            AbstractFileNode fn2 = (AbstractFileNode)object2;

            CitationUrl url1 = fn1.getFileUrl();
            CitationUrl url2 = fn2.getFileUrl();

            return _delegate.compare(url1, url2);
        }
    }

    /**
     * Constructs the abstract WRS folder node object.
     * 
     * @param folderUrl  The WRS url represented by this folder node
     * @param folder  The folder object stored as the node's user object
     * @param bIsSubFoldersOnly  Whether to populate with folders only, or all items
     * @param smgr The session scope manager
     */
    protected AbstractFolderNode (CitationUrl folderUrl, Object folder,
                                  boolean bIsSubFoldersOnly, SessionScopeManager smgr) {
        
        // Both the url and the session manager are required. Later code dereferences them without
        // checks.
        if (folderUrl == null) {
            throw new IllegalArgumentException(
                "folderUrl parameter must be non-null CitationUrl");
        }     
        if (smgr == null) {
            throw new IllegalArgumentException(
                    "smgr parameter must be non-null SessionScopeManager");
        }

        _bIsPopulated = false;

        setImageLocation(ThemeUtils.getImageDir(smgr));
        setFileUrl(folderUrl);
        setUserObject(folder);
        setSubFoldersOnly(bIsSubFoldersOnly);
        setDefaultImage(ThemeUtils.getImageFileNameAndSubFolders(smgr, "wrs_Folder"));
        setExpandedImage(ThemeUtils.getImageFileNameAndSubFolders(smgr, "wrs_folderOpen"));
        setAllowsChildren(true);

        _setSessionManager(smgr);

    }

    /**
     * Get the associated logger.
     * 
     * @return The logger.
     */
    protected Log getLog () {
        // Falls back to the session-less logger when no manager is set.
        return (_sessionScopeManager == null)
               ? SessionScopeManager.getLogWOSession(this)
               : _sessionScopeManager.getLog(this);
    }

    /**
     * Get the session scope manager's locale.
     * 
     * @return The session scope manager's locale. If session scope manager is
     *         null, returns the default locale.
     */
    protected Locale getLocale () {
        return (_sessionScopeManager == null)
               ? Locale.getDefault()
               : _sessionScopeManager.getLocale(); 
    }

    private void _setSessionManager (SessionScopeManager smgr) {
        _sessionScopeManager = smgr;
    }

    protected SessionScopeManager getSessionScopeManager () {
        return _sessionScopeManager;
    }

    /**
     * Sets if child items should be populated as folders only.
     * 
     * @param subFoldersOnly  Whether to populate with folders only, or all items
     */
    protected void setSubFoldersOnly (boolean subFoldersOnly) {
        _bIsSubFoldersOnly = subFoldersOnly;
    }

    /**
     * Is populating this with sub-folders only set?
     * 
     * @return If node is populating with folders only return <code>true</code>
     */
    public boolean isSubFoldersOnly () {
        return _bIsSubFoldersOnly;
    }

    /**
     * Refresh folder contents by force repopulating the folder.
     * @throws CitationRepositoryException
     */
    public synchronized void refresh ()
                     throws CitationRepositoryException {
         // Clears the in-progress flag and the cached name before forcing population, so the
         // folder name is re-read from the url.
         setPopulationInProgress(false);
         _folderName = null;
         populate(true);
    }
    
    /**
     *  Sets whether this node's children have been populated.
     *
     */
    protected void setPopulated(boolean isPopulated) {
        _bIsPopulated = isPopulated;
    }

    /**
     * Determines if this nodes' children have been populated.
     * 
     * @return <code>true</code> if populated.
     */
    public boolean isPopulated () {
        return _bIsPopulated;
    }

    public boolean isPopulationInProgress () {
        return _bIsNodePopulating;
    }

    public void setPopulationInProgress (boolean inProgress) {
        _bIsNodePopulating = inProgress;
    }

    public void invalidateSubTree() {
       _bIsPopulated = false;
    }

    protected void populateIfNotAlready() {
        // Failures are logged, not thrown. The node stays unpopulated, so the next accessor tries
        // to populate again.
        if (!isPopulated())
            try { populate(false); } catch (CitationRepositoryException exc) {
                  getLog().log(Log.ERROR, exc);
            }
    }


    /**
     * Populates this node's child nodes, if not already populated.
     * 
     * @param forceRefresh If <code>true</code>, force refreshing the folder's
     *        children.
     * @return If population succeeded, return <code>true</code>
     * @throws CitationRepositoryException
     */
    protected abstract boolean populate (boolean forceRefresh)
                               throws CitationRepositoryException;

    /**
     * Sort list of nodes based on real file name.
     * 
     * @param nodeList The list of nodes to sort
     * @param session The session scope manager
     */
    protected static void sortNodes (List nodeList, SessionScopeManager session) {
        // Sorts under the list's own lock, so other holders of that lock see either the old order
        // or the new one.
        synchronized (nodeList) {
            Collections.sort(nodeList, getComparator(session));
        }
    }

    /**
     * Gets the comparator used for sorting folder nodes.
     * 
     * @param session The session scope manager
     * @return The default comparator for sorting folder nodes.
     */
    protected static Comparator getComparator (SessionScopeManager session) {
        return new RealFileNameComparisonHelper(session);
    }
    
    /**
     * Sorts the children of this node.
     */
    public synchronized void sortChildren () {
        // children() populates the node first. The nodes are removed, sorted, and added back
        // through add, which checks each node's type.
        List sortableChildren = Collections.list(children());
        removeAllChildren();
        sortNodes(sortableChildren, getSessionScopeManager());
        Iterator scItor = sortableChildren.iterator();
        while(scItor.hasNext()) {            
            add((MutableTreeNode) scItor.next());
        }
    }

    /**
     * Adds and sorts a single abstract node to this folder.
     * 
     * @param childToInsert The child to insert
     */
    public synchronized void sortedInsert(AbstractFileNode childToInsert) {        
        // A fresh comparator is built from the session on every call.
        Comparator comparator = getComparator(getSessionScopeManager());        
        int insertionIndex = 0;
        // The child goes before the first existing child that compares greater, so it lands after
        // any equal ones. It goes at the tail when no child is greater.
        for(Enumeration childNodes = children(); childNodes.hasMoreElements(); insertionIndex++) {
            AbstractFileNode childNode = (AbstractFileNode) childNodes.nextElement();
            int comparisonResult = comparator.compare(childToInsert,childNode);
            if (comparisonResult < 0) {
                insert(childToInsert, insertionIndex);
                return;
            }
        }
        
        // INSERT INTO TAIL
        add(childToInsert);                
        
    }

    /**
     * Finds the node corresponding to the path from this root down.
     * 
     * <p>
     * Find the abstract node by real file path from this folder down.
     * </p>
     *
     * @param pathToTarget The path to the desired node
     * @return The target file node, or null if not found
     */
    public AbstractFileNode findNodeByPath (String[] pathToTarget) {
        return findNodeByPath(this, pathToTarget);
    }

    /**
     * Helper method to find target node based on real file path.
     * 
     * <p>
     * <b>Note:</b> Method assumes that <code>rootNode</code> is already populated;
     * it does not populate any nodes.
     * 
     * @param rootNode The root node of the tree
     * @param pathToTarget The path to the desired node
     * @return The target file node, or null if not found
     */
    static public AbstractFileNode findNodeByPath (AbstractFolderNode rootNode,
                                                         String[] pathToTarget) {
        return findNodeByPath(rootNode, pathToTarget, 0);
    }

    /**
     * Helper method to find target node based on real file path.
     * 
     * <p>
     * <b>Note:</b> Method assumes that <code>rootNode</code> is already populated;
     * it does not populate any nodes.
     * 
     * @param rootNode The root node of the tree
     * @param pathToTarget The path to the desired node
     * @param startIndex Determine start index of string[] path token array
     * @return The target file node, or null if not found
     */
    static protected AbstractFileNode findNodeByPath (AbstractFolderNode rootNode,
                                                      String[] pathToTarget, int startIndex) {
                
        // Does not populate anything. Returns null when this node is not populated, the path is
        // empty or used up, a step is missing, or a step before the last is not a folder.
        if (rootNode.isPopulated() && startIndex < pathToTarget.length) {

            AbstractFileNode nextNode = rootNode.getChildByRealFileName(pathToTarget[startIndex]);
            int nextIndex = startIndex + 1;
            
            if (nextNode!=null) {
                if ( nextIndex >= pathToTarget.length) {                   
                    return nextNode;
                }
                else if ( nextNode instanceof AbstractFolderNode ) {
                    return findNodeByPath(( AbstractFolderNode )nextNode, pathToTarget, nextIndex);
                }
            }
        }
        return null;
    }

    /**
     * Helper method to find and populate node based on real file path from this node.
     * 
     * @param nodePath The path of the node to populate
     * @throws CitationRepositoryException
     */
    public void ensureNodePathPopulated (String[] nodePath)
                throws CitationRepositoryException {
                
        // An empty path does nothing.
        if (nodePath.length > 0) 
            _ensureNodePathPopulated(nodePath,0);       
    }

    private void _ensureNodePathPopulated (String[] nodePath,
                                           int startIndex)
                 throws CitationRepositoryException {
                
        // Locks this node and then, while recursing, each folder down the path. An ancestor's lock
        // is held while a descendant populates.
        synchronized(this) {
            if (!isPopulated()) {
                populate(false);
            }
            
            // Matches on display text (getText), not on the real file name that findNodeByPath
            // uses. Only the first matching child is followed.
            String targetChildName = nodePath[startIndex];
            boolean bFound         = false;
            for(Enumeration childNodes = children(); childNodes.hasMoreElements() && !bFound; ) {
                AbstractFileNode child = (AbstractFileNode) childNodes.nextElement();
                if (targetChildName.equals(child.getText())) {
                    bFound = true;
                    int nextIndex = startIndex + 1;
                    if (child instanceof AbstractFolderNode &&  nextIndex < nodePath.length) {
                        AbstractFolderNode folderChild = (AbstractFolderNode) child;                                 
                        folderChild._ensureNodePathPopulated(nodePath,nextIndex);                                                     
                    }
                }
            }
        }
    }

    /**
     * Recursively ensure entire subtree is populated and 'realized'.
     * 
     * @throws CitationRepositoryException
     */
    public synchronized void ensureEntireSubtreePopulated ()
                             throws CitationRepositoryException {
                
        // Populates this node and then every descendant folder, holding each node's lock in turn.
        if (!isPopulated()) {
            populate(false);                                      
        }
        Enumeration immediateChildren = children();
        while(immediateChildren.hasMoreElements()) {
            Object child = immediateChildren.nextElement();               
            if (child instanceof AbstractFolderNode) {
                ((AbstractFolderNode) child).ensureEntireSubtreePopulated();
            }
        }
    }

    /**
     * Recursively refresh entire subtree and 'realize' folder child items.
     * 
     * @throws CitationRepositoryException
     */
    public synchronized void refreshEntireSubtree ()
                             throws CitationRepositoryException {                
        // Refreshes this node first, so the loop walks the freshly populated children.
        refresh();            
        Enumeration immediateChildren = children();
        while(immediateChildren.hasMoreElements()) {
            Object child = immediateChildren.nextElement();               
            if (child instanceof AbstractFolderNode) {
                ((AbstractFolderNode) child).refreshEntireSubtree();
            }
        }
    }

    /**
     * Find the child of this folder with the given name.
     * 
     * @param childName Name of the child to search for in the set of children
     * @return <code>TreeNode</code> with name childName or null if not found.
     */
    public TreeNode getChildNodeByName (String childName) {
        TreeNode retNode = null;
        
        Enumeration childEnum = children();
        while (childEnum.hasMoreElements()) {
            TreeNode currChild = (TreeNode)childEnum.nextElement();

            // Compares getName, which may be a position-derived name like "treeNode_2" rather than
            // the file name.
            if (childName.equals(currChild.getName())) {
                retNode = currChild;
                break;
            }
        }
        return retNode;
    }

    /**
     * Find the child of this folder with the given real file name.
     * 
     * @param realFileName the real name (without path) of a child target node
     * @return the target file node or null if not found
     */
    public AbstractFileNode getChildByRealFileName (String realFileName) {
        
        AbstractFileNode retNode = null;
        
        Enumeration childEnum = children();
        while (childEnum.hasMoreElements()) {
            AbstractFileNode currChild = (AbstractFileNode)childEnum.nextElement();
         
            // realFileName must be non-null. The first child with an equal name wins.
            if (realFileName.equals(currChild.getRealFileName())) {
                retNode = currChild;
                break;
            }
        }
        return retNode;
    }

    // Folder node always returns folder name
    public String getRealFileName () {  
        return _getFolderName(); // cache in local instance var
    }

    // convienence method
    public boolean isFolder() {
        return true;
    }

    // Folder nodes return the url without the path url type
    public String getURL () {
        return getFileUrl().toUrlStrWOPathUrlType();
    }

    /**
     * Gets the original folder name.
     * 
     * @return The original folder name
     */
    private String _getFolderName () {

        // lazy init
        String outName = _folderName;

        // A blank cached name is treated as unset. If the url cannot supply a name, "" is returned
        // and the cache stays null, so the next call tries again.
        if (CommonUtils.isEmptyOrWhiteSpace(_folderName)) {         
            try {
                _folderName      = getFileUrl().getFileNameForDisplay();
                outName = _folderName;
            }
            catch (CitationRepositoryException exc) {
                _folderName = null;
                outName = "";
            }
        }

        return outName;
    }

    // Folder nodes always return folder name
    public String getText () {
        // Explicitly set text takes precedence over the folder name.
        String explicitNodeText = super.getText(); 
        return explicitNodeText==null ? _getFolderName() : explicitNodeText; 
    }

    // !!!! //////////////////////////////////////////////////////////////////
    // inherited-implementation overrides to lazy populate this node on first
    // access to any of these methods
    // !!!! //////////////////////////////////////////////////////////////////

    public Enumeration children () {
        // Each of these accessors populates the node first, so callers never see an empty child
        // list just because loading hasn't happened yet.
        populateIfNotAlready();
        return super.children();
    }

    public javax.swing.tree.TreeNode getChildAt (int index) {
        populateIfNotAlready();
        return super.getChildAt(index);
    }

    public int getChildCount () {
        populateIfNotAlready();
        return super.getChildCount();
    }

    public int getDepth () {
        populateIfNotAlready();
        return super.getDepth();
    }

    public Enumeration preorderEnumeration () {
        populateIfNotAlready();
        return super.preorderEnumeration();
    }

    public Enumeration postorderEnumeration () {
        populateIfNotAlready();
        return super.postorderEnumeration();
    }

    public Enumeration breadthFirstEnumeration () {
        populateIfNotAlready();
        return super.breadthFirstEnumeration();
    }

    public Enumeration depthFirstEnumeration () {
        populateIfNotAlready();
        return super.depthFirstEnumeration();
    }

    public javax.swing.tree.TreeNode getFirstChild () {
        populateIfNotAlready();
        return super.getFirstChild();
    }

    public javax.swing.tree.TreeNode getLastChild () {
        populateIfNotAlready();
        return super.getLastChild();
    }

    public DefaultMutableTreeNode getFirstLeaf () {
        populateIfNotAlready();
        return super.getFirstLeaf();
    }

    public DefaultMutableTreeNode getLastLeaf () {
        populateIfNotAlready();
        return super.getLastLeaf();
    }

    public void add(MutableTreeNode newChild) {         
        // Only servlet TreeNode children are accepted. A null child is passed on to the superclass
        // unchecked.
        if (newChild!=null  && 
            !(newChild instanceof com.ralnoro.servlet.tbeans.models.TreeNode)) {
            L10N l10n = L10N.getL10N((Locale) null);
            throw new IllegalArgumentException(l10n.processFormat(
            "wrs.view.tbeans.IncorrectClassForTreeNode.fmt.txt", //$NON-NLS-1$
            newChild.getClass().getName()));
        }
        super.add(newChild);
    }
    // END OVERRIDES !!!!!!!!!!!!!!!!!!!!!!

    // ---------------------------------------------------------------------
    // Inner Class for "Folderless" File nodes
    // ---------------------------------------------------------------------

    /**
     * Concrete file node representing a single 'leaf' file item.
     * 
     */
    protected static class FileItemNode
        extends AbstractFileNode {
        
        SessionScopeManager _smgr = null;

        
        /**
         * fileUrl must be non-null. The text is fixed from the file name at construction time.
         */
        public FileItemNode (CitationUrl fileUrl, Object file, SessionScopeManager smgr)
                       throws CitationRepositoryException {

            _smgr = smgr;
            setFileUrl(fileUrl);
            
            // set text explicitly
            setText(fileUrl.getFileName());
            setUserObject(file);
            setAllowsChildren(false);
        }
        
        public String getRealFileName () {  
            String retval;
            try {
                retval = getFileUrl().getFileName();
            }
            catch (CitationRepositoryException cre) {
                // Returns "" when the url cannot supply a file name.
                retval = ""; //$NON-NLS-1$
            } 
            return retval;
        }

        public boolean isFolder () {
            return false;
        }
    }

    /**
     * A folder's child list counts only once it is populated, so an unpopulated folder is never
     * reported as a leaf.
     */
    protected boolean isChildInfoAuthoritative () {
        return isPopulated();
    }


}
