package com.ralnoro.apps.citation.view.tbeans.model.tree;

import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.servlet.tbeans.models.TreeNode;

/**
 * Abstract base node for file tree nodes.
 * 
 * <p>
 * All file nodes contain a {@link CitationUrl}. For details, please
 * refer the the {@link CitationUrl} documentation.
 *
 */
public abstract class AbstractFileNode 
    extends TreeNode {

    // Instance data.
    private String _name;    
    /**
     * Null until setFileUrl is called. getURL throws if it is called before then.
     */
    private CitationUrl _fileUrl = null;

    /**
     * @return  the real file name, as opposed to display text label or 'name'
     */
    public abstract String getRealFileName ();

    /**
     * @return the node's file url object
     */
    public CitationUrl getFileUrl () {
        return _fileUrl;
    }
    
    /**
     * Set the node's underlying wrs file url object
     * 
     * @param url The repository item url
     */
    protected void setFileUrl (CitationUrl url) {
        this._fileUrl = url;
    }
    
    public abstract boolean isFolder ();

    public String getTitle () {
        return getDescription();
    }

    // Returns the node's display text.
    public String getNodeText () {
        return getText();
    }

    public String getName () {
        
        // The name is derived once and then cached: the parent's name, "_", and this node's index
        // in the parent. For example, the child at index 2 under "treeNode" becomes "treeNode_2".
        // It is not recomputed if the node later moves.
        if (_name==null) {     
            javax.swing.tree.TreeNode parent = getParent();
            if (parent!=null && parent instanceof TreeNode) {                
                TreeNode tnParent = (TreeNode)parent;               
                _name = new StringBuffer(tnParent.getName()).append("_").append( 
                    tnParent.getIndex(this)).toString();
            }
            else {              
               _name = "treeNode";
            }               
        }
        return _name;
    }

    /**
     * Set the name attribute for the node.
     * 
     * <p>
     * Tree control implementations may use this name as a reference to the node
     * in an HTML page, such as like an ID in an anchor tag.
     * 
     */
    public void setName (String name) {
        _name = name;
    }
    
    // Overrides TreeNode.getURL to return the node's file url.
    public String getURL () {
        return getFileUrl().toUrlStr(); 
    }

    public boolean getAllowsChildren () {
        return isFolder();
    }

    /**
     * A non-folder is always a leaf. A folder is a leaf only when its child information is
     * authoritative and it has no children.
     */
    public boolean isLeaf () {
        boolean retval = true;
        if (isFolder()) {
            retval = isChildInfoAuthoritative() && (getChildCount() < 1);
        }
        return retval;
    }
    
    /**
     * Defaults to true. Subclasses override this to report that the child list is not yet known.
     */
    protected boolean isChildInfoAuthoritative () {
        return true;
    }

}
