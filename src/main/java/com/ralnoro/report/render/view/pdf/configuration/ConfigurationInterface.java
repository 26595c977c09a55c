package com.ralnoro.report.render.view.pdf.configuration;

/**
 * Keys and values for the PDF configuration; values are stored as strings and parsed by the typed
 * getters.
 */
public interface ConfigurationInterface
{
  /** Configuration key for READ_ALL */
  String KEY_READ_ALL = "READ_ALL";

  /** Configuration key for DEBUG */
  String KEY_DEBUG = "DEBUG";
  
  /** Configuration key for the default number of points for the height/width to use to position 
   * the header and from the edge of the page */
  String DEFAULT_KEY_HEADER_FOOTER_FROM_EDGE = "HEADER_FOOTER_FROM_EDGE_DEFAULT";
  
  /**
   *  Configuration key for default number of points to use for the margins of the page: top, bootm, left and right
   */
  String KEY_DEFAULT_MARGIN = "DEFAULT_MARGIN";

  /** Configuration key for LOGICAL_SERVER_NAME */
  String KEY_LOGICAL_SERVER_NAME = "LOGICAL_SERVER_NAME";

  /** Configuration key for PDF_SUB_SYSTEM */
  String KEY_PDF_SUB_SYSTEM = "PDF_SUB_SYSTEM";
   
  /** Configuration key for DEFAULT_TAB_SIZE */
  String KEY_DEFAULT_TAB_SIZE = "KEY_DEFAULT_TAB_SIZE";

  /** Configuration value for the default PDF sub system */
  String VALUE_PDF_SUBSYSTEM_DEFAULT = "DEAFULT";

  /** Configuration value for the itext PDF sub system */
  String VALUE_PDF_SUBSYSTEM_ITEXT = "ITEXT";

  /** Configuration value for the ODS PDF sub system */
  String VALUE_PDF_SUBSYSTEM_ODS = "ODS";

  /** Configuration value for READ_ALL on */
  String VALUE_READ_ALL_ON = "true";

  /** Configuration value for READ_ALL off */
  String VALUE_READ_ALL_OFF = "false";
  
  /** Configuration value for DEBUG on */
  String VALUE_DEBUG_ON = "true";
  
  /** Configuration value for DEBUG off */
  String VALUE_DEBUG_OFF = "false";  
    
  
  /**
   * Get the named property value.
   * 
   * @param propKey the name of the property to return 
   * @return the named property, or null if the key does not map to a property
   */
  public abstract String getProperty(String propKey);

  /**
   * Get the named property value, returned as a float
   * 
   * @param propKey the name of the property to return 
   * @return the named property as a float; fails if the key does not map to a valid float.
   */
  public abstract float getFloatProperty(String propKey);

  /**
   * Get the named property value, returned as a boolean
   * 
   * @param propKey the name of the property to return 
   * @return the named property, or false if the key does not map to a valid boolean.
   */
  public abstract boolean getBooleanProperty(String propKey);

}
