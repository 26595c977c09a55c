/*
 * Wraps a report-model Image element so the citation layer can edit its file location, alternate
 * text, scale type, pixel size, alignment and action. Most setters compare the old and new value
 * with equalsConsiderNull and call noteChange only when the value really changed. One constructor
 * builds a fresh image in grid cell (1,1,1,1) with the parent section's alignment; the other
 * adopts an existing element and its gridded constraint. The data-related overrides are empty or
 * return fixed values, since an image has no data. A static helper turns an image stream into a
 * square JPEG thumbnail.
 */
package com.ralnoro.apps.citation.model.rom2;

import com.ralnoro.apps.citation.model.iq.data2.AbstractDataSelectionModel;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.image.ImageHelper;
import com.ralnoro.apps.citation.model.rom2.actions.ActionHelper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.report.models.Image;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.layout.ConstraintElement;
import com.ralnoro.report.models.layout.GriddedConstraint;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.imageio.ImageIO;
import com.ralnoro.apps.citation.util.Log;

/**
 * This class represents image elements in the SAS.report model.
 */
public class CitationImage extends CitationVisualElement {
    /**
     * Edge length in pixels of the square thumbnail canvas, and the length the longer side of the
     * scaled image is brought to.
     */
    private static final int _THUMBNAIL_SIZE = 100;
    
	/**
	 * setAlignment must follow setROMElement because it reads the image's inline style through
	 * getImage.
	 */
	CitationImage(CitationSection section) {
		super(section);
		String alignment = section.getAlignment(); // Copy alignment from parent section
		Image image = newImageElement(
			newAlignmentConstraint(1, 1, 1, 1, alignment), 
			null);
		setROMElement(image);
		setAlignment(alignment);
	}
	
	/**
	 * A constraint that is not gridded stays on the element but is not recorded through
	 * setGriddedConstraint.
	 */
	CitationImage(Image image, CitationSection section) {
		super(section);
		setROMElement(image);
		ConstraintElement constraint = image.getConstraint();
		if (constraint instanceof GriddedConstraint)
			setGriddedConstraint((GriddedConstraint) constraint);
	}

	public boolean isVisible(DataItemBean resultSetDataItem) {
		return false;
	}
	
	/**
	 * A null styleName leaves the style name unset, so only the constraint is applied.
	 */
	public static Image newImageElement(ConstraintElement constraint, String styleName) {
		Image image = new Image();
		image.setConstraint(constraint);
		if (styleName != null)
			image.setStyleName(styleName);
		return image;
	}
	
	public Image getImage() {
		return (Image) getROMElement();
	}
	
	public boolean isComplete() {
		return true;
	}
	
	/**
	 * An image carries no data, so no data model is built and null is returned; getDataSelection
	 * likewise returns null.
	 */
	public AbstractDataSelectionModel newDataModel(BusinessModel dataSource) throws CitationReportException {
		return null;
	}
	
	protected void removeExceptionHighlighting() throws CitationReportException {}
	
	public void removeOrphanedInformation() throws CitationReportException {}
	
	public void hideGroupBreakItems() throws CitationReportException {}
	
	protected void synchronize(DataSelection synchDS) throws CitationReportException {}
	
	protected void unsynchronize(DataSelection synchDS) throws CitationReportException {}
	
	/**
	 * Stores the toString form without the format check that the String overload applies.
	 */
	public void setImageUrl(CitationUrl imageUrl) throws CitationReportException {
		Image romImage = getImage();
		String prevFile = romImage.getFile();
		romImage.setFile(imageUrl.toString());
		if (!CommonUtils.equalsConsiderNull(prevFile, romImage.getFile()))
			noteChange(1);
	}
	
	public void setImageUrl(URL imageUrl) throws CitationReportException {
		Image romImage = getImage();
		String prevFile = romImage.getFile();
		romImage.setFile(imageUrl.toString());
		if (!CommonUtils.equalsConsiderNull(prevFile, romImage.getFile()))
			noteChange(1);
	}
	
	/**
	 * Accepted only if the string parses as a CitationUrl or as a java.net.URL; otherwise the
	 * exception is thrown before the model is touched. A bare path such as logo.png has no
	 * protocol, so it passes only if CitationUrl accepts it.
	 */
	public void setImageUrl(String imageUrl) throws CitationReportException {
		if (!isRepositoryImage(imageUrl) && !isWebImage(imageUrl))
			throw new CitationReportException("The location of the specified image is not valid. Either a fully "
					+ "qualified SBIP URL must be specified or a valid web URL must be specified");
		Image romImage = getImage();
		String prevFile = romImage.getFile();
		romImage.setFile(imageUrl);
		if (!CommonUtils.equalsConsiderNull(prevFile, romImage.getFile()))
			noteChange(1);
	}
	
	public String getImageUrl() {
		return getImage().getFile();
	}
	
	/**
	 * The stored file must parse as a CitationUrl, otherwise the CitationUrl constructor throws
	 * CitationRepositoryException.
	 */
	public String getImageThumbnail(SessionScopeManager session) 
        throws CitationRepositoryException, CitationReportException
    {
        ImageHelper imageHelper = new ImageHelper(session);
        return imageHelper.getThumbnailUrlForBrowser(new CitationUrl(getImage().getFile()));
	}
	
	public boolean isWebImage() {
		return isWebImage(getImageUrl());
	}
	
	/**
	 * Null gives false; any string with a protocol that java.net.URL recognises counts as a web
	 * image.
	 */
	private static boolean isWebImage(String imageUrl) {
		if (imageUrl != null)
			try {
				new URL(imageUrl);
				return true;
			} catch (MalformedURLException urlExc) {
				return false;
			}
		return false;
	}
	
	public boolean isRepositoryImage() {
		return isRepositoryImage(getImageUrl());
	}
	
	/**
	 * Uses the same parse-or-fail test with CitationUrl, so one string may pass both this check
	 * and isWebImage.
	 */
	private static boolean isRepositoryImage(String imageUrl) {
		if (imageUrl != null)
			try {
				new CitationUrl(imageUrl);
				return true;
			} catch (CitationRepositoryException urlExc) {
				return false;
			}
		return false;
	}
	
	public String getScaleType() {
		return getImage().getScaleType();
	}
	
	public String getAlternateText() {
		return getImage().getAlternateText();
	}
	
	public void setAlternateText(String alternateText) {
		Image romImage = getImage();
		String prevValue = romImage.getAlternateText();
		romImage.setAlternateText(alternateText);
		if (!CommonUtils.equalsConsiderNull(prevValue, romImage.getAlternateText()))
			noteChange(1);
	}
	
	public void setScaleType(String scaleType) {
		Image romImage = getImage();
		String prevValue = romImage.getScaleType();
		romImage.setScaleType(scaleType);
		if (!CommonUtils.equalsConsiderNull(prevValue, romImage.getScaleType()))
			noteChange(1);
	}
	
	/** The width in pixels from the image's inline style; -1 when none is set. */
	public int getWidth() {
		return _getSize(Style.WIDTH);
	}

	public int getHeight() {
		return _getSize(Style.HEIGHT);
	}

	public boolean isWidthSet() {
		return getWidth() != -1;
	}

	public boolean isHeightSet() {
		return getHeight() != -1;
	}

	/** Sets the width in pixels; -1 removes it. */
	public void setWidth(int width) {
		_setSize(Style.WIDTH, width);
	}

	public void setHeight(int height) {
		_setSize(Style.HEIGHT, height);
	}

	/**
	 * Only values ending in "px" count. For example, "120px" gives 120 and " 12.6px " rounds to
	 * 13, while "50%", "abcpx" or a missing style give -1.
	 */
	private int _getSize(String property) {
		Style style = getImage().getInlineStyle();
		String value = (style == null) ? null : style.getProperty(property);
		if (value == null || !value.trim().endsWith("px")) return -1;
		try {
			return (int) Math.round(Double.parseDouble(value.trim().substring(0, value.trim().length() - 2)));
		} catch (NumberFormatException nfe) {
			return -1;
		}
	}

	/**
	 * Setting the value already in effect returns early, so setting -1 when no size is set changes
	 * nothing. Any negative value removes the property, and a negative value with no inline style
	 * returns without creating one. A non-negative value such as 80 is written as "80px".
	 */
	private void _setSize(String property, int pixels) {
		if (pixels == _getSize(property)) return;
		Style style = getImage().getInlineStyle();
		if (style == null) {
			if (pixels < 0) return;
			style = new Style();
			getImage().setInlineStyle(style);
		}
		if (pixels < 0) style.removeProperty(property);
		else style.putProperty(property, pixels + "px");
		noteChange(2);
	}

	/**
	 * The previous value is read from the inline textAlign before the superclass call. The inline
	 * style is updated only when it already exists. When there is no inline style the previous
	 * value counts as null, so any non-null alignment notes a change.
	 */
	public void setAlignment(String alignment) {
		Style inlineStyle = getImage().getInlineStyle();
		String prevAlignment = inlineStyle == null ? null : inlineStyle.getProperty("textAlign");
		super.setAlignment(alignment);
		if (null != inlineStyle)
			if (alignment == null)
				inlineStyle.removeProperty("textAlign");
			else
				inlineStyle.putProperty("textAlign", alignment);
		if (!CommonUtils.equalsConsiderNull(prevAlignment, alignment))
			noteChange(2);
	}
	
	public void complete(int completionMode, List itemsToCompleteWith)
			throws CitationReportException {}
	
	protected DataSelection getDataSelection() {
		return null;
	}
	
	/**
	 * Unlike the other setters, this notes a change on every call, even when the action is the
	 * same.
	 */
	public void setAction(AbstractAction action) throws CitationReportException {
		ActionHelper.updateAction(action, getImage(), true);
		noteChange(1);
	}
	
	public AbstractAction getAction() {
		return getImage().getAction();
	}
	
	public boolean isLinkedToAction() {
		Image imageComponent = getImage();
		if(((ViewElement)imageComponent).containsAction()) {
			return true;
		}
		return false;
	}

    /** Create a square jpeg thumbnail of _THUMBNAIL_SIZE pixels; the image is scaled with its
     * aspect ratio kept and centered on a white background.
     * 
     * @param inputStream the full resolution image content
     * @param thumbnail the thumbnail image content to be written 
     * @throws IOException If something fails in IO
     */
    public static void createThumbnail(InputStream inputStream, OutputStream thumbnail)
        throws IOException
    {
        // Null streams raise IllegalArgumentException, not IOException.
        if ((null == inputStream) || (null == thumbnail)) {
        	throw new IllegalArgumentException( "input & output streams must be non-null");
        }

        BufferedImage bufferedImage = ImageIO.read(inputStream);
        
        // ImageIO.read returns null when no installed reader accepts the data. The method then
        // logs at INFO and returns, writing nothing to the output stream and raising no exception.
        if ( bufferedImage == null ) {
            SessionScopeManager.getLogWOSession( inputStream ).log(
                Log.INFO,
                "no registered ImageReader claims to be able to read the resulting stream"
            );
            return; // return without any IOException, leaving the file not written gracefully
        }
        
        // Scales so the longer side becomes 100 and the aspect ratio is kept; integer division
        // truncates. For example, 400x200 becomes 100x50 and 300x200 becomes 100x66. A square
        // image takes the else branch and becomes 100x100.
        int thumbWidth  = bufferedImage.getWidth();
        int thumbHeight = bufferedImage.getHeight();
        if( thumbWidth > thumbHeight )  {
            thumbHeight = _THUMBNAIL_SIZE * thumbHeight / thumbWidth;
            thumbWidth = _THUMBNAIL_SIZE;
			} else	{
            thumbWidth = _THUMBNAIL_SIZE * thumbWidth  / thumbHeight;
            thumbHeight = _THUMBNAIL_SIZE;
        }
        

		java.awt.Image thumbnailImage =
			bufferedImage.getScaledInstance(thumbWidth, thumbHeight, java.awt.Image.SCALE_SMOOTH);
		// The scaled image is drawn onto a new 100x100 RGB canvas, and clearing it to white leaves
		// the margins around a non-square image white.
		bufferedImage = new BufferedImage(_THUMBNAIL_SIZE, _THUMBNAIL_SIZE, BufferedImage.TYPE_INT_RGB);
		
		Graphics2D graphics = bufferedImage.createGraphics();
		graphics.setBackground(Color.white);
		graphics.clearRect(0, 0, _THUMBNAIL_SIZE, _THUMBNAIL_SIZE);
        
        // Centres the image along its shorter axis. A 100x50 image is drawn at y = (100-50)/2 =
        // 25, and a 66x100 image is drawn at x = (100-66)/2 = 17.
        if( thumbWidth > thumbHeight )  {
            graphics.drawImage(thumbnailImage, 0, (_THUMBNAIL_SIZE - thumbHeight) / 2, Color.white, null);
		} else {
			graphics.drawImage(thumbnailImage, (_THUMBNAIL_SIZE - thumbWidth) / 2, 0 , Color.white, null);
        }

		ImageIO.write(bufferedImage, "jpg", thumbnail);
    }

}
