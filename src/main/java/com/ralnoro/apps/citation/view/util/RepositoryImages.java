/*
 * Logical image names for repository node types, kept as string constants that the repository
 * combo box helper passes to the theme lookup to get each node type's icon path.
 */
package com.ralnoro.apps.citation.view.util;

public class RepositoryImages
{
	public static final String FOLDER = "wrs_Folder";
	public static final String FOLDER_OPEN = "wrs_folderOpen";
	public static final String PERSONAL_FOLDER = "wrs_My_Folder";
	/**
	 * Holds the same name as PERSONAL_FOLDER, so the open and closed personal folder resolve to
	 * one image.
	 */
	public static final String PERSONAL_FOLDER_OPEN = "wrs_My_Folder";
	public static final String SAS_FOLDER = "wrs_SASFolders";
	public static final String SAS_FOLDER_OPEN = "wrs_SASFolders";
	public static final String REPORT = "wrs_report";
	public static final String REPORT_ARCHIVED = "wrs_archived_report";
	public static final String INFO_MAP_RELATIONAL = "wrs_Information_Map_Relational";
	public static final String INFO_MAP_CUBE = "wrs_Information_Map_Olap";
	public static final String INFO_MAP_ESRI = "wrs_esriDataSource";
	/**
	 * The repository helper uses this name for every information map node.
	 */
	public static final String INFO_MAP_UNKNOWN = "wrs_InformationMap";
	public static final String STORED_PROCESS = "wrs_StoredProcess";
	public static final String HTML_FILE = "wrs_Html_File";
	public static final String PDF_FILE = "wrs_Pdf_File";
	public static final String IMAGE_FILE = "wrs_image";
	public static final String UNKNOWN = "wrs_Unknown_File";
}
