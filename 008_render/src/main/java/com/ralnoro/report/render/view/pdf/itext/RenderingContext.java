package com.ralnoro.report.render.view.pdf.itext;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

/**
 * <p>
 * Rendering context that allows to maintain a reference to
 * - the document currently being written to
 * - the layout container (representing a complex element of one or more cells)
 */
public class RenderingContext implements RenderingContextInterface
{	
	/* (non-Javadoc)
	 * @see com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface#getLayoutContainer()
	 */
	public PdfPTable getLayoutContainer()
	{		
		// Null until setLayoutContainer is called; add and addEmptyCell need it set.
		return _layoutContainer;
	}
	
	
	/* (non-Javadoc)
	 * @see com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface#getDocument()
	 */
	public Document getDocument()
	{	
		return _document;
	}
	
    public void setBottomMargin(float _bottomMargin)
    {
        this._bottomMargin = _bottomMargin;
    }


    public void setTopMargin(float topMargin)
    {
        _topMargin = topMargin;
    }

    /* (non-Javadoc)
	 * @see com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface#clone(com.lowagie.text.pdf.PdfPTable)
	 */
	public RenderingContextInterface clone(PdfPTable layoutContainer)
	{
	    // The new context takes its margins from the document, and then they are overwritten with
	    // this context's margins, which may have been changed.
	    RenderingContext rci = new RenderingContext(getWriter(), getDocument());
	    rci.setLayoutContainer(layoutContainer);
	    rci.setBottomMargin(_bottomMargin);
	    rci.setTopMargin(_topMargin);
        // The flag can only go from false to true on the clone, so the clone starts true if this
        // one is.
        rci.setFirsRowElementAdded(isFirstRowElementAdded());
	    return rci;
	}

		
	
	/* (non-Javadoc)
	 * @see com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface#clone(int)
	 */
	public RenderingContextInterface clone(int nbrColumns)
	{
		PdfPTable table = new PdfPTable(nbrColumns);
		// Cells added without their own style get no padding or border, and the table fills its
		// whole parent width.
		table.getDefaultCell().setPadding(0);
		table.getDefaultCell().setBorder(0);
		table.getDefaultCell().setBorderWidth(0f);
		table.setWidthPercentage(100f);
		
		return clone(table);
	}
	
	
	/**
	 * Creates a rendering context for the given writer and document.
	 *  
	 * @param writer
	 * @param document
	 */
	public RenderingContext(PdfWriter writer, Document document)
	{
		
		setWriter(writer);
		setDocument(document);
		// setDocument already reads these margins; this repeats it and fails on a null document.
		setTopMargin(document.topMargin());
        setBottomMargin(document.bottomMargin());
	}

	
	/* (non-Javadoc)
	 * @see com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface#getWriter()
	 */
	public PdfWriter getWriter()
	{
		return _writer;
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface#add(com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface)
	 */
	public void add(RenderingContextInterface rci)
	{
		// Nests the other context's table as a single cell of this one.
		getLayoutContainer().addCell(rci.getLayoutContainer());
	}

    
    /* (non-Javadoc)
     * @see com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface#add(com.lowagie.text.pdf.PdfPCell)
     */
    public void add(PdfPCell cell)
    {
        getLayoutContainer().addCell(cell);
    }


    
    /* (non-Javadoc)
	 * @see com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface#getWritablePageSize()
	 */
	public Rectangle getWritablePageSize()
	{
		// Get the document page size.
		com.lowagie.text.Rectangle pageSize = getDocument().getPageSize();
 
		// Take the margins into account
		float width = pageSize.width() - 
		getDocument().leftMargin() - 
		getDocument().rightMargin();
		// Uses the context's own top and bottom margins, which may differ from the document's,
		// while the left and right margins come from the document.
		float height = pageSize.height() -
			_topMargin - 
			_bottomMargin;
			
		
		// Return the page size remaining space.
		return new Rectangle(getDocument().leftMargin(), _topMargin, width, height).floor();
	}
		 
	
	public void addEmptyCell()
	{
		getLayoutContainer().addCell("");
	}


    /**
     * @return the widePageAllowed
     */
    public boolean isWidePageAllowed()
    {
        return _widePageAllowed;
    }


    /**
     * @param widePageAllowed the widePageAllowed to set
     */
    public void setWidePageAllowed(boolean widePageAllowed)
    {
        _widePageAllowed = widePageAllowed;
    }

    
    /**
     * Only resets the first-row flag; the table contents stay.
     */
    public void clear()
    {
        _isFirstRowElementAdded = false;
    }


    /**
     * A flag indicating if there is at least one cell added on the
     * PdfPTable that composes the layout.
     * 
     * @param isFirstRowElementAdded
     */
    @Override
    public void setFirsRowElementAdded(boolean isFirstRowElementAdded)
    {
        // Once true, the flag stays true; only clear() resets it.
        if (!_isFirstRowElementAdded)
        {
            _isFirstRowElementAdded = isFirstRowElementAdded;
        }
    }
    
    
    @Override
    public boolean isFirstRowElementAdded()
    {
        return _isFirstRowElementAdded;
    }


    public void setDocument(Document document)
	{
		_document = document;
		if (_document != null)
		{
			// Setting a document discards any margins set earlier.
			_topMargin = _document.topMargin();
			_bottomMargin = document.bottomMargin();
		}
	
	}

	public void setLayoutContainer(PdfPTable pdfPTable)	
	{
		_layoutContainer = pdfPTable;		
	}

	public void setWriter(PdfWriter writer) 
	{
		_writer = writer;
	}
	

	/**
	 * Indicate if wide page is authorised or not
	 * 
	 *  For a given page, we may want to get a new page and disallow wide page (typically tables that are wide
	 *  and does not fit tightly on the same page).
	 *  
	 */
	private boolean  		_widePageAllowed = true;
	private float			_topMargin;
    private float           _bottomMargin;
    private boolean         _isFirstRowElementAdded;

	private PdfPTable 		_layoutContainer = null;
	private PdfWriter 		_writer = null;
	private Document 		_document = null;
}
