// Stand-in for the platform's svcs.commons.webservice.client: TODO.
package com.ralnoro.svcs.commons.webservice.client;

public class ServiceRegistryClient {
}
