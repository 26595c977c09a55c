// Stand-in for the platform's iquery.metadata.expr (query expressions): a call of a server function on argument expressions.
package com.ralnoro.iquery.metadata.expr;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.serverprop.Function;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FunctionCall extends BaseExpression {
	private final Function _function;
	private final List _arguments;

	public FunctionCall(Function function, ExpressionInterface... arguments) {
		_function = function;
		_arguments = new ArrayList(Arrays.asList(arguments));
	}

	public FunctionCall(Function function, List arguments) {
		_function = function;
		_arguments = new ArrayList(arguments);
	}

	public Function getFunction() {
		return _function;
	}

	public List getArguments() {
		return _arguments;
	}

	protected List operands() {
		return Collections.singletonList(_arguments);
	}

	// Puts the new item in the old one's place among the arguments.
	public void replaceResource(DataItem oldItem, DataItem newItem, DataSelection selection) throws MetadataException {
		for (int i = 0; i < _arguments.size(); i++) {
			if (_arguments.get(i) == oldItem) {
				_arguments.set(i, newItem);
			}
		}
	}
}
