/*
 * Groups an ordered list of Value children with an optional Label, and sets each child's parent to
 * this object. The ValueList add override and setLabel both pull a child out of any other Values
 * that held it before adopting it. getChildren lists the values, then the label. getEffectiveStyle
 * adjusts the style through the enclosing Table.
 */
package com.ralnoro.report.models.table;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportElementList;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;

import java.util.List;

public class Values extends ViewElement {

	
	public Label getLabel() {
		return _label;
	}

	public void setLabel(Label label) {
		// Only a previous owner that is a Values gets cleared; a label whose parent is another
		// kind of element is re-parented without notifying that owner.
		if (label != null && label.getParent() != this && label.getParent() instanceof Values) {
			Values values = (Values) label.getParent();
			label.setParent(null);
			values.setLabel(null);
		}
		if (_label != null) {
			_label.setParent(null);
		}

		_label = label;

		if (_label != null) {
			_label.setParent(this);
		}
	}
	
	public List getValues() {
		return _values;
	}
	
	/**
	 * Returns the effective style of the values
	 * 
	 * @return the effective style of the values
	 */
	@Override
	public Style getEffectiveStyle()
	{
		Style style = super.getEffectiveStyle();
		ViewElement table = (ViewElement) getParent();
		while (!(table instanceof Table))
		{
			table = (ViewElement) table.getParent();
		}
		((Table)table).updateStyleForCellSpacing(style);
		return style;
	}

	/**
	 * Inserts through add(int, Object) take the Value out of another Values' list first; the cast
	 * to Value throws for any other element type.
	 */
	private final class ValueList extends ReportElementList {

		@Override
		public void add(int index, Object element) {
			ReportElement currentElement = (ReportElement) element;
			ReportElement re = currentElement.getParent();
			if (re != null) {
				if (re != Values.this && re instanceof Values) {
					Values values = (Values) re;
					currentElement.setParent(null);
					List tempList = values.getValues();
					tempList.remove(element);
				}
			}

			((Value) element).setParent(Values.this);
			super.add(index, element);
		}
	}

	// override getChildren
	@Override
	public List getChildren() {
		List children = super.getChildren();
		appendToList(children, _values);
		appendToList(children, _label);
		return children;
	}

	private List _values = new ValueList();
	private Label _label;
}
