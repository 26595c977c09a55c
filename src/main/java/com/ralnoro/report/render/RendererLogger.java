package com.ralnoro.report.render;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.render.optimizer.util.DataItemUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import org.apache.log4j.Appender;
import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.Priority;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.xml.DOMConfigurator;

/**
 * <P>
 * Log4j wrapper used by the renderer for logging.
 */
public final class RendererLogger
{

    // Layout pattern used by the SAS appenders
    private static final String DEFAULT_LOG_PATTERN = "%d [%t] %-5p%c - %m%n";

    /**
     * Level.toLevel("WARN") yields WARN; unknown strings would fall back to DEBUG.
     */
    public static final Level DEFAULT_LOGGING_LEVEL = Level.toLevel("WARN");

    private static final String SAS_FILE_APPENDER_NAME = "SAS_LS_FILE";

    private static final String SAS_CONSOLE_APPENDER_NAME = "SAS_LS_CONSOLE";

    private static Logger _logger = null;

    /**
     * Never changed in this class, so enabled() always returns true.
     */
    private static boolean _disableLogging = false;

    static final String ENTER_METHOD = "enter ";
    static final String EXIT_METHOD = "exit ";
    static final String ENTER_AND_EXIT_METHOD = "enter AND exit ";

    private RendererLogger()
    {
        // non-instantiable
    }

    /**
     * The logger name is the package name, so it also sits above every logger of sub-packages in
     * the log4j hierarchy.
     */
    private static Logger createLogger()
    {
        // The logger is named after this class's package
        String context = RendererLogger.class.getPackage().getName();
        return Logger.getLogger(context);
    }

    // convenience methods to get the int values for the various log priorities

    /**
     * Returns -1 if the given logLevel string does not represent one
     * of the known log priorities.
     *
     * @param logLevel
     */
    public static int parsePriority(String logLevel)
    {
        // Null, empty and unknown names all yield -1, the value configureLoggingTo* treats as
        // "leave levels alone".
        int result = -1;
        if (logLevel != null && logLevel.length() > 0)
        {
            if (logLevel.equalsIgnoreCase("debug"))
            {
                result = Priority.DEBUG_INT;
            }
            else if (logLevel.equalsIgnoreCase("info"))
            {
                result = Priority.INFO_INT;
            }
            else if (logLevel.equalsIgnoreCase("warn"))
            {
                result = Priority.WARN_INT;
            }
            else if (logLevel.equalsIgnoreCase("error"))
            {
                result = Priority.ERROR_INT;
            }
            else if (logLevel.equalsIgnoreCase("fatal"))
            {
                result = Priority.FATAL_INT;
            }
            else
            {
                result = -1;
            }
        }
        return result;
    }

    public static void resetLogLevels(int priority)
    {
        // An int that is not a known priority makes Level.toLevel fall back to DEBUG.
        Level newLevel = Level.toLevel(priority);
        List<Logger> loggers = getLoggers();
        for (Logger logger : loggers)
        {
            // Only loggers that already carry an explicit level are touched; inherited levels
            // change through their parents.
            setClass(logger.getName(), newLevel);
        }
    }

    private static List<Logger> getLoggers()
    {
        Enumeration<Logger> loggers = LogManager.getCurrentLoggers();
        List<Logger> list = new ArrayList<Logger>();
        while (loggers.hasMoreElements())
        {
            Logger logger = loggers.nextElement();
            // Loggers without their own level are skipped, so file and console appenders are
            // attached only to explicitly configured loggers.
            if (! logger.getName().equals("root") && logger.getLevel() != null)
            {
                list.add(logger);
            }
        }
        return list;
    }

    private static void setClass(String className, Level newLevel)
    {
        try
        {
            // "Root" selects the root logger by name; getLoggers already filters out "root", so
            // this branch is reached only through other callers.
            Logger logger =  className.equals("Root") ? Logger.getRootLogger() : Logger.getLogger(className);
            logger.setLevel(newLevel);
        }
        catch (Exception e)
        {
            String errorString = RB.getStringResource("RendererLogger.setClass.setting.fmt.txt");
            String fmtedMsg = MessageFormat.format(errorString, e.toString());
            // A failure on one logger is reported and the loop in resetLogLevels continues with
            // the next.
            System.out.println(fmtedMsg);
        }
    }

    public static void configureLog4jFromURL(String configPath) throws MalformedURLException, IOException
    {
        // Case-sensitive: ".XML" is treated as a properties file.
        boolean isXMLConfigFile = configPath.endsWith(".xml");
        URL log4jURL = null;
        InputStream is = null;

        try
        {
            // Opening the stream here only checks the URL is reachable; a bad URL or I/O error
            // propagates before any existing configuration is reset.
            log4jURL = new URL(configPath);
            is = log4jURL.openStream();
        }
        finally
        {
            if (null != is)
            {
                try
                {
                    is.close();
                }
                catch (Exception e)
                {
                    // ignore
                }
            }
        }

        // Always non-null once the try block completed, because a failed URL throws out of the
        // method.
        if (null != log4jURL)
        {
            // Clear the current log4j configuration
            BasicConfigurator.resetConfiguration();

            if (isXMLConfigFile)
            {
                // if an XML file, read the XML file and populate the log manager
                DOMConfigurator.configure(log4jURL);
            }
            else
            {
                // read in the log4j.properties file
                Properties log4jProps = new Properties();
                // This second stream is not closed here.
                log4jProps.load(log4jURL.openStream());

                // populate the logging
                PropertyConfigurator.configure(log4jProps);

                // reset logger - it may have been set up already - so re-get it from the new log manager
                RendererLogger.setLogger(null);
            }
        }
    }

    public static void configureLoggingToFile(int priority, String logFileName)
    {
        // Accepts -1 to attach appenders without changing levels; any other unknown value does
        // nothing at all.
        if (priority == -1 || isValidPriority(priority))
        {
            ArrayList<FileAppender> sasAppenders = new ArrayList<FileAppender>();
            List<Logger> loggers = getLoggers();
            for (Logger logger : loggers)
            {
                FileAppender sasFileAppender = (FileAppender) logger.getAppender(RendererLogger.SAS_FILE_APPENDER_NAME);
                if (sasFileAppender != null)
                {
                    // Several loggers may share the same appender.  Only set its file name
                    // if it has not already been done
                    if (! sasAppenders.contains(sasFileAppender))
                    {
                        // Redirects an existing shared appender to the new file; activateOptions
                        // reopens it so the change takes effect.
                        sasFileAppender.setFile(logFileName);
                        sasAppenders.add(sasFileAppender);
                        sasFileAppender.activateOptions();
                    }
                }
                else
                {
                    FileAppender app;
                    try
                    {
                        // May throw if the file cannot be opened; that is caught below.
                        app = new FileAppender(new PatternLayout(RendererLogger.DEFAULT_LOG_PATTERN), logFileName);
                        app.setName(SAS_FILE_APPENDER_NAME);
                        logger.addAppender(app);
                        sasAppenders.add(app);
                        app.activateOptions();
                    }
                    catch (Throwable e)
                    {
                        // Setting the log file is not critical.  If it fails to be created, report it
                        String errorString = RB.getStringResource("RendererLogger.config.failed.fmt.txt");
                        String fmtedMsg = MessageFormat.format(errorString, logFileName, e.toString());
                        // Loggers after the failing one get neither an appender nor the new level.
                        System.err.println(fmtedMsg);
                        // no need to continue through the remaining loggers
                        break;
                    }
                }
                // If the user did not provide a valid priority, then
                // we should not touch the setting the logging level.
                if (isValidPriority(priority))
                {
                    logger.setLevel(Level.toLevel(priority));
                }
            }
            // Clears the cached logger so the next getLogger call fetches it again.
            setLogger(null); // we need to re-initialize the logger to get all of our changes applied
        }
    }

    public static void configureLoggingToConsole(int priority)
    {
        if (priority == -1 || isValidPriority(priority))
        {
            List<Logger> loggers = getLoggers();
            ConsoleAppender app = null;
            for (Logger logger : loggers)
            {
                // Cast fails with ClassCastException if an appender of another type uses this
                // name.
                ConsoleAppender sasConsoleAppender = (ConsoleAppender )logger.getAppender(RendererLogger.SAS_CONSOLE_APPENDER_NAME);
                if (sasConsoleAppender != null)
                {
                    app = sasConsoleAppender;
                }
                else
                {
                    // One new ConsoleAppender is shared by all loggers that lack one; if an
                    // existing SAS console appender was found earlier, that one is reused instead.
                    if (app == null)
                    {
                        app = new ConsoleAppender(new PatternLayout(DEFAULT_LOG_PATTERN), ConsoleAppender.SYSTEM_OUT);
                        app.setName(RendererLogger.SAS_CONSOLE_APPENDER_NAME);
                    }
                    logger.addAppender(app);
                }
                // If the user did not provide a valid priority, then
                // we should not touch the setting the logging level.
                if (isValidPriority(priority))
                {
                    logger.setLevel(Level.toLevel(priority));
                }
            }
            // Null when no logger had an explicit level, so nothing was attached.
            if (app != null)
                app.activateOptions();

            setLogger(null);
        }
    }

    /**
     * True only for log4j's DEBUG, INFO, WARN, ERROR and FATAL ints; TRACE, ALL and OFF are
     * rejected.
     */
    public static boolean isValidPriority(int priority)
    {
        boolean isValid = false;
        switch (priority)
        {
            case Priority.DEBUG_INT:
            case Priority.INFO_INT:
            case Priority.WARN_INT:
            case Priority.ERROR_INT:
            case Priority.FATAL_INT:
            {
                isValid = true;
                break;
            }
            default:
            {
                isValid = false;
                break;
            }
        }
        return isValid;
    }

    /**
     *  Check if logging is enabled.
     */
    public static boolean isLoggingEnabled()
    {
        // Checks only appenders attached directly to "com.ralnoro"; appenders on root or on child
        // loggers do not count.
        Enumeration<Appender> allAppenders = Logger.getLogger("com.ralnoro").getAllAppenders();
        boolean retVal = false;
        if (allAppenders.hasMoreElements())
        {
            retVal = true;
        }
        return retVal;
    }

    // -----------------------------------------------------------------------
    // Log methods
    // -----------------------------------------------------------------------

    /**
     * Allows users of RendererLogger to inject their own logger
     * for logging.
     *
     * @param logger
     */
    public static void setLogger(Logger logger)
    {
        // Not synchronized, unlike getLogger; a null here makes the next getLogger rebuild the
        // package logger.
        _logger = logger;
    }

    /**
     * Retrieve the internal logger, creating it on first use.
     *
     * @return the Log4j logger
     */
    public static synchronized Logger getLogger()
    {
        // Lazily creates the package logger; synchronized so concurrent first calls build it once.
        if (null == _logger)
        {
            setLogger(createLogger());
        }
        return _logger;
    }
///////////////////////////////////////////////////////////////////////////
    //  Static logging methods
    //
    //
///////////////////////////////////////////////////////////////////////////
    public static void enter(Class loggingContext,
        Object objectInstance,
        String methodName,
        Object... parameter)
    {
        // Logs at DEBUG through the caller's class logger, not the package logger, and costs
        // nothing when DEBUG is off there.
        debug(loggingContext, objectInstance, methodName, ENTER_METHOD, parameter);
    }

    public static void enterANDexit(Class loggingContext,
        Object objectInstance,
        String methodName,
        Object... parameter)
    {
        debug(loggingContext, objectInstance, methodName, ENTER_AND_EXIT_METHOD, parameter);
    }

    /**
     * Example: a list of a String "a" and null gives "[<String@61>a,null]".
     */
    public static String toString(List list)
    {
        StringBuffer sb = new StringBuffer();
        sb.append('[');
        Iterator iter = list.iterator();
        while (iter.hasNext())
        {
            printItem(sb, iter.next());
            if (iter.hasNext())
            {
                sb.append(',');
            }
        }
        sb.append(']');
        return sb.toString();
    }

    public static String toString(String name, Map map)
    {
        StringBuffer sb = new StringBuffer();
        toString(sb, name, map);
        return sb.toString();
    }

    private static void printItem(StringBuffer sb, Object item)
    {
        if (item == null)
        {
            // Appends the text "null".
            sb.append(item);
        }
        else if (item instanceof DataItem)
        {
            DataItem dataItem = (DataItem)item;
            sb.append(DataItemUtil.toString(dataItem));
        }
        else
        {
            // Embed the object ID for the actual object
            sb.append("<").append(item.getClass().getSimpleName());
            // The hash code is hex, e.g. 255 prints as "ff"; it distinguishes instances whose
            // toString is equal.
            sb.append("@").append(Integer.toHexString(item.hashCode())).append(">");
            sb.append(item);
        }
    }

    /**
     *
     * @param sb - StringBuffer to output content into
     * @param name - Name of the map (will be starred out the first line as *name*[\n
     * @param map - Map to print the items from
     */
    public static void toString(StringBuffer sb, String name, Map<Object, Object> map)
    {
        // Example: name "cols" with one entry k=v gives "*cols*[\n<String@6b>k=<String@76>v]".
        sb.append("*").append(name).append("*").append("[\n");
        Set<Map.Entry<Object, Object>> entries = map.entrySet();
        Iterator<Map.Entry<Object, Object>> iter = entries.iterator();
        while (iter.hasNext())
        {
            Map.Entry<Object, Object>  entry = iter.next();

            printItem(sb, entry.getKey());
            sb.append('=');
            printItem(sb, entry.getValue());
            if (iter.hasNext())
            {
                sb.append(",\n");
            }

        }
        sb.append(']');
    }

    /**
     *  Render the properties in a readable manner, sorted by key.  Values of keys
     *  containing "pass" or "pw" are suppressed.
     * 
     * @param props
     */
    public static String propertiesForLog(Properties props)
    {
        // Sorting via TreeMap keeps the output order stable between runs.
        StringBuilder rval = new StringBuilder(200);
        // a treemap sorts all data entries on insertion
        TreeMap<String, String> sorted = new TreeMap<String, String>();
        Enumeration<?> propertyNames = props.propertyNames();
        while (propertyNames.hasMoreElements())
        {
            Object rawKey = propertyNames.nextElement();
            String key = rawKey.toString();
            // Keys held only in the defaults are read through getProperty.
            Object rawValue = props.containsKey(rawKey) ? props.get(rawKey) : props.getProperty(key);
            String value = rawValue.toString();
            sorted.put(key, value);
        }
        for (Map.Entry<String, String> entry : sorted.entrySet())
        {
            String keyLC = entry.getKey().toLowerCase();
            rval.append("\t").append(entry.getKey()).append(" = ");
            // Matching is on the lowercased key, so "DbPassword" and "userPW" are both suppressed.
            if (keyLC.contains("pass") || keyLC.contains("pw"))
            {
                rval.append("-suppressed-");
            }
            else
            {
                rval.append(entry.getValue());
            }
            rval.append("\n");
        }
        return rval.toString();
    }

    public static void enter(Class loggingContext,
        String methodName,
        Object... parameter)
    {
        debug(loggingContext, null, methodName, ENTER_METHOD, parameter);
    }

  private static void formatMethodParameters(StringBuffer sb,
        Object... parameter)
    {
        boolean addSeparator = false;
        // Parameters are numbered from 0, e.g. "[0:Integer@5=5],[1:null]".
        int i = 0;
        for (Object o : parameter)
        {
            if (addSeparator)
            {
                sb.append(',');
            }
            sb.append('[');
            sb.append(i).append(":");
            if (o == null)
            {
                sb.append(o);
            }
            else
            {
                sb.append(o.getClass().getSimpleName());
                sb.append("@").append(Integer.toHexString(o.hashCode()));
                sb.append('=');
                sb.append(o);
            }
            addSeparator = true;
            sb.append(']');
            i++;
        }
    }

    public static void exit(Class loggingContext,
        String methodName,
        Object returnObject)
    {
        // Builds the string only when DEBUG is on for that class.
        if (isDebugEnabled(loggingContext))
        {
            StringBuffer sb = new StringBuffer();
            sb.append(methodName).append(":");
            sb.append(EXIT_METHOD);
            sb.append('[');
            if (returnObject == null)
            {
                sb.append(returnObject);
            }
            else
            {
                sb.append(returnObject.getClass().getSimpleName());
                sb.append("@").append(Integer.toHexString(returnObject.hashCode()));
                sb.append('=');
                sb.append(returnObject.toString());
            }
            sb.append(']');
            debug(sb.toString(), loggingContext);
        }
    }

    public static void exit(Class loggingContext,
        String methodName)
    {
        debug(loggingContext, null, methodName, EXIT_METHOD);
    }

    public static String objectID(Object objectInstance)
    {
        // Null yields an empty string, not "null".
        if (objectInstance != null)
            return objectInstance.getClass().getSimpleName() + "@" +
                    Integer.toHexString(objectInstance.hashCode());
        else
            return "";
    }

    public static void debug(Class loggingContext,
        Object objectInstance,
        String methodName,
        String message,
        Object... parameter)
    {
        // Guarding first avoids formatting arguments whose toString may be costly.
        if (isDebugEnabled(loggingContext))
        {
            StringBuffer sb = new StringBuffer();
            if (objectInstance != null)
            {
                sb.append(objectInstance.getClass().getSimpleName());
                sb.append("@").append(Integer.toHexString(objectInstance.hashCode())).append(":");
            }
            sb.append(methodName).append(":");
            sb.append(message);
            formatMethodParameters(sb, parameter);
            RendererLogger.debug(sb.toString(), loggingContext);
        }
    }

    /**
     * Logs a message object with the DEBUG Level.
     *
     * @param message
     *            is the object to log.
     */
    public static void debug(Object message)
    {
        if (enabled())
        {
            getLogger().debug(message);
        }
    }

    /**
     * Logs a message object with the DEBUG Level.
     *
     * @param message
     *            is the object to log.
     * @param t
     *            is the exception to log, including its stack trace.
     */
    public static void debug(Object message,
        Throwable t)
    {
        if (enabled())
        {
            getLogger().debug(message, t);
        }
    }

    public static void debug(Object message,
        Class loggingContext)
    {
        // The class-based overloads bypass enabled() and go straight to the class's logger.
        Logger.getLogger(loggingContext).debug(message);
    }

    public static void debug(Object message,
        Class loggingContext,
        Throwable t)
    {
        Logger.getLogger(loggingContext).debug(message, t);
    }

    public static boolean isDebugEnabled()
    {
        return getLogger().isDebugEnabled();
    }

    public static boolean isDebugEnabled(Class loggingContext)
    {
        return Logger.getLogger(loggingContext).isDebugEnabled();
    }

    /**
     * message is the object to log.
     */
    public static void info(Object message)
    {
        if (enabled())
        {
            getLogger().info(message);
        }
    }

    /**
     * Retrieves the current logger, then calls
     * info(Object, Throwable) on that object.
     *
     * @param message
     *            is the object to log.
     * @param t
     *            is the exception to log, including its stack trace.
     */
    public static void info(Object message,
        Throwable t)
    {
        if (enabled())
        {
            getLogger().info(message, t);
        }
    }

    public static void info(Object message,
        Class loggingContext)
    {
        Logger.getLogger(loggingContext).info(message);
    }

    public static void info(Object message,
        Class loggingContext,
        Throwable t)
    {
        Logger.getLogger(loggingContext).info(message, t);
    }

    public static boolean isInfoEnabled()
    {
        return getLogger().isInfoEnabled();
    }

    public static boolean isInfoEnabled(Class loggingContext)
    {
        return Logger.getLogger(loggingContext).isInfoEnabled();
    }

    /**
     * Logs a message object with the WARN Level.
     *
     * @param message
     *            is the object to log.
     */
    public static void warn(Object message)
    {

        if (enabled())
        {
            getLogger().warn(message);
        }
    }

    /**
     * Logs a message object with the WARN Level.
     *
     * @param message
     *            is the object to log.
     * @param t
     *            is the exception to log, including its stack trace.
     */
    public static void warn(Object message,
        Throwable t)
    {
        if (enabled())
        {
            getLogger().warn(message, t);
        }
    }


    public static void warn(Object message,
        Class loggingContext)
    {
        Logger.getLogger(loggingContext).warn(message);
    }

    public static void warn(Object message,
        Class loggingContext,
        Throwable t)
    {
        Logger.getLogger(loggingContext).warn(message, t);
    }

    /**
     * Logs a message object with the ERROR Level.
     *
     * @param message
     *            is the object to log.
     */
    public static void error(Object message)
    {
        if (enabled())
        {
            getLogger().error(message);
        }
    }

    /**
     * @return true if we will do logging.  Else return false
     */
    private static boolean enabled()
    {
        // Single gate for the package-logger overloads only.
        return ! _disableLogging;
    }

    /**
     * Retrieves the current logger, then calls
     * error(Object, Throwable) on that object.
     *
     * @param message
     *            is the object to log.
     */
    public static void error(Object message,
        Throwable t)
    {
        if (enabled())
        {
            getLogger().error(message, t);
        }
    }

    public static void error(Object message,
        Class loggingContext)
    {
        Logger.getLogger(loggingContext).error(message);
    }

    public static void error(Object message,
        Class loggingContext,
        Throwable t)
    {
        Logger.getLogger(loggingContext).error(message, t);
    }

    /**
     * Logs a message object with the FATAL Level.
     *
     * @param message
     *            is the object to log.
     */
    public static void fatal(Object message)
    {
        if (enabled())
        {
            getLogger().fatal(message);
        }
    }

    /**
     * Log a message with FATAL LEVEL
     *
     * @param message
     *            is the object to log.
     * @param t
     *            is the exception to log, including its stack trace.
     */
    public static void fatal(Object message,
        Throwable t)
    {
        if (enabled())
        {
            getLogger().fatal(message, t);
        }
    }

    public static void fatal(Object message,
        Class loggingContext)
    {
        Logger.getLogger(loggingContext).fatal(message);
    }

    public static void fatal(Object message,
        Class loggingContext,
        Throwable t)
    {
        Logger.getLogger(loggingContext).fatal(message, t);
    }



}
