/*
 * Renders a container of report sections, either a Section or a View, by delegating to one child
 * adapter per contained section. findSections must run first: it builds the child adapters, gives
 * each the shared settings and this adapter as parent, and stores them in order. refreshStyles,
 * prepareData and prepareActions then act on this adapter and repeat on every child in that order,
 * while write emits only the children's output.
 */
package com.ralnoro.report.render.view.html.adapters;

import com.ralnoro.report.models.ByGroupSection;
import com.ralnoro.report.models.SASProcessSection;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.View;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.util.AdapterUtils;

import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class AbstractSectionContainerAdapter extends
    AbstractTransformationBeanAdapter {

  /**
   * Child adapters in the order the sections are listed; each findSections call appends a new set
   * without clearing the old entries.
   */
  protected List _sectionAdapters = new LinkedList();
  
  public AbstractSectionContainerAdapter() {
    Logger.info("AbstractSectionContainerAdapter() created",
                this.getClass().getName());
  }
  
  protected void createTransformationBean() 
      throws TransformationBeanCreationException {
    Logger.info("Entering createTransformationBean().", 
                this.getClass().getName());
    // Styles are applied without filtering against a parent's style, so the container's full
    // effective style is registered.
    applyStyles(getViewElement(), false);
    Logger.info("Exiting createTransformationBean().", 
                this.getClass().getName());
  }
  
  public void findSections() throws TransformationBeanCreationException {
    Logger.info("Entering findSections().", 
                this.getClass().getName());
        
    List sections = null;
    
    // Any element that is not a Section is taken as a View, so the view element must be one of the
    // two.
    if (getViewElement() instanceof Section) {
      sections = ((Section)getViewElement()).getSections();
    } else {
      sections = ((View)getViewElement()).getSections();
    }
    
    Iterator itSections = sections.iterator();
    
    while (itSections.hasNext()) {
      Section section = (Section)itSections.next();
      SectionAdapter adapter = null;
      
      // A ByGroupSection without valid data, or a SASProcessSection that needs no HTML output
      // handling, falls through to the plain SectionAdapter.
      if (section instanceof ByGroupSection && 
          AdapterUtils.hasValidData(section)) {
        adapter = new ByGroupSectionAdapter();
      } else if (section instanceof SASProcessSection && SASProcessSectionAdapter.needsHTMLOutputHandling((SASProcessSection)section)) {
        adapter = new SASProcessSectionAdapter();        
      } else {
        adapter = new SectionAdapter();
      }
      
      // Settings and the parent link must be set before prepareAdapter, because preparing applies
      // styles that search up the parent chain for a styled ancestor.
      initializeAdapter(adapter);    
      adapter.prepareAdapter(section, getReportSession());
      _sectionAdapters.add(adapter);
    }
    
    Logger.info("Exiting findSections().", 
                this.getClass().getName());
  }
  
  public void refreshStyles() throws TransformationBeanCreationException {
    Logger.info(this.getClass().getName(),
                "Entering refreshStyles()");
    super.applyStyles(getViewElement(), false);
    Iterator itAdapter = _sectionAdapters.iterator();
    while (itAdapter.hasNext()) {
      SectionAdapter sectionAdapter = (SectionAdapter)itAdapter.next();
      sectionAdapter.refreshStyles();
    }
    Logger.info(this.getClass().getName(),
    "Exiting refreshStyles()");
  }
  
  public void prepareData() throws DataException {
    Logger.info("Entering prepareData()", this.getClass().getName());
        
    super.prepareData();
    Iterator itAdapter = _sectionAdapters.iterator();
    while (itAdapter.hasNext()) {
      SectionAdapter sectionAdapter = (SectionAdapter)itAdapter.next();
      sectionAdapter.prepareData();
    }
    Logger.info("Exiting prepareData()", this.getClass().getName());
    
  }
  
  public void prepareActions() {
    Logger.info("Entering setupActions()", this.getClass().getName());
    super.prepareActions();
    Iterator itAdapter = _sectionAdapters.iterator();
    while (itAdapter.hasNext()) {
      SectionAdapter sectionAdapter = (SectionAdapter)itAdapter.next();
      sectionAdapter.prepareActions();
    }
    
    Logger.info("Exiting setupActions()", this.getClass().getName());
    
  }
  
  /**
   * This adapter's own transformation bean is not written, and the adapter is not added to the
   * adapter manager here; only the children write, in list order.
   */
  public void write(Writer out) throws ReportRenderException {
    Logger.info("Entering write()", this.getClass().getName());
    
    Iterator itSections = _sectionAdapters.iterator();
    
    while (itSections.hasNext()) { 
      SectionAdapter adapter = (SectionAdapter)itSections.next();
      adapter.write(out);
    }
    
    
    Logger.info("Exiting write()", this.getClass().getName());

  }
}
