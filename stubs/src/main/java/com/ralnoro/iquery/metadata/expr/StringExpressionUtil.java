// Stand-in for the platform's iquery.metadata.expr (query expressions): expressions as text: data items are written <<ID>>.
package com.ralnoro.iquery.metadata.expr;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.expr.relational.DataItemFormattingExpression;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Between;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Comparison;
import java.util.List;

public class StringExpressionUtil {
	private static final String[] OPERATORS = { "=", "^=", ">", ">=", "<", "<=" };

	public static StringExpressionUtil getInstance() {
		return new StringExpressionUtil();
	}

	// The text that refers to a data item in an expression.
	public String getText(DataItem item) throws MetadataException {
		return "<<" + item.getID() + ">>";
	}

	// An expression of the given type written as text.
	public ExpressionInterface newExpression(BusinessModel model, String text, int expressionType, ResourceScope scope) throws MetadataException {
		StringExpression e = new StringExpression();
		e.setText(text);
		e.setExpressionType(expressionType);
		return e;
	}

	// The expression as a person reads it: items by label, constants by value.
	public String getReadableText(ExpressionInterface e) throws MetadataException {
		if (e == null) {
			return "";
		}
		if (e instanceof DataItem) {
			return ((DataItem) e).getLabel();
		}
		if (e instanceof DataItemFormattingExpression) {
			return getReadableText(((DataItemFormattingExpression) e).getDataItem());
		}
		if (e instanceof StringExpression) {
			return ((StringExpression) e).getText();
		}
		if (e instanceof ConstantExpression) {
			return ((ConstantExpression) e).getValue();
		}
		if (e instanceof SimpleConditionalExpression_Comparison) {
			SimpleConditionalExpression_Comparison c = (SimpleConditionalExpression_Comparison) e;
			return getReadableText(c.getLeftExpression()) + " " + OPERATORS[c.getComparisonOperator().ordinal()] + " "
					+ getReadableText(c.getRightExpression());
		}
		if (e instanceof SimpleConditionalExpression_Between) {
			SimpleConditionalExpression_Between b = (SimpleConditionalExpression_Between) e;
			return getReadableText(b.getWhatToCompare()) + " between " + getReadableText(b.getLeftExpression()) + " and "
					+ getReadableText(b.getRightExpression());
		}
		if (e instanceof FunctionCall) {
			StringBuilder sb = new StringBuilder(((FunctionCall) e).getFunction().getSyntaxToken()).append('(');
			List args = ((FunctionCall) e).getArguments();
			for (int i = 0; i < args.size(); i++) {
				sb.append(i > 0 ? ", " : "").append(getReadableText((ExpressionInterface) args.get(i)));
			}
			return sb.append(')').toString();
		}
		return e.toString();
	}
}
