package com.ralnoro.report.render.view.pdf.itext;

import com.lowagie.text.pdf.PdfOutline;
import com.lowagie.text.pdf.PdfPTable;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.pdf.itext.adapters.StampableAdapter;

import java.io.OutputStream;

/**
 * The page layout operations that the PDF view and its adapters write through.
 */
public interface DocumentInterface
{

	/**
	 * Returns the top margin.
	 * @return the top margin
	 */
	public abstract float getTopMargin();

	/**
	 * Returns the bottom margin.
	 * @return the bottom margin
	 */
	public abstract float getBottomMargin();

	/**
	 * Opens an output stream to write the document to.
	 * @param outputStream the target of the document generation (can be output file object).
	 * @throws  ReportRenderException if there is a problem opening the document.
     */
	public abstract void open(OutputStream outputStream) throws ReportRenderException;

	/**
	 * Closes the document.
	 */
	public abstract void close();

	public abstract Rectangle getPageSize();

	public abstract float getLeftMargin();

	public abstract float getRightMargin();

	/**
	 * Returns a boolean, and can fail with ReportRenderException.
	 */
	public abstract boolean newPage() throws ReportRenderException;

	/**
	 * Places a table at the given top, left and width and returns a float value.
	 */
	public abstract float add(float top, float left, float width, PdfPTable ptable);

	/**
	 * Sets a flag to let the document know it can safely do a "new page" even on the top
	 * of the new page.
	 * @param contentAdded a boolean flag to indicate that content has been added to the page.
	 */
	public abstract void setContentAdded(boolean contentAdded);

	/**
	 * Gets the current page number. Page numbering starts at "1" for this value and is incremented
	 * by whichever sections provide content (i.e., have one or more pages to render). Empty sections
	 * do not increment the page number.
	 * @return the page number.
	 */
	public abstract int getPageNumber();	
	
	/**
	 * Returns the empty page size.
	 * @return the empty page size
	 */
	public Rectangle getEmptyPageSize();

	/**
	 * Returns the PdfOutline that represents the root of the document.
	 *
	 * @return The root PdfOutline
	 */
	public PdfOutline getRootOutline();

	/**
	 * Adds content that can be over content of a page. The content would be stamped or
	 * the bottom layerof a document
	 *
	 * @param adapter
	 * @param freeSpace
	 */
    public abstract void addOverContent(StampableAdapter adapter, Rectangle freeSpace);

    /**
     * Adjusts document page number. This is the most effective way of making sure that thd getPageNumber()
     * returns the correct page number
     * @param documentPageNumber The page nunber to be used at after a newPage call
     */
	public abstract void adjustPageNumber(int documentPageNumber);
}
