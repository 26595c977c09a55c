// Stand-in for the platform's services.information.metadata: a remark smart object.
package com.ralnoro.services.information.metadata;

public interface RemarksInterface extends MetadataInterface {
}
