// Stand-in for the platform's services.information.metadata: a login smart object.
package com.ralnoro.services.information.metadata;

public interface LoginInterface extends MetadataInterface {
}
