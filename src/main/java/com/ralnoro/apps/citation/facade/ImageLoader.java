package com.ralnoro.apps.citation.facade;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.StringTokenizer;
import com.ralnoro.apps.citation.util.Log;

/**
 * Singleton that copies image resources from the class path into a directory and returns their
 * file path.
 */
public class ImageLoader 
{
	private String _directoryPath;

	private ClassLoader _loader;

	private ImageLoader()
	{
		this._directoryPath = ".";
		this._loader = getClass().getClassLoader();
	}

	/**
	 * Created eagerly; the directory starts as "." relative to the process working directory.
	 */
	private static final ImageLoader _instance = new ImageLoader();

	public static ImageLoader getInstance()
	{
		return _instance;
	}

	/**
	 * Set the directory to which to copy the file resources (image resources
	 * for Web Report Studio) if not yet present. This directory must be
	 * readable by the Presentations Server, i.e., its directory tree must be
	 * reachable by the directory tree from which the Presentations Server web
	 * application is being served.
	 * <p>default ="."
	 * @param path
	 * <p>&nbsp;
	 */
	public void setDirectoryPath(String path)
	{
		// Blank or null paths are ignored and logged, so the previous directory is kept; a kept
		// path is trimmed.
		if (!CommonUtils.isEmptyOrWhiteSpace(path))
		{
			this._directoryPath = path.trim();
			
			SessionScopeManager.getLogWOSession(this).log(Log.DEBUG, "set path to \"", _directoryPath, "\"");
		}
		else
			SessionScopeManager.getLogWOSession(this).log(Log.INFO, "attempted to set path to an empty string; ignored");
	}

	/**
	 * Get the directory to which to copy the file resources (image resources
	 * for Web Report Studio) if not yet present.
	 * <p>default ="."
	 */
	public String getDirectoryPath()
	{
		return _directoryPath;
	}

	/**
	 * Convenience version of <code>getImageUrl(String, boolean)</code>.
	 *
	 * <p>If the image has already been copied, it is not copied again. I.e., if
	 * updated versions of the image are expected at runtime, use
	 * <code>getImageUrl(String, boolean).</code></p>
	 *
	 * @param image
	 *            The image to provide.
	 * @return The URL for the image
	 * @throws IOException
	 * <p>&nbsp;
	 */
	public String getImageUrl(String image) throws IOException
	{
		return getImageUrl(image, false);
	}

	/**
	 * Return the URL for the image, which is accessible with the access
	 * privileges of the web application running the Presentations Server. E.g.,
	 * if the directory of an <code>img</code> element is in /root/temp, then
	 * /root/temp/wrs_button.gif would be accessible at runtime to provide the
	 * image.
	 *
	 * @param image
	 *            The image to provide.
	 * @param force
	 *            If the image has already been created and should be
	 *            re-created, set <code>force</code> to <code>true</code>.
	 * @return The URL for the image
	 * @throws IOException
	 *             if any io-related problem occurs during processing, if the
	 *             image can't be found among image resources, or if there is no
	 *             write access to the directory.
	 */
	public String getImageUrl(String image, boolean force)
		throws IOException
	{
		File imageFile = new File(
			_directoryPath + File.separator + image);
		// Without force an existing file is reused even if the resource has changed.
		if (force || !imageFile.exists())
			createFile(image, imageFile);
		String rawVal = imageFile.getCanonicalPath();
		// Doubles every backslash, e.g. C:\tmp\a.gif becomes C:\\tmp\\a.gif; repeated or leading
		// backslashes collapse because empty tokens are dropped.
		StringTokenizer parser = new StringTokenizer(rawVal, "\\");
		StringBuffer rval = new StringBuffer();
		while (parser.hasMoreTokens())
		{
			rval.append(parser.nextToken());
			if (parser.hasMoreTokens())
				rval.append("\\\\");
		}
		
		return rval.toString();
	}

	private void createFile(String image, File imageFile) throws IOException
	{
		InputStream input = _loader.getResourceAsStream(image);
		if (input == null)
			throw new FileNotFoundException(L10N
				.getL10N((Locale) null).processFormat(
					"wrs.facade.nosuchresource.fmt.txt",
					image));
		// Creates missing parent directories; the return value is not checked, so a failure shows
		// up when the stream opens.
		imageFile.getParentFile().mkdirs();
		OutputStream output = new FileOutputStream(imageFile);
		try
		{
			//copy bytes from resource to destination file
			int bytesRead;
			byte[] buffer = new byte[5000];
			// Copying stops when read() reports the end of the resource.
			while (true)
			{
				bytesRead = input.read(buffer);
				if (bytesRead < 1)
					break;
				output.write(buffer, 0, bytesRead);
			}
		}
		finally
		{
			try
			{
				input.close();
			}
			catch (IOException e)
			{
				SessionScopeManager.getLogWOSession(this).log(Log.WARN, e);
			}
			// Closed after the input; a close failure here propagates, unlike the input's, which
			// is only logged.
			output.close();
		}
	}
}
