package com.ralnoro.apps.citation.controller.fileproxy;

import com.ralnoro.apps.citation.config.PropertyManager;
import com.ralnoro.apps.citation.facade.WebLogonManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.TempFileManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet serves up a reference to a file that should exist within one of
 * the defined directory search points.
 * 
 * The "file" query parameter is expected to provide relative file locations
 * rooted at the search points, as produced by FileProxyServlet.createURL();
 * 
 *  
 */
public class FileProxyServlet extends HttpServlet
{
	/**
	 * Serves files found under the temp search points and maps the extension to an image MIME
	 * type.
	 */
	private static final long serialVersionUID = 42000L;
	/**
	 * Servlet init parameter to force anonymous user cookie mode.
	 */
	public static final String ANONYMOUS_USER_MODE_KEY = "AnonymousUserMode";
	/**
	 * Set once in init from the AnonymousUserMode init parameter. When it is true, requests run
	 * without a SessionScopeManager and the older session-attribute temp path is also searched.
	 */
	private boolean _anonymousMode = false;

	/** name of the query parameter  for file search */
	static final String FILE_KEY = "file";

	/**
	 * the name of the servlet as configured in the web descriptor.
	 */
	private static String _servletName = "fileproxy";

	/**
	 * Standard URL prefix (servlet name and file parameter) for all URL's produced
	 */
	private static String _urlPrefix;

	/** Lazy field loaded from properties */
	private static Boolean FORCE_RELATIVE_URLS = null;

	// jpg, png, gif mime types
	private static final String FORMAT_JPG = "image/jpeg";
	private static final String FORMAT_PNG = "image/png";
	private static final String FORMAT_GIF = "image/gif";

	private static final Map _formatMappings;
	/**
	 * Keys are lower-case extensions; determineMimeType lower-cases the name before looking it up.
	 * Any extension not in this map is served as JPEG.
	 */
	static
	{
		Map mappings = new HashMap();
		mappings.put("jpg", FORMAT_JPG);
		mappings.put("jpeg", FORMAT_JPG);
		mappings.put("png", FORMAT_PNG);
		mappings.put("gif", FORMAT_GIF);
		_formatMappings = mappings;
	}

	/**
	 * Overriding this method to get info about init-parameters configured for this servlet in the
	 * web deployment descriptor.
	 * 
	 * @param config
	 */
	public void init(ServletConfig config) throws ServletException
    {
	    super.init(config);
	    String forceAnonymous = config.getInitParameter(ANONYMOUS_USER_MODE_KEY);
	    _anonymousMode = CommonUtils.asBool(forceAnonymous, false);
    }

	/**
	 * Returns the name of the servlet as a string.
	 */
	private static String getServletIdentifier()
	{
		return (_servletName != null) ? _servletName : "fileproxy";
	}

	/**
	 * Static helper method that creates a URL string that can be used to access
	 * a file in the file server's search path. When absolute URLs are used and
	 * this server is "http://app.example/app", it will return a URL that looks like
	 * "http://app.example/app/fileproxy?file=relativePathName".
	 */
	public static String createURL(SessionScopeManager ssm, String relativePathName)
	{
		// normalize slashes
		relativePathName = relativePathName.replace('\\', '/');

		// set up the prefix
		if (_urlPrefix == null)
			_urlPrefix = getServletIdentifier() + '?' + FILE_KEY + '=';

		// A null session manager always produces a relative URL, because an absolute URL needs the
		// web application path held in the session.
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
				// A missing application path is logged as a NullPointerException at level 30000
				// and then handled as relative, so the caller always gets a URL back.
				return createRelativeURL(relativePathName);
			}

		}
	}

	/**
	 * Check system property wrs.fileproxy.useRelativeUrls to determine if
	 * createURL method should return a relative URL or fully qualified URL
	 * Default is true.
	 * 
	 * @return <code>true</code> if all images use relative URI refrences
	 */
	protected static boolean getUseRelativeUrls()
	{
		// The value is cached in a static field after the first call, so a later change to the
		// property has no effect. The check is not synchronized, so concurrent first calls may
		// each read the property.
		if (FORCE_RELATIVE_URLS == null)
		{
			// Ensure system properties have been loaded before accessing
			PropertyManager.waitUntilInitialized();

			FORCE_RELATIVE_URLS = PropertyHelper.getPropertyAsBool("wrs.fileproxy.useRelativeUrls", true);
		}
		return FORCE_RELATIVE_URLS.booleanValue();
	}

	private static String createRelativeURL(String relativePathName)
	{
		// _urlPrefix must already be set by createURL. Calling this before createURL fails on
		// null.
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
	 * This servlet responds to a POST request.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		write(request, response);
	}

	/**
	 * This servlet responds to a GET request.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		write(request, response);
	}

	/**
	 * Write out the image given the HttpServlet request, to the resulting
	 * HttpServlet response
	 */
	protected void write(HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		// Backslashes are already replaced by forward slashes here, so the ".." check in
		// isContainedPath sees every separator.
		String filename = determineImageName(request);
		SessionScopeManager session;
		Log log;
		if(_anonymousMode)
		{
			session = null;
			log = SessionScopeManager.getLogWOSession(this);
		}
		else{
			// Outside anonymous mode, the session manager is used without a null check.
			session = SessionScopeManager.getSessionScopeManager(request);
			log = session.getLog(this);
		}

		if(log.willLog(Log.DEBUG))
		{
			log.log(Log.DEBUG, filename, " -- ", debugDumpRequest(request));
		}

		// An empty name, a name containing a ".." segment, or an unreadable or missing file
		// produces no body and no error status.
		if (CommonUtils.isNotEmpty(filename) && isContainedPath(filename))
		{
			File tmpFile = getImageFile(session, filename, request);
			if (tmpFile != null && tmpFile.canRead())
			{
				String mimeType = determineMimeType(filename);
				response.setContentType(mimeType);
				// The length is cast to int, so files larger than Integer.MAX_VALUE bytes would
				// report a wrong length.
				response.setContentLength((int) tmpFile.length());

				// use stream since writer may not be returned of proper type
				InputStream tmpInputStream = new FileInputStream(tmpFile);
				try
				{
					OutputStream outputStream = response.getOutputStream();
					CommonUtils.copy(tmpInputStream, outputStream);
				}
				finally
				{
					tmpInputStream.close();
				}
			}
		}
	}

	/**
	 * Returns true if the relative file name has no parent directory
	 * segments, so that it stays below the search points.
	 */
	private static boolean isContainedPath(String filename)
	{
		// Trimming each segment means " .. " is rejected as well. Only exact ".." segments are
		// blocked; any other segment is accepted.
		String[] segments = filename.split("/");
		for (int i = 0; i < segments.length; i++)
		{
			if ("..".equals(segments[i].trim()))
				return false;
		}
		return true;
	}

	/**
	 * Determine the name of the image we're resolving
	 */
	private String determineImageName(HttpServletRequest request)
	{
		String filename = null;

		String[] file = request.getParameterValues(FILE_KEY);
		// Only the first "file" value is used. A missing parameter gives "", which write then
		// rejects.
		filename = (file != null && file.length > 0) ? file[0] : "";
		filename = filename.replace('\\', '/'); // normalize slashes

		return filename;
	}

	/**
	 * If an image can be located, return back a File object. When in anonymous
	 * mode and the file is not found, the temp user path stored on the
	 * HttpSession under WebLogonManager.SESSION_KEY is searched as well.
	 * 
	 * @param session the active user's session manager, may be null
	 * @param filename the relative image file name
	 * @param httpRequest the current request
	 * @return a file reference, or null if none was found
	 */
	protected File getImageFile(SessionScopeManager session, String filename, HttpServletRequest httpRequest)
	{
		File tmpFile;
		try
        {
			// Search busy dirs and user temp area
	        tmpFile = TempFileManager.searchForFile(session, filename); //session could be null
	        // The older cookie-style temp path is searched only in anonymous mode, and only after
	        // the main search finds nothing.
	        if(tmpFile == null && _anonymousMode)
	        {
	        	 // Search prior style user temp area (cookie). 
	        	TempFileManager.TempUserPath tempUserPathMemento = (TempFileManager.TempUserPath)httpRequest.getSession().
	        		getAttribute(WebLogonManager.SESSION_KEY);
	        	if(tempUserPathMemento != null)
		        	tmpFile = TempFileManager.searchForFile(tempUserPathMemento, filename);
	    		
	        }
        }
        catch (Exception e)
        {
        	// Any exception during the search is logged at level 20000 and treated as file not
        	// found.
        	Log log = (session == null) ? SessionScopeManager.getLogWOSession(this) : session.getLog(this);
        	log.log(Log.INFO, "Unusual IO exception picking up image, ignoring: ", e);
        	tmpFile = null;			
        }
        return tmpFile;
	}

	/**
	 * Determine the mime-type based on the file name, return the mapped value.
	 * Supports jpg, jpeg, png and gif; any other value will yield jpeg.
	 * 
	 * @return string that describes mimetype
	 */
	private String determineMimeType(String fname)
	{
		String fmt = null;

		try
		{
			// get the appropriate mimetype of the temp image
			int posn = fname.lastIndexOf('.');
			if (posn != -1)
			{
				// The extension is everything after the last '.', lower-cased with Locale.US so
				// the result does not depend on the default locale. For example, "x.PNG" maps to
				// image/png.
				String ext = fname.substring(posn + 1).toLowerCase(Locale.US);
				fmt = (String) _formatMappings.get(ext);
			}
		}
		catch (RuntimeException e)
		{
			// Ignore
		}

		// if not found. return jpeg
		return fmt != null ? fmt : FORMAT_JPG;
	}

	/**
	 * DEBUG: Dump the incoming request information into a buffer for debug
	 * logging.
	 */
	private StringBuffer debugDumpRequest(HttpServletRequest request)
	{
		ServletConfig config = getServletConfig();
		StringBuffer buf = new StringBuffer(500);
		try
		{
			// get the name of the servlet, plus all of the init params
			buf.append("ServletName (").append(config.getServletName()).append("), ");
			for (Enumeration i = config.getInitParameterNames(); i.hasMoreElements();)
			{
				String name = (String) i.nextElement();
				String value = config.getInitParameter(name);
				buf.append("\n\t param ").append(name).append("\t").append(value);
			}

			// get the path
			buf.append("\nServletPath\t").append(request.getServletPath());

			// get all of the parameters in the map
			buf.append("\nParameterMap\t");
			for (Iterator i = request.getParameterMap().entrySet().iterator(); i.hasNext();)
			{
				Map.Entry entry = (Map.Entry) i.next();
				String values[] = (String[]) entry.getValue();
				buf.append("(").append(entry.getKey()).append("=");
				// Only the first value of each parameter is logged.
				if (values.length == 0)
					buf.append("**no value**");
				else
					buf.append(values[0]);
			}
			// Only one closing parenthesis is written after the loop, so the dump is
			// human-readable text and not parseable.
			buf.append(')').append('\n');
		}
		catch (RuntimeException e)
		{
			// Debug output only; ignore
		}

		buf.append("\n*****************\n");
		return buf;
	}
}
