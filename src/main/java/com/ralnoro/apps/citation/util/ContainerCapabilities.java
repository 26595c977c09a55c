/*
 * Maps the configured web container type, read once when the class loads, onto flags held by one
 * shared instance, and answers capability questions from those flags. The constructor lower-cases
 * the setting, compares it with four fixed names, and sets the known flag plus at most one
 * container flag. Any other value, including an empty setting, leaves every flag false and
 * produces a warning.
 */
package com.ralnoro.apps.citation.util;

import com.ralnoro.apps.citation.model.pfs.PFSFactory;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;

public class ContainerCapabilities
{
private static String CONTAINER_TOMCAT    = "tomcat";
private static String CONTAINER_JBOSS     = "jboss";
private static String CONTAINER_WEBLOGIC  = "weblogic";
private static String CONTAINER_WEBSPHERE = "websphere";

private static String CONTAINER_TYPE_NAME
    = PropertyHelper.getPropertyIfNonEmptyAndProperlyConfigured("wrs.container.type");

/**
 * Static fields initialize in textual order, so this must stay below CONTAINER_TYPE_NAME and the
 * name constants; placed above them, the constructor would run before they are assigned and read
 * null.
 */
private static ContainerCapabilities _instance = new ContainerCapabilities();

private boolean _containerIsKnown;
private boolean _containerIsTomcat;
private boolean _containerIsJBoss;
private boolean _containerIsWebSphere;
private boolean _containerIsWebLogic;

public static ContainerCapabilities instance()
    {
    return _instance;
    } // end of instance()

/**
 *	this is a singleton.  The constructor is private
 */
private ContainerCapabilities()
{
try
    {
    if (!CommonUtils.isEmpty(CONTAINER_TYPE_NAME))
        {
        // We'll switch to lower case to keep things simple
        String containerLC = CONTAINER_TYPE_NAME.toLowerCase();

        // Only the setting is lower-cased, so "JBoss" becomes "jboss" and sets _containerIsKnown
        // and _containerIsJBoss.
        if (containerLC.equals(CONTAINER_TOMCAT))
            {
            _containerIsKnown = true;
            _containerIsTomcat = true;
            }
        else if (containerLC.equals(CONTAINER_JBOSS))
            {
            _containerIsKnown = true;
            _containerIsJBoss = true;
            }
        
        else if (containerLC.equals(CONTAINER_WEBLOGIC))
            {
            _containerIsKnown = true;
            _containerIsWebLogic = true;
            }

        else if (containerLC.equals(CONTAINER_WEBSPHERE))
            {
            _containerIsKnown = true;
            _containerIsWebSphere = true;
            }
        
        } // end of "if (!CommonUtils.isEmpty(CONTAINER_TYPE_NAME))"

    // Also reached when the setting is empty; a null setting appears in the message as "(null)".
    if (!_containerIsKnown)
        {
        String msg = new StringBuffer()
            .append("Unknown web container environment (")
            .append(CONTAINER_TYPE_NAME)
            .append(")")
            .toString();
        // Before PFS is initialized, the warning goes to standard output instead of the
        // session-free log.
        if (PFSFactory.isPfsInitialized())
            SessionScopeManager.getLogWOSession(this).log(Log.WARN, msg);
        else
            System.out.println(msg);

        } // end of "if (!_containerIsKnown)"

    } // end of try
catch (RuntimeException e)
    {
    // The constructor runs during static initialization, so an escaping exception would make the
    // class unusable; catching it keeps any flags already set.
    e.printStackTrace();
    }
} // end of constructor ContainerCapabilities()

/**
 * Unknown containers also return true here.
 */
public boolean threadedRenderOK()
    {
    return !containerIsWebSphere();
    } // end of threadedRenderOK()

/**
 * Unknown containers also return true here.
 */
public boolean OKToCheckLoginConfigFile()
    {
    return !containerIsJBoss();
    } // end of OKToCheckLoginConfigFile()

public String getDescription()
    {
    StringBuilder rval = new StringBuilder(50);
    rval
        .append("Configured for Web container (")
        .append(CONTAINER_TYPE_NAME)
        .append(")");

    // For example, the setting "foo" gives "Configured for Web container (foo) -- UNKNOWN --".
    if (!containerIsKnown())
        {
        rval.append(" -- UNKNOWN --");
        }
    return rval.toString();
    } // end of getDescription()

public String toString()
    {
    StringBuilder rval = new StringBuilder(200);
    rval
        .append("Container name is (")
        .append(CONTAINER_TYPE_NAME)
        .append("), isKnown (")
        .append(containerIsKnown())
        .append("), isTomcat(")
        .append(containerIsTomcat())
        .append("), isJBoss(")
        .append(containerIsJBoss())
        .append("), isWebLogic(")
        .append(containerIsWebLogic())
        .append("), isWebSphere(")
        .append(containerIsWebSphere())
        .append(").");
    return rval.toString();
    } // end of toString()

private boolean containerIsKnown()
    {
    return _containerIsKnown;
    } // end of containerIsKnown()

private boolean containerIsWebSphere()
    {
    return _containerIsWebSphere;
    } // end of containerIsWebSphere()

private boolean containerIsWebLogic()
    {
    return _containerIsWebLogic;
    } // end of containerIsWebLogic()

private boolean containerIsTomcat()
    {
    return _containerIsTomcat;
    } // end of containerIsTomcat()

private boolean containerIsJBoss()
    {
    return _containerIsJBoss;
    } // end of containerIsJBoss()

} // end of class ContainerCapabilities
