package com.ralnoro.report.repository;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * OMRReportCache is effectively a wrapper class for OMRCache and OMRCacheItem
 * that allows the use of the an SBIP compatible with BIP.  SBIP URLs 
 * that begin with SBIP://_REPORTCACHE_/ will be accepted.
 * <p>
 * The single-argument constructor uses a cache with the name "ReportCache";
 * the other constructor uses a cache with the supplied name.  The cache is
 * created if it does not exist yet.
 * <P>
 */
public class OMRReportCache implements ReportCacheInterface 
{
    /**
     * Default cache name used by the single-argument constructor.
     */
    private static final String CACHENAME = "ReportCache";
    private static final String SBIPLOCAL = "SBIP://_REPORTCACHE_/";
    private static final int SBIPLOCALPREFIXSIZE = 21;

    protected CacheInterface cache = null;
    private String myName;

    /**
     * Constructor for OMRReportCache
     * <P>
     * @param entry the entry whose cache set holds the "ReportCache"
     * cache. The cache is created if it does not exist.
     * <P>
     * @exception SecurityException for security problems
     * @exception RepositoryNotFoundException if the cache can't be found.
     * @exception RepositoryException if anything else goes wrong.
     */
    public OMRReportCache(EntryInterface entry)
        throws RepositoryNotFoundException, RepositoryException, SecurityException
    {
        try
        {
            CacheSetInterface cs = entry.getCacheSetInterface();
            // Gets the cache if it exists and creates it otherwise, so repeated construction on
            // the same entry shares one cache. Check-then-create is not atomic.
            if (cs.exists(CACHENAME)) 
            {
                cache = cs.get (CACHENAME);
            }
            else 
            {
                // The second argument of create is passed as true; its meaning is defined by
                // CacheSetInterface.
                cache = cs.create(CACHENAME, true);
            }
            myName = CACHENAME;
        }
        catch (SecurityException x) 
        {
            // Each catch rewraps the exception in a new one of the same type, keeping the original
            // as cause; the order of the clauses lets subclasses be caught before
            // RepositoryException.
            throw new SecurityException(x);
        }
        catch (RepositoryNotFoundException x)
        {
            throw new RepositoryNotFoundException(x, x.getMessage());
        }
        catch (RepositoryException x)
        {
            throw new RepositoryException(x, x.getMessage());
        }

    }

    /**
     * Constructor for OMRReportCache
     * <P>
     * @param entry the entry whose cache set holds the cache defined
     * by cacheName. The cache is created if it does not exist.
     * <P>
     * @param cacheName name of the OMRCache that will be used to store
     * cached items.
     * <P>
     * @throws SecurityException for security problems
     * @throws RepositoryNotFoundException if the cache can't be found.
     * @throws RepositoryException if anything else goes wrong.
     */
    public OMRReportCache(EntryInterface entry, String cacheName)
        throws RepositoryNotFoundException, RepositoryException, SecurityException
    {
        try
        {
            CacheSetInterface cs = entry.getCacheSetInterface();
            if (cs.exists(cacheName)) 
            {
                cache = cs.get (cacheName);
            }
            else 
            {
                cache = cs.create(cacheName, true);
            }
            // The supplied name is stored as given, so getName() returns it; a null cacheName is
            // passed straight to the cache set.
            myName = cacheName;
        }
        catch (SecurityException x) 
        {
            throw new SecurityException(x);
        }
        catch (RepositoryNotFoundException x)
        {
            throw new RepositoryNotFoundException(x, x.getMessage());
        }
        catch (RepositoryException x)
        {
            throw new RepositoryException(x, x.getMessage());
        }

    }

    /**
     * Creates a new CacheItemInterface instance and returns it, or
     *    returns the existing OMRCacheItem object that matches the
     *    specified SBIP://_REPORTCACHE_/<cacheItemName> identifier
     * <P>
     * @param     localSBIP a SBIP://_REPORTCACHE_/<cacheItemName> identifier
     * <P>
     * @return CacheItemInterface instance with name cacheItemName
     * <P>
     * @throws RepositoryException if anything goes wrong.
     * 
     */
    public CacheItemInterface createItem(String localSBIP) throws RepositoryNotFoundException, RepositoryException, SecurityException
    {

        //****************** parse out Cache item name from SBIP identifier ********************
        String itemName = parseLocalSBIP(localSBIP);

        CacheItemInterface item = null;

        try 
        {
            //*********** create a cache item. Check if item exists first    ****************
            if (!cache.exists(itemName))
            {
                item = cache.create(itemName);
            }	
            else 
            {
                item = cache.get(itemName);
            }
            return item;
        }
        catch (SecurityException x) 
        {
            throw new SecurityException(x);
        }
        catch (RepositoryNotFoundException x)
        {
            throw new RepositoryNotFoundException(x, x.getMessage());
        }
        catch (RepositoryException x)
        {
            throw new RepositoryException(x, x.getMessage());
        }	

    }

    /**
     * Returns the existing OMRCacheItem that matches the
     *    specified SBIP://_REPORTCACHE_/<cacheItemName> identifier
     * <P>
     * @param localSBIP a SBIP://_REPORTCACHE_/<cacheItemName> identifier
     * <P>
     * @return CacheItemInterface instance with name cacheItemName
     * <P>
     * @throws RepositoryException if anything goes wrong.
     * 
     */
    public CacheItemInterface getItem(String localSBIP) throws RepositoryNotFoundException, RepositoryException, SecurityException
    {
        String itemName = parseLocalSBIP(localSBIP);
        CacheItemInterface item = null;

        try 
        {
            // No existence check is made here; a missing item is reported by cache.get.
            item = cache.get(itemName);
            return item;
        }
        catch (SecurityException x) 
        {
            throw new SecurityException(x);
        }
        catch (RepositoryNotFoundException x)
        {
            throw new RepositoryNotFoundException(x, x.getMessage());
        }
        catch (RepositoryException x)
        {
            throw new RepositoryException(x, x.getMessage());
        }

    }


    /**
     * Deletes the item.
     * <P>
     * @param localSBIP a SBIP://_REPORTCACHE_/<cacheItemName> identifier
     * <P>
     * @throws RepositoryNotFoundException if the item does not exist
     * @throws RepositoryException if anything else goes wrong.
     */
    public void deleteItem(String localSBIP) throws RepositoryNotFoundException, RepositoryException, SecurityException
    {
        String itemName = parseLocalSBIP(localSBIP);

        // This lookup is outside the try, so its exceptions propagate without rewrapping.
        CacheItemInterface item = cache.get(itemName);

        try 
        {
            item.delete();
        }
        catch (SecurityException x) 
        {
            throw new SecurityException(x);
        }
        catch (RepositoryNotFoundException x)
        {
            throw new RepositoryNotFoundException(x, x.getMessage());
        }
        catch (RepositoryException x)
        {
            throw new RepositoryException(x, x.getMessage());
        }	

    }

    /**
     * Returns a String containing the contents of the passed in OMRCacheItem
     * <P>
     * @param cItem the CacheItemInterface with contents
     * <P>
     * @throws RepositoryException if anything goes wrong.
     * @throws IOException for any low level IO.
     */
    public String readItem(CacheItemInterface cItem) throws IOException, SecurityException, RepositoryException{
        InputStream	iStream		= null;
        StringBuffer sBuf = new StringBuffer();

        try 
        {
            iStream = cItem.getInputStream();
            // Decodes with the platform default charset, mirroring addContent.
            InputStreamReader reader = new InputStreamReader(iStream);
            for (int b = reader.read(); b != -1; b = reader.read()) 
            {
                sBuf.append((char)b);
            }
        }
        catch (IOException x)
        {
            throw new RepositoryException(x, x.getMessage());
        }
        catch (RepositoryIOException x)
        {
            throw new RepositoryException(x, x.getMessage());
        }
        catch (SecurityException x)
        {
            throw new RepositoryException(x, x.getMessage());
        }
        finally 
        {
            if (iStream != null)
            {
                // Closing in finally releases the stream even when reading fails; an IOException
                // from close propagates without rewrapping.
                iStream.close();
            }
        }
        return sBuf.toString();
    }
    
    /**
     * Writes content to the OMRCacheItem
     * <p>
     * @param cItem the CacheItemInterface with contents
     * @param myContent the file contents
     * <P>
     * @throws RepositoryException if anything goes wrong.
     * @throws IOException for any low level IO.
     */
    public String writeItem(CacheItemInterface cItem, String myContent) throws RepositoryException, IOException	{
        OutputStream oStream	= null;
        String					content		= null;

        try 
        {
            oStream = cItem.getOutputStream();
            // Returns the same string that was written, not anything read back from the item.
            content = addContent( oStream, myContent);
        }
        catch (RepositoryIOException x)
        {
            throw new RepositoryException(x, x.getMessage());
        }
        catch (SecurityException x)
        {
            throw new RepositoryException(x, x.getMessage());
        }
        finally 
        {
            if (oStream != null)
            {
                oStream.close();
            }
        }
        return content;
    }

    /**
     * Determines if the cache item exists or not.
     * <P>
     * @param localSBIP name of cache item in the OMRReportCache cache.
     * <P>
     * @return true if the item exists and false if it does not
     * <P>
     * @throws RepositoryException if there are any problems
     * finding the item.
     */
    public boolean itemExists(String localSBIP) throws RepositoryException
    {
        try
        {
            String itemName = parseLocalSBIP(localSBIP);
            return cache.exists(itemName);
        }
        catch (RepositoryException x)
        {
            throw new RepositoryException(x, x.getMessage());
        }
    }

    /**
     * Determines if the OMRCacheItem exists or not.
     * <P>
     * @param cItem a CacheItemInterface that was presumably created with
     * a call to createItem
     * <P>
     * @return true if the item exists and false if it does not
     * <P>
     * @throws RepositoryException if there are any problems
     * finding the item.
     */
    public boolean itemExists(CacheItemInterface cItem) throws RepositoryException
    {
        try
        {
            return cache.exists(cItem.getName());
        }
        catch (RepositoryException x)
        {
            throw new RepositoryException(x, x.getMessage());
        }
        
    }


    public String getName()
    {
        return this.myName;
    }

    /***************************************************************
     *	Private Methods 
     ***************************************************************/

    private String addContent ( OutputStream oStream, String myContent) 
        throws RepositoryException, IOException
    {
        // Encodes with the platform default charset.
        byte[] bytes = myContent.getBytes();
        oStream.write( bytes, 0, bytes.length);		
        return myContent;
    }

    private String parseLocalSBIP(String localSBIP) throws RepositoryException
    {
        String itemName = null;
        try
        {
            if (!localSBIP.startsWith(SBIPLOCAL)) 
            {
                throw new Exception(RBUtil.getStringResource("SBIPReportCachePrefix.txt", localSBIP));
            }
            itemName = localSBIP.substring(SBIPLOCALPREFIXSIZE);
            return itemName;
        }
        catch (Exception x)
        {
            throw new RepositoryException(x, x.getMessage());
        }
    }
}
