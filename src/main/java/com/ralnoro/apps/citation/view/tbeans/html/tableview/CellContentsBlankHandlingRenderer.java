package com.ralnoro.apps.citation.view.tbeans.html.tableview;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.actionprovider.ActionProviderMapPool;
import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.servlet.tbeans.tableview.html.CellContentsLabelRenderer;
import com.ralnoro.util.Strings;
import com.ralnoro.util.Util;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

/**
 * CellContentsLabelRenderer is modified to display a String always. This
 * avoids possible issues with half displayed tags due to null values.
 * 
 */
public class CellContentsBlankHandlingRenderer extends CellContentsLabelRenderer {

  /**
   * Renders the cell as one of three shapes: a link when a URL is set, the actions from the action
   * provider when it returns any, otherwise plain text wrapped in a label and/or span. Resources
   * are cleaned up on every path, including the invisible one.
   */
  public void write(PrintWriter out) throws IOException {
    if (!isVisible()) {
      cleanUpResources();
      return;
    }
    // These two flags pair each opening tag with its closing tag, so a span or label is only
    // closed if it was opened here.
    boolean spanTagUsed = false;
    boolean labelTagUsed = false;
    String prolog = getTagProlog();
    if (prolog != null) {
      out.write(prolog);
    }

    String s = getURL();
    if (s != null && s.length() > 0) {
      // write an A tag

      if (isEncodedURL()) {
        HttpServletResponse response = getResponse();
        // need to encode the URL
        s = response.encodeURL(s);
      }
      // The URL, id, target and class are written into attributes unescaped; only the text body
      // goes through doEncodeText.
      out.print("<a href=\"" + s + "\"");
      // determine the id to use for the label
      String labelId = getId();

      if (labelId != null && labelId.length() > 0) {
        // id available, write it too
        out.print(" id=\"" + labelId + "\"");
      }
      String targ = getTarget();
      if (targ != null && targ.length() > 0) {
        out.print(" target=\"" + targ + "\"");
      }

      // Output the class attribute
      String cName = getStyleInfo().getClassid(); // class
      if (cName != null && cName.length() > 0) {
        out.print(" class=\"" + cName + "\"");
      }
      out.print(">");

      // write the text
      s = getText();
      // An empty text string gets the same treatment as null: the null text string is written
      // instead, or nothing when that is null too.
      if (s != null && s.length() > 0) {
        if (isEncodeText()) {
          s = doEncodeText(s);
        }
        out.print(s);
      } else if (getNullTextString() != null) {
        out.print(getNullTextString());
      }

      // write an End A tag
      out.print("</a>");

    } else {
      boolean haveCustom = false;
      boolean haveStyle = false;
      boolean haveStyleClass = false;
      boolean haveStyleClassPrefix = false;

      // compute booleans that determine what optional
      // attributes exist
      String custom = getCustomAttributes();
      String style = getStyleInfo().getStyle();
      String styleClass = getStyleInfo().getClassid();
      String scp = getStyleClassPrefix();
      String labelId = getId();

      if (custom != null && custom.length() > 0) {
        haveCustom = true;
      }
      if (style != null && style.length() > 0) {
        haveStyle = true;
      }
      if (styleClass != null && styleClass.length() > 0) {
        haveStyleClass = true;
      }
      if (scp != null && scp.length() > 0) {
        haveStyleClassPrefix = true;
      }

      // check to see if there are any actions for this
      // label. If there are use the support SPI pattern
      // to output the actions
      ActionList actions = null;
      if (getActionProvider() != null) {
        // get an action support filter to get the
        // actions configured for this label
        ActionSupportFilter actionFilter = new ActionSupportFilter(getActionSupportType(), "CUSTOM_AREA", this, false);
        // set the viewer id. if not labelId was specified, cons up
        // an id
        if (actionFilter != null) {
          if (labelId != null && labelId.length() > 0) {
            actionFilter.setViewerId(labelId);
          } else {
            // Without an id, a generated name is used, so the filter always carries a viewer id.
            actionFilter.setViewerId(Util.getName("label"));
          }
          // get the actions
          actions = getActionProvider().getActions(actionFilter);
          // An empty list is turned into null so that the plain text branch below is taken instead
          // of writing nothing.
          if (actions != null && actions.size() <= 0) {
            actions = null;
          }
        }
      }
      if (actions != null) {
        // using the SPI support
        Map argumentMap = ActionProviderMapPool.getMap();
        argumentMap.put("REQUEST", getRequest());
        if (haveStyleClassPrefix) {
          argumentMap.put("STYLE_CLASS_PREFIX", scp);
        }

        // write the actions
        com.ralnoro.actionprovider.Util.writeActionList(actions, out, argumentMap);
        // The pooled map goes back to the pool only after writeActionList returns; if that call
        // throws, the map is not returned.
        ActionProviderMapPool.returnMap(argumentMap);

      } else {
        // check to see if this is a "for" label the need a
        // <label tag
        String labelFor = getFor();
        if (labelFor != null && labelFor.length() > 0) {
          out.print("<label");
          if (labelId != null && labelId.length() > 0) {
            // id available, write it too
            out.print(" id=\"" + labelId + "\"");
          }
          // write the for attribute
          out.print(" for=\"" + labelFor + "\"");
          // remember that we used the label tag
          labelTagUsed = true;
        }

        // When a label tag is open, style, class and custom attributes go onto the label itself
        // and no span is opened.
        if (haveCustom || haveStyle || haveStyleClass) {
          // need to write a span
          if (haveStyleClass && haveStyleClassPrefix) {
            // The prefix is trimmed and joined with a dot, for example prefix "ab " and class
            // "cell" become "ab.cell".
            styleClass = scp.trim() + "." + styleClass;
          }
          if (!labelTagUsed) {
            out.print("<span");
            if (labelId != null && labelId.length() > 0) {
              // id available, write it too
              out.print(" id=\"" + labelId + "\"");
            }
            spanTagUsed = true;

          }

          if (haveStyle) {
            out.print(" style=\"" + style + "\"");
          }
          if (haveStyleClass) {
            out.print(" class=\"" + styleClass + "\"");
          }
          if (haveCustom) {
            out.print(" " + custom);
          }
          // next handle the description which goes in the title
          // attribute for the span
          String title = getTitle();
          if (title != null && title.length() > 0) {
            out.print(" title=\"" + title + "\"");
          }
          // Only a span opened here is closed with ">"; an open label gets its title and ">" in
          // the block below.
          if (spanTagUsed) {
            out.print(">");
          }
        }
        // if we used a label tag, close out the > stuff
        if (labelTagUsed) {
          // next handle the description which goes in the title
          // attribute for the label
          String title = getTitle();
          if (title != null && title.length() > 0) {
            out.print(" title=\"" + title + "\"");
          }
          out.print(">");
        }

        // now we have to handle writing the text if there is
        // any
        s = getText();
        if (s != null && s.length() > 0) {
          if (isEncodeText()) {
            s = doEncodeText(s);
          }
          out.print(s);
        } else if (getNullTextString() != null) {
          out.print(getNullTextString());
        }

        // if we started a span, end it
        if (spanTagUsed) {
          out.print("</span>");
        }

        // cap off the label block
        if (labelTagUsed) {
          // end the label tag
          out.print("</label>");
        }
      }
    }
    String epilog = getTagEpilog();
    if (epilog != null) {
      out.write(epilog);
    }
    cleanUpResources();
  }

  /**
   * Index-aligned with xmlReplacements: each character is replaced by the entry at the same
   * position, and a space becomes a non-breaking space.
   */
  private static final char[] xmlSpecial = { '&', '"', '<', '>', ' ' };
  private static final String[] xmlReplacements = { "&amp;", "&quot;", "&lt;", "&gt;", "&nbsp;" };

  /**
   * Encode text suitable for including into xml document content. <b>Note: </b>Non-ascii characters are not handled at
   * this time.
   */
  public static String doEncodeText(String string) {
    return Strings.replace(string, xmlSpecial, xmlReplacements);
  }

}
