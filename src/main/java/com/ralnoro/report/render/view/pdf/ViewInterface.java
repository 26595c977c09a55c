package com.ralnoro.report.render.view.pdf;

import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.navigation.PageLocatorInterface;
import com.ralnoro.report.render.view.html.ImageHandler;
import com.ralnoro.report.render.view.pdf.itext.adapters.factory.AdapterFactoryMapperInterface;

import java.io.OutputStream;
import java.util.Locale;
import java.util.TimeZone;

/**
 * {@link ViewInterface} is the interface for Views that will write PDF content
 * to an output stream.
 */
public interface ViewInterface {

    /**
     * Returns the options for the view.
     * 
     * @return the options
     */
    OptionsInterface getOptions();

    /**
     * Returns the ImageHandler for the view.
     * 
     * @return the ImageHandler
     */
    ImageHandler getImageHandler();

    /**
     * Returns the Adapter factory for this view.
     * 
     * @return the AdapterFactoryMapperInterface
     */
    AdapterFactoryMapperInterface getAdapterFactoryMapper();

    /**
     * Write the body content of the PDF report to the given output stream
     * starting at the first page and ending at the last page.
     * 
     * @param outputStream
     *            the same instance of OutputStream will be used for every call
     *            in a view instance
     */
    void writeContent(OutputStream outputStream) throws ReportRenderException;

    /**
     * Write the body content of the PDF report to the given output stream up to
     * the specified page.
     * 
     * @param outputStream
     *            the same instance of OutputStream will be used for every call
     *            in a view instance
     * @param stopPageLocator
     *            the stop page locator for this rendering
     */
    void writeContent(OutputStream outputStream, PageLocatorInterface stopPageLocator)
            throws ReportRenderException;

    /**
     * Write the body content of the PDF report to the given output stream,
     * starting at the specified page locator and ending with the specified
     * locator.
     * 
     * @param outputStream
     *            the same instance of OutputStream will be used for every call
     *            in a view instance
     * @param startPageLocator
     *            the start page locator for this rendering
     * @param stopPageLocator
     *            the stop page locator for this rendering
     */
    void writeContent(OutputStream outputStream, PageLocatorInterface startPageLocator,
            PageLocatorInterface stopPageLocator) throws ReportRenderException;

	/**
	 * Sets the locale to be used to render the report.
	 * 
	 * @param locale
	 *            the locale to be used to render the report.
	 */
	public void setLocale(Locale locale);

	/**
	 * Sets the time zone to be used to render the report.
	 * 
	 * @param timeZone
	 *            the time zone to be used to render the report.
	 */
	public void setTimeZone(TimeZone timeZone);

}
