package com.ralnoro.report.render.view;

import com.ralnoro.report.render.CancellationInterface;
import com.ralnoro.report.render.ImageHandler;
import com.ralnoro.util.config.ESRIMapConfig;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The settings of one view: locale, time zone, image handler, cancellation, map configuration and
 * the instantiator that creates the view.
 */
public interface ViewConfigurationInterface
{
    Locale getLocale();

    void setLocale(Locale locale);

    TimeZone getTimeZone();

    void setTimeZone(TimeZone timeZone);

    /**
     * Images of the view are registered with this handler, which caches them and gives them their
     * URLs.
     */
    ImageHandler getImageHandlerInstance();

    /**
     * Only settable here; this interface has no getter for the cancellation.
     */
    void setCancellation(CancellationInterface cancellation);

    void setEsriMapConfig(ESRIMapConfig esriMapConfig);

    ESRIMapConfig getEsriMapConfig();

    /**
     * @return the instantiator that creates views for this configuration.
     */
    ViewInstantiatorInterface getInstantiator();
}
