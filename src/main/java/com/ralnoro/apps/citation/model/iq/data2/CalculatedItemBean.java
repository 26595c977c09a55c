package com.ralnoro.apps.citation.model.iq.data2;

import com.ralnoro.apps.citation.model.rom.parser.ParserWrapper;
import com.ralnoro.apps.citation.model.rom.parser.UniquelyKeyedHashMap;
import com.ralnoro.iquery.metadata.business.DataItem;

import java.util.Locale;

/**
 * A data item the user defines with an arithmetic expression of the query's measures. The
 * expression is text (measures written in brackets) until the model applies it to the item.
 */
public class CalculatedItemBean extends DataItemBean {

    /** Reason code of DataSelectionException: the expression uses no measure. */
    private static final int EXPRESSION_IS_CONSTANT = 26;
    /** Reason code of DataSelectionException: the expression cannot be parsed. */
    private static final int EXPRESSION_NOT_VALID = 14;

    private String _expression = null;

    public CalculatedItemBean(DataItem dataItem, UniquelyKeyedHashMap measureMap) throws DataSelectionException {
        super(dataItem);
        // Without a stored expression the text stays null until setExpression is called.
        if (dataItem != null && dataItem.getExpression() != null) {
            _expression = ParserWrapper.expressionToString(dataItem, measureMap);
        }
    }

    public String getExpression() {
        return _expression;
    }

    public void setExpression(String expression) {
        _expression = expression;
    }

    /** The expression must use at least one measure and be a valid arithmetic expression. */
    public void validationCheck(UniquelyKeyedHashMap measureMap, Locale locale) throws DataSelectionException {
        // The constant check runs first, so an expression without measures is reported as constant
        // even when it would also fail to parse.
        if (ParserWrapper.stringIsConstant(_expression)) {
            throw new DataSelectionException(EXPRESSION_IS_CONSTANT, null, _expression);
        }
        // The locale is passed to the parser, so what counts as a valid expression may differ
        // between locales.
        if (!ParserWrapper.stringIsArithmetic(_expression, locale)) {
            throw new DataSelectionException(EXPRESSION_NOT_VALID, null, _expression);
        }
    }
}
