// Stand-in for the platform's svcs.authentication.client: TODO.
package com.ralnoro.svcs.authentication.client;

public class SecurityContext {
}
