/*
 * Saves and loads a single comment, with author, date and bookmark as attributes and the comment
 * text as the element value.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.Comment;
import com.ralnoro.report.models.ReportElement;

import java.io.IOException;

/**
 * This class encapsulates the Comment report model object.
 * XML is produced by this class in the classes that call saveElement/loadElement.
 *
 */
class XMLComment extends XMLReportElement	
{
	XMLComment() {}

	XMLComment(String elementName)
	{
		setName(elementName);
	}
	
	boolean saveElement(ReportElement theElement) throws IOException
	{
		Comment comment = null;
		if ( theElement instanceof Comment )
			comment = (Comment)theElement;
		
		if ( comment != null )
		{
			super.saveElement(comment);
			
			saveAttribute("author", comment.getAuthor(), null);
			// The date is stored as a string through XMLDateUtil and converted back to a Java date
			// on load.
			saveAttribute("date", XMLDateUtil.javaDateToString(comment.getDate()), null);
			saveAttribute("bookmark", comment.getBookmark(), null);
			saveValue(comment.getValue());
			
			return true;
		}
		return false;
	}
	
	
	ReportElement loadElement(ReportElement theParent) throws IOException
	{
		Comment comment = new Comment();
		
		comment.setAuthor(loadAttribute("author", comment.getAuthor()));
		// Unlike author and bookmark, the date falls back to an empty string rather than the
		// object's current value, and that string is then handed to stringToJavaDate.
		comment.setDate(XMLDateUtil.stringToJavaDate(loadAttribute("date", "")));
		comment.setBookmark(loadAttribute("bookmark", comment.getBookmark()));
		comment.setParent(theParent);
		
		// The value is read after the inherited load, which matches the save side, where it is
		// written last.
		super.loadElement(comment, theParent);		
		comment.setValue(loadValue());	
		return comment;
	}	
}
