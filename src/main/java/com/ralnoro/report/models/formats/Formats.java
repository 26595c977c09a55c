package com.ralnoro.report.models.formats;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportElementList;
import com.ralnoro.report.models.ReportUtils;
import com.ralnoro.services.logging.LoggerInterface;
import com.ralnoro.text.FormatDescription;
import com.ralnoro.text.SASUserDefinedFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * This class holds the formats of a report and parents each one to itself through FormatList.
 */
public class Formats extends ReportElement
{
    /**
     *  Constructor.
     */
	public Formats()
	{
		super();
	}
	
	/**
	 *  Load the formats into the SASUserDefined format.
	 */
	public ArrayList loadFormats()
	{
		LoggerInterface elementLogger= ReportUtils.getElementLogger( getClass().getName());
		// Sized to the number of formats, but a format that fails to parse is left out, so the
		// result can be shorter than getFormats().
		ArrayList formatList = new ArrayList( _formats.size());
		for (int i = 0 ; i < _formats.size() ; i++)
		{	
			try
			{
				elementLogger.log( 10000 , "Serializing JROM Format and create SASUserDefined Format...");
				// Each format is converted to text and parsed on its own. A failure is logged and
				// the loop moves on to the next format.
				FormatDescription fmtDesc= SASUserDefinedFormat.createFormat(((Format)_formats.get(i)).toString().trim());
				elementLogger.log( 10000 , "Created format: "+((Format)_formats.get(i)).getName());
				formatList.add( fmtDesc );
			}
			catch (Exception e)
			{
				// Only the exception message is logged, not the stack trace.
				elementLogger.log( 40000 , "Loading Formats - "+e.getMessage());
			}
		}
		return formatList;
	}

    /**
     * Set the serialize all attribute. 
     */
	public void setSerializeAll(boolean serializeAll)
	{
		_serializeAll = serializeAll;
	}

    /**
     *  Get the serializeAll attribute.
     */
	public boolean isSerializeAll()
	{
		return _serializeAll;
	}
	
    /**
     *  Get the formats list.
     */		
	public List getFormats()
	{
		return _formats;
	}

    /**
     * List of the formats.  All of the rules from ReportElementList
     * are applied when the list is accessed.
     **/
    private final class FormatList extends ReportElementList
    {
		/**
		 * Inserts an element into the List at the specified index.
		 * <p>
		 * If the element already belongs to another Formats, it is removed
		 * from that Formats' list first, so that it is contained in only
		 * one List at any given time.  The element is then parented to
		 * this Formats.
		 *
		 * @param  index  		The index where the element will be inserted.
		 * @param  element  		The element to insert into the List at the specified index.
		 */
		public void add(int index, Object element)
		{
			// A non-Format element throws ClassCastException before the list changes.
			ReportElement currentElement = (ReportElement)element;
			ReportElement re = currentElement.getParent();
			// Moving a Format from another Formats removes it from that list first, so a Format is
			// listed under only one Formats.
			if ( re != null && re != Formats.this && re instanceof Formats )
			{
				Formats newParent= (Formats) re;
				currentElement.setParent( null);
				List incomingList= newParent.getFormats();
				incomingList.remove( element);
			}
			((Format)element).setParent(Formats.this);
			super.add(index, element);
		}
	}

	// --------- children ---------
    /**
     *  Overridden from ReportElement so children from every component are properly handled.
     */		
	public List getChildren()
	{
		List theChildren = super.getChildren();
		appendToList(theChildren, _formats);
		return theChildren;
	}

    /**
     *  The formats in this package.
     */		
	private List _formats = new FormatList();
    
    /**
     * Serialize all the formats into SASUserDefinedFormat
     */
    private boolean _serializeAll = true;
}
