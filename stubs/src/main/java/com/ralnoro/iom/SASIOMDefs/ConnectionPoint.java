// Stand-in for the platform's iom.SASIOMDefs: a point where event listeners are attached.
package com.ralnoro.iom.SASIOMDefs;

import org.omg.CORBA.IntHolder;

public interface ConnectionPoint {
	void Advise(Object listener, IntHolder cookie);
	void Unadvise(int cookie);
}
