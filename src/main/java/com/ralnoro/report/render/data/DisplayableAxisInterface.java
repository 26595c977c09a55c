package com.ralnoro.report.render.data;

import com.ralnoro.storage.olap.OLAPException;

/**
 * An axis of a data set that can be shown.
 */
public interface DisplayableAxisInterface
{
    /**
     * Whether the tuples of this axis are to be shown. Reading it can fail with an OLAPException.
     */
    boolean showTuples() throws OLAPException;
}
