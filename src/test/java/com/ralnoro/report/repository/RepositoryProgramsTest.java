package com.ralnoro.report.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The programs of 013: ContentSetupTool (in its own JVM, as it exits). */
public class RepositoryProgramsTest {

    private static final String[] SETUP = { "conf/pfs-deployment-template.xml", "Foundation", "BIP Tree",
            "src/main/webapp/WEB-INF/data/content", "webadmin", "webadmin1", "DefaultAuth" };

    @Test
    public void contentSetupToolAddsTheProviderLocation() throws Exception {
        Result r = run(SETUP);
        assertEquals(r.out, 0, r.code);
        assertTrue(r.out, r.out.contains("Assigning provider location...") && r.out.contains("Operation successful."));
    }

    @Test
    public void contentSetupToolRefusesAWrongPasswordAndMissingArguments() throws Exception {
        String[] wrong = SETUP.clone();
        wrong[5] = "wrong";
        Result r = run(wrong);
        assertNotEquals(0, r.code);
        assertTrue(r.out, r.out.contains("The user name or password is not valid for webadmin."));
        r = run("conf/pfs-deployment-template.xml", "Foundation");
        assertNotEquals(0, r.code);
        assertTrue(r.out, r.out.contains("Usage:"));
    }

    private static class Result { int code; String out; }

    private static Result run(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "-Dralnoro.infomap.dir=src/main/webapp/WEB-INF/data",
                "-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
                ContentSetupTool.class.getName()));
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).directory(new File(".")).start();
        Result r = new Result();
        r.out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(p.waitFor(120, TimeUnit.SECONDS));
        r.code = p.exitValue();
        return r;
    }
}
