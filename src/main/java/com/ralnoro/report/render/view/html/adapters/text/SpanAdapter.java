package com.ralnoro.report.render.view.html.adapters.text;

import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.style.StyleUtility;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.view.RenderingContextInterface;
import com.ralnoro.report.render.view.html.HtmlViewConfiguration;
import com.ralnoro.report.render.view.html.style.StyleManager;
import com.ralnoro.report.render.view.html.style.StyleUtil;

import java.io.IOException;
import java.io.Writer;
import java.util.Properties;

/**
 * Adapter for HTML text generation. Writes the text wrapped in a span or div tag.
 */
public class SpanAdapter extends TextAdapter {

  /**
   * Set in applyStyles; writeStart and writeEnd read it, so applyStyles must run before write.
   */
  private boolean _useDivTag = false;
  
  /**
   * 
   * Apply the text styles to the view element (DIV)
   */
  protected void applyStyles() {
    
    ViewElement thisComponent = getViewElement();
    StyleManager styleManager = getReportSession().getStyleManager();
    int currentTopView = AdapterUtils.getTopSectionIndex(thisComponent);
    
    //insert div tag for paragraphs
    _useDivTag = TextUtil.isParagraph(thisComponent);
    
    // With an action, one link style class covers the whole text, and div-only properties are
    // removed because a span is written around the link.
    if (thisComponent.containsAction()) {
      //we have a link. Styles go on a single <span> surrounding everything.
      Style effectiveStyle = thisComponent.getEffectiveStyle();
      //Filter out div-specific styles
      Properties cssStyle = filterOutDivStyles(effectiveStyle.toProperties(null));
      _styleClassName = styleManager.registerLinkStyleClassContentAutoName(cssStyle,
                                                                           currentTopView);
    
    } else {
      //style attribute defined
      Style style = StyleUtility.megeInlineAndNamedStyle(thisComponent);
      
      // Assumes the view configuration is an HtmlViewConfiguration; any other type throws
      // ClassCastException.
      boolean embeddedHtmlEmail = ((HtmlViewConfiguration) 
          getReportSession().getViewConfiguration()).isEmbeddedHtmlEmail();
      if (embeddedHtmlEmail) {
        //adjust the borders for embedding in HTML emails
        style = StyleUtil.modifyBordersForEmbeddedHtmlEmail(style);
      }
      
      //check whether anything actually needs to be done
      if (StyleUtility.hasContent(style)) {
        _styleClassName = styleManager.registerStyleClassContentAutoName(style.toProperties(null),
                                                                         currentTopView);
      }
    }
  }
  
  protected void writeStart(final Writer out) throws IOException {
    // Text with no style class that is not a paragraph is written bare. This test must match the
    // one in writeEnd, or the tags will not balance.
    if (_styleClassName == null && !_useDivTag) {
      return;
    }
    if (_useDivTag) {
      out.write("<div class=\""); //$NON-NLS-1$
    } else {
      out.write("<span class=\""); //$NON-NLS-1$
    }
    // A paragraph without a style still gets a div, written as class="".
    if (_styleClassName != null) {
      out.write(_styleClassName);
    }
    out.write("\">");
  }
  
  protected void writeEnd(final Writer out) throws IOException {
    // Mirrors writeStart so that a closing tag is written only when an opening tag was.
    if (_styleClassName == null && !_useDivTag) {
      return;
    }
    if (_useDivTag) {
      out.write("</div>"); //$NON-NLS-1$
    } else {
      out.write("</span>"); //$NON-NLS-1$
    }
  }
  
 
  public void write(RenderingContextInterface context) throws ReportRenderException {
    // An empty text list writes nothing at all, not even the wrapper tags.
    if (_textObjectList.iterator().hasNext()) {
      try {
        Writer out = context.getWriter();
           
        writeStart(out);
       
        ViewElement viewElement = _viewElement;
       
        if (viewElement.containsAction()) {
          //there is only a single action element that the entire <span> is wrapped in.
          writeWithActions(context, viewElement.getAction());
        } else {
          writeContent(context);
        }
       
        writeEnd(out);

      } catch(java.io.IOException e) {
        // Only IOException is converted here; other failures from writing the content propagate
        // unchanged.
        throw new ReportRenderException(e, RB.getStringResource("TextAdapter.write.IO.txt")); // $NON-NLS-1$
      }
    }
  }
  
}
