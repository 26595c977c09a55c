package com.ralnoro.apps.citation.model.pfs;

import com.ralnoro.apps.citation.model.services.configuration.EnvironmentPropertiesBean;
import com.ralnoro.apps.citation.model.services.configuration.SecureEnvironmentProperties;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;

/**
 * Class for bootstrapping access to the metadata server.
 * The bootstrap process requires an admin user credentials.
 * It is currently a singleton, in order to enforce a process of only picking up
 * the bootstrap user value(s) once.
 */
public final class MetadataBootstrap
{
    private static MetadataBootstrap _metadataBootstrap;

    private String _authDomain;
    private String _adminUserId;
    private String _adminPassword;

    /**
     * Returns the singleton instance of this class.
     *
     * @return this class
     */
    public static synchronized MetadataBootstrap getInstance()
    {
        if (_metadataBootstrap == null)
            _metadataBootstrap = new MetadataBootstrap();

        return _metadataBootstrap;
    }

    /**
     * Default singleton constructor.
     */
    private MetadataBootstrap()
    {
        // Platform services are initialized first so the secure properties read below can be
        // resolved; failures are only printed, and construction continues.
        if (!EnvironmentPropertiesBean.isInitialized())
        {
            try
            {
                PFSFactory.getHelper().initPlatformServicesIfNecessary();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // Each value comes from the matching override property when that is set, otherwise from
        // the secure properties.
        _adminUserId = getSecureProperty("secure.userid",
                "wrs.override.admin.id");
        _adminPassword = getSecureProperty("secure.password",
                "wrs.override.admin.pw");
        _authDomain = getSecureProperty("metadata.domain",
                "wrs.override.admin.domain");

        // Only logs a configuration error; the instance is still created, so callers must check
        // isAdminValuesConfigError themselves.
        isAdminValuesConfigError();
    }

    /**
     * Get secure property.
     *
     * @param securePropName from the secure properties
     * @param WRSOverridePropertyName from the app properties
     *
     * @return property
     */
    private String getSecureProperty(String securePropName, String WRSOverridePropertyName)
    {
        // Give top priority to any WRS overrides
        String rval = PropertyHelper.getProperty(WRSOverridePropertyName);

        if (rval != null)
        {
            Log log = LogHelper.getLogWOSession(this);
            StringBuilder buf = new StringBuilder(100);

            buf.append("ADMIN OVERRIDE! - honoring WRS property (").append(WRSOverridePropertyName).
                append("), value (");

            // NEVER print a password, even when it is just in a log.
            if ("secure.password".equals(securePropName))
                buf.append("-suppressed-)");
            else
                buf.append(rval).append(")");

            // Logged at the WARN level (30000).
            log.log(Log.WARN, buf);
        }
        else
            rval = SecureEnvironmentProperties.getPropertyValue(securePropName);

        return rval;
    }

    /**
     * We must have valid admin user/pw credentials to be able to use any metadata.
     *
     * @see PropertyHelper
     *
     * @return true if we have a configuration error, false otherwise.
     */
    public boolean isAdminValuesConfigError()
    {
        boolean retval = false;

        // Blank or whitespace-only values count as missing; the domain is not checked.
        if (_adminUserId == null || _adminUserId.trim().length() == 0
            || _adminPassword == null || _adminPassword.trim().length() == 0)
        {
            Log logger = LogHelper.getLogWOSession(this);
            L10N l10n = L10N.getThreadL10N();

            String msg = l10n.getString("wrs.model.webadmin.config.error.txt");
            logger.log(Log.ERROR, msg);

            retval = true;
        }

        return retval;
    }

    /**
     * @see com.ralnoro.apps.citation.model.pfs.MetadataBootstrap#isAdminValuesConfigError()
     *
     * @return admin user id
     */
    public String getAdminUserId()
    {
        return _adminUserId;
    }

    /**
     * @see com.ralnoro.apps.citation.model.pfs.MetadataBootstrap#isAdminValuesConfigError()
     *
     * @return admin user password
     */
    public String getAdminPassword()
    {
        return _adminPassword;
    }

    /**
     * Return the auth domain.
     *
     * @return auth domain
     */
    public String getAuthenticationDomain()
    {
        return _authDomain;
    }

    /**
     * Returns a string representation of this object.
     *
     * @return string
     */
    public String toString()
    {
        StringBuffer rval = new StringBuffer(50);

        // The password is left out of this representation.
        rval.append("), AuthDomain (").append(_authDomain).append("), AdminUser (").append(_adminUserId);
        return rval.toString();
    }
}
