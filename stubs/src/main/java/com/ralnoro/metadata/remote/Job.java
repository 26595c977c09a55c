// Stand-in for the platform's metadata.remote: a job of the in-memory metadata server.
package com.ralnoro.metadata.remote;

public interface Job extends Transformation {
}
