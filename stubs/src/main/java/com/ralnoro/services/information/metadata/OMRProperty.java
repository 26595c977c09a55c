// Stand-in for the platform's services.information.metadata: a property of a metadata object (name and value).
package com.ralnoro.services.information.metadata;

import java.rmi.RemoteException;

public class OMRProperty extends Metadata implements PropertyInterface {
	public OMRProperty() throws RemoteException { }
	public OMRProperty(Object entity) throws RemoteException { super(entity); }
	protected com.ralnoro.metadata.remote.MdRecord record() {
		if (_entity == null) setRepositoryEntity(com.ralnoro.metadata.remote.MdModel.get().create("Property", null, null));
		return super.record();
	}
	public String getValue() { return record().attr("DefaultValue"); }
	public void setValue(String value) { record().attrs.put("DefaultValue", value); }
}
