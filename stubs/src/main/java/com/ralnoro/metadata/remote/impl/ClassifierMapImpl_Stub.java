// Stand-in for the platform's metadata.remote.impl: the remote reference class of a classifier map object.
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.MdRecord;

public class ClassifierMapImpl_Stub extends ClassifierMapImpl {
	public ClassifierMapImpl_Stub(MdRecord record) { super(record); }
}
