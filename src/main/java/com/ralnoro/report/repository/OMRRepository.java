/*
 * Adapts one metadata repository, reached through an OMRID, to the report Repository and
 * SearchInterface contracts. The constructor takes its name from the underlying repository and
 * builds a messager and a user-information provider that share the same OMRID. Most lookups
 * resolve a root folder through the OMRID first and then hand the remaining relative path to an
 * OMRDirectory. Entry and directory lookups check the OMRID's cache, keyed by the path URL string,
 * before walking the tree, and refreshPathUrl keeps that cache in step after a move or rename.
 * After close() the OMRID is released and set to null, so no other method may be called
 * afterwards.
 */
package com.ralnoro.report.repository;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Document;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.SoftwareComponent;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;

import java.io.FilenameFilter;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class OMRRepository extends Repository implements SearchInterface
{
	private static final String REPORT_TYPE = "Report";
	private static final String FOLDER_TYPE = "Folder";
	private OMRID repositoryId = null;
	private static final Logger log =
					Logger.getLogger(OMRRepository.class);
	/**
	 * Both helpers are built once in the constructor around the same OMRID, so messages and user
	 * data go through the connection this repository uses.
	 */
	OMRRepositoryMessager messager = null;
	OMRRepositoryUserInformation userInformationProvider = null;
	public OMRRepository(OMRID repositoryId)
									    throws RepositoryException,
									    RemoteException
	{
		if (repositoryId == null)
			throw new IllegalArgumentException("repositoryId = null");
		OMIRepositoryInterface omiRepository =
						repositoryId.getOMIRepository();
		// The default repository name is only the starting value; callers may replace it later
		// through setName.
		setName(omiRepository.getDefaultRepositoryName());
		this.repositoryId = repositoryId;
		messager = new OMRRepositoryMessager(repositoryId);
		userInformationProvider = new OMRRepositoryUserInformation(repositoryId);
		log.debug(RBUtil.getStringResource("OMRRepositoryconstructor.txt"));

	}

	/**
	 * Attempts to get a content mapping for each root while
	 * ignoring any 'No content mapping' exceptions that may be thrown.
	 */
	@Override
	public boolean hasReportRepositoryService()
	{
		try
		{
			// Roots are tried in list order, and the first one that yields content info ends the
			// search with true.
			List rootFolders = repositoryId.getRootFolders();
			Iterator folderItor = rootFolders.iterator();
			while (folderItor.hasNext())
			{
				FolderInterface folder = (FolderInterface) folderItor.next();
				PathUrl pathUrl = folder.getPathUrl();
				try
				{
					OMRID.ContentInfo contentInfo = repositoryId.getContentInfo(pathUrl);
					if (contentInfo != null)
					{
						return true;
					}
				}
				catch (IllegalStateException e)
				{
					// Eat the exception...We expect for this to be called for some roots for which we
					//    are not expecting a content mapping
					boolean expectThisException = Boolean.getBoolean("logRootDirectoriesWithoutContentMappings");
					if (expectThisException)
					{
						log.warn(RBUtil.getStringResource("OMRRepositoryError.notrans", e));
					}
				}
			}
			// Also reached when there are no root folders at all.
			return false;
		}
		catch (RepositoryException e)
		{
			log.debug(RBUtil.getStringResource("OMRRepositoryError.notrans", e));
			return false;
		}
		catch (ServiceException e)
		{
			log.debug(RBUtil.getStringResource("OMRRepositoryError.notrans", e));
			return false;
		}
		catch (RemoteException e)
		{
			log.debug(RBUtil.getStringResource("OMRRepositoryError.notrans", e));
			return false;
		}
	}

	@Override
	public String getRepositoryId()
	{
		return repositoryId.getRepositoryId();
	}

	@Override
	public OMRID getOMRID()
	{
		return repositoryId;
	}

	@Override
	public RepositoryMessager getRepositoryMessager()
	{
		return messager;
	}

	@Override
	public RepositoryUserInformation getUserInformationProvider()
	{
		return userInformationProvider;
	}

	public void createReportRepositoryServices(SoftwareComponent rrServices)
					throws RepositoryException
	{
		throw new RepositoryException(
			"Use the SAS Management Console to set up a BIP Service/BIP Tree.");
	}

	public void addProvider(String providerName, String providerLocation)
					throws RepositoryException
	{
		try
		{
			SoftwareComponent rrServices =
							repositoryId.findBIPService();
			AssociationList providerList = null;
			providerList = rrServices.getDocuments();
			Document providerDoc = null;
			// Matches are exact and case-sensitive, because compareTo returns 0 only for equal
			// strings. Each non-matching document resets providerDoc to null, so after the loop a
			// null means no match, and that includes an empty list.
			for (int i = 0; i < providerList.size(); i++)
			{
				providerDoc = (Document) providerList.get(i);
				String pName = providerDoc.getName();
				if (pName.compareTo(providerName) == 0)
					break;
				else
					providerDoc = null;
			}
			// An existing provider keeps its document and gets a new URI and description;
			// otherwise a new Document is created and appended, without a description.
			if (providerDoc != null)
			{
				providerDoc.setURI(providerLocation);
				providerDoc.setDesc(
					RBUtil.getStringResource("OMRRepositorycontentProviderDesc.txt"));
			}
			else
			{
				MetadataInterface md =
								repositoryId.createMetadataObject(providerName, "Document");
				providerDoc = (Document) md.getRepositoryEntity();
				providerDoc.setURI(providerLocation);
				providerList.add(providerDoc);
			}
			// The updates above change only local objects until this call writes the component and
			// its associations back.
			rrServices.updateMetadataAll();
		}
		catch (MdException e)
		{
			log.debug(RBUtil.getStringResource("OMRRepositoryError.notrans", e));
			throw new RepositoryException(e, e.getMessage());
		}
		catch (RemoteException e)
		{
			log.debug(RBUtil.getStringResource("OMRRepositoryError.notrans", e));
			throw new RepositoryException(e, e.getMessage());
		}
	}

	public void delete() throws RepositoryException
	{
		throw new RepositoryException(
			"Repository delete is no longer supported. " + "See com.ralnoro.services.information.OMIRepository.");
	}

	@Override
	public DirectoryInterface getDirectory(String directoryName)
					throws RepositoryException, RepositoryNotFoundException
	{
		DirectoryInterface directory = null;
		// An empty or null name fails here, before the charAt calls below that would otherwise
		// throw an index error.
		if (directoryName == null || directoryName.length() == 0)
			throw new RepositoryNotFoundException(
				RBUtil.getStringResource("OMRRepositorynotFound.txt", directoryName));
		// normalize the directoryName by removing leading
		// '/' and/or trailing '/'
		if (directoryName.charAt(0) == '/')
			directoryName = directoryName.substring(1);
		if (directoryName.charAt(directoryName.length() - 1) == '/')
			directoryName =
							directoryName.substring(0, directoryName.length() - 1);
		// For example, "/Reports/Sales/" is trimmed to "Reports/Sales", which makes "Reports" the
		// first segment.
		String firstSegment = null;
		int firstSeparatorPos = directoryName.indexOf('/');
		if (firstSeparatorPos > -1)
			firstSegment = directoryName.substring(0, firstSeparatorPos);
		else
			// directoryName is only one segment...work with it
			firstSegment = directoryName;
		try
		{
			OMRDirectory rootDir = repositoryId.getRootOMRDirectory(firstSegment);
			// This is a prefix check: the root's name has to start the path before it is stripped.
			// If it does not, the whole path goes to the root unchanged.
			int idx = directoryName.indexOf(rootDir.getName());
			if (idx == 0)
			{
				// remove the rootDir from the directoryName
				idx = directoryName.indexOf('/');
				// With a single segment such as "Reports", nothing remains after the root, so the
				// root itself is the answer. "Reports/Sales" continues with "Sales".
				if (idx == -1)
					return rootDir;
				directoryName = directoryName.substring(idx + 1);
			}
			directory = rootDir.getDirectory(directoryName);
		}
		catch (RemoteException e)
		{
			throw new RepositoryException(e, e.getMessage());
		}
		return directory;
	}

	private static final String _version = "1.01";

	@Override
	public String getVersion()
	{
		return _version;
	}

	@Override
	public void close()
	{
		// Returning early on null lets close() be called more than once.
		if (repositoryId == null)
			return;
		repositoryId.close();
		repositoryId = null;
	}

	@Override
	public AgingPolicy getAgingPolicyForEntryType(String entryType)
					throws IllegalStateException, RepositoryNotFoundException
	{
		return null;
	}

	@Override
	public void setAgingPolicyForEntryType(String entryType, AgingPolicy agingPolicy)
					throws IllegalStateException, RepositoryNotFoundException
	{
	}

	@Override
	public String getRootDirectory() throws IllegalStateException, RepositoryNotFoundException
	{
		try
		{
			List rootFolders = repositoryId.getRootFolders();
			// An empty root list is reported as not found rather than as an index error from
			// get(0).
			if (rootFolders.size() <= 0)
			{
				// empty
				throw new RepositoryNotFoundException(RBUtil.getStringResource("OMRRepositoryNoRootsFound.txt"));
			}
			// Only the first root counts, so the order the OMRID returns roots in decides the home
			// and users directories too.
			return ((FolderInterface) rootFolders.get(0)).getName();
		}
		catch (RepositoryException e)
		{
			throw new RepositoryNotFoundException(e, e.getMessage());
		}
		catch (RemoteException e)
		{
			throw new RepositoryNotFoundException(e, e.getMessage());
		}
	}

	@Override
	public String getHomeDirectory() throws IllegalStateException, RepositoryNotFoundException
	{
		// The home directory is the first root, the same as getRootDirectory().
		return getRootDirectory();
	}

	@Override
	public String getUsersDirectory() throws RepositoryNotFoundException
	{
		return getRootDirectory();
	}

	// implementation of SearchInterface...

	@Override
	public Object getMetadataObject()
	{
		// Search callers get the raw OMI repository object from here.
		return repositoryId.getOMIRepository();
	}

	@Override
	public void setPackageToSearch(String pathName)
	{
		return;
	}

	@Override
	public void setFilter(FilenameFilter filter)
	{
		return;
	}

	@Override
	public void setSearch(String searchString)
	{
		return;
	}

	@Override
	public void setLevel(int level)
	{
		return;
	}

	@Override
	public void setScope(int scope)
	{
		return;
	}

	@Override
	public void search(boolean isSynchronous)
	{
		return;
	}

	@Override
	public Iterator getSearchResults()
	{
		return null;
	}

	@Override
	public void setTotalSearchItemLimit(long nEntries)
	{
		return;
	}

	@Override
	public void setSearchItemLimit(long nEntries)
	{
		return;
	}

	@Override
	public void setSearchTimeLimit(long nSeconds)
	{
		return;
	}

	@Override
	public boolean isSearchDone()
	{
		return true;
	}

	@Override
	public DirectoryInterface ensurePath(PathUrl dirPathUrl) throws RepositoryException
	{
		// Check that the we have been given enough information
		// to locate this path.
		Entry.validatePath(dirPathUrl);
		try
		{
			String rootDirName = dirPathUrl.getRootTree();
			OMRDirectory rootDir = repositoryId.getRootOMRDirectory(rootDirName);
			return rootDir.ensurePath(dirPathUrl);
		}
		catch (RemoteException e)
		{
			throw new RepositoryException(e, RBUtil.getStringResource("OMRRepositoryError.txt"));
		}
	}

	@Override
	public void ensureRepositoryContentExists() throws RepositoryException
	{
		// attempt to create a folder named by the current time string...
		// if it is not created we have a problem with the
		// configuration that doesn't make it possible to write anything
		String uniqueName = Long.toHexString(System.currentTimeMillis());
		try
		{
			// The probe runs in the first root, since the home directory is that root's name.
			OMRDirectory rootDir =
							repositoryId.getRootOMRDirectory(getHomeDirectory());
			ContentInterface content = rootDir.getContent(true);
			content.createDirectory(uniqueName);
			if (!content.exists(uniqueName))
				throw new RepositoryException(RBUtil.getStringResource("OMRRepositorynotFoundAfterCreate.txt"));
			// The probe folder is removed only when creation and the existence check both succeed;
			// a failure in between leaves it behind.
			content.delete(uniqueName);
		}
		catch (Exception e)
		{
			String msg = e.getMessage();
			if (msg == null)
				msg = RBUtil.getStringResource("OMRRepositoryensureRepositoryFailed.txt");
			throw new RepositoryException(e, msg);
		}
	}
	@Override
	public void refreshPathUrl(PathUrl oldPathUrl, UrlChangeCode changeType) throws RepositoryException
	{
		ReportManagementCache cache = repositoryId.getCache();
		String oldPathUrlStr = oldPathUrl.toString();
		// The cache key is the path URL's string form, the same key that getEntry and getDirectory
		// use for lookups.
		Entry entry = (Entry) cache.get(oldPathUrlStr);
		if (entry != null)
		{
			cache.remove(oldPathUrlStr);
			// The old entry is dropped and its cached path invalidated for every change type. It
			// is cached again only on RENAME, under whatever location it reports once invalidated.
			entry.invalidatePathUrl();
			if (changeType == UrlChangeCode.RENAME)
			{
				String newPathUrlStr = entry.getLocation();
				cache.put(newPathUrlStr, (Object) entry);
			}
		}
	}
	/**
	 * @param rootFolderName Name of the registered root folder.
	 * Ensures that the repository has been set up properly.
	 * If not, throws an informative exception.
	 * @throws IllegalStateException RepositoryManager exception(used as description says it should be).
	 * @throws RepositoryException Something went wrong with the repository.
	 * It is possible that it is no longer mapped to the Content Package.
	 */
	@Override
	public void ensureRepositoryContentExists(String rootFolderName)
			throws IllegalStateException, RepositoryException
	{
		try
		{
			OMRDirectory rootDir = repositoryId.getRootOMRDirectory(rootFolderName);
			// fetching the content is the whole check
			rootDir.getContent(true);
			return;
		}
		catch (IllegalStateException e)
		{
			throw e;
		}
		catch (RepositoryNotFoundException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			String msg = e.getMessage();
			if (msg == null)
				msg = RBUtil.getStringResource("OMRRepositoryensureRepositoryFailed.txt");
			// Any other failure, including a RepositoryException other than not-found, becomes a
			// new RepositoryException with the original as its cause.
			throw (RepositoryException) new RepositoryException(msg).initCause(e);
		}
	}

	@Override
	public EntryInterface getEntry(PathUrl dirPathUrl)
					throws RepositoryNotFoundException, RepositoryException, SecurityException
	{
		// first check the cache.
		try
		{
			String key = dirPathUrl.toString();
			EntryInterface rval = (EntryInterface) getOMRID().getCache().get(key);
			if (rval != null)
			{
				return rval;
			}
		}
		catch (Exception e)
		{
			throw new RepositoryException(e, e.getMessage());
		}
		try
		{
			StringBuffer pathAndName = new StringBuffer();
			OMRDirectory rootDir = null;
			FolderInterface _workingTop = repositoryId.getOMIRepository().getServer().getRootFolder();
			// A path URL with a root tree resolves through that named root; without one, the
			// server's top folder is wrapped as the starting directory.
			if (dirPathUrl.getRootTree() != null)
				rootDir = repositoryId.getRootOMRDirectory(dirPathUrl.getRootTree());
			else
				rootDir = new OMRDirectory(_workingTop, repositoryId);
			if (dirPathUrl.getPath() != null)
				pathAndName.append(dirPathUrl.getPath());
			// Path and name are joined with one slash; for example path "Sales/Q1" and name
			// "Summary" give "Sales/Q1/Summary". A name of "/" adds nothing.
			if ((dirPathUrl.getName() != null) && !dirPathUrl.getName().equals("/"))
			{
				if (pathAndName.length() > 0)
					pathAndName.append("/");
				pathAndName.append(dirPathUrl.getName());
			}
			if (pathAndName.length() <= 0)
			{
				// if the dirPathUrl is emtpy, return the
				// root directory.
				return rootDir;
			}
			// The type suffix is taken from the first known suffix that the full URL string ends
			// with. If none matches, the path is used without a suffix.
			if (dirPathUrl.getType() != null)
			{
				for (int i = 0; i < OMRDirectory.KNOWN_TYPE_SUFFIXES.length; i++)
				{
					String suffix = OMRDirectory.KNOWN_TYPE_SUFFIXES[i];
					if (dirPathUrl.toString().endsWith(suffix))
					{
						pathAndName.append(suffix);
						break;
					}
				}
			}
			return rootDir.getEntry(pathAndName.toString());
		}
		catch (ServiceException e)
		{
			throw new RepositoryException(e, e.getMessage());
		}
		catch (RemoteException e)
		{
			throw new RepositoryException(e, e.getMessage());
		}
	}

	@Override
	public DirectoryInterface getDirectory(PathUrl dirPathUrl)
					throws RepositoryNotFoundException, RepositoryException, SecurityException
	{
		// first check the cache.
		try
		{
			String key = dirPathUrl.toString();
			OMRDirectory rval = (OMRDirectory) getOMRID().getCache().get(key);
			if (rval != null)
			{
				return rval;
			}
		}
		catch (Exception e)
		{
			throw new RepositoryException(e, e.getMessage());
		}
		try
		{
			StringBuffer pathAndName = new StringBuffer();
			OMRDirectory rootDir = null;
			FolderInterface _workingTop = repositoryId.getOMIRepository().getServer().getRootFolder();
			if (dirPathUrl.getRootTree() != null)
				rootDir = repositoryId.getRootOMRDirectory(dirPathUrl.getRootTree());
			else
				rootDir = new OMRDirectory(_workingTop, repositoryId);
			if (dirPathUrl.getPath() != null)
				pathAndName.append(dirPathUrl.getPath());
			if ((dirPathUrl.getName() != null) && !dirPathUrl.getName().equals("/"))
			{
				if (pathAndName.length() > 0)
					pathAndName.append("/");
				pathAndName.append(dirPathUrl.getName());
			}
			if (pathAndName.length() <= 0)
			{
				// if the dirPathUrl is emtpy, return the
				// root directory.
				return rootDir;
			}
			// Here the type is appended in parentheses, so "Sales/Summary" with type "Report"
			// becomes "Sales/Summary(Report)" before the lookup.
			if (dirPathUrl.getType() != null)
				pathAndName.append("(" + dirPathUrl.getType() + ")");
			rootDir = (OMRDirectory) rootDir.getDirectory(pathAndName.toString());
			return rootDir;
		}
		catch (ServiceException e)
		{
			throw new RepositoryException(e, e.getMessage());
		}
		catch (RemoteException e)
		{
			throw new RepositoryException(e, e.getMessage());
		}
	}

	@Override
	public DirectoryInterface getDirectory(FolderInterface fi, PathUrl dirPathUrl)
					throws RepositoryNotFoundException, RepositoryException, SecurityException
	{
		// first check the cache.
		try
		{
			String key = dirPathUrl.toString();
			OMRDirectory rval = (OMRDirectory) getOMRID().getCache().get(key);
			if (rval != null)
			{
				return rval;
			}
		}
		catch (Exception e)
		{
			throw new RepositoryException(e, e.getMessage());
		}
		try
		{
			StringBuffer pathAndName = new StringBuffer();
			OMRDirectory rootDir = null;
			FolderInterface _workingTop = repositoryId.getOMIRepository().getServer().getRootFolder();
			if (dirPathUrl.getRootTree() != null)
				rootDir = repositoryId.getRootOMRDirectory(dirPathUrl.getRootTree());
			else
				rootDir = new OMRDirectory(_workingTop, repositoryId);
			if (dirPathUrl.getPath() != null)
				pathAndName.append(dirPathUrl.getPath());
			if ((dirPathUrl.getName() != null) && !dirPathUrl.getName().equals("/"))
			{
				if (pathAndName.length() > 0)
					pathAndName.append("/");
				pathAndName.append(dirPathUrl.getName());
			}
			if (pathAndName.length() <= 0)
			{
				// if the dirPathUrl is emtpy, return the
				// root directory.
				return rootDir;
			}
			// The built path only decides whether the root is returned. The lookup itself goes by
			// the folder fi, relative to the chosen root.
			if (dirPathUrl.getType() != null)
				pathAndName.append("(" + dirPathUrl.getType() + ")");
			rootDir = (OMRDirectory) rootDir.getDirectory(fi);
			return rootDir;
		}
		catch (ServiceException e)
		{
			throw new RepositoryException(e, e.getMessage());
		}
		catch (RemoteException e)
		{
			throw new RepositoryException(e, e.getMessage());
		}
	}
}
