/*
 * Holds the settings an EmbeddedDataGenerator reads, with plain getters and setters that check
 * nothing.
 */
package com.ralnoro.report.render.offline;

import com.ralnoro.report.render.CancellationInterface;
import com.ralnoro.report.render.ImageHandler;
import com.ralnoro.util.config.ESRIMapConfig;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The settings an EmbeddedDataGenerator works with: cancellation, locale, time zone, the image
 * handler whose images go into the package, and the map configuration.
 */
public class EmbeddedDataGeneratorConfiguration
{
    /**
     * Null means the generator makes no cancellation checks.
     */
    private CancellationInterface _cancellation;
    /**
     * Locale and time zone start as the JVM defaults taken when the object is made.
     */
    private Locale _locale = Locale.getDefault();
    private TimeZone _timeZone = TimeZone.getDefault();
    /**
     * Null, or a handler without session images, means the package holds only the working folder's
     * files.
     */
    private ImageHandler _imageHandler;
    private ESRIMapConfig _esriMapConfig;

    public CancellationInterface getCancellation() { return _cancellation; }
    public void setCancellation(CancellationInterface cancellation) { _cancellation = cancellation; }
    public Locale getLocale() { return _locale; }
    public void setLocale(Locale locale) { _locale = locale; }
    public TimeZone getTimeZone() { return _timeZone; }
    public void setTimeZone(TimeZone timeZone) { _timeZone = timeZone; }
    public ImageHandler getImageHandler() { return _imageHandler; }
    public void setImageHandler(ImageHandler imageHandler) { _imageHandler = imageHandler; }
    public ESRIMapConfig getEsriMapConfig() { return _esriMapConfig; }
    public void setEsriMapConfig(ESRIMapConfig esriMapConfig) { _esriMapConfig = esriMapConfig; }
}
