// Stand-in for the platform's metadata.remote.impl: the remote reference class of a transformation object.
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.MdRecord;

public class TransformationImpl_Stub extends TransformationImpl {
	public TransformationImpl_Stub(MdRecord record) { super(record); }
}
