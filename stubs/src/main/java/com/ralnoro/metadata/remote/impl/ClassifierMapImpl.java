// Stand-in for the platform's metadata.remote.impl: a classifier map object class (objects of the in-memory server are made by MdModel).
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.MdModel;
import com.ralnoro.metadata.remote.MdRecord;

public class ClassifierMapImpl {
	protected final MdRecord record;

	public ClassifierMapImpl(MdRecord record) { this.record = record; }
	public Object getObject() { return MdModel.get().proxy(record); }
}
