package com.ralnoro.report.services;

import com.ralnoro.io.util.FileCleanup;
import com.ralnoro.io.util.FileCleanupInterface;
import com.ralnoro.iom.SAS.IBinaryStream;
import com.ralnoro.iom.SAS.IFileInfo;
import com.ralnoro.iom.SAS.IFileInfoHelper;
import com.ralnoro.iom.SAS.IFileService;
import com.ralnoro.iom.SAS.IFileref;
import com.ralnoro.iom.SAS.ILanguageService;
import com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControlSeqHolder;
import com.ralnoro.iom.SAS.ILanguageServicePackage.LineTypeSeqHolder;
import com.ralnoro.iom.SAS.ITextStream;
import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.SAS.IWorkspaceHelper;
import com.ralnoro.iom.SAS.StreamOpenMode;
import com.ralnoro.iom.SASEvents.ILanguageEventsHelper;
import com.ralnoro.iom.SASEvents._ILanguageEventsImplBase;
import com.ralnoro.iom.SASIOMDefs.CP_ID;
import com.ralnoro.iom.SASIOMDefs.ConnectionPoint;
import com.ralnoro.iom.SASIOMDefs.ConnectionPointContainer;
import com.ralnoro.iom.SASIOMDefs.ConnectionPointContainerHelper;
import com.ralnoro.iom.SASIOMDefs.ConnectionPointHolder;
import com.ralnoro.iom.SASIOMDefs.OctetSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iquery.dataretrieval.RetrievalPolicy;
import com.ralnoro.iquery.execution.ConnectionRecycler;
import com.ralnoro.metadata.remote.LogicalServer;
import com.ralnoro.services.connection.ConnectionFactoryAdminInterface;
import com.ralnoro.services.connection.ConnectionFactoryInterface;
import com.ralnoro.services.connection.ConnectionInterface;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.metadata.LogicalServerInterface;
import com.ralnoro.services.publish.BinaryFileEntryInterface;
import com.ralnoro.services.publish.EntryInterface;
import com.ralnoro.services.publish.ResultPackageInterface;
import com.ralnoro.services.publish.TextFileEntryInterface;
import com.ralnoro.services.publish.TransportFactory;
import com.ralnoro.services.publish.archive.ArchiveTransportInterface;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContext;
import com.ralnoro.services.user.UserContextInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.io.Reader;
import java.util.List;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.StringHolder;

/** This class wraps the execution of proc sasreport in a SAS/IOM workspace.  It 
* contains a number of convenience methods for using the Printing Service.<br/>  
* It can be used in a number of ways.  The simplest is to create an instance using the no 
* argument constructor, and use the connect method specifying a
* LogicalServer in that metadata repository, and the SessionContextInterface passed to the 
* connect method will be used to obtain a UserContext object, which will then be used to 
* obtain access to the IOM server.
* The next simplest use is to use the alternate constructor.
* This constructor takes a SessionContext and a string containing the name of a logical
* server in the metadata server specified when the session was created. 
*/

public class ReportPrintingService
{
	
	/** An integer definition for specifying generation of a PDF document.  */
	private static final int PRINTINGSERVICE_PDF = 1;

	/** An integer definition for specifying generation of a RTF document.  */
	private static final int PRINTINGSERVICE_RTF = 2;


    /** Constructor */
	public ReportPrintingService() {}

   /** Constructor which takes the name of a logical server as input, and connects to the server it names.
	 * @param session The SessionContext object
	 * @param logicalServerName A String that names the logical server
	 * @throws  PrintingServiceException
	 */
	public ReportPrintingService(SessionContextInterface session, String logicalServerName) throws PrintingServiceException
	{
	    // Connecting during construction means an instance built this way has a workspace ready,
	    // and any lookup or connection failure surfaces as a PrintingServiceException from the
	    // constructor.
	    connect(logicalServerName, session);
	}

	/** Generates PDF output from a ReportLibrary using the Printing Service
	 *
	 * @param resultPackage		ResultPackage that contains the XML and images of the ReportLibrary
	 * @return 					FileInputStream in which the PDF file is contained
	 * @throws PrintingServiceException
	 */
	public FileInputStream toPDF(ResultPackageInterface resultPackage) throws PrintingServiceException
	{
	    // RTF is selectable inside toPrint, but only PDF has a public entry point.
	    return toPrint(resultPackage, PRINTINGSERVICE_PDF);
	}
	
	/**
	 * Writes every entry of the package into the server's temp directory, runs proc sasreport over
	 * the XML entry, copies the output back to a local temp file and returns a stream on it. Any
	 * destination code other than RTF falls back to PDF with the notoc option.
	 */
	private FileInputStream toPrint(ResultPackageInterface resultPackage, int destination) throws PrintingServiceException
	{
		String fileExtension = null;
		String odsOptions = null;
	    FileCleanupInterface cleaner = FileCleanup.getInstance();
		if(destination == PRINTINGSERVICE_PDF) {
			fileExtension = "pdf";
			odsOptions = "notoc";
		}
		else if(destination == PRINTINGSERVICE_RTF) {
			fileExtension = "rtf";
			odsOptions = "";
		}
		else {
			fileExtension = "pdf";
			odsOptions = "notoc";
		}

		// First lets convert the result package from server to server to one that we can unzip
		if(_sasWorkspace == null) {
			// Checked only after the options are chosen, so calling this before connect fails
			// before any temp file is created.
			throw new PrintingServiceException(RB.getStringResource("PrintingService.notconnectederror.ex.txt"));
		}
		try {
			// The package is republished through a local zip archive so that its entries can be
			// read back. If this step fails the error is only printed and the original package is
			// used as it stands.
			File tempzip = File.createTempFile("RMS",".zip");
			cleaner.registerFileForDeletion(tempzip, 1);
			TransportFactory transportFactory = new TransportFactory();
			
			ArchiveTransportInterface archiveTransport = transportFactory.getArchiveTransport(tempzip,null,null);
			archiveTransport.publishResultPackage(resultPackage, false);
			resultPackage = archiveTransport.getResultPackage();
		} catch(Exception e) {
			// ERROR - COULD NOT CREATE TEMP FILE
			System.out.println(e.getMessage());
		}
		
		
		
		
        IFileService fileService = _sasWorkspace.FileService();
        String XMLPath = null , basePath = null;
        //Create input file(s) in a directory in some scratch area on the server
        try {
			StringHolder assignedPackageName = new StringHolder();
			// An empty name with the TEMP engine asks the server for a new temporary fileref. Only
			// its parent directory matters here, because every entry is written beside it.
			IFileref serverTemp = fileService.AssignFileref("","TEMP","","",assignedPackageName);
			
			IFileInfo fileinfo = IFileInfoHelper.narrow(serverTemp);
			String packageFilepath = fileinfo.PhysicalName();
			String dummy_packageFileref = assignedPackageName.value;
			StringHolder parentName = new StringHolder();
			StringHolder shortName = new StringHolder();
			fileService.SplitName(packageFilepath, shortName, parentName);

			
            // FullName of a one-character name "x" in the parent directory gives the directory
            // path plus a trailing "x". Dropping that last character leaves the directory with its
            // separator, and the result is quoted for use as the ods base= value.
            basePath = fileService.FullName("x", parentName.value);
            basePath = "\"" + basePath.substring(0, basePath.length() - 1) + "\"";
         
            //we need to write something to the file first to create it
            ITextStream serverTempStream = serverTemp.OpenTextStream(StreamOpenMode.StreamOpenModeForWriting,256);
            serverTempStream.Write("Dummy");
            serverTempStream.Close();

			// Entries that are neither text nor binary are skipped. If no XML entry is found,
			// XMLPath stays null and the literal "null" ends up in the submitted code.
			int numEntries = resultPackage.getEntries().length;
			// now copy all the entries into a file
			for(int i=0;i<numEntries;i++) {
				EntryInterface entry = resultPackage.getEntry(i);
				if(entry instanceof TextFileEntryInterface) { 
					TextFileEntryInterface textFile = (TextFileEntryInterface) entry;
					String name = textFile.getName();
					String entryPath = fileService.FullName(name, parentName.value);
					StringHolder assignedEntryName = new StringHolder();
					IFileref entryRef = fileService.AssignFileref("","DISK",entryPath,"",assignedEntryName);
					Reader reader = textFile.getReader(null);
					LineNumberReader entryReader = new LineNumberReader(reader);
					// The last text/xml entry whose name ends in .XML, compared without regard to
					// case, becomes the infile for proc sasreport.
					if (textFile.getMIMEType().equals("text/xml") && entryPath.toUpperCase().endsWith(".XML")) {
						XMLPath = "\"" + entryPath + "\"";
					}
					ITextStream entryStream  = entryRef.OpenTextStream(StreamOpenMode.StreamOpenModeForWriting,32767);
					String stringBuffer = entryReader.readLine();
					while(stringBuffer != null) {
						// A line longer than the stream's truncation length would be cut silently
						// on the server, so the whole job is rejected instead. The stream was
						// opened with 32767, the maximum line length asked for.
						if (stringBuffer.length() > entryStream.TruncationLength()) {
							throw new PrintingServiceException(RB.getStringResource("PrintingService.linetoolong.ex.txt"));
						} else {
							entryStream.Write(stringBuffer);	
						}
						stringBuffer = entryReader.readLine();
					}
					entryStream.Close();
					reader.close();
				} else if(entry instanceof BinaryFileEntryInterface) {
					BinaryFileEntryInterface binaryFile = (BinaryFileEntryInterface) entry;
					String name = binaryFile.getName();
					String entryPath = fileService.FullName(name, parentName.value);
					StringHolder assignedEntryName = new StringHolder();
					IFileref entryRef = fileService.AssignFileref("","DISK",entryPath,"",assignedEntryName);
					InputStream entryReader = binaryFile.getInputStream(null);
					if (binaryFile.getMIMEType().equals("text/xml") && entryPath.toUpperCase().endsWith(".XML")) {
						XMLPath = "\"" + entryPath + "\"";
					}
					IBinaryStream entryStream  = entryRef.OpenBinaryStream(StreamOpenMode.StreamOpenModeForWriting);
					int buffersize = 8192;
					byte[] buffer = new byte[buffersize];
					int data= entryReader.read(buffer);
					
					while (data != -1){
						// A short read must be copied into an exact-length array, because Write
						// sends the whole array. For example, reading 3000 bytes into the
						// 8192-byte buffer without this copy would send 5192 stale bytes.
						if(data < buffersize) {
							byte[] newbuffer = new byte[data];
							System.arraycopy(buffer, 0, newbuffer, 0, data);
							entryStream.Write(newbuffer);
						} else {
							entryStream.Write(buffer); 	
						}
						data = entryReader.read(buffer);
					}
					entryStream.Close();
					entryReader.close();
				}
			}
		} catch (Exception e) { 
			// Any failure while staging input, including a line that is too long, is wrapped under
			// the sending-error message.
			throw new PrintingServiceException(e, RB.getStringResource("PrintingService.sendingerror.ex.txt"));
		}

            //now to create the file to receive the PDF images, and make a stream to the file
        StringHolder assignedPDFName = new StringHolder();
        IFileref serverPDF = null;
        try {
			serverPDF = fileService.AssignFileref("","TEMP","","",assignedPDFName);
		} catch (Exception e) {
			throw new PrintingServiceException(e, RB.getStringResource("PrintingService.preparingerror.ex.txt"));
		}
		String PDFFileref = assignedPDFName.value;


        ILanguageService sasLanguage = _sasWorkspace.LanguageService();
		// Now to send the SAS commands
		try {
		    // Reset before each submit, because the listener only ever sets it to 1.
		    _sasrc = 0;
		    	// The options statement is submitted in the same batch, ahead of the generated
		    	// proc sasreport code.
		    	String statement = "options NOOVP; ";
		    	if(_verbose) {
		    		// In verbose mode the XML is first echoed to the SAS log by a data step, and
		    		// the log is printed to standard output below.
		    		statement = statement + "data _null_;infile " + XMLPath + ";input;put _infile_;run;";
		    	}
		    	statement = statement + "proc sasreport;infile " +  XMLPath + ";ods " + fileExtension +" file=" + PDFFileref + " " + odsOptions + " base=" + basePath + ";run;ods " + fileExtension + " close;quit;";
				// The listener is advised only for the duration of Submit, so StepError is caught
				// for this job alone. If Submit throws, stopListening is skipped and the advise is
				// left in place.
				startListening(sasLanguage);
				sasLanguage.Submit(statement);
				stopListening();
		} catch (Exception e) {
	        throw new PrintingServiceException(e, RB.getStringResource("PrintingService.submittingerror.ex.txt"));
		} 


		// Now we need to test if we have any errors and proceed accordingly.
		CarriageControlSeqHolder logCarriageControlHldr = new CarriageControlSeqHolder();
		LineTypeSeqHolder logLineTypeHldr = new LineTypeSeqHolder();
		StringSeqHolder logHldr = new StringSeqHolder();
		try {
			// The whole log is drained before errors are checked. That clears it for the next
			// submit and supplies the lines searched for the error tag.
			sasLanguage.FlushLogLines(java.lang.Integer.MAX_VALUE,
					     logCarriageControlHldr,
					     logLineTypeHldr,
					     logHldr);
		} catch (Exception e) {
			throw new PrintingServiceException(e, RB.getStringResource("PrintingService.logprocessingerror.ex.txt"));
		}
		
		String[] logLines = logHldr.value;
		if(_verbose  && logLines != null) {
			for(int i=0;i<logLines.length;System.out.println("Log = " + logLines[i++]) );
		}

		// An error is reported by the StepError event, not by the log. The first log line starting
		// with the localized error tag becomes the exception message, otherwise a generic message
		// is used.
		if (_sasrc != 0 ){
			String errorTag = RB.getStringResource("PrintingService.errortag.txt");
			//we know there is a problem - it becomes a question of determining exactly what...
			for (int j =0; j<logLines.length; j++)
			{
				if ( logLines[j].startsWith(errorTag) )
				{
					throw new PrintingServiceException(logLines[j]);
				}
			}
			throw new PrintingServiceException(RB.getStringResource("PrintingService.unknownsubmiterror.ex.txt"));
	    }

		CarriageControlSeqHolder listCarriageControlHldr = new CarriageControlSeqHolder();
		LineTypeSeqHolder  listLineTypeHldr = new LineTypeSeqHolder();
		StringSeqHolder listHldr = new StringSeqHolder();
		File localPDFFile = null;
		try {
			// The listing output is flushed and discarded. The output document is read from the
			// TEMP fileref instead.
			sasLanguage.FlushListLines(java.lang.Integer.MAX_VALUE,
					     listCarriageControlHldr,
					     listLineTypeHldr,
					     listHldr);
		} catch (Exception e) {
			throw new PrintingServiceException(RB.getStringResource("PrintingService.outputprocessingerror.ex.txt"));
		}

		//perform a copy of the file back from server to client - and return a FileInputStream
		FileInputStream fis = null;
		try {
			localPDFFile = File.createTempFile("RMS","." + fileExtension);
			localPDFFile.createNewFile();
			_pdfFileName = localPDFFile.getName();
			
			IBinaryStream serverPDFStream = serverPDF.OpenBinaryStream(StreamOpenMode.StreamOpenModeForReading);
			FileOutputStream localPDFStream = new FileOutputStream(localPDFFile);
			byte[] buffer = null;
			int numberBytesRead = 1;  //just used to start the loop
			int len = 8192;
		
			OctetSeqHolder holder = new OctetSeqHolder();
	
		    // The loop ends when Read returns null or an empty sequence. Each chunk holds at most
		    // 8192 bytes and is written at its actual length.
		    while (numberBytesRead > 0)
		    {
		    	buffer = null;
				serverPDFStream.Read(len, holder);
				buffer = holder.value;
		    	if (buffer == null)
		    	{
		    		numberBytesRead = 0;
		    	}
		    	else
		    	{
		    		numberBytesRead = buffer.length;
		    	}
		    	if (numberBytesRead > 0)
		    	{
		    		localPDFStream.write(buffer);
		    	}
		    }
		    localPDFStream.close();
		    serverPDFStream.Close();
		    fis = null;
		} catch (Exception e) {
			throw new PrintingServiceException(e, RB.getStringResource("PrintingService.retrievingerror.ex.txt"));
		}

		try {
			fis = new FileInputStream(localPDFFile);
		} catch (Exception e) {
			throw new PrintingServiceException(e, RB.getStringResource("PrintingService.openingerror.ex.txt"));
		}
		
		// The returned stream is still open when the file is registered, so the caller must read
		// it before the cleanup removes the file.
		cleaner.registerFileForDeletion(localPDFFile, 1);
		return fis;
	}

	
	/** Connect to the Printing Service, closing any existing connection first.
	 */
	public void connect(String logicalServerName, SessionContextInterface session) throws PrintingServiceException
	{
		// When already connected, the current connection is closed first and a new one is then
		// opened to the named logical server.
		if (_sasWorkspace != null) {
			disconnect();
		}
		{
			try {
				LogicalServer ls = null;
				UserContextInterface userContext = session.getUserContext();
				try {
					InformationServiceInterface isi = UserContext.getInformationService();

					// Only the first LogicalServer whose Name matches is used. The "no server"
					// exception thrown inside the try is caught and rewrapped as findservererror.
					Filter filter = new Filter("Name",0,logicalServerName);
					filter.setType("LogicalServer");
					List results = isi.search(userContext,filter);
					if (results.size() > 0) {
						LogicalServerInterface lsi = (LogicalServerInterface) results.get(0) ;
						ls = (LogicalServer) lsi.getRepositoryEntity();
					} else {
						throw new PrintingServiceException(RB.getStringResource("PrintingService.noservererror.ex.txt"));
					}
				} catch(Exception e) {
					throw new PrintingServiceException(e,RB.getStringResource("PrintingService.findservererror.ex.txt"));
				} 
				if (ls == null) {
					throw new PrintingServiceException(RB.getStringResource("PrintingService.noservererror.ex.txt"));
				}
				
				ConnectionRecycler cr = ConnectionRecycler.getInstance(userContext.getSessionContext());
				RetrievalPolicy retrievalPolicy = new RetrievalPolicy();
				// A workspace is obtained through the recycler for the session, and the connection
				// is kept in _cx so that disconnect can close it.
				retrievalPolicy.setPolicyValue(1);
				_cx  = cr.getWorkspaceConnection(ls,userContext,retrievalPolicy);
				
				org.omg.CORBA.Object obj = _cx.getObject();
				_sasWorkspace = IWorkspaceHelper.narrow(obj);
			} catch (Exception e) {
				throw new PrintingServiceException(e, RB.getStringResource("PrintingService.connecterror.ex.txt"));
			}
		}
	}

	/** Disconnect from the Printing Service, if not disconnected already. 
	 */
	public void disconnect()
	{
		// Safe to call repeatedly. Each reference is cleared even when shutdown of the factory
		// throws.
		if(_cx != null) {
			_cx.close();
			_cx =null;
		}
		if(_cxf != null) {
			try {
				ConnectionFactoryAdminInterface admin = _cxf.getAdminInterface();
				admin.shutdown();
				_cxf = null;	
			} catch (Exception e) {
				_cxf = null;
				e.printStackTrace();
			}
		}
		_sasWorkspace = null;
		
	}


	/**
	 * Registers the listener on the language service's connection point for the language events
	 * interface. The CP_ID is parsed from the interface id string, which is expected to look like
	 * "IDL:{xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx}:1.0". Offset 4 skips "IDL:{", and the later
	 * offsets step past each hyphen.
	 */
	private void startListening(ILanguageService sasLanguage){
		// Register for Language Events.

		// Build the connection point id from the language events interface id string.
		String cpidString = ILanguageEventsHelper.id();
		int d1 = (int) Long.parseLong(cpidString.substring(4, 12),16);
		short d2 = (short) Integer.parseInt(cpidString.substring(13, 17),16);
		short d3 = (short) Integer.parseInt(cpidString.substring(18, 22),16);
		byte[] d4 = new byte[8];

		for (int i = 0; i < 2; i++) {
			// The fourth group of the id holds the first two bytes of d4.
			d4[i] = (byte) Short.parseShort(cpidString.substring(23 + i * 2, 25 + i * 2),16);
		}
		for (int i = 0 ; i < 6; i++) {
			// The last group of twelve hex digits holds the remaining six bytes of d4.
			d4[i+2] = (byte) Short.parseShort(cpidString.substring(28 + i * 2, 30 + i * 2),16);
		}

		CP_ID cpid = new CP_ID(d1,d2,d3,d4);
		ConnectionPointContainer cpContainer = ConnectionPointContainerHelper.narrow(sasLanguage);
		ConnectionPointHolder cpHolder = new ConnectionPointHolder();
		cpContainer.FindConnectionPoint(cpid,cpHolder);
		_cp = cpHolder.value;
		_handleHolder = new IntHolder();
		_sasLanguageEventsListener = new LanguageEventsListener();
		_cp.Advise(_sasLanguageEventsListener,_handleHolder);
	}

	private void stopListening(){
		// Uses the handle returned by the latest Advise. It must run after startListening.
		int handle = _handleHolder.value;
		_cp.Unadvise(handle);
	}

  
	/**	 Sets the "verbose" mode to true.  This is mainly used in debugging situations. */
	public void setVerbose(boolean verbose)
	{
		_verbose = verbose ;
	}

	/** Gets the "verbose" value currently set. */
	public boolean getVerbose()
	{
		return _verbose;
	}

	/** Gets the name of the file containing the report that was generated. */
	public String getFileName()
	{
		return _pdfFileName;
	}
	
	private class LanguageEventsListener extends _ILanguageEventsImplBase
	{
		public void ProcStart (String procname){};
	
		public void SubmitComplete (int sasrc){};

		public void ProcComplete (String procname){};

		public void DatastepStart (){};
	
		public void DatastepComplete (){};
	
		/**
		 * This is the only event that is acted on. Any step error marks the job as failed for
		 * toPrint.
		 */
		public void StepError (){
		    _sasrc = 1;
	    };
	}

	/**	The name of the PDF or RTF file that is generated when the job runs (obtainable by the getFileName method) */
	private String _pdfFileName = null;   


	// References to objects that need to be released in the disconnect() method
	private IWorkspace _sasWorkspace = null;        
	/**
	 * This class never assigns it, so disconnect only shuts a factory down if one is set
	 * elsewhere.
	 */
	private ConnectionFactoryInterface _cxf = null; 
	private ConnectionInterface _cx = null;         

	// The verbose setting
    private boolean _verbose = false;

    
	/**
	 * Set to 1 by the listener on a step error and checked after submit. A value of 0 means
	 * success.
	 */
	private int _sasrc;
	private ConnectionPoint _cp = null;
	private IntHolder _handleHolder = null;
	private LanguageEventsListener _sasLanguageEventsListener = null;




	
}
