/*
 * Value object for a file's description, comma-separated keywords and read-only flag. equals
 * compares all three, with nulls handled by equalsConsiderNull. hashCode and toString both
 * concatenate the same pieces.
 */
package com.ralnoro.apps.citation.facade.webservices;

import com.ralnoro.apps.citation.util.CommonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FileMetadata
{
	private String _description;
	private String _keywordsCSV;
	private boolean _readOnly;


	
	public FileMetadata(String description, String keywordsCSV, boolean isReadOnly)
	{
		_description = description;
		_keywordsCSV = keywordsCSV;
		_readOnly = isReadOnly;
	}
	
	public String getDescription()
	{
		return _description;
	}
	public String getKeywordsCSV()
	{
		return _keywordsCSV;
	}
	public boolean isReadOnly()
	{
		return _readOnly;
	}
	
	
	
	public boolean equals(Object obj)
	{
		if (obj == this)
			return true;
		
		boolean rval = false;
		if (obj instanceof FileMetadata)
		{
			FileMetadata him = (FileMetadata)obj;
			rval = CommonUtils.equalsConsiderNull(getDescription(), him.getDescription()) &&
				CommonUtils.equalsConsiderNull(getKeywordsCSV(), him.getKeywordsCSV()) &&
				(isReadOnly() == him.isReadOnly());
		}
		return rval;
	}
	public int hashCode()
	{
		// The hash covers the concatenated text. So ("ab","c",false) and ("a","bc",false) hash
		// alike, which stays consistent with equals because equal objects concatenate to the same
		// text.
		List pieces = new ArrayList();
		
		pieces.add(getDescription());
		pieces.add(getKeywordsCSV());
		pieces.add(Boolean.toString(isReadOnly()));
		// end of inputs
		int bufSize=0;
		// This pass only presizes the buffer. A null counts as 0 here, but append writes it as
		// "null", and the buffer grows to fit.
		for (Iterator iter=pieces.iterator(); iter.hasNext();)
		{
			String element = (String)iter.next();
			bufSize += (element == null) ? 0 : element.length();
		}
		StringBuffer buffer = new StringBuffer(bufSize);
		for (Iterator iter=pieces.iterator(); iter.hasNext();)
		{
			buffer.append(iter.next());
		}
		return buffer.toString().hashCode();
	}
	public String toString()
	{
		List pieces = new ArrayList();
		
		pieces.add("Metadata: Description (");
		pieces.add(getDescription());
		pieces.add("), keywords (");
		pieces.add(getKeywordsCSV());
		pieces.add("), isReadOnly(");
		pieces.add(Boolean.toString(isReadOnly()));
		pieces.add(").");
		
		
		// end of inputs
		int bufSize=0;
		for (Iterator iter=pieces.iterator(); iter.hasNext();)
		{
			String element = (String)iter.next();
			bufSize += (element == null) ? 0 : element.length();
		}
		StringBuffer buffer = new StringBuffer(bufSize);
		for (Iterator iter=pieces.iterator(); iter.hasNext();)
		{
			buffer.append(iter.next());
		}
		return buffer.toString();
	}
	
}
