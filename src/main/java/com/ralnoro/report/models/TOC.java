/*
 * Models a table of contents that holds an ordered list of items, a span, a depth setting that
 * starts as "all", and a flag to ignore the hierarchy. Its item list reparents each added item,
 * first taking it out of any other TOC's list.
 */
package com.ralnoro.report.models;

import com.ralnoro.report.models.text.Span;

import java.util.List;

public class TOC extends ViewElement
{
	/**
	 * An item owned by another TOC is removed from that TOC's list before it is added here. The
	 * cast to TOCItem means only items can be added.
	 */
	private final class TOCItemList extends ReportElementList {
		public void add (int i, Object o) {
			ReportElement re = ((ReportElement)o).getParent();
			if ((re != null) && (re != TOC.this) && (re instanceof TOC)) {
				TOC srcTOC = (TOC) re;
				((ReportElement)o).setParent (null);
				List tempList = srcTOC.getTOCItemlist();
				tempList.remove (o);
			}
			((TOCItem)o).setParent (TOC.this);
			super.add (i, o);
		}
	}
	public String getType() {
		return "TableOfContents";
	}

	public String getDepth()
	{
		return _depth;
	}

	public void setDepth(String depth)
	{
		_depth = depth;
	}
	
	public List getTOCItemlist (){
		return _tocItemlist;
	}
	
	public Span getSpan()
	{
		return _span;
	}

	/**
	 * Single-owner handoff: a span held by another TOC is cleared there before this TOC takes it.
	 */
	public void setSpan(Span span)
	{
		if (_span != null)
		{
			if (_span.getParent() != this && _span.getParent() != null)
			{
				TOC toc = (TOC) _span.getParent();
				_span.setParent (null);
				toc.setSpan (null);
			}
			_span.setParent (null);
		}
		_span = span;
		if (_span != null)
			_span.setParent(this);
	}

	
	public boolean isIgnoreHierarchy() {
		return _ignoreHierarchy;
	}
	public void setIgnoreHierarchy(boolean ignoreHierarchy) {
		_ignoreHierarchy = ignoreHierarchy;
	}
	
	public List getChildren() {
		List kids = super.getChildren();
		
		appendToList (kids, _tocItemlist);

		return kids;
	}
	private List _tocItemlist = new TOCItemList();
	private String _depth = "all";
	private Span _span;
	private boolean _ignoreHierarchy = false;
}
