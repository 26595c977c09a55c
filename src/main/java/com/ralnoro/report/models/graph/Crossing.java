package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ViewElement;

/**
 * @see com.ralnoro.report.models.ReportElement
 * @see com.ralnoro.report.models.ViewElement
 */

public class Crossing extends ViewElement
{
}
