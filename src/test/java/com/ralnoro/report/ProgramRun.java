package com.ralnoro.report;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/** A program (a class with main) run in its own JVM from the test class path, as the README starts it; for programs that exit. */
public final class ProgramRun {
    public final int code;
    public final String out;

    private ProgramRun(int code, String out) {
        this.code = code;
        this.out = out;
    }

    /** Runs the main class with the system properties ("-Dname=value") and arguments; standard error joins the output. */
    public static ProgramRun run(List<String> properties, Class<?> main, String... args) throws Exception {
        List<String> cmd = new ArrayList<>();
        // The child runs on the same Java installation as this JVM.
        cmd.add(System.getProperty("java.home") + "/bin/java");
        cmd.addAll(properties);
        // Prefers the class path that Surefire records for the tests, and falls back to this JVM's
        // own.
        cmd.addAll(Arrays.asList("-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), main.getName()));
        cmd.addAll(Arrays.asList(args));
        // Joining standard error lets one read drain both streams, so the child cannot block on a
        // full pipe.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Reads until the child closes its output, normally when it exits. A program that never
        // exits blocks here, before the timeout below applies.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Guards exitValue, which throws while the process is still running.
        assertTrue(p.waitFor(120, TimeUnit.SECONDS));
        return new ProgramRun(p.exitValue(), out);
    }

    /**
     * The settings that reach the stand-ins (README's MD) on a copy of WEB-INF/data (tables and repository content)
     * in the folder given; the metadata stand-in keeps its objects there between the runs.
     */
    public static List<String> repository(File dir) throws IOException {
        // The runs then change the copy in dir and never the source tree.
        Path data = copy(Paths.get("src/main/webapp/WEB-INF/data"), new File(dir, "data").toPath());
        // The list is mutable, so callers can add further properties.
        return new ArrayList<>(Arrays.asList("-Dralnoro.metadata.file=src/main/webapp/WEB-INF/metadata.xml",
                "-Dralnoro.infomap.dir=" + data, "-Dralnoro.webdav.dir=" + data.resolve("content"),
                "-Dralnoro.metadata.store=" + new File(dir, "metadata.xml")));
    }

    /** Copies the folder with all it holds to the target folder; the copy's runs leave the tree as it is. */
    public static Path copy(Path source, Path target) throws IOException {
        try (Stream<Path> all = Files.walk(source)) {
            for (Path p : (Iterable<Path>) all::iterator) {
                // Resolves by string, so the source and target may lie on different file systems.
                Path to = target.resolve(source.relativize(p).toString());
                // walk visits a folder before its contents, so parents exist first. Files.copy
                // without REPLACE_EXISTING fails if the target file already exists.
                if (Files.isDirectory(p)) Files.createDirectories(to); else Files.copy(p, to);
            }
        }
        return target;
    }
}
