/*
 * Checks whether the Deployment Agent is reachable on given hosts and runs text commands on it
 * through Control. isAgentRunning and handleArgLine follow the same path: getClientProperties
 * looks up connection properties in metadata, but only when the client config system property is
 * set; a JMX port from those properties is appended to the host; getControl splits host and port
 * again to build a Control; and setConnectionProperties applies the properties before any agent
 * call. handleArgLine then picks an operation by its first argument, logs the outcome through
 * printResult and disconnects the Control on its normal and bad-argument paths. The status field
 * is static, so all instances share one value.
 */
package com.ralnoro.svcs.backup.dao;

import com.ralnoro.deployment.agent.access.Control;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.util.DeploymentAgentUtil;
import com.ralnoro.services.information.OMIServer;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.solstice.platform.core.access.IResults;
import com.ralnoro.solstice.platform.core.dao.Results;
import com.ralnoro.solstice.platform.core.password.SasPasswordEncodingException;
import com.ralnoro.solstice.platform.core.password.SasPasswordString;
import com.ralnoro.svcs.backup.client.OperationDetails;
import com.ralnoro.svcs.backup.common.definitions.BackupErrorConstants;
import com.ralnoro.svcs.backup.common.definitions.BackupException;
import com.ralnoro.text.Message;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * DeploymentAgentClient checks whether the SAS Deployment Agent is reachable
 * on a host and runs agent commands through {@link Control}.
 * Connection properties are read from metadata when the
 * sas.deployment.agent.client.config system property is set.
 */
public class DeploymentAgentClient
{

	/**
	 * Shared by every instance through getStatus and setStatus; it stays null until setStatus is
	 * called.
	 */
	private static OperationDetails.OperationStatus status =null;
	/**
	 * When this system property is empty, getClientProperties returns null and the agent is used
	 * with default connection properties.
	 */
	private static final String SAS_DEPLOY_AGENT_CLIENT_CONFIG = "sas.deployment.agent.client.config";
	private static final Logger logger = Logger.getLogger(DeploymentAgentClient.class);

	/**
	 * Default Constructor
	 */
	public DeploymentAgentClient() {

	}

	public OperationDetails.OperationStatus getStatus()
	{
		return status;
	}

	/**
	 * @param operationStatus
	 *            The status to set.
	 */
	public void setStatus(OperationDetails.OperationStatus operationStatus)
	{
		status = operationStatus;
	}

	/**
	 * Check each host to see if the SAS Deployment Agent is reachable.
	 * 
	 * @param hosts
	 *            List of Hosts
	 * @return List of unreachable hosts
	 */
	public static List<String> getUnreachableHosts(List<String> hosts)
	{
		// Hosts are checked one after another, and unreachable ones are added in input order; an
		// empty input gives an empty list.
		List<String> failedHosts = new ArrayList<String>();

		for (String host : hosts)
		{
			if (!isAgentRunning(host))
			{
				logger.info("Unable to connect to SAS Deployment Agent on machine " + host);
				failedHosts.add(host);
			}
		}

		return failedHosts;
	}

	/**
	 * @param host the host to check
	 * @return true if a connection to the agent on the host succeeds
	 */
	public static boolean isAgentRunning(String host)
	{
		boolean isRunning = false;

		String port = null;
		Properties clientProps = null;
		try
		{
			// A failure here is ignored so the check falls back to the default port;
			// setConnectionProperties repeats the lookup and reports the failure as a non-ok
			// result.
			clientProps = getClientProperties(host);
		}
		catch (Exception ignore)
		{
		}

		if (!BackupServiceUtils.isEmpty(clientProps))
		{
			port = clientProps.getProperty("solstice.agent.jmx.port");
		}

		Control con = null;

		// No port means a bare host name, which gives the single-argument Control constructor;
		// with a port, for example host "hostA" and port "7551", the string becomes "hostA:7551".
		if (BackupServiceUtils.isEmpty(port))
		{
			// connect to default port
			con = getControl(host);
		}
		else
		{
			con = getControl(host + ":" + port);
		}

		// If the properties lookup fails, the connection is never attempted and isRunning stays
		// false.
		Results connectResults = setConnectionProperties(con);

		if (connectResults.isOk())
		{
			// The result of connect is the answer, and the Control is disconnected whatever that
			// result is.
			isRunning = con.connect();
			con.disconnect();
		}

		return isRunning;
	}

	/**
	 * arguments[0] names the command and arguments[1] the host, and the rest depend on the
	 * command. For example, {"pullFolder","hostA","/remote","/local"} has length 4. The method
	 * returns null only for "quit".
	 */
	public static IResults handleArgLine(String args [], String[] arguments)
	{
		String method;
		String host;
		String port = null;

		// The quit test runs before the length check, so a single "quit" element ends the session
		// instead of producing a bad-parameters result.
		if (arguments.length > 0 && arguments[0].equalsIgnoreCase("quit"))
		{
			logger.debug("Good bye.");
			return null;
		}

		// Every command other than quit needs at least a command name and a host.
		if (arguments.length < 2)
		{
			return createBadResult();
		}

		method = arguments[0];
		host = arguments[1];

		Properties clientProps = null;
		try
		{
			clientProps = getClientProperties(host);
		}
		catch (Exception ignore)
		{
		}

		if (!BackupServiceUtils.isEmpty(clientProps))
		{
			port = clientProps.getProperty("solstice.agent.jmx.port");
		}

		Control con = null;

		if (BackupServiceUtils.isEmpty(port))
		{
			// connect to default port
			con = getControl(arguments[1]);
		}
		else
		{
			con = getControl(host + ":" + port);
		}

		Results connectResults = setConnectionProperties(con);

		if (!connectResults.isOk()) //Stop if the connection properties could not be set.
		{
			// This returns the status 4 Results from the properties lookup without running any
			// command.
			return connectResults;
		}

		IResults r = null;
		Object obj = null;
		String objArgs[] = null;
		if (method.equalsIgnoreCase("doExec"))
		{ // 2
			// doExec needs at least one command token after the host; for {"doExec","h","ls","-l"}
			// the agent receives {"ls","-l"}.
			if (arguments.length < 3)
			{
				return createBadResultAndDispose(con);
			}
			else
			{
				obj = Arrays.copyOfRange(arguments, 2, arguments.length);
				objArgs = Arrays.copyOfRange(arguments, 2, arguments.length);
				r = con.doExec(objArgs);
				printResult(r);
			}
		}
		else if (method.equalsIgnoreCase("doExecAsUser"))
		{ // 5
			// At least six elements are needed: positions 2 to 4 carry user, password and one more
			// value, and the command starts at position 5.
			if (arguments.length < 6)
			{
				return createBadResultAndDispose(con);
			}
			else
			{
				obj = Arrays.copyOfRange(arguments, 5, arguments.length);
				objArgs = Arrays.copyOfRange(arguments, 5, arguments.length);
				try
				{
					// The user name and password are read from the separate args array and encoded
					// with SasPasswordString before they reach Control.
					String username = SasPasswordString.encode(args[2]);
					String password = SasPasswordString.encode(args[3]);
					r = con.doExecAsUser(username, password, args[4], objArgs);
				}
				catch (SasPasswordEncodingException e)
				{
					// An encoding failure becomes a status 4 Results that carries the exception,
					// so printResult and the caller still get a result.
					Results messageResult = new Results();
					messageResult.setException(e);
					messageResult.setStatus(4);
					r = messageResult;
				}
				printResult(r);
			}
		}
		else if (method.equalsIgnoreCase("doExecTimed"))
		{ // 3
			if (arguments.length < 4)
			{
				return createBadResultAndDispose(con);
			}
			else
			{
				obj = Arrays.copyOfRange(arguments, 3, arguments.length);
				objArgs = Arrays.copyOfRange(arguments, 3, arguments.length);
				// The timeout text comes from args[2]; text that is not a number makes new Integer
				// throw NumberFormatException out of this method.
				int timeout = new Integer(args[2]).intValue();

				r = con.doExec(objArgs, timeout);
				printResult(r);
			}
		}
		else if (method.equalsIgnoreCase("doExecAsUserTimed"))
		{ // 6
			// At least seven elements are needed: timeout at 2, user at 3, password at 4, one more
			// value at 5, and the command from 6 onwards.
			if (arguments.length < 7)
			{
				return createBadResultAndDispose(con);
			}
			else
			{
				obj = Arrays.copyOfRange(arguments, 6, arguments.length);
				objArgs = Arrays.copyOfRange(arguments, 6, arguments.length);
				try
				{
					String username = SasPasswordString.encode(args[3]);
					String password = SasPasswordString.encode(args[4]);
					int timeout = new Integer(args[2]).intValue();
					r = con.doExecAsUser(username, password, args[5], objArgs, timeout);
				}
				catch (SasPasswordEncodingException e)
				{
					Results messageResult = new Results();
					messageResult.setException(e);
					messageResult.setStatus(4);
					r = messageResult;
				}
				printResult(r);
			}
		}
		else if (method.equalsIgnoreCase("pullFile"))
		{ // 4 or 5
			String remoteFile, localFile;
			boolean lazyCopy;
			// Four elements copy with the default mode. A fifth element is read with
			// Boolean.parseBoolean, so any text other than "true" (in any case) gives false.
			if (arguments.length < 4 || arguments.length > 5)
			{
				return createBadResultAndDispose(con);
			}
			else
			{
				remoteFile = arguments[2];
				localFile = arguments[3];
				if (arguments.length == 4)
				{
					r = con.pullFile(remoteFile, localFile);
				}
				else if (arguments.length == 5)
				{
					lazyCopy = Boolean.parseBoolean(arguments[4]);
					r = con.pullFile(remoteFile, localFile, lazyCopy);
				}
				printResult(r);
			}
		}
		else if (method.equalsIgnoreCase("pullFolder"))
		{ // 4
			// pullFolder takes exactly a remote and a local path after the host.
			if (arguments.length != 4)
			{
				return createBadResultAndDispose(con);
			}
			r = con.pullFolder(arguments[2], arguments[3]);
			printResult(r);
		}
		else if (method.equalsIgnoreCase("pullFolderFiles"))
		{ // 4
			if (arguments.length != 4)
			{
				return createBadResultAndDispose(con);
			}
			r = con.pullFolderFiles(arguments[2], arguments[3]);
			printResult(r);
		}
		else if (method.equalsIgnoreCase("copyFile"))
		{ // 4 or 5
			String remoteFile, localFile;
			boolean lazyCopy;
			if (arguments.length < 4 || arguments.length > 5)
			{
				return createBadResultAndDispose(con);
			}
			else
			{
				remoteFile = arguments[2];
				localFile = arguments[3];
				if (arguments.length == 4)
				{
					r = con.copyFile(remoteFile, localFile);
				}
				else if (arguments.length == 5)
				{
					lazyCopy = Boolean.parseBoolean(arguments[4]);
					r = con.copyFile(remoteFile, localFile, lazyCopy);
				}
				printResult(r);
			}
		}
		else if (method.equalsIgnoreCase("copyFolder"))
		{ // 4
			if (arguments.length != 4)
			{
				return createBadResultAndDispose(con);
			}
			r = con.copyFolder(arguments[2], arguments[3]);
			printResult(r);
		}
		else if (method.equalsIgnoreCase("pullFolderList"))
		{ // 3
			// r2 starts as a new Results with no status set, and only an IOException changes it to
			// status 4; the listed entries are logged at debug level.
			Results r2 = new Results();
			if (arguments.length != 3)
			{
				return createBadResultAndDispose(con);
			}
			try
			{
				// The flag passed here is true, and the pullFolderFileList branch passes false;
				// that flag is the only difference between the two branches.
				List<String> fol = con.pullFolderList(arguments[2], true);
				printStringList(fol);
			}
			catch (IOException ioe)
			{
				r2.setStatus(4);
				r2.setException(ioe);
			}
			r = r2;
			printResult(r);
		}
		else if (method.equalsIgnoreCase("pullFolderFileList"))
		{ // 3
			Results r2 = new Results();
			if (arguments.length != 3)
			{
				return createBadResultAndDispose(con);
			}
			try
			{
				List<String> fil = con.pullFolderList(arguments[2], false);
				printStringList(fil);
			}
			catch (IOException ioe)
			{
				r2.setStatus(4);
				r2.setException(ioe);
			}
			r = r2;
			printResult(r);
		}
		else if (method.equalsIgnoreCase("isHostAvailable"))
		{
			// Status stays 0 whether or not the host is available, so only the message tells the
			// two cases apart.
			Results r2 = new Results();
			r2.setStatus(0);
			r2.setMessage("Host is available");
			boolean hostIsAccessible = con.isHostAvailable();
			if (!hostIsAccessible)
			{
				r2.setMessage("Host is not available");
			}
			printResult(r2);
			r = r2;
		}
		else
		{
			// An unrecognised command name gives status 4 with a resource message, and the Control
			// is still disconnected below.
			Results r2 = new Results();
			r2.setMessage(RB.getStringResource("DeploymentAgentClient.unknown.command.txt"));
			r2.setStatus(4);
			printResult(r2);
			r = r2;
		}

		con.disconnect();
		return r;
	}

	/**
	 * The Control is disconnected before the bad result is built, so an argument error does not
	 * leave the connection open.
	 */
	private static IResults createBadResultAndDispose(Control con)
	{
		con.disconnect();
		return createBadResult();
	}

	/**
	 * @param hostAndPort host, optionally followed by ":" and a port
	 * @return a Control for the given host and port
	 */
	private static Control getControl(String hostAndPort)
	{
		// "hostA:7551" gives host "hostA" and port "7551"; "hostA" gives an empty port, which
		// selects the single-argument constructor.
		String host = getHost(hostAndPort);
		String port = getPort(hostAndPort);

		Control con;
		if (port.length() > 0)
		{
			con = new Control(host, port);
		}
		else
		{
			con = new Control(host);
		}
		return con;
	}

	private static Results setConnectionProperties(Control con)
	{
		Properties clientProps = null;
		try
		{
			clientProps = getClientProperties(con.getHost());
		}
		catch (Exception e)
		{
			String message = e.getMessage();
			logger.warn(message, e);
			Results messageResult = new Results();
			messageResult.setMessage(message);
			messageResult.setStatus(4);
			return messageResult;
		}

		if (!BackupServiceUtils.isEmpty(clientProps))
		{
			con.setConnectionProperties(clientProps);
			logger.debug("Done setting of connection properties for SAS Deployment Agent.");
		}
		else
		{
			logger.info("SAS Deployment Agent will be invoked with default properties.");
		}
		
		return new Results();
	}

	private static String getHost(String hostAndPort)
	{
		int index = hostAndPort.indexOf(":");
		if (index == -1)
			return hostAndPort;
		// A leading colon, as in ":7551", gives an empty host name.
		if (index == 0)
		{
			return "";
		}
		return hostAndPort.substring(0, index);
	}

	private static String getPort(String hostAndPort)
	{
		// Only the first colon splits the string, so "h:1:2" gives the port "1:2".
		int index = hostAndPort.indexOf(":");
		if (index == -1)
			return "";
		return hostAndPort.substring(index + 1);
	}

	/**
	 * Argument errors share this status 4 result; its message text comes from a resource and is
	 * also logged as a warning.
	 */
	private static IResults createBadResult()
	{
		String message = RB.getStringResource("DeploymentAgentClient.Enter.correct.parameters.txt");

		logger.warn(message);
		Results r = new Results();
		r.setMessage(message);
		r.setStatus(4);
		return r;
	}

	private static void printStringList(List<String> result)
	{
		for (Iterator<String> it = result.iterator(); it.hasNext();)
		{
			String aresult = it.next();
			logger.debug(aresult);
		}
	}

	/**
	 * @param r the result to log
	 */
	public static void printResult(IResults r)
	{
		// Null is rejected, so each caller must pass a result; every branch of handleArgLine sets
		// one before calling this.
		if (r == null)
			throw new IllegalArgumentException("r must not be null");
		// A status other than 0 is logged as an error that includes the status number; status 0
		// logs the success message.
		if (r.getStatus() != 0)
		{
			logger.error(Message.format(RB.getStringResource("DeploymentAgentClient.command.status.fmt"),
				r.getStatus()));
		}
		else
		{
			logger.info(RB.getStringResource("DeploymentAgentClient.command.successfull.txt"));
		}
		if (r.getMessage() != null)
		{
			logger.info(r.getMessage());
		}
		if (r.getException() != null)
		{
			logger.info(r.getException());
			// The stack trace goes to standard error in addition to the log entry above.
			r.getException().printStackTrace();
		}
	}

	/**
	 * Get the deployment agent client connection properties for a host from
	 * metadata, if the client config system property is set.
	 *
	 * @param host the host we are interested in
	 * @return the properties, or null if the system property is not set
	 * @throws BackupException if things go awry
	 */
	public static Properties getClientProperties(String host)
			throws BackupException
		{
			// Returns null when the system property is empty. Otherwise the metadata factory is
			// taken from the auth server only when it is an OMIServer; in every other case null is
			// passed on to DeploymentAgentUtil.
			Properties clientProps = null;
			ServerInterface authServer = null;
			MdFactory mdFactory = null;
			try
			{
				String deployAgentClientConfig = System.getProperty(SAS_DEPLOY_AGENT_CLIENT_CONFIG);

				if (BackupServiceUtils.isEmpty(deployAgentClientConfig))
				{
					logger.debug(SAS_DEPLOY_AGENT_CLIENT_CONFIG + " system property not set.");
					return null;
				}

				logger.debug(SAS_DEPLOY_AGENT_CLIENT_CONFIG + "=" + deployAgentClientConfig);

				authServer = OMRDeploymentBackupConfiguration.getAuthServer();

				logger.debug("Retrieving SAS Remote Deployment Agent Client properties. ");

				if (authServer != null && (authServer instanceof OMIServer))
				{
					mdFactory = ((OMIServer) authServer).getMdFactory();
				}

				clientProps = DeploymentAgentUtil.getDeploymentAgentProperties(mdFactory, host);

				if (!BackupServiceUtils.isEmpty(clientProps))
				{
					logger.debug("Got SAS Remote Deployment Agent Client properties.");

					// The loop only logs the JMX port entry, comparing keys case-insensitively
					// after trimming; the properties are returned unchanged.
					for (Map.Entry< Object, Object> entry : clientProps.entrySet())
					{
						// These casts expect String keys and values; any other type throws
						// ClassCastException, which the catch below wraps in a BackupException.
						String key = (String) entry.getKey();
						String val = (String) entry.getValue();
						if ("solstice.agent.jmx.port".equalsIgnoreCase(key.trim()))
						{
							logger.debug("solstice.agent.jmx.port" + " =" + val);
						}

					}
				}

				return clientProps;
			}
			catch (Exception e)
			{
				logger.error("Unable to retrive SAS Remote Deployment Agent Client properties.", e);
				// Every failure becomes a BackupException with the deployment agent communication
				// error code. isAgentRunning and handleArgLine ignore it, and
				// setConnectionProperties turns it into a status 4 result.
				throw new BackupException("Error encountered while trying to fetch deployment agent client properties", e,
						BackupErrorConstants.ErrorCodes.ERROR_CODE_DEPLOYMENT_AGENT_COMMUNICATION_FAILURE.getErrorCode());
			}
		}
}
