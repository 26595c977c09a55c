package com.ralnoro.report.render;

import com.ralnoro.report.models.ReportElement;

import java.io.InputStream;

/**
 * DESC
 */
public interface PackageLoader
{
    InputStream getInputStreamFromPackageEntry(ReportElement element, String fileName);
}
