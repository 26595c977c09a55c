package com.ralnoro.report.render.batch.commandline;

import com.ralnoro.util.ChainedException;

/**
 * This is an Exception class to handle and propagate errors that may occur
 * when parsing command line arguments.  For example, if arguments were
 * invalid, this Exception would be thrown to communicate that to a client
 * application.  <br>
 */
public class CommandLineParseException extends ChainedException
{
   /**
    * Constructs an instance of a <code>CommandLineParseException</code>.
    */
   public CommandLineParseException() { super(); }

   /**
    * Constructs an instance of a <code>CommandLineParseException</code>
    * with a given message.
    *
    * @param message The detail message regarding this exception's cause.
    */
   public CommandLineParseException(String message) { super(message); }

   /**
    * Constructs an instance of a <code>CommandLineParseException</code>
    * with a given cause and message.
    *
    * @param cause The <code>Throwable</code> that caused this exception.
    * @param message The detail message regarding this exception's cause.
    */
   public CommandLineParseException(Throwable cause, String message) { super(cause, message); }
}
