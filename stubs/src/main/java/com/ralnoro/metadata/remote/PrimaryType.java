// Stand-in for the platform's metadata.remote: a primary metadata type of the in-memory metadata server.
package com.ralnoro.metadata.remote;

public interface PrimaryType extends Root {
}
