/*
 * Type passed with the output stream to RendererInterface.exportReport.
 */
package com.ralnoro.apps.citation.webreport;

public class ExportController {
}
