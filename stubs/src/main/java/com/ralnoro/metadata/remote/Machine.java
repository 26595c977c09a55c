// Stand-in for the platform's metadata.remote: a machine of the in-memory metadata server.
package com.ralnoro.metadata.remote;

public interface Machine extends Root {
}
