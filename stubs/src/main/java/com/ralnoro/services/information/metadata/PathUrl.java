// Stand-in for the platform's services.information.metadata: a path to a metadata object, SBIP://server/rootTree/path/name(type).
package com.ralnoro.services.information.metadata;

import com.ralnoro.metadata.remote.MdModel;
import com.ralnoro.metadata.remote.MdRecord;
import com.ralnoro.services.information.ServerInterface;
import java.io.Serializable;
import java.util.List;

/**
 * Parsed form of {@code SBIP://SERVER/Root Tree/folder/sub/Name(Type)}: server "SERVER", root tree "Root Tree", path
 * "folder/sub" (below the root tree), name "Name", type "Type". A name "/" with no path names the root tree itself.
 */
public class PathUrl implements Serializable, Cloneable {
	public static final String PREFIX = "SBIP://";
	private String _server, _rootTree, _path, _name, _type, _repository;

	public PathUrl(String url) {
		if (url == null) throw new IllegalArgumentException("null path");
		String s = url.replace('\\', '/');
		if (!s.regionMatches(true, 0, PREFIX, 0, PREFIX.length())) throw new IllegalArgumentException("not an SBIP path: " + url);
		s = s.substring(PREFIX.length());
		int slash = s.indexOf('/');
		_server = slash < 0 ? s : s.substring(0, slash);
		s = slash < 0 ? "" : s.substring(slash + 1);
		if (s.endsWith(")") && s.lastIndexOf('(') > s.lastIndexOf('/')) {
			_type = s.substring(s.lastIndexOf('(') + 1, s.length() - 1);
			s = s.substring(0, s.lastIndexOf('('));
		}
		if (s.endsWith("/")) s = s.substring(0, s.length() - 1);
		String[] parts = s.length() == 0 ? new String[0] : s.split("/");
		if (parts.length > 0) _rootTree = parts[0];
		if (parts.length == 1) _name = "/";
		if (parts.length >= 2) {
			_name = parts[parts.length - 1];
			if (parts.length > 2) _path = String.join("/", java.util.Arrays.copyOfRange(parts, 1, parts.length - 1));
		}
	}

	/** The path relative to the root tree of another path. */
	public PathUrl(PathUrl root, String relative) {
		this(PREFIX + root.getServer() + "/" + (root.getRootTree() == null ? "" : root.getRootTree() + "/") + strip(relative));
		_repository = root._repository;
	}

	private static String strip(String s) { while (s.startsWith("/")) s = s.substring(1); return s; }

	/** A copy of the path given, on the server given. */
	public static PathUrl newPathUrlFromExistingUrl(ServerInterface server, PathUrl url) throws java.rmi.RemoteException {
		PathUrl p = (PathUrl) url.clone();
		if (server != null && server.getName() != null) p._server = server.getName();
		return p;
	}

	/** The path of an absolute path (/rootTree/path/name(type)) on the server given. */
	public static PathUrl newPathUrlFromAbsolutePath(ServerInterface server, String absolutePath) throws java.rmi.RemoteException {
		return new PathUrl(PREFIX + (server == null ? "METASERVER" : server.getName()) + "/" + strip(absolutePath));
	}
	public String getServer() { return _server; }
	public String getRootTree() { return _rootTree; }
	public String getPath() { return _path; }
	public void setPath(String path) { _path = path == null || path.length() == 0 ? null : strip(path); }
	public String getName() { return _name; }
	public void setName(String name) { _name = name; }
	public String getType() { return _type; }
	public void setType(String type) { _type = type; }
	/** The repository set, else the one the URL names (its server part, SBIP://Repository/...); on the server's own name, the repository holding its root tree. */
	public String getRepository() {
		if (_repository != null) return _repository;
		if ("METASERVER".equals(_server) && _rootTree != null)
			for (MdRecord t : MdModel.get().search(null, "Tree", java.util.Collections.singletonMap("Name", _rootTree))) {
				List<Object> up = t.assoc("ParentTree");
				MdRecord repos = MdModel.get().repository(t.reposPart());
				if (repos != null && (up.isEmpty() || SmartObjects.isServerRoot(MdModel.record(up.get(0))))) return repos.getName();
			}
		return _server;
	}
	public void setRepository(String repository) { _repository = repository; }
	/** The path without the server: /rootTree/path/name. */
	public String getAbsolutePath() {
		StringBuilder b = new StringBuilder();
		if (_rootTree != null) b.append('/').append(_rootTree);
		if (_path != null) b.append('/').append(_path);
		if (_name != null && !_name.equals("/")) b.append('/').append(_name);
		return b.length() == 0 ? "/" : b.toString();
	}

	public Object clone() {
		try { return super.clone(); } catch (CloneNotSupportedException e) { throw new IllegalStateException(e); }
	}
	public boolean equals(Object o) { return o instanceof PathUrl && o.toString().equals(toString()); }
	public int hashCode() { return toString().hashCode(); }
	public String toString() {
		StringBuilder b = new StringBuilder(PREFIX).append(_server).append('/');
		if (_rootTree != null) b.append(_rootTree).append('/');
		if (_path != null) b.append(_path).append('/');
		if (_name != null && !_name.equals("/")) b.append(_name);
		else if (b.charAt(b.length() - 1) == '/' && _type != null && _rootTree != null) b.setLength(b.length() - 1); // the server root keeps its slash
		if (_type != null) b.append('(').append(_type).append(')');
		return b.toString();
	}
}
