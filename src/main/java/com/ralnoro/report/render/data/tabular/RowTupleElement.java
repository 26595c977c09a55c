/*
 * Tuple element for a row tuple that carries no data of its own: label, name and level name are
 * empty, the flags are false, level depth and child count are zero, and span and span depth are
 * one. Its only real link is the owning tuple, whose index serves as both minimum and maximum
 * coordinate, so the element covers exactly its own row. The setters accept values and discard
 * them, so the coordinates and spans cannot change.
 */
package com.ralnoro.report.render.data.tabular;

import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleElementType;
import com.ralnoro.storage.olap.TupleInterface;

import java.util.Map;

public class RowTupleElement implements TupleElementInterface {
    private final TupleInterface _tuple;
    
    public RowTupleElement(TupleInterface tuple) {
        _tuple = tuple;
    }
    
    public TupleInterface getTuple() throws OLAPException {
        return _tuple;
    }

    public int getTupleElementIndex() throws OLAPException {
        return 0;
    }

    public String getLabel() throws OLAPException {
        return "";
    }

    public String getName() throws OLAPException {
        return "";
    }

    public String getUniqueLevelName() throws OLAPException {
        return "";
    }

    public boolean isDrilledDown() throws OLAPException {
        return false;
    }

    public boolean isContinued() throws OLAPException {
        return false;
    }

    public boolean isContextual() throws OLAPException {
        return false;
    }

    public int getLevelDepth() throws OLAPException {
        return 0;
    }

    public int getChildCount() throws OLAPException {
        return 0;
    }

    public Map getProperties() throws OLAPException {
        return null;
    }

    public int getMinimumCoordinate() throws OLAPException {
        // For example, the element of row tuple 3 reports coordinates 3 to 3.
        return getTuple().getTupleIndex();
    }

    public int getMaximumCoordinate() throws OLAPException {
        return getTuple().getTupleIndex();
    }

    public int getSpan() throws OLAPException {
        return 1;
    }

    public int getSpanDepth() throws OLAPException {
        return 1;
    }

    public String getFormat() throws OLAPException {
        return null;
    }

    public void setMinimumCoordinate(int minimumCoordinate) throws OLAPException {
    }

    public void setMaximumCoordinate(int maximumCoordinate) throws OLAPException {
    }

    public TupleElementType getType() throws OLAPException {
        return TupleElementType.UNSPECIFIED;
    }

    public void setSpan(int span) throws OLAPException {
    }

    public void setSpanDepth(int spanDepth) throws OLAPException {
    }
    
    public String toString() {
        try {
            return getLabel();
        } catch (OLAPException e) {
            // toString cannot throw a checked exception, so an OLAPException from getLabel is
            // rethrown wrapped in a RuntimeException.
            throw new RuntimeException(e);
        }
    }
}
