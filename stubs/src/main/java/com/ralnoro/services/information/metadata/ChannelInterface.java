// Stand-in for the platform's services.information.metadata: a publication channel smart object.
package com.ralnoro.services.information.metadata;

public interface ChannelInterface extends MetadataInterface {
}
