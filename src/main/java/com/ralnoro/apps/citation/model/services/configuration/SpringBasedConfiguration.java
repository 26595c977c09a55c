package com.ralnoro.apps.citation.model.services.configuration;

import com.ralnoro.apps.citation.config.ConfigServicePropertySource;
import com.ralnoro.apps.citation.config.FilePropertySource;
import com.ralnoro.apps.citation.config.PropertyManager;
import com.ralnoro.apps.citation.config.PropertySourceInterface;
import com.ralnoro.apps.citation.model.services.WRSServiceAccessError;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.framework.config.ApplicationNotFoundException;
import com.ralnoro.framework.config.ConfigurationServiceInterface;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Implementation of the {@linkplain ConfigurationServiceProviderInterface} that
 * is based on the Spring Configuration Service.
 * <p>
 * If the system property <em>wrs.forceConfigServiceReload</em> is unset or is
 * true as defined by the {@linkplain CommonUtils#isTrue} method, the
 * configuration service is reloaded once before the first fetch of
 * properties.
 */
class SpringBasedConfiguration implements ConfigurationServiceProviderInterface {
    /** The value of the <em>line.separator</em> system property. */
    private static final String _LS =
        System.getProperty("line.separator");

    /**
     * Read only after every retry has failed; null means failures go straight to handleError.
     */
    private File _alternateFile;
    private String _appName;
    /** The time when the current fetch attempt should be given up on. */
    private long _attemptFinished;
    /** The total time spent in fetching registry properties. */
    private long _duration;
    private Throwable _error;
    private boolean _failOnError;
    private int _maxRetries;
    private long _millisecondsBetweenRetries;
    /**
     * Null until fetchProperties finishes; getProperties uses null to mean "not fetched yet".
     */
    private Map _results;
    private String _serviceName;
    private boolean _succeeded;
    private int _totalAttempts;
    private boolean _usedAlternateFile;
    /**
     * Starts as the config-service source and is replaced only when the alternate file supplies
     * the properties.
     */
    private PropertySourceInterface _propertySource;

    /**
     * Construct an instance with the specified attributes.
     *
     * @param attributes
     *        the set of configuration attributes for this instance
     */
    static ConfigurationServiceProviderInterface createInstance(
            Map attributes)
    {
        // The map is handed over as is, and every attribute is read through
        // ConfigurationServiceFactory.
        return (new SpringBasedConfiguration(
            attributes));
    }

    /**
     * Construct an instance with the specified name and using default
     * attributes for all other constructor arguments.
     * 
     * @param softwareComponentName the name of the software component whose
     *        configuration properties are to be fetched
     */
    static ConfigurationServiceProviderInterface createInstance(
            String softwareComponentName)
    {
        return (new SpringBasedConfiguration(
            softwareComponentName));
    }
    
    private SpringBasedConfiguration(String softwareComponentName) {
        _appName = softwareComponentName;
        _propertySource = new ConfigServicePropertySource (_appName);
        
        _serviceName = ConfigurationServiceFactory.getDefaultServiceName();
        _failOnError = false;
        // Zero retries means a single attempt; handleServiceAccessProblem gives up once
        // _totalAttempts exceeds this.
        _maxRetries = 0;
        _alternateFile = null;
        _totalAttempts = 0;
        // The wait between retries doubles as the per-attempt timeout, because each attempt's
        // deadline is set from this value in fetchProperties.
        _millisecondsBetweenRetries = 
                ConfigurationServiceFactory.getDefaultWaitTimeMS();       
        _results = null;
        _duration = 0;
        _usedAlternateFile = false;
        _error = null;
        _succeeded = false;
    }
    
    private SpringBasedConfiguration(Map properties) {
        _appName = 
            ConfigurationServiceFactory.getAppName(properties);
        _propertySource = new ConfigServicePropertySource (_appName);
        
        _serviceName =
            ConfigurationServiceFactory.getServiceName(properties);
        _failOnError =
            ConfigurationServiceFactory.getFailOnError(properties);
        _maxRetries =
            ConfigurationServiceFactory.getMaxRetries(properties);
        _alternateFile =
            ConfigurationServiceFactory.getAlternateFile(properties);
        _totalAttempts = 0;
        _millisecondsBetweenRetries =
            ConfigurationServiceFactory.getMillisecondsBetweenRetries(
                properties);        
        _results = null;
        _duration = 0;
        _usedAlternateFile = false;
        _error = null;
        _succeeded = false;
    }

    /**
     * Get information about how this instance fetched properties for the
     * registry service.
     *
     * @param xml text to put on the first line of the record, or
     *        <code>null</code> for none
     * @return information about how a get-properties operation took place
     */
    public String getLogRecord(String xml) {
        // Assumes getProperties has already run: on the failure path and the alternate-file path
        // _error must be non-null, or getMessage throws.
        StringBuilder hand = new StringBuilder();
        if (null != xml) {
            hand.append(xml).append(_LS);
        }

        L10N l10n = getL10n();
        if (succeeded()) {
            String message =
                l10n.processFormat(
                    "wrs.registered.service.configuration.property.count.fmt.txt",
                    Integer.valueOf(_results.size()));
            hand.append(message).append(_LS);
            // _error is set whenever the alternate file is used, so its message reports why the
            // service itself was skipped.
            if (_usedAlternateFile) {
                message =
                    l10n.processFormat(
                        "wrs.registered.service.configuration.read.alternate.file.fmt.txt",
                        _alternateFile.getAbsolutePath(), _error.getMessage());
                hand.append(message).append(_LS);
            }
        } else {
            String message =
                l10n.processFormat(
                    "wrs.registered.service.configuration.failed.fmt.txt",
                    _error.getMessage());
            hand.append(message).append(_LS);
        }

        String message =
            l10n.processFormat(
                "wrs.registered.service.configuration.duration.fmt.txt",
                Integer.valueOf(_totalAttempts), Long.valueOf(_duration));
        hand.append(message).append(_LS);
        return hand.toString();
    }

    /**
     * Get the registry properties for the app that we were configured
     * with. This method will initiate the process of acquiring these
     * properties if that process has not already been started.
     *
     * @return the desired set of properties
     * @throws WRSServiceAccessError if the properties could not be fetched
     *         and this instance is configured to fail on error
     */
    public Map getProperties() {
        // Fetches at most once per instance, because a failure that is not rethrown leaves
        // _results as an empty map rather than null.
        if (null == _results) {
            fetchProperties();
        }

        return _results;
    }

    /**
     * Get the record describing the registry properties access that
     * initialized the registered properties manager with which it is
     * registered.
     *
     * @return the appropriate record
     */
    public String getPropertyManagerRecord() {
        String key;
        if (succeeded()) {
            key = "wrs.registered.service.access.success.fmt.txt";
        } else {
            key = "wrs.registered.service.access.failure.fmt.txt";
        }

        // Rounds to the nearest second, e.g. 1499 ms gives 1 and 1500 ms gives 2.
        Long durSeconds = (_duration + 500) / 1000;
        return (getL10n().processFormat(key,
            getServiceName(), getAppName(), durSeconds));
    }

    /**
     * Determine whether we have successfully fetched the expected registry
     * properties.
     *
     * @return <code>true</code> if we fetched the registry properties,
     *         <code>false</code> if we did not
     */
    public boolean succeeded() {
        return _succeeded;
    }

    /**
     * Fetch properties from the configuration service.
     * <p>
     * On completion of this method, {@linkplain #_results} will be a non-
     * <code>null</code> reference unless an exception was thrown.
     */
    private void fetchProperties() throws WRSServiceAccessError {
        long startTime = getSystemTime();
        PropertyFetcher propertyFetcher = null;
        // Loops until _results is set: by a fetch, by the alternate file, or by the empty map once
        // retries stop. A WRSServiceAccessError from handleError leaves the loop with _results
        // still null.
        while (null == _results) {
            try {
                _totalAttempts++;
                // The deadline is taken before the fetcher is built, because PropertyFetcher
                // copies it in its constructor.
                _attemptFinished =
                    getSystemTime() + _millisecondsBetweenRetries;
                propertyFetcher = new PropertyFetcher(this);
                _results = propertyFetcher.getReturnValue();
                _succeeded = true;
            } catch (Throwable e) {
                // propertyFetcher is non-null here because the constructor does not throw, but it
                // is the previous attempt's fetcher if a later constructor call failed.
                if (!handleServiceAccessProblem(e, propertyFetcher)
                        && (null == _results)) {
                    _results = Collections.EMPTY_MAP;
                }
            } finally {
                // Updated on every pass, so the total covers all attempts and the sleeps between
                // them.
                _duration = getSystemTime() - startTime;
            }
        }
    }

    /**
     * Get the name of the software component whose configuration properties
     * are to be fetched.
     *
     * @return the name of the software component whose configuration
     *         properties are to be fetched
     */
    private String getAppName() {
        return _appName;
    }

    /**
     * Get the time at which the current fetch attempt should be given up,
     * if it hasn't finished before then.
     *
     * @return the time when the current operation is terminated.
     */
    private long getAttemptFinished() {
        return _attemptFinished;
    }

    /**
     * Get the configuration service that we use to fetch properties.
     *
     * @return the configuration service held by the
     *         SpringBasedConfigurationBean
     */
    private ConfigurationServiceInterface getConfigurationService() {
        return (SpringBasedConfigurationBean.getService());
    }

    /**
     * Get the default L10N instance.
     */
    private static L10N getL10n() {
        return L10N.getDefaultL10N();
    }

    /**
     * Get the value of our configured service name attribute.
     *
     * @return the name of the service to be accessed
     */
    private String getServiceName() {
        return _serviceName;
    }

    /**
     * Get the current system time in milliseconds.
     */
    private static long getSystemTime() {
        return (System.currentTimeMillis());
    }

    /**
     * Handle a config service access problem.
     *
     * @param throwable the <code>Throwable</code> that needs to be handled
     * @param propertyFetcher the {@linkplain PropertyFetcher} that we should
     *        query to determine whether to retry the failed fetch operation
     * @return whether we should retry the fetch operation
     * @throws WRSServiceAccessError if no more retries are allowed, no
     *         properties could be read from the alternate file and this
     *         instance is configured to fail on error
     */
    private boolean handleServiceAccessProblem(Throwable throwable,
                                               PropertyFetcher propertyFetcher)
        throws WRSServiceAccessError {
        String msg;

        // The attempt counter is incremented before this check, so with _maxRetries at 2 there are
        // three attempts at most.
        if (propertyFetcher.hasFatalError() || (_totalAttempts > _maxRetries)) {
            // Report the failure to the user.

            msg = new StringBuffer().append("\n\n")
                    .append(getL10n().processFormat(
                        "wrs.registered.service.configuration.access.failed.fmt.txt",
                        _appName)).append("\n").toString();
            System.out.println(msg);

            // Prepare to handle the case where we failed to get the data that
            // we wanted.

            _error = throwable;
            if (null != _alternateFile) {
                // Attempt to load the properties from our alternate source.

                Properties newProperties =
                    PropertyManager.loadAndExpandProperties(_alternateFile,
                        null);
                // An empty file counts as a failure, so an alternate file with no entries cannot
                // mask the service error.
                if ((newProperties != null) && !newProperties.isEmpty()) {
                    // We found some properties, so we succeeded, albeit in a
                    // different way from normal.

                    _results = newProperties;
                    _succeeded = true;
                    _usedAlternateFile = true;
                    _propertySource = new FilePropertySource(_alternateFile);
                } else {
                    // We have no properties at this point, so handle
                    // the error and return.

                    handleError(throwable);
                }
            } else {
                handleError(throwable);
            }

            // False tells fetchProperties to stop; _results stays as set here or becomes the empty
            // map.
            return (false);
        }

        // Yes, we should retry. Sleep a little while and then return.

        sleepBetweenRetries();
        msg = new StringBuffer().append("\n\n")
                .append(getL10n().processFormat(
                    "wrs.registered.service.configuration.retrying.fmt.txt",
                    _appName)).append("\n").toString();
        System.out.println(msg);

        return (true);
    }

    /**
     * Handle an error by throwing an exception if placed in a mode where our
     * caller wants us to do that.
     *
     * @param throwable the <code>Throwable</code> to handle as an error
     */
    private void handleError(Throwable throwable)
        throws WRSServiceAccessError {
        if (_failOnError) {
            String message =
                getL10n()
                    .processFormat("wrs.registered.service.error.fmt.txt",
                        _serviceName);
            throw (new WRSServiceAccessError(message, throwable));
        }
    }

    /**
     * Sleep between repeated attempts to fetch configuration data.
     */
    private void sleepBetweenRetries() {
        long now = getSystemTime();
        // Loops so that an early wake, including an interrupt, still waits the full time. The
        // interrupt is swallowed and the interrupt flag is not restored.
        while (_attemptFinished > now) {
            try {
                Thread.sleep(_attemptFinished - now);
            } catch (InterruptedException e) {
            }
            now = getSystemTime();
        }
    }

    /**
     * This class exists and runs as a separate thread to fetch properties from
     * the Spring-based configuration service.
     */
    private static class PropertyFetcher implements Runnable {
        /**
         * <code>true</code> once the configuration service has been reloaded
         * by any instance of this class.
         */
        private static boolean _haveResetConfigService;

        /**
         * <code>true</code> iff we wish to reload the configuration service.
         */
        private boolean _reloadConfigService;

        /** The error raised while fetching properties, if any. */
        private Throwable _error;

        /**
         * <code>true</code> iff {@link #_error} is one that should terminate
         * our retry attempt.
         */
        private boolean _fatal;

        /**
         * The time at which we should stop attempting to return the specified
         * data from the service that we're accessing.
         */
        private long _thread_timeout;

        /**
         * Our properties fetching service provider
         */
        private SpringBasedConfiguration _serviceProvider;
        /**
         * The properties that we fetched from the service, or <code>null</code>
         * if we failed to fetch specified configuration data from the service
         * being accessed.
         */
        private Map _properties;

        /**
         * Initialize an instance with the specified arguments.
         *
         * @param serviceProvider the <code>SpringBasedConfiguration</code>
         *        on whose behalf we fetch configuration data
         */
        PropertyFetcher(SpringBasedConfiguration serviceProvider) {
            super();
            _thread_timeout = serviceProvider.getAttemptFinished();
            _error = null;
            _serviceProvider = serviceProvider;
            _properties = null;
            _fatal = false;
            String forceReloadProp =
                System.getProperty("wrs.forceConfigServiceReload");
            // An unset property means reload; only a value that CommonUtils.isTrue rejects turns
            // the reload off.
            _reloadConfigService =
                ((null == forceReloadProp) || CommonUtils.isTrue(forceReloadProp));
        }

        /**
         * Attempt to fetch configuration data for the configured arguments.
         */
        public final void run() {
            // Holds the fetcher's monitor, so the run cannot proceed until getReturnValue releases
            // it in wait, and the result fields are published under the same lock.
            synchronized (this) {
                try {
                    ConfigurationServiceInterface configurationService =
                        _serviceProvider.getConfigurationService();

                    // The flag is set only after a successful reload; a failed reload is tried
                    // again on the next attempt.
                    if (!_haveResetConfigService && _reloadConfigService) {
                        configurationService.reload();
                        _haveResetConfigService = true;
                    }
                    _properties =
                        (configurationService.getSettings(_serviceProvider
                            .getAppName()));
                } catch (ApplicationNotFoundException e) {
                    _error = e;
                    // Only a missing application is treated as fatal; every other error may be
                    // retried.
                    _fatal = true;
                } catch (Throwable e) {
                    _error = e;
                } finally {
                    // Wakes the waiting caller whether the fetch succeeded or failed.
                    notifyAll();
                }
            }
        }

        /**
         * Determine whether we have a fatal error that we think shouldn't be
         * retried.
         *
         * @return <code>true</code> if we should give up on getting the data
         *         that was desired, <code>false</code> if we think retrying
         *         may do some good
         */
        boolean hasFatalError() {
            return _fatal;
        }

        /**
         * Get the <code>Map</code> of properties that were fetched on behalf of
         * this instance.
         *
         * @return the desired <code>Map</code> of properties
         * @throws Throwable if we were unable to fetch the desired properties
         */
        Map getReturnValue()
            throws Throwable {
            synchronized (this) {
                // Started while holding the lock, so run blocks until wait releases it and cannot
                // finish before the caller starts waiting.
                new Thread(this).start();

                // After a timeout the worker thread keeps running and may still fill _properties;
                // this fetcher is simply abandoned.
                while ((System.currentTimeMillis() < _thread_timeout)
                        && (null == _properties) && (null == _error)) {
                    long waitTime =
                        Math.max(1,
                            _thread_timeout - System.currentTimeMillis());
                    try {
                        wait(waitTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }

            if (null != _error) {
                throw (_error);
            }

            if (null == _properties) {
                // There was no data, and no error occurred, so we timed out.

                String message =
                    getL10n()
                        .getString(
                            "wrs.registered.service.configuration.timeout.error.txt");
                // A timeout is reported as a NullPointerException; fetchProperties catches it like
                // any other Throwable and may retry.
                throw (new NullPointerException(message));
            }

            // The copy is sorted by key and read-only. TreeMap requires mutually comparable,
            // non-null keys.
            return (Collections
                .unmodifiableMap(new TreeMap(_properties)));
        }
    }

    /**
     * Get the PropertySource instance for this configuration service provider.
     * The PropertySource will either be the ConfigServicePropertySource or the
     * FilePropertySource depending on which properties were used.
     *
     * @return the PropertySource instance for this configuration service
     *         provider
     */
    public PropertySourceInterface getPropertySource() {
        return _propertySource;
    }
}
