package com.ralnoro.report.render.batch;

import com.ralnoro.io.util.FileCleanup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.regex.Matcher;

public class JaasLoginConfig {
    private static final String HOST_TAG = "<PUT_JAAS_HOST_HERE>";
    private static final String PORT_TAG = "<PUT_JAAS_PORT_HERE>";
    private static final String REPOSITORY_TAG = "<PUT_JAAS_REPOSITORY_HERE>";
    private static final String DOMAIN_TAG = "<PUT_JAAS_DOMAIN_HERE>";
    private static final String TRUSTED_USER_TAG = "<PUT_TRUSTED_USER_HERE>";
    private static final String TRUSTED_PW_TAG =
            "<PUT_TRUSTED_PASSWORD_HERE>";
    private static final String DEFAULT_TEMPLATE =
              "/** Generated JAAS Login Configuration... do not edit **/\n"
            + "PFS {\n"
            + "   com.ralnoro.services.security.login.TrustedLoginModule optional\n"
            + "   host=\"" + HOST_TAG + "\"\n"
            + "   port=\"" + PORT_TAG + "\"\n"
            + "   repository=\"" + REPOSITORY_TAG + "\"\n"
            + "   domain=\"" + DOMAIN_TAG + "\"\n"
            + "   trusteduser=\"" + TRUSTED_USER_TAG + "\"\n"
            + "   trustedpw=\"" + TRUSTED_PW_TAG + "\"\n"
            + "   debug=\"false\";\n"
            + "};";
    private static final String UTF8 = "UTF-8";
    private static final String JAAS_FILE_ENV_VAR=
            "java.security.auth.login.config";
    

    private String myTemplate = DEFAULT_TEMPLATE;
    

    JaasLoginConfig() {
    }

    String getText(String host, String port, String repository, String domain,
            String trusteduser, String trustedpw)
    {
        // Values are inserted literally, so '$' and '\' are quoted
        return myTemplate.replaceAll(HOST_TAG,Matcher.quoteReplacement(host))
                         .replaceAll(PORT_TAG,Matcher.quoteReplacement(port))
                         .replaceAll(REPOSITORY_TAG,Matcher.quoteReplacement(repository))
                         .replaceAll(DOMAIN_TAG,Matcher.quoteReplacement(domain))
                         .replaceAll(TRUSTED_USER_TAG,Matcher.quoteReplacement(trusteduser))
                         .replaceAll(TRUSTED_PW_TAG,Matcher.quoteReplacement(trustedpw));
    }

    void write(String host, String port, String repository, String domain,
            String trusteduser, String trustedpw)
            throws IOException
    {
        File outputFile = File.createTempFile("SAS-QandR-",".config");
        outputFile.setReadable(false, false);
        outputFile.setReadable(true, true);
        outputFile.setWritable(false, false);
        outputFile.setWritable(true, true);
        outputFile.deleteOnExit();
        
        String outputPath = outputFile.getCanonicalPath();
        
        System.setProperty(JAAS_FILE_ENV_VAR, outputPath);
        
        FileCleanup.getInstance().registerFileForDeletion(outputFile);
        
        FileOutputStream fos = new FileOutputStream(outputPath);
        OutputStreamWriter osw = new OutputStreamWriter(fos, UTF8);
        osw.write(getText(host,port,repository,domain,trusteduser,trustedpw));
        osw.close();
    }
}
