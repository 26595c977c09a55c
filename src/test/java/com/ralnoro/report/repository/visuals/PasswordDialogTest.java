/*
 * Checks the repository's Swing windows against a platform deployed in this JVM: the log-on
 * window's domain, GenericRepositoryAccess's folder listing, and a property dialog over an
 * open/save dialog. logOn sets the login, deployment and content system properties, deploys the
 * platform services and logs a user on. The session key it returns is passed to the other windows.
 * Tests that open windows are skipped when the environment is headless.
 */
package com.ralnoro.report.repository.visuals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assume.assumeFalse;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.util.Vector;

import org.junit.Test;

import com.ralnoro.report.repository.StartPFS;

/**
 * PasswordDialog's program: its log-on window and the open/save dialog that it opens on the repository; the windows
 * need a display (CI runs the tests under xvfb-run where it has one).
 */
public class PasswordDialogTest {

    private static final String SHARED = "SBIP://Foundation/ReportStudio/Shared";

    @Test
    public void passwordDialogOpensWithTheDomainOfTheLoginSettings() throws Exception {
        assumeFalse("needs a display (xvfb-run)", GraphicsEnvironment.isHeadless());
        System.setProperty("java.security.auth.login.config", "conf/pfs-login.config");
        PasswordDialog.main(new String[0]);
        PasswordDialog dialog = null;
        // main shows the window itself, so the test looks for it among all frames; the last
        // visible PasswordDialog found is kept.
        for (Frame f : Frame.getFrames())
            if (f instanceof PasswordDialog && f.isVisible())
                dialog = (PasswordDialog) f;
        try {
            assertEquals("PasswordDialog", dialog.getTitle());
            // DefaultAuth is expected to come from the login configuration set above.
            assertEquals("DefaultAuth", dialog.domainTextField.getText());
        } finally {
            dialog.dispose();
        }
    }

    @Test
    public void repositoryListShowsAtStartAndAMissingFolderIsNotListedAsThePreviousOne() throws Exception {
        GenericRepositoryAccess access = new GenericRepositoryAccess(null, logOn());
        // "SBIP:" alone is expected to list the repositories, with Foundation first.
        assertEquals("Foundation", firstCell(access.setCurrentLocation("SBIP:")));
        // A folder that exists gives rows other than the connect error, while a missing one gives
        // the error message as its first cell.
        assertNotEquals(GenericTableAccess.rrConnectErrorMessage1, firstCell(access.setCurrentLocation(SHARED + "/Reports")));
        assertEquals(GenericTableAccess.rrConnectErrorMessage1, firstCell(access.setCurrentLocation(SHARED + "/NoSuchFolder")));
    }

    @Test
    public void propertiesOfAFolderOpen() throws Exception {
        assumeFalse("needs a display (xvfb-run)", GraphicsEnvironment.isHeadless());
        OpenSaveDialog open = new OpenSaveDialog(null, logOn(), 0);
        try {
            // Fills the folder data with an empty row vector before the property dialog is built
            // over it.
            open.repositoryInfo.updateFolderData(new Vector(), "Foundation", false);
            new PropertyDialog(open, open.repositoryInfo, "ReportStudio").dispose();
        } finally {
            open.dispose();
        }
    }

    /** Logs demo on, as the program's Open button does, and returns the session id. */
    private static String logOn() throws Exception {
        System.setProperty("java.security.auth.login.config", "conf/pfs-login.config");
        System.setProperty("PFS_CONFIG", "conf/pfs-deployment-template.xml");
        System.setProperty("ralnoro.webdav.dir", "src/main/webapp/WEB-INF/data/content");
        StartPFS.deployPlatformServices(StartPFS.getDefaultDeploymentFileURL(), StartPFS.getDefaultSoftwareComponentName());
        return StartPFS.loginUser("demo", "demo123", "DefaultAuth").getEntityKey();
    }

    private static Object firstCell(Vector rows) {
        // Rows are vectors of cells; an empty result makes get(0) throw.
        return ((Vector) rows.get(0)).get(0);
    }
}
