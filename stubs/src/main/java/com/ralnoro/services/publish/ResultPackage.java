// Stand-in for the platform's services.publish: a result package held in memory.
package com.ralnoro.services.publish;

import com.ralnoro.services.util.AttributeMapInterface;
import java.util.ArrayList;
import java.util.List;

public class ResultPackage implements ResultPackageInterface, java.io.Serializable {
	private String _name, _description, _abstract;
	private AttributeMapInterface _pairs;
	private final List _entries = new ArrayList();

	public ResultPackage() throws java.rmi.RemoteException { }
	public String getName() { return _name; }
	public void setName(String name) { _name = name; }
	public String getDescription() { return _description; }
	public void setDescription(String d) { _description = d; }
	public void setAbstract(String text) { _abstract = text; }
	public void setNameValuePairs(AttributeMapInterface pairs) { _pairs = pairs; }
	public void addEntry(EntryInterface e) { _entries.add(e); }
	public EntryInterface[] getEntries() { return (EntryInterface[]) _entries.toArray(new EntryInterface[0]); }
	public EntryInterface getEntry(int i) { return (EntryInterface) _entries.get(i); }
	public void close() { _entries.clear(); }
}
