package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.report.models.data.IQData;

/**
 * Creates the look-through query models of sections.
 */
public interface LookThroughQueryModelFactory
{
    /**
     * isMaster is fixed at creation; the model interface has no setter for it.
     */
    LookThroughQueryModelInterface newInstance(IQData data, boolean isMaster);
}
