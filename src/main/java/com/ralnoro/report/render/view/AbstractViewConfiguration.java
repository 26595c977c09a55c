/*
 * Holds the settings a view renders with: locale, time zone, image handler, cancellation and map
 * configuration. Locale and time zone fall back to the JVM defaults while unset. The image handler
 * is built lazily from the factory on first request and then reused. Cancellation starts as a
 * fresh instance and can be replaced.
 */
package com.ralnoro.report.render.view;

import com.ralnoro.report.render.CancellationImpl;
import com.ralnoro.report.render.CancellationInterface;
import com.ralnoro.report.render.ImageHandler;
import com.ralnoro.report.render.imagehandling.DefaultImageHandlerFactory;
import com.ralnoro.report.render.imagehandling.ImageHandlerFactory;
import com.ralnoro.util.config.ESRIMapConfig;

import java.util.Locale;
import java.util.TimeZone;

public abstract class AbstractViewConfiguration implements
		ViewConfigurationInterface {
	private ImageHandlerFactory _imageHandlerFactory = DefaultImageHandlerFactory.getInstance();

	private Locale _locale;
	private TimeZone _timeZone;
	private ImageHandler _imageHandler;
	private CancellationInterface _cancellation = new CancellationImpl();
	private ESRIMapConfig _esriMapConfig;

	@Override
	public Locale getLocale() {
		// The default is returned but not stored, so setting null later restores the fallback.
		Locale locale = _locale;
		if (locale == null) {
			locale = Locale.getDefault();
		}

		return locale;
	}

	@Override
	public void setLocale(Locale locale) {
		_locale = locale;
	}

	@Override
	public TimeZone getTimeZone() {
		TimeZone timeZone = _timeZone;
		if (timeZone == null) {
			timeZone = TimeZone.getDefault();
		}

		return timeZone;
	}

	@Override
	public void setTimeZone(TimeZone timeZone) {
		_timeZone = timeZone;
	}

	@Override
	public ImageHandler getImageHandlerInstance() {
		// Created once from the factory on first call; later calls return the same cached handler.
		if (_imageHandler == null) {
			_imageHandler = _imageHandlerFactory.newDefaultImageHandler();
		}

		return _imageHandler;
	}

	@Override
	public void setCancellation(CancellationInterface cancellation) {
		// Null is stored as given, so getCancellation then returns null rather than a default.
		_cancellation = cancellation;
	}

	public CancellationInterface getCancellation() {
		return _cancellation;
	}

	@Override
    public void setEsriMapConfig(ESRIMapConfig esriMapConfig) {
	    _esriMapConfig = esriMapConfig;
    }

	@Override
    public ESRIMapConfig getEsriMapConfig() {
	    // Null until set; no default is supplied.
	    return _esriMapConfig;
    }

}
