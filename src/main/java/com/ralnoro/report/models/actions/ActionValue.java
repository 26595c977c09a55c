package com.ralnoro.report.models.actions;

import com.ralnoro.report.models.ReportElement;

/**
 * This class is the abstract base class for the values that are passed
 * to an Action. Each value has a data name, a variable name and a value.
 */
public abstract class ActionValue
    extends ReportElement
{
    /**
     * Set the name of the data stream.
     *
     * @param value String name of the data stream
     */
    public void setData(String value)
    {
        // Stored as given; null is accepted.
        _data = value;
    }

    /**
     * Return the name of the data stream being used by this
     * ActionValue.
     */
    public String getData()
    {
        return _data;
    }

    /**
     * Set the name of the variable.
     *
     * @param value String name of the parameter.
     */
    public void setVariable(String value)
    {
        // Stored as given; null is accepted.
        _variable = value;
    }

    /**
     * Return the name of the variable being used by this
     * ActionValue.
     */
    public String getVariable()
    {
        return _variable;
    }

    /**
     * Set the String value associated with this ActionValue.
     */
    public void setValue(String value)
    {
        // Stored as given; null is accepted.
        _value = value;
    }

    /**
     * Return the String value associated with this
     * ActionValue.
     */
    public String getValue()
    {
        return _value;
    }

    /** The name of the data stream. */
    private String _data;

    /** The name of the variable. */
    private String _variable;

    /** The value of this ActionValue. */
    private String _value;
}
