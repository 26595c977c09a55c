package com.ralnoro.report.render.models.batch;

import com.ralnoro.report.repository.CacheInterface;
import com.ralnoro.report.repository.CacheItemInterface;
import com.ralnoro.report.repository.RepositoryException;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * The cache of a batch report: the cache items (pages, styles, images, PDF) and the index that
 * lists them, read from the item named "Index" when this is made.
 */
public class BatchCache
{
    /**
     * The name of the cache item that holds the index.
     */
    private static final String INDEX_ITEM_NAME = "Index";

    private final CacheInterface _cache;
    /**
     * Filled once, in the constructor. getIndex returns this same object and never reads the index
     * again.
     */
    private final Index _index = new Index();

    public BatchCache(CacheInterface cache) throws RepositoryException, ParserConfigurationException, IOException, SAXException
    {
        _cache = cache;
        // The index is read eagerly: a missing item, a failed read or a parse error makes the
        // constructor throw, so no BatchCache exists without its index.
        CacheItemInterface indexItem = cache.get(INDEX_ITEM_NAME);
        // The stream is closed even when parsing fails.
        try (InputStream input = indexItem.getInputStream())
        {
            _index.read(input);
        }
    }

    public CacheInterface getCache()
    {
        return _cache;
    }

    public Index getIndex()
    {
        return _index;
    }
}
