package com.ralnoro.report.render.view.html;

import com.ralnoro.report.render.view.RenderingContextInterface;
import com.ralnoro.report.render.view.html.style.DefaultStyleFormatter;
import com.ralnoro.report.render.view.html.style.StyleFormatter;

import java.io.OutputStream;
import java.io.Writer;

import javax.servlet.http.HttpServletRequest;

/**
 * Carries the output mode, writer, request and style formatter for one HTML render. HtmlView casts
 * every context it receives to this type, and any output type outside the named constants renders
 * report content.
 */
public class HtmlRenderingContext implements RenderingContextInterface
{

    /**
     * Output to indicate that only the report content should be output.
     */
    public static final int REPORT_CONTENT = 0; // only the report
    /**
     * Output to indicate that only the style sheet data should be output. Note this is invalid for multi-sheet reports. Also, if the contentHeight and contentWidth
     * should be output is as well. The contentHeight is the size that all pages should maintain; this is because the table is used and the page size is passed into the
     * sas-* functions.
     */
    public static final int REPORT_STYLE = 1;
    /**
     * Output to indicate that the HTML, HEAD, STYLE, etc. tags should be output as well as all the report data.
     */
    public static final int WHOLE_REPORT = 2;
    /**
     * Provides the ability to output the report style sheet. However, in this case, the contentHeight and contentWidth are not output.
     */
    public static final int REPORT_STYLE_UPDATE = 3;
    /**
     * Current output type.
     */
    private int _outputType = 0;
    /**
     * Request source.
     */
    private HttpServletRequest _httpServletRequest;
    /**
     * Output writer.
     */
    private Writer _writer;
    /**
     * Style formatter for rendering style sheet.
     */
    private StyleFormatter _styleFormatter = new DefaultStyleFormatter();

    /**
     *  This creates a shallow copy of the passed in HtmlRenderingContext. The request, output type and writer are copied;
     *    these are value types or references to the same actual object, so that is OK.
     *
     * @param originalHtmlRenderingContext The values from this are used to initialize the new instance fields of this instance.
     */
    public HtmlRenderingContext(HtmlRenderingContext originalHtmlRenderingContext)
    {
        super(); // not needed since extends Object but...
        // The copy shares the same request and writer objects as the original. The style formatter
        // is not copied, so the copy starts with a new DefaultStyleFormatter.
        _httpServletRequest = originalHtmlRenderingContext._httpServletRequest;
        _outputType = originalHtmlRenderingContext._outputType;
        _writer = originalHtmlRenderingContext._writer;
    }

    /**
     * Create an empty HtmlRenderingContext.
     */
    public HtmlRenderingContext()
    {
        super(); // not needed since extends Object but...
    }

    /**
     * @return Returns the httpServletRequest.
     */
    public HttpServletRequest getHttpServletRequest()
    {
        return _httpServletRequest;
    }

    /**
     * @param httpServletRequest The httpServletRequest to set.
     */
    public void setHttpServletRequest(HttpServletRequest httpServletRequest)
    {
        _httpServletRequest = httpServletRequest;
    }

    /**
     * @return The output type desired "REPORT_CONTENT"|"REPORT_STYLE".
     */
    public int getOutputType()
    {
        return _outputType;
    }

    /**
     * Set the output type to use. This must be from the enumeration above.
     *
     * @param outputType Output type must be "REPORT_CONTENT"|"REPORT_STYLE".
     */
    public void setOutputType(int outputType)
    {
        // The value is not checked. HtmlView.write treats any value other than 1, 2 or 3 the same
        // as REPORT_CONTENT.
        _outputType = outputType;
    }

    /**
     * @see com.ralnoro.report.render.view.RenderingContextInterface#getWriter()
     */
    @Override
    public Writer getWriter()
    {
        return _writer;
    }

    /**
     * Set the output writer to use.
     *
     * @param ouputWriter Writer to use for output.
     */
    public void setWriter(Writer ouputWriter)
    {
        // HtmlView.writeReport swaps this writer for buffers while it renders and puts the
        // original back only when no exception occurs.
        _writer = ouputWriter;
    }

    /**
     * @see com.ralnoro.report.render.view.RenderingContextInterface#getOutputStream()
     */
    public OutputStream getOutputStream()
    {
        // This context supports character output only, so every call throws.
        throw new UnsupportedOperationException(
                                                RB.getStringResource("HtmlRenderingContext.getOutputStream.nosupport.txt"));
    }

    /**
	 * @return Returns the styleFormatter.
	 */
	public StyleFormatter getStyleFormatter() {
		return _styleFormatter;
	}

	/**
	 * @param styleFormatter The styleFormatter to set.
	 */
	public void setStyleFormatter(StyleFormatter styleFormatter) {
		// A null formatter is stored as given and later handed to the StyleManager when styles are
		// written.
		this._styleFormatter = styleFormatter;
	}
}
