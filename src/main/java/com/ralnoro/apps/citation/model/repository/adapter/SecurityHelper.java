package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.user.CitationLogonException;
import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.IdentityGroupInterface;
import com.ralnoro.services.information.metadata.IdentityInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.publicobject.PublicObjectInterface;
import com.ralnoro.services.information.publicobject.SecurityProcessorInterface;
import com.ralnoro.services.security.Permission;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SecurityHelper
{
	// These constants are bit flags.
	public final static int GRANT_RM 		= 1;			// read permission 
	/**
	 * GRANT_WAM and DENY_WAM are aliases, so WriteMemberMetadata is never requested separately by
	 * flagsToPermissionStrs.
	 */
	public final static int GRANT_WM 		= 2;			// write permission (WriteMetadata)
	public final static int GRANT_WAM 		= GRANT_WM;		// ALSO write permission (WriteMetadata)
	public final static int DENY_RM 		= 16;
	public final static int DENY_WM 		= 32;
	public final static int DENY_WAM 		= DENY_WM;
	// TARGET denotes specific groups. OR them.
	public final static int TARGET_USER 	= 256;			// this user
	public final static int TARGET_ADMIN 	= 512;			// the administrator
	public final static int TARGET_PUBLIC 	= 1024;			// group public
	public final static int TARGET_SASUSERS	= 2048;			// group sasusers

	public final static String GROUP_PUBLIC 	= "PUBLIC";
	public final static String GROUP_SASUSERS 	= "SASUSERS";
	
	public static final String TYPE_GRANT 					= "GRANT";
	public static final String TYPE_DENY 					= "DENY";
	public static final String PERMISSION_READMETADATA		= "ReadMetadata";
	public static final String PERMISSION_WRITEMETADATA		= "WriteMetadata";
	public static final String PERMISSION_WRITEMEMBERMETADATA = "WriteMemberMetadata";
	
	private PublicObjectInterface _publicObject;
	private SessionScopeManager   _session;
	private RRBasedCitationEntry  _entry;
	
	/** Security directive code (see applySecurityDirective) that restricts an entry to its user. */
	public static int SECURE_TO_USER = 6;

	public SecurityHelper(SessionScopeManager session, CitationEntryInterface entry)
	{
		super();
		// The entry must be an RRBasedCitationEntry; other implementations fail with
		// ClassCastException here.
		this._entry = (RRBasedCitationEntry)entry;
		this._publicObject = toMetadataInterface(entry);
		this._session = session;
	}
	
	private static MetadataInterface toMetadataInterface(CitationEntryInterface entry)
	{
		// Repository errors while resolving metadata are rethrown unchecked, so construction never
		// throws CitationRepositoryException.
		try { return (MetadataInterface)entry.getImpl().getMetadataObject(); }
		catch (CitationRepositoryException e)
		{ throw new RuntimeException("Unexpected repository error", e); }
	}
	
	public IdentityInterface getUsersIdentity() throws CitationRepositoryException
	{
    	IdentityInterface rval = null;
    	try 		{ rval = _session.getUserContext().getPerson(); }
    	catch(RemoteException e)	{ throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, ""); }
    	return rval;
	}
	
	public SecurityProcessorInterface getSecurityProcessor() throws CitationRepositoryException
	{
    	SecurityProcessorInterface rval = null;
    	try 		{ rval = (SecurityProcessorInterface)_publicObject.getProcessorInterface("com.ralnoro.services.information.publicobject.SecurityProcessorInterface"); }
    	catch(Exception e)	{ throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, ""); }
    	return rval;
	}
	
	public boolean isAuthorized( String permission) throws CitationRepositoryException
	{
		try
		{
			return getSecurityProcessor().isAuthorized(permission);
		}
		catch (CitationRepositoryException think1) { throw think1; }
		catch (Exception e)
		{ throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, ""); }
	}

	/**	Change the permissions of a user/identity for a folder.
	 * @param userIdent - dunno if it is admin or not. 
	 * @param permissionsToSet
	 * @param permissionsToClear
	 * @throws CitationRepositoryException
	 */
	public void changePermissions(IdentityInterface userIdent, int permissionsToSet, int permissionsToClear) 
		throws CitationRepositoryException
	{
		// A null identity is skipped silently; this is how missing groups from getGroupIdentity
		// and a null admin end up ignored.
		if(userIdent == null)
			return;
		List identList = new ArrayList(1);
		identList.add(userIdent);
		// Now make the call
		try
		{
			// Clearing happens before setting, so a flag present in both masks ends up granted.
			if(permissionsToClear != 0)
			{
				List permissions = flagsToPermissionStrs(permissionsToClear);
				getSecurityProcessor().removePermissions(identList, permissions);
			}
			if(permissionsToSet != 0)
			{
				List permissions = flagsToPermissionStrs(permissionsToSet);
				getSecurityProcessor().addPermissions(identList, permissions);
			}
		}
		catch (CitationRepositoryException think1) { throw think1; }
		catch (Exception e)
		{ throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, ""); }
	}
			
	/**	Convenience method for changing metadata level p-flags via our defined code mask
	 * @param targets a TARGET_xxx code, or set thereof
	 * @param permissionsToSet a GRANT_xxx code, or set thereof
	 * @param permissionsToClear a DENY_xxx code, or set thereof
	 * @throws CitationRepositoryException
	 */	
	void changePermissions(int targets, int permissionsToSet, int permissionsToClear) 
		throws CitationRepositoryException
	{ changePermissions(getAdminIdentityIfNotMe(), getMyIdentity(), targets, permissionsToSet, permissionsToClear); }

	/**	Convenience method for changing metadata level p-flags via our defined code mask
	 * @param adminIdent - admin identity; userIdent is used when null
	 * @param userIdent - user to modify. Data not changed for Group identities 
	 * @param targets a TARGET_xxx code, or set thereof
	 * @param permissionsToSet a GRANT_xxx code, or set thereof
	 * @param permissionsToClear a DENY_xxx code, or set thereof
	 * @throws CitationRepositoryException
	 */	
	void changePermissions(IdentityInterface adminIdent, IdentityInterface userIdent, int targets, int permissionsToSet, int permissionsToClear) 
		throws CitationRepositoryException
	{
		try
		{
			// set/clear permissions for this user.
			if((targets & TARGET_USER) == TARGET_USER)
				changePermissions(userIdent, permissionsToSet, permissionsToClear);
			// set/clear permissions for the "admin"
			if((targets & TARGET_ADMIN) == TARGET_ADMIN)
			{
				// With no separate admin, the user stands in, so TARGET_ADMIN | TARGET_USER
				// applies the change to the same identity twice.
				if(adminIdent == null)
					adminIdent = userIdent;
				changePermissions(adminIdent, permissionsToSet, permissionsToClear);
			}
			// set/clear permissions for the "public"
			if((targets & TARGET_PUBLIC) == TARGET_PUBLIC)
				changePermissions(getGroupIdentity(GROUP_PUBLIC), permissionsToSet, permissionsToClear);
			// set/clear permissions for the "sas users"
			if((targets & TARGET_SASUSERS) == TARGET_SASUSERS)
				changePermissions(getGroupIdentity(GROUP_SASUSERS), permissionsToSet, permissionsToClear);
		}
		catch(Exception e)
		{
			if(e instanceof CitationRepositoryException)
				throw (CitationRepositoryException)e;
			else
				throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, "ChangePermissions");
		}
}
	
	private List flagsToPermissionStrs(int permissionFlags)
	{
		List rval = new ArrayList();
		// Permissions are built with a null owner.
		MetadataInterface owner = null;
		// Flags outside GRANT_RM, GRANT_WM, DENY_RM and DENY_WM are ignored. Example: 1 | 32 gives
		// grant ReadMetadata plus deny WriteMetadata.
		if(isSet(permissionFlags, GRANT_RM))
			rval.add(new Permission(TYPE_GRANT, PERMISSION_READMETADATA, owner));
		if(isSet(permissionFlags, GRANT_WM))
			rval.add(new Permission(TYPE_GRANT, PERMISSION_WRITEMETADATA, owner));
		if(isSet(permissionFlags, DENY_RM))
			rval.add(new Permission(TYPE_DENY, PERMISSION_READMETADATA, owner));
		if(isSet(permissionFlags, DENY_WM))
			rval.add(new Permission(TYPE_DENY, PERMISSION_WRITEMETADATA, owner));
		return rval;
	}

	private boolean isSet(int permissions, int flag)
	{ return (permissions & flag) == flag; }
	
	/**	Convenience method for changing metadata level p-flags, for a target user,
	 * via our defined code
	 * @param securityCode a mapped code for various permission schemes
	 * @param user the user whose permissions are changed
	 * @throws CitationRepositoryException
	 */	
	public void applySecurityDirective(int securityCode, SessionScopeManager user) 
		throws CitationRepositoryException
	{
		// maps desired permission directive to code to apply; code 1 means no change
		if(securityCode == 1)
			return;
		
		try
		{
			// Falls back to the caller's own identity when no distinct admin session exists.
			IdentityInterface adminIdent = getAdminIdentity();
			IdentityInterface userIdent = getIdentityForUser(user);
			switch(securityCode)
			{
			case 2:
				changePermissions(adminIdent, userIdent, TARGET_ADMIN | TARGET_USER, GRANT_WAM | GRANT_RM, 0);
				changePermissions(adminIdent, userIdent, TARGET_PUBLIC, GRANT_WAM, 0);
				break;
			case 3:
				changePermissions(adminIdent, userIdent, TARGET_ADMIN | TARGET_USER, GRANT_WAM | GRANT_RM, 0);
				changePermissions(adminIdent, userIdent, TARGET_SASUSERS, GRANT_WAM, 0);
				break;
			case 4:
				changePermissions(adminIdent, userIdent, TARGET_ADMIN | TARGET_USER, GRANT_WAM | GRANT_RM, 0);
				changePermissions(adminIdent, userIdent, TARGET_PUBLIC, DENY_WAM, 0);
				break;
			case 5:
				changePermissions(adminIdent, userIdent, TARGET_ADMIN | TARGET_USER, GRANT_WAM | GRANT_RM, 0);
				// Cases 5 and 6 first remove existing public grants, then add denials, so PUBLIC
				// is not left holding both a grant and a deny for the same permission.
				changePermissions(adminIdent, userIdent, TARGET_PUBLIC, 0, GRANT_WAM);
				// Case 5 leaves PUBLIC able to read but not write; case 6 (SECURE_TO_USER) denies
				// both.
				changePermissions(adminIdent, userIdent, TARGET_PUBLIC, DENY_WAM | GRANT_RM, 0);			
				break;
			case 6:
				changePermissions(adminIdent, userIdent, TARGET_ADMIN | TARGET_USER, GRANT_WAM | GRANT_RM, 0);
				changePermissions(adminIdent, userIdent, TARGET_PUBLIC, 0, GRANT_WAM | GRANT_RM);
				changePermissions(adminIdent, userIdent, TARGET_PUBLIC, DENY_WM | DENY_RM, 0);
				break;
			case 7:
				// Code 7 only removes PUBLIC write denials and grants nothing new.
				changePermissions(adminIdent, userIdent, TARGET_PUBLIC, 0, DENY_WAM);
				break;
			default:
				// Codes other than 1 through 7 throw here and surface to the caller as a
				// CitationRepositoryException.
				throw new IllegalArgumentException("CODE BUG: unrecognized permission code ("+securityCode+")");
			}
		}
		catch (CitationRepositoryException think1) { throw think1; }
		catch (Exception e)
		{ throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, "SecurityHelper.applySecurityDirective"); }
	}
	
	/**	May return null if an admin could not be found.
	 */
	static SessionScopeManager getAdminIfNotMe(SessionScopeManager me)
	{
		SessionScopeManager rval = null;
		try
		{
			String myName = me.getLogonCredential().getName();
			String adminName = MultiSessionManager.instance().getSessionForMetadataWriteUserName();
			// Returns null when the caller already is the metadata-write user, so "admin" means a
			// different session only.
			if(!myName.equals(adminName))
				rval = MultiSessionManager.instance().getSessionForMetadataWrite();
		}
		catch (CitationLogonException e)
		{ me.getLog(SecurityHelper.class).log(Log.WARN, e); }
		catch (RuntimeException rte)
		{ me.getLog(SecurityHelper.class).log(Log.WARN, rte); }
		return rval;
	}
	
	IdentityInterface getAdminIdentityIfNotMe()
	{
		IdentityInterface rval = null;
		SessionScopeManager adminSession = getAdminIfNotMe(getSessionManager());
		if(adminSession != null)
			try { rval = getIdentityForUser(adminSession); }
			catch (Exception e)
			{ getLog().log(Log.WARN, e); }
		return rval;
	}
	
	private SessionScopeManager getAdmin()
	{
		SessionScopeManager me = getSessionManager();
		SessionScopeManager admin = getAdminIfNotMe(me);
		if(admin == null)
			admin = me;
		return admin;
	}
	
	private IdentityInterface getAdminIdentity() throws CitationRepositoryException, RemoteException
	{ return getIdentityForUser(getAdmin()); }

	IdentityInterface getMyIdentity()
	{ 
		IdentityInterface rval;
		try
		{
			CitationRepositoryInterface citationRepos = getRepos();
			rval = getIdentityFromRepos(citationRepos);
		}
		catch( Exception e)
		{ 
			// A failed lookup is logged and reported as null, which changePermissions then skips
			// for TARGET_USER.
			getLog().log(Log.WARN, L10N.getL10N((Locale)null).processFormat("wrs.model.repository.adapter.excIgnoringUnexpectedIdentityCheck.fmt.txt", e));
			rval = null;
		}
		return rval;
	}
		
	static IdentityInterface getIdentityFromRepos(CitationRepositoryInterface citationRepos) 
		throws CitationRepositoryException, RemoteException
	{
    	SessionScopeManager session = citationRepos.getSessionManager();
    	ServerInterface serverInterface = Server.getServer(session).getPlatformServerInterface();
    	// Identity comes from the platform server of the repository's session, not from the
    	// supplied entry.
    	try 		{ IdentityInterface myId = serverInterface.getPerson(); return myId; }
    	catch(ServiceException se)	  { throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, se, ""); }
	}
	
	static IdentityInterface getIdentityForUser(SessionScopeManager user) 
		throws CitationRepositoryException, RemoteException
	{
		if(user == null) // no user, no identity
			return null;
		CitationRepositoryInterface citationRepos = AdapterFactory.getRepository(user);
		return getIdentityFromRepos(citationRepos);
	}

	IdentityGroupInterface getGroupIdentity(String identityGroup)
	{
		IdentityGroupInterface rval = null;
		try
		{						// search the metadata for an identity group of that name
			Filter filter = new Filter("Name", 0, identityGroup);
			filter.setType("IdentityGroup");
			// Search flag value passed unchanged to the metadata server search.
			filter.setOMRFlags(8192);
			RepositoryInterface realRepos = _entry.getInfoServiceRepository();
			List results = realRepos.search(filter);
			// 1st match is good enough. 
			if(results.size() > 0)
				rval = (IdentityGroupInterface)results.get(0);
		}
		catch (Exception e)
		{ 
			getLog().log(Log.WARN, 
					L10N.getL10N((Locale)null).processFormat("wrs.model.repository.adapter.excIgnoringUnexpectedIdentityCheck.fmt.txt", 
					identityGroup), e);
			throw new RuntimeException("Identity group search failed: " + identityGroup, e);
		}
		return rval;
	}
	
	private CitationRepositoryInterface getRepos()
	{ return _entry.getRepos(); }
	
	private Log getLog()
	{ return _session.getLog(this); }

	private SessionScopeManager getSessionManager()
	{ return _session; }
}
