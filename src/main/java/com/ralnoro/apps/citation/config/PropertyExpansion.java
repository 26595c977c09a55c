package com.ralnoro.apps.citation.config;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.ResourceManager;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * This class contains the options available when working with a property file.
 * By default, all options are disabled. However, the default settings may be
 * overwritten at the time a property file is loaded.
 * <p>
 * The options indicate if any additional processing should be performed
 * to the value. By default, no processing will be performed to the value of the
 * property. A value may instead be expanded to an absolute file path or to a
 * "file" URL, searching the current directory, the customer folder and the
 * application root.
 * <p>
 * When copying settings from another expansion, the settings are retained and
 * additional options may be set as needed.
 * <p>
 * NOTE:: Reading a file system or URL "file" value returned by this class may
 *        be slow.
 */
public final class PropertyExpansion {
  /**
   * The host name placed into generated 'file' URLs.
   */
  private static final String _HOST = "";

  /**
   * The base name of the scheme used to generate URLs.
   */
  private static final String _FILE_URL = "file";

  /**
   * This constant indicates the value of the property received no additional
   * processing. This is the default behavior.
   */
  private static final int _NO_EXPANSION = 0;
  /**
   * This constant indicates the value of the property will be expanded to a
   * local file system path.
   */
  static final int _FILE_EXPANSION = 1;
  /**
   * This constant indicates the value of the property will be expanded to a
   * "file" URL.
   */
  static final int _URL_EXPANSION = 2;

  /**
   * The current expansion type of this configuration. This value will be 0 if
   * no expansion should be performed. Only a higher value replaces the current
   * setting.
   */
  private int _expansion_type;
  /**
   * This boolean flag indicates the value of the property should be written
   * VM-wide.
   */
  private boolean _vmWide;

  /**
   * Initializes this configuration disabling property expansion.
   */
  PropertyExpansion() {
    // The default performs no expansion and does not write VM-wide.
    _expansion_type = _NO_EXPANSION;
    _vmWide = false;
  }

  /**
   * Duplicates the property processing of another configuration, then allowing
   * additional properties. The settings are inherited.
   * @param original The original configuration. When {@code null}, the default
   * settings are used.
   */
  PropertyExpansion(final PropertyExpansion original) {
    // A null original gives the same defaults as the no-argument constructor.
    _expansion_type = (null == original) ? _NO_EXPANSION
        : original._expansion_type;
    _vmWide = (null == original) ? false : original._vmWide;
  }

  /**
   * Sets a property flag for property configuration.
   * @param flag The name of the flag.
   * @param val The value of the flag as a string. When the value is considered
   * true, the flag is processed.
   * @return Whether the property qualifier was recognized.
   */
  final boolean setExpansion(final String flag, final String val) {
    // A false or unrecognized value leaves the settings unchanged and returns false.
    if (CommonUtils.isTrue(val)) {
      // Locale.US keeps the lowercasing independent of the server locale, so flag names match
      // everywhere.
      final String lFlag = flag.toLowerCase(Locale.US);
      if ("expand".equals(lFlag)) {
        setExpansion(_FILE_EXPANSION);
        return true;
      } else if ("expandasurl".equals(lFlag)) {
        setExpansion(_URL_EXPANSION);
        return true;
      } else if ("vmwide".equals(lFlag)) {
        _vmWide = true;
        return true;
      }
    }
    return false;
  }

  /**
   * Adds the expansion type to the expansion settings. Only higher values
   * overwrite previously set data.
   * @param val The expansion type.
   */
  final void setExpansion(final int val) {
    // The levels are ordered none < file < URL, so once URL expansion is set a later file request
    // cannot lower it.
    if (val > _expansion_type) {
      _expansion_type = val;
    }
  }

  /**
   * Evaluates the input value and produces an expanded value according to the
   * current expansion type.
   * @param val The input value that to be resolved.
   * @return The resolved value. Without expansion, the original value is
   * returned. If the file cannot be found, {@code null} is returned.
   */
  final String executeExpansion(final String val) {
    if (_FILE_EXPANSION == _expansion_type) {
      return executeFileExpansion(val);
    } else if (_URL_EXPANSION == _expansion_type) {
      return executeURLExpansion(val);
    }
    // Without expansion the value is returned as given, null included.
    return val;
  }

  /**
   * Resolves the input value as a file and produces a "file" URL for it.
   * @param val The relative file path to be resolved.
   * @return The resolved URL. If the file cannot be found or the URL cannot be
   * created, {@code null} is returned.
   */
  private static String executeURLExpansion(
      final String val) {
    // URL expansion first resolves the file, so a file that does not exist gives null rather than
    // a URL.
    final String file = executeFileExpansion(val);
    if (file == null) {
      return null;
    }
    try {
      // The host is empty, so the URL has the form file:/absolute/path.
      return new URL(_FILE_URL, _HOST, file).toExternalForm();
    } catch (MalformedURLException e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Tests the input value to determine if it is an existing file, either as
   * given or relative to one of the override folders.
   * @param fileName The relative file name [path] value to be resolved.
   * @return The resolved value. If the file is not found or cannot be resolved,
   * {@code null} is returned.
   */
  private static String executeFileExpansion(
      final String fileName) {
    // The name is first tried as given, relative to the working directory, before the override
    // folders.
    File trial = new File(fileName);
    if (trial.exists()) {
      return trial.getAbsolutePath();
    }

    // Folders are searched in order, so a file in the customer folder takes precedence over one in
    // the application root.
    final List folders = createOverrideFolderList();
    for (final Iterator i = folders.iterator(); i.hasNext();) {
      final String parent = (String) i.next();
      trial = new File(new File(parent), fileName);
      if (trial.exists()) {
        return trial.getAbsolutePath();
      }
    }

    return null;
  }

  /**
   * Lists the possible folders where files are placed: the WRS customer
   * folder, if set, and the application root.
   * @return The folders, separated by commas.
   */
  public static String getOverrideFolderList() {
    final StringBuilder sb = new StringBuilder();
    final List folders = createOverrideFolderList();

    // The separator goes before every folder except the first, for example "custom, root".
    boolean second = false;
    for (final Iterator i = folders.iterator(); i.hasNext();) {
      final String parent = (String) i.next();
      if (second) {
        sb.append(", ");
      }
      sb.append(parent);
      second = true;
    }

    return sb.toString();
  }

  /**
   * Generate the list of possible folders where files are placed: the WRS
   * customer folder, if set, and the application root.
   * @return The folder list.
   */
  private static List createOverrideFolderList() {
    final List result = new ArrayList();

    // The customer folder is included only when the property is set; the application root is
    // always last.
    final String customerFolder =
      (String) PropertyManager.getServletProperties().get("wrs.customer.folder");

    if (customerFolder != null) {
      result.add(customerFolder);
    }
    result.add(ResourceManager.getRootForDisplay());

    return result;
  }

  /**
   * Indicates the property should be written VM-wide.
   * @return Whether the property should be written VM-wide.
   */
  final boolean vmWide() {
    return _vmWide;
  }

  /**
   * Sets whether the property should be written VM-wide.
   * @param val Whether the property should be written VM-wide.
   */
  final void setVMWide(final boolean val) {
    _vmWide = val;
  }
}
