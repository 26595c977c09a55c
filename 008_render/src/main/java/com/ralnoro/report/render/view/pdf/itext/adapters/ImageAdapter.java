/*
 * Renders an image element into a PDF cell, and falls back to a styled text chunk holding the
 * element's alternate text when no image data is found. prepareAdapter loads the bytes, first from
 * the element's own file and then from a template image mapped to the element type; if both come
 * back empty it builds the fallback chunk and cell. prepareData clears any built image and
 * rebuilds it from those bytes, fixing its scale from the style size, the image DPI and the
 * adapter scale factor. getDimensions and writeAdapter measure that result plus the space the
 * style adds, and writeAdapter may shrink the image further to fit the given area before adding it
 * to the layout container.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Chunk;
import com.lowagie.text.Image;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;
import com.ralnoro.report.render.view.pdf.itext.ScaleUtil;
import com.ralnoro.report.render.view.pdf.itext.StyleUtil;
import com.ralnoro.report.render.view.pdf.itext.adapters.factory.AdapterFactoryMapper;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.TableUtil;

import java.io.IOException;
import java.util.Map;

/**
 * The ImageAdapter is responsible for rendering Image elements to PDF.
 * 
 */
public class ImageAdapter extends AbstractAdapter {
	/**
	 * Raw image data; stays null or empty when neither the element file nor the template mapping
	 * yields data, and that is what selects the alternate-text path.
	 */
	private byte[] _imageBytes = null;
	private Image _image = null;
	private PdfPCell _defaultCell = null;
	private Chunk _altChunk = null;
	/**
	 * Converts image pixels to PDF points as 72 divided by the chosen DPI, so a 96 DPI image gets
	 * 0.75.
	 */
	private float _dpiScaleFactor = 1f;
	/**
	 * Space the style adds around the image, plus 2; writeAdapter subtracts it again so only the
	 * image itself is shrunk.
	 */
	private float _heightFromStyle;
	private float _widthFromStyle;
    // image scale (exclusive of style, dpi scale, and any scaling to fit in content area)
    // this is effectively the user's requested scale for the element
    private float _widthScale = 1f;
    private float _heightScale = 1f;

	public void prepareAdapter(ViewElement viewElement, ReportSession rSession)
			throws ReportRenderException {
		super.prepareAdapter(viewElement, rSession);

		com.ralnoro.report.models.Image image = (com.ralnoro.report.models.Image) getViewElement();

		String file = image.getFile();
		if (file != null && file.length() > 0) {
			_imageBytes = getImageHandler().getImageData(image);
		}

		// The template image is used only when the element's own file gave no data.
		if (_imageBytes == null || _imageBytes.length == 0) {
			String imageName = getTemplateImageUrl();
			if (imageName != null && imageName.length() > 0) {
				_imageBytes = getImageHandler().getImageData(imageName);
			}
		}

		// Neither source had data, so an alternate-text chunk and an empty styled cell are built;
		// getDimensions later puts the chunk into that cell to measure its height.
		if (_imageBytes == null || _imageBytes.length == 0) {
			// image could not be found.
			String alternateText = image.getAlternateText();
			if (alternateText == null) {
				alternateText = "";
			}
			_altChunk = new Chunk(alternateText);
			StyleUtil.applyStyles(_altChunk, getStyle(), _scaleFactor);
			_defaultCell = new PdfPCell((Phrase) null);
			StyleUtil.applyStyles(_defaultCell, getStyle(), _scaleFactor );
			// Buffer just a little more space around the text.
			_defaultCell.setPaddingBottom(1 + _defaultCell.getPaddingBottom());
			_defaultCell.setPaddingTop(1 + _defaultCell.getPaddingTop());
			_defaultCell.setPaddingRight(1 + _defaultCell.getPaddingRight());
			_defaultCell.setPaddingLeft(1 + _defaultCell.getPaddingLeft());
		}
        // initialize the dimension values that can be determined now, the rest can be determined later.
        _widthFromStyle = StyleUtil.getStyleWidthContribution(getStyle(),_scaleFactor) + 2;
        _heightFromStyle = StyleUtil.getStyleWidthContribution(getStyle(),_scaleFactor) + 2;
	}

	/**
	 * Returns null when there is no mapper, no map for the element type, or no entry for the type
	 * in that map.
	 */
	private String getTemplateImageUrl() {
		AdapterFactoryMapper mapper = getAdapterFactoryMapper();
		Map imageMap = null;
		String imageName = null;
		if (mapper != null) {
		imageMap = mapper.getTemplateImageURLMappings(getViewElement().getType());
		if(imageMap!=null){
		imageName = (String)imageMap.get(getViewElement().getType());
		}
		}
		return imageName;
	}
	
	/**
	 * Stores the data model, then resets so the image is rebuilt from the bytes; a reset failure
	 * is rethrown as a DataException.
	 */
	public void prepareData(ReportDataModelInterface dataModel)
			throws DataException {
	    _reportDataModel = dataModel;
		try {
			resetAdapter();
		} catch (ReportRenderException exc) {
			throw new DataException(exc, exc.getLocalizedMessage());
		}

        initializeImage();
	}

	/**
	 * The image is built only once per reset and only when bytes exist; with no bytes _image stays
	 * null and every caller uses the alternate text instead.
	 */
	private void initializeImage() throws DataException {
		// don't construct multiple times
		if (_image == null && _imageBytes != null && _imageBytes.length > 0) {
            float width = 0;
            float height = 0;
            
            // initialize image's dpi calculation factor
            try {
                _image = Image.getInstance(_imageBytes);

            com.ralnoro.report.models.Image imageObj = (com.ralnoro.report.models.Image) getViewElement();

            Style style = imageObj.getEffectiveStyle();
            
            // read the requested width and height from the style.
            width = StyleUtil.getWidth(style);
            height = StyleUtil.getHeight(style, 1.0f);
                        
            // The style size sets the requested scale. If both sides are given, each is scaled on
            // its own; if only one is given, the aspect ratio is kept. For example, a style width
            // of 200 on a 400 wide image with no height gives 0.5 for both.
            if (width > 0 && height > 0) {
                _widthScale = width / _image.width();
                _heightScale = height / _image.height();
            } else if (width > 0) {
                _widthScale = width / _image.width();
                _heightScale = _widthScale;
            } else if (height > 0) {
                _heightScale = height / _image.height();
                _widthScale = _heightScale;
            }
			} catch (BadElementException bee) {
				throw new DataException(
						bee,
						RenderTextResourceBundle
								.getStringResource("ImageAdapter.initializeImageInCell.BadElementException.txt"));
			} catch (IOException ioe) {
				throw new DataException(
						ioe,
						RenderTextResourceBundle
								.getStringResource("ImageAdapter.initializeImageInCell.IOException.txt"));
			}
            // A style size is already in points, so 72 DPI (factor 1) is used. Otherwise the
            // horizontal DPI is used, then the vertical, then 96 when the image reports neither.
            int dpi = _image.getDpiX();
            // if dpi is unknown earlier, check for width/height
            if (width > 0 || height > 0) {
                // use 72 dpi because height/width is set
                dpi = 72;
            } else if (dpi == 0) {
                dpi = _image.getDpiY();
                // if dpi is not found, use 96 dpi
                if (dpi == 0) {
                    dpi = 96;
                }
            }
            // For example, a 96 DPI image with no style size, requested scale 1 and adapter factor
            // 1 gives 72/96 = 0.75, so both percents are 75.
            _dpiScaleFactor = (float)72/( (float)dpi );
            
            float wPct = _widthScale * _dpiScaleFactor * _scaleFactor * 100f;
            float hPct = _heightScale * _dpiScaleFactor * _scaleFactor * 100f;
            
			_image.scalePercent(wPct,hPct);
		}
	}

	/**
     * Returns the size of the image, or of its alternate text when the image
     * could not be found, including the space taken by the style.
	 */
	public Rectangle getDimensions(Rectangle container)
		    throws ReportRenderException {

        float width, height;
        float wfs = _widthFromStyle;
        float hfs = _heightFromStyle;


		// Builds the image if prepareData has not, so measuring also works right after a reset.
		initializeImage();
		if (_image != null) {
			width = wfs + _image.scaledWidth();
			height = hfs + _image.scaledHeight();
		}
		else {
			// No image: the width is the text length, and the height is the row height of the
			// fallback cell laid out at that width plus one.
			width = wfs + TableUtil.textLength( _altChunk );
			_defaultCell.setPhrase( new Phrase( _altChunk ) );
			height = hfs + TableUtil.getRowHeight(_defaultCell, width+1);
		}

		return new Rectangle(width, height).ceil();
	}
	
	/**
	 * Size of the scaled image alone, without style space; 0 by 0 when no image was built.
	 */
	public Rectangle getImageDimensions() {
		float imageHeight = 0;
		float imageWidth = 0;

		if (_image != null) {
			imageWidth = imageWidth + _image.scaledWidth();
			imageHeight = imageHeight + _image.scaledHeight();
		}
	    return new Rectangle(imageWidth,imageHeight).ceil();
	}

	public Rectangle writeAdapter(RenderingContextInterface context,
			Rectangle dim) throws ReportRenderException {
		// Starts as an empty area at the given position. It is returned as is when the image
		// neither fits nor qualifies for scaling, and the adapter is then left not done.
		Rectangle rect = new Rectangle(dim.getX(), dim.getY(), 0, 0);
		// get the best size of the image.
		
		Rectangle imageDim = getDimensions(context.getWritablePageSize());
		if (dim.canContain(imageDim)) {

			// The image fits at its current size, so it is added and exactly the measured area is
			// reported.
			context.getLayoutContainer().addCell(createContainerCell());
			rect = new Rectangle(dim.getX(), dim.getY(), 
					imageDim.getWidth(), imageDim.getHeight());
			setDone(true);
		} else if ( ( _didNotFitCount > 2 ) || ScaleUtil.elementShouldBeScaled(imageDim, dim, context) ) {

			/* 
			 * Scale factor for image is multiplication of two factors.
			 * 
			 *  1. External scale factor due to to automatic scaling up and down 
			 *  of the elements to fit the defined range.
			 */
			float widthFactor = ScaleUtil.calculateScaleFactor((imageDim.getWidth()-_widthFromStyle), (dim.getWidth()-_widthFromStyle));
			// Both factors are computed on the size without style space, so only the image shrinks
			// while the style's border and padding keep their size.
			float heightFactor = ScaleUtil.calculateScaleFactor((imageDim.getHeight()-_heightFromStyle), (dim.getHeight()-_heightFromStyle));

			// The smaller factor is kept and capped at 1, so this path never enlarges the image
			// beyond the scale set by initializeImage and applyScaling.
			float scaleFactor = Math.min(widthFactor, heightFactor);
			
			if (scaleFactor > 1) {
				scaleFactor = 1;
			}
			
			assert ( (imageDim.getHeight()-_heightFromStyle) > 0 
					|| (imageDim.getWidth()-_widthFromStyle) > 0) :
				"Width or height should never be below zero.";
			
			// The shrink is applied on top of the requested, DPI and adapter scales; with no image
			// the text is added unchanged. A factor of zero or less means nothing can fit, so only
			// a warning is logged.
			if (scaleFactor > 0) {
			    float wPct = _widthScale * _dpiScaleFactor * _scaleFactor * scaleFactor * 100f;
                float hPct = _heightScale * _dpiScaleFactor * _scaleFactor * scaleFactor * 100f;
			    if (_image != null) {
			        _image.scalePercent(wPct, hPct);
			    }
			    
                context.getLayoutContainer().addCell(createContainerCell());
                // Measured again after scaling so the returned area matches the shrunk image.
                Rectangle scaledImageDim = getDimensions(context.getWritablePageSize());
                rect = new Rectangle(dim.getX(), dim.getY(), scaledImageDim.getWidth(),
                        scaledImageDim.getHeight());
            } else {
                Logger.warn("Could not write image '"+ getViewElement().getName() + "' -- not enough space.",this.getClass().getName());
            }

			// Marked done in both branches, so an image that cannot be written is skipped rather
			// than retried.
			setDone(true);
		}
		return rect;
	}

	/**
	 * The style is applied to the cell and its padding is replaced by one point times the adapter
	 * factor; StyleUtil then wraps the cell in a padding cell built from the style.
	 */
	private PdfPCell createContainerCell() {
		PdfPCell cell = createImageCell(false);
        StyleUtil.applyStyles(cell, getStyle(),_scaleFactor);
        cell.setPadding(1 * _scaleFactor);
		return StyleUtil.createPaddingStyleCell(getStyle(),cell,_scaleFactor);
	}

	/**
	 * fitImage is passed straight to iText's PdfPCell; with no image the cell holds the
	 * alternate-text chunk instead.
	 */
	public PdfPCell createImageCell(boolean fitImage) {
		PdfPCell outputCell = null;
		// build image from data for this cell.
		if (_image != null) {
			outputCell = new PdfPCell(_image, fitImage);
		} else {
			outputCell = new PdfPCell(new Phrase(_altChunk));
		}

		return outputCell;
	}

	public void resetRenderingState() throws ReportRenderException {
		super.resetRenderingState();
	}

	public void resetAdapter() throws ReportRenderException {
		super.resetAdapter();
		// Drops the built image so the next initializeImage rebuilds it from the stored bytes with
		// fresh scales.
		_image = null;
	}

	public void applyScaling(float factor) {
		_scaleFactor = factor;
		// Style space and image or text are rescaled only on the first factor other than 1 while
		// _isScaled is false. Later calls only update _scaleFactor, which initializeImage and
		// writeAdapter read.
		if (factor != 1 && !_isScaled) {
            _widthFromStyle = _widthFromStyle * factor;
            _heightFromStyle = _heightFromStyle * factor;
            
			if (_image != null) {
			    // scale image
			    float iFactor = factor * _dpiScaleFactor;
			    float wfactor = iFactor * _widthScale;
                float hfactor = iFactor * _heightScale;
			    _image.scalePercent( wfactor * 100f, hfactor * 100f );
			}
			else if (_altChunk != null) {
				StyleUtil.scaleChunk( _altChunk, factor );
				StyleUtil.scaleCell( _defaultCell, factor );
			}
			_isScaled = true;
		}
	}

	/**
	 * Always throws UnsupportedOperationException.
	 */
	public float calculateScaleFactor(Rectangle dim) 
	throws ReportRenderException {
		// Not supported for the image adapter.
		throw new UnsupportedOperationException();
	}


}
