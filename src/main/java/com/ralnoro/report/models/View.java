/*
 * Holds one report view: an ordered list of Sections, a list of Includes, and at most one
 * PageSetup, Banner and TOC. Each setter and each list's add keeps parent links consistent: an
 * element taken from another View is first detached from it, then parented to this one. The static
 * countSections walks the Section tree recursively, and getSASProcessSections and
 * getSASProcessContainers gather results from every top-level Section. getChildren exposes the
 * owned elements in a fixed order.
 */
package com.ralnoro.report.models;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is the base object that holds Sections in a Document.
 */
public class View
    extends DataViewElement
{

    /**
     * The "Body" style name is set only when a report is reachable and it has CSS styles turned
     * on.
     */
    public View()
    {
        if (getSASReport() != null)
        {
            if (getSASReport().getCSSStyles())
                setStyleName("Body");
        }
    }

    /** Count the number of sections in the list and all of their
     *  descendents. */
    private static int countSections(List sections)
    {
        int count;

        // Starts from the direct sections and adds each section's own subtree count; two sections
        // where the first has three leaf children give 2 + 3 = 5.
        count = sections.size();
        for (int i = 0, maxi = count; i < maxi; i ++)
            count += countSections(((Section)sections.get (i)).getSections());
        return count;
    }

    /** Count all the sections in the subtree of the given View. */
    public static int countSections(View view)
    {
        // A null view counts as 0, so callers need not check for one.
        if (view == null)
            return 0;
        return countSections(view.getSections());
    }

    /** Returns the Banner section. */
    public Banner getBanner()
    {
        return _banner;
    }

    /** Sets the Banner. */
    public void setBanner(Banner value)
    {
        // The old banner is detached before the new one is stored; if another View still holds it,
        // that View's slot is cleared first so no two views share one banner.
        if (_banner != null)
        {
            View oldParent;

            oldParent = (View)_banner.getParent();
            if (oldParent != null && oldParent != this)
                oldParent.setBanner(null);
            _banner.setParent(null);
        }
        _banner = value;
        if (_banner != null)
            _banner.setParent(this);
    }

    /** Returns the PageSetup. */
    public PageSetup getPageSetup()
    {
        return _pageSetup;
    }

    /** Sets the PageSetup. */
    public void setPageSetup(PageSetup value)
    {
        if (_pageSetup != null)
        {
            // The old parent link is cleared before calling oldParent.setPageSetup(null), so the
            // nested call skips this branch and does not recurse back here.
            if (_pageSetup.getParent() != this && _pageSetup.getParent() != null)
            {
                View oldParent;

                oldParent = (View)_pageSetup.getParent();
                _pageSetup.setParent(null);
                oldParent.setPageSetup(null);
            }
            _pageSetup.setParent(null);
        }
        _pageSetup = value;
        if (_pageSetup != null)
            _pageSetup.setParent(this);
    }

    /** Returns the List of Sections that compose this View. */
    public List getSections()
    {
        return _sections;
    }

    /** Returns the TOC section. */
    public TOC getTOC()
    {
        return _toc;
    }

    /** Sets the TOC. */
    public void setTOC(TOC value)
    {
        if (_toc != null)
        {
            // Same detach order as setPageSetup: clear the parent first, then empty the other
            // View's slot.
            if (_toc.getParent() != null && _toc.getParent() != this)
            {
                View oldParent;

                oldParent = (View)_toc.getParent();
                _toc.setParent(null);
                oldParent.setTOC(null);
            }
            _toc.setParent(null);
        }
        _toc = value;
        if (_toc != null)
            _toc.setParent(this);
    }

    /** Returns the List of Includes of this View. */
    public List getIncludeList()
    {
        return _includeList;
    }
    
    /**
     * Return the SASProcessSections contained in this View.
     */
    public List getSASProcessSections() 
    {
    	ArrayList sps = new ArrayList();
    	Section section = null;
    	List subsps = null;
    	// Depth first: each section is added before the matches found beneath it, so results
    	// follow document order.
    	for (int i=0; i<_sections.size(); i++) 
    	{
    		section = (Section)_sections.get(i);
    		if (section instanceof SASProcessSection) 
    		{
    			sps.add(section);
    		}
    		
    		subsps = section.getSASProcessSections();
    		sps.addAll(subsps);
    	}
    	return sps;    	
    }
    
    /**
     * Return the SASProcessContainers contained in this 
     * View.
     */
    public List getSASProcessContainers() 
    {
    	ArrayList sps = new ArrayList();
    	Section section = null;
    	List subsps = null;
    	for (int i=0; i<_sections.size(); i++) 
    	{
    		// Unlike getSASProcessSections, a top-level section is never checked for its own type;
    		// only what each Section returns is gathered.
    		section = (Section)_sections.get(i);   		
    		subsps = section.getSASProcessContainers();
    		sps.addAll(subsps);
    	}
    	return sps;    	
    }
    
    /**
     * The list of Sections in this View.
     */
    private final class SectionList
        extends ReportElementList
    {
        public void add(int pos, Object elem)
        {
            ReportElement curElem;
            ReportElement par;
            
            curElem = (ReportElement)elem;
            par = curElem.getParent();
            // Moving a section out of another View removes it from that View's list first, so the
            // section sits in one list only. A section already parented here is simply re-added.
            if (par != null && par != View.this && par instanceof View)
            {
                View oldPar;
                List elemList;
                
                oldPar = (View)par;
                curElem.setParent(null);
                elemList = oldPar.getSections();
                elemList.remove (elem);                
            }
            ((Section)elem).setParent(View.this);
            // The parent is set before insertion, so the element is already parented to this View
            // when the base list stores it.
            super.add(pos, elem);
        }
    }

    /**
     * The list of Includes for this View.
     */
    private final class IncludeList
        extends ReportElementList
    {
        public void add(int pos, Object elem)
        {
            ReportElement curElem;
            ReportElement par;
            
            curElem = (ReportElement)elem;
            par = curElem.getParent();
            if (par != null && par != View.this && par instanceof View)
            {
                View oldPar;
                List elemList;
                
                oldPar = (View)par;
                curElem.setParent(null);
                elemList = oldPar.getIncludeList();
                elemList.remove (elem);                
            }
            ((Include)elem).setParent(View.this);
            super.add(pos, elem);
        }
    }

    /**
     * Returns the children ReportElements of this View.
     */
    public List getChildren()
    {
        List children;
        
        // Order is inherited children, page setup, banner, TOC, then sections; includes are not
        // returned as children.
        children = super.getChildren();
        appendToList(children, _pageSetup);
        appendToList(children, _banner);
        appendToList(children, _toc);        
        appendToList(children, _sections);
        return children;
    }
    private List _sections = new SectionList();
    private List _includeList = new IncludeList();
    private PageSetup _pageSetup;
    private Banner _banner;
    private TOC _toc;
}
