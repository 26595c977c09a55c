package com.ralnoro.apps.citation.view.tbeans.model.tree;

import com.ralnoro.servlet.tbeans.models.TreeNode;

import java.util.Enumeration;
import java.util.LinkedList;

/**
 * Helpers for tree view models.
 */
public final class TreeUtil {

    private TreeUtil() {
    }

    /**
     * Visits the tree below (and including) rootNode level by level until the visitor asks to
     * stop; a node whose visit returns false is not descended into.
     */
    public static void walkTreeBreadthFirst(TreeNode rootNode, NodeVisitorInterface visitor) {
        // The first-in, first-out queue gives the level-by-level order; taking from the end
        // instead would make the walk depth first.
        LinkedList queue = new LinkedList();
        if (rootNode != null) {
            queue.add(rootNode);
        }
        // Checked before each node, so a stop takes effect before the next visit.
        while (!queue.isEmpty() && !visitor.isAbortVisitation()) {
            TreeNode node = (TreeNode) queue.removeFirst();
            // Checked again after the visit, so a visitor that stops on this node does not have
            // its children queued.
            if (visitor.visitNode(node) && !visitor.isAbortVisitation()) {
                Enumeration children = node.children();
                while (children.hasMoreElements()) {
                    queue.add(children.nextElement());
                }
            }
        }
    }

    /**
     * Marks the ancestors of node as expanded, so node is shown when the tree is drawn.
     */
    public static void markNodesInPathAsExpanded(TreeNode node) {
        // A null node is a no-op.
        if (node == null) {
            return;
        }
        // Climbs the Swing parents. Only ancestors that are the tbeans TreeNode are expanded;
        // others are passed over but the climb goes on. The node itself is left unchanged.
        for (javax.swing.tree.TreeNode parent = node.getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof TreeNode) {
                ((TreeNode) parent).setExpanded(true);
            }
        }
    }
}
