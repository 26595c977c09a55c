// Stand-in for the platform's iquery.metadata.expr (query expressions): the ConditionalRelationType values.
package com.ralnoro.iquery.metadata.expr;

public enum ConditionalRelationType {
	AND, OR
}
