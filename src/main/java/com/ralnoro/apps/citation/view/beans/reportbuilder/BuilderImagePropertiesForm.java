/*
 * Backs a Struts form for editing one image in a report section, either by picking an image
 * already in the repository or by uploading a local file into a repository folder. initialize
 * copies a CitationImage's URL, tooltip and sizing into string-valued properties. The page edits
 * them, and commitChanges validates them and writes them back onto the same image, branching on
 * the selection type. Sizing is kept as one of four integer options plus raw height and width
 * text, mapped to and from the model's scale-type strings and pixel values, with -1 meaning unset.
 * A lazily created ImageChooser supplies the folder or image listing;
 * ensureImageChooserModelExistsAndValid gives it a model before preRenderActivities binds the
 * request and response, which postRenderActivities clears.
 */
package com.ralnoro.apps.citation.view.beans.reportbuilder;

import com.ralnoro.apps.citation.model.filechooser.FileChooserModel;
import com.ralnoro.apps.citation.model.filechooser.ReportChooserModel;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.repository.adapter.ReposRootsManager;
import com.ralnoro.apps.citation.model.repository.adapter.image.ImageHelper;
import com.ralnoro.apps.citation.model.rom2.CitationImage;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.image.ImageChooser;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.FileInformationTable;

import java.io.InputStream;
import java.text.NumberFormat;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.upload.FormFile;

/**
 *
 * Provides view-tier support for modifying properties of an image in a
 * WRS report.
 * 
 *
 */
public class BuilderImagePropertiesForm extends ActionForm {
    
    /**
     * Section the image belongs to. initialize stores it, and it is used only to create a new
     * image when a repository commit finds none. Being transient it is not serialized, so it is
     * null after deserialization.
     */
    private transient CitationSection _section = null;
    
    /** IMAGE_SELECTION_TYPE_REPOSITORY identifies the case where the user selects
     * an image that already resides in the repository.  */
    public static final String IMAGE_SELECTION_TYPE_REPOSITORY =
            "IMAGE_SELECTION_TYPE_REPOSITORY";
    /** IMAGE_SELECTION_TYPE_UPLOAD identifies the case where the user uploads
     * an image from the local file system to a folder in the repository. */
    public static final String IMAGE_SELECTION_TYPE_UPLOAD =
            "IMAGE_SELECTION_TYPE_UPLOAD";
    
// Image sizing options
    
    /** IMAGE_SIZING_OPTION_DEFAULT_SIZE identifies the case where the user specifies
     * no image sizing scheme and the default image size should be used. */
    public static final int IMAGE_SIZING_OPTION_DEFAULT_SIZE = 0;
    /** IMAGE_SIZING_OPTION_HEIGHT_MAINTAIN_SCALE identifies the case where the user
     * specifies that the absolute height of the image should follow a certain scheme
     * yet maintaining the scale of the original. */
    public static final int IMAGE_SIZING_OPTION_HEIGHT_MAINTAIN_SCALE = 1;
    /** IMAGE_SIZING_OPTION_WIDTH_MAINTAIN_SCALE identifies the case where the user
     * specifies that the absolute width of the image should follow a certain scheme
     * yet maintaining the scale of the original. */
    public static final int IMAGE_SIZING_OPTION_WIDTH_MAINTAIN_SCALE = 2;
    /** IMAGE_SIZING_OPTION_HEIGHT_WIDTH identifies the case where the user specifies
     * both an absolute height and an absolute width for the image. This will probably
     * distort the image. */
    public static final int IMAGE_SIZING_OPTION_HEIGHT_WIDTH = 3;
    
    /**
     * Holds one of the four IMAGE_SIZING_OPTION constants when set through the String setter; the
     * int setter stores whatever value it is given.
     */
    private int _imageSizingOption;
    /**
     * Height and width are kept as the text the user typed, or that initialize formatted, and are
     * parsed into pixels only at commit time by _validateSizeOptions.
     */
    private String _imageHeight = null;
    private String _imageWidth = null;
    private String _imageTooltip = null;
    /**
     * Set from the request as a boolean or as a case-insensitive "TRUE" string; this class stores
     * and exposes it but does not read it itself.
     */
    private boolean _overwriteImageFileConfirmed = false;

    /**
     * Either IMAGE_SELECTION_TYPE_REPOSITORY or IMAGE_SELECTION_TYPE_UPLOAD; commitChanges,
     * preRenderActivities and the image-selection steps branch on it.
     */
    private String _imageSelectionType;
    /**
     * Repository URL string of the selected image; it is parsed as a CitationUrl whenever it is
     * validated, displayed or committed.
     */
    private String _imageUrl = null;
    private boolean _isSelectionConfirmed = false;
    /** Lazily created by getImageChooser(). */
    transient ImageChooser _imageChooser;
    /**
     * The model image being edited. Commits write onto this instance, so accepted changes land
     * directly in the report model.
     */
    private CitationImage _image = null;
    /**
     * Copy of the image chooser model's current location, refreshed whenever the chooser is
     * prepared or rendered.
     */
    private String _parentFolderUrl = null;
    private String _selectedImageForThumbnailUrl = null;
    private boolean _isSizeOptionEditingAllowed = true;
    private static final int DEFAULT_MAX_TOOLTIP_LENGTH = 60;
    /**
     * Maximum tooltip input length offered to the page; initialize widens it to fit an existing
     * longer tooltip.
     */
    private int _maxTooltipLength = DEFAULT_MAX_TOOLTIP_LENGTH;
    private String _browserUrlForSelectedImageThumbnail = null;
    private String _imageNameText = null;
    /**
     * Stream cached for an upload confirmed in an earlier step. The upload commit consumes it once
     * and clears it, and falls back to the FormFile's stream when none is cached.
     */
    private InputStream _uploadedConfirmedFileInputStream = null;
    
    /**
     * File part bound by Struts from the multipart request; null means nothing was uploaded.
     */
    private FormFile _uploadedImageFile = null;
    
    /**
     * Starts with the default sizing option, size editing allowed, and all text, URL, stream,
     * image and file properties null; initialize later fills them from a model image.
     */
    public BuilderImagePropertiesForm() {
        setImageSelectionType(IMAGE_SELECTION_TYPE_UPLOAD);
        setImageSizingOption(IMAGE_SIZING_OPTION_DEFAULT_SIZE);
        _imageHeight = null;
        _imageWidth = null;
        _imageTooltip = null;
        _overwriteImageFileConfirmed = false;
        _imageSelectionType = null;
        _imageUrl = null;
        _isSelectionConfirmed = false;
        _image = null;
        _parentFolderUrl = null;
        _isSizeOptionEditingAllowed = true;
        _browserUrlForSelectedImageThumbnail = null;
        _imageNameText = null;
        _uploadedConfirmedFileInputStream = null;
        _uploadedImageFile = null;
    }

    public InputStream getConfirmedUploadedFileInputStream() {
        return _uploadedConfirmedFileInputStream;
    }

    public void setConfirmedUploadedFileInputStream(InputStream inputStream) {
        _uploadedConfirmedFileInputStream = inputStream;
    }

    public String getImageSelectionType() {
        return _imageSelectionType;
    }
    
    public void setImageSelectionType(String selectionType) {
        _imageSelectionType = selectionType;
    }
    
    public int getImageSizingOption() {
        return _imageSizingOption;
    }
    
    public void setImageSizingOption(int sizingOption) {
        _imageSizingOption = sizingOption;
    }
    
    /**
     * Parses the request value, and anything that is not one of the four option numbers falls back
     * to the default size. For example, "2" stores 2, while "7", "abc" or null store 0.
     */
    public void setImageSizingOption(String sizingOption) {
        setImageSizingOption(_parseSizingOption(sizingOption,
                IMAGE_SIZING_OPTION_DEFAULT_SIZE));
    }
    
    /**
     * Integer.parseInt throws NumberFormatException for null, empty or non-numeric text, which is
     * caught so the default is returned; numeric text outside the known options also yields the
     * default.
     */
    private static int _parseSizingOption(String sizingOptionAsStr,
            int defaultSizingOpt) {
        int retval = defaultSizingOpt;
        try {
            int parsedSizingOpt = Integer.parseInt(sizingOptionAsStr);
            if ( _isValidSizingOption(parsedSizingOpt)) {
                retval = parsedSizingOpt;
            }
        } catch (NumberFormatException nfExc) {
            // retval = defaultSizingOpt -- already done
        }
        return retval;
    }
    
    /**
     * Accepts exactly the four option constants, 0 through 3.
     */
    private static boolean _isValidSizingOption(int sizingOption) {
        return (IMAGE_SIZING_OPTION_DEFAULT_SIZE == sizingOption ||
                IMAGE_SIZING_OPTION_HEIGHT_MAINTAIN_SCALE == sizingOption ||
                IMAGE_SIZING_OPTION_WIDTH_MAINTAIN_SCALE == sizingOption ||
                IMAGE_SIZING_OPTION_HEIGHT_WIDTH == sizingOption
        );
    }
    
    public int getMaxTooltipLength() {
        return _maxTooltipLength;
    }
    
    /** If the size of an image cannot be resolved, then the size specification
     * options for the image will be read-only in this form. This getter provides the
     * _isSizeOptionEditingAllowed value for the editing permitted property. */
    public boolean isSizeOptionEditingAllowed() {
        return _isSizeOptionEditingAllowed;
    }
    
    /** Its value is set in initialize(). */
    private void _setSizeOptionEditingAllowed(boolean sizeOptionEditingAllowed) {
        _isSizeOptionEditingAllowed = sizeOptionEditingAllowed;
    }
    
    public String getBrowserUrlForSelectedImageThumbnail() {
        return _browserUrlForSelectedImageThumbnail;
    }
    
    public void setBrowserUrlForSelectedImageThumbnail(String thumbnailUrl) {
        _browserUrlForSelectedImageThumbnail = thumbnailUrl;
    }
    
    public void setOverwriteImageFileConfirmed(boolean confirmed) {
        _overwriteImageFileConfirmed = confirmed;
    }
    
    /**
     * Matches "TRUE" ignoring case, so "true" or "True" give true, while any other text such as
     * "yes" or "1" gives false.
     */
    public void setOverwriteImageFileConfirmed(String confirmed) {
        // a null String yields false
        _overwriteImageFileConfirmed =
                "TRUE".equalsIgnoreCase(confirmed);
    }
    
    public boolean isOverwriteImageFileConfirmed() {
        return _overwriteImageFileConfirmed;
    }
    
    public FormFile getUploadedImageFile() {
        return _uploadedImageFile;
    }
    
    public void setUploadedImageFile(FormFile imageFile) {
        _uploadedImageFile = imageFile;
    }
    
    public String getImageHeight() {
        return _imageHeight;
    }
    
    public void setImageHeight(String height) {
        _imageHeight = height;
    }
    
    public String getImageNameText() {
        return _imageNameText;
    }
    
    public void setImageNameText(String nameText) {
        _imageNameText = nameText;
    }
    
    public String getImageTooltip() {
        return _imageTooltip;
    }
    
    public void setImageTooltip(String tooltip) {
        _imageTooltip = tooltip;
    }
    
    public String getImageWidth() {
        return _imageWidth;
    }
    
    public void setImageWidth(String width) {
        _imageWidth = width;
    }
    
    /** _mapSizingOptionImageModelToForm: return -1 for imageModelScaleType
     * undetermined, or one of these values for sizingOption:
     *
     *  IMAGE_SIZING_OPTION_DEFAULT_SIZE = 0;
     *  IMAGE_SIZING_OPTION_HEIGHT_MAINTAIN_SCALE = 1;
     *  IMAGE_SIZING_OPTION_WIDTH_MAINTAIN_SCALE = 2;
     *  IMAGE_SIZING_OPTION_HEIGHT_WIDTH = 3;
     *
     */
    private int _mapSizingOptionImageModelToForm(CitationImage image) {
        // Passing -1 as the fallback lets initialize detect scale types the form cannot represent.
        return _mapSizingOptionImageModelToForm(image, -1);
    }
    
    /**
     * A null scale type gives default size, and "scaleHeight" and "scaleWidth" give the matching
     * maintain-scale options. "noScale" gives default size when neither width nor height is set,
     * and explicit height-and-width otherwise. Any other string leaves -1 and returns
     * defaultFormSizingOption, so an unknown type such as "stretch" yields -1 through the
     * one-argument overload.
     */
    private int _mapSizingOptionImageModelToForm(CitationImage image,
            int defaultFormSizingOption) {
        int retval = -1;
        String imageModelScaleType = image.getScaleType();
        // A null scale type matches none of the string comparisons below, so this assignment is
        // what gets returned.
        if (imageModelScaleType == null) {
            retval = IMAGE_SIZING_OPTION_DEFAULT_SIZE;
        }
        if ( "scaleHeight".equals(imageModelScaleType) ) {
            retval = IMAGE_SIZING_OPTION_HEIGHT_MAINTAIN_SCALE;
        } else if ( "scaleWidth".equals(
                imageModelScaleType) ) {
            retval = IMAGE_SIZING_OPTION_WIDTH_MAINTAIN_SCALE;
        } else if ("noScale".equals(imageModelScaleType)) {
            if (!image.isWidthSet() && !image.isHeightSet()) {
                retval = IMAGE_SIZING_OPTION_DEFAULT_SIZE;
            } else {
                // there is some sizing specified for this image
                retval = IMAGE_SIZING_OPTION_HEIGHT_WIDTH;
            }
        }
        if (retval == -1) {
            retval = defaultFormSizingOption;
        }
        return retval;
    }
    
    /**
     * Both default size and explicit height-and-width become "noScale", because the model tells
     * them apart by whether a width or height is set, not by scale type; unknown values also
     * become "noScale".
     */
    private String _mapSizingOptionFormToImageModel(int formSizingOption) {
        String retval; // ensured assignment by method design
        switch(formSizingOption) {
            case IMAGE_SIZING_OPTION_DEFAULT_SIZE:
            case IMAGE_SIZING_OPTION_HEIGHT_WIDTH:
                // we do not manage the size only; only scale type
                retval = "noScale";
                break;
            case IMAGE_SIZING_OPTION_HEIGHT_MAINTAIN_SCALE:
                retval = "scaleHeight";
                break;
            case IMAGE_SIZING_OPTION_WIDTH_MAINTAIN_SCALE:
                retval = "scaleWidth";
                break;
            default:
                retval = "noScale"; // this is 'impossible'
        }
        return retval;
    }
    
    /** _commitSizingInfoToImage: Accumulate ALL size & scale type info onto this form's
     * _image instance. Assumes that validation of all data was already
     * performed.
     */
    private void _commitSizingInfoToImage(int imageSizingOption,
            int pixelHeight, int pixelWidth) {
        // The scale type is set first, then width and height are written as pixels or as -1 for
        // unset, which the reverse mapping in initialize relies on. For example, option 1 with
        // height 200 gives "scaleHeight", width -1 and height 200. Option 3 with only a width of
        // 150 typed gives "noScale", width 150 and height -1.
        _image.setScaleType(_mapSizingOptionFormToImageModel(imageSizingOption));
        switch(imageSizingOption) {
            case IMAGE_SIZING_OPTION_HEIGHT_MAINTAIN_SCALE:
                _image.setWidth(-1);
                _image.setHeight(pixelHeight);
                break;
            case IMAGE_SIZING_OPTION_WIDTH_MAINTAIN_SCALE:
                _image.setWidth(pixelWidth);
                _image.setHeight(-1);
                break;
            case IMAGE_SIZING_OPTION_HEIGHT_WIDTH:
                _image.setWidth(pixelWidth);
                _image.setHeight(pixelHeight);
                break;
            // Default size and any unrecognized option write -1 for both dimensions.
            case IMAGE_SIZING_OPTION_DEFAULT_SIZE:
            default:
                _image.setWidth(-1);
                _image.setHeight(-1);
        }
    }
    
    /** Returns a NumberFormat configured to parse and format width and height
     * values. These values are tested as int instances. */
    private static NumberFormat _newHeightWidthFormatter(Locale locale) {
        // getIntegerInstance parses only the integer part and formats whole numbers. Turning
        // grouping off makes 1200 appear as "1200" rather than with a locale-specific separator.
        NumberFormat nf = NumberFormat.getIntegerInstance(locale);
        // ##0 --> no grouping, no frac digits
        nf.setGroupingUsed(false);
        return nf;
    }
    
    /** Validate height & width values are properly formatted. This DOES NOT
     * test against any valid ranges, just basic syntax checks. The first
     * element of the result is null if validation succeeds, otherwise an
     * ActionMessage describing the problem.
     */
    private static Object[] _validateSizeOptions(int sizingOption,
            String heightStr, String widthStr, SessionScopeManager smgr) {
        // retval[0] --> null or ActionMessage if errors occur
        // retval[1] --> int[] {pixelHeight, pixelWidth}
        Object[] retval = new Object[2];
        retval[0] = null; // by default...
        int pixelHeight = -1;
        int pixelWidth = -1;
        switch (sizingOption) {
            case IMAGE_SIZING_OPTION_HEIGHT_MAINTAIN_SCALE:
                // An empty or whitespace-only height gets the required message. A value that does
                // not start with a number gets the invalid-format message, with the typed text as
                // its argument.
                NumberFormat hParser = _newHeightWidthFormatter(smgr.getLocale());
                if (CommonUtils.isEmptyOrWhiteSpace(heightStr)) {
                    retval[0] = new ActionMessage(
                            "error.edit.image.properties.size.option.height.value.required.txt");
                } else {
                    try {
                        // Parsing stops at the decimal separator for an integer instance, so
                        // "12.7" gives 12.
                        pixelHeight = hParser.parse(heightStr).intValue();
                        if ( pixelHeight < 0) {
                            retval[0] = new ActionMessage(
                                    "error.edit.image.properties.size.option.height.invalid.fmt.txt",
                                    heightStr);
                        }
                    } catch (java.text.ParseException parseExc) {
                        retval[0] = new ActionMessage(
                                "error.edit.image.properties.size.option.height.invalid.fmt.txt",
                                        heightStr);
                    }
                }
                break;
            case IMAGE_SIZING_OPTION_WIDTH_MAINTAIN_SCALE:
                NumberFormat wParser = _newHeightWidthFormatter(smgr.getLocale());
                if (CommonUtils.isEmptyOrWhiteSpace(widthStr)) {
                    retval[0] = new ActionMessage(
                            "error.edit.image.properties.size.option.width.value.required.txt");
                } else {
                    try {
                        pixelWidth = wParser.parse(widthStr).intValue();
                        if ( pixelWidth < 0) {
                            retval[0] = new ActionMessage(
                                    "error.edit.image.properties.size.option.width.invalid.fmt.txt", 
                                    widthStr);
                        }
                    } catch (java.text.ParseException parseExc) {
                        retval[0] = new ActionMessage(
                                "error.edit.image.properties.size.option.width.invalid.fmt.txt", 
                                widthStr);
                    }
                }
                break;
            case IMAGE_SIZING_OPTION_HEIGHT_WIDTH:
                NumberFormat hwParser = _newHeightWidthFormatter(smgr.getLocale());
                boolean isHeightStrEmpty = CommonUtils.isEmptyOrWhiteSpace(heightStr);
                boolean isWidthStrEmpty = CommonUtils.isEmptyOrWhiteSpace(widthStr);
                // Explicit sizing needs at least one dimension. With only one typed, the other
                // stays -1, so a height of 80 and an empty width returns {80, -1}.
                if (isHeightStrEmpty && isWidthStrEmpty) {
                    retval[0] = new ActionMessage(
                            "error.edit.image.properties.size.option.height.or.width.value.required.txt");
                    // This break leaves the switch, not just the if, so the pair {-1, -1} is still
                    // stored below.
                    break;
                }
                if (!isHeightStrEmpty) {
                    try {
                        pixelHeight = hwParser.parse(heightStr).intValue();
                        if ( pixelHeight < 0) {
                            retval[0] = new ActionMessage(
                                    "error.edit.image.properties.size.option.height.invalid.fmt.txt", 
                                    heightStr);
                            // An invalid height ends validation here, so a bad width in the same
                            // submission is not reported until the height is corrected.
                            break;
                        }
                    } catch (java.text.ParseException parseExc) {
                        retval[0] = new ActionMessage(
                                "error.edit.image.properties.size.option.height.invalid.fmt.txt", 
                                heightStr);
                        break;
                    }
                }
                if (!isWidthStrEmpty) {
                    try {
                        pixelWidth = hwParser.parse(widthStr).intValue();
                        if ( pixelWidth < 0) {
                            retval[0] = new ActionMessage(
                                    "error.edit.image.properties.size.option.width.invalid.fmt.txt", 
                                    widthStr);
                        }
                    } catch (java.text.ParseException parseExc) {
                        retval[0] = new ActionMessage(
                                "error.edit.image.properties.size.option.width.invalid.fmt.txt", 
                                widthStr);
                    }
                }
                break;
            case IMAGE_SIZING_OPTION_DEFAULT_SIZE:
            default:
                // do nothing, no height or width values required for defaulting
        }
        // Every path reaches this point, so callers can read retval[1] as int[] {height, width}
        // once retval[0] is null.
        int[] hw = { pixelHeight, pixelWidth };
        retval[1] = hw;
        return retval;
    }
    
    /**
     * Creates the chooser on first use and keeps it on this form. Because the field is transient,
     * a deserialized form builds a new chooser on its next call. The upload commit, the existence
     * check and the location display all obtain the chooser here.
     */
    public ImageChooser getImageChooser(SessionScopeManager smgr) {
        if (_imageChooser == null) {
            _imageChooser = new ImageChooser(smgr);
        }
        return _imageChooser;
    }
    
    public void setSelectionConfirmed(boolean confirmed) {
        _isSelectionConfirmed = confirmed;
    }
    
    /**
     * As with the overwrite flag, only "TRUE" in any letter case confirms.
     */
    public void setSelectionConfirmed(String selectionConfirmed) {
        setSelectionConfirmed("TRUE".equalsIgnoreCase(
                selectionConfirmed));
    }
    
    public boolean isSelectionConfirmed() {
        return _isSelectionConfirmed;
    }
    
    public void setImageUrl(String string) {
        _imageUrl = string;
    }
    
    public String getImageUrl() {
        return _imageUrl;
    }
    
    /** Populates this form from the given section and image. */
    public ActionMessage initialize(CitationSection section,
            CitationImage image, SessionScopeManager smgr) {
            ActionMessage retval = null; // by default
        // The form starts in upload mode and switches to repository mode only below, when the
        // image is a repository image whose URL parses and whose thumbnail URL can be fetched. Any
        // failure there leaves upload mode and a null thumbnail.
        setImageSelectionType(IMAGE_SELECTION_TYPE_UPLOAD);
        String imageUrlStr = null;
        String thumbnailBrowserUrl = null;
        imageUrlStr = image.getImageUrl();
        setImageUrl(imageUrlStr);
        if (imageUrlStr != null) {
            // repository image management is only needed when there already is one
            if (image.isRepositoryImage()) {
                CitationUrl imageCitUrl = null;
                try {
                    imageCitUrl = new CitationUrl(imageUrlStr);
                } catch (CitationRepositoryException imageUrlExc) {
                    // An unparseable URL is dropped without logging, which skips the thumbnail
                    // lookup.
                    imageCitUrl = null;
                } // end try-catch
                if (imageCitUrl != null) {
                    try {
                        ImageHelper thumbnailHelper = new ImageHelper(smgr);
                        thumbnailBrowserUrl =
                                thumbnailHelper.getThumbnailUrlForBrowser(imageCitUrl);
                        setImageSelectionType(IMAGE_SELECTION_TYPE_REPOSITORY);
                    } catch (Exception thumbUrlExc) {
                        // A thumbnail failure is only logged as a warning, with the image path, or
                        // "" if even that cannot be computed, and the form stays usable in upload
                        // mode.
                        String imagePath = null;
                        try {
                            imagePath = imageCitUrl.getAbsolutePath();
                        } catch (Exception exc) {
                            imagePath = "";
                        } // end try-catch
                        
                        smgr.getLog(this).log(Log.WARN,
                                smgr.getL10N().processFormat(
                                "wrs.view.beans.reportbuilder.builderImagePropertiesForm.initialize.could.not.retrieve.thumbnail.fmt.txt",
                                imagePath),
                                thumbUrlExc);
                    } // end try-catch
                }
            }
        }
        // handle other properties
        String tooltip = image.getAlternateText();
        setBrowserUrlForSelectedImageThumbnail(thumbnailBrowserUrl);
        setImageTooltip(tooltip);
        // allow the tooltip field to hold an existing tooltip longer than the default
        if (!CommonUtils.isEmptyOrWhiteSpace(tooltip) &&
                tooltip.length() > DEFAULT_MAX_TOOLTIP_LENGTH) {
            // For example, a 75-character tooltip raises the limit to 75 so it is not cut off,
            // while a 40-character one keeps the default of 60. The limit is reassigned on every
            // call, so an earlier long tooltip does not carry over.
            _maxTooltipLength = tooltip.length();
        } else {
            _maxTooltipLength = DEFAULT_MAX_TOOLTIP_LENGTH;
        }
        // Here -1 means a scale type the form cannot represent. That case disables size editing
        // below and forces default sizing, so committing such a form writes default size over the
        // unrecognized scheme.
        int sizingOption = _mapSizingOptionImageModelToForm(image);
        String slctHeightStr = null;
        String slctWidthStr = null;

        // editing will be disabled for size properties if an existing but undeterminable
        // size specification is set for the image attached to this form instance
        _setSizeOptionEditingAllowed( (sizingOption != -1) ? true : false);
        if (isSizeOptionEditingAllowed()) {
            // Pixel values of -1 mean unset and leave the matching text null. Other values are
            // formatted without grouping, so a height of 240 becomes "240".
            NumberFormat hwFormatter = _newHeightWidthFormatter(smgr.getLocale());
            // set height/width properly formatted
            int heightAsInt = image.getHeight();
            int widthAsInt = image.getWidth();
            switch(sizingOption) {
                case IMAGE_SIZING_OPTION_HEIGHT_MAINTAIN_SCALE:
                    // should not be -1, but code defensively ...
                    if (heightAsInt != -1) {
                        slctHeightStr = hwFormatter.format( (double) heightAsInt);
                    }
                    break;
                case IMAGE_SIZING_OPTION_WIDTH_MAINTAIN_SCALE:
                    if (widthAsInt != -1) {
                        slctWidthStr = hwFormatter.format( (double) widthAsInt);
                    }
                    break;
                case IMAGE_SIZING_OPTION_HEIGHT_WIDTH:
                    // height & width may each individually be -1
                    if (heightAsInt != -1) {
                        slctHeightStr = hwFormatter.format( (double) heightAsInt);
                    }
                    if (widthAsInt != -1) {
                        slctWidthStr = hwFormatter.format( (double) widthAsInt);
                    }
                    break;
                case IMAGE_SIZING_OPTION_DEFAULT_SIZE:
                default:
                    break; // do nothing
            } // end switch(sizingOption)
        } else {
            // cannot edit size specs, so only default sizing will be permitted
            sizingOption = IMAGE_SIZING_OPTION_DEFAULT_SIZE;
        }
        // Properties are assigned only after all derivation, so the page sees an option together
        // with its matching height and width text.
        setImageSizingOption(sizingOption);
        setImageHeight(slctHeightStr);
        setImageWidth(slctWidthStr);
        // The image and section are stored last. The commit paths write to this image and fall
        // back on this section, so initialize must run before commitChanges.
        _image = image;
        _section = section;
        // retval is never reassigned, so every path returns null.
        return retval;
    }
    
     /** Copy form info back to report model. */
     public ActionMessage commitChanges(SessionScopeManager smgr,
            HttpServletRequest request, HttpServletResponse response) {
        // Dispatches on the recorded selection type. A value matching neither constant logs an
        // error and returns null without touching the image.
        ActionMessage retval = null;
        
        // branch off here on the basis of the radio button settings
        if (IMAGE_SELECTION_TYPE_REPOSITORY.equals(getImageSelectionType())) {
            retval = _commitChangesForRepositorySelectionType(smgr);
        } else if (IMAGE_SELECTION_TYPE_UPLOAD.equals(getImageSelectionType())) {
            retval = _commitChangesForUploadSelectionType(smgr, request, response);
        } else {
            smgr.getLog(this).log(Log.ERROR,
                    "Invalid selection mechanism specifed. No commit processing performed.");
        }
        return retval;
    }
    
    /** Pick an existing repository image and copy the form values onto _image. */
    private ActionMessage _commitChangesForRepositorySelectionType(SessionScopeManager smgr) {
        // A form with no image gets a new one from the stored section, so _section must already be
        // set. This image is created even if validation below rejects the input.
        if (_image == null) {
            _image = _section.newImage();
        }
        String romImgUrlStr = getImageUrl();
        String tooltip = getImageTooltip();
        int imageSizingOption = getImageSizingOption();
        String heightStr = getImageHeight();
        String widthStr = getImageWidth();
        int pixelHeight = -1;
        int pixelWidth = -1;
        
        // Checks run in order: URL present, URL parses, tooltip free of the listed characters,
        // sizes valid. The first failure returns its message, and the image's properties are not
        // modified.
        if (CommonUtils.isEmptyOrWhiteSpace(romImgUrlStr)) {
            return new ActionMessage(
                    "error.edit.image.properties.no.image.specified.txt");
        } else {
            // check that the value stored is a valid CitationUrl
            CitationUrl romImgCitUrl = null;
            try {
                romImgCitUrl = new CitationUrl(romImgUrlStr);
            } catch (CitationRepositoryException urlExc) {
                smgr.getLog(this).log(Log.WARN,
                        smgr.getL10N().processFormat(
                        "error.edit.image.properties.malformed.selected.image.url.fmt.txt",
                        romImgUrlStr));
                return new ActionMessage(
                        "error.edit.image.properties.invalid.image.location.specified.txt");
            } // end try-catch
            // The message argument is the list of characters shown to the user.
            if (ServletUtils.containsSecurityRiskCharacter(tooltip)) {
                // special message specially constructed
                return new ActionMessage(
                        "error.edit.image.properties.invalid.tooltip.illegal.chars.detected.fmt.txt",
                        "<, >, (, ), &, #");
            }
            Object[] sizeValidationResults = _validateSizeOptions(
                    imageSizingOption, heightStr, widthStr, smgr);
            if (sizeValidationResults[0] != null) {
                return (ActionMessage) sizeValidationResults[0];
            }
            int[] hwInfo = null;
            hwInfo = (int[]) sizeValidationResults[1];
            pixelHeight = hwInfo[0];
            pixelWidth = hwInfo[1];
            
            // commit the image data values to the model
            try {
                // All three model updates share one try, so a CitationReportException from any of
                // them returns the update-failed message. Updates made before the failing one stay
                // on the image.
                _image.setImageUrl(romImgCitUrl); // repository image
                _image.setAlternateText(tooltip);
                _commitSizingInfoToImage(imageSizingOption, pixelHeight, pixelWidth);
            } catch (CitationReportException reportExc) {
                smgr.getLog(this).log(Log.WARN, reportExc);
                return new ActionMessage(
                        "error.edit.image.properities.update.image.properties.failed.txt");
            } // end try-catch
        }
        // null tells commitChanges' caller the commit succeeded.
        return null;
    }
    
    // Upload an image from the local filesystem to a folder of the repository.
    private ActionMessage _commitChangesForUploadSelectionType(SessionScopeManager smgr,
            HttpServletRequest request, HttpServletResponse response) {
        // Order: require an uploaded file and a name, obtain the stream, resolve the destination
        // folder from the chooser, validate tooltip and sizes, upload, then write URL, tooltip and
        // sizing onto _image. Each failure returns its message and stops. _image is used without a
        // null check, so initialize or setImage must have set it.
        CitationUrl newReposImgCitUrl = null;
        CitationUrl destinationCitUrl = null;
        FormFile uploadedImageFile = getUploadedImageFile();
        
        if (uploadedImageFile == null) {
            return new ActionMessage(
                    "error.edit.image.properties.no.upload.file.specified.txt");
        }
        
        String uploadedFileName = null;
        InputStream fileInputStream = null;
        
        try {
            uploadedFileName = getImageNameText();
            // a name is required for the uploaded file
            if (uploadedFileName == null) {
                return new ActionMessage(
                        "error.edit.image.properties.no.file.name.specified.for.upload.file.txt");
            }

            fileInputStream = getConfirmedUploadedFileInputStream();
            // The cached stream is cleared before use so it serves one upload only; a later commit
            // asks the FormFile for its stream again.
            if (fileInputStream != null) {
                // use the cached stream once and clear it from this form
                setConfirmedUploadedFileInputStream(null);
            } else {
                // no cached stream; get the input stream from the FormFile
                fileInputStream = uploadedImageFile.getInputStream();
            } // end else no cached stream
        } catch (Exception fnfExc) {
            // Any exception while getting the name or the stream is logged at INFO and reported as
            // an acquisition failure.
            smgr.getLog(this).log(Log.INFO,
                    "No file was specified to upload.", fnfExc);
            return new ActionMessage(
                    "error.edit.image.properties.upload.file.acquisition.failed.txt");
        } // end try-catch
        
        // the destination is obtained from the imageChooser instance
        String uploadImageDestination = null;
        // The destination is the folder the chooser's model currently points at. Without a chooser
        // model there is no destination, and the upload is refused.
        ImageChooser imageChooser = getImageChooser(smgr);
        if (imageChooser != null && imageChooser.getFileChooserModel() != null) {
            FileChooserModel chooserModel = imageChooser.getFileChooserModel();
            uploadImageDestination = chooserModel.getLocation();
        }
        // check the form state
        if (uploadImageDestination == null) {
            return new ActionMessage(
                    "error.edit.image.properties.no.upload.destination.specified.txt");
        } else {
            // check that the value stored is a valid CitationUrl
            try {
                destinationCitUrl = new CitationUrl(uploadImageDestination);
            } catch (CitationRepositoryException urlExc) {
                smgr.getLog(this).log(Log.WARN,
                        L10N.getL10N(smgr).processFormat(
                        "error.edit.image.properties.upload.invalid.destination.folder.url.for.image.fmt.txt",
                        uploadImageDestination));
                return new ActionMessage(
                        "error.edit.image.properties.upload.invalid.destination.folder.for.image.txt");
            } // end try-catch
        }

        String tooltip = getImageTooltip();
        int imageSizingOption = getImageSizingOption();
        String heightStr = getImageHeight();
        String widthStr = getImageWidth();

        // Tooltip and size validation run before the upload, so rejected input does not put a file
        // into the repository.
        if (ServletUtils.containsSecurityRiskCharacter(tooltip)) {
            // special message specially constructed
            return new ActionMessage(
                    "error.edit.image.properties.invalid.tooltip.illegal.chars.detected.fmt.txt",
                    "<, >, (, ), &, #");
        }
        
        // ensure here that heightStr, widthStr represent valid values for
        // the sizing option chosen; otherwise return the validation message
        // that will make its way to the end user.
        // WARNING: variable to test is sizeValidationResults[0]
        Object[] sizeValidationResults = _validateSizeOptions(
                imageSizingOption, heightStr, widthStr, smgr);
        if (sizeValidationResults[0] != null) {
            return (ActionMessage) sizeValidationResults[0];
        }
        int[] hwInfo = null;
        hwInfo = (int[]) sizeValidationResults[1];
        int pixelHeight = hwInfo[0];
        int pixelWidth = hwInfo[1];
        
        // do the upload; type issues are reported here
        try {
            ImageHelper imageHelper = new ImageHelper(smgr);
            // Uploads into the destination folder and returns the new image's repository URL,
            // which becomes the image's URL below.
            newReposImgCitUrl = imageHelper.uploadImage(fileInputStream, "",
                    uploadedFileName, destinationCitUrl);
        } catch (CitationRepositoryException uploadExc) {
            // One specific reason code selects the wrong-file-type message, and every other code
            // gets the generic failure message; both carry the list of known image extensions.
            switch (uploadExc.getReasonCode()) {
                case 6:
                    return new ActionMessage(
                            "error.edit.image.properties.upload.failed.wrong.file.type.fmt.txt",
                            ReportDescription.getKnownImageExtensions());
                default:
                    return new ActionMessage(
                            "error.edit.image.properties.upload.failed.generic.fmt.txt",
                            ReportDescription.getKnownImageExtensions());
            }
        }
        
        // commit the image data values to the model
        try {
            // The model is written only after a successful upload, so a rejected upload leaves the
            // image unchanged.
            _image.setImageUrl(newReposImgCitUrl); // repository image
            _image.setAlternateText(tooltip);
            _commitSizingInfoToImage(imageSizingOption, pixelHeight, pixelWidth);
        } catch (CitationReportException reportExc) {
            smgr.getLog(this).log(Log.WARN, reportExc);
            return new ActionMessage(
                    "error.edit.image.properities.update.image.properties.failed.txt");
        } // end try-catch
        
        return null;
    }

    /** Return true if a file chosen as the destination for an image upload already exists
     * at that destination; otherwise return false.
     */
    public boolean imageFileExistsAtDestination(SessionScopeManager smgr,
            HttpServletRequest request, HttpServletResponse response){
        // Builds the destination folder URL from the chooser's location and the file URL from the
        // name text, then treats a lookup through AdapterFactory.getFile that returns without
        // exception as existence. Any CitationRepositoryException, including one from building
        // either URL, gives false, as does a missing chooser location.
        boolean fileExists = false;
        String uploadedFileName = getImageNameText();
        String uploadImageDestination = null;
        ImageChooser imageChooser = getImageChooser(smgr);
        if (imageChooser != null && imageChooser.getFileChooserModel() != null) {
            FileChooserModel chooserModel = imageChooser.getFileChooserModel();
            uploadImageDestination = chooserModel.getLocation();
        }
        if (uploadImageDestination != null) {
                CitationUrl destinationCitUrl;
                try {
                    destinationCitUrl = new CitationUrl(uploadImageDestination);
                    CitationUrl destURL = 
                        new CitationUrl (destinationCitUrl, uploadedFileName);
                    AdapterFactory.getFile(destURL, smgr);
                    fileExists = true;
                } catch (CitationRepositoryException e) {
                    //file does not exist do nothing
                }
                
        }
        return fileExists;
    }


    /** For struts. */
    public void reset(ActionMapping mapping, HttpServletRequest request) {
        // no operation
    }

    /**
     * Binds the page's request and response to the chooser for rendering; postRenderActivities
     * clears them, so the two are called as a pair around the chooser's output. The chooser's
     * model is dereferenced without a null check, so ensureImageChooserModelExistsAndValid must
     * have run first.
     */
    public void preRenderActivities(ImageChooser imageChooser,
            BuilderImagePropertiesForm imageForm, PageContext pgContext, Log logger) {
        imageChooser.setRequest((HttpServletRequest) pgContext.getRequest());
        imageChooser.setResponse((HttpServletResponse) pgContext.getResponse());
        
        FileChooserModel rcModel = imageChooser.getFileChooserModel();
        // Only on the first render, finish the chooser's setup and sort its table by the model's
        // first column, index 0. Later renders skip this, so the sort is not reapplied.
        if (!imageChooser.hasBeenRendered()) {
            imageChooser.postConstructionSetup();
            imageChooser.sort(imageChooser.getFileDetailsTable(),
                    rcModel, rcModel.getColumnName(0), 0);
        }
        
        FileInformationTable imageDetailTable = imageChooser.getFileDetailsTable();
        imageDetailTable.setId("imageDetailTable");
        
        String imageUrl = imageForm.getImageUrl();
        int[] selectedIndices = new int[0];
        // In repository mode, the row holding the form's image URL is preselected. Upload mode, an
        // empty URL, or a URL not in the listing selects nothing, because -1 is not a valid row
        // index.
        if (IMAGE_SELECTION_TYPE_REPOSITORY.equals(getImageSelectionType())) {
            if (!CommonUtils.isEmptyOrWhiteSpace(imageUrl)) {
                int fileRowIndex = imageDetailTable.getRowObjectIndex(imageUrl);
                if (fileRowIndex == -1) {
                    selectedIndices = new int[0]; //-1 is out of bounds!
                } else {
                    selectedIndices = new int[1]; // in length 1
                    selectedIndices[0] = fileRowIndex;
                } // end else image specified in repository to select
            }
        } else {
            selectedIndices = new int[0]; // we are in the upload case
        } // end else unselect image preliminarily
        imageDetailTable.setSelectedRowIndices(selectedIndices);
        FileChooserModel selectorModel = imageChooser.getFileChooserModel();
        // Refreshes the parent folder URL from the model's location, so it matches the folder the
        // listing shows.
        if (selectorModel != null) {
            setParentFolderUrl(selectorModel.getLocation());
        }
    }

    public void postRenderActivities(ImageChooser imageChooser,
            BuilderImagePropertiesForm imageForm, PageContext pgContext, Log logger) {
            // Dropping the request and response after rendering keeps the chooser, which stays on
            // the form after this page, from holding objects of a finished request.
            imageChooser.setRequest(null);
            imageChooser.setResponse(null);
    }

    /**
     * Gives the chooser a ReportChooserModel for the given repository if it has none, or switches
     * an existing model that refers to a different repository object, compared by identity rather
     * than equals. The use case then limits the listing: folders only when uploading, images when
     * picking from the repository. The selection type must be non-null, since equals is called on
     * it.
     */
    public void ensureImageChooserModelExistsAndValid(ImageChooser imageChooser,
            CitationRepositoryInterface repository)
            throws CitationRepositoryException {
        FileChooserModel imageChooserModel = imageChooser.getFileChooserModel();
        
        String selectionType = getImageSelectionType();
        
        if (imageChooserModel == null) {
            imageChooserModel = new ReportChooserModel(repository);
            imageChooser.setModel(imageChooserModel);
        } else {
            // the chooser may hold a model tied to a different repository than
            // the one just passed in
            if (imageChooserModel.getRepository() != repository) {
                imageChooserModel.changeCitationRepository(repository);
            }
        }
        
        setParentFolderUrl(imageChooserModel.getLocation());
        if (selectionType.equals(IMAGE_SELECTION_TYPE_UPLOAD)) {
            imageChooserModel.setUseCase(ReposRootsManager.REPOS_TYPE_FOLDERS_ONLY);
        } else {
            imageChooserModel.setUseCase(ReposRootsManager.REPOS_TYPE_IMAGES);
        }
    } // end ensureImageChooserModelExistsAndValid

    public void setImage(CitationImage image) {
        _image = image;
    }

    public CitationImage getImage() {
        return _image;
    }
    
        /**
         * Returns the chooser's current folder as an absolute path, or "" when the location is
         * empty or missing. Any exception, including one from finding the session manager or
         * parsing the URL, is logged as a warning and also gives "".
         */
        public String getSelectedLocationForDisplay(HttpServletRequest request,
            HttpServletResponse response) {
        String dirName = "";
        try {
            SessionScopeManager smgr =
                    SessionScopeManager.getSessionScopeManager(request);
            ImageChooser imageChooser = getImageChooser(smgr);
            FileChooserModel chooserModel = imageChooser.getFileChooserModel();
            
            String uploadImageDestination = null;
            if (chooserModel != null) {
                uploadImageDestination = chooserModel.getLocation();
            }
            
            // a null or empty location leaves the empty string
            if (!CommonUtils.isEmptyOrWhiteSpace(uploadImageDestination)) {
                
                CitationUrl imageCitUrl = new CitationUrl(uploadImageDestination);
                dirName = imageCitUrl.getAbsolutePath();
            }
        } catch (Exception exc) {
            SessionScopeManager.getLogWOSession(this).log(
                    Log.WARN,
                    "Cannot format selected folder for display -->", getImageUrl(), "\n\n", exc);         
        }
        return dirName;
    } // end getSelectedLocationForDisplay
    
    /**
     * Returns the absolute path of the selected image URL, or "" when the URL is empty or cannot
     * be parsed; parse errors are swallowed without logging.
     */
    public String getSelectedImageNameForDisplay() {
        String imageName = "";
        try {
            if (!CommonUtils.isEmptyOrWhiteSpace(getImageUrl())) {
                CitationUrl imageCitUrl = new CitationUrl(getImageUrl());
                imageName = imageCitUrl.getAbsolutePath();
            }
        } catch (Exception exc) {
            // do nothing: imageName stays as ""
        }
        return imageName;
    } // end getSelectedImageNameForDisplay
    
    
    
    /** Preliminary step performed when the user reaches the page for selecting
     * an image: in the repository selection case, the image URL of the current
     * image is restored into this form, and the selection is marked unconfirmed. */
    public ActionMessage preImageSelectionWork(HttpServletRequest request,
            HttpServletResponse reponse) {
        ActionMessage outError = null;
        CitationImage image = getImage();
        // Only a model image that has a URL restores it; otherwise any URL already in the form is
        // kept.
        if (getImageSelectionType().equals(IMAGE_SELECTION_TYPE_REPOSITORY) &&
                image != null && image.getImageUrl() != null) {
            setImageUrl(image.getImageUrl());
        }
        // Confirmation is cleared in both modes, so any new selection must be confirmed again.
        setSelectionConfirmed(false);
        return outError;
    }
    
    /** Sanity check ensures the user has selected a valid image in the
     * repository selection case. */
    public ActionMessage postImageSelectionWork(HttpServletRequest request,
            HttpServletResponse response) {
        ActionMessage outError = null;
        // In upload mode no check applies, and null is returned.
        if (getImageSelectionType().equals(IMAGE_SELECTION_TYPE_REPOSITORY)) {
            String selectedUrlStr = getImageUrl();
            if (CommonUtils.isEmptyOrWhiteSpace(selectedUrlStr)) {
                outError = new ActionMessage(
                        "error.insertImage.dlg.no.image.selected.txt");
                return outError;
            }
            CitationUrl spCitUrl = null;
            try {
                spCitUrl = new CitationUrl(selectedUrlStr);
            } catch (Exception exc) {
                outError = new ActionMessage(
                        "error.insertImage.dlg.invalid.image.selection.txt");
                SessionScopeManager.getLogWOSession(this).log(Log.WARN,
                        "Malformed image url detected -->", selectedUrlStr, "\n\n", exc);
                return outError;
            }
        }
        return outError;
    }
        
     public String toString() {
        // Dumps selected properties for logging. The uploaded file appears only by file name, or
        // "null", and the image URL, stream and model image are left out.
        StringBuffer outStr = new StringBuffer(500);
        
        outStr.append(this.getClass().getName()).
                append(" Content dump:").append("\n\t").
                append("max tooltip length\t\t= ").
                append(getMaxTooltipLength()).
                append("\n\t").
                append("imageSelectionType\t\t= ").
                append(getImageSelectionType()).
                append("\n\t").
                append("browserUrlForSelectedImageThumbnail\t\t= ").
                append(getBrowserUrlForSelectedImageThumbnail()).
                append("\n\t").
                append("imageTooltip\t\t= ").
                append(getImageTooltip()).
                append("\n\t").
                append("imageSizingOption\t\t= ").
                append(getImageSizingOption()).
                append("\n\t").
                append("imageHeight\t\t= ").
                append(getImageHeight()).
                append("\n\t").
                append("imageWidth\t\t= ").
                append(getImageWidth()).
                append("\n\t");

        outStr.append("\n\t");

        FormFile uploadedImageFile = getUploadedImageFile();
        outStr.append("uploadedImageFile\t\t= ").
                append( (uploadedImageFile == null) ?
                        "null" : uploadedImageFile.getFileName() ).
                append("\n\t");
        
        return outStr.toString();
    }

     public String getParentFolderUrl() {
         return _parentFolderUrl;
     }

     public void setParentFolderUrl(String folderUrl) {
         _parentFolderUrl = folderUrl;
     }

     public String getSelectedImageForThumbnailUrl() {
         return _selectedImageForThumbnailUrl;
     }

     public void setSelectedImageForThumbnailUrl(String thumbnailUrl) {
         _selectedImageForThumbnailUrl = thumbnailUrl;
     }

}
