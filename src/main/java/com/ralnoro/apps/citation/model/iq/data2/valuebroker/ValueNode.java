package com.ralnoro.apps.citation.model.iq.data2.valuebroker;

/**
 * One value found by a value broker: the raw (unformatted) value and the label it is shown with
 * (its formatted value).
 */
public class ValueNode
{
    private Object _value = null;
    private String _valueLabel = null;

    public ValueNode()
    {
    }

    public Object getValue()
    {
        return _value;
    }

    public void setValue(Object value)
    {
        _value = value;
    }

    /** The label shown for the value; the value's text when no label was set. */
    public String getValueLabel()
    {
        // If both the label and the value are null, the result is null, and toString then gives
        // "null".
        if (_valueLabel == null && _value != null) return _value.toString();
        return _valueLabel;
    }

    public void setValueLabel(String valueLabel)
    {
        _valueLabel = valueLabel;
    }

    public String toString()
    {
        return String.valueOf(getValueLabel());
    }
}
