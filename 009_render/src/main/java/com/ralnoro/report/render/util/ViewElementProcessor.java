package com.ralnoro.report.render.util;

import com.ralnoro.report.models.ViewElement;

/**
 * DESC
 */
public interface ViewElementProcessor
{
    boolean process(ViewElement element);
}
