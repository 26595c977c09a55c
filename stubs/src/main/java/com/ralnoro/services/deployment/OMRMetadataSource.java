// Stand-in for the platform's services.deployment: service definitions kept in the metadata server (the in-memory one); the user must be able to sign in.
package com.ralnoro.services.deployment;

import com.ralnoro.metadata.remote.MdLogins;
import com.ralnoro.services.ServiceException;
import com.ralnoro.solstice.platform.core.password.SasPasswordString;

public class OMRMetadataSource implements MetadataSourceInterface {
	private final String _deployment, _group;

	/** The password comes encoded; a user or password the metadata server refuses is refused here. */
	public OMRMetadataSource(String host, String port, String user, String encodedPassword, String repository, String deployment, String group) throws ServiceException {
		String pw;
		try { pw = SasPasswordString.decode(encodedPassword); } catch (Exception e) { throw new ServiceException(e, e.getMessage()); }
		if (!MdLogins.check(user, pw, null)) throw new ServiceException("The metadata server refused user " + user + ".");
		_deployment = deployment;
		_group = group;
	}
	public void destroy() { }
}
