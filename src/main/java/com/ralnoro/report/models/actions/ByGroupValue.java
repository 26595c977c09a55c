package com.ralnoro.report.models.actions;

/**
 * This class defines a By group value used in an Action.
 */
public class ByGroupValue
    extends ActionValue
{
    /**
     * Construct a ByGroupValue.
     */
    public ByGroupValue()
    {
        super();
    }
    /**
     * Construct a ByGroupValue and set the Value.
     *
     * @param value String containing the value
     */
    public ByGroupValue(String value)
    {
        super();
        // Only the value is set; data and variable stay null.
        setValue(value);
    }
}
