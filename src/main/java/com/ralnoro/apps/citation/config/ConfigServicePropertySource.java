package com.ralnoro.apps.citation.config;

/**
 * This property decorator indicates that a property source comes from the
 * config service.
 */
public class ConfigServicePropertySource implements PropertySourceInterface {
  /**
   * The "toString" value.
   */
  private String _stringRepresentation;
  /**
   * The name of the source resource.
   */
  private String _resourceName;

  /**
   * Constructs a new Resource decorator for a config service source.
   * @param uri The name of the source resource.
   */
  public ConfigServicePropertySource(final String uri) {
    // The string form is built once here, so toString returns the same text for the life of the
    // object.
    final StringBuilder sb = new StringBuilder();
    _resourceName = uri;
    // For example the name conf/app yields CONFIG_SERVICE: [conf/app]; unlike the file source, the
    // name is wrapped in brackets.
    sb.append("CONFIG_SERVICE").append(": [")
    .append(_resourceName).append("]");
    _stringRepresentation = sb.toString();
  }

  /* (non-Javadoc)
   * @see com.ralnoro.apps.citation.config.PropertySourceInterface#getProviderResourceName()
   */
  public String getProviderResourceName() {
    return _resourceName;
  }

  /* (non-Javadoc)
   * @see com.ralnoro.apps.citation.config.PropertySourceInterface#getProviderResourceType()
   */
  public String getProviderResourceType() {
    // This type matches the prefix of the string form.
    return "CONFIG_SERVICE";
  }

  /**
   * Returns a readable string representation of the property provider's source
   * resource.
   * @return A readable string representation of the property provider's source
   * resource.
   */
  @Override
  public String toString() {
    return _stringRepresentation;
  }
}
