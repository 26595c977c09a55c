// Stand-in for the platform's services.discovery: a list of services.
package com.ralnoro.services.discovery;

import java.util.ArrayList;

public class Services extends ArrayList<Object> {
	public Services() { }
}
