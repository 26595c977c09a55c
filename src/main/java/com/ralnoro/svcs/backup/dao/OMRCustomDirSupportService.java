/*
 * Finds the custom directories to back up for one source node from a single deployment property.
 * The value lists host entries separated by ";", each written "host#dirs", with directories
 * separated by ",," and each directory written "id@path". For entries whose host matches the node,
 * each path on the current tier goes into the result as both key and value, so duplicates
 * collapse. Failures other than BackupException are wrapped with the custom-directory error code.
 */
package com.ralnoro.svcs.backup.dao;

import com.ralnoro.svcs.backup.client.BackupServiceSession;
import com.ralnoro.svcs.backup.client.BackupSourceNode;
import com.ralnoro.svcs.backup.common.definitions.BackupErrorConstants;
import com.ralnoro.svcs.backup.common.definitions.BackupException;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service("OMRCUSTOMDIR")
public class OMRCustomDirSupportService extends OMRBackupSourceSupportService {
	Logger logger = Logger.getLogger(OMRCustomDirSupportService.class);

	@Autowired
	private OMRDeploymentBackupConfiguration omrDeploymentConf;
	
	@Autowired
	@Qualifier("BackupServerHelperDAO") 
	BackupServerHelperDAO backupServer;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Map<String, String> getConfigurationProperties(BackupSourceNode sourceNode,BackupServiceSession session) throws BackupException {
		logger.info("Starting discovery of custom directory(ies) on " + sourceNode);
		Map<String, String> properties = new HashMap<String, String>();

		try {
		String allCustomDirs = this.omrDeploymentConf.getConfigurationProperties().get("svrbakupevm.customdirs.val");
		if (allCustomDirs != null) {
			// Example: "h1#a@/d1,,b@/d2;h2#c@/d3" for node h1 yields candidates /d1 and /d2, while
			// the h2 entry is ignored.
			String[] customDirsList = allCustomDirs.split(";");
			for (String customDir : customDirsList) {
				String[] hostDIRsList = customDir.split("#");
				String hostName = sourceNode.getHostName().trim();
				// Only the node's host is trimmed; if a matching entry has no "#", index 1 does
				// not exist and the resulting exception is wrapped as a discovery failure.
				if (BackupServiceUtils.isHostsEqual(hostDIRsList[0], hostName)) {
					logger.debug("Found custom directory(ies) on host " + hostName);
					String[] hostDirs = hostDIRsList[1].split(",,");
					
					for (String hostDir : hostDirs) {
						String[] IDdir = hostDir.split("@");
						String dir = hostDir;
						// Only exactly two "@" parts are accepted; "x@y@z" or a bare path is
						// skipped with a debug message.
						if(IDdir != null && IDdir.length == 2) {
							dir = IDdir[1];
							// check if it is on current tier
							if (backupServer.isOnCurrentTier(sourceNode, dir, sourceNode.getConfigDirPath(), session, BackupErrorConstants.ErrorCodes.ERROR_CODE_CUSTOMDIR_DISCOVERY_FAILED)) {
								logger.debug(dir + " included in backup process.");
								properties.put(dir, dir);
							}
						} else {
							logger.debug("the customdir format is invalid in metadata");
						}
					}
				}
			}
		}
		if (BackupServiceUtils.isEmpty(properties)) {
			logger.info("custom directory is not configered on "
					+ sourceNode);
		} else {
			logger.info("Discovered custom directories on " +  " " + sourceNode);
		}
		logger.info("Finished discovery of custom directory(ies) server on " + sourceNode);
		} catch (BackupException e) {
			throw e;
		} catch (Exception e) {
			throw new BackupException("Discovery of customer directory failed for tier " + sourceNode, e, BackupErrorConstants.ErrorCodes.ERROR_CODE_CUSTOMDIR_DISCOVERY_FAILED.getErrorCode());
		}
		
		return properties;
	}

}
