/*
 * Reads the backup service settings from a properties file in the working directory and returns
 * each setting from its own getter. Every getter calls getConfigProperties, which builds a new
 * Properties object, stores it in configurableProps and loads the file again, so changes to the
 * file show up on the next call. A missing or unreadable file is not reported to callers; the
 * affected getters simply return null.
 */
package com.ralnoro.svcs.backup.dao;

import com.ralnoro.text.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Repository;

/**
 * ConfigurationDAOImpl is a repository class that reads the backup
 * service settings from backupservice_config.properties.
 */
@Repository("ConfigurationDAO")
public class ConfigurationDAOImpl
{
	Logger logger = Logger.getLogger(ConfigurationDAOImpl.class);
	/**
	 * Replaced on every getConfigProperties call, so it only ever holds the result of the most
	 * recent load.
	 */
	private Properties configurableProps;
	
	private Properties getConfigProperties()
	{
		// A new object is created before the file is checked, so values from an earlier load never
		// survive into this one.
		configurableProps = new Properties();
		// The path is relative, so it resolves against the JVM's current working directory.
		File propFile = new File("backupservice_config.properties");
		
		// When the file is absent, the returned properties are empty and every getter below
		// returns null instead of failing.
		if (!propFile.exists()) {
			return configurableProps;
		}
		
		FileInputStream fis = null;

		try
		{
			logger.info(Message.format(RB.getStringResource("ConfigurationDAOImpl.loading.prpoertiesfile.fmt"), propFile.getCanonicalPath()));

			if (!propFile.exists()) {
				throw new FileNotFoundException(propFile.getCanonicalPath()
						+ " does not exist!");
			}

			fis = new FileInputStream(propFile);
			// An IOException while loading goes to the empty catch, so the caller gets whatever
			// was loaded and a missing key reads as null.
			configurableProps.load(fis);

		}
		catch (IOException e)
		{}
		finally
		{
			// The close happens in finally so the stream is released even when load throws.
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException ignore) {
					// ignore
				}
			}
		}
		return configurableProps;
	}
	
	public String getSCSUser() {
		// Each getter reloads the whole file, and the key strings here must match the keys in the
		// properties file exactly.
		return getConfigProperties().getProperty("scs.user");
	}

	public String getSCSPassword() {
		return getConfigProperties().getProperty("scs.password");
	}
	
	public String getSCSHost() {
		return getConfigProperties().getProperty("scs.host");
	}

	public String getSCSPort() {
		return getConfigProperties().getProperty("scs.port");
	}
	
	public String getSCSDefaultRepos() {
		return getConfigProperties().getProperty("scs.defaultrepos");
	}

	public String getSCSRoot() {
		return getConfigProperties().getProperty("scs.scsroot");
	}
	
	public String getPostgresUser() {
		return getConfigProperties().getProperty("postgres.user");
	}
	
	public String getPostgresPassword() {
		return getConfigProperties().getProperty("postgres.password");
	}
	
	public String getPostgresDBName() {
		return getConfigProperties().getProperty("postgres.dbname");
	}
	
	public String getPostgresBinPath() {
		return getConfigProperties().getProperty("postgres.binpath");
	}
	
	public String getPostgresHostName() {
		return getConfigProperties().getProperty("postgres.host");
	}
	
	public String getPostgresPort() {
		return getConfigProperties().getProperty("postgres.port");
	}
}
