// Stand-in for the platform's svcs.registry.client: the kinds of service end points.
package com.ralnoro.svcs.registry.client;

public enum ServiceType {
	SOAP, HTTP
}
