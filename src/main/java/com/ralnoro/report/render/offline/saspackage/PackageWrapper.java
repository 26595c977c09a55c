package com.ralnoro.report.render.offline.saspackage;

import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.services.logging.LoggerInterface;
import com.ralnoro.services.publish.ResultPackageInterface;
import com.ralnoro.services.publish.TransportFactory;
import com.ralnoro.services.session.SessionContextInterface;

import java.io.File;

/**
 * A report package (the report XML and the files it uses) ready to be written as an archive.
 */
public class PackageWrapper
{
    private final ResultPackageInterface _package;

    /**
     * The package is not copied, and publishing closes this same object, so the caller's reference
     * is closed too.
     */
    public PackageWrapper(ResultPackageInterface resultPackage)
    {
        _package = resultPackage;
    }

    public ResultPackageInterface getResultPackage() { return _package; }

    /** Writes the package into the archive file and releases its entries. */
    public void publishAndClosePackage(File file, LoggerInterface logger, SessionContextInterface session) throws ReportRenderException
    {
        try
        {
            new TransportFactory().getArchiveTransport(file, logger, session).publishResultPackage(_package, false);
        }
        catch (Exception e)
        {
            throw new ReportRenderException(e, "Unable to publish the report package " + file);
        }
        finally
        {
            // Runs whether or not publishing failed. Its own failure is swallowed, so any publish
            // failure is the exception that reaches the caller.
            try { _package.close(); } catch (Exception e) { /* entries are released as far as possible */ }
        }
    }
}
