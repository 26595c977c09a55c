package com.ralnoro.report.models.data;

import com.ralnoro.report.models.ReportElement;

/**
 * Abstract class defining anything that can occurr within a data blob
 */
public abstract class DataElement extends ReportElement {
}
