/*
 * Picks the PDF adapter for a by-group section element. It returns a ByGroupSectionAdapter when
 * the element is a ByGroupSection whose data passes the utility's validity check, and a plain
 * SectionAdapter otherwise. The check goes through a utility object that callers can swap.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters.factory;

import com.ralnoro.report.models.ByGroupSection;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.factory.AbstractAdapterFactory;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.util.AdapterUtilsInterface;
import com.ralnoro.report.render.view.pdf.itext.adapters.ByGroupSectionAdapter;
import com.ralnoro.report.render.view.pdf.itext.adapters.SectionAdapter;

public class ByGroupSectionAdapterFactory extends AbstractAdapterFactory {


   public Object createAdapter(ViewElement viewElement) throws ReportRenderException {


      validateViewElementType(ByGroupSection.class, viewElement);

      Section byGroupSectionModel = (Section)viewElement;

      // A ByGroupSection that fails hasValidData falls through to the plain section adapter.
      if(byGroupSectionModel instanceof ByGroupSection && _adapterUtils.hasValidData(byGroupSectionModel)){

         return new ByGroupSectionAdapter();

      }

      return new SectionAdapter();
   }
   
   /**
    * Defaults to AdapterUtils; setAdapterUtils replaces it, and must be called before
    * createAdapter for the new check to apply.
    */
   private AdapterUtilsInterface _adapterUtils = new AdapterUtils();
   public void setAdapterUtils(AdapterUtilsInterface adapterUtils){
	  this._adapterUtils = adapterUtils;
   }

}
