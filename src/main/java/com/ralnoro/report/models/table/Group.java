/*
 * Abstract table view element whose only own state is a variable name, exposed through a plain
 * setter and getter that subclasses such as ColumnGroup inherit.
 */
package com.ralnoro.report.models.table;

import com.ralnoro.report.models.ViewElement;

/**
 * The group element.
 */
public abstract class Group extends ViewElement
{
    //~ Methods ----------------------------------------------------------------------------------------------||||

    /**
     * Sets the variable.
     */
    public void setVariable(String variable)
    {
        _variable = variable;
    }

    /**
     * Gets the variable.
     */
    public String getVariable()
    {
        return (_variable);
    }

    //~ Instance/static variables ----------------------------------------------------------------------------||||

    private String _variable;
}
