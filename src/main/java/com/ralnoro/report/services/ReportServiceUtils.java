/*
 * Provides static helpers for report services in four areas: finding a named entry in the result
 * package nearest to a report element; discovering user-defined formats on a workspace server by
 * submitting SAS code; splitting ODS HTML into CSS, body, script and link pieces with image paths
 * rewritten; and reshaping embedded multidimensional data into one column axis and one row axis.
 * Format loading runs from loadServerFormats through processDataViewChildren to the two
 * loadServerFormat overloads, which rely on submitSASStatement to copy a server fileref into a
 * local temporary file. The OLAP reshaping runs from OLAPShuffleAll through OLAPShuffle to
 * makeNewEmbeddedData, which combines getAxisLabels, makeDimension and mergeValuesLists. The only
 * shared state is the static logger and the list of built-in format names to skip.
 */
package com.ralnoro.report.services;

import com.ralnoro.io.util.FileCleanup;
import com.ralnoro.io.util.FileCleanupInterface;
import com.ralnoro.iom.SAS.IBinaryStream;
import com.ralnoro.iom.SAS.IFileService;
import com.ralnoro.iom.SAS.IFileref;
import com.ralnoro.iom.SAS.IHostSystem;
import com.ralnoro.iom.SAS.ILanguageService;
import com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControlSeqHolder;
import com.ralnoro.iom.SAS.ILanguageServicePackage.LineTypeSeqHolder;
import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.SAS.IWorkspaceHelper;
import com.ralnoro.iom.SAS.StreamOpenMode;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.OctetSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfStringHolder;
import com.ralnoro.iquery.dataretrieval.RetrievalPolicy;
import com.ralnoro.iquery.execution.ConnectionRecycler;
import com.ralnoro.iquery.generation2.MetadataDataSource;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.metadata.remote.LogicalServer;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportUtils;
import com.ralnoro.report.models.SASProcessContainer;
import com.ralnoro.report.models.SASProcessSection;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.View;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.data.Axes;
import com.ralnoro.report.models.data.Axis;
import com.ralnoro.report.models.data.Data;
import com.ralnoro.report.models.data.Dimension;
import com.ralnoro.report.models.data.Dimensions;
import com.ralnoro.report.models.data.EmbeddedData;
import com.ralnoro.report.models.data.Hierarchy;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.models.data.Level;
import com.ralnoro.report.models.data.Levels;
import com.ralnoro.report.models.data.Member;
import com.ralnoro.report.models.data.Members;
import com.ralnoro.report.models.data.Tuple;
import com.ralnoro.report.models.data.Tuples;
import com.ralnoro.report.models.data.Value;
import com.ralnoro.report.models.data.Values;
import com.ralnoro.report.models.data.ValuesList;
import com.ralnoro.report.models.formats.Format;
import com.ralnoro.report.models.formats.Formats;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.xml.XML;
import com.ralnoro.services.connection.ConnectionInterface;
import com.ralnoro.services.logging.LoggerInterface;
import com.ralnoro.services.publish.BinaryFileEntryInterface;
import com.ralnoro.services.publish.EntryInterface;
import com.ralnoro.services.publish.ResultPackageInterface;
import com.ralnoro.services.publish.TextFileEntryInterface;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.omg.CORBA.StringHolder;

/**
 * Every member is static, so the class is used only through its methods and holds no per-instance
 * state.
 */
public class ReportServiceUtils {

	/**
	 * 
	 * @param element
	 * @param entryName
	 * @return
	 */
	public static InputStream getInputStreamFromPackageEntry(final ReportElement element, final String entryName) {

		// Any exception anywhere in the search is printed and turned into null, so callers cannot
		// tell a missing entry from a failure.
		try {
			ReportElement elem = element;

			// Climbs from the given element itself toward the root until it reaches an element
			// that can own a result package: a process section, a process container or a report.
			while ( (elem != null) &&
				(!(elem instanceof SASProcessSection)) &&
				(!(elem instanceof SASProcessContainer)) &&
				(!(elem instanceof SASReport)) ) {
				elem = elem.getParent();
			}

			// No owning ancestor exists, which also ends the upward recursion further below.
			if (elem == null) {
				return null;
			}

			ResultPackageInterface resultPackage = null;

			// Each owner type exposes its package through its own getter; the report's getter
			// result needs a cast to the package interface.
			if (elem instanceof SASProcessSection) {
				SASProcessSection sp = (SASProcessSection)elem;
				resultPackage = sp.getResultPackage();
			} else if (elem instanceof SASProcessContainer) {
				SASProcessContainer sp = (SASProcessContainer)elem;
				resultPackage = sp.getResultPackage();
			} else if (elem instanceof SASReport) {
				SASReport sp = (SASReport)elem;
				resultPackage = (ResultPackageInterface)sp.getResultPackage();
			}

			// A missing package counts as zero entries, so the search moves straight on to the
			// owner's parent.
			int numEntries = (resultPackage == null) ? 0 : resultPackage.getEntries().length;

			for (int i = 0; i < numEntries; i++) {

				EntryInterface entry = resultPackage.getEntry(i);
				String name = null;
				InputStream is = null;

				if (entry instanceof TextFileEntryInterface) {
					TextFileEntryInterface textFile = (TextFileEntryInterface)entry;
					name = textFile.getName();
				} else if (entry instanceof BinaryFileEntryInterface) {
					BinaryFileEntryInterface binaryFile = (BinaryFileEntryInterface)entry;
					name = binaryFile.getName();
					is = binaryFile.getInputStream(null);
				} 

				// The name must match exactly, including case; a null entryName never matches
				// because equals(null) is false.
				if ( (name != null) && (is != null) && (name.equals(entryName)) ) {
					return is;
				}
			}
			// No match at this owner, so the search restarts from the owner's parent; for a
			// section inside a report, the section's package is checked first and the report's
			// second.
			return getInputStreamFromPackageEntry(elem.getParent(), entryName);

		} catch (Exception e) { 
			System.out.println(e.getMessage()); 
			e.printStackTrace(); 
			return null;
		}
	}

	/**
	 * This method will iterate over the SASReport looking for user-defined formats that it may be using.
	 * This method will not resolve all such references. Some references may be buried too deeply.
	 * This method is greedy. If it finds a reference it will go all out to look it up on the server.
	 */
	public static void loadServerFormats(ReportElement report) {

		// Input that is not a SASReport is ignored without any work.
		if (report instanceof SASReport) {
		
			try {
	
				SASReport sasreport = (SASReport)report;
				View view = sasreport.getView();
				// Only the children of the report's view are scanned; the report's session
				// supplies the user context used later to open workspace connections.
				List children = view.getChildren();
				
				//get the user context used later for the workspace server connection
				SessionContextInterface session = sasreport.getSession();
				UserContextInterface userContext = session.getUserContext();
	
				processDataViewChildren(children, sasreport, userContext);
			} catch (Exception e) { 
				System.out.println(e.getMessage()); 
				e.printStackTrace(); 
			}
		}
	}
	
	/**
	 * 
	 * @param allElems
	 * @param sasreport
	 * @param userContext
	 */
	private static void processDataViewChildren(final List allElems, final SASReport sasreport, final UserContextInterface userContext) {
		
		// The list size is read once at the start; the list is not modified while it is scanned.
		for (int j = 0, m = allElems.size(); j < m; j++) {
				
			Object elemObj = allElems.get(j);
			// Entries that are not report elements are skipped, but their subtrees are not
			// visited.
			if (elemObj instanceof ReportElement) {
					
				ReportElement elem = (ReportElement)elemObj;
				
				/* Formats are only looked up in data items of graph type model data objects
				 * with an IQ:Data:2D model.
				 */
				if (elem instanceof Graph) {
					
					Graph gElem = (Graph)elem;
					// The graph's data is cast to IQData; a failing cast is not caught per query
					// and ends up in the handler of loadServerFormats.
					IQData dElem = (IQData)gElem.getData();

					if ((dElem == null) || !(dElem.getDataType().equals("2D"))) {
						return;
					}
						
					int n = dElem.getBusinessQueryCount();
					for (int i = 0; i < n; i++) {
			
						// Each business query has its own try block, so a failure in one is
						// printed and the next query is still examined.
						try {
				
							BusinessQuery bq = dElem.getBusinessQuery(i);
	
							List resultItems = bq.getResultItems();
							for (int k = 0; k < resultItems.size(); k++) {
								DataItem di = (DataItem)resultItems.get(k);
								String formatNameString = di.getFormat();
					
								if ((formatNameString != null) && (formatNameString.length() > 0)) {
	
									//Remove any format modifiers from formatName
	
									int cutoff = formatNameString.indexOf('.');
									// Strips width and decimals to get the bare format name:
									// "COMMA10.2" is cut at the dot to "COMMA10", and the loop
									// below then drops the trailing digits to give "COMMA".
									StringBuffer formatName = new StringBuffer(formatNameString);
									if (cutoff != -1)
										formatName.setLength(cutoff);
									// Walks backward from the end while the characters are not
									// letters, deleting digits only; for "$8." the cut gives "$8",
									// the 8 is removed, the '$' is kept, and the result "$"
									// matches the ignore list.
									for (int ii = formatName.length()-1; ii >= 0 && !Character.isLetter(formatName.charAt(ii)); ii--){
										if (Character.isDigit(formatName.charAt(ii))){
											formatName.deleteCharAt(ii);
										}
									}
									
									// set flag for non-user defined formats
									String checkFmtName = formatName.toString().toUpperCase();
									// A name that is empty after stripping (for example "12.") is
									// skipped; the ignore list is checked by exact equality
									// against the upper-cased name, while the original casing is
									// what is sent to the server.
									boolean ignore = checkFmtName.length() == 0;
									boolean ignoreList = standardSasServerFormats.indexOf(checkFmtName) >= 0;
									ignore = ignore || ignoreList;
									if (ignore){
										if (_logger.isInfoEnabled())
											_logger.log(20000, "LoadServerFormats: Ignoring non-user-defined format:"+formatName);
									}
	
									if (!ignore) {
	
										// Create the data source info object using the business query
										MetadataDataSource dataSourceInfo = new MetadataDataSource();
										// The business query is cast to DataSelection so the data
										// source can resolve the logical server that hosts the
										// query's data; the format lookup connects to that server.
										dataSourceInfo.initializeDataForModel((DataSelection)bq);
										LogicalServer logicalServer = dataSourceInfo.getLogicalServer();
				
										if (_logger.isInfoEnabled()) {
											// The diagnostic message is built only when info
											// logging is enabled, which avoids the string work
											// otherwise.
											String msg1 = new StringBuilder("\n******************************************")
											.append("\nLooking for format on server:").append(formatName)
											.append("\nfor data item:").append(di.getLabel()).append("\n")
											.append(di.getIdentityString()).append("\n").append(di.getID())
											.append("\n***************************************").toString();
											_logger.log(20000, msg1);
										}
										
										// The boolean result only controls logging; a false result
										// changes nothing else here.
										if (loadServerFormat(formatName, sasreport, logicalServer, userContext)) {
											if (_logger.isInfoEnabled()) {
												String msg2 = new StringBuilder("\n******************************************")
												.append("\nFound format on server:").append(formatName)
												.append("\nfor data item:").append(di.getLabel())
												.append("\n***************************************").toString();
												_logger.log(20000, msg2);
											}
										}
									}
								}	
							}	
			
						} catch (Exception e) { 
							System.out.println(e.getMessage()); 
							e.printStackTrace(); 
						}
					}				
				}
	
				// Recurse only if this is not a visual element.
				if (!(elem instanceof VisualElement)) {
					processDataViewChildren(elem.getChildren(), sasreport, userContext);
				}
			}
		}
	}
	
	/**
	 * 
	 * @param formatName
	 * @param report
	 * @param logicalServer
	 * @param userContext
	 */
	private static boolean loadServerFormat(final StringBuffer formatName, final ReportElement report, final LogicalServer logicalServer, final UserContextInterface userContext) {

		// get a connection to the SAS Workspace Server
		ConnectionInterface cx = null;
		// Stays false unless the inner lookup succeeds; any exception while connecting also yields
		// false.
		boolean rc = false;
		
		try {

			IWorkspace sasWorkspace = null;
			SessionContextInterface sessionContext = userContext.getSessionContext();
			// Gets a workspace connection from the session's connection recycler, with the
			// retrieval policy's connection lifetime set to 1, and narrows the CORBA object to
			// IWorkspace.
			ConnectionRecycler recycler = ConnectionRecycler.getInstance(sessionContext);
			RetrievalPolicy policy = new RetrievalPolicy();
			policy.getConnectionConfiguration().setConnectionLifetime(1);
			cx = recycler.getWorkspaceConnection(logicalServer, userContext, policy);
			org.omg.CORBA.Object obj = cx.getObject();
			sasWorkspace = IWorkspaceHelper.narrow(obj);

			// substring(0) turns the StringBuffer into a String for the overload that does the
			// actual lookup.
			rc = loadServerFormat(formatName.substring(0), report, sasWorkspace, logicalServer);

		} catch (Exception e) { 
			System.out.println(e.getMessage()); 
			e.printStackTrace(); 
			rc = false;
		}
		
		return rc;
	}
		
	/**
	 * 
	 * @param formatName
	 * @param report
	 * @param sasWorkspace
	 * @param logicalServer
	 */
	private static boolean loadServerFormat(final String formatName, final ReportElement report, final IWorkspace sasWorkspace, final LogicalServer logicalServer) {

		// Input to this method is the name of the format which needs to be built.
		// The format model object built from it is added to the report.

		// Get a file reference from the server into which we will do all of our work
		IFileService fileService = sasWorkspace.FileService();
		// The server reports the name of the temporary fileref it assigns in this holder, and that
		// name is spliced into the SAS code below as the output target.
		StringHolder assignedXMLName = new StringHolder();
		IFileref serverXML = null;

		try {
			serverXML = fileService.AssignFileref("", "TEMP", "", "ENCODING='UTF-8'", assignedXMLName);
		} catch (Exception e) { 
			System.out.println(e.getMessage()); 
			e.printStackTrace(); 
		}
		String XMLFileref = assignedXMLName.value;

		// Tell SAS to obtain the format information and store it in the file we just allocated
		String statement = new StringBuilder("%macro r;")
		.append("%if %symexist(__f) %then %do;")
		.append("data _null_;infile T1;file ").append(XMLFileref).append(" encoding=utf8;input x $;put _infile_;run;")
		.append("%end;%mend;")
		.append(" filename t1 TEMP;")
		.append(" data _null_;if symexist(\"__f\") then call symdel(\"__f\");")
		.append(" x = bipfxxl(\"").append(formatName).append("\",\"T1\");")
		.append("if x ne \"NO\" then call symput(\"__f\",\"y\");run;%r")
		.toString();

		// Submit the SAS Statement
		File localXMLFile = submitSASStatement(statement, sasWorkspace, serverXML);
		StringBuffer xmlFragment = new StringBuffer();
		try {
			// Reads the local copy as UTF-8 and joins the lines with no separators between them.
			LineNumberReader lnr = new LineNumberReader(new InputStreamReader(new FileInputStream(localXMLFile), "UTF-8"));
			String line = lnr.readLine();
			while (line != null) {
				xmlFragment.append(line);
				line = lnr.readLine();
			}
		} catch (Exception e) { 
			System.out.println(e.getMessage()); 
			e.printStackTrace(); 
			return false;
		}
		
		//read the fragment into a model object
		String xmlString = xmlFragment.toString();
		ReportElement format = null;

		// An empty fragment leaves format null, which is turned into false by the check after this
		// block.
		if (xmlString.length() > 0) {
			
			try {				
				// Parses the fragment with the report XML reader; only a result that is a Format
				// is accepted, and any other model type or a parse failure returns false.
				format = XML.readReport(new ByteArrayInputStream(xmlString.getBytes("UTF-8")));

				if (format == null) {
					
					return false;
					
				} else {
					
					if (format instanceof Format) {
						
						String serverFQID = logicalServer.getFQID();
						Format formatElement = (Format)format;
						
						// Surrounding whitespace is trimmed from the name of the parsed format.
						formatElement.setName(format.getName().trim());
						//Build a name with the letters of the server FQID appended
						String newName = new String(formatElement.getName());
						for (int i = 0; i < serverFQID.length(); i++) {
							char c = serverFQID.charAt(i);
							if (Character.isLetter(c)) {
								newName = new StringBuffer().append(newName).append(c).toString();
							}
						}
						
						//don't serialize server formats to disk. 
						formatElement.setSerialize(false);
						
					} else {
						return false;
					}
				}

			} catch (IOException ioe) { 
				return false;
			} catch (Exception e) { 
				return false;
			}
		}
		if (format == null) {
			return false;
		}

		//Add the new format to the report
		Formats formats;
		// Only a SASReport receives the format; other element types still get true because parsing
		// succeeded.
		if ((report != null) && (report instanceof SASReport)) {
			
			SASReport sasreport = (SASReport)report;
			formats = sasreport.getFormats();
			
			// The report's Formats container is created the first time a format is added.
			if (formats == null) {
				formats = new Formats();
				sasreport.setFormats(formats);
			}

			//if a format with the same name is already on the report, then replace it
			List allFormats = formats.getFormats();
			
			// Removes the first existing format whose name equals the stripped lookup name,
			// comparing case-sensitively, and then appends the new one, so it always ends up last
			// in the list.
			for (int i = 0; i < allFormats.size(); i++) {
				Format thisFormat = (Format)allFormats.get(i);
				String thisFormatName = thisFormat.getName();
				if (formatName.equals(thisFormatName)) {
					allFormats.remove(i);
					break;
				}
			}
			//add the new format to the report
			allFormats.add(format);
		} else {
			return true;
		}
		return true;
	}
	
	/**
	 * 
	 * @param statement
	 * @param sasWorkspace
	 * @param serverFile
	 */
	private static File submitSASStatement(final String statement, final IWorkspace sasWorkspace, final IFileref serverFile) {

		// Submit the SAS Statement
		ILanguageService sasLanguage = sasWorkspace.LanguageService();
		// Submission errors are only printed; the log flush and the file copy still run
		// afterwards.
		try {
			sasLanguage.Submit(statement);
		} catch (Exception e) { 
			System.out.println(e.getMessage()); 
			e.printStackTrace(); 
		}
		CarriageControlSeqHolder logCarriageControlHldr = new CarriageControlSeqHolder();
		LineTypeSeqHolder logLineTypeHldr = new LineTypeSeqHolder();
		StringSeqHolder logHldr = new StringSeqHolder();
		try {
			// Pulls up to Integer.MAX_VALUE log lines into the holders; the log text is not used
			// afterwards.
			sasLanguage.FlushLogLines(Integer.MAX_VALUE, logCarriageControlHldr, logLineTypeHldr, logHldr);
		} catch (Exception e) { 
			System.out.println(e.getMessage()); 
			e.printStackTrace(); 
		}

		File localFile = null;
		try {
			// The local target comes from the FileCleanup temporary-file factory rather than from
			// java.io.File directly.
			FileCleanupInterface fci = FileCleanup.getInstance();
			localFile = fci.newTemporaryFile(1);
			IBinaryStream serverFileStream = serverFile.OpenBinaryStream(StreamOpenMode.StreamOpenModeForReading);
			FileOutputStream localStream = new FileOutputStream(localFile);
			byte[] buffer = null;
			// Starts at 1 so the loop runs at least once; each Read asks for up to 8192 bytes, and
			// a null or zero-length chunk ends the loop.
			int numberBytesRead = 1;
			int len = 8192;
			OctetSeqHolder holder = new OctetSeqHolder();

			while (numberBytesRead > 0){
				buffer = null;
				serverFileStream.Read(len,holder);
				buffer=holder.value;

				if (buffer == null) { 
					numberBytesRead = 0;
				} else {
					numberBytesRead = buffer.length;
				}

				if (numberBytesRead>0) {
					// Writes the whole returned array, whose length is the actual chunk size.
					localStream.write(buffer);
				}
			}
			localStream.close();
			serverFileStream.Close();

		} catch (GenericError ge) {
			/* ignored */
		} catch (Exception e) { 
			System.out.println(e.getMessage()); 
			e.printStackTrace(); 
		}

		// Null is returned only when creating the temporary file failed; otherwise the file is
		// returned even if the copy stopped early.
		return localFile;
	}

	/**
	 * 
	 * @param logicalServer
	 * @param userContext
	 */
	public static List userDefinedFormats(final LogicalServer logicalServer, final UserContextInterface userContext) {

		// get a connection to the SAS Workspace Server
		ConnectionInterface cx = null;
		// The list is returned in every case: empty if the connection or query failed early, or
		// partly filled if reading stopped midway.
		ArrayList formats = new ArrayList();
		
		try {

			IWorkspace sasWorkspace = null;
			SessionContextInterface sessionContext = userContext.getSessionContext();
			ConnectionRecycler recycler = ConnectionRecycler.getInstance(sessionContext);
			RetrievalPolicy policy = new RetrievalPolicy();
			// Opens the connection the same way as loadServerFormat: through the session recycler
			// with a connection lifetime of 1.
			policy.getConnectionConfiguration().setConnectionLifetime(1);
			cx = recycler.getWorkspaceConnection(logicalServer, userContext, policy);
			org.omg.CORBA.Object obj = cx.getObject();
			sasWorkspace = IWorkspaceHelper.narrow(obj);

			// Get a file reference from the server into which we will do all of our work
			IFileService fileService = sasWorkspace.FileService();
			StringHolder assignedResultsName = new StringHolder();
			IFileref serverResults = null;

			try {
				// A temporary fileref on the server receives the names; its assigned name is read
				// back from the holder.
				serverResults = fileService.AssignFileref("", "TEMP", "", "", assignedResultsName);
			} catch (Exception e) { 
				System.out.println(e.getMessage()); 
				e.printStackTrace(); 
			}
			String resultsFileref = assignedResultsName.value;
			
			IHostSystem host = sasWorkspace.Utilities().HostSystem();

			StringSeqHolder softwareInfo = new StringSeqHolder();
			VariableArray2dOfStringHolder hardwareInfo = new VariableArray2dOfStringHolder();

			host.GetInfo(softwareInfo, hardwareInfo);

			// The fourth software-info string is used as the operating-system family; it decides
			// whether the NOBOM file option can be used.
			String osFamily = softwareInfo.value[3];
			String statement = null;
			
			// The two programs differ only in the NOBOM option. Both create a view over
			// dictionary.formats filtered on fmttype and source, and write one format name per
			// line to the results fileref.
			if (osFamily.indexOf("OS") >= 0) {
				//no NOBOM option for OS families containing "OS"
				statement = new StringBuffer().append("proc sql;")
				.append("create view allfmts as select * from dictionary.formats ")
				.append("where fmttype='F' and source='C'; quit; run;")
				.append(" data _null_; file ")
				.append(resultsFileref)
				.append(" encoding=utf8; set allfmts; put fmtname; run;")
				.toString();
			} else {
				statement = new StringBuffer().append("proc sql;")
				.append("create view allfmts as select * from dictionary.formats ")
				.append("where fmttype='F' and source='C'; quit; run;")
				.append(" data _null_; file ")
				.append(resultsFileref)
				.append(" encoding=utf8 NOBOM; set allfmts; put fmtname; run;")
				.toString();
			}

			// Submit the SAS Statement
			File results = submitSASStatement(statement, sasWorkspace, serverResults);

			LineNumberReader reader = new LineNumberReader(new InputStreamReader(new FileInputStream(results), "UTF-8"));

			String line = reader.readLine();

			while (line != null) {
				// Collapses runs of spaces and trims the line, then splits it on single spaces: "
				// ABC   DEF " becomes "ABC DEF", which adds "ABC" and then "DEF"; an empty line
				// adds one empty entry.
				line = line.replaceAll(" +", " ").trim();
				int blankPos = line.indexOf(" ");
				//the moving character position within the current string record
				int startPos = 0;
				while (blankPos > 0) { 
					formats.add(line.substring(startPos, blankPos));
					startPos = blankPos + 1;
					blankPos = line.indexOf(" ", startPos);
				}
				formats.add(line.substring(startPos));
				line = reader.readLine();
			}
			reader.close();

		} catch (Exception e) { 
			System.out.println(e.getMessage()); 
			e.printStackTrace(); 
		}
		
		return formats;
	}

	/**
	 * These marker comments bound the sections that chunkHTML extracts; the start marker is found
	 * by its first occurrence and the end marker by its last.
	 */
	private static final String cssStartTag = "/* ODS style classes Begin */";
	private static final String cssEndTag = "/* ODS style classes End */";
	private static final String divStartTag = "<!-- Outermost div Begin -->";
	private static final String divEndTag =  "<!-- Outermost div End -->";
	private static final String jsStartTag = "<!-- JavaScript Begin -->";
	private static final String jsEndTag = "<!-- JavaScript End -->";
	private static final String linkStartTag = "<!-- ODS style links Begin -->";
	private static final String linkEndTag =  "<!-- ODS style links End -->";

	/**
	 * Returns four streams in the fixed order CSS, outer div, JavaScript, style links; a slot is
	 * null when its end marker is absent. The input stream is read completely but is not closed
	 * here.
	 */
	public static InputStream[] chunkHTML(InputStream is, String imagePrefix) throws IOException {
		StringBuffer wholeBuffer = new StringBuffer();
		String css = null;
		String div = null;
		String js = null;
		String link = null;

		InputStream[] streams = new InputStream[4];
		byte[] b = new byte[8192];
		// Reads the entire input in 8192-byte blocks into memory and decodes it as UTF-8 once, so
		// multibyte characters are never split across blocks.
		int n = is.read(b);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		while (n != -1) {
			bytes.write(b, 0, n);
			n = is.read(b);
		}
		wholeBuffer.append(new String(bytes.toByteArray(), "UTF-8"));

		// Image paths are rewritten before the split so that the extracted sections carry the new
		// src values.
		if (imagePrefix != null) {
			replaceImageReference(wholeBuffer, imagePrefix);
		}

		// Each start offset points just past its marker text, so the markers themselves are
		// excluded from the extracted text.
		int cssStart = wholeBuffer.indexOf(cssStartTag) + cssStartTag.length();
		int cssEnd = wholeBuffer.lastIndexOf(cssEndTag);
		int divStart = wholeBuffer.indexOf(divStartTag) + divStartTag.length();
		int divEnd = wholeBuffer.lastIndexOf(divEndTag);
		int jsStart = wholeBuffer.indexOf(jsStartTag) + jsStartTag.length();
		int jsEnd = wholeBuffer.lastIndexOf(jsEndTag);
		int linkStart = wholeBuffer.indexOf(linkStartTag) + linkStartTag.length();
		int linkEnd = wholeBuffer.lastIndexOf(linkEndTag);

		if (cssStart >= 0 && cssEnd >= 0) {
			css = wholeBuffer.substring(cssStart, cssEnd);
			streams[0] = new ByteArrayInputStream(css.getBytes("UTF-8"));
		} else {
			streams[0] = null;
		}

		if (divStart >= 0 && divEnd >= 0) {
			div = wholeBuffer.substring(divStart, divEnd);
			streams[1] = new ByteArrayInputStream(div.getBytes("UTF-8"));
		} else {
			streams[1] = null;
		}

		if (jsStart >= 0 && jsEnd >= 0) {
			js = wholeBuffer.substring(jsStart, jsEnd);
			streams[2] = new ByteArrayInputStream(js.getBytes("UTF-8"));
		} else {
			streams[2] = null;
		}

		if (linkStart >= 0 && linkEnd >= 0) {
			link = wholeBuffer.substring(linkStart, linkEnd);
			streams[3] = new ByteArrayInputStream(link.getBytes("UTF-8"));
		} else {
			streams[3] = null;
		}

		return streams;
	}

	public static InputStream replaceImageReference(InputStream is, String imagePrefix) throws IOException {
		// A null prefix returns the same stream unread; any other prefix consumes the stream
		// completely and returns a new in-memory stream.
		if (imagePrefix == null) {
			return is;
		}

		StringBuffer wholeBuffer = new StringBuffer();
		InputStream stream = null;
		byte[] b = new byte[8192];
		int n = is.read(b);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		while (n != -1) {
			bytes.write(b, 0, n);
			n = is.read(b);
		}
		wholeBuffer.append(new String(bytes.toByteArray(), "UTF-8"));

		replaceImageReference(wholeBuffer, imagePrefix);

		stream = new ByteArrayInputStream(wholeBuffer.toString().getBytes("UTF-8"));
		return stream;
	}

	/**
	 * After each "<!-- Image -->" marker, replaces the directory part of the next src value with
	 * the prefix. For src="img/sub/a.png" and prefix "p", the last slash before the closing quote
	 * is found and the result is src="p/a.png". A value with no slash gets the prefix inserted
	 * directly, giving "pa.png".
	 */
	private static void replaceImageReference(StringBuffer html, String prefix) {
		final String imageMarker = "<!-- Image -->";
		int lastMark = html.indexOf(imageMarker);

		while (lastMark >= 0) {
			String srcMarker = "src=\"";
			// If no src attribute follows the marker, that marker is skipped and the search moves
			// on to the next one.
			int srcStart = html.indexOf(srcMarker, lastMark);

			if (srcStart >= 0) {
				int srcEnd = html.indexOf("\"", srcStart + srcMarker.length());

				// replace the path up to the last slash of the src value with the prefix
				int pathEnd = srcStart + srcMarker.length();
				int x = pathEnd;

				// Advances pathEnd to each later slash that still lies before the closing quote;
				// the search stops at the first slash past the quote or when none remains.
				while (x < srcEnd && x != -1) {
					x = html.indexOf("/", pathEnd + 1);
					if (x < srcEnd && x != -1) {
						pathEnd = x;
					}
				}

				html.replace(srcStart + srcMarker.length(), pathEnd, prefix);
			}

			// Searching from one position past the current marker finds later markers even after
			// the replacement has changed the buffer's length.
			lastMark= html.indexOf(imageMarker, lastMark + 1);
		}
	}


	private final static LoggerInterface _logger = ReportUtils.getElementLogger(ReportServiceUtils.class.getName());
	/**
	 * Declared above standardSasServerFormats because static initializers run in textual order,
	 * and the list below is built from this array. Entries are upper-case names without widths, to
	 * match the stripped names. The repeated entry does not affect lookups, which only test
	 * membership.
	 */
	private final static Object[] _ignoreFmts = new Object[]{new String("$"),
		new String("$CHAR"), new String("DOLLAR"),
		new String("DOLLARX"), new String("BEST"), new String("BESTD"),
		new String("COMMA"), new String("COMMAX"), new String("DATE"),
		new String("DATETIME"), new String("DAY"), new String("DDMMYY"),
		new String("EURO"), new String("EUROX"), new String("MMDDYY"), new String("MONNAME"),
		new String("MMDDYY"), new String("MONTH"), new String("MONYY"), new String("PERCENT"),
		new String("TIME"), new String("WEEKDAY"), new String("WEEK"), new String("WORDDATE"),
		new String("YYMMDD") };	
		
	/** 
	 * standardSasServerFormats is a list of formats which should be ignored because they are
	 * system formats shipped with the server, not user-defined formats.
	 */
	public final static ArrayList standardSasServerFormats = new ArrayList(Arrays.asList(_ignoreFmts));

	/**
	 * Replaces each "MDEmbedded" IQData in the report's data list with a reshaped copy at the same
	 * index, leaves the other entries untouched, and returns the same report object.
	 */
	public static SASReport OLAPShuffleAll(SASReport sasreport) {

		Data data = sasreport.getData();
		List iqDataList = data.getIQDataList();

		for (int i=0; i<iqDataList.size(); i++) {

			IQData iqd = (IQData)iqDataList.get(i);
			String dataType = iqd.getDataType();

			if (dataType.equals("MDEmbedded")) {

				IQData newIqd = OLAPShuffle(iqd);
				iqDataList.set(i, newIqd);
			}
		}
		return sasreport;
	}

	/**
	 * The copy keeps only the name, the data type and a rebuilt version of each embedded data at
	 * its original index.
	 */
	public static IQData OLAPShuffle(IQData iqd) {

		IQData newIqd = new IQData();

		System.out.println("Shuffling data model " + iqd.getName());

		newIqd.setName(iqd.getName());
		newIqd.setDataType(iqd.getDataType());

		for (int j=0; j<iqd.getEmbeddedDataCount(); j++) {

			EmbeddedData ed = iqd.getEmbeddedData(j);
			EmbeddedData ned = makeNewEmbeddedData(ed);
			newIqd.setEmbeddedData(ned, j);
		}

		return newIqd;	
	}

	/**
	 * Builds a grid of labels with one column per tuple across all axes and one row per
	 * tuple-member position. Column axes add a row above each labelled position for the dimension
	 * label; row axes add one leading column per axis for it. For example, one column axis with
	 * three tuples of two members each, both dimensions labelled, gives 4 rows by 3 columns. Every
	 * axis must contain at least one tuple, and the axis type is taken from the first axis.
	 */
	private static AxisLabel[][] getAxisLabels(ArrayList axes, List dimensions) {

		int numAxes = axes.size();
		String axisType = ((Axis)axes.get(0)).getAxisType();

		int numTupleMembers = 0;
		for (int i=0; i<axes.size(); i++) {
			// The depth is the largest member count found among the first tuples of the axes.
			Tuple firstTuple = (Tuple)((Axis)axes.get(i)).getTuples().getTupleList().get(0);
			int thisNumTupleMembers = firstTuple.getMemberList().size();
			if (thisNumTupleMembers > numTupleMembers) {
				numTupleMembers = thisNumTupleMembers;
			}
		}
		int numLevels = numTupleMembers;
		int numColumns = 0;

		boolean[] isLabeled = new boolean[numTupleMembers];
		boolean anyLabel = false;

		for (int j=0; j<numAxes; j++) {
			Axis thisAxis = (Axis)axes.get(j);
			List tuples = thisAxis.getTuples().getTupleList();

			numColumns += tuples.size();

			// Whether a member position gets a dimension label is decided from each axis's first
			// tuple only; the label is the label of the first level of that member's dimension.
			for (int i=0; i<numTupleMembers; i++) {
				Tuple tuple = (Tuple)tuples.get(0);

				String label = null;
				if (i < tuple.getMemberList().size()) {
					Member member = (Member)tuple.getMemberList().get(i);
					String dimName = member.getDimension();
					Dimension dim = findNamedDimension(dimensions, dimName);
					label = ((Level)dim.getHierarchy().getLevels().getLevelList().get(0)).getLabel();
				}

				if (label != null && label.length() != 0 && !isLabeled[i]) {
					isLabeled[i] = true;
					anyLabel = true;
					if (axisType.equals("ColumnAxis")) {
						numLevels++;
					}
				}
			}
		}

		// On a row axis, a label at any position marks every position as labelled and reserves one
		// extra column per axis for the generated dimension-label column.
		if (axisType.equals("RowAxis") && anyLabel) {
			numColumns += numAxes;
			for (int i=0; i<isLabeled.length; i++) {
				isLabeled[i] = true;
			}
		}

		AxisLabel[][] labels = new AxisLabel[numLevels][numColumns];
		int column = 0;

		for (int j=0; j<numAxes; j++) {

			List tuples = ((Axis)axes.get(j)).getTuples().getTupleList();

			for (int k=0; k<tuples.size(); k++) {

				List members = ((Tuple)tuples.get(k)).getMemberList();
				int level = 0;
				// Reset for each tuple; on a row axis it is set only for the first tuple, so that
				// column index is moved past the generated label column.
				anyLabel = false;

				for (int i=0; i<numTupleMembers; i++) {

					Member member = null;
					String memLabel = " ";
					// Positions beyond a tuple's length get a blank label and are marked as spans,
					// so makeDimension adds no tuple member for them.
					if (i < members.size()) {
						member = (Member)members.get(i);
						memLabel = getMemberLabel(member, dimensions);
						if (memLabel == null) {
							memLabel = " ";
						}
					}

					if (isLabeled[i]) {
						String dimLabel = " ";
						if (member != null) {
							Dimension dim = findNamedDimension(dimensions, member.getDimension());
							dimLabel = ((Level)dim.getHierarchy().getLevels().getLevelList().get(0)).getLabel();
						}
						if (dimLabel == null)
							dimLabel = " ";
						if (axisType.equals("ColumnAxis")) {
							labels[level++][column] = new AxisLabel(dimLabel);
						} else if (axisType.equals("RowAxis") && k == 0) {
							anyLabel = true;
							labels[level][column] = new AxisLabel(dimLabel);
							labels[level][column].setGenerated(true);
							if (member == null) {
								labels[level][column].setSpan(true);
							}
						}
					}

					// For the first tuple of a row axis, the member label sits one column to the
					// right of the generated dimension label. For example, a row axis with three
					// tuples fills columns 0 (generated), 1, 2 and 3.
					int columnIndex = column + (axisType.equals("RowAxis") && isLabeled[i] && k == 0 ? 1 : 0);

					labels[level][columnIndex] = new AxisLabel(memLabel);
					if (member == null) {
						labels[level][columnIndex].setSpan(true);
					} else {
						labels[level][columnIndex].setMember(member);
					}
					level++;
				}

				if (anyLabel) {
					column++;
				}
				column++;

			}
		}

		return labels;
	}

	/**
	 * Linear search by name that returns the first dimension whose name equals the argument, or
	 * null when none matches.
	 */
	private static Dimension findNamedDimension(List dimensions, Object name) {
		Dimension dim = null;
		for (int i=0; i<dimensions.size(); i++) {
			Dimension thisDim = (Dimension)dimensions.get(i);
			if (thisDim.getName().equals(name)) {
				dim = thisDim;
				break;
			}
		}
		return dim;
	}

	/**
	 * Finds the member's display label by matching its name against the member list of its
	 * dimension's hierarchy; returns null when there is no match.
	 */
	private static String getMemberLabel(Member member, List dimensions) {
		Dimension dim = findNamedDimension(dimensions, member.getDimension());
		List members = dim.getHierarchy().getMembers().getMemberList();
		for (int i=0; i<members.size(); i++) {
			Member nextMember = (Member)members.get(i);
			if (nextMember.getName().equals(member.getName())) {
				return nextMember.getLabel();
			}
		}
		return null;
	}

	/**
	 * Builds new embedded data with exactly one column dimension and axis and one row dimension
	 * and axis, derived from the label grids; axes that are neither column nor row axes are
	 * dropped. The values are then merged into a single ValuesList addressed by the two new axes.
	 */
	private static EmbeddedData makeNewEmbeddedData(EmbeddedData oed) {

		EmbeddedData ned = new EmbeddedData();

		Dimensions dims = new Dimensions();
		ned.setDimensions(dims);

		Axes nAxes = new Axes();
		ned.setAxes(nAxes);

		List oAxes = oed.getAxes().getAxisList();
		List dimensions = oed.getDimensions().getDimensionList();


		// Pull out the Column axes and Row axes. They'll get processed separately.
		//
		ArrayList cAxes = new ArrayList();
		ArrayList rAxes = new ArrayList();	

		for (int k=0; k<oAxes.size(); k++) {
			Axis a = (Axis)oAxes.get(k);
			if (a.getAxisType().equals("ColumnAxis")) {
				cAxes.add(a);
			} else if (a.getAxisType().equals("RowAxis")) {
				rAxes.add(a);
			}
		}

		AxisLabel[][] cLabels = getAxisLabels(cAxes, dimensions);
		AxisLabel[][] rLabels = getAxisLabels(rAxes, dimensions);

		String cDimName = new String("column_dim");
		String rDimName = new String("row_dim");

		// Columns are checked first, so when both sides reference Measures only the column
		// dimension takes that name.
		if (measuresReference(cAxes)) {
			cDimName = new String("Measures");
		} else if (measuresReference(rAxes)) {
			rDimName = new String("Measures");
		}

		String cAxis = makeDimension(ned, cLabels, cDimName, "ColumnAxis");
		String rAxis = makeDimension(ned, rLabels, rDimName, "RowAxis");

		ValuesList vl = mergeValuesLists(oed, cAxis, rAxis, rLabels);

		ned.getValuesList().add(vl);

		return ned;
	}

	/**
	 * True as soon as any member of any tuple on any of the given axes belongs to the dimension
	 * named "Measures".
	 */
	private static boolean measuresReference(List axes) {
		for (int j=0; j<axes.size(); j++) {
			List tuples = ((Axis)axes.get(j)).getTuples().getTupleList();
			for (int k=0; k<tuples.size(); k++) {
				List members = ((Tuple)tuples.get(k)).getMemberList();
				for (int i=0; i<members.size(); i++) {
					Member member = (Member)members.get(i);
					if (member.getDimension().equals("Measures")) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Turns a label grid into one axis and one dimension on the embedded data. Each grid column
	 * becomes a tuple and each grid row becomes a level: the first level is named after the
	 * dimension and the later ones are named "level_N". The method returns the new axis name,
	 * "axis_" followed by the axis type.
	 */
	private static String makeDimension(EmbeddedData ed, AxisLabel[][] labels, String dimName, String axisType) {

		// this is a counter that gets incremented every time a member definition
		// is added. It ensures that member names are unique.
		int memberNum = 0;

		Axis axis = new Axis();
		String axisName = new String("axis_" + axisType);
		axis.setName(axisName);
		axis.setAxisType(axisType);

		Tuples tuples = new Tuples();
		axis.setTuples(tuples);

		List tupleList = tuples.getTupleList();

		List axisList = ed.getAxes().getAxisList();
		axisList.add(axis);

		Dimension dim = new Dimension();
		dim.setName(dimName);

		List dimList = ed.getDimensions().getDimensionList();
		dimList.add(dim);

		Hierarchy hierarchy = new Hierarchy();
		dim.setHierarchy(hierarchy);

		Levels levels = new Levels();
		hierarchy.setLevels(levels);
		List levelList = levels.getLevelList();

		Members members = new Members();
		hierarchy.setMembers(members);
		List memberList = members.getMemberList();

		// Do the first level specially because of level name conflicts with dimension names in level tuples.
		String lastName = null;
		String memberBase= new String("[" + dimName + "]");
		// Consecutive equal labels in a row share one member. For labels "2020", "2020", "2021",
		// the first two tuples reference member_1 and the third creates member_2; a null label
		// always creates a new member.
		for (int j = 0; j < labels[0].length; j++) {

			Tuple tuple = new Tuple();
			tupleList.add(j, tuple);

			String memberName = memberBase + ".[member_" + (memberNum) + "]";

			if (labels[0][j].getValue() == null || !labels[0][j].getValue().equals(lastName)) {

				Member member = new Member();

				// The label may be null if we're building in the addition row header that
				// may be necessary when a row axis has multiple dimenisons but at least one
				// of multiple dimensions has no labels.
				if (labels[0][j] != null) {
					member.setLabel(labels[0][j].getValue());
				}

				member.setLevel(dimName);
				// The counter is shared across all levels, so member numbers are unique within the
				// dimension. Deeper names extend the path, for example "[d].[level_2].[member_5]".
				memberName = memberBase + ".[member_" + (++memberNum) + "]";
				member.setName(memberName);

				// the reason that the memberlist is continually added to instead of just set is
				// that there may be more than one dimension used for the row or column axis.
				// this loop runs for each dimension.
				memberList.add(member);
				lastName = labels[0][j].getValue();

			}
			
			// Span cells add no member to their tuple. A label that carries a source member reuses
			// that same Member object, renaming it and changing its dimension in place.
			if (!labels[0][j].isSpan()) {
				Member tupleMember = labels[0][j].getMember();
				if (tupleMember == null) {
					tupleMember = new Member();
				}
				tupleMember.setDimension(dimName);
				tupleMember.setName(memberName);
				tuple.getMemberList().add(0, tupleMember);
			}
		}

		Level level1 = new Level();
		level1.setDepth("1");
		level1.setName(dimName);
		levelList.add(level1);

		// Now do the rest, or the ones that have deeper context
		for (int i=1; i<labels.length; i++) {
			Level level = new Level();
			level.setDepth(Integer.toString(i+1));
			String levelName = new String("level_" + Integer.toString(i+1));
			level.setName(levelName);
			levelList.add(level);

			lastName = null;
			// The member path grows by one level segment per grid row, so names at different
			// depths cannot collide.
			memberBase = memberBase.concat(".[" + levelName + "]");

			for (int j=0; j<labels[0].length; j++) {

				Tuple tuple = (Tuple)tupleList.get(j);
				String memberName = memberBase + ".[member_" + (memberNum) + "]";

				if (labels[i][j] == null) {
					System.out.println("labels[" + i + "][" + j + "] is null");
				}

				if (labels[i][j].getValue() == null || !labels[i][j].getValue().equals(lastName)) {

					Member member = new Member();
					member.setLabel(labels[i][j].getValue());
					member.setLevel(levelName);
					memberName = memberBase + ".[member_" + (++memberNum) + "]";
					member.setName(memberName);
					memberList.add(member);
					lastName = labels[i][j].getValue();
				}

				if (!labels[i][j].isSpan()) {
					Member tupleMember = labels[i][j].getMember();
					if (tupleMember == null) {
						tupleMember = new Member();
					}
					tupleMember.setDimension(dimName);
					tupleMember.setName(memberName);
					// Inserting at index i places the member for level i+1 after those already
					// added for the shallower levels of the same tuple.
					tuple.getMemberList().add(i, tupleMember);
				}
			}
		}
		return axisName;
	}

	/**
	 * Produces one ValuesList bound to the new column and row axes. Consecutive source lists that
	 * share a row axis name form a run; the first list of the run creates one Values row per
	 * element, and the following lists of the run add to those same rows by index. Every row is
	 * then padded to the width of the widest row.
	 */
	private static ValuesList mergeValuesLists(EmbeddedData ed, String cAxis, String rAxis, AxisLabel[][] rLabels) {
		List valListList = ed.getValuesList();

		// this is needed to determine the width each row/column intersection should get
		int valsPerValues = 0;

		ValuesList newValList = new ValuesList();
		newValList.setColumnAxis(cAxis);
		newValList.setRowAxis(rAxis);
		List newValElemList = newValList.getValuesElementList();

		// this is a running tally of where to put the next values elements
		int nextValueIndex = 0;

		for (int i=0; i<valListList.size(); i++) {
			ValuesList valList = (ValuesList)valListList.get(i);
			List valElemList = valList.getValuesElementList();
			String rowName = valList.getRowAxis();

			for (int j=0; j<valElemList.size(); j++) {

				Values valuesElem = (Values)valElemList.get(j);
				List valueElems = valuesElem.getValues();

				// The initial row headers may be duplicated if there are multiple dimensions for the row axis
				// (multiple labels in AxisLabels). This only needs to be done for the first set of row headers.
				// The label set won't be present on all row headers however.
				if (nextValueIndex + j < rLabels[0].length &&
					rLabels[0][nextValueIndex + j].isGenerated()) {
					// rLabels[0] refers to the outermost level of the row labels, ie the first
					// set that gets parsed into.
					Values newValuesElem = new Values();
					// An empty Values row takes the slot of a generated dimension-label column, so
					// the data rows stay aligned with the row tuples built from rLabels.
					newValElemList.add(nextValueIndex + j, newValuesElem);
					nextValueIndex++;
				}

				Values newValuesElem = new Values();
				List newValues = newValuesElem.getValues();
				newValElemList.add(nextValueIndex + j, newValuesElem);

				while (valueElems.size() != 0) {
					Value val = (Value)valueElems.get(0);
					newValues.add(val);
				}
			}

			// Reuses the outer index to absorb following lists that share the row axis. For row
			// axes R1, R1, R2, this loop handles index 1, stops at index 2 and steps back to 1, so
			// the outer loop's increment resumes at R2.
			for (i=i+1; i<valListList.size(); i++) {
				ValuesList nextValList = (ValuesList)valListList.get(i);
				String nextRowName = nextValList.getRowAxis();
				if (!nextRowName.equals(rowName)) {
					i--;
					break;
				}

				List nextValElemList = nextValList.getValuesElementList();

				for (int j=0; j<nextValElemList.size(); j++) {
					Values newValuesElem = (Values)newValElemList.get(nextValueIndex + j);
					Values nextValuesElem = (Values)nextValElemList.get(j);
					List newValues = newValuesElem.getValues();
					List nextValueElems = nextValuesElem.getValues();
					while (nextValueElems.size() != 0) {
						Value val = (Value)nextValueElems.get(0);
						newValues.add(val);
					}
				}
			}

			// Moves the insertion point past the rows that this run created.
			nextValueIndex += valElemList.size();
		}

		// The widest row sets the target width; for rows of sizes 3, 1 and 0, the width is 3.
		for (int i=0; i<newValElemList.size(); i++) {
			Values thisValues = (Values)newValElemList.get(i);
			List valElems = thisValues.getValues();
			if (valElems.size() > valsPerValues) {
				valsPerValues = valElems.size();
			}
		}

		for (int i=0; i<newValElemList.size(); i++) {
			Values thisValues = (Values)newValElemList.get(i);
			List valElems = thisValues.getValues();
			// Short rows are filled with single-space string values, so the rows above become 3, 3
			// and 3 after adding 2 and 3 fillers.
			while (valElems.size() < valsPerValues) {
				Value val = new Value();
				val.setString(" ");
				valElems.add(val);
			}
		}
		return newValList;
	}

}
