/*
 * Gathers string constants for content event names and for the attribute keys that describe a
 * content item, such as its id, type, name, path, creator, modifier and dates.
 */
package com.ralnoro.report.repository;

public class ContentKeys {
	
	/**
	 * One event name for each kind of change: created, renamed, changed, deleted, moved and
	 * copied.
	 */
	public static final String CONTENT_CREATED_EVENT = "SAS.Content.Created";
    public static final String CONTENT_RENAMED_EVENT = "SAS.Content.Renamed";
    public static final String CONTENT_CHANGED_EVENT = "SAS.Content.Changed";
    public static final String CONTENT_DELETED_EVENT = "SAS.Content.Deleted";
    public static final String CONTENT_MOVED_EVENT   = "SAS.Content.Moved";
    public static final String CONTENT_COPIED_EVENT   = "SAS.Content.Copied";

    
    
	public static final String OBJECT_ID	  = "objectId";
	/**
	 * Shares the value "objectId" with OBJECT_ID, so both constants address the same entry in any
	 * map keyed by them.
	 */
	public static final String OBJECT_GUID_ID	  = "objectId";
	public static final String OBJECT_TYPE_ID		  = "objectTypeId";
	public static final String OBJECT_TYPE_NAME	  = "objectTypeName";
	public static final String NAME				  = "name";
	public static final String PATH				  = "path";
	public static final String CREATED_BY	  = "createdBy";
	public static final String CREATED_DATE	  = "createdDate";
	public static final String MODIFIED_BY  = "modifiedBy";
	public static final String MODIFIED_DATE  = "modifiedDate";
	public static final String NEWPATH			  = "newPath";
	public static final String NEWNAME            = "newName";
	public static final String DESCRIPTION = "description";
	public static final String METHOD = "method";
	
}
