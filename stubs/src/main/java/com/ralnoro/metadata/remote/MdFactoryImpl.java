// Stand-in for the platform's metadata.remote: the entry point to the in-memory metadata server.
package com.ralnoro.metadata.remote;

import java.util.ArrayList;
import java.util.List;

public class MdFactoryImpl implements MdFactory {
	private final List<Object> listeners = new ArrayList<>();
	private String user;

	public MdFactoryImpl() { }

	/** Signs in to the in-memory server; a wrong user or password is refused. */
	public void makeConnection2(String host, String port, String user, String password) throws MdException {
		if (!MdLogins.check(user, password, null)) throw new MdException("Access denied for user " + user + ".");
		this.user = user;
	}

	public MdObjectStore createObjectStore() { return new MdObjectStoreImpl(); }

	public CMetadata createComplexMetadataObject(MdObjectStore store, Object parent, String name, String type, String reposId) {
		MdRecord r = MdModel.get().create(type, null, reposId == null ? null : reposId.substring(reposId.indexOf('.') + 1));
		r.attrs.put("Name", name);
		return (CMetadata) MdModel.get().proxy(r);
	}

	public MdOMIUtil getOMIUtil() {
		return new MdOMIUtil() {
			public List getRepositories() { return MdModel.get().proxies(MdModel.get().repositories()); }
			public String getFoundationReposID() { return "A0000001." + MdModel.get().foundationRepos(); }
			/** The objects of the type in the repository that meet the {@code @Attr='value'} conditions of the XMLSELECT search. */
			public List getMetadataObjectsSubset(MdObjectStore store, String reposId, String type, int flags, String xmlSelect) {
				String repos = reposId == null ? null : reposId.substring(reposId.indexOf('.') + 1);
				return MdModel.get().proxies(MdModel.get().search(repos, type, MdModel.conditions(xmlSelect)));
			}
			/** All associations are in memory already: the object itself. */
			public CMetadata getMetadataAllDepths(CMetadata object, List a, List b, String template, int flags) { return object; }
		};
	}

	public void fireMdObjectsCreated(MdFactoryEvent event) { }
	public void fireMdObjectsModified(MdFactoryEvent event) { }
	public void fireMdObjectsDeleted(MdFactoryEvent event) { }
	public MdUtil getUtil() {
		return s -> {
			try { return com.ralnoro.solstice.platform.core.password.SasPasswordString.decode(s); }
			catch (com.ralnoro.solstice.platform.core.password.SasPasswordEncodingException e) { throw new java.rmi.RemoteException(e.getMessage(), e); }
		};
	}
}
