package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.util.PropertyHelper;

/**
 * Settings for client-side pooling of logons: whether it is switched on and the key of the
 * pool that plain-password users are mapped to.
 */
class ClientSidePooling
{
    /**
     * Read once when the class loads. A later change of the property is not seen.
     */
    private static final boolean ACTIVE
        = PropertyHelper.getPropertyAsBool("wrs.clientSidePooling.active", false);

    private static final ClientSidePooling _instance = new ClientSidePooling();

    static boolean isActive()
    {
        return ACTIVE;
    }

    static ClientSidePooling instance()
    {
        return _instance;
    }

    /**
     * @return the configured pool key, or null when none is set
     */
    String getPoolingAdminKey()
    {
        // Asked of PropertyHelper on every call, unlike ACTIVE.
        return PropertyHelper.getPropertyIfNonEmptyAndProperlyConfigured("wrs.clientSidePooling.adminKey");
    }
}
