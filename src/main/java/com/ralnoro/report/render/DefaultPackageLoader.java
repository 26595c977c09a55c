/*
 * Serves package entries by handing the element and file name straight to ReportServiceUtils and
 * returning its stream unchanged.
 */
package com.ralnoro.report.render;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.services.ReportServiceUtils;

import java.io.InputStream;

public class DefaultPackageLoader implements PackageLoader
{
	@Override
	public InputStream getInputStreamFromPackageEntry(ReportElement element, String fileName)
	{
		return ReportServiceUtils.getInputStreamFromPackageEntry(element, fileName);
	}

}
