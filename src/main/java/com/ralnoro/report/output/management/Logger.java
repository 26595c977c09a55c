/*
 * Routes log calls from this package to one shared LoggerInterface held in a static field. The
 * field is filled once at class load from the logging service found through the default discovery
 * service, with the package name as the logger context. Every static method forwards to the
 * current field value. setLogger therefore changes the target for all later calls across the
 * program, for example to install a test logger.
 */
package com.ralnoro.report.output.management;

import com.ralnoro.report.render.NullLogger;
import com.ralnoro.services.discovery.DiscoveryService;
import com.ralnoro.services.discovery.LocalDiscoveryServiceInterface;
import com.ralnoro.services.discovery.ServiceTemplate;
import com.ralnoro.services.logging.LoggerInterface;
import com.ralnoro.services.logging.LoggingServiceInterface;

import java.text.MessageFormat;

/************************************************************************************************
 * 
 * Convenience class that exposes static methods to output log messages. For usage, consult {@link com.ralnoro.services.logging.LoggerInterface}.
 * 
 * @see com.ralnoro.services.logging.LoggerInterface
 ***********************************************************************************************/
public final class Logger
{
  /**
   * Initialized when the class loads; at that moment the field is still null, so getInstance
   * performs the service lookup.
   */
  private static LoggerInterface _logger = getInstance();

  /**
   * Returns the existing logger when one is set. Otherwise it asks discovery for a
   * LoggingServiceInterface and requests a logger for this package's name. If the lookup or the
   * request throws, the error is printed to standard error and the NullLogger instance is used, so
   * the field is not left null.
   */
  private static LoggerInterface getInstance()
  {
    LoggerInterface logger = null;
    if (_logger == null) {
      LocalDiscoveryServiceInterface ds = DiscoveryService.defaultInstance();
      Class[] templates = new Class[] { LoggingServiceInterface.class };
      try {
        String context = Logger.class.getPackage().getName();
        LoggingServiceInterface _loggingService = (LoggingServiceInterface) ds.findService(new ServiceTemplate(templates));
        logger = _loggingService.getLogger(context);
      } catch (Exception e) {
        System.err.println(MessageFormat.format(RB.getStringResource("Logger.getInstance.error.console.fmt.txt"), new String[] { e.toString() }));
        logger = NullLogger.getInstance();
      }
    } else {
      logger = _logger;
    }
    return logger;
  }

  /**
   * Replaces the shared logger for every static method below, from the next call on.
   */
  public static void setLogger(LoggerInterface logger)
  {
    _logger = logger;
  }

  public static LoggerInterface getLogger()
  {
    return _logger;
  }

  /**
   * Each method from here on forwards its arguments unchanged to the same-named method of the
   * current logger; the context variants pass the context string through as given.
   */
  public static void debug(Object message)
  {
    _logger.debug(message);
  }

  public static void debug(Object message, Throwable throwable)
  {
    _logger.debug(message, throwable);
  }

  public static void debug(Object message, String context)
  {
    _logger.debug(message, context);
  }

  public static void debug(Object message, String context, Throwable t)
  {
    _logger.debug(message, context, t);
  }

  public static boolean isDebugEnabled()
  {
    return _logger.isDebugEnabled();
  }

  public static boolean isDebugEnabled(String context)
  {
    return _logger.isDebugEnabled(context);
  }

  public static void info(Object message)
  {
    _logger.info(message);
  }

  public static void info(Object message, Throwable t)
  {
    _logger.info(message, t);
  }

  public static void info(Object message, String context)
  {
    _logger.info(message, context);
  }

  public static void info(Object message, String context, Throwable t)
  {
    _logger.info(message, context, t);
  }

  /**
   * Callers can test this before building a costly message, as OutputGenerator does before
   * formatting its per-entry info line.
   */
  public static boolean isInfoEnabled()
  {
    return _logger.isInfoEnabled();
  }

  public static boolean isInfoEnabled(String context)
  {
    return _logger.isInfoEnabled(context);
  }

  public static void warn(Object message)
  {
    _logger.warn(message);
  }

  public static void warn(Object message, Throwable t)
  {
    _logger.warn(message, t);
  }

  public static void warn(Object message, String context)
  {
    _logger.warn(message, context);
  }

  public static void warn(Object message, String context, Throwable t)
  {
    _logger.warn(message, context, t);
  }

  public static void error(Object message)
  {
    _logger.error(message);
  }

  public static void error(Object message, Throwable t)
  {
    _logger.error(message, t);
  }

  public static void error(Object message, String context)
  {
    _logger.error(message, context);
  }

  public static void error(Object message, String context, Throwable t)
  {
    _logger.error(message, context, t);
  }

  public static void fatal(Object message)
  {
    _logger.fatal(message);
  }

  public static void fatal(Object message, Throwable t)
  {
    _logger.fatal(message, t);
  }

  public static void fatal(Object message, String context)
  {
    _logger.fatal(message, context);
  }

  public static void fatal(Object message, String context, Throwable t)
  {
    _logger.fatal(message, context, t);
  }
}
