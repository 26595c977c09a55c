package com.ralnoro.report.render.data;

import com.ralnoro.storage.olap.OLAPException;

/**
 * DESC
 */
public interface DisplayableAxisInterface
{
    boolean showTuples() throws OLAPException;
}
