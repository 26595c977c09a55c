/*
 * Declares the row editing of a writable burst set. Rows are reached by key and changed with maps
 * of new values, and the changes are then committed.
 */
package com.ralnoro.apps.citation.model.bursting;

import java.util.Map;

public interface WRSBurstSetWritableInterface {

    WRSBurstSetRowWritable addRow(int beforeOrAfter, String key, Map newValues) throws BurstException;

    void commitChanges() throws BurstException;

    void deleteRow(String key) throws BurstException;

    void dispose();

    void editRow(String key, Map newValues) throws BurstException;

    WRSBurstSetRowWritable getRow(String key) throws BurstException;

    boolean isDirty();
}
