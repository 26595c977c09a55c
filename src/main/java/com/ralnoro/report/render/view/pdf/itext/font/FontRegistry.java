package com.ralnoro.report.render.view.pdf.itext.font;

import com.lowagie.text.FontFactory;
import com.lowagie.text.pdf.BaseFont;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.configuration.Configuration;
import com.ralnoro.report.render.configuration.ConfigurationInterface;
import com.ralnoro.report.render.configuration.ConfigurationOption;

import java.io.File;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * The FontRegistry that 'registers' the fonts to use. It does this by creating
 * a list of font directories to look in that is given by
 * com.ralnoro.report.render.view.pdf.itext.font.fontDirectories. This will register
 * any font that it can find in any of the given directories.
 * 
 * If the com.ralnoro.report.render.view.pdf.itext.font.fontDirectories property is
 * missing the font directories list will be initialized to the default font
 * listing.
 */
public class FontRegistry {

  /**
   * The prefix is the package name, so the property becomes
   * "com.ralnoro.report.render.view.pdf.itext.font.fontDirectories".
   */
  private static final String PROPERTY_PREFIX = FontRegistry.class.getName()
      .substring(0, FontRegistry.class.getName().lastIndexOf('.'));

  public static final String PROPERTY_FONTDIRECTORIES = PROPERTY_PREFIX
      + (".fontDirectories");

  /**
   * The Properties that can be overridden for this package.
   */
  private static final ConfigurationOption[] _configurationOptions = {
      new ConfigurationOption(PROPERTY_FONTDIRECTORIES, false,
          ConfigurationOption.TYPE_STRING), };

  private static final List DEFAULT_FONTDIRECTORIES = new ArrayList();

  static {
    initDefaultFontDirectories();
  }

  private static void initDefaultFontDirectories() {
    // Windows
    DEFAULT_FONTDIRECTORIES.add("c:/windows/fonts");
    DEFAULT_FONTDIRECTORIES.add("c:/winnt/fonts");
    DEFAULT_FONTDIRECTORIES.add("d:/windows/fonts");
    DEFAULT_FONTDIRECTORIES.add("d:/winnt/fonts");

    // UNIX
    DEFAULT_FONTDIRECTORIES.add("/usr/X/lib/X11/fonts/TrueType");
    DEFAULT_FONTDIRECTORIES.add("/usr/openwin/lib/X11/fonts/TrueType");
    DEFAULT_FONTDIRECTORIES.add("/usr/share/fonts/default/TrueType");
    DEFAULT_FONTDIRECTORIES.add("/usr/X11R6/lib/X11/fonts/ttf");
  }

  /**
   * Storage for all fonts that are registered
   */
  private static Set _fontFileNames = new LinkedHashSet();

  /**
   * List of the fontDirectories that we read available fonts from.
   */
  private static List _fontDirectories = new ArrayList();

  /**
   * The configuration used to determine locations where to look for the font
   * files.
   */
  private static ConfigurationInterface _configuration = null;

  private FontRegistry() {
  }

  /**
   * Gets the list of fontDirectories that the fonts are read from.
   * 
   * @return a list of the fontDirectories.
   */
  public static List getFontDirectories() {
    return _fontDirectories;
  }

  /**
   * Gets the list of file names that we will use when assigning fonts.
   * 
   * @return the list of file names that will be used
   */
  private static Set getFontFileNames() {
    return _fontFileNames;
  }

  /**
   * Gets the ConfigurationInterface object
   * 
   * @return the ConfigurationInterface object
   */
  private static synchronized ConfigurationInterface getConfiguration() {
    if (_configuration == null) {
      _configuration = new Configuration(_configurationOptions);
    }
    return _configuration;
  }

  /**
   * Initializes this class by resolving the list of font directories and
   * registering the fonts found in them.
   */
  public static synchronized void initialize() {

    ConfigurationInterface configuration = getConfiguration();
    String fontDirectories = configuration
        .getStringProperty(PROPERTY_FONTDIRECTORIES);

    // Respect the default font registry
    if (fontDirectories == null) {
      // Directories are appended, not replaced. Calling initialize again without clear() would
      // duplicate the entries and scan them again.
      getFontDirectories().addAll(DEFAULT_FONTDIRECTORIES);
    }
    else {
      // A configured value replaces the defaults entirely; the default directories are not added
      // as well.
      getFontDirectories().addAll(resolveFontDirectories(fontDirectories));
    }

    if (Logger.isInfoEnabled(FontRegistry.class)) {
      StringBuffer buff = new StringBuffer();
      buff.append("Using font directories: ");
      for (Iterator i = getFontDirectories().iterator(); i.hasNext();) {
        String fontDirectory = (String) i.next();
        buff.append("\n\t");
        buff.append(fontDirectory);
      }
      // The property name is logged as a separate message before the list of directories.
      Logger.info(PROPERTY_FONTDIRECTORIES, FontRegistry.class);
      Logger.info(buff.toString(), FontRegistry.class);

    }

    // scan the font directories
    for (Iterator i = getFontDirectories().iterator(); i.hasNext();) {
      String fontDirectory = (String) i.next();
      registerDirectory(fontDirectory);
    }

  }

  /**
   * Parses the given input and resolves them into fontDirectories.
   * 
   * @param fontDirectories the input string that define the font directories
   *                          that we will be reading to find font files.
   * 
   * @return the list of font directories
   */

  private static List resolveFontDirectories(String fontDirectories) {
    // Entries are split on the platform path separator (";" on Windows, ":" elsewhere). Empty
    // entries are skipped by StringTokenizer.
    StringTokenizer st = new StringTokenizer(fontDirectories, File.pathSeparator);
    List fDirectories = new ArrayList();
    while (st.hasMoreTokens()) {
      String fontDirectory = st.nextToken();
      fDirectories.add(fontDirectory);
    }

    return fDirectories;
  }

  /**
   * Checks with privileged code whether the given file exists.
   * 
   * @param file the font file to check
   * @return If we have access to the file
   * @throws PrivilegedActionException 
   */
  private static Boolean checkAccess(final File file) throws PrivilegedActionException {
    // Do this to allow non-privileged code to access our local files.
    Boolean fileExist = (Boolean)AccessController.doPrivileged(new PrivilegedExceptionAction() {
      public Object run() throws SecurityException {
        return file.exists();
      }
    });
    return fileExist;
  }
  
  
  /**
   * Registers the fonts found in the given directory.
   * 
   * @param dir the file path of the directory to read the font files from.
   */
  public static synchronized void registerDirectory(String dir) {
    File file = new File(dir);
    
    try {
      Boolean accessAllowed = checkAccess(file);
      // Missing paths and plain files are skipped without a message. Any exception is logged at
      // info level only, so one bad directory does not stop the scan.
      if (accessAllowed && file.isDirectory()) {
        File[] files = file.listFiles();
        for (int i = 0; i < files.length; i++) {
          registerFont(files[i]);
        }
      }
    }
    catch (Exception e) {
      Logger.info("Could not register font in : '" + dir + "'", e);
    }
  }

  /**
   * Registers the given File object if it exists.
   * 
   * @param file the File that will be read and added to the list of fonts.
   */
  private static void registerFont(File file) {
    // Subdirectories are not entered; only files directly inside the directory are registered.
    if (file.exists() && file.isFile()) {
      String fontName = file.getPath();
      try {
        if (fontName.toLowerCase().endsWith(".ttf") || 
            fontName.toLowerCase().endsWith(".otf") ||
            fontName.toLowerCase().endsWith(".afm") || 
            fontName.toLowerCase().endsWith(".ttc")) {
          
          // Registering makes the file's fonts known to FontFactory, so the family lookup in
          // FontMapper.getFont can find them by name.
          FontFactory.register(fontName, null);
          if (fontName.toLowerCase().endsWith(".ttc")) {
          	// A font collection: add each font as "<file>,<index>".
          	String[] fontCollection = BaseFont.enumerateTTCNames(fontName);
          	for (int i = 0; i < fontCollection.length; i++) {
          		getFontFileNames().add(fontName + "," + i);
          	}
          }
          else {
          	// The set is a LinkedHashSet, so a path is added only once and the registered fonts
          	// are searched in scan order.
          	getFontFileNames().add(fontName);
          }

        }
      }
      catch (Exception e) {
        Logger.warn("Could not register font: '" + fontName + "'", e);
      }
    }
  }

  /**
   * Gets the iterator over the file names of all registered fonts.
   * 
   * @return the iterator over the registered font file names
   */
  public static synchronized Iterator getFontFileNamesIterator() {
    // The iterator is returned live over the shared set. A concurrent registerDirectory or clear
    // during iteration can throw ConcurrentModificationException.
    return getFontFileNames().iterator();
  }

  /**
   * Clears all data from this class.
   */
  public static synchronized void clear() {
    // Fonts already registered with FontFactory stay registered; only this class's own lists are
    // emptied.
    getFontFileNames().clear();
    getFontDirectories().clear();

    // Setting this to null makes the next initialize read the configuration again.
    _configuration = null;
  }
}
