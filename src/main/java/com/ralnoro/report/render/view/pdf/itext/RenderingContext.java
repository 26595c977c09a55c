package com.ralnoro.report.render.view.pdf.itext;

import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.ralnoro.report.render.ReportRenderException;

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
	public DocumentInterface getDocument()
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
	    RenderingContext rci = new RenderingContext(getDocument());
	    rci.setLayoutContainer(layoutContainer);
	    rci.setBottomMargin(_bottomMargin);
	    rci.setTopMargin(_topMargin);
        // The flag can only go from false to true on the clone, so the clone starts true if this
        // one is.
        rci.setFirsRowElementAdded(isFirstRowElementAdded());
        rci.setOutlineHelper(getOutlineHelper());
	    return rci;
	}

		
	
	/* (non-Javadoc)
	 * @see com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface#clone(int)
	 */
	public RenderingContextInterface clone(int nbrColumns)
	{
		return clone(newLayoutTable(nbrColumns));
	}

	private static PdfPTable newLayoutTable(int nbrColumns)
	{
		PdfPTable table = new PdfPTable(nbrColumns);
		// Cells added without their own style get no padding or border, and the table fills its
		// whole parent width.
		table.getDefaultCell().setPadding(0);
		table.getDefaultCell().setBorder(0);
		table.getDefaultCell().setBorderWidth(0f);
		table.setWidthPercentage(100f);
		return table;
	}

	/**
	 * Like clone(int), but the new context starts with no first-row element added, so what is
	 * written to it does not count as content of the page.
	 */
	public RenderingContextInterface cloneToIgnoreIsFirstRowElementAdded(int nbrColumns)
	{
		RenderingContext rci = (RenderingContext) clone(nbrColumns);
		rci._isFirstRowElementAdded = false;
		return rci;
	}

	/**
	 * A context for measuring only: it writes to a copy of the document that throws its output
	 * away.
	 */
	public RenderingContextInterface newDummyContext() throws ReportRenderException
	{
		ContentAwareDocument dummyDocument = new ContentAwareDocument(getDocument());
		dummyDocument.open(new DummyOutputStream());
		RenderingContext rci = new RenderingContext(dummyDocument);
		rci.setTopMargin(_topMargin);
		rci.setBottomMargin(_bottomMargin);
		rci.setOutlineHelper(getOutlineHelper());
		return rci;
	}
	
	
	/**
	 * Creates a rendering context for the given document, with a one-column layout container.
	 *  
	 * @param document
	 */
	public RenderingContext(DocumentInterface document)
	{
		setDocument(document);
		setLayoutContainer(newLayoutTable(1));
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
		Rectangle pageSize = getDocument().getPageSize();
 
		// Take the margins into account
		float width = pageSize.getWidth() - 
		getDocument().getLeftMargin() - 
		getDocument().getRightMargin();
		// Uses the context's own top and bottom margins, which may differ from the document's,
		// while the left and right margins come from the document.
		float height = pageSize.getHeight() -
			_topMargin - 
			_bottomMargin;
			
		
		// Return the page size remaining space.
		return new Rectangle(getDocument().getLeftMargin(), _topMargin, width, height).floor();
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


    public void setDocument(DocumentInterface document)
	{
		_document = document;
		if (_document != null)
		{
			// Setting a document discards any margins set earlier.
			_topMargin = _document.getTopMargin();
			_bottomMargin = document.getBottomMargin();
		}
	
	}

	public void setLayoutContainer(PdfPTable pdfPTable)	
	{
		_layoutContainer = pdfPTable;		
	}

    public boolean isPageBreakNeeded()
    {
        return _pageBreakNeeded;
    }

    public void setPageBreakNeeded(boolean pageBreakNeeded)
    {
        _pageBreakNeeded = pageBreakNeeded;
    }

    public OutlineHelper getOutlineHelper()
    {
        return _outlineHelper;
    }

    public void setOutlineHelper(OutlineHelper outlineHelper)
    {
        _outlineHelper = outlineHelper;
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
	private DocumentInterface 	_document = null;
    /**
     * Set when something written to this context asks for a new page; clones do not copy it.
     */
    private boolean         _pageBreakNeeded = false;
    private OutlineHelper   _outlineHelper = null;
}
