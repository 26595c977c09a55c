/*
 * Deploys the platform services and logs on a demo user, then opens the repository's open/save
 * dialog and loads the Foundation folder. It checks that the property dialog of that entry shows
 * the entry's LOCATION attribute as a label. The test is skipped through assumeFalse on a headless
 * JVM, and both dialogs are disposed in finally blocks even when the check fails.
 */
package com.ralnoro.report.repository.visuals;

import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.util.Vector;

import javax.swing.JLabel;

import org.junit.Test;

import com.ralnoro.report.repository.StartPFS;

/** The property dialog of a repository entry (needs a display: xvfb-run). */
public class PropertyDialogTest {

    @Test
    public void locationShowsTheEntrysLocation() throws Exception {
        assumeFalse("needs a display (xvfb-run)", GraphicsEnvironment.isHeadless());
        // These system properties are set before the services are deployed and the user is logged
        // on.
        System.setProperty("java.security.auth.login.config", "conf/pfs-login.config");
        System.setProperty("PFS_CONFIG", "conf/pfs-deployment-template.xml");
        System.setProperty("ralnoro.webdav.dir", "src/main/webapp/WEB-INF/data/content");
        StartPFS.deployPlatformServices(StartPFS.getDefaultDeploymentFileURL(), StartPFS.getDefaultSoftwareComponentName());
        OpenSaveDialog open = new OpenSaveDialog(null, StartPFS.loginUser("demo", "demo123", "DefaultAuth").getEntityKey(), 0);
        try {
            open.repositoryInfo.updateFolderData(new Vector(), "Foundation", false);
            String location = open.repositoryInfo.getAttribute("LOCATION", "ReportStudio");
            PropertyDialog dialog = new PropertyDialog(open, open.repositoryInfo, "ReportStudio");
            try {
                // The location must be non-empty, and a label must show it with exactly five
                // leading spaces. The location string is the failure message.
                assertTrue(location, location.length() > 0 && hasLabel(dialog, "     " + location));
            } finally {
                dialog.dispose();
            }
        } finally {
            open.dispose();
        }
    }

    /**
     * Walks the component tree depth-first and returns true at the first JLabel whose text equals
     * text exactly.
     */
    private static boolean hasLabel(Container c, String text) {
        for (Component child : c.getComponents())
            if (child instanceof JLabel && text.equals(((JLabel) child).getText())
                    || child instanceof Container && hasLabel((Container) child, text))
                return true;
        return false;
    }
}
