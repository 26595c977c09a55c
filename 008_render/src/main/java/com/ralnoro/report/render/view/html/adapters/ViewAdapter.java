/*
 * Renders a view by keeping one section adapter per section index, created by prepareAdapter for
 * the data model's current index and cached in a map. prepareData, prepareActions and write act
 * only on the adapter for the current index, while refreshStyles goes over every cached one.
 * prepareAdapter must have run for the current index first, or the map lookup returns null and the
 * call fails with a NullPointerException.
 */
package com.ralnoro.report.render.view.html.adapters;

import com.ralnoro.report.models.ByGroupSection;
import com.ralnoro.report.models.SASProcessSection;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.view.html.beans.View;

import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * @exclude
 */
public class ViewAdapter extends AbstractTransformationBeanAdapter
{
  public ViewAdapter()
  {
    Logger.info("Created ViewAdapter()", getClass().getName());
  }

  protected void createTransformationBean() throws TransformationBeanCreationException
  {
    Logger.info("Entering createTransformationBean()", getClass().getName());
    setTransformationBean(new View());
    Logger.info("Exiting createTransformationBean()", getClass().getName());
  }
  
  public void prepareData() throws DataException
  {
    ((SectionAdapter)_sectionAdapters.get(new Integer(getReportDataModel().getSectionIndex()))).prepareData();
  }
  
  public void prepareActions()
  {
    ((SectionAdapter)_sectionAdapters.get(new Integer(getReportDataModel().getSectionIndex()))).prepareActions();
  }
  

  public void write(Writer out) throws ReportRenderException
  {
    Logger.info("Entering write()", getClass().getName());

    addToAdapterManager();
    
    ((SectionAdapter)_sectionAdapters.get(new Integer(getReportDataModel().getSectionIndex()))).write(out);

    Logger.info("Exiting write()", getClass().getName());
  }
  
  public void refreshStyles() throws TransformationBeanCreationException
  {
    // The loop covers every adapter created so far. HashMap order is unspecified, so sections are
    // refreshed in no fixed order.
    Iterator sections = _sectionAdapters.keySet().iterator();
    while (sections.hasNext())
    {
      Integer sectionKey = (Integer)sections.next();
      ((SectionAdapter)_sectionAdapters.get(sectionKey)).refreshStyles();
    }
  }
  
  /**
   * The map field itself is returned, so changes made by callers change this adapter's cache.
   */
  public Map getSectionAdapters()
  {
    return _sectionAdapters;
  }
  
  public void prepareAdapter() throws TransformationBeanCreationException
  {
    int sectionIndex = getReportDataModel().getSectionIndex();
    // An index that already has an adapter is skipped, so repeated calls for the same section
    // reuse it.
    if(!_sectionAdapters.containsKey(new Integer(sectionIndex)))
    {
      Section section = (Section)((com.ralnoro.report.models.View)getViewElement()).getSections().get(sectionIndex);
      
      SectionAdapter sectionAdapter = null;
      // A by-group section without valid data falls through to the later checks and, failing
      // those, gets a plain SectionAdapter.
      if((section instanceof ByGroupSection) && AdapterUtils.hasValidData(section))
      {
        sectionAdapter = new ByGroupSectionAdapter();
      }
      else if((section instanceof SASProcessSection) && SASProcessSectionAdapter.needsHTMLOutputHandling((SASProcessSection)section))
      {
        sectionAdapter = new SASProcessSectionAdapter();
      }
      else
      {
        sectionAdapter = new SectionAdapter();
      }
      
      // The adapter is initialized from this one before being prepared with the section and the
      // report session.
      initializeAdapter(sectionAdapter);
      
      sectionAdapter.prepareAdapter(section, getReportSession());
      
      // The adapter is cached only after prepareAdapter returns. If preparation throws, nothing is
      // stored and the next call for that index tries again.
      _sectionAdapters.put(new Integer(sectionIndex), sectionAdapter);
    }
  }
  
  /**
   * Keys are Integer section indexes and values are section adapters.
   */
  private Map _sectionAdapters = new HashMap();
}
