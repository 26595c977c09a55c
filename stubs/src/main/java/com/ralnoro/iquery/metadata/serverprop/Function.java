// Stand-in for the platform's iquery.metadata.serverprop (server properties): a function of the query server, named by its FunctionNameID.
package com.ralnoro.iquery.metadata.serverprop;

import com.ralnoro.iquery.metadata.MetadataException;
import java.util.List;

public class Function {
	private final FunctionNameID _functionNameID;

	public Function(FunctionNameID functionNameID) {
		_functionNameID = functionNameID;
	}

	public FunctionNameID getFunctionNameID() {
		return _functionNameID;
	}

	// The name ID: the words of its FunctionNameID, each capitalized (SUM is Sum, COUNT_DISTINCT is CountDistinct), as the
	// aggregation dialog (BuilderAggregationDetailDialogFormBean) names the aggregations it offers.
	public String getNameID() {
		StringBuilder name = new StringBuilder();
		for (String word : _functionNameID.name().split("_")) {
			name.append(word.charAt(0)).append(word.substring(1).toLowerCase());
		}
		return name.toString();
	}

	// The token the function is written with.
	public String getSyntaxToken() {
		return _functionNameID.name();
	}

	// The signature that fits the arguments: every function here takes any arguments, so a non-empty list fits as given.
	public Object getCompatibleSignature(List arguments) throws MetadataException {
		return arguments == null || arguments.isEmpty() ? null : arguments;
	}

	public String getLabel() {
		return _functionNameID.name();
	}

	// Whether the function works on distinct values.
	public boolean isDistinct() {
		return _functionNameID == FunctionNameID.COUNT_DISTINCT || _functionNameID == FunctionNameID.AVG_DISTINCT;
	}
}
