/*
 * Holds one shared key string: this interface's class name followed by
 * ".REPORT_ELEMENT_ADAPTER_KEY".
 */
package com.ralnoro.apps.citation.controller.action;

public interface ReportElementAdapterActionInterface {

    public static final String REPORT_ELEMENT_ADAPTER_KEY =
    new StringBuffer()
        .append(ReportElementAdapterActionInterface.class.getName())
        .append(".REPORT_ELEMENT_ADAPTER_KEY").toString();
}
