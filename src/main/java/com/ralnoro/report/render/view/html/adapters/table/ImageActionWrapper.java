package com.ralnoro.report.render.view.html.adapters.table;

import com.ralnoro.report.models.Image;
import com.ralnoro.report.render.ImageHandler;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.util.ImageUtil;
import com.ralnoro.servlet.tbeans.tableview.rpf.html.ImageAction;

/**
 * The image action of a condition of a table, whose image is registered with the image handler
 * so that the cell shows it under the URL the handler serves it at.
 */
public class ImageActionWrapper extends ImageAction
{
    private final ImageAction _imageAction;
    private final Image _image;
    private final ImageHandler _imageHandler;

    public ImageActionWrapper(ImageAction imageAction, Image image, ImageHandler imageHandler)
    {
        _imageAction = imageAction;
        _image = image;
        _imageHandler = imageHandler;
        // Copies the wrapped action's image and location into this action's own state.
        setImage(imageAction.getImage(), imageAction.getLocation());
    }

    /**
     * @return the URL the handler serves the image at; the image's own file when it cannot be
     *         registered.
     */
    public String getImage()
    {
        try
        {
            // Registers on every call, so each read of the image goes through the handler.
            return ImageUtil.registerImage(_image, _imageHandler).getImageUrl();
        }
        catch (ReportRenderException e)
        {
            Logger.warn("Invalid Image URL: " + _imageAction.getImage(), getClass(), e);
            // On failure, this falls back to the wrapped action's own image value.
            return _imageAction.getImage();
        }
    }
}
