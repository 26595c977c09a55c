/*
 * Type of the controller that RendererInterface.getReportController returns.
 */
package com.ralnoro.apps.citation.webreport;

public interface ControllerInterface {
}
