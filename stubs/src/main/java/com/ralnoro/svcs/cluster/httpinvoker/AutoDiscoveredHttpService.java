// Stand-in for the platform's svcs.cluster.httpinvoker: TODO.
package com.ralnoro.svcs.cluster.httpinvoker;

public class AutoDiscoveredHttpService {
}
