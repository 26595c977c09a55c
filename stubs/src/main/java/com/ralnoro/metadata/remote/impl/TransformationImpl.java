// Stand-in for the platform's metadata.remote.impl: a transformation object class (objects of the in-memory server are made by MdModel).
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.MdModel;
import com.ralnoro.metadata.remote.MdRecord;
import java.rmi.RemoteException;

public class TransformationImpl {
	protected final MdRecord record;

	public TransformationImpl(MdRecord record) { this.record = record; }
	public String getTransformRole() throws RemoteException { return record.attr("TransformRole"); }
	public Object getObject() { return MdModel.get().proxy(record); }
}
