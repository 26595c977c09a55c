// Stand-in for the platform's services.information.metadata: a stored text smart object.
package com.ralnoro.services.information.metadata;

public interface TextStoreInterface extends MetadataInterface {
}
