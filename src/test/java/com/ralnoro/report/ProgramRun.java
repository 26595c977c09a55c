package com.ralnoro.report;

import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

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
        cmd.add(System.getProperty("java.home") + "/bin/java");
        cmd.addAll(properties);
        cmd.addAll(Arrays.asList("-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), main.getName()));
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(p.waitFor(120, TimeUnit.SECONDS));
        return new ProgramRun(p.exitValue(), out);
    }
}
