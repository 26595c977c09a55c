package com.ralnoro.apps.citation.model.rom2;

import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.layout.GriddedConstraint;
import com.ralnoro.report.models.text.Text;

import java.util.List;

/**
 * An abstract class that adds extended capabilities to CitationReportElement
 * specific to "view" elements that Citation layers on top of ROM ReportElements.
 *
 */
public abstract class CitationViewElement
    extends CitationReportElement
{
    private CitationSection _section = null;
    private String         _alignment = "left";
    
    /**
     * The section must be non-null and already attached to a report, since the default alignment
     * is read from it here; the "left" initializer is always overwritten.
     */
    protected CitationViewElement(CitationSection section)
    {
        _section = section;
        
        // set default alignment based on the parent report's alignment 
        _alignment = section.getReport().getAlignment();
    }

    public CitationReport getReport()
    {
        return getSection().getReport();
    }

    /*
     * The section that contains this element.
     */
    public CitationSection getSection()
    {
        return _section;
    }

    /** 
     * Sets the horizontal alignment of this element.
     * 
     * @param alignment
     *            String
     */
    public void setAlignment(String alignment)
    {
        _alignment = alignment;
    }
    
    /** 
     * Returns the horizontal alignment of this element.
     * 
     * @return String
     */
    public String getAlignment()
    {
        return _alignment;
    }

    /**
     * Places the element in the visual element collection held by the given section.
     *
     * @param visualElement
     *            VisualElement inserted into collection.
     * @param section
     *            Section in the report where the visual element should exist in.
     *
     */

    protected static void addVisualElement (VisualElement visualElement, CitationSection  section) {
        // Ensure visual element is not null.
        if(visualElement == null)
            return;

        // Get the collection we need to store information in.
        List bodyElements = section.getAuthoritativeROMVisualElements();

        // Sections without a visual element list silently drop the element rather than failing.
        if(bodyElements != null)
            bodyElements.add(visualElement);
    }

    /**
     * Builds a grid constraint for one cell span; a null halign falls back to "left", and vertical
     * alignment is always "top".
     */
    public static GriddedConstraint newAlignmentConstraint(int row, int column, int rowSpan, int columnSpan, String halign)
    {
        GriddedConstraint gc = new GriddedConstraint();
        gc.setAttributes(row, column, rowSpan, columnSpan);
        
        if (halign!=null)
        {
            gc.setHalign(halign);
        }
        else
        {
            gc.setHalign("left");
        }
        
        gc.setValign("top");
        
        return gc;
    }
    
    /*
     * Get the default style inherited from the section body, without setting any style on this element itself.
     */
    public CitationStyle getDefaultStyle()
    {
        // A throwaway Text parented to the section body lets the effective style be computed as
        // inherited, without putting any style on this element or adding a child to the body.
        Text dummyParent = new Text();
        dummyParent.setParent(getSection().getSection().getBody());
        return CitationStyle.getStyle(calculateEffectiveStyle(dummyParent), "color");
    }
    
}
