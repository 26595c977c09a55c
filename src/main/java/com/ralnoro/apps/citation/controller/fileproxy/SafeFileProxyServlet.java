package com.ralnoro.apps.citation.controller.fileproxy;

import com.ralnoro.apps.citation.config.PropertyManager;
import com.ralnoro.apps.citation.model.repository.adapter.image.ImageCacheMgr;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.TempFileManager;

import java.io.File;

import javax.servlet.http.HttpServletRequest;

/**
 * A "safe" url is one that starts with the designated safe root (the
 * anonymous temp folder name followed by "/"); the safe root is stripped off
 * when the URL is created.
 * <P>
 * Images are first looked up through the image cache; if none is found, the
 * safe root is put back in front of the file name and the normal
 * FileProxyServlet lookup is used.
 */
public class SafeFileProxyServlet extends FileProxyServlet
{
	/**
	 * Both the URL prefix and the servlet identifier come from this name, not from the parent's
	 * "fileproxy".
	 */
	public static final String SERVLET_NAME = "safefileproxy";

	/** Lazy field loaded from properties */
	private static Boolean FORCE_RELATIVE_URLS = null;

	/** Standard URL prefix (servlet name and file parameter) for all URL's produced */
	private static String _urlPrefix;
	private static String __safeRoot;
	private static int _safeRootLength;

	/**
	 * Static helper method that creates a URL string that can be used to access
	 * a image in the file server's search path.
	 * <P>
	 * The control on <code>SafeFileProxyServlet.FORCE_RELATIVE_URLS</code>
	 * variable will dictate if the URI is relative or fully qualified.
	 * <P>
	 * Example: the URL will form a URL that is based on this servlet name and
	 * an image parameter key. So, if this server is "http://app.example/app", it
	 * will return a URL that looks like
	 * "http://app.example/app/safefileproxy?file=relativePathName".
	 * </p>
	 */
	public static String createURL(SessionScopeManager ssm, String relativePathName)
	{
		// normalize slashes
		relativePathName = relativePathName.replace('\\', '/');

		// Strip out the safe root;
		if(relativePathName.startsWith(getSafeRoot()))
		{
			// _safeRootLength is valid here because the getSafeRoot call in the condition above
			// has already set it.
			relativePathName = relativePathName.substring(_safeRootLength);

			// set up the prefix
			if (_urlPrefix == null)
				_urlPrefix = getServletIdentifier() + '?' + FILE_KEY + '=';

			if (ssm == null || getUseRelativeUrls())
			{
				return createRelativeURL(relativePathName);
			}
			else
			{
				String webApplicationPath = ssm.getWebApplicationPath();
				if (webApplicationPath != null)
				{
					return createAbsoluteURL(relativePathName, webApplicationPath);
				}
				else
				{
					// shouldn't happen
					ssm.getLog(FileProxyServlet.class).log(Log.WARN, new NullPointerException());
					return createRelativeURL(relativePathName);
				}
			}
		}
		else
		{
			// Not under the safe root: fall back to the normal file proxy
			SessionScopeManager.getLogWOSession(
				SafeFileProxyServlet.class).log(Log.WARN, relativePathName + " does not start with " + getSafeRoot());
			// A path outside the safe root is logged at level 30000 and given a normal fileproxy
			// URL, with the path kept whole.
			return FileProxyServlet.createURL(ssm, relativePathName);
		}
	}

	/**
	 * Check system property wrs.safefileproxy.useRelativeUrls to determine if
	 * createURL method should return a relative URL
	 * 
	 * Defaults to false
	 */
	protected static boolean getUseRelativeUrls()
	{
		if (FORCE_RELATIVE_URLS == null)
		{
			// Ensure system properties have been loaded before accessing
			PropertyManager.waitUntilInitialized();

			// Unlike the parent class, this property defaults to false, so absolute URLs are
			// produced unless it is set to true.
			FORCE_RELATIVE_URLS = PropertyHelper.getPropertyAsBool("wrs.safefileproxy.useRelativeUrls", false);
		}

		return FORCE_RELATIVE_URLS.booleanValue();
	}

	private static String createRelativeURL(String relativePathName)
	{
		StringBuilder result = new StringBuilder(_urlPrefix.length() + relativePathName.length());
		result.append(_urlPrefix).append(relativePathName);
		return result.toString();
	}

	private static String createAbsoluteURL(String relativePathName, String webApplicationPath)
	{
		StringBuilder result = new StringBuilder(webApplicationPath.length() + 1 + _urlPrefix.length()
			+ relativePathName.length());
		result.append(webApplicationPath).append("/").append(_urlPrefix).append(relativePathName);
		return result.toString();
	}

	/**
	 * Returns the name of the servlet as a string.
	 */
	private static String getServletIdentifier()
	{
		return SERVLET_NAME;
	}

	private static String getSafeRoot()
	{
		if (null == __safeRoot)
		{
			// Cached on first use with no synchronization. The root is the anonymous folder name
			// followed by "/", so the check in createURL works as a directory-prefix match.
			__safeRoot = new StringBuffer().append(TempFileManager.getAnonFolderName()).append("/").toString();
			_safeRootLength = __safeRoot.length();
		}
		return __safeRoot;
	}

	/**
	 * Looks the image up through the image cache first; if it is not found
	 * there, falls back to the normal lookup with the safe root prefixed.
	 */
	protected File getImageFile(SessionScopeManager session, String filename, HttpServletRequest httpRequest)
	{
		// The cache lookup uses the name with the safe root stripped, as createURL produced it.
		File imageFile = getRecognizedSafeImageFile(session, filename);

		// Unusual case, should not occur
		if (imageFile == null)
		{
			Log log = (session == null)?SessionScopeManager.getLogWOSession(this):session.getLog(this);
			log.log(Log.WARN, "Unexpected, could not locate image file(", filename, ")");

			// Fall back to SUPER strategy
			imageFile = super.getImageFile(session, getSafeRoot() + filename, httpRequest);
		}
		return imageFile;
	}

	/**
	 * Looks up the recognized safe image file in the image cache.
	 * 
	 * @param session
	 * @param filename
	 */
	private File getRecognizedSafeImageFile(SessionScopeManager session, String filename)
	{
		return ImageCacheMgr.instance().getRecognizedSafeImageFile(filename);
	}
}
