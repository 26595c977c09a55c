// Stand-in for the platform's metadata.remote: a working set over the in-memory metadata server (objects are shared, so updates are in place).
package com.ralnoro.metadata.remote;

public class MdObjectStoreImpl implements MdObjectStore {
	public MdFactory getFactory() { return new MdFactoryImpl(); }
	public void dispose() { }
	/**
	 * Writes nothing here, while the platform's store sends its pending changes to the metadata
	 * server on this call.
	 */
	public void updatedMetadataAll() { }
}
