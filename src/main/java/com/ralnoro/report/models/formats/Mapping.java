package com.ralnoro.report.models.formats;

import com.ralnoro.report.models.ReportElement;

import java.util.List;

/**
 * A mapping is written as "range=label (label-options)". Each part is optional, but the "=" is
 * always written.
 */
public class Mapping extends ReportElement
{
	/**
	 *  Constructor.
	 */
	public Mapping()
	{
		super();
	}
	
	/**
	 *  Return a string that represents this element in PROC FORMAT.
	 */
	public String toString()
	{
		StringBuilder strBuilder = new StringBuilder();
		buildString(strBuilder);
		return strBuilder.toString();
	}
	
	/**
	 *  Build the string and append to the StringBuilder.
	 */
	public void buildString(StringBuilder strBuilder)	
	{
		/**
			mapping:
			range =   label   label-options
			*/
		if (_range != null)
		{
			strBuilder.append(_range.toString());
		}

			// The "=" is written even when the range is null, which gives text that starts with
			// "=".
			strBuilder.append("=");
		
		if (_label != null)
		{
			strBuilder.append(_label.toString()).append(" ");
		}

		if (_labelOptions != null)
		{
			_labelOptions.buildString(strBuilder);
		}
	}

	// --------- range attribute ---------
    /**
     *  Get the range attribute.
     */
	public Range getRange()
	{
		return _range;
	}

    /**
     *  Set the range attribute.
     */
	public void setRange(Range range)
	{
		if (range != null)
		{
			// A range parented to a different element is cast to Mapping and detached from it
			// first, so a range belongs to only one Mapping at a time.
			if (range.getParent() != null && range.getParent() != this)
			{
				Mapping mapping = ((Mapping)range.getParent());
				range.setParent(null);
				// detach the range from the mapping that currently owns it
				mapping.setRange(null);
			}
		}
		if (_range != null)
		{
			_range.setParent(null);
		}
		
		_range = range;
		
		if (_range != null)
		{
			_range.setParent(this);
		}
	}

	// --------- label attribute ---------
    /**
     *  Get the label attribute.
     */
	public Label getLabel()
	{
		return _label;
	}

    /**
     *  Set the label attribute.
     */
	public void setLabel(Label label)
	{
		if (label != null)
		{
			// This follows the same detach-then-reparent rule as setRange.
			if (label.getParent() != null && label.getParent() != this)
			{
				Mapping mapping = ((Mapping)label.getParent());
				label.setParent(null);
				// detach the label from the mapping that currently owns it
				mapping.setLabel(null);
			}
		}
		if (_label != null)
		{
			_label.setParent(null);
		}
		
		_label = label;
		
		if (_label != null)
		{
			_label.setParent(this);
		}
	}

	// --------- labelOptions attribute ---------
    /**
     *  Get the labelOptions attribute.
     */
	public LabelOptions getLabelOptions()
	{
		return _labelOptions;
	}

    /**
     *  Set the labelOptions attribute.
     */
	public void setLabelOptions(LabelOptions labelOptions)
	{
		if (labelOptions != null)
		{
			// This follows the same detach-then-reparent rule as setRange.
			if (labelOptions.getParent() != null && labelOptions.getParent() != this)
			{
				Mapping mapping = ((Mapping)labelOptions.getParent());
				labelOptions.setParent(null);
				// detach the label-options from the mapping that currently owns them
				mapping.setLabelOptions(null);
			}
		}
		if (_labelOptions != null)
		{
			_labelOptions.setParent(null);
		}
		
		_labelOptions = labelOptions;
		
		if (_labelOptions != null)
		{
			_labelOptions.setParent(this);
		}
	}

	/**
	 *  Overridden from ReportElement so children from every component are properly handled.
	 */		
	public List getChildren()
	{
		List theChildren = super.getChildren();
		appendToList(theChildren, _label);
		appendToList(theChildren, _labelOptions);
		appendToList(theChildren, _range);
		return theChildren;
	}

	/**
	 *  The range for this mapping.
	 */		
	private Range _range = null;

	/**
	 *  The label for this mapping.
	 */		
	private Label _label = null;

	/**
	 *  The label-options for this mapping.
	 */		
	private LabelOptions _labelOptions = null;
}
