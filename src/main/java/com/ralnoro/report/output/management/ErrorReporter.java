/*
 * Writes a failure to the console and, optionally, to the log, and returns an exit code. The
 * console gets a formatted message and the root cause when it differs. It then gets either a full
 * chained stack trace or a help line, depending on the configured log level.
 */
package com.ralnoro.report.output.management;

import com.ralnoro.report.output.management.configuration.OutputManagementConfiguration;
import com.ralnoro.util.ChainedException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.MessageFormat;

/************************************************************************************************
 * Error reporter
 ************************************************************************************************/
public class ErrorReporter
  implements ErrorReporterInterface
{
  private final ConsoleWriterInterface _consoleWriter;

  public ErrorReporter(ConsoleWriterInterface consoleWriter)
  {
    _consoleWriter = consoleWriter;
  }

  public int reportError(Throwable t)
  {
    return reportError(t, true);
  }

  /**
   * Renders the standard stack trace into an in-memory buffer; the result goes only into the log
   * entry, not to the console.
   */
  private static String extractStackTrace(Throwable t)
  {
    ByteArrayOutputStream stackStream = new ByteArrayOutputStream();
    PrintStream printStream = new PrintStream(stackStream);
    t.printStackTrace(printStream);
    printStream.close();
    return stackStream.toString();
  }

  public int reportError(Throwable t, boolean reportToLog)
  {
    // Never changed, so every reported error yields a return code of 1.
    int returnCode = 1;
    boolean verbose = false;
    String level = OutputManagementConfiguration.getInstance().getString("Log.Level");
    // Only a Log.Level of info, in any letter case, turns on the console stack trace; every other
    // level, or none, prints the help line instead.
    if ("info".equalsIgnoreCase(level)) {
      verbose = true;
    }

    String stackTrace = extractStackTrace(t);

    // First print exception to console.
    String message = RB.getStringResource("AbstractOutputGenerator.reportError.console.fmt.txt");
    message = MessageFormat.format(message, t.getMessage());
    _consoleWriter.printErrorLine(message);

    Throwable rootException = ChainedException.getRootException(t);
    // Skipped when t has no deeper cause, so the same message is not printed twice.
    if (rootException != null && rootException != t) {
      String causeMessage = RB.getStringResource("AbstractOutputGenerator.reportError.cause.console.fmt.txt");
      _consoleWriter.printErrorLine(MessageFormat.format(causeMessage, rootException.getMessage()));
    }

    if (verbose) {
      _consoleWriter.printErrorLine(ChainedException.printStackTrace(t, new StringBuffer(), true));
    } else {
      _consoleWriter.printErrorLine(RB.getStringResource("AbstractOutputGenerator.reportError.help.console.fmt.txt"));
    }

    if(reportToLog)
    {
      // Report error to log with stack trace.
      Logger.error(new StringBuffer().append(message).append("\n").append(stackTrace).toString());
    }
    return returnCode;
  }
}
