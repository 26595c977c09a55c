/*
 * Runs a minimal SMTP listener on a loopback port chosen by the system, served by a daemon thread
 * that the constructor starts. Connections are handled one at a time. Every line a client sends is
 * appended to a shared StringBuffer, which log() reads from the test thread. close ends accept
 * with an IOException, which stops the thread.
 */
package com.ralnoro.report;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** A mail server on this machine for a test: takes each message by SMTP and keeps what the clients said. */
public final class MailSink implements AutoCloseable {
    private final ServerSocket server;
    /**
     * A StringBuffer, because the receiving thread appends to it while the test thread reads it.
     */
    private final StringBuffer log = new StringBuffer();

    public MailSink() throws IOException {
        // Port 0 lets the system choose a free port, read back through port(); the backlog is ten,
        // and only the loopback address is bound.
        server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::receive);
        // A daemon thread, so a sink that is never closed does not keep the JVM alive.
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    /** What the clients said so far. */
    public String log() {
        return log.toString();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    private void receive() {
        try {
            while (true) {
                try (Socket s = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
                    Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.ISO_8859_1);
                    // Greets first, because an SMTP client waits for the server's 220 before it
                    // sends anything.
                    out.write("220 test\r\n");
                    out.flush();
                    boolean data = false;
                    for (String line; (line = in.readLine()) != null;) {
                        log.append(line).append('\n');
                        String reply = "250 ok";
                        // Inside DATA, message lines are logged but get no reply; only a lone "."
                        // ends the message and gets the 250.
                        if (data) {
                            if (!line.equals(".")) continue;
                            data = false;
                        } else if (line.toUpperCase().startsWith("DATA")) {
                            data = true;
                            reply = "354 go on";
                        } else if (line.toUpperCase().startsWith("QUIT")) {
                            reply = "221 bye";
                        }
                        // Any other command, such as HELO, MAIL or RCPT, is answered 250 ok.
                        out.write(reply + "\r\n");
                        out.flush();
                    }
                }
            }
        } catch (IOException closed) {
            // the test is over
        }
    }
}
