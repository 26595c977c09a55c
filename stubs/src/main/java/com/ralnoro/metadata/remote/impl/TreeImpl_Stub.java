// Stand-in for the platform's metadata.remote.impl: the remote reference class of a tree object.
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.MdRecord;

public class TreeImpl_Stub extends TreeImpl {
	public TreeImpl_Stub(MdRecord record) { super(record); }
}
