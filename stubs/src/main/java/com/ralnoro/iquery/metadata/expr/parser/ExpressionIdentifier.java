// Stand-in for the platform's iquery.metadata.expr.parser (query expressions): the ExpressionIdentifier interface.
package com.ralnoro.iquery.metadata.expr.parser;

public interface ExpressionIdentifier {
}
