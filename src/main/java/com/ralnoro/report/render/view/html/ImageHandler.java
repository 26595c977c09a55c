package com.ralnoro.report.render.view.html;

import com.ralnoro.report.models.Image;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.util.SASProcessUtil;
import com.ralnoro.report.services.ReportServiceUtils;
import com.ralnoro.services.TransportException;
import com.ralnoro.services.publish.BinaryFileEntryInterface;
import com.ralnoro.services.publish.EntryInterface;
import com.ralnoro.services.publish.ResultPackageInterface;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This handler stores
 * images for a document and exposes them to the browser. Images from SBIP are
 * extracted from the result package and temporarily stored as files. 
 */
public class ImageHandler implements ImageHandlingInterface {

   /**
    * The URL of the image processing servlet.
    */
  
    private String _imageProcessingURL = null;

    /**
    * The image name to image type map.
    */
    private Map _imageNameAndTypeMap = new HashMap();

    /**
     * This maps upper-cased protocols to image loaders.
     */
    private Map _imageLoaderMap = new HashMap();
    /**
     * This maps source URLs to the image names they were stored under. Several URLs may map to one
     * name.
     */
    private Map _urlMap = new HashMap();
    
    private static final String SASPKG = "SASPKG";
    
    /**
     * The temporary directory for image files.
     */
    private File _tempDirectory = null;
    /**
     * This is only stored and reported here. Callers decide whether to check isAdded before
     * loading.
     */
    private boolean _cache = true;

    public ImageHandler() {
        // SASPKG, HTTP and FILE loaders are registered up front. The HTTP and FILE protocols share
        // one URLImageLoader instance.
        ImageLoaderInterface saspkgLoader = new SASPKGImageLoader();
        addImageLoader(SASPKG, saspkgLoader);
        
        URLImageLoader loader = new URLImageLoader();
        addImageLoader("HTTP", loader);
        addImageLoader("FILE", loader);
    }
    /**
     * Sets the URL of the servlet responsible for images. This is used when
     * constructing the URL's which point to an image processing servlet which
     * will serve up images.
     */
    public void setImageProcessingURL(String url) {
        _imageProcessingURL = url;
    }

    /**
     * Obtains the image names.
     *
     * @return String[]
     */
    public String[] getImageNames() {
        return (String[])_imageNameAndTypeMap.keySet()
            .toArray(new String[_imageNameAndTypeMap.size()]);
    }

    /**
     * Obtains the type for the image with the specified name.
     *
     * @param imageName the image name.
     * @return String
     */
    public String getImageType(String imageName) {
        return (String)_imageNameAndTypeMap.get(imageName);
    }

    /**
     * Removes the specified image from the image handler.
     *
     * @param imageName the name of the image.
     */
    public void removeImage(String imageName) {
        if(_imageNameAndTypeMap.containsKey(imageName)) {
            _imageNameAndTypeMap.remove(imageName);
            // URL entries are dropped only when the name was registered. An URL whose addImage
            // failed before registration stays in _urlMap.
            if (_urlMap.containsValue(imageName)) {
                Iterator urlIterator = _urlMap.keySet().iterator();
                while (urlIterator.hasNext()) {
                    String key = (String) urlIterator.next();
                    // The iterator's own remove is used so the map can shrink during the scan
                    // without a ConcurrentModificationException. Every URL mapped to this name is
                    // dropped, not just the first.
                    if (_urlMap.get(key).equals(imageName)) 
                            urlIterator.remove(); 
                    }
                }
            }
        }    
      
   /**
    * Generates a unique name for an image. This is only called if the 
    * URL of the image does not contain a file and the name cannot be obtained
    * from the header.
    *
    * @return String
    */    
  private String generateUniqueName() {
        int nameSequence = 1;
        String tmpName = new StringBuffer().append("Image").append
                        (String.valueOf(nameSequence)).toString();

        // This probes Image1, Image2, ... and returns the first name not yet registered. For
        // example, with Image1 and Image2 taken it returns Image3. Each call costs one map lookup
        // per existing "ImageN" name.
        while(_imageNameAndTypeMap.containsKey(tmpName)) {
            tmpName = new StringBuffer().append("Image").append
                        (String.valueOf(++nameSequence)).toString();
        }
        return tmpName;
   }
   /**
    * Generates a unique name for an image by getting the loader for the 
    * protocol and then loading the image to get a name.
    *
    * @param url
    * @return String
    */
  public String generateImageNameFromLoader(String url) {
        ImageLoaderInterface loader = getImageLoader(getProtocol(url));
        String name = null;
        if (loader != null) {
            // A URL seen before reuses its earlier name instead of being given a fresh unique one.
            // This keeps repeated references to the same image pointing at one file.
            if(_urlMap.containsKey(url)) {
                name = (String)_urlMap.get(url);
           } else {
               name = loader.getImageName(url);
               // A loader name that is null, empty or already taken is replaced by "ImageN", so
               // two URLs never get the same name.
               name = generateImageName(name);
            }
        } else {
         Logger.error( new StringBuffer().append("Unsupported protocol " +
                "in URL (Loader not found) : ").append(url).toString(),
                this.getClass());
         // An unsupported protocol yields null, and nothing is logged beyond the error.
         return name;
        }
        return name;
    } 
   /**
    * Generates a unique name for an image by looking at the name
    * if no name or name is (null or zero length)  a unique name is generated.
    *
    * @param name
    * @return String
    */
  public String generateImageName(String name) {
        String uniqueName = null;
        if(_imageNameAndTypeMap.containsKey(name) || name == null ||
           name.length() == 0) {
            uniqueName = generateUniqueName();
        } else {
            uniqueName = name;
        }
        return uniqueName;
   }    

    /**
     * Returns a prefix for image processing URL. This is the image processing
     * URL up until the first {$xxx} token.
     *
     * @return String
     */
    public String getImageProcessingPrefix() {
        // get the url
        String url = getImageProcessingURL();

        // if it exists, try to extract the prefix to the image processing servlet
        if(url != null) {
            int urlLength         = url.length();
            int imageNameIndex    = url.indexOf("{$imagename}");
            int imageTypeIndex    = url.indexOf("{$imagetype}");
            int imageHandlerIndex = url.indexOf("{$imagehandler}");

            // A missing token is treated as lying past the end, so it never wins the minimum
            // below. If no token is present, the whole URL is the prefix.
            imageNameIndex    = (imageNameIndex    < 0 ? Integer.MAX_VALUE : imageNameIndex);
            imageTypeIndex    = (imageTypeIndex    < 0 ? Integer.MAX_VALUE : imageTypeIndex);
            imageHandlerIndex = (imageHandlerIndex < 0 ? Integer.MAX_VALUE : imageHandlerIndex);

            // get the first instance of an index
            int index = Math.min(Math.min(Math.min(urlLength, imageNameIndex), imageTypeIndex), imageHandlerIndex);

            // index should be 0 here at the worst case
            if(index >= 0) {
                url = url.substring(0, index);
            }
        }
        else {
            // if the url did not exist, then we can return an empty string
            url = "";
        }
        return url;
    }

    /**
     * Generates a URL for an image based upon the image processing URL.
     * The image URL format can contain the following tokens:
     * {$imagename} - Replaced by the supplied image name
     * {$imagetype} - Replaced by the supplied image type
     * @param imageName the image name.
     * @param imageType the image type.
     */
    public String generateImageURL(String imageName, String imageType) {
        String imageURL = getImageProcessingURL();

        if(imageURL != null) {
            StringBuffer sb = null;

            // Only the first occurrence of each token is replaced. A null name or type leaves its
            // token in the URL untouched, and {$imagehandler} is never substituted here.
            if(imageName != null && imageURL.indexOf("{$imagename}") >= 0) {
                sb = new StringBuffer();
                sb.append(imageURL.substring(0,imageURL.indexOf("{$imagename}")));
                sb.append(imageName);
                sb.append(imageURL.substring(
                    imageURL.indexOf("{$imagename}") + "{$imagename}".length()));
                imageURL = sb.toString();
            }

            if(imageType != null && imageURL.indexOf("{$imagetype}") >= 0) {
                sb = new StringBuffer();
                sb.append(imageURL.substring(0,imageURL.indexOf("{$imagetype}")));
                sb.append(imageType);
                sb.append(imageURL.substring(
                    imageURL.indexOf("{$imagetype}") + "{$imagetype}".length()));
                imageURL = sb.toString();
            }
        }
        return imageURL;
    }
   /**
    * Gets file type from mime subtype
    *
    * @param mimetype
    * @return String
    */  
     public String resolveImageTypeFromMime(String mimetype) {
       String  fileStr = mimetype;
       if (fileStr != null) { 
           if (fileStr.indexOf('/') >= 0) {
                // Everything after the first slash is returned, so "image/png" gives "png". A
                // value with no slash is returned unchanged.
                fileStr= fileStr.substring(fileStr.indexOf('/')+1); 
            }
        }
        return fileStr;
     }
    /**
     * Gets file type from loader
     *
     * @param url
     * @return String
     */
   public String resolveImageTypeFromLoader(String url) {
       ImageLoaderInterface loader = getImageLoader(getProtocol(url));
       String fileStr = null;
       if(loader == null) {
             Logger.error( new StringBuffer().append("Unsupported protocol " +
                            "in URL (Loader not found) : ").append(url).toString(),
                            this.getClass());
        } else
            fileStr = loader.getImageType(url);
        return fileStr;
    }
    /**
     * Obtains the URL of the image processing servlet.
     *
     * @return the image processing URL
     */
    public String getImageProcessingURL() {
        return _imageProcessingURL;
    }

    /**
     * Reads the whole stream into a byte array and closes it.
     */
    private byte[] readImageData(InputStream in) throws IOException {
        BufferedInputStream buf = new BufferedInputStream(in);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int len = 0;
        final int bufferSize = 4096;
        byte[] data = new byte[bufferSize];

        while((len = buf.read(data, 0, bufferSize)) != -1) {
            out.write(data, 0, len);
        }
        // Closing the buffer also closes the wrapped stream. Since the close comes after the loop,
        // a read failure skips it.
        buf.close();
        return out.toByteArray();
    }

    public byte[] getImageData(Image image) {
        byte[] data = null;
        String url = image.getFile();

        // gets the protocol
        String protocol = getProtocol(url);

        // SASPKG URLs are read from the image's result package by the last path segment. Any other
        // protocol goes through the registered loader.
        if (protocol.toUpperCase().equals(SASPKG)) {
            InputStream in = ReportServiceUtils.getInputStreamFromPackageEntry
                             (image, url.substring(url.lastIndexOf("/")+1));
            try {
                // If no matching package entry is found, the stream is null. The read then fails
                // outside the IOException handler.
                data = readImageData(in);
            } catch(IOException e) {
                data = null;
                Logger.error( new StringBuffer().append("Could not read image data " +
                             "for image: ").append(url).toString(),
                             this.getClass());
             }

        } else {
            data =  getImageData(url);
        }
        
        return data;
        
    }
    
    public byte[] getImageData(Image image, Map resultMap) {
        byte[] data = null;
        ResultPackageInterface rp = null;
        String url = image.getFile();

        // gets the protocol
        String protocol = getProtocol(url);

        if (protocol.toUpperCase().equals(SASPKG)) {
             String entryName = url.substring(url.lastIndexOf("/")+1);
             // This works like getImageData(Image), but the package is looked up in the supplied
             // result map rather than taken from the image.
             rp = SASProcessUtil.findResultPackageInMap(image, resultMap);
             InputStream in = getInputStreamFromPackageEntry(rp, entryName);
             try {
                 data = readImageData(in);
            } catch(IOException e) {
                data = null;
                Logger.error( new StringBuffer().append("Could not read image data " +
                             "for image: ").append(url).toString(),
                             this.getClass());
             }

        } else {
            data =  getImageData(url);
        }
        
        return data;
        
    }

    /**
     * Gets the specified image data.
     *
     * @param url the image url.
     * @return the image data as a byte array.
     */
    public byte[] getImageData(String url) {
        byte[] data = null;
        // gets the protocol
        String protocol = getProtocol(url);
        ImageLoaderInterface loader = getImageLoader(protocol);

        if(loader == null) {
             Logger.error( new StringBuffer().append("Unsupported protocol " +
                            "in URL (Loader not found) : ").append(url).toString(),
                            this.getClass());
        } else {
            data =  loader.get(url);
        }
        return data;
    }

    /**
     * Adds an (image name, image data) pair into the image handler.
     *
     * @param imageName the name of the image.
     * @param imageData the image data as byte[].
     * @param imageType the image type.
     * @throws ReportRenderException if an exception occurs while creating the new image
     */
    public void addImage(String imageName, byte[] imageData, String imageType)
            throws ReportRenderException {
        // A missing name throws NullPointerException rather than ReportRenderException, so callers
        // catching only the declared exception will not see it.
        if(imageName == null) {
            throw new NullPointerException
                (RenderTextResourceBundle.getStringResource
                 ("ImageHandler.addImage.NoImageName.txt"));
        }

        if(imageData == null) {
            // Null data is written as an empty file, so the name is still registered with its
            // type.
            imageData = new byte[0];
        }

        // put file into tmp directory
        if(getImageTempDirectory() != null) {
            FileOutputStream fout = null;
            String filePath = new StringBuffer().append(getImageTempDirectory().
                                getAbsolutePath()).append(File.separator).
                                append(imageName).append(".").append(imageType).toString();

            try {
                File imageFile = new File(filePath);
                // The image name and type come from callers and are joined into the path
                // unchecked. A name holding "../" could otherwise write outside the temp
                // directory, so this throws and ends up as a ReportRenderException.
                if(!isInsideDirectory(imageFile, getImageTempDirectory())) {
                    throw new IOException("Image file is not located in the image temp directory: "
                                          + filePath);
                }
                fout = new FileOutputStream(imageFile);
                fout.write(imageData);
            } catch(FileNotFoundException e) {
                Logger.error(RenderTextResourceBundle.getMessageString(
                 "ImageHandler.addImage.FileNotFoundException.fmt.txt", new String[] { filePath } ),
                 this.getClass(), e);
                throw new ReportRenderException(e,
                 RenderTextResourceBundle.getStringResource("ImageHandler.addImage.FileNotFoundException.txt"));
            }

            catch(IOException ioe) {
                Logger.error(RenderTextResourceBundle.getMessageString(
                "ImageHandler.addImage.IOException.fmt.txt", new String[] { filePath } ),
                 this.getClass(), ioe);
                throw new ReportRenderException(ioe,
                 RenderTextResourceBundle.getStringResource("ImageHandler.addImage.IOException.txt"));
            }

            finally {
                if(fout != null) {
                    try {fout.close();} catch(IOException ioe) {}
                }
            }

            // The name is recorded only after the file is written. With no temp directory set,
            // nothing is stored and the name is never registered, so getImageNames will not list
            // it.
            _imageNameAndTypeMap.put(imageName, imageType);
        }
    }

    /**
     * Tells whether the given file resolves to a location below the given directory.
     */
    private boolean isInsideDirectory(File file, File dir) throws IOException {
        String dirPath = dir.getCanonicalPath();
        if(!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        // Canonical paths resolve ".." segments and symbolic links before comparing. The trailing
        // separator keeps a sibling such as "/tmp/imgs2" from matching the directory "/tmp/imgs".
        return file.getCanonicalPath().startsWith(dirPath);
    }

    /**
     * Adds an image loader to this image handler.
     *
     * @param protocol the protocol that this loader loads
     * @param loader the loader.
     */
    public void addImageLoader(String protocol, ImageLoaderInterface loader) {
        // Protocol keys are upper-cased both here and on lookup, so matching is case-insensitive.
        // Adding a loader for an existing protocol replaces the old one.
        _imageLoaderMap.put(protocol.toUpperCase(java.util.Locale.ROOT), loader);
    }

    /**
     * Obtains the image loader for the specified protocol.
     *
     * @param protocol the image protocol.
     * @return ImageLoaderInterface. null if loader not found.
     */
    private ImageLoaderInterface getImageLoader(String protocol) {
        // This returns null for protocols with no loader, and callers log that as unsupported.
        return (ImageLoaderInterface)_imageLoaderMap.get(protocol.toUpperCase(java.util.Locale.ROOT));
    }

    /**
     * Gets the protocol for the url.
     *
     * @return the protocol.
     */
    private String getProtocol(String url) {
        int in = url.indexOf(':');
        String protocol = "file";

        // With no colon, a colon at position 0, or a drive letter such as "C:\a.png", the
        // protocol is "file".
        if(in > 1) {
            protocol = url.substring(0, in);
        }
        return protocol;
    }

    /**
     * Returns an InputStream given a Package and an entryname.
     *
     * @param resultPackage the resultPackage.
     * @param entryName is a string representing the name of the image 
     */
    private InputStream getInputStreamFromPackageEntry ( ResultPackageInterface resultPackage,
                        String entryName) {
     
        EntryInterface neci     = null;
        InputStream result = null;

        try {
            int numEntries = resultPackage.getEntries().length;

            // The scan runs over all entries, and the last binary entry with a matching name wins.
            // Streams opened for entries that are not returned are closed here.
            for (int i=0;i<numEntries;i++){

               neci = resultPackage.getEntry(i);
               String foundName = null;
               InputStream neiis = null;

               if (neci instanceof BinaryFileEntryInterface){
                    BinaryFileEntryInterface bfei  = (BinaryFileEntryInterface)neci;
                    foundName = bfei.getName();

                    try {
                         neiis     = bfei.getInputStream();
                    } catch(IOException e) {
                      Logger.error(new StringBuffer().append("Could not get inputstream " +
                                   "for entry: ").append(entryName).toString(),
                                   this.getClass());
                      neiis = null;
                    }
               }

                if (neiis!=null){
                    if(foundName!=null && foundName.equals(entryName)){
                        if (result != null) {
                            try {result.close();} catch(IOException e) {}
                        }
                        result = neiis;
                    } else {
                        try {neiis.close();} catch(IOException e) {}
                    }
                }
             }
        } catch (TransportException e) {
                 Logger.error(new StringBuffer().append("Could not transport entry: ").
                              append(entryName).toString(), this.getClass());

        } catch (IllegalStateException e) {
                 Logger.error(new StringBuffer().append("Transport of entry: ").
                              append(entryName).append(" has illegalState").toString(),
                              this.getClass());

        } catch (RemoteException e) {
                 Logger.error(new StringBuffer().append("Could not transport entry: ").
                              append(entryName).append(" remote error!").toString(),
                              this.getClass());

        }

        return result;
    }

   /**
    * Sets the image temp directory.
    *
    * @param dir the directory where files will be stored.
    */
    public void setImageTempDirectory(File dir) {
        _tempDirectory = dir;
    }

   /**
    * Gets the image temp directory.
    *
    * @return directory where files are stored.
    */
    public File getImageTempDirectory() {
        return _tempDirectory;
    }


    public boolean isAdded(String url) {
        return _urlMap.containsKey(url);
    }
 
    public void addImage(String imageName, byte[] imageData, String imageType, String url)
            throws ReportRenderException {
        // The URL-to-name mapping is recorded before the write. If addImage throws, isAdded still
        // reports this URL, and generateImageNameFromLoader will return a name that has no stored
        // type.
        _urlMap.put(url, imageName);
        addImage(imageName, imageData, imageType);

    }
    public void useCache(boolean cacheEnabled) {
        _cache = cacheEnabled;
    }

    public boolean isCacheEnabled() {
        return _cache;
    }
}
