package com.ralnoro.report.render.view.html.adapters;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.Util;
import com.ralnoro.report.models.Image;
import com.ralnoro.report.models.ImageMap;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.ImageHandler;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.factory.AdapterFactoryMapperInterface;
import com.ralnoro.report.render.imagehandling.ImageCacheItem;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.util.ImageUtil;
import com.ralnoro.report.render.view.RenderingContextInterface;
import com.ralnoro.report.render.view.html.HtmlRenderingContext;
import com.ralnoro.report.render.view.html.HtmlViewConfiguration;
import com.ralnoro.report.render.view.html.actions.ActionUrlGenerator;
import com.ralnoro.report.render.view.html.actions.HttpActionUrlGenerator;
import com.ralnoro.report.render.view.html.actions.ReportActionsHelper;
import com.ralnoro.report.render.helpers.ReportActionsHelperException;
import com.ralnoro.report.render.view.html.adapters.image.DefaultImageMapWriterFactory;
import com.ralnoro.report.render.view.html.adapters.image.ImageMapWriter;
import com.ralnoro.report.render.view.html.adapters.image.ImageMapWriterFactory;
import com.ralnoro.report.render.view.html.layout.DecoratorInterface;
import com.ralnoro.report.render.view.html.style.StyleManager;
import com.ralnoro.report.render.view.html.style.StyleUtil;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ImageAdapter extends com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter {

    private String _templateImageUrl = null;

    private static final String DEFAULT_IMAGE_FILE_NAME = "empty_default_image.gif";

    private static final String WEBSTYLE_DEFAULT_IMAGE_PATH = "images/empty_default_image.gif";

    private ImageMapWriter _imageMapWriter = null;

    private ImageMapWriterFactory _imageMapWriterFactory = new DefaultImageMapWriterFactory();

    /**
     * Initialize the image bean for this view.
     * 
     * @see com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter#createTransformationBean()
     */
    protected void createTransformationBean() throws TransformationBeanCreationException {
        // This adapter only works with an Image view element; any other type fails this cast.
        final Image image = (Image) this._viewElement;

        // Create img tag bean.
        final com.ralnoro.report.render.view.html.beans.Image imageBean = new com.ralnoro.report.render.view.html.beans.Image();
        setTransformationBean(imageBean);

        // Style values set before super.createTransformationBean may be reset by it, so
        // style-related setters belong after that call.
        imageBean.setUseAsFormElement(false);
        // All style values must be set after this statement (until super method is called) because
        // this method will reset some of the values.

        imageBean.setName(image.getName());

        // Let's do some initialization in the super class.
        // Otherwise, we would just duplicate the code already in AbstractTransformationBeanAdapter.
        super.createTransformationBean();

        imageBean.setCustomAttributes("galleryimg=no");

        // Create the ImageMapWriter.
        final ImageMap imageMap = image.getImageMap();
        // The map name includes the bean's unique id so that two images on one page do not share a
        // map name.
        final String mapName = "map" + imageBean.getUniqueId().toString();
        final ActionUrlGenerator actionUrlGenerator = newActionUrlGenerator();
        _imageMapWriter = _imageMapWriterFactory.newInstance(imageMap, mapName, actionUrlGenerator);
        if (_imageMapWriter.isMapWritten()) {
            // The usemap attribute is only added when a map is actually written, so an image never
            // points to a map that does not exist.
            imageBean.setCustomAttributes("usemap=\"#" + mapName + "\"");
        }

        // Set the alternate description. Use this also for the title.
        imageBean.setAlternateText(image.getAlternateText());
        // The alternate text is also used as the title. If an action with a ShortDescription is
        // applied later, applyAction replaces both.
        imageBean.setTitle(image.getAlternateText());

        this._templateImageUrl = getTemplateImageUrl();
    }

    private ActionUrlGenerator newActionUrlGenerator() {
        final ActionUrlGenerator actionUrlGenerator = new HttpActionUrlGenerator(
                (Image) this.getViewElement(), this.getReportDataModel());
        actionUrlGenerator.setSupplementalActionConfiguration(this);
        return actionUrlGenerator;
    }

    private boolean stringIsEmpty(String value) {
        return (value == null || value.length() == 0);
    }

    public void applyStyles(ViewElement bean) {
        applyStyles(bean, true);
    }

    protected void applyStyles(ViewElement bean, boolean discardDefaultStyles) {
        StyleManager styleManager = getReportSession().getStyleManager();
        Style viewElementStyle = getViewElementStyle(bean);
        // Copies the element's style into Properties so they can be filtered and registered.
        Properties propsToApply = viewElementStyle.toProperties(null);

        if (discardDefaultStyles) {
            // Re-edit the properties to ignore explicit properties that are set in default
            // value.
            VisualAdapterInterface parentWithStyleClass = getParentWithStyleClass();
            if (parentWithStyleClass != null) {
                // Remove the default properties from the style
                Style parentTemplateStyle = getViewElementStyle(parentWithStyleClass
                        .getViewElement());
                Properties parentStyle = parentTemplateStyle.toProperties(null);
                // Drops properties whose values match the parent's style, so only the differences
                // go into the registered class.
                propsToApply = StyleUtil.filterDefaultProperties(parentStyle, propsToApply);
            }
        }

        int topSectionIndex = AdapterUtils.getTopSectionIndex(this.getViewElement());
        _styleClassName = styleManager
                .registerStyleClassContentAutoName(propsToApply, topSectionIndex);

        if (getViewElement().getAction() != null) {
            // A separate link style class is registered only when the element has an action,
            // because only then is the image wrapped in a link.
            styleManager.registerLinkStyleClassContent(_styleClassName, propsToApply,
                    topSectionIndex);
        }

        // Adding w/h directly as inline style.
        Style inlineStyle = new Style();
        // Width and height go inline as well as into the class, because the image bean reads them
        // from the inline style.
        inlineStyle.putProperty("width", propsToApply.getProperty("width"));
        inlineStyle.putProperty("height", propsToApply.getProperty("height"));
        String inlineStyleStr = StyleUtil.transformStyleIntoInlineStyle(inlineStyle);
        ((com.ralnoro.report.render.view.html.beans.Image) getTransformationBean())
                .setStyleInfo(new ImmutableStyleInfo(_styleClassName, inlineStyleStr));
        setHasStyleClass(true);
        return;
    }

    private HttpAction applyAction() throws ReportActionsHelperException {
        HttpAction httpAction = ReportActionsHelper.createReportAction((Image) _viewElement,
                getReportDataModel());
        if (httpAction != null) {
            setSupplementalActionProperties(_viewElement.getAction(), httpAction);

            if (httpAction.getURLBase() != null) {
                // set href
                com.ralnoro.report.render.view.html.beans.Image imageBean = (com.ralnoro.report.render.view.html.beans.Image) getTransformationBean();

                Collection toss = new ArrayList();
                toss.add(imageBean);
                String actionLink = Util.generateURL(httpAction);
                imageBean.setURL(actionLink);

                // A non-empty ShortDescription on the action replaces both the alt text and the
                // title set at creation.
                String url = (String) httpAction.getValue("ShortDescription");
                if (!stringIsEmpty(url)) {
                    imageBean.setAlternateText(url);
                    imageBean.setTitle(url);
                }

                String frame = (String) httpAction.getValue("Target");
                imageBean.setTarget(frame);
            }
        }

        return httpAction;
    }

    /** The image's action (a report link, as the report linking dialog sets it) makes the image a link to its target. */
    public void prepareActions() {
        try {
            applyAction();
        } catch (ReportActionsHelperException ex) {
            // no link: the image is drawn alone
        }
    }

    public List prepareReportLinkActions() {
        List actions = super.prepareReportLinkActions();

        HttpAction action = null;
        try {
            action = applyAction();
            if (action != null) {
                actions.add(action);
            }
        } catch (ReportActionsHelperException ex) {
            // do nothing.
        }

        return actions;
    }

    public void setLayoutDecorator(DecoratorInterface decorator) {
        super.setLayoutDecorator(decorator);
    }

    protected void scaleTypeCalculation(String scaleType) {
        // Calculate the scaling factor.
        if (scaleType.equals("scaleToFit")) {
            ((com.ralnoro.report.render.view.html.beans.Image) getTransformationBean())
                    .setWidthPercentage(100);
            ((com.ralnoro.report.render.view.html.beans.Image) getTransformationBean())
                    .setHeightPercentage(100);
        } else if (scaleType.equals("scale")) {
            // For now, the default scaling factor already makes the image size in "dots" (i.e.
            // pixels) the same as in the image
        } else if (scaleType.equals("scaleHeight")) {
            // For now, the default scaling factor already makes the image size in "dots" (i.e.
            // pixels) the same as in the image
        } else if (scaleType.equals("scaleWidth")) {
            // For now, the default scaling factor already makes the image size in "dots" (i.e.
            // pixels) the same as in the image
        }
    }

    protected void handleImageWriting() {
        ImageHandler imageHandler = getReportSession().getImageHandler();
        imageHandler.setDefaultImageUrl(_templateImageUrl);

        ImageCacheItem imageCacheItem = null;
        final Image image = (Image) _viewElement;
        String url = image.getFile();
        // Fallback order when no file is set: the template image URL first, then the bundled
        // default gif found next to TemplateAdapter. The chosen URL is written back to the
        // element.
        if (url == null) {
            if (_templateImageUrl != null) {
                url = _templateImageUrl;
            }
            if (url == null) {
                url = TemplateAdapter.class
                        .getResource(DEFAULT_IMAGE_FILE_NAME).toExternalForm();
            }
            image.setFile(url);
        }
        // When the path is the web-style default image, the image is only registered in batch
        // mode; otherwise the relative path is used as is.
        boolean appSpecifiedDefault = url.equalsIgnoreCase(WEBSTYLE_DEFAULT_IMAGE_PATH);
        boolean batchReport = ((HtmlViewConfiguration) getReportSession().getViewConfiguration())
                .isBatchReport();

        if (batchReport || !appSpecifiedDefault) {
            try {
                // Register the image and update the image file location
                imageCacheItem = ImageUtil.registerImage(image, imageHandler);
                url = imageCacheItem.getImageUrl();
            } catch (ReportRenderException ex) {
                // Fall back to the template image, or the default image.
                if (_templateImageUrl != null && !_templateImageUrl.equals(url)) {
                    url = _templateImageUrl;
                    image.setFile(url);
                } else {
                    // Set default gif file
                    url = TemplateAdapter.class
                            .getResource(DEFAULT_IMAGE_FILE_NAME).toExternalForm();
                    image.setFile(url);
                }
                // Register the image and update the image file location
                try {
                    imageCacheItem = ImageUtil.registerImage(image, imageHandler);
                    url = imageCacheItem.getImageUrl();
                } catch (ReportRenderException ex2) {
                    // Log a warning instead of throwing, since a missing image on the
                    // server is not unusual.
                    Logger
                            .warn("Invalid Image URL: " + url, this.getClass(), ex2);
                }
            }
        }
        ((com.ralnoro.report.render.view.html.beans.Image) getTransformationBean()).setImage(url);
    }

    private String getTemplateImageUrl() {
        String urlStr = null;
        AdapterFactoryMapperInterface adapterFactoryMapper = getReportSession()
                .getAdapterFactoryMapper();
        if (adapterFactoryMapper != null) {
            Map templateImageURLMappings = adapterFactoryMapper
                    .getTemplateImageURLMappings(getViewElement().getType());
            if (templateImageURLMappings != null) {
                // When mappings are present, the URL comes only from them and may be null; the
                // element's own file is used only when no mappings exist.
                urlStr = (String) templateImageURLMappings.get(getViewElement().getType());
            } else {
                // default image is "empty_default_image.gif"
                urlStr = ((Image) getViewElement()).getFile();
                if (urlStr == null) {
                    urlStr = TemplateAdapter.class
                            .getResource(DEFAULT_IMAGE_FILE_NAME).toExternalForm();
                    ((Image) getViewElement()).setFile(urlStr);
                }
            }
        }
        return urlStr;
    }

    public void write(RenderingContextInterface context) throws ReportRenderException {

        BaseTransformation transformation = getTransformationBean();
        if (transformation != null)
            transformation.setRequest(((HtmlRenderingContext) context).getHttpServletRequest());

        prepareActions();

        // Do the scale type calculation.
        String scaleType = ((Image) getViewElement()).getScaleType();
        // getScaleType must return a non-null value here; "noScale" skips all scaling.
        if (!scaleType.equals("noScale")) {
            scaleTypeCalculation(scaleType);
        }

        // Do the image handling.
        handleImageWriting();

        // Do the writing of img tag.
        super.write(context);

        // Write out the map.
        _imageMapWriter.write(context.getWriter());
    }

    public void initialize() throws TransformationBeanCreationException {
        this.prepareAdapter(getViewElement(), getReportSession());
    }

    public void setImageMapWriterFactory(ImageMapWriterFactory imageMapWriterFactory) {
        _imageMapWriterFactory = imageMapWriterFactory;
    }

}
