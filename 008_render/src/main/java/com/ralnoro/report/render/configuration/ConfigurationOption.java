/*
 * Describes one setting: its system property key, whether it is mandatory, the Class of its value
 * and an optional default string. The TYPE_ constants hold the Class objects for String, Integer
 * and Boolean, which Configuration compares with ==.
 */
package com.ralnoro.report.render.configuration;

public class ConfigurationOption {
  /**
   * stringClass is declared further down but is still null when this initializer runs. Because its
   * declaration has no initializer, the value assigned here is not reset later.
   */
  public static final Class TYPE_STRING = ConfigurationOption.stringClass == null
      ? (ConfigurationOption.stringClass = classForName("java.lang.String"))
      : ConfigurationOption.stringClass;
  public static final Class TYPE_INTEGER = ConfigurationOption.integerClass == null
      ? (ConfigurationOption.integerClass = classForName("java.lang.Integer"))
      : ConfigurationOption.integerClass;
  public static final Class TYPE_BOOLEAN = ConfigurationOption.booleanClass == null
      ? (ConfigurationOption.booleanClass = classForName("java.lang.Boolean"))
      : ConfigurationOption.booleanClass;
  
  private String  _propertyKey = null;
  private boolean _isMandatory = false;
  private Class   _type = null; 
  private String  _defaultValue = null; 

  /**
   * Leaves the default null, so an optional option with no property yields null.
   */
  public ConfigurationOption(String propertyKey, boolean isMandatory, Class type) {
	this(propertyKey, isMandatory, type, null);
  }
	  
  public ConfigurationOption(String propertyKey,
		                     boolean isMandatory, Class type, String defaultValue) {
	_propertyKey = propertyKey;
	_isMandatory = isMandatory;
	_type = type;
	_defaultValue = defaultValue;
  }
  
  public String getPropertyKey() {
	return _propertyKey;  
  }
  
  public boolean isMandatory() {
	return _isMandatory;
  }

  /**
   * Each option is either mandatory or optional, never both.
   */
  public boolean isOptional() {
	return !isMandatory();
  }
  
  public String getDefaultValue() {
    return _defaultValue;
  }
  
  public Class getType() {
    return _type;
  }

  static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException cnfx) {
      // Rethrows as an unchecked Error, so the lookup can be used in static field initializers.
      throw new NoClassDefFoundError(cnfx.getMessage());
    }
  }

  /* Cached class lookups */
  static Class stringClass;
  static Class integerClass;
  static Class booleanClass;
  
}
