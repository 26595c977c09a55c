// Stand-in for the platform's services.information.browse: a light entry of a browse result (name, key, type, dates).
package com.ralnoro.services.information.browse;

import java.util.List;
import java.util.Map;

public interface BrowseMetadataInterface {
	Object get(String key);
	String getName();
	String getDescription();
	String getISEntityKey();
	List getKeywords();
	/** Milliseconds since 1970; 0 when not recorded. */
	long getModifyDate();
	Map getRawData();
	String getSmartType();
	boolean isAFolder();
	long getCreateDate();
	String getNativeType();
	List getSubfolders();
	List getMembers();
}
