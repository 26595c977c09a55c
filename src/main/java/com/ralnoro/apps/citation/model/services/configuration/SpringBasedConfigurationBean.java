package com.ralnoro.apps.citation.model.services.configuration;

import com.ralnoro.framework.config.ConfigurationServiceInterface;

/**
 * The SpringBasedConfigurationBean is the bean that holds the configuration
 * service as its only data member.
 */
public class SpringBasedConfigurationBean {
    /**
     * Static, so every bean instance shares the service last set.
     */
    private static ConfigurationServiceInterface _service;

    /**
     * Allow this Bean to be configured with a configuration service.
     *
     * @param cfgService
     *        the configuration service to set for this bean
     */
    public void setService(ConfigurationServiceInterface cfgService) {
        // A null argument is ignored, so a service already set is never cleared.
        if (null == cfgService) {
            return;
        }

        synchronized (SpringBasedConfigurationBean.class) {
            System.out.println("WRS: ConfigurationService initialized");
            _service = cfgService;
        }
    }

    /**
     * Get the configuration service that was set for this class.
     *
     * @return the configuration service that was set for this class, or
     *         <code>null</code> if none was set
     */
    static ConfigurationServiceInterface getService() {
        synchronized (SpringBasedConfigurationBean.class) {
            return (_service);
        }
    }
    
    /**
     * Allow a test to check whether the configuration service has been set.
     * 
     * @return <code>true</code> if the service has been set,
     *         <code>false</code> if it hasn't
     * @see {@linkplain #setService}
     */
    public static boolean isInitialized() {
    	// Read without the class lock, unlike getService, so a value set on another thread might
    	// not be seen yet.
    	return (null != _service);
    }
}
