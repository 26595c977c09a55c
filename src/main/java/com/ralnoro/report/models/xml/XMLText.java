/*
 * Converts a rich text block to and from XML as an ordered run of child elements. Saving writes
 * the inherited visual fields, then writes each rich text element under a tag chosen by its
 * runtime type. Loading walks the element's children, picks the matching reader by tag name, and
 * appends the results to the Text in document order. The tag names in the two dispatch chains must
 * stay paired for saved text to load back.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.text.ControlCharacter;
import com.ralnoro.report.models.text.Date;
import com.ralnoro.report.models.text.Expression;
import com.ralnoro.report.models.text.PageCount;
import com.ralnoro.report.models.text.PageNumber;
import com.ralnoro.report.models.text.PromptValue;
import com.ralnoro.report.models.text.ReportValue;
import com.ralnoro.report.models.text.Span;
import com.ralnoro.report.models.text.Text;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

class XMLText extends XMLVisualElement
{
  XMLText()
  {
  }

  XMLText(String name)
  {
    setName(name);
  }

  boolean saveElement(ReportElement re)
    throws IOException
  {
    if (!(re instanceof Text)) {
      return false;
    }

    Text text = (Text)re;

    super.saveElement(text);

    // The list is passed whole, and its order becomes the order of the child tags.
    List subelements = text.getRichTextElements();

    return saveAllSubelements(subelements);
  }

  ReportElement loadElement(ReportElement ownerElement)
    throws IOException
  {
    Text text = new Text();
    text.setParent(ownerElement);
    super.loadElement(text, ownerElement);

    return loadAllSubelements(text);
  }

  /**
   * An element of no listed type, including a null entry, fails every instanceof test and is
   * written as nothing. The method returns true in every case.
   */
  protected boolean saveAllSubelements(List subelements)
    throws IOException
  {
    int size = subelements.size();
    ReportElement subel = null;

    for (int i = 0; i < size; i++) {
      subel = (ReportElement)subelements.get(i);
      if ((subel instanceof Span)) {
        saveSubelement("Span", subel, XMLSpan.class);
      }
      else if ((subel instanceof Date)) {
        saveSubelement("Date", subel, XMLDate.class);
      }
      else if ((subel instanceof PageNumber)) {
        saveSubelement("PageNumber", subel, XMLPageNumber.class);
      }
      else if ((subel instanceof PageCount)) {
        saveSubelement("PageCount", subel, XMLPageCount.class);
      }
      else if ((subel instanceof Expression)) {
        saveSubelement("Expression", subel, XMLExpression.class);
      }
      else if ((subel instanceof ReportValue)) {
        saveSubelement("ReportValue", subel, XMLReportValue.class);
      }
      else if ((subel instanceof PromptValue)) {
        saveSubelement("PromptValue", subel, XMLPromptValue.class);
      }
      else if ((subel instanceof ControlCharacter))
      {
        // One XMLControlCharacter writer serves three tags. The tag comes from the first flag that
        // is set, checked in the order newline, tab, NBSP, and a control character with none of
        // these set is dropped.
        ControlCharacter sub = (ControlCharacter)subel;
        if (sub.isNewLine()) {
          saveSubelement("Br", subel, XMLControlCharacter.class);
        }
        else if (sub.isTab()) {
          saveSubelement("Tab", subel, XMLControlCharacter.class);
        }
        else if (sub.isNBSP()) {
          saveSubelement("NBSP", subel, XMLControlCharacter.class);
        }
      }
    }

    return true;
  }

  /**
   * Reads the current element's children in sibling order and considers only element nodes, so
   * text and comment nodes between tags are skipped; unknown tag names are ignored. For example,
   * the children Span, whitespace, Br and Foo give a list of two items, a Span and a
   * ControlCharacter.
   */
  protected ReportElement loadAllSubelements(Text text)
    throws IOException
  {
    // Results are gathered first and then appended to the Text's list in one step after the walk.
    ArrayList al = new ArrayList();
    Node child = getElement().getFirstChild();

    int type = 0; String childName = null;

    if (child != null) {
      while (child != null)
      {
        type = child.getNodeType();

        if (type == Node.ELEMENT_NODE) {
          childName = child.getNodeName();

          if (childName.equals("Span")) {
            al.add(loadSubelement("Span", child, XMLSpan.class, text));
          }
          else if (childName.equals("Date")) {
            al.add(loadSubelement("Date", child, XMLDate.class, text));
          }
          else if (childName.equals("PageNumber")) {
            al.add(loadSubelement("PageNumber", child, XMLPageNumber.class, text));
          }
          else if (childName.equals("PageCount")) {
            al.add(loadSubelement("PageCount", child, XMLPageCount.class, text));
          }
          else if (childName.equals("Expression")) {
            al.add(loadSubelement("Expression", child, XMLExpression.class, text));
          }
          else if (childName.equals("ReportValue")) {
            al.add(loadSubelement("ReportValue", child, XMLReportValue.class, text));
          }
          else if (childName.equals("PromptValue")) {
            al.add(loadSubelement("PromptValue", child, XMLPromptValue.class, text));
          }
          else if (childName.equals("Br")) {
            al.add(loadSubelement("Br", child, XMLControlCharacter.class, text));
          }
          else if (childName.equals("Tab")) {
            al.add(loadSubelement("Tab", child, XMLControlCharacter.class, text));
          }
          else if (childName.equals("NBSP")) {
            al.add(loadSubelement("NBSP", child, XMLControlCharacter.class, text));
          }

        }

        child = child.getNextSibling();
      }
    }

    text.getRichTextElements().addAll(al);

    return text;
  }
}
