// Stand-in for the platform's services.information.metadata: an access control entry.
package com.ralnoro.services.information.metadata;

public interface AccessControlEntryInterface {
}
