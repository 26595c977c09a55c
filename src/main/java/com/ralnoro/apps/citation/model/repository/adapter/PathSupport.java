/*
 * Supplies the folder names and relative paths that the path helper joins onto the repository root
 * and product folder. Values are fixed at class load: two come from properties with built-in
 * defaults, the rest are constants, so a property changed later has no effect until the class is
 * reloaded.
 */
package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.util.PropertyHelper;

class PathSupport
{
	//
	// names of the folders below the product directory
	//
	private static final String DEF_EXCEPTION_HIGHLIGHTING_IMAGES = "ConditionalHighlightingImages";
	private static final String DEF_BURSTING = "DistributionDefs";
	private static final String DEF_SCHEDULING = "Scheduling";
	private static final String DEF_BANNER_IMAGES = "BannerImages";
	private static final String DEF_TEMPLATES = "ReportTemplates";
	/**
	 * A relative path of two segments rather than a single folder name; it sits directly below the
	 * repository root.
	 */
	private static final String DEF_SYSTEM_APPLICATIONS = "System/Applications";

	private static final String TEMPLATES_SUBDIR;
	private static final String EXCEPTION_HIGHLIGHTING_IMAGES_SUBDIR;
	private static final String BURSTING_SUBDIR;
	private static final String SCHEDULING_SUBDIR;
	private static final String BANNER_IMAGES_SUBDIR;

	/**
	 * Read once; PathHelper places this name below the system applications path and inside the
	 * user's application folder.
	 */
	private static final String PRODUCT_LEGAL_NAME = PropertyHelper.getProperty(
		"wrs.productLegalName",
		"SAS Web Report Studio");

	private static final String SYSTEM_APPLICATIONS;

	static
	{
		EXCEPTION_HIGHLIGHTING_IMAGES_SUBDIR = DEF_EXCEPTION_HIGHLIGHTING_IMAGES;
		BURSTING_SUBDIR = DEF_BURSTING;
		SCHEDULING_SUBDIR = DEF_SCHEDULING;
		BANNER_IMAGES_SUBDIR = DEF_BANNER_IMAGES;
		TEMPLATES_SUBDIR = DEF_TEMPLATES;
		// Only this path and the product name can be overridden by property; the subdirectory
		// names always keep their defaults.
		SYSTEM_APPLICATIONS = PropertyHelper.getProperty(
			"wrs.override.systemApplicationsPath",
			DEF_SYSTEM_APPLICATIONS);
	}

	public static String getProductLegalName()
	{
		return PRODUCT_LEGAL_NAME;
	}

	public static String getBannerImagesSubdir()
	{
		return BANNER_IMAGES_SUBDIR;
	}

	public static String getBurstingSubdir()
	{
		return BURSTING_SUBDIR;
	}

	public static String getSchedulingSubdir()
	{
		return SCHEDULING_SUBDIR;
	}

	public static String getExceptionHighlightingImagesSubdir()
	{
		return EXCEPTION_HIGHLIGHTING_IMAGES_SUBDIR;
	}

	public static String getTemplatesSubdir()
	{
		return TEMPLATES_SUBDIR;
	}

	public static String getSystemApplicationsPath()
	{
		return SYSTEM_APPLICATIONS;
	}

}
