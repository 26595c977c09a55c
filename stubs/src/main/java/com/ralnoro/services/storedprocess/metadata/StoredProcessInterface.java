// Stand-in for the platform's services.storedprocess.metadata: the metadata of a stored process.
package com.ralnoro.services.storedprocess.metadata;

import com.ralnoro.services.information.metadata.MetadataInterface;

public interface StoredProcessInterface extends MetadataInterface {
}
