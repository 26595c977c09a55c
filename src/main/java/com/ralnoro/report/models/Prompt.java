/*
 * A prompt with a value, a response and an attribute, which passes itself to each view element in
 * its list whenever its response is set.
 */
package com.ralnoro.report.models;

import java.util.ArrayList;
import java.util.List;

public class Prompt extends ReportElement
{
    public void setValue(String value)
    {
        _value = value;
    }

    public String getValue()
    {
        return _value;
    }

    public void setResponse(String response)
    {
        _response = response;

        // The response is stored before the loop, so getResponse already returns the new value
        // while each element is notified. Every entry of the live list from getElements must be a
        // ViewElement, or the cast fails.
        int size = _elements.size();
        for (int i = 0; i < size; ++i)
        {
            ViewElement e = (ViewElement) _elements.get(i);
            e.setPromptValue(this);
        }
    }

    public String getResponse()
    {
        return _response;
    }

    public void setAttribute(String attribute)
    {
        _attribute = attribute;
    }

    public String getAttribute()
    {
        return _attribute;
    }

    public List getElements()
    {
        return _elements;
    }

    private String _value;
    private String _response;
    private String _attribute;
    private ArrayList _elements = new ArrayList();
}
