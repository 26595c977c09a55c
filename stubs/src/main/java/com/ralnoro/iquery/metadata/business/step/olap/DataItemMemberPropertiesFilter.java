// Stand-in for the platform's iquery.metadata.business.step.olap (query business model): the DataItemMemberPropertiesFilter interface.
package com.ralnoro.iquery.metadata.business.step.olap;

import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.step.StepInterface;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import java.util.List;

public interface DataItemMemberPropertiesFilter extends StepInterface {
	DataItemActionType getActionType();
	String getMemberPropertyName();
	ComparisonOperator getOperator();
	List getRightExpression();
	String getmemberPropertyNameExpression();
}
