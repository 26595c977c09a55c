// Stand-in for the platform's services.information.metadata: a document smart object.
package com.ralnoro.services.information.metadata;

public interface DocumentInterface extends MetadataInterface {
}
