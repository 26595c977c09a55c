// Stand-in for the platform's storage.simplesqlmodel (query engine): ColumnInfo holds what it is given.
package com.ralnoro.storage.simplesqlmodel;

public class ColumnInfo {
	public static final String DEFAULT_FORMAT = "DEFAULT";
}
