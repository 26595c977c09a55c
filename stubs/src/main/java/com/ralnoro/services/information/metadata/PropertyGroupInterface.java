// Stand-in for the platform's services.information.metadata: a property group smart object.
package com.ralnoro.services.information.metadata;

public interface PropertyGroupInterface extends MetadataInterface {
}
