package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Static facade over one shared instance so callers can look up strings without constructing or
 * resetting a bundle.
 */
public final class RB extends RBBase {

   // reference to this class, so we can do the nice static calls
   private static RB rb = new RB();

   /**
    * getStringResource- This allows the user to get a requested bundle's property
    * without having to instantiate an instance of this class or calling reset().
    * @param classKey the first part of the property name.
    * @param subKey the second part of the property name.
    * @return String the String value of the property value that you requested.
    */
   public static String getStringResource (String classKey, String subKey) {
      // The two key parts are joined with no separator, so classKey must carry any trailing dot
      // itself, for example "ParentQueryModel." plus "executeQuery.log.txt".
      return rb._getStringResource(classKey + subKey);
   }

   /**
    * getStringResource- This allows the user to get a requested bundle's property
    * without having to instantiate an instance of this class or calling reset().
    * @param classKey the first part of the property name.
    * @param subKey the second part of the property name.
    * @param loc the locale to look the property up in.
    * @return String the String value of the property value that you requested.
    */
   public static String getStringResource (String classKey, String subKey, 
      Locale loc) {
      // Same key concatenation as the two-part lookup, resolved in the given locale instead of the
      // default one.
      return rb._getStringResource(classKey + subKey, loc);
   }

   /**
    * getStringResource- This allows the user to get a requested bundle's property
    * without having to instantiate an instance of this class or calling reset().
    * @param key name of the property you want the value of.
    * @return String the String value of the property value that you requested.
    */
   public static String getStringResource (String key) {
      return rb._getStringResource(key);
   }

   /**
    * getStringResource- This allows the user to get a requested bundle's property
    * without having to instantiate an instance of this class or calling reset().
    * @param key name of the property you want the value of.
    * @param loc the locale to look the property up in.
    * @return String the String value of the property value that you requested.
    */
   public static String getStringResource (String key, Locale loc) {
      return rb._getStringResource(key, loc);
   }

   /** 
    * getResources() Returns the constructed resource bundle associated with
    * this class.
    */
   public static ResourceBundle getResources() {
      // Every static call shares the single instance created at class load, so all of them read
      // the same "Resources" bundle.
      return rb._getResources();
   }

   /**
    * RB()- Creates a resource accessor for the "Resources" bundle.
    */
   public RB() {
      // DO NOT CHANGE the basename on this or this class will not access the correct properties
      // file.
      super("Resources");
   }
}
