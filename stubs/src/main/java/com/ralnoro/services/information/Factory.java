// Stand-in for the platform's services.information: makes instances of classes named in the factory configuration.
package com.ralnoro.services.information;

import java.util.Map;

public class Factory {
	private static final Factory instance = new Factory();
	private Map _config;
	private boolean _configured;

	public static Factory getInstance() { return instance; }
	public synchronized boolean isConfigured() { return _configured; }
	/** Keeps the configuration: a map from a class name to the name of the class to make in its place. */
	public synchronized void configure(Map config) { _config = config; _configured = true; }
	/** A new instance of the class by the constructor for the argument types given. */
	public Object newInstance(String className, Class[] types, Object[] args) throws com.ralnoro.services.ServiceException, ClassNotFoundException {
		Object mapped = _config == null ? null : _config.get(className);
		Class c = Class.forName(mapped instanceof String ? (String) mapped : className);
		try {
			return c.getConstructor(types).newInstance(args);
		} catch (ReflectiveOperationException e) {
			throw new com.ralnoro.services.ServiceException(e, "Cannot make an instance of " + c.getName() + ": " + e);
		}
	}
	/** The smart object of a metadata server object of the repository. */
	public com.ralnoro.services.information.metadata.MetadataInterface processWithRepository(com.ralnoro.metadata.remote.CMetadata object, OMIRepositoryInterface repository) throws com.ralnoro.services.ServiceException, java.rmi.RemoteException {
		return repository.factoryProcess(object);
	}
	/** A new instance of the class (or of the class the configuration maps it to), by its public no-argument constructor. */
	public Object newInstance(String className) throws Exception {
		Object mapped = _config == null ? null : _config.get(className);
		return Class.forName(mapped instanceof String ? (String) mapped : className).getConstructor().newInstance();
	}
}
