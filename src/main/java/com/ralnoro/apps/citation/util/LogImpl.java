package com.ralnoro.apps.citation.util;

import com.ralnoro.apps.citation.model.pfs.LogHelper;
import com.ralnoro.services.logging.LoggerInterface;
import com.ralnoro.services.session.SessionContextInterface;

import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A high-performance extension of the LoggerInterface object. Use of one of the various log methods will first test whether or not logging should be performed for the requested level, then serialize and log the output if appropriate. 
 * By sending un-serialized objects to log methods, there is essentially no degradation when logging is disabled.
 */
public class LogImpl implements Log {
    /** Line separator. ensure consistency between log messages and exception throwable dumps. */
    private static final String _ls = System.getProperty("line.separator");

   /// the backend logging object.
   private LoggerInterface _backEndLog;
   /// the SessionContext to which we belong. Used mostly for helping determine which logging engine to use.
   private SessionContextInterface _session;
   /// the priority at which this logger logs.
   private int _priority;
   /// this log class's 'context'.
   private String _loggingContext;

   /**
    * This has the same value as _ls. It must stay declared above _stackTraceDisclaimer, which
    * reads it during static initialization.
    */
   private static final String _lf =
		   System.getProperty("line.separator");

   
   /**
    * Prefixes every short stack trace, so readers do not mistake a debug trace for a failure.
    */
   static final String _stackTraceDisclaimer = new StringBuffer().append(_lf)
                                    .append("DEBUG STACK TRACE: NOT AN ERROR!")
                                    .append(_lf).toString();

    /**
     * Creates a log for the given session and logging context.
     */
    public LogImpl(SessionContextInterface session, String loggingContext, int priority) {
        // No backend logger is set here. getBackEndLog creates it on first use from the session
        // and logging context.
        _session = session;
        _loggingContext = loggingContext;
        _priority = priority;
    }

    /**
     * Creates a log that writes to the given backend logger.
     */
    public LogImpl(LoggerInterface backEndLog, String loggingContext, int priority) {
        // With the backend given, getBackEndLog never needs the null session to look one up.
        this((SessionContextInterface) null, loggingContext, priority);
        _backEndLog = backEndLog;
    }

	/**
	 * Parses the given log4j configuration file and returns the values of
	 * its '<param name="File">' elements.
	 * @param path The file that contains the file appender paths
	 * @return Collection Collection<String> of the file appender paths.
	 */
	public static Collection getFileAppenderPaths(String path) {
		return getFileAppenderPaths(new File(path));
	}
	
	/**
	 * See previous for more information.
	 * @param log4jConfigFile The file that contains the file appender paths
	 * @return Collection Collection<String> of the file appender paths.
	 */
	public static Collection getFileAppenderPaths(File log4jConfigFile) {
		
		// Create a factory.
		// We initialize it for no Validation, no nothing.  We just want to wander it.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Validation is off, so the file is only read and never checked against its DTD.
		factory.setValidating( false );
		// Do not resolve external entities or load external DTDs.
		try {
			// If the parser rejects any of these features, the features after it are not set
			// either. Parsing then goes on with the parser's defaults.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		}
		catch (ParserConfigurationException e) {
			// parser does not support these features; parse with its defaults
		}
		// Any failure is printed to stderr and yields an empty collection, never null. Failures
		// include a missing file, unreadable XML, or a param that is not an Element. On success
		// the result is a Set: duplicates collapse and order is lost. Callers should rely only on
		// Collection.
		try {
			// Use the factory to get a new DocumentBuilder
			
			DocumentBuilder documentBuilder = factory.newDocumentBuilder();
			
			// Now use the docBuilder to parse the XML document
			Document parsedDocument = documentBuilder.parse(log4jConfigFile);
			
			// Get our root element (doc element), '<log4j:configuration>'.
			Element documentElement = parsedDocument.getDocumentElement();			
				
			//
			// Next, process the '<param>' elements.
			//
			NodeList params = documentElement.getElementsByTagName("param");
			// getElementsByTagName matches "param" elements at any depth, not only under
			// appenders.
			int paramCount = params.getLength();
			// set initial size to count because it's likely that they're mostly
			// file appender paths only.
			Set returnValue = new HashSet(paramCount);
			for (int i = 0; i < paramCount; i++) {
				Element param = (Element) params.item(i);
				// constant name="File" present in a '<param>' element indicates
				// that it is a File Appender Path.
				if ("File".equals(param.getAttribute("name"))) {
					// Two appenders writing to the same path add one entry.
					returnValue.add(param.getAttribute("value")); 
				}
			}
			return returnValue;
		}
		catch (Exception e) {
			System.err.println(e);
			return Collections.EMPTY_LIST;
		}
	}

    /** Used by main for testing. */
    private LogImpl() {
        // A priority of 0 lets every defined level through willLog. There is no session or
        // context, so only processObject is meant to be called on this instance.
        _backEndLog = null;
        _priority = 0;
    }
       
    /**
     * Log the short stack trace of the current call location.
     *
     *
     * @see #logShortStackTrace(int, String, int)
     */
    public void logShortStackTrace(int level, String message) {
    	// The default trace depth is 5 frames.
    	logShortStackTrace(level, message, 5);
    }

    /**
     * Log the short stack trace of the current call location.
     *
     *
     * @param level
     *          Logging level as defined in LoggerInterface
     * @param message
     *          String message to log.
     * @param lengthOfTrace
     *          the length of the trace.
     * @see com.ralnoro.services.logging.LoggerInterface#DEBUG
     * @see com.ralnoro.services.logging.LoggerInterface#INFO
     * @see com.ralnoro.services.logging.LoggerInterface#WARN
     * @see com.ralnoro.services.logging.LoggerInterface#ERROR
     * @see com.ralnoro.services.logging.LoggerInterface#FATAL
     */
    public void logShortStackTrace(int level, String message, int lengthOfTrace) {
    	// The stack is walked only when the level is logged, because building the trace is costly.
    	if (willLog(level)) {
    		// The message is written as the disclaimer, then the text, then the frames, with no
    		// separator added between them.
    		doLog(level, new Object[] { _stackTraceDisclaimer, message, generateShortStackTrace(lengthOfTrace)  });
    	}
    }


    /**
     * Returns the backend logger, creating it if needed.
     *
     * @return Returns the LoggerInterface associated with this object.
     */
    public LoggerInterface getLogger() {
        return getBackEndLog();
    }

    /**
     * Clean up.
     *
     */
    public void destroy() {
        // no op, LogImpl's reaped by GC
    }

    //// To simplify code, the doLog method is structured so that it doesn't bother with checking if logging is needed.  (ie. the doLog(level=INFO, ...) doesn't check to see if level MORE URGENT than INFO is being logged.
    /// To avoid a performance hit of doing the doLog always (and within there protecting the null-object anyway), the multiple objects are protected here.
    // We have to provide a number of overloaded check methods to avoid calling doLog with null objects (which may result in NPE's and/or will force callers to cast to Object to avoid javac warnings).
    /**
     * Determine if the specified logging level will cause this logger to log output. Useful to prevent unnecessary string concatenation for <I>the life of a disabled log<I>. NOTE: under normal configurations, DEBUG and INFO logging is disabled.
     * <P>
     * <EM>Example:</EM> To avoid potentially needless string concatenation,
     
    logObj.log(logObj.DEBUG,"some debugging output for ", objectName, " : ", objectValue);
    
     * will incur the string concatenation overhead if the DEBUG level is above the logObj object's threshold. To avoid this, one would use
<PRE>
    if (logObj.willLog(logObj.DEBUG)) {
      logObj.log(logObj.DEBUG, "some debugging output for ", objectName, " : ", objectValue);
    }
</PRE>
     * As such, there is generally no harm in calling even the simple methods directly, since they will check willLog anyway.
     *
     *
     * @see #log(int, Object, Object, Object)
     *
     * @param level Logging level to check.
     *
     * @see com.ralnoro.services.logging.LoggerInterface#DEBUG
     * @see com.ralnoro.services.logging.LoggerInterface#INFO
     * @see com.ralnoro.services.logging.LoggerInterface#WARN
     * @see com.ralnoro.services.logging.LoggerInterface#ERROR
     * @see com.ralnoro.services.logging.LoggerInterface#FATAL
     */
    public boolean willLog(int level) {
       // A priority of -1 means forgetPriority was called. The shared priority for the context is
       // fetched first, and set through LogHelper from the backend logger only if the context has
       // none.
       if (_priority == -1) {
          // priority was reset; look it up again for this context.
          _priority = LogHelper.getContextPriority(_loggingContext);
          if (_priority == -1) {
             _priority = LogHelper.setContextPriority(_loggingContext, getBackEndLog());
          }
       }

       // For example, INFO (20000) is logged when the priority is 20000 or lower.
       return level >= _priority;
    }

    /// returns the backend log object.
    private synchronized LoggerInterface getBackEndLog() {
        // The logger is created lazily. The method is synchronized, so concurrent first calls
        // create one logger. If creation fails, the field stays null and the next call tries
        // again. Until then getLogger returns null, and doLog's catch reports each message to
        // System.out.
        if (_backEndLog == null) {
            try {
                _backEndLog = LogHelper.getNewLogger(_session, _loggingContext);
            } catch (RemoteException e) {
                e.printStackTrace(); // couldn't get a logger.
            }
        }

        return _backEndLog;
    }

    /**
     * Log the serialized representation of the object with the specified level.
     * <P>
     * Classes should override the toString() method for programmed serialization. Normally, Throwables print a short stack trace of the proper depth (NOT an ERROR, unless WARN level or higher!).
     * </P>
     * <P>
     * The calling code method can DUMP STACK TRACE if (willLog(Log.DEBUG)).
     * </P>
     *
     *
     * @param level Logging level to use.
     * @param o1 Object to serialize and log.
     *
     * @see com.ralnoro.services.logging.LoggerInterface#DEBUG
     * @see com.ralnoro.services.logging.LoggerInterface#INFO
     * @see com.ralnoro.services.logging.LoggerInterface#WARN
     * @see com.ralnoro.services.logging.LoggerInterface#ERROR
     * @see com.ralnoro.services.logging.LoggerInterface#FATAL
     */
    public void log(int level, Object o1) {
        // The level is tested before the array is built, so a disabled level allocates and
        // serializes nothing. Every fixed-arity overload follows the same pattern.
        if (willLog(level)) {
            doLog(level, new Object[] {o1});
        }
    }

    /**
     * Log the serialized representation of the objects with the specified level.
     * <P>
     * Classes should override the toString() method for programmed serialization. Normally, Throwables print a short stack trace of the proper depth (NOT an ERROR, unless WARN level or higher!).
     * </P>
     * <P>
     * The calling code method can DUMP STACK TRACE if (willLog(Log.DEBUG)).
     * </P>
     *
     *
     * @param level Logging level to use.
     * @param o1 Object to serialize and log.
     * @param o2 Object to serialize and log.
     *
     * @see com.ralnoro.services.logging.LoggerInterface#DEBUG
     * @see com.ralnoro.services.logging.LoggerInterface#INFO
     * @see com.ralnoro.services.logging.LoggerInterface#WARN
     * @see com.ralnoro.services.logging.LoggerInterface#ERROR
     * @see com.ralnoro.services.logging.LoggerInterface#FATAL
     */
    public void log(int level, Object o1, Object o2) {
        if (willLog(level)) {
            doLog(level, new Object[] {o1, o2});
        }
    }

    /**
     * Log the serialized representation of the objects with the specified level.
     * <P>
     * Classes should override the toString() method for programmed serialization. Normally, Throwables print a short stack trace of the proper depth (NOT an ERROR, unless WARN level or higher!).
     * </P>
     * <P>
     * The calling code method can DUMP STACK TRACE if (willLog(Log.DEBUG)).
     * </P>
     *
     *
     * @param level Logging level to use.
     * @param o1 Object to serialize and log.
     * @param o2 Object to serialize and log.
     * @param o3 Object to serialize and log.
     *
     * @see com.ralnoro.services.logging.LoggerInterface#DEBUG
     * @see com.ralnoro.services.logging.LoggerInterface#INFO
     * @see com.ralnoro.services.logging.LoggerInterface#WARN
     * @see com.ralnoro.services.logging.LoggerInterface#ERROR
     * @see com.ralnoro.services.logging.LoggerInterface#FATAL
     */
    public void log(int level, Object o1, Object o2, Object o3) {
        if (willLog(level)) {
            doLog(level, new Object[] {o1, o2, o3});
        }
    }

    /**
     * Log the serialized representation of the objects with the specified level.
     * <P>
     * Classes should override the toString() method for programmed serialization. Normally, Throwables print a short stack trace of the proper depth (NOT an ERROR, unless WARN level or higher!).
     * </P>
     * <P>
     * The calling code method can DUMP STACK TRACE if (willLog(Log.DEBUG)).
     * </P>
     *
     *
     * @param level Logging level to use.
     * @param o1 Object to serialize and log.
     * @param o2 Object to serialize and log.
     * @param o3 Object to serialize and log.
     * @param o4 Object to serialize and log.
     *
     * @see com.ralnoro.services.logging.LoggerInterface#DEBUG
     * @see com.ralnoro.services.logging.LoggerInterface#INFO
     * @see com.ralnoro.services.logging.LoggerInterface#WARN
     * @see com.ralnoro.services.logging.LoggerInterface#ERROR
     * @see com.ralnoro.services.logging.LoggerInterface#FATAL
     */
    public void log(int level, Object o1, Object o2, Object o3, Object o4) {
        if (willLog(level)) {
            doLog(level, new Object[] {o1, o2, o3, o4});
        }
    }

    /**
     * Log the serialized representation of the objects with the specified level.
     * <P>
     * Classes should override the toString() method for programmed serialization. Normally, Throwables print a short stack trace of the proper depth (NOT an ERROR, unless WARN level or higher!).
     * </P>
     * <P>
     * The calling code method can DUMP STACK TRACE if (willLog(Log.DEBUG)).
     * </P>
     *
     *
     * @param level Logging level to use.
     * @param o1 Object to serialize and log.
     * @param o2 Object to serialize and log.
     * @param o3 Object to serialize and log.
     * @param o4 Object to serialize and log.
     * @param o5 Object to serialize and log.
     *
     * @see com.ralnoro.services.logging.LoggerInterface#DEBUG
     * @see com.ralnoro.services.logging.LoggerInterface#INFO
     * @see com.ralnoro.services.logging.LoggerInterface#WARN
     * @see com.ralnoro.services.logging.LoggerInterface#ERROR
     * @see com.ralnoro.services.logging.LoggerInterface#FATAL
     */
    public void log(int level, Object o1, Object o2, Object o3, Object o4, Object o5) {
        if (willLog(level)) {
            doLog(level, new Object[] {o1, o2, o3, o4, o5});
        }
    }

    /**
     * Log the serialized representation of the objects with the specified level.
     * <P>
     * Classes should override the toString() method for programmed serialization. Normally, Throwables print a short stack trace of the proper depth (NOT an ERROR, unless WARN level or higher!).
     * </P>
     * <P>
     * The calling code method can DUMP STACK TRACE if (willLog(Log.DEBUG)).
     * </P>
     *
     *
     * @param level Logging level to use.
     * @param o1 Object to serialize and log.
     * @param o2 Object to serialize and log.
     * @param o3 Object to serialize and log.
     * @param o4 Object to serialize and log.
     * @param o5 Object to serialize and log.
     * @param o6 Object to serialize and log.
     *
     * @see com.ralnoro.services.logging.LoggerInterface#DEBUG
     * @see com.ralnoro.services.logging.LoggerInterface#INFO
     * @see com.ralnoro.services.logging.LoggerInterface#WARN
     * @see com.ralnoro.services.logging.LoggerInterface#ERROR
     * @see com.ralnoro.services.logging.LoggerInterface#FATAL
     */
    public void log(int level, Object o1, Object o2, Object o3, Object o4, Object o5, Object o6) {
        if (willLog(level)) {
            doLog(level, new Object[] {o1, o2, o3, o4, o5, o6});
        }
    }

    /**
     * Log the serialized representation of the objects with the specified level.
     * <P>
     * Classes should override the toString() method for programmed serialization. Normally, Throwables print a short stack trace of the proper depth (NOT an ERROR, unless WARN level or higher!).
     * </P>
     * <P>
     * The calling code method can DUMP STACK TRACE if (willLog(Log.DEBUG)).
     * </P>
     *
     *
     * @param level Logging level to use.
     * @param o1 Object to serialize and log.
     * @param o2 Object to serialize and log.
     * @param o3 Object to serialize and log.
     * @param o4 Object to serialize and log.
     * @param o5 Object to serialize and log.
     * @param o6 Object to serialize and log.
     * @param o7 Object to serialize and log.
     *
     * @see com.ralnoro.services.logging.LoggerInterface#DEBUG
     * @see com.ralnoro.services.logging.LoggerInterface#INFO
     * @see com.ralnoro.services.logging.LoggerInterface#WARN
     * @see com.ralnoro.services.logging.LoggerInterface#ERROR
     * @see com.ralnoro.services.logging.LoggerInterface#FATAL
     */
    public void log(int level, Object o1, Object o2, Object o3, Object o4, Object o5, Object o6, Object o7) {
        if (willLog(level)) {
            doLog(level, new Object[] {o1, o2, o3, o4, o5, o6, o7});
        }
    }

    /**
     * Log the serialized representation of the objects with the specified level.
     * <P>
     * Classes should override the toString() method for programmed serialization. Normally, Throwables print a short stack trace of the proper depth (NOT an ERROR, unless WARN level or higher!).
     * </P>
     * <P>
     * The calling code method can DUMP STACK TRACE if (willLog(Log.DEBUG)).
     * </P>
     *
     *
     * @param level Logging level to use.
     * @param o1 Object to serialize and log.
     * @param o2 Object to serialize and log.
     * @param o3 Object to serialize and log.
     * @param o4 Object to serialize and log.
     * @param o5 Object to serialize and log.
     * @param o6 Object to serialize and log.
     * @param o7 Object to serialize and log.
     * @param o8 Object to serialize and log.
     *
     * @see com.ralnoro.services.logging.LoggerInterface#DEBUG
     * @see com.ralnoro.services.logging.LoggerInterface#INFO
     * @see com.ralnoro.services.logging.LoggerInterface#WARN
     * @see com.ralnoro.services.logging.LoggerInterface#ERROR
     * @see com.ralnoro.services.logging.LoggerInterface#FATAL
     */
    public void log(int level, Object o1, Object o2, Object o3, Object o4, Object o5, Object o6, Object o7, Object o8) {
        if (willLog(level)) {
            doLog(level, new Object[] {o1, o2, o3, o4, o5, o6, o7, o8});
        }
    }

    /**
     * Log the serialized representation of the objects with the specified level.
     * <P>
     * Classes should override the toString() method for programmed serialization. Normally, Throwables print a short stack trace of the proper depth (NOT an ERROR, unless WARN level or higher!).
     * </P>
     * <P>
     * The calling code method can DUMP STACK TRACE if (willLog(Log.DEBUG)).
     * </P>
     *
     *
     * @param level Logging level to use.
     * @param o1 Object to serialize and log.
     * @param o2 Object to serialize and log.
     * @param o3 Object to serialize and log.
     * @param o4 Object to serialize and log.
     * @param o5 Object to serialize and log.
     * @param o6 Object to serialize and log.
     * @param o7 Object to serialize and log.
     * @param o8 Object to serialize and log.
     * @param o9 Object to serialize and log.
     *
     * @see com.ralnoro.services.logging.LoggerInterface#DEBUG
     * @see com.ralnoro.services.logging.LoggerInterface#INFO
     * @see com.ralnoro.services.logging.LoggerInterface#WARN
     * @see com.ralnoro.services.logging.LoggerInterface#ERROR
     * @see com.ralnoro.services.logging.LoggerInterface#FATAL
     */
    public void log(int level, Object o1, Object o2, Object o3, Object o4, Object o5, Object o6, Object o7, Object o8, Object o9) {
        if (willLog(level)) {
            doLog(level, new Object[] {o1, o2, o3, o4, o5, o6, o7, o8, o9});
        }
    }

    /**
     * Log the serialized representation of the objects with the specified level.
     * <P>
     * Classes should override the toString() method for programmed serialization. Normally, Throwables print a short stack trace of the proper depth (NOT an ERROR, unless WARN level or higher!).
     * </P>
     * <P>
     * The calling code method can DUMP STACK TRACE if (willLog(Log.DEBUG)).
     * </P>
     *
     *
     * @param level Logging level to use.
     * @param o1 Object to serialize and log.
     * @param o2 Object to serialize and log.
     * @param o3 Object to serialize and log.
     * @param o4 Object to serialize and log.
     * @param o5 Object to serialize and log.
     * @param o6 Object to serialize and log.
     * @param o7 Object to serialize and log.
     * @param o8 Object to serialize and log.
     * @param o9 Object to serialize and log.
     * @param o10 Object to serialize and log.
     *
     * @see com.ralnoro.services.logging.LoggerInterface#DEBUG
     * @see com.ralnoro.services.logging.LoggerInterface#INFO
     * @see com.ralnoro.services.logging.LoggerInterface#WARN
     * @see com.ralnoro.services.logging.LoggerInterface#ERROR
     * @see com.ralnoro.services.logging.LoggerInterface#FATAL
     */
    public void log(int level, Object o1, Object o2, Object o3, Object o4, Object o5, Object o6, Object o7, Object o8, Object o9,
   Object o10) {
        if (willLog(level)) {
            doLog(level, new Object[] {o1, o2, o3, o4, o5, o6, o7, o8, o9, o10});
        }
    }

    /**
     * Log the serialized representation of the objects with the specified level.
     * <P>
     * Classes should override the toString() method for programmed serialization. Normally, Throwables print a short stack trace of the proper depth (NOT an ERROR, unless WARN level or higher!).
     * </P>
     * <P>
     * The calling code method can DUMP STACK TRACE if (willLog(Log.DEBUG)).
     * </P>
     *
     *
     * @param level Logging level to use.
     * @param o1 Object to serialize and log.
     * @param o2 Object to serialize and log.
     * @param o3 Object to serialize and log.
     * @param o4 Object to serialize and log.
     * @param o5 Object to serialize and log.
     * @param o6 Object to serialize and log.
     * @param o7 Object to serialize and log.
     * @param o8 Object to serialize and log.
     * @param o9 Object to serialize and log.
     * @param o10 Object to serialize and log.
     * @param o11 Object to serialize and log.
     *
     * @see com.ralnoro.services.logging.LoggerInterface#DEBUG
     * @see com.ralnoro.services.logging.LoggerInterface#INFO
     * @see com.ralnoro.services.logging.LoggerInterface#WARN
     * @see com.ralnoro.services.logging.LoggerInterface#ERROR
     * @see com.ralnoro.services.logging.LoggerInterface#FATAL
     */
    public void log(int level, Object o1, Object o2, Object o3, Object o4, Object o5, Object o6, Object o7, Object o8, Object o9,
   Object o10, Object o11) {
        if (willLog(level)) {
            doLog(level, new Object[] {o1, o2, o3, o4, o5, o6, o7, o8, o9, o10, o11});
        }
    }

    /**
     * Log the serialized representation of the objects with the specified level.
     * <P>
     * Classes should override the toString() method for programmed serialization. Normally, Throwables print a short stack trace of the proper depth (NOT an ERROR, unless WARN level or higher!).
     * </P>
     * <P>
     * The calling code method can DUMP STACK TRACE if (willLog(Log.DEBUG)).
     * </P>
     *
     *
     * @param level Logging level to use.
     * @param objs Object[] to serialize and log.
     *
     * @see com.ralnoro.services.logging.LoggerInterface#DEBUG
     * @see com.ralnoro.services.logging.LoggerInterface#INFO
     * @see com.ralnoro.services.logging.LoggerInterface#WARN
     * @see com.ralnoro.services.logging.LoggerInterface#ERROR
     * @see com.ralnoro.services.logging.LoggerInterface#FATAL
     */
    public void log(int level, Object[] objs) {
        // Only the array itself must be non-null. Null elements are written as "null".
        if ((objs != null) && willLog(level)) {
            doLog(level, objs);
        }
    }

    /**
     * Format an int value using Formatter.
     *
     *
     * @param value the value to format
     * @return the formatted value
     */
    public String toString(int value) {
        return Formatter.toString(value);
    }

    /**
     * Do the actual logging; almost all of the code above is optimized for the fast case (when the object is actually logged); but we don't care how long this slow code takes.
     *
     *
     * @param level One of the Log.DEBUG, Log.INFO, Log.WARN, etc levels. @param objs The array of Objects to be logged.
     *
     * @see com.ralnoro.services.logging.LoggerInterface#DEBUG
     * @see com.ralnoro.services.logging.LoggerInterface#INFO
     * @see com.ralnoro.services.logging.LoggerInterface#WARN
     * @see com.ralnoro.services.logging.LoggerInterface#ERROR
     * @see com.ralnoro.services.logging.LoggerInterface#FATAL
     */
    private void doLog(int level, Object[] objs) {
        // objs is never null here. Every caller either builds the array or has checked it.
        int len = objs.length;
        // The buffer starts at 40 characters per object, for example 120 for three objects, and
        // grows as needed.
        StringBuffer m = new StringBuffer(40 * len); // try to make this big enough to be efficient.

        // The catch covers Throwable, so a failing toString or backend never reaches the caller.
        // The partial message is printed to System.out instead.
        try {
            for (int i = 0; i < len; i++) {
            	// Objects are concatenated with no separator, so callers supply their own spacing.
            	processObject(m, objs[i], 0);
            }

            getBackEndLog().log(level, m.toString());
        } catch (Throwable e) {
            System.out.println("Unexpected exception while logging [" + m + "], exception [" + e + "]");
            e.printStackTrace(System.out);
        }
    }

    /**
     * Create a serialized string representation of the objects being logged. If an array is logged, then its contents are recursively processed. 
     * <P>
     * Falls back to the toString() method of the Object.
     * </P><P>
     * Supports Throwable objects and pretty printing of arrays and collections of objects.
     * </P>
     *
     */
    private void processObject(StringBuffer buf, Object obj, int i) {
    	// Throwables are tested before arrays and collections so they always get a stack trace.
    	// The argument i is the nesting depth, 0 for the logged objects themselves.
    	if (obj instanceof Throwable) {
    		addThrowable(buf, (Throwable) obj);
    	}
    	else if (obj instanceof Object[]) {
    		Object arr[] = (Object[]) obj;
    		for (int j = 0; j < arr.length; j++) {
    			buf.append(_ls);
    			// Each element gets 2*(i+1) spaces and a 1-based number. A top-level array's first
    			// element reads "  1. ", and an element of an array nested inside it reads "    1.
    			// ".
    			for (int k = 0; k <= i; k++) {
    				buf.append("  ");
    			}
    			buf.append(j + 1).append(". ");
    			// A nested array or collection is indented one level deeper. A collection keeps
    			// its depth, because it is converted to an array at the same level.
    			processObject(buf, arr[j], i + 1);
    		}
    	}
    	else if (obj instanceof Collection) {
    		// Nothing special for collection
    		processObject(buf, ((Collection)obj).toArray(), i);
    	}
    	else		
    	try {
    		// append(Object) calls toString, which may throw. A null is written as "null" and
    		// cannot throw, so obj is non-null in the catch below.
    		buf.append(obj);
    	}
    	// blanket catch to ensure log series continues, will still log failure in buffer.
    	catch (RuntimeException re) {
    		// The failure is recorded in the message and logging continues with the next object.
    		// The exception's trace follows the notice.
    		buf.append("[Error processing object ");
    		buf.append(obj.getClass()).append(" in log]");
    		processObject(buf, re, i + 1);
    	}
    }

    /**
     * Add the throwable's stack trace to the buffer, on a new line if the buffer is not empty.
     *
     * @param buf
     * @param throwable
     */
    private void addThrowable(StringBuffer buf, Throwable throwable) {
        // The trace starts on a new line unless the throwable is the first thing in the message.
        if (buf.length() > 0) {
            buf.append(_ls);
        }

        CitationException.generateStackTrace(throwable, buf);
    }

    static String generateShortStackTrace(int lengthOfTrace) {
    	// The new Throwable's trace begins inside this method, so the leading frames belong to
    	// LogImpl.
    	StackTraceElement thisStack[] = new Throwable().getStackTrace();
    	StringBuffer trace = new StringBuffer();
    	int first = 0;
        String name = LogImpl.class.getName();
    	// All leading LogImpl frames are skipped, including logShortStackTrace and both overloads
    	// that reach it. The first frame left is the caller's.
    	while ( first < thisStack.length 
    		&& thisStack[first].getClassName().equals(name))
    		// iterate until you hit a non-logImpl call
    		// This /should/ be the calling class
    		first++;
    	
    	// Always print at least one frame.
    	lengthOfTrace = Math.max(1,lengthOfTrace);
    	// At most lengthOfTrace frames are printed, fewer if the stack runs out. A depth of 0 or
    	// less still prints one frame.
    	while (lengthOfTrace > 0 && first < thisStack.length) {
    		// Each frame uses the "\tat " prefix of standard Java stack trace lines.
    		trace.append("\tat ").append(thisStack[first]).append(_ls);
    		lengthOfTrace--;
    		first++;
    	}
    	return trace.toString();
    }
    
    
    /**
     * A manual check of processObject. It covers nested arrays, null elements and throwables, the
     * same data as lists, and an object whose toString throws.
     */
    public static void main(String args[]) {
    	String s[] = {"foo", "bar", null, "fubar"};
    	Throwable t[] = {new NullPointerException(), null };
    	
    	Object o[] = {s, t, null, "rebar"};
    	StringBuffer buffer = new StringBuffer();
		// processObject reads no instance state, so the test instance needs no logger.
		new LogImpl().processObject(buffer, o, 0);
		System.out.println(buffer);

    	List sl = new ArrayList();
    	for (int i = 0; i < s.length; i++)
    		sl.add(s[i]);
		List tl = new ArrayList();
		for (int i = 0; i < t.length; i++)
			tl.add(t[i]);
		List ol = new ArrayList();
		for (int i = 0; i < o.length; i++)
			ol.add(o[i]);
		
		
		buffer = new StringBuffer();
		new LogImpl().processObject(buffer, ol, 0);
		System.out.println(buffer);
		
		// The constructor prints the disclaimer and a one-frame trace. processObject then hits the
		// RuntimeException from toString and takes its error branch.
		Object tc = new testClass();
		
		buffer = new StringBuffer();
		new LogImpl().processObject(buffer, tc, 0);
		System.out.println(buffer);
    }
    
    /**
     * toString always throws, to exercise processObject's catch.
     */
    private static class testClass {
    	testClass() {
    		System.out.println(_stackTraceDisclaimer);
    		System.out.println(LogImpl.generateShortStackTrace(1));
    	}
    	public String toString() {
    		throw new RuntimeException("lousy toString");
    	}
    }
    
    public void forgetPriority() {
       // -1 is the sentinel willLog checks for before it looks up the priority again.
       _priority = -1;
    }
    
}
