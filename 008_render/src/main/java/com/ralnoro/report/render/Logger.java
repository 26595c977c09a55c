package com.ralnoro.report.render;

import com.ralnoro.services.discovery.DiscoveryService;
import com.ralnoro.services.discovery.LocalDiscoveryServiceInterface;
import com.ralnoro.services.discovery.ServiceTemplate;
import com.ralnoro.services.logging.LoggerInterface;
import com.ralnoro.services.logging.LoggingServiceInterface;

/**
 * A static wrapper for accessing logging. It makes LoggingServiceInterface
 * services similar to java.util.logging.Logger in usability.
 */
public final class Logger {

    /**
     * Static initialisers run in textual order, so _logger is still null when getInstance() runs
     * here and the discovery lookup always takes place on class load.
     */
    private static LoggerInterface _logger = getInstance();

    /**
     * These class caches are declared after _logger, so they are still null during that first
     * lookup and loadClass fills them then.
     */
    static Class loggingServiceInterfaceClass; // cache

    static Class loggerClass; // cache

    /**
     * Hide constructor.
     */
    private Logger() {
    }

    /*
     * Factory method for generating the singleton instance.
     */
    private static LoggerInterface getInstance() {
        // Holds the logger to return; it is only set from the discovered service, the NullLogger
        // fallback or the existing _logger.
        LoggerInterface loggerInstance = null;
        Object instance = null;
        // Make sure the singleton instance is created only once.
        if (_logger == null) {
            // Get a reference to the Platform services discovery service.
            LocalDiscoveryServiceInterface discoveryService = DiscoveryService.defaultInstance();

            // Name the service you need to use to do your logging.
            Class[] serviceInterfaces = new Class[] {
                loggingServiceInterfaceClass == null ? (loggingServiceInterfaceClass = loadClass("com.ralnoro.services.logging.LoggingServiceInterface"))
                        : loggingServiceInterfaceClass};

            // Any failure in discovery, the cast or getLogger falls back to NullLogger, so _logger
            // is never left null by class loading.
            try {
                // Construct a Logger instance using the LoggingServiceInterface
                // and the package name of this class as the category name.
                String categoryName = (loggerClass == null ? (loggerClass = loadClass("com.ralnoro.report.render.Logger"))
                        : loggerClass).getPackage().getName();

                // Find the service you want to use.
                instance = discoveryService.findService(new ServiceTemplate(serviceInterfaces));

                // Use the service to get a Logger reference for this package.
                LoggingServiceInterface loggingService = (LoggingServiceInterface) instance;
                // The category is the package name, "com.ralnoro.report.render", so every render class
                // logs under one category.
                loggerInstance = loggingService.getLogger(categoryName);
            } catch (Exception err) {
                // print a message for trouble in starting the PFS services.
                String[] args = new String[] {
                    err.getMessage()};
                // The failure goes to standard error because no logger exists yet to report it.
                System.err.println(RenderTextResourceBundle.getMessageString("Logger.getInstance.fmt.txt",
                        args));
                // Fallback to a noop implementation of the service interface.
                loggerInstance = NullLogger.getInstance();
            }
        } else {
            // Only reached if _logger is already set, which cannot happen during static
            // initialisation.
            loggerInstance = _logger;
        }

        return loggerInstance;
    }

    /**
     * Set the logger implementation.
     * 
     * @param logger
     *            New logger implementation.
     */
    public static void setLogger(LoggerInterface logger) {
        // Replaces the logger for every caller in the process; passing null makes each later
        // logging call throw NullPointerException.
        _logger = logger;
    }

    /**
     * @return The current implementation of the logger.
     */
    public static LoggerInterface getLogger() {
        return _logger;
    }

    /**
     * Log an message to the debug category.
     * @param msg The message to log.
     */
    public static void debug(Object msg) {
        // Each static method forwards straight to the current _logger, so a setLogger call takes
        // effect on the next log call.
        _logger.debug(msg);
    }

    /**
     * Log an message to the debug category.
     * @param msg The message to log.
     * @param t The exception to log.
     */
    public static void debug(Object msg, Throwable t) {
        _logger.debug(msg, t);
    }
    
    /**
     * Log an message to the debug category with a designated category.
     * @param msg The message to log.
     * @param category The category within which to log this message. null means a category is not specified.
     */
    public static void debug(Object msg, String category) {
        _logger.debug(msg, category);
    }
    
    /**
     * Log an message to the debug category with a designated category.
     * @param msg The message to log.
     * @param category The category within which to log this message. null means a category is not specified.
     * @param t The exception to log.
     */
    public static void debug(Object msg, String category, Throwable t) {
        _logger.debug(msg, category, t);
    }


    /**
     * @return && (Debug, NotSet) category is enabled for the default category.
     */
    public static boolean isDebugEnabled() {
        // Useful to skip building costly debug messages; with NullLogger this is always false.
        return _logger.isDebugEnabled();
    }

    /**
     * @param category The category to check. null means a category is not specified.
     * @return && (Debug, NotSet) category is enabled for the specific category.
     */
    public static boolean isDebugEnabled(String category) {
        return _logger.isDebugEnabled(category);
    }

    /**
     * Log an message to the information category.
     * @param msg The message to log.
     */
    public static void info(Object msg) {
        _logger.info(msg);
    }
    
    /**
     * Log an message to the information category.
     * @param msg The message to log.
     * @param t The exception to log.
     */
    public static void info(Object msg, Throwable t) {
        _logger.info(msg, t);
    }

    /**
     * Log an message to the information category with a designated category.
     * @param msg The message to log.
     * @param category The category within which to log this message. null means a category is not specified.
     */
    public static void info(Object msg, String category) {
        _logger.info(msg, category);
    }
    
    /**
     * Log an message to the information category with a designated category.
     * @param msg The message to log.
     * @param category The category within which to log this message. null means a category is not specified.
     * @param t The exception to log.
     */
    public static void info(Object msg, String category, Throwable t) {
        _logger.info(msg, category, t);
    }

    /**
     * @return && (Info, NotSet) category is enabled for the default category.
     */
    public static boolean isInfoEnabled() {
        return _logger.isInfoEnabled();
    }

    /**
     * @param category The category to check. null means a category is not specified.
     * @return && (Info, NotSet) category is enabled for the specific category.
     */
    public static boolean isInfoEnabled(String category) {
        return _logger.isInfoEnabled(category);
    }

    /**
     * Log an message to the warning category.
     * @param msg The message to log.
     */
    public static void warn(Object msg) {
        _logger.warn(msg);
    }
    
    /**
     * Log an message to the warning category.
     * @param msg The message to log.
     * @param t The exception to log.
     */
    public static void warn(Object msg, Throwable t) {
        _logger.warn(msg, t);
    }

    /**
     * Log an message to the warning category with a designated category.
     * @param msg The message to log.
     * @param category The category within which to log this message. null means a category is not specified.
     */
    public static void warn(Object msg, String category) {
        _logger.warn(msg, category);
    }
    
    /**
     * Log an message to the warning category with a designated category.
     * @param msg The message to log.
     * @param category The category within which to log this message. null means a category is not specified.
     * @param t The exception to log.
     */
    public static void warn(Object msg, String category, Throwable t) {
        _logger.warn(msg, category, t);
    }

    /**
     * Log an message to the error category.
     * @param msg The message to log.
     */
    public static void error(Object msg) {
        _logger.error(msg);
    }
    
    /**
     * Log an message to the error category.
     * @param msg The message to log.
     * @param t The exception to log.
     */
    public static void error(Object msg, Throwable t) {
        _logger.error(msg, t);
    }

    /**
     * Log an message to the error category with a designated category.
     * @param msg The message to log.
     * @param category The category within which to log this message. null means a category is not specified.
     */
    public static void error(Object msg, String category) {
        _logger.error(msg, category);
    }
    
    /**
     * Log an message to the error category with a designated category.
     * @param msg The message to log.
     * @param category The category within which to log this message. null means a category is not specified.
     * @param t The exception to log.
     */
    public static void error(Object msg, String category, Throwable t) {
        _logger.error(msg, category, t);
    }

    /**
     * Log an message to the fatal category.
     * @param msg The message to log.
     */
    public static void fatal(Object msg) {
        _logger.fatal(msg);
    }
    
    /**
     * Log an message to the fatal category.
     * @param msg The message to log.
     * @param t The exception to log.
     */
    public static void fatal(Object msg, Throwable t) {
        _logger.fatal(msg, t);
    }

    /**
     * Log an message to the fatal category with a designated category.
     * @param msg The message to log.
     * @param category The category within which to log this message. null means a category is not specified.
     */
    public static void fatal(Object msg, String category) {
        _logger.fatal(msg, category);
    }
    
    /**
     * Log an message to the fatal category with a designated category.
     * @param msg The message to log.
     * @param category The category within which to log this message. null means a category is not specified.
     * @param t The exception to log.
     */
    public static void fatal(Object msg, String category, Throwable t) {
        _logger.fatal(msg, category, t);
    }

    /*
     * Load a named class. @param classname The name of the class to be loaded. 
     */
    static Class loadClass(String classname) {
        try {
            // Class.forName uses the caller's class loader, here the one that loaded Logger.
            return Class.forName(classname);
        } catch (java.lang.ClassNotFoundException err) {
            // A missing class is turned into an Error, which is not an Exception and so is not
            // caught by the fallback in getInstance.
            throw new NoClassDefFoundError(err.getMessage());
        }
    }
}
