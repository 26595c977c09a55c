package com.ralnoro.report.models;

import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.AttributeGroupInterface;
import com.ralnoro.entities.AttributeTypeInterface;
import com.ralnoro.entities.Entity;
import com.ralnoro.entities.EntityInterface;
import com.ralnoro.entities.persist.EntityConverter;
import com.ralnoro.io.util.FileCleanup;
import com.ralnoro.io.util.FileCleanupInterface;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.MutablePromptDefinitionInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.definitions.TextDefinition;
import com.ralnoro.report.models.actions.Actions;
import com.ralnoro.report.models.data.Data;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.models.layout.LayoutElement;
import com.ralnoro.report.models.xml.XML;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.TransportException;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.logging.LoggerInterface;
import com.ralnoro.services.publish.BinaryFileEntryInterface;
import com.ralnoro.services.publish.EntryInterface;
import com.ralnoro.services.publish.ResultPackageInterface;
import com.ralnoro.services.publish.TextFileEntryInterface;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.storedprocess.Execution2Interface;
import com.ralnoro.services.storedprocess.ExecutionException;
import com.ralnoro.services.storedprocess.ExecutionInterface;
import com.ralnoro.services.storedprocess.StoredProcess2Interface;
import com.ralnoro.services.storedprocess.StoredProcessInterface;
import com.ralnoro.services.storedprocess.metadata.StoredProcess;
import com.ralnoro.util.Util;
import com.ralnoro.util.log.log4j.Log4JFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * SASProcessContainer is essentially a container that is used to
 * display the output from a SAS Stored Process.
 */
public class SASProcessContainer extends Container
                                 implements ISASProcess,
                                            SASProcessExecutionInterface,
                                            PromptedElementInterface
{
    public static final int LOG_FORMAT_TEXT = 1;
    public static final int LOG_FORMAT_HTML = 2;
    public static final int LOG_ALL_LINES   = -1;

    public static final int STATUS_EXECUTING = 1;
    public static final int STATUS_SAS_EXCEPTION_OCCURRED = 2;
    public static final int STATUS_COMPLETED_WITHOUT_EXCEPTION = 3;
    public static final int STATUS_EXCEPTION_OCCURRED = 4;
    public static final int STATUS_DESTROYED = 5;
    public static final int STATUS_STOREDPROCESS_NOT_FOUND = 1002;

    public static final String REMOTE_SESSION_ID = "REMOTE_SESSION_ID";

    public SASProcessContainer()
    {
        _sourceFile = null;
    }

    /**
     * Get the file bound to this container.
     * @return the file
     */
    public String getSourceFile()
    {
        return _sourceFile;
    }
    /**
     * Set the stored process source file without null check
     * @param sourceFile a string, source file name
     */
    public void setSourceFile(String sourceFile)
    {
        // Setting the same name again, including null, keeps the cached state.
        if (Util.equal(_sourceFile, sourceFile)) {
            return;
        }

        _sourceFile = sourceFile;
        // reset some state since the sp has changed
        _storedProcess = null;
        _storedProcess2 = null;
        _entity = null;
        _promptValues = null;
    }

    public String getFile()
    {
        return _sourceFile;
    }
    public void setFile(String sourceFile)
    {
        setSourceFile(sourceFile);
    }
    public String getLabel()
    {
        return _label;
    }

    public void setLabel(String label)
    {
        _label = label;
    }
    
    public String getOutputFile() {
    	return null;
    }
    
    public void setOutputFile(String file) {
    	
    }

    /**
     * getParameters specifies the object containing all the
     * parameters for the stored process.
     * 
     * @return the parameters
     */
    public SASProcessParameterAttributes getParameters()
    {
        return _parameters;
    }

    public void setParameters(SASProcessParameterAttributes parameters)
    {
        _parameters = parameters;
        if(parameters != null) parameters.setParent(this);
    }

    /** 
     * refresh the container; this method executes the stored process
     */
    public boolean refresh()
    {
        return run(true);
    }

    public boolean run()
    {
        return run(true);
    }

    public boolean run(boolean refresh)
    {
    	SASReport report = getSASReport();
    	Locale locale = report.getLocale();
    	if (locale == null)
    	{
    		locale = Locale.getDefault();
    	}
    	return run(refresh,locale);
    }
    
    public boolean run(boolean refresh, Locale locale)
    {
        if (_sourceFile == null || _sourceFile.length() == 0) {
            // A missing or empty source file counts as success, returning true without running
            // anything.
            return true;
        }

        // If the container has been run assume no change has been
        // made to the stored process inputs.
        if (_hasBeenRun) {
            return false;
        }

        // Prepare to execute stored process
        _runtimeException = null;
        Object storedProcessObject = null;
        StoredProcessInterface storedProcess = null;
        StoredProcess2Interface storedProcess2 = null;
        ResultPackageInterface resultPackage = null;

        
        // Retrieve the stored process object.
        // Retrieve the session context
        SASReport report = getSASReport();
        //get the session context from the report
        SessionContextInterface session = report.getSession();

        // Get the stored procedure as either a 
        // StoredProcessInterface or StoredProcess2Interface.
        if (session != null) {
            storedProcessObject = getSPFromURL(session, _sourceFile);
        }

        // If a stored process couldn't be retrieved just return
        if (storedProcessObject == null) {
            // getSPFromURL records the reason in _runtimeException. getStatus then reports
            // STATUS_STOREDPROCESS_NOT_FOUND, and readSASLog returns null.
            return false;
        }

        try {
            if (storedProcessObject instanceof StoredProcessInterface) {
                // Always force UTF-8 encoding on the stored process.
                storedProcess = (StoredProcessInterface)storedProcessObject;
                storedProcess.setParameterValue("_ENCODING", "UTF-8");
            }
            else if (storedProcessObject instanceof StoredProcess2Interface) {
                storedProcess2 = (StoredProcess2Interface)storedProcessObject;
                if (!storedProcess2.isPackageCapable()) {
                    // A 2.0 stored process that cannot return a package is rejected, because
                    // output is read only from the result package.
                    throw new Exception(RB.
                        getStringResource("SASProcessSection.notpackage.ex.txt"));
                }
                // Always force UTF-8 encoding on the stored process.
                PromptValuesInterface pv = storedProcess2.getPromptValues();
                setHiddenParameterValue(pv, "_ENCODING", "UTF-8");
                // The prompt values are written back because setHiddenParameterValue only edits
                // the object returned by getPromptValues.
                storedProcess2.setPromptValues(pv);
            }
        }
        catch (Exception e) {
            _runtimeException = e;
            System.out.println(e.getMessage());
            return false;
		} 

        // At this point we should only have a StoredProcess or StoredProcess2
        if (storedProcessObject instanceof StoredProcessInterface) {
            resultPackage = run(storedProcess, session);
        }
        else if (storedProcessObject instanceof StoredProcess2Interface) {
            resultPackage = run2(storedProcess2, session);
        }

        _resultPackage = resultPackage;

        // _hasBeenRun is set even when execution failed or returned no package. As a result,
        // another run needs removeOutput first.
        _hasBeenRun = true;

        if (resultPackage != null) {
            return processPackage(resultPackage, refresh,locale);
        }

        return false;
    }

    /**
     * Retrieve the PDF content from the first PDF entry of the
     * stored process result package.
     *
     * @param pointWidth specify the output page width (zero or less for default).
     * @param pointHeight specify the output page height (zero or less for default).
     *
     * @return and inputstream (may be null).
     */
    public InputStream toPDF(float pointWidth, float pointHeight)
    {

        // Prepare to execute stored process
        _runtimeException = null;
        StoredProcessInterface storedProcess = null;
        ResultPackageInterface resultPackage = null;

        // Retrieve the stored process object.
        // Retrieve the session context
        SASReport report = getSASReport();
        //get the session context from the report
        SessionContextInterface session = report.getSession();

        // Get the stored procedure from the URL
        if (session != null) {
            // PDF output works only for the older interface; a 2.0 stored process leaves
            // storedProcess null, so null is returned.
            Object storedProcessObject = getSPFromURL(session, _sourceFile);
            if (storedProcessObject instanceof StoredProcessInterface) {
                storedProcess = (StoredProcessInterface)storedProcessObject;
            }
        }

        if (storedProcess == null) {
            return null;
        }

        // Change the output destination to PDF
        try {
            // If available set the page size onto the stored process
            if (pointWidth > 0 && pointHeight > 0) {
                // Convert points to inches, formatted with Locale.US.
                final double INCHES_PER_POINT = 0.013837;
                
                // Points are converted to inches using this factor; for example, 612 points gives
                // about 8.47 inches.
                double inWidth = pointWidth * INCHES_PER_POINT;
                double inHeight = pointHeight * INCHES_PER_POINT;
                // Locale.US is used so the decimal separator is always a dot, whatever the default
                // locale.
                NumberFormat format = NumberFormat.getInstance(Locale.US);

                String widthValue = format.format(inWidth);
                String heightValue = format.format(inHeight);
                String papersize = "papersize=(\"" + widthValue + " in\" , \"" + 
                                   heightValue + " in\")";

                // Also remove the page numbers and dates.
                storedProcess.setParameterValue("_PRINTOPTIONS", papersize + 
                    " NONUMBER" + " NODATE");
            }

            storedProcess.setParameterValue("_ODSDEST", "PDF");
            
            // Set the ODS style to the name of the style used by the container
            String schemeName = this.getEffectiveStyleScheme().getName();
            if (schemeName != null && schemeName.length() > 0) {
                // get the style of the reports if _ReportScheme_ style was set
                // to this container. Use the scheme Name if _ReportScheme_ wasn't specified
                if (schemeName.equalsIgnoreCase("_ReportScheme_")){
                    schemeName = this.getEffectiveStyleScheme().
                        getSuperscheme().getName();
                }

                // Use the printer variant of these styles.
                if (schemeName.equalsIgnoreCase("Normal") ||
                    schemeName.equalsIgnoreCase("Seaside") ||
                    schemeName.equalsIgnoreCase("Meadow") ||
                    schemeName.equalsIgnoreCase("Festival") ||
                    schemeName.equalsIgnoreCase("Plateau")) {
                    // These named schemes are swapped for their printer variants; for example,
                    // Seaside becomes SeasidePrinter.
                    schemeName = schemeName + "Printer";
                }

                storedProcess.setParameterValue("_ODSSTYLE", schemeName);
            }
        }
        catch (Exception e) {
            System.out.println(e.getMessage());
            return null;
        }

        // Execute the stored process
        resultPackage = run(storedProcess, session);

        // Traverse the PDF package looking for a PDF input stream entry.
        if (resultPackage != null) {
            try {
                int numEntries = resultPackage.getEntries().length;
                for (int i = 0; i < numEntries; ++i){
                    EntryInterface entry = resultPackage.getEntry(i);
                    String name = null;
                    InputStream is = null;
                    BinaryFileEntryInterface binaryFile = null;
                    if (entry instanceof BinaryFileEntryInterface) {
                        binaryFile = (BinaryFileEntryInterface)entry;
                        name = binaryFile.getName();
                        is = binaryFile.getInputStream();
                    }
    
                    // Return the input stream if it's a PDF
                    if (name != null && is != null) {
                        int offset = name.lastIndexOf('.') + 1;
                        String suffix = name.substring(offset).toUpperCase();
    
                        if (suffix.compareTo("PDF") == 0) {
                            // The stream of the first entry whose suffix is PDF is returned.
                            // Closing it is the caller's job.
                            return is;
                        }
                    }
                }
            }
            catch (Exception e) {
                System.out.println(e.getMessage());
                e.printStackTrace();
            }
        }

        return null;
    }

    /** 
     * method used to retrieve the stored process object from a URL.  This method
     * may return a StoredProcess or a StoredProcess2.
     */
    private Object getSPFromURL(SessionContextInterface session, String sourceURL)
    {
        Object storedProcessObject = null;

        try {
            storedProcessObject = getStoredProcess();

            // These settings force the SAS Stored Process to return package results
            // that are needed for the getResultPackage method.

            if (storedProcessObject != null && 
                storedProcessObject instanceof StoredProcessInterface) {

                // getStoredProcess is called again here, but because the result is cached it
                // returns the same object as storedProcessObject.
                StoredProcessInterface storedProcess = 
                    (StoredProcessInterface)getStoredProcess();

                // Override the _RESULT parameter for the application to PACKAGE
                storedProcess.setParameterValue("_RESULT", "PACKAGE");

                // Set the _ODSDEST to the SASReport tagset.
                storedProcess.setParameterValue("_ODSDEST", "TAGSETS.SASREPORT12");

                // Tell the Stored Process to use an ActiveX device type.
                storedProcess.setParameterValue("_GOPT_DEVICE", "ACTXIMG");

                // Set the ODS style to the name of the style used by the container
                String schemeName = this.getEffectiveStyleScheme().getName();
                if (schemeName != null && schemeName.length() > 0) {
                    // get the style of the reports if _ReportScheme_ style was set
                    // to this container. Use the scheme Name if _ReportScheme_ wasn't specified
                    if (schemeName.equalsIgnoreCase("_ReportScheme_")){
                        schemeName = this.getEffectiveStyleScheme().
                            getSuperscheme().getName();
                    }
                    
                    storedProcess.setParameterValue("_ODSSTYLE", schemeName);
                }

                // Set the stored process object as the return value.
                storedProcessObject = storedProcess;
            }
            else if (storedProcessObject != null && 
                     storedProcessObject instanceof StoredProcess2Interface) {
                StoredProcess2Interface storedProcess2 =
                    (StoredProcess2Interface)getStoredProcess();

                // Set the _RESULT to PACKAGE. If the executing server supports
                // package_to_requestor use it, otherwise we'll use package_to_archive.
                boolean isWorkspace = storedProcess2.getServerType() == 2;

                PromptValuesInterface pv = storedProcess2.getPromptValues();
                setHiddenParameterValue(pv,
                    "_RESULT", (isWorkspace ? "PACKAGE_TO_REQUESTER" : "PACKAGE_TO_ARCHIVE"));
                setHiddenParameterValue(pv,
                    "_ARCHIVE_PATH", "TEMPFILE");

                // Set the _ODSDEST to the SASReport tagset.
                setHiddenParameterValue(pv,"_ODSDEST", "TAGSETS.SASREPORT12");

                // Tell the Stored Process to use an ActiveX device type.
                setHiddenParameterValue(pv,"_GOPT_DEVICE", "ACTXIMG");

                // Set the ODS style to the name of the style used by the container
                String schemeName = this.getEffectiveStyleScheme().getName();
                if (schemeName != null && schemeName.length() > 0) {
                    // get the style of the reports if _ReportScheme_ style was set
                    // to this container. Use the scheme Name if _ReportScheme_ wasn't specified
                    if (schemeName.equalsIgnoreCase("_ReportScheme_")){
                        schemeName = this.getEffectiveStyleScheme().
                            getSuperscheme().getName();
                    }
                    
                    setHiddenParameterValue(pv, "_ODSSTYLE", schemeName);
                }

                // Set the updated prompt values
                storedProcess2.setPromptValues(pv);

                // Set the stored process object as a return value.
                storedProcessObject = storedProcess2;
            }
            else {
                _runtimeException = new Exception(
                    RB.getStringResource("SASProcessSection.nometadata.ex.txt"));
            }
        }
        catch (Exception e) {
            _runtimeException = e;
            System.out.println(e.getMessage());
            return null;
        }

        return storedProcessObject;
    }

    /** 
     * helper method used to execute the stored process.
     * run() is called twice for this container, one for normal execution
     * and one for execution that return the entire report as PDF.
     */
    private ResultPackageInterface run(StoredProcessInterface storedProcess,
                                       SessionContextInterface session)
    {
        ResultPackageInterface resultPackage = null;

        // To support more than one SASProcessContainer per report be sure to bump up 
        // the unique counter variable.
        _uniqueCount += 1;

        try {
            // Set or override stored process parameters with local based values 
            // fom the dropdowns
            if (_entity != null) {
                String factname[] = _entity.getAttributeGroup().getAttributeDescriptorNames(true);
                for(int i=0; i < factname.length; i++) {
                    if (!factname[i].equals("entityKey")) {
                        boolean isModifiable = true;
                        AttributeDescriptorInterface adi = storedProcess.getAttributeDescriptor(factname[i]);
                        if (adi != null) {
                            isModifiable = adi.isModifiable();
                        }
    
                        if(isModifiable)
                        {
                            String attrName = factname[i];
                            Object o = null;
                            // o is always null at this point, so the attribute is always read from
                            // the entity.
                            if(o == null)
                                o = _entity.getAttribute(attrName);

                            // Get attribute and validate against the Workspace Server list
                            if(factname[i].equalsIgnoreCase("_GOPT_DEVICE") &&
                               o instanceof String) {
                                String s = (String)o; 
                                if(s.equalsIgnoreCase("ACTIVEX")) {
                                    o = new String("ACTXIMG");
                                }
                                else if(s.equalsIgnoreCase("JAVA")) {
                                    o = new String("JAVAIMG");
                                }
                            }
    
                            if(o != null)
                            {
                                // Make sure an ArrayList value has at least one entry.
                                if(o instanceof ArrayList) {
                                    ArrayList al = (ArrayList)o;
                                    // An empty list is given a single empty string before being
                                    // set, so the stored process never receives a list with no
                                    // entries.
                                    if(al.size()==0)
                                        al.add(0,"");
                                }
                                storedProcess.setAttribute(factname[i],o);
                            }
                        }
                    }
                }
            }

            boolean synch = true;
            if(storedProcess.getServer() == null) return null;

            int oldType = storedProcess.getResultType();
            // Result type 2 is set only for this execute call, and the previous type is restored
            // right after it. If execute throws, the restore is skipped.
            storedProcess.setResultType(2);

            // Use the old session ID if there is one, or the
            // current one. Adding the REMOTE_SESSION_ID as a session
            // property is how a developer can have the wrapper code
            // use the same session ID over and over again.
            String sessionID = (String) 
                session.getAttribute(this.REMOTE_SESSION_ID);
            if (sessionID == null)
            {
                sessionID = session.getEntityKey();
            }

            String server_name = storedProcess.getServer().getRepository().getHost();
            int port_number = storedProcess.getServer().getRepository().getPort();

            // These parameter supply what the SAS Stored Process needs to
            // recover the user context so it can get to the SAS Server
            // Designated in the session context.
            storedProcess.setParameterValue("SESSION_CONTEXT_ID", sessionID);
            storedProcess.setParameterValue("METASERVER", server_name);
            storedProcess.setParameterValue("METAPORT", Integer.toString(port_number));

            _spExecutionInterface = storedProcess.execute(synch, null, false, null);
            storedProcess.setResultType(oldType);

            if (_spExecutionInterface.getStatus() == STATUS_EXCEPTION_OCCURRED ||
                _spExecutionInterface.getStatus() == STATUS_SAS_EXCEPTION_OCCURRED) {
                // The exceptions are fetched here but not used. Failure is decided by the status
                // check further down.
                _spExecutionInterface.getExceptions();
            }

            // The log is read and cached in _sasLog before the status check, so it is available
            // even when the run failed. It is written out only at debug priority 10000.
            String logLines = readSASLog(0, LOG_ALL_LINES);
            if(session != null)
            {
            	LoggerInterface li = session.getLogger();
            	if(li != null  && li.getPriority() == 10000)
            	{
            		li.debug(logLines);
            	}
            }
            
            if (_spExecutionInterface.getStatus() != STATUS_COMPLETED_WITHOUT_EXCEPTION) {
                return null;
            }

            resultPackage = _spExecutionInterface.getResultPackage();
        }
        catch (Exception e) {
            _runtimeException = e;
            System.out.println(e.getMessage());
            return null;
        }
        return resultPackage;
    }

    /** 
     * helper method used to execute a 2.0 stored process.
     */
    private ResultPackageInterface run2(StoredProcess2Interface storedProcess2, 
                                        SessionContextInterface session)
    {
        ResultPackageInterface resultPackage = null;

        // To support more than one SASProcessContainer per report be sure to bump up 
        // the unique counter variable.
        _uniqueCount += 1;

        try {
            boolean synch = true;
            if(storedProcess2.getServer() == null) return null;

            // Use the old session ID if there is one, or the
            // current one. Adding the REMOTE_SESSION_ID as a session
            // property is how a developer can have the wrapper code
            // use the same session ID over and over again.
            String sessionID = (String) 
                session.getAttribute(this.REMOTE_SESSION_ID);
            if (sessionID == null)
            {
                sessionID = session.getEntityKey();
            }

            String server_name = storedProcess2.getServer().getRepository().getHost();
            int port_number = storedProcess2.getServer().getRepository().getPort();

            // These parameters supply what the SAS Stored Process needs to
            // recover the user context so it can get to the SAS Server
            // Designated in the session context.
            PromptValuesInterface pv = storedProcess2.getPromptValues();
            setHiddenParameterValue(pv, "SESSION_CONTEXT_ID", sessionID);
            setHiddenParameterValue(pv, "METASERVER", server_name);
            setHiddenParameterValue(pv, "METAPORT", Integer.toString(port_number));
            storedProcess2.setPromptValues(pv);

            // Update the prompt values based on the parameter and entity settings.
            if (_promptValues != null) {
                // _promptValues, when present, are merged on top of the hidden parameters just
                // set, and take effect before execution.
                storedProcess2.setParameterValues(_promptValues);
                pv = storedProcess2.getPromptValues();
            }
            
            // Mark this SAS Stored Process as ROLAP aware during execution.
            if (_enableRolap) {
                // The ROLAP option is set only for this execute call and cleared afterwards, so it
                // does not persist in the prompt values.
                setHiddenParameterValue(pv, "_ODSOPTIONS", "options(rolap=\"on\")");
            }

            storedProcess2.setPromptValues(pv);
            _spExecutionInterface2 = storedProcess2.execute(synch, null, false, null);

            if (_enableRolap) {
                setHiddenParameterValue(pv, "_ODSOPTIONS", "");
            }

            // Reset the prompt values on the stored process since they may have changed
            storedProcess2.setPromptValues(pv);

            if (_spExecutionInterface2.getStatus() == STATUS_EXCEPTION_OCCURRED ||
                _spExecutionInterface2.getStatus() == STATUS_SAS_EXCEPTION_OCCURRED) {
                LoggerInterface logger = ReportUtils.getElementLogger(this.getClass().getName());
                if (logger.isDebugEnabled())    
                {
                    ExecutionException[] e = _spExecutionInterface2.getExceptions();
                    // Only the first exception is logged. This assumes that a failure status comes
                    // with at least one exception.
                    logger.log(10000, e[0].getMessage());
                    e[0].printStackTrace();
                }
            }

            String logLines = readSASLog(0, LOG_ALL_LINES);
            if(session != null)
            {
                LoggerInterface li = session.getLogger();
                if(li != null  && li.getPriority() == 10000)
                {
                    li.debug(logLines);
                }
            }
            
            if (_spExecutionInterface2.getStatus() != STATUS_COMPLETED_WITHOUT_EXCEPTION) {
                return null;
            }

            resultPackage = _spExecutionInterface2.getResultPackage();
        }
        catch (Exception e) {
            _runtimeException = e;
            System.out.println(e.getMessage());
            return null;
        }
        return resultPackage;
    }

    /**
     * This method adds a hidden prompt to the object or it sets the prompt value.
     */
    private void setHiddenParameterValue(PromptValuesInterface pv, 
                                         String promptName, String promptValue) {
        try {
            // Look for an existing hidden prompt.  If one isn't found create one
            PromptDefinitionInterface prompt = 
                pv.getPromptDefinition(promptName, true);

            // A missing hidden prompt is created as a text prompt and added to the group. Prompts
            // that are not mutable are left unchanged, and errors are only printed.
            if (prompt == null) {
                prompt = new TextDefinition(promptName);
                (pv.getPromptGroup()).addPromptDefinition(prompt);
            }

            if (prompt instanceof MutablePromptDefinitionInterface) {
                // set the value
                ((MutablePromptDefinitionInterface)prompt).setDefaultValue(promptValue);
                ((MutablePromptDefinitionInterface)prompt).setHidden(true);
            }
        }
        catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * This method processes the result package.  It merges in the results
     * from returned XML entries and logs the ignored entries.
     */
    private boolean processPackage(ResultPackageInterface resultPackage, 
    							   boolean refresh,Locale locale)
    {
        boolean rc = true;
        try {
	        LoggerInterface logger = ReportUtils.
	                                    getElementLogger(this.getClass().getName());
	
	        int numEntries = resultPackage.getEntries().length;
            for (int i = 0; i < numEntries; ++i){
				EntryInterface entry = resultPackage.getEntry(i);
		        String name = null;
				InputStream is = null;
				TextFileEntryInterface textFile = null;
				BinaryFileEntryInterface binaryFile = null;

				// Unwrap the entry based on the type
				if (entry instanceof TextFileEntryInterface) {
					textFile = (TextFileEntryInterface)entry;
					name = textFile.getName();
					if (logger != null) {
						logger.log(30000,
						"Ignoring Unexpected Text entry type in package: " + name);
					}
					is = null;
				}
				else if (entry instanceof BinaryFileEntryInterface) {
					binaryFile = (BinaryFileEntryInterface)entry;
					name = binaryFile.getName();
					is = binaryFile.getInputStream();
				}

				// If it's an xml then process the result
				if (name != null && is != null) {
					// The suffix is everything after the last dot, in upper case. A name with no
					// dot gives offset 0, so the whole name is compared; for example, "out.xml"
					// becomes "XML".
					int offset = name.lastIndexOf('.') + 1;
					String suffix = name.substring(offset).toUpperCase();

					// Process the output from the xml file
			        if (suffix.compareTo("XML") == 0) {
                        // Spool out a temporary file
                        FileCleanupInterface fci = FileCleanup.getInstance();
                        // The XML entry is spooled to a temporary file through FileCleanup, and
                        // XML.readReport reads it back with the holder that wraps that file.
                        File tempFile = fci.newTemporaryFile(1);

                        FileOutputStream fos = new FileOutputStream(tempFile);
                        int buffersize = 8192; 
                        byte[] buffer = new byte[buffersize];
                        int data = is.read(buffer);
                        while (data != -1) {
                            // A short read is copied into an exactly-sized array so that only the
                            // bytes actually read are written. A full read writes the whole
                            // 8192-byte buffer.
                            if (data < buffersize) {
                                byte[] newbuffer = new byte[data];
                                System.arraycopy(buffer, 0, newbuffer, 0, data);
                                fos.write(newbuffer);
                            } 
                            else {
                                fos.write(buffer);
                            }
                            data = is.read(buffer);
                        }
                        fos.close();

                        // Create our temp reposentryholder
                        TempFileHolderImpl holder = new TempFileHolderImpl(tempFile);

		                // Write the model into the report
				        if (logger != null) {
				            logger.log(20000,"Wrote XML entry/now reading to/from file:" +
				                         tempFile.toString());
				        }
                        ReportElement sasProcessOutput = 
                            XML.readReport(new FileInputStream(tempFile), false,holder,locale);

						// Save off the holder for later use
						setReposEntryHolder(holder);

				        if (logger != null) {
				            logger.log(20000,"Begin mergeModel for SAS process output:"+ 
				                                  _label + ' ' + sasProcessOutput.getName() + ' ' + _sourceFile);
				        }
		                // rc is overwritten by each XML entry in turn, so the method returns the
		                // merge result of the last XML entry. A package with no XML entry returns
		                // true.
		                rc = mergeModel(sasProcessOutput, refresh);
			        }

					// Report the graph since these are not processed at this time
			        else if (suffix.compareTo("GIF") == 0  ||
			                 suffix.compareTo("PBM") == 0  ||
			                 suffix.compareTo("PPM") == 0  ||
			                 suffix.compareTo("JPG") == 0  ||
			                 suffix.compareTo("PNG") == 0) {

				        if (logger != null) {
				            logger.log(30000, 
				                "Ignoring Unexpected graph entry type in package: " + name);
				        }
			        }
			        else if (suffix.compareTo("HTM") == 0 || 
			        		  suffix.compareTo("HTML") == 0) {
					  
				      if (logger != null) {
				         logger.log(30000,
						 "Ignoring Unexpected HTML entry type in package: " + name);
					  }
			        }
				}
			}
            // Ending message for successful completion
	        if (logger != null) {
	            logger.log(20000,"STP Package post-run processing finished.");
            }
        }
        catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
            rc = false;
        }

        return rc;
    }
    
    /**
     * method used to merge the returned ReportElement 
     */
    private boolean mergeModel(ReportElement sasProcessOutput,
    		                   boolean refresh)
    {
        boolean rc = false;

		try {
	        View sasProcessView = null;

			// To avoid naming conflicts when including report elements from
			// the SAS process output (data, schemes, images) append a
			// unique name so it won't conflict with the full report name.
			String nameModifier = _uniqueName + _uniqueCount;

			if (sasProcessOutput instanceof SASReport) {
				SASReport sasProcessReport = (SASReport)sasProcessOutput;

				// Save off the SAS Process generated data and view
				_sasProcessData = sasProcessReport.getData();
				sasProcessView = sasProcessReport.getView();
				List schemes = sasProcessReport.getSchemes();
				_sasProcessSchemeList = (schemes != null && schemes.size() > 0) ? new ArrayList(schemes) : null;

				// Get the section container from the view of the SAS process output
				_sasProcessSectionList = sasProcessView.getSections();
				
				Actions actions = sasProcessReport.getActions();
				if(actions != null)
					_sasProcessActionList = actions.getActionList();
			}

            // Get all the elements in the view to allow later processing for
            // name and image conflicts due to the SAS Process generated elements.
            List allElems = sasProcessView.getChildren();

			// To support multiple SAS process IQData within a single process group
			// and multiple process groups, append to all IQData element names
			if (_sasProcessData != null) {
				// Get the IQData list since it's used in a loop
				List dataElems = _sasProcessData.getIQDataList();

				// Append the unique name to all the IQData elements
				int n = dataElems.size();
				for (int i = 0; i < n; ++i) {
					IQData iqd = (IQData) dataElems.get(i);

					// Set the new name on the IQData element
				    String oldName = iqd.getName();
					iqd.setName(oldName + nameModifier);
					iqd.setOriginalName(oldName);

					// For possible duplicate names in view-data, append the same modifier
					String viewName = sasProcessView.getDataName();
					if (viewName != null && viewName.equals(oldName)) {
						sasProcessView.setDataName(viewName + nameModifier);
					}

                    // Now process all data view elements for existing data name conflicts
                    // and update them to work with the modifier for the IQData element
                    processDataViewChildren(allElems, oldName, nameModifier);
				}
			}

			// Append the unique name to all scheme names so they
			// won't conflict with the report schemes.
			if (_sasProcessSchemeList != null) {
				int n = _sasProcessSchemeList.size();
				for (int i = 0; i < n; ++i) {
					Scheme scheme = (Scheme)_sasProcessSchemeList.get(i);

					// Set the new name on the scheme
				    String oldName = scheme.getName();
					scheme.setName(oldName + nameModifier);

                    // Now process all visual elements for existing scheme name conflicts
                    // and update them to work with the modifier for the scheme
                    processViewChildrenSchemes(allElems, oldName, nameModifier);
				}
			}

			// Find any images returned from the run and update the file location
			// to use the SASPKG protocol so they will be found when rendering
			if (_resultPackage != null) {
				int numEntries = _resultPackage.getEntries().length;
				for (int i = 0; i < numEntries; ++i){
					EntryInterface entry = _resultPackage.getEntry(i);
					
					String name = null;
					if (entry instanceof TextFileEntryInterface) {
						TextFileEntryInterface textFile = (TextFileEntryInterface)entry;
						name = textFile.getName();
					}
					else if (entry instanceof BinaryFileEntryInterface) {
						BinaryFileEntryInterface binaryFile = (BinaryFileEntryInterface)entry;
						name = binaryFile.getName();
					}

					// Every entry is assumed to be a text or binary file. Any other entry type
					// leaves name null, and this line then throws; the whole merge fails and
					// returns false.
					int offset = name.lastIndexOf('.') + 1;
                	String suffix = name.substring(offset).toUpperCase();

					// Process the output from the graph files
			        if (suffix.compareTo("GIF") == 0  ||
			            suffix.compareTo("PBM") == 0  ||
			            suffix.compareTo("PPM") == 0  ||
			            suffix.compareTo("JPG") == 0  ||
			            suffix.compareTo("PNG") == 0) {

                        processImageChildren(allElems, name);
			        }
		        }
            }

			// Add the generated schemes to the report
			SASReport report = this.getSASReport();
			if (_sasProcessSchemeList != null) {
				report.getSchemes().addAll(_sasProcessSchemeList);
			}
			
			// Save off any actions the sas process generated; note that no renaming is done here
			// and there isn't a corresponding Data Element for actions thus no "push down"
			if(_sasProcessActionList != null)
			{
				Actions actions = report.getActions();
				if(actions == null)
				{
					actions = new Actions();
					report.setActions(actions);
				}
				actions.getActionList().addAll(_sasProcessActionList);
			}
			
			// Use the SASProcess generated data
			Data currData = report.getData();
			if (_sasProcessData != null) {
				// Use the data from the process
				if (currData == null) {
					currData = new Data();
					report.setData(currData);
				}

				// Save off the local list and give the IQData elements
				// this container's repository entry holder.
				_sasProcessIQDataList = _sasProcessData.getIQDataList();
				
				for(int i=0;i<_sasProcessIQDataList.size();i++)
				{
				    IQData iqd = (IQData)_sasProcessIQDataList.get(i);
				    // Each generated IQData is given this container's repository entry holder,
				    // which processPackage set from the temporary XML file. This is why
				    // processPackage must call setReposEntryHolder before mergeModel.
				    iqd.setReposEntryHolder(this.getReposEntryHolder());
				}

				// Add the SAS Process IQData to the current report data list.
				List reportIQDataList = currData.getIQDataList();
				reportIQDataList.addAll(_sasProcessIQDataList);
			}

			// Add the collection of containers holding the
			// translated sas process output sections.
			getVisualElements().addAll(convertSections());

			// Have the ContainerUpdater handles element additions and overrides
			if (refresh) {
				ContainerUpdater cu = new ContainerUpdater(
					getSASReport());
				cu.updateContainer(_oldElements, this);
			}
			rc = true;
        }
        catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
        }

        return rc;
    }

    /**
     * Add a List of containers for all the generated sections.
     */
    private List convertSections()
    {
		// This assumes mergeModel has set the section list from a SASReport output; if the list is
		// null, this throws.
		List allSections = _sasProcessSectionList;

        for (int i = 0; i < allSections.size(); ++i){
            Container container = sectionToContainer((Section) allSections.get(i), false);
            _sasProcessContainerList.add(container);
        }

		return _sasProcessContainerList;
    }

    private static String bandContainerName(Object band)
    {
        String containerName = null;

        if (band instanceof Header) {
            containerName = "Header";
        } else if (band instanceof Footer) {
            containerName = "Footer";
        } else {
            containerName = "Body";
        }

        return containerName;
    }

    private Container bandToContainer(Band band)
    {
    	Container container = null;

    	// A band with no visual elements yields null and is skipped by the caller. Children,
    	// layout and inline style are copied, not shared.
    	if (band != null && band.getVisualElements().size() > 0) {
            container = new Container();
            container.setName(SASProcessContainer.bandContainerName(band));

            LayoutElement layout = band.getLayout();
            if(layout != null)
            {
                container.setLayout((LayoutElement)ReportUtils.copyElement(layout));
            }


            Enumeration names = band.getAttributeExtensions().propertyNames();
            while (names.hasMoreElements()) {
                String name = (String)names.nextElement();
                String value = band.getAttributeExtensions().getProperty(name);
                container.getAttributeExtensions().put(name,value);
            }

            if(band.containsInlineStyle())
            {
            	Style inlineStyle = band.getInlineStyle();
            	container.setInlineStyle((Style) ReportUtils.copyElement(inlineStyle));
            }

            // Add all the child elements of the band to the container.
            List children = container.getVisualElements();
            List bandChildren = band.getVisualElements();
            for (int i=0; i < bandChildren.size(); ++i) {
                VisualElement vis = (VisualElement)bandChildren.get(i);
                children.add(ReportUtils.copyElement(vis));
            }
        }

        return container;
    }

    private Container sectionToContainer(Section section, boolean requireSASProcessContainer)
    {
    	SASProcessSection sasSection = null;
    	if(section instanceof SASProcessSection)
    	{
    		sasSection = (SASProcessSection)section;
    	}
        // Create a container
    	Container container;
        // A plain Container is created unless the section is a SASProcessSection or the caller
        // requires one. A SASProcessSection keeps its file so that nested stored processes can
        // run.
        if (sasSection == null && !requireSASProcessContainer) {
        	container = new Container();
        }
        else {
        	SASProcessContainer sasContainer = new SASProcessContainer();
        	container = sasContainer;
        	if (sasSection != null) {
        		sasContainer.setFile(sasSection.getFile());
        	}
        }
        container.setName(section.getName());

        // Copy the attributes from the section to the container
        Enumeration names = section.getAttributeExtensions().propertyNames();
        while (names.hasMoreElements()) {
            String name = (String)names.nextElement();
            String value = section.getAttributeExtensions().getProperty(name);
            container.getAttributeExtensions().put(name,value);
        }

        // Copy the inline style from the section to the container
        if(section.containsInlineStyle())
        {
        	Style inlineStyle = section.getInlineStyle();
        	// Check system property for PAGEBREAK_ACTION
        	String pagebreakActionStr = System.getProperty("WRS_PAGEBREAK_ACTION");
        	// When the WRS_PAGEBREAK_ACTION system property is "true" in any letter case,
        	// pageBreakAfter is removed from the section's own style before it is copied.
        	boolean pagebreak_action = ("true".equalsIgnoreCase(pagebreakActionStr)) ? true : false;
        	if(pagebreak_action) 
        	{
        		inlineStyle.removeProperty("pageBreakAfter");
        	}
        	container.setInlineStyle((Style)ReportUtils.copyElement(inlineStyle));
        }

        // Copy header to the new container.
        Container child = bandToContainer(section.getHeader()); 
        List children = container.getVisualElements();
        if (child != null) {
                children.add(child);
        }

        // Copy body to the new container.
        child = bandToContainer(section.getBody());
        if (child != null) {
                children.add(child);
        }

        // Process all nested sections.
        List sections = section.getSections();    
        for (int i=0; i < sections.size(); ++i) {
            Section childSection = (Section)sections.get(i);
            children.add(sectionToContainer(childSection, false));
        }

        // Copy footer to the new container.
        child = bandToContainer(section.getFooter());
        if (child != null) {
                container.getVisualElements().add(child);
        }

        return container;
    }

    /**
     * Check for any DataName attributes for a section element and
     * modify them to match the cadidate list of IQData elements that
     * have been updated to work in the report.
     */
    private void processDataViewChildren(List allElems, String oldName, String nameModifier)
    {
        int m = allElems.size();
        for (int j = 0; j < m; ++j) {
            ReportElement elem = (ReportElement)allElems.get(j);

            // Update the data name if defined to match updated IQData name.
            if (elem instanceof DataViewElement) {
                DataViewElement dvElem = (DataViewElement)elem;
                String dvName = dvElem.getDataName();
                if (dvName != null && dvName.equals(oldName)) {
                    dvElem.setDataName(dvName + nameModifier);
                }
            }

            // If the element isn't a VisualElement yet may have VisualElement children
            // we'll want to delve deeper into it's collection of children.

            // Some examples: Frame, DynamicLayout, Section, FilterElement
            if (!(elem instanceof VisualElement)) {
                processDataViewChildren(elem.getChildren(), oldName, nameModifier);
            }
        }
    }

    /**
     * Check for any Style Scheme Name attributes for a section element and
     * modify them to match the cadidate list of SASProcessReport elements that
     * have been updated to work in the report.
     */
    private void processViewChildrenSchemes(List allElems, String oldName, String nameModifier)
    {
        int m = allElems.size();
        for (int j = 0; j < m; ++j) {
            ReportElement elem = (ReportElement)allElems.get(j);

            // Update the scheme name if defined to match updated scheme name.
            if (elem instanceof VisualElement) {
                VisualElement vElem = (VisualElement)elem;
                String vName = vElem.getStyleSchemeName();
                if (vName != null && vName.equals(oldName)) {
                    vElem.setStyleSchemeName(vName + nameModifier);
                }
            }

            // If the element isn't a VisualElement yet may have VisualElement children
            // we'll want to delve deeper into it's collection of children.

            // Some examples: Frame, DynamicLayout, Section, FilterElement
            if (!(elem instanceof VisualElement)) {
                processViewChildrenSchemes(elem.getChildren(), oldName, nameModifier);
            }
        }
    }

    /**
     * Check for any file attributes for a section element and
     * point the ones matching a package image to the SASPKG location.
     */
    private void processImageChildren(List allElems, String oldName)
    {
        int m = allElems.size();
        for (int j = 0; j < m; ++j) {
            ReportElement elem = (ReportElement)allElems.get(j);

            // Set the SASPKG path to the image file
            if (elem instanceof Image) {
            	Image imageElem = (Image)elem;
                String imagePath = imageElem.getFile();
                if (imagePath != null) {
                	int lastSlash = imagePath.lastIndexOf('/');
                	int lastBSlash = imagePath.lastIndexOf('\\');
                	int lastSep = (lastSlash > lastBSlash ? lastSlash : lastBSlash);
                	String fileName = imagePath.substring(lastSep + 1);
                	if (fileName.equals(oldName)) {
                		imageElem.setFile("SASPKG://" + oldName);
                	}
                }
            }

            // If the element isn't a VisualElement yet may have VisualElement children
            // we'll want to delve deeper into it's collection of children.

            // Some examples: Frame, DynamicLayout, Section, FilterElement
            if (!(elem instanceof VisualElement)) {
                processImageChildren(elem.getChildren(), oldName);
            }
        }
    }

    public void setPromptValues(PromptValuesInterface promptValues) 
    { 
        _promptValues = promptValues;
    }

    /** 
     * return the prompt values of a 2.0 stored process, merged with the
     * entity content and the prompt values set on this element
     */  
    public PromptValuesInterface getPromptValues()
    {
        try {
            getStoredProcess();
            if (_storedProcess2 == null) {
                return null;
            }

            // Convert the contents of the entity to be prompt values
            // and set them on the stored process.
            if (_entity != null) {
                PromptValuesInterface promptsFromEntity =
                    EntityConverter.DEFAULT_INSTANCE.newPromptValues(_entity, new Log4JFactory());

                // Add the new prompt values to the stored process
                _storedProcess2.setParameterValues(promptsFromEntity);
                // Set entity to null so we don't get into this code if getPromptValues 
                // is called again.
                _entity = null;
            }

            // Set the _promptValues on the stored process and reset
            // the _promptValues for this element.  Setting them again
            // on the stored process shouldn't hurt anything but will
            // allow additional promptValues to be merged into the 
            // set based on entity content.
            if (_promptValues != null) {
                _storedProcess2.setParameterValues(_promptValues);
            }

            // After merging, _promptValues holds the stored process's combined values, not just
            // what the caller set.
            _promptValues = _storedProcess2.getPromptValues();
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return _promptValues;
    }

    /**
     * This method is provided for wrapper code usage.  It returns
     * the promptValues currently associated with this Object regardless
     * if a prompt group exists.
     */
    public PromptValuesInterface getPromptValuesForSerialization()
    {
        return _promptValues;
    }

    public void setEntity(EntityInterface entity)
    {
        _entity = entity;
    }

    /**
     * Returns the entity, synchronized with the parameters of a
     * non 2.0 stored process.
     */
    public EntityInterface getEntity()
    {
        AttributeDescriptorInterface[] tempAttribArray = null;

        if (_entity == null) {
            _entity = new Entity();
        }
        
        try {
        	
        	Object storedProcessObject = getStoredProcess();
        	
        	// The remainder of this code applies only to non 2.0 stored processes 
        	if (storedProcessObject == null || 
        	    storedProcessObject instanceof StoredProcess2Interface) {
        	    return _entity;
        	}
        	
        	StoredProcessInterface storedProcess = (StoredProcessInterface)storedProcessObject;
           	tempAttribArray = storedProcess.getParameters();
            // handle the case that entity has been previously set
            // by the serialization code

            AttributeGroupInterface attrGroup = _entity.getAttributeGroup();
            if (attrGroup != null) {
                AttributeDescriptorInterface attrDescriptors[] = _entity.getAttributeDescriptors();
                // The loop walks backwards so that removing descriptors does not shift the entries
                // still to be visited.
                for(int i = attrDescriptors.length - 1; i >= 0; --i) 
                {
                    if (!attrDescriptors[i].getName().equals("entityKey")) {
                        boolean found = false;
                        for(int j = 0; j < tempAttribArray.length; j++)
                        {
                            if(tempAttribArray[j].getName().equals(
                                attrDescriptors[i].getName()))
                            {
                                found = true;
                                break;
                            }
                        }
                        if(!found) 
                            attrGroup.removeAttributeDescriptor(
                                attrDescriptors[i].getName(), true);
                    }
                }

                for(int i = 0; i < tempAttribArray.length; i++)
                {
                    AttributeDescriptorInterface spAttr = tempAttribArray[i];
                    AttributeDescriptorInterface serAttr = attrGroup.getAttributeDescriptor(
                        spAttr.getName(), true);

                    if (serAttr == null) {
                        attrGroup.addAttributeDescriptor(spAttr, -1); //-1 means in last order
                    }
                    else {
                        AttributeTypeInterface serType = serAttr.getType();
                        AttributeTypeInterface spType = spAttr.getType();
                        int serSQLType = serType.getSQLType();
                        int spSQLType = spType.getSQLType();
                        // When the SQL types differ, the stored-process descriptor is added again
                        // at the end; otherwise the serialized descriptor keeps its value and
                        // takes the flags.
                        if (serSQLType != spSQLType) {
                            attrGroup.addAttributeDescriptor(spAttr, -1); //-1 means in last order
                        }
                        else {
                            serAttr.setExpert(spAttr.isExpert());
                            serAttr.setModifiable(spAttr.isModifiable());
                            serAttr.setProperty(spAttr.isProperty());
                            serAttr.setRequired(spAttr.isRequired());
                            serAttr.setVisible(spAttr.isVisible());
                            if(spAttr.isDefaultValueHasBeenSet())
                                serAttr.setDefault(spAttr.getDefault());
                        }
                    }
                }
            }
        }
        catch(Exception e)
        {
            System.out.println(e.getMessage());
        }
        return _entity;
    }
    
    /**
     * method used to retrieve the stored process object from a URL.  This method may return
     * a StoredProcess or a StoredProcess2.
     */
    public Object getStoredProcess() throws RemoteException, ServiceException
    {
        if (_sourceFile == null) {
            return null;
        }

        if (_storedProcess != null) {
            return _storedProcess;
        }
        
        if (_storedProcess2 != null) { 
            return _storedProcess2;
        }
        
        // Retrieve the session context and report from the super's SASReport object
        SASReport report = getSASReport();
        // session is dereferenced below without a null check. When getStoredProcess is called
        // directly with no report session, it throws a NullPointerException instead of returning
        // null.
        SessionContextInterface session = report.getSession();

        String newfilepath = null;
        String serverName = null;
        try
        {
            PathUrl URL = new PathUrl(_sourceFile);
            newfilepath = URL.getAbsolutePath();
            serverName = URL.getServer();
        }
        catch(IllegalArgumentException iae)
        {
            // then do the default processing
            newfilepath = _sourceFile;
        }
        
        // The server name is used as a key into the user context and the
        // returned server instance is used to instantiate the stored process.
        
        List allServ = session.getUserContext().getServers();
        
        ServerInterface server = null;
        
        if(serverName != null)
        {
            Iterator serverIterator = allServ.iterator();
            while(serverIterator.hasNext())
            {
                ServerInterface thisServer = (ServerInterface)serverIterator.next();
                if(serverName.equalsIgnoreCase(thisServer.getName()))
                {
                    server = thisServer;
                    break;
                }
            }
        }
        
        // default to the first server
        if(server == null)
            // if the server was not returned, then use the first server
            // as a default
            server = (ServerInterface)allServ.get(0);
        
        if(server == null)
        {
            return null;
        }
        
        // Build a path URL from the session context server name and source file path
        PathUrl rootPath = server.getRootFolder().getPathUrl();
        PathUrl path = new PathUrl(rootPath, newfilepath);

        // Retrieve a StoredProcess object from the supplied url
        StoredProcess metadata = 
            (StoredProcess)(Object)server.getObjectByPath(path);
        
        if (metadata != null) {
            try {
                // The result is cached in _storedProcess2 and later calls return it directly.
                // setSourceFile is the only place that clears the cache, so a source-file change
                // is what forces a fresh lookup.
                _storedProcess2 = (StoredProcess2Interface)metadata.newServiceObject();
                return _storedProcess2;
            }
            catch (Exception e) {
                // newServiceObject() with no session is tried first; only when it throws does this
                // fall back to the session-based object. So a stored process that yields a
                // StoredProcess2Interface always wins, and the older interface is used only on
                // failure.
                _storedProcess = (StoredProcessInterface)metadata.newServiceObject(session);
                return _storedProcess;
            }
        }
        
        return null;
        
    }

    public ResultPackageInterface getResultPackage()
    {
        return _resultPackage;
    }

    public void setResultPackage(ResultPackageInterface resultPackage)
    {
    	_resultPackage = resultPackage;
    }

    /**
     *  Remove any elements that were added so the container can be populated
     *  again using a new ResultPackage.
     */
    public void removeOutput()
    {
    	
    	if (!_hasBeenRun) {
    		return;
    	}
    	
        // If the container was de-serialized we'll have to create
    	// the list of children.
    	if (_sasProcessContainerList == null ||
    		_sasProcessContainerList.size() == 0) {
    		// After deserialization the generated list is empty, so the generated children, data
    		// and schemes are found again by name before being removed.
    		findGeneratedElements();
    	}

        // Create a container for all the sas process containers.
        _oldElements = new SASProcessContainer();

        // Find the parent of the SAS process containers
        List visuals = getVisualElements();      

        // Since we do direct array manipulation here we should
        // rename the arrays and underlying mechanism to reflect
        // that it's more than just the contents of a container.
         
        // Remove actions generated by the sas process output 
        SASReport report = this.getSASReport();
        Actions actions = report.getActions();
        if(actions != null)
        {
	        List al = actions.getActionList();
	        if(al != null)
	        {
	        	List gen = findGeneratedActions(visuals);
	        	if(gen != null)
	        	{
	        		al.removeAll(gen);
	        	}
	        }
        }
        
        // Add the visuals to the OldElements container list
        for (int i = 0; i < visuals.size(); ++i) {
            // The current visuals are kept in _oldElements so that the next run's ContainerUpdater
            // can compare against them.
            _oldElements.getVisualElements().add(visuals.get(i));
        }

        // Careful here, if we have more than 1 SASProcessContainer in the view
        // this may fail, as we are saving all the old elements and values from multiple
        // SASProcessContainers. If we really need to deal with this type of view then
        // we need to save off the old Visual element and delete its translated section
        // and do the same thing with other non translated elements

        // Remove the generated style schemes from the report
        if (_sasProcessSchemeList != null) {
        	
        	// Delete the scheme created by the Sas process
        	// and release its resources
        	Iterator iter = _sasProcessSchemeList.iterator();
        	// Only the first scheme in the list is released and removed, and it is assumed to be a
        	// CSSScheme. Any other generated schemes stay in the report.
        	CSSScheme css = (CSSScheme)iter.next();
        	css.release();
        	report.getSchemes().remove(css);
        }
        // Remove the generated Data Objects from the report
        if (_sasProcessData != null) {
        	Data currData = report.getData();
			if (currData != null) {
				List reportIQDataList = currData.getIQDataList();
				// The data removal uses _sasProcessIQDataList, which mergeModel or
				// findGeneratedElements filled in.
				reportIQDataList.removeAll(_sasProcessIQDataList);
			}
		}
		// Remove the containers created from the sas process output 
        getVisualElements().removeAll(_sasProcessContainerList);
		
		// Remove all of the children of the containers since it might have
		// data references and images that will get quite abundant after
		// many run cycles.
        _sasProcessContainerList.clear();
		
		// destroy the execution 
        destroy();

		// Zero out the sas log and indicate the sp can be rerun
		_sasLog = null;
        // Clearing the cached log and the run flag lets run() execute again and read a fresh log.
        _hasBeenRun = false;
    }
    
    /**
     * This method finds the collection of containers from the
     * sas process output, and with the collection of containers,
     * finds any data elements and scheme names assoicated
     * with the sas process output.
     * 
     * If the report containing a SASProcess container has been de-serialized
     * we no longer have access to replaced elements. Use this method to look
     * for the elements added by this SASProcess container so we can clean them
     * up when the container is destroyed.
     */
    private void findGeneratedElements()
    {

        if (_sasProcessContainerList == null)
        {
        	_sasProcessContainerList = new ArrayList();
        }
        // Find the sas section containers output by the sas process
        List children = this.getChildren();
        for (int i = 0; i < children.size(); ++i)
        {
            Object o = children.get(i);
            // Every child Container, including _parameters if it is one, counts as generated
            // output.
            if (o instanceof Container)
            {
                _sasProcessContainerList.add(o);
            }
        }

        // Get all the visual elements to find which ones of theses
        // may be susceptible to data object or scheme naming issues.
        ArrayList allElems = new ArrayList();

        // Add the elements from all the candidate containers
        for (int i = 0; i < _sasProcessContainerList.size(); ++i)
        {
            Container container = (Container)_sasProcessContainerList.get(i);
            allElems.addAll(container.getChildren());
        }

        // Also add the view (that could have named some of the containers)
        // from the visual elements found in SASProcessContainer
        allElems.addAll(this.getVisualElements());

        // Now find and save any data and scheme elements
        findGeneratedDataElements(allElems);
        if (_sasProcessIQDataList != null)
        {
        	_sasProcessData = new Data();
        	_sasProcessData.getIQDataList().addAll(_sasProcessIQDataList);
        }
        
        findGeneratedSchemeElements(allElems);
    }

    /**
     * This method find IQData objects from a list of visual elements.
     */
    private void findGeneratedDataElements(List allElems)
    {
        int m = allElems.size();
        for (int j = 0; j < m; ++j) {
            ReportElement elem = (ReportElement)allElems.get(j);

            // Find the IQData elements assoicated with the dataviews
            if (elem instanceof DataViewElement) {
            	DataViewElement dvElem = (DataViewElement)elem;
                String dvName = dvElem.getDataName();
                Object o = findDataElementByName(dvName);
                if (o != null)
                {
                	// The list is created lazily, so it stays null when no matching data name is
                	// found.
                	if (_sasProcessIQDataList == null)
                	{
                		_sasProcessIQDataList = new ArrayList();
                	}
                	_sasProcessIQDataList.add(o);
                }
            }

            // If the element isn't a VisualElement yet may have VisualElement children
            // we'll want to delve deeper into it's collection of children.

            // Some examples: Frame, DynamicLayout, Section, FilterElement
            // Containers are included in this test too.
            if ((elem instanceof Container) ||
            	!(elem instanceof VisualElement))
            {
                findGeneratedDataElements(elem.getChildren());
            }
        }
    }
    
    /**
     * This method steps through the generated visual elements and collects
     * the actions of the image map areas of images.
     * @param visuals the visual elements to search
     */
    private List findGeneratedActions(List visuals)
    {
    	List actions = new ArrayList();
    	
    	for(int i=0;i<visuals.size();i++)
    	{
    		VisualElement ve = (VisualElement)visuals.get(i);
    		if(ve instanceof Image)
    		{
    			Image image = (Image)ve;
    			if(image.getImageMap() != null)
    			{
    				List areas = image.getImageMap().getAreaList();
    				for(int j=0;j<areas.size();j++)
    				{
    					Area area = (Area)areas.get(j);
    					Object action = area.getAction();
    					if(action != null)
    					{
    						actions.add(action);
    					}
    				}
    			}
    		}
    	}
    	
    	return actions;
    }

    /**
     * Find a matching IQData element based on the DataName value
     */
    private Object findDataElementByName(String dvName)
    {

        Data reportData = this.getSASReport().getData();
        if (reportData != null) {
            List dataElems = reportData.getIQDataList();
            for (int i = 0; i < dataElems.size(); ++i) {
                IQData dataElem = (IQData)dataElems.get(i);
                if (dataElem.getName().equals(dvName)) {
                    return dataElem;
                }
            }
        }

        return null;
    }


    /**
     * This method find StyleScheme objects from a list of visual elements.
     */
    private void findGeneratedSchemeElements(List allElems)
    {
        int m = allElems.size();
        for (int j = 0; j < m; ++j) {
            ReportElement elem = (ReportElement)allElems.get(j);

            // Find the scheme elements assoicated with a report element
            if (elem instanceof VisualElement) {
                VisualElement vElem = (VisualElement)elem;
                String vName = vElem.getStyleSchemeName();
                Object o = findSchemeElementByName(vName);
                if (o != null)
                {
                	if (_sasProcessSchemeList == null)
                	{
                		_sasProcessSchemeList = new ArrayList();
                	}
                	_sasProcessSchemeList.add(o);
                }
            }

            // If the element isn't a VisualElement yet may have VisualElement children
            // we'll want to delve deeper into it's collection of children.

            // Some examples: Frame, DynamicLayout, Section, FilterElement
            // Containers are included in this test too.
            if ((elem instanceof Container) ||
            	!(elem instanceof VisualElement))
            {
                findGeneratedSchemeElements(elem.getChildren());
            }
        }
    }
    
    /**
     * Find a matching Scheme element based on the scheme name
     */
    private Object findSchemeElementByName(String dvName)
    {

        List schemeElems = this.getSASReport().getSchemes();
        
        for (int i = 0; i < schemeElems.size(); ++i) {
            Scheme schemeElem = (Scheme)schemeElems.get(i);
            if (schemeElem.getName().equals(dvName)) {
                return schemeElem;
            }
        }
        
        return null;
    }
    
    /**
     * This method returns the visual elements that have been 
     * removed previous to a refresh run.  It doesn't return any
     * non-visual elements such as data and schemes.
     */
    public List getOldGeneratedElements() 
    {
        List oldElements = new ArrayList();
    	if (_oldElements != null) {
    		oldElements.addAll(_oldElements.getVisualElements());
    	}
    	return oldElements;
    }

    public EntityInterface getEntityForSerialization()
    {
        return _entity;
    }

    public void setSerialize(boolean serialize)
    {
    	_serialize = serialize;
    }

    public boolean isSerialize()
    {
    	return _serialize;
    }

    /**
     * This method returns the sections/band output
     * by the sas stored process.
     */
    public List getGeneratedSections()
    {
    	return _sasProcessSectionList;
    }

    /**
     * This method returns the sections translated into containers
     * along with any additional bands that had to be translated into
     * containers.
     */
    public List getGeneratedContainers() 
    { 
    	return _sasProcessContainerList; 
    }

	/**
	 * This method returns the IQData that the sas stored process
	 * output into the SASReport
	 */
    public Data getGeneratedData() 
    { 
    	return _sasProcessData; 
    }

	/**
	 * This method returns the list of scemes saved as scheme elements
	 * from the sas stored process.
	 */
    public List getGeneratedSchemes() 
    { 
    	return _sasProcessSchemeList; 
    }
    
    /**
     * hasBeenRun is true once the stored process has been run.  After
     * removeOutput is called, hasBeenRun is false again so the stored
     * process can be run again.
     */
    public boolean hasBeenRun()
    {
    	return _hasBeenRun;
    }
    
    public void destroy()
    {
    	try
    	{
	        if (_spExecutionInterface != null)
	        {
		        _spExecutionInterface.destroy();
		        _spExecutionInterface = null;
	        }
	        if (_spExecutionInterface2 != null) 
	        {
	        	_spExecutionInterface2.destroy();
	        	_spExecutionInterface2 = null;
	        }
    	}
    	catch(Exception e)
    	{
            System.out.println(e.getMessage());
    	}
    	
    }

    /** 
     * retrieve all Stored Process execution remote exceptions
     * supports SAS_Execution
     */
    public String[] getExceptions() throws RemoteException
    {
        if (_runtimeException != null) {
            Exception e = _runtimeException;
            // The root cause's message is reported, not the wrapper's. A runtime exception takes
            // precedence over execution exceptions.
            while (e.getCause() != null) {
                e = (Exception)e.getCause();
            }
                
            String [] exceptionString = new String[1];
            exceptionString[0] = e.getMessage();
            return exceptionString;
        }
        else if (_spExecutionInterface != null) {
            ExecutionException[] ee = _spExecutionInterface.getExceptions();
            int arraySize = ee.length;
            String[] exceptionString = new String[arraySize];
            for (int i = 0; i < arraySize; ++i) {
                Exception e = ee[i];
                while (e.getCause() != null) {
                    e = (Exception)e.getCause();
                }
                exceptionString[i] = e.getMessage();
            }
            return exceptionString;
        }
        else if (_spExecutionInterface2 != null) {
            ExecutionException[] ee = _spExecutionInterface2.getExceptions();
            int arraySize = ee.length;
            String[] exceptionString = new String[arraySize];
            for (int i = 0; i < arraySize; ++i) {
                Exception e = ee[i];
                while (e.getCause() != null) {
                    e = (Exception)e.getCause();
                }
                exceptionString[i] = e.getMessage();
            }
            return exceptionString;
        }
        
        // Calling this before any run and with no runtime exception throws IllegalStateException;
        // getSASConditionCode and getStatus behave the same way.
        throw new IllegalStateException();
    }

   /* 
     * method for retrieving the SAS Log for the SAS Stored Process
     * the second argument is the number of lines to read.  The first 
     * argument formats the output either the HTML or as plain text.
     */
    public String readSASLog(int flag, int maxLines)
        throws RemoteException,
               IllegalStateException,
               TransportException
    {
        if (_runtimeException != null) {
        	// no log is available after a runtime exception
        	return null;
        }
        if (_spExecutionInterface != null) {
            if (_sasLog == null) {
                _sasLog = _spExecutionInterface.readSASLog(flag, maxLines);
            }

            return _sasLog;
        }
        else if (_spExecutionInterface2 != null) {
            if (_sasLog == null) {
                _sasLog = _spExecutionInterface2.readSASLog(flag, maxLines);
            }

            return _sasLog;
        }
        
        throw new IllegalStateException();
    }

    /** 
     * retrieve the SAS Codition code after the SAS Stored Process
     * executes.  
     * supports SAS_Execution
     */
    public int getSASConditionCode() throws RemoteException
    {
        if (_spExecutionInterface != null) {
            return _spExecutionInterface.getSASConditionCode();
        }
        else if (_spExecutionInterface2 != null) {
            return _spExecutionInterface2.getSASConditionCode();
        }
        
        throw new IllegalStateException();
    }
    
    public int getStatus() throws RemoteException
    {
        if (_runtimeException != null) {
            // Any runtime exception is reported as STATUS_STOREDPROCESS_NOT_FOUND, even when the
            // stored process was found but failed to start.
            return STATUS_STOREDPROCESS_NOT_FOUND;
        }
        if (_spExecutionInterface != null) {
            return _spExecutionInterface.getStatus();
        }
        else if (_spExecutionInterface2 != null) { 
            return _spExecutionInterface2.getStatus();
        }
        
        throw new IllegalStateException();
    }
    
    public boolean isEnableRolap() { return _enableRolap; }
    public void setEnableRolap(boolean v) { _enableRolap = v; }

    /**
     * Override the get children method in order to also return the
     * parameters and the report elements generated by the stored process.
     */ 
    public List getChildren()
    {
        List children = super.getChildren();
        // Parameters and all generated lists are appended so that tree walks reach them. The null
        // fields are passed to appendToList as they are.
        appendToList(children, _parameters);
        appendToList(children, _sasProcessContainerList);
        appendToList(children, _sasProcessData);
        appendToList(children, _sasProcessIQDataList);
        appendToList(children, _sasProcessSchemeList);
        appendToList(children, _sasProcessSectionList);
        return children;
    } 

    private SASProcessParameterAttributes _parameters = new SASProcessParameterAttributes();
    private List _sasProcessContainerList = new ArrayList();
    private Data _sasProcessData = null;
    private List _sasProcessIQDataList = null;
    private List _sasProcessSchemeList = null;
    private List _sasProcessSectionList = null;
    private List _sasProcessActionList = null;
    private String _sourceFile;
    /**
     * This field is public, so outside code can reset the run guard without calling removeOutput.
     */
    public boolean _hasBeenRun = false;
    private EntityInterface _entity = null;
    private StoredProcessInterface _storedProcess = null;
    private StoredProcess2Interface _storedProcess2 = null;
    /**
     * _uniqueName is fixed once, when the class loads, from the current time in milliseconds. It
     * combines with _uniqueCount to suffix generated data and scheme names.
     */
    private static String _uniqueName = 
        "_sp" + Calendar.getInstance().getTimeInMillis() + "_";
    /**
     * _uniqueCount is static, so every container in the JVM shares it. Each run bumps it, which
     * makes nameModifier unique across containers and across repeated runs. For example,
     * "_sp1234_" plus count 3 gives a suffix of "_sp1234_3".
     */
    private static long _uniqueCount = 0;
    private ResultPackageInterface _resultPackage;
    private boolean _serialize = true;
    private ExecutionInterface _spExecutionInterface = null;
    private Execution2Interface _spExecutionInterface2 = null;
    private Exception _runtimeException = null;
    private String _sasLog;
    private SASProcessContainer _oldElements;
    private String _label;
    private PromptValuesInterface _promptValues;
    private boolean _enableRolap = false;
}
