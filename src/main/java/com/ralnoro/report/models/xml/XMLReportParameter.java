/*
 * Converts a ReportParameter to and from XML, including a prompt value and a prompt group that are
 * stored as embedded persisted XML rather than as ordinary subelements. Saving writes the visible,
 * ID and refID attributes, the inherited element data and one Value child per list entry, then
 * appends the serialized prompt value and prompt group text directly to the serializer. Loading
 * reads the same attributes and Value children, then scans the child elements and turns
 * PromptGroup, TransparentGroup, PromptValues and any other non-Value element back into objects.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.datatypes.values.BasePersistedValue;
import com.ralnoro.prompts.datatypes.values.ValueUtil;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportParameter;
import com.ralnoro.report.models.prompteditem.Utils;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.impl.AbstractPersistence;

import java.io.IOException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An XML adapter for the ReportParameter object.
 */
class XMLReportParameter extends XMLReportElement {
    XMLReportParameter() {
    }

    XMLReportParameter(String tag) {
        setName(tag);
    }

    @Override
    boolean saveElement(ReportElement model) throws IOException {
        if (model instanceof ReportParameter) {
            ReportParameter val = (ReportParameter) model;
            // A fresh parameter supplies the default value passed alongside each current attribute
            // value.
            ReportParameter defval = new ReportParameter();

            saveAttribute("visible", val.isVisible(), defval.isVisible());
            saveAttribute("ID", val.getID(), defval.getID());
            saveAttribute("refID", val.getRefID(), defval.getRefID());

            super.saveElement(val);
            saveSubelements("Value", val.getValueList(), XMLValue.class);
            Object promptValue = val.getPromptValue();
            Object promptGroup = val.getPromptGroup();
            // When either prompt object exists, one extra Value child with a null model is written
            // after the real values.
            if (promptValue != null || promptGroup != null) {
                saveSubelement("Value", null, XMLValue.class);
            }
            if (promptValue != null) {
                try {
                    // A PromptValuesInterface is persisted as is. Any other value is first wrapped
                    // by ValueUtil.getPersistableValue, and loadElement later unwraps that wrapper
                    // through BasePersistedValue.getValue.
                    if (promptValue instanceof PromptValuesInterface) {
                        String freezeDriedPrompts = Utils.getXMLForObject((AbstractPersistence) promptValue, null);
                        // The persisted XML goes into the output as raw markup rather than through
                        // saveSubelement.
                        m_serializer.append(freezeDriedPrompts);
                    } else {
                        PersistenceInterface myPersistableValue = ValueUtil.getPersistableValue(promptValue);
                        String valueXML = Utils.getXMLForObject((AbstractPersistence) myPersistableValue, null);
                        m_serializer.append(valueXML);
                    }
                } catch (Exception ex) {
                    // A failure here is printed, and the prompt group is still written and true is
                    // still returned.
                    ex.printStackTrace();
                }
            }

            // Only a PromptGroupInterface group is written, so any other non-null group object
            // produces no output.
            if (promptGroup != null && promptGroup instanceof PromptGroupInterface) {
                try {
                    String freezeDriedGroup = Utils.getXMLForObject((AbstractPersistence) promptGroup, null);
                    m_serializer.append(freezeDriedGroup);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            return true;
        }
        return false;
    }

    @Override
    ReportElement loadElement(ReportElement parent) throws IOException {

        ReportParameter rpt = new ReportParameter();

        rpt.setVisible(loadAttribute("visible", rpt.isVisible()));
        rpt.setID(loadAttribute("ID", rpt.getID()));
        rpt.setRefID(loadAttribute("refID", rpt.getRefID()));
        rpt.setParent(parent);

        super.loadElement(rpt, parent);

        // Value children are loaded here, and the loop below skips nodes named Value so they are
        // not read twice.
        rpt.getValueList().addAll(loadSubelements("Value", XMLValue.class, rpt));

        // Grab all the prompt groups and prompt values.
        Node node = getElement().getFirstChild();
        // Walks direct children only, in document order, so when several nodes match, each later
        // one calls the setter again after the earlier ones.
        while (node != null) {
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                String nodeName = node.getNodeName();
                // PromptGroup and TransparentGroup tags are both rebuilt as prompt groups.
                if ((nodeName.equals("PromptGroup") || nodeName.equals("TransparentGroup")) && node instanceof Element) {
                    try {
                        // The node is turned back into a string because Utils.getObjectForXML
                        // rebuilds objects from XML text.
                        String freezeDriedGroup = getDOMNodeAsString(node, true);
                        PromptGroupInterface myGroup = (PromptGroupInterface) Utils.getObjectForXML(freezeDriedGroup);
                        rpt.setPromptGroup(myGroup);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (nodeName.equals("PromptValues") && node instanceof Element) {
                    try {
                        String freezeDriedPrompts = getDOMNodeAsString(node, true);
                        PromptValuesInterface promptValue = (PromptValuesInterface) Utils.getObjectForXML(freezeDriedPrompts);
                        rpt.setPromptValue(promptValue);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (!nodeName.equals("Value") && node instanceof Element) {
                    try {
                        String valueXML = getDOMNodeAsString(node, true);
                        BasePersistedValue theValue = (BasePersistedValue) Utils.getObjectForXML(valueXML);
                        Object promptValue = theValue.getValue();
                        rpt.setPromptValue(promptValue);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            node = node.getNextSibling();
        }
        return rpt;
    }
}
