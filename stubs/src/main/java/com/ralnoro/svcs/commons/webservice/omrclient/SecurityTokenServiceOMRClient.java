// Stand-in for the platform's svcs.commons.webservice.omrclient: TODO.
package com.ralnoro.svcs.commons.webservice.omrclient;

public class SecurityTokenServiceOMRClient {
}
