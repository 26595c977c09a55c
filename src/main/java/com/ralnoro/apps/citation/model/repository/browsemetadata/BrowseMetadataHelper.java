/*
 * Wraps browse fetches against the information repository: it turns citation URLs into metadata
 * entity keys, fetches browse metadata for single entries or folders, and turns nested subfolder
 * and member lists into BrowseMetadataTreeNode trees. Tree building runs from URL to entity key
 * via toISEntityKey, then browseFetch on the repository for that URL, then createMetadataTree,
 * which fills children recursively through fillMetadataTree and joinLists, and finally
 * addMyFolderIfNeeded. The static folder URL-to-key cache is shared by every caller. Many public
 * methods log and return null or an empty string on failure, while getFilesAsTree wraps failures
 * in CitationRepositoryException.
 */
package com.ralnoro.apps.citation.model.repository.browsemetadata;

import com.ralnoro.apps.citation.model.filechooser.FileDescriptionInterface;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationDirectoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationEntryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.MultiReposMgr;
import com.ralnoro.apps.citation.model.repository.adapter.Server;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.util.ISEntityKey;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Use this class to reduce the lines of boilerplate code you write around
 * browse metadata in the Information Repository.
 */
public class BrowseMetadataHelper
{
	/**
	 * Read once when the class loads, with true passed as the fallback value; it gates the "My
	 * Folder" injection in addMyFolderIfNeeded.
	 */
	static final boolean SHOULD_INJECT_MY_FOLDER = PropertyHelper
			.getPropertyAsBool("wrs.browseMetadataHelper.injectMyFolder", true);

	/**
	 * Values for the recursive and sourceIsRecursive flags of the tree-building methods.
	 */
	public static final boolean RECURSIVE = true;
	public static final boolean NON_RECURSIVE = false;
	public static final String TYPE_MAP = "InformationMap";
	public static final String TYPE_REPORT = "Report";
	public static final String TYPE_FOLDER = "Folder";
	public static final String TYPE_STOREDPROCESS = "StoredProcess";
	static final String TYPE_METADATA = "Metadata";
	public static final String TYPE_DATAEXPLORATION = "DataExploration";
	public static final String TRANSFORM_ROLE = "TransformRole";

	/**
	 * Template set on the filter built by newOMRFilterFoldersOnly, which getFoldersRecursive uses
	 * for its fetch.
	 */
	private static final String TEMPLATE_FOLDERS_ONLY = "<TEMPLATES>\n   <Tree Name=\"\">       <Subtrees/>    </Tree>\n</TEMPLATES>";
	/**
	 * Maps CitationUrls to entity keys. getSingleEntry(CitationUrl, ...) stores only directories,
	 * while addToUrlCache and toISEntityKey(CitationUrl, ...) also store entries.
	 */
	private static URLToKeyCache _folderUrlToKeyCache = new URLToKeyCache();

	/** Prevent instantiation */
	private BrowseMetadataHelper()
	{
	}

	// ///////////////////////////////////////////////////////////////////////
	// Filter-like stuff
	// ///////////////////////////////////////////////////////////////////////

	public static FilterInterface newOMRFilterFoldersOnly()
	{
		// A new Filter is built on each call, so a caller may change the returned filter without
		// affecting other callers.
		FilterInterface rval = new Filter();
		rval.setOMRTemplate(TEMPLATE_FOLDERS_ONLY);
		return rval;
	}

	// ///////////////////////////////////////////////////////////////////////
	// browseFetch and friends
	// ///////////////////////////////////////////////////////////////////////

	/**
	 * 
	 * @param entityKey
	 *            non-null
	 * @param realRepos
	 *            non-null
	 * @return null if there was a problem. otherwise non-null.
	 */
	public static BrowseMetadataInterface getFoldersRecursive(String entityKey, RepositoryInterface realRepos)
	{
		FilterInterface folderOMRFilter = newOMRFilterFoldersOnly();

		BrowseMetadataInterface folderRecursive;
		try
		{
			folderRecursive = realRepos.browseFetch(entityKey, folderOMRFilter);
		}
		catch (Exception e)
		{
			// Every exception, checked or runtime, is logged at WARN and turned into a null
			// result, so callers must check for null.
			getLog().log(Log.WARN, e);
			folderRecursive = null;
		}

		return folderRecursive;
	}

	/**
	 * 
	 * @param entityKey
	 *            non-null
	 * @param session
	 *            non-null
	 * @return null on problem. non-null otherwise
	 */
	public static BrowseMetadataInterface getSingleEntry(String entityKey, SessionScopeManager session)
	{
		BrowseMetadataInterface rval;
		try
		{
			// The repository to fetch from is chosen by the name carried inside the entity key,
			// not by any URL.
			ISEntityKey keyHelper = new ISEntityKey(entityKey);
			String reposName = keyHelper.getRepository();
			RepositoryInterface realRepos = Server.getServer(session).getInfoServiceRepository(reposName);

			// No filter is supplied for a single-entry fetch.
			FilterInterface filter = null;
			rval = realRepos.browseFetch(entityKey, filter);
			// Only a non-null result is reported to the session reconnector as success.
			noteSuccess(session, rval);
		}
		catch (Exception e)
		{
			// Any failure, including an unparsable key or an unknown repository, ends here as a
			// null result logged at INFO.
			rval = null;
			session.getLog(BrowseMetadataHelper.class).log(Log.INFO, "Ignoring unexpected exception", e);
		}

		return rval;
	}

	/**
	 * Tells the session reconnector that the server answered, but only for a non-null result; a
	 * null result leaves the reconnector untouched.
	 */
	private static void noteSuccess(SessionScopeManager session, Object result)
	{
		if (result != null)
			session.getSessionReconnector().noteOk();
	}

	/**
	 * 
	 * @param url
	 *            non-null
	 * @param session
	 *            non-null
	 * @return null if there was a problem. otherwise non-null
	 */
	public static BrowseMetadataInterface getSingleEntry(CitationUrl url, SessionScopeManager session)
	{
		BrowseMetadataInterface rval = null;
		try
		{
			// Data exploration entries are not fetched by entity key; they are found by listing
			// the parent folder and matching the file name.
			if (url.isDataExploration())
			{
				NameAndInfo info = getDataExploration(url, session);
				rval = info.getBrowseMetadata();
			}
			else
			{
				// Cache first; on a miss the entry is read through the adapter and its key
				// computed. Only directories are cached, so other entries go back to the
				// repository on every call.
				String entityKey = getFolderUrlToKeyCache().getEntityKey(url);
				if (entityKey == null)
				{
					CitationRepositoryInterface repos = AdapterFactory.getRepository(session);
					CitationEntryInterface probablyFolder = repos.getEntry(url);
					entityKey = toISEntityKey(probablyFolder);
					if (probablyFolder.isDirectory())
					{
						getFolderUrlToKeyCache().putEntityKey(url, entityKey);
					}
				}

				// Delegates to the key-based overload, which logs its own failures and returns
				// null.
				rval = getSingleEntry(entityKey, session);
			}
		}
		catch (Exception e)
		{
			// Any exception leaves rval null, so the caller sees null instead of an exception.
			session.getLog(BrowseMetadataHelper.class).log(Log.INFO, "Ignoring expected exception", e);
		}

		return rval;
	}

	/**
	 * Fetch "DataExploration" object from the repository.
	 * 
	 * @param url
	 *            non-null
	 * @param session
	 *            non-null
	 * @return never null
	 * @throws CitationRepositoryException
	 *             if nothing we can do about the problem
	 */
	private static NameAndInfo getDataExploration(CitationUrl url, SessionScopeManager session)
			throws CitationRepositoryException
	{
		NameAndInfo rval = null;
		try
		{
			// look the entry up among the file descriptions of its folder
			CitationUrl folderUrl = url.getParent();
			// The override replaces the helper's metadata template for this one folder listing.
			ChooseReportHelper helper = new ChooseReportHelper();
			helper
					.setMetadataTemplateOverride("<Templates>\n"
							+ "  <SoftwareComponent Name=\"\" ClassIdentifier=\"\">\n"
							+ "     <SoftwareTrees/>\n"
							+ "  </SoftwareComponent>\n"
							+ "  <Tree Name=\"\" Desc=\"\" TreeType=\"\" PublicType=\"\">  </Tree>\n"
							+ "  <Transformation>\n" + "    <Keywords/>    <Properties/>    <Notes/>  </Transformation>\n"
							+ "     <Property>\n" + "        <Id/>        <Name/>        <DefaultValue/>     "
							+ "</Property>\n" + "</Templates>");

			// The whole parent folder is listed and then scanned linearly for the wanted name.
			FileDescriptionInterface[] folderEntries = helper.getAvailableFileDescriptionData(folderUrl, null, session);

			String desiredName = url.getFileName();
			// Names are compared exactly and case-sensitively, and the first match wins.
			for (int i = 0; i < folderEntries.length; i++)
			{
				String targetName = folderEntries[i].getName();
				if (desiredName.equals(targetName))
				{
					// The cast expects the helper to return FileDescriptionImpl instances; any
					// other type raises ClassCastException, which the RuntimeException handler
					// below wraps as OPERATION_FAILED.
					rval = ((FileDescriptionImpl) folderEntries[i]).getInfo();
					break;
				}
			}

		}
		catch (CitationRepositoryException e)
		{
			// Repository exceptions pass through unchanged so their reason codes reach the caller.
			throw e;
		}
		catch (RuntimeException e)
		{
			throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, "");
		}

		// This is why the method never returns null: a folder with no matching name becomes
		// NOT_FOUND carrying the URL text.
		if (rval == null)
		{
			// no entry of that name in the folder
			throw new CitationRepositoryException(CitationRepositoryException.NOT_FOUND, url.toString());
		}

		return rval;
	}

	/**
	 * Returns the shared static cache instance itself, so entries put through it are seen by every
	 * caller.
	 */
	public static URLToKeyCache getFolderUrlToKeyCache()
	{
		return _folderUrlToKeyCache;
	}

	public static void addToUrlCache(CitationDirectoryInterface dir)
	{
		// Pre-seeds the cache with a directory the caller already holds, so later URL lookups for
		// it skip the repository; if its key cannot be read, the empty string from toISEntityKey
		// is stored.
		getFolderUrlToKeyCache().putEntityKey(dir.getCitationUrl(), toISEntityKey(dir));
	}

	// ///////////////////////////////////////////////////////////////////////
	// CitationUrl -> CitationEntryInterface
	// ///////////////////////////////////////////////////////////////////////

	/**
	 * 
	 * @param url
	 *            non-null
	 * @param session
	 *            non-null
	 * @return the metadata ID
	 * @throws CitationRepositoryException
	 *             if there's a real problem
	 */
	public static String toISEntityKey(CitationUrl url, SessionScopeManager session)
			throws CitationRepositoryException
	{
		String rval = null;
		try
		{
			// A miss caches the key of whatever entry the URL names, whether or not it is a
			// folder.
			rval = getFolderUrlToKeyCache().getEntityKey(url);

			if (rval == null)
			{
				// A CitationRepositoryException from the lookup propagates with its reason code; a
				// runtime failure also escapes, since only CitationRepositoryException is caught.
				CitationEntryInterface probablyFolder = AdapterFactory.getEntry(url, session);
				rval = probablyFolder.getMetadataEntityKey();
				getFolderUrlToKeyCache().putEntityKey(url, rval);
			}
		}
		catch (CitationRepositoryException e)
		{
			throw e;
		}

		return rval;
	}

	public static String toISEntityKey(CitationEntryInterface citationEntry)
	{
		String rval;
		try
		{
			// Never throws: any failure reading the key is logged at WARN and yields the empty
			// string.
			rval = citationEntry.getMetadataEntityKey();
		}
		catch (Exception e)
		{
			getLog().log(Log.WARN, "Ignoring unexpected exception: ", e);
			rval = "";
		}

		return rval;
	}

	/**
	 * @param metadataObj
	 *            non-null
	 * 
	 * @return non-null, empty on problem
	 */
	public static String toISEntityKey(MetadataInterface metadataObj)
	{
		String rval;
		try
		{
			// As above, any failure yields the empty string after a WARN log.
			rval = metadataObj.getEntityKey();
		}
		catch (Exception e)
		{
			getLog().log(Log.WARN, "Ignoring unexpected exception: ", e);
			rval = "";
		}

		return rval;
	}

	// ///////////////////////////////////////////////////////////////////////
	// misc
	// ///////////////////////////////////////////////////////////////////////

	public static String getOwner(BrowseMetadataInterface browse)
	{
		// The break below leaves only the inner loop, so every owner party is scanned. Within a
		// party the first non-empty person name is taken, and a later owner party with a name
		// overwrites an earlier one. Example: parties [owner: "", "A"] then [owner: "B"] give "B".
		// The result is empty when no party matches.
		String rval = "";
		try
		{
			// The casts expect lists of BrowseMetadataInterface and a String Role. A mismatch
			// raises ClassCastException, which is caught below and leaves rval at whatever it held
			// so far.
			List responsibleParties = (List) browse.get("ResponsibleParties");
			if ((responsibleParties != null) && (!responsibleParties.isEmpty()))
			{
				Iterator iter = responsibleParties.iterator();
				while (iter.hasNext())
				{
					BrowseMetadataInterface responsibleParty = (BrowseMetadataInterface) iter.next();
					if ("owner".equalsIgnoreCase((String) responsibleParty.get("Role")))
					{
						List persons = (List) responsibleParty.get("Persons");
						if (persons != null)
						{
							Iterator inner = persons.iterator();
							while (inner.hasNext())
							{
								BrowseMetadataInterface personMetadata = (BrowseMetadataInterface) inner.next();
								String name = personMetadata.getName();
								if (CommonUtils.isNotEmpty(name))
								{
									rval = name;
									break;
								}
							}
						}
					}
				}

			}
		}
		catch (RuntimeException e)
		{
			getLog().log(Log.WARN, e);
		}

		return rval;
	}

	/**
	 * Visits every entry below the given contents, descending into folders.
	 * 
	 * @param folderRecursiveContents
	 *            non-null
	 * @param visitor
	 *            non-null
	 */
	public static void walkTree(com.ralnoro.apps.citation.model.user.SessionScopeManager session,
			CitationUrl urlOfParent, List folderRecursiveContents, TreeVisitorInterface visitor)
	{
		// Depth-first pre-order: each entry is passed to the visitor before its folder contents
		// are walked, with subfolders ahead of members.
		Iterator iter = folderRecursiveContents.iterator();
		while (iter.hasNext())
		{
			// An exception from the visitor or from building the child URL skips only that entry
			// and its subtree, and the walk goes on with the next sibling.
			try
			{
				BrowseMetadataInterface browse = (BrowseMetadataInterface) iter.next();

				// visit the node, let the other method decide if there's
				// children.
				visitor.visitNode(session, urlOfParent, browse);

				if (browse.isAFolder())
				{
					// recur
					CitationUrl subFolder = new CitationUrl(urlOfParent, browse.getName());
					// The child URL is marked as a folder before recursion, so URLs passed to the
					// visitor for its contents have a folder parent.
					subFolder.setTypeFolder();
					walkTree(session, subFolder, joinLists(browse.getSubfolders(), browse.getMembers()), visitor);
				}
			}
			catch (CitationRepositoryException e)
			{
				// go to next sub-thing
			}
			catch (RuntimeException e)
			{
				// go to next sub-thing
			}
		}

	}

	// ///////////////////////////////////////////////////////////////////////
	// folder trees
	// ///////////////////////////////////////////////////////////////////////

	public static BrowseMetadataTreeNode createMetadataTreeFoldersOnly(CitationUrl urlOfBrowse,
			SessionScopeManager session)
	{
		// Stays null if anything fails. That includes a null from getFoldersRecursive, which
		// raises an exception no later than when createMetadataTree reads its subfolders.
		BrowseMetadataTreeNode rval = null;
		try
		{
			RepositoryInterface realRepos = MultiReposMgr.getMultiReposMgr(session)
					.getInfoServiceRepository(urlOfBrowse);
			// Resolved through the URL cache when the key is already there.
			String folderEntityKey = BrowseMetadataHelper.toISEntityKey(urlOfBrowse, session);
			BrowseMetadataInterface folderBrowse = getFoldersRecursive(folderEntityKey, realRepos);
			// Passed as recursive so that every child node is flagged as knowing its own children.
			rval = createMetadataTree(session, urlOfBrowse, folderBrowse, null, RECURSIVE);

			// emulate "My Folder"
			BrowseMetadataHelper.addMyFolderIfNeeded(session, urlOfBrowse, realRepos, null, rval);
		}
		catch (Exception e)
		{
			getLog().log(Log.WARN, e);
		}

		return rval;
	}

	/**
	 * @param optionalFilter
	 *            null means don't filter anything
	 */
	public static BrowseMetadataTreeNode createMetadataTree(SessionScopeManager session, CitationUrl urlOfBrowse,
			BrowseMetadataInterface browse, BrowseMetadataFilterInterface optionalFilter, boolean sourceIsRecursive)
	{
		// The root node holds the fetched folder itself. Only its subfolders and members,
		// subfolders first, become children.
		NameAndInfo info = new NameAndInfo(session, browse, urlOfBrowse);
		BrowseMetadataTreeNode initialNode = new BrowseMetadataTreeNode(null, info);
		fillMetadataTree(session, urlOfBrowse, initialNode, joinLists(browse.getSubfolders(), browse.getMembers()),
				optionalFilter, sourceIsRecursive);

		return initialNode;
	}

	/**
	 * @param realRepos
	 *            non-null
	 * @param chooseReportMetadataFilter
	 *            can be null
	 * @param folderUrl
	 *            non-null
	 * @throws CitationRepositoryException
	 *             if the folder's metadata ID cannot be found
	 * @throws ServiceException
	 *             if the fetch fails
	 * @throws RemoteException
	 *             if the fetch fails remotely
	 */
	static BrowseMetadataInterface browseFetchFolder(SessionScopeManager session, RepositoryInterface realRepos,
			FilterInterface chooseReportMetadataFilter, CitationUrl folderUrl) throws CitationRepositoryException,
			ServiceException, RemoteException
	{
		// The key may come from the URL cache. The fetch goes to the repository passed in, not to
		// one derived from folderUrl.
		String ISEntityKey = toISEntityKey(folderUrl, session);
		return realRepos.browseFetch(ISEntityKey, chooseReportMetadataFilter);
	}

	/**
	 * 
	 * @param folderUrl
	 *            must not be null
	 * @param session
	 *            non-null
	 * @param optionalMidtierFilter
	 *            can be null
	 * @param recursive
	 *            whether to fetch the whole subtree
	 * @return the tree rooted at the folder
	 * @throws CitationRepositoryException
	 *             for any problem
	 */
	public static BrowseMetadataTreeNode getFilesAsTree(CitationUrl folderUrl, SessionScopeManager session,
			BrowseMetadataFilterInterface optionalMidtierFilter, boolean recursive)
			throws CitationRepositoryException
	{
		if (folderUrl == null)
		{
			throw new CitationRepositoryException(CitationRepositoryException.BAD_PARAMETER, "URL cannot be null");
		}

		// The flag picks the matching Filters template and is also passed on to mark whether child
		// nodes know their children.
		FilterInterface browseMetadataInfoMapFilter = recursive ? Filters.getFileFilterForRECURSIVEBrowseFetch()
				: Filters.getFileFilterForNonRecursiveBrowseFetch();

		BrowseMetadataTreeNode rval = getFilesAsTree(folderUrl, session, optionalMidtierFilter,
				browseMetadataInfoMapFilter, recursive);
		// The delegate either throws or returns a non-null tree, so reaching this line always
		// notes success.
		noteSuccess(session, rval);

		return rval;
	}

	public static NameAndInfo[] flattenTree(BrowseMetadataTreeNode tree, boolean includeFolders)
	{
		// Example: a root holding folder F, which contains file a, and then file b gives [root, F,
		// a, b] with includeFolders, else [a, b].
		List results = new ArrayList();
		flattenTree(tree, includeFolders, results);
		int size = results.size();
		NameAndInfo[] rval = new NameAndInfo[size];
		for (int i = 0; i < size; i++)
		{
			rval[i] = ((BrowseMetadataTreeNode) results.get(i)).getInfo();
		}
		return rval;
	}

	private static void flattenTree(BrowseMetadataTreeNode dir, boolean includeFolders, List accumulator)
	{
		if (includeFolders)
		{
			// The root and every folder reached enter the list only through this check.
			accumulator.add(dir);
		}

		Iterator kids = dir.getChildren().iterator();
		while (kids.hasNext())
		{
			BrowseMetadataTreeNode child = (BrowseMetadataTreeNode) kids.next();
			// Folders are never added as leaves; their subtree is walked instead, so with
			// includeFolders false only non-folder entries remain.
			if (child.getInfo().isFolder())
			{
				// recur
				flattenTree(child, includeFolders, accumulator);
			}
			else
			{
				accumulator.add(child);
			}
		}

	}

	// ////////////////////////////////////////////////////////////////////
	// folder trees -- midlevel impl.
	// //////////////////////////////////////////////////////////////////

	/**
	 * @param optionalMidtierFilter
	 *            can be null
	 */
	static BrowseMetadataTreeNode getFilesAsTree(CitationUrl folderUrl, SessionScopeManager session,
			BrowseMetadataFilterInterface optionalMidtierFilter, FilterInterface metadataTemplateAndFilter,
			boolean recursive) throws CitationRepositoryException
	{
		try
		{
			// The key is resolved before the repository lookup, so an unknown URL fails before any
			// fetch is made.
			String ISEntityKey = toISEntityKey(folderUrl, session);
			RepositoryInterface realRepos = getMetadataRepository(folderUrl, session);
			BrowseMetadataInterface browseFetch = realRepos.browseFetch(ISEntityKey, metadataTemplateAndFilter);
			BrowseMetadataTreeNode rval = createMetadataTree(session, folderUrl, browseFetch, optionalMidtierFilter,
					recursive);

			// The same template and filter are reused for the "My Folder" fetch.
			addMyFolderIfNeeded(session, folderUrl, realRepos, metadataTemplateAndFilter, rval);

			return rval;
		}
		catch (CitationRepositoryException e)
		{
			// NOT_FOUND is rethrown without a log entry; other repository errors are first logged
			// at WARN.
			if (e.getReasonCode() == CitationRepositoryException.NOT_FOUND)
				throw e;

			getLog().log(Log.WARN, e);
			throw e;
		}
		catch (Exception e)
		{
			// Service, remote and runtime failures are all wrapped as OPERATION_FAILED.
			throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, "Getting Info Maps");
		}
	}

	/**
	 * @param metadataTemplateAndFilter
	 *            can be null
	 */
	private static void addMyFolderIfNeeded(SessionScopeManager session, CitationUrl folderUrl,
			RepositoryInterface realRepos, FilterInterface metadataTemplateAndFilter,
			BrowseMetadataTreeNode parentNode) throws CitationRepositoryException, ServiceException, RemoteException
	{
		// emulate "My Folder" desire.
		if (SHOULD_INJECT_MY_FOLDER && folderUrl.isTopFolder())
		{
			// Runs only when the property allows it and the URL is a top folder. A session without
			// a "My Folder" URL adds nothing.
			CitationUrl myFolderUrl = session.getPathHelper().getMyFolder();
			if (myFolderUrl != null)
			{
				BrowseMetadataInterface myFolderBrowse = browseFetchFolder(session, realRepos,
						metadataTemplateAndFilter, myFolderUrl);
				NameAndInfo myInfo = new NameAndInfo(session, myFolderBrowse, myFolderUrl);
				BrowseMetadataTreeNode myFolderTreeNode = new BrowseMetadataTreeNode(parentNode, myInfo);
				// Appended after the fetched children, so it ends up as the last child. It keeps
				// the default false child-knowledge flag and gets no children of its own.
				parentNode.addChild(myFolderTreeNode);
			}
		}
	}

	/**
	 * Recursively fill tree
	 * 
	 * @param folderRecursiveContents
	 *            non-null
	 * @param optionalFilter
	 *            can be null
	 */
	private static void fillMetadataTree(SessionScopeManager session, CitationUrl urlOfParent,
			BrowseMetadataTreeNode parentNode, List folderRecursiveContents, BrowseMetadataFilterInterface optionalFilter, boolean sourceIsRecursive)
	{
		// The parent's child list is filled completely here, so its child status counts as known
		// even when the list turns out empty.
		parentNode.setAuthoritativelyKnowIfHaveChildren(true);

		Iterator iter = folderRecursiveContents.iterator();
		while (iter.hasNext())
		{
			// A runtime failure skips the rest of that entry's handling, and the loop moves on to
			// the next entry.
			try
			{
				BrowseMetadataInterface browse = (BrowseMetadataInterface) iter.next();

				if (optionalFilter != null)
				{
					// A rejected entry is dropped together with its whole subtree.
					if (!optionalFilter.accept(browse))
						continue;
				}

				CitationUrl childUrl = buildUrl(urlOfParent, browse);
				NameAndInfo childInfo = new NameAndInfo(session, browse, childUrl);
				BrowseMetadataTreeNode childNode = new BrowseMetadataTreeNode(parentNode, childInfo);
				// After a non-recursive fetch, children are flagged as not knowing their own
				// children, because their contents were never fetched.
				childNode.setAuthoritativelyKnowIfHaveChildren(sourceIsRecursive);
				parentNode.addChild(childNode);

				if ((sourceIsRecursive) && (browse.isAFolder()))
				{
					// recur
					fillMetadataTree(session, childUrl, childNode,
							joinLists(browse.getSubfolders(), browse.getMembers()), optionalFilter, sourceIsRecursive);
				}
			}
			catch (RuntimeException e)
			{
				// goto next sub-thing
			}
		}
	}

	/**
	 * 
	 * @param urlOfParent
	 *            non-null CitationUrl
	 * @param node
	 *            non-null from the repository
	 * @return null if the built url is not valid
	 */
	public static CitationUrl buildUrl(CitationUrl urlOfParent, BrowseMetadataInterface node)
	{
		// The child URL has the form parent/name(smartType). For example, parent text /Shared,
		// name Sales and smart type T give /Shared/Sales(T).
		String folderWOType = urlOfParent.toUrlStrWOPathUrlType();
		String myName = node.getName();
		ISEntityKey interpreter = new ISEntityKey(node.getISEntityKey());
		String smartType = interpreter.getSmartType();

		// The extra 3 in the capacity covers the slash and the two parentheses.
		StringBuffer url = new StringBuffer(folderWOType.length() + myName.length() + smartType.length() + 3);
		url.append(folderWOType).append('/').append(myName).append('(').append(smartType).append(')');
		CitationUrl rval = null;
		try
		{
			rval = new CitationUrl(url.toString());
		}
		catch (CitationRepositoryException e)
		{
			e.printStackTrace();
		}

		return rval;
	}

	public static List joinLists(List list1, List list2)
	{
		// Null inputs count as empty. Example: null and [a] give a new list [a]. Two empty or null
		// inputs give the shared immutable Collections.EMPTY_LIST, which rejects additions. A
		// non-empty result is always a new ArrayList, never one of the inputs.
		list1 = (list1 == null) ? Collections.EMPTY_LIST : list1;
		list2 = (list2 == null) ? Collections.EMPTY_LIST : list2;
		int size = list1.size() + list2.size();

		List rval;
		if (size == 0)
		{
			rval = Collections.EMPTY_LIST;
		}
		else
		{
			rval = new ArrayList(size);
			rval.addAll(list1);
			rval.addAll(list2);
		}
		return rval;
	}

	private static Log getLog()
	{
		// This logger needs no session, so it serves the static methods that have no
		// SessionScopeManager at hand.
		return SessionScopeManager.getLogWOSession(BrowseMetadataHelper.class);
	}

	static OMIRepositoryInterface getMetadataRepository(CitationUrl url, SessionScopeManager session)
			throws CitationRepositoryException
	{
		// The URL decides which repository is used; createMetadataTreeFoldersOnly does the same
		// lookup inline.
		return MultiReposMgr.getMultiReposMgr(session).getInfoServiceRepository(url);
	}
}
