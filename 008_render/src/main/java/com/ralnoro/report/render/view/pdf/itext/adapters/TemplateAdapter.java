package com.ralnoro.report.render.view.pdf.itext.adapters;

import com.ralnoro.report.models.Image;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;

/**
 * Adapter that renders a template image by delegating to an internal ImageAdapter.
 */
public class TemplateAdapter extends AbstractAdapter {
	private String _imageURL;
	private ImageAdapter _imageAdapterInternal = null;

	/**
	 * @return the _imageURL
	 */
	private String getImageURL() {
		return _imageURL;
	}

	/**
	 * @param imageURL 
	 * 			  the String to set
	 */
	public void setImageURL(String imageURL) {
		_imageURL = imageURL;
	}

	/**
	 * Creates the internal image adapter for the image URL.
	 */
	public void prepareAdapter(ViewElement viewElement, ReportSession reportSession) throws ReportRenderException {
		super.prepareAdapter(viewElement, reportSession);

		// A synthetic Image element carrying only the file is built so the regular ImageAdapter
		// can render the template.
		Image originalElement = new Image();
		originalElement.setFile(getImageURL());

		_imageAdapterInternal = new ImageAdapter();
		// The image handler is passed on before prepareAdapter so the internal adapter loads
		// through the same handler.
		_imageAdapterInternal.setImageHandler(this.getImageHandler());
		_imageAdapterInternal.prepareAdapter(originalElement, reportSession);
	}

	/**
	 * Set the data depending on the report model passed as a parameter.
	 */
	public void prepareData(ReportDataModelInterface reportDataModel)
					throws DataException {
		// set the internal report data model
		_reportDataModel = reportDataModel;

		// This needs prepareAdapter first; otherwise the internal adapter is null.
		_imageAdapterInternal.prepareData(reportDataModel);
	}

	/**
	 * Returns the dimensions of the internal image.
	 */
	public Rectangle getDimensions(Rectangle freeSpace)
					throws ReportRenderException {
		return _imageAdapterInternal.getDimensions(freeSpace);
	}

	/**
	 * This method renders the elements in the given free space.
	 * 
	 * @param context The rendering context to write the elements in
	 * @param freeSpace The rectangle to write the elements in
	 * @throws ReportRenderException
	 */
	public Rectangle writeAdapter(RenderingContextInterface context, Rectangle freeSpace) throws ReportRenderException {
		return _imageAdapterInternal.writeAdapter(context, freeSpace);
	}

	/**
	 * Return true if the internal image is done rendering.
	 * 
	 * @return True if the internal image is done rendering.
	 */
	public boolean isDone() {
		return _imageAdapterInternal.isDone();
	}

	/**
	 * Scales the internal image once, unless the scale factor is 1.
	 */
	public void applyScaling(float scaleFactor) {
        // The _isScaled guard stops a second call from shrinking the image again. A factor of
        // exactly 1 leaves the flag unset.
        if (scaleFactor != 1f && !_isScaled) {
			_imageAdapterInternal.applyScaling(scaleFactor);
			_isScaled = true;
		}
	}

	/**
	 * Not supported for templates.
	 */
	public float calculateScaleFactor(Rectangle freeSpace) throws ReportRenderException {
		throw new java.lang.UnsupportedOperationException();
	}
}
