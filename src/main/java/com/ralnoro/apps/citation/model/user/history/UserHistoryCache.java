package com.ralnoro.apps.citation.model.user.history;

import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Application-wide cache of user history files, one holder per cache key.
 */
class UserHistoryCache
{
    /**
     * Entries are only added or replaced, never removed, so holders live as long as the
     * application.
     */
    private static final UserHistoryCache _instance = new UserHistoryCache();

    private final Map<Object, Holder> _holders = new HashMap<Object, Holder>();

    static UserHistoryCache instance()
    {
        return _instance;
    }

    synchronized Holder getHolder( Object cacheKey)
    {
        // Null when nothing has been cached for the key.
        return _holders.get( cacheKey);
    }

    synchronized void setHolder( Holder holder)
    {
        // A new holder for the same key replaces the old one. Callers that already hold the old
        // one keep it.
        _holders.put( holder.getCacheKey(), holder);
    }

    /**
     * The cached content of one history file: written through a {@link CachingOutputStream}
     * and readable once that stream has been closed.
     */
    static class Holder
    {
        private final CachingOutputStream _out;
        private final Object _cacheKey;
        private final CitationUrl _url;
        private final String _infoServiceEntityKey;

        Holder( OutputStream proxyTo, Object cacheKey, CitationUrl url, String infoServiceEntityKey)
        {
            _out = new CachingOutputStream( proxyTo);
            _cacheKey = cacheKey;
            _url = url;
            _infoServiceEntityKey = infoServiceEntityKey;
        }

        OutputStream getOutputStream()
        {
            return _out;
        }

        /** @throws IllegalStateException if the output stream has not been closed yet */
        InputStream getInputStream()
        {
            return _out.getInputStream();
        }

        Object getCacheKey()
        {
            return _cacheKey;
        }

        CitationUrl getUrl()
        {
            return _url;
        }

        String getInfoServiceEntityKey()
        {
            return _infoServiceEntityKey;
        }

        long getUpdateTime()
        {
            // Taken from the output stream, so it changes only through writes to that stream.
            return _out.getUpdateTime();
        }
    }
}
