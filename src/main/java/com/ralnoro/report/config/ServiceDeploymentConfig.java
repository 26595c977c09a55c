package com.ralnoro.report.config;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.StringTokenizer;

/**
 * Processes a Service configuration deployment template file and replaces the placeholders with
 * deployment specific configuration values.
 *
 */
class ServiceDeploymentConfig
{
	public static final String REPOS_DEF_TAG = "<REPOSDEFTEMPLATE>";
	public static final String PRIMARY_HOST_DEF_TAG = "<PRIMARY_HOST_TEMPLATE>";
	public static final String ROOT_LOGGING_TAG = "<ROOT_LOGGING_LEVEL>";

	// Initial buffer size, in chars, used when reading the deployment template

	private static final int BUFFER_DEPLOYMENT_LENGTH_IN_CHARS = 1000;

	/**
	 * Returns the escaped ServerDef markup and, when a base is given, the ReposDef markup as well.
	 */
	public static String getReposDef(String host, String port,
					String reposDefName, String domain,
					String protocol, String base, String auto)
	{
		String reposDefStr;
		// The markup is already escaped with &lt; and &quot;, for placing inside an XML attribute
		// or text; the arguments themselves are not escaped.
		String serverDefStr = "&lt;ServerDef" +
		"   name=&quot;" + getServerDefName(reposDefName) + "&quot;" + 
		"   protocol=&quot;" + protocol + "&quot;" +
		"   host=&quot;" + host + "&quot;" +
		"   port=&quot;" + port + "&quot;" +
		"   auto=&quot;" + auto + "&quot;" +
		"   domain=&quot;" + domain + "&quot;" + 
		"  description=&quot;Server definition for " + 
		host + ':' + port + "&quot;" + "/&gt;";

		reposDefStr = serverDefStr;
		
		// With a null base only the ServerDef is returned.
		if (base != null)
		{
			reposDefStr += 
			"&lt;ReposDef" +
			"   name=&quot;" + reposDefName + "&quot;" + 
			"   protocol=&quot;" + protocol + "&quot;" +
			"   host=&quot;" + host + "&quot;" +
			"   port=&quot;" + port + "&quot;" +
			"   base=&quot;" + base + "&quot;" +
			"   auto=&quot;" + auto + "&quot;" +
			"   domain=&quot;" + domain + "&quot;" + 
			"  description=&quot;Repository definition for " +
			reposDefName + " on " +
			host + ':' + port + "&quot;" + "/&gt;";
		}
		return reposDefStr;
	}

	/**
	 * @param reposDefName A repository definition name made of '@'-separated tokens.
	 * @return The name with its first token dropped if it has exactly four tokens, otherwise the name
	 *         itself, or "METASERVER" if it is <code>null</code>.
	 */

	final static String getServerDefName(String reposDefName)
	{
		String serverDefName="";
		StringTokenizer tokenizer;
		// "A@B@C@D" gives "B@C@D"; "A@B@C" has three tokens and is returned unchanged.
		if(reposDefName!=null)
		{
			// for a repository definition like "META@localhost@REPOSNAME":
			serverDefName=reposDefName;
			// define and initialize the string tokenizer with '@' as delimeters
			tokenizer=new StringTokenizer(reposDefName, "@");
		}
		else
		{
			// empty java tokenizer
			tokenizer=new StringTokenizer("");
			// if repository definition is not set, use the default value of the METASERVER
			serverDefName="METASERVER";
		}
		// if it contains exactly 4 tokens
		if( tokenizer.countTokens()==4 )
		{
			// skip first token
			tokenizer.nextToken();
			// take next token, that should contain the name of the HOST
			String host=tokenizer.nextToken();
			// make it temporarily the new ServerDef name
			serverDefName=host;
			// and then append the remaining tokens
			while( tokenizer.hasMoreTokens() )
			{
				serverDefName+='@'+tokenizer.nextToken();
			}
		}
		return serverDefName;
	}

	// Contents of the deployment template file.

	private String myTemplate;

	/**
	 * Reads the deployment template file at the given path.
	 */
	ServiceDeploymentConfig(String templatePathname)
		throws IOException
	{
		BufferedReader templateFile = null;
		StringBuffer buf = new StringBuffer(BUFFER_DEPLOYMENT_LENGTH_IN_CHARS);

		try
		{
		    templateFile = new BufferedReader(new InputStreamReader(new FileInputStream(templatePathname), "UTF-8"));
		    // Reads one char at a time; the BufferedReader keeps that from hitting the stream per
		    // char.
		    for (int inpChar = templateFile.read(); inpChar != -1; inpChar = templateFile.read())
			{
			    buf.append((char)inpChar);
			}
		}
		finally
		{
			if (templateFile!= null)
				templateFile.close();
		}
		myTemplate = buf.toString();
	}

	public String getText(String reposDef, String rootLoggingLevel, String hostDef)
	{
	    // The repository and host placeholders are replaced with reposDef and hostDef, or with
	    // empty text when those are null; the logging level is inserted too. A null rootLoggingLevel
	    // throws from replace.
	    String text = myTemplate.replace(REPOS_DEF_TAG, reposDef == null ? "" : reposDef);
	    text = text.replace(ROOT_LOGGING_TAG, rootLoggingLevel);
	    text = text.replace(PRIMARY_HOST_DEF_TAG, hostDef == null ? "" : hostDef);
	    return text;
	}
	
	public void write(String reposDef, String rootLoggingLevel, String outputPathname, String hostDef)
	    throws IOException
	{
	    OutputStreamWriter osw = null;
	    try {
	        osw = new OutputStreamWriter(new FileOutputStream(outputPathname), "UTF-8");	
	        String deploymentText = getText(reposDef, rootLoggingLevel, hostDef);
	        osw.write(deploymentText);
	    } finally {
	        if (osw != null)
	            osw.close();
	    }
	}

	public void write(String reposDef, String outputPathname, String hostDef)
	    throws IOException
	{
	    // Defaults the root logging level to "ERROR".
	    write(reposDef, "ERROR", outputPathname, hostDef);
	}
}
