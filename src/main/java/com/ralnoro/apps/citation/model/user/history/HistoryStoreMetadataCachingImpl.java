/*
 * Reads and writes user history through the metadata repository and also keeps a copy in
 * UserHistoryCache, keyed by the user's effective name. A read first tries the cached holder. The
 * holder is accepted only if the repository file was last modified no later than 60 seconds after
 * the cache's update time. Otherwise the repository file is copied into a new holder whose output
 * goes to a sink that discards every byte. A write registers a new holder built around the
 * repository file's output stream. Failures on either side are logged at INFO, and the caller gets
 * a null stream.
 */
package com.ralnoro.apps.citation.model.user.history;

import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.Time;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A store loading from the metadata repository that also caches the history file.
 *
 */
class HistoryStoreMetadataCachingImpl extends HistoryStoreMetadataImpl
{

    protected InputStream getInputStream( SessionScopeManager userSession)
    {
        Log log = userSession.getLog( this);
        Time time = getTime( "getInputStream(caching)");
        InputStream rval = null;
        try
        {
            Object cacheKey = getCacheKey( userSession);
            // Null here means that no holder exists for this user, or that the holder was stale or
            // could not be checked, so the repository copy is loaded instead.
            rval = getCachedInputStream( userSession, cacheKey);
            if (rval == null)
            {
                rval = loadCacheFromRepos( userSession, cacheKey);
            }
        }
        catch (Exception e)
        {
            // rval keeps whatever value it had when the exception struck, which is normally null.
            getLog( userSession).log( Log.INFO
                , "Exception thrown attempting to get the input stream for user history "
                , e);
        }
        logTime( log, time);
        return rval;
    }

    private InputStream getCachedInputStream( SessionScopeManager userSession
                                            , Object cacheKey)
    {
        InputStream rval = null;
        UserHistoryCache.Holder holder = UserHistoryCache.instance()
            .getHolder( cacheKey);
        if (holder != null)
        {
            try
            {
                // Checking validity queries the repository for the file's last-modified date. Any
                // RuntimeException or CitationRepositoryException from that check or from reading
                // the holder is treated as a cache miss.
                if (isCacheValid( userSession, holder))
                {
                    rval = holder.getInputStream();
                }
            }
            catch (RuntimeException e)
            {
                // cache is treated as not usable
            }
            catch (CitationRepositoryException e)
            {
                // cache is treated as not usable
            }
        }
        return rval;
    }

    private InputStream loadCacheFromRepos( SessionScopeManager userSession
                                            , Object cacheKey)
    throws CitationRepositoryException, IOException
    {
        InputStream rval = null;
        CitationUrl fileUrl = getHistFileUrl( userSession);
        // With no URL, such as a public user who has no name, there is nothing to load and null is
        // returned.
        if (fileUrl != null)
        {
            CitationFileInterface file = getFile( userSession, false, fileUrl);
            if (file != null)
            {
                String infoServiceEntityKey = file.getMetadataEntityKey();
                InputStream reposIn = file.getInputStream();
                // The content is only cached, so nothing is written back to the repository.
                OutputStream dummyOut = new NullOutputStream();
                // The holder is registered in the cache before its content is copied in.
                UserHistoryCache.Holder holder = new UserHistoryCache.Holder( dummyOut
                                , cacheKey
                                , fileUrl
                                , infoServiceEntityKey);
                UserHistoryCache.instance().setHolder( holder);
                try
                {
                    // The copy closes the holder's output stream. The repository input is closed
                    // separately in finally, so it is released even when copying fails.
                    CommonUtils.copyAndCloseOutput( reposIn, holder.getOutputStream());
                }
                finally
                {
                    reposIn.close();
                }
                rval = holder.getInputStream();
            }
        }
        return rval;
    }

    private boolean isCacheValid( SessionScopeManager userSession, UserHistoryCache.Holder holder)
        throws CitationRepositoryException
    {
        // 60 * 1000 = 60000, the grace window added to the cache's update time.
        long sec60 = 60 * 1000;
        CitationFileInterface reposFile = AdapterFactory.getRepository( userSession).getFileLightImpl( holder.getUrl(), holder.getInfoServiceEntityKey());
        long reposTime = reposFile.getLastModifiedDate();
        long cacheTime = holder.getUpdateTime();
        long expireTime = cacheTime + sec60;

        // Example: a cache updated at 1000000 expires at 1060000. A repository time of 1030000
        // keeps the cache valid, while 1070000 makes it stale and forces a reload.
        boolean cacheIsValid = reposTime <= expireTime;
        return cacheIsValid;
    }

    private Object getCacheKey( SessionScopeManager userSession)
    {
        // Every session whose logon credential gives the same effective name shares one cache
        // entry.
        return userSession.getLogonCredential().getEffectiveName();
    }

    OutputStream getOutputStream( SessionScopeManager userSession)
    {
        OutputStream rval = null;
        Log log = getLog( userSession);
        Time time = getTime( "getOutputStream(caching)");
        try
        {
            CitationUrl fileUrl = getHistFileUrl( userSession);
            if (fileUrl != null)
            {
                // If getFile returns null here, the next line throws. That exception is logged
                // below and the method returns null.
                CitationFileInterface file = getFile( userSession, true, fileUrl);
                String infoServiceEntityKey = file.getMetadataEntityKey();
                Object cacheKey = getCacheKey( userSession);
                // On failure this refreshes the repository's view of the file and throws, which
                // the catch below logs.
                OutputStream proxyTo = getOutputStreamIgnoreCapabilities( userSession, file);
                UserHistoryCache.Holder holder = new UserHistoryCache.Holder( proxyTo
                                , cacheKey
                                , fileUrl
                                , infoServiceEntityKey);
                UserHistoryCache.instance().setHolder( holder);
                // The cache entry is set before the caller writes any bytes into the returned
                // stream.
                rval = holder.getOutputStream();
            }
        }
        catch (Exception e)
        {
            getLog( userSession).log( Log.INFO
                , "Exception thrown attempting to get the output stream for user history "
                , e);
        }
        logTime( log, time);
        return rval;
    }

    /**
     * Output sink that discards all bytes. It is the write-through target for holders filled only
     * from the repository, so nothing is written back.
     */
    private static class NullOutputStream
    extends OutputStream
    {
        public void write( byte[] b, int off, int len)
        throws IOException
        {
            // Does nothing
        }
        public void write( byte[] b)
        throws IOException
        {
            // Does nothing
        }
        public void write( int b)
        throws IOException
        {
            // Does nothing
        }
    }


}
