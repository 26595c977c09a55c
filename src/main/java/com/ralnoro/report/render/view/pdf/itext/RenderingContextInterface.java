package com.ralnoro.report.render.view.pdf.itext;

import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.ralnoro.report.render.ReportRenderException;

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
	public DocumentInterface getDocument();

	/**
	 * @param table
	 */
	public RenderingContextInterface clone(PdfPTable table);

	/**
	 * @param nbrColumns
	 */
	public RenderingContextInterface clone(int nbrColumns);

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


    /**
     * Like clone(int), but the new context starts with no first-row element added.
     */
    public RenderingContextInterface cloneToIgnoreIsFirstRowElementAdded(int nbrColumns);

    /**
     * @return a context for measuring only, whose output is thrown away.
     */
    public RenderingContextInterface newDummyContext() throws ReportRenderException;

    public void setTopMargin(float topMargin);

    public void setBottomMargin(float bottomMargin);

    /**
     * Whether something written to this context asks for a new page; clones do not copy it.
     */
    public boolean isPageBreakNeeded();

    public void setPageBreakNeeded(boolean pageBreakNeeded);

    /**
     * The helper that builds the outline (bookmarks) of the document; clones share it.
     */
    public OutlineHelper getOutlineHelper();

    public void setOutlineHelper(OutlineHelper outlineHelper);

}
