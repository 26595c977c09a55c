package com.ralnoro.apps.citation.view.beans.filterrank;

import java.text.ParseException;

/**
 * Parses the numbers a user enters on a condition form, in the user's locale.
 */
public interface FieldTypeValidatorInterface {

    /**
     * Text that is not a number in the user's locale throws ParseException; no default is
     * returned.
     */
    public double parseDouble(String doubleAsString) throws ParseException;

    public int parseInt(String intAsString) throws ParseException;
}
