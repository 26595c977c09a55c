package com.ralnoro.report.models.graph.annotate;

import com.ralnoro.report.models.ViewElement;

/**
 * An Annotations element defines a list of AnnotationData elements.
 * 
 */
public class Annotations extends ViewElement
{
    
    /**
     * Returns list of AnnotationData elements
     * @return list of AnnotationData objects
     */
    public java.util.List getAnnotationDataList()
    {
        // The live list is returned, so additions go through AnnotationDataList and are adopted by
        // this Annotations.
        return _annotationDataList;
    }

    /**
     * Get all of the children of this element
     * @return a list of children elements
     */
    public java.util.List getChildren()
    {
        java.util.List children = super.getChildren();

        // The whole list is passed as a single entry to appendToList.
        appendToList( children, _annotationDataList );

        return children;
    }

    /**
     * AnnotationDataList extends the ReportElementList class. Objects of this element are used to
     * store <code>AnnotationData</code> objects and make this element their parent.
     * It is used to create a list of AnnotationData elements. 
     */
    private final class AnnotationDataList extends com.ralnoro.report.models.ReportElementList
    {
        /**
         * Only AnnotationData elements are accepted; any other type fails the cast before
         * insertion.
         */
        public void add( int index, Object element )
        {
            ( ( AnnotationData )element ).setParent( Annotations.this );
            super.add( index, element );
        }
    }

    private java.util.List _annotationDataList = new AnnotationDataList();
}
