// Stand-in for the platform's metadata.remote: checks user names and passwords against the Login objects of the in-memory metadata server.
package com.ralnoro.metadata.remote;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MdLogins {
	/** The Login object of the user (in the domain, when one is given), else null. */
	public static MdRecord login(String user, String domain) {
		if (user == null) return null;
		Map<String, String> c = new LinkedHashMap<>();
		c.put("UserID", user);
		List<MdRecord> l = MdModel.get().search(null, "Login", c);
		for (MdRecord r : l) {
			if (domain == null || domain.length() == 0 || domain.equalsIgnoreCase(r.attr("AuthDomain"))) return r;
		}
		return null;
	}
	/** True when a Login of the user holds exactly this password. */
	public static boolean check(String user, String password, String domain) {
		MdRecord r = login(user, domain);
		return r != null && password != null && password.equals(r.attr("Password"));
	}
	/** The Person (or other identity) the user's Login belongs to, else null. */
	public static MdRecord identity(String user, String domain) {
		MdRecord l = login(user, domain);
		if (l == null) return null;
		List<Object> ids = l.assoc("AssociatedIdentity");
		return ids.isEmpty() ? null : MdModel.record(ids.get(0));
	}
}
