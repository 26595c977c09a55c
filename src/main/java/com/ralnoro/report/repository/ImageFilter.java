package com.ralnoro.report.repository;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts image files by their extension.
 */
/*
		TODO:  rewrite to not be hardwired.
	*/
public class ImageFilter implements FilenameFilter
{
	public boolean accept(File dir, String s)
	{
		// Matching is case-sensitive, so "JPG" is rejected unless getExtension lowercases it.
		String extension = FileExtensions.getExtension(s);
		if (extension != null)
		{
			if(extension.equals("tiff") || 
			   extension.equals("tif")  ||
			   extension.equals("gif")  ||
			   extension.equals("jpeg") ||
			   extension.equals("jpg"))
			{
				return true;
			}
		}
		return false;
	}
}
