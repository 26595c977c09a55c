/*
 * Reads each ConfigurationOption from JVM system properties once, in the constructor, and stores
 * the value in a map under the option's key as a String, Integer or Boolean. The typed getters
 * read the map back. A mandatory option with no system property makes construction throw
 * IllegalStateException. An optional one falls back to its default string.
 */
package com.ralnoro.report.render.configuration;

import com.ralnoro.report.render.RenderTextResourceBundle;

import java.util.HashMap;
import java.util.Map;

public class Configuration implements ConfigurationInterface {
  /**
   * Keys are property keys. Values are String, Integer or Boolean according to each option's type.
   */
  private Map _configuration = new HashMap();
  public Configuration(ConfigurationOption[] options) {
    configure(options);
  }
  
  /**
   * A key that was never stored, such as an integer option with no value, makes intValue throw
   * NullPointerException.
   */
  public int getIntegerProperty(String name) {
    Integer value = (Integer)_configuration.get(name);
    return value.intValue();
  }
  
  public boolean getBooleanProperty(String name) {
    Boolean value = (Boolean)_configuration.get(name);
    return value.booleanValue();
  }
  
  public String getStringProperty(String name) {
	return (String)_configuration.get(name);
  }
  
  private void setStringProperty(String name, String value) {
	_configuration.put(name, value);
  }
  
  /**
   * Boolean.valueOf gives TRUE only for "true" in any case. Anything else, null included, gives
   * FALSE.
   */
  private void setBooleanProperty(String name, String value) {
    _configuration.put(name, Boolean.valueOf(value));
  }
  
  private void setIntegerProperty(String name, String value) {
    _configuration.put(name, Integer.valueOf(value));
  }
  
  private void configure(ConfigurationOption[] options) {
	for (int i=0; i<options.length; ++i) {
	  ConfigurationOption option = options[i];
	  String key = option.getPropertyKey();
	  // For example, running with -Dkey=5 on an integer option stores Integer 5.
	  String value = System.getProperty(key);
	  if (value == null) {
	    if (option.isMandatory()) {
	      String[] args = new String[1];
	      args[0] = key;
	      throw new IllegalStateException(RenderTextResourceBundle.getMessageString
	                                      ("Configuration.optimizer.IllegalStateException.fmt.txt",
	                                       args));
	    }
	    else if (option.isOptional()) {
	      value = option.getDefaultValue();
	    }
	  }
	  // Types are matched by Class identity, so an option of any other type stores nothing.
	  if (option.getType() == ConfigurationOption.TYPE_STRING) {
		setStringProperty(key, value);
	  }
	  else if (option.getType() == ConfigurationOption.TYPE_INTEGER) {
		// A non-numeric value makes Integer.valueOf throw NumberFormatException here; a null value
		// is not stored.
		if (value != null) {
		  setIntegerProperty(key, value);
		}
	  }
	  else if (option.getType() == ConfigurationOption.TYPE_BOOLEAN) {
		setBooleanProperty(key, value);
	  }
	}
  }
}
