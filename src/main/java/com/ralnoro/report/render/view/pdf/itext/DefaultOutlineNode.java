/*
 * Builds a tree of PDF bookmarks alongside iText PdfOutline objects. Each node owns one outline
 * and a map of children keyed by label. addChild creates a child or reuses an existing one, and
 * addOutline must run on a node before it gets children. removeChild and remove prune upward: a
 * node that loses its last child removes itself from its parent.
 */
package com.ralnoro.report.render.view.pdf.itext;

import com.lowagie.text.pdf.PdfDestination;
import com.lowagie.text.pdf.PdfOutline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DefaultOutlineNode implements OutlineNode {
    private PdfOutline _outline;
    private Map _childOutlineNodes = new HashMap();
    private OutlineNode _parent;
    private final String _label;

    public DefaultOutlineNode(OutlineNode parent, String label) {
        super();
        _parent = parent;
        _label = label;
    }

    public void addOutline(PdfOutline outline) {
        _outline = outline;
    }

    public OutlineNode addChild(String id, float y) {
        String label = id;
        // A null id is stored under the empty label, so all null ids share a single child.
        if (label == null){
            label = "";
        }
        OutlineNode returnChild = null;
        if (!_childOutlineNodes.containsKey(label)) {
            // The destination points at y with left 0 and zoom 0, which leaves the viewer's zoom
            // unchanged.
            PdfDestination destination =
                    new PdfDestination(PdfDestination.XYZ, 0.0f, y, 0.0f);

            PdfOutline childOutline = new PdfOutline(_outline, destination, label);
            //don't open up the nodes, and the node child levels
            childOutline.setOpen(false);


            returnChild = new DefaultOutlineNode(this, label);
            returnChild.addOutline(childOutline);

            _childOutlineNodes.put(label, returnChild);
        }
        else {
           returnChild = (OutlineNode) _childOutlineNodes.get(label);
        }
        return returnChild;
    }

    /**
     * Detaches this node's outline from the iText parent's kids, then asks the parent to drop this
     * label, which may cascade further up the tree.
     */
    public OutlineNode remove() {
        ArrayList siblings = _outline.parent().getKids();
        siblings.remove(_outline);
        _parent.removeChild(_label);
        return _parent;
    }

    public OutlineNode removeChild(String label) {
        OutlineNode node = (OutlineNode)_childOutlineNodes.remove(label);
        // An emptied node removes itself, and the value returned then becomes this node's parent.
        if (_childOutlineNodes.size() == 0){
            //no more children, remove ourself from parent
            node = remove();
        }
        return node;
    }

    /**
     * Renders the label followed by the children in brackets, for example "root(a(),b())", with
     * the children in HashMap order.
     */
    public String toString(){
        StringBuffer buff = new StringBuffer();
        buff.append(_label);
        buff.append("(");
        Iterator iter = _childOutlineNodes.values().iterator();
        while (iter.hasNext()) {
            OutlineNode child = (OutlineNode)iter.next();
            buff.append(child);
            if (iter.hasNext()){
                buff.append(",");
            }
        }
        buff.append(")");
        return buff.toString();
    }
}
