package com.ralnoro.report.config;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.StringTokenizer;

/**
 * A class to represent the SASDeployment file that is uploaded to the SAS metadata
 * server as way of defining the java services
 */
class ServiceDeploymentConfig {
	/**
	 * Replacement tag that is inserted into the file at specific locations
	 */
	public static final String REPOS_DEF_TAG = "<REPOSDEFTEMPLATE>";
	/**
	 * Replacement tag that is inserted into the file at specific locations
	 */
	public static final String PRIMARY_HOST_DEF_TAG = "<PRIMARY_HOST_TEMPLATE>";
	/**
	 * Replacement tag that is inserted into the file at specific locations
	 */
	public static final String ROOT_LOGGING_TAG = "<ROOT_LOGGING_LEVEL>";

	/**
	 * The whole result is already XML-escaped text, so it can be placed inside an attribute value
	 * of the template. The argument values are joined in as given and are not escaped here.
	 */
	public static String getReposDef(final String host, final String port, final String reposDefName, final String domain,
			final String protocol, final String base, final String auto) {

		// SERVER DEFINITION
		// ---------------------------------------
		// Replace  < (lt) with   &lt;
		// Replace  > (gt) with   &gt;
		// Replace  " (quot) with &quot;
		// Replace  & (amp) with  &amp;
		// Replace  ' (apos) with &apos;       (probably not necessary)
		String reposDefStr = "&lt;ServerDef   name=&quot;" + getServerDefName(reposDefName) + "&quot;   protocol=&quot;" + protocol
				+ "&quot;   host=&quot;" + host + "&quot;   port=&quot;" + port + "&quot;   auto=&quot;" + auto
				+ "&quot;   domain=&quot;" + domain + "&quot;  description=&quot;"
				+ "Server definition for "+ host+':'+port +"&quot;/&gt;";

		// REPOSITORY DEFINITION
		// ---------------------------------------
		if ( base != null ) {
			reposDefStr = reposDefStr + "&lt;ReposDef   name=&quot;" + reposDefName + "&quot;   protocol=&quot;" + protocol + "&quot;   host=&quot;" + host
					+ "&quot;   port=&quot;" + port + "&quot;   base=&quot;" + base + "&quot;   auto=&quot;" + auto + "&quot;   domain=&quot;" + domain
					+ "&quot;  description=&quot;" + "Repository definition for " +  reposDefName +" on " + host+':'+port +"&quot;/&gt;";
		}
		return reposDefStr;
	}


	/**
	 * Parse the repository name
	 * @param reposDefName the name of a reposistory
	 * @return the name of the server that goes with this repository.
	 */
	final static String getServerDefName(final String reposDefName) {
		String serverDefName = "";
		StringTokenizer tokenizer;
		// A null name gives "METASERVER". The empty tokenizer has zero tokens, so the rewrite
		// below never runs for it.
		if ( reposDefName != null ) {
			serverDefName =reposDefName;
			tokenizer = new StringTokenizer(reposDefName,"@");
		} else {
			tokenizer = new StringTokenizer("");
			serverDefName ="METASERVER";
		}
		// Only a name of exactly four '@'-separated parts is rewritten: the first part is dropped
		// and the rest are rejoined, so "a@h@p@x" becomes "h@p@x". Any other count returns the
		// name unchanged. StringTokenizer skips empty tokens, so "a@@h@p@x" also counts as four.
		if ( tokenizer.countTokens() == 4 ) {
			tokenizer.nextToken(); // skip the first token
			String host = tokenizer.nextToken();
			serverDefName = host;
			while ( tokenizer.hasMoreTokens() ) {
				serverDefName +=  '@' + tokenizer.nextToken();
			}
		}
		return serverDefName;
	}


	private static final int BUFFER_DEPLOYMENT_LENGTH_IN_CHARS = 1000;

	/**
	 * Contents of the template for the deployment file
	 */
	private String myTemplate;

	/**
	 * Create an instance of the metadata service deployment object.
	 * @param pathname the template for this deployment file.
	 * @throws IOException if the file cannot be read or does not exist.
	 */
	ServiceDeploymentConfig(final String pathname) throws IOException {
		BufferedReader templateFile = null;
		StringBuffer buf = new StringBuffer(BUFFER_DEPLOYMENT_LENGTH_IN_CHARS);
		try {
			templateFile = new BufferedReader(
					new InputStreamReader(
							new FileInputStream(pathname),
							"UTF-8"));
			// Reading one char at a time is cheap here because the BufferedReader buffers the
			// underlying stream. The buffer grows past its starting size for larger templates.
			for ( int inpChar = templateFile.read(); inpChar != -1; inpChar = templateFile.read() ) {
				buf.append((char)inpChar);
			}
			// NOTE: template is loaded
		} finally {
			// This is null only when opening the file failed. In that case the IOException from
			// opening is the one that propagates.
			if ( templateFile != null ) {
				templateFile.close();
			}
		}
		// -- save the buffer string
		myTemplate = buf.toString();
	}


	public String getText(final String reposDef,final String rootLoggingLevel, final String hostDef) {
		// substitute the deployment information into the template;
		// the repository and host tags are filled in with the given definitions
		String text = myTemplate.replace(REPOS_DEF_TAG,reposDef);
		// A null rootLoggingLevel makes String.replace throw NullPointerException. Every
		// occurrence of the tag is replaced, not only the first.
		text = text.replace(ROOT_LOGGING_TAG,rootLoggingLevel);
		text = text.replace(PRIMARY_HOST_DEF_TAG,hostDef);
		return text;
	}

	public void write(final String reposDef,final String rootLoggingLevel, final String pathname, final String hostDef ) throws IOException {
		OutputStreamWriter osw = null;
		try {
			// FileOutputStream truncates an existing file. If getText then throws, the file is
			// left empty.
			osw = new OutputStreamWriter(
					new FileOutputStream(pathname),
					"UTF-8");
			String deploymentText = getText(reposDef,rootLoggingLevel, hostDef);
			osw.write(deploymentText);
		} finally {
			if ( osw != null ) {
				osw.close();
			}
		}
	}


	/**
	 * Writes the deployment file with the root logging level set to ERROR.
	 */
	public void write(final String reposDef, final String pathname, final String hostDef) throws IOException {
		// This overload always writes the file with the root logging level set to ERROR.
		write(reposDef, "ERROR", pathname, hostDef);

	}

}
