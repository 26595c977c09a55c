package com.ralnoro.report.render.models.batch;

import com.ralnoro.util.Strings;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The <code>HTML</code> represents a data structure that contains information for a
 * HTML artifact or resource associated with a BatchReportModel.
 * <p>
 * A &lt;HTML&gt; is associated with an index file and a BatchReportModel; it is a piece
 * of a batch file set.  Its content location is a relative URL which refers to the
 * target HTML.
 * @see com.ralnoro.report.render.models.batch.AbstractIndexElement
 * @see com.ralnoro.report.render.models.batch.Index
 */

public class HTML extends AbstractIndexElement{
    /**
     * All four locations are optional attributes of the HTML element; any that is absent stays
     * null.
     */
    private String _name = null;
    private String _contentLocation= null;
    private String _styleLocation = null;
    private String _linkedStyleLocation;


    public HTML() {}

    /**
     * Create a <code>HTML</code> instance based on a batch index file &lt;HTML&gt; 
     * element.
     *
     * @param node a DOM Node representing HTML element of a 
     * batch index file.
     *
     */
    public HTML(Node node){
        // Only attributes are read; child nodes of the element are ignored.
        buildHTML(node);
    }

    /**
     * Get the content location.  This is an HREF which points to the contents of this page.
     *
     * @return relative content location
     */
    public  String getContentLocation(){
       return _contentLocation;
    }

    /**
     * Return the name by which one locates this HTML.
     *
     * @return the HTML name
     */
    public String getName(){
        return _name;
    }

    /**
     * Set the HTML content location.
     * @param location relative location of the Report HTML.
     */
    public void setContentLocation(String location){
        _contentLocation = location;
    }

    /**
     * Set the name by which one locates this HTML.
     *
     * @param name the name by which this index may be located.
     */
    public void setName(String name){
        _name = name;
    }


     //
     // Private Helper
     //

    private void buildHTML(Node node){
      // Each attribute is copied only when present, so a missing one leaves its field unchanged.
      NamedNodeMap attributes = node.getAttributes();
      Node attributeName = attributes.getNamedItem ("name");
      if (attributeName != null){
          setName(attributeName.getNodeValue());
      }

      Node attributeLocation = attributes.getNamedItem ("contentLocation");
      if (attributeLocation != null){
          setContentLocation(attributeLocation.getNodeValue());
      }

      Node attributeStyleLocation = attributes.getNamedItem ("styleLocation");
      if (attributeStyleLocation != null){
          setStyleLocation(attributeStyleLocation.getNodeValue ());
      }
      

      Node attributeLinkedStyleLocation = attributes.getNamedItem ("linkedStyleLocation");
      if (attributeLinkedStyleLocation != null){
          setLinkedStyleLocation(attributeLinkedStyleLocation.getNodeValue ());
      }
    }

    /**
     * Generate the Index XML for the current HTML instance.
     *
     * @param outputBuffer target where the generated XML will be stored.
     * @param indent prefix which provides some indenting for
     * an easy to read XML structure.

     */
    protected void generateOutput(StringBuffer outputBuffer, String indent)
    {
        // Written as a self-closing element whose attributes match those read in buildHTML. Null
        // values are omitted and the rest are XML-escaped, so the output reads back to the same
        // values.
        outputBuffer.append(indent);
        outputBuffer.append("<");
        outputBuffer.append("HTML");
        if (getName() != null) {
            outputBuffer.append(" name=\"");
            outputBuffer.append(Strings.quoteForXML(getName()));
            outputBuffer.append("\"");
        }
        if (getContentLocation() != null) {
            outputBuffer.append(" contentLocation=\"");
            outputBuffer.append(Strings.quoteForXML(getContentLocation()));
            outputBuffer.append("\"");
        }
        if (getStyleLocation() != null) {
            outputBuffer.append(" styleLocation=\"");
            outputBuffer.append(Strings.quoteForXML(getStyleLocation()));
            outputBuffer.append("\"");
        }
        if (getLinkedStyleLocation() != null) {
            outputBuffer.append(" linkedStyleLocation=\"");
            outputBuffer.append(Strings.quoteForXML(getLinkedStyleLocation()));
            outputBuffer.append("\"");
        }

        outputBuffer.append("/>");
        outputBuffer.append("\n");
    }

    /**
     * Get the Style Location.
     *
     * @return  path to a global style file
     */
    public String getStyleLocation(){
        return _styleLocation;
    }

    /**
     * Set the Style Location.  This is the path to a global style file.
     *
     * @param styleLocation path to a global style file
     */
    public void setStyleLocation(String styleLocation){
        _styleLocation = styleLocation;
     }

    /**
     * Get the Linked Style Location.
     *
     * @return  the location of a linked style file.
     */
    public String getLinkedStyleLocation(){
        return _linkedStyleLocation;
    }

    /**
     * Set the Linked Style Location.
     *
     * @param linkedStyleLocation the location of a linked style file.
     */
    public void setLinkedStyleLocation(String linkedStyleLocation){
        _linkedStyleLocation = linkedStyleLocation;
    }
}
