// Stand-in for the platform's services.discovery: the in-process discovery service holding the deployed services; destroying it
// (the web application's end) has the metadata server stand-in keep its objects.
package com.ralnoro.services.discovery;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryService implements LocalDiscoveryServiceInterface {
	private static DiscoveryService instance;
	private final List<Object> _services = new ArrayList<>();

	public static synchronized LocalDiscoveryServiceInterface defaultInstance() {
		if (instance == null) instance = new DiscoveryService();
		return instance;
	}

	public synchronized void addService(com.ralnoro.services.RemoteServiceInterface service) { if (!_services.contains(service)) _services.add(service); }
	public synchronized void removeService(Object service) { _services.remove(service); }
	public synchronized void removeAllServices() { _services.clear(); }
	public synchronized com.ralnoro.services.RemoteServiceInterface findService(ServiceTemplate template) throws ServiceNotAvailableException {
		for (Object s : _services) if (template.matches(s)) return (com.ralnoro.services.RemoteServiceInterface) s;
		StringBuilder b = new StringBuilder();
		for (Class c : template.getInterfaces()) b.append(' ').append(c.getName());
		throw new ServiceNotAvailableException("No deployed service implements" + b + ".");
	}
	public synchronized Services findServices(ServiceTemplate template, Services result) {
		if (result == null) result = new Services();
		for (Object s : _services) if (template.matches(s)) result.add(s);
		return result;
	}
	public synchronized Services findServices(ServiceTemplate template, int max, Services result) {
		if (result == null) result = new Services();
		for (Object s : _services) if (template.matches(s) && result.size() < max) result.add(s);
		return result;
	}
	public void removeAllServiceObservers() { }
	/** Ends the services; the in-process metadata server keeps its objects in its store. */
	public synchronized void destroy() { _services.clear(); com.ralnoro.metadata.remote.MdModel.keep(); }
}
