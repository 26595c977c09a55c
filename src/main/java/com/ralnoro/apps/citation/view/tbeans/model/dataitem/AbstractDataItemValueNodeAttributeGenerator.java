package com.ralnoro.apps.citation.view.tbeans.model.dataitem;

import com.ralnoro.apps.citation.view.beans.filterrank.DataItemValueTreeNode;
import com.ralnoro.apps.citation.view.tbeans.model.tree.NodeVisitorInterface;
import com.ralnoro.apps.citation.view.tbeans.model.tree.TreeUtil;
import com.ralnoro.servlet.tbeans.models.Attribute;
import com.ralnoro.servlet.tbeans.models.AttributeGeneratorInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;

/**
 * Attributes for the nodes of a data item value tree: the node's value and whether it is one of
 * the effective (selected) values that the subclass supplies. Also finds the selected nodes, which
 * loads the tree as far as needed to reach them.
 */
public abstract class AbstractDataItemValueNodeAttributeGenerator implements AttributeGeneratorInterface {

    public static final String ATTRIBUTE_VALUE = "value";

    public static final String ATTRIBUTE_SELECTED = "selected";

    /** The values currently selected, compared with each node's attribute value. */
    protected abstract String[] getEffectiveValues();

    /** The node's value as written in its attribute: the raw value's text ("" for none). */
    protected String transformRawValueToAttributeValue(DataItemValueTreeNode node) {
        // A subclass may override this. A null result gives the node no value attribute and means
        // it is never selected.
        return node.getRawValueAsString();
    }

    /** Value and selected attributes for data item value nodes; null for other nodes. */
    public List getAttributes(Object node) {
        if (!(node instanceof DataItemValueTreeNode)) return null;
        DataItemValueTreeNode valueNode = (DataItemValueTreeNode) node;
        String value = transformRawValueToAttributeValue(valueNode);
        List outList = new ArrayList(2);
        if (value != null) outList.add(new Attribute(ATTRIBUTE_VALUE, value));
        // The effective values are fetched again for each node, so a change to them shows on the
        // next node.
        if (isSelected(valueNode, effectiveValueSet())) outList.add(new Attribute(ATTRIBUTE_SELECTED, "true"));
        return outList;
    }

    /**
     * Loads the tree below rootNode until every selected value has its node, and marks the path to
     * each of them expanded. A value with no node makes the whole tree load.
     */
    public void ensureTreePopulatedToSelection(DataItemValueTreeNode rootNode) {
        List found = findSelectedNodes(rootNode);
        // Marks the path to every found node expanded, so each selected value is visible when the
        // tree is shown.
        for (int i = 0; i < found.size(); i++) {
            TreeUtil.markNodesInPathAsExpanded((DataItemValueTreeNode) found.get(i));
        }
    }

    /** The nodes of the selected values, in breadth-first order. */
    public ListModel determineNodesToSelectAsListModel(DataItemValueTreeNode rootNode) {
        DefaultListModel model = new DefaultListModel();
        List found = findSelectedNodes(rootNode);
        for (int i = 0; i < found.size(); i++) model.addElement(found.get(i));
        return model;
    }

    private Set effectiveValueSet() {
        String[] values = getEffectiveValues();
        // Null means nothing is selected. Duplicate values collapse into one.
        return values == null ? new HashSet() : new HashSet(Arrays.asList(values));
    }

    private boolean isSelected(DataItemValueTreeNode node, Set values) {
        String value = transformRawValueToAttributeValue(node);
        return value != null && values.contains(value);
    }

    private List findSelectedNodes(DataItemValueTreeNode rootNode) {
        final Set values = effectiveValueSet();
        final List found = new ArrayList(values.size());
        // With no selected values or no root nothing is walked, so no part of the tree is loaded.
        if (values.isEmpty() || rootNode == null) return found;
        // Holds the values still without a node. The walk stops once this is empty, so the tree
        // loads only as far as the last selected value in breadth-first order. A value that no
        // node has keeps it non-empty, and the whole tree is walked.
        final Set remaining = new HashSet(values);
        TreeUtil.walkTreeBreadthFirst(rootNode, new NodeVisitorInterface() {
            public boolean visitNode(Object node) {
                if (node instanceof DataItemValueTreeNode) {
                    DataItemValueTreeNode valueNode = (DataItemValueTreeNode) node;
                    if (isSelected(valueNode, values)) {
                        found.add(valueNode);
                        // A later node with a value already found is still added while the walk
                        // runs, so one value can yield several nodes.
                        remaining.remove(transformRawValueToAttributeValue(valueNode));
                    }
                }
                return true;
            }

            public boolean isAbortVisitation() {
                return remaining.isEmpty();
            }
        });
        return found;
    }
}
