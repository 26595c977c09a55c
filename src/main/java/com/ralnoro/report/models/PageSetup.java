/*
 * Page layout settings for a report: paper size and dimensions, orientation, margins, header and
 * footer offsets, page numbering start and page-fit options, plus owned lists of page headers and
 * footers. setSize looks the size name up in a per-instance table of paper dimensions, filled on
 * first use, and copies the matching width and height into the page. The header and footer lists
 * reparent elements on add so each belongs to one PageSetup, and getChildren exposes both lists
 * after the inherited children.
 */
package com.ralnoro.report.models;

import com.ralnoro.measures.Length;

import java.util.Hashtable;
import java.util.List;

public class PageSetup extends ViewElement
{
    /**
     * Orientation defaults to portrait, the starting number to -1 and page fit to Wrap, the same
     * strings as PORTRAIT and PAGEFIT_WRAP. The lengths start at 0 in through their field
     * initializers.
     */
    public PageSetup()
    {
        _orientation = "portrait";
        _startingNumber = -1;
        _pageFit = "Wrap";
    }

    /**
     * Returns the live list, so adds made through it go through PageHeaderList.add and reparent
     * the header.
     */
    public List getPageHeaders()
    {
        return _pageHeaders;
    }

    public List getPageFooters()
    {
        return _pageFooters;
    }

    public String getSize()
    {
        return _size;
    }

    public void setSize(String size)
    {

        // Create hashlist of paper sizes if not already created
        if (_paperSizeList.size() == 0)
        {
            setPaperSizeList();
        }
        // Retrieve paper from hash list and set page height & width
        PaperSize ps = (PaperSize) _paperSizeList.get(size.toUpperCase());
        if (ps != null)
        {
            setHeight(ps.getPaperHeight());
            setWidth(ps.getPaperWidth());
        }

        // The name is stored as passed, not upper-cased, even when no table entry matched.
        _size = size;
    }

    public Length getHeight()
    {
        return _height;
    }

    /**
     * setSize overwrites this, so a custom height must be set after the size.
     */
    public void setHeight(Length height)
    {
        _height = height;
    }

    public Length getWidth()
    {
        return _width;
    }

    public void setWidth(Length width)
    {
        _width = width;
    }

    public String getOrientation()
    {
        return _orientation;
    }

    /**
     * The orientation is only stored. setSize does not swap width and height for landscape, so the
     * table dimensions stay portrait, with width below height.
     */
    public void setOrientation(String orientation)
    {
        _orientation = orientation;
    }

    public Length getLeftMargin()
    {
        return _marginLeft;
    }

    public void setLeftMargin(Length marginLeft)
    {
        _marginLeft = marginLeft;
    }

    public Length getRightMargin()
    {
        return _marginRight;
    }

    public void setRightMargin(Length marginRight)
    {
        _marginRight = marginRight;
    }

    public Length getTopMargin()
    {
        return _marginTop;
    }

    public void setTopMargin(Length marginTop)
    {
        _marginTop = marginTop;
    }

    public Length getBottomMargin()
    {
        return _marginBottom;
    }

    public void setBottomMargin(Length marginBottom)
    {
        _marginBottom = marginBottom;
    }

    public Length getOffsetHeader()
    {
        return _offsetHeader;
    }

    public void setOffsetHeader(Length offsetHeader)
    {
        _offsetHeader = offsetHeader;
    }

    public Length getOffsetFooter()
    {
        return _offsetFooter;
    }

    public void setOffsetFooter(Length offsetFooter)
    {
        _offsetFooter = offsetFooter;
    }

    public int getStartingNumber()
    {
        return _startingNumber;
    }

    public void setStartingNumber(int startingNumber)
    {
        _startingNumber = startingNumber;
    }

    // Make sure to clean up back references of moved PageHeaders
    private final class PageHeaderList extends ReportElementList
    {
        // Provide override of add to keep back link field (Parent) up to
        // date.
        public void add(int index, Object element)
        {

            // A header that still belongs to another PageSetup is removed from that page's header
            // list before it is reparented here, so each header sits in one page only. Adding to
            // this same page skips that step. Elements must be PageHeader instances, or the cast
            // below fails.
            ReportElement currentElement = (ReportElement) element;
            // Make sure appropriate lists maintain parent reference.
            ReportElement re = currentElement.getParent();
            if (re != null && re != PageSetup.this && re instanceof PageSetup)
            {
                PageSetup pageSetup = (PageSetup) re;
                currentElement.setParent(null);
                List tempList = pageSetup.getPageHeaders();
                tempList.remove(element);
            }
            ((PageHeader) element).setParent(PageSetup.this);
            super.add(index, element);

        }
    }

    // Make sure to clean up back references of moved PageFooters
    private final class PageFooterList extends ReportElementList
    {
        // Provide override of add to keep back link field (Parent) up to
        // date.
        public void add(int index, Object element)
        {

            // The same moving rule as the header list, applied to footers through the other page's
            // footer list.
            ReportElement currentElement = (ReportElement) element;
            // Make sure appropriate lists maintain parent reference.
            ReportElement re = currentElement.getParent();
            if (re != null && re != PageSetup.this && re instanceof PageSetup)
            {
                PageSetup pageSetup = (PageSetup) re;
                currentElement.setParent(null);
                List tempList = pageSetup.getPageFooters();
                tempList.remove(element);
            }
            ((PageFooter) element).setParent(PageSetup.this);
            super.add(index, element);
        }
    }

    /**
     * An immutable pair of paper dimensions, width first, used only as values in the paper size
     * table.
     */
    private final class PaperSize
    {
        public PaperSize(Length paperWidth, Length paperHeight)
        {
            _paperWidth = paperWidth;
            _paperHeight = paperHeight;
        }

        public Length getPaperWidth()
        {
            return _paperWidth;
        }

        public Length getPaperHeight()
        {
            return _paperHeight;
        }

        private Length _paperWidth;
        private Length _paperHeight;
    }
    
    /**
     * Stored as given; it stays 0 unless set, since the constructor does not set it.
     */
    public void setFitToPageWidth(int fitToPageWidth)
    {
    	_fitToPageWidth = fitToPageWidth;	
    }
    
    public int getFitToPageWidth()
    {
        return _fitToPageWidth;
    }
    
    /**
     * Any string is kept; the PAGEFIT constants name the modes, and Wrap is the default.
     */
    public void setPageFit(String pageFit)
    {
    	_pageFit = pageFit;
    }
    
    public String getPageFit() 
    {
    	return _pageFit;
    }
    
    public void setPrintBackgroundColorsAndImages(boolean printBackgroundColorsAndImages)
    {
    	_printBackgroundColorsAndImages = printBackgroundColorsAndImages;
    }
    
    public boolean getPrintBackgroundColorsAndImages()
    {
    	return _printBackgroundColorsAndImages;
    }

    public static final String PORTRAIT = "portrait";
    public static final String LANDSCAPE = "landscape";
    /**
     * Paper size names. Each one is also a key of the table built by setPaperSizeList, so passing
     * any of them to setSize sets the page dimensions.
     */
    public static final String A3 = "A3";
    public static final String A4 = "A4";
    public static final String A5 = "A5";
    public static final String B4 = "B4";
    public static final String B5 = "B5";
    public static final String CSHEET = "CSHEET";
    public static final String DSHEET = "DSHEET";
    public static final String ESHEET = "ESHEET";
    public static final String ENV_DL = "ENV_DL";
    public static final String ENV_B4 = "ENV_B4";
    public static final String ENV_B5 = "ENV_B5";
    public static final String ENV_B6 = "ENV_B6";
    public static final String ENV_C3 = "ENV_C3";
    public static final String ENV_C4 = "ENV_C4";
    public static final String ENV_C5 = "ENV_C5";
    public static final String ENV_C6 = "ENV_C6";
    public static final String ENV_PERSONAL = "ENV_PERSONAL";
    public static final String EXECUTIVE = "EXECUTIVE";
    public static final String FOLIO = "FOLIO";
    public static final String FANFOLD_LGL_GERMAN = "FANFOLD_LGL_GERMAN";
    public static final String LEGAL = "LEGAL";
    public static final String LETTER = "LETTER";
    public static final String LETTERSMALL = "LETTERSMALL";
    public static final String NOTE = "NOTE";
    public static final String SIZE_11X17 = "11X17";
    public static final String LEDGER = "LEDGER";
    public static final String TABLOID = "TABLOID";
    public static final String JAPANESE_POSTCARD = "JAPANESE_POSTCARD";
    public static final String PAGINATE_ELEMENT = "element";
    public static final String PAGINATE_PAGE = "page";
    /**
     * Page-fit names for setPageFit; the constructor's default equals PAGEFIT_WRAP.
     */
    public static final String PAGEFIT_NONE = "None";
    public static final String PAGEFIT_FITTOWIDTH = "FitToWidth";
    public static final String PAGEFIT_WRAP = "Wrap";
    public static final String PAGEFIT_ONEPAGE = "OnePage";
    public static final String PAGEFIT_AUTO = "Auto";
  
    /**
     * Fills the table with 28 entries keyed by the upper-case names above, each giving width then
     * height in cm or in, as that paper is defined. Several names share the same dimensions; for
     * example, LETTER, LETTERSMALL and NOTE are all 8.5 by 11 in. Entries go into the existing
     * table, so a second call only replaces them with equal values.
     */
    private void setPaperSizeList()
    {
        _paperSizeList.put("A3", new PaperSize(new Length(29.7, "cm"), new Length(42.0, "cm")));
        _paperSizeList.put("A4", new PaperSize(new Length(21.0, "cm"), new Length(29.7, "cm")));
        _paperSizeList.put("A5", new PaperSize(new Length(14.8, "cm"), new Length(21.0, "cm")));
        _paperSizeList.put("B4", new PaperSize(new Length(25.0, "cm"), new Length(35.0, "cm")));
        _paperSizeList.put("B5", new PaperSize(new Length(17.6, "cm"), new Length(25.0, "cm")));
        _paperSizeList.put("CSHEET", new PaperSize(new Length(17.0, "in"), new Length(22.0, "in")));
        _paperSizeList.put("DSHEET", new PaperSize(new Length(22.0, "in"), new Length(34.0, "in")));
        _paperSizeList.put("ESHEET", new PaperSize(new Length(34.0, "in"), new Length(44.0, "in")));
        _paperSizeList.put("ENV_DL", new PaperSize(new Length(11.0, "cm"), new Length(22.0, "cm")));
        _paperSizeList.put("ENV_B4", new PaperSize(new Length(25.0, "cm"), new Length(35.0, "cm")));
        _paperSizeList.put("ENV_B5", new PaperSize(new Length(17.6, "cm"), new Length(25.0, "cm")));
        _paperSizeList.put("ENV_B6", new PaperSize(new Length(12.5, "cm"), new Length(17.0, "cm")));
        _paperSizeList.put("ENV_C3", new PaperSize(new Length(32.4, "cm"), new Length(45.0, "cm")));
        _paperSizeList.put("ENV_C4", new PaperSize(new Length(22.9, "cm"), new Length(32.0, "cm")));
        _paperSizeList.put("ENV_C5", new PaperSize(new Length(16.2, "cm"), new Length(22.0, "cm")));
        _paperSizeList.put("ENV_C6", new PaperSize(new Length(11.4, "cm"), new Length(16.0, "cm")));
        _paperSizeList.put("ENV_PERSONAL", new PaperSize(new Length(3.625, "in"), new Length(6.0, "in")));
        _paperSizeList.put("EXECUTIVE", new PaperSize(new Length(7.25, "in"), new Length(10.0, "in")));
        _paperSizeList.put("FOLIO", new PaperSize(new Length(8.5, "in"), new Length(13.0, "in")));
        _paperSizeList.put("FANFOLD_LGL_GERMAN", new PaperSize(new Length(8.5, "in"), new Length(13.0, "in")));
        _paperSizeList.put("LEGAL", new PaperSize(new Length(8.5, "in"), new Length(14.0, "in")));
        _paperSizeList.put("LETTER", new PaperSize(new Length(8.5, "in"), new Length(11.0, "in")));
        _paperSizeList.put("LETTERSMALL", new PaperSize(new Length(8.5, "in"), new Length(11.0, "in")));
        _paperSizeList.put("NOTE", new PaperSize(new Length(8.5, "in"), new Length(11.0, "in")));
        _paperSizeList.put("11X17", new PaperSize(new Length(11.0, "in"), new Length(17.0, "in")));
        _paperSizeList.put("LEDGER", new PaperSize(new Length(11.0, "in"), new Length(17.0, "in")));
        _paperSizeList.put("TABLOID", new PaperSize(new Length(11.0, "in"), new Length(17.0, "in")));
        _paperSizeList.put("JAPANESE_POSTCARD", new PaperSize(new Length(10.0, "cm"), new Length(14.8, "cm")));
    }
    
    public List getChildren()
	{
    	// Footers are appended before headers, so the child order is inherited children, then
    	// footers, then headers.
    	List children = super.getChildren();
    	appendToList(children, _pageFooters);
    	appendToList(children, _pageHeaders);
    	return children; 
	}
    
    /**
     * A raw Hashtable from upper-case size name to PaperSize, empty until the first setSize call.
     */
    private Hashtable _paperSizeList = new Hashtable();
    private List _pageHeaders = new PageHeaderList();
    private List _pageFooters = new PageFooterList();
    private String _size;
    /**
     * Height and width start at 0 in and stay there until setSize finds a known paper or they are
     * set directly.
     */
    private Length _height = new Length(0.0, "in");
    private Length _width = new Length(0.0, "in");
    private String _orientation;
    /**
     * All margins and header and footer offsets start at 0 in, and stay non-null unless a setter
     * passes null.
     */
    private Length _marginLeft = new Length(0.0, "in");
    private Length _marginRight = new Length(0.0, "in");
    private Length _marginTop = new Length(0.0, "in");
    private Length _marginBottom = new Length(0.0, "in");
    private Length _offsetHeader = new Length(0.0, "in");
    private Length _offsetFooter = new Length(0.0, "in");
    /**
     * The constructor gives this -1, not 0.
     */
    private int _startingNumber;
    private int _fitToPageWidth;
    private String _pageFit;
    private boolean _printBackgroundColorsAndImages;
}
