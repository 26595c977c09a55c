// Stand-in for the platform's services.information.metadata: a logical server smart object.
package com.ralnoro.services.information.metadata;

public interface LogicalServerInterface extends MetadataInterface {
}
