// Stand-in for the platform's services.storedprocess.metadata: a stored process in the metadata server; its service object holds parameters but cannot run (there is no stored process server here).
package com.ralnoro.services.storedprocess.metadata;

import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.storedprocess.Execution2Interface;
import com.ralnoro.services.storedprocess.StoredProcess2Interface;
import java.rmi.RemoteException;
import java.util.LinkedHashMap;
import java.util.Map;

public class StoredProcess extends Metadata implements StoredProcessInterface {
	public StoredProcess(Object entity) throws RemoteException { super(entity); }

	public Object newServiceObject() { return new Service(); }
	public com.ralnoro.services.storedprocess.StoredProcessInterface newServiceObject(SessionContextInterface session) { return new Service1(); }

	/** Holds the parameters (described by the stored process's Property objects) and values given; running is refused. */
	private final class Service1 implements com.ralnoro.services.storedprocess.StoredProcessInterface {
		private final com.ralnoro.entities.Entity _values = new com.ralnoro.entities.Entity();
		private int _resultType;

		Service1() {
			for (Object o : record().assoc("Properties")) {
				com.ralnoro.metadata.remote.MdRecord p = com.ralnoro.metadata.remote.MdModel.record(o);
				com.ralnoro.entities.AttributeDescriptor d = new com.ralnoro.entities.AttributeDescriptor();
				d.setName(p.getName());
				if (p.attr("DefaultValue") != null) d.setDefault(p.attr("DefaultValue"));
				_values.addAttributeDescriptor(d);
			}
		}
		public void setParameterValue(String name, String value) throws com.ralnoro.services.ServiceException {
			try { _values.setAttribute(name, value); } catch (com.ralnoro.entities.AttributeSetException e) { throw new com.ralnoro.services.ServiceException(e, e.getMessage()); }
		}
		public void setAttribute(String name, Object value) throws com.ralnoro.entities.AttributeSetException { _values.setAttribute(name, value); }
		public com.ralnoro.entities.AttributeDescriptorInterface getAttributeDescriptor(String name) { return _values.getAttributeDescriptor(name); }
		public com.ralnoro.entities.AttributeDescriptorInterface[] getParameters() { return _values.getAttributeDescriptors(); }
		public int getResultType() { return _resultType; }
		public void setResultType(int type) { _resultType = type; }
		public com.ralnoro.services.storedprocess.StoredProcessServerInterface getServer() { return null; }
		public com.ralnoro.services.storedprocess.ExecutionInterface execute(boolean synchronous, Object a, boolean b, Object c) throws com.ralnoro.services.ServiceException {
			throw new com.ralnoro.services.ServiceException("Stored process " + record().getName() + " cannot run: there is no stored process server in this stand-in.");
		}
	}

	/** Holds the parameters given; running is refused. */
	private final class Service implements StoredProcess2Interface {
		private final Map<String, String> _parameters = new LinkedHashMap<>();
		private PromptValuesInterface _prompts;

		public void setParameterValue(String name, String value) { _parameters.put(name, value); }
		public PromptValuesInterface getPromptValues() { return _prompts; }
		public void setPromptValues(PromptValuesInterface values) { _prompts = values; }
		public void setParameterValues(PromptValuesInterface values) { _prompts = values; }
		public boolean isPackageCapable() { return "true".equalsIgnoreCase(record().attr("PackageCapable")); }
		/** 1 stored process server, 2 workspace server, from the attribute ServerType. */
		public int getServerType() { String t = record().attr("ServerType"); return t == null ? 1 : Integer.parseInt(t); }
		public com.ralnoro.services.storedprocess.StoredProcessServerInterface getServer() { return null; }
		public Execution2Interface execute(boolean synchronous, Object a, boolean b, Object c) throws ServiceException {
			throw new ServiceException("Stored process " + record().getName() + " cannot run: there is no stored process server in this stand-in.");
		}
	}
}
