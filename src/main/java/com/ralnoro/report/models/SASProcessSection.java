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
import com.ralnoro.report.models.data.Data;
import com.ralnoro.report.models.data.IQData;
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
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * A section whose content is produced by running a stored process and
 * merging its SAS Report output into the current report.
 * 
 * @see Scheme
 * @see SASReport
 */
public class SASProcessSection extends Section implements ISASProcess, SASProcessExecutionInterface, PromptedElementInterface
{
	public static final int LOG_ALL_LINES = -1;
	public static final int LOG_FORMAT_HTML = 2;
	public static final int LOG_FORMAT_TEXT = 1;
	public static final int STATUS_COMPLETED_WITHOUT_EXCEPTION = 3;
	public static final int STATUS_DESTROYED = 5;
	public static final int STATUS_EXCEPTION_OCCURRED = 4;
	public static final int STATUS_EXECUTING = 1;
	public static final int STATUS_SAS_EXCEPTION_OCCURRED = 2;
	public static final int STATUS_STOREDPROCESS_NOT_FOUND = 1002;

	public SASProcessSection()
	{
		super();
		_file = null;
	}

	/**
	 * Sets the path and name of the stored process. Changing the value
	 * discards the cached stored process, entity and prompt values.
	 * 
	 * @param file
	 *            the unique path and name of the stored process in the
	 *            metadata repository
	 * @see #getFile()
	 * @see #run()
	 * @see #run(Locale)
	 */
	public void setFile(String file)
	{
		if (Util.equal(_file, file))
			return;
		_file = file;
		_storedProcess = null;
		_storedProcess2 = null;
		_entity = null;
		_promptValues = null;
	}

	/**
	 * Returns the path and name of the stored process.
	 * 
	 * @return the unique path and name of the stored process in the metadata
	 *         repository
	 * @see #setFile(String)
	 * @see #run()
	 * @see #run(Locale)
	 */
	public String getFile()
	{
		return _file;
	}

	/**
	 * Returns the SASProcessParameterAttributes of this section.
	 * 
	 * @return the utility class for STP arguments.
	 */
	public SASProcessParameterAttributes getParameters()
	{
		return _parameters;
	}

	public void setParameters(SASProcessParameterAttributes parameters)
	{
		_parameters = parameters;
		if (parameters != null)
			parameters.setParent(this);
	}

	/**
	 * Use the <code>Locale</code> property of the current <code>SASReport</code>
	 * object to determine what locale to pass to the stored process.
	 * @return <code>true</code> if the stored process runs without running into
	 * errors or warnings; otherwise, returns <code>false</code>.
	 */
	public boolean run()
	{
		SASReport rpt = getSASReport();
		Locale locale = rpt.getLocale();
		if (locale == null)
			locale = Locale.getDefault();
		return run(locale);
	}

	/**
	 * Runs the stored process and merges the returned package into the
	 * current report. Returns <code>true</code> when no stored process is set.
	 * 
	 * @param locale
	 *            The locale of the current end-user
	 * @return true if the stored process output was merged; otherwise false.
	 * @see #getGeneratedData()
	 * @see #getGeneratedSections()
	 * @see #getGeneratedSchemes()
	 * @see #hasBeenRun()
	 */
	public boolean run(Locale locale)
	{
		boolean rc = false;
		// With no stored process name there is nothing to run, and this counts as success.
		if ((_file == null) || (_file.length() == 0))
			return true;
		// A section runs only once until removeOutput resets the flag. A second call returns false
		// without running anything.
		if (_hasBeenRun)
			return false;
		// Cleared before the lookup, so getStatus and readSASLog report on this run and not a
		// previous failure.
		_runtimeException = null;

		Object spi = null;
		StoredProcessInterface spInterface = null;
		StoredProcess2Interface spInterface2 = null;
		ResultPackageInterface resInterface = null;

		// find the stored process in the metadata repository
		SASReport rpt = getSASReport();
		SessionContextInterface sessionContext = rpt.getSession();
		if ( sessionContext != null ) {
		  spi = getSPFromURL(sessionContext, _file);
		}
		
		// check to make sure we found a stored process
		if (spi == null)
		{
			return (false);
		}

		try
		{
			if (spi instanceof StoredProcessInterface)
			{
				spInterface = (StoredProcessInterface) spi;
				// Set on each run, after getSPFromURL has already set the result, destination,
				// device and style parameters.
				spInterface.setParameterValue("_ENCODING", "UTF-8");
			}
			else if (spi instanceof StoredProcess2Interface)
			{
				spInterface2 = (StoredProcess2Interface) spi;
	            // if the Stored Process cannot be run from a package then no point continuing
	            if (!spInterface2.isPackageCapable())
	              throw new Exception( RB.getStringResource("SASProcessSection.notpackage.ex.txt") );
	            // now set the parameters
				PromptValuesInterface pv = spInterface2.getPromptValues();
				setHiddenParameterValue(pv, "_ENCODING", "UTF-8");
				spInterface2.setPromptValues(pv);
			}
		}
		catch (Exception e)
		{
			_runtimeException = e;
			System.out.println(e.getMessage());
			return false;
		}

		// run the stored process
		if (spi instanceof StoredProcessInterface)
			resInterface = run(spInterface, sessionContext);
		else if (spi instanceof StoredProcess2Interface)
			resInterface = run2(spInterface2, sessionContext);

		_resultPackage = resInterface;

		// remember we have ran the stored process
		_hasBeenRun = true;
		
		if (resInterface != null)
			rc = processPackage(resInterface, locale);

		return rc;
	}

	/**
	 * Run a stored process and return a PDF file. The return value will be an
	 * input stream for the PDF file, or <code>null</code> if none was produced.
	 * 
	 * @param pointWidth
	 *            the width of the page in points
	 *            if either width or height is not greater than 0 then PDF is created with default size
	 * @param pointHeight
	 *            the height of the page in points
	 *            if either width or height is not greater than 0 then PDF is created with default size 
	 * @return InputStream The PDF generated from the current Report.
	 */
	public InputStream toPDF(float pointWidth, float pointHeight)
	{
		_runtimeException = null;

		StoredProcessInterface spInterface = null;
		ResultPackageInterface resInterface = null;

		// find the stored process in the metadata repository
		SASReport rpt = getSASReport();
		SessionContextInterface sessionContext = rpt.getSession();
		if ( sessionContext != null ) {
			// Only the older API is supported here. A StoredProcess2Interface result leaves
			// spInterface null, so no PDF is produced.
			Object spi = getSPFromURL(sessionContext, _file);
			if (spi instanceof StoredProcessInterface)
				spInterface = (StoredProcessInterface) spi;
		}

		// check to make sure we found a stored process
		if (spInterface != null)
		{
			try
			{
				// set the report dimensions on the package
				if (pointWidth > 0 && pointHeight > 0 ) {
					// Multiplies points by a fixed factor. Example: 612 points times 0.013837 is
					// about 8.468 inches.
					final double INCHESPERPOINT = 0.013837;
					double inchWidth = pointWidth * INCHESPERPOINT;
					double inchHeight = pointHeight * INCHESPERPOINT;

					// The US locale keeps the decimal point a '.' in the SAS print options,
					// whatever the default locale is.
					NumberFormat numberF = NumberFormat.getInstance(Locale.US);
					String inchWidthString = numberF.format(inchWidth);
					String inchHeightString = numberF.format(inchHeight);
					String squotes1 = "\"";
					String squotes2 = "\" , \"";
					String squotes3 = "\"";
					String inch = " in";

					// Produces text like papersize=("8.468 in" , "10.958 in").
					String papersize = "papersize=(" + squotes1 + inchWidthString + inch + squotes2 + inchHeightString +
					inch + squotes3 + ")";

					final String NO_NUMBERING = " NONUMBER";
					final String NO_DATE = " NODATE";

					String preface = papersize + NO_NUMBERING + NO_DATE;
					spInterface.setParameterValue("_PRINTOPTIONS", preface);
				}

				// set the format on the package.
				spInterface.setParameterValue("_ODSDEST", "PDF");
				// set the style on the package.
				String styleName = getEffectiveStyleScheme().getName();
				if(styleName != null && styleName.length() > 0 ){
					if( styleName.equalsIgnoreCase("_ReportScheme_"))
						styleName = getEffectiveStyleScheme().getSuperscheme().getName();
					// These style names are swapped for their "Printer" versions for PDF. Example:
					// "Seaside" becomes "SeasidePrinter".
					if ( styleName.equalsIgnoreCase("Normal") ||
							styleName.equalsIgnoreCase("Seaside") ||
							styleName.equalsIgnoreCase("Meadow") ||
							styleName.equalsIgnoreCase("Festival") ||
							styleName.equalsIgnoreCase("Plateau") ) {
						styleName = styleName + "Printer";
					}
					spInterface.setParameterValue("_ODSSTYLE", styleName);
				}
			}
			catch (Exception e)
			{
				System.out.println(e.getMessage());
				return null;
			}

			// run the stored process
			resInterface = run(spInterface, sessionContext);
		}

		// if we have a result then lets read it
		if (resInterface != null)
		{
			try
			{
				int numEntries = resInterface.getEntries().length;

				for (int i = 0; i < numEntries; i++)
				{
					EntryInterface entry = resInterface.getEntry(i);
					String entryName = null;
					InputStream inputstream = null;

					if (entry instanceof BinaryFileEntryInterface)
					{
						BinaryFileEntryInterface binEntry = (BinaryFileEntryInterface) entry;
						entryName = binEntry.getName();
						inputstream = binEntry.getInputStream();
					}

					if(entryName != null && inputstream != null){
						// lastIndexOf returns -1 when there is no dot, so the index becomes 0 and
						// the whole name is taken as the extension.
						int extensionIndex = entryName.lastIndexOf('.') + 1;
						String extension = entryName.substring(extensionIndex).toUpperCase();
						if (extension.compareTo("PDF") == 0
								)
						{
							// pdf is the only file format we are looking for
							return inputstream;
						}
					}
				}	
			}
			catch (Exception e)
			{
				System.out.println(e.getMessage());
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * Returns the initialized stored process of this section, set up to
	 * return a package in SAS Report format.
	 * 
	 * @param session
	 *            SessionInterface
	 * @param sourceURL
	 *            String
	 * @return Object
	 */
	private Object getSPFromURL(SessionContextInterface session, String sourceURL)
	{
		Object spInterface = null;
		try
		{
			spInterface = getStoredProcess();
			if ( spInterface != null && spInterface instanceof StoredProcessInterface ) {
				StoredProcessInterface sp = (StoredProcessInterface)getStoredProcess();
				// set this sas process section stored process to return a package
				sp.setParameterValue("_RESULT", "PACKAGE");

				//This makes the sas process section generated by the stored process
				//be in SAS Report format instead of html
				sp.setParameterValue("_ODSDEST", "TAGSETS.SASREPORT12");
				sp.setParameterValue("_GOPT_DEVICE", "ACTXIMG");

				String styleName = getEffectiveStyleScheme().getName();
				if(styleName != null && styleName.length() > 0 ){
					// "_ReportScheme_" is replaced by the name of its superscheme, so the stored
					// process gets a real style name.
					if( styleName.equalsIgnoreCase("_ReportScheme_"))
						styleName = getEffectiveStyleScheme().getSuperscheme().getName();
					sp.setParameterValue("_ODSSTYLE", styleName);
				}

				spInterface = sp;
			}
			else if ( spInterface != null && spInterface instanceof StoredProcess2Interface ) {
				StoredProcess2Interface sp2 = (StoredProcess2Interface)getStoredProcess();

				// server type 2 is a workspace server
				boolean isWorkspace = (sp2.getServerType() == 2);

				// now set the parameters
				PromptValuesInterface pv = sp2.getPromptValues();

				setHiddenParameterValue(pv, "_RESULT", isWorkspace ? "PACKAGE_TO_REQUESTER" : "PACKAGE_TO_ARCHIVE");
				setHiddenParameterValue(pv, "_ARCHIVE_PATH","TEMPFILE");

				//This makes the sas process section generated by the stored process
				//be in SAS Report format instead of html
				setHiddenParameterValue(pv, "_ODSDEST", "TAGSETS.SASREPORT12");
				setHiddenParameterValue(pv, "_GOPT_DEVICE", "ACTXIMG");

				String styleName = getEffectiveStyleScheme().getName();
				if(styleName != null && styleName.length() > 0 ){
					if( styleName.equalsIgnoreCase("_ReportScheme_"))
						styleName = getEffectiveStyleScheme().getSuperscheme().getName();
					setHiddenParameterValue(pv, "_ODSSTYLE", styleName);
				}
				sp2.setPromptValues(pv);
				spInterface = sp2;
			}
			else
			{
				// Reached when there is no stored process or it is of neither type. null is
				// returned, with a recorded exception.
				_runtimeException = new Exception(RB.getStringResource("SASProcessSection.nometadata.ex.txt"));
			}
		}
		catch (Exception e)
		{
			spInterface = null;
			_runtimeException = e;
			System.out.println(e.getMessage());
		}
		return spInterface;
	}

	/**
	 * Given a Stored Process Interface, execute it and return the result package.
	 * 
	 * @param sp
	 *            The interface through which access may be gained to a Stored
	 *            Process object
	 * @param session
	 *            SessionInterface
	 * @return ResultPackageInterface - the package containing the stored
	 *         process results
	 */
	private ResultPackageInterface run(StoredProcessInterface sp, SessionContextInterface session)
	{

		// The counter is static and bumped before each execution, so mergeModel, which reads it
		// afterwards, uses the suffix of the most recent run in the process, not of this section
		// alone.
		_uniqueCount++;
		try
		{
			if ( _entity != null ) {
				String[] names;
				names = _entity.getAttributeGroup().getAttributeDescriptorNames(true);
				for (int i = 0; i < names.length; i++)
				{
					// The entity key is an internal attribute, never a parameter of the stored
					// process, so it is never passed on.
					if ( !names[i].equals("entityKey") ) {
						// skip attributes that the stored process marks as not modifiable
						boolean isModifiable = true;
						// Attributes the stored process does not describe are treated as
						// modifiable and are passed on.
						AttributeDescriptorInterface atd = sp.getAttributeDescriptor(names[i]);
						if ( atd != null ) {                          
							isModifiable = atd.isModifiable();
						}
						if ( isModifiable ) {
							String propName = names[i];
							Object value = null;

							if (value == null)
							{
								value = _entity.getAttribute(propName);
							}
							// Device values are mapped to their image variants. Example: "ACTIVEX"
							// becomes "ACTXIMG" and "JAVA" becomes "JAVAIMG"; other values pass
							// unchanged.
							if ( names[i].equalsIgnoreCase("_GOPT_DEVICE")
								&& value instanceof String)
							{
								String valString = (String)value;
								if ( valString.equalsIgnoreCase("ACTIVEX") )
								{
									value = new String("ACTXIMG");
								}
								else if ( valString.equalsIgnoreCase("JAVA") )
								{
									value = new String("JAVAIMG");
								}
							}
							if (value != null)
							{
								if (value instanceof ArrayList)
								{
									java.util.ArrayList arrList = (java.util.ArrayList)value;
									// An empty list gets one empty string, so the parameter is
									// sent with a value.
									if (arrList.size() == 0)
									{
										arrList.add(0 , "");
									}
								}
								sp.setAttribute(names[i], value);
							}
						}
					}
				}
			}

			boolean isSynchExecution = true;

			if (sp.getServer() == null)
			{
				return null;
			}
			int oldValue = sp.getResultType();

			// Result type 2 is used only for this execution. The earlier value is put back
			// afterwards, but not when execute throws.
			sp.setResultType(2);
			
			// A remote session id takes priority over the local entity key.
			String strSessionID = (String)session.getAttribute("REMOTE_SESSION_ID");
			if(strSessionID == null)
				strSessionID = session.getEntityKey();
			
			String host = sp.getServer().getRepository().getHost();
			int port = sp.getServer().getRepository().getPort();

			sp.setParameterValue("SESSION_CONTEXT_ID", strSessionID);
			sp.setParameterValue("METASERVER", host);
			sp.setParameterValue("METAPORT", Integer.toString(port));

			_spExecutionInterface = sp.execute(isSynchExecution, null, false, null);

			sp.setResultType(oldValue);

			// Both status branches are empty, so every status reaches the log step below before
			// being tested.
			if (_spExecutionInterface.getStatus() == STATUS_EXCEPTION_OCCURRED)
			{
			}
			else if (_spExecutionInterface.getStatus() == STATUS_SAS_EXCEPTION_OCCURRED)
			{
			}
			// The log is read here so it is cached before the status check. readSASLog returns
			// null when a runtime exception has been recorded.
			String sasLog = readSASLog(0, SASProcessSection.LOG_ALL_LINES);
			if ( session != null ) {
				LoggerInterface logger = session.getLogger();
				// 10000 is the debug priority
				if ( logger!=null && logger.getPriority() == 10000 )
					logger.debug(sasLog);
			}

			if (_spExecutionInterface.getStatus() != STATUS_COMPLETED_WITHOUT_EXCEPTION)
			{
				return null;
			}

			return _spExecutionInterface.getResultPackage();
		}
		catch (Exception e)
		{
			_runtimeException = e;
			System.out.println(e.getMessage());
		}

		return null;
	}

	private ResultPackageInterface run2(StoredProcess2Interface sp2, SessionContextInterface session)
	{

		_uniqueCount++;
		try
		{
			boolean isSynchExecution = true;

			if (sp2.getServer() == null)
			{
				return null;
			}
			String strSessionID = (String) session.getAttribute("REMOTE_SESSION_ID");
			if (strSessionID == null)
				strSessionID = session.getEntityKey();

			String host = sp2.getServer().getRepository().getHost();
			int port = sp2.getServer().getRepository().getPort();

			PromptValuesInterface pv = sp2.getPromptValues();
			setHiddenParameterValue(pv, "SESSION_CONTEXT_ID", strSessionID);
			setHiddenParameterValue(pv, "METASERVER", host);
			setHiddenParameterValue(pv, "METAPORT", Integer.toString(port));
			sp2.setPromptValues(pv);

			// Prompt values set by the client override the stored process parameters before the
			// hidden values below are applied.
			if ( _promptValues != null ) {
				sp2.setParameterValues(_promptValues);
				pv = sp2.getPromptValues();
			}

			if ( _enableRolap ) {
				setHiddenParameterValue(pv, "_ODSOPTIONS", "options(rolap=\"on\")");
			}
			
			sp2.setPromptValues(pv);
			_spExecutionInterface2 = sp2.execute(isSynchExecution, null, false, null);

			// The ROLAP option is reset to empty after execution, so it does not carry over to a
			// later run of the same stored process.
			if ( _enableRolap ) {
				setHiddenParameterValue(pv, "_ODSOPTIONS", "");
			}
			// Writes the hidden values back, including the reset ROLAP option.
			sp2.setPromptValues(pv);

			if (_spExecutionInterface2.getStatus() == STATUS_EXCEPTION_OCCURRED)
			{
			}
			else if (_spExecutionInterface2.getStatus() == STATUS_SAS_EXCEPTION_OCCURRED)
			{
			}
			String sasLog = readSASLog(0, SASProcessSection.LOG_ALL_LINES);
			if ( session != null ) {
				LoggerInterface logger = session.getLogger();
				// 10000 is the debug priority
				if ( logger!=null && logger.getPriority() == 10000 )
					logger.debug(sasLog);
			}

			if (_spExecutionInterface2.getStatus() != STATUS_COMPLETED_WITHOUT_EXCEPTION)
			{
				return null;
			}

			return _spExecutionInterface2.getResultPackage();
		}
		catch (Exception e)
		{
			_runtimeException = e;
			System.out.println(e.getMessage());
		}

		return null;
	}

	private void setHiddenParameterValue(PromptValuesInterface pv, String promptName, String promptValue)
	{
		try
		{
			// Prompts that do not exist are added as hidden text prompts. Only mutable definitions
			// get the value; others are left as they are.
			PromptDefinitionInterface pd = pv.getPromptDefinition(promptName, true);
			if (pd == null)
			{
				pd = new TextDefinition(promptName);
				pv.getPromptGroup().addPromptDefinition(pd);
			}

			if (pd instanceof MutablePromptDefinitionInterface)
			{
				((MutablePromptDefinitionInterface) pd).setDefaultValue(promptValue);
				((MutablePromptDefinitionInterface) pd).setHidden(true);
			}
		}
		catch (Exception e)
		{
			System.out.println(e.getMessage());
		}

	}

	/**
	 * Process the contents of the result package, merging its XML report
	 * output into this section.
	 * 
	 * @param resultPackage
	 *            ResultPackageInterface
	 * @param locale
	 *            Locale
	 * @return boolean - return the status of processing the result package.
	 *         <code>true</code> if there are no exceptions.
	 */
	private boolean processPackage(ResultPackageInterface resultPackage, Locale locale)
	{
		boolean rc = true;

		try
		{
			int numEntries = resultPackage.getEntries().length;

			for (int i = 0; i < numEntries; i++)
			{
				EntryInterface entry = resultPackage.getEntry(i);
				String entryName = null;
				InputStream inputstream = null;

				// Text entries get no stream, so only binary entries are ever read or merged.
				if (entry instanceof TextFileEntryInterface)
				{
					TextFileEntryInterface textEntry = (TextFileEntryInterface) entry;
					entryName = textEntry.getName();
					inputstream = null;
				}
				else if (entry instanceof BinaryFileEntryInterface)
				{
					BinaryFileEntryInterface binEntry = (BinaryFileEntryInterface) entry;
					entryName = binEntry.getName();
					inputstream = binEntry.getInputStream();
				}

				if(entryName != null && inputstream != null){
					int extensionIndex = entryName.lastIndexOf('.') + 1;
					String extension = entryName.substring(extensionIndex).toUpperCase();
					if (extension.compareTo("XML") == 0)
					{
						// copy the XML output to a temporary file and read the report from it
						FileCleanupInterface fc = FileCleanup.getInstance();
						// The package XML is copied to a temporary file so that the holder can
						// keep the file for the report read from it.
						File inputFile = fc.newTemporaryFile(1);
						FileOutputStream outputstream = new FileOutputStream(inputFile);

						int c = 8192;
						byte[] buff = new byte[c];

						int n = inputstream.read(buff);
						while (n != -1)
						{
							// A short read writes only its first n bytes. A full read writes the
							// whole buffer. Example: a 10000-byte stream is written as 8192 bytes,
							// then 1808 bytes.
							if (n < c)
							{
								byte[] newBuff = new byte[n];
								System.arraycopy(buff, 0, newBuff, 0, n);
								outputstream.write(newBuff);
							}
							else
							{
								outputstream.write(buff);
							}
							n = inputstream.read(buff);
						}
						outputstream.close();
						TempFileHolderImpl fileHolder = new TempFileHolderImpl(inputFile);
						ReportElement _spRpt = XML.readReport(new FileInputStream(inputFile), false, fileHolder, locale);
						this.setReposEntryHolder(fileHolder);
						// rc takes the result of the last XML entry merged. A package with no XML
						// entry leaves rc true.
						rc = mergeModel(_spRpt);
					}
					else if (extension.compareTo("GIF") == 0 ||
							extension.compareTo("PBM") == 0 ||
							extension.compareTo("PPM") == 0 ||
							extension.compareTo("JPG") == 0 ||
							extension.compareTo("PNG") == 0
							)
					{
						// nothing to do here; image references are updated in mergeModel.
					} else if (
							extension.compareTo("HTM") == 0 ||
							extension.compareTo("HTML") == 0
					) {
						// nothing to do for html output.
					}
				}
			}
		}
		catch (Exception e)
		{
			System.out.println(e.getMessage());
			e.printStackTrace();
			rc = false;
		}

		return rc;

	}

	private boolean mergeModel(ReportElement _spRpt)
	{
		boolean result = false;

		try
		{
			View _spView = null;
			// The separator is a class-wide prefix fixed at class load plus the static run
			// counter, so every run in the JVM gets a distinct suffix. Example: prefix
			// "_sp1700000000000_" and count 3 give "_sp1700000000000_3", and data "d1" becomes
			// "d1_sp1700000000000_3".
			String separator = _uniqueName + _uniqueCount;

			// get all key collections from the SP model
			if (_spRpt instanceof SASReport)
			{
				SASReport _sasreport = (SASReport) _spRpt;
				_sasProcessData = _sasreport.getData();
				List schemes = _sasreport.getSchemes();
				_sasProcessSchemeList = (schemes != null && schemes.size() > 0) ? new ArrayList(schemes) : null;
				_spView = _sasreport.getView();
				_sasProcessSectionList = _spView.getSections();
			}
			// If the report is not a SASReport, _spView stays null and this throws. The catch
			// below then makes mergeModel return false.
			List allElems = _spView.getChildren();

			// iterate through the IQ data and append a separator
			// change the dataname in the SP section and children to keep in sync
			if (_sasProcessData != null)
			{
				List dataElems = _sasProcessData.getIQDataList();
				int n = dataElems.size();
				for (int i = 0; i < n; i++)
				{
					IQData iqd = (IQData) dataElems.get(i);
					String dataName = iqd.getName();
					// The renamed IQData keeps its old name as the original name. Every reference
					// in the generated view must be renamed with the same suffix, or the view
					// loses its data.
					iqd.setName(dataName + separator);
					iqd.setOriginalName(dataName);

					
					// update all dataviewelement nodes in this tree
					String sectionDataName = _spView.getDataName();
					if (sectionDataName != null && sectionDataName.equals(dataName))
						_spView.setDataName(sectionDataName + separator);
					processDataViewChildren(allElems, dataName, separator);
					
				}
			}

			// if there are any schemes, update accordingly
			if (_sasProcessSchemeList != null)
			{
				int n = _sasProcessSchemeList.size();
				for (int i = 0; i < n; i++)
				{
					Scheme scheme = (Scheme) _sasProcessSchemeList.get(i);
					String schemeName = scheme.getName();
					// The scheme is renamed even when the CSS check below skips it, so only the
					// updating of references is skipped.
					scheme.setName(schemeName + separator);

					// skip CSS schemes that have neither a file nor children
					if ((scheme instanceof CSSScheme) &&
							(((CSSScheme) scheme).getFile() == null) &&
							(((CSSScheme) scheme).getChildren()).size() == 0)
					{
						continue;
					}

					// update all visual elements referencing this scheme in the sp section
					processViewChildrenSchemes(allElems, schemeName, separator);
				}
			}
			
			// point image elements that match a packaged image at the SASPKG:// location
			if ( _resultPackage != null ) {
				int numEntries = _resultPackage.getEntries().length;
				for (int i = 0; i < numEntries; i++) {
					EntryInterface entry = _resultPackage.getEntry(i);
					String entryName = null;
					if (entry instanceof TextFileEntryInterface) {
						TextFileEntryInterface textEntry = (TextFileEntryInterface) entry;
						entryName = textEntry.getName();
					} else if (entry instanceof BinaryFileEntryInterface) {
						BinaryFileEntryInterface binEntry = (BinaryFileEntryInterface) entry;
						entryName = binEntry.getName();
					}
					// An entry that is neither text nor binary leaves entryName null, and this
					// line throws. The whole merge then fails through the catch.
					int extensionIndex = entryName.lastIndexOf('.') + 1;
					String extension = entryName.substring(extensionIndex).toUpperCase();
					if ( extension.compareTo("GIF") == 0
							||
							extension.compareTo("PBM") == 0 ||
							extension.compareTo("PPM") == 0 ||
							extension.compareTo("JPG") == 0 ||
							extension.compareTo("PNG") == 0
							)
					{
						processImageChildren( allElems, entryName );
					}
				}
			}
			

			// merge the lists into the main view of the report
			SASReport rpt = getSASReport();
			if (_sasProcessSchemeList != null)
			{
				rpt.getSchemes().addAll(_sasProcessSchemeList);
			}

			Data currData = rpt.getData();
			if (_sasProcessData != null)
			{
				if (currData == null) {
					currData = new Data();
					rpt.setData(currData);
				}
				_sasProcessIQDataList = _sasProcessData.getIQDataList();
				// set the reposentry holder on each IQData object
				for ( int i = 0; i < _sasProcessIQDataList.size(); i++ ) {
					IQData iqd = (IQData)_sasProcessIQDataList.get(i);
					// Each IQData is given this section's holder, which wraps the temporary XML
					// file written in processPackage.
					iqd.setReposEntryHolder( this.getReposEntryHolder() );
				}
				List reportIQDataList = currData.getIQDataList();
				reportIQDataList.addAll(_sasProcessIQDataList);
			}

			// put all the ods:html attribute in the sas process section if it exists inside the nested sections.
			getSections().addAll(_sasProcessSectionList);
			if ( _sasProcessSectionList != null ) {
				int n = _sasProcessSectionList.size();
				for ( int i = 0; i < n; i++ ) {
					Section sec = (Section)_sasProcessSectionList.get(i);
					String htmlAttrib = sec.getAttributeExtensions().getProperty("ods:html");
					if (htmlAttrib != null) {
						// just clear out the nested html content
						sec.getAttributeExtensions().setProperty("ods:html","");
						// Each nested section that carries ods:html is cleared, and its value is
						// copied up to this section, so the last one found wins.
						getAttributeExtensions().setProperty("ods:html", htmlAttrib);
					}
				}
			}

			result = true;
		}
		catch (Exception e)
		{
			System.out.println(e.getMessage());
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Recursive method to process all children and update accordingly.
	 * 
	 * @param allElems
	 *            List
	 * @param oldName
	 *            String
	 * @param separator
	 *            String
	 */
	private void processDataViewChildren(List allElems, String oldName, String separator)
	{
		int m = allElems.size();
		for (int j = 0; j < m; j++)
		{
			ReportElement elem = (ReportElement) allElems.get(j);
			if (elem instanceof DataViewElement)
			{
				DataViewElement dvElem = (DataViewElement) elem;
				String dvName = dvElem.getDataName();
				if (dvName != null && dvName.equals(oldName))
					dvElem.setDataName(dvName + separator);
			}
			// Recursion stops at visual elements, so data names nested under a visual element are
			// not rewritten.
			if (!(elem instanceof VisualElement))
				processDataViewChildren(elem.getChildren(), oldName, separator);
		}
	}

	/**
	 * Recursive method to process all children and update accordingly.
	 * 
	 * @param allElems
	 *            List
	 * @param oldName
	 *            String
	 * @param separator
	 *            String
	 */
	private void processViewChildrenSchemes(List allElems, String oldName, String separator)
	{
		int m = allElems.size();
		for (int j = 0; j < m; j++)
		{
			ReportElement elem = (ReportElement) allElems.get(j);
			if (elem instanceof VisualElement)
			{
				VisualElement vElem = (VisualElement) elem;
				String vName = vElem.getStyleSchemeName();
				if (vName != null && vName.equals(oldName))
					vElem.setStyleSchemeName(vName + separator);
			}
			if (!(elem instanceof VisualElement))
				processViewChildrenSchemes(elem.getChildren(), oldName, separator);
		}
	}
    /**
     * Recursive method to point matching image elements at the package.
     * 
     * @param allElems
     *            List
     * @param oldName
     *            String
     */
    private void processImageChildren(List allElems, String oldName)
    {
        int m = allElems.size();
        for (int j = 0; j < m; j++)
        {
            ReportElement elem = (ReportElement) allElems.get(j);
            if (elem instanceof Image)
            {
                Image imageElem = (Image) elem;
                String imagePath = imageElem.getFile();
                if ( imagePath != null ) {
                    int lastSlash = imagePath.lastIndexOf('/');
                    int lastBSlash = imagePath.lastIndexOf('\\');
                    int lastSep = (lastSlash > lastBSlash ? lastSlash : lastBSlash );
                    String fileName = imagePath.substring(lastSep+1);
                    if (fileName.equals(oldName))
                    {
                        imageElem.setFile("SASPKG://" + oldName);
                    }
                }
            }
            if (!(elem instanceof VisualElement))
                processImageChildren(elem.getChildren(), oldName);
        }
    }
	/**
	 * Used by the Client API to fill in prompt responses for this SP.
	 * 
	 * @param promptValues
	 *            - a new set of prompt values to use in prompt fill in
	 */
	public void setPromptValues(PromptValuesInterface promptValues)
	{
		_promptValues = promptValues;
	}

	/**
	 * Returns the prompt values used in fill-in for this stored process.
	 * 
	 * @return PromptValuesInterface The prompt values associated with current
	 *         STP.
	 */
	public PromptValuesInterface getPromptValues()
	{
		try
		{
			getStoredProcess();
			if (_storedProcess2 == null)
				return null;

			// Entity values are applied once and then dropped, so later calls use only the prompt
			// values.
			if (_entity != null)
			{
				PromptValuesInterface promptsFromEntity = EntityConverter.DEFAULT_INSTANCE.newPromptValues(_entity,
						new Log4JFactory());
				_storedProcess2.setParameterValues(promptsFromEntity);
				_entity = null;
			}

			if (_promptValues != null)
				_storedProcess2.setParameterValues(_promptValues);

			// The merged values of the stored process become the cached values, so the next call
			// reapplies them.
			_promptValues = _storedProcess2.getPromptValues();

			return _promptValues;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Returns the prompt values for serialization purposes
	 * 
	 * @return PromptValuesInterface
	 */
	public PromptValuesInterface getPromptValuesForSerialization()
	{
		return _promptValues;
	}

	/**
	 * Sets the entity used in fill-in for this stored process.
	 * 
	 * @param entity
	 */
	public void setEntity(EntityInterface entity)
	{
		_entity = entity;
	}

	/**
	 * Creates an empty entity when none is set. Attributes are aligned only with the older
	 * StoredProcessInterface API.
	 */
	public EntityInterface getEntity()
	{
		AttributeDescriptorInterface[] attrs = null;
		if (_entity == null)
		{
			_entity = new Entity();
		}

		try
		{
			Object spInterface = getStoredProcess();
			if (spInterface == null)
			{
				return _entity;
			}

			// attributes are only merged for StoredProcessInterface stored processes
			if (spInterface instanceof StoredProcess2Interface)
				return _entity;

			StoredProcessInterface sp = (StoredProcessInterface) spInterface;

			attrs = sp.getParameters();
			AttributeGroupInterface spAttrGroup = _entity.getAttributeGroup();

			if (spAttrGroup != null)
			{

				// add missing attributes; bring existing ones in line with the stored process
				_entity.getAttributeDescriptors();
				for (int i = 0; i < attrs.length; i++)
				{
					AttributeDescriptorInterface spAttr = attrs[i];
					AttributeDescriptorInterface serAttr = spAttrGroup.getAttributeDescriptor(spAttr.getName(), true);
					if (serAttr == null)
					{
						spAttrGroup.addAttributeDescriptor(spAttr, -1);
					}
					else
					{
						// if the SQL types differ, replace the serialized attribute
						// descriptor with the stored process one.
						AttributeTypeInterface serAttrType = serAttr.getType();
						AttributeTypeInterface spAttrType = spAttr.getType();
						int serAttrSQLType = serAttrType.getSQLType();
						int spAttrSQLType = spAttrType.getSQLType();
						// When the SQL type differs, the serialized descriptor is replaced by the
						// one from the stored process. Otherwise flags and the default are copied
						// onto the serialized descriptor.
						if (serAttrSQLType != spAttrSQLType)
						{

							spAttrGroup.addAttributeDescriptor(spAttr, -1);
						}
						else
						{
							// copy the stored process settings onto the serialized attribute
							serAttr.setExpert(spAttr.isExpert());
							serAttr.setModifiable(spAttr.isModifiable());
							serAttr.setProperty(spAttr.isProperty());
							serAttr.setRequired(spAttr.isRequired());
							serAttr.setVisible(spAttr.isVisible());
							if (spAttr.isDefaultValueHasBeenSet())
							{
								serAttr.setDefault(spAttr.getDefault());
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			System.out.println(e.getMessage());
		}

		return _entity;
	}

	/**
	 * Cached per file: setFile clears both handles, so the next call looks them up again.
	 */
	public Object getStoredProcess() throws RemoteException, ServiceException
	{
		if (_file == null)
			return null;
		if (_storedProcess != null)
			return _storedProcess;
		if (_storedProcess2 != null)
			return _storedProcess2;
		
		SASReport rpt = getSASReport();
		SessionContextInterface session = rpt.getSession();

		String newfilepath = null;
		String serverName = null;
		// The file value is either a fully qualified path URL
		// or just the path portion of it; handle both.
		
		try
		{
			// PathUrl throws IllegalArgumentException for a plain path, which is then taken as it
			// is, with no server named.
			PathUrl URL = new PathUrl(_file);
			newfilepath = URL.getAbsolutePath();
			serverName = URL.getServer();
		}
		catch (IllegalArgumentException iae)
		{
			// if this is not a fully qualified URL then just take the path as given
			newfilepath = _file;
		}
		
		// go through the users servers and take the named one (or the first one)
		List allServ = session.getUserContext().getServers();
		ServerInterface server = null;
		if ( serverName != null ) {
			Iterator serverIterator = allServ.iterator();
			while ( serverIterator.hasNext()) {
				ServerInterface thisServer = (ServerInterface)serverIterator.next();
				if ( serverName.equalsIgnoreCase(thisServer.getName())) {
					server = thisServer;
					break;
				}
			}
		}
		// not specified or server iterator did not find a match - take the first server
		if ( server == null )
			server = (ServerInterface)allServ.get(0);
		
		if (server == null)
		{
			return null;
		}

		PathUrl rootPath = server.getRootFolder().getPathUrl();
		PathUrl path = new PathUrl(rootPath, newfilepath);

		StoredProcess metadata = (StoredProcess) (Object) server.getObjectByPath(path);

		if (metadata != null)
		{
			try
			{
				// first try the newer service object
				_storedProcess2 = (StoredProcess2Interface) metadata.newServiceObject();
				return _storedProcess2;
			}
			catch (Exception e)
			{
			    // fall back to the older API
				_storedProcess = metadata.newServiceObject(session);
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
	 * Remove the output of the stored process run.
	 */
	public void removeOutput()
	{
		if (!_hasBeenRun)
			return;

		// After deserialization the generated lists are empty, so they are rebuilt from the
		// current model.
		if (_sasProcessSectionList == null)
			findGeneratedElements();

		SASReport rpt = getSASReport();
		if (_sasProcessSchemeList != null)
		{
			Iterator iter = _sasProcessSchemeList.iterator();
			// Only the first scheme in the list is released and removed, and it must be a
			// CSSScheme or the cast throws.
			CSSScheme css = (CSSScheme) iter.next();
			css.release();
			rpt.getSchemes().remove(css);
		}

		if (_sasProcessData != null)
		{
			Data currData = rpt.getData();
			if (currData != null)
			{
				List reportIQDataList = currData.getIQDataList();
				reportIQDataList.removeAll(_sasProcessIQDataList);
			}
		}

		// remove all embedded sas process output sections and any ods:html
		// attribute extension.
		getSections().removeAll(_sasProcessSectionList);
		// Clears the html pulled up by mergeModel. destroy() drops the executions, and then the
		// log cache and run flag are reset so the section can run again.
		getAttributeExtensions().setProperty("ods:html", "");
		destroy();
		_sasLog = null;
		_hasBeenRun = false;
	}

	/**
	 * Rebuilds the lists of generated sections, data and schemes by searching
	 * the model.
	 */
	private void findGeneratedElements()
	{
		// Treats every current subsection as generated output.
		_sasProcessSectionList = getSections();

		// extract all the children and add them to a single list
		ArrayList allElems = new ArrayList();
		for (int i = 0; i < _sasProcessSectionList.size(); i++)
		{
			Section section = (Section) _sasProcessSectionList.get(i);
			allElems.addAll(section.getChildren());
		}

		findGeneratedDataElements(allElems);
		if (_sasProcessIQDataList != null)
		{
			_sasProcessData = new Data();
			_sasProcessData.getIQDataList().addAll(_sasProcessIQDataList);
		}

		findGeneratedSchemeElements(allElems);
	}

	/**
	 * Recursive method to collect the report data referenced by the children.
	 * 
	 * @param allElems
	 *            List
	 */
	private void findGeneratedDataElements(List allElems)
	{
		int m = allElems.size();
		for (int j = 0; j < m; j++)
		{
			ReportElement elem = (ReportElement) allElems.get(j);
			if (elem instanceof DataViewElement)
			{
				DataViewElement dvElem = (DataViewElement) elem;
				String dvName = dvElem.getDataName();
				Object o = findDataElementByName(dvName);
				if (o != null)
				{
					if (_sasProcessIQDataList == null)
						_sasProcessIQDataList = new ArrayList();
					_sasProcessIQDataList.add(o);
					
				}
			}
			if (!(elem instanceof VisualElement))
				findGeneratedDataElements(elem.getChildren());
		}
	}

	/**
	 * Find the data name from within the rpt data object.
	 * 
	 * @param dvName
	 *            String
	 */
	private Object findDataElementByName(String dvName)
	{
		SASReport rpt = getSASReport();
		Data rptData = rpt.getData();
		if (rptData != null)
		{
			List dataElems = rptData.getIQDataList();
			for (int i = 0; i < dataElems.size(); i++)
			{
				IQData dataElem = (IQData) dataElems.get(i);
				if (dataElem.getName().equals(dvName))
					return dataElem;
			}
		}
		return null;
	}

	/**
	 * Recursive method to collect the report schemes referenced by the children.
	 * 
	 * @param allElems
	 *            List
	 */
	private void findGeneratedSchemeElements(List allElems)
	{
		int m = allElems.size();
		for (int j = 0; j < m; j++)
		{
			ReportElement elem = (ReportElement) allElems.get(j);
			if (elem instanceof VisualElement)
			{
				VisualElement vElem = (VisualElement) elem;
				String vName = vElem.getStyleSchemeName();
				Object o = findSchemeElementByName(vName);
				if (o != null)
				{
					if (_sasProcessSchemeList == null)
						_sasProcessSchemeList = new ArrayList();
					_sasProcessSchemeList.add(o);
				}
			}
			if (!(elem instanceof VisualElement))
				findGeneratedSchemeElements(elem.getChildren());
		}
	}

	/**
	 * Find the scheme name from within the rpt scheme object.
	 * 
	 * @param dvName
	 *            String
	 */
	private Object findSchemeElementByName(String dvName)
	{
		SASReport rpt = getSASReport();
		List rptSchemeElements = rpt.getSchemes();
		for (int i = 0; i < rptSchemeElements.size(); i++)
		{
			Scheme schemeElem = (Scheme) rptSchemeElements.get(i);
			if (schemeElem.getName().equals(dvName))
				return schemeElem;
		}
		return null;
	}

	public EntityInterface getEntityForSerialization()
	{
		return _entity;
	}

	/**
	 * Set this property to <code>false</code> to disable serialization of this
	 * element.
	 * @param serialize
	 * @see #isSerialize
	 */
	public void setSerialize(boolean serialize)
	{
		_serialize = serialize;
	}

	/**
	 * Returns whether this element is serialized. The default value for this
	 * property is <code>true</code>.
	 * @see #setSerialize
	 */
	public boolean isSerialize()
	{
		return _serialize;
	}

	/**
	 * This list is useful to pull the outputs after the stored process has ran.
	 * 
	 * @return List
	 */
	public List getGeneratedSections()
	{
		return _sasProcessSectionList;
	}
	
	/**
	 * This data is useful to pull the outputs after the stored process has ran.
	 * 
	 * @return Data
	 */
	public Data getGeneratedData()
	{
		return _sasProcessData;
	}

	/**
	 * This list is useful to pull the outputs after the stored process has ran.
	 * 
	 * @return List
	 */
	public List getGeneratedSchemes()
	{
		return _sasProcessSchemeList;
	}

	public boolean hasBeenRun()
	{
		return _hasBeenRun;
	}

	/**
	 * Destroys the current stored process execution.
	 */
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
		catch (Exception e)
		{
			System.out.println(e.getMessage());
		}
	}

	/**
	 * Returns the messages of the root causes of the exceptions that occurred.
	 */
	public String[] getExceptions() throws RemoteException
	{
		// A recorded runtime exception takes priority over execution exceptions. Each message
		// comes from the deepest cause. With no state at all this throws IllegalStateException.
		if (_runtimeException != null)
		{
			String[] s = new String[1];
			Exception e = _runtimeException;
			while (e.getCause() != null)
			{
				e = (Exception)e.getCause();
			}
			s[0] = e.getMessage();
			return s;
		}
		else if (_spExecutionInterface != null)
		{
			ExecutionException[] ee = _spExecutionInterface.getExceptions();
			int arraySize = ee.length;
			String[] exceptionString = new String[arraySize];

			for (int i = 0; i < arraySize; i++)
			{
				Exception e = ee[i];
				while (e.getCause() != null)
				{
					e = (Exception)e.getCause();
				}
				exceptionString[i] = e.getMessage();
			}

			return exceptionString;
		}
		else if (_spExecutionInterface2 != null)
		{
			ExecutionException[] ee = _spExecutionInterface2.getExceptions();
			int arraySize = ee.length;
			String[] exceptionString = new String[arraySize];

			for (int i = 0; i < arraySize; i++)
			{
				Exception e = ee[i];
				while (e.getCause() != null)
				{
					e = (Exception)e.getCause();
				}
				exceptionString[i] = e.getMessage();
			}

			return exceptionString;
		}
		throw new IllegalStateException();
	}

	/**
	 * Returns the SAS log of the execution, read once and cached.
	 */
	public String readSASLog(int flag, int maxLines) throws RemoteException, IllegalStateException, TransportException
	{
		if (_runtimeException != null)
			return null;
		else if (_spExecutionInterface != null)
		{
			if (_sasLog == null)
			{
				_sasLog = _spExecutionInterface.readSASLog(flag, maxLines);
			}
			return _sasLog;
		}
		else if (_spExecutionInterface2 != null)
		{
			if (_sasLog == null)
			{
				_sasLog = _spExecutionInterface2.readSASLog(flag, maxLines);
			}
			return _sasLog;
		}
		throw new IllegalStateException();
	}

	public int getSASConditionCode() throws RemoteException
	{
		if (_spExecutionInterface != null)
			return _spExecutionInterface.getSASConditionCode();
		else if (_spExecutionInterface2 != null)
			return _spExecutionInterface2.getSASConditionCode();

		throw new IllegalStateException();
	}

	public int getStatus() throws RemoteException
	{
		// Any recorded runtime exception is reported as the not-found status, whatever caused it.
		if (_runtimeException != null)
			return STATUS_STOREDPROCESS_NOT_FOUND;
		else if (_spExecutionInterface != null)
			return _spExecutionInterface.getStatus();
		else if (_spExecutionInterface2 != null)
			return _spExecutionInterface2.getStatus();

		throw new IllegalStateException();
	}

	public boolean isEnableRolap()
	{
		return _enableRolap;
	}

	/**
	 * @param enableRolap
	 */
	public void setEnableRolap(boolean enableRolap)
	{
		_enableRolap = enableRolap;
	}

	/**
	 * The scheme list is appended twice.
	 */
	public List getChildren()
	{
		List children = super.getChildren();
		appendToList(children, _parameters);
		appendToList(children, _sasProcessData);
		appendToList(children, _sasProcessIQDataList);
		appendToList(children, _sasProcessSchemeList);
		appendToList(children, _sasProcessSchemeList);
		return children;
	}
	
	// the parameters of the stored process
	private SASProcessParameterAttributes _parameters = new SASProcessParameterAttributes();

    // the list of datasets returned by the SAS program
	private Data _sasProcessData = null;
	private List _sasProcessIQDataList = null;
	
	// the list of style schemes or css files from the SAS program execution
	private List _sasProcessSchemeList = null;

	// the list of sections from the SAS program execution
	private List _sasProcessSectionList = null;

	// whether this element is serialized
	private boolean _serialize = true;
	
	private String _file;

	public boolean _hasBeenRun = false;

	private EntityInterface _entity = null;

	private StoredProcessInterface _storedProcess = null;
	private StoredProcess2Interface _storedProcess2 = null;
	/**
	 * Built once per class load from the current time, so suffixes differ between JVM runs as well
	 * as between runs within one.
	 */
	private static String _uniqueName = "_sp" + Calendar.getInstance().getTimeInMillis() + "_";
	private static int _uniqueCount = 0;

	private ResultPackageInterface _resultPackage;
	
	private ExecutionInterface _spExecutionInterface = null;
	private Execution2Interface _spExecutionInterface2 = null;
	private Exception _runtimeException = null;
	
	private String _sasLog;
	
	private PromptValuesInterface _promptValues;
	private boolean _enableRolap = false;
}
