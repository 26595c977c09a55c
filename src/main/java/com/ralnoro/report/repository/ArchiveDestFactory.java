package com.ralnoro.report.repository;

import com.ralnoro.util.Comparator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
* A factory which creates the destination Items used to hold archived PDF
* files.
*/

class ArchiveDestFactory {


    /**
     * Orders items by their names. Because names start with a yyyy_MM_dd date, older dates sort
     * first. Within one date, shorter names sort first, so counters sort in numeric order.
     */
    static class AscendingNameComparator implements Comparator {

        AscendingNameComparator() {}

        public int compare(Object first, Object second) {
            String firstName = ((CacheItemInterface)first).getName();
            String secondName = ((CacheItemInterface)second).getName();

            int dateLength = "yyyy_MM_dd".length();
            if (firstName.length() >= dateLength && secondName.length() >= dateLength
                    && firstName.regionMatches(0, secondName, 0, dateLength)
                    && firstName.length() != secondName.length()) {
                return firstName.length() - secondName.length();
            }

            return firstName.compareTo(secondName);
        }
    }

    private static final Comparator ASCENDING_ITEM_NAME_COMPARATOR = new AscendingNameComparator();

    private String _destItemNamePrefix;
    private CacheInterface _destCache;
    private int _itemCount;



    /**
    * Constructs the factory to produce destination Items within the destination
    * Cache using a naming convention based on the suppplied date.
    *
    * @param cacheSet
    * @param archiveDate
    */

    public ArchiveDestFactory(CacheSetInterface cacheSet, Date archiveDate) throws RepositoryException {

        // check date and substitute current date if no date specified

        if (archiveDate == null) {
            archiveDate = new Date();
        }

        // The prefix is the date in yyyy_MM_dd form. All items made by this factory share it.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy_MM_dd");
        this._destItemNamePrefix = sf.format(archiveDate);

        if (cacheSet.exists(CacheSetInterface.ARCHIVE_CACHE_NAME)) {
            _destCache = cacheSet.get(CacheSetInterface.ARCHIVE_CACHE_NAME);
        }
        else {
            // When the archive cache is missing, it is created with isTransient false, which makes
            // it a protected cache.
            _destCache = cacheSet.create(CacheSetInterface.ARCHIVE_CACHE_NAME, false);
        }
    }


    /**
    * Produces the destination Item
    *
    * @return Item
    */

    public Item getNextDestItem() throws RepositoryException {
        String destItemName = getNextDestItemName();

        CacheItemInterface destCacheItem = null;

        // An existing item with the same name is reused, so its content will be overwritten by the
        // next copy.
        if (_destCache.exists(destItemName)) {
            destCacheItem = _destCache.get(destItemName);
        }
        else {
            destCacheItem = _destCache.create(destItemName);
        }

        return new Item(destCacheItem);
    }


    /**
    * Generates the next valid name for the destination Item.
    *
    * @return String
    */
    private String getNextDestItemName() {
        _itemCount++;

        StringBuffer buf = new StringBuffer(_destItemNamePrefix);

        // The first name has no counter, giving "<prefix>.pdf". Later names give "<prefix>_2.pdf",
        // "<prefix>_3.pdf" and so on. The counter is per factory instance.
        if (_itemCount > 1) {
            buf.append('_');
            buf.append(_itemCount);
        }

        buf.append(CacheSetInterface.PDF_FILE_NAME_SUFFIX);

        return buf.toString();
    }


    /**
    * Purges any older archive Items that may be present in the archive cache.
    * Will only purge if the current number of Items exceeds the supplied
    * threshhold.
    *
    * @param maxItemsToKeep int
    */

    public void purgeOlderItems(int maxItemsToKeep) throws RepositoryException {
        List itemList = _destCache.list(null);

        // When maxItemsToKeep is at least the list size, nothing is deleted. A negative value
        // makes the count exceed the size, so every item is deleted.
        int itemsToDelete = itemList.size() - maxItemsToKeep;

        if (itemsToDelete > 0) {
            // Sorting is by name only. A counter of _2 sorts before _10 within the same date.
            Collections.sort(itemList, ASCENDING_ITEM_NAME_COMPARATOR);

            Iterator itemItor = itemList.iterator();
            
            while (itemItor.hasNext() && itemsToDelete > 0) {
                CacheItemInterface item = (CacheItemInterface)itemItor.next();

                item.delete();

                itemsToDelete--;
            }
        }
    }


    /**
    * A simple class which defers the actual copy of PDF data from a source Item
    * (as specified via a call to copyContentFrom()) to its underlying/wrappered
    * Item.
    */

    static class Item {


        private CacheItemInterface _destCacheItem;
        private byte[] _copyBuffer;



        /**
        * Constructs this object, wrappering the specified Item.
        *
        * @param destCacheItem Item
        */

        Item(CacheItemInterface destCacheItem) {
            _destCacheItem = destCacheItem;

            // This buffer is reused by every copy on this Item, so concurrent copies through one
            // Item would share it.
            _copyBuffer = new byte[4096];
        }


        /**
        * Copies the content from the specified Item to the Item wrapped by
        * this class instance.
        *
        * @param srcCacheItem Item
        */

        void copyContentFrom(CacheItemInterface srcCacheItem) throws IOException, RepositoryIOException {
            InputStream iStream = null;
            OutputStream oStream = null;

            try {
                iStream = srcCacheItem.getInputStream();
                oStream = _destCacheItem.getOutputStream();

                int bytesRead;
                // The loop stops on -1 (end of stream), and also on a read of 0 bytes.
                while ((bytesRead = iStream.read(_copyBuffer)) > 0) {
                    oStream.write(_copyBuffer, 0, bytesRead);
                }
            }
            finally {
                if (iStream != null) {
                    try {
                        // A failure to close the input is swallowed so that it cannot hide an
                        // error from the copy.
                        iStream.close();
                    }
                    catch (Exception e) {}
                }

                if (oStream != null) {
                    // A failure to close the output is not caught, so an error while finishing the
                    // write reaches the caller.
                    oStream.close();
                }
            }
        }
    }
}
