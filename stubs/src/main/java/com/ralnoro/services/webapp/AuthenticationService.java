// Stand-in for the platform's services.webapp: the authentication domains known to the in-memory metadata server.
package com.ralnoro.services.webapp;

import com.ralnoro.metadata.remote.MdModel;
import com.ralnoro.metadata.remote.MdRecord;
import java.util.ArrayList;
import java.util.List;

public class AuthenticationService implements com.ralnoro.services.RemoteServiceInterface {
	public short getServiceState() { return com.ralnoro.services.ServiceState.STATE_ACTIVE; }
	/** The authentication domains, then the distinct AuthDomain values of the logins that name no such domain. */
	public List getDomains() {
		List l = new ArrayList();
		for (MdRecord r : MdModel.get().search(null, "AuthenticationDomain", null)) l.add(r.getName());
		for (MdRecord r : MdModel.get().search(null, "Login", null)) if (r.attr("AuthDomain") != null && !l.contains(r.attr("AuthDomain"))) l.add(r.attr("AuthDomain"));
		return l;
	}
}
