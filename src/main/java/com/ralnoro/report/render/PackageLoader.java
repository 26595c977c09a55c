package com.ralnoro.report.render;

import com.ralnoro.report.models.ReportElement;

import java.io.InputStream;

/**
 * Loads the entries of report packages.
 */
public interface PackageLoader
{
    /**
     * Opens the entry of that file name in the element's package.
     */
    InputStream getInputStreamFromPackageEntry(ReportElement element, String fileName);
}
