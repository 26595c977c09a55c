package com.ralnoro.report.render.data;

import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleInterface;

/**
 * An axis that is built by adding its tuples one at a time.
 */
public interface BuildableAxisInterface
{
    /**
     * Adds one tuple to the axis being built.
     */
    void addTuple(TupleInterface tuple) throws OLAPException;
}
