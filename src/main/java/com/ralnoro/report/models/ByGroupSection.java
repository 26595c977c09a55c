/*
 * A Section with a break setting and a variable name; the break starts as AFTER, and setBreak
 * stores any string without checking it.
 */
package com.ralnoro.report.models;

public class ByGroupSection extends Section {

    public ByGroupSection() {
        _break = "after";
    }

    public void setBreak(String newBreak) {
        _break = newBreak;
    }

    public String getBreak() {
        return _break;
    }

    public void setVariable(String variable) {
        _variable = variable;
    }

    public String getVariable() {
        return _variable;
    }
    private String _break;
    private String _variable;
    /**
     * Expected values for _break; nothing here enforces them.
     */
    public static final String BEFORE = "before";
    public static final String AFTER = "after";
    public static final String NO = "no";
}
