package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.FileCleanup;
import com.ralnoro.apps.citation.util.TempFileManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/** The browser's image server: its temp folder. */
public class WebBasedImageServerTest {

    @Test(timeout = 5000, expected = FileNotFoundException.class)
    public void aTempFolderThatCannotBeCreatedIsReported() throws Exception {
        String root = TempFileManager.getTempRoot();
        File newRoot = Files.createTempDirectory("imgsrv").toFile();
        // a plain file where the product's temp folder should be: no user temp folder can be made
        File blocker = new File(newRoot, FileCleanup.getStaticTempFolder());
        blocker.createNewFile();
        TempFileManager.bootstrapFromWeb(newRoot.getPath());
        try {
            ImageServerFactory.createWebImageServer(SessionScopeManager.getSessionScopeManager(new MockHttpSession())).getDirectory();
        } finally {
            TempFileManager.bootstrapFromWeb(root);
            blocker.delete();
            newRoot.delete();
        }
    }
}
