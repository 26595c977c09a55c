// Stand-in for the platform's metadata.remote: the record behind a metadata object of the in-memory server.
package com.ralnoro.metadata.remote;

public interface MdProxy {
	MdRecord record();
}
