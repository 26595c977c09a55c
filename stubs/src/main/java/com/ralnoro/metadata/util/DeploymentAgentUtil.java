// Stand-in for the platform's metadata.util: finds the deployment agent settings of a host.
package com.ralnoro.metadata.util;

import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdModel;
import com.ralnoro.metadata.remote.MdRecord;
import java.util.Properties;

public class DeploymentAgentUtil {
	/** The properties of the deployment agent component (type DeploymentAgent) whose HostName is the host, else empty. */
	public static Properties getDeploymentAgentProperties(MdFactory factory, String host) throws java.rmi.RemoteException, com.ralnoro.metadata.remote.MdException {
		Properties p = new Properties();
		for (MdRecord r : MdModel.get().search(null, "DeploymentAgent", null)) {
			if (host == null || !host.equalsIgnoreCase(r.attr("HostName"))) continue;
			java.util.Map<String, String> pub = new java.util.HashMap<>(), priv = new java.util.HashMap<>();
			ConfigurablePropertiesUtil.getObjectProperties(MdModel.get().proxy(r), pub, priv);
			for (java.util.Map.Entry<String, String> e : pub.entrySet()) if (e.getValue() != null) p.setProperty(e.getKey(), e.getValue());
			p.putAll(r.attrs);
		}
		return p;
	}
}
