/*
 * Tracks table names in two hash maps, active and inactive, each keyed by name and holding a
 * Table. A name enters the active map through addActive, moves to the inactive map through
 * convertToInactive, and leaves when getAndClearInactiveTables drains the inactive map.
 */
package com.ralnoro.report.render.optimizer.management;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A class that maintains a list of active and inactive {@link Table} objects.
 */
final public class TableRegistry {
	/**
	 * The {@link Map} of active {@link Table} objects.
	 */
	private Map _activeTables = new HashMap();
	/**
	 * The {@link Map} of inactive {@link Table} objects.
	 */
	private Map _inactiveTables = new HashMap();
	
	private Map getActiveTables() {
		return _activeTables;
	}
	
	private Map getInactiveTables() {
		return _inactiveTables;
	}
	
	public void addActive(String tableName) {
		final Table t = new Table(tableName);
		getActiveTables().put(t.getName(), t);
	}
	
	public void convertToInactive(String tableName) {
		// A name not in the active map makes remove return null, so t.getName() throws
		// NullPointerException.
		final Table t = (Table) getActiveTables().remove(tableName);
		getInactiveTables().put(t.getName(), t);
	}
	
	public void convertToInactive(Collection tableNames) {
		for (final Iterator i = tableNames.iterator(); i.hasNext();) {
			convertToInactive((String) i.next());
		}
	}
	
	public boolean isActive(String tableName) {
		return getActiveTables().containsKey(tableName);
	}
	
	/**
	 * Names are copied before clearing, so each inactive name is handed out once.
	 */
	public Collection getAndClearInactiveTables() {
		final Collection tableNames = new ArrayList();
		tableNames.addAll(getInactiveTables().keySet());
		getInactiveTables().clear();
		return tableNames;
	}
	
	/**
	 * Active names come first, then inactive ones.
	 */
	public Collection getRegisteredNames() {
		final Collection tableNames = new ArrayList();
		tableNames.addAll(getActiveTables().keySet());
		tableNames.addAll(getInactiveTables().keySet());
		return tableNames;
	}
	
	public void clear() {
		getActiveTables().clear();
		getInactiveTables().clear();
	}
}
