/*
 * Loads a text template from a UTF-8 file, replaces its repository-definition, root-logging and
 * primary-host tags with given values, and writes the result as UTF-8 to another file. getReposDef
 * builds the repository definition with its angle brackets and quotes already written as character
 * entities, so it is inserted into the template as escaped text. Callers construct with the
 * template path, then call write; the three-argument write fixes the logging level at ERROR.
 */
package com.ralnoro.report.render.batch;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class ServiceDeploymentConfig {
    public static final String REPOS_DEF_TAG = "<REPOSDEFTEMPLATE>";
    public static final String PRIMARY_HOST_DEF_TAG =
            "<PRIMARY_HOST_TEMPLATE>";
    public static final String ROOT_LOGGING_TAG = "<ROOT_LOGGING_LEVEL>";

    private String myTemplate;

    public static String getReposDef(String hostname, String port,
            String reposName, String reposDomain, String protocol,
            String contentPath, String isPrimary)
    {
        String description = "Repository definition for " + reposName + " on "
                + hostname + ":" + port;
        String reposDef =
                  "&lt;ReposDef"
                + "   name=&quot;"        + reposName + "&quot;"
                + "   protocol=&quot;"    + protocol  + "&quot;"
                + "   host=&quot;"        + hostname  + "&quot;"
                + "   port=&quot;"        + port      + "&quot;"
                + "   base=&quot;"        + contentPath    + "&quot;"
                + "   auto=&quot;"        + isPrimary + "&quot;"
                + "   domain=&quot;"      + reposDomain + "&quot;"
                + "  description=&quot;" + description + "&quot;"
                + "/&gt;";

        return reposDef;
    }

    public ServiceDeploymentConfig(String filename) throws IOException {

        FileInputStream fis = new FileInputStream(filename);
        InputStreamReader isr = new InputStreamReader(fis,"UTF-8");
        BufferedReader br = new BufferedReader(isr);
        StringBuffer sb = new StringBuffer();

        // Reads one character at a time until read returns -1; an empty file gives an empty
        // template.
        int ch = br.read();
            
        while (ch != -1) {
            sb.append((char)ch);
            ch = br.read();
        }
        br.close();

        myTemplate = sb.toString();
        
    }

    public String getText(String reposDef, String rootLogLevel,
            String primaryHost)
    {

        // replaceAll treats each tag as a regex and each value as a replacement string, so a '$'
        // or '\' in a value is interpreted rather than copied; the tags hold no regex
        // metacharacters, so they match literally.
        return myTemplate.replaceAll(REPOS_DEF_TAG, reposDef).
                                   replaceAll(ROOT_LOGGING_TAG, rootLogLevel).
                                   replaceAll(PRIMARY_HOST_DEF_TAG, primaryHost);
    }

    public void write(String reposDef, String rootLogLevel, String outputFile,
            String primaryhost) throws IOException
    {
        FileOutputStream fos = new FileOutputStream(outputFile);

        OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");

        osw.write(getText(reposDef, rootLogLevel, primaryhost));

        osw.close();

    }

    public void write(String reposDef, String outputFile, String primaryHost)
            throws IOException 
    {

        // Delegates with the root logging level fixed at ERROR.
        write(reposDef, "ERROR", outputFile, primaryHost);

    }
  
}
