package com.ralnoro.report.render.view.pdf.itext.adapters.text;

import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.text.Expression;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.util.ExpressionUtil;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;

/**
 * Render an Expression in the PDF.
 * 
 */
public class ExpressionProxy extends AbstractProxy {

    private final Expression _expression;
    private final ReportSession _reportSession;

    /**
     * Construct a ExpressionProxy to render an expression in the PDF.
     * 
     * @param expression
     * @param reportSession - ReportSession object
     * @param style - the style of the text
     */
    public ExpressionProxy(Expression expression, ReportSession reportSession, Style style) {
        super(style);
        _expression = expression;
        _reportSession = reportSession;
    }

    /**
     * Resolve the value of this expression. The value must be resolved before this expression can be 
     * rendered.
     * 
     * @param value ReportDataModelInterface object
     * @exception ResolveException exception
     */
    public void resolveValue(Object value) throws ResolveException {
        // The value must be a ReportDataModelInterface; anything else throws ClassCastException,
        // which is not wrapped in ResolveException.
        ReportDataModelInterface dataModel = (ReportDataModelInterface)value;
        String text;
        try {
            // Let ROM do resolving of the expression
            text = ExpressionUtil.getValue(_expression, dataModel, _reportSession.getLocale());
        } catch (Exception e) {
            // Any failure is wrapped in ResolveException with a localized message, keeping the
            // cause.
            throw new ResolveException(e, RB.getStringResource("ExpressionProxy.resolveValue.getValue.txt"));
        }
        // Null becomes empty text, so an earlier value is replaced rather than kept.
        if (text == null) {
            text = "";
        }
        setText(text);
    }
}
