/*
 * Holds the string constants used as entry type names and attribute keys across the repository
 * package; the private constructor keeps the class from being instantiated, so it only supplies
 * constants.
 */
package com.ralnoro.report.repository;

public class EntryAttributes
{
	// MDO attributes
	public static final String FILE_ROLE             	= "Report";
	/**
	 * FILE_ROLE and REPORT_TYPE hold the same value, so an equality check against either gives the
	 * same result.
	 */
	public static final String REPORT_TYPE    			= "Report";
	public static final String REPORT_TYPE_IMAGE		= "ReportImage";
	// SBIP address name for report component
	public static final String REPORT_TYPE_COMPONENT	= "ReportComponent";
	public static final String INFO_MAP_TYPE    		= "BriefInformationMap";
	public static final String STORED_PROCESS_TYPE    	= "StoredProcess";
	public static final String TRANSFORMATION_TYPE    	= "Transformation";
	public static final String FOLDER_TYPE    			= "Folder";

	/**
	 * These keys mix upper and lower case and some contain spaces, so callers must pass them
	 * exactly as written when matching by string equality.
	 */
	public static final String OWNER                 	= "owner";
	public static final String AUTHOR                 	= "Author";
	public static final String USERIDS                 	= "userids";
	public static final String LAST_MODIFIED          	= "Modified Date";
	public static final String METADATAUPDATED          	= "MetadataUpdated";
	public static final String COMMENTS                	= "Comments";

	public static final String CREATION_DATE          	= "Creation Date";
	public static final String DESCRIPTION            	= "description";
	public static final String NAME                   	= "name";
	public static final String LOCATION               	= "location";
	public static final String REFERENCE_DATE         	= "Reference Date";
	public static final String TYPE                   	= "type";
	public static final String KEYWORDS               	= "keywords";
	public static final String MODIFIED_BY            	= "Modified By";
	public static final String CREATED_BY             	= "Created By";
	public static final String LOCALE					= "locale";
	public static final String AUTHOR_CURRENT_USER		= "##CURRENT USER##";
	
	/**
	 * Names for the list of known cache names and the version
	 * retention policy.
	 */
	static final String CACHE_NAME_LIST   = "##CACHE_NAME_LIST##";
	/**
	 * Package-private like CACHE_NAME_LIST, so only classes in this package can refer to it.
	 */
	static final String VERSION_RETENSION_POLICY = "##VERSION_RETENSION_POLICY##";

	private EntryAttributes() {
	}
}
