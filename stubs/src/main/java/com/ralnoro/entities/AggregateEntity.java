// Stand-in for the platform's entities: a set of named entities, seen together as one entity.
package com.ralnoro.entities;

import java.beans.VetoableChangeListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AggregateEntity {
	private final Map _entities = new LinkedHashMap();

	public AggregateEntity() { }

	public void addEntity(EntityInterface entity, String name) { _entities.put(entity, name); }
	/** The entities, each mapped to its name. */
	public Map getEntities() { return _entities; }

	/** One entity over all members: a read finds the first member holding the name, a write goes there. */
	public EntityInterface getEntityInterface() {
		return new EntityInterface() {
			private EntityInterface owner(String n) throws java.rmi.RemoteException {
				for (Object e : _entities.keySet()) if (((EntityInterface) e).containsAttributeNamed(n)) return (EntityInterface) e;
				return null;
			}
			public Object getAttribute(String n) throws java.rmi.RemoteException { EntityInterface e = owner(n); return e == null ? null : e.getAttribute(n); }
			public Object getAttribute(String n, Object d) throws java.rmi.RemoteException { EntityInterface e = owner(n); return e == null ? d : e.getAttribute(n, d); }
			public void setAttribute(String n, Object v) throws AttributeSetException, java.rmi.RemoteException {
				EntityInterface e = owner(n);
				if (e == null) throw new AttributeSetException(n);
				e.setAttribute(n, v);
			}
			public boolean isAttributeAssigned(String n) throws java.rmi.RemoteException { EntityInterface e = owner(n); return e != null && e.isAttributeAssigned(n); }
			public void clearAttribute(String n) throws java.rmi.RemoteException { EntityInterface e = owner(n); if (e != null) e.clearAttribute(n); }
			public String getEntityKey() throws java.rmi.RemoteException { return "AggregateEntity@" + System.identityHashCode(AggregateEntity.this); }
			public void removeAttribute(String n) throws java.rmi.RemoteException { EntityInterface e = owner(n); if (e != null) e.removeAttribute(n); }
			public boolean containsAttributeNamed(String n) throws java.rmi.RemoteException { return owner(n) != null; }
			public String[] listAttributeNames() throws java.rmi.RemoteException {
				List l = new ArrayList();
				for (Object e : _entities.keySet()) for (String s : ((EntityInterface) e).listAttributeNames()) if (!l.contains(s)) l.add(s);
				return (String[]) l.toArray(new String[0]);
			}
			public AttributeDescriptorInterface getAttributeDescriptor(String n) throws java.rmi.RemoteException { EntityInterface e = owner(n); return e == null ? null : e.getAttributeDescriptor(n); }
			public AttributeDescriptorInterface[] getAttributeDescriptors() throws java.rmi.RemoteException {
				List l = new ArrayList();
				for (Object e : _entities.keySet()) l.addAll(java.util.Arrays.asList(((EntityInterface) e).getAttributeDescriptors()));
				return (AttributeDescriptorInterface[]) l.toArray(new AttributeDescriptorInterface[0]);
			}
			public void addAttributeDescriptor(AttributeDescriptorInterface d) throws java.rmi.RemoteException { throw new UnsupportedOperationException("add the descriptor to a member entity"); }
			public AttributeGroupInterface getAttributeGroup() throws java.rmi.RemoteException {
				AttributeGroup g = new AttributeGroup();
				for (Object e : _entities.keySet()) g.addAttributeGroup(((EntityInterface) e).getAttributeGroup());
				return g;
			}
			public void addAttributeValidator(String n, VetoableChangeListener v) throws java.rmi.RemoteException { EntityInterface e = owner(n); if (e != null) e.addAttributeValidator(n, v); }
		};
	}
}
