// Stand-in for the platform's metadata.remote: the objects at one end of an association, with change flags.
package com.ralnoro.metadata.remote;

import java.util.ArrayList;

public class AssociationList extends ArrayList<Object> {
	private int _state;

	public AssociationList() { }
	/** Flags of the list (e.g. 0x0020: changed since read). */
	public int getState() { return _state; }
	public void setState(int flags) { _state |= flags; }
	public void resetState(int flags) { _state &= ~flags; }
	public boolean add(Object o) { _state |= 0x0020; return super.add(o); }
	public void clear() { _state |= 0x0020; super.clear(); }
}
