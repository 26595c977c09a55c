// Stand-in for the platform's metadata.remote.impl: a tree (folder) object class (objects of the in-memory server are made by MdModel).
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.MdModel;
import com.ralnoro.metadata.remote.MdRecord;
import java.rmi.RemoteException;

public class TreeImpl {
	protected final MdRecord record;

	public TreeImpl(MdRecord record) { this.record = record; }
	public String getPublicType() throws RemoteException { return record.attr("PublicType"); }
	public Object getObject() { return MdModel.get().proxy(record); }
}
