/*
 * Builds the levconfig backup entries for one node. ConfigDirHelper returns the server contexts
 * configured for the node's host, grouped by repository id. Each context's directory property is
 * read from the deployment configuration and tested against the current tier, then the context is
 * either kept or logged as excluded. Any failure ends discovery with a BackupException carrying
 * the config-directory error code, so callers get either the full map or an exception, never a
 * partial result.
 */
package com.ralnoro.svcs.backup.dao;

import com.ralnoro.services.information.metadata.OMRServerContext;
import com.ralnoro.svcs.backup.client.BackupServiceSession;
import com.ralnoro.svcs.backup.client.BackupSourceNode;
import com.ralnoro.svcs.backup.common.definitions.BackupErrorConstants;
import com.ralnoro.svcs.backup.common.definitions.BackupException;

import java.io.File;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;

/**
 * Finds the server context directories for this node's host. Each one is stored as
 * "SERVERCONTEXT:<context name>" mapped to the last element of its directory path.
 */
@Repository("OMRCONFIGDIR")
public class OMRLevconfigSupportService extends OMRBackupSourceSupportService {

	@Autowired
	private OMRDeploymentBackupConfiguration omrDeploymentConf;
	
	@Autowired
	@Qualifier("BackupServerHelperDAO") 
	BackupServerHelperDAO backupServer;

	private static Logger logger = Logger.getLogger(OMRLevconfigSupportService.class);

	public static final String PROP_CONFIG_LEV_CONTEXT_DIR = "config.lev.appservercontext.dir"; 

	public static final String SASMETA = "SASMeta";

	@SuppressWarnings({ "rawtypes"})
	@Override
	public Map<String, String> getConfigurationProperties(BackupSourceNode sourceNode,BackupServiceSession session) throws BackupException {

		logger.info("Starting discovery of levconfig on " + sourceNode);

		Map<String, String> properties = new HashMap<String, String>();
		try {

			ConfigDirHelper cfgHelper = new ConfigDirHelper();
			Map repos = null;
			repos = cfgHelper.getConfiguredContexts(sourceNode
					.getHostName(), omrDeploymentConf.getServer());
			// A null or empty grouping skips both loops and yields an empty map, which is then
			// logged as levconfig not configured on this node.
			if (!BackupServiceUtils.isEmpty(repos)) {
				String reposID;
				for (Iterator keys = repos.keySet().iterator(); keys.hasNext();) {
					reposID = (String) keys.next();
					List<OMRServerContext> contexts = (List) repos
							.get(reposID);
					for (OMRServerContext ctxt : contexts) {
						try {
							// When the directory property comes back null, the include condition
							// fails before the tier check is ever made, so the context is
							// excluded.
							String contextPath = omrDeploymentConf
									.getSoftwareComponentProperty(ctxt,
											PROP_CONFIG_LEV_CONTEXT_DIR, BackupErrorConstants.ErrorCodes.ERROR_CODE_CONFIGDIR_DISCOVERY_FAILED);
							// The tier check runs first; the SASMeta test is reached only when the
							// directory is not on this tier.
							String relPath = null;
							if (contextPath != null) {
								relPath = BackupServiceUtils
										.getName(contextPath);
							}
							// A context is included if its directory is on the current tier. A
							// context named SASMeta is also kept on a metadata tier or metadata
							// cluster, even when its directory is not on this tier.
							boolean shouldInclude = contextPath != null
									&& relPath != null
									&& (backupServer
											.isOnCurrentTier(sourceNode,
													contextPath,
													sourceNode.getConfigDirPath(), session, BackupErrorConstants.ErrorCodes.ERROR_CODE_CONFIGDIR_DISCOVERY_FAILED)
											|| includeSASMetaContext(
													sourceNode, relPath));
							if (shouldInclude) {
								File contextFile = new File(
										contextPath);
								logger.debug(ctxt.getName()
										+ " included in backup process.");								
								// Contexts with the same name under different repository ids share
								// one key, so the one processed later overwrites the earlier
								// value.
								properties
										.put(
												"SERVERCONTEXT:"
														+ ctxt.getName(),
												relPath);
							} else {
								logger.info(ctxt.getName()
										+ " excluded from levconfig backup process.");
							}
						} catch (RemoteException e) {
							// A remote failure on any single context aborts the whole discovery
							// instead of skipping that context.
							throw new BackupException(
									"Error encountered while trying to discover levconfig on "
											+ sourceNode, e, BackupErrorConstants.ErrorCodes.ERROR_CODE_CONFIGDIR_DISCOVERY_FAILED.getErrorCode());
						}
					}
				}

			}
			if (BackupServiceUtils.isEmpty(properties)) {
				logger.info("Levconfig is not configered on "
						+ sourceNode);
			} else {
				logger.info("Discovered levconfig data on " + " "
						+ sourceNode);

			}
			logger.info("Finished discovery of levconfig server on " + sourceNode);
		} catch (BackupException e) {
			// Rethrown unchanged so that the error code set by the tier check or the property
			// lookup is kept, instead of being rewrapped by the generic handler below.
			throw e;
		} catch (Exception e) {
			throw new BackupException("Discovery of levconfig failed for tier " + sourceNode, e, BackupErrorConstants.ErrorCodes.ERROR_CODE_CONFIGDIR_DISCOVERY_FAILED.getErrorCode());
		}
		return properties;
	}

	/**
	 * The context name passed here is the last path element, so this matches a directory that ends
	 * in SASMeta exactly, with case counted.
	 */
	private boolean includeSASMetaContext(BackupSourceNode sourceNode,
			String contextName) {
		boolean result = false;
		// For example, a directory ending in SASMeta on a metadata cluster node returns true,
		// while the same directory on a node with neither flag returns false.
		result = (sourceNode.isMetadataTier() || sourceNode
				.isMetadataCluster())
				&& SASMETA.equals(contextName);
		return result;
	}
}
