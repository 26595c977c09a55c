// Stand-in for the platform's services.publish.archive: writes a result package into a zip file and reads a package back from it.
package com.ralnoro.services.publish.archive;

import com.ralnoro.services.TransportException;
import com.ralnoro.services.publish.BinaryFileEntry;
import com.ralnoro.services.publish.EntryInterface;
import com.ralnoro.services.publish.ResultPackage;
import com.ralnoro.services.publish.ResultPackageInterface;
import com.ralnoro.services.publish.TextFileEntry;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ArchiveTransport implements ArchiveTransportInterface {
	private final File _file;

	public ArchiveTransport(File file, Object a, Object b) { _file = file; }

	/** Each entry is a zip entry; its comment holds the MIME type. */
	public void publishResultPackage(ResultPackageInterface pkg, boolean notify) throws TransportException {
		try { publish(pkg); } catch (java.rmi.RemoteException e) { throw new TransportException(e.getMessage(), e); }
	}
	private void publish(ResultPackageInterface pkg) throws TransportException, java.rmi.RemoteException {
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(_file))) {
			if (pkg.getName() != null) z.setComment(pkg.getName());
			for (EntryInterface e : pkg.getEntries()) {
				ZipEntry ze = new ZipEntry(e.getName());
				ze.setComment((e instanceof TextFileEntry ? "T" : "B") + (e.getMIMEType() == null ? "" : e.getMIMEType()));
				z.putNextEntry(ze);
				try (InputStream in = e.getInputStream()) { if (in != null) in.transferTo(z); }
				z.closeEntry();
			}
		} catch (IOException ex) {
			throw new TransportException("cannot write " + _file + ": " + ex.getMessage(), ex);
		}
	}
	public ResultPackageInterface getResultPackage() throws TransportException {
		try { return read(); } catch (java.rmi.RemoteException e) { throw new TransportException(e.getMessage(), e); }
	}
	private ResultPackageInterface read() throws TransportException, java.rmi.RemoteException {
		ResultPackage p = new ResultPackage();
		try (java.util.zip.ZipFile zf = new java.util.zip.ZipFile(_file)) {
			p.setName(zf.getComment());
			for (java.util.Enumeration<? extends ZipEntry> en = zf.entries(); en.hasMoreElements(); ) {
				ZipEntry ze = en.nextElement();
				String c = ze.getComment() == null ? "B" : ze.getComment();
				EntryInterface e = c.startsWith("T") ? new TextFileEntry(zf.getInputStream(ze), ze.getName()) : new BinaryFileEntry(zf.getInputStream(ze), ze.getName());
				if (c.length() > 1) e.setMIMEType(c.substring(1));
				p.addEntry(e);
			}
		} catch (IOException ex) {
			throw new TransportException("cannot read " + _file + ": " + ex.getMessage(), ex);
		}
		return p;
	}
}
