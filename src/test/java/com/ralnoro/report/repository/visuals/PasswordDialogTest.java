package com.ralnoro.report.repository.visuals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;

import org.junit.Test;

/** PasswordDialog's program opens its log-on window; it needs a display (CI runs the tests under xvfb-run where it has one). */
public class PasswordDialogTest {

    @Test
    public void passwordDialogOpensWithTheDomainOfTheLoginSettings() throws Exception {
        assumeFalse("needs a display (xvfb-run)", GraphicsEnvironment.isHeadless());
        System.setProperty("java.security.auth.login.config", "conf/pfs-login.config");
        PasswordDialog.main(new String[0]);
        PasswordDialog dialog = null;
        for (Frame f : Frame.getFrames())
            if (f instanceof PasswordDialog && f.isVisible())
                dialog = (PasswordDialog) f;
        try {
            assertEquals("PasswordDialog", dialog.getTitle());
            assertEquals("DefaultAuth", dialog.domainTextField.getText());
        } finally {
            dialog.dispose();
        }
    }
}
