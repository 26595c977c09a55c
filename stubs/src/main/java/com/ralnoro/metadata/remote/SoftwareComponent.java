// Stand-in for the platform's metadata.remote: a software component with its property sets of the in-memory metadata server.
package com.ralnoro.metadata.remote;

public interface SoftwareComponent extends Root {
}
