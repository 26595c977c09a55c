package com.ralnoro.report.render.view.pdf.itext;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

/**
 * <p>
 * Specification of a rendering context
 */
public interface RenderingContextInterface
{

	public PdfPTable getLayoutContainer();

	/**
	 * The document the context writes to; its margins are the defaults for a new context.
	 */
	public Document getDocument();

	/**
	 * @param table
	 */
	public RenderingContextInterface clone(PdfPTable table);

	/**
	 * @param nbrColumns
	 */
	public RenderingContextInterface clone(int nbrColumns);

	public PdfWriter getWriter();

	/**
	 * @param rci
	 */
	public void add(RenderingContextInterface rci);

	/**
	 * Adds a simple empty cell to the current rendering context
	 */
	public void addEmptyCell();

    /**
     * @param cell
     * @see com.ralnoro.report.render.view.pdf.itext.RenderingContext#add(com.lowagie.text.pdf.PdfPCell)
     */
    void add(PdfPCell cell);

    /**
	 * @return return the rectangle corresponding to the remaining space not used on the current page was to be written
	 * 		to
	 */
	public Rectangle getWritablePageSize();

	public boolean isWidePageAllowed();
	
	/**
	 * Whether content may be wider than the page instead of forcing a new page.
	 */
	public void setWidePageAllowed(boolean allowed);        
    
    /**
     * A flag indicating if there is at least one cell added on the
     * PdfPTable that composes the layout.
     * 
     * @param isFirstRowElementAdded
     */
    public void setFirsRowElementAdded(boolean isFirstRowElementAdded);
    
    /**
    * A flag indicating if there is at least one cell added on the
    * PdfPTable that composes the layout.
    */
   public boolean isFirstRowElementAdded();
    
    /**
     * Resets the first-row flag so the layout counts as having no cells again.
     */
    public void clear();


}
