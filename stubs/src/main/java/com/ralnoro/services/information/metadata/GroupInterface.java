// Stand-in for the platform's services.information.metadata: a group smart object.
package com.ralnoro.services.information.metadata;

public interface GroupInterface extends MetadataInterface {
}
