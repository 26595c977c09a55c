package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.report.models.Image;
import com.ralnoro.report.models.SASProcessContainer;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.table.Table;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/***********************************************************************
 * A factory for creating map objects (implementing the Map interface)
 * representing the broken image values.
 */

final class BrokenImageMapFactory {
   // lowest-common denominator scenario
   private static final String _DEFAULT_TABLE_BASENAME =
      "empty_default_table";
   // base names for the files with "empty" images for each table type
   private static final String _CROSSTAB_TABLE_BASENAME =
      "empty_table_crosstab";
   /**
    * Base name for two-dimensional (column) tables; stored under the "2D" key of the table
    * mappings.
    */
   private static final String _2D_TABLE_BASENAME =
      "empty_table_columns";

   /**
    * Fallback graph image, stored under the key returned by Graph.getType() so any graph type
    * without its own entry can still resolve one.
    */
   private static final String _DEFAULT_GRAPH_BASENAME =
      "empty_default_graph";
   // base names for the files with "empty" images for each graph type
   private static final String _BARGRAPH_BASENAME = 
      "empty_graph_bar";
   private static final String _BARLINECHART_BASENAME =
      "empty_graph_bar_line";
   private static final String _LINECHART_BASENAME = 
      "empty_graph_line";
   private static final String _PIECHART_BASENAME =
      "empty_graph_pie";
   private static final String _PROGRESSIVECHART_BASENAME =
      "empty_graph_progressive";
   private static final String _SCATTERCHART_BASENAME =
      "empty_graph_scatter";
   private static final String _ESRI_BASENAME =
      "empty_esri_graph";
   private static final String _TILE_BASENAME =
      "empty_graph_tile";
   
   
   private static final String _DEFAULT_IMAGE_BASENAME =
      "empty_default_image";
   // base names for the files with "empty" images used as fail-safe logos
   // in the event a request for an image cannot be fulfilled
   private static final String _DEFAULT_SP_BASENAME =
      "empty_default_process";
   // base names for the files with "empty" images used as fail-safe logos
   // in the event a request for a stored process cannot be fulfilled
   private static final String _DEFAULT_KEY = "";

   /**
    * Scheme keys are appended after the base image name, so "festival" gives names such as
    * "empty_graph_bar_festival.gif".
    */
   private static final String _FESTIVAL_KEY = "_festival";
   private static final String _MEADOW_KEY = "_meadow";
   private static final String _SEASIDE_KEY = "_seaside";
   private static final String _PLATEAU_KEY = "_plateau";
   // representative string elements that make up the file names for the
   // "broken" image files associated with a particular Scheme. Can be
   // left empty for, if so, a "default" set of empty image files will
   // be referenced.
   
   private static final String _FESTIVAL_SCHEME_NAME = "festival";
   /**
    * Lookup is exact and case-sensitive; "Meadow" or a null name falls through to the default key.
    */
   private static final String _MEADOW_SCHEME_NAME = "meadow";
   private static final String _SEASIDE_SCHEME_NAME = "seaside";
   private static final String _PLATEAU_SCHEME_NAME = "plateau";
   // names of schemes that have specific broken image maps. All other
   // names will result in the default broken image map.

   private static final BrokenImageMapFactory _INSTANCE =
      new BrokenImageMapFactory(); // Singleton

   /**
    * Cache of populated mappings keyed by kind + scheme key + base URL; synchronized because the
    * singleton is shared across sessions.
    */
   private Map _brokenImageMappings;
   /**
    * Immutable scheme-name to key lookup, fixed after construction.
    */
   private Map _schemeMappings;

   private BrokenImageMapFactory() {
      // Outer cache is synchronized so concurrent getMap calls cannot corrupt the HashMap, though
      // two threads may still each create and fill an inner map for the same key.
      _brokenImageMappings = Collections.synchronizedMap(new HashMap());
      Map schemes = new HashMap();
      // put scheme names and their associated keys into the map.
      schemes.put(_FESTIVAL_SCHEME_NAME, _FESTIVAL_KEY);
      schemes.put(_MEADOW_SCHEME_NAME, _MEADOW_KEY);
      schemes.put(_SEASIDE_SCHEME_NAME, _SEASIDE_KEY);
      schemes.put(_PLATEAU_SCHEME_NAME, _PLATEAU_KEY);
      // Wrapped unmodifiable so the shared singleton's scheme table cannot change after
      // construction.
      _schemeMappings = Collections.unmodifiableMap(schemes);

   }

   /*******************************************************************
    * Factory operation, singleton construction.
    */
   final static BrokenImageMapFactory getInstance() {
      // Eagerly built in a static initializer, so every caller shares one cache.
      return _INSTANCE;
   }
   
   /*******************************************************************
    * Provides the correct graph mapping, given a scheme name and a
    * SessionScopeManager.
    */
   final Map createGraphMapping(
      final SessionScopeManager ssm, 
      final String schemeName, final boolean programmaticallyForceRelativeImageURLs)
   {
      // Base URL comes first because it is part of the cache key; each distinct base gets its own
      // mapping.
      String base=getBaseImageURL(ssm, programmaticallyForceRelativeImageURLs);
      String key = convertSchemeNameToKey(schemeName);
      Map m = getMap(base, "graph", key);

      // An empty map means this cache entry has not been filled yet; it is filled once and then
      // reused by later calls.
      if (m.size()==0) 
      {
         ImageNameCreator nameCreator = new ImageNameCreator(base, key);
         m.put(new Graph().getType(), 
            nameCreator.createImageFileName(_DEFAULT_GRAPH_BASENAME));
         // Integer keys are graph type codes; a type without an entry here should resolve to the
         // default entry above.
         m.put(new Integer(1), 
            nameCreator.createImageFileName(_BARGRAPH_BASENAME));
         m.put(new Integer(2), 
            nameCreator.createImageFileName(_PIECHART_BASENAME));
         String
            linechartImage = nameCreator.createImageFileName(_LINECHART_BASENAME);
         m.put(new Integer(3),
            linechartImage);
         // Types 3 and 7 share one image name rather than two equal strings.
         m.put(new Integer(7),
            linechartImage); // share the image
         m.put(new Integer(5), 
            nameCreator.createImageFileName(_BARLINECHART_BASENAME));
         m.put(new Integer(11), 
            nameCreator.createImageFileName(_PROGRESSIVECHART_BASENAME));
         m.put(new Integer(4), 
            nameCreator.createImageFileName(_SCATTERCHART_BASENAME));
         m.put(new Integer(13), 
            nameCreator.createImageFileName(_ESRI_BASENAME));
         m.put(new Integer(12), 
            nameCreator.createImageFileName(_TILE_BASENAME));
      }
         
      return m;
   }

   /*******************************************************************
    * Provides the correct table mapping, given a scheme name and a
    * SessionScopeManager.
    */
   final Map createTableMapping(
      final SessionScopeManager ssm,
      final String schemeName,  final boolean programmaticallyForceRelativeImageURLs)
   {
      // Same cache pattern as graphs, but under the "table" prefix, so a table map never collides
      // with a graph map for the same base and scheme.
      String base = getBaseImageURL(ssm, programmaticallyForceRelativeImageURLs);
      String key = convertSchemeNameToKey(schemeName);
      Map m = getMap(base, "table", key);

      if (m.size()==0) {
         ImageNameCreator nameCreator = new ImageNameCreator(base, key);

         // "2D" and "MD" are string keys alongside the default Table type key.
         m.put(new Table().getType(), 
            nameCreator.createImageFileName(_DEFAULT_TABLE_BASENAME));
         m.put("2D", 
            nameCreator.createImageFileName(_2D_TABLE_BASENAME));
         m.put("MD", 
            nameCreator.createImageFileName(_CROSSTAB_TABLE_BASENAME));
         
      }
      return m;
   }

   /*******************************************************************
    * Provides the correct image mapping, given a SessionScopeManager.
    */
   final Map createImageMapping(
      final SessionScopeManager ssm,
     final boolean programmaticallyForceRelativeImageURLs)
   {
      String base =getBaseImageURL(ssm, programmaticallyForceRelativeImageURLs);
      // The empty key makes all schemes share one image mapping per base URL.
      String key = _DEFAULT_KEY;// no keys for images
      Map m = getMap(base, "image", key);
      
      if (m.size()==0)
      {
         ImageNameCreator nameCreator = new ImageNameCreator(base, key);
         m.put(new Image().getType(),
            nameCreator.createImageFileName(_DEFAULT_IMAGE_BASENAME));
      }

      return m;
   }
   
   /*******************************************************************
    * Provides the correct stored process mapping, given
    * a SessionScopeManager.
    */
   
   final Map createStoredProcessMapping(
      final SessionScopeManager ssm,
      final boolean programmaticallyForceRelativeImageURLs)
   {
      String base =
         getBaseImageURL(ssm, programmaticallyForceRelativeImageURLs);
      // As for images, stored process mappings ignore the scheme.
      String key = _DEFAULT_KEY;// no keys for stored processes
      Map m = getMap(base, "sp", key);
      if (m.size() == 0)
      {
         ImageNameCreator nameCreator = new ImageNameCreator(base, key);
         m.put(
            new SASProcessContainer().getType(),
            nameCreator.createImageFileName(_DEFAULT_SP_BASENAME));
      }
      
      return m;
   }
   
   /**
    * Unknown or null scheme names map to the empty key, so the default image set is used.
    */
   private String convertSchemeNameToKey(String schemeName){
      String rval = (String)_schemeMappings.get(schemeName);
      if (null == rval) {
         rval = _DEFAULT_KEY;
      }
      return rval;
   }

   /**
    * Printing uses the raw theme image directory and never the cached session path, so its
    * mappings are cached separately by that directory.
    */
   private static String getPrintingBaseImageURL(
      final SessionScopeManager ssm)
   {
      String imageFolderName = ThemeUtils.getImageDir(ssm);
      return imageFolderName;
   }
   private static String getBaseImageURL(final SessionScopeManager ssm, boolean programmaticallyForceRelativeImageURLs) {
      
      //Before doing anything, check for the usual circumstance
      //and return the cached base path if we have one.

      if ( !programmaticallyForceRelativeImageURLs &&
         (! "https".equalsIgnoreCase(ssm.getRequestScheme() )  ||
            ! PropertyHelper.getPropertyAsBool("wrs.viewutils.forceRelativeURLs", false))){
         // Usual case: no forced relative URLs and not (https with wrs.viewutils.forceRelativeURLs
         // true); returns the session's cached image path.
         return ssm.getCachedPathToImages();
      }
      
      //OK, something is different from the usual
      
      //Find the URL path for images, appending the base image directory
      List parts = new ArrayList();
      // Relative form: "./" + image dir + "/" if missing, e.g. dir "img" gives "./img/".
      parts.add( "./");
      String imagePath = ThemeUtils.getImageDir(ssm);
      // A session of the embedding API outside the web application has no theme, so no theme
      // image folder: its images lie beside the page.
      if (imagePath != null) {
         parts.add(imagePath);
         if( !imagePath.endsWith("/")){
            parts.add("/");
         }
      }
      
      //Determine the needed capacity for the stringbuffer 
      int length = 0;
      Iterator iter = parts.iterator();
      while( iter.hasNext()){
         String element = (String)iter.next();
         length += element.length();
      }
      // Sized to the exact total so the buffer never grows.
      StringBuffer buffer = new StringBuffer(length);
      
      //Construct the path
      iter = parts.iterator();
      while( iter.hasNext()){
         String element = (String)iter.next();
         buffer.append(element);
      }
      return buffer.toString();
   }

   /*******************************************************************
    * Service routine used to acquire or create the requested Map.
    */
   private Map getMap(String baseImageURL, String imageExt, String key) {
      // A null base becomes empty so the key and length arithmetic below cannot throw.
      if (null == baseImageURL) {
         baseImageURL = _DEFAULT_KEY;
      }

      StringBuffer buffer = 
         new StringBuffer(baseImageURL.length() + imageExt.length() + key.length());
      // Order is kind, then scheme key, then base, e.g. "graph_seaside./img/"; all three together
      // must identify one mapping.
      buffer.append(imageExt).append(key).append(baseImageURL);

      String mapKey = buffer.toString(); // for the Map key
   
      Map rval = (Map)_brokenImageMappings.get(mapKey);

      if (null == rval) {
         // Each new inner map is synchronized because callers fill and read it after it is
         // published in the cache.
         rval = Collections.synchronizedMap(new HashMap());
         _brokenImageMappings.put(mapKey, rval);
      }

      return rval;
   }

   /***
    * ImageNameCreator - final class used to do convenience work - too
    * convenient to replicate too many times!
    */
   private static final class ImageNameCreator {
      /**
       * Names are built as base + image name + scheme key + ".gif", e.g. "./img/" +
       * "empty_graph_pie" + "_meadow" + ".gif".
       */
      private String _baseImageURL;
      private String _key;
      private int _length_common_components;
      
      private static final String _GIF_TYPE  = ".gif";            
      /**
       * ".gif" has length 4; precomputed so each name buffer is sized exactly.
       */
      private final static int _TYPE_LENGTH = _GIF_TYPE.length();
            
      ImageNameCreator(String baseImageURL, String key) {
         // A null base is treated as empty; the key is assumed non-null because its length is read
         // below.
         _baseImageURL = (null == baseImageURL) ? _DEFAULT_KEY : baseImageURL;
         
         _key = key;
         // to avoid re-calculating the same length over and over (it must
         // be used before the StringBuffer is instantiated), calculate
         // and save it now.
         _length_common_components = _baseImageURL.length() + _key.length() +
            _TYPE_LENGTH;
      }

      final String createImageFileName(String baseImageName) {
         StringBuffer buffer =
            new StringBuffer(_length_common_components + baseImageName.length());
         buffer.append(_baseImageURL);
         buffer.append(baseImageName);
         buffer.append(_key);
         buffer.append(_GIF_TYPE);
         
         return buffer.toString();
      }
   }
   
    private final static class ImageFileCreator {
       
      private SessionScopeManager _ssm;
      private String _key;
      private String _base;
       
      /**
       * Printing variant: joins base and name with the platform File.separator rather than
       * assuming the base ends with "/".
       */
      ImageFileCreator(String base, String key, SessionScopeManager ssm) {
         _base = base;
         _key = key;
         _ssm = ssm;
      }
      
      final String createImageFileURL(String baseImageName) {
         String rval = "";


         StringBuilder builder = new StringBuilder();
                
        //add the base path
         builder.append(_base).append(File.separator);
         
        //Add the file name
         builder.append(baseImageName);
         builder.append(_key);
         
        //Add the extension
         builder.append(".gif"); 
         
         rval=builder.toString();

         return rval;         
      }      
    }
   /**
    * Produces a mapping for node types that can't be properly printed.
    * 
    * @param ssm the SessionScopeManager associated with the current session
    * @return a populated mapping instance
    */
   Map createPrintingTableMapping(
      final SessionScopeManager ssm,
      final String schemeName)
   {
      // Shares the "table" cache prefix with createTableMapping; they stay apart only while the
      // printing base differs from the web base.
      String base = getPrintingBaseImageURL(ssm);
      String key = convertSchemeNameToKey(schemeName);
      Map m = getMap(base, "table", key);
      if (m.size() == 0)
      {
         ImageFileCreator nameCreator = 
            new ImageFileCreator(base, key, ssm);
         m.put(new Table().getType(), 
            nameCreator.createImageFileURL(_DEFAULT_TABLE_BASENAME));
         m.put("2D", 
            nameCreator.createImageFileURL(_2D_TABLE_BASENAME));
         m.put("MD", 
            nameCreator.createImageFileURL(_CROSSTAB_TABLE_BASENAME));
      }
      return m;
   }
      
   /**
    * Produces a mapping for node types that can't be properly printed.
    * 
    * @param ssm the SessionScopeManager associated with the current session
    * @return a populated mapping instance
    */
   Map createPrintingGraphMapping(
      final SessionScopeManager ssm,
      final String schemeName)
   {
      String base = getPrintingBaseImageURL(ssm);
      String key = convertSchemeNameToKey(schemeName);
      // Same shape as createGraphMapping, but with file-path style names for printing.
      Map m = getMap(base, "graph", key);
      if (m.size() == 0)
      {
         ImageFileCreator nameCreator =
            new ImageFileCreator(base, key, ssm);
         m.put(new Graph().getType(), 
            nameCreator.createImageFileURL(_DEFAULT_GRAPH_BASENAME));
         m.put(new Integer(1), 
            nameCreator.createImageFileURL(_BARGRAPH_BASENAME));
         m.put(new Integer(2), 
            nameCreator.createImageFileURL(_PIECHART_BASENAME));
         String linechartImage = nameCreator.createImageFileURL(_LINECHART_BASENAME);
         m.put(new Integer(3), linechartImage);
         m.put(new Integer(7), linechartImage);
         m.put(new Integer(5), 
            nameCreator.createImageFileURL(_BARLINECHART_BASENAME));
         m.put(new Integer(11), 
            nameCreator.createImageFileURL(_PROGRESSIVECHART_BASENAME));
         m.put(new Integer(4), 
            nameCreator.createImageFileURL(_SCATTERCHART_BASENAME));
         m.put(new Integer(13), 
            nameCreator.createImageFileURL(_ESRI_BASENAME));
         m.put(new Integer(12), 
            nameCreator.createImageFileURL(_TILE_BASENAME));
      }
      return m;
   }
   /**
    * Produces a mapping for node types that can't be properly printed.
    * 
    * @param ssm the SessionScopeManager associated with the current session
    * @return a populated mapping instance
    */
   Map createPrintingImageMapping(
      final SessionScopeManager ssm)
   {
      String base = getPrintingBaseImageURL(ssm);
      String key = _DEFAULT_KEY;// no keys for images
      Map m = getMap(base, "image", key);
      if (m.size() == 0)
      {
         ImageFileCreator nameCreator = 
            new ImageFileCreator(base, key, ssm);
         m.put(new Image().getType(),
            nameCreator.createImageFileURL(_DEFAULT_IMAGE_BASENAME));         
      }
      return m;
   }
   /**
    * Produces a mapping for node types that can't be properly printed.
    * 
    * @param ssm the SessionScopeManager associated with the current session
    * @return a populated mapping instance
    */
   Map createPrintingStoredProcessMapping(final SessionScopeManager ssm)
   {
      String base = getPrintingBaseImageURL(ssm);
      String key = _DEFAULT_KEY;// no keys for stored processes
      Map m = getMap(base, "sp", key);
      if (m.size() == 0)
      {
         ImageFileCreator nameCreator =
            new ImageFileCreator(base, key, ssm);
         m.put(
            new SASProcessContainer().getType(),
            nameCreator.createImageFileURL(_DEFAULT_SP_BASENAME));
      }
      return m;
   }   
   
}
