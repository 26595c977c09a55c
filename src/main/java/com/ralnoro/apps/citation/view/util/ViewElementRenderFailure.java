package com.ralnoro.apps.citation.view.util;

/**
 * Why a view element of a report page could not be drawn, for the page to show in its place:
 * the element's adapter id, a main text, a summary and the details (stack trace).
 */
public class ViewElementRenderFailure {

    /**
     * All four fields start null and are set only through the setters, so a page showing this must
     * allow any of them to be null.
     */
    private String _adapterId;
    private String _mainText;
    private String _errorSummary;
    private String _errorDetails;

    public String getAdapterId() { return _adapterId; }
    public void setAdapterId(String adapterId) { _adapterId = adapterId; }

    public String getMainText() { return _mainText; }
    public void setMainText(String mainText) { _mainText = mainText; }

    public String getErrorSummary() { return _errorSummary; }
    public void setErrorSummary(String errorSummary) { _errorSummary = errorSummary; }

    public String getErrorDetails() { return _errorDetails; }
    public void setErrorDetails(String errorDetails) { _errorDetails = errorDetails; }
}
