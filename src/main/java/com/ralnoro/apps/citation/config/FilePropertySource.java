package com.ralnoro.apps.citation.config;

import java.io.File;

/**
 * This property decorator indicates that a property source comes from a file on
 * the file system.
 */
public class FilePropertySource implements PropertySourceInterface {
  /**
   * The "toString" value.
   */
  private String _stringRepresentation;
  /**
   * The name of the source resource.
   */
  private String _resourceName;

  /**
   * Constructs a new Resource decorator for a file source.
   * @param file The source file.
   */
  public FilePropertySource(final File file) {
    // The string form is built once, so toString returns the same text for the life of the object.
    final StringBuilder sb = new StringBuilder();
    // The absolute path is stored, so relative files are reported by their full location.
    _resourceName = file.getAbsolutePath();
    sb.append("FILE").append(": ")
    .append(_resourceName);
    _stringRepresentation = sb.toString();
  }

  /**
   * Constructs a new Resource decorator for a file source.
   * @param file The name of the source resource.
   */
  public FilePropertySource(final String file) {
    // The name is stored as given, without making it absolute, unlike the File constructor.
    final StringBuilder sb = new StringBuilder();
    _resourceName = file;
    sb.append("FILE").append(": ")
    .append(_resourceName);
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
    return "FILE";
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
