/*
 * Base adapter for rich text, which is an ordered mix of plain text and typed inline pieces such
 * as spans, dates, page numbers, expressions and control characters. Saving writes the inherited
 * data and then each piece in list order, with plain text as element text and every other piece as
 * a named child element. Loading reads child nodes in document order, turning text nodes into
 * StringData and known element names into their models, then appends them to the rich text's list.
 * Subclasses create the concrete RichText and pass it to loadElement(RichText, ReportElement).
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
import com.ralnoro.report.models.text.RichText;
import com.ralnoro.report.models.text.Span;
import com.ralnoro.report.models.text.StringData;
import com.ralnoro.util.Strings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

/**
 * An XML adapter for an abstract RichText element.
 */
abstract class XMLRichText extends XMLDataViewElement {
    XMLRichText() {
    }

    XMLRichText(String tag) {
        setName(tag);
    }

    @Override
    boolean saveElement(ReportElement model) throws IOException {
        if (model instanceof RichText) {
            RichText rt = (RichText) model;
            super.saveElement(rt);
            saveValue("");
            List elements = rt.getRichTextElements();
            // The result is whatever saveAllSubelements returns, which is true once its loop
            // finishes.
            return saveAllSubelements(elements);
        }
        return false;
    }

    /**
     * Subclasses call this with the rich text they create: it sets the parent, loads the inherited
     * data, then loads the pieces.
     */
    ReportElement loadElement(RichText rt, ReportElement parent) throws IOException {
        rt.setParent(parent);
        super.loadElement(rt, parent);
        return loadAllSubelements(rt, parent);
    }

    /**
     * Dispatches on the runtime type of each piece, and the first matching check wins. A piece of
     * none of these types is skipped without output.
     */
    protected boolean saveAllSubelements(List elements) throws IOException {
        int cnt = elements.size();
        for (int i = 0; i < cnt; i++) {
            ReportElement elx = (ReportElement) elements.get(i);
            if (elx instanceof Span) {
                saveSubelement("Span", elx, XMLSpan.class);
            } else if (elx instanceof Date) {
                saveSubelement("Date", elx, XMLDate.class);
            } else if (elx instanceof PageNumber) {
                saveSubelement("PageNumber", elx, XMLPageNumber.class);
            } else if (elx instanceof PageCount) {
                saveSubelement("PageCount", elx, XMLPageCount.class);
            } else if (elx instanceof Expression) {
                saveSubelement("Expression", elx, XMLExpression.class);
            } else if (elx instanceof ReportValue) {
                saveSubelement("ReportValue", elx, XMLReportValue.class);
            } else if (elx instanceof PromptValue) {
                saveSubelement("PromptValue", elx, XMLPromptValue.class);
            } else if (elx instanceof ControlCharacter) {
                // One adapter covers all three control characters, and the tag name Br, Tab or
                // NBSP records which one it is. A control character that is none of these writes
                // nothing.
                ControlCharacter cc = (ControlCharacter) elx;
                if (cc.isNewLine()) {
                    saveSubelement("Br", cc, XMLControlCharacter.class);
                } else if (cc.isTab()) {
                    saveSubelement("Tab", cc, XMLControlCharacter.class);
                } else if (cc.isNBSP()) {
                    saveSubelement("NBSP", cc, XMLControlCharacter.class);
                }
            } else if (elx instanceof StringData) {
                StringData sd = (StringData) elx;
                // Plain text is written as element text at its place between the child elements,
                // so the order of text and pieces is kept.
                saveValue(sd.getText());
            }
        }
        return true;
    }

    protected ReportElement loadAllSubelements(RichText rt, ReportElement parent) throws IOException {
        // Pieces are collected in a separate list and added to the rich text in one step after the
        // scan.
        ArrayList al = new ArrayList();
        Node node = null;
        Node pnode = getElement();
        node = pnode.getFirstChild();
        String nodeName = null;

        if (node != null) {
            while (node != null) {
                int type = node.getNodeType();

                // Only text and element nodes are handled, so comments, CDATA sections and other
                // node types are skipped.
                switch (type) {
                    case Node.TEXT_NODE: {
                        String val = node.getNodeValue();
                        String tval = val;
                        // Tabs, newlines and carriage returns are removed rather than replaced by
                        // spaces, so "a\n b" becomes "a b", and a node holding only "\n\t" becomes
                        // empty and is dropped.
                        tval = Strings.replace(tval, new char[]{'\t', '\n', '\r'}, new String[]{"", "", ""});
                        if (tval.length() > 0) {
                            StringData sd = new StringData();
                            sd.setText(tval);
                            al.add(sd);
                        }
                        break;
                    }
                    // Each known tag is loaded with the parent passed into this method, not the
                    // rich text itself, as its parent. Unknown tag names add nothing.
                    case Node.ELEMENT_NODE: {
                        nodeName = node.getNodeName();
                        if (nodeName.equals("Span")) {
                            al.add(loadSubelement("Span", node, XMLSpan.class, parent));
                        } else if (nodeName.equals("Date")) {
                            al.add(loadSubelement("Date", node, XMLDate.class, parent));
                        } else if (nodeName.equals("PageNumber")) {
                            al.add(loadSubelement("PageNumber", node, XMLPageNumber.class, parent));
                        } else if (nodeName.equals("PageCount")) {
                            al.add(loadSubelement("PageCount", node, XMLPageCount.class, parent));
                        } else if (nodeName.equals("Expression")) {
                            al.add(loadSubelement("Expression", node, XMLExpression.class, parent));
                        } else if (nodeName.equals("ReportValue")) {
                            al.add(loadSubelement("ReportValue", node, XMLReportValue.class, parent));
                        } else if (nodeName.equals("PromptValue")) {
                            al.add(loadSubelement("PromptValue", node, XMLPromptValue.class, parent));
                        } else if (nodeName.equals("Br")) {
                            al.add(loadSubelement("Br", node, XMLControlCharacter.class, parent));
                        } else if (nodeName.equals("Tab")) {
                            al.add(loadSubelement("Tab", node, XMLControlCharacter.class, parent));
                        } else if (nodeName.equals("NBSP")) {
                            al.add(loadSubelement("NBSP", node, XMLControlCharacter.class, parent));
                        }
                        break;
                    }
                }
                node = node.getNextSibling();
            }
        }
        // Loaded pieces are appended after any pieces the rich text already holds.
        rt.getRichTextElements().addAll(al);
        return rt;
    }
}
