/*
 * Reads image bytes from any location java.net.URL can open, and treats values without a scheme as
 * local file paths. get converts such paths to file: URIs, opens the URL and copies its contents
 * into a byte array; every failure returns null. Type and name are read straight from the URL
 * text. The two initialize methods do nothing, and the stream and HTTP-URL lookups return null.
 */
package com.ralnoro.report.render;

import com.ralnoro.services.session.SessionContextInterface;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Retrieves an image via a URL.
 *
 * 
 */
public class URLImageLoader implements ImageLoaderInterface
{
    static final int BUFFER_SIZE = 4096;

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.report.render.ImageLoaderInterface#get(java.lang.String)
     */
    public byte[] get(String url)
    {
        // no scheme given, or only a drive letter, so treat the value as a local file path
        int colonIndex = url.indexOf(':');
        if (colonIndex < 0 || colonIndex == 1)
        {
            url = new File(url).toURI().toString();
        }

        URL imageURL = null;

        try
        {
            // create the URL
            imageURL = new URL(url);
        }
        catch (MalformedURLException e)
        {
            // An unparseable URL returns null, where the repository loader returns an empty array.
            return null;
        }

        InputStream inputStream = null;

        try
        {
            // open a stream onto the URL
            inputStream = imageURL.openStream();
        }
        catch (IOException e)
        {
            // A failure to open, such as a missing file, also returns null.
            return null;
        }

        BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        byte[] buffer = new byte[BUFFER_SIZE];
        int numberOfBytesRead = 0;

        try
        {
            while ((numberOfBytesRead = bufferedInputStream.read(buffer, 0, BUFFER_SIZE)) != -1)
            {
                byteArrayOutputStream.write(buffer, 0, numberOfBytesRead);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // A read error prints its trace and returns null; the finally block still runs and
            // closes the stream.
            return null;
        }
        finally
        {
            try
            {
                byteArrayOutputStream.flush();
                // Closes the buffered input, and with it the URL's stream, on both the success and
                // the failure path.
                bufferedInputStream.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return byteArrayOutputStream.toByteArray();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.report.render.ImageLoaderInterface#getImageType(java.lang.String)
     */
    public String getImageType(String url)
    {
        int index = url.lastIndexOf('.');
        String extension = index > 0 ? url.substring(index + 1) : null;
        return extension;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.report.render.ImageLoaderInterface#getImageName(java.lang.String)
     */
    public String getImageName(String url)
    {
        int index = url.lastIndexOf('.');
        String name = index > 0 ? url.substring(0, index) : null;

        if (name != null)
        {
            int slashIndex = name.lastIndexOf('/');
            int backslashIndex = name.lastIndexOf('\\');
            // Takes whichever separator comes last, so both / and \ paths work: for C:\img\a.png
            // the name C:\img\a has its last backslash at 6 and yields a.
            index = Math.max(slashIndex, backslashIndex);

            // A name with no separator after position 0 gives null.
            name = index > 0 ? name.substring(index + 1) : null;
        }
        return name;
    }

    /* (non-Javadoc)
     * @see com.ralnoro.report.render.ImageLoaderInterface#initialize(com.ralnoro.services.session.SessionContextInterface)
     */
    public void initialize(SessionContextInterface sessionContext)
    {
    }

    public void initialize(SessionContextInterface sessionContext, String optionalUrl)
    {
    }

    /* (non-Javadoc)
     * @see com.ralnoro.report.render.ImageLoaderInterface#getInputStream(java.lang.String)
     */
    public InputStream getInputStream(String url)
    {
        // No stream is offered here; image data is available only through get.
        return null;
    }

    /* (non-Javadoc)
     * @see com.ralnoro.report.render.ImageLoaderInterface#getHttpUrl(java.lang.String)
     */
    public String getHttpUrl(String url)
    {
        return null;
    }
}
