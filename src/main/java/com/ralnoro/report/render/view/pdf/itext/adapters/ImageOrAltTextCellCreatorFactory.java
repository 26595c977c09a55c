package com.ralnoro.report.render.view.pdf.itext.adapters;

import com.ralnoro.report.models.Image;
import com.ralnoro.report.render.ImageHandler;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.util.ImageUtil;

/**
 * Creates the cell creator of a report image: its picture is loaded through the image handler;
 * when that fails the template image is tried, and when that fails too, the cell shows the
 * image's alternate text.
 */
public class ImageOrAltTextCellCreatorFactory
{
    private ImageOrAltTextCellCreatorFactory()
    {
    }

    /**
     * Never returns null and never throws: failures are logged, and the alternate-text creator is
     * the last resort.
     */
    public static ImageOrAltTextCellCreator getInstance(Image romImage, float scaleFactor, String templateImageUrl, ImageHandler imageHandler)
    {
        try
        {
            // The image's own picture; a failure here falls through to the template.
            return new ImageCellCreatorImpl(romImage, ImageUtil.registerImage(romImage, imageHandler).getByteArray(), scaleFactor);
        }
        catch (ReportRenderException e)
        {
            Logger.warn("Invalid Image URL: " + romImage.getFile(), ImageOrAltTextCellCreatorFactory.class, e);
        }
        // The template is skipped when it is the file that just failed, so the same URL is not
        // tried twice.
        if (templateImageUrl != null && !templateImageUrl.equals(romImage.getFile()))
        {
            try
            {
                Image templateImage = new Image();
                templateImage.setFile(templateImageUrl);
                // The template's picture is shown, but in the cell of romImage, with romImage's
                // style.
                return new ImageCellCreatorImpl(romImage, ImageUtil.registerImage(templateImage, imageHandler).getByteArray(), scaleFactor);
            }
            catch (ReportRenderException e)
            {
                Logger.warn("Invalid Image URL: " + templateImageUrl, ImageOrAltTextCellCreatorFactory.class, e);
            }
        }
        return new AltTextCellCreator(romImage, scaleFactor);
    }
}
