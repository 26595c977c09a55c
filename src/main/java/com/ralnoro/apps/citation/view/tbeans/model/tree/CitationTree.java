package com.ralnoro.apps.citation.view.tbeans.model.tree;

import com.ralnoro.servlet.tbeans.models.TreeNode;

import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

/**
 * The Tree model for maintaining information in the CitationTree.
 */
public class CitationTree extends DefaultTreeModel
{
    /**
     * Maps each node's URL string to the node, for lookup by getNodeByUrl; two nodes with the same
     * URL keep only the later one.
     */
    private HashMap _nodeMap;
    
    
    /**
     * default constructor to support mutable instance construction.
     */
    public CitationTree() 
    {
        super(new TreeNode("root", "root"), true);
        _nodeMap = new HashMap();
        TreeNode rootNode = (TreeNode)getRoot();
        _nodeMap.put(rootNode.getURL(), rootNode);
    }
    
    /**
     * constructs a tree model around the given root object.
     * @param root The root node of the tree.
     */
    public CitationTree(TreeNode root)
    {
        super(root, true);
        
        _nodeMap = new HashMap();
        if (root != null)
        {
            _nodeMap.put(root.getURL(), root);
        }
    }

    /**
     * Sets the new root of the tree
     * @param root
     */
    public void setRoot(javax.swing.tree.TreeNode root)
    {
        // nothing else to do if null
        if ((root != null) && !(root instanceof TreeNode)) 
        {
        	throw new IllegalArgumentException("CitationTree::setRoot() -- root must be an instance of com.ralnoro.servlet.tbeans.models.TreeNode");
        }

        TreeNode rootNode = (TreeNode)root;
        
        super.setRoot(rootNode);
        
        // Any new root drops every entry from the map, so nodes added before are no longer found
        // by URL.
        _nodeMap.clear();
        
        if (root != null)
        {
            _nodeMap.put(rootNode.getURL(), rootNode);
        }
    }

    /**
     * Adds a node into the tree as the children of the given parent.
     * 
     * @param parent The parent node
     * @param child The child node being added
     */
    public void addNode(TreeNode parent, TreeNode child)
    {
        insertNodeInto(child, parent, parent.getChildCount());
    }

    /**
     * Overridden method to keep track of newly added nodes.
     */
    public void insertNodeInto(MutableTreeNode newChild, MutableTreeNode parent, int index)
    {
        // Only nodes inserted through this model are recorded; children added directly to a node
        // never get into the map.
        super.insertNodeInto(newChild, parent, index);
        
        TreeNode child = (TreeNode)newChild;
        _nodeMap.put(child.getURL(), child);
    }
    
    /**
     * Attempts to find a node by it's URL.
     * @param url the URL identifying the node.
     * @return {@link com.ralnoro.servlet.tbeans.models.TreeNode}
     */
    public TreeNode getNodeByUrl(String url)
    {
        return (TreeNode)_nodeMap.get(url);
    }
    
    /**
     * Used to remove all the data connected with this tree from memory.
     *
     */
    public void flushTreeContents()
    {
        // Get the root node (if there is one)
        TreeNode root = (TreeNode)getRoot();
        
        if (root != null)
        {
            // The removeNode method takes care of removing
            // of the non-root nodes contained in the tree.
            removeNode(root);
        }
    }
    
    /**
     * Removes a node from the tree.
     * @param treeNode the node being removed from the tree.
     */
    public void removeNode(TreeNode treeNode)
    {
        removeNodeFromParent(treeNode);
    }
    
    /**
     * Override method from base class.  Will remove all of the children
     * as well as the node being referenced in the MutableTreeNodeArg.
     */
    public void removeNodeFromParent(MutableTreeNode treeNode)
    {
        TreeNode nodeToRemove = (TreeNode)treeNode;
        String nodeUrl = nodeToRemove.getURL();
        boolean bInTree = getNodeByUrl(nodeUrl) != null;
        
        // Nodes not in the map, including children added directly, are left in place by this
        // method.
        if (bInTree)
        {
            // Special case for the removal of the root
            // node that will clear out the map completely
            if (nodeToRemove == getRoot())
            {
                // setting root to null will take care of
                // removing all the children from the tree.
                setRoot(null);
                _nodeMap.clear();
            }
            else
            {
                // Everything is normal, so use the base class
                // remove logic.
                super.removeNodeFromParent(nodeToRemove);
                
                // remove the nodes from the map
                _removeFromNodeMap(nodeToRemove, true);
            }
        }
    }
    
    private void _removeFromNodeMap(TreeNode node, boolean bRemoveDescendants)
    {
        // remove the node from the map
        _nodeMap.remove(node.getURL());
        
        // remove any remaining nodes if an instruction
        // has been given
        if (bRemoveDescendants)
        {
            // remove the children also
            Enumeration kids = node.children();
            while (kids.hasMoreElements())
            {
                _removeFromNodeMap((TreeNode)kids.nextElement(), bRemoveDescendants);
            }
        }
    }
    
}
