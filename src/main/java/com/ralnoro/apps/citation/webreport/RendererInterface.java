package com.ralnoro.apps.citation.webreport;

import java.io.File;
import java.io.OutputStream;

/**
 * A rendered report: its pages, table of contents, prompts and style, and its export and
 * printing. Made by {@link RendererFactory}; close it when done.
 */
public interface RendererInterface {
	public void close();

	/**
	 * Writes the export to the given stream; whether the stream is closed is left to the
	 * implementation.
	 */
	public void exportReport(OutputStream os, ExportController ec) throws RendererException;

	public void forceDataRefresh() throws RendererException;

	/** The HTML of the current page. */
	public String getContent() throws RendererException;

	public String getOrientation() throws RendererException;

	public String getPagination() throws RendererException;

	/**
	 * Holds this package's PromptInterface, not the promptoverride one.
	 */
	public PromptInterface[] getPrompts() throws RendererException;

	public ControllerInterface getReportController() throws RendererException;

	public String getSize() throws RendererException;

	public String getStyle() throws RendererException;

	public String getStyleSchemeName() throws RendererException;

	public TOCInterface[] getTableOfContents() throws RendererException;

	/**
	 * Changes which page getContent returns afterwards.
	 */
	public void goToPage(TOCInterface tocItem) throws RendererException;

	public boolean isBatchReport() throws RendererException;

	public boolean isPrintable() throws RendererException;

	public boolean isPromptedReport() throws RendererException;

	/** Prints the whole report to a PDF file. */
	public void printToFile(boolean scaleToFit, File file) throws RendererException;

	/** Prints the pages from one table of contents entry to another to a PDF file. */
	public void printToFile(boolean scaleToFit, File file, TOCInterface from, TOCInterface to) throws RendererException;

	public void refresh() throws RendererException;

	/**
	 * The parameter is named theme, but it sets the value that getStyleSchemeName reads back.
	 */
	public void setStyleSchemeName(String theme) throws RendererException;

	public void promptsHaveBeenUpdated() throws RendererException;

	public String getStyleClassPrefix() throws RendererException;

	public void setStyleClassPrefix(String prefix) throws RendererException;
}
