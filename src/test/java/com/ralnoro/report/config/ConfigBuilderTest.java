/*
 * Checks the generator that fills a deployment template and writes a JAAS login file. Each test
 * writes a small template into a JUnit temporary folder and calls one of the static generateFiles
 * or generateDeploymentFile overloads. It then reads the generated files back as UTF-8 text and
 * looks for the substituted values. Two tests supply the template and login file paths through
 * system properties named by ConfigBuilder's constants, and restore the old values in a finally
 * block so later tests in the same JVM see them unchanged.
 */
package com.ralnoro.report.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigBuilderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void generatesDeploymentAndJaasFiles() throws Exception {
        // The template holds the three placeholders REPOSDEFTEMPLATE, PRIMARY_HOST_TEMPLATE and
        // ROOT_LOGGING_LEVEL, and the assertions below check that none of them survives.
        File template = template();
        File deployment = new File(tmp.getRoot(), "deploy.xml"), jaas = new File(tmp.getRoot(), "login.config");
        ConfigBuilder.generateFiles(template.getPath(), deployment.getPath(), jaas.getPath(), "Foundation", "myhost", "8561");
        String d = read(deployment);
        // The root logging level ends up as ERROR, though no level is passed in this call.
        assertTrue(d, d.contains("level=\"ERROR\""));
        assertFalse(d, d.contains("<REPOSDEFTEMPLATE>") || d.contains("<PRIMARY_HOST_TEMPLATE>") || d.contains("<ROOT_LOGGING_LEVEL>"));
        String j = read(jaas);
        // The JAAS domain is the repository and the host joined with a dot: Foundation and myhost
        // give Foundation.myhost.
        for (String s : new String[] { "host=\"myhost\"", "port=\"8561\"", "repository=\"Foundation\"", "domain=\"Foundation.myhost\"" })
            assertTrue(j, j.contains(s));
    }

    @Test
    public void withoutRepositoryTheJaasFileHasNoRepositoryEntry() throws Exception {
        File jaas = new File(tmp.getRoot(), "login.config");
        // This overload takes no template or JAAS path, so both come from system properties;
        // setProperty returns the previous value, which may be null, for restoring afterwards.
        String oldTemplate = System.setProperty(ConfigBuilder.DEPLOYMENT_FILE_ENV_VAR, template().getPath());
        String oldJaas = System.setProperty(ConfigBuilder.JAAS_FILE_ENV_VAR, jaas.getPath());
        try {
            // The repository is null here, and the last argument shows up as the JAAS domain in
            // place of the repository.host form.
            ConfigBuilder.generateFiles(new File(tmp.getRoot(), "deploy.xml").getPath(), null, "myhost", "8561", "DefaultAuth");
        } finally {
            restore(ConfigBuilder.DEPLOYMENT_FILE_ENV_VAR, oldTemplate);
            restore(ConfigBuilder.JAAS_FILE_ENV_VAR, oldJaas);
        }
        String j = read(jaas);
        assertTrue(j, j.contains("domain=\"DefaultAuth\"") && j.contains("host=\"myhost\""));
        assertFalse(j, j.contains("repository"));
    }

    @Test
    public void missingTemplateIsReportedBeforeAnythingIsWritten() throws Exception {
        File deployment = new File(tmp.getRoot(), "deploy.xml");
        // clearProperty removes the template property and returns its old value; with no template
        // property set, the call must throw IOException.
        String oldTemplate = System.clearProperty(ConfigBuilder.DEPLOYMENT_FILE_ENV_VAR);
        try {
            ConfigBuilder.generateDeploymentFile(deployment.getPath(), "Foundation", "Foundation", "myhost", "8561", "DefaultAuth");
            fail("no template property, yet no error");
        } catch (IOException e) {
            // refused
        } finally {
            restore(ConfigBuilder.DEPLOYMENT_FILE_ENV_VAR, oldTemplate);
        }
        try {
            // Second case: the template path is given, but the file does not exist.
            ConfigBuilder.generateDeploymentFile(new File(tmp.getRoot(), "none.xml").getPath(), deployment.getPath(),
                    "Foundation", "Foundation", "myhost", "8561", "ERROR", "DefaultAuth");
            fail("missing template file, yet no error");
        } catch (IOException e) {
            // refused
        }
        // Neither failing call may leave a partial deployment file behind.
        assertFalse(deployment.exists());
    }

    @Test
    public void serverDefinitionNameDropsTheFirstOfFourParts() {
        // A name of four @-separated parts loses its first part, a name without @ stays as it is,
        // and null gives METASERVER.
        assertEquals("myhost@8561@Foundation", ServiceDeploymentConfig.getServerDefName("omr@myhost@8561@Foundation"));
        assertEquals("Foundation", ServiceDeploymentConfig.getServerDefName("Foundation"));
        assertEquals("METASERVER", ServiceDeploymentConfig.getServerDefName(null));
    }

    @Test
    public void deploymentFileHoldsTheRepositoryAndPrimaryHostDefinitions() throws Exception {
        File deployment = new File(tmp.getRoot(), "deploy.xml");
        ConfigBuilder.generateFiles(template().getPath(), deployment.getPath(), new File(tmp.getRoot(), "login.config").getPath(),
                "Foundation", "myhost", "8561");
        String d = read(deployment);
        assertTrue(d, d.contains("omi://myhost:8561"));
        // The repository definition is embedded as escaped XML text (&lt; and &quot;), so the
        // check matches the escaped form, including the three spaces after ReposDef.
        assertTrue(d, d.contains("&lt;ReposDef   name=&quot;Foundation&quot;") && d.contains("host=&quot;myhost&quot;"));
    }

    @Test
    public void jaasTemplateMarkerReadFromSettingsSelectsTheTemplateWithoutRepository() throws Exception {
        java.util.Properties settings = new java.util.Properties();
        // The marker -1, read from a Properties text, is passed where a JAAS template is expected;
        // it selects the login file form without a repository entry.
        settings.load(new java.io.StringReader("jaas.template=-1"));
        File jaas = new File(tmp.getRoot(), "login.config");
        ConfigBuilder.generateFiles(template().getPath(), new File(tmp.getRoot(), "deploy.xml").getPath(),
                settings.getProperty("jaas.template"), jaas.getPath(), "Foundation", "myhost", "8561");
        String j = read(jaas);
        assertTrue(j, j.contains("host=\"myhost\"") && j.contains("port=\"8561\""));
        assertFalse(j, j.contains("repository"));
    }

    private File template() throws IOException {
        File f = tmp.newFile("template.xml");
        Files.write(f.toPath(), ("<Deployment><REPOSDEFTEMPLATE><PRIMARY_HOST_TEMPLATE>"
                + "<Logger level=\"<ROOT_LOGGING_LEVEL>\"/></Deployment>").getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Puts a saved system property back; a saved null means it was unset, and since setProperty
     * rejects a null value, the key is cleared instead.
     */
    private static void restore(String key, String value) {
        if (value == null)
            System.clearProperty(key);
        else
            System.setProperty(key, value);
    }
}
