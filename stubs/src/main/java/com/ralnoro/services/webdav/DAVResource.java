// Stand-in for the platform's services.webdav: a WebDAV resource, kept in a local folder instead of on a server (no network).
// The path of the http(s) URL maps below the folder that the system property ralnoro.webdav.dir names (any host);
// collections are directories, contents are files, a resource's DAV properties are kept in the hidden file
// ".<name>.davprops" beside it (java.util.Properties). Names starting with "." are left out of listings. Locks are held
// by this process. Each call leaves its HTTP status; a missing resource answers 404, a refused write throws. Setting
// properties of a missing resource in an existing collection creates it empty (the repository sets a cache item's
// properties before it writes the item's content).
package com.ralnoro.services.webdav;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import org.apache.jackrabbit.webdav.property.DavPropertyName;
import org.apache.jackrabbit.webdav.property.DavPropertyNameSet;
import org.apache.jackrabbit.webdav.property.DefaultDavProperty;
import org.apache.jackrabbit.webdav.util.HttpDateFormat;

public class DAVResource {
	private static final String DIR_PROPERTY = "ralnoro.webdav.dir";
	private static final Map<File, String> LOCKS = new ConcurrentHashMap<>(); // locked resource -> user
	private final File _root;
	private final String _server, _user;
	private String _path;
	private int _status;
	private boolean _overwrite = true;

	public DAVResource(ConnectionInfo cxn, Object options) throws DAVException { this(cxn.getURL(), cxn.getUserId(), cxn.getPassword()); }

	public DAVResource(String url, String user, String password) throws DAVException {
		String dir = System.getProperty(DIR_PROPERTY);
		if (dir == null || dir.isEmpty()) throw new DAVException("No WebDAV folder: the system property " + DIR_PROPERTY + " is not set.", 503);
		int scheme = url.indexOf("://"), slash = scheme < 0 ? -1 : url.indexOf('/', scheme + 3);
		if (scheme < 0 || !url.substring(0, scheme).toLowerCase().startsWith("http")) throw new DAVException("Not an http(s) URL: " + url, 400);
		_root = new File(dir);
		_server = slash < 0 ? url : url.substring(0, slash);
		_user = user;
		setPath(slash < 0 ? "/" : url.substring(slash));
	}

	private File file(String path) { return new File(_root, path); }
	private File file() { return file(_path); }
	private static File sidecar(File f) { return new File(f.getParentFile(), "." + f.getName() + ".davprops"); }

	private DAVException fail(int status, String what) {
		_status = status;
		return new DAVException(what + " " + _path + ": " + status + " " + getStatusMessage(), status);
	}
	private void checkLock(File f) throws DAVException {
		String owner = LOCKS.get(f);
		if (owner != null && !owner.equals(_user)) throw fail(423, "Locked by " + owner + ":");
	}
	private void checkParent(File f, String what) throws DAVException {
		if (!f.getParentFile().isDirectory()) throw fail(409, what + " (no parent collection)");
	}

	public int getStatusCode() throws RemoteException, DAVException { return _status; }
	public String getStatusMessage() {
		switch (_status) {
			case 200: return "OK";
			case 201: return "Created";
			case 204: return "No Content";
			case 207: return "Multi-Status";
			case 400: return "Bad Request";
			case 404: return "Not Found";
			case 405: return "Method Not Allowed";
			case 409: return "Conflict";
			case 412: return "Precondition Failed";
			case 423: return "Locked";
			case 500: return "Internal Server Error";
			default: return "Status " + _status;
		}
	}
	public String getPath() throws RemoteException, DAVException { return _path; }
	public URL getURL() throws RemoteException, DAVException {
		try { return new URL(_server + _path); } catch (MalformedURLException e) { throw new DAVException(e.getMessage(), e); }
	}
	/** The depth of property requests: the resource alone. */
	public int getDepth() throws RemoteException, DAVException { return 0; }
	public boolean isCollection() throws RemoteException, DAVException { return file().isDirectory(); }
	/** Sets the path (below the server) and asks for the resource: 200, or 404 when it is missing. */
	public void setPath(String path) throws DAVException { _path = path; _status = file().exists() ? 200 : 404; }
	public void setOverwrite(boolean overwrite) { _overwrite = overwrite; }

	/** A collection's contents are its listing (HTML, as a web server's index page); a file's, its text. */
	public Object getContents() throws RemoteException, DAVException {
		File f = file();
		if (!f.exists()) throw fail(404, "GET");
		_status = 200;
		try {
			if (!f.isDirectory()) return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) { throw new DAVException(e.getMessage(), e); }
		SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy HH:mm");
		StringBuilder sb = new StringBuilder("<html><body><pre>\n");
		String[] names = f.list();
		Arrays.sort(names);
		for (String n : names) {
			if (n.startsWith(".")) continue;
			File c = new File(f, n);
			String h = n.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
			sb.append("<img alt=\"").append(c.isDirectory() ? "[DIR]" : "[   ]").append("\"> <a href=\"").append(h).append("\">").append(h)
				.append("</a>").append(df.format(new Date(c.lastModified()))).append("  ").append(c.isDirectory() ? "-" : Long.toString(c.length())).append('\n');
		}
		return sb.append("</pre></body></html>\n").toString();
	}
	public InputStream getContentsInputStream() throws RemoteException, DAVException {
		File f = file();
		if (!f.isFile()) throw fail(f.exists() ? 405 : 404, "GET");
		try { InputStream in = new FileInputStream(f); _status = 200; return in; } catch (IOException e) { throw new DAVException(e.getMessage(), e); }
	}
	public void setContents(FileInputStream in) throws RemoteException, DAVException {
		File f = file();
		if (f.isDirectory()) throw fail(405, "PUT");
		checkParent(f, "PUT");
		checkLock(f);
		boolean existed = f.exists();
		try { Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING); } catch (IOException e) { _status = 500; throw new DAVException(e.getMessage(), e); }
		_status = existed ? 204 : 201;
	}
	public void makeCollection() throws RemoteException, DAVException {
		File f = file();
		if (f.exists()) throw fail(405, "MKCOL");
		checkParent(f, "MKCOL");
		if (!f.mkdir()) throw fail(500, "MKCOL");
		_status = 201;
	}

	public void copy(String to) throws RemoteException, DAVException { transfer(to, false); }
	public void move(String to) throws RemoteException, DAVException { transfer(to, true); }
	private void transfer(String to, boolean move) throws DAVException {
		File f = file(), t = file(to);
		String what = move ? "MOVE" : "COPY";
		if (!f.exists()) { _status = 404; return; }
		checkParent(t, what);
		if (move) checkLock(f);
		checkLock(t);
		boolean existed = t.exists();
		if (existed && !_overwrite) throw fail(412, what);
		try {
			if (existed) remove(t);
			if (move) {
				Files.move(f.toPath(), t.toPath());
				if (sidecar(f).exists()) Files.move(sidecar(f).toPath(), sidecar(t).toPath());
			} else {
				copyTree(f, t);
				if (sidecar(f).exists()) Files.copy(sidecar(f).toPath(), sidecar(t).toPath());
			}
		} catch (IOException e) { _status = 500; throw new DAVException(e.getMessage(), e); }
		_status = existed ? 204 : 201;
	}
	private static void copyTree(File f, File t) throws IOException {
		Files.copy(f.toPath(), t.toPath(), StandardCopyOption.COPY_ATTRIBUTES);
		if (f.isDirectory()) for (String n : f.list()) copyTree(new File(f, n), new File(t, n));
	}
	private static void remove(File f) throws IOException {
		File[] children = f.listFiles();
		if (children != null) for (File c : children) remove(c);
		Files.deleteIfExists(sidecar(f).toPath());
		Files.deleteIfExists(f.toPath());
		LOCKS.remove(f);
	}
	public void delete() throws RemoteException, DAVException {
		File f = file();
		if (!f.exists()) { _status = 404; return; }
		checkLock(f);
		try { remove(f); } catch (IOException e) { _status = 500; throw new DAVException(e.getMessage(), e); }
		_status = 204;
	}

	public void lock() throws RemoteException, DAVException {
		File f = file();
		if (!f.exists()) throw fail(404, "LOCK");
		if (LOCKS.putIfAbsent(f, _user) != null) throw fail(423, "LOCK");
		_status = 200;
	}
	public void unlock() throws RemoteException, DAVException {
		File f = file();
		if (!f.exists()) throw fail(404, "UNLOCK");
		checkLock(f);
		if (LOCKS.remove(f) == null) throw fail(409, "UNLOCK (not locked)");
		_status = 204;
	}

	/** The resource's properties: those set on it, and getcontentlength (files) and getlastmodified. */
	private Properties properties(File f) throws DAVException {
		Properties p = new Properties();
		if (sidecar(f).exists()) {
			try (Reader r = Files.newBufferedReader(sidecar(f).toPath(), StandardCharsets.UTF_8)) { p.load(r); } catch (IOException e) { throw new DAVException(e.getMessage(), e); }
		}
		return p;
	}
	private DavPropertyResult result(Predicate<String> wanted) throws DAVException {
		DavPropertyResult result = new DavPropertyResult();
		File f = file();
		if (!f.exists()) { _status = 404; return result; }
		Properties p = properties(f);
		if (f.isFile()) p.setProperty(DavPropertyName.PROPERTY_GETCONTENTLENGTH, Long.toString(f.length()));
		p.setProperty(DavPropertyName.PROPERTY_GETLASTMODIFIED, HttpDateFormat.modificationDateFormat().format(new Date(f.lastModified())));
		for (String n : p.stringPropertyNames())
			if (wanted.test(n)) result.getDavProperties().add(new DavPropertyItem(new DefaultDavProperty<>(DavPropertyName.create(n), p.getProperty(n))));
		_status = 207;
		return result;
	}
	public DavPropertyResult getDavProperties() throws RemoteException, DAVException { return result(n -> true); }
	public DavPropertyResult getDavProperties(PropertyName[] names) throws RemoteException, DAVException {
		return result(n -> Arrays.stream(names).anyMatch(pn -> pn.toPropertyNameString().equals(n)));
	}
	public DavPropertyResult getDavProperties(DavPropertyNameSet names, int depth) throws RemoteException, DAVException {
		return result(n -> names.contains(DavPropertyName.create(n)));
	}
	public void setProperties(PropertyName[] names, String[] values) throws RemoteException, DAVException {
		File f = file();
		if (!f.exists()) {
			checkParent(f, "PROPPATCH");
			try { Files.createFile(f.toPath()); } catch (IOException e) { _status = 500; throw new DAVException(e.getMessage(), e); }
		}
		checkLock(f);
		Properties p = properties(f);
		for (int i = 0; i < names.length; i++) {
			if (values[i] == null) p.remove(names[i].toPropertyNameString()); else p.setProperty(names[i].toPropertyNameString(), values[i]);
		}
		try (Writer w = Files.newBufferedWriter(sidecar(f).toPath(), StandardCharsets.UTF_8)) { p.store(w, null); } catch (IOException e) { _status = 500; throw new DAVException(e.getMessage(), e); }
		_status = 207;
	}
	public void setProperty(PropertyName name, String value) throws RemoteException, DAVException { setProperties(new PropertyName[] { name }, new String[] { value }); }
	public void close() throws RemoteException { }
}
