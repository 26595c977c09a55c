package com.ralnoro.report.models.actions;

/**
 * This class defines a context value used in an Action.
 */
public class ContextValue
    extends ActionValue
{
    /**
     * Construct a ContextValue.
     */
    public ContextValue()
    {
        super();
    }
    /**
     * Construct a ContextValue and provide the value.
     *
     * @param value String containing a value
     */
    public ContextValue(String value)
    {
        super();
        // Only the value is set; data and variable stay null.
        setValue(value);
    }
}
