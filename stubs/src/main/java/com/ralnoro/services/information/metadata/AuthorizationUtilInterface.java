// Stand-in for the platform's services.information.metadata: authorization questions on an object.
package com.ralnoro.services.information.metadata;

public interface AuthorizationUtilInterface {
}
