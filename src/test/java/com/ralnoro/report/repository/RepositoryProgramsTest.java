/*
 * Runs ContentSetupTool through ProgramRun, passing a JVM option for the infomap directory and
 * reading back the exit code and the output. A full argument set must exit with 0 and print its
 * progress lines. A wrong password, or a call with only two arguments, must exit with a non-zero
 * code and print the matching message.
 */
package com.ralnoro.report.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import com.ralnoro.report.ProgramRun;

/** The programs of 013: ContentSetupTool (in its own JVM, as it exits). */
public class RepositoryProgramsTest {

    /**
     * The seven arguments of a successful run; index 5 is the password that the refusal test
     * replaces.
     */
    private static final String[] SETUP = { "conf/pfs-deployment-template.xml", "Foundation", "BIP Tree",
            "src/main/webapp/WEB-INF/data/content", "webadmin", "webadmin1", "DefaultAuth" };

    @Test
    public void contentSetupToolAddsTheProviderLocation() throws Exception {
        ProgramRun r = run(SETUP);
        assertEquals(r.out, 0, r.code);
        assertTrue(r.out, r.out.contains("Assigning provider location...") && r.out.contains("Operation successful."));
    }

    @Test
    public void contentSetupToolRefusesAWrongPasswordAndMissingArguments() throws Exception {
        // Cloned so that changing index 5 leaves SETUP intact for the other test.
        String[] wrong = SETUP.clone();
        wrong[5] = "wrong";
        ProgramRun r = run(wrong);
        assertNotEquals(0, r.code);
        assertTrue(r.out, r.out.contains("The user name or password is not valid for webadmin."));
        r = run("conf/pfs-deployment-template.xml", "Foundation");
        assertNotEquals(0, r.code);
        assertTrue(r.out, r.out.contains("Usage:"));
    }

    private static ProgramRun run(String... args) throws Exception {
        return ProgramRun.run(Arrays.asList("-Dralnoro.infomap.dir=src/main/webapp/WEB-INF/data"), ContentSetupTool.class, args);
    }
}
