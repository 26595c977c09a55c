// Stand-in for the platform's services: the states of a platform service.
package com.ralnoro.services;

public class ServiceState {
	public static final short STATE_ACTIVE = 1, STATE_DEACTIVATED = 2;

	public static boolean isStateDeactivated(short state) { return state == STATE_DEACTIVATED; }
}
