package com.ralnoro.report.render.view.pdf.itext.adapters.text;

import com.ralnoro.report.models.ReportUtils;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.text.ReportValue;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;

/**
 * Render a report value (summary value) in the PDF.
 * 
 *
 */
public class ReportValueProxy extends AbstractProxy {

    private final ReportValue _reportValue;
    private ReportSession _reportSession;

    /**
     * Construct a ReportValueProxy to render report value.
     * @param reportValue the ROM ReportValue object
     * @param reportSession ReportSession object
     * @param style - the style of the text
     */
    public ReportValueProxy(ReportValue reportValue, ReportSession reportSession, Style style) {
        super(style);
        _reportValue = reportValue;
        _reportSession = reportSession;
    }

    /**
     * Resolve the ReportValue.
     * 
     * @param value
     * @exception ResolveException exception
     * @see com.ralnoro.report.models.ReportUtils
     */
    public void resolveValue(Object value) throws ResolveException {
        String text;
        try {
            text = ReportUtils.resolveReportValueReference(_reportValue, _reportSession.getLocale(), _reportSession.getTimeZone());
        } catch (Exception e) {
            throw new ResolveException(e, RB.getStringResource("ReportValueProxy.resolveValue.resolveReportValueReference.txt"));
        }
        // An empty or null result keeps whatever text was set before.
        if (text != null && text.length() > 0) {
            setText(text);
        }
    }
}
