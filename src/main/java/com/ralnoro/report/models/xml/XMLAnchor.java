/*
 * Converts Anchor layout models to and from XML through four attributes (dimension, target,
 * targetDimension and offset) and leaves the rest to XMLLayout.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.layout.Anchor;

import java.io.IOException;

class XMLAnchor extends XMLLayout
{
  XMLAnchor() {
  }

  XMLAnchor(String label) {
    setName(label);
  }

  boolean saveElement(ReportElement model) throws IOException {
      if (model instanceof Anchor)       // should not throw classcast exception here...
      {
        Anchor model1 = (Anchor) model;
        // A freshly constructed Anchor gives the default that each attribute is compared against
        // when it is saved.
        Anchor dftObj = new Anchor();

        saveAttribute("dimension", model1.getDimension(), dftObj.getDimension());
        saveAttribute("target", model1.getTarget(), dftObj.getTarget());
        saveAttribute("targetDimension", model1.getTargetDimension(), dftObj.getTargetDimension());
        saveAttribute("offset", model1.getOffset(), dftObj.getOffset());

        super.saveElement(model1);

        return true;
      }
      else
        return false;
    }

    ReportElement loadElement(ReportElement parent) throws IOException {
      // Each attribute is read with the new Anchor's current value as its fallback. A missing
      // attribute therefore keeps the constructor default, the same default used when saving.
      ReportElement model = new Anchor();

      ((Anchor) model).setDimension( loadAttribute("dimension", ((Anchor) model).getDimension()));
      ((Anchor) model).setTarget( loadAttribute("target", ((Anchor) model).getTarget()));
      ((Anchor) model).setTargetDimension( loadAttribute("targetDimension", ((Anchor) model).getTargetDimension()));
      ((Anchor) model).setOffset( loadAttribute("offset", ((Anchor) model).getOffset()));

      // The parent is set before XMLLayout loads its part of the element.
      model.setParent(parent);
      super.loadElement(model, parent);

      return model;
  }
}
