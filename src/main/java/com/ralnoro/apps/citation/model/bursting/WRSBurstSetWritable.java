/*
 * Keeps an editable in-memory copy of a burst set's rows and writes the changes back through the
 * result set of the underlying BurstSetInterface. readAllRows fills the cache once. editRow,
 * addRow and deleteRow then change cached rows, found by the string keys that constructRow hands
 * out, and mark the set dirty. commitChanges reopens the source and, if no rows were added,
 * updates or deletes database rows in step with the cache; otherwise it deletes every row and
 * inserts the kept ones in list order. Rows must be read before any edit, since the edit methods
 * walk the cache, and every commit ends with dispose, which empties it.
 */
package com.ralnoro.apps.citation.model.bursting;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Formatter;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.report.output.management.bursting.metadata.BurstSetInterface;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Burst set whose rows can be edited, added and deleted, and written back.
 */
final class WRSBurstSetWritable extends WRSBurstSet implements WRSBurstSetWritableInterface {
    /**
     * Maximum number rows to return.
     * A value of -1 indicates no limit
     */
    private final static int MAX_WRITABLE_ROWS_TO_RETURN = PropertyHelper.getPropertyAsInt("wrs.wrsBurstSet.maxWritableRowsToReturn", -1);

    /**
     * Instance data: cached values
     */
    private List _rows;
    /**
     * _isDirty is set by any edit, add or delete and cleared by dispose or a fresh read;
     * _hasAddRecord selects the rewrite-everything commit path.
     */
    private boolean _isDirty, _hasAddRecord;
    /**
     * Next row key: keys are handed out as "0", "1", "2" and so on, so each row built by
     * constructRow in this instance gets a distinct key.
     */
    private int _nextKey;

    // * ********************* */
    // *   Constructor(s)     */
    // * ********************* */
    WRSBurstSetWritable(final SessionScopeManager session, final BurstSetInterface impl) throws BurstException {
        super(session, impl);
    }

    // * ********************* */
    // *   Overridden(WRSBurstSet) */
    // * ********************* */
    /**
     * @see WRSBurstSet#isWritable
     */
    public boolean isWritable() {
        return true;
    }
    public boolean isDirty() {
        return _isDirty;
    }
    public List readAllRows(final String[] optionalColumnNames) throws BurstException {
        List rval;
        // The first read, or the first after dispose, loads from the source and keeps a copy as
        // the cache; later reads never go back to the source.
        if (_rows == null) {
            rval = super.readAllRows(optionalColumnNames);
            _rows = new ArrayList(rval);
            _isDirty = false;
        }
        else {
            // Later reads return a fresh list of the cached rows without the soft-deleted ones, so
            // added rows appear and deleted ones vanish without touching the database.
            rval = new ArrayList(_rows.size());
            Iterator iterator = _rows.iterator();
            while (iterator.hasNext()) {
                final WRSBurstSetRowWritable row = (WRSBurstSetRowWritable)iterator.next();
                if (!row.isDeleted()) {
                    rval.add(row);
                }
            }
        }
        return rval;
    }
    /**
     * Row cap from the wrs.wrsBurstSet.maxWritableRowsToReturn property; -1 means no limit.
     */
    protected int getMaxRows() {
        return MAX_WRITABLE_ROWS_TO_RETURN;
    }
    /**
     * Synchronized so that reading and incrementing _nextKey cannot give two rows the same key.
     */
    protected synchronized WRSBurstSetRow constructRow(final String[] colsToGet, final int[] recipientIndicies) {
        final WRSBurstSetRowWritable rval = new WRSBurstSetRowWritable(colsToGet, recipientIndicies);
        rval.setKey(Integer.toString(_nextKey++));
        return rval;
    }
    // * ********************* */
    // *   Implemented interface methods   */
    // * ********************* */

    /**
     * @see WRSBurstSetWritableInterface#editRow
     */
    public void editRow(final String key, final Map newValues) throws BurstException {
        // Changes are applied to the cached row only; nothing reaches the database until
        // commitChanges.
        _isDirty = true;
        final WRSBurstSetRowWritable row = getRow(key);
        row.editRow(newValues);
    }
    /**
     * @see WRSBurstSetWritableInterface#deleteRow
     */
    public void deleteRow(final String key) throws BurstException {
        // Deletion only flags the row and keeps it in _rows, so the commit can still pair it with
        // its database row.
        Iterator iterator = _rows.iterator();
        while (iterator.hasNext()) {
            final WRSBurstSetRowWritable row = (WRSBurstSetRowWritable)iterator.next();
            if (key.equals(row.getKey())) {
                row.setDeleted(true);
                _isDirty = true;
                return;
            }
        }
        // Reached when no cached row, deleted or not, carries the key.
        throw new BurstException("CODE BUG: Unreconized row key (" + key + ")");
    }
    /**
     * @see WRSBurstSetWritableInterface#addRow
     */
    public WRSBurstSetRowWritable addRow(final int beforeOrAfter, final String key, final Map newValues) throws BurstException {
        // The new row is built empty, filled from newValues and flagged as new; _hasAddRecord then
        // forces the full rewrite in commitChanges.
        _isDirty = true;
        _hasAddRecord = true;
        WRSBurstSetRowWritable row = (WRSBurstSetRowWritable)constructEmptyRow();
        row.editRow(newValues);
        row.setNew(true);
        boolean added = false;

        // near?
        if (!CommonUtils.isEmpty(key)) {
            // The search includes soft-deleted rows, so a deleted row can still serve as the
            // anchor for the insert.
            ListIterator iterator = _rows.listIterator();
            WRSBurstSetRowWritable currentRow;
            while (iterator.hasNext()) {
                currentRow = (WRSBurstSetRowWritable)iterator.next();
                if (key.equals(currentRow.getKey())) {
                    // before?
                    if (beforeOrAfter == 1) {
                        // With beforeOrAfter 1 the cursor steps back over the matched row, so the
                        // insert lands before it; any other value inserts after it. For keys 0,1,2
                        // and anchor "1", before gives 0,new,1,2 and after gives 0,1,new,2.
                        try {
                            iterator.previous();
                        }
                        catch (NoSuchElementException e) {
                            // ignore -- first in list
                        }
                    }
                    // else: after: default
                    iterator.add(row);
                    added = true;
                    break;
                }
            }
        }
        // else: no 'key': simply append the record
        else {
            // An empty key appends the row at the end of the cache.
            _rows.add(row);
            added = true;
        }
        // A non-empty key that matched no row leaves the new row unplaced, and this is reported as
        // an error.
        if (!added) {
            throw new BurstException("CODE BUG: Unreconized row key (" + key + ")");
        }
        return row;
    }
    /**
     * @see WRSBurstSetWritableInterface#getRow
     */
    public WRSBurstSetRowWritable getRow(final String key) throws BurstException {
        // Linear scan by key. It fails both for unknown keys and for soft-deleted rows, so edits
        // cannot reach a deleted row.
        WRSBurstSetRowWritable rval = null;
        Iterator iterator = _rows.iterator();
        while (iterator.hasNext()) {
            final WRSBurstSetRowWritable row = (WRSBurstSetRowWritable)iterator.next();
            if (key.equals(row.getKey())) {
                rval = row;
                break;
            }
        }
        if (rval == null) {
            throw new BurstException("CODE BUG: Unreconized row: key (" + key + ")");
        }
        if (rval.isDeleted()) {
            throw new BurstException("CODE BUG: Deleted row: key (" + key + ")");
        }
        return rval;
    }
    /**
     * @see WRSBurstSetWritableInterface#commitChanges
     */
    public void commitChanges() throws BurstException {
        // When nothing changed, the source is not opened, but dispose still runs so that the next
        // read reloads.
        if (!isDirty()) {
            getLog().log(Log.INFO, "commitChanges() - no changes to make (typical)");
            dispose();
            return;
        }

        getLog().log(Log.INFO, "DEBUG: commitChanges() called.  State: ", this);

        final String[] colNames = getColumnNames();
        boolean isOpen=false;
        final BurstSetInterface impl = getImpl();
        ResultSet resultSet = null;
        try {
            // re-connect(Open, new result set)
            impl.open(getSessionContext());
            // Records a successful open so that the finally block closes only what was opened.
            isOpen = true;
            resultSet = impl.retrieveResultSet();
            // Without adds, each cached row maps to one existing database row and can be changed
            // in place; adds need the full rewrite path.
            if (!_hasAddRecord) {
                commitChangesNoAdds(colNames, resultSet);
            }
            else {
                commitChangesWithAdds(colNames, resultSet);
            }
        }
        catch (Exception e) {
            throw BurstUtils.processException(e, "commitChanges");
        }
        finally {
            // Disposing on every outcome, success or failure, drops the cache so the next
            // readAllRows reloads from the source.
            dispose();
            // close all db cursors
            if (isOpen) {
                try {
                    if (resultSet != null) {
                        try {
                            resultSet.close();
                        }
                        catch (Exception e) {
                            throw BurstUtils.processException(e, "commitChanges-close result set");
                        }
                    }
                }
                finally {
                    // Placed in a finally so that impl is closed even when closing the result set
                    // throws.
                    impl.close();
                }
            }
        }
    }
    /**
     * @see WRSBurstSetWritableInterface#dispose
     */
    public void dispose() {
        // Clearing _rows makes the next readAllRows go back to the source; until then the edit
        // methods have no cache to walk.
        _hasAddRecord=false;
        _isDirty=false;
        _rows=null;
    }
    /**
     * Walks the cache and the result set side by side, with one next() per cached row, so it
     * relies on the result set returning rows in the order they were read. Unchanged rows are
     * skipped, deleted ones are removed, and the others are rewritten column by column as strings.
     */
    private void commitChangesNoAdds(final String[] colNames, ResultSet resultSet) throws SQLException {
        final Log log = getLog();
        // go through all records, record by record
        Iterator myRowIter = _rows.iterator();
        while (myRowIter.hasNext()) {
            final WRSBurstSetRowWritable myRow = (WRSBurstSetRowWritable)myRowIter.next();
            resultSet.next();
            if (myRow.isDirty()) {
                // DELETE?
                if (myRow.isDeleted()) {
                    log.log(Log.INFO, "DELETE of row: ", myRow);
                    // The step back after the delete keeps the following next() paired with the
                    // next cached row.
                    resultSet.deleteRow();
                    // move pointer back to "ghost record"
                    resultSet.previous();
                }
                // ADD?
                else if (myRow.isNew()) {
                    log.log(Log.WARN, "ADD of row: ", myRow);
                    resultSet.moveToInsertRow();
                    for (int i = 0; i < colNames.length; i++) {
                        final String colName = colNames[i];
                        resultSet.updateString(colName, myRow.get(colName));
                    }
                    resultSet.insertRow();
                    resultSet.moveToCurrentRow();
                }
                // else: EDIT COLUMN?
                else {
                    log.log(Log.INFO, "EDIT of row: ", myRow);
                    for (int i = 0; i < colNames.length; i++) {
                        final String colName = colNames[i];
                        resultSet.updateString(colName, myRow.get(colName));
                    }
                    // Writes the updated column values of the current row to the database.
                    resultSet.updateRow();
                }
            }
        }
    }
    /**
     * Empties the table behind the result set, then inserts every non-deleted cached row in cache
     * order, so added rows end up at the positions addRow gave them.
     */
    private void commitChangesWithAdds(final String[] colNames, ResultSet resultSet) throws SQLException {
        final Log log = getLog();
        // go through all records, record by record
        Iterator myRowIter;
        // #1: position to first record
        resultSet.beforeFirst();
        // #2: set all rows to DELETE (blank)
        resultSet.next();
        log.log(Log.INFO, "DEBUG: 'insert' requires delete of all rows");
        resultSet.beforeFirst();
        // Each row is deleted and the cursor stepped back, so the loop ends once next() finds no
        // more rows.
        while (resultSet.next()) {
            resultSet.deleteRow();
            // move pointer back to "ghost record"
            resultSet.previous();
        }
        // #3 Add all rows
        log.log(Log.INFO, "DEBUG: Add of all rows");
        myRowIter = _rows.iterator();
        while (myRowIter.hasNext()) {
            final WRSBurstSetRowWritable myRow = (WRSBurstSetRowWritable)myRowIter.next();
            resultSet.next();
            // DELETE?
            if (myRow.isDeleted()) {
                log.log(Log.INFO, "DELETE of row: ", myRow);
                // Deleted rows are simply not reinserted, and previous() undoes this iteration's
                // next().
                resultSet.previous();
            }
            // ADD?
            else {
                log.log(Log.DEBUG, "DEBUG: ADD of row: ", myRow);
                // Every column from getColumnNames is written as a string taken from the cached
                // row before the insert.
                resultSet.moveToInsertRow();
                for (int i = 0; i < colNames.length; i++) {
                    final String colName = colNames[i];
                    resultSet.updateString(colName, myRow.get(colName));
                }
                resultSet.insertRow();
                resultSet.moveToCurrentRow();
            }
        }
    }

    /**
     * @see Object#toString
     */
    public String toString() {
        final StringBuilder buf = new StringBuilder();
        final boolean dirty = isDirty();
        buf.append("WRSBurstSetWritable: ")
            .append("name(").append(getName()).append("), ")
            .append("isDirty(").append(dirty);
        // Rows are listed only when the set is dirty, which keeps the message short for unchanged
        // sets.
        if (dirty) {
            buf.append("),\n rows(");
            if (_rows == null) {
                buf.append("Null");
            }
            else {
                buf.append(Formatter.toString(_rows.toArray(), "  "));
            }
        }
        buf.append("\n).");
        return buf.toString();
    }
}
