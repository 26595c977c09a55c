package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.report.models.data.IQData;

/**
 * DESC
 */
public interface LookThroughQueryModelFactory
{
    LookThroughQueryModelInterface newInstance(IQData data, boolean isMaster);
}
