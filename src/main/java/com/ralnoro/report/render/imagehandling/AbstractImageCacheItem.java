package com.ralnoro.report.render.imagehandling;

import java.io.File;

import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.util.URIUtil;

/**
 * Holds the file name, directory and URL that DefaultImageHandler assigns; these stay null until
 * initializeReferences is called.
 */
abstract class AbstractImageCacheItem implements ImageCacheItem {

    /*
     * Size of the buffer to use to read and write bytes.
     */
    protected static final int BUFFER_SIZE = 4096;

    private String _imageUrl;
    private String _tempFilename;
    private String _name;
    private String _type;
    private File _dir;

    /**
     * Only the first "{$imagename}" and the first "{$imagetype}" are replaced. For example,
     * "/img?f={$imagename}.{$imagetype}" with name "Image1" and type "png" becomes
     * "/img?f=Image1.png". A null processing URL leaves the image URL null.
     */
    public void initializeReferences(final String name, final String type, final File dir, final String processingUrl, boolean uriPathEncode) {
        _name = name;
        _type = type;
        _dir = dir;
        generateTempfilename(name, type);

        // If present, "{$imagename}" and "{$imagetype}" in the processing URL
        // are replaced with the image name and image type.
        String generatedImageURL = processingUrl;
        if ( processingUrl != null ) {
            if (( name != null)  && ( generatedImageURL.indexOf("{$imagename}") >=0 )) {
                StringBuffer tempStringBuffer = new StringBuffer();
                tempStringBuffer.append(generatedImageURL.substring(0, generatedImageURL.indexOf("{$imagename}") ) );
                tempStringBuffer.append(name);
                tempStringBuffer.append(generatedImageURL.substring(generatedImageURL.indexOf("{$imagename}")+("{$imagename}").length() ) );
                generatedImageURL = tempStringBuffer.toString();
            }
            if (( type != null)  && ( generatedImageURL.indexOf("{$imagetype}") >=0 )) {
                StringBuffer tempStringBuffer = new StringBuffer();
                tempStringBuffer.append(generatedImageURL.substring(0, generatedImageURL.indexOf("{$imagetype}") ) );
                tempStringBuffer.append(type);
                tempStringBuffer.append(generatedImageURL.substring(generatedImageURL.indexOf("{$imagetype}")+("{$imagetype}").length() ) );
                generatedImageURL = tempStringBuffer.toString();
            }
        }

        _imageUrl = generatedImageURL;

        try {
            if (uriPathEncode) {
                // When encoding fails, _imageUrl keeps the unencoded URL built above.
                _imageUrl = URIUtil.encodePath(_imageUrl);
            }
        } catch (URIException urie) {
            // Ignore the exception.
        }
    }

    private void generateTempfilename(final String name, final String type) {
        // A null name or type shows up as the text "null" in the file name, for example
        // "null.png".
        _tempFilename = name + "." + type;
    }

    public String getTempFilename(){
        return _tempFilename;
    }

    /**
     * Get the URL string generated for this Image.
     * @return    generated URL
     */
    protected String getInternalImageUrl() {
        return _imageUrl;
    }

    /**
     * Set the URL string for this Image.
     * @param imageUrl     A reference to the URL string
     */
    protected void setInternalImageUrl(final String imageUrl) {
        _imageUrl = imageUrl;
    }

    public String getName() {
        return _name;
    }

    public String getType() {
        return _type;
    }

    public File getImageFile() {
        // This throws if the directory was never set.
        return new File(_dir.getAbsolutePath() + File.separator + _tempFilename);
    }
}
