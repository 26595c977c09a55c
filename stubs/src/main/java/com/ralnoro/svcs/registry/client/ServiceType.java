// Stand-in for the platform's svcs.registry.client: TODO.
package com.ralnoro.svcs.registry.client;

public class ServiceType {
}
