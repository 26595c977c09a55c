package com.ralnoro.report.render.configuration;

/**
 * Represents a configuration setting. The value type is one of String, Integer or Boolean.
 * 
 * A configuration option has a lookup key, and default value if defined.
 */

public class ConfigurationOption {

    /**
     * Property value type.
     */
    public static final Class TYPE_STRING = String.class;

    /**
     * Property value type.
     */
    public static final Class TYPE_INTEGER = Integer.class;
    
    /**
     * Property value type.
     */
    public static final Class TYPE_BOOLEAN = Boolean.class;

    private String _propertyKey = null;
    private boolean _isMandatory = false; // assume optional
    /**
     * Expected to be one of TYPE_STRING, TYPE_INTEGER or TYPE_BOOLEAN; the constructors accept any
     * Class without checking.
     */
    private Class _type = null;
    /**
     * Held as a String whatever the type; null means no default.
     */
    private String _defaultValue = null;
    
    /**
     * Constructs a configuration option 
     * @param propertyKey the property key.
     * @param isMandatory true if cannot be unspecified, false otherwise.
     * @param type one of the TYPE_* constants.
     */
    public ConfigurationOption(String propertyKey, boolean isMandatory, Class type) {
        // Delegates with a null default value.
        this(propertyKey, isMandatory, type, null);
    }
    
    /**
     * Constructs a configuration option 
     * @param propertyKey the property key.
     * @param isMandatory true if cannot be unspecified, false otherwise.
     * @param type one of the TYPE_* constants.
     * @param defaultValue the default value to use, if optional.
     */
    public ConfigurationOption(String propertyKey, boolean isMandatory, Class type, String defaultValue) {
        _propertyKey = propertyKey;
        _isMandatory = isMandatory;            
        _type = type;
        _defaultValue = defaultValue;        
    }
    
    /**
     * @return the property key.
     */
    public String getPropertyKey() { return _propertyKey; }
    
    /**
     * @return true if is mandatory.
     */
    public boolean isMandatory() { return _isMandatory; }
    
    /**
     * @return true if is optional.
     */
    public boolean isOptional() { return !isMandatory(); }
    
    /**
     * @return the default value, may be null.
     */
    public String getDefaultValue() { return _defaultValue; }
    
    /**
     * @return one of the TYPE_* constants.
     */
    public Class getType() { return _type; }
}
