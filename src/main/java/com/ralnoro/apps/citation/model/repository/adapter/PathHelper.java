package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.services.information.UserFolderType;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.PathUrl;

public class PathHelper
{
	//
	// named values for the preferRootIfNoLegacy parameter, so that the
	// meaning of the boolean is visible at the call site
	//
	public static final boolean PREFER_ROOT_IF_NO_LEGACY = true;
	public static final boolean PREFER_NULL_IF_NO_LEGACY = false;

	/**
	 * usage of legacy directories can be disabled through a property
	 */
	public static final boolean LEGACY_ALLOWED;

	private static String LEGACY_SHARED_PATH;
	private static String LEGACY_MAPS_PATH;
	private static String LEGACY_IMAGES_PATH;

	static
	{
		//
		// init the legacy paths
		//
		boolean allow = PropertyHelper.getPropertyAsBool("wrs.repository.path.legacy.allowed", true);
		LEGACY_ALLOWED = allow;
		// When legacy use is disabled, all legacy paths stay null, so verifyDir returns null for
		// each of them.
		if (allow)
		{
			LEGACY_SHARED_PATH = PropertyHelper.getProperty("wrs.repository.path.legacy.sharedReports");
			LEGACY_MAPS_PATH = PropertyHelper.getProperty("wrs.repository.path.legacy.maps");
			LEGACY_IMAGES_PATH = PropertyHelper.getProperty("wrs.repository.path.legacy.sharedImages");
		}
		else
		{
			LEGACY_SHARED_PATH = null;
			LEGACY_MAPS_PATH = null;
			LEGACY_IMAGES_PATH = null;
		}
	}

	private SessionScopeManager _session;
	/**
	 * lazily initialized by a call to getter
	 */
	private WRSPathComparator _pathComparator;

	//
	// various urls, lazily initialized
	//
	private String _legacySharedUrl;
	private String _legacyMapsUrl;
	private String _legacyImagesUrl;

	private CitationUrl _rootUrl;
	private CitationUrl _myFolderUrl;
	private CitationUrl _productUrl;
	private CitationUrl _userProductUrl;
	/**
	 * because the user product url is allowed to be null, a separate flag
	 * records whether it has been looked up already
	 */
	private boolean _userProductUrlInitialized;

	private CitationUrl[] _lastAncestorsResult;

	public PathHelper(SessionScopeManager session)
	{
		_session = session;
	}

	//
	// Here we define where the various
	// components like banner images and
	// scheduling information go
	//

	public CitationUrl getWRSBannerImageDir() throws RuntimeException
	{
		try
		{
			String subdir = PathSupport.getBannerImagesSubdir();
			CitationUrl productDirUrl = getWRSProductDir();

			return new CitationUrl(productDirUrl, subdir);
		}
		catch (CitationRepositoryException e)
		{
			// The checked repository exception is wrapped so these getters can be called without a
			// throws clause.
			throw new RuntimeException("unexpected", e);
		}
	}

	public CitationUrl getWRSBurstingDir() throws RuntimeException
	{
		try
		{
			String subdir = PathSupport.getBurstingSubdir();
			CitationUrl schedulingDirUrl = getWRSSchedulingDir();

			return new CitationUrl(schedulingDirUrl, subdir);
		}
		catch (CitationRepositoryException e)
		{
			throw new RuntimeException("unexpected", e);
		}
	}

	public CitationUrl getWRSSchedulingDir() throws RuntimeException
	{
		try
		{
			String subdir = PathSupport.getSchedulingSubdir();
			CitationUrl productDirUrl = getWRSProductDir();

			return new CitationUrl(productDirUrl, subdir);
		}
		catch (CitationRepositoryException e)
		{
			throw new RuntimeException("unexpected", e);
		}
	}

	public CitationUrl getWRSSchedulingDirForUser(SessionScopeManager session) throws RuntimeException
	{
		try
		{
			CitationUrl schedulingBase = getWRSSchedulingDir();
			// The folder is named after the full user name, not the effective name.
			String userName = session.getLogonCredential().getFullUserName();

			return new CitationUrl(schedulingBase, userName);
		}
		catch (CitationRepositoryException e)
		{
			throw new RuntimeException("unexpected", e);
		}
	}

	public CitationUrl getWRSExceptionHighlightingImages() throws RuntimeException
	{
		try
		{
			String subdir = PathSupport.getExceptionHighlightingImagesSubdir();
			CitationUrl productDirUrl = getWRSProductDir();

			return new CitationUrl(productDirUrl, subdir);
		}
		catch (CitationRepositoryException e)
		{
			throw new RuntimeException("unexpected", e);
		}
	}

	/**
	 * returns a URL to the shared template directory below the product directory
	 */
	public CitationUrl getWRSSharedTemplatesDir()
	{
		try
		{
			String subdir = PathSupport.getTemplatesSubdir();
			CitationUrl productDirUrl = getWRSProductDir();

			return new CitationUrl(productDirUrl, subdir);
		}
		catch (CitationRepositoryException e)
		{
			throw new RuntimeException("unexpected", e);
		}
	}

	/**
	 * if there is a user productDir, then, as a side effect, create a
	 * template directory in it and return the location of that directory;
	 * otherwise, or if that fails, return null
	 */
	public CitationUrl getUsersWRSTemplatesDir()
	{
		CitationUrl userProductUrl = getUsersWRSProductDir();
		CitationUrl rval;
		if (userProductUrl != null)
		{
			try
			{
				CitationUrl candidate = new CitationUrl(userProductUrl, PathSupport.getTemplatesSubdir());
				// Any failure while creating the directory turns into a null result instead of an
				// exception.
				AdapterFactory.createDirectory(candidate, _session);
				rval = candidate;
			}
			catch (Exception e)
			{
				rval = null;
			}
		}
		else
		{
			rval = null;
		}
		return rval;
	}

	/**
	 * this is root/&lt;system applications path&gt;/&lt;product legal name&gt;/&lt;component&gt;,
	 * falling back to the "4.2" and "SAS Web Report Studio 4.2" folders
	 */
	public CitationUrl getWRSProductDir() throws CitationRepositoryException
	{
		// This method is not synchronized, unlike the other lazy getters, so two threads may both
		// run the lookup.
		if (_productUrl == null)
		{
			Server server = Server.getServer(_session);
			CitationUrl rootUrl = server.getRootFolderUrl();
			String systemApplications = PathSupport.getSystemApplicationsPath();
			CitationUrl systemApplicationsUrl = new CitationUrl(rootUrl, systemApplications);

			String legalName = PathSupport.getProductLegalName();
			CitationUrl upperWRS = new CitationUrl(systemApplicationsUrl, legalName);

			String swComponentName = Server.WRS_SOFTWARE_COMPONENT;
			CitationUrl candidateWRSUrl = new CitationUrl(upperWRS, swComponentName);
			candidateWRSUrl.setTypeFolder();

			Exception failure = null;

			try
			{
				AdapterFactory.getDirectory(candidateWRSUrl, _session);
				_productUrl = candidateWRSUrl;
			}
			catch (Exception e)
			{
				failure = e;
			}

			// The fallback candidates are tried in order, and the first one found wins. Only the
			// first failure is kept, so the log reports why the component folder itself was not
			// found.
			if (_productUrl == null)
			{
				CitationUrl candidateWRSUrl2 = new CitationUrl(upperWRS, "4.2");
				candidateWRSUrl2.setTypeFolder();
				try
				{
					AdapterFactory.getDirectory(candidateWRSUrl2, _session);
					_productUrl = candidateWRSUrl2;
				}
				catch (Exception e)
				{
					if (failure == null)
					{
						failure = e;
					}
				}
			}

			if (_productUrl == null)
			{
				CitationUrl candidateWRSUrl2 = new CitationUrl(upperWRS, "SAS Web Report Studio 4.2");
				candidateWRSUrl2.setTypeFolder();
				try
				{
					AdapterFactory.getDirectory(candidateWRSUrl2, _session);
					_productUrl = candidateWRSUrl2;
				}
				catch (Exception e)
				{
					if (failure == null)
					{
						failure = e;
					}
				}
			}

			// This path returns null instead of throwing, so callers that build child urls from it
			// get a null parent. Nothing is cached, so the lookup is repeated on the next call.
			if (_productUrl == null)
			{
				getLog().log(
					Log.ERROR,
					"Major error, cannot locate (",
					candidateWRSUrl,
					")",
					failure);
			}
		}

		return _productUrl;
	}

	/**
	 * the product folder inside the user's application folder;
	 * this can return null
	 */
	public synchronized CitationUrl getUsersWRSProductDir()
	{
		if (!_userProductUrlInitialized)
		{
			try
			{
				Server server = Server.getServer(_session);
				FolderInterface myFolder = server.getMyFolder(UserFolderType.APPFOLDER);
				if (myFolder != null)
				{
					PathUrl pathUrl = myFolder.getPathUrl();
					CitationUrl appFolder = new CitationUrl(pathUrl);
					CitationUrl wrsAppFolder = new CitationUrl(
						appFolder,
						PathSupport.getProductLegalName());
					wrsAppFolder.setTypeFolder();
					// The second argument presumably creates the folder when it is missing. The
					// url is cached only if this call returns without throwing.
					AdapterFactory.getRepository(_session).getDirectory(wrsAppFolder, true);
					_userProductUrl = wrsAppFolder;
				}
			}
			catch (Exception e)
			{
				String msg =
					_session.getL10N().getString("wrs.model.repository.adapter.errorUsersApplicationFolder.txt");
				getLog().log(Log.ERROR, msg, e);
			}
			// The flag is set even when the lookup threw or no app folder exists. A failure is
			// therefore logged once, and null is returned from then on without retrying.
			_userProductUrlInitialized = true;
		}
		return _userProductUrl;
	}

	/**
	 * get the my folder for the user associated with the
	 * session; this can return null!
	 */
	public synchronized CitationUrl getMyFolder()
	{
		// A null result is not cached, so every call made while My Folder is unavailable asks the
		// server again.
		if (_myFolderUrl == null)
		{
			try
			{
				FolderInterface myFolder = Server.getServer(_session).getMyFolder(UserFolderType.MYFOLDER);
				if (myFolder != null)
				{
					_myFolderUrl = new CitationUrl(myFolder.getPathUrl());
					_myFolderUrl.setTypeFolder();
				}
			}
			catch (Exception e)
			{
				//
				// hide the exception
				//
			}
		}
		return _myFolderUrl;
	}

	/**
	 * Returns the legacy shared directory if it exists.
	 * 
	 * @param preferRootIfNoLegacy if the legacy path can not be resolved,
	 * return the root folder instead of <code>null</code>
	 * 
	 * @see PathHelper#PREFER_ROOT_IF_NO_LEGACY
	 * @see PathHelper#PREFER_NULL_IF_NO_LEGACY
	 */
	public CitationUrl getWRSLegacySharedDir(boolean preferRootIfNoLegacy)
	{
		CitationUrl rval;

		try
		{
			if (_legacySharedUrl == null)
			{
				rval = verifyDir(LEGACY_SHARED_PATH);
				// The empty string records a lookup that found nothing, so later calls skip the
				// repository. A null field means the lookup has not been made yet.
				_legacySharedUrl = rval == null ? "" : rval.toUrlStr();
			}
			else if ("".equals(_legacySharedUrl))
			{
				rval = null;
			}
			else
			{
				rval = new CitationUrl(_legacySharedUrl);
			}
		}
		catch (Exception e)
		{
			// A failed lookup is also remembered as absent, so there is no retry until a new
			// PathHelper is built.
			_legacySharedUrl = "";
			rval = null;
		}

		if (rval == null)
		{
			if (preferRootIfNoLegacy)
			{
				rval = getRootFolderUrl();
			}
		}
		return rval;
	}

	/**
	 * Returns the legacy maps directory if it exists.
	 * 
	 * @param preferRootIfNoLegacy if the legacy path can not be resolved,
	 * return the root folder instead of <code>null</code>
	 * 
	 * @see PathHelper#PREFER_ROOT_IF_NO_LEGACY
	 * @see PathHelper#PREFER_NULL_IF_NO_LEGACY
	 */
	public CitationUrl getWRSLegacyMapsDir(boolean preferRootIfNoLegacy)
	{
		CitationUrl rval;

		try
		{
			if (_legacyMapsUrl == null)
			{
				rval = verifyDir(LEGACY_MAPS_PATH);
				_legacyMapsUrl = rval == null ? "" : rval.toUrlStr();
			}
			else if ("".equals(_legacyMapsUrl))
			{
				rval = null;
			}
			else
			{
				rval = new CitationUrl(_legacyMapsUrl);
			}
		}
		catch (Exception e)
		{
			_legacyMapsUrl = "";
			rval = null;
		}

		if (rval == null)
		{
			if (preferRootIfNoLegacy)
			{
				rval = getRootFolderUrl();
			}
		}
		return rval;
	}

	/**
	 * Returns the legacy images directory if it exists.
	 * 
	 * @param preferRootIfNoLegacy if the legacy path can not be resolved,
	 * return the root folder instead of <code>null</code>
	 * 
	 * @see PathHelper#PREFER_ROOT_IF_NO_LEGACY
	 * @see PathHelper#PREFER_NULL_IF_NO_LEGACY
	 */
	public CitationUrl getWRSLegacyImagesDir(boolean preferRootIfNoLegacy)
	{
		CitationUrl rval;

		try
		{
			if (_legacyImagesUrl == null)
			{
				rval = verifyDir(LEGACY_IMAGES_PATH);
				_legacyImagesUrl = rval == null ? "" : rval.toUrlStr();
			}
			else if ("".equals(_legacyImagesUrl))
			{
				rval = null;
			}
			else
			{
				rval = new CitationUrl(_legacyImagesUrl);
			}
		}
		catch (Exception e)
		{
			_legacyImagesUrl = "";
			rval = null;
		}

		if (rval == null)
		{
			if (preferRootIfNoLegacy)
			{
				rval = getRootFolderUrl();
			}
		}
		return rval;
	}

	/**
	 * compute the URL for the root folder the first time it is needed
	 */
	public CitationUrl getRootFolderUrl()
	{
		if (_rootUrl == null)
		{
			try
			{
				_rootUrl = Server.getServer(_session).getRootFolderUrl();
			}
			catch (Exception e)
			{
				// The root is required for every other path, so a failure here is turned into an
				// unchecked exception and nothing is cached.
				throw new IllegalStateException(e);
			}
		}
		return _rootUrl;
	}

	/**
	 * get a URL for the path provided, assuming it is below the top of the
	 * repository. Return the url for the directory if it exists, else null
	 */
	private CitationUrl verifyDir(String pathFromTop)
	{
		// A property that is unset or empty, or that was cleared because legacy use is disabled,
		// gives null without any repository access.
		if (CommonUtils.isEmpty(pathFromTop))
		{
			return null;
		}
		CitationUrl rval;

		try
		{
			CitationUrl top = Server.getServer(_session).getRootFolderUrl();
			rval = new CitationUrl(top, pathFromTop);
			rval.setTypeFolder();
			// This is called only to check that the folder exists. Any exception marks the
			// directory as absent.
			AdapterFactory.getDirectory(rval, _session);
		}
		catch (Exception e)
		{
			rval = null;
		}

		return rval;
	}

	private Log getLog()
	{
		return _session.getLog(this);
	}

	/**
	 * the effective name of the logged on user
	 */
	public String getEffectiveUserName()
	{
		return _session.getLogonCredential().getEffectiveName();
	}

	public WRSPathComparator getPathComparator()
	{
		// The lazy creation is unsynchronized, so concurrent first calls may each build a
		// comparator.
		if (_pathComparator == null)
		{
			_pathComparator = new WRSPathComparator(_session);
		}
		return _pathComparator;
	}

	/**
	 * Returns all ancestors of the given URL. If the URL lies below
	 * "My Folder", the folders between the first ancestor and the
	 * "My Folder" level are left out. The last result is cached.
	 */
	public synchronized CitationUrl[] getAncestorsMyFolderAware(CitationUrl url)
	{
		// Only the most recent call is cached, and it is keyed by the last element of the previous
		// result. That holds because getAncestors(true) is taken to end with the url itself. A url
		// whose result failed is cached as the one-element array holding just that url.
		if (_lastAncestorsResult == null || !url.equals(_lastAncestorsResult[_lastAncestorsResult.length - 1]))
		{
			CitationUrl[] ancestors;
			try
			{
				CitationUrl myFolder = getMyFolder();
				ancestors = url.getAncestors(true);
				if (myFolder != null && url.isDescendentOf(myFolder))
				{
					int myFolderLen = myFolder.getComponents().length;
					// Two levels are kept visible. With a My Folder path of 4 components, 2
					// ancestors are hidden. Then 7 ancestors become 5: index 0 is kept, indexes 1
					// and 2 are skipped, and indexes 3 to 6 are copied.
					int numToHide = myFolderLen - 2;
					int ancestorsLen = ancestors.length;
					//
					// keep the first ancestor, skip the hidden ones,
					// then copy the rest
					//
					int finalLen = ancestorsLen - numToHide;
					int srcCopyPos = 1 + numToHide;

					CitationUrl[] newAncestors = new CitationUrl[finalLen];
					newAncestors[0] = ancestors[0];
					System.arraycopy(ancestors, srcCopyPos, newAncestors, 1, finalLen - 1);
					ancestors = newAncestors;
				}
			}
			catch (CitationRepositoryException e)
			{
				ancestors = new CitationUrl[] { url };
			}
			_lastAncestorsResult = ancestors;
		}
		return _lastAncestorsResult;
	}

}
