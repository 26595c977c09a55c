package com.ralnoro.report.render.view.pdf.itext.adapters.text;

import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.text.PromptValue;
import com.ralnoro.report.render.util.PromptUtil;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;

/**
 * Renders a PromptValue object into a PDF
 *
 */
public class PromptValueProxy extends AbstractProxy {

    private final PromptValue _promptValue;
    private ReportSession _reportSession;

    /**
     * Construct a PromptValueProxy to render prompt value.
     * @param promptValue
     * @param reportSession ReportSession object
     * @param style - the style of the text
     */
    public PromptValueProxy(PromptValue promptValue, ReportSession reportSession, Style style) {
        super(style);
        _promptValue = promptValue;
        _reportSession = reportSession;
    }

    /**
     * Resolve the value of the prompt.
     * @param value
     * @exception ResolveException exception
     * @see com.ralnoro.report.render.util.PromptUtil
     */
    public void resolveValue(Object value) throws ResolveException {
        String text;
        try {
            text = PromptUtil.getPromptValue(_promptValue, _reportSession.getLocale());
        } catch (Exception e) {
            throw new ResolveException(e, RB.getStringResource("PromptValueProxy.resolveValue.getPromptValue.txt"));
        }
        // Null or empty results leave the current chunks unchanged rather than clearing them.
        if (text != null && text.length() > 0) {
            setText(text);
        }
    }

}
