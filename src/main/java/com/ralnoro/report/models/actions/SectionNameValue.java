package com.ralnoro.report.models.actions;

/**
 * This class defines a section name value used in an Action.
 */
public class SectionNameValue
    extends ActionValue
{
    /**
     * Construct an SectionNameValue.
     */
    public SectionNameValue()
    {
        super();
    }
    /**
     * Construct an SectionNameValue and set the Value.
     *
     * @param value String containing the value
     */
    public SectionNameValue(String value)
    {
        super();
        // Only the value is set; data and variable stay null.
        setValue(value);
    }
}
