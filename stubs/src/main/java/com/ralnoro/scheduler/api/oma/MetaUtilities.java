// Stand-in for the platform's scheduler.api.oma: finds scheduling servers and groups in the in-memory metadata server.
package com.ralnoro.scheduler.api.oma;

import com.ralnoro.metadata.remote.IdentityGroup;
import com.ralnoro.metadata.remote.MdModel;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdRecord;
import com.ralnoro.metadata.remote.ServerComponent;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MetaUtilities {
	/** Server components whose ClassIdentifier attribute is SchedulingServer (the code picks no subset here). */
	public static List getSchedulerServers(int code, MdObjectStore store, String reposId) { return servers("SchedulingServer", reposId); }
	/** Server components whose ClassIdentifier attribute is BatchServer. */
	public static List getBatchServers(int a, int b, MdObjectStore store, String reposId) { return servers("BatchServer", reposId); }
	private static List servers(String kind, String reposId) {
		Map<String, String> c = new LinkedHashMap<>();
		c.put("ClassIdentifier", kind);
		return MdModel.get().proxies(MdModel.get().search(repos(reposId), "ServerComponent", c));
	}
	private static String repos(String reposId) { return reposId == null ? null : reposId.substring(reposId.indexOf('.') + 1); }
	public static IdentityGroup getIdentityGroup(String name, MdObjectStore store, String reposId) {
		Map<String, String> c = new LinkedHashMap<>();
		c.put("Name", name);
		List<MdRecord> l = MdModel.get().search(null, "IdentityGroup", c);
		return l.isEmpty() ? null : (IdentityGroup) MdModel.get().proxy(l.get(0));
	}
	/** Deletes the deployed jobs (and flows) marked for deletion (attribute MarkedForDeletion="true") in the repository. */
	public static void DestroyJFJobsMarkedForDeletion(ServerComponent server, String user, String password, MdObjectStore store, String reposId) {
		Map<String, String> c = new LinkedHashMap<>();
		c.put("MarkedForDeletion", "true");
		for (MdRecord r : MdModel.get().search(repos(reposId), "JFJob", c)) MdModel.get().delete(r);
	}
}
