package com.ralnoro.report.repository;

import java.io.FilenameFilter;
import java.util.Iterator;

/**
  * Abstracts a search, supplying its results through an iterator.
  */

 public interface SearchInterface {
     /**
      * Search only the same directory as the search pattern
      */
     static final int LEVEL_DIRECTORY_ONLY = 0;
     /**
      * Search the directory plus one level of children
      */
     static final int LEVEL_ONE_LEVEL = 1;
     /**
      * Search the directory plus all levels of children
      */
     static final int LEVEL_ALL_LEVELS = 2;


     /**
      * Scope: directory
      */
     static final int SCOPE_DIRECTORY = 0x0001;
     /**
      * Scope: package
      */
     static final int SCOPE_PACKAGE = 0x0002;



     /**
      * Sets the package to search.
      */
     public void setPackageToSearch(
          String readableName);


     /**
      * Sets a filter to control what items appear in the search
      *
      * @param filt the filter
      */
     public void setFilter( FilenameFilter filt);

     /**
      * Sets a search term string to control what objects appear in search
      *
      * @param search the search term
      */
     public void setSearch( String search);

     /* Specifies the number of levels below the starting point to search.
      * Zero is level of starting point, higher numbers are deeper levels
      * @param level the number of levels deep
      */
     public void setLevel(int level);


     /**
      * Specifies the scope to be searched
      */
     public void setScope( int scope );

     /**
      * Searches for objects matching the search regex and filters
      *
      * @param background whether to make this a background search or a fork/join search
      */
     public void search( boolean background) ;

     /**
      * @return an iterator over the search result. Can be called while search
      *  is still in progress to receive the items found so far.
      */
     public Iterator getSearchResults();


     /**
      * Limit total items found by the search
      *
      * @param total maximum total items found during the search to return
      */
     public void setTotalSearchItemLimit(long total);

     /**
      * Limit items found for each search page
      *
      * @param page maximum items found for each search page
      */
     public void setSearchItemLimit(long page);

    /**
     * Limit the time the search may take
     *
     * @param timeAllowed maximum time allowed for the search
     */
    public void setSearchTimeLimit(long timeAllowed);

     /**
      * @return true if search has exhausted it's possible results
      */
     public boolean isSearchDone();


}
