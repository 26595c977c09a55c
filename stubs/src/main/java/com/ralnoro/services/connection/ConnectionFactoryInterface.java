// Stand-in for the platform's services.connection: an interface the project calls.
package com.ralnoro.services.connection;

public interface ConnectionFactoryInterface {
}
