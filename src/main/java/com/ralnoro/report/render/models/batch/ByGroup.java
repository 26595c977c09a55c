package com.ralnoro.report.render.models.batch;

import com.ralnoro.util.Strings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The <code>ByGroup</code> represents a data structure that contains information relative to
 * the batch report, such as a by group value and an associated label.
 * @see com.ralnoro.report.render.models.batch.Label
 * @see com.ralnoro.report.render.models.batch.Index
 * @see com.ralnoro.report.render.models.batch.AbstractIndexElement
 */
public class ByGroup extends AbstractIndexElement{
    /**
     * Name, value and labels all come from attributes or child elements of a ByGroup element and
     * may stay null or empty.
     */
    private String _name = null;
    private String _value= null;
    private List _labels = new ArrayList();

    public ByGroup() {}

    /**
     * Create a <code>ByGroup</code> instance based on a batch index file &lt;ByGroup&gt; 
     * element.
     *
     * @param node a DOM Node representing ByGroup element of a 
     * batch index file.
     *
     */
    public ByGroup(Node node){
        // Reads the node's attributes and its Labels child into this instance.
        buildByGroup(node);
    }
    
    /**
     * Get the ByGroup value associated with this ByGroup.
     * For a given ByGroup, there is a one-to-one relationship with a value.
     *
     * @return byGroup value
     *
     */
    public String getValue(){
        return _value;
    }
    
    /**
     * Set the ByGroup value with this ByGroup.
     *
     * @param value byGroup value
     *
     */
    public void setValue(String value){
        _value = value;
    }

    /**
     * Returns the values of the labels of this ByGroup.
     *
     * @return array of label values
     */
    public String[] getLabels(){
        // The array follows the list order; an empty list gives an empty array.
        String labels[] = new String[_labels.size()];
        int i=0;
        for(Iterator iter = _labels.iterator(); iter.hasNext(); i++){
            Label label = (Label) iter.next();
            labels[i] = label.getValue();
        }
        return labels;
    }


    /**
     * Set the Labels associated with a particular ByGroup.
     * 
     * @param labels list of Label items
     *
     */
    public void setLabels(List labels){
        // The given list is kept as-is and is not copied, so later changes to it show through this
        // ByGroup.
        _labels = labels;
    }

    /**
     * Return the name by which one locates this ByGroup set.
     *
     * @return the ByGroup name
     */
    public String getName(){
        return _name;
    }

    /**
     * Set the name by which one locates this ByGroup set.
     *
     * @param name the name by which this index may be located.
     */
    public void setName(String name){
        _name = name;
    }

    //
    // Private Helpers
    //

    private void buildByGroup(Node node){
      NamedNodeMap attributes = node.getAttributes();
      Node attributeName = attributes.getNamedItem ("name");
      if (attributeName != null){
          setName(attributeName.getNodeValue());
      }

      Node attributeValue = attributes.getNamedItem ("value");
      if (attributeValue != null){
          setValue(attributeValue.getNodeValue ());
      }

      //
      // A single label given as an attribute
      //
      Node attributeLabel = attributes.getNamedItem ("label");
      if (attributeLabel != null){
          // A label attribute is used as the single label. Any Labels child processed afterwards
          // clears it and replaces it.
          createLabel(attributeLabel.getNodeValue ());
      }

     //
     // Gather any Labels associated with a particular ByGroup
     //

      NodeList nodes = node.getChildNodes();
      // Only element children are examined, so text and whitespace between tags are skipped. If
      // several Labels elements appear, only the last one counts.
      for(int i=0; i <  nodes.getLength(); i++){
        Node subNode = nodes.item(i);
        if (subNode.getNodeType()  == Node.ELEMENT_NODE){
            if(Index.compareTag(subNode, "Labels")) {
                  createLabels(subNode);
            }
        }
    }
    }

    /**
     * The assumption here is that we are being presented with
     * a simple label.
     *
     */

    private void createLabel(String label) {
        // Clearing the list makes this the only label, replacing whatever was gathered before.
        _labels.clear();
        Label labelElement = new Label();
        labelElement.setValue(label);
        _labels.add(labelElement);
    }


    private void createLabels(Node node){
        // Each Labels element replaces all earlier labels, both the attribute label and those from
        // previous Labels elements.
        _labels.clear();
        NodeList nodes = node.getChildNodes();
        for(int i=0; i < nodes.getLength(); i++){
            Node subNode = nodes.item(i);
            if (subNode.getNodeType()  == Node.ELEMENT_NODE){
                if(Index.compareTag(subNode, "Label")){
                    Label label = new Label(subNode);
                    _labels.add(label);
                }
            }
        }
    }

    /**
     * Generate the Index XML for the current ByGroup instance.
     *
     * @param outputBuffer target where the generated XML will be stored.
     * @param indent prefix which provides some indenting for
     * an easy to read XML structure.

     */
    protected void generateOutput(StringBuffer outputBuffer, String indent)
    {
        outputBuffer.append(indent);
        outputBuffer.append("<");
        outputBuffer.append("ByGroup");
        // Null attributes are left out of the output. Values are XML-escaped so that quotes and
        // angle brackets cannot break the markup.
        if (getName() != null) {
            outputBuffer.append(" name=\"");
            outputBuffer.append(Strings.quoteForXML(getName()));
            outputBuffer.append("\"");
        }
        if (getValue() != null) {
            outputBuffer.append(" value=\"");
            outputBuffer.append(Strings.quoteForXML(getValue()));
            outputBuffer.append("\"");
        }
        outputBuffer.append(">");
        outputBuffer.append("\n");
        // The Labels wrapper is written only when labels exist. Reading the output back therefore
        // yields the same labels through the Labels path, not through the label attribute.
        if (_labels.size() > 0) {
            outputBuffer.append(indent);
            outputBuffer.append("    <");
            outputBuffer.append("Labels");
            outputBuffer.append(">");
            outputBuffer.append("\n");
            for (Iterator iterator = _labels.iterator(); iterator.hasNext();) {
                Label label = (Label)iterator.next();
                // Labels are nested eight spaces deeper than the ByGroup tag; the Labels tag
                // itself is nested four spaces deeper.
                label.generateOutput(outputBuffer, (indent + "        "));
            }
            outputBuffer.append(indent);
            outputBuffer.append("    </");
            outputBuffer.append("Labels");
            outputBuffer.append(">");
            outputBuffer.append("\n");
        }
        outputBuffer.append(indent);
        outputBuffer.append("</");
        outputBuffer.append("ByGroup");
        outputBuffer.append(">");
        outputBuffer.append("\n");
    }
}
