package com.ralnoro.report.services;

import com.ralnoro.report.models.CSSScheme;
import com.ralnoro.report.models.Image;
import com.ralnoro.report.models.Include;
import com.ralnoro.report.models.PageFooter;
import com.ralnoro.report.models.PageHeader;
import com.ralnoro.report.models.PageSetup;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportUtils;
import com.ralnoro.report.models.SASProcessSection;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.View;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.xml.XML;
import com.ralnoro.report.repository.DirectoryInterface;
import com.ralnoro.report.repository.Repository;
import com.ralnoro.report.repository.RepositoryFactory;
import com.ralnoro.report.repository.SBIPURL;
import com.ralnoro.services.publish.BinaryFileEntry;
import com.ralnoro.services.publish.BinaryFileEntryInterface;
import com.ralnoro.services.publish.EntryInterface;
import com.ralnoro.services.publish.ResultPackage;
import com.ralnoro.services.publish.ResultPackageInterface;
import com.ralnoro.services.publish.TextFileEntryInterface;
import com.ralnoro.services.publish.TransportFactory;
import com.ralnoro.services.publish.archive.ArchiveTransport;
import com.ralnoro.services.session.SessionContextInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.List;

/** This class is responsible for creating and reading in SAR files (a zipped file of all related components of a given report such as images, css files etc).
  * <p>The basic steps used for creating a SAR file are as follows:
  * <ul>
  * <li>Create a ResultPackage.
  * <li>Create a copy of the SASReport in order to change values such as file/include values (which may or may not change) without changing the original object.  All the other information in the objects should remain the same (e.g. styles).
  * <li>For each of the files listed in the objects (css files, include files, images, ODS HTML files) read in the file according to its protocol (SBIP, HTTP, file, SASPKG or a local path) and store it as an entry in the ResultPackage.  Set the value within the copy equal to the base path name followed by the entry name.
  * <li>Serialize the report object and add it as an entry in the ResultPackage.  The name has an extension of .xml to be recognized as the new SASReport.
  * <li>Publish the ResultPackage as a SAR file.
  * </ul></p>
  * <p>The basic steps used for reading in a SAR file are as follows:
  * <ul>
  * <li>Select the serialized SASReport entry (from the ResultPackage) which has an .xml extension.
  * <li>Deserialize the object.
  * <li>Attach the ResultPackage to it.
  * <li>Return the object.
  * </ul></p> */
public class ReportPackage {
	private static int _uniqueCounter = 0; //used for auto naming entries that are unnamed
	protected ResultPackageInterface _resultPackage = null;
	private String _basePathName = null;

	public void saveReportPackageEntries(ResultPackageInterface rp, String basePath) throws ReportPackageException {
		try {
			int size = rp.getEntries().length;
			for (int i = 0; i < size; i++) {
				EntryInterface ei = rp.getEntry(i);
				if (ei instanceof TextFileEntryInterface) {
					TextFileEntryInterface tf = (TextFileEntryInterface) ei;
					String filename = tf.getName();
					String outputFilename = resolveOutputFilename(basePath, filename);
					LineNumberReader in = new LineNumberReader( tf.getReader(null) );
					FileOutputStream fos = new FileOutputStream(outputFilename);
					PrintWriter pw = new PrintWriter(fos, true);
					String line = in.readLine();
					while (line != null) {
						pw.println(line);
						line = in.readLine();
					}
					fos.close(); 
					in.close();
				} else if (ei instanceof BinaryFileEntryInterface) {
					BinaryFileEntryInterface ti = (BinaryFileEntryInterface) ei;
					String filename = ti.getName();
					String outputFilename = resolveOutputFilename(basePath, filename);
					InputStream in = ti.getInputStream(null);
					FileOutputStream fos = new FileOutputStream(outputFilename);
					int bufferSize = 8192;
					byte buffer[] = new byte[bufferSize];
					int bytesRead = 0;
					bytesRead = in.read(buffer);
					while (bytesRead != -1) {
						if (bytesRead < bufferSize) {
							byte buf[] = new byte[bytesRead];
							System.arraycopy(buffer, 0, buf, 0, bytesRead);
							fos.write(buf);
						} else {
							fos.write(buffer);
						}
						bytesRead = in.read(buffer);
					}
					fos.close();
					in.close();
				}
			}
		} catch (Exception ex) {
			throw new ReportPackageException(ex, "Unable to save ResultPackage entries. ");
		}
	}

	/**
	 * Builds the output file name for a package entry and makes sure it stays within the folder given by basePath.
	 */
	private String resolveOutputFilename(String basePath, String filename) throws IOException {
		String prefix = (basePath == null) ? "" : basePath;
		File baseDir = new File(prefix + "x").getParentFile();
		if (baseDir == null) {
			baseDir = new File(".");
		}
		String basePrefix = baseDir.getCanonicalPath();
		if (!basePrefix.endsWith(File.separator)) {
			basePrefix = basePrefix + File.separator;
		}
		String outputFilename = prefix + filename;
		String target = new File(outputFilename).getCanonicalPath();
		if (filename == null || new File(filename).isAbsolute() || !target.startsWith(basePrefix)) {
			throw new IOException("Entry is outside of the target folder: " + filename);
		}
		return outputFilename;
	}
	
	public void createReportPackage(SessionContextInterface session, String filename, ReportElement element) throws ReportPackageException {
		createReportPackage(session, new File(filename), element);
	}

	public void createReportPackage(SessionContextInterface session, String filename, ReportElement element, String sarKey) throws ReportPackageException {
		createReportPackage(session, new File(filename), element, sarKey);
	}

	public void createReportPackage(SessionContextInterface session, File file, ReportElement element) throws ReportPackageException{
		createReportPackage(session, file, element, "SASPKG://");
	}
	
	public void createReportPackage(SessionContextInterface session, File file, ReportElement element, String sarKey) throws ReportPackageException{
		ResultPackageInterface rp = createReportPackage(session, element, sarKey);
		try { 
			TransportFactory f = new TransportFactory(); 
			f.getArchiveTransport(file, null, null).publishResultPackage(rp, false);
		} catch (Exception ex) { 
			throw new ReportPackageException(ex, "Unable to publish ResultPackage. ");
		} 
	}

	
	public ResultPackageInterface createReportPackage(SessionContextInterface session, ReportElement element, String sarKey) throws ReportPackageException {
		_basePathName = sarKey;
		SASReport sasReport = null;
		
		_resultPackage = null;
		try {
			_resultPackage = new ResultPackage();
		} catch (RemoteException rex) {
			throw new ReportPackageException(rex, "Unable to create ResultPackage! ");
		}

		//create a copy of the report so that we can adjust the image filename storage without affecting the source report
		sasReport = (SASReport) ReportUtils.copyElement(element);
		sasReport.setSession(((SASReport)element).getSession()); //making sure the session in the new report object is set to the same one as the old one

		View v = sasReport.getView();
		if (v != null) {
			
	    /** Page Setup elements */
	    PageSetup ps = v.getPageSetup();
	    if(ps != null) {
			PageHeader ph = null;
			PageFooter pf = null;

	    	List plist = ps.getPageHeaders();
	    	for (int i = 0; i < plist.size(); i++) {
	    		ph = (PageHeader) plist.get(i);
	    		if (ph != null) {
	    			processImagesInVisualElements(session, ph.getVisualElements());
	    		}
	    	}
			plist = ps.getPageFooters();
	    	for (int i = 0; i < plist.size(); i++) {
	    		pf = (PageFooter) plist.get(i);
	    		if (pf != null) {
	    			processImagesInVisualElements(session, pf.getVisualElements());
	    		}
	    	}
	    }

	    processImagesInSections(session, v.getSections());
	    
			processIncludes(session, v.getIncludeList());
			
			processODSHTML(session, v.getSections());
		}

		processIncludes(session, sasReport.getIncludeList());
		
		processSchemes(session, sasReport.getSchemes());
		
		createXMLEntryInReportpackage(sasReport);
		
		return _resultPackage;
	}
	
	
	private void createXMLEntryInReportpackage(SASReport sasReport) throws ReportPackageException {
		//serialize the object (using XML.writeReport) and add to result package
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			XML.writeReport(sasReport, out);
		} catch (IOException ioex) {
			throw new ReportPackageException(ioex, "Unable to write new SASReport to output stream! ");
		}
		try {
			out.flush();
		} catch (IOException ioex) {
			throw new ReportPackageException(ioex, "Unable to flush output stream! ");
		}
		InputStream is = new ByteArrayInputStream(out.toByteArray());
		
		addNewPackageEntry(sasReport.getName(), "xml", is);

		try {
			is.close();
		} catch (IOException ioex) {
			throw new ReportPackageException(ioex, "Unable to close output stream! ");
		}
	}
	

	private String addNewPackageEntry(String name, String extension, InputStream is) throws ReportPackageException{
		String checkName=null;
		
		if (name == null || name.length() == 0 ) {
			_uniqueCounter++;
			checkName = _uniqueCounter + "." + extension;
		} else {
			checkName = name + "." + extension;
		}
		
		if (entryExistsInPackage(_resultPackage, checkName) == true) {
			return checkName;
		}
		
		EntryInterface entry = null;
		if (extension.equalsIgnoreCase("xml")) {
			try {
				entry = new BinaryFileEntry(is, checkName);
			} catch (RemoteException rex) { 
				throw new ReportPackageException(rex, "Unable to create BinaryFileEntry! ");
			} 
			try {
				((BinaryFileEntry)entry).setMIMEType("text/xml");
			} catch (RemoteException rex) { 
				throw new ReportPackageException(rex, "Unable to set MIME-type! ");
			} 
		} else if (extension.equalsIgnoreCase("html")) {
			try {
				entry = new BinaryFileEntry(is, checkName);
			} catch (RemoteException rex) { 
				throw new ReportPackageException(rex, "Unable to create BinaryFileEntry! ");
			} 
			try {
				((BinaryFileEntry)entry).setMIMEType("text/html");
			} catch (RemoteException rex) { 
				throw new ReportPackageException(rex, "Unable to set MIME-type! ");
			} 
		} else {
			try {
				entry = new BinaryFileEntry(is, checkName);
			} catch (RemoteException rex) { 
				throw new ReportPackageException(rex, "Unable to create BinaryFileEntry! ");
			} 
			try {
				((BinaryFileEntry)entry).setMIMEType("image/" + extension);
			} catch (RemoteException rex) { 
				throw new ReportPackageException(rex, "Unable to set MIME-type! ");
			} 
		}
		try { 
			_resultPackage.addEntry(entry); 
		} catch (IOException iex) {
			throw new ReportPackageException(iex, "Unable to add new entry to resultPackage"); 
		}
		
		return checkName;
	}

	/**
	 * This method checks whether the package already contains an entry with the given filename.
	 */
	private boolean entryExistsInPackage(ResultPackageInterface resultPkg, String filename){
		boolean exists = false;
		try {
			if (resultPkg != null) {
				int size = resultPkg.getEntries().length;
				for (int i = 0; i < size; i++) {
					EntryInterface ei = resultPkg.getEntry(i);
					String entryName = null;
					if (ei instanceof BinaryFileEntryInterface) {
						entryName = ((BinaryFileEntryInterface) ei).getName();
					} else if (ei instanceof TextFileEntryInterface) {
						entryName = ((TextFileEntryInterface) ei).getName();
					}
					if (entryName != null && entryName.equals(filename)) {
						exists = true;
						break;
					}
				}
			}
		} catch (Exception ex) { exists = false; }
		return exists;
	}

	
	private void processImagesInSections(SessionContextInterface session, List sections) throws ReportPackageException {
//		iterate through sections recursively
		for (int i = 0; i < sections.size(); i++) {
			List sl = ((Section)sections.get(i)).getSections();
			if (sl != null) {
				processImagesInSections(session, sl);
			}
			processImagesInSection(session, (Section)sections.get(i));
		}
	}
	
	private void processImagesInSection(SessionContextInterface session, Section s) throws ReportPackageException {
//		Section header
		List l = s.getHeader().getVisualElements();
		processImagesInVisualElements(session, l);
//		Section body
		l = s.getBody().getVisualElements();
		processImagesInVisualElements(session, l);
//		Section footer
		l = s.getFooter().getVisualElements();
		processImagesInVisualElements(session, l);
	}
	
	private void processImagesInVisualElements(SessionContextInterface session, List l) throws ReportPackageException {
		for (int i = 0; i < l.size(); i++) {
			VisualElement ve = (VisualElement) l.get(i);
//			process all the images
			if (ve instanceof Image) {
				String filename = ((Image)ve).getFile();
				String uniqueFilename = null;
				if (((Image)ve).isIncludeInPackage()) {
					uniqueFilename = addFileToPackage(session, filename, ve);
				}
				if (uniqueFilename != null) {
					((Image)ve).setFile(_basePathName + uniqueFilename);
				}
			}
		}
	}
	
	private void processIncludes(SessionContextInterface session, List l) throws ReportPackageException {
		for (int i = 0; i < l.size(); i++) {
			Include inc = (Include) l.get(i);
			if (inc instanceof Include) {
				String filename = inc.getFile();
				String uniqueFilename = null;
				if (inc.isIncludeInPackage()) {
					uniqueFilename = addFileToPackage(session, filename, inc);
				}
				if (uniqueFilename != null) {
					inc.setFile(_basePathName + uniqueFilename);
				}
			}
		}
	}
	
	private void processSchemes(SessionContextInterface session, List l) throws ReportPackageException {
		for (int i = 0; i < l.size(); i++) {
			Object css = l.get(i);
			if (css instanceof CSSScheme) {
				String filename = ((CSSScheme)css).getFile();
				String uniqueFilename = null;
				if (((CSSScheme)css).isIncludeInPackage()) {
					uniqueFilename = addFileToPackage(session, filename, (CSSScheme)css);
				}
				if (uniqueFilename != null) {
					((CSSScheme)css).setFile(_basePathName + uniqueFilename);
				}
			}
		}
	}

	private void processODSHTML(SessionContextInterface session, List l) throws ReportPackageException {
		for (int i = 0; i < l.size(); i++) {
			String filename = null, uniqueFilename = null;
			Section s;
			
			s = (Section) l.get(i);
			filename = s.getAttributeExtensions().getProperty("ods:html");
		
			if (filename != null && filename.length() != 0) {
				try {
					uniqueFilename = addFileToPackage(session, filename, s);
				} catch (ReportPackageException rpex) {
					uniqueFilename = addFileToPackage(session, "SASPKG://" + filename, s);
				}
				if (uniqueFilename != null) {
					s.getAttributeExtensions().setProperty("ods:html", _basePathName + uniqueFilename);
				}
			}
		}
	}
	
	/*
	 * This method adds the file to the packageResult and returns the unique filename.
	 */
	private String addFileToPackage(SessionContextInterface session, String filename, ReportElement re) throws ReportPackageException {
		//check whether the protocol is SBIP, HTTP/file, SASPKG or anything else (a local file), and then handle it.
		//The method returns the file name to be used to locate the entry in the package
		String uniqueFilename = null;
		String protocol = getProtocol(filename);
		int periodIndex = filename.lastIndexOf(".");
		int slashPeriodIndex = filename.lastIndexOf("/") ;
		if (slashPeriodIndex < filename.lastIndexOf("\\") ) {
			slashPeriodIndex = filename.lastIndexOf("\\");
		}
		if (periodIndex <= slashPeriodIndex) {
			periodIndex = filename.length();
		}
		String extension = (periodIndex < filename.length()) ? filename.substring(periodIndex + 1) : "";

		String name = filename.substring(slashPeriodIndex+1, periodIndex);
		InputStream ufile = null;

		if (protocol.equalsIgnoreCase("SBIP")) {
			try {
				SBIPURL u = new SBIPURL(filename);
				RepositoryFactory df = new RepositoryFactory(session);
				Repository rep = df.getRepository(u.getRepository());
				DirectoryInterface dir = rep.getDirectory( rep.getRootDirectory() );
				String fname = u.getFile();
				//strip off the leading path segment
				int sl = fname.indexOf("/");
				if (sl != -1) {
					fname = fname.substring(sl + 1);
				}
				uniqueFilename = addNewPackageEntry(name, extension, findEntry(dir, fname));
			} catch (Exception pkg) {
				throw new ReportPackageException(pkg, "Unable to open URL: "+filename);
			}
		} else if (protocol.equalsIgnoreCase("HTTP") || protocol.equalsIgnoreCase("file")) {
			//get content stream of filename
			try {
				URL u = new URL(filename);
				ufile = u.openStream();
				uniqueFilename = addNewPackageEntry(name, extension, ufile);
			} catch ( MalformedURLException pkg) {
				throw new ReportPackageException(pkg, "Bad URL Specified: "+filename);
			} catch ( IOException pkg) {
				throw new ReportPackageException(pkg, "Unable to open URL: "+filename);
			}
		} else if (protocol.equalsIgnoreCase("SASPKG")) {
			//find the enclosing process section or report, which holds the package the file lives in
			while (re != null) {
				if (re instanceof SASProcessSection)
					break;
				if (re instanceof SASReport)
					break;
				re = re.getParent();
			}
			if (re != null) {
				ufile = ReportServiceUtils.getInputStreamFromPackageEntry(re.getSASReport(), filename.substring(slashPeriodIndex+1));
				if (ufile != null) {
					uniqueFilename = addNewPackageEntry(name, extension, ufile);
				} else {
					ufile = ReportServiceUtils.getInputStreamFromPackageEntry(re, filename.substring(slashPeriodIndex+1));
					if (ufile != null) {
						uniqueFilename = addNewPackageEntry(name + "_sp" + re.hashCode(), extension, ufile);
					}
				}
			} else {
				uniqueFilename = filename.substring(slashPeriodIndex+1);
			}
		} else { //assume local file
			try {
				ufile = new FileInputStream(filename);
			} catch ( FileNotFoundException pkg) {
				throw new ReportPackageException(pkg, "Unable to open referenced file "+filename);
			}
			uniqueFilename = addNewPackageEntry(name, extension, ufile);
		}
		
		return uniqueFilename;
	}
	
	/**
	 * This method finds an entry within a directory and returns its inputstream.
	 */
	private  InputStream findEntry(DirectoryInterface parent, String fname)
	{
		InputStream is = null;
		int sl;
		try{
			sl = fname.indexOf("/");
			if (sl == -1) {
				parent.list();
				is = parent.getEntry(fname).getInputStream();
			} else {
				DirectoryInterface dir = parent.getDirectory(fname.substring(0, sl));
				String name = fname.substring(sl + 1);
				if (dir == null)
					return null;

				is = findEntry(dir, name);
			}
		}catch(Exception e){
			System.out.println(e.getMessage());
			is = null;
		}
		
		return is;
	}
	
	private String getProtocol(String filename) {
		//first get the name of the protocol
		int idx = filename.indexOf(":");
		String protocol = "";
		if (idx > 0) {
			protocol = filename.substring(0, idx);
		}
		return protocol;
	}

	
	public ReportElement readReportPackage(File file) throws ReportPackageException{
		ReportElement reportElement = null;
		try {
			ArchiveTransport u = new ArchiveTransport(file, null, null);
			ResultPackageInterface rp = u.getResultPackage();

			if (rp != null) {
				int size = rp.getEntries().length;
				EntryInterface ei = null;
				String name = null, extension = null;
				InputStream inputFile = null;
				for (int i = 0; i < size; i++) {
					ei = rp.getEntry(i);
					name = null;
					if (ei instanceof BinaryFileEntryInterface) {
						name = ((BinaryFileEntryInterface)ei).getName();
						inputFile = ((BinaryFileEntryInterface) ei).getInputStream(null);
					} else if (ei instanceof TextFileEntryInterface) {
						name = ((TextFileEntryInterface)ei).getName();
						inputFile = null;
					}
					extension = name.substring(name.lastIndexOf(".") + 1);
					extension = extension.toUpperCase(); //assure extension is uppercase
					if (inputFile != null && extension.compareTo("XML") == 0) {
						reportElement = XML.readReport(inputFile);
						if (reportElement != null) {
							if (reportElement instanceof SASProcessSection) { 
								((SASProcessSection)reportElement).setResultPackage(rp);
							} else if (reportElement instanceof SASReport) {
								((SASReport)reportElement).setResultPackage(rp);
							}
						}
						break; //found it, so return
					}
				}
			}
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
			reportElement = null;
		}
		return reportElement;
	}
}
