/*
 * Runs PostgreSQL database backup and recovery for one backup source, and reads a dump log to list
 * what each database backup holds. Backup and recovery both build an ordered map of command-style
 * options from the source configuration's properties, quote paths that contain spaces for Windows
 * nodes, and hand the map to the injected helper DAO, which does the work and returns the
 * resulting details. Recovery also builds a comma-separated list of instance@database names from
 * the successful entries of an earlier backup. Content listing takes the map from the base class
 * and adds per-database dump entries parsed from a log file.
 */
package com.ralnoro.svcs.backup.spi;

import com.ralnoro.svcs.backup.client.BackupOptions;
import com.ralnoro.svcs.backup.client.BackupServiceSession;
import com.ralnoro.svcs.backup.client.BackupSourceConfig;
import com.ralnoro.svcs.backup.client.BackupSourceDetails;
import com.ralnoro.svcs.backup.client.BackupSourceEntryDetails;
import com.ralnoro.svcs.backup.client.BackupSourceInstanceDetails;
import com.ralnoro.svcs.backup.client.BackupSourceNode;
import com.ralnoro.svcs.backup.client.OperationDetails;
import com.ralnoro.svcs.backup.client.RecoveryOptions;
import com.ralnoro.svcs.backup.common.definitions.BackupErrorConstants;
import com.ralnoro.svcs.backup.common.definitions.BackupException;
import com.ralnoro.svcs.backup.dao.BackupServerHelperDAO;
import com.ralnoro.svcs.backup.dao.OMRDeploymentBackupConfiguration;
import com.ralnoro.svcs.backup.dao.OSUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service("DATABASE")
public class PostgresBackupSupportService extends AbstractBackupSupportService {
	
	private static final Logger logger = Logger.getLogger(PostgresBackupSupportService.class);

	public static final String INSTANCES_DBNAME_SPERATOR = "@"; 
	
	/**
	 * Carries out the backup and the recovery; the two source methods here only prepare its
	 * options and pass them on.
	 */
	@Autowired
	@Qualifier("BackupServerHelperDAO")
	BackupServerHelperDAO helperDAO;
	
	@Autowired
	@Qualifier("DeploymentBackupConfiguration")
        private OMRDeploymentBackupConfiguration backupConfigComponent;
	
	/**
	 * Builds the option map from the binpath, host, libpath and connecturl properties and
	 * delegates to helperDAO.backup, returning its details unchanged. A BackupException is
	 * rethrown as is so its own error code is kept; any other exception is wrapped with the
	 * database-backup-failed code.
	 */
	@Override
	public BackupSourceDetails doSourceBackup(BackupSourceConfig srcConfig, 
											  BackupOptions backupOptions,
											  BackupServiceSession session)
			throws BackupException{
		BackupSourceDetails srcBackupDetails = null;
		try {
			logger.info(RB.getStringResource("PostgresBackupSupportService.starting.postgres.backup.txt"));
			// LinkedHashMap keeps insertion order, so the flags reach the helper in the order they
			// are put here.
			Map<String,String> optionalProps = new LinkedHashMap<String,String>();
			
			BackupSourceNode sourceNode = srcConfig.getBackupSourceNode();
            String osType = sourceNode.getOsType();
			
			Properties properties = srcConfig.getProperties();
			// Only the path-like values go through getQuotedString; host is passed raw. An absent
			// property becomes a null value in the map rather than a missing key.
			optionalProps.put("-binpath",getQuotedString(properties.getProperty("binpath"),osType));
			optionalProps.put("-host",properties.getProperty("host"));
			optionalProps.put("-libpath",getQuotedString(properties.getProperty("libpath"),osType));
			optionalProps.put("-dbconnecturl",getQuotedString(properties.getProperty("connecturl"),osType));			
			
			srcBackupDetails = helperDAO.backup(srcConfig, session, optionalProps, BackupErrorConstants.ErrorCodes.ERROR_CODE_DB_BACKUP_FAILED);
			
			logger.info(RB.getStringResource("PostgresBackupSupportService.pg.backup.completed.txt"));
                    return srcBackupDetails;
                }
            catch (BackupException e) {
                        throw e;
		} catch (Exception e) {
                    throw new BackupException(e,BackupErrorConstants.ErrorCodes.ERROR_CODE_DB_BACKUP_FAILED.getErrorCode());
		} 
	}
	
	/**
	 * Rebuilds the options from the configuration stored with the earlier backup, adds the backup
	 * id and the list of databases to restore, and delegates to helperDAO.recover. Exception
	 * handling mirrors doSourceBackup, using the recovery-failed code.
	 */
	@Override
	public BackupSourceDetails doSourceRecovery(String backupId, 
			                                    RecoveryOptions recoveryOptions,
			                                    BackupSourceDetails sourceBackup,
	                                            BackupServiceSession session)
	                                            throws BackupException{
            BackupSourceDetails sourceRecovery = null;
	   try {
		        logger.info(RB.getStringResource("PostgresBackupSupportService.pg.recovery.starting.txt"));
				Map<String,String> optionalProps = new LinkedHashMap<String,String>();
                // The OS type comes from the node recorded in the backup, so quoting matches the
                // node the backup was taken on.
                String osType = sourceBackup.getSourceConfig().getBackupSourceNode().getOsType();
				StringBuilder dbNamesList = new StringBuilder("");
				// Names are collected instance by instance in the map's key iteration order, which
				// sets the order of the final list.
				Map<String,BackupSourceInstanceDetails> instanceDetails = sourceBackup.getSourceInstances();
				Set<String> keys =  instanceDetails.keySet();
				for(String key : keys){
					BackupSourceInstanceDetails instanceDetail = instanceDetails.get(key);
					List<BackupSourceEntryDetails> sourceEntries = instanceDetail.getSourceEntries();
					for(BackupSourceEntryDetails sourceEntry : sourceEntries){
						// Entries whose status is not SUCCESS are skipped.
						if(!OperationDetails.OperationStatus.SUCCESS.equals(sourceEntry.getStatus())){
							continue;
						}
						// The comma check requires the list to be non-empty. This keeps a
						// separator from being placed before the first item.
						if(dbNamesList.length() > 0){
							dbNamesList.append(",");
						}
						// Only SUCCESS entries are appended, separated by commas. Each item is
						// written as instance name, "@", then entry name, e.g.
						// "inst1@db1,inst1@db2".
						dbNamesList.append(instanceDetail.getInstanceName()+PostgresBackupSupportService.INSTANCES_DBNAME_SPERATOR+sourceEntry.getName());
					}					
				}
				optionalProps.put("-dbconnecturl",getQuotedString(sourceBackup.getSourceConfig().getProperties().getProperty("connecturl"),osType));
				optionalProps.put("-backupid", backupId);
				optionalProps.put("-host",sourceBackup.getSourceConfig().getProperties().getProperty("host"));
				optionalProps.put("-binpath",getQuotedString(sourceBackup.getSourceConfig().getProperties().getProperty("binpath"),osType));
				optionalProps.put("-libpath",getQuotedString(sourceBackup.getSourceConfig().getProperties().getProperty("libpath"),osType));
				// If no entry succeeded, the list is an empty string. On a Windows node the whole
				// list is quoted as one value when any name in it contains a space.
				optionalProps.put("-pgdatabaselist",getQuotedString(dbNamesList.toString(),osType));
				
				sourceRecovery = helperDAO.recover(sourceBackup, session, optionalProps, BackupErrorConstants.ErrorCodes.ERROR_CODE_DB_RECOVERY_FAILED);
					
				logger.info(RB.getStringResource("PostgresBackupSupportService.pg.recovery.completed.txt"));                            
                return sourceRecovery;
            }catch (BackupException e) {
                        throw e;
            } catch (Exception e) {
                 throw new BackupException(e,BackupErrorConstants.ErrorCodes.ERROR_CODE_DB_RECOVERY_FAILED.getErrorCode());
            } 
	}
	/** 
	 * Gets content details of a backup.
	 * @param sourceConfig source configuration of the backup
	 * @param operationName operation name
	 * @param session backup service session
	 * @return content details of the backup, keyed by database name.
	 * @throws BackupException 
	 */
	@Override
	
	public Map<String,List<String>> getContentDetails(BackupSourceConfig sourceConfig,String operationName, BackupServiceSession session) throws BackupException {
		Map<String,List<String>> contentDetails = null;

		try {
                    // The base class supplies the map, and the dump entries are then added to that
                    // same map in place, read from the inherited sourceDetailsLoc path.
                    contentDetails = super.getContentDetails(sourceConfig, operationName, session);
                    getPGContentsDetails(contentDetails, sourceDetailsLoc);
                    return contentDetails;
		}catch (BackupException e) {
                    throw e;
                } 
		catch (Exception e) {
                        throw new BackupException("Error encountered while trying to fetch database backup content details. ",e,BackupErrorConstants.ErrorCodes.ERROR_CODE_GET_CONTENT_DETAILS_FAILED.getErrorCode());
		}
	}

	/**
	 * Reads the dump log and adds, per database name, the list of dumped contents.
	 */
	private void getPGContentsDetails(Map<String,List<String>> contentDetails, String sourceDetailsLoc) throws BackupException {
		File PGLogFile = new File(sourceDetailsLoc);

		try {              
			// A missing log file is not an error: the map is left as the base class filled it.
			if(PGLogFile.exists()){
				try (BufferedReader SCSLogBR = new BufferedReader(new FileReader(PGLogFile))) {
				int lineNo = 0;
				String dirName = "";
				RB.getStringResource("PostgresBackupSupportService.backupcontentslist.title.database.contents.txt");
				List<String> filesList = null;
				String line = null;

				// Parsing keeps a current database name. A header line stores the previous
				// database's list and starts a new name, and each dump line adds to the current
				// list. For example, "Database Name :sales" followed by "dumping contents of table
				// orders" gives the key "sales" with the entry " table orders"; the text after
				// each split keeps its leading space.
				while((line = SCSLogBR.readLine()) != null){
					if(line.contains("Database Name")){
						if(!dirName.equals("")){
							contentDetails.put(dirName,filesList);
							filesList = null;
						}
						// The name is replaced only when the split yields exactly two parts, so a
						// header without the exact "Database Name :" text leaves the previous name
						// current.
						String[] tempArray = line.split("Database Name :");
						if(tempArray.length == 2) {
							dirName = tempArray[1];
						}
					}
					if(line.contains("dumping contents")){
						// A dump line is kept only when "of" occurs exactly once. A line that
						// names a table "profile" splits into three parts and is dropped.
						String[] tempArray = line.split("of");
						if(tempArray.length == 2){
							String PGContentDetail = tempArray[1];
							// The list is created lazily, so a database with no dump lines is
							// stored with a null list.
							if (filesList == null) {
								filesList = new ArrayList<String>();
							}
							filesList.add(PGContentDetail);
						}
					}
					lineNo++;
				}
				// The last database has no following header to store its list, so it is stored
				// here after the loop.
				contentDetails.put(dirName,filesList);
				}
			}                        

		}catch (FileNotFoundException e){               
			logger.error(e.getMessage());
			throw new BackupException("Error encountered while trying to fetch database backup contents.",e,BackupErrorConstants.ErrorCodes.ERROR_CODE_GET_CONTENT_DETAILS_FAILED.getErrorCode());               
		}catch (IOException e){                
			logger.error(e.getMessage());
			throw new BackupException("Error encountered while trying to fetch database backup contents.",e,BackupErrorConstants.ErrorCodes.ERROR_CODE_GET_CONTENT_DETAILS_FAILED.getErrorCode());
		} 
		return;
	}
        
        /**
         * Wraps str in double quotes only when it is non-null, contains a space, and the node's OS
         * family is Windows (compared case-insensitively); otherwise it returns str unchanged,
         * null included. For example, C:\Program Files\pg\bin becomes "C:\Program Files\pg\bin" on
         * Windows and stays as is on other families. The OS family is looked up before str is
         * checked, so the lookup runs even for null input.
         */
        private String getQuotedString(String str, String osType) throws BackupException {
            String osFamily = OSUtils.getOSFamily (osType);
            if(str != null && str.contains(" ") && osFamily.equalsIgnoreCase ("Windows")) {
                str = "\"" + str + "\"";
            }
            return str;
        }
}
