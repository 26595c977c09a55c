// Stand-in for the platform's svcs.cluster: TODO.
package com.ralnoro.svcs.cluster;

public class SimpleCache {
}
