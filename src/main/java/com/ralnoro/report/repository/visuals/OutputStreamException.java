package com.ralnoro.report.repository.visuals;

import com.ralnoro.report.repository.RepositoryResource;

/**
	This exception is raised when no output stream is available.<br /><br />
*/
public class OutputStreamException
	extends Exception
{
	/**
	 * Constructing the exception has a side effect: the localized "outputerr.txt" message is
	 * printed to standard output every time one is created, even if it is never thrown.
	 */
	public OutputStreamException()
	{
 		System.out.println(RepositoryResource.getStringResource("outputerr.txt"));
	}
}
