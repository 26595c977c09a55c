/*
 * Builds help urls through HelpDirective and caches finished urls in one static registry shared by
 * all requests. The directive name constants are copied from HelpDirective in a static block, so
 * they follow whichever naming set its property selected when that class loaded. The expected
 * order is checkCache first, and on a null result build the url and store it with insertIntoCache.
 * The cache key depends on the request's session locale and help product, so the same page for
 * different locales or for the viewer product gets separate entries. clearCache empties the map
 * but leaves the hit and miss counts as they were.
 */
package com.ralnoro.apps.citation.model.wip;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

/**
 * Builds help urls and caches them.
 *
 */
public class HelpDirectiveManager
{
    public static final String DIRECTIVE_CONTENTS;
    public static final String DIRECTIVE_INDEX;
    public static final String DIRECTIVE_SEARCH;
    public static final String DIRECTIVE_SHOW_IN_CONTENTS;
    public static final String DIRECTIVE_QUICK_HELP;

    static
    {
        DIRECTIVE_CONTENTS = HelpDirective.DIRECTIVE_CONTENTS;
        DIRECTIVE_INDEX = HelpDirective.DIRECTIVE_INDEX;
        DIRECTIVE_SEARCH = HelpDirective.DIRECTIVE_SEARCH;
        DIRECTIVE_SHOW_IN_CONTENTS = HelpDirective.DIRECTIVE_SHOW_IN_CONTENTS;
        DIRECTIVE_QUICK_HELP = HelpDirective.DIRECTIVE_QUICK_HELP;
    }

    /**
     * Created once per class load and used from many request threads, which is why its map is a
     * ConcurrentHashMap.
     */
    private static final HelpRegistry _registry = new HelpRegistry();

    public static String calcUrlNoTopic(HttpServletRequest request, String directiveName)
    {
        // A fresh directive per call keeps the parameters added in calcUrlNoTopic from being
        // shared between requests.
        HelpDirective directive = new HelpDirective(directiveName);
        return directive.calcUrlNoTopic(request);
    }

    public static String checkCache(ServletRequest request, int pageType, String topicTag, String pagePath)
    {
        return _registry.checkCache(request, pageType, topicTag, pagePath);
    }

    public static void insertIntoCache(String value, ServletRequest request, int pageType, String topicTag, String pagePath)
    {
        _registry.insertIntoCache(value, request, pageType, topicTag, pagePath);
    }

    public static void clearCache()
    {
        _registry.clear();
    }

    /**
     * Caches help urls keyed by locale, product, page type, topic tag and page path,
     * and counts cache hits and misses.
     */
    private static class HelpRegistry
    {
        private ConcurrentMap _map = new ConcurrentHashMap();

        /**
         * Read only by toString; incremented without any locking, unlike the map.
         */
        private int _hits;

        private int _misses;

        public String checkCache(ServletRequest request, int pageType, String topicTag, String pagePath)
        {
            CacheKey key = toKey(request, pageType, topicTag, pagePath);
            String rval = (String) _map.get(key);
            // A ConcurrentHashMap cannot hold null values, so null here always means no entry for
            // this key; inserting a null value would throw NullPointerException.
            if (rval == null)
            {
                _misses++;
            }
            else
            {
                _hits++;
            }
            return rval;
        }

        public void insertIntoCache(String value, ServletRequest request, int pageType, String topicTag, String pagePath)
        {
            CacheKey key = toKey(request, pageType, topicTag, pagePath);
            // A later insert for an equal key replaces the earlier url.
            _map.put(key, value);
        }

        public void clear()
        {
            _map.clear();
        }

        private CacheKey toKey(ServletRequest request, int pageType, String topicTag, String pagePath)
        {
            // The session must be reachable from the request, because the locale and product in
            // the key come from it.
            SessionScopeManager session = SessionScopeManager.getSessionScopeManager(request); 
            String localeStr = HelpDirective.getLocaleStr(session);
            String product = HelpDirective.get12Byte(session);
            return new CacheKey(localeStr, product, pageType, topicTag, pagePath);
        }

        public String toString()
        {
            return new StringBuffer("HelpRegistry: ").append("Cache hits (").append(_hits).append("), misses (").append(_misses).append("), size (").append(_map.size()).append(")").toString();
        }

        private static class CacheKey
        {
            private String _localeStr;

            private String _product;

            private int _pageType;

            private String _topicTag;

            private String _pagePath;

            CacheKey(String _localeStr, String _product, int _pageType, String _topicTag, String _pagePath)
            {
                this._localeStr = _localeStr;
                this._product = _product;
                this._pageType = _pageType;
                this._topicTag = _topicTag;
                this._pagePath = _pagePath;
            }

            public int hashCode()
            {
                // Weighted sum of the field hashes, so the same strings in different fields give
                // different results. For example, pageType 2 contributes 34 before the string
                // terms are added. Overflow simply wraps in int arithmetic.
                int rval = 17 * _pageType;
                rval += 59 * strHash(_product);
                rval += 103 * strHash(_topicTag);
                rval += 157 * strHash(_pagePath);
                rval += 7 * strHash(_localeStr);
                return rval;
            }

            public boolean equals(Object obj)
            {
                boolean rval = false;
                if (obj instanceof CacheKey)
                {
                    CacheKey other = (CacheKey) obj;
                    // All five fields must match. The string comparison has to agree with strHash,
                    // or equal keys could land in different buckets and cache lookups would miss.
                    rval = ((_pageType == other._pageType) && equalsConsiderNull(_topicTag, other._topicTag) && equalsConsiderNull(_pagePath, other._pagePath) && equalsConsiderNull(_product, other._product) && equalsConsiderNull(_localeStr, other._localeStr));
                }
                return rval;
            }

            private static int strHash(String s)
            {
                // Null hashes to a fixed 101, so two keys with a null topic or path get the same
                // hash.
                return (s == null ? 101 : s.hashCode());
            }

            private static boolean equalsConsiderNull(String s1, String s2)
            {
                return CommonUtils.equalsConsiderNull(s1, s2);
            }
        }
    }
}
