package com.ralnoro.report.render;

import com.ralnoro.services.discovery.DiscoveryService;
import com.ralnoro.services.discovery.LocalDiscoveryServiceInterface;
import com.ralnoro.services.discovery.ServiceTemplate;
import com.ralnoro.services.logging.LoggerInterface;
import com.ralnoro.services.logging.LoggingServiceInterface;

import java.text.MessageFormat;

/**
 * Static facade over one shared LoggerInterface. It is created lazily on first use unless
 * setLogger supplies one.
 */
public final class Logger {
    private static LoggerInterface _logger=null;
  
        private Logger() {
        }
        
        /**
         * Builds a logger from the local discovery service, using this package's name as the
         * logging context. Any exception during lookup prints a message to System.err and falls
         * back to NullLogger, so the logging methods never fail for lack of a service.
         */
        private static LoggerInterface createDefaultLogger() {
                LocalDiscoveryServiceInterface discoveryService =
                  DiscoveryService.defaultInstance();

                // assemble a template for the LoggingServiceInterface:
                Class[] desiredLogCapabilities = new Class[] {
                  LoggingServiceInterface.class
                };

                LoggerInterface logger;
                try {
                  // get the local discovery service and use the template
                  // to obtain the local implementation of logging service:
                  String loggingContext =
                    Logger.class.getPackage().getName();

                  // A lookup that finds no service gives a null here, and the NullPointerException
                  // at getLogger falls into the catch below like any other failure.
                  LoggingServiceInterface _loggingService = (LoggingServiceInterface)discoveryService.findService(
                    new ServiceTemplate(desiredLogCapabilities));

                  logger = _loggingService.getLogger(loggingContext);
                } catch (Exception e) {
                  // The message is printed directly rather than logged, because obtaining a logger
                  // is what just failed.
                  String errorMsg = MessageFormat.format(RB.getStringResource("Logger.getInstance.fmt.txt"),
                    new String[] {e.getMessage()});
                  System.err.println(errorMsg);
                  logger = NullLogger.getInstance();
                }

                return logger;
        }
        
        /**
         * Replaces the logger for every caller. Passing null makes the next getLogger call build a
         * default logger again.
         */
        public static void setLogger (LoggerInterface logger) {
                _logger = logger;
        }
        
        /**
         * Synchronized so that concurrent first calls create only one default logger.
         */
        public static synchronized LoggerInterface getLogger() {
                if (_logger == null) {
                        setLogger(createDefaultLogger());
                }
                return _logger;
        }

    /**
     * The warning goes out through the current logger before NullLogger replaces it. Afterwards
     * calls log nothing instead of building a new default. If no logger was ever created, nothing
     * changes and the next call still builds one.
     */
    public static synchronized void destroy()
    {
      if (_logger != null)
      {
              warn(RB.getStringResource("Logger.destroy.txt"));
              setLogger(NullLogger.getInstance());
      }
    }
    
        /**
         * Log a message with the DEBUG level.
         * 
         * @param message The message to be logged.
         */
        public static void debug (Object message) {
                getLogger().debug(message);
        }
        /**
         * Log a message and throwable with the DEBUG level.
         * 
         * @param message The message to be logged.
         * @param t The throwable to be logged; throwables may be null.
         */
        public static void debug (Object message, Throwable t) {
                getLogger().debug(message, t);
        }
        /**
         * Log a message with the DEBUG level to the logger for the specified <i>context</i>.
         * 
         * @param message The message to be logged.
         * @param loggingContext The context that specifies the logger.
         */
        public static void debug (Object message, Class loggingContext) {
                // The context overloads pass the class name as the logging context; a null class
                // throws NullPointerException.
                getLogger().debug(message, loggingContext.getName());
        }
        /**
         * Log a message and throwable with the DEBUG level to the logger for the
         * specified <i>context</i>.
         * 
         * @param message The message to be logged.
         * @param loggingContext The context that specifies the logger.
         * @param t The throwable to be logged; throwables may be null.
         */
        public static void debug (Object message, Class loggingContext, Throwable t) {
                getLogger().debug(message, loggingContext.getName(), t);
        }
        /**
         * Indicates whether messages with the DEBUG level would be logged.
         * 
         * @return true if a DEBUG level message would get logged; false otherwise.
         */
        public static boolean isDebugEnabled () {
                return getLogger().isDebugEnabled();
        }
        /**
         * Indicates whether messages with the DEBUG level would be logged to the
         * logger for the specified context.
         * 
         * @param loggingContext The context that specifies the logger.
         * @return true if a DEBUG level message would get logged; false otherwise.
         */
        public static boolean isDebugEnabled (Class loggingContext) {
                return getLogger().isDebugEnabled(loggingContext.getName());
        }
        /**
         * Log a message with the INFO level.
         * 
         * @param message The message to be logged.
         */
        public static void info (Object message) {
                getLogger().info(message);
        }
        /**
         * Log a message and throwable with the INFO level.
         * 
         * @param message The message to be logged.
         * @param t The throwable to be logged; throwables may be null.
         */
        public static void info (Object message, Throwable t) {
                getLogger().info(message, t);
        }
        /**
         * Log a message with the INFO level to the logger for the specified context.
         * 
         * @param message The message to be logged.
         * @param loggingContext The context that specifies the logger.
         */
        public static void info (Object message, Class loggingContext) {
                getLogger().info(message, loggingContext.getName());
        }
        /**
         * Log a message and throwable with the INFO level to the logger for the
         * specified context.
         * 
         * @param message The message to be logged.
         * @param loggingContext The context that specifies the logger.
         * @param t The throwable to be logged; throwables may be null.
         */
        public static void info (Object message, Class loggingContext, Throwable t) {
                getLogger().info(message, loggingContext.getName(), t);
        }
        /**
         * Indicates whether messages with the INFO level would be logged.
         * 
         * @return true if a INFO level message would get logged; false otherwise.
         */
        public static boolean isInfoEnabled () {
                return getLogger().isInfoEnabled();
        }
        /**
         * Indicates whether messages with the INFO level would be logged to the
         * logger for the specified context.
         * 
         * @param loggingContext The context that specifies the logger.
         * @return true if a INFO level message would get logged; false otherwise.
         */
        public static boolean isInfoEnabled (Class loggingContext) {
                return getLogger().isInfoEnabled(loggingContext.getName());
        }
        /**
         * Log a message with the WARN level.
         * 
         * @param message The message to be logged.
         */
        public static void warn (Object message) {
                getLogger().warn(message);
        }
        /**
         * Log a message and throwable with the WARN level.
         * 
         * @param message The message to be logged.
         * @param t The throwable to be logged; throwables may be null.
         */
        public static void warn (Object message, Throwable t) {
                getLogger().warn(message, t);
        }
        /**
         * Log a message with the WARN level to the logger for the specified context.
         * 
         * @param message The message to be logged.
         * @param loggingContext The context that specifies the logger.
         */
        public static void warn (Object message, Class loggingContext) {
                getLogger().warn(message, loggingContext.getName());
        }
        /**
         * Log a message and throwable with the WARN level to the logger for the
         * specified context.
         * 
         * @param message The message to be logged.
         * @param loggingContext The context that specifies the logger.
         * @param t The throwable to be logged; throwables may be null.
         */
        public static void warn (Object message, Class loggingContext, Throwable t) {
                getLogger().warn(message, loggingContext.getName(), t);
        }
        /**
         * Log a message with the ERROR level.
         * 
         * @param message The message to be logged.
         */
        public static void error (Object message) {
                getLogger().error(message);
        }
        /**
         * Log a message and throwable with the ERROR level.
         * 
         * @param message The message to be logged.
         * @param t The throwable to be logged; throwables may be null.
         */
        public static void error (Object message, Throwable t) {
                getLogger().error(message, t);
        }
        /**
         * Log a message with the ERROR level to the logger for the specified context.
         * 
         * @param message The message to be logged.
         * @param loggingContext The context that specifies the logger.
         */
        public static void error (Object message, Class loggingContext) {
                getLogger().error(message, loggingContext.getName());
        }
        /**
         * Log a message and throwable with the ERROR level to the logger for the
         * specified context.
         * 
         * @param message The message to be logged.
         * @param loggingContext The context that specifies the logger.
         * @param t The throwable to be logged; throwables may be null.
         */
        public static void error (Object message, Class loggingContext, Throwable t) {
                getLogger().error(message, loggingContext.getName(), t);
        }
        /**
         * Log a message with the FATAL level.
         * 
         * @param message The message to be logged.
         */
        public static void fatal (Object message) {
                getLogger().fatal(message);
        }
        /**
         * Log a message and throwable with the FATAL level.
         * 
         * @param message The message to be logged.
         * @param t The throwable to be logged; throwables may be null.
         */
        public static void fatal (Object message, Throwable t) {
                getLogger().fatal(message, t);
        }
        /**
         * Log a message with the FATAL level to the logger for the specified context.
         * 
         * @param message The message to be logged.
         * @param loggingContext The context that specifies the logger.
         */
        public static void fatal (Object message, Class loggingContext) {
                getLogger().fatal(message, loggingContext.getName());
        }
        /**
         * Log a message and throwable with the FATAL level to the logger for the
         * specified context.
         * 
         * @param message The message to be logged.
         * @param loggingContext The context that specifies the logger.
         * @param t The throwable to be logged; throwables may be null.
         */
        public static void fatal (Object message, Class loggingContext, Throwable t) {
                getLogger().fatal(message, loggingContext.getName(), t);
        }
}
