/*
 * Reads a text template from a UTF-8 file once, at construction, and produces deployment text by
 * replacing three tag placeholders with caller values, optionally writing that text to a UTF-8
 * file. The template sits in one field that is set only in the constructor, so getText and both
 * write overloads can be called repeatedly. Static helpers build entity-escaped server and
 * repository definition markup, taking the server name from an @-separated repository name.
 */
package com.ralnoro.report.config;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.StringTokenizer;

class ServiceDeploymentConfig {
  public static final String REPOS_DEF_TAG = "<REPOSDEFTEMPLATE>";
  public static final String PRIMARY_HOST_DEF_TAG = "<PRIMARY_HOST_TEMPLATE>";
  public static final String ROOT_LOGGING_TAG = "<ROOT_LOGGING_LEVEL>";

  private static final int BUFFER_DEPLOYMENT_LENGTH_IN_CHARS = 1000;

  private String myTemplate;

  ServiceDeploymentConfig(String templatePathname) throws IOException {
    BufferedReader templateFile = null;
    // 1000 is only the starting capacity; the buffer grows for longer templates.
    StringBuffer buf = new StringBuffer(BUFFER_DEPLOYMENT_LENGTH_IN_CHARS);
    try {
      templateFile = new BufferedReader(new InputStreamReader(new FileInputStream(templatePathname), "UTF-8"));
      // Reads one character at a time until read returns -1 at end of stream.
      int inpChar = templateFile.read();
      while (inpChar != -1) {
        buf.append((char) inpChar);
        inpChar = templateFile.read();
      }
    } finally {
      // If the FileInputStream constructor throws, templateFile is still null and no close is
      // attempted.
      if (templateFile != null) {
        templateFile.close();
      }
    }
    this.myTemplate = buf.toString();
  }

  // The repository and primary host placeholders are filled in with the caller's definitions.
  public String getText(String reposDef, String rootLoggingLevel, String hostDef) {
    // Each placeholder takes the matching caller value.
    // Every occurrence of each tag is replaced.
    String text = this.myTemplate.replace(REPOS_DEF_TAG, reposDef);
    // Tags are replaced in sequence, so a tag appearing inside an earlier caller value is also
    // replaced by a later step.
    text = text.replace(ROOT_LOGGING_TAG, rootLoggingLevel);
    text = text.replace(PRIMARY_HOST_DEF_TAG, hostDef);
    return text;
  }

  public void write(String reposDef, String rootLoggingLevel, String outputPathname, String hostDef) throws IOException {
    OutputStreamWriter osw = null;
    try {
      // The output file is opened, and truncated if it exists, before the text is built.
      osw = new OutputStreamWriter(new FileOutputStream(outputPathname), "UTF-8");
      String deploymentText = getText(reposDef, rootLoggingLevel, hostDef);
      osw.write(deploymentText);
    } finally {
      if (osw != null) {
        osw.close();
      }
    }
  }

  public void write(String reposDef, String outputPathname, String hostDef) throws IOException {
    // Uses "ERROR" as the root logging level.
    write(reposDef, "ERROR", outputPathname, hostDef);
  }

  public static String getReposDef(String host, String port, String reposDefName, String domain, String protocol,
                                   String base, String auto) {
    // Markup is built already entity-escaped ("&lt;", "&quot;"), so it can be embedded as text
    // inside an XML attribute or element. The caller's values are inserted as given and are not
    // escaped here.
    String reposDefStr = "&lt;ServerDef   name=&quot;" + getServerDefName(reposDefName) + "&quot;   protocol=&quot;" + protocol
                  + "&quot;   host=&quot;" + host + "&quot;   port=&quot;" + port + "&quot;   auto=&quot;" + auto
                  + "&quot;   domain=&quot;" + domain + "&quot;  description=&quot;Server definition for " + host + ':'
                  + port + "&quot;/&gt;";
    // With a null base only the ServerDef element is produced; otherwise a ReposDef element
    // follows it.
    if (base != null) {
      reposDefStr += "&lt;ReposDef   name=&quot;" + reposDefName + "&quot;   protocol=&quot;" + protocol + "&quot;   host=&quot;"
                  + host + "&quot;   port=&quot;" + port + "&quot;   base=&quot;" + base + "&quot;   auto=&quot;" + auto
                  + "&quot;   domain=&quot;" + domain + "&quot;  description=&quot;Repository definition for "
                  + reposDefName + " on " + host + ':' + port + "&quot;/&gt;";
    }
    return reposDefStr;
  }

  static final String getServerDefName(final String reposDefName) {
    String serverDefName = "";
    StringTokenizer tokenizer;
    if (reposDefName != null) {
      serverDefName = reposDefName;
      tokenizer = new StringTokenizer(reposDefName, "@");
    } else {
      // The empty tokenizer has zero tokens, so the four-token branch is skipped and "METASERVER"
      // is kept.
      tokenizer = new StringTokenizer("");
      serverDefName = "METASERVER";
    }
    if (tokenizer.countTokens() == 4) {
      tokenizer.nextToken();
      String host = tokenizer.nextToken();
      serverDefName = host;
      while (tokenizer.hasMoreTokens()) {
        serverDefName += '@' + tokenizer.nextToken();
      }
    }
    return serverDefName;
  }
}
