package com.ralnoro.report.render;

import com.ralnoro.report.render.helpers.ReportRepositoryHelper;
import com.ralnoro.report.render.helpers.ReportRepositoryHelperException;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.report.repository.RepositoryException;
import com.ralnoro.report.repository.RepositoryIOException;
import com.ralnoro.report.repository.RepositoryNotFoundException;
import com.ralnoro.report.repository.SBIPURL;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.session.SessionContextInterface;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;

/**
 * 
 * <p><b>Class Description</b></p>
 * 
 * <p>
 * 
 * This class provides basic capabilities for retrieving an image on the
 * Repository.  It accepts URL paths of the SBIP:// type. Relative URLs
 * (starting with SBIP://./) are resolved against the report entry set via
 * {@link #setReportEntry(EntryInterface)}.
 * 
 * </p>
 *
 */
public class SBIPImageLoader implements ImageLoaderInterface
{
    /**
     * Used both as the chunk size for each read in copyStreams and as the starting capacity of the
     * output buffer in get.
     */
    private static final int BUFFER_SIZE = 4096 ;
    
    public static final String PROTOCOL = "SBIP";
        
    /**
     * Set by initialize and null until then; while it is null, non-relative URLs yield no stream.
     */
    private SessionContextInterface _sessionContext = null;
    /**
     * Entry against which relative URLs are resolved; set by setReportEntry and null until then.
     */
    protected EntryInterface _entry;

    /* (non-Javadoc)
     * @see com.ralnoro.report.render.ImageLoaderInterface#get(java.lang.String)
     */
    public byte [] get(String url)
    {
        // Starts as an empty array, so every failure path returns zero bytes rather than null; it
        // is replaced only after a complete copy.
        byte[] data = new ByteArrayOutputStream(0).toByteArray();
        
        if ((url != null) && (url.length() > 0))
        {
            // Null here means the URL could not be opened; any error was already logged inside
            // getInputStream.
            InputStream entryStream = getInputStream(url);
            
            if (entryStream != null)
            {
                BufferedInputStream bufferedInputStream = new BufferedInputStream(entryStream);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(BUFFER_SIZE);
                
                try
                {
                    // If the copy fails part way, data is not reassigned, so the bytes read so far
                    // are dropped and the empty array is returned.
                    copyStreams(bufferedInputStream, byteArrayOutputStream);
                    data = byteArrayOutputStream.toByteArray();
                }
                catch(IOException e)
                {
                    RendererLogger.error(MessageFormat.format(RB.getStringResource("SBIPImageLoader.get.logging.fmt.txt"), url));
                }
                finally
                {
                    try
                    {
                        // Closing the buffered wrapper also closes the repository stream it wraps;
                        // a failure to close is ignored because the bytes are already in hand.
                        bufferedInputStream.close();
                    }
                    catch (IOException e) {}
                }
            }
        }
        
        return data;
    }

    /**
     * Copies all bytes from the input stream into the output stream.
     * 
     * @param bufferedInputStream
     *            (BufferedInputStream) source of the image bytes.
     * @param byteArrayOutputStream
     *            (ByteArrayOutputStream) destination of the image bytes.
     * 
     * @throws (IOException)
     */
    private void copyStreams(BufferedInputStream bufferedInputStream, ByteArrayOutputStream byteArrayOutputStream) throws IOException
    {
        byte[] buffer = new byte[BUFFER_SIZE];
        int numberOfBytesRead = 0;

        // read returns -1 at end of stream; otherwise it returns the count actually read, which
        // may be less than BUFFER_SIZE.
        while ((numberOfBytesRead = bufferedInputStream.read(buffer, 0, BUFFER_SIZE)) != -1)
        {
            // Only the bytes read in this pass are written, so a short final read of, say, 100
            // bytes adds no stale data from the previous pass.
            byteArrayOutputStream.write(buffer, 0, numberOfBytesRead);
            byteArrayOutputStream.flush();
        }        
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.report.render.ImageLoaderInterface#getImageType(java.lang.String)
     */
    public String getImageType(String url)
    {
        String imageType = null;

        if ((url != null) && (url.length() > 0))
        {
            SBIPURL sbipURL = new SBIPURL(url);
            String file = sbipURL.getFile();
            // For a file part of images/logo.png the last dot is at 11, giving png; a name with no
            // dot, or whose only dot is its first character, gives null.
            int index = file.lastIndexOf('.');
            imageType = index > 0 ? file.substring(index + 1) : null;
        }

        return imageType;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.report.render.ImageLoaderInterface#getImageName(java.lang.String)
     */
    public String getImageName(String url)
    {
        String name = null;

        if ((url != null) && (url.length() > 0))
        {
            SBIPURL sbipURL  = new SBIPURL(url);
            String file = sbipURL.getFile();
            int index   = file.lastIndexOf('.');
            // With images/logo.png this strips the extension, leaving images/logo.
            name = index > 0 ? file.substring(0, index) : null;

            if (name != null)
            {
                index = name.lastIndexOf('/');

                // Keeps the text after the last slash, so images/logo becomes logo; a name with no
                // slash after position 0 gives null rather than the whole name.
                name = index > 0 ? name.substring(index + 1) : null;
            }
        }

        return name;
    }

    /* (non-Javadoc)
     * @see com.ralnoro.report.render.ImageLoaderInterface#initialize(com.ralnoro.services.session.SessionContextInterface)
     */
    public void initialize(SessionContextInterface sessionContext)
    {
        _sessionContext = sessionContext;
    }

    /**
     * The optional URL is not used; only the session context is kept.
     */
    public void initialize(SessionContextInterface sessionContext, String optionalUrl)
    {
        initialize(sessionContext);
    }

    /* (non-Javadoc)
     * @see com.ralnoro.report.render.ImageLoaderInterface#getInputStream(java.lang.String)
     */
    public InputStream getInputStream(String url)
    {
        InputStream inputStream = null;

        if ((url != null) && (url.length() > 0))
        {
            if (isRelative(url))
            {
                if (_entry != null)
                {
                    PathUrl sbipurl = new PathUrl(url);
                    try
                    {
                        // Looks up the folder named by the URL's root tree in the entry's cache
                        // set, then the item named by the URL's name, and opens it. Each caught
                        // repository or security error is logged and leaves the result null.
                        inputStream = _entry.getCacheSetInterface().get(sbipurl.getRootTree()).get(sbipurl.getName()).getInputStream();
                    }
                    catch (RepositoryIOException e)
                    {
                        logGetInputStreamError(url, e);
                    }
                    catch (RepositoryNotFoundException e)
                    {
                        logGetInputStreamError(url, e);
                    }
                    catch (SecurityException e)
                    {
                        logGetInputStreamError(url, e);
                    }
                    catch (RepositoryException e)
                    {
                        logGetInputStreamError(url, e);
                    }
                }
                else
                {
                    // A relative URL with no report entry is logged, and null is returned.
                    RendererLogger.error(RB.getStringResource("SBIPImageLoader.getInputStream.noEntryOnImageLoader.logging.txt"));
                }
            }
            else if(_sessionContext != null)
            {
                try
                {
                    // Absolute URLs go through the repository helper with the session from
                    // initialize; with no session this branch is skipped and null is returned
                    // without logging.
                    inputStream = ReportRepositoryHelper.openEntry(_sessionContext, url);
                }
                catch (ReportRepositoryHelperException e)
                {
                    logGetInputStreamError(url, e);
                }
            }
        }

        return inputStream;
    }
    
    private void logGetInputStreamError(String url, Exception e)
    {
        // All stream-opening failures share this method, which logs the URL in a localized message
        // with the exception attached.
        RendererLogger.error(MessageFormat.format(RB.getStringResource("SBIPImageLoader.getInputStream.failedToGetInputStreamFromCachedEntry.logging.fmt.txt"), url), e);
    }
    
    boolean isRelative(String url)
    {
        return url.startsWith("SBIP://./");
    }

    /* (non-Javadoc)
     * @see com.ralnoro.report.render.ImageLoaderInterface#getHttpUrl(java.lang.String)
     */
    public String getHttpUrl(String url)
    {
        // Repository URLs have no HTTP form here, so callers get null.
        return null;
    }

    public void setReportEntry(EntryInterface entry)
    {
        // Must be called before a relative URL is loaded; the entry is held by reference.
        _entry = entry;
    }
}
