/*
 * Opens the stream for an include reference, sending SBIP: references to the report repository and
 * opening anything else as a local file path.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DefaultIncludeHandler
implements IncludeHandler
{
	public InputStream getInputStream(String href)
	throws IOException
	{
		InputStream in = null;
		if (href.startsWith("SBIP:"))
		{
			try
			{
				in = ReportUtils.getRepositoryEntry(null, href);
			}
			catch (Exception e)
			{
				// Repository failures are printed rather than thrown, so the method then returns
				// null; file failures propagate as IOException.
				e.printStackTrace();
			}

		}
		else
		{
			File file = new File(href);
			in = new FileInputStream(file);
		}
		return in;
	}
}
