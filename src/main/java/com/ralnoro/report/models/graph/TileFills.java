package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ReportElementList;
import com.ralnoro.report.models.ViewElement;

import java.util.List;

/**
 * The model representation of SAS Report Definition schema's Lattice TileFills element.
 *
 */
public class TileFills extends ViewElement {

    /**
       * Getter of TileFills Property
       * @return the _tileFills. the TileFill classes are in a java list.
       */
      public List getTileFills() {
          return _tileFills;
      }

      /**
       * Inserting at an index makes this TileFills the parent of each TileFill.
       */
      private final class TileFillsList  extends ReportElementList {
          @SuppressWarnings({ "unchecked", "deprecation" })
		public void add(int index, Object element) {
              // The cast runs before insertion, so a non-TileFill throws ClassCastException and
              // the list is unchanged.
              TileFill tileFill = (TileFill)element;
              tileFill.setParent(TileFills.this);
              super.add(index, element);
          }
      }

    /*
    * (non-Javadoc)
    * @see com.ralnoro.report.models.ContainerElement#getChildren()
    */
    @SuppressWarnings("unchecked")
    public List getChildren() {
        // get child elements from superclass
        List children = super.getChildren();
        // Add the ContainerElement own child elements
        appendToList(children, _tileFills);
        // The TileFill list follows the superclass children.
        return children;
    }

    private List _tileFills = new TileFillsList();// must be List. because they hold TileFill class
}
