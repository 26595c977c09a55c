// Stand-in for the platform's services.information.metadata: a server context smart object.
package com.ralnoro.services.information.metadata;

import java.rmi.RemoteException;
import java.util.List;

public class OMRServerContext extends Metadata implements SoftwareComponentInterface {
	public OMRServerContext(Object entity) throws RemoteException { super(entity); }
	public List getDependentComponents() { return SmartObjects.wrapAll(record().assoc("DependentComponents"), _repository); }
	public List getDependsOnComponents() { return SmartObjects.wrapAll(record().assoc("DependsOnComponents"), _repository); }
	public String getClassIdentifier() { return record().attr("ClassIdentifier"); }
}
