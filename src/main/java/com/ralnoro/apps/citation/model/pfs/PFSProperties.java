/*
 * Builds the connection Properties for local or remote Foundation Services. Each loader first
 * copies the OMR host, port, user, password and repository from the secure environment store,
 * seeding that store from devel.* properties when it is not yet initialized. It then sets the
 * component name and numbered deployment groups. Finally verify checks every expected key.
 * propertiesForLog renders a key-sorted dump with password-like values masked.
 */
package com.ralnoro.apps.citation.model.pfs;

import com.ralnoro.apps.citation.model.services.WRSServiceAccessError;
import com.ralnoro.apps.citation.model.services.configuration.EnvironmentPropertiesBean;
import com.ralnoro.apps.citation.model.services.configuration.SecureEnvironmentProperties;
import com.ralnoro.apps.citation.util.PropertyHelper;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/** PFS Properties helper class
 * */
class PFSProperties {


	/** software component name used for the local side */
	static final String LOCAL_FOUNDATION_SERVICES_COMPONENT_NAME =
		PropertyHelper.getPropertyIfNonEmptyAndProperlyConfigured(
			"wrs.pfs.local.foundationServicesComponentName",
			"SASWebReportStudio4.2 Local Services");

	private static final String REMOTE_FOUNDATION_SERVICES_COMPONENT_NAME =
		PropertyHelper.getProperty(
			"wrs.pfs.remote.foundationServicesComponentName",
			"Remote Services");

	/**
	 * Each element becomes a numbered deployment_group_N entry through addCSVDeploymentGroups.
	 */
	private static final String[] LOCAL_DEPLOYMENT_GROUPS = PropertyHelper.getCommaDelimitedProperty(
			"wrs.pfs.local.foundationServicesDeploymentGroups",
			"");																					// CSV list typical

	private static final String[] REMOTE_DEPLOYMENT_GROUPS = PropertyHelper.getCommaDelimitedProperty(
			"wrs.pfs.remote.foundationServicesDeploymentGroups",
			"Core");



	private static final String OMR_HOST = "omr_host";
	private static final String OMR_PORT = "omr_port";

	static final String OMR_USER = "omr_user";

	static final String OMR_PASSWORD = "omr_password";

	private static final String OMR_REPOSITORY = "omr_repository";


	private static final String SOFTWARE_COMPONENT = "software_component";

	/**
	 * Keys verify requires; software_component is set by the loaders, the rest come from the
	 * secure store.
	 */
	private static final String[] EXPECTED_PROPS = {
		SOFTWARE_COMPONENT, OMR_HOST, OMR_PORT, OMR_USER, OMR_PASSWORD, OMR_REPOSITORY
	};



	/** returns properties needed for LOCAL Foundation Services deployment group using a quasi-standard technique.
	 * @throws WRSServiceAccessError */
	static Properties loadLocalPFSPropertiesFromWIP() throws WRSServiceAccessError {
		Properties rval = loadSharedPFSPropertiesFromWIP();

		rval.put(SOFTWARE_COMPONENT, LOCAL_FOUNDATION_SERVICES_COMPONENT_NAME);
		addCSVDeploymentGroups(rval, LOCAL_DEPLOYMENT_GROUPS);

		// Runs only after every put, so software_component and the copied secure values are all
		// counted as present.
		verify(rval, "Local");
		return rval;
	}

	/** returns properties needed for REMOTE Foundation Services deployment group using a quasi-standard technique.
	 * @throws WRSServiceAccessError */
	static Properties loadRemotePFSPropertiesFromWIP() throws WRSServiceAccessError {
		Properties rval = loadSharedPFSPropertiesFromWIP();

		rval.put(SOFTWARE_COMPONENT, REMOTE_FOUNDATION_SERVICES_COMPONENT_NAME);
		addCSVDeploymentGroups(rval, REMOTE_DEPLOYMENT_GROUPS);

		verify(rval, "Remote");
		return rval;
	}

	private static void verify(Properties props, String localOrRemote) throws WRSServiceAccessError {
		StringBuilder complaint = null;

		// complaint stays null until the first missing key; if omr_host and omr_port are missing,
		// the message ends with "(omr_host, omr_port)".
		for (int i = 0; i < EXPECTED_PROPS.length; i++) {	// Buffer appended as needed
			String prop = EXPECTED_PROPS[i];

			if (props.get(prop) == null) {
				if (complaint == null) {
					// first time
					complaint = new StringBuilder();
					complaint.append("**\n** MAJOR CONFIGURATION ERROR: Attempting to load ").append(localOrRemote).
						append(" Platform Services.  The following property(ies) are missing from the secure properties stream\n**   (");
				} else {
					complaint.append(", ");
				}

				complaint.append(prop);
			}
		}

		if (complaint != null) {	// throw exception
			complaint.append(")\n**\n");
			WRSServiceAccessError err = new WRSServiceAccessError(complaint.toString());
			// Printed before throwing so the full list of missing keys reaches the server log even
			// if a caller swallows the error.
			err.printStackTrace();	// this will be in server log, sometimes it is the only way to find an error like this
			throw err;
		}
	}

	private static void addCSVDeploymentGroups(Properties rval, String[] deploymentGroups) {
		try {
			for (int i = 0; i < deploymentGroups.length; i++) {
				String deploymentGroup = deploymentGroups[ i ];
				// Numbering starts at 1, so the default remote groups {"Core"} yield
				// deployment_group_1 = Core.
				rval.put("deployment_group_" + (i + 1), deploymentGroup);
			}
		} catch (RuntimeException e) {
			// A runtime failure is only printed; groups already added stay in rval and the loader
			// continues to verify.
			e.printStackTrace();
		}
	}

	static String propertiesForLog(Properties props) {

		// With no properties given, a fresh set is built from the secure store plus the secure.*
		// keys, so the log shows the current configuration.
		if (props == null) {
			try {
				props = loadSharedPFSPropertiesFromWIP();
				String [] keys = new String[] {
					"secure.userid",
					"secure.password",
					"metadata.domain"
				};

				for (int i = 0; i < keys.length; i++) {
					// Properties is a Hashtable and rejects null values, so an absent secure key
					// throws NullPointerException here and lands in the catch, which returns an
					// error text instead of a dump.
					props.put(keys[i], SecureEnvironmentProperties.getPropertyValue(keys[i]));
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
				return new StringBuffer().append("UNEXPECTED EXCEPTION: ").append(e).toString();
			}
		}

		StringBuilder rval = new StringBuilder(0xc8);
		rval.append("Environment Properties:\n");
		// TreeMap orders output by key; keys are later cast to String, so every key must be a
		// String.
		Map sorted = new TreeMap(props);

		Iterator iterator;
		for (iterator = sorted.entrySet().iterator(); iterator.hasNext();) {
			java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();

			String keyLC = ((String)entry.getKey()).toLowerCase();
			rval.append("\t").
				append(entry.getKey()).
				append(" = ");

			// Substring match on the lower-cased key, so omr_password and secure.password both
			// print as -suppressed-, as would any key containing "pw".
			if (keyLC.indexOf("pass") >= 0 || keyLC.indexOf("pw") >= 0) {
				// name suggests a password, keep reasonably secure.
				rval.append("-suppressed-");
			} else {
				rval.append(entry.getValue());
			}

			rval.append("\n");
		}

		return rval.toString();
	}

	/** helper for loading PFS properties from WIP */
	private static Properties loadSharedPFSPropertiesFromWIP() {

		Properties rval = new Properties();

		// Seeding happens only while the bean is uninitialized; a non-null devel.omr_password
		// alone selects the devel path, and the other devel.* values are copied as found.
		if (!EnvironmentPropertiesBean.isInitialized()) {	// initialize the secure properties with values in WIP

			if (PropertyHelper.getProperty("devel.omr_password") != null) {	// the "point solution"
				Properties p = new Properties();

				p.put(OMR_HOST, PropertyHelper.getProperty("devel.omr_host"));
				p.put(OMR_PORT, PropertyHelper.getProperty("devel.omr_port"));

				p.put(OMR_REPOSITORY, PropertyHelper.getProperty("devel.omr_repository"));
				p.put(OMR_USER, PropertyHelper.getProperty("devel.omr_user"));
				p.put(OMR_PASSWORD, PropertyHelper.getProperty("devel.omr_password"));

				p.put("secure.userid", PropertyHelper.getProperty("devel.secure.userid"));
				p.put("secure.password", PropertyHelper.getProperty("devel.secure.password"));
				p.put("metadata.domain", PropertyHelper.getProperty("devel.metadata.domain"));

				new EnvironmentPropertiesBean().setEnvironmentProperties(p);				// this line inits properties


			} else {	// Give up...
				// Nothing is seeded here; the OMR values the store lacks are left out below and
				// then reported by verify.
				System.out.println("Failure Cause: WIP Config error - environment properties bean NOT initialized.");
			}
		}

		// Absent values are skipped rather than stored, since Properties cannot hold null, leaving
		// verify to list them.
		putSecureValue(rval, OMR_PORT);
		putSecureValue(rval, OMR_HOST);
		putSecureValue(rval, OMR_USER);
		putSecureValue(rval, OMR_PASSWORD);
		putSecureValue(rval, OMR_REPOSITORY);

		return rval;
	}

	/** copies a secure store value into props, skipping it when absent so verify can report it */
	private static void putSecureValue(Properties props, String key) {
		Object value = SecureEnvironmentProperties.getPropertyValue(key);
		if (value != null) {
			props.put(key, value);
		}
	}

}
