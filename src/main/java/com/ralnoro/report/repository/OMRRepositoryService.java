package com.ralnoro.report.repository;

import com.ralnoro.metadata.remote.SoftwareComponent;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Builds the repository list once from the user context's servers and caches it; connect and
 * disconnect do nothing.
 */
class OMRRepositoryService extends RepositoryService
{
	List repositories = null;
	List reportRepositories = null;
	String protocol = null;
	String IPName = null;
	String port = null;
	private static final Logger log =
					Logger.getLogger(OMRRepositoryService.class);
	private PFServices pfs = null;
	private RepositoryMessager rm = null;
	private static final String METASERVER = "METASERVER";
	public OMRRepositoryService(PFServices pfs)
					throws RepositoryException,
					RemoteException,
					SecurityException
	{
		this.pfs = pfs;
		// A null user name is stored as an empty string, so userID is never null.
		userID = pfs.getUserName();
		if (userID == null)
			userID = "";
	}

	@Override
	public void connect(String xmlStartupFile) throws
		RepositoryIOException, RepositoryException
	{
	}

	@Override
	public void disconnect()
	{
	}

	@Override
	public List getRepositories() throws RepositoryException
	{
		// Built on the first call only; later changes to servers or folders are not seen by this
		// instance.
		if (repositories == null)
		{
			List omiRep = null;
			try
			{
				omiRep = pfs.getUserContextRepositories();
			}
			catch (RemoteException e)
			{
				throw new RepositoryException(e, e.getMessage());
			}
			List reps = new ArrayList(3);
			try
			{
				List repsList = new ArrayList();
				Iterator servers = pfs.getUserContext().getServers().iterator();
				while (servers.hasNext())
				{
					ServerInterface si = (ServerInterface) servers.next();
					FolderInterface rootFolder = si.getRootFolder();
					Iterator rootFolders =
									rootFolder.getSubfolders().iterator();
					while (rootFolders.hasNext())
					{
						FolderInterface folder =
										(FolderInterface) rootFolders.next();
						RepositoryInterface ri =
										folder.getRepository();
						// Several root folders can share one repository; repsList holds each
						// repository once, so each becomes only one OMRRepository.
						if (!repsList.contains(ri))
						{
							if (ri instanceof OMIRepositoryInterface)
							{
								OMIRepositoryInterface omiri =
												(OMIRepositoryInterface) ri;
								repsList.add(omiri);
								// Only metadata-server repositories are wrapped; other repository
								// kinds are skipped.
								OMRID omrID = new OMRID(omiri, pfs);
								Repository rr = new OMRRepository(omrID);
								((OMRRepository) rr).setName(omiri.getISName());
								reps.add(rr);
							}
						}
					}
				}
			}
			catch (ServiceException e)
			{
				throw new RepositoryException(e, e.getMessage());
			}
			catch (RemoteException e)
			{
				throw new RepositoryException(e, e.getMessage());
			}
			repositories = reps;
		}
		return repositories;
	}
	/**
	 * Returns a List of the repositories that have a report
	 * repository service.
	 * @return List of repositories
	 * @throws RepositoryException Base class exception
	 * may be thrown during the repository access.
	 */
	@Override
	public List getReportRepositories() throws RepositoryException
	{
		// Cached like the full list: hasReportRepositoryService is asked once per repository.
		if (reportRepositories == null)
		{
			List rrList = new ArrayList(3);
			List l = getRepositories();
			for (Iterator iterator = l.iterator(); iterator.hasNext();)
			{
				Repository r = (Repository) iterator.next();
				if (r.hasReportRepositoryService())
				{
					rrList.add(r);
				}
			}
			reportRepositories = rrList;
		}
		return reportRepositories;
	}
	/**
	 * @param repositoryName Repository name given in the
	 * System Admin app( just like the identifier in IS tool)<br>
	 * Returns the instance of the repository needed.
	 * @return Returns the instance of the requested repository entry point.
	 * @throws RepositoryException Base class exception
	 */
	@Override
	public Repository getRepository(String repositoryName)
					throws RepositoryException
	{
		String rName = null;
		// A blank name gives null without checking the user; the name is trimmed for matching.
		if ((repositoryName == null) || (repositoryName.trim().length() == 0))
			return null;
		else
			rName = repositoryName.trim();
		try
		{
			// Access is checked before the search; a failure is logged and rethrown with its
			// cause.
			pfs.verifyRepository(repositoryName);
		}
		catch (RepositoryException e)
		{
			log.error(RBUtil.getStringResource("OMRRepositoryServiceInvalidUser.txt"));
			throw new RepositoryException(e, e.getMessage());
		}
		for (Iterator iterator = getRepositories().iterator();
			iterator.hasNext();)
		{
			Repository r = (Repository) iterator.next();
			// Matches the exact, case-sensitive repository name.
			if (rName.equals(r.getName()))
				return r;
		}
		return null;
	}
	/**
	 * @param repositoryName Repository name given in the
	 * System Admin app( just like the identifier in IS tool)<br>
	 * The name can be the full name or a shortened name without the METASERVER. prefix.
	 * <p>
	 * An instance of the report repository is returned for the given name.
	 * </p>
	 * @return Returns the instance of the requested repository entry point.
	 * @throws RepositoryException Base class exception
	 */
	@Override
	public Repository getReportRepository(String repositoryName)
					throws RepositoryException
	{
		if (repositoryName == null)
			return null;
		repositoryName = repositoryName.trim();
		if (repositoryName.length() == 0)
			return null;
		try
		{
			pfs.verifyRepository(repositoryName);
		}
		catch (RepositoryException e)
		{
			log.error(RBUtil.getStringResource("OMRRepositoryServiceInvalidUser.txt"));
			throw new RepositoryException(e, e.getMessage());
		}
		for (Iterator itor = getReportRepositories().iterator();
			itor.hasNext();)
		{
			Repository r = (Repository) itor.next();
			// A short name also matches with the METASERVER. prefix, so "Foundation" finds
			// "METASERVER.Foundation".
			String altRepositoryName = METASERVER + "." + repositoryName;
			if (repositoryName.equals(r.getName()) ||
							altRepositoryName.equals(r.getName()))
			{
				return r;
			}
		}
		// return without finding our repository.
		return null;
	}
	@Override
	public Repository getReportRepository(PathUrl pathUrl)
					throws RepositoryException
	{
		// Returns null when there is no server part or its repository cannot be resolved.
		if (pathUrl == null)
			return null;
		if (pathUrl.getServer().length() == 0)
			return null;
		String _isName = getISName(pathUrl);
		if (_isName == null)
			return null;
		try
		{
			pfs.verifyRepository(_isName);
		}
		catch (RepositoryException e)
		{
			log.error(RBUtil.getStringResource("OMRRepositoryServiceInvalidUser.txt"));
			throw new RepositoryException(e, e.getMessage());
		}
		for (Iterator itor = getReportRepositories().iterator();
			itor.hasNext();)
		{
			Repository r = (Repository) itor.next();
			if (_isName.equals(r.getName()))
			{
				return r;
			}
		}
		// return without finding our repository.
		return null;
	}

	/**
	 * Finds the repository's IS name from the server and root tree alone, by clearing path, type
	 * and name on a clone so the caller's PathUrl is left as it was; lookup failures give null.
	 */
	private String getISName(PathUrl pathUrl)
	{
		try
		{
			ServerInterface si =
							pfs.getUserContext().getServer(pathUrl.getServer());
			PathUrl _pathUrl = (PathUrl) pathUrl.clone();
			_pathUrl.setPath(null);
			_pathUrl.setType(null);
			_pathUrl.setName(null);
			MetadataInterface md = si.getObjectByPath(_pathUrl);
			if (md == null)
				return null;
			return md.getRepository().getISName();
		}
		catch (ServiceException e)
		{
			return null;
		}
		catch (RemoteException e)
		{
			return null;
		}
	}
	/**
	 * Always throws; repositories are set up through the SAS Management Console.
	 */
	@Override
	public Repository setupRepository(String repositoryName) throws RepositoryException
	{
		throw new RepositoryException("setupRepository() not supported.  Please use SAS Management Console.");
	}
	private SoftwareComponent addSoftwareComponent(OMRID repositoryId) throws RepositoryException
	{
		throw new RepositoryException("setupRepository() not supported.  Please use SAS Management Console.");
	}
}
