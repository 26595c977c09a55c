// Stand-in for the platform's metadata.remote: the objects at one end of an association, with change flags.
package com.ralnoro.metadata.remote;

import java.util.ArrayList;

/**
 * A list the server keeps for an object (MdRecord.assoc) knows its owner and association: an object added or removed
 * through it is also added to or removed from the inverse association of that object, as MdModel.link/unlink do.
 */
public class AssociationList extends ArrayList<Object> {
	private int _state;
	private transient MdRecord _owner;
	private transient String _name;

	public AssociationList() { }
	AssociationList(MdRecord owner, String name) { _owner = owner; _name = name; }
	/** Flags of the list (e.g. 0x0020: changed since read). */
	public int getState() { return _state; }
	public void setState(int flags) { _state |= flags; }
	public void resetState(int flags) { _state &= ~flags; }
	public boolean add(Object o) { boolean b = addOnly(o); inverse(o, true); return b; }
	public boolean remove(Object o) { boolean b = removeOnly(o); if (!contains(o)) inverse(o, false); return b; }
	public void clear() { Object[] old = toArray(); _state |= 0x0020; super.clear(); for (Object o : old) inverse(o, false); }
	/** Adds or removes at this end only (MdModel keeps the other end itself). */
	boolean addOnly(Object o) { _state |= 0x0020; return super.add(o); }
	boolean removeOnly(Object o) { return super.remove(o); }
	private void inverse(Object o, boolean add) {
		MdRecord target = MdModel.record(o);
		if (_owner != null && target != null) MdModel.get().inverse(_owner, _name, target, add);
	}
}
