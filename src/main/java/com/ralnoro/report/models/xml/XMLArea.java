/*
 * Converts Area models to and from seven XML attributes (shape, coords, href, reportLink, nohref,
 * alt and title), then defers to XMLViewElement for the part they share.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.Area;
import com.ralnoro.report.models.ReportElement;

import java.io.IOException;

public class XMLArea extends XMLViewElement
{
  XMLArea() {
  }

  XMLArea(String label) {
    setName(label);
  }

  boolean saveElement(ReportElement model) throws IOException {
     if (model instanceof Area)       // should not throw classcast exception here...
     {
       Area model1 = (Area) model;
       Area dftObj;

       // A default Area supplies the comparison value for each value passed to saveAttribute
       // below.
       dftObj = new Area();

       saveAttribute("shape", model1.getShape(), dftObj.getShape());
       saveAttribute("coords", model1.getCoords(), dftObj.getCoords());
       saveAttribute("href", model1.getHref(), dftObj.getHref());
       saveAttribute("reportLink", model1.getReportLink(), dftObj.getReportLink());
       saveAttribute("nohref", model1.isNohref(), dftObj.isNohref());
       saveAttribute("alt", model1.getAlt(), dftObj.getAlt());
       saveAttribute("title", model1.getTitle(), dftObj.getTitle());

       super.saveElement(model1);

       return true;
     }
     else
       return false;
   }

   ReportElement loadElement(ReportElement parent) throws IOException {
     // Every attribute falls back to the new Area's own value when it is absent, so saving and
     // loading share the same defaults.
     ReportElement model = new Area();

     ((Area) model).setShape( loadAttribute("shape", ((Area) model).getShape()));
     ((Area) model).setCoords( loadAttribute("coords", ((Area) model).getCoords()));
     ((Area) model).setHref( loadAttribute("href", ((Area) model).getHref()));
     ((Area) model).setReportLink( loadAttribute("reportLink", ((Area) model).getReportLink()));
     ((Area) model).setNohref( loadAttribute("nohref", ((Area) model).isNohref()));
     ((Area) model).setAlt( loadAttribute("alt", ((Area) model).getAlt()));
     ((Area) model).setTitle( loadAttribute("title", ((Area) model).getTitle()));

     // The parent link is set before XMLViewElement.loadElement runs, and the model is returned as
     // the base ReportElement type.
     model.setParent(parent);
     super.loadElement(model, parent);

     return model;
 }
}
