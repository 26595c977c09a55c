/*
 * Writes one image element into the PDF layout. prepareAdapter resolves a template image URL,
 * gives it to the session's image handler as the default, and gets a cell creator from the
 * factory. Sizing, scaling, cell creation and writing then go to that creator, so prepareAdapter
 * must run first. prepareData resets the creator and reloads the image, and writeAdapter either
 * places the image at its current size or scales it down to the space left.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters;

import com.lowagie.text.pdf.PdfPCell;
import com.ralnoro.report.models.Image;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.ImageHandler;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.factory.AdapterFactoryMapperInterface;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;
import com.ralnoro.report.render.view.pdf.itext.ScaleUtil;

import java.util.Map;

/**
 * ImageAdapter is the adapter implementation which writes image to the PDF output.
 *
 */

public class ImageAdapter extends AbstractAdapter {
  /**
   * Set by prepareAdapter; the other methods use it with no null check.
   */
  private ImageOrAltTextCellCreator _imageOrAltTextCellCreator;
  private final String DEFAULT_IMAGE_FILE_NAME = "empty_default_image.gif";

  public void prepareAdapter(ViewElement ve, ReportSession rs) throws ReportRenderException {
    super.prepareAdapter(ve, rs);
    Image romImage = (Image) getViewElement();

    // The template image url is used as the default image url of the image handler.
    String templateImageUrl = getTemplateImageUrl();

    ImageHandler imageHandler = rs.getImageHandler();
    imageHandler.setDefaultImageUrl(templateImageUrl);

    _imageOrAltTextCellCreator = ImageOrAltTextCellCreatorFactory.getInstance(
        romImage,
        _scaleFactor,
        templateImageUrl,
        imageHandler);
  }

  /**
   * Yields null when there is no factory mapper. With a mapper, a mapping table for the element
   * type wins, even if it holds no entry for that type. Without such a table, the image's own file
   * is used, falling back to the bundled empty image resolved relative to TemplateAdapter's class.
   */
  private String getTemplateImageUrl() {
    String templateImageUrl = null; // template image url helps to store the image url pointed by a template image.
    AdapterFactoryMapperInterface factoryMapper = getAdapterFactoryMapper();
    if (factoryMapper != null) {
      Map urlMappings = factoryMapper.getTemplateImageURLMappings(getViewElement().getType());
      if (urlMappings != null) {
        templateImageUrl = (String) urlMappings.get(getViewElement().getType());
      } else {
        templateImageUrl = ((Image) getViewElement()).getFile();
        if (templateImageUrl == null) { // fall back to the bundled empty default image
          templateImageUrl = TemplateAdapter.class.getResource(DEFAULT_IMAGE_FILE_NAME).toExternalForm();
        }
      }
    }
    return templateImageUrl;
  }

  /**
   * Resetting first clears the creator's loaded image, so initializeImage reloads it and reapplies
   * 100% scaling instead of keeping an earlier scaled state.
   */
  public void prepareData() throws DataException {
    try {
      resetAdapter();
    } catch (ReportRenderException e) {
      throw new DataException(e, e.getLocalizedMessage());
    }
    _imageOrAltTextCellCreator.initializeImage();
  }

  /**
   * The bounds argument is not used; the size comes only from the creator.
   */
  public Rectangle getDimensions(Rectangle bounds) throws ReportRenderException {
      return _imageOrAltTextCellCreator.getDimensions().ceil();
  }

  public Rectangle getImageDimensions() {
    return _imageOrAltTextCellCreator.getImageDimensions();
  }

  public PdfPCell createImageCell(final boolean forceFitImage) {
    return _imageOrAltTextCellCreator.createImageCell(forceFitImage);
  }

  public void resetRenderingState() throws ReportRenderException {
    super.resetRenderingState();
  }

  /**
  * The reset function should make the adapter readied for shrinking
  * of the element.
  * It should delete any structures, which are unscalable and calculated by the constructor/setData()
  */
  public void resetAdapter() throws ReportRenderException {
    super.resetAdapter();
    _imageOrAltTextCellCreator.resetImage();
  }

  /**
   * Only the first scale other than 1.0 reaches the creator; later calls just record the factor
   * because _isScaled stays set.
   */
  public void applyScaling(float newScaleFactor) {
    _scaleFactor = newScaleFactor;
    if (newScaleFactor != 1.0f && !_isScaled) {
      _imageOrAltTextCellCreator.applyScaling(newScaleFactor);
      _isScaled = true;
    }
  }

  public float calculateScaleFactor(Rectangle pageSize) {
    throw new UnsupportedOperationException();
  }

  public Rectangle writeAdapter(RenderingContextInterface bandContext, Rectangle usedSize)
      throws ReportRenderException {
    Rectangle neededArea;
    Rectangle writtenSize = Rectangle.newEmptyRectangleBasedOn(usedSize);

    Rectangle imageAndAltSize = getDimensions(bandContext.getWritablePageSize());

    // If the image fits, it is placed as is, and the written size is its own width and height at
    // the used position.
    if (usedSize.canContain(imageAndAltSize)) {
      bandContext.getLayoutContainer().addCell(_imageOrAltTextCellCreator.createContainerCell(createImageCell(false)));
      neededArea = Rectangle.newRectangleBasedOn(usedSize, imageAndAltSize.getWidth(), imageAndAltSize.getHeight());

      writtenSize = neededArea;

      setDone(true);
    } else if (_didNotFitCount > 2 ||
               ((ScaleUtil.elementShouldBeScaled(this, imageAndAltSize, usedSize, bandContext)))) {
      //scaling is needed to fit the element

      if (_imageOrAltTextCellCreator instanceof ImageCellCreatorImpl) {
        // Only the image creator can shrink to fit; alt text in this branch raises an exception
        // instead. If neither branch applies, the empty rectangle is returned and the adapter
        // stays not done.
        ImageCellCreator imageCellCreator = (ImageCellCreator)_imageOrAltTextCellCreator;
        imageCellCreator.applyImageScaling(usedSize);
        bandContext.getLayoutContainer().addCell(imageCellCreator.createContainerCell(createImageCell(false)));

        // Sizes are read again after scaling, since applyImageScaling changed the image's scaled
        // width and height.
        neededArea = getDimensions(bandContext.getWritablePageSize());
        writtenSize = Rectangle.newRectangleBasedOn(usedSize, neededArea.getWidth(), neededArea.getHeight());

        setDone(true);
      } else {
        //in case when alt text is being rendered.
        throw new ReportRenderException(RB.getStringResource("ImageAdapter.writeAdapter.forceScaling.AltText.ex.txt"));
      }
    }
    return writtenSize;
  }
}
