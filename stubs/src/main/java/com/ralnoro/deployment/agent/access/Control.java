// Stand-in for the platform's deployment.agent.access: the deployment agent of a host: file copies and commands on this machine; remote hosts and running as another user are refused.
package com.ralnoro.deployment.agent.access;

import com.ralnoro.solstice.platform.core.access.IResults;
import com.ralnoro.solstice.platform.core.dao.Results;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

public class Control {
	private final String _host;
	private Properties _props = new Properties();
	private boolean _connected;

	public Control(String host) { _host = host; }
	public Control(String host, String port) { _host = host; }

	public String getHost() { return _host; }
	public void setConnectionProperties(Properties p) { _props = p; }
	/** Only the agent of this machine can be reached. */
	public boolean isHostAvailable() {
		String h = _host.contains(":") ? _host.substring(0, _host.indexOf(':')) : _host;
		if (h.equalsIgnoreCase("localhost") || h.equals(InetAddress.getLoopbackAddress().getHostAddress())) return true;
		try {
			return h.equalsIgnoreCase(InetAddress.getLocalHost().getHostName()); // no name lookup of other hosts
		} catch (IOException e) {
			return false;
		}
	}
	public boolean connect() { return _connected = isHostAvailable(); }
	public void disconnect() { _connected = false; }

	public IResults copyFile(String from, String to) { return copy(from, to, false); }
	public IResults copyFile(String from, String to, boolean lazy) { return copy(from, to, lazy); }
	public IResults pullFile(String remote, String local) { return copy(remote, local, false); }
	public IResults pullFile(String remote, String local, boolean lazy) { return copy(remote, local, lazy); }
	public IResults copyFolder(String from, String to) { return copyTree(from, to, true); }
	public IResults pullFolder(String remote, String local) { return copyTree(remote, local, true); }
	public IResults pullFolderFiles(String remote, String local) { return copyTree(remote, local, false); }
	/** The sub-folders (folders true) or files of the folder. */
	public List<String> pullFolderList(String folder, boolean folders) throws IOException {
		check();
		List<String> l = new ArrayList<>();
		File[] fs = new File(folder).listFiles();
		if (fs == null) throw new IOException("not a folder: " + folder);
		for (File f : fs) if (f.isDirectory() == folders) l.add(f.getName());
		return l;
	}
	/** Runs the command line on this machine and waits for it: status 0 and the exit code as substatus, the output as message. */
	public IResults doExec(Object[] args) { return exec(args, 0); }
	/** As doExec, with a time limit in seconds; a command still running then is ended (status 4). */
	public IResults doExec(Object[] args, long timeout) { return exec(args, timeout); }
	/** Commands as another user are not run by this stand-in. */
	public IResults doExecAsUser(String user, String password, String dir, Object[] args) { return refused("running commands as another user"); }
	public IResults doExecAsUser(String user, String password, String dir, Object[] args, long timeout) { return refused("running commands as another user"); }

	private IResults exec(Object[] args, long timeout) {
		Results r = new Results();
		try {
			check();
			List<String> cmd = new ArrayList<>();
			for (Object a : args) { // the agent's shell takes quotes off an argument
				String s = String.valueOf(a);
				cmd.add(s.length() > 1 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s);
			}
			File out = File.createTempFile("agent", ".out");
			try {
				Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out).start();
				if (timeout <= 0) p.waitFor();
				else if (!p.waitFor(timeout, TimeUnit.SECONDS)) {
					p.destroyForcibly();
					throw new IOException("the command did not end within " + timeout + " seconds: " + cmd);
				}
				r.setSubstatus(p.exitValue());
				r.setMessage(new String(Files.readAllBytes(out.toPath())));
			} finally {
				out.delete();
			}
		} catch (IOException e) {
			r.setStatus(4);
			r.setException(e);
			r.setMessage(e.getMessage());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			r.setStatus(4);
			r.setException(e);
		}
		return r;
	}
	private void check() throws IOException { if (!_connected && !connect()) throw new IOException("the deployment agent of " + _host + " cannot be reached"); }
	private static IResults refused(String what) {
		Results r = new Results();
		r.setStatus(4);
		r.setMessage(what + " is not available in this stand-in");
		return r;
	}
	private IResults copy(String from, String to, boolean lazy) {
		Results r = new Results();
		try {
			check();
			Path f = new File(from).toPath(), t = new File(to).toPath();
			if (!(lazy && Files.exists(t) && Files.size(t) == Files.size(f) && Files.getLastModifiedTime(t).equals(Files.getLastModifiedTime(f)))) {
				if (t.getParent() != null) Files.createDirectories(t.getParent());
				Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
			}
		} catch (IOException e) {
			r.setStatus(4);
			r.setException(e);
			r.setMessage(e.getMessage());
		}
		return r;
	}
	private IResults copyTree(String from, String to, boolean recursive) {
		Results r = new Results();
		try {
			check();
			Path src = new File(from).toPath(), dst = new File(to).toPath();
			try (Stream<Path> s = recursive ? Files.walk(src) : Files.list(src)) {
				for (Path p : (Iterable<Path>) s::iterator) {
					Path t = dst.resolve(src.relativize(p).toString());
					if (Files.isDirectory(p)) { if (recursive) Files.createDirectories(t); }
					else { Files.createDirectories(t.getParent()); Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING); }
				}
			}
		} catch (IOException e) {
			r.setStatus(4);
			r.setException(e);
			r.setMessage(e.getMessage());
		}
		return r;
	}
}
