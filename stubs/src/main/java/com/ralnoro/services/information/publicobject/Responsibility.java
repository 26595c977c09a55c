// Stand-in for the platform's services.information.publicobject: a responsibility (identity and role) for an object.
package com.ralnoro.services.information.publicobject;

import com.ralnoro.services.information.metadata.IdentityInterface;
import java.io.Serializable;

public class Responsibility implements Serializable {
	private IdentityInterface _identity;
	private String _role;

	public Responsibility() { }
	public Responsibility(IdentityInterface identity, String role) { _identity = identity; _role = role; }
	public IdentityInterface getIdentity() { return _identity; }
	public IdentityInterface getPerson() { return _identity; }
	public String getRole() { return _role; }
	public void setRole(String role) { _role = role; }
}
