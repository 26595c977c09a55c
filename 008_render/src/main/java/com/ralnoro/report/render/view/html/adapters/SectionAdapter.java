/*
 * Builds and writes a report section as HTML. Creation sets a Section bean, runs the superclass
 * setup, calls findSections, then creates and prepares a band adapter for each header, body or
 * footer the model section has. prepareData, refreshStyles and prepareActions each run the
 * superclass step first, then the same step on each band adapter that exists, in header, body,
 * footer order. write emits header, body, the superclass output, then footer, wrapped in a div
 * only when the bean has a style class.
 */
package com.ralnoro.report.render.view.html.adapters;

import com.ralnoro.report.models.Body;
import com.ralnoro.report.models.Footer;
import com.ralnoro.report.models.Header;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.html.adapters.band.BodyAdapter;
import com.ralnoro.report.render.view.html.adapters.band.FooterAdapter;
import com.ralnoro.report.render.view.html.adapters.band.HeaderAdapter;
import com.ralnoro.report.render.view.html.beans.Section;

import java.io.IOException;
import java.io.Writer;

/**
 * @exclude
 */
public class SectionAdapter extends AbstractSectionContainerAdapter
{
  protected void createTransformationBean() throws TransformationBeanCreationException
  {
    // The bean is set before the superclass call, so that step runs with this Section bean already
    // in place.
    setTransformationBean(new Section());
    
    super.createTransformationBean();
    
    findSections();

    // The cast requires the view element to be a models Section, otherwise a ClassCastException
    // ends creation.
    com.ralnoro.report.models.Section section = (com.ralnoro.report.models.Section)getViewElement();
    Header header = section.getHeader();
    // Each band is optional. When the model has none, its adapter field stays null and every later
    // method skips it.
    if(header != null)
    {
      _headerAdapter = new HeaderAdapter();
      // initializeAdapter runs before prepareAdapter, so the band adapter is set up before it is
      // prepared against the band and the report session.
      initializeAdapter(_headerAdapter);
      _headerAdapter.prepareAdapter(header, getReportSession());
    }

    Body body = section.getBody();
    if(body != null)
    {
      _bodyAdapter = new BodyAdapter();
      initializeAdapter(_bodyAdapter);
      _bodyAdapter.prepareAdapter(body, getReportSession());
    }

    Footer footer = section.getFooter();
    if(footer != null)
    {
      _footerAdapter = new FooterAdapter();
      initializeAdapter(_footerAdapter);
      _footerAdapter.prepareAdapter(footer, getReportSession());
    }
  }

  public void prepareData() throws DataException
  {
    Logger.info("Entering prepareData()", getClass().getName());
    // The superclass data is prepared before the bands, so bands are prepared after the container.
    super.prepareData();
    
    if(_headerAdapter != null)
    {
      _headerAdapter.prepareData();
    }

    if(_bodyAdapter != null)
    {
      _bodyAdapter.prepareData();
    }
    
    if(_footerAdapter != null)
    {
      _footerAdapter.prepareData();
    }
    
    Logger.info("Exiting prepareData()", getClass().getName());
  }

  public void refreshStyles() throws TransformationBeanCreationException
  {
    Logger.info(getClass().getName(), "Entering refreshStyles()");

    super.refreshStyles();

    if(_headerAdapter != null)
    {
      _headerAdapter.refreshStyles();
    }

    if(_bodyAdapter != null)
    {
      _bodyAdapter.refreshStyles();
    }

    if(_footerAdapter != null)
    {
      _footerAdapter.refreshStyles();
    }

    Logger.info(getClass().getName(), "Exiting refreshStyles()");
  }

  public void write(Writer out) throws ReportRenderException
  {
    Logger.info("Entering write(Writer out)", getClass().getName());

    // The adapter registers itself with the adapter manager before any output is written.
    addToAdapterManager();
    
    // A null style class means no wrapper div. The closing tag below is guarded by the same test,
    // so the tags stay balanced.
    String styleClassName = getTransformationBean().getStyleClass();
    if(styleClassName != null)
    {
      try
      {
        out.write("<div class=\"");
        out.write(styleClassName);
        // The id attribute is added only for a named element. For example, class s1 and name sec
        // give <div class="s1" id="sec">, while a null name gives <div class="s1">.
        String name = _viewElement.getName(); 
        if(name != null)
        {
          out.write("\" id=\"");
          out.write(name);
        }
        out.write("\">");
      }
      catch(IOException e)
      {
        // A write failure is rethrown as a ReportRenderException carrying the IOException and a
        // message from the resource bundle.
        throw new ReportRenderException(e, RenderTextResourceBundle.getStringResource("SectionAdapter.write.GetTransformationBean.txt"));
      }
    }

    if(_headerAdapter != null)
    {
      _headerAdapter.write(out);
    }
    
    if(_bodyAdapter != null)
    {
      _bodyAdapter.write(out);
    }

    // The superclass output goes between body and footer, so the footer is always written last
    // inside the div.
    super.write(out);

    if(_footerAdapter != null)
    {
      _footerAdapter.write(out);
    }

    if(styleClassName != null)
    {
      try
      {
        out.write("</div>");
      }
      catch(IOException e)
      {
        throw new ReportRenderException(e, RenderTextResourceBundle.getStringResource("SectionAdapter.write.NoStyleClassName.txt"));
      }
    }

    Logger.info("Exiting write(Writer out)", getClass().getName());
  }
  
  public void prepareActions()
  {
    Logger.info("Entering setupActions()", getClass().getName());
    
    super.prepareActions();

    if(_headerAdapter != null)
    {
      _headerAdapter.prepareActions();
    }
    
    if(_bodyAdapter != null)
    {
      _bodyAdapter.prepareActions();
    }
    
    if(_footerAdapter != null)
    {
      _footerAdapter.prepareActions();
    }
    

    Logger.info("Exiting setupActions()", getClass().getName());
  }
  
  /**
   * These stay null until createTransformationBean finds the matching band.
   */
  private HeaderAdapter _headerAdapter = null;
  private BodyAdapter _bodyAdapter = null;
  private FooterAdapter _footerAdapter = null;
}
