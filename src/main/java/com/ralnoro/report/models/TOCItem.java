/*
 * Models one table-of-contents entry: a target given by name and type, an optional span, an icon
 * string, and navigable, expandable and visible flags. Items start navigable and expandable but
 * not visible. Only the span is added to the inherited children.
 */
package com.ralnoro.report.models;

import com.ralnoro.report.models.text.Span;

import java.util.List;

public class TOCItem extends ViewElement
{
	public String getType() {
		return "TableOfContentsItem";
	}

	public String getTargetName()
	{
		return _targetName;
	}

	public void setTargetName(String targetName)
	{
		_targetName = targetName;
	}

	public String getTargetType()
	{
		return _targetType;
	}

	public void setTargetType(String targetType)
	{
		_targetType = targetType;
	}

	public Span getSpan()
	{
		return _span;
	}

	/**
	 * Single-owner handoff: a span held by another TOCItem is cleared there before this item takes
	 * it.
	 */
	public void setSpan(Span span)
	{
		if (_span != null)
		{
			if (_span.getParent() != this && _span.getParent() != null)
			{
				TOCItem pc = (TOCItem) _span.getParent();
				_span.setParent (null);
				pc.setSpan (null);
			}
			_span.setParent (null);
		}
		_span = span;
		if (_span != null)
			_span.setParent(this);
	}

	public String getIcon()
	{
		return _icon;
	}

	public void setIcon(String icon)
	{
		_icon = icon;
	}

	public boolean isNavigable()
	{
		return _navigable;
	}

	public void setNavigable(boolean navigable)
	{
		_navigable = navigable;
	}

	public boolean isExpandable()
	{
		return _expandable;
	}

	public void setExpandable(boolean expandable)
	{
		_expandable = expandable;
	}

	public boolean isVisible()
	{
		return _visible;
	}

	public void setVisible(boolean visible)
	{
		_visible = visible;
	}

	public List getChildren() {
		List kids = super.getChildren();
		appendToList (kids, _span);
		return kids;
	}
	private Span _span;
	private String _targetName;
	private String _targetType;
	private String _icon;
	private boolean _navigable = true;
	private boolean _expandable = true;
	/**
	 * Defaults to false, unlike the navigable and expandable flags.
	 */
	private boolean _visible;
}
