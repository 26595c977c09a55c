/*
 * Starts the backup service from the web application's Spring context, over a copy of its metadata
 * file in a temp folder, and runs backups and recoveries against it. start copies the metadata
 * with its paths rewritten to that folder, points the metadata property and java.io.tmpdir there,
 * and only then builds the context. stop closes the context, restores both properties and deletes
 * the folder. The service and the folder are shared by all tests, so each backup first rewrites
 * data/a.txt, and tests that change the configuration or the history put it back.
 */
package com.ralnoro.svcs.backup.spi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.core.io.FileSystemResource;

import com.ralnoro.metadata.remote.MdModel;
import com.ralnoro.metadata.remote.MdRecord;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.svcs.backup.client.BackupDetails;
import com.ralnoro.svcs.backup.client.BackupOptions;
import com.ralnoro.svcs.backup.client.BackupServiceResult;
import com.ralnoro.svcs.backup.client.DirectoryDetails;
import com.ralnoro.svcs.backup.client.OperationDetails;
import com.ralnoro.svcs.backup.client.OperationDetails.OperationStatus;
import com.ralnoro.svcs.backup.client.RecoveryDetails;
import com.ralnoro.svcs.backup.client.RecoveryOptions;
import com.ralnoro.svcs.backup.client.BackupSourceNode;
import com.ralnoro.svcs.backup.common.definitions.BackupErrorConstants;
import com.ralnoro.svcs.backup.dao.ConfigDirHelper;
import com.ralnoro.svcs.backup.dao.OMRBackupSourceSupportService;
import com.ralnoro.svcs.backup.dao.OMRDeploymentBackupConfiguration;

/** The backup service as the web application starts it: its Spring context over a metadata file in a temp folder. */
public class BackupServiceTest {

    /**
     * The earlier property values are kept for stop, where null means the property was unset.
     */
    private static File root;
    private static String oldTmp, oldMetadata;
    private static GenericXmlApplicationContext ctx;
    private static BackupServiceImpl svc;

    @BeforeClass
    public static void start() throws Exception {
        // The JDK keeps the temp folder it first sees: let it see the real one, so that other tests'
        // temp files do not land in this class's folder, which is deleted at the end.
        File.createTempFile("warm", null).delete();
        // The canonical form of the folder is what gets substituted into the metadata and compared
        // against later paths.
        root = Files.createTempDirectory("backup").toFile().getCanonicalFile();
        write(new File(root, "data/a.txt"), "first");
        // Replaces "target/backup" with the temp root and "stubs/backupserver" with its absolute
        // path, so the service's files land under root.
        String md = new String(Files.readAllBytes(new File("src/main/resources/com/ralnoro/svcs/backup/backupMetadata.xml").toPath()),
                StandardCharsets.UTF_8)
                .replace("target/backup", root.getPath())
                .replace("stubs/backupserver", new File("stubs/backupserver").getAbsolutePath());
        File mdFile = new File(root, "metadata.xml");
        write(mdFile, md);
        // setProperty returns the previous value, which is kept for stop, and replaceWith then
        // loads the copied file into the model.
        oldMetadata = System.setProperty(MdModel.FILE_PROPERTY, mdFile.getPath());
        MdModel.get().replaceWith(mdFile);
        // The temp directory is redirected and created before the context is built, so the
        // service's temp files also go under root.
        oldTmp = System.setProperty("java.io.tmpdir", new File(root, "tmp").getPath());
        new File(root, "tmp").mkdirs();
        // The context is built last, after the metadata and the temp directory are in place.
        ctx = new GenericXmlApplicationContext(new FileSystemResource("src/main/webapp/WEB-INF/backupServiceContext.xml"));
        svc = ctx.getBean("BackupService", BackupServiceImpl.class);
    }

    @AfterClass
    public static void stop() {
        // ctx is still null if start failed before building the context.
        if (ctx != null)
            ctx.close();
        restore("java.io.tmpdir", oldTmp);
        restore(MdModel.FILE_PROPERTY, oldMetadata);
        FileUtils.deleteQuietly(root);
    }

    @Test
    public void backupIsArchivedAndListedInHistory() throws Exception {
        BackupDetails b = backup();
        // A backup's archives go to Lev1/Backup/Vault/<backup name>/customdata under root, and
        // 1.tar.gz is the first custom directory's archive.
        File archive = new File(root, "Lev1/Backup/Vault/" + b.getName() + "/customdata/1.tar.gz");
        assertTrue(archive + " is missing", archive.isFile());
        int found = 0;
        List<OperationDetails> history = svc.getAllHistory().getActualResult();
        for (OperationDetails d : history)
            if (d instanceof BackupDetails && b.getName().equals(d.getName()))
                found++;
        // Exactly one BackupDetails entry in the history carries this backup's name.
        assertEquals(1, found);
    }

    @Test
    public void recoverRestoresTheBackedUpFolder() throws Exception {
        BackupDetails b = backup();
        // Waits 1.1 s so that the changed and new files are written more than a second after the
        // backup.
        Thread.sleep(1100);
        File a = new File(root, "data/a.txt");
        write(a, "changed");
        write(new File(root, "data/b.txt"), "new");
        BackupServiceResult<RecoveryDetails> r = svc.recover(b, new RecoveryOptions());
        assertEquals(OperationStatus.SUCCESS, r.getActualResult().getStatus());
        assertEquals("first", new String(Files.readAllBytes(a.toPath()), StandardCharsets.UTF_8));
        // b.txt did not exist at backup time, so recovery must remove it as well as bring a.txt
        // back to "first".
        assertTrue(!new File(root, "data/b.txt").exists());
    }

    @Test
    public void backupStartsAgainAfterOneRefusedWhileAnotherWasInProgress() throws Exception {
        backup();
        File history = new File(root, "Lev1/Backup/dropzone/BackupHistory.xml");
        String stored = new String(Files.readAllBytes(history.toPath()), StandardCharsets.UTF_8);
        // Marking the stored backup entry INPROGRESS makes the next start fail with the
        // already-running error code. Writing the stored text back then lets a new backup succeed.
        write(history, stored.replace("Status=\"SUCCESS\" Type=\"Backup\"", "Status=\"INPROGRESS\" Type=\"Backup\""));
        BackupServiceResult<BackupDetails> refused = svc.startBackup(null, BackupOptions.getInstance("c"));
        assertEquals(BackupErrorConstants.ErrorCodes.ERROR_CODE_BACKUP_ALREADY_RUNNING.getErrorCode(),
                refused.getExceptions().iterator().next().getErrorCode());
        write(history, stored);
        backup();
    }

    @Test
    public void contentDetailsReadTheBackupFromTheNodesHistory() throws Exception {
        BackupDetails b = backup();
        // the service's own copy of the history is gone (its temp folder was cleaned)
        new File(config().getAppHomePath(), "BackupHistory.xml").delete();
        // Success here means exceptions that are either null or empty, and the list is the failure
        // message.
        BackupServiceResult<Map<String, List<String>>> r = svc.getContentDetails(b.getName(), "Backup", null, "CUSTOMDIR");
        assertTrue(String.valueOf(r.getExceptions()), r.getExceptions() == null || r.getExceptions().isEmpty());
    }

    @Test
    public void backupArchivesEachOfTwoCustomDirectories() throws Exception {
        File more = new File(root, "more");
        write(new File(more, "m.txt"), "more");
        // The current custom directories are saved and restored in the finally block, so later
        // tests see the configuration they started with.
        Map<String, List<DirectoryDetails>> dirs = svc.getCustomDirs().getActualResult();
        // Two custom directories on "localhost", data and more, are each expected to give their
        // own archive, 1.tar.gz and 2.tar.gz.
        svc.setCustomDirs(Collections.singletonMap("localhost", Arrays.asList(
                new DirectoryDetails("data", new File(root, "data").getPath()), new DirectoryDetails("more", more.getPath()))));
        try {
            File vault = new File(root, "Lev1/Backup/Vault/" + backup().getName() + "/customdata");
            assertTrue(new File(vault, "1.tar.gz").isFile() && new File(vault, "2.tar.gz").isFile());
        } finally {
            svc.setCustomDirs(dirs);
        }
    }

    @Test
    public void appHomeIsOpenToItsOwnerOnly() throws Exception {
        // "rwx------" is read, write and execute for the owner and nothing for group or others;
        // reading it needs a POSIX file system.
        assertEquals("rwx------", PosixFilePermissions.toString(Files.getPosixFilePermissions(new File(config().getAppHomePath()).toPath())));
    }

    @Test
    public void databaseDiscoveryGivesRemoteServersToTheNodeOfTheCurrentLayout() throws Exception {
        MdRecord local = dataServer("pg1", "localhost"), remote = dataServer("pg2", "127.0.0.3");
        try {
            OMRBackupSourceSupportService pg = ctx.getBean("OMRDATABASE", OMRBackupSourceSupportService.class);
            BackupSourceNode node = config().getSourceNodes().get(0);
            // a discovery for a node of an earlier layout: another configuration folder on the host
            pg.getConfigurationProperties(new BackupSourceNode(node.getHostName(), node.getConfigDirPath() + "2"), null);
            assertTrue(pg.getConfigurationProperties(node, null).get("connecturl").contains("pg2://"));
        } finally {
            MdModel.get().delete(local);
            MdModel.get().delete(remote);
        }
    }

    @Test
    public void eachRepositoryIsCreditedWithItsOwnServerContexts() throws Exception {
        // A second repository plus two server contexts, one created with A5000001 and one with
        // A5000002; the map keyed by full repository id must give the second repository a list of
        // exactly one.
        MdRecord repos = MdModel.get().create("RepositoryBase", "A0000001.A5000002", null);
        repos.attrs.put("Name", "Second");
        MdRecord a = MdModel.get().create("ServerContext", null, "A5000001"), b = MdModel.get().create("ServerContext", null, "A5000002");
        ServerInterface server = config().getServer();
        try {
            // The anonymous helper returns the configuration's server and makes getServerContexts
            // callable from the test through all().
            Map<?, ?> contexts = new ConfigDirHelper() {
                public ServerInterface getServer() { return server; }
                Map<?, ?> all() throws Exception { return getServerContexts(); }
            }.all();
            assertEquals(1, ((List<?>) contexts.get("A0000001.A5000002")).size());
        } finally {
            // The records are deleted in the finally block, the contexts before the repository.
            for (MdRecord r : new MdRecord[] { a, b, repos })
                MdModel.get().delete(r);
        }
    }

    @Test
    public void backupWithoutOptionsReleasesItsSession() throws Exception {
        // A start with null options comes first, and the normal backup after it must still
        // succeed.
        svc.startBackup(null, null);
        backup();
    }

    private static MdRecord dataServer(String name, String host) {
        MdRecord r = MdModel.get().create("ServerComponent", null, null);
        r.attrs.put("Name", name);
        r.attrs.put("ClassIdentifier", "SASInfrastructureData");
        r.attrs.put("SERVER", host);
        r.attrs.put("PORT", "9432");
        r.attrs.put("AUTHDOMAIN", "DefaultAuth");
        return r;
    }

    /**
     * The configuration bean of the shared context provides the app home path, the source nodes
     * and the server.
     */
    private static OMRDeploymentBackupConfiguration config() {
        return ctx.getBean("DeploymentBackupConfiguration", OMRDeploymentBackupConfiguration.class);
    }

    /**
     * Resets a.txt to "first" so that every backup captures the same content, even after a test
     * has changed the file, and fails unless the backup reports SUCCESS.
     */
    private static BackupDetails backup() throws Exception {
        write(new File(root, "data/a.txt"), "first");
        BackupServiceResult<BackupDetails> r = svc.startBackup(null, BackupOptions.getInstance("c"));
        assertEquals(OperationStatus.SUCCESS, r.getActualResult().getStatus());
        return r.getActualResult();
    }

    /**
     * Creates the parent folders first, so writes into new folders such as data or more succeed.
     */
    private static void write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Clears a property that had no earlier value, since System.setProperty does not accept a null
     * value.
     */
    private static void restore(String key, String value) {
        if (value == null)
            System.clearProperty(key);
        else
            System.setProperty(key, value);
    }
}
