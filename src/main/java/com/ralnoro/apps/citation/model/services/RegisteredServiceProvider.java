/*
 * Builds client proxies for remote services in two ways: from a registry URL through Spring's HTTP
 * invoker, or by discovery through a cache reached by host and port. Both overloads call
 * afterPropertiesSet on each object before returning it, so callers get a finished object and any
 * setup failure surfaces as an exception here.
 */
package com.ralnoro.apps.citation.model.services;

import com.ralnoro.framework.config.ConfigurationServiceInterface;
import com.ralnoro.svcs.cluster.SimpleCache;
import com.ralnoro.svcs.cluster.httpinvoker.AutoDiscoveredHttpService;
import com.ralnoro.svcs.registry.client.ServiceRegistryInterface;
import com.ralnoro.svcs.remoting.client.SASClientHttpServiceProxy;

import org.springframework.remoting.RemoteAccessException;
import org.springframework.remoting.RemoteConnectFailureException;
import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;

public class RegisteredServiceProvider {

  /**
   * serviceInterface goes to the wrapping proxy, not to the factory, so one registry connection
   * can front whichever interface the caller asks for.
   */
  public static SASClientHttpServiceProxy acquireRegisteredService(String serviceLocation, Class serviceInterface)
       throws RemoteAccessException,
              RemoteConnectFailureException,
              NullPointerException
  {
    SASClientHttpServiceProxy rval = null;

    HttpInvokerProxyFactoryBean proxyFactoryBean = new HttpInvokerProxyFactoryBean();
    proxyFactoryBean.setServiceUrl(serviceLocation);

    // The proxy always speaks the registry interface, whatever serviceInterface is passed.
    proxyFactoryBean.setServiceInterface(ServiceRegistryInterface.class);
    // The factory creates its proxy in afterPropertiesSet, so this must run after the URL and
    // interface are set and before getObject.
    proxyFactoryBean.afterPropertiesSet();
    rval = new SASClientHttpServiceProxy((ServiceRegistryInterface)proxyFactoryBean.getObject(), serviceInterface);
    rval.afterPropertiesSet();

    return rval;
  }

  /**
   * Returns the discovering service object itself; serviceName selects which service is looked up.
   */
  public static AutoDiscoveredHttpService acquireRegisteredService(String cacheHost, String cachePort, String serviceName) throws Exception
  {
    SimpleCache distributedCache = new SimpleCache(cacheHost, cachePort);
    // Discovery is keyed by serviceName; the configuration service interface name is passed as a
    // string.
    AutoDiscoveredHttpService proxyGen = new AutoDiscoveredHttpService(distributedCache, serviceName, ConfigurationServiceInterface.class.getName());
    proxyGen.afterPropertiesSet();
    return proxyGen;
  }
}
