// Stand-in for the platform's svcs.security.authentication.omr.client: TODO.
package com.ralnoro.svcs.security.authentication.omr.client;

public class AuthenticationClientHelper {
}
