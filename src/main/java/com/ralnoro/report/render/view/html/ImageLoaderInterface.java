package com.ralnoro.report.render.view.html;

import com.ralnoro.services.session.SessionContextInterface;

/**
 * Implementations of this class load the specified image data.
 */
public interface ImageLoaderInterface {

    /**
     * Initializes the image loader.
     *
     * @param sessionContext the sessionContext.
     */
    public void initialize(SessionContextInterface sessionContext);

    /**
     * Obtains the image data specified by the image URL.
     *
     * @param url the image URL.
     * @return byte[] the image data.
     */
    public byte[] get(String url);
    
   /**
    * Returns the image type for the specified image URL.
    * 
    * @param url the image URL.
    */
    public String getImageType(String url);
    
   /**
    * Returns the image name for the specified image URL.
    * 
    * @param url the image URL.
    */
    public String getImageName(String url);

}
