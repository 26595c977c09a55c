/*
 * Saves and loads a group of comments, writing each entry of the comment list as a Comment child
 * through XMLComment and rebuilding that list on load.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.Comments;
import com.ralnoro.report.models.ReportElement;

import java.io.IOException;
import java.util.List;

/**
 * This class encapsulates the Comments report model object.
 * XML is produced by this class in the classes that call saveElement/loadElement.
 *
 */
class XMLComments extends XMLReportElement	
{
	XMLComments() {}

	XMLComments(String elementName)
	{
		setName(elementName);
	}
	
	boolean saveElement(ReportElement theElement) throws IOException
	{
		Comments comments = null;
		if ( theElement instanceof Comments )
			comments = (Comments)theElement;
		
		if ( comments != null )
		{	
			super.saveElement(comments);			
			saveSubelements("Comment", comments.getCommentList(), XMLComment.class);
			return true;
		}
		return false;
	}
	
	ReportElement loadElement(ReportElement theParent) throws IOException
	{
		Comments comments = new Comments();
		comments.setParent(theParent);
		
		super.loadElement(comments, theParent);

		// Each loaded Comment receives this Comments object as its parent argument. A null or
		// empty result leaves the list untouched; otherwise the entries are appended after any
		// already present.
		List commentList = loadSubelements("Comment", XMLComment.class, comments);
		if (commentList != null && commentList.size() > 0)
			comments.getCommentList().addAll(commentList);
		
		return comments;
	}	
}
