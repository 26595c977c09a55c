package com.ralnoro.report.render.models.batch;

import com.ralnoro.util.Strings;

import org.w3c.dom.Node;

/**
 * A label of a by group in a batch index: &lt;Label value="..."/&gt;.
 * @see com.ralnoro.report.render.models.batch.ByGroup
 */
public class Label extends AbstractIndexElement
{
    private String _value = null;

    public Label()
    {
    }

    /**
     * Creates a label from a &lt;Label&gt; element of a batch index file: its value attribute,
     * or else its text.
     */
    public Label(Node node)
    {
        Node attributeValue = node.getAttributes().getNamedItem("value");
        setValue(attributeValue != null ? attributeValue.getNodeValue() : node.getTextContent());
    }

    public String getValue()
    {
        return _value;
    }

    public void setValue(String value)
    {
        _value = value;
    }

    protected void generateOutput(StringBuffer outputBuffer, String indent)
    {
        outputBuffer.append(indent);
        outputBuffer.append("<Label");
        if (_value != null)
        {
            outputBuffer.append(" value=\"");
            outputBuffer.append(Strings.quoteForXML(_value));
            outputBuffer.append("\"");
        }
        outputBuffer.append("/>\n");
    }
}
