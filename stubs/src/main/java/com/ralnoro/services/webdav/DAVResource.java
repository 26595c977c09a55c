// Stand-in for the platform's services.webdav: a WebDAV resource; this stand-in reaches no WebDAV server (no network), so opening one is refused with status 503.
package com.ralnoro.services.webdav;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import org.apache.jackrabbit.webdav.property.DavPropertyNameSet;

public class DAVResource {
	private static final int UNAVAILABLE = 503;

	public DAVResource(ConnectionInfo cxn, Object options) throws DAVException { throw refused(cxn == null ? null : cxn.getURL()); }
	public DAVResource(String path, String user, String password) throws DAVException { throw refused(path); }

	private static DAVException refused(String where) {
		return new DAVException("No WebDAV server can be reached from this stand-in" + (where == null ? "." : ": " + where), UNAVAILABLE);
	}
	public int getStatusCode() throws java.rmi.RemoteException, DAVException { return UNAVAILABLE; }
	public String getStatusMessage() { return "Service Unavailable"; }
	public String getPath() throws java.rmi.RemoteException, DAVException { throw refused(null); }
	public URL getURL() throws java.rmi.RemoteException, DAVException { throw refused(null); }
	public int getDepth() throws java.rmi.RemoteException, DAVException { throw refused(null); }
	public boolean isCollection() throws java.rmi.RemoteException, DAVException { throw refused(null); }
	public void setPath(String path) throws DAVException { throw refused(path); }
	public void setOverwrite(boolean overwrite) { }
	public Object getContents() throws java.rmi.RemoteException, DAVException { throw refused(null); }
	public InputStream getContentsInputStream() throws java.rmi.RemoteException, DAVException { throw refused(null); }
	public void setContents(FileInputStream in) throws java.rmi.RemoteException, DAVException { throw refused(null); }
	public void makeCollection() throws java.rmi.RemoteException, DAVException { throw refused(null); }
	public void copy(String to) throws java.rmi.RemoteException, DAVException { throw refused(to); }
	public void move(String to) throws java.rmi.RemoteException, DAVException { throw refused(to); }
	public void delete() throws java.rmi.RemoteException, DAVException { throw refused(null); }
	public void lock() throws java.rmi.RemoteException, DAVException { throw refused(null); }
	public void unlock() throws java.rmi.RemoteException, DAVException { throw refused(null); }
	public DavPropertyResult getDavProperties() throws java.rmi.RemoteException, DAVException { throw refused(null); }
	public DavPropertyResult getDavProperties(PropertyName[] names) throws java.rmi.RemoteException, DAVException { throw refused(null); }
	public DavPropertyResult getDavProperties(DavPropertyNameSet names, int depth) throws java.rmi.RemoteException, DAVException { throw refused(null); }
	public void setProperties(PropertyName[] names, String[] values) throws java.rmi.RemoteException, DAVException { throw refused(null); }
	public void setProperty(PropertyName name, String value) throws java.rmi.RemoteException, DAVException { throw refused(null); }
	public void close() throws java.rmi.RemoteException { }
}
