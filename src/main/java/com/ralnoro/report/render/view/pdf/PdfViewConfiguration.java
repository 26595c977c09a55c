package com.ralnoro.report.render.view.pdf;

import com.ralnoro.report.render.factory.AdapterFactoryMapperInterface;
import com.ralnoro.report.render.models.navigation.PageLocatorInterface;
import com.ralnoro.report.render.view.AbstractViewConfiguration;
import com.ralnoro.report.render.view.ViewInstantiatorInterface;
import com.ralnoro.report.render.view.pdf.itext.adapters.factory.PdfAdapterFactoryMapper;

import java.util.Properties;

/**
 * PdfViewConfiguration is the Configuration for a PdfView.
 */
public class PdfViewConfiguration extends AbstractViewConfiguration{
    /**
     * constant key for header footer from edge. The default value is specified here.
     */
    public static final String DEFAULT_KEY_HEADER_FOOTER_FROM_EDGE = "HEADER_FOOTER_FROM_EDGE_DEFAULT"; //$NON-NLS$
    /**
     * constant key for default defaultMargin. The default value is specified here.
     */
    public static final String KEY_DEFAULT_MARGIN = "DEFAULT_MARGIN"; //$NON-NLS$
    /** constant for default size of a tab in spaces */
    public static final String KEY_DEFAULT_TAB_SIZE = "KEY_DEFAULT_TAB_SIZE"; //$NON-NLS$

    /**
     * Shared, read-only defaults for every configuration; values are strings parsed on demand by
     * getFloatProperty.
     */
    private static final Properties _defaultProperties;

    static {
        _defaultProperties = new Properties();
        // Defaults are in points; 36 points is half an inch, 12 points a sixth of an inch.
        _defaultProperties.setProperty(DEFAULT_KEY_HEADER_FOOTER_FROM_EDGE, "12"); //$NON-NLS$
        _defaultProperties.setProperty(KEY_DEFAULT_MARGIN, "36"); //$NON-NLS$
        _defaultProperties.setProperty(KEY_DEFAULT_TAB_SIZE, "8"); //$NON-NLS$
    }

    private AdapterFactoryMapperInterface _adapterFactoryMapper;
    private PageLocatorInterface _firstPageLocator;
    private PageLocatorInterface _lastPageLocator;

    public PdfViewConfiguration() {
        super();

        // Adapter Factory setup...
        _adapterFactoryMapper = new PdfAdapterFactoryMapper();
        // The range defaults to the whole report; PageLocatorHelper turns these markers into real
        // locators.
        _firstPageLocator = PageLocatorInterface.FIRST_PAGE;
        _lastPageLocator = PageLocatorInterface.LAST_PAGE;
    }

    /**
     * Returns the default value for the given key as a float.
     *
     * @param propertyKey the property key
     * @return the default value
     */
    public float getFloatProperty(String propertyKey) {
        // Only the static defaults are consulted, so a key missing from them gives null and
        // Float.valueOf then throws.
        String value = _defaultProperties.getProperty(propertyKey);
        return Float.valueOf(value).floatValue();
    }

    /**
     * Returns a new instance of a PdfViewInstantiator.
     *
     * @return the PdfViewInstantiator
     */
    public ViewInstantiatorInterface getInstantiator() {
        return new PdfViewInstantiator();
    }

    /**
     * Returns the AdapterFactoryMapper for PDF.
     * @return The PdfAdapterFactoryMapper
     */
    public AdapterFactoryMapperInterface getAdapterFactoryMapper() {
        return _adapterFactoryMapper;
    }

    public void setFirstPageLocator(PageLocatorInterface pageLocator) {
        _firstPageLocator = pageLocator;
    }

    public PageLocatorInterface getFirstPageLocator() {
        return _firstPageLocator;
    }

    public void setLastPageLocator(PageLocatorInterface pageLocator) {
        _lastPageLocator = pageLocator;
    }

    public PageLocatorInterface getLastPageLocator() {
        return _lastPageLocator;
    }

    /**
     * Sets both ends of the page range in one call, first before last.
     */
    public void setPageLocatorRange(PageLocatorInterface firstPage,
                                    PageLocatorInterface lastPage) {
        setFirstPageLocator(firstPage);
        setLastPageLocator(lastPage);
    }
}
