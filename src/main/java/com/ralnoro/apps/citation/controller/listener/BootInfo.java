package com.ralnoro.apps.citation.controller.listener;

import com.ralnoro.apps.citation.util.L10N;

import java.net.MalformedURLException;
import java.util.Locale;

import javax.servlet.ServletContext;

/**
 * Start-up facts about the web context, checked before the application boots.
 */
final class BootInfo
{
    /**
     * Created when the class loads. Every caller shares this one instance.
     */
    private static final BootInfo _instance = new BootInfo();

    static BootInfo instance()
    {
        return _instance;
    }

    /**
     * Throws when the web context cannot give the application its WEB-INF folder, where its
     * settings are read from, so the container reports the failed start.
     */
    void exceptionOnInitFailure(ServletContext context)
    {
        boolean found;
        try
        {
            // getResource gives null for a missing path. The presence of web.xml stands for a
            // usable WEB-INF.
            found = context.getResource("/WEB-INF/web.xml") != null;
        }
        catch (MalformedURLException e)
        {
            // A malformed path counts as not found and fails the start the same way.
            found = false;
        }
        if (! found)
        {
            throw new IllegalStateException(L10N.getL10N((Locale) null).getString("wrs.util.fatal.error.finding.webinf.txt"));
        }
    }
}
