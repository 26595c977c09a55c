// Stand-in for the platform's svcs.commons.webservice.omrclient: a client of the security token web service for a metadata server user.
package com.ralnoro.svcs.commons.webservice.omrclient;

import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.svcs.commons.webservice.client.SecurityTokenServiceClient;

public class SecurityTokenServiceOMRClient extends SecurityTokenServiceClient {
	public SecurityTokenServiceOMRClient(String url, UserContextInterface user) { super(url); }
}
