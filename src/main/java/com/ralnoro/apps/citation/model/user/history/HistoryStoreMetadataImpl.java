/*
 * Finds, reads, creates and opens for writing the user history file in the metadata repository. A
 * user whose PathHelper gives a product directory keeps the file there. A user without one is
 * routed to a PublicUserHistoryStore, which either places a per-name file in a shared folder
 * accessed through an admin session, or returns nothing when public support is off or the folder
 * could not be set up. getFile looks the file up and, when asked to create, makes it in its parent
 * directory if the lookup failed. The stream getters log failures at INFO and return null; when
 * trackTimes is set they also log timings.
 */
package com.ralnoro.apps.citation.model.user.history;

import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationDirectoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.PathHelper;
import com.ralnoro.apps.citation.model.repository.adapter.SecurityHelper;
import com.ralnoro.apps.citation.model.user.CitationLogonException;
import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.Time;
import com.ralnoro.report.repository.DirectoryInterface;

import java.io.InputStream;
import java.io.OutputStream;

class HistoryStoreMetadataImpl extends HistoryStoreStreamBase
{
    /**
     * Read once when the class loads; default false.
     */
    private static final boolean TRACK_TIMES
        = PropertyHelper.getPropertyAsBool( "wrs.historyStore.trackTimes"
            , false);

    /**
     * Default true; when false, users without a product directory get no history at all.
     */
    private static final boolean SUPPORT_PUBLIC_USERS
        = PropertyHelper.getPropertyAsBool( "wrs.historyStore.supportPublicUsers"
            , true);

    /**
     * Name of the shared folder, created under the admin session's product directory.
     */
    private static final String PUBLIC_USER_HIST_FOLDER_NAME
        = PropertyHelper.getProperty( "wrs.historyStore.publicUserHistFolderName"
            , "PublicUsersHistory");

    /**
     * Strategy used only for users whose PathHelper has no product directory of their own.
     */
    private static interface PublicUserHistoryStore
    {
        CitationUrl getHistFileUrl( SessionScopeManager userSession)
            throws CitationRepositoryException;

        CitationFileInterface getFile( SessionScopeManager userSession
                                        , boolean create
                                        , CitationUrl fileUrl)
            throws CitationRepositoryException;
    }

    private class PublicUserHistoryStoreImpl
    implements PublicUserHistoryStore
    {
        /**
         * Null until the shared folder has been found or created, and set once after that.
         */
        private CitationUrl _publicHistDirUrl;

        public CitationUrl getHistFileUrl( SessionScopeManager userSession)
        throws CitationRepositoryException
        {
             SessionScopeManager admin = getAdmin();
             // Runs on every call, but does work only while the folder URL is still unset.
             verifyPublicUserHistDir( admin);
             String userName = userSession.getLogonCredential().getName();
             if (CommonUtils.isEmpty(userName))
             {
                 return null;
             }
             // Backslashes and slashes become underscores, and the name is lowercased with the
             // user's locale, so "Ann\Lee" gives "ann_lee" followed by "_" and the history file
             // name.
             userName = userName.replaceAll( "[\\\\/]", "_").toLowerCase( userSession.getLocale());
             StringBuilder name = new StringBuilder();
             name.append( userName);
             name.append( '_').append( getHistFileName());
             return new CitationUrl( _publicHistDirUrl, name.toString());
        }
        /**
         * Synchronized so that concurrent first calls on this instance do not both try to create
         * the folder.
         */
        private synchronized void verifyPublicUserHistDir( SessionScopeManager admin)
        {
            if (_publicHistDirUrl == null)
            {
                try
                {
                    CitationUrl url = new CitationUrl( admin.getPathHelper().getWRSProductDir()
                                                , PUBLIC_USER_HIST_FOLDER_NAME);
                    try
                    {
                        // A failed lookup is taken to mean that the folder does not exist yet.
                        AdapterFactory.getDirectory( url, admin);
                    }
                    catch (CitationRepositoryException e)
                    {
                        CitationDirectoryInterface dir = AdapterFactory.createDirectory( url, admin);
                        SecurityHelper security = new SecurityHelper( admin, dir);
                        // The new folder gets the SECURE_TO_USER directive applied for the admin
                        // session.
                        security.applySecurityDirective( SecurityHelper.SECURE_TO_USER, admin);
                    }
                    _publicHistDirUrl = url;
                }
                catch (Exception e)
                {
                    admin.getLog( this).log( Log.WARN
                        , e);
                    // fall back to not storing public user history
                    _publicUserHistoryStore = new PublicUserHistoryStoreNullImpl();
                }
            }
        }
        public CitationFileInterface getFile( SessionScopeManager userSession
                                            , boolean create
                                            , CitationUrl fileUrl)
        throws CitationRepositoryException
        {
            SessionScopeManager admin = getAdmin();
            CitationFileInterface rval;
            // If the admin session also lacks a product directory, the outer getFile would route
            // straight back into this method, so null is returned instead.
            if (shouldDelegatePublicUserHistory( admin))
            {
                rval = null;
            }
            else
            {
                // The shared file is reached with the admin session, not with the public user's
                // session.
                rval = HistoryStoreMetadataImpl.this.getFile( admin, create, fileUrl);
            }
            return rval;
        }

        private SessionScopeManager getAdmin()
        {
            try
            {
                return MultiSessionManager.instance().getSessionForMetadataWrite();
            }
            catch (CitationLogonException e)
            {
                // A failed logon gives a null admin session.
                return null;
            }
        }
    }

    /**
     * Returns null for everything. Used when public support is off or when setting up the shared
     * folder failed.
     */
    private class PublicUserHistoryStoreNullImpl
    implements PublicUserHistoryStore
    {
        public CitationUrl getHistFileUrl( SessionScopeManager userSession)
        {
            return null;
        }

        public CitationFileInterface getFile( SessionScopeManager userSession
                                            , boolean create
                                            , CitationUrl fileUrl)
        {
            return null;
        }
    }

    private PublicUserHistoryStore _publicUserHistoryStore;

    /**
     * Chooses the public-user strategy once, from SUPPORT_PUBLIC_USERS.
     */
    HistoryStoreMetadataImpl()
    {
        if (SUPPORT_PUBLIC_USERS)
        {
            _publicUserHistoryStore = new PublicUserHistoryStoreImpl();
        }
        else
        {
            _publicUserHistoryStore = new PublicUserHistoryStoreNullImpl();
        }
    }

    protected InputStream getInputStream( SessionScopeManager userSession)
    {
        if (userSession == null)
        {
            return null;
        }
        Log log = userSession.getLog( this);
        Time time = getTime( "getInputStream");
        InputStream is;
        try
        {
            // create is false, so reading never creates the file.
            CitationFileInterface file = getFile( userSession, false);
            if (file != null)
            {
                is = file.getInputStream();
            }
            else
            {
                is = null;
            }
        }
        catch (Exception e)
        {
            is = null;
            log.log( Log.INFO
                , "Exception thrown attempting to get the input stream for user history "
                , e);
        }
        logTime( log, time);
        return is;
    }

    /**
     * Returns null when timing is off, and logTime treats null as nothing to log.
     */
    protected Time getTime( String label)
    {
        Time rval = null;
        if (TRACK_TIMES)
        {
            rval = new Time( "DEBUG: "+label);
        }
        return rval;
    }

    protected void logTime( Log log, Time time)
    {
        if (time == null)
        {
            // times are not tracked
            return;
        }
        // Timings go out at WARN level, labelled with the "DEBUG: " prefix added by getTime.
        log.log( Log.WARN, time);
    }

    OutputStream getOutputStream( SessionScopeManager userSession)
    {
        Log log = getLog( userSession);
        OutputStream os = null;
        Time time = getTime( "getOutputStream");
        try
        {
            // create is true, so a missing file is created before it is opened for writing.
            CitationFileInterface file = getFile( userSession, true);
            if (file != null)
            {
                os = getOutputStreamIgnoreCapabilities( userSession, file);
            }
        }
        catch (Exception e)
        {
            log.log( Log.INFO
                , "Exception thrown attempting to get the output stream for user history "
                , e);
        }
        logTime( log, time);
        return os;
    }
    /**
     * Writes through the implementation object's own output stream. On any failure the
     * repository's view of the file URL is refreshed; repository exceptions are rethrown
     * unchanged, and any other exception is wrapped as NO_PERMISSION.
     */
    protected OutputStream getOutputStreamIgnoreCapabilities( SessionScopeManager userSession
                                                            , CitationFileInterface file)
    throws CitationRepositoryException
    {
         try
        {
            return file.getImpl().getOutputStream();
        }
        catch (Exception e)
        {
            AdapterFactory.getRepository( userSession).userInitiatedRefresh( file.getUrl());
            if (e instanceof CitationRepositoryException)
            {
                throw (CitationRepositoryException)e;
            }
            throw new CitationRepositoryException( CitationRepositoryException.NO_PERMISSION
                , e
                , "user History");
        }
    }

    /**
     * Resolves the URL and delegates to the three-argument form. Every exception is swallowed, so
     * the result is either a file or null.
     */
    protected CitationFileInterface getFile( SessionScopeManager userSession
                                            , boolean create)
    {
        if (userSession == null)
        {
            return null;
        }
        CitationFileInterface rval = null;
        try
        {
            CitationUrl fileUrl = getHistFileUrl( userSession);
            if (fileUrl != null)
            {
                rval = getFile( userSession, create, fileUrl);
            }
        }
        catch (Exception e)
        {
            // no history file available
        }
        return rval;
    }

    protected CitationFileInterface getFile( SessionScopeManager userSession
                                            , boolean create
                                            , CitationUrl fileUrl)
    throws CitationRepositoryException
    {
        CitationFileInterface rval = null;
        // Uses the same test as getHistFileUrl: the session has no product directory of its own.
        if (shouldDelegatePublicUserHistory( userSession))
        {
            rval = _publicUserHistoryStore.getFile( userSession, create, fileUrl);
        }
        else
        {
            try
            {
                // Any lookup failure counts as "file absent", and the file is created only when
                // the caller asked for it.
                rval = AdapterFactory.getFile( fileUrl, userSession);
            }
            catch (CitationRepositoryException e)
            {
                if (create)
                {
                    rval = createFileIgnoreCapabilities( userSession, fileUrl);
                }
            }
        }
        return rval;
    }

    /**
     * Creates the history file in its parent directory.
     *
     * @throws CitationRepositoryException
     */
    protected CitationFileInterface createFileIgnoreCapabilities( SessionScopeManager userSession
                                            , CitationUrl fileUrl)
    throws CitationRepositoryException
    {
        // Creates the entry through the parent directory's raw DirectoryInterface and then fetches
        // it again as a CitationFileInterface through histDir.
        try
        {
            CitationDirectoryInterface histDir
                = AdapterFactory.getDirectory(  fileUrl.getParent(), userSession);
            DirectoryInterface parentDirImpl = (DirectoryInterface)histDir.getImpl();
            String histFileName = fileUrl.getFileName();
            parentDirImpl.createEntry( histFileName);
            return histDir.getFile(  histFileName);
        }
        catch (CitationRepositoryException e)
        {
           // Repository exceptions pass through without a refresh. Anything else, such as a
           // failing cast, triggers the refresh and is then wrapped below.
           throw e;
        }
        catch (Exception e)
        {
            AdapterFactory.getRepository( userSession).userInitiatedRefresh( fileUrl.toUrlStr());
            if (e instanceof CitationRepositoryException)
            {
                throw (CitationRepositoryException)e;
            }
            throw new CitationRepositoryException( CitationRepositoryException.NO_PERMISSION
                , e
                , "user History");
        }
    }

    /**
     * For a user with a product directory the URL is that directory plus getHistFileName. For
     * anyone else the public store decides, and it may return null.
     */
    protected CitationUrl getHistFileUrl( SessionScopeManager userSession)
    throws CitationRepositoryException
    {
        PathHelper helper = userSession.getPathHelper();
        CitationUrl histDirUrl = helper.getUsersWRSProductDir();
        CitationUrl rval;
        if (histDirUrl != null)
        {
            rval = new CitationUrl( histDirUrl, getHistFileName());
        }
        else
        {
            // unauth (guest) 'users'
            rval = _publicUserHistoryStore.getHistFileUrl( userSession);
        }
        return rval;
    }

    /**
     * A null product directory marks a user with no directory of their own, such as a guest.
     */
    private boolean shouldDelegatePublicUserHistory( SessionScopeManager userSession)
    {
        return userSession.getPathHelper().getUsersWRSProductDir() == null;
    }

}
