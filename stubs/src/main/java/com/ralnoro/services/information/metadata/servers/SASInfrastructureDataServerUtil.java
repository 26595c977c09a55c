// Stand-in for the platform's services.information.metadata.servers: finds infrastructure data servers in the in-memory metadata server.
package com.ralnoro.services.information.metadata.servers;

import com.ralnoro.metadata.remote.MdModel;
import com.ralnoro.metadata.remote.MdRecord;
import com.ralnoro.metadata.util.ConfigurablePropertiesUtil;
import com.ralnoro.services.session.SessionContextInterface;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SASInfrastructureDataServerUtil {
	public SASInfrastructureDataServerUtil(SessionContextInterface session) { }

	/** The server component of that name; its properties are its attributes and configuration properties. */
	public DataServerInterface getServerByName(String name) {
		Map<String, String> c = new HashMap<>();
		c.put("Name", name);
		List<MdRecord> l = MdModel.get().search(null, "ServerComponent", c);
		if (l.isEmpty()) return null;
		final MdRecord r = l.get(0);
		return () -> {
			Map<String, String> p = new LinkedHashMap<>(r.attrs), priv = new HashMap<>();
			try { ConfigurablePropertiesUtil.getObjectProperties(MdModel.get().proxy(r), p, priv); }
			catch (Exception e) { throw new IllegalStateException(e.getMessage(), e); }
			p.putAll(priv);
			return p;
		};
	}
}
