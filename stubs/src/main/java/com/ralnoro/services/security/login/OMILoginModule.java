// Stand-in for the platform's services.security.login: the log-on module for metadata server users: checks the user and password against the in-memory metadata server.
package com.ralnoro.services.security.login;

public class OMILoginModule extends TrustedLoginModule {
}
