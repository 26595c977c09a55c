// Stand-in for the platform's svcs.authentication.helper: TODO.
package com.ralnoro.svcs.authentication.helper;

public class FoundationServicesUserSessionFactory {
}
