/*
 * Decides whether the metadata server of one node is backed up, using only the node's
 * isMetadataTier flag. A metadata tier yields a one-entry map holding its host name; any other
 * node yields an empty map. No repository lookups are made here.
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

/**
 * Marks a metadata tier for backup by recording its host under METADATAHOST. Other tiers get an
 * empty map.
 */
@Service("OMRMETADATASERVER")
public class OMRMetadataSupportService extends OMRBackupSourceSupportService {

	private static Logger logger = Logger
			.getLogger(OMRMetadataSupportService.class);

	@Autowired
	@Qualifier("DeploymentBackupConfiguration")
	private OMRDeploymentBackupConfiguration backupConfigComponent;

	/**
	 * These port keys are not read in this class.
	 */
	private static final String METAPORT1 = "iomsrv.metadatasrv.port";
	private static final String METAPORT2 = "iomsrv.metadatasrvn.port";

	@SuppressWarnings("unchecked")
	@Override
	public Map<String,String> getConfigurationProperties(BackupSourceNode sourceNode,BackupServiceSession session) throws BackupException {
		logger.info("Starting discovery of metadata server on " + sourceNode);
		// The map is created empty before the try, so the non-metadata path returns it unchanged.
		Map<String, String> metaProps = new HashMap<String, String>();
		try {

			// A node that is only a metadata cluster member, without the metadata tier flag, gets
			// an empty map here.
			if (sourceNode.isMetadataTier()) {
				logger.info("Metadata server on  " + sourceNode
						+ " will be included in backup.");
				// record the metadata host of this tier
				metaProps.put("METADATAHOST", sourceNode.getHostName());
			} else {
				logger.debug("Metadata server on  " + sourceNode
						+ " is not included in backup.");
			}
		logger.info("Finished discovery of metadata server on " + sourceNode);
		} catch (Exception e) {
			// Any exception from the node accessors, including runtime ones, is wrapped with the
			// metadata discovery error code, because this method has no separate BackupException
			// handler.
			throw new BackupException("Discovery of metadata server failed for tier " + sourceNode, e, BackupErrorConstants.ErrorCodes.ERROR_CODE_METADATA_SERVER_DISCOVERY_FAILED.getErrorCode());
		}
		return metaProps;
	}

}
