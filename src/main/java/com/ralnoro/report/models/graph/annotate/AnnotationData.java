package com.ralnoro.report.models.graph.annotate;

import com.ralnoro.report.models.ViewElement;

/**
 * An AnnotationData element represents the set of all annotation elements for a single
 * plot layout.
 */
public class AnnotationData extends ViewElement
{
    
    /**
     * Returns an annotation list element
     * @return annotation list element for supporting lists of Bar, Draw, Frame, Label or Image elements
     */
    public java.util.List getAnnotationList()
    {
        // The live list is returned, and elements added to it become children of this
        // AnnotationData.
        return _annotationList;
    }

    /**
     * Get all of the children of this element
     * @return a list of children elements
     */
    public java.util.List getChildren()
    {
        java.util.List children = super.getChildren();

        appendToList( children, _annotationList );

        return children;
    }

    /**
     * AnnotationList extends the ReportElementList class. Objects of this element are used to
     * store <code>ViewElement</code> objects and make this element their parent.
     * It is used to create a list of various annotation elements. 
     */
    private final class AnnotationList extends com.ralnoro.report.models.ReportElementList
    {
        /**
         * Any element that is not a ViewElement fails with ClassCastException before it is stored;
         * accepted elements are re-parented to this AnnotationData.
         */
        public void add( int index, Object element )
        {
            ( ( com.ralnoro.report.models.ViewElement )element ).setParent( AnnotationData.this );
            super.add( index, element );
        }
    }

    private java.util.List _annotationList = new AnnotationList();
}
