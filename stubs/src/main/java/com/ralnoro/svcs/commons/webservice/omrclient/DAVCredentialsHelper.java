// Stand-in for the platform's svcs.commons.webservice.omrclient: tells whether stored WebDAV credentials are secured (encrypted so this process cannot read them).
package com.ralnoro.svcs.commons.webservice.omrclient;

import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.user.UserContextInterface;

public class DAVCredentialsHelper {
	/** Credentials here are kept readable in the metadata file: never secured. */
	public static boolean credentialsSecured(MetadataInterface object) { return false; }
	public static boolean credentialsSecured(UserContextInterface user) { return false; }
}
