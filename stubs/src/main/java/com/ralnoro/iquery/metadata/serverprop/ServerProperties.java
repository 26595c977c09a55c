// Stand-in for the platform's iquery.metadata.serverprop (query engine): the ServerProperties interface.
package com.ralnoro.iquery.metadata.serverprop;

public interface ServerProperties {
	Function getFunctionByID(String text);
	Function getFunctionByNameID(FunctionNameID functionNameID);
	String getName();
}
