package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.report.models.SASReport;

/**
 * Holds report state exchanged with Enterprise Guide.
 */
public class ReportHolderForEG {
    private CitationUrl _reportUrl;
    private SASReport _sasReport;
    private String _answersFromEG;
    private String _outboundPromptStr;
    private Boolean _isPrompted;

    public ReportHolderForEG() {
        super();
    }

    /**
     * @return the reportUrl
     */
    public CitationUrl getReportUrl() {
        return _reportUrl;
    }


    /**
     * @param citationUrl the reportUrl to set
     */
    public final void setReportUrl(CitationUrl citationUrl) {
        this._reportUrl = citationUrl;
    }


    /**
     * @return the answersFromEG
     */
    public String getAnswersFromEG() {
        return _answersFromEG;
    }


    /**
     * @param answersFromEG the answersFromEG to set
     */
    public void setAnswersFromEG(String answersFromEG) {
        this._answersFromEG = answersFromEG;
    }


    /**
     * @return the isPrompted
     */
    public Boolean isPrompted() {
        return _isPrompted;
    }


    /**
     * @param isPrompted the isPrompted to set
     */
    public void setPrompted(Boolean isPrompted) {
        this._isPrompted = isPrompted;
    }


    /**
     * @return the sasReport
     */
    public SASReport getSasReport() {
        return _sasReport;
    }


    /**
     * @param report the sasReport to set
     */
    public void setSasReport(SASReport report) {
        this._sasReport = report;
    }

    public boolean needPromptAnswers() {
        // A null _isPrompted means it is not known whether the report is prompted, and that is
        // treated as not prompted.
        boolean knownPrompted = _isPrompted != null && _isPrompted;
        // Answers are needed only when the report is known to be prompted and no answers have
        // arrived from EG yet.
        boolean rval = knownPrompted && CommonUtils.isEmpty(_answersFromEG);
        return rval;
    }

    /**
     * @param outboundXML the xml string to send to EG
     */
    public void setOutboundPromptString(String outboundXML) {
        _outboundPromptStr = outboundXML;
    }

    /**
     * @return the xml string generated to send out. 
     */
    public String getOutboundPromptString() {
        return _outboundPromptStr;
    }
}
