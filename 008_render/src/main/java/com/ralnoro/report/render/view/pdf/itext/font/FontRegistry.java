/*
 * Collects font directories from a configuration property or a built-in list, then scans each
 * directory and registers every .ttf, .otf, .afm or .ttc file with iText's FontFactory while also
 * recording the file paths for later substitution lookups. initialize() reads the property, fills
 * the directory list, logs it when info logging is on, then passes each directory to
 * registerDirectory, which hands every entry to registerFont. All state is static and shared;
 * initialize() adds to the existing lists, so entries from an earlier call stay until clear()
 * runs.
 */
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
 * This class is responsible for registering font directories.
 */
public class FontRegistry {

	/**
	 * The prefix is the package name: the class name cut at its last dot, so the key below becomes
	 * "com.ralnoro.report.render.view.pdf.itext.font.fontDirectories".
	 */
	private static final String PROPERTY_PREFIX = FontRegistry.class.getName().substring(0, FontRegistry.class.getName().lastIndexOf('.'));

	public static final String PROPERTY_FONTDIRECTORIES = PROPERTY_PREFIX + ".fontDirectories";

	/**
	 * The only option handed to Configuration when getConfiguration first builds it.
	 */
	private static final ConfigurationOption[] _configurationOptions = {
		new ConfigurationOption(PROPERTY_FONTDIRECTORIES, false, ConfigurationOption.TYPE_STRING),
	};


	private static final List DEFAULT_FONTDIRECTORIES = new ArrayList();

	/**
	 * LinkedHashSet keeps registration order and drops duplicate paths, so substitution searches
	 * fonts in the order the directories were scanned.
	 */
	private static Set _fontFileNames = new LinkedHashSet();

	static {
	    initDefaultFontDirectories();
	}

	private static void initDefaultFontDirectories() {
		DEFAULT_FONTDIRECTORIES.add("c:/windows/fonts");
		DEFAULT_FONTDIRECTORIES.add("c:/winnt/fonts");
		DEFAULT_FONTDIRECTORIES.add("d:/windows/fonts");
		DEFAULT_FONTDIRECTORIES.add("d:/winnt/fonts");
		DEFAULT_FONTDIRECTORIES.add("/usr/X/lib/X11/fonts/TrueType");
		DEFAULT_FONTDIRECTORIES.add("/usr/openwin/lib/X11/fonts/TrueType");
		DEFAULT_FONTDIRECTORIES.add("/usr/share/fonts/default/TrueType");
		DEFAULT_FONTDIRECTORIES.add("/usr/X11R6/lib/X11/fonts/ttf");
		// Also covers fonts shipped inside the running Java installation.
		DEFAULT_FONTDIRECTORIES.add(System.getProperty("java.home") + "/lib/fonts");
	}

	private static List _fontDirectories = new ArrayList();

	private FontRegistry() {
	}

	public static List getFontDirectories() {
	    return _fontDirectories;
	}

	private static Set getFontFileNames() {
	    return _fontFileNames;
	}

    /**
     * The report properties.
     */
    private static ConfigurationInterface _configuration = null;

    /**
     * Returns the configuration, creating it on first use.
     */
    private synchronized static ConfigurationInterface getConfiguration() {
        // Create the configuration object only when necessary.
        if (_configuration == null) {
            _configuration = new Configuration(_configurationOptions);
        }
        return _configuration;
    }

    /**
     * Initializes the FontRegistry, that is registers the predefined font
     * directories.
     */
	public synchronized static void initialize() {
		String fontDirectoriesString = null;
		fontDirectoriesString = getConfiguration().getStringProperty(PROPERTY_FONTDIRECTORIES);
		// A missing property selects the defaults; a configured value replaces them entirely
		// rather than adding to them.
		if (fontDirectoriesString == null) {
		    getFontDirectories().addAll(DEFAULT_FONTDIRECTORIES);
		}
		else {
		    getFontDirectories().addAll(resolveFontDirectories(fontDirectoriesString));
		}

		if (Logger.isInfoEnabled(FontRegistry.class.getName())) {
            StringBuffer sb = new StringBuffer("Using font directories: ");
    		for (Iterator i = getFontDirectories().iterator(); i.hasNext();) {
    			sb.append("\n\t");
    			sb.append((String)i.next());
    		}
            Logger.info(PROPERTY_FONTDIRECTORIES, FontRegistry.class.getName());
            Logger.info(sb.toString(), FontRegistry.class.getName());
		}
		for (Iterator i = getFontDirectories().iterator(); i.hasNext();) {
			registerDirectory((String)i.next());
		}
	}

	/**
	 * The resolved font directories as strings.
	 *
	 * @param fontDirectoriesString The semicolon separated string retrieved from the configuration.
	 * @return The resolved font directories in a list.
	 */
	private static List resolveFontDirectories(String fontDirectoriesString) {
		// StringTokenizer skips empty tokens, so "a;;b" yields two directories; tokens are not
		// trimmed, so spaces around a semicolon stay part of the path.
		StringTokenizer tokenizer = new StringTokenizer(fontDirectoriesString, ";");
		List strings = new ArrayList();
		while (tokenizer.hasMoreTokens()) {
			strings.add(tokenizer.nextToken());
		}
		return strings;
	}

	private static Boolean checkAccess(final File file) throws PrivilegedActionException {
		Object value = AccessController.doPrivileged(new PrivilegedExceptionAction() {
			public Object run() throws SecurityException {
				// The existence check runs inside a privileged block, so a restrictive security
				// manager is checked against this code's permissions rather than the caller's.
				return new Boolean(file.exists());
			}
		
		});
		return (Boolean) value;
	}
	
	/**
	 * Register the given directory.
	 * @param dir The directory name.
	 */
	public synchronized static void registerDirectory(String dir) {
		File file = new File(dir);
        
        try {
            // Paths that do not exist or are not directories are skipped without logging; listing
            // is one level deep, and subdirectories are dropped by registerFont's isFile check.
            if (checkAccess(file).booleanValue() && file.isDirectory()) {
                File[] files = file.listFiles();
                for ( int i = 0; i < files.length; i++) {
                    registerFont(files[i]);
                }
            }
        }
        catch (Exception e) {
            // Any failure here, including one thrown by FontFactory, abandons the remaining files
            // of this directory and is logged only at info level.
            Logger.info("Could not register font in : '" + dir + "'", e);
        }
        
	}

	/**
	 * Register the given font. 
	 * Should be a true type font, open type font, type 1 font or TTC font.
	 * @param file The font file.
	 */
	private static void registerFont(File file) {
	    if (file.exists() && file.isFile()) {
	        String path = file.getPath().toLowerCase();
    		try {
    			// The extension is matched on the lower-cased path so ".TTF" also qualifies, while
    			// registration uses the original path.
    			if (path.endsWith(".ttf") || path.endsWith(".otf") || path.endsWith(".afm") || path.endsWith(".ttc")) { 
    				FontFactory.register(file.getPath(), null);
    
    				if (path.endsWith(".ttc")) {
    					// A collection gets one entry per contained font as "path,index"; a file
    					// holding three fonts adds "x.ttc,0", "x.ttc,1" and "x.ttc,2".
    					String fontnames[] = BaseFont.enumerateTTCNames(file.getPath());
    					for (int i = 0; i < fontnames.length; i++) {
    						getFontFileNames().add(file.getPath() + "," + i);
    					}
    				}
    				else {
    					getFontFileNames().add(file.getPath());
    				}
    
    			}
    		}
    		catch (Exception e) {
    			// A bad file is logged and skipped; the caller's loop continues with the next
    			// file.
    			Logger.warn("Could not register font: '" + path + "'", e);
    		}
	    }
	}
	
	/**
	 * Get an iterator over the font file names.
	 * @return The iterator over the font file names.
	 */
	public synchronized static Iterator getFontFileNamesIterator() {
		// The iterator walks the live set in registration order, not a copy.
		return getFontFileNames().iterator();
	}
    
    public static synchronized void clear() {
        getFontFileNames().clear();
        getFontDirectories().clear();
        // Dropping the configuration makes the next initialize() build a fresh Configuration and
        // reread the property.
        _configuration = null;
    }
}
