package com.ralnoro.report.render.batch;

import com.ralnoro.io.util.FileCleanup;
import com.ralnoro.iquery.dataretrieval.QueryConnector;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceFactory;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdFactoryImpl;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.report.config.StartPFS;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.output.management.batch.core.BatchDriver;
import com.ralnoro.report.render.CancellationImpl;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.RenderContextFactory;
import com.ralnoro.report.render.RenderContextInterface;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.batch.commandline.Arguments;
import com.ralnoro.report.render.batch.commandline.BatchJobValidator;
import com.ralnoro.report.render.batch.commandline.BatchValidator;
import com.ralnoro.report.render.batch.commandline.Command;
import com.ralnoro.report.render.batch.commandline.CommandLineParseException;
import com.ralnoro.report.render.batch.commandline.CommandLineParser;
import com.ralnoro.report.render.batch.commandline.Option;
import com.ralnoro.report.render.batch.commandline.OptionDescriptor;
import com.ralnoro.report.render.batch.commandline.Valid;
import com.ralnoro.report.render.batch.commandline.Validator;
import com.ralnoro.report.render.batch.commandline.ValidatorStatus;
import com.ralnoro.report.render.batch.core.DirectoryDescriptor;
import com.ralnoro.report.render.batch.core.EntryDescriptorInterface;
import com.ralnoro.report.render.batch.core.EntryDescriptorList;
import com.ralnoro.report.render.batch.core.GenerationDirectiveImpl;
import com.ralnoro.report.render.batch.core.ParameterProvider;
import com.ralnoro.report.render.batch.core.ReportDescriptor;
import com.ralnoro.report.render.batch.repository.Repositories;
import com.ralnoro.report.render.batch.repository.RepositoryHelper;
import com.ralnoro.report.render.batch.repository.RepositoryHelperException;
import com.ralnoro.report.render.publish.ChannelFinder;
import com.ralnoro.report.render.publish.PublishException;
import com.ralnoro.report.render.util.FileEncoding;
import com.ralnoro.report.render.view.html.BatchSBIPImageLoader;
import com.ralnoro.report.render.ImageLoaderInterface;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.report.services.ReportBatchJob;
import com.ralnoro.services.InitializationException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.util.ISUtility;
import com.ralnoro.services.logging.LoggerInterface;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BatchExecution {
	private static SessionContextInterface _sessionContext = null;

	private static IntelligentQueryMetadataServiceInterface _iqService = null;
	private static QueryConnector _queryConnector = null;
	private static String PFS_USERNAME = null;
	private static String PFS_PASSWORD = null;
	private static String PFS_HOSTNAME = null;
	private static String PFS_PORT = null;
	private static String PFS_REPOSITORYNAME = null;
	private static Object _sessionContextLock = null;
	private static String _actionProviderImageLocation = null;
	private static String _imageProcessingURL = null;
	private static Map _imageLoaders = new HashMap();
	
	private static String PFS_TRUSTED_USERNAME = null;
	private static String PFS_TRUSTED_PASSWORD = null;

	public static void displayHelp() {

		StringBuffer help = new StringBuffer();
		help.append(RenderTextResourceBundle.getStringResource("BatchExecution.displayHelp.HelpRun.txt"));
		help.append(RenderTextResourceBundle.getStringResource("BatchExecution.displayHelp.HelpExtract.txt"));
		System.out.println(help.toString());
	}

	// returns the process exit code
	public static int execute(final String[] args) {
		int result = 0;

		try {

			// The -jobId check runs on the raw parsed arguments, before trimming, because it
			// decides which validator does the trimming.
			Arguments runtimeArguments = CommandLineParser.parse(args);

			/*
			 * JOB@ : allow for running from a PFS job
			 */
			Option jobIdOption = runtimeArguments.getOption(BatchJobValidator.JOBID.getPrecedenceName()); // get
																											// -jobId
			boolean runningFromJob = (jobIdOption != null) ? true : false; // check
																			// if
																			// job
																			// execution
																			// mode
			Validator validator = null;
			// Job mode uses BatchJobValidator, so -jobId is kept and job-specific rules apply.
			// Otherwise BatchValidator decides which options survive.
			if (runningFromJob) {
				validator = new BatchJobValidator();
			} else {
				validator = new BatchValidator();
			}

			// remove any unexpected options and create an arguments object with only
			// the remaining options (known to the validator)
			runtimeArguments = validator.trimArguments(runtimeArguments);

			// Trimming has already run, so only options known to the chosen validator are seen
			// from here on.
			Option optionConfigFile = runtimeArguments.getOption(BatchValidator.CONFIGFILE.getPrecedenceName());
			// if running
			// from a job,
			// add the
			// default
			// batchgen.ini
			// from the current directory
			if (runningFromJob && optionConfigFile == null) {
				// Only in job mode does a missing config file default to batchgen.ini in the
				// process working directory. In normal mode no config file is read unless one is
				// given.
				String currentDirectory = System.getProperty("user.dir");
				optionConfigFile = runtimeArguments.addOption(BatchValidator.CONFIGFILE.getPrecedenceName(),
						currentDirectory + "/batchgen.ini");
			}

			// If a config file was provided, then read the arguments from the
			// file
			if (optionConfigFile != null) {
				// An invalid config file only prints its status and does not set the result.
				// Execution goes on with the command-line arguments alone, and the full validate()
				// call below decides the exit code.
				ValidatorStatus validatorStatus = validator.validateOptionContent(BatchValidator.CONFIGFILE,
						optionConfigFile);
				if (validatorStatus.getStatus().compareTo(Valid.OK) != 0) {
					printStatus(validatorStatus);
				} else {
					String filename = optionConfigFile.getValue();
					InputStream configFileInputStream = null;
					try {
						configFileInputStream = new FileInputStream(filename);
						// The config file goes through the same parser as the command line, so it
						// uses the same option syntax.
						Arguments fileRuntimeArguments = CommandLineParser.parse(configFileInputStream);

						// File options are trimmed by the same validator, so unknown entries in
						// the file are dropped silently.
						fileRuntimeArguments = validator.trimArguments(fileRuntimeArguments);

						// Merge options from the command line. Options from
						// the file will be overriden
						fileRuntimeArguments.merge(runtimeArguments);
						// The file's arguments become the base and command-line options are merged
						// on top. An option given in both places takes its command-line value.
						runtimeArguments = fileRuntimeArguments;
					} catch (java.io.FileNotFoundException fnfEx) {
						// A missing or unreadable config file is reported but not fatal.
						// Validation below then runs on the command-line arguments only.
						String[] args2 = { filename };
						System.out.println(RenderTextResourceBundle.getMessageString("BatchExecution.execute.FileNotFoundException.ftm.txt", args2));
					} catch (java.io.IOException ioEx) {
						String[] args2 = { filename };
						System.out.println(RenderTextResourceBundle.getMessageString("BatchExecution.execute.IOException.ftm.txt", args2));

					} finally {
						// The stream is closed even when parsing throws. CommandLineParseException
						// from a malformed file still reaches the outer handler and yields exit
						// code 1.
						if (configFileInputStream != null)
							configFileInputStream.close();
					}
				}
			}
			// Validation runs on the merged arguments, so a required option may come from either
			// the file or the command line.
			ValidatorStatus validatorStatus = validator.validate(runtimeArguments);
			if (validatorStatus.getStatus().compareTo(Valid.OK) != 0) {
				result = 1;
				printStatus(validatorStatus);

			} else {
				// Defaults are filled in before any option is read. preparePFSOptions and runBatch
				// call getValue() on HOST, PORT, NOPDF and similar options without a null check.
				validator.getWithDefaultValues(runtimeArguments);
				// The order below matters. Connection fields must be set before services start. In
				// job mode, extractUserIdFromJob needs the trusted credentials, and it must set
				// PFS_USERNAME before getSessionContext logs in. resolveMetadataKey must run
				// before the command because it rewrites the URL option.
				preparePFSOptions(runtimeArguments, runningFromJob);
				startupPlatformServices(runningFromJob);
				initializeLogger(runtimeArguments);
				if (runningFromJob) {
					// jobIdOption is non-null here, because runningFromJob was derived from it.
					extractUserIdFromJob(jobIdOption.getValue());
				}
				// When -metadatakey is given, this logs in early through getSessionContext. The
				// call on the next line then returns the cached context.
				resolveMetadataKey(runtimeArguments);
				_sessionContext = getSessionContext();
				if (_sessionContext == null) {
					// Exit code 9 means the login failed. getSessionContext has already logged and
					// printed the cause.
					result = 9;
				} else {
					Logger.getLogger().setSessionContext(_sessionContext);
					// The session context is locked for the whole command. The finally block
					// releases it even if the command throws.
					lockSessionContext();
					try {

						Command command = runtimeArguments.getCommand();
						// A command matching neither name leaves the result at 0.
						if (command.getName().equals(BatchValidator.EXTRACT_COMMAND)) {
							result = runExtract(runtimeArguments);
						} else if (command.getName().equals(BatchValidator.RUN_COMMAND)) {
							result = runBatch(runtimeArguments);
						}
					} finally {
						unlockSessionContext();
					}
				}
			}
		} catch (BatchExecutionException bEx) {
			// Exit codes in use: 1 parse or validation error, or job lookup failure; 2
			// repositories unavailable; 3 entry extraction or prompt failure; 4 or 5 reference
			// file error; 6 output write error; 7 IQ service; 8 a report threw during generation;
			// 9 login failed; 11 unexpected RuntimeException; 12 any other Throwable; 13 or 14
			// metadata key; 15 service startup; 16 log file; 17 no user found in the job.
			result = bEx.getErrorCode();
			System.out.println(bEx.getMessage());

		} catch (CommandLineParseException cpEx) {
			result = 1;
			System.out.println(cpEx.getMessage());
		} catch (RuntimeException exe) { // unforseen errors
			result = 11;
			exe.printStackTrace();
			String[] args2 = { exe.toString() };
			System.out.println(RenderTextResourceBundle.getMessageString("BatchExecution.execute.Execution.txt", args2));
		} catch (Throwable t) { // unexpected
			result = 12;
			t.printStackTrace();
			String[] args2 = { t.toString() };
			System.out.println(RenderTextResourceBundle.getMessageString("BatchExecution.execute.Throwable.txt", args2));
		}

		// Help is printed for every exit code 1. That includes job lookup failures from
		// extractUserIdFromJob, not only command-line errors.
		if (result == 1) {
			displayHelp();
		}

		// Registered temporary files are deleted on every path that returns normally from execute,
		// whatever the result.
		FileCleanup.getInstance().deleteAllFilesNow();

		return result;
	}

	/**
	 * Retrieve the url given by the key -metadatakey
	 * 
	 * @param runtimeArguments
	 * @throws BatchExecutionException
	 */
	private static void resolveMetadataKey(Arguments runtimeArguments) throws BatchExecutionException {
		// This does nothing when -metadatakey is absent. When it is present, the resolved path
		// replaces any URL option, so the key wins over an explicit -url.
		Option metadataKeyOption = runtimeArguments.getOption(BatchValidator.METADATAKEY.getPrecedenceName());

		// get the userContext from PFS
		UserContextInterface userContext = null;
		PathUrl pathUrl = null;
		if (metadataKeyOption != null) {
			try {
				// The session context comes from getSessionContext, so this call may perform the
				// login. If the login failed, it returns null and this line throws
				// NullPointerException, which is not caught here.
				userContext = getSessionContext().getUserContext();
			} catch (IllegalStateException e1) {
				Logger.error(RenderTextResourceBundle.getMessageString("BatchExecution.resolveMetaDataKey.IllegalStateException.userContext.fmt.txt", new String[] { e1.getMessage() }),
						e1);
				throw new BatchExecutionException(e1, 13);
			} catch (RemoteException e1) {
				Logger.error(RenderTextResourceBundle.getMessageString("BatchExecution.resolveMetaDataKey.RemoteException.userContext.fmt.txt", new String[] { e1.getMessage() }),
						e1);
				throw new BatchExecutionException(e1, 13);
			}

			// get the path of the metadata object from the key
			try {
				// The key is turned into a repository path, which runExtract and runBatch then
				// read through the URL option.
				pathUrl = ISUtility.getPathFromEntityKey(userContext, metadataKeyOption.getValue()); // key
																										// ->
																										// url
				runtimeArguments.setOption(BatchValidator.URL.getPrecedenceName(), pathUrl.toString());
			} catch (ServiceException e) {
				Logger.error(RenderTextResourceBundle.getMessageString("BatchExecution.resolveMetaDataKey.ServiceException.fmt.txt", new String[] { e.getMessage() }), e);
				throw new BatchExecutionException(e, 14);
			} catch (RemoteException e) {
				Logger.error(RenderTextResourceBundle.getMessageString("BatchExecution.resolveMetaDataKey.RemoteException.fmt.txt", new String[] { e.getMessage() }), e);
				throw new BatchExecutionException(e, 14);
			} catch (RuntimeException e) {
				Logger.error(RenderTextResourceBundle.getStringResource("BatchExecution.resolveMetaDataKey.RuntimeException.txt"), e);
				throw new BatchExecutionException(e, 14);
			}
		}

	}

	/**
	 * Print the validation status object returned from the Validator. This
	 * method determines which type of status occurred and prints the
	 * corresponding message associated with it. The message is retrieved from
	 * the Resource bundle using a key formed from the status.
	 * 
	 * @param status
	 *            ValidatorStatus object containing status information from the
	 *            validator.
	 * @see com.ralnoro.report.render.batch.commandline.ValidatorStatus
	 */
	private static void printStatus(ValidatorStatus status) {
		// The type of the offending object depends on the status. It is a file name, a Command, an
		// OptionDescriptor[] or an Option, and each branch casts accordingly.
		Object errorObject = status.getOffendingObject();
		Valid result = status.getStatus();

		if (result.compareTo(Valid.ERROR_INPUTFILE_NOTFOUND) == 0) {
			String[] args2 = { errorObject.toString() };
			System.out.println(RenderTextResourceBundle.getMessageString("BatchExecution.printStatus.ERROR_INPUTFILE_NOTFOUND.ftm.txt", args2));
		} else if (result.compareTo(Valid.ERROR_INPUTFILE_READERROR) == 0) {
			String[] args2 = { errorObject.toString() };
			System.out.println(RenderTextResourceBundle.getMessageString("BatchExecution.printStatus.ERROR_INPUTFILE_READERROR.ftm.txt", args2));
		} else if (result.compareTo(Valid.ERROR_MISSING) == 0) {
			if (errorObject instanceof Command) {
				String[] args2 = { ((Command) errorObject).getName() };
				System.out.println(RenderTextResourceBundle.getMessageString("BatchExecution.printStatus.ERROR_MISSING.command.ftm.txt", args2));
			} else if (errorObject instanceof OptionDescriptor[]) {
				// An OptionDescriptor[] here means one of several alternative options was
				// required. The list is printed, for example "{-url, -file}".
				OptionDescriptor[] missingObjects = (OptionDescriptor[]) errorObject;
				StringBuffer missingNames = new StringBuffer();
				missingNames.append("{");
				// The list starts with element 0 without a length check, so the validator must
				// supply at least one descriptor.
				missingNames.append(missingObjects[0].getPrecedenceName());
				for (int i = 1; i < missingObjects.length; i++) {
					missingNames.append(", ");
					missingNames.append(missingObjects[i].getPrecedenceName());
				}
				missingNames.append("}");
				String[] args2 = { missingNames.toString() };
				System.out.println(RenderTextResourceBundle.getMessageString("BatchExecution.printStatus.ERROR_MISSING.option.mutualexclusive.ftm.txt", args2));
			} else {
				String[] args2 = { errorObject.toString() };
				System.out.println(RenderTextResourceBundle.getMessageString("BatchExecution.printStatus.ERROR_MISSING.option.ftm.txt", args2));
			}
		} else if (result.compareTo(Valid.ERROR_MUTUALEXLUSIVE) == 0) {
			// For a mutual-exclusion error, the offending object is always cast to
			// OptionDescriptor[] and must hold at least one element.
			OptionDescriptor[] missingObjects = (OptionDescriptor[]) errorObject;
			StringBuffer missingNames = new StringBuffer();
			missingNames.append("{");
			missingNames.append(missingObjects[0].getPrecedenceName());
			for (int i = 1; i < missingObjects.length; i++) {
				missingNames.append(", ");
				missingNames.append(missingObjects[i].getPrecedenceName());
			}
			missingNames.append("}");
			String[] args2 = { missingNames.toString() };
			System.out.println(RenderTextResourceBundle.getMessageString("BatchExecution.printStatus.ERROR_MUTUALEXLUSIVE.ftm.txt", args2));
		} else if (result.compareTo(Valid.ERROR_OUTPUTFILE_MKDIRS) == 0) {
			String[] args2 = { errorObject.toString() };
			System.out.println(RenderTextResourceBundle.getMessageString("BatchExecution.printStatus.ERROR_OUTPUTFILE_MKDIRS.ftm.txt", args2));
		} else if (result.compareTo(Valid.ERROR_OUTPUTFILE_WRITEERROR) == 0) {
			String[] args2 = { errorObject.toString() };
			System.out.println(RenderTextResourceBundle.getMessageString("BatchExecution.printStatus.ERROR_OUTPUTFILE_WRITEERROR.ftm.txt", args2));
		} else if (result.compareTo(Valid.ERROR_SINGLEVALUE) == 0) {
			Option option = (Option) errorObject;
			String[] args2 = { option.getName() };
			System.out.println(RenderTextResourceBundle.getMessageString("BatchExecution.printStatus.ERROR_SINGLEVALUE.ftm.txt", args2));

		}
	}

	/*
	 * Save the options necessary for connecting to PFS backend
	 */
	private static void preparePFSOptions(final Arguments runtimeArguments, boolean runningFromJob) {

		Option option = null;
		// HOST, PORT, USERNAME, PASSWORD and REPOSITORY are read without null checks. Validation
		// plus the defaults must guarantee they are present.
		PFS_HOSTNAME = runtimeArguments.getOption(BatchValidator.HOST.getPrecedenceName()).getValue();
		PFS_PORT = runtimeArguments.getOption(BatchValidator.PORT.getPrecedenceName()).getValue();
		option = runtimeArguments.getOption(BatchValidator.USERNAME.getPrecedenceName());

		//when running from a job, the given username and password are the trusted user's,
		//used to start the PFS services
		if (runningFromJob) {
			// In job mode the supplied credentials are the trusted user's and are used only to
			// start services and read metadata. PFS_USERNAME is filled later from the job, and
			// PFS_PASSWORD is not assigned by this method in that mode.
			PFS_TRUSTED_USERNAME = option.getValue();
		} else {
			PFS_USERNAME = option.getValue();
		}
		option = runtimeArguments.getOption(BatchValidator.PASSWORD.getPrecedenceName());
		
		if (runningFromJob) {
			PFS_TRUSTED_PASSWORD = option.getValue();
		} else {
			PFS_PASSWORD = option.getValue();
		}
		PFS_REPOSITORYNAME = runtimeArguments.getOption(BatchValidator.REPOSITORY.getPrecedenceName()).getValue();
	}

	/**
	 * Perform a run with the extract command.
	 * 
	 * @param runtimeArguments
	 *            Arguments object containing the run time arguments obtained
	 *            from the command line.
	 * @return int containing an return code.
	 */
	private static int runExtract(final Arguments runtimeArguments) {
		int result = 0;
		Option option = null;
		// Determine the parameter values
		Option outputFileOpt = runtimeArguments.getOption(BatchValidator.OUTPUTFILE.getPrecedenceName());
		String outputFileName = outputFileOpt.getValue();

		boolean recursive = false; // default
		option = runtimeArguments.getOption(BatchValidator.RECURSIVE.getPrecedenceName());
		if (option != null) {
			// Boolean.valueOf yields true only for "true", ignoring case. Any other value,
			// including "yes", means non-recursive.
			recursive = Boolean.valueOf(option.getValue()).booleanValue();
		}

		// Now do the actual work
		Repositories repositories = null;

		try {

			// Repositories are looked up with the already locked session context. On failure the
			// result is 2 and nothing else runs.
			repositories = RepositoryHelper.getRepositories(_sessionContext);

		} catch (RepositoryHelperException bRE) {
			result = 2;
			System.out.println(RenderTextResourceBundle.getStringResource("BatchExecution.runExtract.repository.BatchRepositoryException.txt"));
			Logger.error(RenderTextResourceBundle.getStringResource("BatchExecution.runExtract.repository.BatchRepositoryException.logging.txt"), BatchExecution.class, bRE);
		}

		if (result == 0) {
			EntryDescriptorList entryDescriptorList = new EntryDescriptorList();

			Option refOption = runtimeArguments.getOption(BatchValidator.FILE.getPrecedenceName());
			Option uriOption = runtimeArguments.getOption(BatchValidator.URL.getPrecedenceName());
			// -url takes precedence when both -url and -file are present.
			if (uriOption != null) {
				/*
				 * The url parameter indicates the location of the entity to
				 * extract. Use the repositories for obtaining a reference to
				 * the entity.
				 */
				result = extractEntry(recursive, entryDescriptorList, repositories, uriOption.getValue());
			} else if (refOption != null) {
				/*
				 * Each line of the file parameter locates an entity to extract.
				 * Iterate across all entities and extract the EntryDescriptor
				 * for each entry.
				 */
				String refFileName = refOption.getValue();
				File referenceFile = new File(refFileName);
				EntryDescriptorList entryDescriptorList2 = new EntryDescriptorList();
				try {
					entryDescriptorList2.readReportDescriptorsFromFile(referenceFile);
					Iterator iterator = entryDescriptorList2.iterator();
					// Extraction stops at the first entry that fails. Entries added before the
					// failure remain in the list but are never written.
					while (iterator.hasNext() && result == 0) {
						EntryDescriptorInterface entryDescriptor = (EntryDescriptorInterface) iterator.next();
						result = extractEntry(recursive, entryDescriptorList, repositories, entryDescriptor.getURL());
					}
				} catch (GenerationException ge) {
					result = 4;
					String[] args2 = { refFileName };
					System.out.println(RenderTextResourceBundle.getMessageString("BatchExecution.runExtract.File.BatchGenerationException.ftm.txt", args2));
					Logger.error(RenderTextResourceBundle.getMessageString("BatchExecution.runExtract.File.BatchGenerationException.logging.ftm.txt", args2), BatchExecution.class, ge);
				} catch (FileNotFoundException fnfe) {
					result = 5;
					String[] args2 = { refFileName };
					System.out.println(RenderTextResourceBundle.getMessageString("BatchExecution.runExtract.File.FileNotFoundException.ftm.txt", args2));
					Logger.error(RenderTextResourceBundle.getMessageString("BatchExecution.runExtract.File.FileNotFoundException.logging.ftm.txt", args2), BatchExecution.class, fnfe);
				}
			}

			// If we extracted entryDescriptor, then ascertain wether the user
			// wants to extract
			// prompt values.
			if (result == 0) {
				option = runtimeArguments.getOption(BatchValidator.EXCLUDEPROMPTS.getPrecedenceName());
				// Prompt values are extracted only when the option is present and not "true". An
				// absent option means no prompt values are extracted.
				if (option != null && !Boolean.valueOf(option.getValue()).booleanValue()) {
					try {
						RepositoryHelper.extractPromptParameters(entryDescriptorList, getSessionContext());
					} catch (RepositoryHelperException bIE) {
						result = 3;
						System.out.println(RenderTextResourceBundle.getStringResource("BatchExecution.runExtract.Prompts.Exception.txt"));
						Logger.error(RenderTextResourceBundle.getStringResource("BatchExecution.runExtract.Prompts.logging.txt"), BatchExecution.class, bIE);
					}

				}

			}

			// Write the results to the file
			if (result == 0) {
				Writer writer = null;
				try {
					// The output file is opened only after every earlier step succeeded, so a
					// failed extract never creates or truncates it.
					writer = FileEncoding.getWriter(outputFileName);
					entryDescriptorList.write(writer);
				} catch (IOException ioe) {
					result = 6;
					String[] args2 = { outputFileName };
					System.out.println(RenderTextResourceBundle.getMessageString("BatchExecution.runExtract.write.IOException.ftm.txt", args2));
					Logger.error(RenderTextResourceBundle.getMessageString("BatchExecution.runExtract.write.IOException.logging.ftm.txt", args2), BatchExecution.class, ioe);
				} finally {
					if (writer != null) {
						try {
							writer.close();
						} catch (IOException ioe) {
							/*
							 * We ignore problems on closing the file (i.e. if
							 * we previously had a write error.
							 */
						}
					}
				}

			}

		}
		return result;
	}

	/**
	 * This appends the reports found under uri to the list and returns 0, or returns 3 after
	 * reporting the failure. Any exception from lookup or listing is treated the same way.
	 */
	private static int extractEntry(boolean recursive, EntryDescriptorList entryDescriptorList, Repositories repositories, String uri) {
		int result = 0;
		try {
			EntryInterface entry = RepositoryHelper.getReportEntry(repositories, uri);
			EntryDescriptorList reports = RepositoryHelper.listReports(entry, recursive);
			entryDescriptorList.addAllEntryDescriptors(reports);
		} catch (Exception ex) {
			result = 3;
			String[] args2 = { uri };
			System.out.println(RenderTextResourceBundle.getMessageString("BatchExecution.extractEntry.URL.Exception.ftm.txt", args2));
			Logger.error(RenderTextResourceBundle.getMessageString("BatchExecution.extractEntry.URL.Exception.logging.ftm.txt", args2), BatchExecution.class, ex);
		}
		return result;
	}

	/**
	 * Perform a run with the run command.
	 * 
	 * @param runtimeArguments
	 *            Arguments object containing the run time arguments obtained
	 *            from the command line.
	 * @return int containing an return code.
	 * @see com.ralnoro.report.render.batch.GenerationDirectiveInterface
	 */
	private static int runBatch(final Arguments runtimeArguments) {
		int result = 0;

		Option option = null;
		Repositories repositories = null;

		try {

			// The run command needs the same repositories as extract. Failure gives exit code 2
			// before any report is touched.
			repositories = RepositoryHelper.getRepositories(_sessionContext);

		} catch (RepositoryHelperException bRE) {
			result = 2;
			System.out.println(RenderTextResourceBundle.getStringResource("BatchExecution.runBatch.URL.RepositoryHelperException.txt"));
			Logger.error(RenderTextResourceBundle.getStringResource("BatchExecution.runBatch.URL.RepositoryHelperException.logging.txt"), BatchExecution.class, bRE);

		}

		// Now do the actual work
		if (result == 0) {
			EntryDescriptorList entryDescriptorList = new EntryDescriptorList();

			Option refOption = runtimeArguments.getOption(BatchValidator.FILE.getPrecedenceName());
			Option uriOption = runtimeArguments.getOption(BatchValidator.URL.getPrecedenceName());
			if (uriOption != null) {
				/*
				 * The url parameter indicates the location of the entity to
				 * extract. Use the repositories for obtaining a reference to
				 * the entity.
				 */
				boolean recursive = false;
				result = extractEntry(recursive, entryDescriptorList, repositories, uriOption.getValue());
			} else if (refOption != null) {
				/*
				 * Each line of the file parameter locates an entity to extract.
				 * Iterate across all entities and extract the EntryDescriptor
				 * for each entry.
				 */
				String refFileName = refOption.getValue();
				File referenceFile = new File(refFileName);
				EntryDescriptorList entryDescriptorList2 = new EntryDescriptorList();
				try {
					entryDescriptorList2.readReportDescriptorsFromFile(referenceFile);
				} catch (GenerationException ge) {
					result = 4;
					String[] args2 = { refFileName };
					System.out.println(RenderTextResourceBundle.getMessageString("BatchExecution.runBatch.File.BatchGenerationException.ftm.txt", args2));
					Logger.error(RenderTextResourceBundle.getMessageString("BatchExecution.runBatch.File.BatchGenerationException.logging.ftm.txt", args2), BatchExecution.class, ge);
				} catch (FileNotFoundException fnfe) {
					result = 5;
					String[] args2 = { refFileName };
					System.out.println(RenderTextResourceBundle.getMessageString("BatchExecution.runBatch.File.FileNotFoundException.ftm.txt", args2));
					Logger.error(RenderTextResourceBundle.getMessageString("BatchExecution.runBatch.File.FileNotFoundException.logging.ftm.txt", args2), BatchExecution.class, fnfe);
				}
				if (result == 0) {
					Iterator iterator = entryDescriptorList2.iterator();
					// Unlike extract, this loop does not stop on a failed directory entry. Later
					// entries are still expanded, and a failure is kept in the result.
					while (iterator.hasNext()) {
						EntryDescriptorInterface entryDescriptorInterface = (EntryDescriptorInterface) iterator.next();
						// Directory lines expand one level into their reports. Report lines are
						// kept as they are, with the parameters read from the file, so those
						// reports can be rendered with those values.
						if (entryDescriptorInterface instanceof DirectoryDescriptor) {
							boolean recursive = false;
							int entryResult = extractEntry(recursive, entryDescriptorList, repositories, entryDescriptorInterface.getURL());
							if (entryResult != 0) {
								result = entryResult;
							}
						} else if (entryDescriptorInterface instanceof ReportDescriptor) {
							entryDescriptorList.addEntryDescriptor(entryDescriptorInterface);
						}
					}
				}
			}

			if (result == 0) {

				IntelligentQueryMetadataServiceInterface iqService = null;
				try {
					iqService = getIQService(); // create the IQ metadata service 
				} catch (MetadataException ex) {
					result = 7;
					System.out.println(RenderTextResourceBundle.getStringResource("BatchExecution.runBatch.IQService.txt"));
					Logger.error(RenderTextResourceBundle.getStringResource("BatchExecution.runBatch.IQService.txt"), BatchExecution.class, ex);
				}

				if (result == 0) {
					/*
					 * Iterate across all entities and generate the report for
					 * each entity.
					 */
					boolean generatePDF = true;
					option = runtimeArguments.getOption(BatchValidator.NOPDF.getPrecedenceName());
					// NOPDF is assumed present, filled by the defaults. Only "true", in any case,
					// turns PDF output off.
					if (option.getValue().toLowerCase().equals("true")) {
						generatePDF = false;
					}

					GenerationDirectiveImpl generationDirective = new GenerationDirectiveImpl();
					if (!generatePDF) {
						// PDF output is switched off and its step is marked successful up front.
						// Otherwise the skipped step would count as a failure in the status checks
						// below.
						generationDirective.setRequestedOperation(GenerationDirectiveInterface.KEY_INSTRUCTION_PDF, GenerationDirectiveInterface.VALUE_INSTRUCTION_PDF_OFF);
						generationDirective.success(GenerationDirectiveInterface.KEY_INSTRUCTION_PDF);
					}
					// image URL
					Option imageProcessingURLOption = runtimeArguments.getOption(BatchValidator.IMAGEPROCESSINGURL.getPrecedenceName());
					// The URL is stored with the literal "{$imageprocessingurl}" prefix, and the
					// driver receives it in that form.
					_imageProcessingURL = "{$imageprocessingurl}" + imageProcessingURLOption.getValue();

					option = runtimeArguments.getOption(BatchValidator.IMAGELOCATION.getPrecedenceName());
					_actionProviderImageLocation = option.getValue();

					BatchDriver batchDriver = new BatchDriver();
					// Loaders are registered in the static map before the render context is
					// created from that map.
					initializeImageLoaders(runtimeArguments, _sessionContext);

					batchDriver.setImageProcessingURL(_imageProcessingURL);

					int failed = 0;
					int success = 0;

					option = runtimeArguments.getOption(BatchValidator.CHANNELS.getPrecedenceName());

					if (option != null) { // channels specified
						preparePublishToChannels(generationDirective, option);
					} else {
						// do not publish to any channel if none specified
						generationDirective.success(GenerationDirectiveInterface.KEY_PUBLISH_TO_CHANNEL);
					}

					// The same cached connector is used for every report and is closed through
					// getQueryConnector() after each one.
					QueryConnector queryConnector = getQueryConnector();

					try {
						// one render context is shared by all entries
						RenderContextInterface renderContext = RenderContextFactory.getContext(_sessionContext, iqService, queryConnector, _imageLoaders);

						Iterator iterator = entryDescriptorList.iterator();
						// The parameters of the current entry. Every entry is a report descriptor;
						// one taken from a directory has no parameters.
						ParameterProvider parameterProvider = null;
						while (iterator.hasNext()) {
							EntryDescriptorInterface entryDescriptor = (EntryDescriptorInterface) iterator.next();
							String uri = entryDescriptor.getURL();

							// get the Entry according to uri
							EntryInterface reportEntry = null;
							try {
								reportEntry = RepositoryHelper.getReportEntry(repositories, uri);
								// The image location is set again for each entry on the same
								// driver instance.
								batchDriver.getActionProviderInstance().setImageLocation(_actionProviderImageLocation);
								if (entryDescriptor instanceof ReportDescriptor) {
									ParameterProvider selectedProvider = new ParameterProvider();
									selectedProvider.setLocale(entryDescriptorList.getLocale());
									ReportDescriptor reportDescriptor = (ReportDescriptor) entryDescriptor;

									Iterator iteratorParameters = reportDescriptor.getParameterNames();
									while (iteratorParameters.hasNext()) {
										String parametername = (String) iteratorParameters.next();
										selectedProvider.addParameter(parametername, reportDescriptor.getParameter(parametername).getValue());
									}
									// Each entry gets a provider of its own parameters; an
									// entry taken from a directory gets an empty one.
									parameterProvider = selectedProvider;
								}

								// With parameters, the report is opened here, given them and handed
								// to the driver (which otherwise opens it itself).
								if (parameterProvider != null) {
									SASReport report = RepositoryHelper.openReport(reportEntry, _sessionContext);
									parameterProvider.provideParameters(report);
									batchDriver.setSasReport(report);
								}
								try {
									batchDriver.generateBatchReport(renderContext, reportEntry, new CancellationImpl(), generationDirective);
								} finally {
									try {
										// Resources are closed after each report, even when
										// generation throws. Failures here are logged as warnings
										// and do not change the report's outcome.
										getQueryConnector().closeResources(_sessionContext, 61455);
									} catch (Exception e) {
										Logger.warn("Failure closing QueryConnector", BatchExecution.class, e);
									}
								}
								String uriMessage[] = { uri };
								// Report the success status of the operation
								boolean statusPDF = generationDirective.getStatus(GenerationDirectiveInterface.KEY_INSTRUCTION_PDF);
								if (!statusPDF) {
									System.out.println(RenderTextResourceBundle.getMessageString("BatchExecution.runBatch.BatchGeneration.PDF.fail.fmt.txt", uriMessage));
									Logger.info(RenderTextResourceBundle.getMessageString("BatchExecution.runBatch.BatchGeneration.PDF.fail.fmt.txt", uriMessage), BatchExecution.class);
								}

								boolean statusHTML = generationDirective.getStatus(GenerationDirectiveInterface.KEY_INSTRUCTION_HTML);
								if (!statusHTML) {
									System.out.println(RenderTextResourceBundle.getMessageString("BatchExecution.runBatch.BatchGeneration.HTML.fail.fmt.txt", uriMessage));
									Logger.info(RenderTextResourceBundle.getMessageString("BatchExecution.runBatch.BatchGeneration.HTML.fail.fmt.txt", uriMessage), BatchExecution.class);
								}

								boolean statusPublish = generationDirective.getStatus(GenerationDirectiveInterface.KEY_PUBLISH_TO_CHANNEL);
								if (!statusPublish) {
									System.out.println(RenderTextResourceBundle.getMessageString("BatchExecution.runBatch.BatchGeneration.publish.fail.fmt.txt", uriMessage));
									Logger.info(RenderTextResourceBundle.getMessageString("BatchExecution.runBatch.BatchGeneration.publish.fail.fmt.txt", uriMessage), BatchExecution.class);
								}

								// A report counts as a success only when PDF, HTML and publishing
								// all report success.
								if (statusPDF && statusHTML && statusPublish) {
									success++;
									System.out.println(RenderTextResourceBundle.getMessageString("BatchExecution.runBatch.BatchGenetationOK.fmt.txt", uriMessage));
									Logger.info(RenderTextResourceBundle.getMessageString("BatchExecution.runBatch.BatchGenetationOK.fmt.txt", uriMessage), BatchExecution.class);
								} else {
									failed++;
									System.out.println(RenderTextResourceBundle.getMessageString("BatchExecution.runBatch.BatchGeneration.fmt.txt", uriMessage));
									Logger.error(RenderTextResourceBundle.getMessageString("BatchExecution.runBatch.BatchGenerationLogging.fmt.txt", uriMessage), BatchExecution.class);
								}
							} catch (Exception re) {
								// An exception fails only this entry. The loop goes on, and the
								// process exits with 8 even if later reports succeed.
								result = 8;
								failed++;
								String uriMessage[] = { uri };
								System.out.println(RenderTextResourceBundle.getMessageString("BatchExecution.runBatch.BatchGeneration.fmt.txt", uriMessage));
								Logger.error(RenderTextResourceBundle.getMessageString("BatchExecution.runBatch.BatchGenerationLogging.fmt.txt", uriMessage), BatchExecution.class, re);
							}
						}
					} finally {
						try {

							// The connector is closed once more after the loop, covering a failure
							// in creating the render context or iterating the list.
							getQueryConnector().closeResources(_sessionContext, 61455);
						} catch (Exception e) {
							Logger.warn("Failure closing QueryConnector", BatchExecution.class, e);
						}
					}
					// The status message takes the failed count first and the success count
					// second, for example {"2", "5"} for 2 failed and 5 succeeded.
					String[] uriMessage = { Integer.toString(failed), Integer.toString(success) };
					System.out.println(RenderTextResourceBundle.getMessageString("BatchExecution.runBatch.BatchGenerationStatus.fmt.txt", uriMessage));
					Logger.info(RenderTextResourceBundle.getMessageString("BatchExecution.runBatch.BatchGenerationStatus.fmt.txt", uriMessage), BatchExecution.class);
				}
			}
		}
		return result;
	}

	/**
	 * If no channels specified, then successfully return from
	 * preparePublishToChannels() otherwise, resolve each channel by finding the
	 * associated URL.
	 * 
	 * @param generationDirective
	 * @param option
	 */
	private static void preparePublishToChannels(GenerationDirectiveImpl generationDirective, Option option) {

		// If no channels specified, return successfully
		List channels = option.getValues();
		// An empty or null channel list is treated as no publishing, and the step is marked
		// successful.
		if (channels == null || channels.isEmpty()) {
			generationDirective.success(GenerationDirectiveInterface.KEY_PUBLISH_TO_CHANNEL);
			return;
		}

		// Find all channels
		UserContextInterface userContext = null;
		try {
			userContext = _sessionContext.getUserContext();

			// find the channels in metadata, log an error and set
			// GenerationDirectiveInterface to false if it happens
			try {
				List allChannels = findChannels(channels, userContext);
				// If no channels were found log an error and fail the
				// publish step
				if (allChannels.isEmpty()) {
					System.out.println(RenderTextResourceBundle.getStringResource("BatchExecution.preparePublishToChannels.NoChannels.txt"));
					Logger.error(RenderTextResourceBundle.getStringResource("BatchExecution.runBatch.preparePublishToChannels.NoChannels.logging.txt"), BatchExecution.class);
					generationDirective.fail(GenerationDirectiveInterface.KEY_PUBLISH_TO_CHANNEL);
				} else {
					// if not all channels were found, fail the publish step
					if (allChannels.size() != channels.size()) {
						System.out.println(RenderTextResourceBundle.getStringResource("BatchExecution.preparePublishToChannels.NotAllChannels.txt"));
						Logger.error(RenderTextResourceBundle.getStringResource("BatchExecution.preparePublishToChannels.runBatch.NotAllChannels.logging.txt"), BatchExecution.class);
						generationDirective.fail(GenerationDirectiveInterface.KEY_PUBLISH_TO_CHANNEL);
					}
					// add the channels to the generation directive
					generationDirective.setChannels(allChannels);
				}

			} catch (PublishException cE) {
				System.out.println(RenderTextResourceBundle.getStringResource("BatchExecution.preparePublishToChannels.Publish.txt"));
				Logger.error(RenderTextResourceBundle.getStringResource("BatchExecution.runBatch.preparePublishToChannels.Publish.logging.txt"), BatchExecution.class);
				generationDirective.fail(GenerationDirectiveInterface.KEY_PUBLISH_TO_CHANNEL);
			}
		} catch (RemoteException cRE) {
			// Every lookup failure marks publishing as failed without throwing, so rendering still
			// runs and each report is counted as failed.
			generationDirective.fail(GenerationDirectiveInterface.KEY_PUBLISH_TO_CHANNEL);
			System.out.println(RenderTextResourceBundle.getStringResource("BatchExecution.preparePublishToChannels.RemoteException.txt"));
			Logger.error(RenderTextResourceBundle.getStringResource("BatchExecution.preparePublishToChannels.RemoteException.logging.txt"), BatchExecution.class, cRE);
		}
	}

	/**
	 * Locate the named channels in the repository.
	 * 
	 * @param channels
	 *            List of channel names.
	 * @param userContext
	 *            User context used for the lookup.
	 * @throws PublishException
	 *             Exception occurred while locating channels in repository.
	 */
	private static List findChannels(List channels, UserContextInterface userContext) throws PublishException {
		return ChannelFinder.findChannels(channels, userContext);
	}

	/**
	 * Unlock and release the session context so that it can be used by other
	 * controllers during the rendering process.
	 * 
	 */
	private static void unlockSessionContext() {
		if (_sessionContext != null) {
			try {
				_sessionContext.unlock(_sessionContextLock);
			} catch (RemoteException sBRE) {
				String[] args2 = { sBRE.getMessage() };
				Logger.error(RenderTextResourceBundle.getMessageString("BatchExecution.runBatch.UnLockSessionRemote.fmt.txt", args2), sBRE);
				System.err.println(RenderTextResourceBundle.getMessageString("BatchExecution.runBatch.UnLockSessionRemoteLogging.fmt.txt", args2));
			}
		}
	}

	/**
	 * Lock the session so that it can be used by this controller.
	 * 
	 */
	private static void lockSessionContext() {
		try {
			// The returned token is needed by unlockSessionContext. If locking fails, the error is
			// only logged, the token stays as it was, and execution continues.
			_sessionContextLock = _sessionContext.lock(BatchExecution.class.getName());
		} catch (RemoteException sBRE) {
			String[] args2 = { sBRE.getMessage() };
			Logger.error(RenderTextResourceBundle.getMessageString("BatchExecution.runBatch.LockSessionRemote.fmt.txt", args2), sBRE);
			System.err.println(RenderTextResourceBundle.getMessageString("BatchExecution.runBatch.LockSessionRemoteLogging.fmt.txt", args2));
		}
	}

	/**
	 * Connect the file for logging messages, if requested.
	 * 
	 * @param runtimeArguments
	 *            Arguments object containing the run time arguments obtained
	 *            from the command line.
	 * @throws BatchExecutionException
	 */
	private static void initializeLogger(final Arguments runtimeArguments) throws BatchExecutionException {
		Option option = runtimeArguments.getOption(BatchValidator.LOGFILE.getPrecedenceName()); // get
																								// the
																								// name
																								// of
																								// the
																								// log
																								// file
		try {
			LoggerInterface loggerInterface = Logger.getLogger();
			// Without -logfile, no file output is added and the logger keeps its existing outputs.
			if (option != null) {
				loggerInterface.addFileOutput(option.getValue());
			}
		} catch (IOException ioEx) {
			String[] args2 = { ioEx.getMessage() };
			System.err.println(RenderTextResourceBundle.getMessageString("BatchExecution.initializeLogger.fmt.txt", args2));
			// A log file that cannot be opened stops the run with exit code 16 before any login
			// happens.
			throw new BatchExecutionException(ioEx, 16);
		}
	}

	// if we run from a job , we don't get the userID, password... but the
	// trusted user
	// we need that info to connect to PFS
	// so we fetch that info from the jobID provided as a command line parameter
	private static void extractUserIdFromJob(String jobId) throws BatchExecutionException {
		try {
			List reportBatchJobList = new ArrayList();
			Object omrRootObject = null;
			MdObjectStore store = null;
			MdFactory factory = new MdFactoryImpl();
			// This connects with the trusted credentials, because the job's own user is not yet
			// known.
			factory.makeConnection2(PFS_HOSTNAME, PFS_PORT, PFS_TRUSTED_USERNAME, PFS_TRUSTED_PASSWORD);
			store = factory.createObjectStore();

			// The username is cleared so the null check after the loop detects a job in which no
			// user was found.
			PFS_USERNAME = null;

			// Every repository root is searched. If no root yields the job, the lookup ends
			// with exit code 1.
			for (Iterator i = store.getFactory().getOMIUtil().getRepositories().iterator(); i.hasNext(); omrRootObject = null) {
				omrRootObject = i.next();
				if (omrRootObject instanceof Root) {

					if (ReportBatchJob.findReportJob(store, ((Root) omrRootObject).getId(), jobId, reportBatchJobList) == 0
							&& reportBatchJobList.size() > 0) {
						// The list accumulates across repositories, so the user comes from the
						// most recently added job record.
						PFS_USERNAME = ((ReportBatchJob) reportBatchJobList.get(reportBatchJobList.size() - 1)).getOMRUserName();
					} else if (!i.hasNext() && PFS_USERNAME == null) {
						Logger.error(RenderTextResourceBundle.getMessageString("BatchExecution.extractUserIdAndPassordFromJob.findUserInJob.fmt.txt", new String[] { jobId }));
						// 1: general error
						throw new BatchExecutionException(1);
					}
				}
			}

		} catch (RemoteException re) {
			Logger.error(RenderTextResourceBundle.getMessageString("BatchExecution.extractUserIdAndPassordFromJob.RemoteException.fmt.txt", new String[] { re.getMessage() }), re);
			throw new BatchExecutionException(re, 1);
		} catch (MdException e) {
			Logger.error(RenderTextResourceBundle.getMessageString("BatchExecution.extractUserIdAndPassordFromJob.MdException.fmt.txt", new String[] { e.getMessage() }), e);
			throw new BatchExecutionException(e, 1);
		}
		// If no root was searched, the username stays null and the exit code is 17.
		if (PFS_USERNAME == null) {
			Logger.error(RenderTextResourceBundle.getMessageString("BatchExecution.extractUserIdAndPassordFromJob.userNotFoundInJob.fmt.txt", new String[] { jobId }));
			throw new BatchExecutionException(17);
		}

	}

	/**
	 * Retrieve the specified image loaders. If none are specified, instantiate
	 * the default Batch implementation of an SBIP image loader.
	 * 
	 */
	private static void initializeImageLoaders(Arguments runtimeArguments, SessionContextInterface sessionContext) {

		ImageLoaderInterface imageLoader = null;
		// Each value of this option names another option. The value of that second option is the
		// class name of the loader for that protocol.
		Option protocolsOption = runtimeArguments.getOption("IMAGELOADERPROTOCOLS");

		if (protocolsOption != null) {
			for (Iterator iterator = protocolsOption.getValues().iterator(); iterator.hasNext();) {
				String protocol = (String) iterator.next();
				Option loaderOption = runtimeArguments.getOption(protocol);
				if (loaderOption != null) {
					String className = null;
					try {

						className = (loaderOption).getValue();
						// The loader class needs a public no-argument constructor and must
						// implement ImageLoaderInterface. Any failure skips only that protocol.
						Class imageLoaderClass = Class.forName(className);
						imageLoader = (ImageLoaderInterface) imageLoaderClass.newInstance();
						imageLoader.initialize(sessionContext);
						_imageLoaders.put(protocol, imageLoader);

					} catch (Exception re) {
						String[] args2 = { protocol, className };
						System.out.println(RenderTextResourceBundle.getMessageString("BatchExecution.initializeImageLoaders.Exception.fmt.txt", args2));
						Logger.error(RenderTextResourceBundle.getMessageString("BatchExecution.initializeImageLoaders.Exception.logging.fmt.txt", args2), BatchExecution.class, re);
					}
				} else {
					// A protocol listed without a matching option is reported and skipped, so it
					// gets no loader.
					String[] args2 = { protocol };
					System.out.println(RenderTextResourceBundle.getMessageString("BatchExecution.initializeImageLoaders.NoProtocolOption.fmt.txt", args2));
					Logger.error(RenderTextResourceBundle.getMessageString("BatchExecution.initializeImageLoaders.NoProtocolOption.fmt.txt", args2), BatchExecution.class);
				}
			}
		} else {
			try {
				// Without the protocols option, a single default loader is registered under the
				// key "SBIP".
				imageLoader = new BatchSBIPImageLoader();
				imageLoader.initialize(sessionContext);
				_imageLoaders.put("SBIP", imageLoader);
			} catch (Exception re) {
				System.out.println(RenderTextResourceBundle.getStringResource("BatchExecution.initializeImageLoaders.ImageLoaders.txt"));
				Logger.error(RenderTextResourceBundle.getStringResource("BatchExecution.initializeImageLoaders.ImageLoaders.logging.txt"), BatchExecution.class, re);
			}
		}

	}

	private static void startupPlatformServices(boolean runningFromJob) throws BatchExecutionException {
		try {
			if (!runningFromJob) {
				// Normal mode starts services as the given user. Job mode starts them with the
				// trusted credentials and no software component name.
				StartPFS.deployPlatformServices(PFS_HOSTNAME, PFS_PORT, PFS_USERNAME, PFS_PASSWORD, PFS_REPOSITORYNAME, StartPFS.getDefaultSoftwareComponentName());
			} else {
				PFSUtil.deployPlatformServices(PFS_HOSTNAME, PFS_PORT, PFS_TRUSTED_USERNAME, PFS_TRUSTED_PASSWORD, PFS_REPOSITORYNAME);
				
			}
		} catch (Exception re) {
			System.out.println(RenderTextResourceBundle.getStringResource("BatchExecution.startUpPlatformServices.txt"));
			System.out.println(re.getLocalizedMessage());
			throw new BatchExecutionException(re, 15);
		}
	}

	/**
	 * Returns the session context, logging in the PFS user on first use.
	 * 
	 * @return SessionContextInterface object that represents the session, or
	 *         null if the login failed.
	 */
	private static SessionContextInterface getSessionContext() {
		StringBuffer sb = new StringBuffer();

		// create a instance id (repositoryname.hostname) to uniquely identify
		// the instance of PFS that is to be used
		sb.append(PFS_REPOSITORYNAME).append(".").append(PFS_HOSTNAME);
		// The context is cached after the first successful login. A failed login leaves it null,
		// so the next call tries again.
		if (_sessionContext == null) {
			try {
				_sessionContext = PFSUtil.loginUser(PFS_USERNAME, PFS_PASSWORD, sb.toString());
			} catch (InitializationException sIE) {
				String[] args2 = { sIE.getMessage() };
				Logger.error(RenderTextResourceBundle.getMessageString("BatchExecution.getSessionContext.UserInitializationException.fmt.txt", args2), sIE);
				System.err.println(RenderTextResourceBundle.getMessageString("BatchExecution.getSessionContext.UserInitializationLogging.fmt.txt", args2));
			} catch (ServiceException sIE) {
				String[] args2 = { sIE.getMessage() };
				Logger.error(RenderTextResourceBundle.getMessageString("BatchExecution.getSessionContext.Service.fmt.txt", args2), sIE);
				System.err.println(RenderTextResourceBundle.getMessageString("BatchExecution.getSessionContext.ServiceLogging.fmt.txt", args2));
			} catch (RemoteException sRE) {
				String[] args2 = { sRE.getMessage() };
				Logger.error(RenderTextResourceBundle.getMessageString("BatchExecution.getSessionContext.NewSessionRemote.fmt.txt", args2), sRE);
				System.err.println(RenderTextResourceBundle.getMessageString("BatchExecution.getSessionContext.NewSessionRemoteLogging.fmt.txt", args2));
			}
		}

		return _sessionContext;
	}

	/**
	 * Instantiate an intelligent query metadata service object.
	 * 
	 * @return IntelligentQueryMetadataService object used to access Intelligent
	 *         Query metadata.
	 * @throws MetadataException
	 *             Exception occurred while the intelligent query metadata
	 *             service.
	 */
	public static IntelligentQueryMetadataServiceInterface getIQService() throws MetadataException {
		// The service is created on first use and reused for the rest of the process.
		if (_iqService == null) {
			_iqService = IntelligentQueryMetadataServiceFactory.newService();
		}
		return _iqService;
	}

	/**
	 * Instantiate a QueryConnector object.
	 * 
	 * @return QueryConnector object to be used to retrieve data from Intelligent
	 *         Query.
	 * @see com.ralnoro.iquery.dataretrieval.QueryConnector
	 */
	public static QueryConnector getQueryConnector() {
		if (_queryConnector == null) {
			_queryConnector = new QueryConnector();
			// set the connection lifetime policy used for the batch queries
			_queryConnector.getRetrievalPolicy().getConnectionConfiguration().setConnectionLifetime(1);
		}
		return _queryConnector;
	}

	/**
	 * main() method for the Batch program.
	 * 
	 * @param args
	 *            String array containing the arguments provided as part of the
	 *            Batch invocation.
	 */
	public static void main(final String[] args) {
		int result = execute(args);
		// The exit code from execute becomes the process status, so callers can tell the failure
		// kinds apart.
		System.exit(result);

	}
}
