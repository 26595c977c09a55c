package com.ralnoro.apps.citation.view.tbeans.model.tree;

/**
 * Visits the nodes of a tree walk (see {@link TreeUtil}).
 */
public interface NodeVisitorInterface {

    /**
     * @return true to go on to the children of the node, false to skip them.
     */
    public boolean visitNode(Object node);

    /**
     * @return true once the walk is to stop.
     */
    public boolean isAbortVisitation();
}
