// Stand-in for the platform's services.information.metadata: a server component smart object.
package com.ralnoro.services.information.metadata;

import java.rmi.RemoteException;
import java.util.List;

public class OMRServerComponent extends Metadata implements ServerComponentInterface {
	public OMRServerComponent(Object entity) throws RemoteException { super(entity); }
	public List getDependentComponents() { return SmartObjects.wrapAll(record().assoc("DependentComponents"), _repository); }
	public List getDependsOnComponents() { return SmartObjects.wrapAll(record().assoc("DependsOnComponents"), _repository); }
	/** The host name of the component's first TCP/IP connection, else null. */
	public String getHost() { for (Object c : record().assoc("SourceConnections")) { String h = com.ralnoro.metadata.remote.MdModel.record(c).attr("HostName"); if (h != null) return h; } return null; }
	public String getClassIdentifier() { return record().attr("ClassIdentifier"); }
}
