// Stand-in for the platform's iom.SASIOMDefs: an object offering connection points.
package com.ralnoro.iom.SASIOMDefs;

public interface ConnectionPointContainer {
	void FindConnectionPoint(CP_ID id, ConnectionPointHolder point);
}
