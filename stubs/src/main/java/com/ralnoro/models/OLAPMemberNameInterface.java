// Stand-in for the platform's models part: the name of an OLAP member: its unique name, label and data source.
package com.ralnoro.models;

public interface OLAPMemberNameInterface {
	String getUniqueName();

	String getLabel();

	Object getDataSource();
}
