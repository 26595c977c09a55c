package com.ralnoro.report.render.view.pdf.itext;

import com.lowagie.text.pdf.PdfOutline;

/**
 * A node of the outline (bookmark) tree of a PDF document; children are kept by label.
 */
public interface OutlineNode
{
    /**
     * A node with no outline and no parent, the parent of a root node.
     */
    OutlineNode EMPTY = new DefaultOutlineNode(null, "");

    /**
     * Sets the PDF outline entry of this node.
     */
    void addOutline(PdfOutline outline);

    /**
     * @return the child with the label, made (with an outline entry pointing at y) if new.
     */
    OutlineNode addChild(String label, float y);

    /**
     * Removes this node from the tree.
     * @return the parent
     */
    OutlineNode remove();

    /**
     * Removes the child with the label; a node left without children removes itself.
     */
    OutlineNode removeChild(String label);
}
