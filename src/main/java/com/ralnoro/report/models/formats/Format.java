package com.ralnoro.report.models.formats;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportElementList;
import com.ralnoro.text.FormatDescription;
import com.ralnoro.text.SASUserDefinedFormat;

import java.util.List;

public class Format extends ReportElement 
{
	/**
	 *  Constructor.
	 */
	public Format()
	{
		super();
	}
	
	/**
	 *  Return a string that is the format in PROC FORMAT syntax.
	 */
	public String toString()
	{
		int ct = _mappings.size();
		// Reserves 64 characters for the type, name and options plus 32 per mapping; with 3
		// mappings that is 160 characters. The builder still grows if the text is longer.
		StringBuilder strBuilder = new StringBuilder(64 + (ct * 32));
		
		// Each part is followed by a space, so the text always ends in a space when it is not
		// empty. loadFormat and Formats.loadFormats trim the text before parsing it.
		if (_formatType != null)
		{
			strBuilder.append(_formatType.toString()).append(" ");
		}

		strBuilder.append(getName()).append(" ");

		if (_nameOptions != null)
		{
			strBuilder.append(_nameOptions.toString()).append(" ");
		}
		
		// Mappings are written in list order, so the order of the list is the order of the
		// mappings in the generated text.
		for (int i = 0; i < ct; i++)
		{
			Mapping m = (Mapping)_mappings.get(i);
			m.buildString(strBuilder);
			strBuilder.append(" ");
		}

		return strBuilder.toString();
	}
	
	/**
	 *  Load the format into the SASUserDefinedFormat.
	 */
	public FormatDescription loadFormat()
	{
		try
		{
			// Any exception from parsing is caught, and the method returns null instead of
			// throwing. Callers must check for null.
			return SASUserDefinedFormat.createFormat(toString().trim());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return null;
		
	}
	
	// --------- name-options attribute ---------
    /**
     *  Get the name-options attribute.
     */
	public NameOptions getNameOptions()
	{
		return _nameOptions;
	}

    /**
     *  Set the name-options attribute.
     */
	public void setNameOptions(NameOptions nameOptions)
	{
		// An incoming parent that is not this Format is cast to Format, so this branch assumes only a
		// Format ever parents a NameOptions. Its parent link is cleared first, so the nested
		// setNameOptions(null) call on that Format does not loop back here.
		if (nameOptions != null && nameOptions.getParent() != null && nameOptions.getParent() != this)
		{
			Format format = ((Format)nameOptions.getParent());
			nameOptions.setParent(null);
			// detach the name-options from the format that currently owns it
			format.setNameOptions(null);
		}
		if (_nameOptions != null)
		{
			// The old NameOptions is always orphaned before it is replaced, so it never keeps a
			// stale parent.
			_nameOptions.setParent(null);
		}
		
		_nameOptions = nameOptions;
		
		if (_nameOptions != null)
		{
			_nameOptions.setParent(this);
		}
	}

	// --------- type attribute ---------
    /**
     *  Get the type attribute.
     */
	public Type getFormatType()
	{
		return _formatType;
	}

    /**
     *  Set the type attribute.
     */
	public void setFormatType(Type formatType)
	{
		// This follows the same ownership rule as setNameOptions: an incoming Type parented elsewhere
		// is detached from that Format before this one takes it.
		if (formatType != null && formatType.getParent() != null && formatType.getParent() != this)
		{
			Format format = ((Format)formatType.getParent());
			formatType.setParent(null);
			// detach the type from the format that currently owns it
			format.setFormatType(null);
		}
		if (_formatType != null)
		{
			_formatType.setParent(null);
		}
		
		_formatType = formatType;
		
		if (_formatType != null)
		{
			_formatType.setParent(this);
		}
	}

	// --------- originalName attribute ---------
    /**
     *  Get the originalName attribute.
     */
	public String getOriginalName()
    {
      return _originalName;
    }

    /**
     *  Set the originalName attribute.
     */
	public void setOriginalName(String value)
    {
    	_originalName= value;
    }
	
	// --------- serialize attribute ---------
    /**
     *  Set the serialize attribute.
     */
    public void setSerialize(boolean serialize)
    {
      _serialize = serialize;
    }

    /**
     *  Get the serialize attribute.
     */
    public boolean isSerialize()
    {
      return _serialize;
    }

	// --------- mappings ---------
    /**
     *  Get the mappings list.
     */		
	public List getMappings()
	{
		return _mappings;
	}

    /**
     * List of the mappings of this format.  All of the rules from
     * ReportElementList are applied when the list is accessed.
     **/
    private final class MappingList extends ReportElementList
    {
		/**
		 * Inserts an element into the List at the specified index.
		 * <p>
		 * If the element already belongs to another Format, it is removed
		 * from that Format's mappings first, so that it is contained in
		 * only one List at any given time.  The element is then parented
		 * to this Format.
		 *
		 * @param  index  		The index where the element will be inserted.
		 * @param  element  		The element to insert into the List at the specified index.
		 */
		public void add(int index, Object element)
		{
			// A non-ReportElement throws ClassCastException here, and a ReportElement that is not
			// a Mapping throws at the cast below. Either way the list is left unchanged.
			ReportElement currentElement = (ReportElement)element;
			ReportElement re = currentElement.getParent();
			// An element parented to a different Format is removed from that Format's list first,
			// so a mapping is held by at most one Format. A parent of any other type is simply
			// overwritten.
			if ( re != null && re != Format.this && re instanceof Format )
			{
				Format newParent= (Format) re;
				currentElement.setParent( null);
				List incomingList= newParent.getMappings();
				incomingList.remove( element);
			}
			((Mapping)element).setParent(Format.this);
			super.add(index, element);
		}
	}

	// --------- children ---------
    /**
     *  Overridden from ReportElement so children from every component are properly handled.
     */		
	public List getChildren()
	{
		// The null checks for the single-valued parts depend on appendToList handling null.
		List theChildren = super.getChildren();
		appendToList(theChildren, _mappings);
		appendToList(theChildren, _formatType);
		appendToList(theChildren, _nameOptions);
		return theChildren;
	}

    /**
     *  The mappings in this format.
     */		
	private List _mappings = new MappingList();

    /**
     *  The name-options for this format.
     */		
	private NameOptions _nameOptions = null;

    /**
     *  The type for this format.
     */		
	private Type _formatType = null;

	/**
	 *  The serialize flag.
	 */
	private boolean _serialize = true;

	/**
	 *  The original name.
	 */
	private String _originalName = null;	
}
