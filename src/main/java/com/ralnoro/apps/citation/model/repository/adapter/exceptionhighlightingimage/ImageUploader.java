/*
 * Copies the image files deployed in the customer bundle into the repository folder the
 * highlighting image cache reads. Building an uploader lists the deployment folder and wraps each
 * regular file as an UploadableImage. uploadImages then lists the repository folder and matches
 * entries to local files by repository url. It drops each matched local file the repository
 * already has newer, or every matched one when the date check is off. It uploads the rest if the
 * folder exists. A static flag then stops every later call on any instance, and the instance
 * releases its state.
 */
package com.ralnoro.apps.citation.model.repository.adapter.exceptionhighlightingimage;

import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.image.ImageHelper;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataTreeNode;
import com.ralnoro.apps.citation.model.repository.browsemetadata.NameAndInfo;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.ResourceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Uploads the deployed exception highlighting images to the repository.
 */
public class ImageUploader {

    /**
     * Uploads the deployed images to the repository folder, once, and logs the time taken.
     * @param sessionScopeManager for logging and repository access.
     */
    public static void ensureImagesAreUploaded(SessionScopeManager sessionScopeManager) {
        // Elapsed time is logged on every call, even when the static flag makes uploadImages
        // return at once; the constructor still lists the deployment folder each time.
        Log log = sessionScopeManager.getLog(ImageUploader.class);
        long start = System.currentTimeMillis();
        new ImageUploader(sessionScopeManager).uploadImages();
        log.log(Log.INFO,"uploaded images in ",Long.valueOf(System.currentTimeMillis()-start)," ms");
    }

    protected ImageUploader(SessionScopeManager sessionScopeManager, Collection images) {
        _ssm = sessionScopeManager;
        // Copies into a new set, so the removals and the final clear touch only this copy and
        // never the caller's collection.
        _uploadableImages = new HashSet(images);
    }

    public ImageUploader(SessionScopeManager sessionScopeManager) {
        // Loads the deployed files before delegating, so the image set is fixed when construction
        // ends.
        this(sessionScopeManager, loadDeployedImages(sessionScopeManager));
    }

    private static File[] getDeployedFiles(SessionScopeManager sessionScopeManager) {
        // Any exception while locating or listing the folder gives an empty array; the warning is
        // logged only the first time per loaded class.
        try {
            return CommonUtils.locateCustomerFile(_DEPLOYMENT_FOLDER, sessionScopeManager).listFiles();
        } catch (Exception e) {
            if (!_missingDeploymentFolderReported) {
                sessionScopeManager.getLog(ImageUploader.class).log(Log.WARN,
                        L10N.getL10N(sessionScopeManager).processFormat("wrs.model.repository.adapter.exceptionhighlightingimage.missing.folder.fmt.txt", _DEPLOYMENT_FOLDER));
                _missingDeploymentFolderReported = true;
            }
        }
        return new File[0];
    }

    private static Set loadDeployedImages(SessionScopeManager sessionScopeManager) {
        File[] files = getDeployedFiles(sessionScopeManager);
        // File.listFiles returns null for a path that is not a directory; that case and an empty
        // folder both give an empty set.
        if (files == null || files.length == 0)
            return Collections.EMPTY_SET;
        Set images = new HashSet();
        for (int i = 0; i < files.length; i++) {
            createAndAddImage(sessionScopeManager, images, files[i]);
        }
        return images;
    }

    private static void createAndAddImage(SessionScopeManager sessionScopeManager, Set images, File file) {
        // Subdirectories and other non-regular entries are skipped.
        if (!file.isFile())
            return;
        images.add(new UploadableImage(file, sessionScopeManager));
    }

    public void uploadImages() {
        // Once the static flag is set, every later call on any instance returns here.
        if (isUploaded())
            return;
        if (!_ssm.getCapabilities().isSaveAllowed()) {
            // Without save rights the flag is still set, so the repository is never written later
            // either.
            setUploaded(true);
            return;
        }
        
        // The helper and the folder must be set before the next two steps; verifyDestFolderExists
        // throws IllegalStateException on a null folder.
        _imageHelper = new ImageHelper(_ssm);
        _imageFolderUrl = getImagesRepositoryFolder();
        filterOutImagesFromRepository();
        uploadRemainingImages();
        // Set even when the destination folder was missing, so no later call retries.
        setUploaded(true);
        purgeInternalData();
    }

    /**
     * After this, _ssm and the image set are null; later calls depend on the uploaded flag
     * returning before these fields are read.
     */
    private void purgeInternalData() {
        _imageFolderUrl = null;
        _imageHelper = null;
        _uploadableImages.clear();
        _uploadableImages = null;
        _ssm = null;
    }

    private void filterOutImagesFromRepository() {
        // Local images are keyed by their repository url so each repository entry can be matched
        // in one map lookup.
        Map imagesBySBIPUrl = new HashMap();
        for (Iterator iter = _uploadableImages.iterator(); iter.hasNext();) {
            UploadableEHImageInterface image = (UploadableEHImageInterface) iter.next();
            imagesBySBIPUrl.put(image.getSbipUrl(_ssm), image);
        }
        List children = ExceptionHighlightingImageManager.getListOfImagesInRepository(_ssm);
        for (Iterator iter = children.iterator(); iter.hasNext();) {
            BrowseMetadataTreeNode child = (BrowseMetadataTreeNode) iter.next();
            NameAndInfo repositoryImage = child.getInfo();
            UploadableEHImageInterface localImage =
                (UploadableEHImageInterface) imagesBySBIPUrl.get(repositoryImage.getUrl().toUrlStrWOPathUrlType());
            // images already in the repository are not uploaded again unless the local copy is newer
            if (localImage != null) {
                if (localImageIsOlderThanRepositoryImage(repositoryImage, localImage)) {
                    _uploadableImages.remove(localImage);
                }
            }
        }
    }

    private boolean localImageIsOlderThanRepositoryImage(NameAndInfo repositoryImage, UploadableEHImageInterface localImage) {
        // With the check disabled, any image already in the repository counts as older and is
        // skipped.
        if (!_performDateCheck) {
            return true;
        }
        // Example: local modified at 100 and repository at 200 gives true, so the image is
        // dropped; local at 300 and repository at 200 gives false, so it is uploaded.
        return localImage.getModifiedDate().before(repositoryImage.getModifiedDate());
    }

    private CitationUrl getImagesRepositoryFolder() {
        return ExceptionHighlightingImageManager.getImageRepositoryFOlder(_ssm);
    }

    private Log getLog() {
        return _ssm.getLog(this);
    }

    /**
     * Failures are handled per image, so one bad file does not stop the loop; a
     * FileNotFoundException from opening the stream reaches the general handler as a warning.
     */
    private void uploadImage(UploadableImage image) {
        try {
            image.upload(_imageHelper, _imageFolderUrl);
        } catch (CitationRepositoryException e) {
            // reason code 6 is only logged as info, anything else as a warning
            int logLevel = (e.getReasonCode() == CitationRepositoryException.ENTRY_WRONG_TYPE)
                ? Log.INFO
                : Log.WARN;
            getLog().log(logLevel, e);
        } catch (Exception e) {
            getLog().log(Log.WARN, e);
        }
    }

    private void uploadRemainingImages() {
        // When the folder is missing nothing is uploaded and one error naming the folder is
        // logged.
        if (verifyDestFolderExists()) {
            for (Iterator iter = _uploadableImages.iterator(); iter.hasNext();) {
                UploadableImage image = (UploadableImage) iter.next();
                uploadImage(image);
            }
        } else {
            String msg = L10N.getL10N(_ssm).processFormat("wrs.model.repository.adapter.exceptionhighlightingimage.missing.folder.fmt.txt", _imageFolderUrl);
            _ssm.getLog(this).log(Log.ERROR, msg);
        }
    }

    /**
     * Only a CitationRepositoryException from getDirectory counts as a missing folder; other
     * exceptions propagate into uploadImages.
     */
    private boolean verifyDestFolderExists() {
        if (_imageFolderUrl != null) {
            boolean rval;
            try {
                AdapterFactory.getDirectory(_imageFolderUrl, _ssm);
                rval = true;
            } catch (CitationRepositoryException e) {
                rval = false;
            }
            return rval;
        } else throw new IllegalStateException("Code bug: _imageFolderUrl should not be null");
    }

    /**
     * Static, so one flag serves every instance and every session.
     */
    protected static void setUploaded(boolean uploaded) {
        _uploaded = uploaded;
    }

    protected static boolean isUploaded() {
        return _uploaded;
    }

    /**
     * Builds an image read from a resource location instead of a file.
     */
    protected UploadableEHImageInterface makeImage(String location) {
        return new UploadableImage(location, _ssm);
    }

    /**
     * This image contains the contents and server side name.
     */
    private static class UploadableImage implements UploadableEHImageInterface {
        /**
         * The modified date is the construction time, so under the date check this image counts as
         * newer than a repository copy dated earlier and is uploaded.
         */
        UploadableImage(String location, SessionScopeManager sessionScopeManager) {
            _location = location;
            _contents = null;
            File locationFile = new File(location);
            _name = locationFile.getName();
            _modDate = new Date();
            _httpUrl = _name;
            try {
                // Falls back to the bare name, logged without a session, when the repository url
                // can't be built.
                _sbipUrl = new CitationUrl(ExceptionHighlightingImageManager.getImageRepositoryFOlder(sessionScopeManager), _name).toUrlStr();
            } catch (CitationRepositoryException e) {
                SessionScopeManager.getLogWOSession(this).log(Log.WARN, e);
                _sbipUrl = _name;
            }
        }

        /**
         * The modified date comes from the file's last-modified time, which feeds the date check.
         */
        public UploadableImage(File contents, SessionScopeManager sessionScopeManager) {
            _contents = contents;
            _name = _contents.getName();
            _modDate = new Date(_contents.lastModified());
            // The browser url is just the file name.
            setHttpUrl(contents);
            setSbipUrl(sessionScopeManager, contents);
        }

        public String getHttpUrl(SessionScopeManager sessionScopeManager) {
            return _httpUrl;
        }

        private void setHttpUrl(File file) {
            _httpUrl = file.getName();
        }

        public String getSbipUrl(SessionScopeManager sessionScopeManager) {
            return _sbipUrl;
        }

        private void setSbipUrl(SessionScopeManager sessionScopeManager, File file) {
            try {
                _sbipUrl = new CitationUrl(ExceptionHighlightingImageManager.getImageRepositoryFOlder(sessionScopeManager), file.getName()).toUrlStr();
            } catch (CitationRepositoryException e) {
                SessionScopeManager.getLogWOSession(this).log(Log.WARN, e);
                _sbipUrl = file.getName();
            }
        }

        private String getDescription() {
            return getFileName();
        }

        private String getFileName() {
            return _name;
        }

        private InputStream getInputStream() throws FileNotFoundException {
            // The resource location takes priority; the File constructor leaves _location null, so
            // those images read from _contents.
            if (null != _location) {
                return ResourceManager.openStream(_location);
            }
            return new FileInputStream(_contents);
        }

        void upload(ImageHelper imageHelper, CitationUrl url) throws CitationRepositoryException, FileNotFoundException {
            // The bare file name serves as both the description and the file name.
            imageHelper.uploadImageWOThumbnail(getInputStream(), getDescription(), getFileName(), url);
        }

        public Date getModifiedDate() {
            return _modDate;
        }

        private String _location;
        private File _contents;
        private String _name;
        private Date _modDate;
        private String _httpUrl;
        // The sbip url identifies the image in the repository.
        private String _sbipUrl;
    }

    /**
     * Adds the modified date that the date check compares with the repository copy.
     */
    public static interface UploadableEHImageInterface extends ExceptionHighlightingImageInterface {
        public Date getModifiedDate();
    };

    //////////////////////////////////////////////////////////////////////////////////
    // data                                                                         //
    //////////////////////////////////////////////////////////////////////////////////

    private Set _uploadableImages;

    /**
     * Set only during uploadImages and cleared by purgeInternalData.
     */
    private ImageHelper _imageHelper;

    /**
     * Must be non-null before verifyDestFolderExists runs.
     */
    private CitationUrl _imageFolderUrl;

    private SessionScopeManager _ssm;

    /**
     * Per loaded class; once true, uploadImages never runs again.
     */
    private static boolean _uploaded = false;

    // name of folder relative to the customer bundle
    private static final String _DEPLOYMENT_FOLDER = "conditionalHighlightingImages";

    /**
     * Read once when the class loads; it defaults to true when the property is absent.
     */
    private static boolean _performDateCheck = //
        PropertyHelper.getPropertyAsBool("wrs.exceptionhighlighting.uploadNewerImages", true);

    /**
     * Limits the missing deployment folder warning to one per loaded class.
     */
    private static boolean _missingDeploymentFolderReported = false;
}
