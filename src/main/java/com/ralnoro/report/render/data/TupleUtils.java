package com.ralnoro.report.render.data;

import com.ralnoro.report.render.data.md.Tuple;
import com.ralnoro.report.render.data.tabular.ColumnTuple;
import com.ralnoro.report.render.data.tabular.ColumnsAxis;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Builds the tuples of an axis from a tree of tuple elements: each path from a top-level element
 * of the tree to a leaf is one tuple, left to right.
 */
public class TupleUtils
{
    private TupleUtils()
    {
    }

    /**
     * Adds one tuple per leaf of the tree under the root (the root itself is in no tuple). An
     * element shared by several tuples belongs to the first of them.
     */
    public static void buildAxisTuples(TreeTupleElement root, BuildableAxisInterface axis) throws OLAPException
    {
        List leafPaths = new ArrayList();
        // Paths are collected depth first, children in list order, so tuple indices run left to
        // right across the tree. A root with no children gives no tuples.
        collectLeafPaths(root, new ArrayList(), leafPaths);
        int tupleIndex = 0;
        for (Iterator iter = leafPaths.iterator(); iter.hasNext(); tupleIndex++)
        {
            List path = (List) iter.next();
            // A ColumnsAxis gets ColumnTuples, and any other axis gets plain Tuples. Both are
            // given the same running index.
            TupleInterface tuple = axis instanceof ColumnsAxis
                    ? (TupleInterface) new ColumnTuple((AxisInterface) axis, tupleIndex)
                    : new Tuple((AxisInterface) axis, tupleIndex);
            for (Iterator elements = path.iterator(); elements.hasNext();)
            {
                TreeTupleElement element = (TreeTupleElement) elements.next();
                // Read before the element is added. The element still goes into every tuple whose
                // path passes through it.
                TupleInterface owner = element.getTuple();
                if (tuple instanceof ColumnTuple)
                {
                    ((ColumnTuple) tuple).addElement(element);
                }
                else
                {
                    ((Tuple) tuple).addElement(element);
                }
                // Ownership is set only when no tuple owns the element yet.
                element.setTuple(owner != null ? owner : tuple);
            }
            // Tuples are added in index order, the order of the leaves.
            axis.addTuple(tuple);
        }
    }

    private static void collectLeafPaths(TreeTupleElement node, List path, List leafPaths)
    {
        for (Iterator iter = node.getChildren().iterator(); iter.hasNext();)
        {
            TreeTupleElement child = (TreeTupleElement) iter.next();
            // Each child gets its own copy of the path, so sibling branches never extend one
            // shared list.
            List childPath = new ArrayList(path);
            childPath.add(child);
            if (child.getChildren().isEmpty())
            {
                leafPaths.add(childPath);
            }
            else
            {
                collectLeafPaths(child, childPath, leafPaths);
            }
        }
    }

    /**
     * Makes the last element of each tuple that is shallower than the deepest tuple of the axis
     * span the levels it lacks.
     */
    public static void updateMissingSpans(AxisInterface axis) throws OLAPException
    {
        int maximumDepth = axis.getMaximumTupleDepth();
        TupleInterface[] tuples = axis.getTuples(0, -1);
        for (int i = 0; i < tuples.length; i++)
        {
            int depth = tuples[i].getTupleDepth();
            // A tuple of depth 0 has no last element, and a tuple already at the maximum depth
            // needs no extra span.
            if (depth > 0 && depth < maximumDepth)
            {
                TupleElementInterface last = tuples[i].getElement(depth - 1);
                if (last instanceof TreeTupleElement)
                {
                    ((TreeTupleElement) last).setSpan(maximumDepth - depth + 1);
                }
            }
        }
    }
}
