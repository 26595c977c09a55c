package com.ralnoro.apps.citation.controller.listener;

import com.ralnoro.apps.citation.model.pfs.LogHelper;
import com.ralnoro.apps.citation.model.repository.IQHelper;
import com.ralnoro.apps.citation.model.user.AsyncTaskManager;
import com.ralnoro.apps.citation.model.user.KeyUserActionLog;
import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.themes.ThemeManager;
import com.ralnoro.apps.citation.util.Bootstrap;
import com.ralnoro.apps.citation.util.TempFileManager;
import com.ralnoro.apps.citation.util.thread.ShutdownClientRegistry;
import com.ralnoro.iquery.util.Logger;
import com.ralnoro.services.discovery.DiscoveryService;

import java.util.Enumeration;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Servlet listener that starts the application's back end when the web context starts and tears it
 * down, in a fixed order, when the context is destroyed.
 */
public final class ContextListener implements ServletContextListener
{
    /** Servlet context of this application; null before initialization and after destruction.
     */
    private ServletContext _context = null;

    /** Set once startup has completed normally.  If the web container destroys the
     * context while this is still false, a configuration error is the likely cause
     * and a warning is written during shutdown.
     */
    private boolean _bootApparentlySucessful;
    
    /**
     * Text prefixed to any exception logged while shutting down; a failure in one step skips the
     * remaining steps of that try block.
     */
    private static String ignoringException =
        "Ignoring exception caught while destroying default DiscoveryService.";        
    /**
     * Formatted context data kept for getServletContextData; it stays null until
     * contextInitialized reaches the formatting step.
     */
    private static String _servletContextData; 
    
    /**.
     * Nuke all application objects & notify CitationService API to terminate.
     *
     */@Override
    public void contextDestroyed(ServletContextEvent event)
    {
        // A null context means initialization never assigned it or destruction already ran, so a
        // second call does nothing.
        if (_context != null)
        {
            // E.g., Application undeploy occurs once upon redeploy.
            _context.log("--> WRS entered contextDestroyed()");
            try
            {
                // If bootApparentlySuccessful was never called, startup did not finish and the
                // warning goes both to the console and to the context log.
                if (! _bootApparentlySucessful)
                {
                    StringBuilder buf = new StringBuilder();
                    buf.append("**\n**\n** WARNING.  WRS Application is unexpectedly being shutdown");
                    buf.append("\n** by the web container.  CONFIGURATION ERROR is the likely reason.\n**\n**");
                    System.out.println(buf.toString()); // Always show the launching console

                    _context.log(buf.toString());
                }
                                
                // Shutdown order: themes, then outstanding async tasks, then sessions and the
                // action log, before the helpers, loggers, shutdown clients and discovery service
                // they may still use.
                ThemeManager.destroy();

                // This can block for about 20 seconds while tasks wind down.
                terminateAsyncTaskManager();
                MultiSessionManager.instance().shutdown();
                KeyUserActionLog.instance().shutdownInProgress(true);
                IQHelper.destroy();
                Logger.clearLoggers();
                ShutdownClientRegistry.instance().initiateApplicationShutdown();
                LogHelper.shutdown();
                // Destroyed last; any exception from the steps above also skips this call.
                DiscoveryService.defaultInstance().destroy();
            }
            catch (Exception e)
            {
                // Shutdown problems are only logged
                _context.log("" + ignoringException + e);
            }

            // Runs even when a shutdown step threw, so the remaining threads are always reported.
            String snoopResults = snoopThreadsDuringShutdown();
            _context.log(snoopResults);
            _context.log("<-- completed contextDestroyed()");
            // Clearing the context makes a repeated contextDestroyed a no-op.
            _context = null;
        }
    }
    
    /**.
     * Expected to be called during normal startup.
     */
    public void bootApparentlySuccessful()
    {
        _bootApparentlySucessful = true;
    }

    /** During shutdown see how many threads are running and get their names. */
    private String snoopThreadsDuringShutdown()
    {
        StringBuilder buf = new StringBuilder(1000);
        try
        {
            // Give other threads 1 sec to terminate.
            Thread.sleep(1000);
            
            // Only the first 100 threads of the current thread group are listed; enumerate
            // silently drops any beyond the array length.
            Thread[] threads = new Thread[100];
            int numThreads = Thread.enumerate(threads);

            buf.append("Remaining thread Count (").append(numThreads).append(")\n");           

            for (int i=0;  i < numThreads;  i++)
            {
                Thread th = threads[i];

                buf.append('[').append(i).append("]->\t").append(th.getName());
                
                // Non-daemon threads are flagged because they can keep the JVM alive after
                // undeploy.
                buf.append( (th.isDaemon()) ?
                    " daemon\n" :
                    " *** NON-DAEMON ***\n" );
            }
        }
        catch (Throwable t)
        {}

        return buf.toString();
    }
    
    /** If AsyncTaskManager is busy, stop all current activity and wait up to
     * about 20 seconds for it to finish.
     */
    private void terminateAsyncTaskManager()
    {
        final AsyncTaskManager mgr = AsyncTaskManager.instance();
        if (mgr.hasActiveTasks())
        {
            mgr.cancelAllOutstandingTasks();

            // Polls once a second, at most 20 times, and stops as soon as no task is active, so
            // the wait is bounded by roughly 20 seconds.
            for (int i=0;  i < 20  &&  mgr.hasActiveTasks();  i++)            
                sleepSec(1);
        }
    }
    
    private void sleepSec(int sec)
    {
        try
        {
            // An interrupt only shortens this sleep; it is swallowed and the interrupt status is
            // not restored.
            Thread.sleep( 1000 * sec );
        }
        catch (InterruptedException ie)
        {
            // nothing
        }    
    }    


    /**.
     * Start the application's back end components: log the servlet context, verify
     * the environment, set up temporary file storage and bootstrap the application.
     */
    public void contextInitialized(ServletContextEvent event)
    {
        try
        {
            this._context = event.getServletContext();

            this._context.log("--> WRS entered contextInitialized()");

            // Runs before any other startup check; the property and XML checks follow, and only
            // then the temp directory and bootstrap.
            BootInfo.instance().exceptionOnInitFailure(_context);
            verifyCanReadJavaProperties(_context);

            // Always show the launching console:
            System.out.println("\n\n**\n**\n** WRS STARTUP\n**\n**\n");

            final String contextData = contextToString(_context);
            // Stored in a static so getServletContextData can report it later without a context.
            _servletContextData = contextData;
            System.out.println(contextData);
            _context.log(contextData);

            // Throws IllegalStateException if no XML parser can be built, which aborts startup
            // through the RuntimeException handler below.
            verifyWeDontHaveXMLParserError(_context);
            
            initTempFileManager();

            // Passes this listener so the bootstrap can call bootApparentlySuccessful when it
            // finishes.
            Bootstrap.initFromWeb(_context, this);
            _context.log("<-- completed contextInitialized() (Web Report Studio)");
        }
        catch(RuntimeException e)
        {
            StringBuilder buf = new StringBuilder();
            buf.append("\n**\n**\n** FATAL STARTUP ERROR\n**\n** RuntimeException (").append(e);
            // The context is assigned as the first step, so formatting it here sees the live
            // context.
            buf.append(")\n\n**\n**").append( contextToString(_context) );
            
            System.out.println( buf.toString() );
            e.printStackTrace();
            
            _context.log(buf.toString()); 
            
            // Let the web container handle the failed startup.
            throw e;
        }
        catch(Error e)
        {
            StringBuilder buf = new StringBuilder();
            buf.append("\n**\n**\n** FATAL STARTUP ERROR\n**\n** -Error- (").append(e);
            buf.append(")\n\n**\n**").append( contextToString(_context) );
            
            System.out.println( buf.toString() );
            e.printStackTrace();
            
            _context.log(buf.toString()); 
            
            // Let the web container handle the failed startup.
            throw e;
        }
    }

    private void initTempFileManager()
    {
        try
        {
            // Container-supplied temp directory attribute defined by the servlet specification;
            // when it is absent the temp file manager is not bootstrapped here.
            final Object tempDirObj = _context.getAttribute("javax.servlet.context.tempdir");
            if (tempDirObj != null)
            {
                _context.log(new StringBuffer().append("\n Attribute class (").append(tempDirObj.getClass())
                    .append("), value (").append(tempDirObj).append(")").toString());

                // The attribute is typically a java.io.File; toString yields its path.
                final String tempDir = tempDirObj.toString();
                TempFileManager.bootstrapFromWeb( tempDir );
            }
        }
        catch (RuntimeException e)
        {
            System.out.println("Unexpected exception initializing WRS");
            e.printStackTrace();
        }
    
    }
    
    
    /**.
     * Check that the selected Java properties can be read; if a SecurityException
     * prevents it, report the problem via System and the log.
     */
    private void verifyCanReadJavaProperties(ServletContext context)
    {
        try
        {
            final StringBuilder buf = new StringBuilder(500);
            // The formatted text is thrown away; the call only probes whether reading system
            // properties raises a SecurityException.
            appendJavaProperties(buf);
        }
        catch (SecurityException e)
        {
            final StringBuilder msg = new StringBuilder(1000);
            
            msg.append("\n*************************************************************************\n");
            msg.append("**\n** APPLICATION STARTUP FAILURE\n**\n** CANNOT READ JAVA PROPERTIES.\n");
            msg.append("** THIS APPLICATION IS LOCATED AT: \n**\n**");
            msg.append(" getRealPath(\"/WEB-INF\") [").append( context.getRealPath("/WEB-INF") ).append("]\n**");
            msg.append("*************************************************************************\n");
            msg.append("** Possible recovery actions.  You could find your security file \n");
            msg.append("**    (java property: java.security.policy), and grant everything (this is unsecure)\n");
            msg.append("**    \"  grant { permission java.security.AllPermission; };  \" ");
            msg.append("\n*************************************************************************\n");
            
            String theMsg = msg.toString();
            System.out.print(theMsg);
            System.err.print(theMsg);
            context.log(theMsg);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            final String msg = "UNEXPECTED EXCEPTION in startup, unknown if this is fatal "+ e;
            context.log(msg, e);
        }
    
    }    
    
    public static String getServletContextData()
    {
        String rval;

        // Returns a placeholder until contextInitialized has formatted the context.
        if (_servletContextData == null)
        {
            rval = "Servlet Environment Unknown";
        }
        else
        {
            rval = _servletContextData;
        }
        return rval;
    }
    
    /**.
     * Format application's context (likely an application's servlet context) so it can be shown in application's
     * log and also provide a GUI literal that can be reported to an end-user.
     *
     * Information displayed in the context is:
     * <pre>
     * 1. appserver context
     *     - Attributes (name &amp; value)
     *     - Initialiation parameters  (name &amp; value)
     *
     * 2. Selected JavaProperty information than can be found early (during servlet startup)
     * </pre>
     * 
     * @return multi-string literal for context data in WebReportStudio
     */
    public static String  contextToString( ServletContext context )
    {
        final StringBuilder rval = new StringBuilder(1000);

        try
        {
            rval.append("\tSERVLET CONTEXT DATA");
            rval.append("\n\tgetMajorVersion [").append(context.getMajorVersion());
            rval.append("]\n\tgetMinorVersion [").append(context.getMinorVersion());
            rval.append("]\n\tgetRealPath(\"/WEB-INF\") [").append( context.getRealPath("/WEB-INF") );
            rval.append("]\n\tgetServerInfo [").append( context.getServerInfo() );
            rval.append("]\n\tgetServletContextName [").append( context.getServletContextName() );
            
            rval.append("]\n\tAttributes [\n");
            appendAttributes(rval, context);

            rval.append("\t]----------\n\tgetInitParameters [\n");
            appendInitParameters(rval, context);

            rval.append("\t]----------\n");
            appendJavaProperties(rval);

            rval.append(".\n");
        }
        catch (Exception e)
        {
            // cannot really harm startup/init
            rval.append("\n** EXCEPTION Examining Context [").append(e).append("]");
            e.printStackTrace();
        }

        return rval.toString();
    }

    /**.
     * Append to the referenced buffer displays for the context's attributes.
     * @param buf Buffer to append to
     * @param context ServletContext which is quizzed
     */
    private static void appendAttributes(StringBuilder buf, ServletContext context)
    {
        final Enumeration attributeNames = context.getAttributeNames();
        int num = 1;
        while (attributeNames.hasMoreElements())
        {
            final String name = (String) attributeNames.nextElement();
            buf.append("\t").append(num++).append(". ").append(name);

            // Attributes whose name contains "classpath" in any case are listed by name only,
            // keeping long classpath values out of the log.
            if (name.toLowerCase().indexOf("classpath") != -1)
            {
                buf.append(" -- not displayed --\n");
            }
            else
            {
                try
                {
                    // A failure reading one value skips only that value, after its name has been
                    // written, and the listing goes on.
                    buf.append("\t= ").append( context.getAttribute(name) ).append("\n");
                }
                catch (RuntimeException e)
                {} // Can never hurt
            }
        }
    
    }

    /**.
     * Append to the referenced buffer displays for the context's initialParameters.
     * @param buf Buffer to append to
     * @param context ServletContext which is quizzed
     */
    private static void  appendInitParameters(StringBuilder buf, ServletContext context)
    {
        final Enumeration initParameterNames = context.getInitParameterNames();
        int num = 1;
        while (initParameterNames.hasMoreElements())
        {
            final String name = (String) initParameterNames.nextElement();
            try
            {
                // The number is written inside the try, so a failing parameter leaves a partial
                // line.
                buf.append("\t").append(num++).append(". ");
                buf.append(name).append("\t= ").append( context.getInitParameter(name) ).append("\n");
            }
            catch (RuntimeException e)
            {} // Can never hurt
        }
    }


    /** Append a few selected Java system properties to the buffer. */
    private static void  appendJavaProperties( StringBuilder buf )
    {
        String[] props = {"java.vm.version", "java.vm.name",
                          "java.io.tmpdir", "javax.servlet.context.tempdir",
                          "os.name" };
        buf.append("\n\tSelected JAVA Properties [");

        for (int i=0;  i < props.length;  i++)
        {
            buf.append( "\n\t" );
            // A missing property appends the text "null".
            buf.append( props[i] ).append("\t= ").append( System.getProperty( props[i] ) );
        }
        buf.append("\n\t]");
    }



    /**.
     * Verify WRS at least does not have an XML Parser error.
     *
     * @param context ServletContext, used to log errors if we encounter any.
     * @throws IllegalStateException if an XML ParserExcepion (or anything else involving XML) is detected.
     */
    private void verifyWeDontHaveXMLParserError(ServletContext context)
    {
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Building one document builder is enough to show whether the parser configuration
            // works.
            factory.newDocumentBuilder();

        }
        catch (Throwable t)
        {
            System.out.println("\nOriginal exception:\n");
            t.printStackTrace();
            System.out.println("\n\n");
            
            final String errorMsg =
"\n***********************************************************\n" +
"**                                                       **\n" +
"**            FATAL CONFIGURATION ERROR                  **\n" +
"**                                                       **\n" +
"** The XML Parser cannot be initialized.  The likely     **\n" +
"** cause is that the web server is sharing XML jars      **\n" +
"** conflicting with 2 WRS ships:                         **\n" +
"**                                                       **\n" +
"**    xercesImpl.jar and                                 **\n" +
"**    xmlParserAPIs.jar.                                 **\n" +
"**                                                       **\n" +
"** Older versions of Apache Tomcat shipped old versions  **\n" +
"** of these 2 jars.  They would be in the tomcat folder  **\n" +
"** common/endorsed/.  You can safely remove jars from    **\n" +
"** this endorsed/ folder.                                **\n" +
"**                                                       **\n" +
"** (Apologies to non-English speakers.  This failure     **\n" +
"** prevents access to translation files.)                **\n" +
"**                                                       **\n" +
"** The specific exception caught is:                     **\n" +
t.toString() + "\n" +
"**                                                       **\n" +
"***********************************************************\n" +
"\n";

            IllegalStateException ise = new IllegalStateException( errorMsg );
            ise.initCause( t );
            context.log( errorMsg, t);
            System.out.println( ise );
            
            // Pauses 10 seconds before rethrowing, which keeps the message near the end of the
            // console before the container reports the failure.
            try
            { Thread.sleep(10000); }
            catch (Exception e)
            {}
            
            throw ise;
        }
    }

}
