package com.ralnoro.svcs.backup.dao;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.ServerComponentInterface;
import com.ralnoro.services.information.metadata.SoftwareComponentInterface;
import com.ralnoro.services.information.metadata.servers.DataServerInterface;
import com.ralnoro.services.information.metadata.servers.SASInfrastructureDataServerUtil;
import com.ralnoro.solstice.platform.core.access.IResults;
import com.ralnoro.svcs.authentication.helper.FoundationServicesUserSessionFactory;
import com.ralnoro.svcs.backup.client.BackupServiceSession;
import com.ralnoro.svcs.backup.client.BackupSourceConfig;
import com.ralnoro.svcs.backup.client.BackupSourceConfig.BackupSource;
import com.ralnoro.svcs.backup.client.BackupSourceDetails;
import com.ralnoro.svcs.backup.client.BackupSourceEntryDetails;
import com.ralnoro.svcs.backup.client.BackupSourceInstanceDetails;
import com.ralnoro.svcs.backup.client.BackupSourceNode;
import com.ralnoro.svcs.backup.client.OperationDetails.OperationStatus;
import com.ralnoro.svcs.backup.common.definitions.BackupErrorConstants;
import com.ralnoro.svcs.backup.common.definitions.BackupErrorConstants.ErrorCodes;
import com.ralnoro.svcs.backup.common.definitions.BackupException;
import com.ralnoro.text.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;

/**
 * Spring repository bean under the given name; the two injected fields are its only instance
 * state, and every call builds its own lists and maps.
 */
@Repository("BackupServerHelperDAO")
public class BackupServerHelperDAO {

	private final static Logger logger = Logger
			.getLogger(BackupServerHelperDAO.class);

	/**
	 * Supplies per-node server paths through BackupServerContext, the backup user settings,
	 * software and server component lookups, and the tier-check switch.
	 */
	@Autowired
	@Qualifier("DeploymentBackupConfiguration")
	private OMRDeploymentBackupConfiguration backupConfiguration;

	/**
	 * Used only by CreateJdbcUrl, to open the local session that reads data server properties.
	 */
	@Autowired
	private FoundationServicesUserSessionFactory userSessionFactory;

	public final static String CONFIGPROP_SCS_JNDI_NAME = "webappsrv.jdbc.jndi.name";
	public final static String CONFIGPROP_SCS_JDBC_DRIVER = "webappsrv.jdbc.driver";

	/**
	 * Class identifier CreateJdbcUrl uses to list the infrastructure data server components whose
	 * dependents it searches.
	 */
	private static final String SASINFRA_SERVERCOMPONENT_CLASSIDENTIFIER = "SASInfrastructureData";
	/**
	 * Class identifier of the web application server component: configure reads the first such
	 * component for the database name and JDBC driver, and CreateJdbcUrl looks for it among data
	 * server dependents.
	 */
	private static final String SASWEBAPP_SERVERCOMPONENT_CLASSIDENTIFIER = "webappsrv";

	/**
	 * Used three ways by isOnCurrentTier: as the util task value, as the results subfolder passed
	 * to getResult, and as the key read from the pulled result file.
	 */
	public static final String ISCHILD = "ischild";

	/**
	 * This function will start the session in Backup Server with operation
	 * type as session
	 * 
	 * @param sourceNode
	 * @param operation
	 * @param session
	 * @throws BackupException
	 */
	public void initSessionStart(BackupSourceNode sourceNode, String operation,
			BackupServiceSession session) throws BackupException {

		// tempResultPath and agentresult stay null if the try fails before they are set; the
		// finally block then hands a null path to parseResult, which returns without reading or
		// throwing, so the caught BackupException is the one that propagates.
		String tempResultPath = null;
		String sessionId = session.getSessionId();
		IResults agentresult = null;

		try {

			BackupServerContext context = BackupServerContext.getInstance(
					backupConfiguration, sourceNode);
			String hostName = sourceNode.getHostName();
			String backupServerPath = context.getBackupServerPath();
			String isPrimaryNode = String.valueOf(sourceNode.isPrimary());
			// The list starts with the exec verb, the host and 86400 from getBasicExecCommand,
			// then takes the executable path and the "session" subcommand; all options go after
			// these positional elements.
			List<String> commands = getBasicExecCommand(sourceNode);
			commands.add(backupServerPath + '/'
					+ context.getBackupServerExecutableName());
			commands.add("session");

			Map<String, String> params = new HashMap<String, String>();

			params.put(BackupServerCommandConstants.GLOBAL_OPTION_CLIENT,
					"BackupService");
			params.put(BackupServerCommandConstants.GLOBAL_OPTION_CONFIGBASE,
					backupServerPath);
			params.put(BackupServerCommandConstants.GLOBAL_OPTION_SEESIONID,
					sessionId);
			params.put("-operation", operation);
			params.put("-isprimary", isPrimaryNode);
			// -start is a bare flag stored with an empty value; initSessionEnd sends -end or
			// -onlysync in its place.
			params.put("-start", "");
			commands.addAll(BackupServiceUtils.asList(params));

			// The decorated list returned for the node's OS type replaces the original, so the
			// logged and executed arguments are the decorated ones.
			commands = BackupServiceUtils.decorateParams(commands,
					sourceNode.getOsType());

			printCommandInLog(commands);

			String[] commandArray = commands.toArray(new String[commands
					.size()]);

			// Runs the command through the deployment agent; the IResults carries status,
			// substatus, message and any exception, and parseResult falls back to it when no
			// result file was pulled.
			agentresult = DeploymentAgentClient.handleArgLine(commandArray,
					commandArray);

			// Pulls Results/<sessionId>/session/result.properties from the node into a local temp
			// file; null means the copy could not be set up.
			tempResultPath = getResult(backupServerPath, sessionId, hostName,
					"session", null);
		} catch (BackupException e) {
			// operationType is set only if an inner call has not already set it, and node details
			// are added only while errorOriginatingTier is unset, so the innermost context is
			// kept.
			if (e.getErrorInfo("operationType") == null) {
				e.setErrorInfo("operationType", "session");
			}
			if (e.getErrorInfo("errorOriginatingTier") == null) {
				BackupServiceUtils.addDetailsToException(e, sourceNode);
			}
			throw e;

		} finally {
			// Runs on success and on failure. With a pulled file it throws a BackupException when
			// the status is not OK; ERROR_CODE_SESSION_START_FAILED is used only when the file
			// cannot be read or its status is not a number. An exception thrown here replaces one
			// already leaving the try block.
			parseResult(
					sourceNode,
					tempResultPath,
					agentresult,
					session,
					BackupErrorConstants.ErrorCodes.ERROR_CODE_SESSION_START_FAILED);

		}
	}

	/**
	 * Ends the backup server session on one node, or sends -onlysync instead of -end; the rest
	 * mirrors initSessionStart, including the result pull from the session results folder.
	 */
	public void initSessionEnd(BackupSourceNode sourceNode, String operation,
			BackupServiceSession session, boolean onlySync)
			throws BackupException {

		String tempResultPath = null;
		IResults agentresult = null;
		try {

			BackupServerContext context = BackupServerContext.getInstance(
					backupConfiguration, sourceNode);
			String hostName = sourceNode.getHostName();
			String backupServerPath = context.getBackupServerPath();
			String isPrimaryNode = String.valueOf(sourceNode.isPrimary());
			List<String> commands = getBasicExecCommand(sourceNode);
			commands.add(backupServerPath + '/'
					+ context.getBackupServerExecutableName());
			commands.add("session");

			Map<String, String> params = new HashMap<String, String>();

			params.put(BackupServerCommandConstants.GLOBAL_OPTION_CLIENT,
					"BackupService");
			params.put(BackupServerCommandConstants.GLOBAL_OPTION_CONFIGBASE,
					backupServerPath);
			params.put(BackupServerCommandConstants.GLOBAL_OPTION_SEESIONID,
					session.getSessionId());
			params.put("-operation", operation);
			params.put("-isprimary", isPrimaryNode);
			// Exactly one of -onlysync or -end is sent, chosen by onlySync.
			if (onlySync) {
				params.put("-onlysync", "");
			} else {
				params.put("-end", "");
			}

			commands.addAll(BackupServiceUtils.asList(params));

			commands = BackupServiceUtils.decorateParams(commands,
					sourceNode.getOsType());

			printCommandInLog(commands);

			String[] commandArray = commands.toArray(new String[commands
					.size()]);

			agentresult = DeploymentAgentClient.handleArgLine(commandArray,
					commandArray);

			tempResultPath = getResult(backupServerPath, session.getSessionId(),
					hostName, "session", null);
		} catch (BackupException e) {
			if (e.getErrorInfo("operationType") == null) {
				e.setErrorInfo("operationType", "session");
			}
			if (e.getErrorInfo("errorOriginatingTier") == null) {
				BackupServiceUtils.addDetailsToException(e, sourceNode);
			}
			throw e;
		} finally {
			// ERROR_CODE_SESSION_END_FAILED applies only when the result file cannot be read or
			// parsed; a non-OK status is raised with the status itself as the code.
			parseResult(
					sourceNode,
					tempResultPath,
					agentresult,
					session,
					BackupErrorConstants.ErrorCodes.ERROR_CODE_SESSION_END_FAILED);

		}

	}

	/**
	 * This function handles the command for backup
	 * 
	 * @param sourceConfig
	 *            source to be backed up
	 * @return Result of the command (note: Result != status. Status is part of
	 *         result. Result has few more other information like details of
	 *         backed-up items along with the backup status)
	 */

	public BackupSourceDetails backup(BackupSourceConfig sourceConfig,
			BackupServiceSession session, Map<String, String> optionalProps,
			BackupErrorConstants.ErrorCodes errorTobeUsed)
			throws BackupException {
		String sessionId = session.getSessionId();
		// The details object is built from sourceConfig before the try, so populateResult in the
		// finally block always has an object to fill, even when building the command fails.
		BackupSourceDetails sourceBackup = new BackupSourceDetails(
				sourceConfig);
		String tempResultPath = null;
		IResults result = null;
		BackupSourceNode sourceNode = sourceConfig.getBackupSourceNode();
		try {

			BackupSourceConfig.BackupSource sourceType = sourceConfig
					.getSourceType();

			String hostName = sourceNode.getHostName();
			BackupServerContext context = BackupServerContext.getInstance(
					backupConfiguration, sourceNode, sourceType);
			String backupServerPath = context.getBackupServerPath();

			// createCommand adds the install paths and the -source token; optionalProps are
			// appended after them unchanged, and only when the map is non-null and non-empty.
			List<String> commands = createCommand("backup",
					sourceBackup, session);
			if (optionalProps != null && optionalProps.size() != 0) {
				commands.addAll(BackupServiceUtils.asList(optionalProps));
			}

			commands = BackupServiceUtils.decorateParams(commands,
					sourceNode.getOsType());

			printCommandInLog(commands);

			String[] commandArray = commands.toArray(new String[commands
					.size()]);
			result = DeploymentAgentClient.handleArgLine(commandArray,
					commandArray);
			logger.debug("Backup Server executed with status:"
					+ result.getStatus()+" Sub status: "+result.getSubstatus());

			// The result file is read from the source-type subfolder; for example CONFIGDIR maps
			// to "levconfig", giving Results/<sessionId>/backup/levconfig/result.properties.
			tempResultPath = getResult(backupServerPath, sessionId, hostName,
					"backup",
					BackupServerCommandConstants.SOURCE_TYPE_PARAMS
							.get(sourceType.toString()));

		} catch (BackupException e) {
			if (e.getErrorInfo("operationType") == null) {
				e.setErrorInfo("operationType", "backup");
			}
			if (e.getErrorInfo("errorOriginatingTier") == null) {
				BackupServiceUtils.addDetailsToException(e, sourceNode);
			}
			throw e;
		} finally {
			// populateResult records a failed status or a deserialized exception on the session
			// result instead of throwing; it throws only when the file cannot be read or a number
			// in it does not parse. When the try failed, tempResultPath is null and the details
			// are marked FAIL with errorTobeUsed's code.
			populateResult(sourceBackup, tempResultPath, result, session,
					errorTobeUsed);

		}
		return sourceBackup;
	}
	
	/**
	 * Collapses an agent result to one code: a non-zero status wins, otherwise a non-zero
	 * substatus, otherwise 0, and an attached exception forces ERROR_CODE_UNKNOWN. For example
	 * status 0, substatus 5 and no exception gives 5. result must not be null.
	 */
	private int parseResult(IResults result)
	{
		int intResult = 0;
		if (result.getStatus() != 0) {
			intResult = result.getStatus();
		}
		else if (result.getSubstatus() != 0) {
			intResult = result.getSubstatus();
		}
		
		
		if (result.getException() != null) {
			logger.info(result.getException());
			result.getException().printStackTrace();
			intResult = BackupErrorConstants.ErrorCodes.ERROR_CODE_UNKNOWN.getErrorCode();
		}
		return intResult;
	}
	
	
	/***
	 * Reads the return code from the deployment agent's message; -1 if it
	 * cannot be read
	 * @throws Throwable 
	 */
	private int parseResultMessage(IResults result) throws Throwable
	{
		int intResult = 0;
		try { 
			// A missing result or message yields 0, the same as success, so callers change their
			// outcome only when a code is actually found.
			if (result == null || result.getMessage() == null) {
				return intResult;
			}
			
			String message = result.getMessage();
			logger.debug("SDA's message is : " + message);
			// Matches text such as Return code: "12 (the space before code and any spaces after
			// the colon are optional) and captures the digits, so that example returns 12. A
			// number too large for an int makes parseInt throw.
			Pattern p = Pattern.compile("(Return\\s?code:\\s*\")(\\d+)");
			Matcher m = p.matcher(message);
			if (!m.find())
				return intResult;
			
			if (m.groupCount() == 2) {
				
				String actualReturnCodeString = m.group(2);	
				logger.info("SAS Deployment Agent Message has error code : " + actualReturnCodeString);			
				intResult  = Integer.parseInt(actualReturnCodeString);
				logger.info("SAS Deployment Agent Message has error code : " + intResult);				

			} else {
				intResult = -1;
			}
		
		} catch(Throwable t) {
			logger.warn("Parsing of deployment agent result failed !!" + t.getMessage());
			throw t;
		}

		return intResult;
	}

	/**
	 * This function handles the command for recover
	 * 
	 * @param sourceBackup
	 *            backup to be restored
	 * @return Result of the command (note: Result != status. Status is part of
	 *         result. Result has few more other information like details of
	 *         restored items along with the backup status)
	 */

	public BackupSourceDetails recover(BackupSourceDetails sourceBackup,
			BackupServiceSession session, Map<String, String> optionalProps,
			BackupErrorConstants.ErrorCodes errorTobeUsed)
			throws BackupException {

		// The recovery details are built from the backup details so that their source config and
		// node are reused for the command and the result.
		BackupSourceDetails sourceRecovery = new BackupSourceDetails(
				sourceBackup);
		BackupSourceConfig sourceConfig = sourceBackup.getSourceConfig();

		String tempResultPath = null;
		IResults result = null;
		BackupSourceNode sourceNode = sourceConfig.getBackupSourceNode();
		try {

			BackupSourceConfig.BackupSource sourceType = sourceConfig
					.getSourceType();
			String hostName = sourceNode.getHostName();
			BackupServerContext context = BackupServerContext.getInstance(
					backupConfiguration, sourceNode, sourceType);
			String backupServerPath = context.getBackupServerPath();

			// createCommand adds the same -source option for recover as for backup, and the result
			// is read from the recover subfolder of the same source type.
			List<String> commands = createCommand("recover",
					sourceRecovery, session);

			if (optionalProps != null && optionalProps.size() != 0) {
				commands.addAll(BackupServiceUtils.asList(optionalProps));
			}
			commands = BackupServiceUtils.decorateParams(commands,
					sourceNode.getOsType());

			printCommandInLog(commands);

			String[] commandArray = commands.toArray(new String[commands
					.size()]);
			result = DeploymentAgentClient.handleArgLine(commandArray,
					commandArray);
			logger.info("Backup Server executed");
			logger.info(Message.format(
					RB.getStringResource("BackupServerHelperDAO.backupserver.status.fmt"),
					result.getStatus()));

			tempResultPath = getResult(backupServerPath, session.getSessionId(),
					hostName, "recover",
					BackupServerCommandConstants.SOURCE_TYPE_PARAMS
							.get(sourceType.toString()));
		} catch (BackupException e) {
			if (e.getErrorInfo("operationType") == null) {
				e.setErrorInfo("operationType", "recover");
			}
			if (e.getErrorInfo("errorOriginatingTier") == null) {
				BackupServiceUtils.addDetailsToException(e, sourceNode);
			}
			throw e;

		} finally {
			// After populateResult, location and size are copied from the backup being restored,
			// overriding any vault.location or size in the recover result file; this also runs
			// after a failure unless populateResult itself throws.
			populateResult(sourceRecovery, tempResultPath, result, session,
					errorTobeUsed);
			sourceRecovery.setBackUpLocation(sourceBackup.getBackUpLocation());
			sourceRecovery.setSize(sourceBackup.getSize());

		}

		return sourceRecovery;
	}

	/**
	 * This function handles the command for purge
	 * 
	 * @param sourceNodes
	 *            nodes on which purge is to be performed
	 * @param backupSessionId
	 * @param session
	 * @return true if purge succeeded and false if failed
	 */

	public boolean purge(Set<BackupSourceNode> sourceNodes, String backupSessionId,
			BackupServiceSession session) throws BackupException {

		// Starts true and turns false on any node failure; the loop always moves on, so every node
		// in the set receives the purge.
		boolean result = true;
		String currentSessionId = session.getSessionId();

		for (BackupSourceNode sourceNode : sourceNodes) {

			try {
				String hostName = sourceNode.getHostName();
				logger.debug("Sending purge command with backup id "
						+ backupSessionId + " to Backup Server on" + hostName);

				BackupServerContext context = BackupServerContext.getInstance(
						backupConfiguration, sourceNode);
				String backupServerPath = context.getBackupServerPath();
				List<String> commands = getBasicExecCommand(sourceNode);

				commands.add(backupServerPath + '/'
						+ context.getBackupServerExecutableName());
				commands.add("purge");

				Map<String, String> params = new HashMap<String, String>();

				params.put(BackupServerCommandConstants.GLOBAL_OPTION_CLIENT,
						"BackupService");
				params.put(BackupServerCommandConstants.GLOBAL_OPTION_CONFIGBASE,
						backupServerPath);
				params.put(BackupServerCommandConstants.GLOBAL_OPTION_SEESIONID,
						currentSessionId);
				// The id of the backup to delete, separate from the current session id under which
				// the command and its result are filed.
				params.put(BackupServerCommandConstants.PURGE_OPTION_BACKUPID,
						backupSessionId);

				commands.addAll(BackupServiceUtils.asList(params));

				commands = BackupServiceUtils.decorateParams(commands,
						sourceNode.getOsType());

				printCommandInLog(commands);

				String[] commandArray = commands.toArray(new String[commands
						.size()]);

				IResults agentresult = DeploymentAgentClient.handleArgLine(
						commandArray, commandArray);
				// Purge results are read from the current session's results folder, not from the
				// purged backup's session.
				String tempResultPath = getResult(backupServerPath,
						session.getSessionId(), hostName,
						"purge", null);

				// This parseResult reads the pulled file and, when its status is not OK, records
				// and throws a BackupException, which the catch below turns into a failed node.
				logger.info(Message.format(
						RB.getStringResource("BackupServerHelperDAO.backupserver.status.fmt"),
						parseResult(
								sourceNode,
								tempResultPath,
								agentresult,
								session,
								BackupErrorConstants.ErrorCodes.ERROR_CODE_PURGE_FAILED)));
				// Recomputed from the agent result alone, without the result file.
				int intResultPurge = parseResult(agentresult);
				// When run as a user, the return code is read from the agent's message
				if (intResultPurge == 0  && commands.contains("doExecAsUserTimed")) {
					try {
					     intResultPurge = parseResultMessage(agentresult);
					     if (intResultPurge == -1)
					     	logger.warn("SAS Deployment Agent's returned result object returned by server for configure command can not be read. ");

					} catch (Throwable t) {
						//Just suppress this exception
						logger.warn("SAS Deployment Agent's returned result object returned by server for configure command can not be read. ");
					}
				}
				
				if (intResultPurge != 0) {
					logger.error(Message.format(
							RB.getStringResource("BackupServerHelperDAO.backupserver.status.fmt"),
							parseResult(agentresult)));
					logger.error(Message.format(
							RB.getStringResource("BackupServerHelperDAO.BackupOperation.Failed.on.host.fmt"),
							hostName));
					result = false;
				}
			} catch (BackupException e) {
				logger.error(Message.format(
						RB.getStringResource("BackupServerHelperDAO.backupserver.status.fmt"),
						e.getErrorCode()));
				logger.error(Message.format(
						RB.getStringResource("BackupServerHelperDAO.BackupOperation.Failed.on.host.fmt"),
						sourceNode));
				result = false;
				BackupServiceUtils.addDetailsToException(e, sourceNode);
				if (e.getErrorInfo("operationType") == null) {
					e.setErrorInfo("operationType", "purge");
				}

				session.getResult().addException(e);
			}
		}
		return result;
	}

	/*
	 * Sends the archive command to the Backup Server, optionally ending the
	 * session
	 */
	public boolean archiveAndSessionEnd(BackupSourceNode sourceNode,
			BackupServiceSession session, String centralVaultPath,
			String backupid, String way, String metadataBackupPath,
			boolean isSessionend, boolean forced) throws BackupException {
		boolean result = true;
		String sessionId = session.getSessionId();
		String hostName = sourceNode.getHostName();
		try {

			logger.debug("Sending archive, sessionend command with session id "
					+ sessionId + " to Backup Server on" + sourceNode);

			BackupServerContext context = BackupServerContext.getInstance(
					backupConfiguration, sourceNode);
			String backupServerPath = context.getBackupServerPath();
			// Set only for metadata-tier nodes, from the node's config directory and a fixed
			// two-level subpath.
			String metadataServerVaultBase = null;
			if (sourceNode.isMetadataTier()) {
				metadataServerVaultBase = sourceNode.getConfigDirPath() + '/'
						+ "SASMeta" + '/'
						+ "MetadataServer";
			}

			List<String> commands = getBasicExecCommand(sourceNode);

			commands.add(backupServerPath + '/'
					+ context.getBackupServerExecutableName());
			commands.add("archive");
			// -sessionend goes in as a positional flag right after "archive", ahead of the mapped
			// options, and only when isSessionend is true.
			if (isSessionend) {
				commands.add(BackupServerCommandConstants.GLOBAL_OPTION_SESSIONEND);
			}

			Map<String, String> params = new HashMap<String, String>();

			params.put(BackupServerCommandConstants.GLOBAL_OPTION_CLIENT,
					"BackupService");
			params.put(BackupServerCommandConstants.GLOBAL_OPTION_CONFIGBASE,
					backupServerPath);
			params.put(BackupServerCommandConstants.GLOBAL_OPTION_SEESIONID,
					sessionId);

			// The shared vault base is sent only for a non-empty centralVaultPath.
			if (!BackupServiceUtils.isEmpty(centralVaultPath)) {
				params.put(
						BackupServerCommandConstants.GLOBAL_OPTION_SHARED_STAGING,
						centralVaultPath);

			}

			params.put(BackupServerCommandConstants.ARCHIVE_OPTION_ID, backupid);

			if (forced) {
				params.put(BackupServerCommandConstants.ARCHIVE_OPTION_FORCED,
						"");
			}

			// The metadata staging option is added only for metadata-tier nodes with a non-null
			// metadataBackupPath.
			if (sourceNode.isMetadataTier() && metadataBackupPath != null
					&& metadataServerVaultBase != "") {
				params.put(
						BackupServerCommandConstants.ARCHIVE_OPTION_METADATA_STAGING,
						metadataBackupPath);
			}

			params.put(BackupServerCommandConstants.ARCHIVE_OPTION_WAY, way);

			commands.addAll(BackupServiceUtils.asList(params));

			commands = BackupServiceUtils.decorateParams(commands,
					sourceNode.getOsType());

			printCommandInLog(commands);

			String[] commandArray = commands.toArray(new String[commands
					.size()]);

			IResults agentresult = DeploymentAgentClient.handleArgLine(
					commandArray, commandArray);
			logger.info("Backup Server executed");

			String tempResultPath = getResult(backupServerPath, sessionId,
					hostName, "archive",
					null);

			// Throws when the pulled status is not OK, after recording it on the session;
			// otherwise returns that status, or ERROR_CODE_UNKNOWN without throwing when getResult
			// gave no path, which the check below then treats as a failure.
			int serverSideStatus = parseResult(
					sourceNode,
					tempResultPath,
					agentresult,
					session,
					BackupErrorConstants.ErrorCodes.ERROR_CODE_ARCHIVE_FAILED);
			logger.info(Message.format(
					RB.getStringResource("BackupServerHelperDAO.backupserver.status.fmt"),
					serverSideStatus));

			// When run as a user, the return code is read from the agent's message
			if (serverSideStatus == 0  && commands.contains("doExecAsUserTimed")) {
				try {
				     serverSideStatus = parseResultMessage(agentresult);
				     if (serverSideStatus == -1)
				     	logger.warn("SAS Deployment Agent's returned result object returned by server for configure command can not be read. ");

				} catch (Throwable t) {
					//Just suppress this exception
					logger.warn("SAS Deployment Agent's returned result object returned by server for configure command can not be read. ");
				}
			}
						
			// A non-zero status is recorded on the session as a new BackupException and reported
			// through the false return, without throwing.
			if (serverSideStatus != 0) {
				session.getResult().addException(
						new BackupException(serverSideStatus));

				logger.error(Message.format(
						RB.getStringResource("BackupServerHelperDAO.backupserver.status.fmt"),
						serverSideStatus));
				logger.error(Message.format(
						RB.getStringResource("BackupServerHelperDAO.BackupOperation.Failed.on.host.fmt"),
						hostName));
				result = false;

			}
		} catch (BackupException e) {
			logger.error(Message.format(
					RB.getStringResource("BackupServerHelperDAO.backupserver.status.fmt"),
					e.getErrorCode()));
			logger.error(Message.format(
					RB.getStringResource("BackupServerHelperDAO.BackupOperation.Failed.on.host.fmt"),
					hostName));
			if (e.getErrorInfo("operationType") == null) {
				e.setErrorInfo("operationType", "archive");
			}

			if (e.getErrorInfo("errorOriginatingTier") == null) {
				BackupServiceUtils.addDetailsToException(e, sourceNode);
			}
			throw e;
		}

		return result;
	}

	/**********************************************************************************************************
	 * private methods
	 **********************************************************************************************************/

	/**
	 * This function will prepare default exec command
	 * 
	 * @param node
	 * @return basicCommand command
	 */

	private List<String> getBasicExecCommand(BackupSourceNode node) {
		String hostName = node.getHostName();
		// Returned as a mutable list because every caller appends the executable path, the
		// subcommand and the options to it.
		List<String> basicCommand = new LinkedList<String>();
		boolean isBackupUserConfigured = false;
		Map<String, String> logininfo = new HashMap<String, String>();
		// Any failure while reading the backup user settings is only logged as a warning and falls
		// back to the plain doExecTimed form.
		try {
			isBackupUserConfigured = backupConfiguration.isBackupUserEnabled();
			if (isBackupUserConfigured) {
				logininfo = backupConfiguration.getBackupUserLoginInfo();
			}
		} catch (Throwable t) {
			isBackupUserConfigured = false;
			logger.warn("Unable to retrieve backup user login information.");
		}
		String osType = node.getOsType();
		String osFamily = OSUtils.getOSFamily(osType);
		// The run-as-user form is used only when a backup user is enabled, its login map is
		// non-empty and the node's OS family is Windows. It yields [doExecAsUserTimed, host,
		// 86400, user, password, domain], putting the password at index 4, the position
		// printCommandInLog masks; every other node gets [doExecTimed, host, 86400].
		if (isBackupUserConfigured && !BackupServiceUtils.isEmpty(logininfo)
				&& "Windows".equalsIgnoreCase(osFamily)) {
			String userid = logininfo.get("loginUsername");
			String password = logininfo.get("loginPassword");
			String domain = logininfo.get("loginDomain");
			basicCommand.add("doExecAsUserTimed");
			basicCommand.add(hostName);
			basicCommand.add("86400");
			basicCommand.add(userid);
			basicCommand.add(password);
			basicCommand.add(domain);
		} else {
			basicCommand.add("doExecTimed");
			basicCommand.add(hostName);
			basicCommand.add("86400");
		}

		return basicCommand;
	}

	/**
	 * This function will prepare command for different operations. It
	 * will be preparing a command according to a set of options supported by
	 * Backup server command.
	 * 
	 * @param operation
	 * @param sourceDetails
	 * @return list that will contain the backup server command
	 */

	private List<String> createCommand(String operation,
			BackupSourceDetails sourceDetails, BackupServiceSession session)
			throws BackupException {

		// Only a null operation is rejected; an unknown operation still produces a command,
		// without -source.
		if (operation == null) {
			throw new IllegalArgumentException();
		}

		String sessionId = session.getSessionId();
		BackupSourceConfig sourceConfig = sourceDetails.getSourceConfig();
		BackupSource sourceType = sourceConfig.getSourceType();
		String sourceTypeParam = null;
		BackupSourceNode sourceNode = sourceConfig.getBackupSourceNode();
		sourceNode.getHostName();

		BackupServerContext context = BackupServerContext.getInstance(
				backupConfiguration, sourceNode, sourceType);
		String backupServerPath = context.getBackupServerPath();

		List<String> commands = getBasicExecCommand(sourceNode);

		commands.add(backupServerPath + '/'
				+ context.getBackupServerExecutableName());
		commands.add(operation);

		// sasroot is getSasHome() plus two fixed path parts. Both values are wrapped in double
		// quotes when they contain a space, so /opt/my home is sent as "/opt/my home" with the
		// quotes inside the argument; a null getSasHome() fails at the contains check.
		String sasroot = sourceNode.getSasHome() + '/'
				+ "SASFoundation" + '/'
				+ "9.4";
		if (sasroot.contains(" ")) {
			sasroot = "\"" + sasroot + "\"";
		}
		String sasHome = sourceNode.getSasHome();
		if (sasHome.contains(" ")) {
			sasHome = "\"" + sasHome + "\"";
		}
		// sourceTypeParam stays null when the config has no source type, and -source is then put
		// with a null value.
		if (sourceType != null) {
			sourceTypeParam = BackupServerCommandConstants.SOURCE_TYPE_PARAMS
					.get(sourceType.toString());
		}

		Map<String, String> params = new HashMap<String, String>();

		params.put(BackupServerCommandConstants.GLOBAL_OPTION_CLIENT,
				"BackupService");
		params.put(BackupServerCommandConstants.GLOBAL_OPTION_CONFIGBASE,
				backupServerPath);
		params.put(BackupServerCommandConstants.GLOBAL_OPTION_SASHOME, sasHome);
		params.put(BackupServerCommandConstants.GLOBAL_OPTION_SASROOT, sasroot);
		params.put(BackupServerCommandConstants.GLOBAL_OPTION_SEESIONID,
				sessionId);

		// backup and recover add the same -source option, purge adds none, and any other operation
		// is logged as invalid while its command is still returned.
		if ("backup".equalsIgnoreCase(operation)) {
			params.put(BackupServerCommandConstants.GLOBAL_OPTION_SOURCE,
					sourceTypeParam);
		} else if ("recover".equalsIgnoreCase(operation)) {
			params.put(BackupServerCommandConstants.GLOBAL_OPTION_SOURCE,
					sourceTypeParam);
		} else if ("purge".equalsIgnoreCase(operation)) {
			// purge takes no source option
		} else {
			logger.error(RB
					.getStringResource("BackupServerHelperDAO.Inavlid.Operation.For.BackupServer.txt"));
		}

		commands.addAll(BackupServiceUtils.asList(params));

		return commands;
	}

	/**
	 * This function will move the properties file from remote to local and set
	 * the name of remote and local properties files
	 * 
	 * @param backupServerPath
	 * @param sessionId
	 * @param hostName
	 * @param commandName
	 * @param handlerDecider
	 * @return String with local key value result properties file path
	 */

	private String getResult(String backupServerPath, String sessionId,
			String hostName, String commandName, String handlerDecider) {

		String tempResultPath = null;
		String resultPath = null;
		try {
			File tempDir = BackupServiceUtils.getTempDir();

			// handlerDecider adds one more folder level on both sides. With backupServerPath
			// /srv/b, session S1, command backup and handlerDecider db the remote file is
			// /srv/b/Results/S1/backup/db/result.properties and the local one
			// <temp>/S1/db/<random>_result.properties; without it both paths lose the db level.
			if (handlerDecider != null) {

				resultPath = backupServerPath + '/'
						+ "Results" + '/'
						+ sessionId + '/' + commandName + '/'
						+ handlerDecider + '/';

				resultPath = resultPath + "result.properties";
				// Math.random() in the local name keeps repeated pulls for the same session and
				// source from writing to the same file.
				tempResultPath = tempDir.getCanonicalPath() + '/' + sessionId
						+ '/' + handlerDecider + '/' + Math.random() + '_'
						+ "result.properties";

			} else {

				resultPath = backupServerPath + '/'
						+ "Results" + '/'
						+ sessionId + '/' + commandName + '/';

				resultPath = resultPath + "result.properties";
				tempResultPath = tempDir.getCanonicalPath() + '/' + sessionId
						+ '/' + Math.random() + '_'
						+ "result.properties";

			}

			String[] paramsGetResult = new String[4];

			paramsGetResult[0] = "pullFile";
			paramsGetResult[1] = hostName;
			paramsGetResult[2] = resultPath;
			paramsGetResult[3] = tempResultPath;

			logger.debug("Trying to copy " + resultPath);
			IResults copyResult = DeploymentAgentClient.handleArgLine(
					paramsGetResult, paramsGetResult);
			// A failed copy is only logged and the local path is still returned, so callers meet a
			// path with no file behind it; parseResult, populateResult and isOnCurrentTier check
			// propsFile.exists() for that case.
			if (copyResult.getStatus() != 0) {
				logger.error(Message.format(
						RB.getStringResource("BackupServerHelperDAO.Error.copying.resultfile.fmt"),
						resultPath));
			}

			logger.debug(resultPath + " copied at " + tempResultPath);

		} catch (Throwable t) {
			logger.error(Message.format(
					RB.getStringResource("BackupServerHelperDAO.ErrorPulliing.Results.fmt"),
					resultPath, hostName));
		}
		return tempResultPath;

	}

	/**
	 * Returns the status from the pulled result file, or from the agent result when that file is
	 * missing, and throws a BackupException, after adding node details and recording it on the
	 * session result, when the status is not OK. With a null path it returns ERROR_CODE_UNKNOWN
	 * without reading or throwing.
	 */
	private int parseResult(BackupSourceNode sourceNode,
			String propertiePath, IResults result,
			BackupServiceSession session, BackupErrorConstants.ErrorCodes errorTobeUsed)
			throws BackupException {

		if (errorTobeUsed == null) {
			errorTobeUsed = ErrorCodes.ERROR_CODE_GET_BACKUPSERVER_FILE_FAILED;
		}
		BackupException backupException = null;

		int tempRetCode = BackupErrorConstants.ErrorCodes.ERROR_CODE_UNKNOWN
				.getErrorCode();

		if (propertiePath != null) {

			Properties resultProp = new Properties();
			File propsFile = new File(propertiePath);
			FileInputStream fis = null;

			try {
				if (propsFile.exists()) {

					fis = new FileInputStream(propsFile);
					resultProp.load(fis);

					// A missing or non-numeric status property makes parseInt throw
					// NumberFormatException, which becomes a BackupException carrying
					// errorTobeUsed's code.
					tempRetCode = Integer.parseInt(resultProp
							.getProperty("status"));

					String backupExceptionPath = resultProp
							.getProperty("backup.exception.object.path");

					// When the server wrote a serialized exception, it is pulled from the node and
					// its error code replaces the status. If getFile returns null or deserializing
					// fails, nothing is thrown on this path and the parsed status is returned as
					// it is; a BackupException from getFile itself propagates.
					if (!BackupServiceUtils.isEmpty(backupExceptionPath)) {
						File backupExceptionFile = getFile(sourceNode.getHostName(), backupExceptionPath, ErrorCodes.ERROR_CODE_GET_BACKUPSERVER_FILE_FAILED);
						
						if (backupExceptionFile != null) {
						
							ObjectInputStream ois = null;
							FileInputStream objectFis = null;
							try {
								objectFis = new FileInputStream(backupExceptionFile);
								ois = new ObjectInputStream(objectFis);
								Object obj = ois.readObject();
								if (obj instanceof BackupException) {
									backupException = (BackupException)obj;
									tempRetCode = backupException.getErrorCode();
								} 
							} catch (Exception e) {
								logger.error("Unable to deserialize BackupException", e);
							} finally {
								try {
									if (ois != null)
										ois.close();
									if (objectFis  != null)
										objectFis.close();
								} catch (Exception e) {
								// Suppress it
								}
							}
						}
					} else if (tempRetCode != BackupErrorConstants.ErrorCodes.OK
							.getErrorCode()) {

						// Without an exception object, any status other than OK produces a generic
						// BackupException carrying that status.
						backupException = new BackupException(
								"Status reutrned by backup server is other than SUCCESS.",
								tempRetCode);
					}
				} else {
					// Result file absent: the agent's own status or substatus decides, through the
					// same OK check.
					tempRetCode = parseResult(result);
					
					if (tempRetCode != BackupErrorConstants.ErrorCodes.OK
							.getErrorCode()) {
						backupException = new BackupException(
								"Status reutrned by backup server is other than SUCCESS.",
								tempRetCode);
					}
				}
			} catch (IOException e) {
				throw new BackupException(
						RB.getStringResource("BackupServerHelperDAO.Error.parsing.backup.txt"),
						e, errorTobeUsed.getErrorCode());
			} catch (NumberFormatException e) {
				throw new BackupException(
						RB.getStringResource("BackupServerHelperDAO.Error.parsing.backup.txt"),
						e, errorTobeUsed.getErrorCode());
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (Exception e) {
						// suppress exception
					}
				}
				// Runs after the stream is closed: the chosen exception is enriched, recorded on
				// the session result and thrown, so a readable file with a bad status always ends
				// in an exception rather than a return value.
				if (backupException != null) {
					BackupServiceUtils.addDetailsToException(backupException,
							sourceNode);
					session.getResult().addException(backupException);
					logger.error(backupException);
					throw backupException;

				}

			}

		}
		return tempRetCode;
	}

	/**
	 * This function will read the result properties file and copy its values
	 * into the source details
	 * 
	 * @param srcBackupDetails
	 * @param propertiePath
	 * @param result
	 * @param session
	 * @param errorTobeUsed
	 * @throws BackupException
	 */

	private void populateResult(BackupSourceDetails srcBackupDetails,
			String propertiePath, IResults result,
			BackupServiceSession session, BackupErrorConstants.ErrorCodes errorTobeUsed)
			throws BackupException {
		if (errorTobeUsed == null) {
			errorTobeUsed = ErrorCodes.ERROR_CODE_GET_BACKUPSERVER_FILE_FAILED;
		}
		BackupException backupException = null;

		if (propertiePath != null) {

			Properties resultProp = new Properties();
			File propsFile = new File(propertiePath);
			FileInputStream fis = null;

			try {
				if (propsFile.exists()) {
					fis = new FileInputStream(propsFile);
					resultProp.load(fis);

					OperationStatus status = null;
					int tempRetCode = Integer.parseInt(resultProp
							.getProperty("status"));

					// Status values 0, 3 and 4 count as SUCCESS; any other value is FAIL and is
					// also stored as the server-side error code. For example status=3 gives
					// SUCCESS with no error code set.
					if (tempRetCode == 0 || tempRetCode == 3 || tempRetCode == 4) {
						status = OperationStatus.SUCCESS;
					} else {
						status = OperationStatus.FAIL;
						srcBackupDetails.setServerSideErrorCode(tempRetCode);
					}
					logger.info("Received Status code: " + status);

					srcBackupDetails.setStatus(status);
					srcBackupDetails
							.setLogFilePath(resultProp
									.getProperty("log.file.path"));

					logger.debug("Log file path: "
							+ resultProp
									.get("log.file.path"));

					// Optional keys overwrite the details only when present; size must parse as a
					// long, or the whole read fails with errorTobeUsed.
					if (resultProp
							.getProperty("vault.location") != null) {
						srcBackupDetails
								.setBackUpLocation(resultProp
										.getProperty("vault.location"));
					}

					if (resultProp
							.getProperty("size") != null) {
						srcBackupDetails
								.setSize(Long
										.parseLong(resultProp
												.getProperty("size")));
					}

					String scsBackupPath = resultProp
							.getProperty("scs.Backup.Path");

					if (scsBackupPath != null) {
						srcBackupDetails.setSCSBackupPath(scsBackupPath);
					}
					
					String scsBackupHost = resultProp
							.getProperty("scs.Backup.Host");

					if (scsBackupHost != null) {
						srcBackupDetails.setSCSBackupHost(scsBackupHost);
					}
					String backupExceptionPath = resultProp
					.getProperty("backup.exception.object.path");

					// A serialized exception from the node takes precedence; otherwise a FAIL
					// status yields a BackupException from the status code. Either one is recorded
					// on the session in the finally block, not thrown.
					if (!BackupServiceUtils.isEmpty(backupExceptionPath)) {
						File backupExceptionFile = getFile(srcBackupDetails.getSourceConfig().getBackupSourceNode().getHostName(), backupExceptionPath, ErrorCodes.ERROR_CODE_GET_BACKUPSERVER_FILE_FAILED);

						if (backupExceptionFile != null) {

							ObjectInputStream ois = null;
							FileInputStream objectFis = null;
							try {
								objectFis = new FileInputStream(backupExceptionFile);
								ois = new ObjectInputStream(objectFis);
								Object obj = ois.readObject();
								if (obj instanceof BackupException) {
									backupException = (BackupException)obj;
								} 
							} catch (ClassNotFoundException e) {
								e.printStackTrace();
							} finally {
								try {
									if (ois != null)
										ois.close();
									if (objectFis  != null)
										objectFis.close();
								} catch (Exception e) {
								// Suppress it
								}
							}
						}
					} else if (status != OperationStatus.SUCCESS) {
						backupException = new BackupException(tempRetCode);
					}

					BackupSource sourceType = srcBackupDetails
							.getSourceConfig().getSourceType();
					// The source-type token, such as "db" for DATABASE, is the prefix of every
					// per-entry key read below; the source type must be non-null at this point.
					String source_Entry_Type = BackupServerCommandConstants.SOURCE_TYPE_PARAMS
							.get(sourceType.toString());

					String instanceDetailsUID = null;

					List<BackupSourceEntryDetails> sourceEntries = null;

					BackupSourceEntryDetails sourceEntryDetails;

					Map<String, BackupSourceInstanceDetails> instanceDetails = new HashMap<String, BackupSourceInstanceDetails>();

					String instanceDets[];
					BackupSourceInstanceDetails sourceInstance = null;
					String name, host, port, bkupHoldingNode;
					long size;

					// Entries are numbered from 1 and read until <token>.name.<i> is missing, so a
					// gap in the numbering ends the scan. For token db the keys are db.name.1,
					// db.substatus.1, db.size.1, db.instancedetails.1, then db.name.2 and so on.
					int i = 1;
					while (resultProp.getProperty(source_Entry_Type
							.concat(".name."
									.concat(String.valueOf(i)))) != null) {

						// An entry without a substatus starts from ERROR_CODE_UNKNOWN and goes
						// through the same 0, 3, 4 rule. Each failing entry overwrites the
						// server-side error code, so the code of the last failing entry remains.
						tempRetCode = BackupErrorConstants.ErrorCodes.ERROR_CODE_UNKNOWN
								.getErrorCode();
						if (resultProp
								.getProperty(source_Entry_Type
										.concat(".substatus."
												.concat(String.valueOf(i)))) != null) {

							tempRetCode = Integer
									.parseInt(resultProp
											.getProperty(source_Entry_Type
													.concat(".substatus."
															.concat(String
																	.valueOf(i)))));

						}
						if (tempRetCode == 0 || tempRetCode == 3 || tempRetCode == 4) {
							status = OperationStatus.SUCCESS;
						} else {
							status = OperationStatus.FAIL;
							srcBackupDetails.setServerSideErrorCode(tempRetCode);
						}
						// Size, instance key and instance are reset for each entry so that values
						// from the previous entry never carry over.
						size = 0;

						instanceDetailsUID = null;

						sourceInstance = null;

						if (resultProp
								.getProperty(source_Entry_Type
										.concat(".size."
												.concat(String.valueOf(i)))) != null) {
							size = Long.parseLong(resultProp
									.getProperty(source_Entry_Type
											.concat(".size."
													.concat(String.valueOf(i)))));
						}

						if (resultProp
								.getProperty(source_Entry_Type
										.concat(".instancedetails."
												.concat(String.valueOf(i)))) != null) {
							instanceDetailsUID = resultProp
									.getProperty(source_Entry_Type
											.concat(".instancedetails."
													.concat(String.valueOf(i))));

							if (instanceDetailsUID != null) {

								sourceInstance = instanceDetails
										.get(instanceDetailsUID);

								// A new instance key is split on '#' into name, host, port and
								// backup holding node; "n#h#p#k" gives name n, host h, port p and
								// holding node k. A key that does not split into exactly four
								// parts leaves sourceInstance null, and that entry is attached to
								// no instance.
								if (sourceInstance == null) {
									// name#host#port#backup holding node
									instanceDets = instanceDetailsUID
											.split("#");
									if (instanceDets.length == 4) {
										name = instanceDets[0];
										host = instanceDets[1];
										port = instanceDets[2];
										bkupHoldingNode = instanceDets[3];
										sourceInstance = new BackupSourceInstanceDetails(
												name, host, port);

										sourceInstance
												.setBackupHoldingNode(bkupHoldingNode);
										sourceInstance
												.setSourceEntries(new ArrayList<BackupSourceEntryDetails>());
									}

								}
							}

						}

						sourceEntryDetails = new BackupSourceEntryDetails(status,
								resultProp
										.getProperty(source_Entry_Type
												.concat(".name."
														.concat(String
																.valueOf(i)))),
								size);

						// Entries sharing an instance key gather in one
						// BackupSourceInstanceDetails, keyed by the raw key string; entries
						// without a usable instance are dropped from the details.
						if (sourceInstance != null) {
						List<BackupSourceEntryDetails> tempSourceEntries = sourceInstance
								.getSourceEntries();
						tempSourceEntries.add(sourceEntryDetails);

						sourceInstance.setSourceEntries(tempSourceEntries);

						if (instanceDetails.get(instanceDetailsUID) != null) {
							instanceDetails.remove(instanceDetailsUID);
						}
						instanceDetails.put(instanceDetailsUID, sourceInstance);
						}

						i++;
					}

					// The instance map is set only when at least one entry was attached; otherwise
					// any instances already on the details are left as they were.
					if (instanceDetails.size() > 0) {
						srcBackupDetails.setSourceInstances(instanceDetails);
					}

				} else {
					// No result file: the details are marked FAIL, with the agent's collapsed
					// status as the error code.
					int backupServerResult = parseResult(result);										
					
					srcBackupDetails.setServerSideErrorCode(backupServerResult);
					srcBackupDetails.setStatus(OperationStatus.FAIL);
				}
			} catch (IOException e) {
				throw new BackupException(
						RB.getStringResource("BackupServerHelperDAO.Error.parsing.backup.txt"),
						e, errorTobeUsed.getErrorCode());
			}catch (NumberFormatException e) {
				throw new BackupException(
						RB.getStringResource("BackupServerHelperDAO.Error.parsing.backup.txt"),
						e, errorTobeUsed.getErrorCode());
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (Exception e) {
						// suppress exception
					}
				}
				// Recorded exceptions are only logged and added to the session result here;
				// callers learn of the failure through the details' status.
				if (backupException != null) {
					BackupServiceUtils.addDetailsToException(backupException,
							srcBackupDetails.getSourceConfig()
									.getBackupSourceNode());
					session.getResult().addException(backupException);
					logger.error(backupException);

				}

			}

		} else {
			// Null path, for example after a failed pull or an exception before getResult: FAIL
			// with errorTobeUsed's code.
			srcBackupDetails.setStatus(OperationStatus.FAIL);
			srcBackupDetails.setServerSideErrorCode(errorTobeUsed.getErrorCode());
		}

	}

	/**
	 * This function will mark the arguments for reconfiguration and call
	 * configure method
	 * 
	 * @param sourceNode
	 * @param backupServerProperties
	 * @param session
	 * @return result of execution
	 * @throws BackupException
	 */

	public boolean reConfigure(BackupSourceNode sourceNode,
			Map<String, String> backupServerProperties,
			BackupServiceSession session) throws BackupException {

		// Adds -reconfigure with an empty value to the caller's map, so the map passed in is
		// changed, and configure then sends its reduced option set. A null map returns false and
		// runs nothing.
		if (backupServerProperties != null) {
			backupServerProperties.put(
					BackupServerCommandConstants.CONFIGURE_OPTION_RECONFIGURE,
					"");
			return configure(sourceNode, backupServerProperties, session);
		}

		return false;
	}

	/**
	 * This function will execute configure command on backup server.
	 * 
	 * @param sourceNode
	 * @param backupServerProperties
	 * @param session
	 * @return result of execution
	 * @throws BackupException
	 */

	public boolean configure(BackupSourceNode sourceNode,
			Map<String, String> backupServerProperties,
			BackupServiceSession session) throws BackupException {

		boolean result = true;
		try {

			String hostName = sourceNode.getHostName();

			String configdir = sourceNode.getConfigDirPath();
			// Directory settings come from caller-supplied keys; an absent key yields null and
			// that option is left out.
			String vault = backupServerProperties
					.get("svrbakupevm.backup.vault.legal.dir.name");
			String sharedVault = backupServerProperties
					.get("svrbakupevm.shared.vault.dir");

			String resultDir = backupServerProperties
					.get("svrbakupevm.backup.results.legal.dir.name");
			String log = backupServerProperties
					.get("svrbakupevm.backup.log.legal.dir.name");
			String backupWorkspace = backupServerProperties
					.get("svrbakupevm.backup.workspace.legal.dir.name");
			String levUtilitiesdir = sourceNode.getLevUtilitiesDir();
			String platformtypeinstalldir = sourceNode.getPlatformTypesInstallDir();
			// The base path here is the node's platform types install directory plus a fixed
			// subdirectory, not the BackupServerContext path the other commands use, although the
			// executable name still comes from the context.
			String backupServerPath = platformtypeinstalldir
					+ '/'
					+ "SASDeploymentBackup";
			String tierName = sourceNode.getNickName();
			String osType = sourceNode.getOsType();

			List WebappComponents = backupConfiguration
					.getSoftwareComponents(SASWEBAPP_SERVERCOMPONENT_CLASSIDENTIFIER);
			SoftwareComponentInterface webappServComponent = null;

			// Only the first matching web application server component is used. Having none raises
			// IllegalStateException, which is not a BackupException and so skips the tagging in
			// the catch below.
			if (WebappComponents.size() > 0) {
				webappServComponent = (SoftwareComponentInterface) WebappComponents
						.get(0);
			}

			if (webappServComponent == null) {
				logger.error(RB
						.getStringResource("OMRPostgresSupportService.error.webappcomponent.notfound.txt"));
				throw new IllegalStateException(
						RB.getStringResource("OMRPostgresSupportService.error.webappcomponent.notfound.txt"));
			}

			String dbName = backupConfiguration.getSoftwareComponentProperty(
					webappServComponent,
					"webappsrv.dbms.name",
					ErrorCodes.ERROR_CODE_BACKUP_SERVER_CONFIGURATION_FAILURE);
			// Builds the database URL from data server metadata; an empty string comes back when
			// host, port or name is missing, and -scsjdbcurl is then not sent.
			String scsJdbcUrl = CreateJdbcUrl(dbName);
			String scsJdcDriver = backupConfiguration.getSoftwareComponentProperty(
					webappServComponent, CONFIGPROP_SCS_JDBC_DRIVER,
					ErrorCodes.ERROR_CODE_BACKUP_SERVER_CONFIGURATION_FAILURE);

			String scsJndiName = "sas/jdbc/SharedServices";

			BackupServerContext context = BackupServerContext.getInstance(
					backupConfiguration, sourceNode);
			List<String> commands = getBasicExecCommand(sourceNode);
			// Quoted when the path contains a space; among the options only platformtypeinstalldir
			// is quoted the same way.
			commands.add(getQuotedString(backupServerPath + "/" +context.getSashomeBackupExe()));

			commands.add("configure");

			Map<String, String> params = new HashMap<String, String>();
			params.put(BackupServerCommandConstants.GLOBAL_OPTION_CLIENT,
					"BackupService");
			params.put(BackupServerCommandConstants.GLOBAL_OPTION_SEESIONID,
					session.getSessionId());
			if (backupWorkspace != null) {
				params.put(
						BackupServerCommandConstants.CONFIGURE_OPTION_BACKUP_WORKSPACE,
						backupWorkspace);
			}

			if (configdir != null) {
				params.put(BackupServerCommandConstants.CONFIGURE_OPTION_CONFIGDIR,
						configdir);
			}
			
			if (sharedVault != null) {
				params.put(BackupServerCommandConstants.CONFIGURE_OPTION_SHARED_VAULT,
						sharedVault);
			}
			
			// A fresh configure sends the directories, the JDBC settings, tier and OS type plus an
			// empty -pgdatabaselist. A reconfigure sends only client, session id, workspace,
			// config dir, shared vault and the -reconfigure flag.
			if (!backupServerProperties
					.containsKey(BackupServerCommandConstants.CONFIGURE_OPTION_RECONFIGURE)) {
				if (log != null) {
					params.put(BackupServerCommandConstants.CONFIGURE_OPTION_LOG,
							log);
				}
				if (platformtypeinstalldir != null) {
					params.put(BackupServerCommandConstants.CONFIGURE_OPTION_PLATFORMTYPES_INSTALL_DIR,
							getQuotedString(platformtypeinstalldir));
				}
				if (resultDir != null) {
					params.put(BackupServerCommandConstants.CONFIGURE_OPTION_REUSLT,
							resultDir);
				}
				if (levUtilitiesdir != null) {
					params.put(
							BackupServerCommandConstants.CONFIGURE_OPTION_UTILITIES_DIR,
							levUtilitiesdir);
				}
				if (vault != null) {
					params.put(BackupServerCommandConstants.CONFIGURE_OPTION_VAULT,
							vault);
				}
				if(!BackupServiceUtils.isEmpty(scsJndiName)){
					params.put(BackupServerCommandConstants.CONFIGURE_OPTION_SCS_JNDINAME,
							scsJndiName);
				}
				if(!BackupServiceUtils.isEmpty(scsJdcDriver)){
					params.put(BackupServerCommandConstants.CONFIGURE_OPTIONS_SCS_JDBC_DRIVER,
							scsJdcDriver);
				}
				if(!BackupServiceUtils.isEmpty(scsJdbcUrl)){
					params.put(BackupServerCommandConstants.CONFIGURE_OPTIONS_SCS_JDBC_URL,
							scsJdbcUrl);
				}
				if(!BackupServiceUtils.isEmpty(tierName)){
					params.put(BackupServerCommandConstants.CONFIGURE_OPTIONS_TIER,
							tierName);
				}
				if(!BackupServiceUtils.isEmpty(osType)){
					params.put(BackupServerCommandConstants.CONFIGURE_OPTIONS_OSTYPE,
							osType);
				}
				
				params.put(
						BackupServerCommandConstants.CONFIGURE_OPTIONS_PG_DB_LIST,
						"");

			} else {
				params.put(BackupServerCommandConstants.CONFIGURE_OPTION_RECONFIGURE,
						backupServerProperties
								.get(BackupServerCommandConstants.CONFIGURE_OPTION_RECONFIGURE));

			}

			commands.addAll(BackupServiceUtils.asList(params));

			commands = BackupServiceUtils.decorateParams(commands,
					sourceNode.getOsType());

			printCommandInLog(commands);

			String[] commandArray = commands.toArray(new String[commands
					.size()]);
			IResults agentresult = DeploymentAgentClient.handleArgLine(
					commandArray, commandArray);
			logger.info("Backup Server executed");
			logger.info(Message.format(
					RB.getStringResource("BackupServerHelperDAO.backupserver.status.fmt"),
					parseResult(agentresult)));

			// The outcome comes from the agent result alone; configure pulls no result file.
			int intResult = parseResult(agentresult);
			
			// When run as a user, the return code is read from the agent's message
			if (intResult == 0  && commands.contains("doExecAsUserTimed")) {
				try {
					 intResult = parseResultMessage(agentresult);
					 if (intResult == -1)
					 	logger.warn("SAS Deployment Agent's returned result object returned by server for configure command can not be read. ");
 
				} catch (Throwable t) {
					//Just suppress this exception
					logger.warn("SAS Deployment Agent's returned result object returned by server for configure command can not be read. ");
				}
			}
			
			// A non-zero code is logged with the host and returned as false without throwing.
			if (intResult != 0) {
				logger.error(Message.format(
						RB.getStringResource("BackupServerHelperDAO.backupserver.status.fmt"),
						parseResult(agentresult)));
				logger.error(Message.format(
						RB.getStringResource("BackupServerHelperDAO.BackupOperation.Failed.on.host.fmt"),
						hostName));
				result = false;
			}
		} catch (BackupException e) {
			if (e.getErrorInfo("operationType") == null) {
				e.setErrorInfo("operationType", "configure");
			}
			if (e.getErrorInfo("errorOriginatingTier") == null) {
				BackupServiceUtils.addDetailsToException(e, sourceNode);
			}
			throw e;
		}
		return result;
	}

	/**
	 * Pulls a remote file into the local temp directory and returns it, or null when the agent's
	 * copy status is non-zero. A non-zero substatus with status 0 is logged but the file is still
	 * returned; only an IOException becomes a BackupException with errorTobeUsed.
	 */
	public File getFile(String hostName, String remoteFileLoc, BackupErrorConstants.ErrorCodes errorTobeUsed)
			throws BackupException {
		
		File file = null;
		if (errorTobeUsed == null){
			errorTobeUsed = ErrorCodes.ERROR_CODE_GET_BACKUPSERVER_FILE_FAILED;
		}
		try {

			String fileName = BackupServiceUtils.getName(remoteFileLoc);

			// The local name is the host's first label, a random number, an underscore and the
			// remote file name; host alpha.beta and remote /x/err.obj give
			// <temp>/alpha0.42_err.obj. hostName must not be null.
			String localFileLoc = BackupServiceUtils.getTempDir()
					.getCanonicalPath()
					+ File.separator
					+ hostName.substring(0,
							(hostName.indexOf('.') == -1) ? hostName.length()
									: hostName.indexOf('.')) + Math.random()
					+ "_" + fileName;

			file = new File(localFileLoc);

			String[] paramsGetResult = new String[4];

			paramsGetResult[0] = "pullFile";
			paramsGetResult[1] = hostName;
			paramsGetResult[2] = remoteFileLoc;
			paramsGetResult[3] = localFileLoc;

			logger.debug("Trying to copy " + remoteFileLoc + " on host "
					+ hostName);
			IResults copyResult = DeploymentAgentClient.handleArgLine(
					paramsGetResult, paramsGetResult);

			if (copyResult.getStatus() != 0 || copyResult.getSubstatus() != 0) {
				logger.error(Message.format(
						RB.getStringResource("BackupServerHelperDAO.Error.copying.resultfile.fromhost.fmt"),
						remoteFileLoc, hostName));
			}
			if (copyResult.getStatus() == 0) {
				return file;
			} else {
				return null;
			}
		} catch (IOException t) {
			logger.error(Message.format(
					RB.getStringResource("BackupServerHelperDAO.ErrorPulliing.Results.fmt"),
					remoteFileLoc, hostName));
			throw new BackupException(Message.format(
					RB.getStringResource("BackupServerHelperDAO.ErrorPulliing.Results.fmt"),
					remoteFileLoc, hostName), t, errorTobeUsed.getErrorCode());
		}

	}
	
	/**
	 * Wraps the string in double quotes when it contains a space and returns it unchanged
	 * otherwise; a string already quoted is wrapped again if it has a space. str must not be null.
	 */
	public static String getQuotedString(String str)
	{
		if (str.contains(" "))
		{
			str = "\"" + str + "\"";
		}
		
		return str;
	}
	
	/**
	 * Searches the infrastructure data server components for one that has a web application server
	 * dependent, then reads SERVER and PORT from that data server's properties to build the URL.
	 */
	private String CreateJdbcUrl(String dbname) throws BackupException{

		String serverHost = null;
		String serverPort = null;

		try {
			SASInfrastructureDataServerUtil util = new SASInfrastructureDataServerUtil(
					userSessionFactory.getLocalSession());
			DataServerInterface datserverInterface = null;
			Map<String, String> connectionInfo = null;

			List<ServerComponentInterface> sasInfraDataServerComponents = backupConfiguration
					.getServerComponents(SASINFRA_SERVERCOMPONENT_CLASSIDENTIFIER);
			// A null component list is a configuration failure; an empty list passes and leads to
			// an empty URL.
			if (sasInfraDataServerComponents == null) {
				logger.error(RB
						.getStringResource("OMRPostgresSupportService.error.sasinfra.component.notfound.txt"));
				throw new BackupException(
						RB.getStringResource("OMRPostgresSupportService.error.sasinfra.component.notfound.txt"),
						ErrorCodes.ERROR_CODE_BACKUP_SERVER_CONFIGURATION_FAILURE
								.getErrorCode());
			}

			for (ServerComponentInterface postgresInstance : sasInfraDataServerComponents) {

				List<SoftwareComponentInterface> dependentComponents = postgresInstance
						.getDependentComponents();
				for (SoftwareComponentInterface componentdependent : dependentComponents) {
					if (componentdependent.getClassIdentifier().equals(
							SASWEBAPP_SERVERCOMPONENT_CLASSIDENTIFIER)) {
						datserverInterface = util
								.getServerByName(postgresInstance.getName());

						if (datserverInterface != null) {
							connectionInfo = datserverInterface
									.getServerProperties();
						}

						if (connectionInfo != null) {
							serverHost = connectionInfo.get("SERVER");
							serverPort = connectionInfo.get("PORT");
						}
						// break ends only the loop over dependents; the outer loop goes on, so a
						// later matching instance replaces the host and port found earlier.
						break;

					}

				}
			}
		} catch (RemoteException e) {
			throw new BackupException(
					"Error encountered while trying to get connection information from server component SASInfrastructureData",
					e, ErrorCodes.ERROR_CODE_BACKUP_SERVER_CONFIGURATION_FAILURE
							.getErrorCode());
		} catch (ServiceException e) {
			throw new BackupException(
					"Error encountered while trying to get connection information from server component SASInfrastructureData",
					e, ErrorCodes.ERROR_CODE_BACKUP_SERVER_CONFIGURATION_FAILURE
							.getErrorCode());
		}

		String jdbcUrl = "";
		if (serverHost != null && serverPort != null && dbname != null) {
			jdbcUrl = "jdbc:postgresql://" + serverHost + ":" + serverPort
					+ "/" + dbname;
		}

		return jdbcUrl;
	}
	
	/**
	 * Asks the node's backup server whether path lies under configDirPath, using the util
	 * subcommand; the answer defaults to true.
	 */
	public boolean isOnCurrentTier(BackupSourceNode sourceNode, String path, String configDirPath,
			BackupServiceSession session, BackupErrorConstants.ErrorCodes errorTobeUsed) throws BackupException {
		boolean isOnCurrentTier = true;
		logger.debug("Checking for tier equality");
		String tempResultPath = null;
		
		// Returns true without contacting the node when the tier check is off or either path is
		// null.
		if (!backupConfiguration.isTierCheckRequired() || configDirPath == null || path == null) {
			logger.debug(path + " is child of " + configDirPath + "? " + isOnCurrentTier);
			return isOnCurrentTier;
		}

		try {

			logger.debug("Checking parent child relationship of " + path + " and " + configDirPath);

			String hostName = sourceNode.getHostName();

			logger.debug("Sending ischild command to Backup Server on" + hostName);

			BackupServerContext context = BackupServerContext.getInstance(
					backupConfiguration, sourceNode);
			String backupServerPath = context.getBackupServerPath();
			List<String> commands = getBasicExecCommand(sourceNode);

			commands.add(backupServerPath + '/'
					+ context.getBackupServerExecutableName());
			commands.add("util");

			Map<String, String> params = new HashMap<String, String>();

			params.put(BackupServerCommandConstants.UTIL_OPTION_TASK,
					ISCHILD);
			params.put(BackupServerCommandConstants.ISCHILD_OPTION_PARENT,
					configDirPath);
			params.put(BackupServerCommandConstants.ISCHILD_OPTION_CHILD,
					path);
			params.put(BackupServerCommandConstants.GLOBAL_OPTION_CLIENT,
					"BackupService");
			params.put(BackupServerCommandConstants.GLOBAL_OPTION_CONFIGBASE,
					backupServerPath);
			params.put(BackupServerCommandConstants.GLOBAL_OPTION_SEESIONID,
					session.getSessionId());


			commands.addAll(BackupServiceUtils.asList(params));

			commands = BackupServiceUtils.decorateParams(commands,
					sourceNode.getOsType());

			printCommandInLog(commands);

			String[] commandArray = commands.toArray(new String[commands
					.size()]);

			IResults agentresult = DeploymentAgentClient.handleArgLine(
					commandArray, commandArray);

			logger.info(Message.format(
					RB.getStringResource("BackupServerHelperDAO.backupserver.status.fmt"),
					parseResult(agentresult)));
			// The answer is read from Results/<sessionId>/util/ischild/result.properties.
			tempResultPath = getResult(backupServerPath,
					session.getSessionId(), hostName,
					"util", 
					ISCHILD);

			
			if (tempResultPath != null) {
				Properties resultProp = new Properties();
				File propsFile = new File(tempResultPath);
				FileInputStream fis = null;

				try {
					// A missing local file, or an empty ischild value, keeps the default true; any
					// other value goes through Boolean.parseBoolean, so anything but "true" in any
					// case gives false.
					if (propsFile.exists()) {
						fis = new FileInputStream(propsFile);
						resultProp.load(fis);

						String strIschild = resultProp
								.getProperty(ISCHILD);
						if (!BackupServiceUtils.isEmpty(strIschild)) {
							isOnCurrentTier = Boolean.parseBoolean(strIschild);

						}
					}
				} catch (IOException e) {
					throw new BackupException(
							"Error encountered while trying to check for tier equality.",
							e, errorTobeUsed.getErrorCode());
				} finally {
					if (fis != null) {
						try {
							fis.close();
						} catch (Exception e) {
							// suppress exception
						}
					}

				}
			} else {
				// A null path from getResult is a hard failure here, unlike a missing file, which
				// keeps the default.
				BackupException e = new BackupException(
						"Error encountered while trying to fetch result for tier equality",
						ErrorCodes.ERROR_CODE_GET_BACKUPSERVER_FILE_FAILED
								.getErrorCode());
				BackupServiceUtils.addDetailsToException(e, sourceNode);
				throw e;
			}
		} catch (BackupException e) {
			// Tags the exception with operationType "ischild" unless an inner call already set
			// one.
			if (e.getErrorInfo("operationType") == null) {
				e.setErrorInfo("operationType",
						ISCHILD);
			}
			if (e.getErrorInfo("errorOriginatingTier") == null) {
				BackupServiceUtils.addDetailsToException(e, sourceNode);
			}
			throw e;
		}
		
		logger.debug(path + " is child of " + configDirPath + "? " + isOnCurrentTier);

		return isOnCurrentTier;
	}
	
	
	/**
	 * Option names shared by the command builders. Several of them are the same string, such as
	 * "-backupid" for purge, archive and levconfig, "-sharedvaultbase" for archive staging and
	 * configure, and "-host", "-port", "-user" and "-pw" for both database and SCS options.
	 */
	public static final class BackupServerCommandConstants {

		public static final String GLOBAL_OPTION_CONFIGBASE = "-configbase";
		public static final String GLOBAL_OPTION_BACKUPCONFIG = "-backupconfig";
		public static final String GLOBAL_OPTION_CLIENT = "-client";

		public static final String GLOBAL_OPTION_ASYNC = "-async";
		public static final String GLOBAL_OPTION_SEESIONID = "-sessionid";
		public static final String GLOBAL_OPTION_SASHOME = "-sashome";
		public static final String GLOBAL_OPTION_SASROOT = "-sasroot";
		public static final String GLOBAL_OPTION_SESSIONEND = "-sessionend";
		public static final String GLOBAL_OPTION_SOURCE = "-source";
		public static final String GLOBAL_OPTION_SHARED_STAGING = "-sharedvaultbase";

		// Configuration related
		public static final String LEVCONFIG_OPTION_CONFIGDIR = "-configdir";
		public static final String LEVCONFIG_OPTION_SOURCEDIRS = "-sourcedirs";

		public static final String LEVCONFIG_OPTION_EXCLUDEFILTER = "-excludefilter";
		public static final String LEVCONFIG_OPTION_BACKUPID = "-backupid";

		// Database related
		public static final String DB_OPTION_DBNAME = "-dbname";
		public static final String DB_OPTION_BINPATH = "-binpath";
		public static final String DB_OPTION_USER = "-user";
		public static final String DB_OPTION_PASSWORD = "-pw";
		public static final String DB_OPTION_HOST = "-host";
		public static final String DB_OPTION_PORT = "-port";
		public static final String DB_LIB_PATH = "-libpath";
		public static final String DB_NAMES_LIST = "-pgdatabaselist";
		public static final String DB_OPTION_CONNECT_URL = "-dbconnecturl";

		// SCS information
		public static final String SCS_OPTION_HOST = "-host";
		public static final String SCS_OPTION_PORT = "-port";
		public static final String SCS_OPTION_USER = "-user";
		public static final String SCS_OPTION_PASSWORD = "-pw";
		public static final String SCS_OPTION_SCSROOT = "-scsroot";
		public static final String SCS_OPTION_DEFAULTREPOS = "-defaultrepos";
		public static final String SCS_OPTION_PG_USER = "-pguser";
		public static final String SCS_OPTION_PG_PW = "-pgpw";
		public static final String SCS_OPTION_PG_PORT = "-pgport";
		public static final String SCS_OPTION_HTTP_PROTOCOL = "-httpprotocol";
		public static final String SCS_OPTION_PG_HOST = "-pghost";
		public static final String SCS_OPTION_ISCLUSTERED = "-isclustered";
		public static final String SCS_OPTION_DATABASE_NAME = "-dbname";
		public static final String SCS_OPTION_DATABASE_TYPE = "-dbtype";
		public static final String SCS_OPTION_WEBINFPLTM_INSTALL_CONFIG_DIR = "-webinfpltminstallconfig";
		public static final String SCS_OPTION_WEBAPPSERV_USERID = "-webappuserid";

		// Purge
		public static final String PURGE_OPTION_BACKUPID = "-backupid";
		public static final String PURGE_OPTION_BEFOREDATE = "-beforedate";

		// util
		public static final String UTIL_OPTION_TASK = "-task";
		
		//ischild
		public static final String ISCHILD_OPTION_PARENT = "-parent";
		public static final String ISCHILD_OPTION_CHILD = "-child";
		
		// Archive
		public static final String ARCHIVE_OPTION_ID = "-backupid";

		public static final String ARCHIVE_OPTION_METADATA_STAGING = "-metadatastaging";

		public static final String ARCHIVE_OPTION_WAY = "-way";

		public static final String ARCHIVE_OPTION_FORCED = "-force";

		// configure
		public static final String CONFIGURE_OPTION_VAULT = "-vault";

		public static final String CONFIGURE_OPTION_SHARED_VAULT = "-sharedvaultbase";
		
		public static final String CONFIGURE_OPTION_REUSLT = "-result";

		public static final String CONFIGURE_OPTION_LOG = "-log";

		public static final String CONFIGURE_OPTION_BACKUP_WORKSPACE = "-backupWorkspace";

		public static final String CONFIGURE_OPTION_RECONFIGURE = "-reconfigure";

		public static final String CONFIGURE_OPTION_UTILITIES_DIR = "-utilitiesdir";

		public static final String CONFIGURE_OPTION_CONFIGDIR = "-configdir";
		
		public static final String CONFIGURE_OPTION_PLATFORMTYPES_INSTALL_DIR = "-platformtypeinstalldir";
		public static final String CONFIGURE_OPTION_SCS_JNDINAME = "-scsjndiname";
		public static final String CONFIGURE_OPTIONS_SCS_JDBC_URL = "-scsjdbcurl";
		public static final String CONFIGURE_OPTIONS_SCS_JDBC_DRIVER = "-scsjdbcdriver";
		public static final String CONFIGURE_OPTIONS_TIER = "-tier";
		public static final String CONFIGURE_OPTIONS_OSTYPE = "-ostype";
		public static final String CONFIGURE_OPTIONS_PG_DB_LIST = "-pgdatabaselist";

		/**
		 * Maps a BackupSource name to the token the server expects; that token is the -source
		 * value, the results subfolder in getResult and the key prefix in populateResult, and a
		 * source type absent from the map gives null.
		 */
		public static final Map<String, String> SOURCE_TYPE_PARAMS = new HashMap<String, String>();

		static {
			
			SOURCE_TYPE_PARAMS.put(BackupSource.CONFIGDIR.toString(),
					"levconfig");
			SOURCE_TYPE_PARAMS.put(BackupSource.CUSTOMDIR.toString(),
					"customdata");
			SOURCE_TYPE_PARAMS.put(BackupSource.DATABASE.toString(), "db");
			SOURCE_TYPE_PARAMS.put(BackupSource.CONTENTSERVER.toString(),
					"content");
		}

		
		
	}
	
	/**
	 * Logs the command as [a, b, c] at info level with secrets replaced by a fixed mask; an error
	 * while building the text is logged and the command itself is then not logged.
	 */
	private void printCommandInLog(List<String> commands){
		try {
			String strCommands = "[";
			String dbconnecturl;
			for (int i = 0; i < commands.size(); i++) {
				if (BackupServerCommandConstants.DB_OPTION_PASSWORD.equalsIgnoreCase(commands.get(i))){
					strCommands += commands.get(i);
					strCommands +=", " + "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx"  ;
					i=i+1;
				} else if (BackupServerCommandConstants.DB_OPTION_CONNECT_URL.equalsIgnoreCase(commands.get(i))){
					strCommands += commands.get(i);
					strCommands +=", ";
					i=i+1;
					if (i < commands.size()) {
						dbconnecturl = commands.get(i);
						strCommands += removedPassword(dbconnecturl);
					}
				} else if (i == 4 && "doExecAsUserTimed".equals(commands.get(0))) {
					// password of the backup user
					strCommands += "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx";
				} else if ((commands.get(i)).contains("{SAS00") || (commands.get(i)).contains("{sas00")){
					strCommands += "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx";
				} else {
					strCommands += commands.get(i);
				}

				// Uses the possibly advanced i, so a skipped value adds no extra separator and the
				// closing bracket follows the last element; an empty list logs just "[".
				if (i + 1 < commands.size()) {
					strCommands += ", ";
				} else {
					strCommands += "]";
				}
			}
			logger.info(strCommands);
		}catch(Exception e) {
			logger.error("Error occurred while masking password in the log message");
		}
	}

	public String removedPassword(String strURL) {
		String strNewURL = "";
		try {
			while (strURL.contains("::")) {
				strNewURL += strURL.substring(0, strURL.indexOf("::") + 2);
				strNewURL += "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx";

				strURL = strURL.substring(strURL.indexOf("::") + 2);
				if (strURL.contains(",")) {
					strURL = strURL.substring(strURL.indexOf(",") + 1);
					strNewURL += ",";
				} else {
					strURL = "";
				}
			}
		}catch(Exception e)
		{
			logger.error("Error occurred while masking password in the log message");
		}
		return strNewURL;
	}
}
